/*
 * Events list with two tabs, past at index 0 and future at index 1, each switching the adapter to
 * its own raw SQL query. The chosen tab index is saved to default preferences under "activeTab" in
 * onStop and restored in onStart, defaulting to 1. getSqlId reads the same preference, so the
 * first query matches the restored tab. The tab index is also part of the remembered-selection
 * key, so each tab keeps its own selected event.
 */
package ua.zenteren.sport.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import ua.zenteren.sport.FAU;
import ua.zenteren.sport.R;
import ua.zenteren.sport.utils.StringUtils;
import ua.zenteren.sport.utils.TabContents;

public class EventsList extends BaseList {
    private static final String TAG = "ua.zenteren.sport.fragments.EventsList";
    private TabHost _tHost;
    private Context _context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // super.onCreateView inflates the layout and starts a refresh before the tabs exist.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        _context = getActivity();
        _initTabs(view, inflater);

        return view;
    }


    protected int getLayout(){

        return R.layout.events_list_fragment;
    }

    protected int getListViewId() {
        return R.id.event_listView;
    }

    protected int getSqlId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int activeTab = prefs.getInt("activeTab", 1);

        // Index 0 maps to the past query because the past tab is added first; any other stored
        // value selects the future query.
        if (activeTab == 0) {
            return R.raw.events_past_list_query;
        }

        return R.raw.events_future_list_query;
    }

    protected int getPanelId() {
        return R.id.event_panel;
    }

    public void showFuture() {
        execute(R.raw.events_future_list_query);
    }

    public void showPast() {
        execute(R.raw.events_past_list_query);
    }

    private void execute(int queryId){
        String query = StringUtils.getQueryFromRaw(getResources(), queryId, FAU.getListImageSize());

        if(query != null){
            _adapter.setQuery(query);
            // Reuses the adapter already bound to the list. When there is no query text, nothing
            // changes.
            _adapter.refreshIfNeeded();
        }
    }

    private void _initTabs(View view, LayoutInflater inflater) {
        _tHost = (TabHost)view.findViewById(R.id.tabHost);
        _tHost.setup();

        TabHost.TabSpec tPast = _tHost.newTabSpec("past");
        View tabView = createTabView(inflater, R.string.past);
        tPast.setIndicator(tabView);
        tPast.setContent(new TabContents(_context));

        _tHost.addTab(tPast);

        TabHost.TabSpec tfuture = _tHost.newTabSpec("future");
        tabView = createTabView(inflater, R.string.future);
        tfuture.setIndicator(tabView);
        tfuture.setContent(new TabContents(_context));

        _tHost.addTab(tfuture);


        // The listener is attached after both tabs are added, so adding them does not switch the
        // query.
        _tHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (tabId.equals("future")) {
                    showFuture();
                } else if (tabId.equals("past")) {
                    showPast();
                }
            }
        });
    }

    private View createTabView(LayoutInflater inflater, int tabText) {
        View view = inflater.inflate(R.layout.tab_item, null, false);
        TextView tv = (TextView) view.findViewById(R.id.tabTitleText);

        tv.setText(tabText);
        return view;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart()");
        super.onStart();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        int activeTab = prefs.getInt("activeTab", 1);

        // Switching to a different tab here fires onTabChanged and loads that tab's query.
        // Restoring the tab already shown fires nothing.
        _tHost.setCurrentTab(activeTab);
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop()");
        super.onStop();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        prefs.edit().putInt("activeTab", _tHost.getCurrentTab()).commit();
    }

    protected String getActiveItemKey(){
        // For example, the future tab of this class uses the class name followed by 1.
        return getClass().getName() + _tHost.getCurrentTab();
    }
}
