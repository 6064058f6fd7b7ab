/*
 * Shows one database record in a CustomWebView for a details screen; subclasses supply the layout,
 * web view id, raw SQL resource and date format. show loads the query, fills in the image size and
 * id, and runs it synchronously. As a result, onQueryResult formats the first row's "date" and
 * renders it before show returns. The rendered row is kept for getShareText.
 */
package ua.zenteren.sport.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

import ua.zenteren.sport.FAU;
import ua.zenteren.sport.database.DbWorker;
import ua.zenteren.sport.interfaces.QueryResultListener;
import ua.zenteren.sport.utils.StringUtils;
import ua.zenteren.sport.widgets.CustomWebView;

public abstract class BaseDetails extends Fragment implements QueryResultListener {
	protected Map<String, String> _currentItem = null;
	private CustomWebView _webView;
	private static final String TAG = "ua.zenteren.sport.fragments.BaseDetails";

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(getLayout(), container, false);
		_webView = (CustomWebView)view.findViewById(getWebViewId());

		return view;
    }

	/**
	 * Only the first row is used. An empty result leaves the current item and the web view
	 * unchanged.
	 */
	public void onQueryResult(List<Map<String, String>> items) {
		if (items.size() != 0) {
			Map<String, String> item = items.get(0);
			if(item.containsKey("date")){
				item.put("date", StringUtils.formatDate(item.get("date"), getDateFormat()));
			}
			render(item);
		}
	}

	protected abstract int getLayout();

	protected abstract int getWebViewId();

	protected abstract int getSqlId();

	protected abstract String getDateFormat();

	public void show(long id) {
        String query = StringUtils.getQueryFromRaw(FAU.getContext().getResources(), getSqlId(), FAU.getDetailsImageSize());
        DbWorker dbWorker = new DbWorker(getActivity(), this);
		if(query != null){
			query = query.replace("{{size}}", FAU.getDetailsImageSize());
			// The query text must hold one String.format placeholder for the id, such as %d, and
			// any other % sign must be doubled.
			dbWorker.selectSync(String.format(query, id));
		}
    }

	public void render(Map<String, String> item) {
		_currentItem = item;
		_webView.render(item);
    }

	public String getShareText(){
		if(_currentItem == null){
			return null;
		}

		return "FAU — " + _currentItem.get("title") + "\n" + _currentItem.get("url") ;
	}
}
