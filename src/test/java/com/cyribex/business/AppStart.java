package com.cyribex.business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.cyribex.business.activity.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/**
 * The start (not a test): launches the app from the manifest's launcher the way Android would, with the
 * backend stand-in, lets its timers and threads run and follows each activity it starts by itself,
 * printing each screen's class and visible texts and writing a screenshot to target/screens/.
 * First as a fresh install (splash, then the guide, paged to its end and its own start button pressed), then again.
 * The chats use the stand-in's org.wl relay and, when it runs, the private prosody of stubs/xmpp/start.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {
	private int shot;

	@Test
	public void start() throws Exception {
		BackendServer server = AppRun.backend();
		// the chats: the org.wl relay of the stand-in, and the private prosody (stubs/xmpp/start) when it runs
		System.setProperty("wl.host", "127.0.0.1");
		System.setProperty("wl.port", String.valueOf(server.wlPort()));
		try (java.net.Socket prosody = new java.net.Socket("127.0.0.1", 15222)) {
			System.setProperty("xmpp.host", "127.0.0.1");
			System.setProperty("xmpp.port", "15222");
		} catch (java.io.IOException notRunning) {
			System.out.println("prosody is not running on 127.0.0.1:15222: the customer-service chat cannot log in");
		}
		File[] old = new File("target/screens").listFiles();
		for (int i = 0; old != null && i < old.length; i++) old[i].delete();
		try {
			for (int launch = 1; launch <= 2; launch++) {
				System.out.println("== launch " + launch);
				Activity current = follow(AppRun.launch(AppRun.launcherIntent()));
				ViewPager guide = (ViewPager) current.findViewById(R.id.viewpager);
				if (guide != null) {
					guide.setCurrentItem(guide.getAdapter().getCount() - 1);
					AppRun.idle(500);
					current.findViewById(R.id.iv_start_weibo).performClick();
					follow(current);
				}
			}
		} finally {
			server.stop();
		}
	}

	private Activity follow(Activity current) throws Exception {
		for (Intent next; (next = AppRun.nextStarted(8000)) != null;) {
			show(current);
			current = AppRun.launch(next);
		}
		show(current);
		return current;
	}

	private void show(Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("screen " + activity.getClass().getSimpleName() + ": " + AppRun.texts(root).toString().replace('\n', ' '));
		File dir = new File("target/screens");
		dir.mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName())));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
