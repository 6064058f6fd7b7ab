/*
 * Feeds a list view with rows from a DbWorker query, inserting a header row each time the
 * formatted "section" date changes. Results are cached in _items under the hash of the query
 * string, so switching queries with setQuery and calling refreshIfNeeded reuses earlier results
 * without a new select. refresh discards every cached query and reloads the current one. Each
 * finished load or cache hit notifies the list and then the RefreshReadyListener.
 */
package ua.zenteren.sport.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ua.zenteren.sport.FAU;
import ua.zenteren.sport.R;
import ua.zenteren.sport.database.DbWorker;
import ua.zenteren.sport.interfaces.ListRow;
import ua.zenteren.sport.interfaces.QueryResultListener;
import ua.zenteren.sport.interfaces.RefreshReadyListener;
import ua.zenteren.sport.widgets.HeaderListRow;
import ua.zenteren.sport.widgets.ItemListRow;

public class SectionedListAdapter extends BaseAdapter implements QueryResultListener {
	private static final String TAG = SectionedListAdapter.class.getName();
	private static final int VIEW_TYPE_COUNT = 2;
	private static final int VIEW_TYPE_ITEM = 0;
	private static final int VIEW_TYPE_HEADER = 1;
	
	/**
	 * Keyed by _query.hashCode(), and every read uses the current _query, so after setQuery the
	 * adapter shows no rows until that query is loaded.
	 */
	private Map<Integer, List<ListRow>> _items = new HashMap<Integer, List<ListRow>>();
	private DbWorker _dbWorker;
	private LayoutInflater _inflater;
	private RefreshReadyListener _refreshReadyListener;
	private String _query;
	
	public SectionedListAdapter(Context context, String query, RefreshReadyListener refreshReadyListener) {
		_dbWorker = new DbWorker(context, this);
		_inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		_refreshReadyListener = refreshReadyListener;
		_query = query;
	}
	
	public String getQuery() {
		return _query;
	}
	
	public void setQuery(String query) {
		_query = query;
	}
	
	public void setRefreshReadyListener(RefreshReadyListener refreshReadyListener) {
		_refreshReadyListener = refreshReadyListener;
	}
	
	@Override
	public void onQueryResult(List<Map<String, String>> items) {
		// The result is stored under whatever _query holds when it arrives.
		_items.put(_query.hashCode(), _groupIntoSections(items));
		notifyDataSetChanged();
		_refreshReadyListener.onRefreshComplete();
	}
	
	public void refresh() {
		_items.clear(); // flush memory
		_dbWorker.select(_query);
	}
	
	public void refreshIfNeeded() {
		if (!_items.containsKey(_query.hashCode())) {
			refresh();
		} else {
			notifyDataSetChanged();
			_refreshReadyListener.onRefreshComplete();
		}
	}
	
	@Override
	public int getCount() {
		// Returns 0 while the current query has no cached result.
		return !_items.containsKey(_query.hashCode()) ? 0 : _items.get(_query.hashCode()).size();
	}
	
	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null, and getItemId then returns 0.
		return position < getCount() ? _items.get(_query.hashCode()).get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		ListRow item = (ListRow) getItem(position);
		return item == null ? 0L : item.getId();
	}
	
	public int getItemPosition(long id) {
		for (int i = 0, l = getCount(); i < l; i++) {
			if (getItemId(i) == id) {
				return i;
			}
		}

		return 1;
	}
	
	@Override
	public int getViewTypeCount() { // header and item rows
		return VIEW_TYPE_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
		Object item = getItem(position);
		return item instanceof HeaderListRow ? VIEW_TYPE_HEADER : VIEW_TYPE_ITEM;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Header positions cannot be clicked or selected.
		return !(getItemViewType(position) == VIEW_TYPE_HEADER);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int viewType = getItemViewType(position);
		ListRow row = (ListRow) getItem(position);
		
		// A recycled view is reused as is; the two view types keep header and item layouts from
		// being swapped between rows.
		if (convertView == null) {
			int layout = (viewType == VIEW_TYPE_HEADER) ? R.layout.list_section_header : R.layout.list_item;
			convertView = _inflater.inflate(layout, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}
		
		if (row != null) {
			row.render(convertView);
		}
		
		return convertView;
	}
	
	private List<ListRow> _groupIntoSections(List<Map<String, String>> items) {
		String lastSection = "";
		List<ListRow> rows = new ArrayList<ListRow>();
		
		for (Map<String, String> item : items) {
			String section = StringUtils.formatDate(item.get("section"), FAU.DATE_FORMAT);
			// The formatted date decides grouping, so items must arrive ordered by section. Dates
			// A, A, B yield header A, two items, header B, one item, and each header is built from
			// the first item of its section.
			if (!section.equals(lastSection)) {
				lastSection = section;
				rows.add(new HeaderListRow(item));
			}
			rows.add(new ItemListRow(item));
		}
		
		return rows;
	}
}
