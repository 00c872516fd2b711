/*
 * Robolectric tests of the news screens, run with native graphics so that images decode into real
 * pixels. A local backend is started before each test and stopped after it. The tests check the
 * paged news tab: its rows, its pictures compared with the served files, pull-down refresh and
 * pull-up paging driven by synthetic touch events, and the detail intent a row opens. They also
 * check the tab's bottom buttons, and the older news list, whose back button goes to a different
 * screen depending on its tagIndex extra.
 */
package com.cyribex.business.activity;

import static com.cyribex.business.AppRun.drawnPixel;
import static com.cyribex.business.AppRun.near;
import static com.cyribex.business.AppRun.servedFile;
import static com.cyribex.business.AppRun.to;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyribex.business.AppRun;
import com.cyribex.business.util.PeopleInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/** News: the paged news tab (MainSportActivity) with its bottom tabs, and the older news list (NewsActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTest {
	/**
	 * Started per test so every list is built from the same served news pages.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.backend();
		AppRun.loggedOut();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Waits until the list holds n rows and returns the list's adapter count. */
	private static int rows(final ListView list, final int n) throws Exception {
		// Polls for up to 40 s until the adapter exists and holds at least n rows. The result is
		// not checked; instead the count is read afterwards, so the caller's assertEquals reports
		// the real count on a timeout.
		AppRun.waitFor(40000, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= n;
			}
		});
		// Gives 0 when no adapter was ever set, rather than failing with a null adapter.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static void assertShowsServed(final ImageView image, String file) throws Exception {
		// Waits up to 20 s for the image to be drawn, then compares one drawn pixel with pixel (1,
		// 1) of the served file within a tolerance of 8; a failure message shows the drawn colour
		// in hex.
		int got = drawnPixel(image, 20000), want = servedFile(file).getPixel(1, 1);
		assertTrue(Integer.toHexString(got), near(want, got, 8));
	}

	private static void touch(View v, int action, float y) {
		// Down time and event time are the same instant; x is fixed at 100 and only y varies
		// between calls.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
	}

	@Test
	public void newsTabPagesShowsPicturesAndOpensDetail() throws Exception {
		Activity tab = AppRun.launch(to(MainSportActivity.class));
		PullToRefreshListView ptr = (PullToRefreshListView) tab.findViewById(R.id.pulltorefreshlistview);
		final ListView list = ptr.getRefreshableView();
		// the first page: 20 news, plus the list's own header and footer rows
		assertEquals(22, rows(list, 22));
		// Waits for child 1 because child 0 is the list's header row.
		View row = AppRun.waitFor(3000, new Callable<View>() {
			public View call() {
				return list.getChildCount() > 1 ? list.getChildAt(1) : null;
			}
		});
		assertTrue(AppRun.texts(row).contains("0首付购车活动火热进行中"));
		assertShowsServed((ImageView) row.findViewById(R.id.img1), "news/news3.png");

		// a row bound again to a news item without a picture shows none
		android.widget.ListAdapter news = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The wrapped adapter has no header offset, so position 0 is the first news item, the one
		// pictured with news3.
		View bound = news.getView(0, null, list);
		assertShowsServed((ImageView) bound.findViewById(R.id.img1), "news/news3.png");
		// Binding the same view again for position 2, an item without a picture, must clear the
		// old drawable so that recycled rows do not keep a stale image.
		assertNull(((ImageView) news.getView(2, bound, list).findViewById(R.id.img1)).getDrawable());

		// pulling down refreshes the first page; pulling up at the end loads the next page and appends it
		touch(ptr, MotionEvent.ACTION_DOWN, 100);
		// Two small moves start the drag, and then a jump to 700 pulls 600 px in total, well past
		// the refresh threshold.
		touch(ptr, MotionEvent.ACTION_MOVE, 130);
		touch(ptr, MotionEvent.ACTION_MOVE, 150);
		touch(ptr, MotionEvent.ACTION_MOVE, 700);
		touch(ptr, MotionEvent.ACTION_UP, 700);
		AppRun.waitFor(40000, () -> !ptr.isRefreshing());
		// A refresh replaces the first page rather than appending to it, so the count stays at 22.
		assertEquals(22, list.getAdapter().getCount());
		// Position 21 is the footer row, so the list sits at its end and a pull up asks for the
		// next page.
		list.setSelection(21);
		AppRun.idle(500);
		touch(ptr, MotionEvent.ACTION_DOWN, 300);
		touch(ptr, MotionEvent.ACTION_MOVE, 270);
		touch(ptr, MotionEvent.ACTION_MOVE, 250);
		// Moving from 300 to -300 pulls up 600 px.
		touch(ptr, MotionEvent.ACTION_MOVE, -300);
		touch(ptr, MotionEvent.ACTION_UP, -300);
		// The next page adds two news items: 22 + 2 = 24.
		assertEquals(24, rows(list, 24));

		// Position 1 is the first news row after the header; its intent carries the detail url for
		// id 3 and a wzid of "3".
		list.performItemClick(row, 1, 0);
		Intent detail = shadowOf(tab).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://news.server.example:8090/ceshi1/returnAppNews?id=3", detail.getStringExtra("url"));
		assertEquals("3", detail.getStringExtra("wzid"));
	}

	@Test
	public void bottomTabsOpenTheirScreensAndMyselfFollowsLogin() throws Exception {
		// rb_myself appears twice: logged out it opens MainMyselfActivity, and after PeopleInfo.id
		// is set at i == 3 it opens MainMyselfActivity2.
		int[] tabs = {R.id.rb_home, R.id.rb_more, R.id.rb_myself, R.id.rb_myself};
		Class<?>[] next = {NewMainActivity.class, MainMoreActivity.class, MainMyselfActivity.class, MainMyselfActivity2.class};
		for (int i = 0; i < tabs.length; i++) {
			if (i == 3) PeopleInfo.id = 1;
			Activity tab = AppRun.launch(to(MainSportActivity.class));
			tab.findViewById(tabs[i]).performClick();
			assertEquals(next[i].getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
			// Every bottom tab finishes the news tab as it starts the next screen.
			assertTrue(tab.isFinishing());
		}
	}

	@Test
	public void newsListShowsPicturesOpensDetailAndBackFollowsTagIndex() throws Exception {
		Activity news = AppRun.launch(to(NewsActivity.class).putExtra("tagIndex", 2));
		final ListView list = (ListView) news.findViewById(R.id.news_list);
		assertEquals(22, rows(list, 22));
		View row = AppRun.waitFor(3000, new Callable<View>() {
			public View call() {
				return list.getChildCount() > 1 ? list.getChildAt(1) : null;
			}
		});
		assertTrue(AppRun.texts(row).contains("夏季车辆保养小常识"));
		assertShowsServed((ImageView) row.findViewById(R.id.img1), "news/news2.png");
		// The click goes to the row's item view rather than through the list, and it starts the
		// detail for news id 2.
		row.findViewById(R.id.item).performClick();
		Intent detail = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://api.example:8090/ceshi1/returnAppNews?id=2", detail.getStringExtra("url"));

		// With tagIndex 2, back goes to MainActivityFinish; with tagIndex 1, below, it goes to
		// NewMainActivity.
		news.findViewById(R.id.back_icon).performClick();
		assertEquals(MainActivityFinish.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
		assertTrue(news.isFinishing());
		Activity fromHome = AppRun.launch(to(NewsActivity.class).putExtra("tagIndex", 1));
		fromHome.findViewById(R.id.back_icon).performClick();
		assertEquals(NewMainActivity.class.getName(), shadowOf(fromHome).getNextStartedActivity().getComponent().getClassName());
	}
}
