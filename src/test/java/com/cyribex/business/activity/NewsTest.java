package com.cyribex.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cyribex.business.AppRun;
import com.cyribex.business.util.ACache;
import com.cyribex.business.util.PeopleInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/** News: the paged news tab (MainSportActivity) with its bottom tabs, and the older news list (NewsActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewsTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.backend();
		PeopleInfo.id = 0;
		PeopleInfo.truename = "";
		PeopleInfo.mobilenumber = "";
		ACache.get(new File(Environment.getExternalStorageDirectory() + "/acache")).clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static Intent start(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/** Waits until the list holds n rows and returns the list's adapter count. */
	private static int rows(final ListView list, final int n) throws Exception {
		AppRun.waitFor(40000, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() >= n;
			}
		});
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static void assertShowsServed(final ImageView image, String file) throws Exception {
		Drawable shown = AppRun.waitFor(20000, new Callable<Drawable>() {
			public Drawable call() {
				return image.getDrawable();
			}
		});
		Bitmap drawn = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shown.setBounds(0, 0, 8, 8);
		shown.draw(new Canvas(drawn));
		byte[] bytes = java.nio.file.Files.readAllBytes(new File("stubs/server/data/files/" + file).toPath());
		int want = BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(1, 1), got = drawn.getPixel(4, 4);
		assertTrue(Integer.toHexString(got), Math.abs(Color.red(want) - Color.red(got)) < 8
				&& Math.abs(Color.green(want) - Color.green(got)) < 8 && Math.abs(Color.blue(want) - Color.blue(got)) < 8);
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
	}

	@Test
	public void newsTabPagesShowsPicturesAndOpensDetail() throws Exception {
		Activity tab = AppRun.launch(start(MainSportActivity.class));
		PullToRefreshListView ptr = (PullToRefreshListView) tab.findViewById(R.id.pulltorefreshlistview);
		final ListView list = ptr.getRefreshableView();
		// the first page: 20 news, plus the list's own header and footer rows
		assertEquals(22, rows(list, 22));
		View row = AppRun.waitFor(3000, new Callable<View>() {
			public View call() {
				return list.getChildCount() > 1 ? list.getChildAt(1) : null;
			}
		});
		assertTrue(AppRun.texts(row).contains("0首付购车活动火热进行中"));
		assertShowsServed((ImageView) row.findViewById(R.id.img1), "news/news3.png");

		// pulling down loads the next page and appends it
		touch(ptr, MotionEvent.ACTION_DOWN, 100);
		touch(ptr, MotionEvent.ACTION_MOVE, 130);
		touch(ptr, MotionEvent.ACTION_MOVE, 150);
		touch(ptr, MotionEvent.ACTION_MOVE, 700);
		touch(ptr, MotionEvent.ACTION_UP, 700);
		assertEquals(24, rows(list, 24));

		list.performItemClick(row, 1, 0);
		Intent detail = shadowOf(tab).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://news.server.example:8090/ceshi1/returnAppNews?id=3", detail.getStringExtra("url"));
		assertEquals("3", detail.getStringExtra("wzid"));
	}

	@Test
	public void bottomTabsOpenTheirScreensAndMyselfFollowsLogin() throws Exception {
		int[] tabs = {R.id.rb_home, R.id.rb_more, R.id.rb_myself, R.id.rb_myself};
		Class<?>[] next = {NewMainActivity.class, MainMoreActivity.class, MainMyselfActivity.class, MainMyselfActivity2.class};
		for (int i = 0; i < tabs.length; i++) {
			if (i == 3) PeopleInfo.id = 1;
			Activity tab = AppRun.launch(start(MainSportActivity.class));
			tab.findViewById(tabs[i]).performClick();
			assertEquals(next[i].getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
			assertTrue(tab.isFinishing());
		}
	}

	@Test
	public void newsListShowsPicturesOpensDetailAndBackFollowsTagIndex() throws Exception {
		Activity news = AppRun.launch(start(NewsActivity.class).putExtra("tagIndex", 2));
		final ListView list = (ListView) news.findViewById(R.id.news_list);
		assertEquals(22, rows(list, 22));
		View row = AppRun.waitFor(3000, new Callable<View>() {
			public View call() {
				return list.getChildCount() > 1 ? list.getChildAt(1) : null;
			}
		});
		assertTrue(AppRun.texts(row).contains("夏季车辆保养小常识"));
		assertShowsServed((ImageView) row.findViewById(R.id.img1), "news/news2.png");
		row.findViewById(R.id.item).performClick();
		Intent detail = shadowOf(news).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://api.example:8090/ceshi1/returnAppNews?id=2", detail.getStringExtra("url"));

		news.findViewById(R.id.back_icon).performClick();
		assertEquals(MainActivityFinish.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
		assertTrue(news.isFinishing());
		Activity fromHome = AppRun.launch(start(NewsActivity.class).putExtra("tagIndex", 1));
		fromHome.findViewById(R.id.back_icon).performClick();
		assertEquals(NewMainActivity.class.getName(), shadowOf(fromHome).getNextStartedActivity().getComponent().getClassName());
	}
}
