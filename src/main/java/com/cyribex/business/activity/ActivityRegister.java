/*
 * Collects the registration form and signs up a new user in two server round trips, each run on a
 * new thread and answered through a main-thread Handler. The code button sends the typed number to
 * the phone-code service, and codeHandler keeps the returned code and the number it was sent to.
 * The save button checks the form against those two kept values before runnable posts the user
 * data. Its reply is routed by handler to a success, duplicate or failure branch. On success
 * deleteCodeRunnable tells the server the code is used.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyribex.business.util.TimeCountUtil;
import com.cyribex.business.util.UtilNet;
import com.cyribex.business.util.ValidatorRegx;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ActivityRegister extends Activity {

	EditText edRealName, edPhone, edPw, edRePw, edCodeNum;
	Button btnSave, btnGetCodeNum;
	CheckBox checkBox;
	TextView txtBook;
	ImageView back_icon;
	Context cxt = this;
	RadioButton btnMan, btnWoman;
	TextView txtMan, txtWoman;
	/**
	 * Gender selection: 1 paints the man button checked and sends the first sex string, 2 does the
	 * same for the woman button; the radio buttons and their labels all write this field.
	 */
	int flagSex = 1;
	
	boolean passed1 = false;
	boolean passed2 = false;

	/**
	 * codenum and codePhone stay empty until codeHandler receives a code, so a save always fails
	 * the code check until a code has been fetched.
	 */
	String realName, phone, fPw, phonenum, codenum = "", codePhone = "";
	/**
	 * Code typed on the last save tap; deleteCodeRunnable reads it again after a successful
	 * registration.
	 */
	String getCodenum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_register);

		back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityRegister.this,
						ActivityLogin.class);
				// The login screen receives tagIndex 2, and this screen is finished so back does
				// not return to it.
				intent.putExtra("tagIndex", 2);
				ActivityRegister.this.finish();
				ActivityRegister.this.startActivity(intent);
			}
		});
		edPhone = (EditText) findViewById(R.id.edPhone);
		edPw = (EditText) findViewById(R.id.edPassword);
		edRePw = (EditText) findViewById(R.id.edRePassword);
		edRealName = (EditText) findViewById(R.id.edRealName);
		edCodeNum   = (EditText) findViewById(R.id.edCodeNum);

		checkBox = (CheckBox) findViewById(R.id.checkBox);
		txtBook   = (TextView) findViewById(R.id.txtBook);
		btnSave   = (Button) findViewById(R.id.btSave);
		btnGetCodeNum = (Button) findViewById(R.id.btGetCodeNum);
		
		btnMan     = (RadioButton) findViewById(R.id.btnMan);
		txtMan   = (TextView) findViewById(R.id.txtMan);
		
		btnWoman     = (RadioButton) findViewById(R.id.btnWoman);
		txtWoman = (TextView) findViewById(R.id.txtWoman);
		
		btnMan.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				flagSex = 1;
				changeFlagSex(flagSex);
			}
		});
		
		txtMan.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				flagSex = 1;
				changeFlagSex(flagSex);
			}
		});
		
		btnWoman.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				flagSex = 2;
				changeFlagSex(flagSex);
			}
		});
		
		txtWoman.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				flagSex = 2;
				changeFlagSex(flagSex);
			}
		});
		
		// Paints the default selection (1) once, because the click listeners only repaint on taps.
		changeFlagSex(flagSex);
		
		btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled at once so a second tap cannot start a second request; every rejecting
				// branch re-enables it, while the accepted branch leaves it off until handler
				// re-enables it.
				btnSave.setClickable(false);
				try {
					 phone = edPhone.getText().toString();
					String pw = edPw.getText().toString();
					String repw = edRePw.getText().toString();
					realName = edRealName.getText().toString();
					getCodenum = edCodeNum.getText().toString();
					
					// Checks run in a fixed order and stop at the first failure, so only one error
					// is shown per tap.
					if(!checkBox.isChecked()){
						Toast.makeText(ActivityRegister.this, "请同意《示例平台用户服务条款》！", Toast.LENGTH_SHORT).show();	
						btnSave.setClickable(true);
					}else if (phone.isEmpty() || phone.equals("")) {
						edPhone.setError("手机号码不能为空！");
						btnSave.setClickable(true);
					} else if (!ValidatorRegx.isMobile(phone)) {
						edPhone.setError("请输入正确的手机号码！");
						btnSave.setClickable(true);
					} else if (pw.isEmpty() || pw.equals("")) {
						edPw.setError("密码不能为空！");
						btnSave.setClickable(true);
					} else if (repw.isEmpty() || repw.equals("")) {
						edRePw.setError("重复密码不能为空！");
						btnSave.setClickable(true);
					} else if (!pw.equals(repw)) {
						edRePw.setError("重复密码与密码不相等！");
						btnSave.setClickable(true);
					}  else {
						
						fPw     = pw;
							
						if (realName.isEmpty() || realName.equals("")) {
							edRealName.setError("真实姓名不能为空！");
							btnSave.setClickable(true);
						}else if (getCodenum.isEmpty() || getCodenum.equals("")) {
							edCodeNum.setError("手机验证码不能为空！");
							btnSave.setClickable(true);
						}else if(!getCodenum.equals(codenum) || !phone.equals(codePhone)){
							edCodeNum.setError("验证码错误！");
							btnSave.setClickable(true);
						} else {
						    new Thread(runnable).start();
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		
		btnGetCodeNum.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				btnGetCodeNum.setClickable(false);
				// Kept apart from phone so codeHandler can record which number the code was
				// actually sent to.
				phonenum = edPhone.getText().toString(); 
				String txtValue = btnGetCodeNum.getText().toString();
				// Only acts while the label reads one of the two request prompts.
				if(txtValue.equals("获取验证码")  || txtValue.equals("重新获取验证码")){
				// Only the length is checked here (exactly 11 characters), unlike save, which also
				// runs ValidatorRegx.isMobile.
				if (phonenum.isEmpty() || phonenum.equals("") || phonenum.length() !=11) {
					Toast.makeText(ActivityRegister.this, "请正确添加手机号码！", Toast.LENGTH_SHORT).show();	
					btnGetCodeNum.setClickable(true);
				}else {
					btnGetCodeNum.setClickable(false);
					new Thread(codeRunnable).start();
				}
				}
			}
		});

		txtBook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityRegister.this,
						IntroduceActivity.class);
			
				ActivityRegister.this.startActivity(intent);
				
			}
		});
		
		
	}

    /**
     * Created on the activity's thread, so handleMessage runs on the UI thread and may touch
     * views.
     */
    Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
	    	Bundle b   = msg.getData();
	    	int value  = b.getInt("value");
			Log.i("handle", "请求结果:" + value);
			// Server count 1 means registered, 2 and 3 name which field already exists, and
			// anything else, including the default 0 after a failed request, shows the general
			// failure toast.
			if (value == 1) {
				new Thread(deleteCodeRunnable).start();
			    Toast.makeText(ActivityRegister.this, "恭喜你注册成功！",
						Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(ActivityRegister.this,
						ActivityLogin.class);
				ActivityRegister.this.startActivity(intent);
				ActivityRegister.this.finish();
			}else if(value == 2){
	     		edPhone.setError("用户名已存在！");
	     	}else if(value == 3){
	     		edPhone.setError("手机号码已存在！");
	     	}else{
			    Toast.makeText(ActivityRegister.this, "用户注册失败！",
					Toast.LENGTH_SHORT).show();
	     	}
			btnSave.setClickable(true);
		};

	};

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
            // Stays 0 unless the reply holds a parsable count, which makes handler take the
            // failure branch.
            int count    = 0;

			try {
				String sex;
				if(flagSex == 1){
					sex = "男";
				}else{
					sex = "女";
				}
				String url = "http://service.example:8090/ceshi1/addUserInfo";
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				// The phone number is sent both as nick and as phone.
				params.add(new BasicNameValuePair("nick", phone));
				params.add(new BasicNameValuePair("pw", fPw));
				params.add(new BasicNameValuePair("sex", sex));
				params.add(new BasicNameValuePair("realName", realName));
				params.add(new BasicNameValuePair("phone", phone));
				// 以post向服务器发送请求
				byte[] buf   = UtilNet.httpPost(url, params);
                
				if (buf != null && buf.length > 0) {
                  
					String content = new String(buf);
					JSONObject json = new JSONObject(content);
					if (json != null) {
						if (json.has("count")) {
							count = Integer.parseInt(json.getString("count"));
                            
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 无论请求成败都通知界面，以便恢复按钮
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("value", count);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};
	 Handler codeHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
		    	Bundle b   = msg.getData();
		    	int value  = b.getInt("value");
				Log.i("handle1", "请求结果:" + value);
				
				
				if(value!=0){
					// Starts a 60000 ms countdown that ticks every 1000 ms on the code button.
					TimeCountUtil timeCountUtil = new TimeCountUtil((Activity) cxt, 60000, 1000, btnGetCodeNum);
					timeCountUtil.start();
					codenum = b.getString("codenum");
					// Binds the received code to the number it was requested for; save compares
					// against this.
					codePhone = phonenum;
				}else{
					Toast.makeText(ActivityRegister.this, "获取验证码失败！",
						Toast.LENGTH_SHORT).show();	
					btnGetCodeNum.setClickable(true);
				}
                
				
				
				
			};

		};

		Runnable codeRunnable = new Runnable() {
			@Override
			public void run() {

				try {
					String url = "http://service.example:8090/ceshi1/addPhonecode?phonenum=" + phonenum;
					
					// 以get向服务器发送请求
					byte[] buf   = UtilNet.httpGet(url);
					
					if (buf != null && buf.length > 0) {
		                  
						String content = new String(buf);
						JSONObject json = new JSONObject(content);
						if (json != null) {
							if (json.has("codenum")) {
								Message msg = new Message();
								Bundle data = new Bundle();
								
								// The value is the code parsed as an int: "4821" gives 4821 and
								// passes codeHandler's non-zero test, while "0000" parses to 0 and
								// is handled as a failure; a non-numeric code throws and falls
								// through to the empty message below.
								data.putInt("value", Integer.parseInt(json.getString("codenum")));
								data.putString("codenum", json.getString("codenum"));
								msg.setData(data);
								codeHandler.sendMessage(msg);
								// Returning here skips the failure message sent after the try
								// block.
								return;
							}
						}
					}

					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An empty message carries an empty Bundle, so getInt("value") yields 0 and
				// codeHandler shows the failure toast.
				codeHandler.sendEmptyMessage(0);
			}
		};
		
		 Runnable deleteCodeRunnable = new Runnable() {
				@Override
				public void run() {

					try {
						Log.i("runnable2", "runnable2...start...");
					String url1 = "http://service.example:8090/ceshi1/deletePhonecode?phonenum="
							+ phone + "&codenum=" + getCodenum;
					// The response is ignored; this request only tells the server the code has
					// been used.
					UtilNet.httpGet(url1);
					} catch (Exception e) {
						e.printStackTrace();
				    }
				}
			};
		
	/**
	 * Any value other than 1 or 2 leaves both backgrounds unchanged.
	 */
	public void changeFlagSex(int flagSex){
	   if(flagSex ==1){
			btnMan.setBackgroundResource(R.drawable.radio_check1);
			btnWoman.setBackgroundResource(R.drawable.radio_checknull1);
		}else if(flagSex==2){
			btnMan.setBackgroundResource(R.drawable.radio_checknull1);
			btnWoman.setBackgroundResource(R.drawable.radio_check1);
		}
	}
}
