/*
 * Robolectric tests drive the loan-progress screen and the payment screen against a backend that
 * each test starts and stops. `setUp` picks the applicant through `PeopleInfo.id`, which decides
 * which application and order rows the backend answers with. The progress tests launch a screen
 * and wait until the `introduce` text is filled in. They then check the highlighted step label,
 * the progress-bar drawable, the contact texts, the numbers dialled and the screen that the pay or
 * re-submit link opens. The payment tests choose a method and press pay, then read the backend's
 * `orders` table through `row`/`recorded` and `queryOrders` to see how the order was stored and
 * whether it counts as paid. `PayTask.answer` is static, so `tearDown` must put it back.
 */
package com.cyribex.business.activity;

import static com.cyribex.business.AppRun.rows;
import static com.cyribex.business.AppRun.served;
import static com.cyribex.business.AppRun.store;
import static com.cyribex.business.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cyribex.business.AppRun;
import com.cyribex.business.activity.wxapi.WXPayEntryActivity;
import com.cyribex.business.util.ACache;
import com.cyribex.business.util.PeopleInfo;
import com.google.gson.JsonObject;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Job 4: the loan progress screen, its steps, contacts, dialling and payment links; job 5: paying by Alipay or WeChat. */
@RunWith(RobolectricTestRunner.class)
public class LoanProgressTest {
	/**
	 * `PayTask.answer` is read once, when the class loads, so `tearDown` can restore it after a
	 * test overwrites it. With this value the first Alipay test expects a failed payment.
	 */
	private static final String UNPAID = PayTask.answer;
	private BackendServer server;
	private ACache cache;

	@Before
	public void setUp() throws Exception {
		server = AppRun.backend();
		cache = AppRun.loggedOut();
		PeopleInfo.id = 2; // lina: at the bank's audit, deposit due and unpaid
		// Cleared so that the WeChat test's check, that the pay screen sets this field, cannot
		// pass on a value left over from an earlier test.
		PeopleInfo.wx_orderid = null;
	}

	@After
	public void tearDown() {
		PayTask.answer = UNPAID;
		server.stop();
	}

	@Test
	public void depositDueShowsPayLinkAndContactsCanBeCalled() throws Exception {
		// Gives the home screen a cached id of 2, matching `PeopleInfo.id`, before it is launched.
		cache.put("id", "2", 1800);
		// With the fixed line blanked, the first menu button of `call4` dials the bare `"tel:"`
		// checked below.
		AppRun.rows(server, "applications").get(0).addProperty("ylgdphone", ""); // a contact without a fixed line
		Activity home = AppRun.launch(NewMainActivity.class);
		TextView loan = (TextView) home.findViewById(R.id.txt_loan);
		assertTrue(AppRun.waitFor(5000, () -> loan.getText().toString().contains("正在复审")));
		loan.performClick();
		Activity a = open(AppRun.nextStarted(500));
		assertStep(a, "初审已通过，请支付定金！", R.id.navi2, R.drawable.jindutiao_two);
		assertEquals("0首付服务专员：陈录入", text(a, R.id.desc41));
		assertFalse(a.findViewById(R.id.layout3).isShown());
		// In each contact's menu, `btn1` and `btn2` dial different numbers. `call5`'s `btn2` dials
		// nothing and shows a toast instead.
		assertEquals("tel:", dial(a, R.id.call4, R.id.btn1));
		assertEquals("tel:13900000012", dial(a, R.id.call4, R.id.btn2));
		assertEquals("tel:0431-85551000", dial(a, R.id.call5, R.id.btn1));
		assertNull(dial(a, R.id.call5, R.id.btn2));
		assertEquals("目前手机号还没有开放，谢谢合作", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.layout2).performClick();
		Intent pay = AppRun.nextStarted(500);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(1, pay.getIntExtra("type", 0));
		assertEquals("5000", pay.getStringExtra("price"));
	}

