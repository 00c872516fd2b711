/*
 * Runs a customer-service chat over the shared Smack XMPP connection from ConnectionTool. A chat
 * listener attaches a message listener to each chat, and incoming bodies become "IN" messages
 * appended to the list on the main thread. Sending appends an "OUT" message, sends it through the
 * chat with the fixed service account, then refreshes the list and clears the input. A main-looper
 * handler performs the adapter refreshes. Leaving through the back icon's default branch, or
 * confirming the back-key dialog, closes the shared connection.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.cyribex.business.adapter.ChatAdapter;
import com.cyribex.business.model.ChatMessage;
import com.cyribex.business.util.ConnectionTool;
import com.cyribex.business.util.GetTime;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;

public class ChatActivity extends Activity{
	private ImageView myHeadImg,kefuHeadImg;
	private List<ChatMessage> list = new ArrayList<ChatMessage>();
	private ListView Chat_ListView;
	private EditText Chatmsg_Edit;
	private Button Send_Button;
	String myId;
	ChatAdapter chatAdapter;
	Chat newchat;
	ImageView	back_icon;
	/**
	 * Read from the intent and used by the back icon. With 1 the screen returns result 1001 and
	 * finishes. With 2 it opens the car detail screen and stays open. Any other value opens the
	 * more screen, closes the connection and finishes.
	 */
	int tagIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.activity_chat);
		// These views are built in code and never laid out; each ChatMessage just carries one as
		// its avatar.
		myHeadImg = new ImageView(this);
		kefuHeadImg = new ImageView(this);
		myHeadImg.setImageDrawable(getResources().getDrawable(R.drawable.people_head));
		kefuHeadImg.setImageDrawable(getResources().getDrawable(R.drawable.kefu));
		
		back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tagIndex == 1) {
					Intent intent = new Intent(ChatActivity.this,
							SportIntroduceNextActivity2.class);

					// The intent is returned only as result data to the caller; nothing is
					// started.
					setResult(1001, intent);
					finish();
				} else if (tagIndex == 2) {
					Intent intent = new Intent(ChatActivity.this,
							TwoHandCarDetailActivity.class);
					
					startActivity(intent);
				} else {
					Intent intent = new Intent(ChatActivity.this,
							MainMoreActivity.class);
					startActivity(intent);
					ConnectionTool.closeConnection();
					finish();
				}

			}
		});
		Intent intent = getIntent();
		if (intent != null) {
			tagIndex = intent.getIntExtra("tagIndex", 0);
		}
		init();
		myId = intent.getStringExtra("userid");
		// Keeps the list scrolled to the newest message.
		Chat_ListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		chatAdapter = new ChatAdapter(this, list);
		Chat_ListView.setAdapter(chatAdapter);
		Send_Button.setOnClickListener(new sendClick());

		ChatManager cm = ConnectionTool.getConnection().getChatManager();
		// The listener is added before createChat below, so the locally created chat receives a
		// message listener as well as any chats started by the other side.
		cm.addChatListener(new ChatManagerListener() {
			@Override
			public void chatCreated(Chat chat, boolean arg1) {
				chat.addMessageListener(new MessageListener() {
					@Override
					public void processMessage(Chat chat, org.jivesoftware.smack.packet.Message message) {
						// The sender is the part of the address before "@"; "kefu@host/res" gives
						// "kefu". An address without "@" makes substring throw.
						ChatMessage chatMessage = new ChatMessage(message
								.getFrom().substring(0,
										message.getFrom().indexOf("@")),
								message.getBody(), "IN", GetTime.getDate(),kefuHeadImg);
						if (chatMessage.getMsg() != null
								&& !chatMessage.getMsg().equals("")) {
							// processMessage runs on a Smack thread, so the list is changed on the
							// main thread where the adapter reads it.
							handler.post(new Runnable() {
								public void run() {
									list.add(chatMessage);
								}
							});
						}
						// The refresh is queued after the posted add on the same main looper, so
						// it sees the new item; it is sent even for empty bodies.
						Bundle bundle = new Bundle();
						Message stateMessage = handler.obtainMessage();
						bundle.putInt("state", 1);
						stateMessage.setData(bundle);
						handler.sendMessage(stateMessage);
					}
				});
			}
		});
		// No listener is passed here, because incoming messages arrive through the listener
		// attached in chatCreated.
		newchat = cm.createChat("kefu@203.0.113.10",
						null);
	}

	void init() {
		Chat_ListView = (ListView) findViewById(R.id.chatlist_list);
		Chatmsg_Edit = (EditText) findViewById(R.id.chatmsg_edit);
		Send_Button = (Button) findViewById(R.id.send_btn);
	}

	// 发送按钮事件监听类
	class sendClick implements View.OnClickListener {
		public void onClick(View v) {
			// Trimming means whitespace-only input sends nothing.
			String msg = Chatmsg_Edit.getText().toString().trim();
			if (msg.length() > 0) {
				ChatMessage chatMessage = new ChatMessage(myId, msg, "OUT",
						GetTime.getDate(),myHeadImg);
				// The message is listed before sending, so it still appears when sending fails and
				// the toast is shown.
				list.add(chatMessage);
				try {
					newchat.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(ChatActivity.this, "发送失败！", Toast.LENGTH_SHORT).show();
				}
				Bundle bundle = new Bundle();
				Message message = handler.obtainMessage();
				bundle.putInt("state", 2);
				message.setData(bundle);
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * State 1 only refreshes the list; state 2 also clears the input box.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			int state = msg.getData().getInt("state");
			switch (state) {
			case 1:
				chatAdapter.notifyDataSetChanged();
				break;
			case 2:
				chatAdapter.notifyDataSetChanged();
				Chatmsg_Edit.setText("");// 清空编辑框数据
				break;
			default:
				break;
			}
		}
	};
	// 当点击手机返回按钮时
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				AlertDialog exitDialog = new AlertDialog.Builder(this).create(); // 创建对话框
				exitDialog.setTitle("提示"); // 设置标题
				exitDialog.setMessage("确定要退出聊天吗？"); // 设置内容
				exitDialog.setButton("确定", listener);// 设置按钮

				exitDialog.setButton2("取消", listener);
				exitDialog.show();// 显示对话框
			}
			// Returning false without calling super means no other key gets the default handling
			// here.
			return false;
		}

		// 监听接口
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// BUTTON1 is the confirm button. It opens the more screen, closes the shared
				// connection and finishes. BUTTON2 just dismisses the dialog.
				case AlertDialog.BUTTON1:
					Intent intent = new Intent(ChatActivity.this,
							MainMoreActivity.class);
					startActivity(intent);
					ConnectionTool.closeConnection();
					finish();
					break;
				case AlertDialog.BUTTON2:
					break;
				default:
					break;
				}
			}
		};
}
