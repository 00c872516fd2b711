/*
 * Shows a splash screen and, after a 3000 ms delay, picks the next screen. On a first run, judged
 * by the "isFirstIn" preference which defaults to true, it opens GuideActivity. Otherwise, if a
 * user id is cached in ACache, it fetches fresh user details by mobile number on a worker thread.
 * The main-thread handler then copies those details into PeopleInfo, caches them again and opens
 * NewMainActivity before calling guangGao. Without a cached id it calls guangGao and opens
 * NewMainActivity directly.
 */
package com.cyribex.business.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.cyribex.business.util.ACache;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;

import java.io.File;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class WelcomeAnimationActivity extends Activity implements
		Animation.AnimationListener {
	/**
	 * Cache in the "acache" folder under the app cache dir that holds the login fields id,
	 * truename, sex and mobilenumber.
	 */
	ACache acache;
	/**
	 * Read from the cache before the cached entries are removed; runnable builds its query URL
	 * from it, so it must be set before the thread starts.
	 */
	String mobileNumber;
	private ImageView imageView = null;
	private Animation alphaAnimation = null;
	/**
	 * Stays false unless init reads true, which is also the result when the preference key is
	 * absent.
	 */
	boolean isFirstIn = false;

	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	// 延迟3秒
	private static final long SPLASH_DELAY_MILLIS = 3000;
	private static final String SHAREDPREFERENCES_NAME = "first_pref";

	/**
	 * Created on the main thread, so the delayed GO_HOME or GO_GUIDE message from init is handled
	 * there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sanmiao);

		File dir = new File(
				getCacheDir() + "/acache");
		acache = ACache.get(dir);

		init();
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Same branch as goHome, except that with no cached id this path opens GuideActivity
		// instead of NewMainActivity.
		if (acache.getAsString("id") != null) {
			mobileNumber=acache.getAsString("mobilenumber");

			acache.remove("truename");
			acache.remove("id");
			acache.remove("mobilenumber");
			acache.remove("sex");

			Thread thread = new Thread(runnable);
			thread.start();
		}else{
				Intent mIntent = new Intent(WelcomeAnimationActivity.this,
						GuideActivity.class);
				startActivity(mIntent);
				finish();
			}
	}

	/**
	 * Runs the HTTP GET off the main thread and hands its results to handler through a Bundle.
	 * count becomes 1 only when the body is non-empty, parses as JSON and has a non-empty "id".
	 * For example, {"id":"12",...} gives id 12 and count 1, while an empty body gives count 0.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			try {
				Message msg = new Message();
				Bundle b = new Bundle();// 存放数据
				String uri = "http://app-server.example:8090/ceshi1/queryUserInfo?unOrmb="+mobileNumber;
				
				byte[] buf = UtilNet.httpGet(uri);

				int count = 0;
				if (buf != null && buf.length > 0) {
					String result = new String(buf);
					Log.e("get server pay params:", result);

					JSONObject json = new JSONObject(result);
					
						if (json != null) {
						if(!json.getString("id").equals("")){
							// A non-numeric id makes parseInt throw, which the catch below turns
							// into an empty message.
							b.putInt("id", Integer.parseInt(json.getString("id")));
							
							b.putString("truename", json.getString("truename"));
							b.putString("sex",json.getString("sex"));
							b.putString("mobilenumber",json.getString("mobilenumber"));
							
							count = 1;
						}
					}
				}
				b.putInt("count", count);
				msg.setData(b);
				handler.sendMessage(msg);
			}catch (Exception e){
				e.printStackTrace();
				// The empty message carries an empty Bundle, so getInt("count") in handler returns
				// 0 and the fallback branch runs.
				handler.sendEmptyMessage(0);
			}
		}

	};
		
	/**
	 * The user fields are stored only when count is non-zero, and each is cached again with a save
	 * time of 30 * 60 = 1800. Both branches then open NewMainActivity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle b = msg.getData();// 获取信息

			int count = b.getInt("count");

			Log.i("TAG", "请求结果count:" + count);

			Intent intent = null;

			if (count != 0) {
				PeopleInfo.id = b.getInt("id");
				PeopleInfo.truename = b.getString("truename");
				PeopleInfo.sex = b.getString("sex");
				PeopleInfo.mobilenumber = b.getString("mobilenumber");

				File diranother = new File(
						getCacheDir() + "/acache");
				ACache acacheanother = ACache.get(diranother);

				acacheanother.put("id", String.valueOf(b.getInt("id")),
						30 * 60);
				acacheanother.put("truename", b.getString("truename"), 30 * 60);
				acacheanother.put("sex", b.getString("sex"), 30 * 60);
				acacheanother.put("mobilenumber", b.getString("mobilenumber"),
						30 * 60);
				
				Log.e("PeopleInfo",PeopleInfo.id+ PeopleInfo.truename+ PeopleInfo.sex+ PeopleInfo.mobilenumber);

				Log.e("这个是进入MainActivityFinish的方法", "WWWWWWWWWWWWWWWWWWWWWWWW");
				intent = new Intent(WelcomeAnimationActivity.this,
						NewMainActivity.class);
			} else {
				intent = new Intent(WelcomeAnimationActivity.this,
						NewMainActivity.class);
			}

			startActivity(intent);
			finish();

			guangGao();
		}
	};

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * Returning false reports every touch as unhandled by this activity.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * super.onKeyDown is never called, so no key press is handled here, including the back key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Schedules exactly one of the two messages, 3000 ms later.
	 */
	private void init() {
		SharedPreferences preferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		if (!isFirstIn) {
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
	}

	/**
	 * The cached entries are removed before the request, so they are written again only if the
	 * refresh in handler succeeds.
	 */
	private void goHome() {
		if (acache.getAsString("id") != null) {
			mobileNumber=acache.getAsString("mobilenumber");

			acache.remove("truename");
			acache.remove("id");
			acache.remove("mobilenumber");
			acache.remove("sex");

			Thread thread = new Thread(runnable);
			thread.start();
		}else {
			guangGao();

			Log.e("这个是gohome的方法", "WWWWWWWWWWWWWWWWWWWWWWWW");
			Intent intent = new Intent(WelcomeAnimationActivity.this, NewMainActivity.class);
			startActivity(intent);
			finish();
		}

	}

	private void goGuide() {

		Log.e("这个是导航界面的方法", "WWWWWWWWWWWWWWWWWWWWWWW");
		Intent mIntent = new Intent(WelcomeAnimationActivity.this,
				GuideActivity.class);
		startActivity(mIntent);
		finish();
	}

	/**
	 * Calls finish, then starts Advertise from a new thread, using this activity as the Intent
	 * context.
	 */
	private void guangGao() {
		finish();

		new Thread(new Runnable() {

			@Override
			public void run() {
				Intent mIntent = new Intent(WelcomeAnimationActivity.this,
						Advertise.class);

				Log.e("这个是广告的方法", "WWWWWWWWWWWWWWWWWWWWWWWW");

				startActivity(mIntent);
			}
		}).start();
	}
}
