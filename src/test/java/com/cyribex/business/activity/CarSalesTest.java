/*
 * Drives the car-sale screens under Robolectric against a backend started fresh for each test.
 * Each test launches activities, types into fields, taps views and then waits for a toast, a
 * started intent or adapter rows. The private helpers wrap these waits and asserts. Sign-up forms
 * need a verification code: code clears the screen's static codenum field, taps get-code and polls
 * until the field is set again. The backend keeps its data for the length of one test, so a second
 * sign-up with the same phone in that test is refused.
 */
package com.cyribex.business.activity;

import static com.cyribex.business.AppRun.to;
import static com.cyribex.business.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyribex.business.AppRun;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.view.MMAlert;
import com.cyribex.business.view.SlidingSwitcherView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Car screens and sign-ups: 0-down intro, purchase sign-up, calculator, outlet list, special-price list and filters, detail, used cars. */
@RunWith(RobolectricTestRunner.class)
public class CarSalesTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.backend();
		AppRun.loggedOut();
		// Clears recorded toasts so that toast() cannot match one left over from an earlier test.
		ShadowToast.reset();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A tap as a user makes it: only a clickable view takes it. */
	private static void tap(View root, int id) {
		View v = root.findViewById(id);
		// performClick runs the listener even on a view that is not clickable, so this assert is
		// what catches a button the screen turned off, such as save while a request runs.
		assertTrue("not clickable", v.isClickable());
		v.performClick();
	}

	private static void toast(final String text) throws Exception {
		// The callback returns null until the latest toast matches, and waitFor keeps polling for
		// up to 8 s. The assert after it reports the last toast seen if no match came.
		AppRun.waitFor(8000, () -> text.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	private static String started(Class<?> type) throws Exception {
		// Waits up to 3 s for the next started intent, then checks the activity class it targets.
		Intent next = AppRun.nextStarted(3000);
		assertNotNull(next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		return next.toUri(0);
	}

	/** Presses the get-code button and waits for the code the stand-in sent (the SMS) to reach the screen's static. */
	private static String code(View root, Class<?> owner) throws Exception {
		final Field f = owner.getDeclaredField("codenum");
		f.setAccessible(true);
		// The field is static, so it outlives one form instance; clearing it first means the poll
		// cannot return a code from an earlier request.
		f.set(null, "");
		tap(root, R.id.btnGetCodeNum);
		// Polls up to 5 s until codenum is no longer empty, then returns its value.
		return AppRun.waitFor(5000, () -> "".equals(f.get(null)) ? null : (String) f.get(null));
	}

	/** Fills and submits the sign-up form of QuickSignActivity3 or CalculatorActivity. */
	private static void buy(Activity a, String phone) throws Exception {
		type(a.getWindow().getDecorView(), R.id.edCarType, "卡罗拉");
		type(a.getWindow().getDecorView(), R.id.edCarColor, "白色");
		type(a.getWindow().getDecorView(), R.id.edRealName, "刘洋");
		// The phone is typed before code() runs because get-code checks the phone first; a
		// malformed number only gets a format toast.
		type(a.getWindow().getDecorView(), R.id.edPhone, phone);
		type(a.getWindow().getDecorView(), R.id.edBuyCity, "长春");
		type(a.getWindow().getDecorView(), R.id.edCodeNum, code(a.getWindow().getDecorView(), a.getClass()));
		tap(a.getWindow().getDecorView(), R.id.btSave);
	}

	/** Fills and submits MMAlert's sign-up dialog (name, car, phone as given when empty). */
	private static void signUp(View form, String phone) throws Exception {
		type(form, R.id.edRealName, "陈静");
		// Dialogs opened from a car detail arrive with the car name already filled in, so a car
		// type is typed only when the field is empty.
		if (((EditText) form.findViewById(R.id.edCarType)).length() == 0) type(form, R.id.edCarType, "速腾");
		type(form, R.id.edPhone, phone);
		type(form, R.id.edcitys, "吉林");
		type(form, R.id.edCodeNum, code(form, MMAlert.class));
		tap(form, R.id.btSave);
	}

	private static View dialogView() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails at once if the latest dialog was already closed, rather than returning a hidden
		// form.
		assertTrue(d.isShowing());
		return d.getWindow().getDecorView();
	}

	private static ListAdapter rows(final AdapterView<? extends ListAdapter> list) throws Exception {
		// Lists fill in the background, so this waits up to 8 s for an adapter that has at least
		// one row and returns it.
		return AppRun.<ListAdapter>waitFor(8000, () -> list.getAdapter() != null && list.getAdapter().getCount() > 0 ? list.getAdapter() : null);
	}

	private static String rowText(ListAdapter adapter, int position, int id) {
		// Builds a fresh row view with getView and reads one TextView from it.
		return ((TextView) adapter.getView(position, null, null).findViewById(id)).getText().toString();
	}

	// ---- 1. zero-down intro ----

	@Test
	public void introOpensSignUpServiceNumbersAndGoesBackHome() throws Exception {
		// With tagIndex 3 the back icon goes to NewMainActivity; the launch without the extra,
		// further down, checks that back goes to MainSportActivity.
		Activity intro = AppRun.launch(to(SportIntroduceActivity1.class).putExtra("tagIndex", 3));
		tap(intro.getWindow().getDecorView(), R.id.login1);
		started(QuickSignActivity3.class);

		tap(intro.getWindow().getDecorView(), R.id.login2);
		ListView list = (ListView) dialogView().findViewById(R.id.content_list);
		// Five entries, the first of them a header label. Clicking position 2 must start
		// ACTION_CALL for that entry's number and close the dialog.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("客服热线", list.getAdapter().getItem(0));
		list.performItemClick(null, 2, 2);
		Intent call = AppRun.nextStarted(500);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010555000002", call.getDataString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		tap(intro.getWindow().getDecorView(), R.id.back_icon);
		started(NewMainActivity.class);
		assertTrue(intro.isFinishing());
		Activity plain = AppRun.launch(to(SportIntroduceActivity1.class));
		tap(plain.getWindow().getDecorView(), R.id.back_icon);
		started(MainSportActivity.class);
	}

	// ---- 2. purchase sign-up ----

	@Test
	public void purchaseSignUpSucceedsThenServerAndScreenRefuseRepeat() throws Exception {
		// PeopleInfo is set before launch so the form fills in name and phone from it, as the two
		// asserts after the launch check.
		PeopleInfo.id = 3;
		PeopleInfo.truename = "王强";
		PeopleInfo.mobilenumber = "13800000003";
		Activity form = AppRun.launch(to(QuickSignActivity3.class));
		assertEquals("王强", ((EditText) form.findViewById(R.id.edRealName)).getText().toString());
		assertEquals("13800000003", ((EditText) form.findViewById(R.id.edPhone)).getText().toString());
		Spinner pay = (Spinner) form.findViewById(R.id.edPayWay);
		// The payment spinner has three options; the test selects the last one.
		assertEquals(3, pay.getCount());
		pay.setSelection(2);
		buy(form, "13800000003");
		toast("购车成功！");
		started(SportIntroduceActivity1.class);
		assertTrue(form.isFinishing());

		// The same phone again: after buy, the server's refusal toast appears. A second tap on
		// save, without a new code, gets a different refusal toast, and the form stays open.
		Activity again = AppRun.launch(to(QuickSignActivity3.class));
		buy(again, "13800000003");
		toast("你已购买该车，不可重复购车！");
		tap(again.getWindow().getDecorView(), R.id.btSave);
		toast("你已成功购车，不可重复购车！");
		assertFalse(again.isFinishing());
	}

	@Test
	public void purchaseSignUpChecksEveryFieldTheCodeAndReportsFailure() throws Exception {
		Activity form = AppRun.launch(to(QuickSignActivity3.class));
		View root = form.getWindow().getDecorView();
		type(root, R.id.edPhone, "12345");
		tap(root, R.id.btnGetCodeNum);
		toast("请输入正确手机号！");
		// Eight expected toasts, one per save tap, in the order the form validates its fields.
		// After toast i, fill[i] gets values[i] to get past that check. The fifth step puts in a
		// 10-digit phone to trigger the format toast, then the 11-digit one. Code 000000 gets the
		// wrong-code toast. After the eighth toast nothing is filled, because fill has only seven
		// entries.
		String[][] steps = { { "意向车型不能为空！", "" }, { "购车颜色不能为空！", "" }, { "姓名不能为空！", "" }, { "手机号码不能为空！", "" },
				{ "请输入正确手机号！", "" }, { "验证码不能为空！", "" }, { "购车城市不能为空！", "" }, { "请输入正确的验证码！", "" } };
		int[] fill = { R.id.edCarType, R.id.edCarColor, R.id.edRealName, R.id.edPhone, R.id.edPhone, R.id.edCodeNum, R.id.edBuyCity };
		String[] values = { "思域", "红色", "李娜", "1380000000", "13800000002", "000000", "大连" };
		// Clears the 12345 typed for the get-code check so that the empty-phone toast shows up at
		// its place in the sequence.
		type(root, R.id.edPhone, "");
		for (int i = 0; i < steps.length; i++) {
			tap(root, R.id.btSave);
			toast(steps[i][0]);
			if (i < fill.length) type(root, fill[i], values[i]);
		}
		type(root, R.id.edCodeNum, code(root, QuickSignActivity3.class));
		// The request now fails, so save must report failure, keep the form open and make the
		// button clickable again.
		server.stop();
		tap(root, R.id.btSave);
		toast("购车失败！");
		assertFalse(form.isFinishing());
		assertTrue(root.findViewById(R.id.btSave).isClickable());
	}

	// ---- 3. calculator ----

	@Test
	public void calculatorLoadsWebCalculatorDialsDealersAndSignsUp() throws Exception {
		Activity calc = AppRun.launch(to(CalculatorActivity.class));
		WebView web = (WebView) calc.findViewById(R.id.wv_webview);
		// The calculator is a web page loaded with JavaScript turned on.
		assertEquals("http://www.autoshop.example/Main/tuangouh_wapjsq.aspx", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		int[] dealers = { R.id.changchun, R.id.jilin, R.id.dalian };
		for (int i = 0; i < 3; i++) {
			tap(calc.getWindow().getDecorView(), dealers[i]);
			// Dealer i dials a number ending in i+1; for example, dalian (i = 2) must dial one
			// ending in 03.
			assertEquals("tel:05550000000" + (i + 1), AppRun.nextStarted(500).getDataString());
		}
		tap(calc.getWindow().getDecorView(), R.id.btSave);
		toast("意向车型不能为空！");
		buy(calc, "13911112222");
		toast("购车成功！");
		started(SportIntroduceActivity1.class);
		assertTrue(calc.isFinishing());

		// The backend still holds the purchase made earlier in this test, so the same phone is
		// refused.
		Activity again = AppRun.launch(to(CalculatorActivity.class));
		buy(again, "13911112222");
		toast("你已购买该车，不可重复购车！");
		assertFalse(again.isFinishing());
	}

	@Test
	public void aCodeServesOnlyThePhoneItWasSentToAndAFailedRequestIsTold() throws Exception {
		// For both screens, a code is requested for one phone and the phone is then changed before
		// save. The code only counts for the number it was sent to, so save must report a wrong
		// code.
		for (Class<? extends Activity> type : java.util.Arrays.asList(QuickSignActivity3.class, CalculatorActivity.class)) {
			Activity a = AppRun.launch(to(type));
			View root = a.getWindow().getDecorView();
			type(root, R.id.edPhone, "13911112222");
			String code = code(root, type);
			int[] fields = { R.id.edCarType, R.id.edCarColor, R.id.edRealName, R.id.edBuyCity, R.id.edPhone, R.id.edCodeNum };
			String[] values = { "卡罗拉", "白色", "刘洋", "长春", "13911113333", code };
			// The loop types the phone again, now a different number, after the code was fetched
			// for the first one.
			for (int i = 0; i < fields.length; i++) type(root, fields[i], values[i]);
			tap(root, R.id.btSave);
			toast("请输入正确的验证码！");
			assertFalse(a.isFinishing());
		}
		Activity car = AppRun.launch(to(SportCarSearchActivity3.class).putExtra("carname", "丰田RAV4荣放 2023款 2.0L 四驱风尚版"));
		tap(car.getWindow().getDecorView(), R.id.btnshop);
		View form = dialogView();
		type(form, R.id.edRealName, "陈静");
		type(form, R.id.edcitys, "吉林");
		type(form, R.id.edPhone, "13712345678");
		String code = code(form, MMAlert.class);
		type(form, R.id.edCodeNum, code);
		// Same check on the detail sign-up dialog: the code was fetched for the number ending 78
		// and the save uses the one ending 79.
		type(form, R.id.edPhone, "13712345679");
		tap(form, R.id.btSave);
		toast("请输入正确的验证码！");

		// Sets the HTTP proxy port to 1 so that requests made after this fail to connect. The last
		// line of the test puts back the server's port.
		System.setProperty("http.proxyPort", "1");
		for (Class<? extends Activity> type : java.util.Arrays.asList(QuickSignActivity3.class, CalculatorActivity.class)) {
			View root = AppRun.launch(to(type)).getWindow().getDecorView();
			type(root, R.id.edPhone, "13911112222");
			// Each screen gives the same failure text, so toasts are cleared first; otherwise the
			// previous screen's toast would match at once.
			ShadowToast.reset();
			tap(root, R.id.btnGetCodeNum);
			toast("获取验证码失败！");
		}
		tap(car.getWindow().getDecorView(), R.id.btnshop);
		form = dialogView();
		type(form, R.id.edPhone, "13712345678");
		ShadowToast.reset();
		tap(form, R.id.btnGetCodeNum);
		toast("获取验证码失败！");
		// After a failed request the get-code button must be clickable again.
		assertTrue(form.findViewById(R.id.btnGetCodeNum).isClickable());
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	// ---- 8. series picker nothing starts ----

	@Test
	public void seriesPickerShowsSeriesAndGoesBack() throws Exception {
		Activity pick = AppRun.launch(to(QuickSignActivity2.class));
		Spinner series = (Spinner) pick.findViewById(R.id.edCarSoft);
		// Eight series, and the one shown at start is the default selection.
		assertEquals(8, series.getCount());
		assertEquals("速腾", series.getSelectedItem());
		tap(pick.getWindow().getDecorView(), R.id.back_icon);
		started(MainSportActivity.class);
	}

	// ---- 4. outlet cars ----

	@Test
	public void outletListFiltersByPriceAndModelAndSignsUpFromDetail() throws Exception {
		Activity outlet = AppRun.launch(to(SportIntroduceActivity3.class).putExtra("tagIndex", 3));
		final ListView list = (ListView) outlet.findViewById(R.id.lvcaradv);
		// Five outlet cars before any filter.
		assertEquals(5, rows(list).getCount());
		Spinner price = (Spinner) outlet.findViewById(R.id.spjiage);
		assertEquals("全部车型", price.getItemAtPosition(0));
		// Passes false so the spinner does not animate. The idle afterwards lets its selection
		// callback run before the search tap.
		price.setSelection(4, false);
		AppRun.idle(100);
		tap(outlet.getWindow().getDecorView(), R.id.ivsousuo);
		// Price option 4 leaves exactly one car.
		assertNotNull(AppRun.waitFor(5000, () -> list.getAdapter().getCount() == 1 ? true : null));
		assertTrue(rowText(list.getAdapter(), 0, R.id.text1).startsWith("大众朗逸"));

		// Resets the price to all models and filters by brand text instead; two cars match and no
		// no-match alert appears.
		price.setSelection(0, false);
		AppRun.idle(100);
		type(outlet.getWindow().getDecorView(), R.id.etsousuo, "丰田");
		tap(outlet.getWindow().getDecorView(), R.id.ivsousuo);
		assertNotNull(AppRun.waitFor(5000, () -> list.getAdapter().getCount() == 2 ? true : null));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Row 1 of the filtered list opens the detail, carrying the full car name in carname.
		list.performItemClick(null, 1, 1);
		Intent detail = AppRun.nextStarted(500);
		assertEquals("丰田RAV4荣放 2023款 2.0L 四驱风尚版", detail.getStringExtra("carname"));
		Activity car = AppRun.launch(detail);
		ListAdapter grid = ((GridView) car.findViewById(R.id.gvcar)).getAdapter();
		// Grid cells pair a label with a value: cell 0 holds the special price and cell 3 the
		// colours.
		assertEquals("特卖价:", rowText(grid, 0, R.id.gvTextView1));
		assertEquals("18.20万", rowText(grid, 0, R.id.gvTextView2));
		assertEquals("白色/棕色", rowText(grid, 3, R.id.gvTextView2));
		tap(car.getWindow().getDecorView(), R.id.btnshop);
		View form = dialogView();
		assertEquals("丰田RAV4荣放 2023款 2.0L 四驱风尚版", ((EditText) form.findViewById(R.id.edCarType)).getText().toString());
		// Selecting female here is checked below in the sex column of the stored sign-up.
		tap(form, R.id.btnWoman);
		signUp(form, "13712345678");
		toast("报名成功！");
		// Reads the backend's signups table; the newest row, the last one, is the sign-up just
		// made.
		java.util.List<com.google.gson.JsonObject> signups = AppRun.rows(server, "signups");
		assertEquals("13712345678 女", signups.get(signups.size() - 1).get("mobilenumber").getAsString() + " "
				+ signups.get(signups.size() - 1).get("sex").getAsString());
		// A finished sign-up returns to the outlet list and closes the detail.
		started(SportIntroduceActivity3.class);
		assertTrue(car.isFinishing());
	}

	@Test
	public void outletSearchWithoutMatchShowsAlert() throws Exception {
		Activity outlet = AppRun.launch(to(SportIntroduceActivity3.class));
		rows((ListView) outlet.findViewById(R.id.lvcaradv));
		type(outlet.getWindow().getDecorView(), R.id.etsousuo, "特斯拉");
		tap(outlet.getWindow().getDecorView(), R.id.ivsousuo);
		AlertDialog alert = AppRun.waitFor(5000, () -> ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(alert.isShowing());
		assertEquals("未找到相应的车型", shadowOf(alert).getTitle().toString());
		// The no-match alert closes itself; after 2.1 s of looper time it must be gone.
		AppRun.idle(2100);
		assertFalse(alert.isShowing());
	}

	// ---- 5. special-price cars and the filter screen ----

	/** Opens the filter from tab, lets pick run on the filter screen and hands its result back; returns the reloaded list. */
	private static ListAdapter filter(Activity special, int tab, java.util.function.Consumer<Activity> pick) throws Exception {
		((android.widget.RadioButton) special.findViewById(tab)).performClick();
		// Each tab opens SportCarSearchActivity with tagIndex 1.
		Intent open = AppRun.nextStarted(500);
		assertEquals(SportCarSearchActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(1, open.getIntExtra("tagIndex", 0));
		Activity search = AppRun.launch(open);
		pick.accept(search);
		assertTrue(search.isFinishing());
		// The filter screen hands back its choice with result code 1001 and finishes.
		assertEquals(1001, shadowOf(search).getResultCode());
		final ListView list = (ListView) special.findViewById(R.id.list1);
		// The reload puts a new adapter on the list instead of changing the old one, so the wait
		// below looks for a different adapter object.
		final ListAdapter before = list.getAdapter();
		// The two activities were launched separately, so the filter's result is handed to the
		// list screen by hand.
		shadowOf(special).receiveResult(open, 1001, shadowOf(search).getResultIntent());
		return AppRun.waitFor(5000, () -> list.getAdapter() != before ? list.getAdapter() : null);
	}

	private static void pickRow(Activity search, int listId, int position) {
		try {
			ListAdapter a = rows((ListView) search.findViewById(listId));
			// The click listener sits on the row's item child, not on the row, so the child is
			// clicked.
			a.getView(position, null, null).findViewById(R.id.item).performClick();
		} catch (Exception e) {
			// Consumer cannot throw checked exceptions, so failures are rethrown as
			// AssertionError.
			throw new AssertionError(e);
		}
	}

	@Test
	public void specialPriceListFiltersByEveryTabAndOpensDetail() throws Exception {
		Activity special = AppRun.launch(to(SportIntroduceActivity2.class));
		ListAdapter cars = rows((ListView) special.findViewById(R.id.list1));
		assertEquals(3, cars.getCount());
		assertEquals("大众速腾 2024款 1.2T 自动舒适型", rowText(cars, 0, R.id.txt11));

		cars = filter(special, R.id.rb_tb1, s -> {
			pickRow(s, R.id.list_show1, 1);
			pickRow(s, R.id.list_show2, 1);
		});
		assertEquals(1, cars.getCount());
		assertEquals("丰田RAV4荣放 2024款 2.0L 两驱都市版", rowText(cars, 0, R.id.txt11));
		// Once a filter is applied, the sort bar is hidden.
		assertEquals(View.GONE, special.findViewById(R.id.layout_sort1).getVisibility());

		// Picking price option 7 leaves a first car priced 32.90.
		cars = filter(special, R.id.rb_tb2, s -> pickRow(s, R.id.list_show3, 7));
		assertEquals("32.90", rowText(cars, 0, R.id.txt152));
		cars = filter(special, R.id.rb_tb3, s -> pickRow(s, R.id.list_show4, 2));
		assertEquals(1, cars.getCount());
		assertEquals("别克GL8 2024款 ES陆尊 653T 豪华型", rowText(cars, 0, R.id.txt11));
		cars = filter(special, R.id.rb_tb2, s -> {
			// A typed range of 12 to 14 keeps two cars. The first of them, priced 12.80, is the
			// one the detail intent carries below.
			type(s.getWindow().getDecorView(), R.id.downNum, "12");
			type(s.getWindow().getDecorView(), R.id.upNum, "14");
			s.findViewById(R.id.search).performClick();
		});
		assertEquals(2, cars.getCount());

		cars.getView(0, null, null).findViewById(R.id.item).performClick();
		Intent detail = AppRun.nextStarted(500);
		assertEquals(SportIntroduceNextActivity2.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("id", 0));
		assertEquals("12.80", detail.getStringExtra("tmj"));
	}

	@Test
	public void filterScreenRefusesEmptyAndInvertedRangeAndGoesBack() throws Exception {
		// checkedIndex 2 shows the price-range panel and makes the other panel INVISIBLE, not
		// GONE.
		Activity search = AppRun.launch(to(SportCarSearchActivity.class).putExtra("checkedIndex", 2).putExtra("tagIndex", 1));
		assertEquals(View.VISIBLE, search.findViewById(R.id.layout2).getVisibility());
		assertEquals(View.INVISIBLE, search.findViewById(R.id.layout1).getVisibility());
		tap(search.getWindow().getDecorView(), R.id.search);
		// An empty range is refused. So is a range whose lower bound is above the upper one, such
		// as 20 to 10, and the screen stays open.
		toast("请输入价格范围！");
		type(search.getWindow().getDecorView(), R.id.downNum, "20");
		type(search.getWindow().getDecorView(), R.id.upNum, "10");
		tap(search.getWindow().getDecorView(), R.id.search);
		toast("价格下限不能大于价格上限！");
		assertFalse(search.isFinishing());
		tap(search.getWindow().getDecorView(), R.id.back_icon);
		started(SportIntroduceActivity2.class);
	}

	// ---- 6. car detail ----

	@Test
	public void detailShowsPricesParametersAndPicturesConsultsAndBuys() throws Exception {
		PeopleInfo.id = 3;
		PeopleInfo.truename = "王强";
		PeopleInfo.mobilenumber = "13800000003";
		Activity detail = AppRun.launch(to(SportIntroduceNextActivity2.class).putExtra("id", 2).putExtra("name", "丰田卡罗拉 2024款 1.5L 自动先锋版")
				.putExtra("dklsf", "0").putExtra("dklsfyg", "2980").putExtra("dkbfs", "35940").putExtra("dkbfsyg", "2100")
				.putExtra("sczdj", "13.28").putExtra("tmj", "11.98"));
		// The list price comes from the sczdj extra with a ten-thousand unit suffix added. The
		// line below joins the dklsf and dklsfyg extras into one sentence.
		assertEquals("13.28万", ((TextView) detail.findViewById(R.id.txt22)).getText().toString());
		assertEquals("0首付 首付0元 , 月供2980元", ((TextView) detail.findViewById(R.id.txt4)).getText().toString());
		final TextView xh = (TextView) detail.findViewById(R.id.xh);
		// Parameters come from the backend after launch, so the test waits for the model text
		// before checking the other fields.
		assertNotNull(AppRun.waitFor(5000, () -> xh.length() > 0 ? true : null));
		assertEquals("卡罗拉 2024款 1.5L 自动先锋版", xh.getText().toString());
		assertEquals("电动助力", ((TextView) detail.findViewById(R.id.zllx)).getText().toString());
		assertEquals("有", ((TextView) detail.findViewById(R.id.cznsld)).getText().toString());
		assertEquals("无", ((TextView) detail.findViewById(R.id.sqdd)).getText().toString());
		final SlidingSwitcherView slides = (SlidingSwitcherView) detail.findViewById(R.id.slidingLayout);
		final LinearLayout strip = (LinearLayout) slides.getChildAt(0);
		assertEquals(2, strip.getChildCount());
		// The second picture is shown once it has loaded as a bitmap background.
		assertNotNull(AppRun.waitFor(5000, () -> strip.getChildAt(1).getBackground() instanceof BitmapDrawable ? true : null));
		assertTrue(slides.getWidth() > 0);
		// After 3.6 s the switcher scrolls by one full width, which means it has moved to the
		// second picture.
		AppRun.idle(3600);
		slides.computeScroll();
		assertEquals(slides.getWidth(), slides.getScrollX());

		tap(detail.getWindow().getDecorView(), R.id.zixunBtn);
		Intent chat = AppRun.nextStarted(500);
		assertEquals(ChatActivity0.class.getName(), chat.getComponent().getClassName());
		// Consult opens the chat with tagIndex 1; the used-car detail below passes 2.
		assertEquals(1, chat.getIntExtra("tagIndex", 0));
		tap(detail.getWindow().getDecorView(), R.id.qianggouBtn);
		View form = dialogView();
		assertEquals("丰田卡罗拉 2024款 1.5L 自动先锋版", ((EditText) form.findViewById(R.id.edCarType)).getText().toString());
		// The dialog fills in the car name and the logged-in user's phone.
		assertEquals("13800000003", ((EditText) form.findViewById(R.id.edPhone)).getText().toString());
		signUp(form, "13800000003");
		toast("报名成功！");
		started(SportIntroduceActivity3.class);
	}

	// ---- 7. used cars ----

	@Test
	public void usedCarsOpenDetailFiltersConsultAndSignUpOnce() throws Exception {
		Activity used = AppRun.launch(to(TwoHandCarActivity.class));
		tap(used.getWindow().getDecorView(), R.id.href1);
		Intent detailIntent = AppRun.nextStarted(500);
		assertEquals(TwoHandCarDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
		used.findViewById(R.id.rb_tb3).performClick();
		Intent search = AppRun.nextStarted(500);
		assertEquals(SportCarSearchActivity.class.getName(), search.getComponent().getClassName());
		// The used-car filter tab opens the shared filter screen with checkedIndex 3 and tagIndex
		// 2.
		assertEquals(3, search.getIntExtra("checkedIndex", 0));
		assertEquals(2, search.getIntExtra("tagIndex", 0));

		Activity detail = AppRun.launch(detailIntent);
		tap(detail.getWindow().getDecorView(), R.id.zixunBtn);
		assertEquals(2, AppRun.nextStarted(500).getIntExtra("tagIndex", 0));
		tap(detail.getWindow().getDecorView(), R.id.qianggouBtn);
		View form = dialogView();
		tap(form, R.id.btSave);
		toast("姓名不能为空！");
		type(form, R.id.edRealName, "陈静");
		type(form, R.id.edCarType, "速腾");
		type(form, R.id.edPhone, "13655556666");
		// A made-up code is refused before a real one is fetched. signUp then keeps the car type
		// typed here, because the field is no longer empty.
		type(form, R.id.edCodeNum, "1");
		tap(form, R.id.btSave);
		toast("请输入正确的验证码！");
		signUp(form, "13655556666");
		toast("报名成功！");
		started(SportIntroduceActivity3.class);

		// Same detail and same phone again: the backend refuses a second sign-up and the detail
		// stays open.
		Activity again = AppRun.launch(detailIntent);
		tap(again.getWindow().getDecorView(), R.id.qianggouBtn);
		signUp(dialogView(), "13655556666");
		toast("你报名成功，不可重复报名！");
		assertFalse(again.isFinishing());
		tap(again.getWindow().getDecorView(), R.id.back_icon);
		started(TwoHandCarActivity.class);
	}
}
