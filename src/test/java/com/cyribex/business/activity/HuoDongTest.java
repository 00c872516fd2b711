/*
 * Exercises the activity list screen against a local backend with user 1 logged in. Each adapter
 * item is a map: text0 carries a group header and text7 an activity name, and text11 in the row
 * view is the sign-up button. Helpers wait for an exact item count, build a row view through the
 * adapter and reset toasts before a tap, so the latest toast belongs to that tap. Reopening the
 * screen reloads the list, which shows a booking made on an earlier screen.
 */
package com.cyribex.business.activity;

import static com.cyribex.business.AppRun.answerDialog;
import static com.cyribex.business.AppRun.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyribex.business.AppRun;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Activities (ActivityHuoDong): the list grouped by status, the status filter and sign-up. */
@RunWith(RobolectricTestRunner.class)
public class HuoDongTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.backend();
		AppRun.loggedIn(1, "张伟", "13800000001");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the screen as the home's 活动 tile does and waits for its list of n rows. */
	private static ListView open(int n) throws Exception {
		Activity a = AppRun.launch(ActivityHuoDong.class);
		return rows((ListView) a.findViewById(R.id.recyclerview), n);
	}

	/**
	 * Waits up to 20 s for exactly n adapter items: 11 for the full list in these tests, 5 once
	 * filtered to 进行中.
	 */
	private static ListView rows(final ListView list, final int n) throws Exception {
		assertTrue(AppRun.waitFor(20000, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == n;
			}
		}));
		return list;
	}

	/** The row view of the named activity, as the list's adapter makes it. */
	private static View row(ListView list, String name) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// getView with a null convertView builds a fresh row view, and its button is clicked
			// directly; a name missing from the list fails the test with that name as the message.
			if (name.equals(((Map<?, ?>) adapter.getItem(i)).get("text7"))) return adapter.getView(i, null, list);
		}
		throw new AssertionError(name);
	}

	private static String button(ListView list, String name) {
		return ((TextView) row(list, name).findViewById(R.id.text11)).getText().toString();
	}

	private static List<String> headers(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Only items carrying a text0 value count, so the result is the header order as
			// listed, e.g. 即将开始, 进行中, 已结束.
			Object h = ((Map<?, ?>) list.getAdapter().getItem(i)).get("text0");
			if (h != null) out.add((String) h);
		}
		return out;
	}

	/** Taps the row's sign-up button and answers the city dialog with city. */
	private static void signUp(ListView list, String name, String city) {
		// Resetting first means toast() and getTextOfLatestToast can only see a toast raised by
		// this tap, not one left by an earlier sign-up.
		ShadowToast.reset();
		row(list, name).findViewById(R.id.text11).performClick();
		answerDialog(city);
	}

	private static String tapped(ListView list, String name) {
		ShadowToast.reset();
		row(list, name).findViewById(R.id.text11).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void listGroupsByStatusAndSignUpIsBookedForTheUser() throws Exception {
		ListView list = open(11);
		assertEquals(Arrays.asList("即将开始", "进行中", "已结束"), headers(list));
		assertEquals("点击报名", button(list, "新车试驾日"));
		assertEquals("已结束", button(list, "春季团购会"));

		signUp(list, "新车试驾日", "长春");
		assertEquals("报名成功！", toast());

		// Reopening fetches the list again, so the booked activity's button now reads 已报名 while
		// others still offer sign-up.
		list = open(11);
		assertEquals("已报名", button(list, "新车试驾日"));
		assertEquals("点击报名", button(list, "二手车品鉴会"));
		assertEquals("你已报名，不能重复报名！", tapped(list, "新车试驾日"));
		assertEquals("已结束的活动不可以报名！", tapped(list, "春季团购会"));
	}

	@Test
	public void filteredListShowsOneStatusAndSignsUpOnceWithACity() throws Exception {
		Activity a = AppRun.launch(ActivityHuoDong.class);
		ListView list = rows((ListView) a.findViewById(R.id.recyclerview), 11);
		a.findViewById(R.id.tv_shaixuan).performClick();
		AlertDialog filter = ShadowAlertDialog.getLatestAlertDialog();
		List<CharSequence> items = Arrays.asList(shadowOf(filter).getItems());
		assertEquals(4, items.size());
		assertEquals("全部活动", items.get(0));
		shadowOf(filter).clickOnItem(items.indexOf("进行中"));
		rows(list, 5);
		assertEquals(Arrays.asList("进行中"), headers(list));

		// an empty city sends nothing, and the button can be tapped again
		signUp(list, "二手车品鉴会", "");
		AppRun.idle(1000);
		assertNull(ShadowToast.getTextOfLatestToast());
		signUp(list, "二手车品鉴会", "吉林");
		assertEquals("报名成功！", toast());
		// the row still offers sign-up; a second one is refused by the server
		signUp(list, "二手车品鉴会", "吉林");
		assertEquals("你已报名该活动，不可重复报名！", toast());
	}
}
