/*
 * Drives the login, registration, password-reset and logout screens against the backend started by
 * AppRun, each test beginning logged out with an empty cache. Screens are launched directly or
 * from the Intent an earlier screen started, fields are filled through type, and results are read
 * from field errors, toasts, PeopleInfo's static fields and the cache. logIn and requestCode wrap
 * the two asynchronous steps, advancing the app's clock and threads instead of sleeping. SMS codes
 * are read from the activity's codenum field, as if the message had arrived.
 */
package com.cyribex.business.activity;

import static com.cyribex.business.AppRun.assertStarted;
import static com.cyribex.business.AppRun.to;
import static com.cyribex.business.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyribex.business.AppRun;
import com.cyribex.business.util.ACache;
import com.cyribex.business.util.PeopleInfo;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Login, registration (with the terms), password reset, the logged-out "My" page and logout, through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Started before each test and stopped after it; the HTTP proxy setting points at its port.
	 */
	private BackendServer server;
	/**
	 * Emptied in setUp; tests read the session entries the app writes into it.
	 */
	private ACache cache;

	@Before
	public void setUp() throws Exception {
		server = AppRun.backend();
		cache = AppRun.loggedOut();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Null when the field shows no error, so assertions can tell a passing field from an error
	 * text.
	 */
	private static String error(Activity a, int id) {
		CharSequence e = ((EditText) a.findViewById(id)).getError();
		return e == null ? null : e.toString();
	}

	/** Types name and password into the login screen, presses login and returns the screen it opens (null if none). */
	private static Intent logIn(Activity login, String name, String pw) throws Exception {
		type(login, R.id.edName, name);
		type(login, R.id.edPw, pw);
		login.findViewById(R.id.btSave).performClick();
		// Waits up to 5 s of app time; null means nothing was started, as after a refused login.
		return AppRun.nextStarted(5000);
	}

	/** Presses a get-code button and waits for the code the server sent (as the SMS would bring it) to reach the screen. */
	private static String requestCode(final Activity a, final int button) throws Exception {
		a.findViewById(button).performClick();
		return AppRun.waitFor(5000, new Callable<String>() {
			public String call() {
				// Handles only the two code screens; a null or empty codenum means the reply has
				// not arrived yet, so polling goes on.
				String code = a instanceof ActivityRegister ? ((ActivityRegister) a).codenum : ((ActivityUpPwNext) a).codenum;
				return code == null || code.isEmpty() ? null : code;
			}
		});
	}

	@Test
	public void loginByPhoneSetsSessionAndOpensChosenScreen() throws Exception {
		// With tagIndex 3 a successful login opens NewMainActivity.
		Activity login = AppRun.launch(to(ActivityLogin.class).putExtra("tagIndex", 3));
		assertStarted(NewMainActivity.class, logIn(login, "13800000003", "123456"));
		assertEquals(3, PeopleInfo.id);
		assertEquals("王强", PeopleInfo.truename);
		assertEquals("13800000003", PeopleInfo.mobilenumber);
		assertEquals("3", cache.getAsString("id"));
		assertEquals("王强", cache.getAsString("truename"));
		// The session must be kept in the app's private cache directory, not in an acache folder
		// on external storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "acache").exists());
		// A successful login finishes the login screen.
		assertTrue(login.isFinishing());
	}

	@Test
	public void serverDownIsToldAndLoginAndGetCodeStayUsable() throws Exception {
		// Port 1 makes every request fail to connect, so the server appears down.
		System.setProperty("http.proxyPort", "1");
		Activity login = AppRun.launch(to(ActivityLogin.class).putExtra("tagIndex", 3));
		assertNull(logIn(login, "lina", "123456"));
		// An unreachable server gives the same toast as a wrong password.
		assertEquals("用户名不存在或密码不正确！", ShadowToast.getTextOfLatestToast());
		for (Class<? extends Activity> type : java.util.Arrays.asList(ActivityRegister.class, ActivityUpPwNext.class)) {
			Activity a = AppRun.launch(type);
			type(a, R.id.edPhone, "13800000077");
			// Reset so the toast read next can only come from this click.
			ShadowToast.reset();
			a.findViewById(R.id.btGetCodeNum).performClick();
			assertEquals("获取验证码失败！", AppRun.toast());
			// After a failed send the button stays clickable, with no countdown started.
			assertTrue(a.findViewById(R.id.btGetCodeNum).isClickable());
		}
		// Restoring the port shows that the same login screen still works afterwards.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		assertStarted(NewMainActivity.class, logIn(login, "lina", "123456"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		Activity login = AppRun.launch(to(ActivityLogin.class).putExtra("tagIndex", 3));
		// Empty fields are reported on the fields themselves, name first, then password.
		assertNull(logIn(login, "", ""));
		assertEquals("用户名不能为空！", error(login, R.id.edName));
		assertNull(logIn(login, "lina", ""));
		assertEquals("密码不能为空！", error(login, R.id.edPw));
		assertNull(logIn(login, "lina", "654321"));
		assertEquals("用户名不存在或密码不正确！", ShadowToast.getTextOfLatestToast());
		// A refused login leaves no session in PeopleInfo or in the cache.
		assertEquals(0, PeopleInfo.id);
		assertNull(cache.getAsString("id"));
		assertStarted(NewMainActivity.class, logIn(login, "lina", "123456"));
		assertEquals(2, PeopleInfo.id);
	}

	@Test
	public void newUserRegistersWithSmsCodeThenLogsIn() throws Exception {
		Activity login = AppRun.launch(to(ActivityLogin.class));
		login.findViewById(R.id.btRegister).performClick();
		// The register button starts ActivityRegister; without tagIndex this login later opens
		// ActivityHuoDong.
		Intent next = assertStarted(ActivityRegister.class, AppRun.nextStarted(500));
		ActivityRegister reg = (ActivityRegister) AppRun.launch(next);

		type(reg, R.id.edPhone, "13800000077");
		String code = requestCode(reg, R.id.btGetCodeNum);
		assertNotNull(code);
		Button getCode = (Button) reg.findViewById(R.id.btGetCodeNum);
		// One second after sending, the countdown text shows 50 to 59 seconds and the button is
		// disabled.
		AppRun.idle(1000);
		assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("5\\d秒后重新获取"));
		assertTrue(!getCode.isEnabled());

		type(reg, R.id.edPassword, "pw7788");
		type(reg, R.id.edRePassword, "pw7788");
		type(reg, R.id.edRealName, "周杰");
		reg.findViewById(R.id.txtWoman).performClick();
		((CheckBox) reg.findViewById(R.id.checkBox)).setChecked(true);
		type(reg, R.id.edCodeNum, code);
		// A code is accepted only together with the phone it was sent to; changing the number
		// makes the right code fail.
		type(reg, R.id.edPhone, "13800000078");
		reg.findViewById(R.id.btSave).performClick();
		assertEquals("验证码错误！", error(reg, R.id.edCodeNum));
		type(reg, R.id.edPhone, "13800000077");
		reg.findViewById(R.id.btSave).performClick();
		next = assertStarted(ActivityLogin.class, AppRun.nextStarted(5000));
		assertEquals("恭喜你注册成功！", ShadowToast.getTextOfLatestToast());

		// The sex chosen through txtWoman comes back from login as 女.
		assertStarted(ActivityHuoDong.class, logIn(AppRun.launch(next), "13800000077", "pw7788"));
		assertEquals("周杰", PeopleInfo.truename);
		assertEquals("女", PeopleInfo.sex);
		assertEquals("13800000077", PeopleInfo.mobilenumber);
	}

	@Test
	public void registerChecksRunInTheCodesOrderAndTermsOpen() throws Exception {
		ActivityRegister reg = (ActivityRegister) AppRun.launch(to(ActivityRegister.class));
		// A 7-digit number is refused with a toast when asking for a code.
		type(reg, R.id.edPhone, "1380000");
		reg.findViewById(R.id.btGetCodeNum).performClick();
		assertEquals("请正确添加手机号码！", ShadowToast.getTextOfLatestToast());

		// The checks run in a fixed order, terms first, then phone, password, repeat, real name
		// and code; each step fixes one field and expects the next error.
		reg.findViewById(R.id.btSave).performClick();
		assertEquals("请同意《示例平台用户服务条款》！", ShadowToast.getTextOfLatestToast());
		((CheckBox) reg.findViewById(R.id.checkBox)).setChecked(true);
		reg.findViewById(R.id.btSave).performClick();
		assertEquals("请输入正确的手机号码！", error(reg, R.id.edPhone));
		type(reg, R.id.edPhone, "13800000088");
		reg.findViewById(R.id.btSave).performClick();
		assertEquals("密码不能为空！", error(reg, R.id.edPassword));
		type(reg, R.id.edPassword, "abc123");
		type(reg, R.id.edRePassword, "abc124");
		reg.findViewById(R.id.btSave).performClick();
		assertEquals("重复密码与密码不相等！", error(reg, R.id.edRePassword));
		type(reg, R.id.edRePassword, "abc123");
		reg.findViewById(R.id.btSave).performClick();
		assertEquals("真实姓名不能为空！", error(reg, R.id.edRealName));
		type(reg, R.id.edRealName, "钱多");
		reg.findViewById(R.id.btSave).performClick();
		assertEquals("手机验证码不能为空！", error(reg, R.id.edCodeNum));
		String code = requestCode(reg, R.id.btGetCodeNum);
		// Picks a code certain to differ from the one sent.
		type(reg, R.id.edCodeNum, code.equals("123456") ? "654321" : "123456");
		reg.findViewById(R.id.btSave).performClick();
		assertEquals("验证码错误！", error(reg, R.id.edCodeNum));
		// A wrong code opens no screen.
		assertNull(AppRun.nextStarted(1000));

		// The terms link opens IntroduceActivity, and its back icon starts the register screen
		// again.
		reg.findViewById(R.id.txtBook).performClick();
		Activity terms = AppRun.launch(assertStarted(IntroduceActivity.class, AppRun.nextStarted(500)));
		assertTrue(((TextView) terms.findViewById(R.id.desc17)).getText().toString().contains("法院"));
		terms.findViewById(R.id.back_icon).performClick();
		assertStarted(ActivityRegister.class, AppRun.nextStarted(500));
	}

	@Test
	public void registerShowsTakenNameAndTakenPhone() throws Exception {
		ActivityRegister reg = (ActivityRegister) AppRun.launch(to(ActivityRegister.class));
		((CheckBox) reg.findViewById(R.id.checkBox)).setChecked(true);
		type(reg, R.id.edPassword, "abc123");
		type(reg, R.id.edRePassword, "abc123");
		type(reg, R.id.edRealName, "钱多");
		// Each pair is a phone the backend already knows and the error expected on the phone
		// field.
		String[][] cases = { { "13900000009", "用户名已存在！" }, { "13800000001", "手机号码已存在！" } };
		for (String[] c : cases) {
			type(reg, R.id.edPhone, c[0]);
			((EditText) reg.findViewById(R.id.edPhone)).setError(null);
			type(reg, R.id.edCodeNum, requestCode(reg, R.id.btGetCodeNum));
			reg.findViewById(R.id.btSave).performClick();
			final EditText phone = (EditText) reg.findViewById(R.id.edPhone);
			assertNotNull(AppRun.waitFor(5000, new Callable<CharSequence>() {
				public CharSequence call() {
					return phone.getError();
				}
			}));
			assertEquals(c[1], phone.getError().toString());
			// the code button counts down for a minute before it sends again
			AppRun.idle(61000);
			assertEquals("重新获取验证码", ((Button) reg.findViewById(R.id.btGetCodeNum)).getText().toString());
			// Emptied so requestCode waits for the new code instead of returning the old one.
			reg.codenum = "";
		}
		// Neither taken phone led to another screen.
		assertNull(AppRun.nextStarted(500));
	}

	@Test
	public void forgottenPasswordIsResetWithRightCodeOnly() throws Exception {
		Activity login = AppRun.launch(to(ActivityLogin.class));
		login.findViewById(R.id.txtForgetPw).performClick();
		Intent next = assertStarted(ActivityUpPwNext.class, AppRun.nextStarted(500));
		ActivityUpPwNext step1 = (ActivityUpPwNext) AppRun.launch(next);
		type(step1, R.id.edPhone, "13800000002");
		step1.findViewById(R.id.btNext).performClick();
		// Next without a code is refused on the code field.
		assertEquals("验证码不能为空！", error(step1, R.id.edCodenum));
		String code = requestCode(step1, R.id.btGetCodeNum);
		// The right code with another phone is refused.
		type(step1, R.id.edPhone, "13800000003");
		type(step1, R.id.edCodenum, code);
		step1.findViewById(R.id.btNext).performClick();
		assertEquals("验证码错误！", error(step1, R.id.edCodenum));
		type(step1, R.id.edPhone, "13800000002");
		// A wrong code with the right phone is refused too, and opens nothing.
		type(step1, R.id.edCodenum, code.equals("123456") ? "654321" : "123456");
		step1.findViewById(R.id.btNext).performClick();
		assertEquals("验证码错误！", error(step1, R.id.edCodenum));
		assertNull(AppRun.nextStarted(500));
		type(step1, R.id.edCodenum, code);
		step1.findViewById(R.id.btNext).performClick();
		next = assertStarted(ActivityUpPwLast.class, AppRun.nextStarted(500));

		Activity step2 = AppRun.launch(next);
		type(step2, R.id.edPw, "newpw1");
		type(step2, R.id.edRePw, "newpw2");
		step2.findViewById(R.id.btSave).performClick();
		// The repeat must match before the reset goes ahead.
		assertEquals("确认密码与密码不相等！", error(step2, R.id.edRePw));
		type(step2, R.id.edRePw, "newpw1");
		step2.findViewById(R.id.btSave).performClick();
		next = assertStarted(ActivityLogin.class, AppRun.nextStarted(5000));
		assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());

		login = AppRun.launch(next);
		// After the reset the old password is refused.
		assertNull(logIn(login, "lina", "123456"));
		assertStarted(ActivityHuoDong.class, logIn(login, "lina", "newpw1"));
		assertEquals(2, PeopleInfo.id);
	}

	@Test
	public void logoutClearsSessionAndMyLeadsToLoginThenBackToMy() throws Exception {
		Activity login = AppRun.launch(to(ActivityLogin.class).putExtra("tagIndex", 3));
		logIn(login, "wangqiang", "123456");
		// An extra cache entry, to check that logout clears more than the session keys.
		cache.put("userInfo", "{}", 1800);
		Activity more = AppRun.launch(to(MainMoreActivity.class));
		more.findViewById(R.id.btnExit).performClick();
		assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, PeopleInfo.id);
		assertEquals("", PeopleInfo.mobilenumber);
		assertNull(cache.getAsString("id"));
		assertNull(cache.getAsString("userInfo"));
		// rb_myself on the More screen opens the logged-out My page.
		more.findViewById(R.id.rb_myself).performClick();
		Activity my = AppRun.launch(assertStarted(MainMyselfActivity.class, AppRun.nextStarted(500)));
		// the logged-out My page logs in and comes back to My
		my.findViewById(R.id.login).performClick();
		Intent next = assertStarted(ActivityLogin.class, AppRun.nextStarted(500));
		// My passes tagIndex 2, and with it login leads back to MainMyselfActivity2.
		assertEquals(2, next.getIntExtra("tagIndex", 0));
		assertStarted(MainMyselfActivity2.class, logIn(AppRun.launch(next), "zhangwei", "123456"));
		assertEquals(1, PeopleInfo.id);
	}
}
