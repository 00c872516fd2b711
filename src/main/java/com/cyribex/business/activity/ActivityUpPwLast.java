/*
 * Lets a user set a new password for the phone number handed over by the previous step. The save
 * tap checks the two password fields and starts a background GET. That request sends the password
 * and phone to the update service, and the count in its reply is posted to a main-thread Handler.
 * A non-zero count ends on the login screen; zero shows a failure toast.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyribex.business.util.UtilNet;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ActivityUpPwLast extends Activity {
	
	EditText edPw,edRePw;
	Button   btnSave;
	String fPw,phone;
	ImageView back_icon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_pw_last);
		
		back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityUpPwLast.this,
						ActivityUpPwNext.class);
			    ActivityUpPwLast.this.startActivity(intent);
			    ActivityUpPwLast.this.finish();
			}
		});
		
		edPw     = (EditText) findViewById(R.id.edPw);
		edRePw   = (EditText) findViewById(R.id.edRePw);
		btnSave  = (Button) findViewById(R.id.btSave);
	
		// The phone number arrives in the bundle extra under "phonenum" and is kept for the update
		// request.
		Intent intent = this.getIntent();
		if(intent != null){
			Bundle b = intent.getBundleExtra("com.xiaoke.data.FindRealName");
			phone   = b.getString("phonenum");
		}
	
		
        btnSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					
					String pw   = edPw.getText().toString();
					String rePw = edRePw.getText().toString();
					// Checks stop at the first failure; unlike registration, the button is never
					// disabled.
					if (pw.isEmpty() || pw.equals("")) {
						edPw.setError("密码不能为空！");
					} else if (rePw.isEmpty() || rePw.equals("")) {
						edRePw.setError("确认密码不能为空！");
					} else if (!pw.equals(rePw)) {
						edRePw.setError("确认密码与密码不相等！");
					} else {
						
						fPw = rePw;
					    new Thread(runnable).start();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	/**
	 * Runs on the UI thread; any non-zero count counts as success.
	 */
	Handler handler = new Handler(){
	    public void handleMessage(android.os.Message msg) {
	    	super.handleMessage(msg);
	    	Bundle b = msg.getData();
	     	int value = b.getInt("value");
	    	Log.i("TAG", "请求结果:"+value);
	     	if(value != 0) {
	    	    Toast.makeText(ActivityUpPwLast.this, "修改密码成功！", Toast.LENGTH_SHORT).show();
	            Intent intent = new Intent(ActivityUpPwLast.this,ActivityLogin.class);
	            ActivityUpPwLast.this.startActivity(intent);
	            ActivityUpPwLast.this.finish();
	     	} else {
	     		Toast.makeText(ActivityUpPwLast.this, "修改密码失败！", Toast.LENGTH_SHORT).show();
	     	}
	
	    };
	
	};
	
	Runnable runnable = new Runnable() {
	    @Override
	    public void run() {
	
	        try {
	        	Log.e("fPw-phone", "***-"+phone);
	    

	    	    // The password is URL-encoded as UTF-8 so characters such as & or spaces do not
	    	    // break the query, while the phone is appended as is.
	    	    String url = "http://service.example:8090/ceshi1/updatePassword?password="+ URLEncoder.encode(fPw, "UTF-8")+ "&phone="+phone;
	    		// 以get向服务器发送请求
	    		byte[] buf = UtilNet.httpGet(url);
	    		
	    		if (buf != null && buf.length > 0){
	    			String content = new String(buf);
	    			Log.e("get server pay params:", content);
	    			JSONObject json = new JSONObject(content);
	    			if (json != null) {
	    				Message msg = new Message();
	    				Bundle data = new Bundle();
	    				// If the reply lacks count, getString throws, the catch below swallows it,
	    				// and no message is posted, so the screen shows no result.
	    				data.putInt("value", Integer.parseInt(json.getString("count")));				
	    				msg.setData(data);
	    				handler.sendMessage(msg);
	    					
	    			}
	    		}
	
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	    }
	};
	
}
