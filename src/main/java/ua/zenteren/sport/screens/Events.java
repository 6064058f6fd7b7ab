/*
 * Events screen: feeds BaseScreen the event layout, container ids and new EventsList and
 * EventDetails fragments, and adds a calendar menu item that exports the event being shown.
 */
package ua.zenteren.sport.screens;

import com.actionbarsherlock.view.MenuItem;

import ua.zenteren.sport.R;
import ua.zenteren.sport.fragments.BaseDetails;
import ua.zenteren.sport.fragments.BaseList;
import ua.zenteren.sport.fragments.EventDetails;
import ua.zenteren.sport.fragments.EventsList;

public class Events extends BaseScreen {
    private static final String TAG = "ua.zenteren.sport.screens.Events";

    @Override
    protected int getLayout() {
        return R.layout.events_screen;
    }

    @Override
    protected int getListContainerId() {
        return R.id.event_list_fragment;
    }

    @Override
    protected int getDetailsContainerId() {
        return R.id.event_details_fragment;
    }

    @Override
    protected int getSwitchContainerId() {
        return R.id.events_switch_container;
    }

    @Override
    protected BaseList getListFragment() {
        return new EventsList();
    }

    @Override
    protected BaseDetails getDetailsFragment() {
        return new EventDetails();
    }

    /**
     * The calendar item exports the shown event.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cast relies on the details container holding an EventDetails, which
        // getDetailsFragment supplies; other items go to BaseScreen for home and share.
        if (item.getItemId() == R.id.calendar) {
            ((EventDetails) _details).exportToCalendar();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
