/*
 * Tests two screens reached from the home screen: the company history list and the office map.
 * History rows with pictures arrive a few at a time while a loading text shows, and that text
 * hides once all 20 rows are in. The office picker dialog leads to a map with one marker; its two
 * buttons start navigation and route screens that carry the office's coordinates. Native graphics
 * mode gives decoded bitmaps real pixels, so the pictures can be compared pixel by pixel.
 */
package com.cyribex.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.cyribex.business.AppRun;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

/** Company history (QYLCActivity) and the offices on the map (GaoDeActivity), both reached from the home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompanyTest {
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

	private static Bitmap background(ListView list, int i) {
		// Builds a fresh row view and reads the bitmap set as its picture's background.
		View row = list.getAdapter().getView(i, null, list);
		return ((BitmapDrawable) row.findViewById(R.id.image_view).getBackground()).getBitmap();
	}

	@Test
	public void historyPicturesAppearOneByOne() throws Exception {
		Activity home = AppRun.launch(NewMainActivity.class);
		home.findViewById(R.id.iv_qyjj).performClick();
		Activity history = AppRun.launch(shadowOf(home).getNextStartedActivity());
		final ListView list = (ListView) history.findViewById(R.id.list_view);
		Integer some = AppRun.waitFor(20000, new Callable<Integer>() {
			public Integer call() {
				return list.getAdapter().getCount() > 0 ? list.getAdapter().getCount() : null;
			}
		});
		// The first count seen is below 20, which shows that rows arrive in steps; the loading
		// text is visible while they do.
		assertTrue(some < 20);
		assertEquals(View.VISIBLE, history.findViewById(R.id.textview).getVisibility());
		// Waits up to 100 s until all 20 rows are in.
		assertTrue(AppRun.waitFor(100000, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 20;
			}
		}));
		// Lets the step that hides the loading text run.
		AppRun.idle(100);
		assertEquals(View.GONE, history.findViewById(R.id.textview).getVisibility());
		int[] pictures = {R.drawable.one_img, R.drawable.two_img, R.drawable.twenty};
		int[] rows = {0, 1, 19};
		for (int k = 0; k < rows.length; k++) {
			Bitmap want = BitmapFactory.decodeResource(history.getResources(), pictures[k]);
			// Compares one pixel of each expected drawable with the row's background, checking the
			// first, second and last rows.
			assertEquals(want.getPixel(1, 1), background(list, rows[k]).getPixel(1, 1));
		}
	}

	@Test
	public void officeDialogShowsMarkerAndButtonsOpenNaviAndRoute() throws Exception {
		final Activity home = AppRun.launch(NewMainActivity.class);
		// the home loads its offices in the background; until then the dialog is empty
		AlertDialog cities = AppRun.waitFor(20000, new Callable<AlertDialog>() {
			public AlertDialog call() {
				// Clicks inside the poll so that each try opens a fresh dialog. Empty ones are
				// dismissed so they do not pile up.
				home.findViewById(R.id.iv_daohang).performClick();
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				if (shadowOf(d).getItems().length > 0) return d;
				d.dismiss();
				return null;
			}
		});
		List<CharSequence> items = Arrays.asList(shadowOf(cities).getItems());
		assertEquals(Arrays.asList("长春", "吉林", "大连"), items);
		// Item 2, the third city, opens the map screen for that office.
		shadowOf(cities).clickOnItem(2);
		Intent shown = shadowOf(home).getNextStartedActivity();
		assertEquals(GaoDeActivity.class.getName(), shown.getComponent().getClassName());

		Activity map = AppRun.launch(shown);
		List<Marker> markers = ((MapView) map.findViewById(R.id.map)).getMap().getMapScreenMarkers();
		assertEquals(1, markers.size());
		assertEquals("示例汽车大连分公司", markers.get(0).getTitle());
		assertEquals(38.9140, markers.get(0).getPosition().latitude, 1e-6);
		assertEquals(121.6147, markers.get(0).getPosition().longitude, 1e-6);

		ViewGroup buttons = (ViewGroup) map.findViewById(R.id.llbotton);
		buttons.getChildAt(0).performClick();
		Intent navi = shadowOf(map).getNextStartedActivity();
		assertEquals(GPSNaviActivity.class.getName(), navi.getComponent().getClassName());
		// The navigation extras carry latitude under jingdu and longitude under weidu, as
		// four-decimal strings that match the marker.
		assertEquals("38.9140", navi.getStringExtra("jingdu"));
		assertEquals("121.6147", navi.getStringExtra("weidu"));
		buttons.getChildAt(1).performClick();
		Intent route = shadowOf(map).getNextStartedActivity();
		assertEquals(RouteActivity.class.getName(), route.getComponent().getClassName());
		assertEquals("大连", route.getStringExtra("cityname"));
		assertEquals("38.9140", route.getStringExtra("jingdu"));
	}
}
