package com.cyribex.business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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
}
