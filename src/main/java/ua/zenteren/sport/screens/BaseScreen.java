/*
 * Hosts a list fragment and a details fragment on one screen and keeps them and the action bar in
 * step. onCreateView inflates getLayout, reuses or creates both fragments through
 * initColumnsIfNeeded, and treats the layout as single-column when it contains the switch
 * container. The list reports clicks back here. Details are shown, and in single-column phone mode
 * the list slides out while the action bar switches to an up button and share; back, home and the
 * up button slide the list back in. onStart attaches and onStop detaches both fragments, using the
 * _fragmentManager set in onCreateView.
 */
package ua.zenteren.sport.screens;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import ua.zenteren.sport.FAU;
import ua.zenteren.sport.MainActivity;
import ua.zenteren.sport.R;
import ua.zenteren.sport.fragments.BaseDetails;
import ua.zenteren.sport.fragments.BaseList;
import ua.zenteren.sport.interfaces.BackButtonHandler;
import ua.zenteren.sport.interfaces.ItemListClickListener;
import ua.zenteren.sport.interfaces.OptionsItemSelectHandler;

public abstract class BaseScreen extends SherlockFragment implements ItemListClickListener, BackButtonHandler, OptionsItemSelectHandler {
    private static final String TAG = "ua.zenteren.sport.screens.BaseScreen";

    protected BaseList _list;
    protected MainActivity _activity;
    protected BaseDetails _details;
    /**
     * Set true only when the inflated layout contains the switch container and never reset. It is
     * false before onCreateView, which keeps setUserVisibleHint from touching a _list that is
     * still null.
     */
    protected boolean _isSingleColumn = false;

    private FragmentManager _fragmentManager;


    /* LIFECYCLE */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any other activity fails the cast; the exception is logged and rethrown, so
            // attaching fails.
            _activity = (MainActivity) activity;
        }
        catch (ClassCastException e) {
            Log.e(TAG, "Activity must be instance of SherlockFragmentActivity");
            throw e;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View view = inflater.inflate(getLayout(), container, false);
        // Runs before the single-column check, so both fragments exist whatever the layout.
        initColumnsIfNeeded();
        
        if (view.findViewById(getSwitchContainerId()) != null) {
            _isSingleColumn = true;
        }
        
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // In two-column mode the details sit beside the list, so share shows at once; in
        // single-column mode it waits until the list is hidden.
        _activity.setMenuItemVisible(R.id.share, !_isSingleColumn);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Gets fragments that were created before (for example, by restoring an old state)
     * or, if there are no fragments, creates new inside containers.
     */
    private void initColumnsIfNeeded() {
        _fragmentManager = getFragmentManager();
        _list = (BaseList) _fragmentManager.findFragmentById(getListContainerId());
        _details = (BaseDetails) _fragmentManager.findFragmentById(getDetailsContainerId());

        // If either fragment is missing, both are replaced by new instances from the subclass, so
        // a surviving one is discarded as well.
        if (_list == null || _details == null) {
            FragmentTransaction ft = _fragmentManager.beginTransaction();
            _list = getListFragment();
            _details = getDetailsFragment();
            ft.replace(getListContainerId(), _list);
            ft.replace(getDetailsContainerId(), _details);
            ft.commit();
        }
        
        // Set on both paths, so a restored list also reports its clicks to this screen.
        _list.setClickListener(this);
    }

    /**
     * Restoring state. The first top-level container handle the list,
     * the second - detailed information.
     */
    @Override
    public void onStart() {
        // Reattaches the fragments that onStop detached.
        FragmentTransaction ft = _fragmentManager.beginTransaction();
        ft.attach(_list);
        ft.attach(_details);
        ft.commit();
        super.onStart();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When this page becomes visible in single-column mode, a hidden list means the details
        // fill the page, so up and share are shown; a visible list shows update instead.
        if (_isSingleColumn && isVisibleToUser) {
            _setActionButtonsVisible(_list.isHidden());
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Saving state
     */
    @Override
    public void onStop() {
        FragmentTransaction ft = _fragmentManager.beginTransaction();
        ft.detach(_list);
        ft.detach(_details);
        // commitAllowingStateLoss is used because onStop can run after the state is saved, where
        // commit would throw IllegalStateException.
        ft.commitAllowingStateLoss();
        super.onStop();
    }

    /**
     * Implementing ItemListClickListener - show selected item details
     */
    @Override
    public void onListItemClick(long id) {
        // Only phones slide the list away, and _toggleFragment also needs single-column mode, so a
        // phone with a two-column layout just shows the details.
        if (FAU.isPhone())
            _toggleFragment();
        _details.show(id);
    }
    
    @Override
    public void onListItemShow(long id) {
        // Shows details without moving the list or changing the action bar.
        _details.show(id);
    }

    /**
     * In single column mode - hide list to show details,
     * or show list if it was hidden
     */
    private void _toggleFragment() {
        // Does nothing in two-column mode.
        if (_isSingleColumn)
            if(_list.isHidden())
                _showList();
            else
                _hideList();
    }

    private void _hideList() {
        FragmentTransaction ft = _fragmentManager.beginTransaction();
        // The list leaves to the left while the details come in from the right; _showList reverses
        // both directions.
        ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        ft.hide(_list);
        ft.commit();
        _setActionButtonsVisible(true);
    }

    private void _showList() {
        FragmentTransaction ft = _fragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        ft.show(_list);
        ft.commit();
        _setActionButtonsVisible(false);
    }

    /**
     * true means the details are in front: up arrow and share on, update off. false gives the
     * reverse, as when the list returns.
     */
    protected void _setActionButtonsVisible(boolean hasHomeButton) {
        final ActionBar actionBar = _activity.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(hasHomeButton);
        actionBar.setHomeButtonEnabled(hasHomeButton);
        _activity.setMenuItemVisible(R.id.share, hasHomeButton);
        _activity.setMenuItemVisible(R.id.update, !hasHomeButton);
    }

    @Override
    public boolean onBackPressed() {
        // Handled only when the list is hidden; otherwise false leaves the back press to the
        // caller.
        boolean isHandled = _list.isHidden();
        if(isHandled) {
            _showList();
        }
        
        return isHandled;
    }

    public void share() {
        // The text comes from the current details fragment and is sent as plain text through a
        // chooser titled with R.string.share.
        String message = _details.getShareText();

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share)));
    }
    
    @Override
    public void onOuterClick() {
        // Hides the list without checking the column mode.
        _hideList();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;

        switch(item.getItemId()) {
        case android.R.id.home:
            // The up button acts as back, so it reports the item unhandled when the list is
            // already visible.
            isHandled = onBackPressed();
            break;

        case R.id.share:
            share();
            isHandled = true;
            break;

        default:
        }
        // Other items return false; Events checks its own calendar item before it delegates here.
        return isHandled;
    }

    /**
     * Subclass hooks give the layout, the three container ids and factories for the two fragments;
     * the factories are used only when no existing fragments are found.
     */
    protected abstract int getLayout();
    protected abstract int getSwitchContainerId();
    protected abstract int getListContainerId();
    protected abstract BaseList getListFragment();
    protected abstract int getDetailsContainerId();
    protected abstract BaseDetails getDetailsFragment();
}
