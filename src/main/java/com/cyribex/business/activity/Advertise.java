/*
 * Shows a full-screen ad with a five-second skip countdown. One worker thread fetches a "data"
 * string from the server into a shared field, while another downloads the ad image and posts it to
 * the UI thread. A handler ticks once per second, updating the skip button and rescheduling itself
 * until the count reaches zero and NewMainActivity opens. Tapping the ad routes on the fetched
 * value: "1" or "2" open one of two intro screens, with tagIndex 3 when the cache holds "id" and 2
 * when it does not. Any other value is opened as a URI. The first back press is swallowed, so the
 * screen cannot be dismissed that way.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyribex.business.util.ACache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Advertise extends Activity {
	private ImageView ivguanggao;
	private String url ="http://api.example:8090/ceshi1/advertise/advertise1.jpg";
	private String newurl = "http://api.example:8090/ceshi1/advertise";
	private Map<String, String> map; 
	/**
	 * Seconds left; each handler tick decrements it through getCount.
	 */
	private int count = 5; 
	/**
	 * Used as the tick's message what; the handler acts only on 0.
	 */
	private int countdownWhat = 0;
	/**
	 * A single space until the fetch returns, and the same value comes back when the fetch fails;
	 * guanggao ignores taps while it trims to empty.
	 */
	private String number = " ";
	private FrameLayout frame;
public Button btntiaoguo;
ACache acache ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertise);
		Log.e("这个是广告的窗体实现", "WWWWWWWWWWWWWWWWWWWWWWWW");
//缓存目录
		   File file = new File(getCacheDir() + "/acache");
		   acache = ACache.get(file);
		 new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					// Assigned on this worker thread and read later on the UI thread when the ad
					// is tapped.
					number = guanggaourl(newurl);
					
				}
			}).start();
		frame = (FrameLayout) findViewById(R.id.frame);
		ivguanggao = (ImageView) findViewById(R.id.ivguanggao);
		 btntiaoguo  = (Button) findViewById(R.id.btntiaoguo);
		 // Runs right after the fetch thread starts, so the value logged may still be the
		 // placeholder.
		 Log.e("这个是后台的参数data的值", number);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				
				try {
					// getBitmap yields null on a non-200 response, and setting a null bitmap
					// leaves the view empty.
					final Bitmap bm = getBitmap(url);
					// views may only be touched on the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ivguanggao.setImageBitmap(bm);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	
		
		// Starts the countdown loop; the first tick fires one second after creation.
		handler.sendEmptyMessageDelayed(countdownWhat, 1000);
	}

	public void btntiaoguo(View view) {
		// Setting 1 lets getCount decrement to 0 and navigate on this very call.
		count = 1;
		getCount();

	}

	public void guanggao(View view) {
		if (number.trim().length() == 0) return;
		// finish() makes isFinishing() true, so the pending countdown tick does nothing and the
		// timer cannot also open the main screen.
		finish();
		
		Intent intent = new Intent();
	
		countdownWhat = 1;
		// The four branches differ only in target screen and in tagIndex, which is 3 when the
		// cache has "id" and 2 when it does not.
		if("1".equals(number)&& acache.getAsString("id") != null){
			intent.setClass(this, SportIntroduceActivity1.class);
		 	intent.putExtra("tagIndex", 3);
		 	
		 	startActivity(intent);
		}else if("2".equals(number)&& acache.getAsString("id") != null){
			intent.setClass(this, SportIntroduceActivity3.class);
		 	intent.putExtra("tagIndex", 3);
		 	
		 	startActivity(intent);
		}else if("1".equals(number)&& acache.getAsString("id") == null){
			intent.setClass(this, SportIntroduceActivity1.class);
		 	intent.putExtra("tagIndex", 2);
		 	
		 	startActivity(intent);
		}else if("2".equals(number)&& acache.getAsString("id") == null){
			intent.setClass(this, SportIntroduceActivity3.class);
		 	intent.putExtra("tagIndex", 2);
		 	
		 	startActivity(intent);
		}else{//跳转网页
			Log.e("这个是跳转网页的方法", "WWWWWWWWWWWWWWWWWWWWWWWW");
			// Any other value is treated as a URI; for example, an http link opens in a browser
			// via ACTION_VIEW.
			intent.setData(Uri.parse(number));
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Trace from count 5: the ticks show 4, 3, 2 and 1, and the fifth tick reaches 0,
			// opens NewMainActivity and finishes, so the rescheduled tick finds isFinishing()
			// true.
			if (msg.what == 0 && !isFinishing()) {
				btntiaoguo.setText("点击跳过  " + getCount());
				handler.sendEmptyMessageDelayed(countdownWhat, 1000);
			}
		};
	};

	private int getCount() {
		count--;
		// Both branches start the same activity and finish, so the cached "id" does not change the
		// outcome.
		if (count == 0 &&  acache.getAsString("id") == null ) {
			// 跳到主页面
			Intent intent = new Intent(Advertise.this, NewMainActivity.class);
			startActivity(intent);
			finish();
		}else if(count == 0 &&  acache.getAsString("id") != null){
			Intent intent = new Intent(Advertise.this, NewMainActivity.class);
			startActivity(intent);
			finish();
		}
		
		return count;
	}
	//解析json

		public String guanggaourl(String path) 
		{

			HttpURLConnection conn = null;
			// Recreated on every call and used only to carry the "data" value out.
			map = new HashMap<String, String>();
			
				try 
				{
					URL url = new URL(path);
					 conn = (HttpURLConnection) url.openConnection();

					// Only the connect timeout is set, at one second; reads use the default.
					conn.setConnectTimeout(1000);
					conn.connect();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) 
					{
						InputStream is = conn.getInputStream();
						byte[] buff = new byte[1024];
						int len = 0;
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						while ((len = is.read(buff)) != -1) 
						{
							baos.write(buff, 0, len);
							baos.flush();
						}
						// Decoded with the platform default charset.
						String jsondata = baos.toString();
						Log.e("WWWWWWWWWWWWWWWWWWWWWW", jsondata);
						baos.close();
							JSONObject jo = new JSONObject(jsondata);
						
								// A missing "data" key throws JSONException, which is caught so
								// the method returns the placeholder.
								map.put("data", jo.getString("data"));
								return map.get("data");

					}
				} catch (Exception e) 
				{
					e.printStackTrace();
				} finally 
				{
					if (conn != null) 
					{
						conn.disconnect();
					}
				}
				
			return " ";
		}
	public static Bitmap getBitmap(String path) throws Exception {
		Bitmap bitmap = null;
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Returns null without throwing on a non-200 response; connection errors propagate to the
		// caller.
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
			InputStream inputStream = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
		}
		return bitmap;
	}
	//返回键
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the initial back press is consumed; auto-repeat events fall through to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
