/*
 * Gives BaseDetails its news layout, its web view, the news details SQL resource and FAU's
 * date-time format, so news detail dates show both date and time.
 */
package ua.zenteren.sport.fragments;

import ua.zenteren.sport.FAU;
import ua.zenteren.sport.R;

public class NewsDetails extends BaseDetails {
    private static final String TAG = "ua.zenteren.sport.fragments.NewsDetails";

    @Override
    protected int getLayout() {
        return R.layout.news_details_fragment;
    }

    @Override
    protected int getWebViewId() {
        return R.id.news_webView;
    }

    @Override
    protected int getSqlId() {
        return R.raw.news_details_query;
    }

    @Override
    protected String getDateFormat() {
        return FAU.DATE_TIME_FORMAT;
    }
}
