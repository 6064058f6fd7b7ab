package ua.zenteren.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends Hosted {

	@Test
	public void showsFourPagesWithTheBundledNews() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.screen_pager);
		assertEquals(4, pager.getAdapter().getCount());

		ListView news = (ListView) activity.findViewById(R.id.news_listView);
		waitFor(() -> news.getAdapter().getCount() > 0);
		assertEquals(5, news.getAdapter().getCount());
		TextView header = (TextView) news.getAdapter().getView(0, null, news).findViewById(R.id.title);
		assertTrue(header.getText().toString(), header.getText().toString().contains("2014"));
	}
}
