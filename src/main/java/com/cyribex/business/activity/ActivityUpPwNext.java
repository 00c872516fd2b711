/*
 * Runs the phone-verification step of a password change. Tapping the code button checks the phone
 * number and starts a background request, and the request hands its result to a main-thread
 * handler as a message. On success the handler records the code and the phone it was sent to, then
 * starts a 60-second countdown on the button. The Next button moves on only when both the entered
 * code and the entered phone match that record. The back icon returns to the login screen, and the
 * phone icon dials a fixed number.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyribex.business.util.TimeCountUtil;
import com.cyribex.business.util.UtilNet;

import org.json.JSONObject;

public class ActivityUpPwNext extends Activity {

	Context cxt = this;
	ImageView	back_icon,called;
	EditText edPhone,edCodenum;
	Button btnNext,btnGetCodeNum;
	/**
	 * phonenum is written on the click and read by the background request; codenum and codePhone
	 * stay null until a request succeeds, so Next reports a wrong code until then.
	 */
	String  phonenum,codenum,codePhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_pw_next);

		back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityUpPwNext.this,
						ActivityLogin.class);
				startActivity(intent);
				finish();
			}
		});
		edPhone = (EditText) findViewById(R.id.edPhone);
		edCodenum = (EditText) findViewById(R.id.edCodenum);
		called = (ImageView) findViewById(R.id.called);
		btnGetCodeNum = (Button) findViewById(R.id.btGetCodeNum);
		btnNext = (Button) findViewById(R.id.btNext);
		btnNext.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				try
				{
					String phone = edPhone.getText().toString();
					String code = edCodenum.getText().toString();
					if(!phone.isEmpty() && !phone.equals("")){
						if(!code.isEmpty() && !code.equals("")){
							// The phone must also equal the one the code was sent to, so editing
							// the number after requesting rejects even a correct code; with
							// codenum still null, equals(null) is false and the error is shown.
							if(!code.equals(codenum) || !phone.equals(codePhone)){
								edCodenum.setError("验证码错误！");
								
							}else{
								Intent	intent = new Intent(ActivityUpPwNext.this,ActivityUpPwLast.class);
								Bundle	b = new Bundle();
								b.putString("phonenum", phone);
								// The phone travels inside a Bundle that is itself attached as an
								// extra under this key.
								intent.putExtra(("com.xiaoke.data.FindRealName"), b);
								startActivity(intent);
							}
						}else{
							edCodenum.setError("验证码不能为空！");
						}
					}else{
						edPhone.setError("手机号不能为空！");
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		
		//点击获取验证码
		btnGetCodeNum.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Disabling at once keeps repeated taps from starting several requests; only the
				// invalid-input path and the failure handler re-enable it.
				btnGetCodeNum.setClickable(false);
				phonenum = edPhone.getText().toString();
				// Exactly 11 characters are required, so a 10-digit entry shows the toast and
				// frees the button.
				if(!phonenum.isEmpty() && !phonenum.equals("") && phonenum.length() == 11){
					btnGetCodeNum.setClickable(false);
					new Thread(codeRunnable).start();
				}else{
					Toast.makeText(ActivityUpPwNext.this, "请正确添加手机号码！", Toast.LENGTH_SHORT).show();
					btnGetCodeNum.setClickable(true);
				}
				
			}});
		
		
		//拨打电话按钮 监听
			called.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View v) {
					String number = "010000000000";
					Log.i("number=", number);
					// ACTION_CALL places the call directly rather than opening the dialer.
					Intent   intent=new   Intent(Intent.ACTION_CALL,Uri.parse("tel:"+number));   
					startActivity(intent);
					
				}
				
			});
	}
	/**
	 * Built during activity construction on the main thread, so handleMessage runs there and may
	 * touch views.
	 */
	Handler codeHandler = new Handler( ){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			int val = data.getInt("value");
			Log.i("handle1", "请求结果:" + val);
			// "value" carries the code parsed as an int, and the failure path's empty message
			// reads as 0; a code that parses to zero, such as "0000", therefore also lands in the
			// failure branch.
			if (val != 0) {
				// The countdown runs 60000 ms in 1000 ms ticks on the code button.
				TimeCountUtil timeCount = new TimeCountUtil((Activity)cxt, 60000, 1000, btnGetCodeNum);
				timeCount.start();
				codenum = data.getString("codenum");
				// Pairing the code with the phone used for the request is what lets Next reject a
				// changed number.
				codePhone = phonenum;
				Log.i("codenum", codenum);
			} else {
				Toast.makeText(ActivityUpPwNext.this, "获取验证码失败！", Toast.LENGTH_SHORT).show();
				btnGetCodeNum.setClickable(true);
			}
		}
	};
	
	//通过this.getCode启动线程
	Runnable codeRunnable = new Runnable() 
	{  
		@Override  
		public void run() 
		{  
			try
			{
				String CodeNumpath = "http://api.example:8090/ceshi1/addPhonecode";
				// The phone is appended to the query string as typed, without URL encoding.
				CodeNumpath = CodeNumpath + "?phonenum=" + phonenum;
				byte[] buf = UtilNet.httpGet(CodeNumpath);
				if (buf != null && buf.length > 0) {
					String result = new String(buf);
					
					Log.e("get server pay params:",result);
					JSONObject jsonobject = new JSONObject(result);
					if(jsonobject != null){
						
						if(jsonobject.has("codenum")){
							codenum = jsonobject.getString("codenum");
							
							Message msg = new Message();
							Bundle data = new Bundle();
							// A non-numeric code makes parseInt throw; the catch below then falls
							// through to the failure message.
							data.putInt("value", Integer.parseInt(jsonobject.getString("codenum")));
							data.putString("codenum", jsonobject.getString("codenum"));
							msg.setData(data);
							codeHandler.sendMessage(msg);
							// Returning here skips the failure message sent at the end.
							return;
						}
					}
				}
				 
				 
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// Reached on an empty response, a response without "codenum", or any exception.
			codeHandler.sendEmptyMessage(0);
		}  
	};
	
}
