/*
 * Logs a user in against the server and then opens the screen selected by tagIndex. The login
 * button checks both fields and starts runnable on a background thread. That runnable calls the
 * login endpoint and, when the returned count is non-zero, also fetches the user's profile, then
 * posts the result through handler to the main thread. handleMessage stores the profile in the
 * static PeopleInfo fields and in ACache before opening the target screen, or shows an error toast
 * when the count is zero. canRepeat blocks repeated submits while a request is running, and the
 * back icon and back key both leave for the screen chosen by tagIndex.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyribex.business.util.ACache;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONObject;

public class ActivityLogin extends Activity {
	EditText edName, edPw;
	String name, pw;
	TextView txtForgetPw;
	Button btnRegister;
	Button btnSave;
	/**
	 * Selects the screen to go back to or continue to: 1, 2 or 3, read from the launching intent
	 * with 1 as the default.
	 */
	int tagIndex = 1;
	//声明ACache对象
	ACache acache;
	ImageView back_icon;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);

		// ACache is opened on an acache folder under the app cache directory; handleMessage opens
		// the same folder again.
		File file = new File(getCacheDir() + "/acache");
		acache = ACache.get(file);

		back_icon =(ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=null;
				// Back goes to the screen for tagIndex. For 2 this is MainMyselfActivity, while a
				// successful login goes to MainMyselfActivity2.
				if(tagIndex==1){
					intent = new Intent(ActivityLogin.this,
							ActivityHuoDong.class);
				}else if(tagIndex==2){
					intent = new Intent(ActivityLogin.this,
							MainMyselfActivity.class);
				}else if(tagIndex==3){
					intent = new Intent(ActivityLogin.this,
							NewMainActivity.class);
				}
				startActivity(intent);

				finish();
			}
		});

		Intent intent = this.getIntent();
		if (intent != null)
			tagIndex = intent.getIntExtra("tagIndex", 1);

		edName = (EditText) findViewById(R.id.edName);
		edPw = (EditText) findViewById(R.id.edPw);

		txtForgetPw=(TextView) findViewById(R.id.txtForgetPw);
		btnSave = (Button) findViewById(R.id.btSave);
		btnRegister = (Button) findViewById(R.id.btRegister);
		btnSave.setOnClickListener(new View.OnClickListener() {// 登陆按钮的监听事件
					@Override
					public void onClick(View v) {
						try {
							// 先判断内容是否为空
							if (canRepeat) {
								// canRepeat is cleared before validation and set back on each
								// validation failure, so a blank field never leaves the button
								// locked.
								canRepeat = false;//布尔类型，提交一次，将这个设false，不让点
								name = edName.getText().toString();
								pw = edPw.getText().toString();
								if (name.isEmpty() || name.equals("")) {
									edName.setError("用户名不能为空！");
									canRepeat = true;
								} else if (pw.isEmpty() || pw.equals("")) {
									edPw.setError("密码不能为空！");
									canRepeat = true;
								} else {
									// 开启线程向服务端请求,判断当前用户是否经注册
									new Thread(runnable).start();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
		btnRegister.setOnClickListener(new View.OnClickListener() {// 注册按钮的监听事件

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ActivityLogin.this,ActivityRegister.class);
						startActivity(intent);

					}
				});
		txtForgetPw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityLogin.this,ActivityUpPwNext.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * Read and written only on the main thread, by the click listener and by handleMessage.
	 */
	boolean canRepeat = true;//用来判断是否允许提交。


	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				Log.e("name-type",name);
				// Both fields are URL-encoded as UTF-8 so that spaces and non-ASCII characters
				// survive the query string.
				String url = "http://api.server.example:8090/ceshi1/userLogin?um="
						+ URLEncoder.encode(name, "UTF-8") + "&pw="
						+ URLEncoder.encode(pw, "UTF-8");
				byte[] data = UtilNet.httpGet(url);

				if (data != null && data.length > 0) {
					String jsonData = new String(data);
					Log.e("get server pay params:", jsonData);
					// 取得服务器返回参数
					JSONObject json = new JSONObject(jsonData);

					// A response with a count field always produces a message carrying that count,
					// and the return skips the fallback. Every other outcome reaches
					// sendEmptyMessage(0), which reads as a failed login.
					if (json != null && json.has("count")) {
						Message msg = new Message();
						Bundle data1 = new Bundle();
						// count arrives as a string; a non-numeric value throws and also ends in
						// the empty message.
						int count = Integer.parseInt(json.getString("count"));
						data1.putInt("value", count);//传入返回值

						// A non-zero count means the login matched, so the profile is looked up by
						// the same name.
						if(count!=0){
							String url1 = "http://api.server.example:8090/ceshi1/queryUserInfo?unOrmb="
									+ URLEncoder.encode(name, "UTF-8");
							byte[] data2 = UtilNet.httpGet(url1);

							if (data2 != null && data2.length > 0) {
								  String jsonData1 = new String(data2);
								  Log.e("get server pay params:", jsonData1);
								  // 取得服务器返回参数
								  JSONObject json1 = new JSONObject(jsonData1);
								  // Profile keys are added only when the id is non-empty;
								  // otherwise handleMessage reads id as 0 and the three strings as
								  // null.
								  if(json1 != null&&!json1.getString("id").equals("")){
									  data1.putInt("id", Integer.parseInt(json1.getString("id")));//ID
									  data1.putString("truename",json1.getString("truename"));//真实姓名
									  data1.putString("sex", json1.getString("sex"));//性别
									  data1.putString("mobilenumber", json1.getString("mobilenumber"));//电话号码
								  }
							}
						}
						msg.setData(data1);
						// The handler was created on the main thread, so handleMessage runs there
						// and can touch views and start activities.
						handler.sendMessage(msg);
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			handler.sendEmptyMessage(0);
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			// An empty message carries an empty bundle, so value reads as 0.
			int value = data.getInt("value");// 取出线程中返回值，判断当前用户是否经注册
			Log.i("TAG", "请求结果:" + value);
			if (value != 0) {
				Intent intent = null;


				/**
				 *
				 * 将信息放入缓存中 ID,trueName,性别,mobilenumber
				 */
				PeopleInfo.id=data.getInt("id");
				// These static fields supply the userid that ActivityHuoDong sends with its
				// requests.
				PeopleInfo.truename=data.getString("truename");
				PeopleInfo.sex=data.getString("sex");
				PeopleInfo.mobilenumber=data.getString("mobilenumber");

					File file = new File(getCacheDir() + "/acache");
					ACache acache = ACache.get(file);
					// The cache is cleared first so values from an earlier login do not linger,
					// and then the four profile values are stored as strings.
					acache.clear();
					acache.put("id",data.getInt("id")+"", 1800);
					acache.put("truename",data.getString("truename"), 1800);
					acache.put("sex",data.getString("sex"), 1800);
					acache.put("mobilenumber",data.getString("mobilenumber"), 1800);
					Log.e("PeopleInfo",PeopleInfo.id+""+PeopleInfo.truename+PeopleInfo.sex+PeopleInfo.mobilenumber);

				if(tagIndex==1){
					intent = new Intent(ActivityLogin.this,
							ActivityHuoDong.class);
				}else if(tagIndex==2){
					intent = new Intent(ActivityLogin.this,
							MainMyselfActivity2.class);
				}else if(tagIndex==3){
					intent = new Intent(ActivityLogin.this,
							NewMainActivity.class);
				}
				// Name and password go to the next screen in a bundle under the extra key below.
				Bundle b = new Bundle();
				b.putString("name",name);
				b.putString("pw", pw);
				intent.putExtra("com.xiaoke.data.UserLogin", b);
				startActivity(intent);
				finish();
			} else {
				Toast.makeText(ActivityLogin.this, "用户名不存在或密码不正确！",Toast.LENGTH_SHORT).show();
				// The button is re-enabled only on failure; on success the screen finishes
				// instead.
				canRepeat = true;
			}
		};
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same routing as the back icon, and after finishing it returns
		// false instead of using the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent=null;
			if(tagIndex==1){
				intent = new Intent(ActivityLogin.this,
						ActivityHuoDong.class);
			}else if(tagIndex==2){
				intent = new Intent(ActivityLogin.this,
						MainMyselfActivity.class);
			}else if(tagIndex==3){
				intent = new Intent(ActivityLogin.this,
						NewMainActivity.class);
			}
			startActivity(intent);

			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
