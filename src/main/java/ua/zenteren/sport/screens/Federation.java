/*
 * Shows content rows from the local database in a single web view, outside BaseScreen's list and
 * details scheme. Each refresh starts a DbWorker select on the content table with this fragment as
 * the listener; onQueryResult folds the rows into a map from content_id to content_data and
 * renders it. Refresh runs once when the view is created and again whenever a
 * content-update-finished broadcast arrives while the fragment is resumed. Back presses are never
 * consumed, and the options menu handles only share.
 */
package ua.zenteren.sport.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ua.zenteren.sport.FAU;
import ua.zenteren.sport.MainActivity;
import ua.zenteren.sport.R;
import ua.zenteren.sport.database.DbWorker;
import ua.zenteren.sport.interfaces.BackButtonHandler;
import ua.zenteren.sport.interfaces.OptionsItemSelectHandler;
import ua.zenteren.sport.interfaces.QueryResultListener;
import ua.zenteren.sport.widgets.CustomWebView;

public class Federation extends SherlockFragment implements QueryResultListener, BackButtonHandler, OptionsItemSelectHandler {
    private static final String TAG = "ua.zenteren.sport.screens.Federation";

    private static final String QUERY = "select * from content";
    private CustomWebView _webView;

    /**
     * Gets FAU.ACTION_CONTENT_UPDATE_FINISHED only between onResume and onPause, where it is
     * registered and unregistered.
     */
    private BroadcastReceiver _receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    /* LIFECYCLE */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.federation_activity, container, false);
        _webView = (CustomWebView) view.findViewById(R.id.federation_webView);
        // _webView must be set first, because the query result renders into it.
        refresh();
        
        return view;
    }

    @Override
    public void onResume() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(FAU.ACTION_CONTENT_UPDATE_FINISHED);
        getActivity().registerReceiver(_receiver, filter);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must pair with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(_receiver);
    }

    /**
     * Rendering result
     */
    @Override
    public void onQueryResult(List<Map<String, String>> items) {
        Map<String, String> content = new HashMap<String, String>();
        // A repeated content_id keeps the value from the last row; no rows give an empty map.
        for (Map<String, String> item : items) {
            final String key = item.get("content_id");
            final String value = item.get("content_data");
            content.put(key, value);
        }
        _webView.render(content);
    }

    /**
     * To handle back press of activity
     */
    @Override
    public boolean onBackPressed() {
        // Always false, so every back press falls through to the caller.
        return false;
    }

    /**
     * Refresh the data. Executed when the view is created and whenever a content update finishes
     */
    private void refresh() {
        new DbWorker(getActivity(), this).select(QUERY);
    }
    
    public void share() {
        // The shared text is a fixed title and, on the next line, this fixed URL; it includes no
        // database content.
        final String url = "http://federation.example/federation/";
        final String sharedMessage = "FAU — О федерации \n" + url;


        final Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, sharedMessage);
        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share)));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // getActivity returns null while the fragment is detached, and this hint can arrive then,
        // so the null check guards it; any activity other than MainActivity fails the cast.
        MainActivity activity = (MainActivity) getActivity();
        
        Log.d(TAG, "MainActivity activity " + activity);
        if (activity != null) {
            final ActionBar actionBar = activity.getSupportActionBar();
            // Runs for both true and false hints: no up button and share shown, which fits a
            // screen with no details pane to go back from.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setHomeButtonEnabled(false);
            activity.setMenuItemVisible(R.id.share, true);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isHandled = false;

        switch(item.getItemId()) {
        case R.id.share:
            share();
            isHandled = true;
            break;
                default:
        }
        return isHandled;
    }

}
