/*
 * Drives the loan application form from the home banner to the upload screen against a local
 * backend, with user 1 logged in and no application yet. Helpers fill every field, pick a birth
 * date through AppRun's date dialog, and pick a region through the city screen, whose result is
 * handed back to the form by hand. A successful submit stores the application and user fields on
 * the server, which the test reads back through served(). Validation is checked one message at a
 * time, each problem fixed before the next submit, so the order of the messages is asserted too.
 */
package com.cyribex.business.activity;

import static com.cyribex.business.AppRun.served;
import static com.cyribex.business.AppRun.text;
import static com.cyribex.business.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.cyribex.business.AppRun;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Job 1: the loan application form, from the home banner to the upload screen. */
@RunWith(RobolectricTestRunner.class)
public class LoanApplicationTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.backend();
		AppRun.loggedIn(1, "张伟", "13800000001"); // zhangwei: logged in, no application yet
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void applicationIsStoredAndBannerLeadsToUpload() throws Exception {
		Activity home = AppRun.launch(NewMainActivity.class);
		AppRun.idle(1000);
		home.findViewById(R.id.txt_loan).performClick();
		// The banner's Intent is launched as a real form; the home gets the form's result by hand
		// at the end of the test.
		Intent formIntent = AppRun.nextStarted(500);
		Activity form = AppRun.launch(formIntent);
		assertEquals(PersonalInformationActivity.class, form.getClass());
		fill(form, "13900000001");
		pickBirthDate(form);
		pickRegion(form);
		assertEquals("吉林市-吉林省", text(form, R.id.selectcity));
		form.findViewById(R.id.tvtijiao).performClick();
		// On success the form finishes with result code 3 and count "1", which the home banner
		// reacts to.
		assertTrue(AppRun.waitFor(5000, form::isFinishing));
		assertEquals(3, shadowOf(form).getResultCode());
		Intent result = shadowOf(form).getResultIntent();
		assertEquals("1", result.getStringExtra("count"));

		JSONObject app = new JSONArray(new String(served("queryKaochakhInfo?userid=1"))).getJSONObject(0);
		// Pairs of stored key and expected value, checked two at a time against the stored
		// application.
		String[] stored = { "jiekname", "张伟", "jiekxm", "男", "hunyzt", "已婚", "xuewz", "本科", "works", "工程师", "wzdwsp", "长春示例贸易有限公司",
				"carcx", "大众速腾", "jiekphone", "13900000001", "sfzhm", "220102199005120010", "tjrbm", "13800000009" };
		for (int i = 0; i < stored.length; i += 2) assertEquals(stored[i + 1], app.getString(stored[i]));
		JSONObject user = new JSONObject(new String(served("queryUserInfo?unOrmb=zhangwei")));
		// Five stored user fields are joined into one string, so a single assertion shows them
		// all, including the region values 1 and 102.
		assertEquals("220102199005120010 1 102 吉林市船营区示例街9号 1991-03-08", user.getString("IDcard") + " " + user.getString("citys") + " "
				+ user.getString("citystwo") + " " + user.getString("addressj") + " " + user.getString("datebirth"));

		// Handing the form's result to the home turns the banner into the link to the upload
		// screen.
		shadowOf(home).receiveResult(formIntent, 3, result);
		home.findViewById(R.id.txt_loan).performClick();
		assertEquals(ApproveDatumActivity.class.getName(), AppRun.nextStarted(500).getComponent().getClassName());
	}

	@Test
	public void missingOrWrongFieldsAreRefusedInTheFormsOrder() throws Exception {
		Activity form = AppRun.launch(PersonalInformationActivity.class);
		submit(form, "请填写您的姓名");
		// Filling everything with a five-digit phone lets the name check pass and makes the phone
		// check the next failure.
		fill(form, "12345");
		submit(form, "请填写正确的手机号");
		type(form, R.id.etphone_number, "13900000001");
		// This ID number differs from the accepted one only in its last digit and is refused.
		type(form, R.id.etshenfenzhenghao, "220102199005120011");
		submit(form, "请填写正确的身份证号码");
		type(form, R.id.etshenfenzhenghao, "220102199005120010");
		submit(form, "请选择您的出生日期");
		pickBirthDate(form);
		submit(form, "请选择您的所在地区");
		pickRegion(form);
		// This referrer number is refused, while 13800000009, the one fill uses, is accepted.
		type(form, R.id.ettuijianma, "13900000001");
		submit(form, "请输入正确推荐人的手机号码");
		((Spinner) form.findViewById(R.id.spjob)).setSelection(0);
		AppRun.idle(100);
		submit(form, "请选择你的工作");
		// An empty array shows that none of the refused submits stored anything.
		assertEquals("[]", new String(served("queryKaochakhInfo?userid=1")));
	}

	@Test
	public void serverDownLeavesFormOpenForAnotherTry() throws Exception {
		Activity form = AppRun.launch(PersonalInformationActivity.class);
		fill(form, "13900000001");
		pickBirthDate(form);
		pickRegion(form);
		server.stop();
		View submit = form.findViewById(R.id.tvtijiao);
		submit.performClick();
		// The submit button is disabled while the request runs and enabled again once it fails,
		// with the form still open.
		assertFalse(submit.isEnabled());
		assertTrue(AppRun.waitFor(5000, submit::isEnabled));
		assertFalse(form.isFinishing());
		// A new server is started so tearDown has a running one to stop.
		server = AppRun.backend();
	}

	private static void submit(Activity form, String toast) {
		form.findViewById(R.id.tvtijiao).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
	}

	/** Fills every typed field and chooses sex and the three lists, as a user would. */
	private static void fill(Activity form, String phone) {
		form.findViewById(R.id.rbman).performClick();
		((Spinner) form.findViewById(R.id.sphunyin)).setSelection(2);
		((Spinner) form.findViewById(R.id.spstudy)).setSelection(4);
		((Spinner) form.findViewById(R.id.spjob)).setSelection(2);
		// Idling lets the spinner selections reach their listeners before the text fields are
		// typed.
		AppRun.idle(100);
		int[] ids = { R.id.etpeople_name, R.id.etphone_number, R.id.etshenfenzhenghao, R.id.etjob_name, R.id.etmsghome, R.id.etshop_car,
				R.id.etmonney, R.id.etjinjiname, R.id.etjinjiregard, R.id.etjinjiphone, R.id.ettuijianma };
		String[] values = { "张伟", phone, "220102199005120010", "长春示例贸易有限公司", "吉林市船营区示例街9号", "大众速腾", "12.8", "张强", "父子",
				"13900000002", "13800000009" };
		for (int i = 0; i < ids.length; i++) type(form, ids[i], values[i]);
	}

	private static void pickBirthDate(Activity form) {
		form.findViewById(R.id.selectDate).performClick();
		// AppRun.pickBirthDate answers the open date dialog; it must be closed afterwards and the
		// date shown as yyyy-MM-dd.
		assertFalse(AppRun.pickBirthDate(1991, 3, 8).isShowing());
		assertEquals("1991-03-08", text(form, R.id.selectDate));
	}

	/** Opens the region screen from the form, picks 吉林省 / 吉林市 and hands its answer back. */
	private static void pickRegion(Activity form) throws Exception {
		form.findViewById(R.id.selectcity).performClick();
		Intent citiesIntent = AppRun.nextStarted(500);
		Activity cities = AppRun.launch(citiesIntent);
		ListView provinces = (ListView) cities.findViewById(R.id.id_province), list = (ListView) cities.findViewById(R.id.id_city);
		// Province 0 of three, then city 1 of three, gives the region shown as 吉林市-吉林省.
		assertNotNull(AppRun.waitFor(5000, () -> provinces.getAdapter() != null && provinces.getAdapter().getCount() == 3));
		shadowOf(provinces).performItemClick(0);
		assertNotNull(AppRun.waitFor(5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		shadowOf(list).performItemClick(1);
		assertTrue(cities.isFinishing());
		// The city screen's own result code and data are delivered to the form, as the system
		// would after that screen finishes.
		shadowOf(form).receiveResult(citiesIntent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
	}
}