	@Test
	public void eachStatusShowsItsStepTextAndContacts() throws Exception {
		// user, deposit paid, balance paid, introduce, step label, bar, a text shown, its view, the link there and what it opens
		Object[][] cases = { { 2, 1, 0, "初审已通过，请等待银行复审！", R.id.navi3, R.drawable.jindutiao_three, "0首付服务专员：陈录入", R.id.desc31, 0, null },
				{ 91, 0, 0, "复审已通过，请支付尾款！", R.id.navi4, R.drawable.jindutiao_four, "支付尾款", R.id.layout2, R.id.layout2, PayActivity.class },
				{ 91, 0, 1, "正在出单，请等待！", R.id.navi5, R.drawable.jindutiao_five, "0首付保险专员：吴保险", R.id.desc41, 0, null },
				{ 92, 0, 0, "正在出单，请等待！", R.id.navi5, R.drawable.jindutiao_five, "预计提车地点：沈阳市示例汽车城", R.id.desc62, 0, null },
				{ 3, 0, 0, "你已成功办理贷款购车，请您按时还款！", R.id.navi6, R.drawable.jindutiao_six, "发票价格：11.98万", R.id.desc72, 0, null },
				{ 4, 0, 0, "您需要补充审核资料，请重新提交！", R.id.navi1, R.drawable.jindutiao_one, "身份证照片不清晰，银行流水不足六个月，请补交。", R.id.desc11,
						R.id.desc12, ApproveDatumActivity.class },
				{ 93, 0, 0, "您需要补充审核资料，请重新提交！", R.id.navi3, R.drawable.jindutiao_three, "需补材料", R.id.navi3, 0, null } };
		for (Object[] c : cases) {
			PeopleInfo.id = (Integer) c[0];
			Activity a = open(progress().putExtra("djState", (Integer) c[1]).putExtra("wkState", (Integer) c[2]));
			assertStep(a, (String) c[3], (Integer) c[4], (Integer) c[5]);
			assertEquals(c[6], text(a, (Integer) c[7]));
			assertTrue(a.findViewById((Integer) c[7]).isShown());
			// `layout2`, the pay link, must be visible only in the row that names it as its link,
			// the balance-due case.
			assertEquals(c[8].equals(R.id.layout2), a.findViewById(R.id.layout2).isShown());
			if (c[9] == null) continue;
			a.findViewById((Integer) c[8]).performClick();
			Intent next = AppRun.nextStarted(500);
			assertEquals(((Class<?>) c[9]).getName(), next.getComponent().getClassName());
			// Type and price are joined with a space, so this expects type 2 (balance) and the
			// price string `"18000.5"` unchanged.
			if (c[9] == PayActivity.class) assertEquals("2 18000.5", next.getIntExtra("type", 0) + " " + next.getStringExtra("price"));
		}
	}

	@Test
	public void alipayAnswersUnpaidWhichIsShownAndRecorded() throws Exception {
		Activity a = pay(1, "5000");
		assertEquals("示例汽车0首付购车定金", text(a, R.id.txt_body));
		assertEquals("¥5000", text(a, R.id.txt_price));
		String order = text(a, R.id.txt_orderid);
		assertEquals(15, order.length());
		a.findViewById(R.id.rbzhifubao).performClick();
		a.findViewById(R.id.appay_btn).performClick();
		// The button stays disabled while the payment request is under way.
		assertFalse(a.findViewById(R.id.appay_btn).isEnabled());
		assertEquals(MainActivityFinish.class.getName(), AppRun.nextStarted(5000).getComponent().getClassName());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		JsonObject row = recorded(order, "支付失败");
		assertEquals("2 定金 支付宝 5000", row.get("userid").getAsString() + " " + row.get("zhifutype").getAsString() + " "
				+ row.get("channel").getAsString() + " " + row.get("dingjined").getAsString());
		// `queryOrders` answers `"[]"`, so the failed deposit is not listed among the user's paid
		// orders.
		assertEquals("[]", orders(2, "定金"));
	}

	@Test
	public void alipayPaidIsRecordedAsPaidDeposit() throws Exception {
		PayTask.answer = "resultStatus={9000};memo={};result={success=\"true\"}"; // test only: the stand-in says paid
		Activity a = pay(1, "5000");
		String order = text(a, R.id.txt_orderid);
		a.findViewById(R.id.rbzhifubao).performClick();
		a.findViewById(R.id.appay_btn).performClick();
		assertEquals(MainActivityFinish.class.getName(), AppRun.nextStarted(5000).getComponent().getClassName());
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		recorded(order, "支付成功");
		assertTrue(orders(2, "定金").contains(order));
	}

	@Test
	public void wechatAnswerReachesItsEntryScreenWhichRecordsIt() throws Exception {
		PeopleInfo.id = 91; // sunli: balance due
		Activity a = pay(2, "18000.5");
		assertEquals("示例汽车0首付购车尾款", text(a, R.id.txt_body));
		String order = text(a, R.id.txt_orderid);
		a.findViewById(R.id.rbweixin).performClick();
		a.findViewById(R.id.appay_btn).performClick();
		Intent entry = AppRun.nextStarted(5000);
		assertEquals(WXPayEntryActivity.class.getName(), entry.getComponent().getClassName());
		// The pay screen leaves the order id in `PeopleInfo.wx_orderid`, and the entry screen
		// launched below is then expected to record that same order.
		assertEquals(order, PeopleInfo.wx_orderid);
		assertEquals("18000.5 微信", row(order).get("dingjined").getAsString() + " " + row(order).get("channel").getAsString()); // asked in fen
		// Once the hand-off to WeChat is done, the pay button becomes usable again.
		assertTrue(AppRun.waitFor(1000, a.findViewById(R.id.appay_btn)::isEnabled));

		// Launching the captured intent plays WeChat's return to the app. The entry screen should
		// then finish by opening `MainActivityFinish`.
		AppRun.launch(entry);
		assertEquals(MainActivityFinish.class.getName(), AppRun.nextStarted(5000).getComponent().getClassName());
		JsonObject row = row(order);
		assertFalse(row.get("zhifuzt").getAsString().equals("未支付"));
		assertEquals("91 尾款", row.get("userid").getAsString() + " " + row.get("zhifutype").getAsString());
		assertEquals("[]", orders(91, "尾款"));
	}

