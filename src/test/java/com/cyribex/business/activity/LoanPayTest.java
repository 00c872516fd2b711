package com.cyribex.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cyribex.business.AppRun;
import com.cyribex.business.activity.wxapi.WXPayEntryActivity;
import com.cyribex.business.util.ACache;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Job 5: paying the deposit or the balance by Alipay or WeChat, and recording the result. */
@RunWith(RobolectricTestRunner.class)
public class LoanPayTest {
	private static final String UNPAID = PayTask.answer;
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.backend();
		PeopleInfo.id = 2; // lina: deposit due
		PeopleInfo.truename = "";
		PeopleInfo.mobilenumber = "";
		PeopleInfo.wx_orderid = null;
		ACache.get(new File(Environment.getExternalStorageDirectory() + "/acache")).clear();
	}

	@After
	public void tearDown() {
		PayTask.answer = UNPAID;
		server.stop();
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
		assertFalse(a.findViewById(R.id.appay_btn).isEnabled());
		assertEquals(MainActivityFinish.class.getName(), AppRun.nextStarted(5000).getComponent().getClassName());
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		JsonObject row = recorded(order, "支付失败");
		assertEquals("2", row.get("userid").getAsString());
		assertEquals("定金", row.get("zhifutype").getAsString());
		assertEquals("支付宝", row.get("channel").getAsString());
		assertEquals("5000", row.get("dingjined").getAsString());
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
		assertEquals(order, new JSONArray(orders(2, "定金")).getJSONObject(0).getString("orderid"));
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
		assertEquals(order, PeopleInfo.wx_orderid);
		assertEquals("18000.5", row(order).get("dingjined").getAsString()); // asked in fen, 1800050
		assertEquals("微信", row(order).get("channel").getAsString());
		final TextView button = (TextView) a.findViewById(R.id.appay_btn);
		assertTrue(AppRun.waitFor(1000, enabled(button)));

		AppRun.launch(entry);
		assertEquals(MainActivityFinish.class.getName(), AppRun.nextStarted(5000).getComponent().getClassName());
		JsonObject row = row(order);
		assertFalse(row.get("zhifuzt").getAsString().equals("未支付"));
		assertEquals("91", row.get("userid").getAsString());
		assertEquals("尾款", row.get("zhifutype").getAsString());
		assertEquals("[]", orders(91, "尾款"));
	}

	@Test
	public void noMethodAsksForOneAndServerDownLeavesButtonUsable() throws Exception {
		Activity a = pay(1, "5000");
		a.findViewById(R.id.appay_btn).performClick();
		assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());

		server.stop();
		a.findViewById(R.id.rbzhifubao).performClick();
		final TextView button = (TextView) a.findViewById(R.id.appay_btn);
		button.performClick();
		assertFalse(button.isEnabled());
		assertTrue(AppRun.waitFor(5000, enabled(button)));
		assertNull(shadowOf(a).getNextStartedActivity());
		server = AppRun.backend();

		a.findViewById(R.id.back_icon).performClick();
		assertEquals(SecondActivity.class.getName(), AppRun.nextStarted(500).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	private static Callable<Boolean> enabled(final TextView button) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return button.isEnabled();
			}
		};
	}

	private static Activity pay(int type, String price) throws Exception {
		return AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("type", type)
				.putExtra("price", price));
	}

	/** Waits until the order has been recorded with this state. */
	private JsonObject recorded(final String order, final String state) throws Exception {
		JsonObject row = AppRun.waitFor(5000, new Callable<JsonObject>() {
			public JsonObject call() throws Exception {
				JsonObject r = row(order);
				return r != null && r.get("zhifuzt").getAsString().equals(state) ? r : null;
			}
		});
		assertNotNull(row);
		return row;
	}

	/** The stand-in's record of an order. */
	@SuppressWarnings("unchecked")
	private JsonObject row(String order) throws Exception {
		Field f = BackendServer.class.getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(server);
		Method m = store.getClass().getDeclaredMethod("rows", String.class);
		m.setAccessible(true);
		synchronized (store) {
			for (JsonObject o : (List<JsonObject>) m.invoke(store, "orders")) {
				if (o.get("orderid").getAsString().equals(order)) return o.deepCopy();
			}
		}
		return null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The user's paid orders of a kind, as the home screen asks for them. */
	private static String orders(int user, String type) throws Exception {
		return new String(UtilNet.httpGet("http://api.example:8090/ceshi1/queryOrders?userid=" + user + "&type=" + URLEncoder.encode(type, "UTF-8")));
	}
}
