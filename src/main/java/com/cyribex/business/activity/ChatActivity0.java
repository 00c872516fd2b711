/*
 * Runs a chat screen that first logs in on a worker thread while a progress dialog shows, then
 * exchanges messages with a fixed peer. The worker reports the login result to a main-thread
 * Handler as message code 1 for success or 2 for failure. Outgoing text and incoming "org.wl.mes"
 * broadcasts both go through updateChatView into the shared chatEntityList. The back icon picks
 * where to go from the tagIndex extra.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.cyribex.business.util.TimeCountUtil1;
import com.cyribex.business.view.ChatAdapter;

import java.util.ArrayList;
import java.util.List;

import org.wl.client.SendMessage;
import org.wl.client.WLClient;
import org.wl.common.MyTime;
import org.wl.common.User;
import org.wl.model.ChatEntity;

public class ChatActivity0 extends Activity{
	
	Context cxt=this;
	public static int[] avatar = {
			R.drawable.avatar_default, R.drawable.cloud};
	
	public List<ChatEntity> chatEntityList = new ArrayList<ChatEntity>();
	ListView chatListView;
	EditText et_input;
	private String chatContent;
	ImageView back_icon;

	Dialog dialog;
	MyBroadcastReceiver br;
	
	/**
	 * Picks the back-icon route: 1 returns result 1001 to the caller, 2 opens
	 * TwoHandCarDetailActivity, and any other value opens MainMoreActivity. It stays 0 when the
	 * extra is absent.
	 */
	int tagIndex=0;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉APP标题栏
		setContentView(R.layout.activity_chat0);
		
		// The dialog is created before the login thread starts, so the Handler always has a dialog
		// to dismiss.
		dialog = ProgressDialog
				.show(this, null, "正在验证信息", true, true);
		new Thread(loginRunnable).start();
		
		back_icon=(ImageView)findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				Intent intent=null;
				if(tagIndex==1){
					intent=new Intent(ChatActivity0.this,SportIntroduceNextActivity2.class);
					setResult(1001, intent);
				}else if(tagIndex==2){
					intent=new Intent(ChatActivity0.this, TwoHandCarDetailActivity.class);
					startActivity(intent);
				}else{
					intent=new Intent(ChatActivity0.this, MainMoreActivity.class);
					startActivity(intent);
				}
				finish();
			}
		});
		
		//接收传递过来的参数
		Intent intent=getIntent();
		if(intent!=null){
			tagIndex=intent.getIntExtra("tagIndex", 0);
		}

		// 发送内容
		findViewById(R.id.ib_send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A fresh User is built on each click, so avatar and nick are whatever its
				// constructor leaves.
				User user = new User();

				et_input = (EditText) findViewById(R.id.et_input);
				chatContent = et_input.getText().toString();
				// The field is cleared only after its text has been copied into chatContent.
				et_input.setText("");
				// false marks the entry as outgoing; the broadcast path passes true for incoming
				// entries.
				updateChatView(new ChatEntity(user.getAvatar(), user.getNick(),
						chatContent, MyTime.geTime(), false));

				int receiver = 2002;// 接收人
				SendMessage.sendMes(receiver, chatContent, "3");
			}

		});
		
		// Create and register BroadcastReceiver
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("org.wl.mes");

		br = new MyBroadcastReceiver();
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(br, myIntentFilter);

	}
	
	/**
	 * The Handler is built while the activity is constructed on the main thread, so handleMessage
	 * may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				//登录成功
				dialog.dismiss();

				new TimeCountUtil1(cxt, 1500, 1000).start();
				break;

			case 2:
				//登录失败
				Toast.makeText(ChatActivity0.this, "系统存在故障，现无法进行服务，请稍后再试！", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
				break;
			default:
				break;
			}

		}
	};
	
	// 后台登录，完成后向主界面发送结果
	Runnable loginRunnable = new Runnable() {
		@Override
		public void run() {
			// Any exception from login becomes a failure, which the Handler receives as code 2.
			boolean loggedIn = true;
			try {
				Log.e("runable", "start...");
				int account = 2001;
				loggedIn = login(account, "t");

			} catch (Exception e) {
				e.printStackTrace();
				loggedIn = false;
			}
			Message msg = new Message();
			if (loggedIn == true) {
				msg.what = 1;
			} else {
				msg.what = 2;
			}
			handler.sendMessage(msg);
		}
	};
	
	/**
	 * The adapter is rebuilt over the whole list on every call, so each new message rebinds every
	 * row.
	 */
	public void updateChatView(ChatEntity chatEntity) {
		chatEntityList.add(chatEntity);
		chatListView = (ListView) findViewById(R.id.lv_chat);
		chatListView.setAdapter(new ChatAdapter(this, chatEntityList));

	}
	
	public class MyBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String[] mes = intent.getStringArrayExtra("message");
			// Indices 3 to 6 are read below, so an array of length 6 or less is dropped without an
			// update.
			if (mes == null || mes.length < 7) {
				return;
			}
			int avatarId;
			try {
				// mes[4] must be an integer string; any other text drops the whole message.
				avatarId = Integer.parseInt(mes[4]);
			} catch (NumberFormatException e) {
				return;
			}
			updateChatView(new ChatEntity(avatarId, mes[3],
					mes[5], mes[6], true));
		}
	}
	
	@Override
	protected void onDestroy() {
		unregisterReceiver(br);
		super.onDestroy();
	}
	
	/**
	 * Called only from loginRunnable, so the client call runs off the main thread, and its boolean
	 * is returned unchanged.
	 */
	boolean login(int account, String password) {
		
		User user = new User();
		user.setAccount(account);
		user.setPassword(password);
		user.setOperation("login");
		WLClient client = new WLClient(this);
		return client.sendLoginInfo(user);

	}
}
