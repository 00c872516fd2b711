/*
 * Robolectric tests drive the tabbed and the older profile screens, the field editor they open,
 * and the "More" tab with the screens it links to, all against a backend started per test. `setUp`
 * logs the user out, fills `PeopleInfo` with user 1 and mounts external storage. It also points
 * each activity's static picture folder at Robolectric's external directory. Each test acts
 * through the views, then checks what the backend stored (`rows`, `expectUser`) or serves
 * (`served`), and which screen or intent was started. Server failures are simulated by setting
 * `http.proxyPort` to 1 and back to `server.port()` afterwards. Images are compared by sampling
 * one pixel within a colour tolerance of 12.
 */
package com.cyribex.business.activity;

import static com.cyribex.business.AppRun.answerDialog;
import static com.cyribex.business.AppRun.launch;
import static com.cyribex.business.AppRun.near;
import static com.cyribex.business.AppRun.rows;
import static com.cyribex.business.AppRun.store;
import static com.cyribex.business.AppRun.text;
import static com.cyribex.business.AppRun.toast;
import static com.cyribex.business.AppRun.view;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.graphics.*;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.*;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.cyribex.business.AppRun;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;
import com.google.gson.JsonObject;

import java.io.*;
import java.lang.reflect.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.Callable;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import backend.BackendServer;

