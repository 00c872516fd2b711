/*
 * Tests the consult chat screen against a chat relay that the backend runs on its own port, with a
 * raw socket playing the other account. The relay speaks tab-separated lines ending in a newline:
 * the socket logs in, reads messages the app sends and writes replies back. setUp points the app's
 * chat client at the relay through the wl.host and wl.port properties. tearDown closes the socket
 * and clears those properties and backend.data.
 */
package com.cyribex.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.cyribex.business.AppRun;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Consult chat (ChatActivity0) over the org.wl client against the relay of the backend stand-in; the test plays account 2002. */
@RunWith(RobolectricTestRunner.class)
public class ConsultChatTest {
	private BackendServer server;
	/**
	 * Only the message test opens this socket; it stays null in the other tests, so tearDown
	 * checks for null.
	 */
	private Socket agent;

	@Before
	public void setUp() throws Exception {
		server = AppRun.backend();
		// The properties are set before any activity launches so that the chat client connects to
		// this backend's relay.
		System.setProperty("wl.host", "127.0.0.1");
		System.setProperty("wl.port", String.valueOf(server.wlPort()));
		AppRun.loggedOut();
	}

	@After
	public void tearDown() throws Exception {
		if (agent != null) agent.close();
		server.stop();
		// Clears the data folder set by the wrong-password test so that it cannot reach a later
		// backend.
		System.clearProperty("backend.data");
		System.clearProperty("wl.host");
		System.clearProperty("wl.port");
	}

	/** Starts the chat as the used-car detail's consult button does. */
	private static Activity openChat() throws Exception {
		return AppRun.launch(AppRun.to(ChatActivity0.class).putExtra("tagIndex", 2));
	}

	/** Texts of the chat's rows as its adapter draws them, once text is among them (or after 10 s). */
	private static List<String> shown(Activity chat, final String text) throws Exception {
		final ListView list = (ListView) chat.findViewById(R.id.lv_chat);
		final Callable<List<String>> rows = new Callable<List<String>>() {
			public List<String> call() {
				List<String> out = new ArrayList<String>();
				// A missing adapter gives an empty list instead of an exception.
				for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
					out.addAll(AppRun.texts(list.getAdapter().getView(i, null, list)));
				}
				return out;
			}
		};
		// The wait's result is ignored. The rows are read again and returned, so a failing assert
		// in the caller prints what the chat showed.
		AppRun.waitFor(10000, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return rows.call().contains(text);
			}
		});
		return rows.call();
	}

	@Test
	public void logsInGreetsAndPassesMessagesBothWays() throws Exception {
		agent = new Socket("127.0.0.1", server.wlPort());
		BufferedReader fromRelay = new BufferedReader(new InputStreamReader(agent.getInputStream(), StandardCharsets.UTF_8));
		OutputStream toRelay = agent.getOutputStream();
		// Logs in as account 2002; the relay answers with a line starting with ok.
		toRelay.write("login\t2002\t2002wl\n".getBytes(StandardCharsets.UTF_8));
		assertTrue(fromRelay.readLine().startsWith("ok"));

		Activity chat = openChat();
		// The progress dialog is taken right after launch; it must close once the greeting shows.
		Dialog checking = ShadowDialog.getLatestDialog();
		List<String> texts = shown(chat, "请问有什么需要帮助的么？");
		assertTrue(texts.toString(), texts.contains("你好，欢迎来到聊天室") && texts.contains("~客服~"));
		assertFalse(checking.isShowing());

		((EditText) chat.findViewById(R.id.et_input)).setText("首付要多少？");
		chat.findViewById(R.id.ib_send).performClick();
		// The app's message arrives as a mes line from 2001 to 2002, with the text in field 5;
		// after sending, the input is cleared.
		String[] got = fromRelay.readLine().split("\t");
		assertEquals("mes 2001 2002", got[0] + " " + got[1] + " " + got[2]);
		assertEquals("首付要多少？", got[5]);
		assertEquals("", ((EditText) chat.findViewById(R.id.et_input)).getText().toString());
		texts = shown(chat, "首付要多少？");
		assertTrue(texts.toString(), texts.contains("首付要多少？"));

		// The agent writes a send line addressed to 2001, and the text must show up in the chat.
		toRelay.write("send\t2001\t3\t零首付，月供可选\n".getBytes(StandardCharsets.UTF_8));
		assertTrue(shown(chat, "零首付，月供可选").contains("零首付，月供可选"));

		chat.findViewById(R.id.back_icon).performClick();
		assertEquals(TwoHandCarDetailActivity.class.getName(), AppRun.nextStarted(500).getComponent().getClassName());
		assertTrue(chat.isFinishing());
	}

	@Test
	public void destroyedWithoutFinishLeavesNoReceiver() throws Exception {
		org.robolectric.Robolectric.buildActivity(ChatActivity0.class, AppRun.to(ChatActivity0.class).putExtra("tagIndex", 2)).setup().destroy();
		for (org.robolectric.shadows.ShadowApplication.Wrapper w : org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// After destroy without finish, no receiver for the org.wl.mes action may stay
			// registered.
			assertFalse(w.getIntentFilter().hasAction("org.wl.mes"));
		}
	}

	@Test
	public void wrongPasswordFailsLoginWithFaultMessage() throws Exception {
		// Restarts the backend on a data folder whose only account, 2001, has a different
		// password. The new relay port is set again; the host stays the same.
		server.stop();
		File data = Files.createTempDirectory("wl").toFile();
		Files.write(new File(data, "wl.json").toPath(),
				"{\"wlAccounts\":[{\"account\":\"2001\",\"password\":\"other\",\"nick\":\"顾客\",\"avatar\":\"0\"}]}"
						.getBytes(StandardCharsets.UTF_8));
		System.setProperty("backend.data", data.getPath());
		server = AppRun.backend();
		System.setProperty("wl.port", String.valueOf(server.wlPort()));

		Activity chat = openChat();
		// A failed login shows the fault toast and closes the dialog, and even after 3 s the chat
		// list has no adapter.
		assertEquals("系统存在故障，现无法进行服务，请稍后再试！", AppRun.toast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		AppRun.idle(3000);
		assertNull(((ListView) chat.findViewById(R.id.lv_chat)).getAdapter());
	}
}
