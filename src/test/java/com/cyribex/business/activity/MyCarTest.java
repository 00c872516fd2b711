/*
 * Robolectric tests of the car screen reached from the home screen, run against a local backend
 * that is started before each test and stopped after it. Every test begins logged out, then logs a
 * seeded user in (or sets PeopleInfo.id directly). Each test checks the repayment strip, paged six
 * rows at a time, and the two car lists with the intents their detail buttons start. Other cases
 * are a user with no cars, a run where only the first list is cached and the network fails, and a
 * logout followed by another user's login. PeopleInfo.id and the http.proxyPort system property
 * are shared process-wide, so tests that change them must set them again.
 */
package com.cyribex.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyribex.business.AppRun;
import com.cyribex.business.util.PeopleInfo;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;

/** Job 6: my cars, their repayments six rows a page, and the detail screens. */
@RunWith(RobolectricTestRunner.class)
public class MyCarTest {
	/**
	 * Created fresh in setUp and stopped in tearDown, so each test reads the backend's seeded rows
	 * and not rows changed by an earlier test.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.backend();
		// Clears any user left by an earlier test; each test must then log in itself or set
		// PeopleInfo.id before launching a screen.
		AppRun.loggedOut();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void repaymentsAndCarsAreListedAndOpenTheirDetails() throws Exception {
		AppRun.loggedIn(3, "王强", "13800000003"); // wangqiang: eight repayments, a car on loan and one paid in full
		Activity home = AppRun.launch(NewMainActivity.class);
		home.findViewById(R.id.iv_mycar).performClick();
		// Clicking the icon only records the started intent, so the test launches it itself after
		// waiting up to 500 ms for it.
		Activity a = AppRun.launch(AppRun.nextStarted(500));
		// The first child of slidingLayout is the strip that holds one page view per group of
		// repayment rows.
		ViewGroup strip = (ViewGroup) ((ViewGroup) a.findViewById(R.id.slidingLayout)).getChildAt(0);
		// Both lists load asynchronously, so the wait covers the strip and the second car list
		// before any count is read.
		assertNotNull(AppRun.waitFor(5000, () -> strip.getChildCount() > 0 && ((ViewGroup) a.findViewById(R.id.main_list2)).getChildCount() > 0));
		// Eight repayments at six per page give two pages, one of 6 rows and one of 2, as the next
		// two lines check.
		assertEquals(2, strip.getChildCount());
		assertEquals(6, ((ViewGroup) strip.getChildAt(0)).getChildCount());
		assertEquals(2, ((ViewGroup) strip.getChildAt(1)).getChildCount());
		View paid = ((ViewGroup) strip.getChildAt(0)).getChildAt(0);
		assertEquals("[丰田卡罗拉, 第1期, 2980, 已还, 2025-05-15, 查看]", AppRun.texts(paid).toString());
		// A paid row is marked twice: by the caryuegong_background fill and by a blue status text
		// in cnt4.
		assertEquals(a.getResources().getColor(R.color.caryuegong_background), ((ColorDrawable) paid.getBackground()).getColor());
		assertEquals(Color.BLUE, ((TextView) paid.findViewById(R.id.cnt4)).getCurrentTextColor());
		// The second row of page two is repayment 6 + 2 = 8, the last one and still unpaid.
		View unpaid = ((ViewGroup) strip.getChildAt(1)).getChildAt(1);
		assertEquals("[丰田卡罗拉, 第8期, 2980, 未还, 2025-12-15, 查看]", AppRun.texts(unpaid).toString());
		unpaid.findViewById(R.id.cnt6).performClick();
		Intent detail = AppRun.nextStarted(500);
		assertEquals(ActivityInfoYGView.class.getName(), detail.getComponent().getClassName());
		// The id extra matches the period, 8, and the list extra carries the repayment's fourteen
		// fields in display order.
		assertEquals(8, detail.getIntExtra("id", 0));
		assertEquals("[王强, 210202198502200033, 丰田卡罗拉, 第8期, 2025-12-15, 示例银行大连分行, 6222000000000003, 2770, 210, "
				+ "2980, 未还, 否, 管理员, 2025-04-12]", detail.getStringArrayListExtra("list").toString());

		// Expected texts of the single row in each car list: index 0 is the loan car still being
		// repaid, index 1 the car paid in full.
		String[] rows = { "[丰田卡罗拉, 大连示例丰田店, 辽B·A1234, 贷款, 还款中, 查看]", "[大众朗逸, 大连示例大众店, 辽B·C5678, 全款, 已结清, 查看]" };
		int[] lists = { R.id.main_list1, R.id.main_list2 };
		for (int k = 0; k < 2; k++) {
			// Each car list's first child is the page view that holds the rows.
			ViewGroup page = (ViewGroup) ((ViewGroup) a.findViewById(lists[k])).getChildAt(0);
			assertEquals(1, page.getChildCount());
			assertEquals(rows[k], AppRun.texts(page.getChildAt(0)).toString());
			page.getChildAt(0).findViewById(R.id.cnt6).performClick();
			detail = AppRun.nextStarted(500);
			assertEquals(ActivityInfoCLView.class.getName(), detail.getComponent().getClassName());
			// Both title and id equal k + 1, so the first list opens its detail with 1 and the
			// second with 2; the detail list always has 18 fields.
			assertEquals(k + 1, detail.getIntExtra("title", 0));
			assertEquals(k + 1, detail.getIntExtra("id", 0));
			assertEquals(18, detail.getStringArrayListExtra("list").size());
		}
		// The status cell cnt5 of the settled car in the second list is drawn in blue.
		assertEquals(Color.BLUE, ((TextView) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.main_list2)).getChildAt(0)).getChildAt(0)
				.findViewById(R.id.cnt5)).getCurrentTextColor());

		a.findViewById(R.id.iv_back_icon).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void userWithoutCarsSeesNoTables() throws Exception {
		PeopleInfo.id = 2; // lina: no car yet, the second list answers one row without an id
		// The second row of the served usercars table is edited before launch, so its id is blank
		// when the screen asks for this user's cars.
		JsonObject none = AppRun.rows(server, "usercars").get(1);
		none.addProperty("id", "");
		none.addProperty("useid", "2");
		Activity a = AppRun.launch(MyCarActivity.class);
		// All three tables stay hidden and an alert is shown, while the screen itself stays open.
		assertNotNull(AppRun.waitFor(5000, () -> !a.findViewById(R.id.tbl2).isShown() && !a.findViewById(R.id.tbl3).isShown()));
		assertFalse(a.findViewById(R.id.tbl1).isShown());
		assertFalse(a.isFinishing());
		assertEquals("您好，暂无车辆信息！", AppRun.text(ShadowAlertDialog.getLatestAlertDialog(), android.R.id.message));
	}

	@Test
	public void onlyFirstListCachedAndServerDownLeavesSecondTableEmpty() throws Exception {
		AppRun.loggedIn(3, "王强", "13800000003");
		// Caches the served tag=0 response under ucList with a lifetime of 1800, so the first list
		// can fill without the network.
		AppRun.cache().put("ucList", new String(AppRun.served("queryUserInfocar?userid=3&tag=0")), 1800);
		// Pointing the proxy at port 1 makes every request fail, so only the cached first list can
		// fill and the second table stays hidden.
		System.setProperty("http.proxyPort", "1");
		Activity a = AppRun.launch(MyCarActivity.class);
		assertNotNull(AppRun.waitFor(5000, () -> ((ViewGroup) a.findViewById(R.id.main_list1)).getChildCount() > 0));
		assertFalse(a.findViewById(R.id.tbl2).isShown());
		// Points the proxy back at the backend for the tests that follow.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@Test
	public void logoutLeavesNoneOfThePreviousUsersCars() throws Exception {
		AppRun.loggedIn(3, "王强", "13800000003");
		Activity his = AppRun.launch(MyCarActivity.class);
		assertNotNull(AppRun.waitFor(5000, () -> ((ViewGroup) his.findViewById(R.id.main_list2)).getChildCount() > 0));
		// The exit button on the More screen logs the first user out before the second one logs in
		// through the login form.
		AppRun.launch(MainMoreActivity.class).findViewById(R.id.btnExit).performClick();
		Activity login = AppRun.launch(ActivityLogin.class);
		AppRun.type(login, R.id.edName, "lina");
		AppRun.type(login, R.id.edPw, "123456");
		login.findViewById(R.id.btSave).performClick();
		assertNotNull(AppRun.waitFor(5000, () -> PeopleInfo.id == 2));
		Activity hers = AppRun.launch(MyCarActivity.class);
		assertNotNull(AppRun.waitFor(5000, () -> !hers.findViewById(R.id.tbl2).isShown() && !hers.findViewById(R.id.tbl3).isShown()));
		assertFalse(hers.findViewById(R.id.tbl1).isShown());
		// An empty strip shows that no repayment rows from the previous user survive the switch.
		assertEquals(0, ((ViewGroup) ((ViewGroup) hers.findViewById(R.id.slidingLayout)).getChildAt(0)).getChildCount());
	}
}