/** The "My" screens (tabbed and older, with the field editor) and the "More" tab with its screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyAndMoreTest {
	// MMAlert_zxns's messages, as the code writes them
	private static final String DONE = "\u62a5\u540d\u6210\u529f\uff01", FAILED = "\u62a5\u540d\u5931\u8d25\uff01",
			REPEAT = "\u4f60\u5df2\u62a5\u540d\u6210\u529f\uff0c\u4e0d\u53ef\u91cd\u590d\u62a5\u540d\uff01",
			REPEAT_AT_SERVER = "\u4f60\u62a5\u540d\u6210\u529f\uff0c\u4e0d\u53ef\u91cd\u590d\u62a5\u540d\uff01",
			NO_CODE = "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01", WRONG_CODE = "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u9a8c\u8bc1\u7801\uff01",
			NO_JOB = "\u8bf7\u8f93\u5165\u60a8\u8981\u5e94\u8058\u7684\u804c\u52a1",
			NO_CODE_SENT = "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25\uff01";
	/**
	 * The two colours are far apart, so a pixel within tolerance 12 of one can never match the
	 * other.
	 */
	private static final int RED = Color.rgb(200, 40, 40), BLUE = Color.rgb(30, 60, 200);
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.backend();
		AppRun.loggedOut();
		PeopleInfo.id = 1;
		PeopleInfo.truename = "张伟";
		PeopleInfo.mobilenumber = "13800000001";
		// External storage must be reported as mounted before the screens try to write pictures
		// there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the app keeps pictures in /sdcard/myHead/, on a device the external storage
		for (String c : new String[] { "MainMyselfActivity1.path", "MainMyselfActivity2.path", "MoreOpinionActivity.myPath" }) {
			// Each entry is `"Class.field"`. It is split on the dot, the class is loaded from this
			// package, and the private static path field is overwritten.
			Field f = Class.forName(getClass().getPackage().getName() + "." + c.split("\\.")[0]).getDeclaredField(c.split("\\.")[1]);
			f.setAccessible(true);
			f.set(null, ext() + "/myHead/");
		}
	}

	@After
	public void tearDown() {
		server.stop();
	}

	// ---- "My" (MainMyselfActivity2) ----

	@Test
	public void headerShowsServerDataAndNewAvatarIsStoredAndShownAfterRestart() throws Exception {
		Activity my = launch(MainMyselfActivity2.class);
		assertEquals("张伟，欢迎来到云上汽车", waitText(my, R.id.people_name, "张伟，欢迎来到云上汽车"));
		assertEquals("会员级别：普通会员", text(my, R.id.people_level));
		assertEquals("会员积分：120", text(my, R.id.people_integral));
		// The header image is compared with the pixel of the backend's `heads/head1.png`.
		assertTrue(shows(my, R.id.people_head, served("heads/head1.png")));

		click(my, R.id.people_head);
		assertTrue(view(my, R.id.layout0).isShown());
		click(my, R.id.popup_photos);
		// Choosing a photo starts an `ACTION_PICK` for result. Its answer leads to a crop request,
		// whose answer carries the 150×150 red bitmap in `"data"`.
		Intent pick = shadowOf(my).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(my).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(my).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(my).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture(150, RED)));

		JsonObject user = rows(server, "users").get(0);
		// Waits until the user's `userpic` ends in `"-13800000001.png"`. `substring(1)` drops the
		// leading slash so the path fits `served`.
		String pic = until(() -> user.get("userpic").getAsString().endsWith("-13800000001.png") ? user.get("userpic").getAsString() : null);
		assertTrue(user.toString(), near(RED, served(pic.substring(1)), 12));
		File saved = new File(ext() + "/myHead/13800000001.png");
		byte[] file = Files.readAllBytes(saved.toPath());
		// The local copy is named after the phone number and must decode to red as well.
		assertTrue(near(RED, BitmapFactory.decodeByteArray(file, 0, file.length).getPixel(5, 5), 12));

		// a start on a phone without the saved copy shows the stored one (Robolectric's decodeFile fails in an existing folder)
		assertTrue(saved.delete() && saved.getParentFile().delete());
		// Removing the cached `userInfo` together with the local file leaves the stored picture on
		// the backend as the only source.
		AppRun.cache().remove("userInfo");
		assertTrue(shows(launch(MainMyselfActivity2.class), R.id.people_head, RED));
	}

	@Test
	public void anotherUsersLoginShowsTheirProfileNotTheCachedOne() throws Exception {
		waitText(launch(MainMyselfActivity2.class), R.id.people_name, "张伟，欢迎来到云上汽车");
		// `tagIndex` 2 makes a successful login return to `MainMyselfActivity2`, as asserted
		// below.
		Activity login = AppRun.launch(AppRun.to(ActivityLogin.class).putExtra("tagIndex", 2));
		AppRun.type(login, R.id.edName, "lina");
		AppRun.type(login, R.id.edPw, "123456");
		click(login, R.id.btSave);
		AppRun.assertStarted(MainMyselfActivity2.class, AppRun.nextStarted(5000));
		// A fresh launch after the second login must show the new user's name instead of the
		// profile loaded in the first launch.
		assertEquals("李娜，欢迎来到云上汽车", waitText(launch(MainMyselfActivity2.class), R.id.people_name, "李娜，欢迎来到云上汽车"));
	}

	@Test
	public void noPictureBackLeavesAvatarAndFeedbackAsTheyWere() throws Exception {
		Activity my = launch(MainMyselfActivity2.class);
		click(my, R.id.people_head);
		click(my, R.id.popup_photos);
		Intent pick = shadowOf(my).getNextStartedActivityForResult().intent;
		shadowOf(my).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(my).getNextStartedActivityForResult().intent;
		// A cancelled crop leaves the photo popup (`layout0`) open, and the header is not changed.
		shadowOf(my).receiveResult(crop, Activity.RESULT_CANCELED, new Intent());
		assertTrue(view(my, R.id.layout0).isShown());

		// The provider must be registered before the camera is asked for, because a camera intent
		// makes Android ask the media store to scan the target file.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		Activity form = launch(MoreOpinionActivity.class);
		click(form, R.id.plus_rect);
		click(form, R.id.popup_takephoto);
		// The camera returns OK, but no file was written, so no photo preview (`options`) appears.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
		assertFalse(view(form, R.id.options).isShown());
	}

	@Test
	public void profileFieldSavedWithServerDownIsToldSo() throws Exception {
		Activity my = launch(MainMyselfActivity2.class);
		waitText(my, R.id.tvnumber, "220102199005120011");
		// The condition is never true, so this just idles for the full 2000 ms.
		AppRun.waitFor(2000, () -> false); // the spinners' own re-sending of the loaded values ends first
		// Requests go through the proxy port, so port 1 makes every request fail until it is
		// restored below.
		System.setProperty("http.proxyPort", "1");
		ShadowToast.reset();
		click(my, R.id.llcompanyname);
		answerDialog("长春示例汽车有限公司");
		assertEquals("服务器请求错误", toast());
		click(my, R.id.rb_tb2);
		AppRun.idle(100);
		ShadowToast.reset();
		click(my, R.id.lltelephone);
		answerDialog("0431-85550009");
		assertEquals("服务器请求错误", toast());
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@Test
	public void bottomTabsOpenTheirScreens() throws Exception {
		Activity my = launch(MainMyselfActivity2.class);
		int[] tabs = { R.id.rb_home, R.id.rb_sport, R.id.rb_more };
		Class<?>[] screens = { NewMainActivity.class, MainSportActivity.class, MainMoreActivity.class };
		// `tabs` and `screens` are parallel: each tab click must open the screen at the same
		// index.
		for (int i = 0; i < tabs.length; i++) {
			click(my, tabs[i]);
			assertEquals(screens[i].getName(), next());
		}
	}

	@Test
	public void basicTabStoresEachField() throws Exception {
		Activity my = launch(MainMyselfActivity2.class);
		waitText(my, R.id.selectDate, "1990-05-12");
		assertEquals("220102199005120011", text(my, R.id.tvnumber));
		assertEquals("已婚", spinner(my, R.id.spmarrys).getSelectedItem());
		AppRun.waitFor(2000, () -> false); // the spinners' own re-sending of the loaded values ends first
		click(my, R.id.birth);
		AppRun.pickBirthDate(1991, 3, 4);
		assertEquals("1991-03-04", text(my, R.id.selectDate));
		click(my, R.id.llnumber);
		answerDialog("220102199103040012");
		click(my, R.id.llcompanyname);
		// The `&` in the value checks that the field arrives whole at the backend, without cutting
		// the request short.
		answerDialog("长春示例汽车&服务有限公司");
		// Spinner positions map to stored values. Position 3 is 离异, 5 is 硕士 and 4 is 公务员, as the
		// `expectUser` call checks.
		spinner(my, R.id.spmarrys).setSelection(3);
		spinner(my, R.id.splevel).setSelection(5);
		spinner(my, R.id.spprofession).setSelection(4);
		expectUser("datebirth", "1991-03-04", "IDcard", "220102199103040012", "unitname", "长春示例汽车&服务有限公司", "marrys", "离异",
				"e_level", "硕士", "profession", "公务员");
	}

	@Test
	public void contactTabStoresEachFieldAndTheRegionPicked() throws Exception {
		waitText(launch(MainMyselfActivity1.class), R.id.txt25f, "吉林省-长春市");
		Activity my = launch(MainMyselfActivity2.class);
		click(my, R.id.rb_tb2);
		AppRun.idle(100);
		assertTrue(my.findViewById(R.id.tvphone).isShown());
		waitText(my, R.id.tvregion, "吉林省-长春市");
		assertEquals("13800000001", text(my, R.id.tvphone));
		int[] rows = { R.id.lltelephone, R.id.llmailbox, R.id.llfaxnumber, R.id.llpostcode, R.id.lladdress };
		String[] values = { "0431-85550009", "zw@mail.example", "0431-85550010", "130012", "长春市朝阳区示例路9号A&B座" };
		for (int i = 0; i < rows.length; i++) {
			click(my, rows[i]);
			answerDialog(values[i]);
		}
		expectUser("telephones", values[0], "email", values[1], "fax", values[2], "zips", values[3], "addressj", values[4]);

		click(my, R.id.llregion);
		Intent pickRegion = shadowOf(my).getNextStartedActivityForResult().intent;
		Activity cities = AppRun.launch(pickRegion);
		// For each list, waits until it has more than one entry, then picks position 1. Province
		// first, then city.
		for (int list : new int[] { R.id.id_province, R.id.id_city }) {
			ListView lv = (ListView) cities.findViewById(list);
			until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
			lv.performItemClick(null, 1, 1);
		}
		shadowOf(my).receiveResult(pickRegion, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		// Right after the pick the screen shows city before province. After a reload it shows
		// province before city, as checked further down.
		assertEquals("大连市-辽宁省", text(my, R.id.tvregion));
		// The pick is stored as the codes `"2"` and `"202"`, not as names.
		expectUser("citys", "2", "citystwo", "202");
		Activity again = launch(MainMyselfActivity2.class);
		click(again, R.id.rb_tb2);
		assertEquals("辽宁省-大连市", waitText(again, R.id.tvregion, "辽宁省-大连市"));
	}

	@Test
	public void passwordTabRefusesMismatchThenChangesIt() throws Exception {
		Activity my = launch(MainMyselfActivity2.class);
		click(my, R.id.rb_tb3);
		AppRun.idle(1000);
		changePassword(my, R.id.btnSave_save);
	}

	// ---- the older "My" screen (MainMyselfActivity1) and its field editor ----

	@Test
	public void oldScreenRowsOpenTheEditorWhichStoresAndTheRowShowsIt() throws Exception {
		Activity my = launch(MainMyselfActivity1.class);
		assertEquals("1990-05-12", waitText(my, R.id.txt11f, "1990-05-12"));
		assertEquals("欢迎来到云上哦，张伟", text(my, R.id.people_name));
		assertEquals("男", text(my, R.id.txtNot1));

		// `openEditor` checks the bundle's `index`, `title` and current `content` before launching
		// the editor.
		Activity editor = openEditor(my, R.id.layout11, 1, "出生日期", "1990-05-12");
		click(editor, R.id.txt_content);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// `updateDate` takes a zero-based month, so (1992, 6, 8) is stored and shown as
		// `"1992-07-08"`.
		date.updateDate(1992, 6, 8);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle(100);
		saveEditor(my, editor, R.id.txt11f, "datebirth", "1992-07-08", "1992-07-08");

		editor = openEditor(my, R.id.layout14, 4, "学历", "本科");
		assertEquals("本科", spinner(editor, R.id.sp_content).getSelectedItem());
		spinner(editor, R.id.sp_content).setSelection(5);
		saveEditor(my, editor, R.id.txt14f, "e_level", "硕士", "硕士");

		editor = openEditor(my, R.id.layout26, 12, "通讯地址", "长春市南关区示例路1号");
		edit(editor, R.id.et_content).setText("长春市绿园区示例街3号");
		saveEditor(my, editor, R.id.txt26f, "addressj", "长春市绿园区示例街3号", "长春市绿园区示例街3号");

		editor = openEditor(my, R.id.layout25, 11, "所在地区", "吉林省-长春市");
		// Saving the region without a change just finishes the editor, and the row keeps its text.
		click(editor, R.id.txt_save);
		assertTrue(editor.isFinishing());
		shadowOf(my).receiveResult(new Intent(my, UpdateInfoActivity.class), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("吉林省-长春市", text(my, R.id.txt25f));
		editor = openEditor(my, R.id.layout25, 11, "所在地区", "吉林省-长春市");
		click(editor, R.id.txt_content);
		assertTrue(view(editor, R.id.layout1).isShown());
		// Each pair is a list and a position: item 2 of the province list, then item 1 of the city
		// list. This yields 黑龙江省-齐齐哈尔市, stored as codes 3 and 302.
		int[][] picks = { { R.id.list_show1, 2 }, { R.id.list_show2, 1 } };
		for (int[] p : picks) {
			ListView lv = (ListView) editor.findViewById(p[0]);
			until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > p[1]);
			// The click goes to the `item` view inside the row that the adapter builds, not
			// through `performItemClick`.
			lv.getAdapter().getView(p[1], null, lv).findViewById(R.id.item).performClick();
			AppRun.idle(100);
		}
		assertEquals("黑龙江省-齐齐哈尔市", text(editor, R.id.txt_content));
		saveEditor(my, editor, R.id.txt25f, "citystwo", "302", "黑龙江省-齐齐哈尔市");
		expectUser("citys", "3");
	}

	@Test
	public void oldScreenPasswordTabRefusesMismatchThenChangesIt() throws Exception {
		Activity my = launch(MainMyselfActivity1.class);
		waitText(my, R.id.txtNot2, "13800000001");
		click(my, R.id.rb_tb3);
		assertTrue(view(my, R.id.layout3).isShown());
		assertFalse(view(my, R.id.layout1).isShown());
		changePassword(my, R.id.btnSave);
	}

	// ---- "More" (MainMoreActivity) and its screens ----

	@Test
	public void moreRowsOpenTheirScreens() throws Exception {
		Activity more = launch(MainMoreActivity.class);
		int[] rows = { R.id.next_layout3, R.id.next_layout4, R.id.next_layout5, R.id.next_layout6, R.id.next_layout7,
				R.id.next_layout8, R.id.next_layout9 };
		Class<?>[] screens = { MoreOpinionActivity.class, MoreMaskedActivity.class, MoreToWatchActivity.class,
				MoreToWatchActivity1.class, MoreToContactActivity.class, MoreToAboutActivity.class, ZhaoXianNaShiActivity.class };
		for (int i = 0; i < rows.length; i++) {
			click(more, rows[i]);
			assertEquals(screens[i].getName(), next());
		}
		((ViewGroup) view(more, R.id.next_layout1).getParent()).getChildAt(2).performClick(); // 官方网站, reached by its onClick
		assertEquals(GuanFangActivity.class.getName(), next());
	}

	@Test
	public void shareRowHandsTextAndLinkToTheChooser() throws Exception {
		click(launch(MainMoreActivity.class), R.id.next_layout2);
		Intent chooser = AppRun.nextStarted(500);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("0首付购车就到示例平台 http://www.share-site.example/Main/app/l.html", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void feedbackWithPhotoIsUploadedStoredAndTheFormClears() throws Exception {
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		MoreOpinionActivity form = (MoreOpinionActivity) launch(MoreOpinionActivity.class);
		edit(form, R.id.ed1).setText("办理很快，希望多些车型");
		// The counter is checked after a key event reaches the field. The 11 characters typed
		// leave 200 − 11 = 189.
		form.findViewById(R.id.ed1).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
		assertEquals("189/200字", text(form, R.id.txt1));

		click(form, R.id.plus_rect);
		assertTrue(view(form, R.id.layout1).isShown());
		click(form, R.id.popup_takephoto);
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		// The bitmap is written to the file named in the camera intent's `EXTRA_OUTPUT`, so the
		// activity reads it back as the taken photo.
		FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		picture(40, BLUE).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertTrue(view(form, R.id.options).isShown());
		// `fileName` is read from the activity. The upload's name starts with the phone number and
		// a dash.
		String name = form.fileName + ".png";
		assertTrue(name, name.startsWith("13800000001-"));
		// `until` keeps polling while `served` returns null, that is, until the backend serves the
		// uploaded picture.
		assertTrue(near(BLUE, until(() -> served("optionspics/" + name)), 12));

		edit(form, R.id.ed2).setText("张伟");
		edit(form, R.id.ed3).setText("13800000001");
		edit(form, R.id.ed4).setText("zw@mail.example");
		click(form, R.id.btSave);
		assertEquals("意见反馈成功！", toast());
		JsonObject row = rows(server, "feedback").get(0);
		assertEquals("办理很快，希望多些车型 张伟 13800000001 zw@mail.example /optionspics/" + name, fields(row, "fknr truenames telephones mails fktpic"));
		for (int id : new int[] { R.id.ed1, R.id.ed2, R.id.ed3, R.id.ed4 }) assertEquals("", text(form, id));
		assertEquals("0/200字", text(form, R.id.txt1));
	}

	@Test
	public void feedbackRefusesEmptyTextNameAndWrongPhoneOrMail() throws Exception {
		Activity form = launch(MoreOpinionActivity.class);
		// Parallel arrays. Each round presses save, expects the error on that field, then types a
		// value that clears it but triggers the next check. For example, `"12345"` turns "phone
		// empty" into "wrong phone", and `"zw@"` turns "mail empty" into "wrong mail".
		int[] fields = { R.id.ed1, R.id.ed2, R.id.ed3, R.id.ed3, R.id.ed4, R.id.ed4 };
		String[] values = { "好", "张伟", "12345", "13800000001", "zw@", "" };
		String[] errors = { "反馈意见不能为空！", "姓名不能为空！", "电话号码不能为空！", "请输入正确的电话号码！", "邮箱不能为空！", "请输入正确的邮箱！" };
		for (int i = 0; i < fields.length; i++) {
			click(form, R.id.btSave);
			assertEquals(errors[i], edit(form, fields[i]).getError().toString());
			if (!values[i].isEmpty()) edit(form, fields[i]).setText(values[i]);
		}
		AppRun.idle(1000);
		// After the idle, no refused form may have reached the backend.
		assertTrue(rows(server, "feedback").isEmpty());
	}

	@Test
	public void rateListsInstalledMarketsAndOpensThisAppInTheOneChosen() throws Exception {
		PackageInfo market = new PackageInfo();
		market.packageName = "com.example.market";
		market.applicationInfo = new ApplicationInfo();
		market.applicationInfo.packageName = market.packageName;
		market.applicationInfo.nonLocalizedLabel = "示例市场";
		shadowOf(app().getPackageManager()).installPackage(market);
		ResolveInfo detail = new ResolveInfo();
		detail.activityInfo = new ActivityInfo();
		detail.activityInfo.packageName = market.packageName;
		detail.activityInfo.name = "com.example.market.Detail";
		Uri page = Uri.parse("market://details?id=" + app().getPackageName());
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, page), detail);

		GridView grid = rateGrid(1);
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("示例市场", text(cell, R.id.gv_item_appname));
		grid.performItemClick(cell, 0, 0);
		Intent open = AppRun.nextStarted(500);
		// The chosen cell opens this app's details page, pinned to that market's package.
		assertEquals(page, open.getData());
		assertEquals("com.example.market", open.getPackage());
	}

	@Test
	public void rateWithNoMarketInstalledLeavesTheGridEmpty() throws Exception {
		assertEquals(0, rateGrid(0).getAdapter().getCount());
	}

	@Test
	public void contactAboutWatchAndSiteScreensShowTheirContent() throws Exception {
		assertTrue(shows(launch(MoreToContactActivity.class), R.id.ivlianxiwomen, served("tupianzz/lxwm.png")));
		Activity about = launch(MoreToAboutActivity.class);
		assertTrue(text(about, R.id.txt1).contains("0首付贷款购车服务业务"));
		click(about, R.id.back_icon);
		assertEquals(MainMoreActivity.class.getName(), next());
		for (Class<? extends Activity> c : Arrays.asList(MoreToWatchActivity.class, MoreToWatchActivity1.class, GuanFangActivity.class)) {
			List<String> shown = AppRun.texts(launch(c).getWindow().getDecorView());
			// Each screen must show at least three texts, the third longer than 20 characters,
			// which is taken as its body being shown.
			assertTrue(shown.toString(), shown.size() >= 3 && shown.get(2).length() > 20);
		}
	}

	@Test
	public void recruitmentChecksCodeAndJobThenStoresOnceAndRefusesARepeat() throws Exception {
		Activity zxns = launch(ZhaoXianNaShiActivity.class);
		assertTrue(shows(zxns, R.id.ivzhaoxiannashi, served("tupianzz/zxns.png")));
		Dialog form = openForm(zxns);
		assertEquals("张伟", text(form, R.id.edRealName));
		assertEquals(NO_CODE, submit(form));
		String code = askCode(form, "13800000001");
		// Types a code that differs from the real one, whichever value the backend sent.
		edit(form, R.id.edCodeNum).setText(code.equals("123456") ? "654321" : "123456");
		assertEquals(WRONG_CODE, submit(form));
		edit(form, R.id.edCodeNum).setText(code);
		assertEquals(NO_JOB, submit(form));
		edit(form, R.id.edcitys).setText("销售顾问");
		click(form, R.id.btnWoman);
		assertEquals(DONE, submit(form));
		assertEquals(SportIntroduceActivity3.class.getName(), next());
		// The second submit is refused with `REPEAT`, a different message from the backend's
		// `REPEAT_AT_SERVER`.
		assertEquals(REPEAT, submit(form));
		List<JsonObject> stored = rows(server, "jobApplications");
		// One application was stored before this test, so the new one is at index 1.
		assertEquals(2, stored.size());
		assertEquals("张伟 13800000001 女 销售顾问", fields(stored.get(1), "name phone sex works"));
	}

	@Test
	public void recruitmentRepeatAtServerAndNoAnswerShowTheirMessages() throws Exception {
		PeopleInfo.truename = "李娜";
		PeopleInfo.mobilenumber = "13800000002";
		Activity zxns = launch(ZhaoXianNaShiActivity.class);
		Dialog form = openForm(zxns);
		String code = askCode(form, "13800000002");
		edit(form, R.id.edCodeNum).setText(code);
		edit(form, R.id.edcitys).setText("客服专员");
		// The second user already has an application on the backend, which answers with the repeat
		// message.
		assertEquals(REPEAT_AT_SERVER, submit(form));
		form = openForm(zxns);
		edit(form, R.id.edCodeNum).setText(code);
		edit(form, R.id.edcitys).setText("销售顾问");
		System.setProperty("http.proxyPort", "1");
		assertEquals(FAILED, submit(form));
		form = openForm(zxns);
		ShadowToast.reset();
		click(form, R.id.btnGetCodeNum);
		assertEquals(NO_CODE_SENT, toast());
		// After a failed code request the code button must stay clickable.
		assertTrue(view(form, R.id.btnGetCodeNum).isClickable());
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// Neither the refused nor the failed submit stored a row, so only the earlier one remains.
		assertEquals(1, rows(server, "jobApplications").size());
	}

	// ---- helpers ----

	/** Stands in for the phone's media store, which Android asks to scan the file a camera is to write (targetSdk below 30). */
	public static class MediaScan extends AppRun.MediaStoreProvider {
		/**
		 * Answers the media store's call with the path's file URI under `EXTRA_STREAM`.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
	}

	/** Mismatched entries are refused and change nothing; matching ones change it, and the new password logs in. */
	private void changePassword(Activity my, int save) throws Exception {
		edit(my, R.id.edOldPw).setText("123456");
		edit(my, R.id.edPw).setText("newpw1");
		edit(my, R.id.edRePw).setText("newpw2");
		click(my, save);
		AppRun.idle(1000);
		// A mismatch sets an error on the confirm field and shows no toast.
		assertEquals("确认密码与新密码不相等！", edit(my, R.id.edRePw).getError().toString());
		assertNull(ShadowToast.getTextOfLatestToast());
		edit(my, R.id.edRePw).setText("newpw1");
		click(my, save);
		assertEquals("密码修改成功！", toast());
		assertEquals("", text(my, R.id.edPw));
		// `login` keeps only the digits of the answer. The old password must now give `"0"` and
		// the new one `"1"`.
		assertEquals("0", login("123456"));
		assertEquals("1", login("newpw1"));
	}

	private Activity openEditor(Activity my, int row, int index, String title, String content) throws Exception {
		my.findViewById(row).performClick();
		Intent edit = shadowOf(my).getNextStartedActivityForResult().intent;
		// The editor's arguments travel in the `"com.xiaoke.data.UpdateInfo"` bundle extra.
		Bundle b = edit.getBundleExtra("com.xiaoke.data.UpdateInfo");
		assertEquals(index + " " + title + " " + content, b.getInt("index") + " " + b.getString("title") + " " + b.getString("content"));
		Activity editor = AppRun.launch(edit);
		assertEquals("设置" + title, text(editor, R.id.txt_setting));
		return editor;
	}

	/** Saves in the editor, waits until the stand-in holds the value, returns the result to the screen and checks its row. */
	private void saveEditor(Activity my, Activity editor, int row, String field, String stored, String shown) throws Exception {
		click(editor, R.id.txt_save);
		assertTrue(editor.isFinishing());
		expectUser(field, stored);
		// The editor's result code and intent are handed to the screen as the answer to the
		// `UpdateInfoActivity` request.
		shadowOf(my).receiveResult(new Intent(my, UpdateInfoActivity.class), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals(shown, text(my, row));
	}

	/** Waits until user 1 on the stand-in holds each field, value pair. */
	private void expectUser(String... fieldValues) throws Exception {
		JsonObject user = rows(server, "users").get(0);
		// Arguments come in pairs, so `i` steps by 2. Each field is polled until its value
		// matches, then asserted, so a timeout reports the field name.
		for (int i = 0; i < fieldValues.length; i += 2) {
			String f = fieldValues[i], v = fieldValues[i + 1];
			until(() -> v.equals(user.get(f).getAsString()));
			assertEquals(f, v, user.get(f).getAsString());
		}
	}

	private static Dialog openForm(Activity zxns) {
		click(zxns, R.id.tvyingpin);
		return ShadowDialog.getLatestDialog();
	}

	/** Asks for a code from the form and returns the one the stand-in sent to phone. */
	@SuppressWarnings("unchecked")
	private String askCode(Dialog form, String phone) throws Exception {
		click(form, R.id.btnGetCodeNum);
		// The backend's store keeps sent codes in a private `codes` map keyed by phone, read here
		// by reflection.
		Field c = store(server).getClass().getDeclaredField("codes");
		c.setAccessible(true);
		Map<String, String> codes = (Map<String, String>) c.get(store(server));
		String code = until(() -> codes.get(phone));
		// Gives the form time to handle the code answer before the caller types into it.
		AppRun.idle(500);
		return code;
	}

	private static String submit(Dialog form) throws Exception {
		ShadowToast.reset();
		click(form, R.id.btSave);
		return toast();
	}

	private GridView rateGrid(int count) throws Exception {
		GridView grid = (GridView) launch(MoreMaskedActivity.class).findViewById(R.id.gridView);
		// Waits until the grid's adapter exists and holds exactly `count` cells.
		assertTrue(until(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == count));
		return grid;
	}

	private static String login(String pw) {
		return new String(UtilNet.httpGet("http://api.server.example:8090/ceshi1/userLogin?um=zhangwei&pw=" + pw)).replaceAll("\\D", "");
	}

	private static String fields(JsonObject row, String keys) {
		StringBuilder b = new StringBuilder();
		// Joins the values of the space-separated keys with single spaces, in key order.
		for (String k : keys.split(" ")) b.append(b.length() > 0 ? " " : "").append(row.get(k).getAsString());
		return b.toString();
	}

	private static String next() throws Exception {
		return AppRun.nextStarted(500).getComponent().getClassName();
	}

	private static <T> T until(Callable<T> cond) throws Exception {
		return AppRun.waitFor(10000, cond);
	}

	private static Bitmap picture(int size, int color) {
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/** A pixel of a file the stand-in serves, null if none. */
	private static Integer served(String path) {
		byte[] b = UtilNet.httpGet("http://media.example:8090/ceshi1/" + path);
		// Decodes the served bytes and samples pixel (5, 5). If the backend returns no bytes, the
		// result is null, which lets `until` keep waiting.
		return b == null ? null : BitmapFactory.decodeByteArray(b, 0, b.length).getPixel(5, 5);
	}

	/** Waits until the image view shows a picture of about the given colour. */
	private static boolean shows(Activity a, int id, int color) throws Exception {
		ImageView iv = (ImageView) a.findViewById(id);
		return until(() -> {
			Drawable d = iv.getDrawable();
			// An empty drawable counts as not yet shown. Otherwise it is drawn into an 8×8 bitmap
			// and the centre pixel is compared within 12.
			if (d == null || d.getIntrinsicWidth() <= 0) return false;
			Bitmap drawn = picture(8, 0);
			d.setBounds(0, 0, 8, 8);
			d.draw(new Canvas(drawn));
			return near(color, drawn.getPixel(4, 4), 12);
		}) != null;
	}

	private static Spinner spinner(Activity a, int id) {
		return (Spinner) a.findViewById(id);
	}

	private static void click(Object in, int id) {
		view(in, id).performClick();
	}

	private static EditText edit(Object in, int id) {
		return (EditText) view(in, id);
	}

	private static String ext() {
		// Concatenation turns the external storage `File` into its path string.
		return Environment.getExternalStorageDirectory() + "";
	}

	private static String waitText(Activity a, int id, String want) throws Exception {
		// Polls until the view shows `want`, then returns the view's current text.
		until(() -> want.equals(text(a, id)));
		return text(a, id);
	}

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
