/*
 * Robolectric tests of push handling, with no backend. One test looks through the broadcasts sent
 * since the application started for a register command. Others simulate a clicked notification by
 * broadcasting the click action to the app's own package, with a message whose "uri" extra names
 * the screen to open and whose "url" extra gives the page to load.
 */
package com.cyribex.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.cyribex.business.AppRun;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push: the application registers at start; a clicked notification opens the page or the screen its extras name. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Leaves a key out of the map when its argument is null, so the missing-extra cases can be
	 * tested. It then broadcasts the click, idles 100 ms, and returns the next activity the
	 * application started, or null if there was none.
	 */
	private Intent clicked(String uri, String url) {
		Map<String, String> extra = new HashMap<String, String>();
		if (uri != null) extra.put("uri", uri);
		if (url != null) extra.put("url", url);
		app.sendBroadcast(new Intent("com.xiaomi.mipush.NOTIFICATION_CLICKED").setPackage(app.getPackageName())
				.putExtra("mipush_message", new MiPushMessage("通知", extra, false)));
		AppRun.idle(100);
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void appRegistersAndNotificationOpensItsPage() throws Exception {
		boolean registered = false;
		// Any sent broadcast that carries a register command counts; |= keeps the flag true once
		// one is found.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			Object c = sent.getSerializableExtra("mipush_command");
			registered |= c instanceof MiPushCommandMessage && "register".equals(((MiPushCommandMessage) c).getCommand());
		}
		assertTrue(registered);

		String url = "http://news.server.example:8090/ceshi1/returnAppNews?id=3";
		Intent page = clicked("TZwebActivity", url);
		assertEquals(TZwebActivity.class.getName(), page.getComponent().getClassName());
		// The screen is started from a receiver, outside any activity, which Android allows only
		// with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((page.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Activity web = AppRun.launch(page);
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.tz_webview)).getLastLoadedUrl());
	}

	@Test
	public void otherUriOpensTheNamedScreenAndNoUrlOrRouteLoadsNothing() throws Exception {
		Intent screen = clicked("NewsActivity", null);
		assertEquals(NewsActivity.class.getName(), screen.getComponent().getClassName());
		// A route to a named screen carries no url extra.
		assertNull(screen.getStringExtra("url"));

		Activity web = AppRun.launch(clicked("TZwebActivity", null));
		// The web screen opened without a url loads nothing, and a click with no uri starts no
		// screen.
		assertNull(shadowOf((WebView) web.findViewById(R.id.tz_webview)).getLastLoadedUrl());
		assertNull(clicked(null, null));
	}
}
