package com.cyribex.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyribex.business.AppRun;
import com.cyribex.business.util.ACache;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The "More" tab and its screens: feedback, rate, contact, about, the watch and site pages, recruitment, share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreTest {
	// MMAlert_zxns's messages, as the code writes them
	private static final String DONE = "\u62a5\u540d\u6210\u529f\uff01", FAILED = "\u62a5\u540d\u5931\u8d25\uff01",
			REPEAT = "\u4f60\u5df2\u62a5\u540d\u6210\u529f\uff0c\u4e0d\u53ef\u91cd\u590d\u62a5\u540d\uff01",
			REPEAT_AT_SERVER = "\u4f60\u62a5\u540d\u6210\u529f\uff0c\u4e0d\u53ef\u91cd\u590d\u62a5\u540d\uff01",
			NO_CODE = "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01", WRONG_CODE = "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u9a8c\u8bc1\u7801\uff01",
			NO_JOB = "\u8bf7\u8f93\u5165\u60a8\u8981\u5e94\u8058\u7684\u804c\u52a1";
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.backend();
		PeopleInfo.id = 1;
		PeopleInfo.truename = "张伟";
		PeopleInfo.sex = "男";
		PeopleInfo.mobilenumber = "13800000001";
		ACache.get(new File(Environment.getExternalStorageDirectory() + "/acache")).clear();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void rowsOpenTheirScreens() throws Exception {
		Activity more = AppRun.launch(new Intent(app(), MainMoreActivity.class));
		int[] rows = { R.id.next_layout3, R.id.next_layout4, R.id.next_layout5, R.id.next_layout6, R.id.next_layout7,
				R.id.next_layout8, R.id.next_layout9 };
		Class<?>[] screens = { MoreOpinionActivity.class, MoreMaskedActivity.class, MoreToWatchActivity.class,
				MoreToWatchActivity1.class, MoreToContactActivity.class, MoreToAboutActivity.class, ZhaoXianNaShiActivity.class };
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), AppRun.nextStarted(500).getComponent().getClassName());
		}
		((View) find(more.getWindow().getDecorView(), "官方网站").getParent()).performClick();
		assertEquals(GuanFangActivity.class.getName(), AppRun.nextStarted(500).getComponent().getClassName());
	}

	@Test
	public void shareRowHandsTextAndLinkToTheChooser() throws Exception {
		Activity more = AppRun.launch(new Intent(app(), MainMoreActivity.class));
		more.findViewById(R.id.next_layout2).performClick();
		Intent chooser = AppRun.nextStarted(500);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("0首付购车就到示例平台 http://www.share-site.example/Main/app/l.html", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void feedbackWithPhotoIsUploadedStoredAndTheFormClears() throws Exception {
		Field f = MoreOpinionActivity.class.getDeclaredField("myPath");
		f.setAccessible(true);
		f.set(null, Environment.getExternalStorageDirectory() + "/myHead/");
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		MoreOpinionActivity form = (MoreOpinionActivity) AppRun.launch(new Intent(app(), MoreOpinionActivity.class));
		EditText text = (EditText) form.findViewById(R.id.ed1);
		text.setText("办理很快，希望多些车型");
		text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT));
		assertEquals("189/200字", ((TextView) form.findViewById(R.id.txt1)).getText().toString());

		form.findViewById(R.id.plus_rect).performClick();
		assertEquals(View.VISIBLE, form.findViewById(R.id.layout1).getVisibility());
		form.findViewById(R.id.popup_takephoto).performClick();
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(30, 60, 200));
		FileOutputStream file = new FileOutputStream(out.getPath());
		photo.compress(Bitmap.CompressFormat.PNG, 100, file);
		file.close();
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, new Intent());
		assertEquals(View.VISIBLE, form.findViewById(R.id.options).getVisibility());
		final String name = form.fileName + ".png";
		assertTrue(name, name.startsWith("13800000001-"));
		Bitmap uploaded = AppRun.waitFor(10000, new Callable<Bitmap>() {
			public Bitmap call() {
				byte[] b = UtilNet.httpGet("http://api.example:8090/ceshi1/optionspics/" + name);
				return b == null ? null : BitmapFactory.decodeByteArray(b, 0, b.length);
			}
		});
		assertTrue(near(Color.rgb(30, 60, 200), uploaded.getPixel(5, 5)));

		((EditText) form.findViewById(R.id.ed2)).setText("张伟");
		((EditText) form.findViewById(R.id.ed3)).setText("13800000001");
		((EditText) form.findViewById(R.id.ed4)).setText("zw@mail.example");
		form.findViewById(R.id.btSave).performClick();
		assertEquals("意见反馈成功！", toast());
		JsonObject row = rows("feedback").get(0);
		assertEquals("办理很快，希望多些车型", row.get("fknr").getAsString());
		assertEquals("张伟 13800000001 zw@mail.example /optionspics/" + name, row.get("truenames").getAsString() + " "
				+ row.get("telephones").getAsString() + " " + row.get("mails").getAsString() + " " + row.get("fktpic").getAsString());
		for (int id : new int[] { R.id.ed1, R.id.ed2, R.id.ed3, R.id.ed4 }) assertEquals("", text(form, id));
		assertEquals("0/200字", text(form, R.id.txt1));
	}

	@Test
	public void feedbackRefusesEmptyTextNameAndWrongPhoneOrMail() throws Exception {
		Activity form = AppRun.launch(new Intent(app(), MoreOpinionActivity.class));
		int[] fields = { R.id.ed1, R.id.ed2, R.id.ed3, R.id.ed3, R.id.ed4 };
		String[] values = { "好", "张伟", "12345", "13800000001", "zw@" };
		String[] errors = { "反馈意见不能为空！", "姓名不能为空！", "电话号码不能为空！", "请输入正确的电话号码！", "邮箱不能为空！" };
		for (int i = 0; i < fields.length; i++) {
			form.findViewById(R.id.btSave).performClick();
			assertEquals(errors[i], ((EditText) form.findViewById(fields[i])).getError().toString());
			((EditText) form.findViewById(fields[i])).setText(values[i]);
		}
		form.findViewById(R.id.btSave).performClick();
		assertEquals("请输入正确的邮箱！", ((EditText) form.findViewById(R.id.ed4)).getError().toString());
		AppRun.idle(1000);
		assertTrue(rows("feedback").isEmpty());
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
		assertEquals(page, open.getData());
		assertEquals("com.example.market", open.getPackage());
	}

	@Test
	public void rateWithNoMarketInstalledLeavesTheGridEmpty() throws Exception {
		assertEquals(0, rateGrid(0).getAdapter().getCount());
	}

	@Test
	public void contactAboutWatchAndSiteScreensShowTheirContent() throws Exception {
		Activity contact = AppRun.launch(new Intent(app(), MoreToContactActivity.class));
		assertTrue(near(served("tupianzz/lxwm.png"), shownPixel((ImageView) contact.findViewById(R.id.ivlianxiwomen))));
		Activity about = AppRun.launch(new Intent(app(), MoreToAboutActivity.class));
		assertTrue(text(about, R.id.txt1).contains("0首付贷款购车服务业务"));
		about.findViewById(R.id.back_icon).performClick();
		assertEquals(MainMoreActivity.class.getName(), AppRun.nextStarted(500).getComponent().getClassName());
		for (Class<?> c : new Class<?>[] { MoreToWatchActivity.class, MoreToWatchActivity1.class, GuanFangActivity.class }) {
			List<String> shown = AppRun.texts(AppRun.launch(new Intent(app(), c)).getWindow().getDecorView());
			assertTrue(shown.toString(), shown.size() >= 3 && shown.get(2).length() > 20);
		}
	}

	@Test
	public void recruitmentChecksCodeAndJobThenStoresOnceAndRefusesARepeat() throws Exception {
		Activity zxns = AppRun.launch(new Intent(app(), ZhaoXianNaShiActivity.class));
		assertTrue(near(served("tupianzz/zxns.png"), shownPixel((ImageView) zxns.findViewById(R.id.ivzhaoxiannashi))));
		Dialog form = openForm(zxns);
		assertEquals("张伟", text(form, R.id.edRealName));
		assertEquals(NO_CODE, submit(form));
		String code = askCode(form, "13800000001");
		((EditText) form.findViewById(R.id.edCodeNum)).setText(code.equals("123456") ? "654321" : "123456");
		assertEquals(WRONG_CODE, submit(form));
		((EditText) form.findViewById(R.id.edCodeNum)).setText(code);
		assertEquals(NO_JOB, submit(form));
		((EditText) form.findViewById(R.id.edcitys)).setText("销售顾问");
		assertEquals(DONE, submit(form));
		assertEquals(SportIntroduceActivity3.class.getName(), AppRun.nextStarted(500).getComponent().getClassName());
		assertEquals(REPEAT, submit(form));
		List<JsonObject> stored = rows("jobApplications");
		assertEquals(2, stored.size());
		assertEquals("张伟 13800000001 男 销售顾问", stored.get(1).get("name").getAsString() + " " + stored.get(1).get("phone").getAsString()
				+ " " + stored.get(1).get("sex").getAsString() + " " + stored.get(1).get("works").getAsString());
	}

	@Test
	public void recruitmentRepeatAtServerAndNoAnswerShowTheirMessages() throws Exception {
		PeopleInfo.truename = "李娜";
		PeopleInfo.mobilenumber = "13800000002";
		Activity zxns = AppRun.launch(new Intent(app(), ZhaoXianNaShiActivity.class));
		Dialog form = openForm(zxns);
		((EditText) form.findViewById(R.id.edCodeNum)).setText(askCode(form, "13800000002"));
		((EditText) form.findViewById(R.id.edcitys)).setText("客服专员");
		String code = text(form, R.id.edCodeNum);
		assertEquals(REPEAT_AT_SERVER, submit(form));
		form = openForm(zxns);
		((EditText) form.findViewById(R.id.edCodeNum)).setText(code);
		((EditText) form.findViewById(R.id.edcitys)).setText("销售顾问");
		System.setProperty("http.proxyPort", "1");
		assertEquals(FAILED, submit(form));
		assertEquals(1, rows("jobApplications").size());
	}

	/** Stands in for the phone's media store, which Android asks to scan the file a camera is to write (targetSdk below 30). */
	public static class MediaScan extends ContentProvider {
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private static Dialog openForm(Activity zxns) {
		zxns.findViewById(R.id.tvyingpin).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Asks for a code from the form and returns the one the stand-in sent to phone. */
	private String askCode(Dialog form, final String phone) throws Exception {
		form.findViewById(R.id.btnGetCodeNum).performClick();
		Field f = BackendServer.class.getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(server);
		Field c = store.getClass().getDeclaredField("codes");
		c.setAccessible(true);
		@SuppressWarnings("unchecked")
		final Map<String, String> codes = (Map<String, String>) c.get(store);
		String code = AppRun.waitFor(10000, new Callable<String>() {
			public String call() {
				return codes.get(phone);
			}
		});
		AppRun.idle(500);
		return code;
	}

	private static String submit(Dialog form) throws Exception {
		ShadowToast.reset();
		form.findViewById(R.id.btSave).performClick();
		return toast();
	}

	private GridView rateGrid(final int count) throws Exception {
		final GridView grid = (GridView) AppRun.launch(new Intent(app(), MoreMaskedActivity.class)).findViewById(R.id.gridView);
		assertNotNull(AppRun.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == count;
			}
		}));
		return grid;
	}

	@SuppressWarnings("unchecked")
	private List<JsonObject> rows(String table) throws Exception {
		Field f = BackendServer.class.getDeclaredField("store");
		f.setAccessible(true);
		Object store = f.get(server);
		java.lang.reflect.Method m = store.getClass().getDeclaredMethod("rows", String.class);
		m.setAccessible(true);
		return (List<JsonObject>) m.invoke(store, table);
	}

	private static String toast() throws Exception {
		return AppRun.waitFor(10000, new Callable<String>() {
			public String call() {
				return ShadowToast.getTextOfLatestToast();
			}
		});
	}

	private static int served(String path) {
		byte[] b = UtilNet.httpGet("http://media.example:8090/ceshi1/" + path);
		return BitmapFactory.decodeByteArray(b, 0, b.length).getPixel(4, 4);
	}

	private static int shownPixel(final ImageView iv) throws Exception {
		Drawable d = AppRun.waitFor(10000, new Callable<Drawable>() {
			public Drawable call() {
				return iv.getDrawable();
			}
		});
		Bitmap drawn = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		d.setBounds(0, 0, 8, 8);
		d.draw(new Canvas(drawn));
		return drawn.getPixel(4, 4);
	}

	private static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((android.view.ViewGroup) v).getChildAt(i), text);
			if (t != null) return t;
		}
		return null;
	}

	private static boolean near(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) < 12 && Math.abs(Color.green(a) - Color.green(b)) < 12
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 12;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}
}
