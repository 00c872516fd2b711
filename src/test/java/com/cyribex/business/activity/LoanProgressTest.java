package com.cyribex.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyribex.business.AppRun;
import com.cyribex.business.util.ACache;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Job 4: the loan progress screen, its steps, contacts, dialling and payment links. */
@RunWith(RobolectricTestRunner.class)
public class LoanProgressTest {
	private static final String URL = "http://api.example:8090/ceshi1/";
	private BackendServer server;
	private ACache cache;

	@Before
	public void setUp() throws Exception {
		server = AppRun.backend();
		PeopleInfo.id = 0;
		PeopleInfo.truename = "";
		PeopleInfo.mobilenumber = "";
		cache = ACache.get(new File(Environment.getExternalStorageDirectory() + "/acache"));
		cache.clear();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void depositDueShowsPayLinkAndContactsCanBeCalled() throws Exception {
		PeopleInfo.id = 2; // lina: at the bank's audit, deposit due and unpaid
		cache.put("id", "2", 1800);
		Activity home = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class));
		final TextView loan = (TextView) home.findViewById(R.id.txt_loan);
		assertTrue(AppRun.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return loan.getText().toString().contains("正在复审");
			}
		}));
		loan.performClick();
		Activity a = open(AppRun.nextStarted(500));
		assertEquals("初审已通过，请支付定金！", text(a, R.id.introduce));
		assertStep(a, R.id.navi2, R.drawable.jindutiao_two);
		assertEquals("0首付服务专员：陈录入", text(a, R.id.desc41));
		assertFalse(a.findViewById(R.id.layout3).isShown());
		assertEquals("tel:0431-85551012", dial(a, R.id.call4, R.id.btn1));
		assertEquals("tel:13900000012", dial(a, R.id.call4, R.id.btn2));

		a.findViewById(R.id.layout2).performClick();
		Intent pay = AppRun.nextStarted(500);
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(1, pay.getIntExtra("type", 0));
		assertEquals("5000", pay.getStringExtra("price"));
	}

	@Test
	public void eachStatusShowsItsStepTextAndContacts() throws Exception {
		PeopleInfo.id = 2; // deposit already paid (djState 1): waiting for the bank
		Activity a = open(progress().putExtra("djState", 1));
		assertEquals("初审已通过，请等待银行复审！", text(a, R.id.introduce));
		assertStep(a, R.id.navi3, R.drawable.jindutiao_three);
		assertEquals("复审中", text(a, R.id.navi3));
		assertEquals("0首付服务专员：陈录入", text(a, R.id.desc31));
		assertEquals("0首付服务专员：刘销售", text(a, R.id.desc41));
		assertFalse(a.findViewById(R.id.layout2).isShown());

		PeopleInfo.id = 91; // sunli: insurance, balance due
		a = open(progress());
		assertEquals("复审已通过，请支付尾款！", text(a, R.id.introduce));
		assertStep(a, R.id.navi4, R.drawable.jindutiao_four);
		assertEquals("0首付保险专员：吴保险", text(a, R.id.desc41));
		assertEquals("支付尾款", text(a, R.id.layout2));
		a.findViewById(R.id.layout2).performClick();
		Intent pay = AppRun.nextStarted(500);
		assertEquals(2, pay.getIntExtra("type", 0));
		assertEquals("18000.5", pay.getStringExtra("price"));

		a = open(progress().putExtra("wkState", 1)); // balance already paid
		assertEquals("正在出单，请等待！", text(a, R.id.introduce));
		assertStep(a, R.id.navi5, R.drawable.jindutiao_five);
		assertFalse(a.findViewById(R.id.layout2).isShown());

		PeopleInfo.id = 92; // zhoujie: registration, pick-up date and place
		a = open(progress());
		assertStep(a, R.id.navi5, R.drawable.jindutiao_five);
		assertEquals("0首付提车专员：郑落籍", text(a, R.id.desc41));
		assertEquals("预计提车时间：2025-09-20", text(a, R.id.desc61));
		assertEquals("预计提车地点：沈阳市示例汽车城", text(a, R.id.desc62));

		PeopleInfo.id = 3; // wangqiang: car delivered
		a = open(progress());
		assertEquals("你已成功办理贷款购车，请您按时还款！", text(a, R.id.introduce));
		assertStep(a, R.id.navi6, R.drawable.jindutiao_six);
		assertEquals("所购车型：丰田卡罗拉 2024款 1.5L 自动先锋版", text(a, R.id.desc71));
		assertEquals("发票价格：11.98万", text(a, R.id.desc72));
		assertEquals("每月月供：2980元", text(a, R.id.desc74));
		assertEquals("终止日期：2028-04-15", text(a, R.id.desc77));
		assertFalse(a.findViewById(R.id.layout4).isShown());
	}

	@Test
	public void refusedApplicationsAskForMoreDocuments() throws Exception {
		PeopleInfo.id = 4; // zhaomin: refused at the first audit
		Activity a = open(progress());
		assertEquals("需补材料", text(a, R.id.navi1));
		assertStep(a, R.id.navi1, R.drawable.jindutiao_one);
		assertEquals("身份证照片不清晰，银行流水不足六个月，请补交。", text(a, R.id.desc11));
		assertFalse(a.findViewById(R.id.layout5).isShown());
		a.findViewById(R.id.desc12).performClick();
		assertEquals(ApproveDatumActivity.class.getName(), AppRun.nextStarted(500).getComponent().getClassName());

		PeopleInfo.id = 93; // wuhao: refused at the bank's audit
		a = open(progress());
		assertEquals("需补材料", text(a, R.id.navi3));
		assertStep(a, R.id.navi3, R.drawable.jindutiao_three);
		assertEquals("收入证明金额与银行流水不符，请补交收入证明。", text(a, R.id.desc11));
	}

	@Test
	public void firstAuditShowsSalesContactAndServiceLine() throws Exception {
		PeopleInfo.id = 1; // zhangwei: documents just sent, so the first audit runs
		cache.put("id", "1", 1800);
		UtilNet.httpPost(URL + "addKaochakhInfo", Arrays.asList(new BasicNameValuePair("userid", "1")));
		UtilNet.httpGet(URL + "updateKaochakhState?state=1&userid=1");
		Activity a = open(progress());
		assertEquals("初审中", text(a, R.id.navi1));
		assertStep(a, R.id.navi1, R.drawable.jindutiao_one);
		assertEquals("0首付服务专员：刘销售", text(a, R.id.desc31));
		assertEquals("tel:0431-85551011", dial(a, R.id.call3, R.id.btn1));
		assertEquals("tel:13900000011", dial(a, R.id.call3, R.id.btn2));
		assertEquals("tel:0431-85551000", dial(a, R.id.call5, R.id.btn1));
		assertEquals(null, dial(a, R.id.call5, R.id.btn2));
		assertEquals("目前手机号还没有开放，谢谢合作", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.txt_back).performClick();
		assertEquals(NewMainActivity.class.getName(), AppRun.nextStarted(500).getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	private static Intent progress() {
		return new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class);
	}

	/** Starts the progress screen and waits until the server's answer is shown. */
	private static Activity open(Intent intent) throws Exception {
		final Activity a = AppRun.launch(intent);
		assertTrue(AppRun.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return text(a, R.id.introduce).length() > 0;
			}
		}));
		return a;
	}

	private static void assertStep(Activity a, int navi, int bar) {
		assertEquals(a.getResources().getColor(R.color.holo_orange_light), ((TextView) a.findViewById(navi)).getCurrentTextColor());
		assertEquals(bar, shadowOf(((ImageView) a.findViewById(R.id.ivjindutiao)).getDrawable()).getCreatedFromResId());
	}

	/** Presses a call button, then the menu's button: the number dialled, or null when nothing is dialled. */
	private static String dial(Activity a, int call, int button) {
		a.findViewById(call).performClick();
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		View content = menu.getContentView();
		content.findViewById(button).performClick();
		assertFalse(menu.isShowing());
		Intent next = shadowOf(a).getNextStartedActivity();
		if (next == null) return null;
		assertEquals(Intent.ACTION_CALL, next.getAction());
		return next.getDataString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
