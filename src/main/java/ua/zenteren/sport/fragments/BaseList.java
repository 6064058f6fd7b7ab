/*
 * Base for list screens backed by a SectionedListAdapter built from a raw SQL resource; it also
 * remembers the selected item for each list. The adapter is created in onCreate, and the view is
 * wired and refreshed in onCreateView. onRefreshComplete then shows the remembered item through
 * the ItemListClickListener, defaulting to the id at adapter position 1. While the fragment is
 * resumed, a broadcast of FAU.ACTION_CONTENT_UPDATE_FINISHED triggers another refresh.
 */
package ua.zenteren.sport.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import ua.zenteren.sport.FAU;
import ua.zenteren.sport.interfaces.ItemListClickListener;
import ua.zenteren.sport.interfaces.RefreshReadyListener;
import ua.zenteren.sport.utils.SectionedListAdapter;
import ua.zenteren.sport.utils.StringUtils;

public abstract class BaseList extends Fragment implements RefreshReadyListener {
    /**
     * Static, so remembered selections outlive fragment instances and are shared by every list
     * that returns the same getActiveItemKey.
     */
    private static Map<String, Long> _activeItemIds = new HashMap<String, Long>();
    private ListView _listView;
    private ItemListClickListener _clickListener;
    private static final String TAG = "ua.zenteren.sport.fragments.BaseList";

    protected SectionedListAdapter _adapter;
    private BroadcastReceiver _receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, intent.getAction());
            refresh();
        }
    };

    public void setClickListener(ItemListClickListener clickListener) {
        _clickListener = clickListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSqlId runs here, before any view exists, so subclass implementations must not depend
        // on the view.
        _adapter = getAdapter();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);
        View panel = view.findViewById(getPanelId());

        panel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick()");
                // The panel click goes straight to the listener, so setClickListener must be
                // called before the panel can be clicked.
                _clickListener.onOuterClick();
            }
        });

        _listView = (ListView) view.findViewById(getListViewId());
        if (_listView != null) {
            _listView.setAdapter(_adapter);
            _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    if (_clickListener != null) {
                        _clickListener.onListItemClick(id);
                    }

                    // Recorded after the listener is notified, so the next refresh reselects this
                    // item.
                    _activeItemIds.put(getActiveItemKey(), id);

                    if (FAU.isPhone()) {
                        // Phones clear the checked state after a tap. On other devices the row
                        // stays highlighted, and onRefreshComplete checks it again.
                        _listView.setItemChecked(position, false);
                    }
                }
            });
        } else {
            throw new NullPointerException("List fragment layout must have listView with id '_listView'");
        }
        refresh();

        return view;
    }

    public void refresh() {
        _adapter.refresh();
    }

    @Override
    public void onRefreshComplete() {
        Log.d(TAG, "onRefreshComplete");

        // On the first refresh for a key with no remembered selection, the item id at adapter
        // position 1 is picked and kept.
        if (!_activeItemIds.containsKey(getActiveItemKey())) {
            _activeItemIds.put(getActiveItemKey(), _adapter.getItemId(1));
        }

        long id = _activeItemIds.get(getActiveItemKey());

        if (_clickListener != null) {
            _clickListener.onListItemShow(id);
        }

        if (_listView != null && !FAU.isPhone()) {
            _listView.setItemChecked(_adapter.getItemPosition(id), true);
        }
    }

    @Override
    public void onResume(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(FAU.ACTION_CONTENT_UPDATE_FINISHED);
        // Registered in onResume and removed in onPause, so registrations stay paired and
        // broadcasts refresh the list only while the fragment is resumed.
        getActivity().registerReceiver(_receiver, filter);
        super.onResume();
    }

    @Override
    public void onPause(){
        super.onPause();
        getActivity().unregisterReceiver(_receiver);
    }

    private SectionedListAdapter getAdapter() {
        String query = StringUtils.getQueryFromRaw(getResources(), getSqlId(), FAU.getListImageSize());
        return new SectionedListAdapter(getActivity(), query, this);
    }

    protected abstract int getSqlId();

    protected abstract int getListViewId();

    protected abstract String getActiveItemKey();

    protected abstract int getPanelId();

    protected abstract int getLayout();
}
