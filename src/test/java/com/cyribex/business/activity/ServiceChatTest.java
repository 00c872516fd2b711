/*
 * Robolectric tests of the customer-service chat opened from the More screen. In each test a
 * second XMPP connection is logged in as the agent; its listener queues every chat opened towards
 * it and every message received in those chats. The xmpp.host and xmpp.port system properties
 * direct the app's ConnectionTool to the local server. The app's connection is closed both before
 * and after each test, so each test's chat logs in again through More.
 */
package com.cyribex.business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.cyribex.business.AppRun;
import com.cyribex.business.util.ConnectionTool;

import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * Customer-service chat from "More" against the private prosody (stubs/xmpp/start, 127.0.0.1:15222);
 * the test plays the agent kefu.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceChatTest {
	private static final int PORT = 15222;
	private BackendServer server;
	private XMPPConnection kefu;
	/**
	 * Filled on Smack's listener thread and read here with timed polls, so a message that never
	 * arrives fails the test instead of blocking it.
	 */
	private final BlockingQueue<Message> toKefu = new LinkedBlockingQueue<Message>();
	private final BlockingQueue<Chat> kefuChats = new LinkedBlockingQueue<Chat>();

	@Before
	public void setUp() throws Exception {
		server = AppRun.backend();
		AppRun.loggedOut();
		System.setProperty("xmpp.host", "127.0.0.1");
		System.setProperty("xmpp.port", String.valueOf(PORT));
		// Drops any app connection left by an earlier test, so the next login uses the properties
		// just set.
		ConnectionTool.closeConnection();
		// Puts PLAIN first in Smack's preferred SASL mechanisms for the agent's login.
		SASLAuthentication.supportSASLMechanism("PLAIN", 0);
		// The third argument is the service name, which sets the domain that the app's account is
		// later seen under.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", PORT, "203.0.113.10");
		// TLS is turned off, so the agent connects without a security negotiation.
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		kefu = new XMPPConnection(config);
		kefu.connect();
		kefu.login("kefu", "kefu123", "desk");
		// A message listener is attached to every chat created, local or remote, so the test can
		// reply through the same chat the app opened.
		kefu.getChatManager().addChatListener(new ChatManagerListener() {
			public void chatCreated(Chat chat, boolean local) {
				kefuChats.add(chat);
				chat.addMessageListener(new MessageListener() {
					public void processMessage(Chat chat, Message message) {
						toKefu.add(message);
					}
				});
			}
		});
	}

	@After
	public void tearDown() {
		// Closes the app's connection, then the agent's, then the backend, and finally clears the
		// properties.
		ConnectionTool.closeConnection();
		kefu.disconnect();
		server.stop();
		System.clearProperty("xmpp.host");
		System.clearProperty("xmpp.port");
	}

	/** Opens the chat the way "More" does: its row logs in and starts ChatActivity. */
	private Activity openChat() throws Exception {
		Activity more = AppRun.launch(MainMoreActivity.class);
		more.findViewById(R.id.next_layout1).performClick();
		// The login runs when the row is clicked, so the wait allows up to 10 s before the success
		// toast is checked.
		Intent next = AppRun.nextStarted(10000);
		assertEquals(ChatActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("连接客服成功", ShadowToast.getTextOfLatestToast());
		return AppRun.launch(next);
	}

	private static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.chatmsg_edit)).setText(text);
		chat.findViewById(R.id.send_btn).performClick();
		// Idling lets the send handler run before the caller checks the list or the queues.
		AppRun.idle(100);
	}

	private static int shown(Activity chat) {
		// The count covers both sent and received messages.
		return ((ListView) chat.findViewById(R.id.chatlist_list)).getAdapter().getCount();
	}

	@Test
	public void messageReachesKefuAndReplyShows() throws Exception {
		final Activity chat = openChat();
		send(chat, "我想咨询贷款");
		Message got = toKefu.poll(10, TimeUnit.SECONDS);
		assertEquals("我想咨询贷款", got.getBody());
		// The sender is the app's service account, followed by its resource.
		assertTrue(got.getFrom(), got.getFrom().startsWith("your_service_user_id@203.0.113.10"));
		assertEquals("", ((EditText) chat.findViewById(R.id.chatmsg_edit)).getText().toString());

		// The chat queued here is the one created by the app's first message, so the reply reaches
		// the app's open chat.
		kefuChats.poll(1, TimeUnit.SECONDS).sendMessage("您好，请讲");
		final ListView list = (ListView) chat.findViewById(R.id.chatlist_list);
		assertNotNull(AppRun.waitFor(10000, new Callable<Boolean>() {
			public Boolean call() {
				return AppRun.texts(list).contains("您好，请讲");
			}
		}));
		// Two rows: the sent message and the agent's reply.
		assertEquals(2, shown(chat));
		assertTrue(AppRun.texts(list).contains("我想咨询贷款"));
	}

	@Test
	public void backFromCarDetailsChatReturnsAndASendOnADroppedConnectionIsTold() throws Exception {
		Activity chat = openChat();
		// A second chat screen with tagIndex 1 behaves as if opened from the car details; its back
		// button finishes it with result 1001.
		Activity fromCar = AppRun.launch(AppRun.to(ChatActivity.class).putExtra("tagIndex", 1));
		fromCar.findViewById(R.id.back_icon).performClick();
		assertTrue(fromCar.isFinishing());
		assertEquals(1001, org.robolectric.Shadows.shadowOf(fromCar).getResultCode());
		// Closes the first chat's connection; resetting the toasts makes sure the failure toast
		// checked below comes from this send.
		ConnectionTool.closeConnection();
		ShadowToast.reset();
		send(chat, "还在吗");
		assertEquals("发送失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blankMessageIsNotSent() throws Exception {
		Activity chat = openChat();
		// A whitespace-only text adds no row; the real message after it adds exactly one and
		// reaches the agent.
		send(chat, "   ");
		assertEquals(0, shown(chat));
		send(chat, "在吗");
		assertEquals("在吗", toKefu.poll(10, TimeUnit.SECONDS).getBody());
		assertEquals(1, shown(chat));
	}

	@Test
	public void leavingAsksThenClosesConnectionAndChatOpensAgain() throws Exception {
		Activity chat = openChat();
		// The connection is kept so its state can be checked after each answer to the leave
		// dialog.
		XMPPConnection used = ConnectionTool.getConnection();
		chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出聊天吗？", shadowOfDialog(ask));
		// The negative button keeps both the screen and the connection; the positive one below
		// returns to More, finishes the chat and disconnects.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(used.isConnected());
		assertFalse(chat.isFinishing());

		chat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(MainMoreActivity.class.getName(), AppRun.nextStarted(500).getComponent().getClassName());
		assertTrue(chat.isFinishing());
		assertFalse(used.isConnected());

		// Opening the chat again logs in anew, and a message sent after that still reaches the
		// agent.
		send(openChat(), "又来了");
		assertEquals("又来了", toKefu.poll(10, TimeUnit.SECONDS).getBody());
	}

	@Test
	public void failedLoginShowsToastAndStaysOnMore() throws Exception {
		// Binds a free port and closes it at once, so nothing listens there and the app's login
		// fails.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("xmpp.port", String.valueOf(closed.getLocalPort()));
		closed.close();
		Activity more = AppRun.launch(MainMoreActivity.class);
		more.findViewById(R.id.next_layout1).performClick();
		assertEquals("连接客服失败，请重试", AppRun.toast());
		// No chat screen is started after a failed login.
		assertNull(AppRun.nextStarted(500));
	}

	/**
	 * Returns the message text of the given dialog, read through its Robolectric shadow.
	 */
	private static String shadowOfDialog(AlertDialog dialog) {
		return org.robolectric.Shadows.shadowOf(dialog).getMessage().toString();
	}
}