	@Test
	public void noMethodAsksForOneAndServerDownLeavesButtonUsable() throws Exception {
		Activity a = pay(1, "5000");
		a.findViewById(R.id.appay_btn).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		// The backend is stopped only after the missing-method check, so that check does not
		// depend on the network. The next pay attempt must fail, re-enable the button and start no
		// screen.
		server.stop();
		a.findViewById(R.id.rbzhifubao).performClick();
		View button = a.findViewById(R.id.appay_btn);
		button.performClick();
		assertFalse(button.isEnabled());
		assertTrue(AppRun.waitFor(5000, button::isEnabled));
		assertNull(shadowOf(a).getNextStartedActivity());
		// Restarted so that `tearDown`'s `stop` has a live server to stop.
		server = AppRun.backend();
		a.findViewById(R.id.back_icon).performClick();
		assertEquals(SecondActivity.class.getName(), AppRun.nextStarted(500).getComponent().getClassName());
	}

	private static Intent progress() {
		return AppRun.to(SecondActivity.class);
	}

	/** Starts the progress screen and waits until the server's answer is shown. */
	private static Activity open(Intent intent) throws Exception {
		Activity a = AppRun.launch(intent);
		// `waitFor` yields null when the condition never holds within the time, so this fails if
		// the server's answer never reaches the screen.
		assertNotNull(AppRun.waitFor(5000, () -> text(a, R.id.introduce).length() > 0));
		return a;
	}

	private static void assertStep(Activity a, String introduce, int navi, int bar) {
		assertEquals(introduce, text(a, R.id.introduce));
		// The current step's label is drawn in `holo_orange_light`. The progress bar is identified
		// by the resource id its drawable was created from.
		assertEquals(a.getResources().getColor(R.color.holo_orange_light), ((TextView) a.findViewById(navi)).getCurrentTextColor());
		assertEquals(bar, shadowOf(((ImageView) a.findViewById(R.id.ivjindutiao)).getDrawable()).getCreatedFromResId());
	}

	/** Presses a call button, then the menu's button: the number dialled, or null when nothing is dialled. */
	private static String dial(Activity a, int call, int button) {
		a.findViewById(call).performClick();
		// The call button opens a `PopupWindow`, and Robolectric keeps the most recent one on the
		// application's shadow.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(button).performClick();
		assertFalse(menu.isShowing());
		Intent next = shadowOf(a).getNextStartedActivity();
		// Any screen that is started must be a direct call, and its data string is the dialled
		// `"tel:"` URI.
		assertTrue(next == null || next.getAction().equals(Intent.ACTION_CALL));
		return next == null ? null : next.getDataString();
	}

	private static Activity pay(int type, String price) throws Exception {
		return AppRun.launch(AppRun.to(PayActivity.class).putExtra("type", type).putExtra("price", price));
	}

	/** Waits until the order has been recorded with this state. */
	private JsonObject recorded(String order, String state) throws Exception {
		// The lambda returns null until the row exists with the wanted `zhifuzt`, which makes
		// `waitFor` keep polling.
		JsonObject row = AppRun.waitFor(5000, () -> {
			JsonObject r = row(order);
			return r != null && r.get("zhifuzt").getAsString().equals(state) ? r : null;
		});
		assertNotNull(row);
		return row;
	}

	/** The stand-in's record of an order. */
	private JsonObject row(String order) throws Exception {
		Object store = store(server);
		// Backend threads write the rows, so the scan locks the same store object they use. A deep
		// copy is returned so later writes cannot change what the test reads.
		synchronized (store) {
			for (JsonObject o : rows(server, "orders")) if (o.get("orderid").getAsString().equals(order)) return o.deepCopy();
		}
		return null;
	}

	/** The user's paid orders of a kind, as the home screen asks for them. */
	private static String orders(int user, String type) throws Exception {
		// The type is Chinese text, so it is URL-encoded as UTF-8 before going into the query
		// string.
		return new String(served("queryOrders?userid=" + user + "&type=" + URLEncoder.encode(type, "UTF-8")));
	}
}
