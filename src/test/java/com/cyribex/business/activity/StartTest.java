/*
 * Runs the app's start-up screens under Robolectric with native graphics, against a local backend
 * that each test starts and stops, and begins every test logged out. Each test launches a screen
 * from an intent, then follows the intents the app starts through AppRun.nextStarted; the loops
 * here stop when it gives null. The first_pref/isFirstIn preference and ACache entries are set
 * before launch to choose the path. The tests then check which screens started, what PeopleInfo
 * holds, and whether pictures on screen match, by pixel, files the backend serves.
 */
package com.cyribex.business.activity;

import static com.cyribex.business.AppRun.drawnPixel;
import static com.cyribex.business.AppRun.near;
import static com.cyribex.business.AppRun.servedFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyribex.business.AppRun;
import com.cyribex.business.util.ACache;
import com.cyribex.business.util.PeopleInfo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/** The start: splash, first-run guide, remembered login, advert and home banner, each through the app's own classes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	private BackendServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		// Started before every test and stopped in tearDown, so no backend outlives its test.
		server = AppRun.backend();
		app = RuntimeEnvironment.getApplication();
		AppRun.loggedOut();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Launches the app as an installed one (guide seen) and returns the intent of the first screen of type it starts. */
	private Intent fromLauncher(Class<?> type) throws Exception {
		// With isFirstIn false the launch skips the guide; firstRunShowsGuideThenHomeAndNotAgain
		// leaves it unset and gets the guide first.
		app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
		AppRun.launch(AppRun.launcherIntent());
		// Passes 5000 to nextStarted for the first intent and 500 for each later one. Screens of
		// other types are passed over, and a null ends the search with an AssertionError.
		for (Intent next = AppRun.nextStarted(5000); next != null; next = AppRun.nextStarted(500)) {
			if (next.getComponent().getClassName().equals(type.getName())) return next;
		}
		throw new AssertionError(type + " not started");
	}

	/**
	 * Collects the short class names (such as .NewMainActivity) of every started screen until
	 * nextStarted gives null. The first wait is millis and each further one is 500.
	 */
	private List<String> startedWithin(long millis) throws Exception {
		List<String> names = new ArrayList<String>();
		for (Intent next = AppRun.nextStarted(millis); next != null; next = AppRun.nextStarted(500)) {
			names.add(next.getComponent().getShortClassName());
		}
		return names;
	}

	@Test
	public void firstRunShowsGuideThenHomeAndNotAgain() throws Exception {
		AppRun.launch(AppRun.launcherIntent());
		Intent guideIntent = AppRun.nextStarted(5000);
		assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
		Activity guide = AppRun.launch(guideIntent);
		((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3);
		AppRun.idle(500);
		guide.findViewById(R.id.iv_start_weibo).performClick();
		assertEquals(NewMainActivity.class.getName(), AppRun.nextStarted(1000).getComponent().getClassName());

		// A second launch must reach home without the guide, so the click above must have stored
		// that the guide was seen.
		AppRun.launch(AppRun.launcherIntent());
		List<String> started = startedWithin(5000);
		assertTrue(started.toString(), started.contains(".NewMainActivity"));
		assertFalse(started.contains(".GuideActivity"));
	}

	@Test
	public void rememberedLoginIsRefreshedFromServer() throws Exception {
		// Only the id and mobile number are remembered, each for 1800 seconds. The true name is in
		// neither, so finding 王强 in PeopleInfo shows the start-up asked the backend.
		app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
		ACache cache = AppRun.cache();
		cache.put("id", "3", 1800);
		cache.put("mobilenumber", "13800000003", 1800);
		AppRun.launch(AppRun.launcherIntent());
		assertTrue(startedWithin(8000).contains(".NewMainActivity"));
		assertEquals(3, PeopleInfo.id);
		assertEquals("王强", PeopleInfo.truename);
		assertEquals("13800000003", PeopleInfo.mobilenumber);
		// The cached id survives the refresh.
		assertEquals("3", cache.getAsString("id"));
	}

	@Test
	public void rememberedLoginAnsweredByAPageNotJsonStillGoesHome() throws Exception {
		app.getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
		AppRun.cache().put("id", "3", 1800);
		// Port 0 lets the system pick a free port. The handler answers every path with an HTML
		// page instead of JSON.
		HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		portal.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] page = "<html>wifi login</html>".getBytes("UTF-8");
				ex.sendResponseHeaders(200, page.length);
				ex.getResponseBody().write(page);
				ex.close();
			}
		});
		portal.start();
		System.setProperty("http.proxyPort", String.valueOf(portal.getAddress().getPort()));
		AppRun.launch(AppRun.launcherIntent());
		assertTrue(startedWithin(8000).contains(".NewMainActivity"));
		portal.stop(0);
	}

	@Test
	public void advertWithoutTargetIgnoresTapAndStopsCountingOnceGone() throws Exception {
		System.setProperty("http.proxyPort", "1");
		// Robolectric then throws if the app starts an activity the manifest does not declare.
		shadowOf(app).checkActivities(true);
		Activity ad = AppRun.launch(Advertise.class);
		// This advert has no target, so the tap must not finish the screen; home must still start
		// within 7000 ms.
		ad.findViewById(R.id.ivguanggao).performClick();
		assertFalse(ad.isFinishing());
		assertEquals(NewMainActivity.class.getName(), AppRun.nextStarted(7000).getComponent().getClassName());
		Button skip = (Button) ad.findViewById(R.id.btntiaoguo);
		String shown = skip.getText().toString();
		// Home has already started, and the skip label stays the same for 3000 ms, so the
		// countdown has stopped.
		AppRun.idle(3000);
		assertEquals(shown, skip.getText().toString());
	}

	@Test
	public void advertShowsServerPictureCountsDownAndSkipsHome() throws Exception {
		Activity ad = AppRun.launch(fromLauncher(Advertise.class));
		final ImageView picture = (ImageView) ad.findViewById(R.id.ivguanggao);
		// The callable gives null until the ImageView holds a BitmapDrawable.
		Bitmap shown = AppRun.waitFor(5000, new Callable<Bitmap>() {
			public Bitmap call() {
				return picture.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) picture.getDrawable()).getBitmap() : null;
			}
		});
		// Pixel (1, 1) of the shown bitmap must equal the same pixel of advertise1.jpg as served.
		assertEquals(servedFile("advertise/advertise1.jpg").getPixel(1, 1), shown.getPixel(1, 1));
		Button skip = (Button) ad.findViewById(R.id.btntiaoguo);
		// After one second the label must start with 点击跳过, and after another second it must
		// differ, so it changes as it counts.
		AppRun.idle(1000);
		assertTrue(skip.getText().toString().startsWith("点击跳过"));
		String before = skip.getText().toString();
		AppRun.idle(1000);
		assertFalse(before.equals(skip.getText().toString()));
		skip.performClick();
		assertEquals(NewMainActivity.class.getName(), AppRun.nextStarted(500).getComponent().getClassName());
	}

	@Test
	public void homeBannerShowsServerPictures() throws Exception {
		Activity home = AppRun.launch(fromLauncher(NewMainActivity.class));
		final LinearLayout board = (LinearLayout) home.findViewById(R.id.llAdvertiseBoard);
		ViewPager pager = AppRun.waitFor(5000, new Callable<ViewPager>() {
			public ViewPager call() {
				// Gives null until the board has children, then searches them for the ViewPager.
				return board.getChildCount() > 0 ? find(board, ViewPager.class) : null;
			}
		});
		assertNotNull(pager);
		// Three pages, to match banner1 to banner3.png.
		assertEquals(3, pager.getAdapter().getCount());
		final ImageView first = (ImageView) pager.getChildAt(0).findViewById(R.id.ivAdvertise);
		int pixel = drawnPixel(first, 5000);
		boolean fromServer = false;
		// The first page passes if near, with tolerance 8, matches any of the three banners, so
		// the banner order does not matter. The hex value of the pixel is shown on failure.
		for (int i = 1; i <= 3; i++) {
			int want = servedFile("bigpics/banner" + i + ".png").getPixel(1, 1);
			fromServer |= near(want, pixel, 8);
		}
		assertTrue(Integer.toHexString(pixel), fromServer);
	}

	/**
	 * Depth-first search: returns the view itself if it is of type, otherwise the first match
	 * among its children in order, or null when none matches.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
