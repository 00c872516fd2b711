package com.cyribex.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyribex.business.activity.R;
import com.cyribex.business.util.ACache;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Runs the app as Android would under Robolectric: the backend stand-in behind the HTTP proxy setting, clock and threads. */
public final class AppRun {
	private AppRun() {
	}

	/** Starts the backend stand-in on a free port and points the JVM's HTTP proxy at it. */
	public static BackendServer backend() throws java.io.IOException {
		BackendServer server = BackendServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		System.setProperty("http.nonProxyHosts", "");
		return server;
	}

	public static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the app's activity of type from a plain Intent for it (launch(to(type))). */
	public static Activity launch(Class<? extends Activity> type) throws ClassNotFoundException {
		return launch(to(type));
	}

	/** An Intent for the app's activity of type. */
	public static Intent to(Class<?> type) {
		return new Intent(RuntimeEnvironment.getApplication(), type);
	}

	/** Checks that started is an Intent for type (named in the failure when nothing started) and returns it. */
	public static Intent assertStarted(Class<?> type, Intent started) {
		assertNotNull(type + " not started", started);
		assertEquals(type.getName(), started.getComponent().getClassName());
		return started;
	}

	public static Intent launcherIntent() {
		Application app = RuntimeEnvironment.getApplication();
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	/** Lets the clock, the main looper and the app's threads run until the app starts an activity; null if none in maxMillis of app time. */
	public static Intent nextStarted(long maxMillis) throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		return waitFor(maxMillis, new Callable<Intent>() {
			public Intent call() {
				return shadowOf(app).getNextStartedActivity();
			}
		});
	}

	/** Polls cond (advancing the clock 100 ms and letting threads run) until it gives non-null and not false. */
	public static <T> T waitFor(long maxMillis, Callable<T> cond) throws Exception {
		for (long t = 0; t <= maxMillis; t += 100) {
			T v = cond.call();
			if (v != null && !Boolean.FALSE.equals(v)) return v;
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		return null;
	}

	public static void idle(long millis) {
		ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
	}

	/** The texts of the visible TextViews (buttons included) under view. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
		}
	}

	/** The app's ACache, kept in the acache folder of its private cache directory. */
	public static ACache cache() {
		return ACache.get(new File(RuntimeEnvironment.getApplication().getCacheDir() + "/acache"));
	}

	/** No one logged in: resets the static PeopleInfo fields and clears the app's cache, which it returns. */
	public static ACache loggedOut() {
		PeopleInfo.id = 0;
		PeopleInfo.truename = "";
		PeopleInfo.mobilenumber = "";
		PeopleInfo.sex = "男";
		ACache cache = cache();
		cache.clear();
		return cache;
	}

	/** A seed user logged in and remembered: PeopleInfo set and id and mobile number cached for 30 minutes, after loggedOut(). */
	public static ACache loggedIn(int id, String truename, String mobilenumber) {
		ACache cache = loggedOut();
		PeopleInfo.id = id;
		PeopleInfo.truename = truename;
		PeopleInfo.mobilenumber = mobilenumber;
		cache.put("id", String.valueOf(id), 1800);
		cache.put("mobilenumber", mobilenumber, 1800);
		return cache;
	}

	/** The view of that id in an Activity, a Dialog or under a View. */
	public static View view(Object in, int id) {
		return in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id)
				: ((View) in).findViewById(id);
	}

	/** The text of the TextView of that id in an Activity, a Dialog or under a View. */
	public static String text(Object in, int id) {
		return ((TextView) view(in, id)).getText().toString();
	}

	/** Types text into the EditText of that id in the activity. */
	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Types text into the EditText of that id under root. */
	public static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	/** Types value into the latest AlertDialog's EditText, presses its positive button and lets 100 ms pass. */
	public static void answerDialog(String value) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(value);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
	}

	/** Sets the latest popup's birth-date pickers to year, month and day, presses its confirm button and returns the popup. */
	public static PopupWindow pickBirthDate(int year, int month, int day) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = popup.getContentView();
		((NumberPicker) content.findViewById(R.id.wv_birth_year)).setValue(year);
		((NumberPicker) content.findViewById(R.id.wv_birth_month)).setValue(month);
		((NumberPicker) content.findViewById(R.id.wv_birth_day)).setValue(day);
		content.findViewById(R.id.btn_myinfo_sure).performClick();
		return popup;
	}

	/** Waits up to 20 s for a toast and returns the latest one's text (null if none). */
	public static String toast() throws Exception {
		return waitFor(20000, new Callable<String>() {
			public String call() {
				return ShadowToast.getTextOfLatestToast();
			}
		});
	}

	/** What the stand-in serves at path under the app's API address (null if nothing). */
	public static byte[] served(String path) {
		return UtilNet.httpGet("http://api.example:8090/ceshi1/" + path);
	}

	/** A picture among the stand-in's files (stubs/server/data/files/path), decoded. */
	public static Bitmap servedFile(String path) throws Exception {
		byte[] file = java.nio.file.Files.readAllBytes(new File("stubs/server/data/files/" + path).toPath());
		return BitmapFactory.decodeByteArray(file, 0, file.length);
	}

	/** Waits up to maxMillis for the image view's drawable, draws it at 8x8 and returns the middle pixel. */
	public static int drawnPixel(final ImageView image, long maxMillis) throws Exception {
		Drawable shown = waitFor(maxMillis, new Callable<Drawable>() {
			public Drawable call() {
				return image.getDrawable();
			}
		});
		Bitmap drawn = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		shown.setBounds(0, 0, 8, 8);
		shown.draw(new Canvas(drawn));
		return drawn.getPixel(4, 4);
	}

	/** Whether two colours differ by less than tolerance in each of red, green and blue. */
	public static boolean near(int a, int b, int tolerance) {
		return Math.abs(Color.red(a) - Color.red(b)) < tolerance && Math.abs(Color.green(a) - Color.green(b)) < tolerance
				&& Math.abs(Color.blue(a) - Color.blue(b)) < tolerance;
	}

	/** The stand-in's data store (its private field), to read what the app sent it. */
	public static Object store(BackendServer server) throws Exception {
		Field f = BackendServer.class.getDeclaredField("store");
		f.setAccessible(true);
		return f.get(server);
	}

	/** The stand-in's live rows of a table. */
	@SuppressWarnings("unchecked")
	public static List<JsonObject> rows(BackendServer server, String table) throws Exception {
		Object store = store(server);
		Method m = store.getClass().getDeclaredMethod("rows", String.class);
		m.setAccessible(true);
		return (List<JsonObject>) m.invoke(store, table);
	}

	/** A stand-in for the device's media store that answers nothing; a test's subclass overrides query or call. */
	public abstract static class MediaStoreProvider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
