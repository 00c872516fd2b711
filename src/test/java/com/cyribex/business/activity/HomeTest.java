/*
 * Drives the two home screens under Robolectric against a local backend, asserting which screen
 * each tap starts and what loan, member and activity text the server data produces. setUp starts
 * the server and logs out, so a test that needs a member calls AppRun.loggedIn and then launches a
 * fresh home. Helpers click a view and take the next started Intent, poll text or table rows until
 * the background loads fill them, and find a table row by walking the view tree for a matching
 * first cell. The update-check test replaces the server field mid-test, and tearDown stops
 * whichever server the field then holds.
 */
package com.cyribex.business.activity;

import static com.cyribex.business.AppRun.answerDialog;
import static com.cyribex.business.AppRun.assertStarted;
import static com.cyribex.business.AppRun.launch;
import static com.cyribex.business.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyribex.business.AppRun;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The two home screens (NewMainActivity, MainActivityFinish): tiles, tabs, loan banner, office list, update check, member data and tables. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * Reassigned by updateCheckAsksOnlyWhenServerOffersNewerVersion, so tearDown stops the
	 * replacement server rather than the one setUp started.
	 */
	private BackendServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.backend();
		AppRun.loggedOut();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The click runs synchronously, then up to 300 ms is allowed for an activity start; the tests
	 * treat a null return as "nothing started", as with the login-guarded tiles below.
	 */
	private static Intent click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		return AppRun.nextStarted(300);
	}

	/**
	 * Polls up to 5 s until the text contains want, then returns the whole text so the caller can
	 * assert the exact string rather than just the fragment.
	 */
	private static String waitText(final Activity a, final int id, final String want) throws Exception {
		AppRun.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return text(a, id).contains(want);
			}
		});
		return text(a, id);
	}

	/**
	 * The 0 default in getIntExtra means a missing tagIndex fails the check against 3 instead of
	 * passing silently.
	 */
	private static void assertLoginDialog() throws Exception {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("请先登录...", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(3, assertStarted(ActivityLogin.class, AppRun.nextStarted(300)).getIntExtra("tagIndex", 0));
	}

	/** The table row (item_sport_content1) whose first cell reads name, or null. */
	private static View row(View root, String name) {
		// The match is the cnt1 cell itself, so its parent, the row layout, is returned; the
		// search is depth-first, so the first matching row in tree order wins.
		if (root instanceof TextView && root.getId() == R.id.cnt1 && name.equals(((TextView) root).getText().toString())) {
			return (View) root.getParent();
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = row(((ViewGroup) root).getChildAt(i), name);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * A null status accepts the row as soon as it exists; otherwise the row counts only once its
	 * cnt5 cell equals status, e.g. "已报名" after a sign-up is reloaded.
	 */
	private static View waitRow(final View root, final String name, final String status) throws Exception {
		return AppRun.waitFor(5000, new Callable<View>() {
			public View call() {
				View r = row(root, name);
				return r != null && (status == null || status.equals(text(r, R.id.cnt5))) ? r : null;
			}
		});
	}

	/** Presses a row's 报名, types the city into the dialog and confirms; returns the toast that follows. */
	private static String signUp(Activity a, String activity, String city) throws Exception {
		// The toast present before the tap is kept so the wait below accepts only a toast with
		// different text.
		final String before = ShadowToast.getTextOfLatestToast();
		waitRow(a.findViewById(R.id.table_list_roll1), activity, null).findViewById(R.id.cnt6).performClick();
		// Passing null skips the city dialog, for taps the screen answers with a toast alone, such
		// as a repeat sign-up or an ended activity.
		if (city != null) answerDialog(city);
		AppRun.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(before);
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void tilesOpenTheirScreensAndAskLoginForMyCarAndActivities() throws Exception {
		Activity home = launch(NewMainActivity.class);
		assertEquals(3, assertStarted(SportIntroduceActivity1.class, click(home, R.id.iv_gouche)).getIntExtra("tagIndex", 0));
		assertEquals(3, assertStarted(SportIntroduceActivity3.class, click(home, R.id.iv_atls)).getIntExtra("tagIndex", 0));
		assertStarted(CalculatorActivity.class, click(home, R.id.iv_jisuanqi));
		assertStarted(QYLCActivity.class, click(home, R.id.iv_qyjj));
		// Logged out, the my-car and activities tiles start nothing and raise the login prompt
		// instead.
		assertNull(click(home, R.id.iv_mycar));
		assertLoginDialog();
		assertNull(click(home, R.id.iv_huodong));
		assertLoginDialog();

		// After logging in, a new home is launched before the same two tiles are tried again.
		AppRun.loggedIn(3, "王强", "13800000003");
		home = launch(NewMainActivity.class);
		assertStarted(MyCarActivity.class, click(home, R.id.iv_mycar));
		assertStarted(ActivityHuoDong.class, click(home, R.id.iv_huodong));
	}

	@Test
	public void bottomTabsOpenTheirScreensAndMyFollowsLogin() throws Exception {
		// tabs[k] must open screens[k]; each tab also finishes the home, so a new home is launched
		// for every tab.
		int[] tabs = { R.id.rb_sport, R.id.rb_more, R.id.rb_myself };
		Class<?>[] screens = { MainSportActivity.class, MainMoreActivity.class, MainMyselfActivity.class };
		for (int k = 0; k < tabs.length; k++) {
			Activity home = launch(NewMainActivity.class);
			assertStarted(screens[k], click(home, tabs[k]));
			assertTrue(home.isFinishing());
		}
		AppRun.loggedIn(1, "张伟", "13800000001");
		// Once logged in, the same tab leads to MainMyselfActivity2 instead of MainMyselfActivity.
		assertStarted(MainMyselfActivity2.class, click(launch(NewMainActivity.class), R.id.rb_myself));
	}

	@Test
	public void loanBannerFollowsApplicationStatus() throws Exception {
		Activity home = launch(NewMainActivity.class);
		assertNull(click(home, R.id.txt_loan));
		assertLoginDialog();

		// no application: the loan form
		AppRun.loggedIn(1, "张伟", "13800000001");
		home = launch(NewMainActivity.class);
		// Idles for a second instead of polling with waitText, giving the loan status request time
		// to finish before the exact banner text is compared.
		AppRun.idle(1000);
		assertEquals("0首付购车自助传件", text(home, R.id.txt_loan));
		assertStarted(PersonalInformationActivity.class, click(home, R.id.txt_loan));

		// loan form filled, no papers: the upload screen
		AppRun.loggedIn(9, "孙悦", "13800000009");
		home = launch(NewMainActivity.class);
		assertEquals("您好，请在此处提交车贷材料！", waitText(home, R.id.txt_loan, "提交车贷材料"));
		assertStarted(ApproveDatumActivity.class, click(home, R.id.txt_loan));

		// under review, deposit not paid: progress with deposit state 0
		AppRun.loggedIn(2, "李娜", "13800000002");
		home = launch(NewMainActivity.class);
		assertEquals("当前状态:正在复审，点击查看结果!", waitText(home, R.id.txt_loan, "复审"));
		Intent i = assertStarted(SecondActivity.class, click(home, R.id.txt_loan));
		// Both extras are read with a default of -1, so a missing extra shows up as -1 rather than
		// passing as 0; "0 0" means djState and wkState are both 0.
		assertEquals("0 0", i.getIntExtra("djState", -1) + " " + i.getIntExtra("wkState", -1));

		// car delivered, deposit and balance paid
		AppRun.loggedIn(3, "王强", "13800000003");
		final Activity delivered = launch(NewMainActivity.class);
		assertEquals("恭喜您！已成功办理贷款购车，请您按时还款！", waitText(delivered, R.id.txt_loan, "恭喜"));
		// Each poll clicks the banner again and keeps the first started Intent whose djState and
		// wkState are both 1; any other Intent gives null and the poll repeats.
		i = AppRun.waitFor(5000, new Callable<Intent>() {
			public Intent call() throws Exception {
				Intent next = click(delivered, R.id.txt_loan);
				return next.getIntExtra("djState", 0) == 1 && next.getIntExtra("wkState", 0) == 1 ? next : null;
			}
		});
		assertStarted(SecondActivity.class, i);
	}

	@Test
	public void officeDialogListsOfficesAndOpensMap() throws Exception {
		final Activity home = launch(NewMainActivity.class);
		// The icon is clicked again on every poll, so a dialog opened before the office list
		// arrived is superseded by a later one that lists all three offices.
		AlertDialog dialog = AppRun.waitFor(5000, new Callable<AlertDialog>() {
			public AlertDialog call() {
				home.findViewById(R.id.iv_daohang).performClick();
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.getListView().getCount() == 3 ? d : null;
			}
		});
		assertNotNull(dialog);
		assertEquals("长春", dialog.getListView().getAdapter().getItem(0).toString());
		// Item 1 is the second office; its city, jingdu value and company name must reach the map
		// screen as extras.
		shadowOf(dialog).clickOnItem(1);
		Intent map = assertStarted(GaoDeActivity.class, AppRun.nextStarted(300));
		assertEquals("吉林", map.getStringExtra("cityname"));
		assertEquals("43.8378", map.getStringExtra("jingdu"));
		assertEquals("示例汽车吉林分公司", map.getStringExtra("gongsiname"));
	}

	@Test
	public void updateCheckAsksOnlyWhenServerOffersNewerVersion() throws Exception {
		// Idling, a real sleep and idling again let a background version request finish and post
		// its result; with the stock seed no dialog may appear.
		launch(NewMainActivity.class);
		AppRun.idle(2000);
		Thread.sleep(300);
		AppRun.idle(500);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// the same seed, with version 1.1 (versionCode 2) offered
		server.stop();
		// Copies every file under stubs/server/data into a temp directory, changing the version
		// entry from "1.0"/1 to "1.1"/2; a directory entry is written as an empty file because its
		// json stays "".
		File data = Files.createTempDirectory("seed").toFile();
		for (File f : new File("stubs/server/data").listFiles()) {
			String json = f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
			json = json.replace("\"version\": \"1.0\", \"versionCode\": 1", "\"version\": \"1.1\", \"versionCode\": 2");
			Files.write(new File(data, f.getName()).toPath(), json.getBytes(StandardCharsets.UTF_8));
		}
		// The property is set only around AppRun.backend() and cleared in finally, so a later
		// server start uses the default seed even if this start throws.
		System.setProperty("backend.data", data.getPath());
		try {
			server = AppRun.backend();
		} finally {
			System.clearProperty("backend.data");
		}
		launch(NewMainActivity.class);
		AlertDialog ask = AppRun.waitFor(5000, new Callable<AlertDialog>() {
			public AlertDialog call() {
				return ShadowAlertDialog.getLatestAlertDialog();
			}
		});
		assertNotNull(ask);
		// The prompt names the offered version, 1.1, taken from the edited seed.
		assertEquals("发现新版本 1.1，是否现在更新？", shadowOf(ask).getMessage().toString());
	}

	@Test
	public void oldHomeShowsMemberAndTablesOpeningDetails() throws Exception {
		AppRun.loggedIn(3, "王强", "13800000003");
		Activity home = launch(MainActivityFinish.class);
		assertEquals("欢迎来到云上，王强", waitText(home, R.id.people_name, "王强"));
		assertEquals("会员级别：高级会员", text(home, R.id.people_level));
		assertEquals("用户积分：880", text(home, R.id.people_integral));

		// The loan row is found by its cnt5 date; its cnt6 button must open ActivityInfoYGView
		// with id 1 and a 14-entry list whose index 3 reads "第1期".
		waitRow(home.findViewById(R.id.table_list_roll2), "丰田卡罗拉", "2025-05-15").findViewById(R.id.cnt6).performClick();
		Intent i = assertStarted(ActivityInfoYGView.class, AppRun.nextStarted(300));
		assertEquals(1, i.getIntExtra("id", 0));
		assertEquals(14, i.getStringArrayListExtra("list").size());
		assertEquals("第1期", i.getStringArrayListExtra("list").get(3));

		String[] cars = { "丰田卡罗拉", "大众朗逸" };
		// k = 0 uses main_list1 and the first car, k = 1 uses main_list2 and the second; the title
		// extra is k + 1, and the 18-entry list carries the car name at index 2.
		for (int k = 0; k < 2; k++) {
			waitRow(home.findViewById(k == 0 ? R.id.main_list1 : R.id.main_list2), cars[k], null).findViewById(R.id.cnt6).performClick();
			i = assertStarted(ActivityInfoCLView.class, AppRun.nextStarted(300));
			assertEquals(k + 1, i.getIntExtra("title", 0));
			assertEquals(18, i.getStringArrayListExtra("list").size());
			assertEquals(cars[k], i.getStringArrayListExtra("list").get(2));
		}

		// a member with no loans and no cars: the three tables are hidden
		AppRun.loggedIn(1, "张伟", "13800000001");
		final Activity empty = launch(MainActivityFinish.class);
		waitText(empty, R.id.people_name, "张伟");
		// A member with no loans or cars gets all three tables set to INVISIBLE, not GONE; waitFor
		// returns non-null once that holds.
		assertNotNull(AppRun.waitFor(5000, new Callable<Boolean>() {
			public Boolean call() {
				return empty.findViewById(R.id.tbl3).getVisibility() == View.INVISIBLE
						&& empty.findViewById(R.id.tbl1).getVisibility() == View.INVISIBLE
						&& empty.findViewById(R.id.tbl2).getVisibility() == View.INVISIBLE;
			}
		}));
		assertEquals("会员级别：普通会员", text(empty, R.id.people_level));
	}

	@Test
	public void oldHomeActivitiesByStatusWithSignUp() throws Exception {
		AppRun.loggedIn(3, "王强", "13800000003");
		Activity home = launch(MainActivityFinish.class);
		// A second screen launched before the sign-up keeps its stale 未报名 row, used at the end to
		// reach the server's own refusal.
		Activity stale = launch(MainActivityFinish.class);
		View root = home.findViewById(R.id.table_list_roll1);
		assertNotNull(waitRow(root, "新车试驾日", "未报名"));
		assertEquals("活动进行中", text(row(root, "新车试驾日"), R.id.cnt4));
		// The default tab lists the ongoing and upcoming activities; 春季团购会 appears only after
		// navi3 is pressed below.
		assertNull(row(root, "春季团购会"));

		// Confirming the city dialog without typing must give the empty-city toast; idling 100 ms
		// lets that toast post.
		waitRow(root, "新车试驾日", null).findViewById(R.id.cnt6).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle(100);
		assertEquals("城市不能为空", ShadowToast.getTextOfLatestToast());

		assertEquals("报名成功！", signUp(home, "新车试驾日", "大连"));
		assertNotNull(waitRow(root, "新车试驾日", "已报名"));
		// A row already marked 已报名 is refused by the screen with a toast and no dialog, hence the
		// null city.
		assertEquals("你已报名，不能重复报名！", signUp(home, "新车试驾日", null));
		// a screen opened before the sign-up still shows 未报名: the server refuses the repeat
		assertEquals("你已报名该活动，不可重复报名！", signUp(stale, "新车试驾日", "大连"));

		// navi3 shows ended activities, which replace the list, and tapping 报名 on one is refused.
		home.findViewById(R.id.navi3).performClick();
		assertNotNull(waitRow(root, "春季团购会", null));
		assertNull(row(root, "新车试驾日"));
		assertEquals("已结束的活动不可以报名！", signUp(home, "老客户答谢会", null));
		home.findViewById(R.id.navi1).performClick();
		assertNotNull(waitRow(root, "自驾游长白山", "未报名"));
		assertEquals("即将开始", text(row(root, "自驾游长白山"), R.id.cnt4));
	}

	@Test
	public void oldHomeLinksAndTabsOpenTheirScreens() throws Exception {
		AppRun.loggedIn(3, "王强", "13800000003");
		Activity home = launch(MainActivityFinish.class);
		int[] views = { R.id.people_head2, R.id.people_title3, R.id.people_head3, R.id.people_title2, R.id.people_head4, R.id.people_title5 };
		Class<?>[] screens = { SportIntroduceActivity1.class, SportIntroduceActivity3.class, NewsActivity.class };
		for (int k = 0; k < views.length; k++) {
			// screens[k / 2] pairs each two views with one screen, e.g. k = 4 gives NewsActivity;
			// the first four expect tagIndex 3 and the last two expect 2.
			assertEquals(k < 4 ? 3 : 2, assertStarted(screens[k / 2], click(home, views[k])).getIntExtra("tagIndex", 0));
		}
		assertStarted(MainMyselfActivity2.class, click(home, R.id.people_head));
		int[] tabs = { R.id.rb_sport, R.id.rb_more, R.id.rb_myself };
		Class<?>[] tabScreens = { MainSportActivity.class, MainMoreActivity.class, MainMyselfActivity2.class };
		for (int k = 0; k < tabs.length; k++) {
			// Each tab finishes the home, so a fresh MainActivityFinish is launched for every tab.
			home = launch(MainActivityFinish.class);
			assertStarted(tabScreens[k], click(home, tabs[k]));
			assertTrue(home.isFinishing());
		}
	}

	@Test
	public void oldHomeSurvivesBackingOutOfLoanFormAndTakesItsResult() throws Exception {
		AppRun.loggedIn(1, "张伟", "13800000001");
		Activity home = launch(MainActivityFinish.class);
		AppRun.idle(1000);
		TextView loan = (TextView) home.findViewById(R.id.txt_loan);
		assertEquals("我要自助传件", loan.getText().toString());
		Intent form = assertStarted(PersonalInformationActivity.class, click(home, R.id.txt_loan));
		// the loan form's back button finishes without a result
		shadowOf(home).receiveResult(form, Activity.RESULT_CANCELED, null);
		assertEquals("我要自助传件", loan.getText().toString());
		assertFalse(home.isFinishing());

		// Result code 3 with count "1", as the loan form returns after a successful submit,
		// switches the banner to the upload prompt and makes the next click open
		// ApproveDatumActivity.
		shadowOf(home).receiveResult(form, 3, new Intent().putExtra("count", "1"));
		assertEquals("你好,请在此处提交车贷材料!", loan.getText().toString());
		assertStarted(ApproveDatumActivity.class, click(home, R.id.txt_loan));
	}
}
