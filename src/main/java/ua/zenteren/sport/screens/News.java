/*
 * News screen: feeds BaseScreen the news layout, the ids of its list, details and switch
 * containers, and new NewsList and NewsDetails fragments.
 */
package ua.zenteren.sport.screens;

import ua.zenteren.sport.R;
import ua.zenteren.sport.fragments.BaseDetails;
import ua.zenteren.sport.fragments.BaseList;
import ua.zenteren.sport.fragments.NewsDetails;
import ua.zenteren.sport.fragments.NewsList;

public class News extends BaseScreen {
    private static final String TAG = "ua.zenteren.sport.screens.News";

    @Override
    protected int getLayout() {
        return R.layout.news_screen;
    }

    @Override
    protected int getListContainerId() {
        return R.id.news_list_fragment;
    }

    @Override
    protected int getDetailsContainerId() {
        return R.id.news_details_fragment;
    }

    @Override
    protected int getSwitchContainerId() {
        return R.id.news_switch_container;
    }

    @Override
    protected BaseList getListFragment() {
        // Returns a new list on each call; BaseScreen calls this only when the containers lack
        // existing fragments.
        return new NewsList();
    }

    @Override
    protected BaseDetails getDetailsFragment() {
        return new NewsDetails();
    }
}
