/*
 * News list whose SQL template is rewritten on each refresh from the official_news_enabled
 * preference. onCreate keeps the adapter's query as the template, and refresh substitutes the
 * {{official}} placeholder, stores the result in the adapter and then runs the base refresh.
 */
package ua.zenteren.sport.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import ua.zenteren.sport.R;

public class NewsList extends BaseList {

    private static final String TAG = "ua.zenteren.sport.fragments.NewsList";

    private String _query;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved once, before any substitution, so each refresh starts again from the placeholder;
        // refresh before onCreate would hit a null _query.
        _query = _adapter.getQuery();
    }

    protected int getLayout() {
        return R.layout.news_list_fragment;
    }

    protected int getListViewId() {
        return R.id.news_listView;
    }

    protected int getSqlId() {
        return R.raw.news_list_query;
    }

    @Override
    protected int getPanelId() {
        return R.id.news_panel;
    }

    public void refresh() {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean isOfficialEnabled = settings.getBoolean("official_news_enabled", true);
        // Enabled, the default, inserts the OR clause; disabled removes the placeholder. For
        // example, "WHERE a {{official}}" becomes "WHERE a OR article.discipline_id = 'null'".
        String newQuery = _query.replace("{{official}}", isOfficialEnabled ? "OR article.discipline_id = 'null'" : "");
        _adapter.setQuery(newQuery);
        super.refresh();
        Log.d(TAG, newQuery);
    }

    @Override
    protected String getActiveItemKey() {
        return getClass().getName();
    }
}
