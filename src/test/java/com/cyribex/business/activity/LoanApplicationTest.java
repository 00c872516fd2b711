package com.cyribex.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyribex.business.AppRun;
import com.cyribex.business.util.ACache;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Job 1: the loan application form, from the home banner to the upload screen. */
@RunWith(RobolectricTestRunner.class)
public class LoanApplicationTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.backend();
		PeopleInfo.id = 1; // zhangwei: logged in, no application yet
		PeopleInfo.truename = "";
		PeopleInfo.mobilenumber = "";
		ACache cache = ACache.get(new File(Environment.getExternalStorageDirectory() + "/acache"));
		cache.clear();
		cache.put("id", "1", 1800);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void applicationIsStoredAndBannerLeadsToUpload() throws Exception {
		Activity home = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), NewMainActivity.class));
		AppRun.idle(1000);
		home.findViewById(R.id.txt_loan).performClick();
		Intent formIntent = AppRun.nextStarted(500);
		assertEquals(PersonalInformationActivity.class.getName(), formIntent.getComponent().getClassName());
		Activity form = AppRun.launch(formIntent);
		fill(form, "13900000001");
		pickBirthDate(form, 1990, 5, 12);
		pickRegion(form);
		assertEquals("吉林市-吉林省", text(form, R.id.selectcity));

		form.findViewById(R.id.tvtijiao).performClick();
		assertTrue(AppRun.waitFor(5000, finished(form)));
		assertEquals(3, shadowOf(form).getResultCode());
		Intent result = shadowOf(form).getResultIntent();
		assertEquals("1", result.getStringExtra("count"));

		JSONObject app = new JSONArray(get("queryKaochakhInfo?userid=1")).getJSONObject(0);
		assertEquals("张伟", app.getString("jiekname"));
		assertEquals("男", app.getString("jiekxm"));
		assertEquals("已婚", app.getString("hunyzt"));
		assertEquals("本科", app.getString("xuewz"));
		assertEquals("工程师", app.getString("works"));
		assertEquals("长春示例贸易有限公司", app.getString("wzdwsp"));
		assertEquals("大众速腾", app.getString("carcx"));
		assertEquals("13900000001", app.getString("jiekphone"));
		assertEquals("220102199005120010", app.getString("sfzhm"));
		assertEquals("13800000009", app.getString("tjrbm"));
		JSONObject user = new JSONObject(get("queryUserInfo?unOrmb=zhangwei"));
		assertEquals("220102199005120010", user.getString("IDcard"));
		assertEquals("1", user.getString("citys"));
		assertEquals("102", user.getString("citystwo"));
		assertEquals("吉林市船营区示例街9号", user.getString("addressj"));

		shadowOf(home).receiveResult(formIntent, 3, result);
		home.findViewById(R.id.txt_loan).performClick();
		assertEquals(ApproveDatumActivity.class.getName(), AppRun.nextStarted(500).getComponent().getClassName());
	}

	@Test
	public void missingOrWrongFieldsAreRefusedInTheFormsOrder() throws Exception {
		Activity form = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), PersonalInformationActivity.class));
		form.findViewById(R.id.tvtijiao).performClick();
		assertEquals("请填写您的姓名", ShadowToast.getTextOfLatestToast());
		fill(form, "12345");
		form.findViewById(R.id.tvtijiao).performClick();
		assertEquals("请填写正确的手机号", ShadowToast.getTextOfLatestToast());
		set(form, R.id.etphone_number, "13900000001");
		set(form, R.id.etshenfenzhenghao, "220102199005120011");
		form.findViewById(R.id.tvtijiao).performClick();
		assertEquals("请填写正确的身份证号码", ShadowToast.getTextOfLatestToast());
		set(form, R.id.etshenfenzhenghao, "220102199005120010");
		form.findViewById(R.id.tvtijiao).performClick();
		assertEquals("请选择您的出生日期", ShadowToast.getTextOfLatestToast());
		pickBirthDate(form, 1990, 5, 12);
		set(form, R.id.ettuijianma, "13900000001");
		form.findViewById(R.id.tvtijiao).performClick();
		assertEquals("请输入正确推荐人的手机号码", ShadowToast.getTextOfLatestToast());
		((Spinner) form.findViewById(R.id.spjob)).setSelection(0);
		AppRun.idle(100);
		form.findViewById(R.id.tvtijiao).performClick();
		assertEquals("请选择你的工作", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertEquals("[]", get("queryKaochakhInfo?userid=1"));
	}

	@Test
	public void serverDownLeavesFormOpenForAnotherTry() throws Exception {
		Activity form = AppRun.launch(new Intent(RuntimeEnvironment.getApplication(), PersonalInformationActivity.class));
		fill(form, "13900000001");
		pickBirthDate(form, 1990, 5, 12);
		pickRegion(form);
		server.stop();
		final View submit = form.findViewById(R.id.tvtijiao);
		submit.performClick();
		assertFalse(submit.isEnabled());
		assertTrue(AppRun.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return submit.isEnabled();
			}
		}));
		assertFalse(form.isFinishing());
		server = AppRun.backend();
	}

	/** Fills every typed field and chooses sex and the three lists, as a user would. */
	private static void fill(Activity form, String phone) {
		set(form, R.id.etpeople_name, "张伟");
		form.findViewById(R.id.rbman).performClick();
		((Spinner) form.findViewById(R.id.sphunyin)).setSelection(2);
		((Spinner) form.findViewById(R.id.spstudy)).setSelection(4);
		((Spinner) form.findViewById(R.id.spjob)).setSelection(2);
		AppRun.idle(100);
		set(form, R.id.etphone_number, phone);
		set(form, R.id.etshenfenzhenghao, "220102199005120010");
		set(form, R.id.etjob_name, "长春示例贸易有限公司");
		set(form, R.id.etmsghome, "吉林市船营区示例街9号");
		set(form, R.id.etshop_car, "大众速腾");
		set(form, R.id.etmonney, "12.8");
		set(form, R.id.etjinjiname, "张强");
		set(form, R.id.etjinjiregard, "父子");
		set(form, R.id.etjinjiphone, "13900000002");
		set(form, R.id.ettuijianma, "13800000009");
	}

	private static void pickBirthDate(Activity form, int year, int month, int day) {
		form.findViewById(R.id.selectDate).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = popup.getContentView();
		((NumberPicker) content.findViewById(R.id.wv_birth_year)).setValue(year);
		((NumberPicker) content.findViewById(R.id.wv_birth_month)).setValue(month);
		((NumberPicker) content.findViewById(R.id.wv_birth_day)).setValue(day);
		content.findViewById(R.id.btn_myinfo_sure).performClick();
		assertFalse(popup.isShowing());
		assertEquals(String.format("%d-%02d-%02d", year, month, day), text(form, R.id.selectDate));
	}

	/** Opens the region screen from the form, picks 吉林省 / 吉林市 and hands its answer back. */
	private static void pickRegion(Activity form) throws Exception {
		form.findViewById(R.id.selectcity).performClick();
		Intent citiesIntent = AppRun.nextStarted(500);
		final Activity cities = AppRun.launch(citiesIntent);
		final ListView provinces = (ListView) cities.findViewById(R.id.id_province);
		assertNotNull(AppRun.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return provinces.getAdapter() != null && provinces.getAdapter().getCount() == 3;
			}
		}));
		shadowOf(provinces).performItemClick(0);
		final ListView list = (ListView) cities.findViewById(R.id.id_city);
		assertNotNull(AppRun.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() == 3;
			}
		}));
		shadowOf(list).performItemClick(1);
		assertTrue(cities.isFinishing());
		shadowOf(form).receiveResult(citiesIntent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
	}

	private static Callable<Boolean> finished(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	private static void set(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String get(String path) {
		return new String(UtilNet.httpGet("http://api.example:8090/ceshi1/" + path));
	}
}
