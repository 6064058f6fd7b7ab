/*
 * Hosts the app's four content screens in a ViewPager and ties them to action bar navigation: a
 * drop-down list in portrait and tabs otherwise, so choosing in either place moves the other.
 * Content loads run through LoadContentTask. A load starts on first creation, from the update menu
 * item, from an update intent or from an update-available broadcast. The started, finished and
 * failed broadcasts then drive the update button's spinner and the no-internet dialog through
 * onRefreshStart and onRefreshComplete. Back presses and menu choices go to the visible page first
 * through getActiveFragment, and the activity acts only when the page declines.
 */
package ua.zenteren.sport;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import ua.zenteren.sport.interfaces.BackButtonHandler;
import ua.zenteren.sport.interfaces.OptionsItemSelectHandler;
import ua.zenteren.sport.screens.Branches;
import ua.zenteren.sport.screens.Events;
import ua.zenteren.sport.screens.Federation;
import ua.zenteren.sport.screens.News;
import ua.zenteren.sport.utils.LoadContentTask;

public class MainActivity extends SherlockFragmentActivity {
    private static final String TAG = "ua.zenteren.sport.MainActivity";
    /**
     * Must equal the number of fragments in ScreenPagerAdapter and of entries added to the action
     * bar, since position i means the same screen in each.
     */
    private static final int TOTAL_PAGES = 4;
    /**
     * Keeps one page on each side of the current one alive, and the current page itself is always
     * attached, so getActiveFragment can find it.
     */
    private static final int OFFSCREEN_PAGE_LIMIT = 1;
    /**
     * Null until onCreateOptionsMenu runs, which is why both refresh methods check it.
     */
    private MenuItem _updateContentButton;
    private ViewPager _pager;
    private ScreenPagerAdapter _pagerAdapter;
    private Menu _menu;
    /**
     * Remembers a running load so that a menu created later can still show the spinner.
     */
    private boolean isUpdating = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it hears load progress for the
     * activity's whole life, even while stopped. Only the three actions from _registerReceiver
     * reach it, so the last branch handles the failed action: it stops the spinner and offers
     * Wi-Fi settings.
     */
    private BroadcastReceiver _receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(FAU.ACTION_CONTENT_UPDATE_STARTED)) {
                onRefreshStart();
            } else if (action.equals(FAU.ACTION_CONTENT_UPDATE_FINISHED)) {
                Log.d(TAG, action);
                onRefreshComplete();
            } else {
                onRefreshComplete();
                askForInternet();
            }
        }
    };
    /**
     * Registered at priority 10 only between onStart and onStop. While the activity is visible it
     * takes an update-available broadcast itself and reloads content; if that broadcast is
     * ordered, abortBroadcast keeps lower-priority receivers from getting it.
     */
    private BroadcastReceiver _updatesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            abortBroadcast();
            new LoadContentTask(MainActivity.this).execute();
        }
    };

    @Override
    public void onBackPressed() {
        // Every page fragment must implement BackButtonHandler or this cast throws; the lookup
        // uses the tag FragmentPagerAdapter gives the fragment at the current position.
        BackButtonHandler currPage = (BackButtonHandler) _pagerAdapter.getActiveFragment(_pager.getId(), _pager.getCurrentItem());

        if (!currPage.onBackPressed()) {
            if (_pager.getCurrentItem() == 0) {
                // If the user is currently looking at the first step, allow the system to handle the
                // Back button. This calls finish() on this activity and pops the back stack.
                super.onBackPressed();
            } else {
                // Otherwise, select the previous step.
                _pager.setCurrentItem(_pager.getCurrentItem() - 1, false);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_activity);

        // Phones follow the sensor, but only between the portrait orientations.
        if (FAU.isPhone()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        // The pager must exist before _initActionBar, since the navigation callbacks move it.
        _initViewPager();
        _initActionBar();
        _registerReceiver();

        // onSaveInstanceState always stores updated=true, so a fresh launch loads content while a
        // recreation, for example after a rotation on a tablet, does not load again.
        if (savedInstanceState == null || !savedInstanceState.getBoolean("updated", false)) {
            new LoadContentTask(this).execute();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent()");
        // Only an intent with the update action starts a load; any other intent reaching the
        // running activity is ignored here.
        if (FAU.ACTION_UPDATE_CONTENT.equals(intent.getAction())) {
            new LoadContentTask(this).execute();
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(FAU.ACTION_CONTENT_UPDATES_AVAILABLE);
        filter.setPriority(10);
        registerReceiver(_updatesReceiver, filter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(_updatesReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.options, menu);
        _updateContentButton = menu.findItem(R.id.update);
        _menu = menu;

        // If a load started before the menu existed, onRefreshStart found no button at that time;
        // calling it again puts the spinner on the new item.
        if (isUpdating) {
            onRefreshStart();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("updated", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // _receiver was registered in onCreate, so it is released at destruction rather than in
        // onStop.
        unregisterReceiver(_receiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        int id = item.getItemId();
        // Every page fragment must implement OptionsItemSelectHandler. The update item is always
        // handled here; other items go to the page first, then to the preferences check, then to
        // the superclass.
        OptionsItemSelectHandler currPage = (OptionsItemSelectHandler) _pagerAdapter.getActiveFragment(_pager.getId(), _pager.getCurrentItem());

        if (id == R.id.update) {
            new LoadContentTask(this).execute();
        } else if (!currPage.onOptionsItemSelected(item)) {
            if (id == R.id.preferences) {
                startActivity(new Intent(this, PreferenceActivity.class));
            } else {
                consumed = super.onOptionsItemSelected(item);
            }
        }

        return consumed;
    }

    private void _initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        // Portrait gets a drop-down list and other orientations get tabs. Both list the screens in
        // the pager's order, so an item's position is its page index.
        if (FAU.isPortrait()) {
            _initNavigationAsList(actionBar);
        } else {
            _initNavigationAsTabs(actionBar);
        }

    }

    private void _initNavigationAsList(ActionBar actionBar) {
        CharSequence[] values = new CharSequence[]{
                getString(R.string.label_news),
                getString(R.string.label_events),
                getString(R.string.label_branch),
                getString(R.string.label_fau)
        };

        ArrayAdapter<CharSequence> screensAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_1,
                values);

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        actionBar.setListNavigationCallbacks(screensAdapter, new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                _pager.setCurrentItem(itemPosition, false);
                return false;
            }
        });
    }

    private void _initNavigationAsTabs(ActionBar actionBar) {
        ActionBar.TabListener tabListener = new ActionBar.TabListener() {
            @Override
            public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
                // show selected page
                _pager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }

            @Override
            public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
            }
        };

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.addTab(actionBar.newTab().setText(R.string.label_news).setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText(R.string.label_events).setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText(R.string.label_branch).setTabListener(tabListener));
        actionBar.addTab(actionBar.newTab().setText(R.string.label_fau).setTabListener(tabListener));
    }

    private void _initViewPager() {
        _pagerAdapter = new ScreenPagerAdapter(getSupportFragmentManager());

        _pager = (ViewPager) findViewById(R.id.screen_pager);
        _pager.setAdapter(_pagerAdapter);
        _pager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);

        _pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {
                // Keeps the list or tab selection in step when the user swipes between pages.
                getSupportActionBar().setSelectedNavigationItem(i);
            }
        });
    }

    private void _registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(FAU.ACTION_CONTENT_UPDATE_STARTED);
        intentFilter.addAction(FAU.ACTION_CONTENT_UPDATE_FAILED);
        intentFilter.addAction(FAU.ACTION_CONTENT_UPDATE_FINISHED);
        registerReceiver(_receiver, intentFilter);
    }

    public void onRefreshComplete() {
        // Setting the action view to null brings back the plain update button.
        if (_updateContentButton != null) {
            _updateContentButton.setActionView(null);
        }
        isUpdating = false;
    }

    public void onRefreshStart() {
        // Each call inflates a new spinner view and shows it in place of the update item.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View refreshView = inflater.inflate(R.layout.refresh_action_view, null);

        if (_updateContentButton != null) {
            _updateContentButton.setActionView(refreshView);
        }
        isUpdating = true;
    }

    /**
     * Lets pages show or hide menu items. It does nothing before the menu is created or when the
     * id is not in the menu.
     */
    public void setMenuItemVisible(int id, boolean visible) {
        if (_menu != null) {
            MenuItem menuItem = _menu.findItem(id);
            if (menuItem != null) {
                menuItem.setVisible(visible);
            }
        }
    }

    /**
     * Positive opens Wi-Fi settings; cancel only closes the dialog and leaves the activity as it
     * is.
     */
    public void askForInternet() {
        AlertDialog alert = new AlertDialog.Builder(MainActivity.this).create();

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            }
        };
        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.internet_alert_ok), listener);
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel), listener);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setMessage(getString(R.string.internet_alert_text));
        alert.setTitle(getString(R.string.internet_alert_title));
        alert.show();
    }

    /**
     * Builds all four screens up front. FragmentPagerAdapter calls getItem only when the fragment
     * manager holds no fragment with that position's tag. After recreation the restored fragments
     * are therefore used, and these new instances are not attached.
     */
    public class ScreenPagerAdapter extends FragmentPagerAdapter {
        private Fragment[] pages;

        public ScreenPagerAdapter(FragmentManager fm) {
            super(fm);

            pages = new Fragment[]{
                    new News(),
                    new Events(),
                    new Branches(),
                    new Federation()
            };
        }

        @Override
        public Fragment getItem(int i) {
            return pages[i];
        }

        /**
         * Returns the fragment the manager holds for that slot, or null if none is attached there.
         * For example, container id 5 and position 2 give the tag android:switcher:5:2.
         */
        public Fragment getActiveFragment(int containerId, int position) {
            String name = String.format("android:switcher:%s:%s", containerId, position);
            return getSupportFragmentManager().findFragmentByTag(name);
        }

        @Override
        public int getCount() {
            return TOTAL_PAGES;
        }
    }
}
