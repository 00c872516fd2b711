package com.cyribex.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyribex.business.AppRun;
import com.cyribex.business.util.ACache;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The "My" screens: the tabbed one (header, avatar, three tabs) and the older one with its field editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyselfTest {
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.backend();
		PeopleInfo.id = 1;
		PeopleInfo.truename = "张伟";
		PeopleInfo.mobilenumber = "13800000001";
		ACache.get(new File(Environment.getExternalStorageDirectory() + "/acache")).clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the app keeps pictures in /sdcard/myHead/, on a device the external storage
		for (Class<?> c : new Class<?>[] { MainMyselfActivity1.class, MainMyselfActivity2.class }) {
			Field f = c.getDeclaredField("path");
			f.setAccessible(true);
			f.set(null, Environment.getExternalStorageDirectory() + "/myHead/");
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void headerShowsServerDataAndNewAvatarIsStoredAndShownAfterRestart() throws Exception {
		Activity my = AppRun.launch(new Intent(app(), MainMyselfActivity2.class));
		assertEquals("张伟，欢迎来到云上汽车", waitText(my, R.id.people_name, "张伟，欢迎来到云上汽车"));
		assertEquals("会员级别：普通会员", text(my, R.id.people_level));
		assertEquals("会员积分：120", text(my, R.id.people_integral));
		assertEquals(served("heads/head1.png").getPixel(5, 5), headPixel(my, served("heads/head1.png").getPixel(5, 5)));

		my.findViewById(R.id.people_head).performClick();
		assertEquals(View.VISIBLE, my.findViewById(R.id.layout0).getVisibility());
		my.findViewById(R.id.popup_photos).performClick();
		Intent pick = shadowOf(my).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(my).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(my).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap chosen = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		chosen.eraseColor(Color.rgb(200, 40, 40));
		shadowOf(my).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", chosen));

		final JsonObject user = rows("users").get(0);
		String pic = AppRun.waitFor(10000, new Callable<String>() {
			public String call() {
				String p = user.get("userpic").getAsString();
				return p.endsWith("-13800000001.png") ? p : null;
			}
		});
		assertNotNull(user.toString(), pic);
		Bitmap stored = served(pic.substring(1));
		assertTrue(Integer.toHexString(stored.getPixel(5, 5)), near(Color.rgb(200, 40, 40), stored.getPixel(5, 5)));

		File saved = new File(Environment.getExternalStorageDirectory() + "/myHead/13800000001.png");
		byte[] file = java.nio.file.Files.readAllBytes(saved.toPath());
		assertTrue(near(Color.rgb(200, 40, 40), android.graphics.BitmapFactory.decodeByteArray(file, 0, file.length).getPixel(5, 5)));

		// a start on a phone without the saved copy shows the stored one (Robolectric's decodeFile fails in an existing folder)
		assertTrue(saved.delete() && saved.getParentFile().delete());
		ACache.get(new File(Environment.getExternalStorageDirectory() + "/acache")).remove("userInfo");
		Activity again = AppRun.launch(new Intent(app(), MainMyselfActivity2.class));
		assertTrue(near(Color.rgb(200, 40, 40), headPixel(again, Color.rgb(200, 40, 40))));
	}

	@Test
	public void bottomTabsOpenTheirScreens() throws Exception {
		Activity my = AppRun.launch(new Intent(app(), MainMyselfActivity2.class));
		int[] tabs = { R.id.rb_home, R.id.rb_sport, R.id.rb_more };
		Class<?>[] screens = { NewMainActivity.class, MainSportActivity.class, MainMoreActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			my.findViewById(tabs[i]).performClick();
			assertEquals(screens[i].getName(), AppRun.nextStarted(500).getComponent().getClassName());
		}
	}

	@Test
	public void basicTabStoresEachField() throws Exception {
		Activity my = AppRun.launch(new Intent(app(), MainMyselfActivity2.class));
		waitText(my, R.id.selectDate, "1990-05-12");
		assertEquals("220102199005120011", text(my, R.id.tvnumber));
		assertEquals("已婚", ((Spinner) my.findViewById(R.id.spmarrys)).getSelectedItem());
		AppRun.idle(500);

		my.findViewById(R.id.birth).performClick();
		PopupWindow picker = shadowOf(app()).getLatestPopupWindow();
		((NumberPicker) picker.getContentView().findViewById(R.id.wv_birth_year)).setValue(1991);
		((NumberPicker) picker.getContentView().findViewById(R.id.wv_birth_month)).setValue(3);
		((NumberPicker) picker.getContentView().findViewById(R.id.wv_birth_day)).setValue(4);
		picker.getContentView().findViewById(R.id.btn_myinfo_sure).performClick();
		assertEquals("1991-03-04", text(my, R.id.selectDate));
		my.findViewById(R.id.llnumber).performClick();
		answerDialog("220102199103040012");
		my.findViewById(R.id.llcompanyname).performClick();
		answerDialog("长春示例汽车有限公司");
		((Spinner) my.findViewById(R.id.spmarrys)).setSelection(3);
		((Spinner) my.findViewById(R.id.splevel)).setSelection(5);
		((Spinner) my.findViewById(R.id.spprofession)).setSelection(4);

		expectUser("datebirth", "1991-03-04");
		expectUser("IDcard", "220102199103040012");
		expectUser("unitname", "长春示例汽车有限公司");
		expectUser("marrys", "离异");
		expectUser("e_level", "硕士");
		expectUser("profession", "公务员");
	}

	@Test
	public void contactTabStoresEachFieldAndTheRegionPicked() throws Exception {
		Activity my = AppRun.launch(new Intent(app(), MainMyselfActivity2.class));
		my.findViewById(R.id.rb_tb2).performClick();
		AppRun.idle(100);
		assertTrue(my.findViewById(R.id.tvphone).isShown());
		waitText(my, R.id.tvregion, "吉林省-长春市");
		assertEquals("13800000001", text(my, R.id.tvphone));
		int[] rows = { R.id.lltelephone, R.id.llmailbox, R.id.llfaxnumber, R.id.llpostcode, R.id.lladdress };
		String[] values = { "0431-85550009", "zw@mail.example", "0431-85550010", "130012", "长春市朝阳区示例路9号" };
		String[] fields = { "telephones", "email", "fax", "zips", "addressj" };
		for (int i = 0; i < rows.length; i++) {
			my.findViewById(rows[i]).performClick();
			answerDialog(values[i]);
		}
		for (int i = 0; i < rows.length; i++) expectUser(fields[i], values[i]);

		my.findViewById(R.id.llregion).performClick();
		Intent pickRegion = shadowOf(my).getNextStartedActivityForResult().intent;
		final Activity cities = AppRun.launch(pickRegion);
		pickListItem(cities, R.id.id_province, 1);
		pickListItem(cities, R.id.id_city, 1);
		shadowOf(my).receiveResult(pickRegion, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("大连市-辽宁省", text(my, R.id.tvregion));
		expectUser("citys", "2");
		expectUser("citystwo", "202");
	}

	@Test
	public void passwordTabRefusesMismatchThenChangesIt() throws Exception {
		Activity my = AppRun.launch(new Intent(app(), MainMyselfActivity2.class));
		my.findViewById(R.id.rb_tb3).performClick();
		AppRun.idle(1000);
		changePassword(my, R.id.btnSave_save);
	}

	@Test
	public void oldScreenRowsOpenTheEditorWhichStoresAndTheRowShowsIt() throws Exception {
		final Activity my = AppRun.launch(new Intent(app(), MainMyselfActivity1.class));
		assertEquals("1990-05-12", waitText(my, R.id.txt11f, "1990-05-12"));
		assertEquals("欢迎来到云上哦，张伟", text(my, R.id.people_name));
		assertEquals("男", text(my, R.id.txtNot1));

		Activity editor = openEditor(my, R.id.layout11, 1, "出生日期", "1990-05-12");
		editor.findViewById(R.id.txt_content).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1992, 6, 8);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle(100);
		saveEditor(my, editor, R.id.txt11f, "datebirth", "1992-07-08", "1992-07-08");

		editor = openEditor(my, R.id.layout14, 4, "学历", "本科");
		assertEquals("本科", ((Spinner) editor.findViewById(R.id.sp_content)).getSelectedItem());
		((Spinner) editor.findViewById(R.id.sp_content)).setSelection(5);
		saveEditor(my, editor, R.id.txt14f, "e_level", "硕士", "硕士");

		editor = openEditor(my, R.id.layout26, 12, "通讯地址", "长春市南关区示例路1号");
		((EditText) editor.findViewById(R.id.et_content)).setText("长春市绿园区示例街3号");
		saveEditor(my, editor, R.id.txt26f, "addressj", "长春市绿园区示例街3号", "长春市绿园区示例街3号");

		editor = openEditor(my, R.id.layout25, 11, "所在地区", "吉林省-长春市");
		editor.findViewById(R.id.txt_content).performClick();
		assertEquals(View.VISIBLE, editor.findViewById(R.id.layout1).getVisibility());
		clickRow(editor, R.id.list_show1, 2);
		clickRow(editor, R.id.list_show2, 1);
		assertEquals("黑龙江省-齐齐哈尔市", text(editor, R.id.txt_content));
		saveEditor(my, editor, R.id.txt25f, "citystwo", "302", "黑龙江省-齐齐哈尔市");
		expectUser("citys", "3");
	}

	@Test
	public void oldScreenPasswordTabRefusesMismatchThenChangesIt() throws Exception {
		Activity my = AppRun.launch(new Intent(app(), MainMyselfActivity1.class));
		waitText(my, R.id.txtNot2, "13800000001");
		my.findViewById(R.id.rb_tb3).performClick();
		assertEquals(View.VISIBLE, my.findViewById(R.id.layout3).getVisibility());
		assertEquals(View.INVISIBLE, my.findViewById(R.id.layout1).getVisibility());
		changePassword(my, R.id.btnSave);
	}

	/** Mismatched entries are refused and change nothing; matching ones change it, and the new password logs in. */
	private void changePassword(Activity my, int save) throws Exception {
		EditText old = (EditText) my.findViewById(R.id.edOldPw), pw = (EditText) my.findViewById(R.id.edPw),
				re = (EditText) my.findViewById(R.id.edRePw);
		old.setText("123456");
		pw.setText("newpw1");
		re.setText("newpw2");
		my.findViewById(save).performClick();
		AppRun.idle(1000);
		assertEquals("确认密码与新密码不相等！", re.getError().toString());
		assertNull(ShadowToast.getTextOfLatestToast());
		re.setText("newpw1");
		my.findViewById(save).performClick();
		assertEquals("密码修改成功！", AppRun.waitFor(10000, new Callable<String>() {
			public String call() {
				return ShadowToast.getTextOfLatestToast();
			}
		}));
		assertEquals("", pw.getText().toString());
		assertEquals("0", login("zhangwei", "123456"));
		assertEquals("1", login("zhangwei", "newpw1"));
	}

	private Activity openEditor(Activity my, int row, int index, String title, String content) throws Exception {
		my.findViewById(row).performClick();
		Intent edit = shadowOf(my).getNextStartedActivityForResult().intent;
		Bundle b = edit.getBundleExtra("com.xiaoke.data.UpdateInfo");
		assertEquals(index, b.getInt("index"));
		assertEquals(title, b.getString("title"));
		assertEquals(content, b.getString("content"));
		Activity editor = AppRun.launch(edit);
		assertEquals("设置" + title, text(editor, R.id.txt_setting));
		return editor;
	}

	/** Saves in the editor, waits until the stand-in holds the value, returns the result to the screen and checks its row. */
	private void saveEditor(Activity my, Activity editor, int row, String field, String stored, String shown) throws Exception {
		editor.findViewById(R.id.txt_save).performClick();
		assertTrue(editor.isFinishing());
		expectUser(field, stored);
		Intent request = new Intent(my, UpdateInfoActivity.class);
		shadowOf(my).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals(shown, text(my, row));
	}

	private void clickRow(Activity editor, int list, final int position) throws Exception {
		final ListView lv = (ListView) editor.findViewById(list);
		AppRun.waitFor(10000, new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() > position;
			}
		});
		lv.getAdapter().getView(position, null, lv).findViewById(R.id.item).performClick();
		AppRun.idle(100);
	}

	private void pickListItem(Activity a, int list, final int position) throws Exception {
		final ListView lv = (ListView) a.findViewById(list);
		AppRun.waitFor(10000, new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null && lv.getAdapter().getCount() > position;
			}
		});
		lv.performItemClick(null, position, position);
	}

	private static void answerDialog(String value) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(value);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle(100);
	}

	private void expectUser(final String field, final String value) throws Exception {
		final JsonObject user = rows("users").get(0);
		String got = AppRun.waitFor(10000, new Callable<String>() {
			public String call() {
				return value.equals(user.get(field).getAsString()) ? value : null;
			}
		});
		assertEquals(field, value, got != null ? got : user.get(field).getAsString());
	}

	@SuppressWarnings("unchecked")
	private List<JsonObject> rows(String table) throws Exception {
		Field f = BackendServer.class.getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(server);
		Method m = store.getClass().getDeclaredMethod("rows", String.class);
		m.setAccessible(true);
		return (List<JsonObject>) m.invoke(store, table);
	}

	private static String login(String name, String pw) {
		String body = new String(UtilNet.httpGet("http://api.server.example:8090/ceshi1/userLogin?um=" + name + "&pw=" + pw));
		return body.replaceAll("\\D", "");
	}

	private static int headPixel(Activity a, final int want) throws Exception {
		final ImageView head = (ImageView) a.findViewById(R.id.people_head);
		Integer got = AppRun.waitFor(10000, new Callable<Integer>() {
			public Integer call() {
				Drawable d = head.getDrawable();
				if (!(d instanceof BitmapDrawable)) return null;
				int p = ((BitmapDrawable) d).getBitmap().getPixel(5, 5);
				return near(want, p) ? p : null;
			}
		});
		Drawable d = head.getDrawable();
		return got != null ? got : d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(5, 5) : 0;
	}

	private Bitmap served(String path) throws Exception {
		byte[] file = UtilNet.httpGet("http://news.server.example:8090/ceshi1/" + path);
		return android.graphics.BitmapFactory.decodeByteArray(file, 0, file.length);
	}

	private static boolean near(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 12;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String waitText(final Activity a, final int id, final String want) throws Exception {
		AppRun.waitFor(10000, new Callable<Boolean>() {
			public Boolean call() {
				return want.equals(text(a, id));
			}
		});
		return text(a, id);
	}

	private static android.app.Application app() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}
}
