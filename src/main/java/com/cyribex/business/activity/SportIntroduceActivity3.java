/*
 * Shows car models fetched from a server and lets the user filter them by a price range from the
 * spinner, by a model name typed in the search box, or by both. Each query fills a parameter map,
 * sets count to pick that map, and runs getData on a new thread. getData posts the form through
 * postcar, parses the JSON array into rows and sends them to handler, which swaps them into the
 * shared list behind the adapter on the UI thread. Tapping a row opens a detail screen with that
 * row's fields, and the back button picks a screen by the tagIndex extra.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyribex.business.adapter.MyListViewAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportIntroduceActivity3 extends Activity {

	/**
	 * Content type for postcar's body, which is sent as key=value pairs joined by &.
	 */
	public static final MediaType FORM = MediaType
			.parse("application/x-www-form-urlencoded; charset=utf-8");
	private ListView lvcaradv;
	/**
	 * Rows shown by the list view. The adapter wraps this same instance, so handler refills it in
	 * place rather than replacing it, and item clicks index into it by position.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	// 用于展示车型列表
	private MyListViewAdapter adapter;

	private ImageView ivfanhui, ivsousuo;

	/**
	 * Body of the latest successful response, kept across calls; getData reads it after choosing
	 * which map to post.
	 */
	private ResponseBody responseBody;
	// 判断查询结果是否为空
	private boolean flag;

	// 向服务器发送请求的集合map_first设置为全局变量
	private Map<String, String> map_first = new HashMap<String, String>();
	/**
	 * Price-only query map with an empty brn_id; map_three below carries the URL-encoded search
	 * text as brn_id together with the price bounds.
	 */
	private Map<String, String> map_two = new HashMap<String, String>();
	private Map<String, String> map_three = new HashMap<String, String>();
	private Spinner spjiage;

	// 用户选择的价格
	private String jiage;
	/**
	 * Bounds set from the spinner label, where an empty string leaves that side open; for example,
	 * "50万以上" gives minPrice "50" and maxPrice "".
	 */
	private String minPrice, maxPrice;

	private String carname;
	private String scj, tgj, cxz, waiguan, ccsj, bz;

	/**
	 * Starts at 0, so the load started at the end of onCreate posts map_first; the search button
	 * later sets it to 1 or 2.
	 */
	private int count = 0;

	private AlertDialog alert;
	private EditText etsousuo;
	private String etjiage = "";
	// 点击来源的标识
	private int tagIndex = 1;

	private String qcxh;
	private String urlcar = "http://sms.carsales.example:8090/ceshi1/queryApparlsjyb";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_introduce_activity3);

		alert = new AlertDialog.Builder(this, R.style.AlertDialog).create();

		lvcaradv = (ListView) findViewById(R.id.lvcaradv);

		ivfanhui = (ImageView) findViewById(R.id.ivfanhui);

		ivsousuo = (ImageView) findViewById(R.id.ivsousuo);

		spjiage = (Spinner) findViewById(R.id.spjiage);

		etsousuo = (EditText) findViewById(R.id.etsousuo);


		// The initial load sends empty model and price bounds with a page size of 100000 and page
		// 1, so a single page holds the whole result.
		map_first.put("brn_id", "");
		map_first.put("minPrice", "");
		map_first.put("maxPrice", "");
		map_first.put("pageSize", "100000");
		map_first.put("pageNo", "1");

		Intent intent = getIntent();
		if (intent != null) {
			// Chooses the back button's destination and defaults to 1 when the extra is absent.
			tagIndex = intent.getIntExtra("tagIndex", 1);
		}

		spjiage.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				((TextView) arg1).setGravity(Gravity.CENTER_HORIZONTAL);

				// Translates the selected label into minPrice and maxPrice; for example, "3-5万"
				// sets "3" and "5". A label not in this chain leaves the previous bounds
				// unchanged.
				jiage = (String) spjiage.getItemAtPosition(arg2);
				Log.e("jiage", jiage);
				if ("全部车型".equals(jiage)) {
					minPrice = "";
					maxPrice = "";
				} else if ("3万以下".equals(jiage)) {
					minPrice = "";
					maxPrice = "3";
				} else if ("3-5万".equals(jiage)) {
					minPrice = "3";
					maxPrice = "5";
				} else if ("5-8万".equals(jiage)) {
					minPrice = "5";
					maxPrice = "8";
				} else if ("8-10万".equals(jiage)) {
					minPrice = "8";
					maxPrice = "10";
				} else if ("10-15万".equals(jiage)) {
					minPrice = "10";
					maxPrice = "15";
				} else if ("15-20万".equals(jiage)) {
					minPrice = "15";
					maxPrice = "20";
				} else if ("20-30万".equals(jiage)) {
					minPrice = "20";
					maxPrice = "30";
				} else if ("30-50万".equals(jiage)) {
					minPrice = "30";
					maxPrice = "50";
				} else if ("50万以上".equals(jiage)) {
					minPrice = "50";
					maxPrice = "";
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

		});

		ivsousuo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Hides the keyboard before the search text is read.
				ivsousuo.setClickable(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etsousuo.getWindowToken(), 0);

				etjiage = etsousuo.getText().toString();
				// 输入了车型或选择全部车型时按车型查询，否则按价格区间查询
				if ((!"".equals(etjiage) && null != etjiage)
						|| jiage.equals("全部车型")) {
					// Count 2 picks map_three in getData and is also sent to the handler once rows
					// are loaded. The handler replaces the previous query's rows with them.
					if ("" != etjiage || null != etjiage) {

						count = 2;
						try {

							// The text is URL-encoded here because postcar concatenates values
							// without encoding them; the spinner's price bounds are sent alongside
							// it.
							map_three.put("brn_id",
									URLEncoder.encode(etjiage, "utf-8"));
							map_three.put("minPrice", minPrice);
							map_three.put("maxPrice", maxPrice);
							map_three.put("pageSize", "100000");
							map_three.put("pageNo", "1");
							Log.e("brn_id", "查询的汽车是" + etjiage);
							// Empties the shared list before the worker starts; handler clears it
							// again before adding the new rows.
							list.clear();
							new Thread() {
								public void run() {
									getData();
								};
							}.start();
							ivsousuo.setClickable(true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// With no search text and a specific price range, the query goes by price only
					// with an empty model; for example, "8-10万" posts minPrice 8 and maxPrice 10.
					count = 1;
					map_two.put("brn_id", "");
					map_two.put("minPrice", minPrice);
					map_two.put("maxPrice", maxPrice);
					map_two.put("pageSize", "100000");
					map_two.put("pageNo", "1");

					Log.e("minPrice", "最小值是:" + minPrice);
					Log.e("maxPrice", "最大值是:" + maxPrice);
					list.clear();
					new Thread() {
						public void run() {
							getData();
						};
					}.start();
					ivsousuo.setClickable(true);
				}
			}
		});

		ivfanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = null;
				// tagIndex 1 returns to MainSportActivity, while 2 and 3 return to
				// NewMainActivity; finish then removes this screen.
				if (tagIndex == 1) {
					intent = new Intent(SportIntroduceActivity3.this,
							MainSportActivity.class);
				} else if (tagIndex == 2) {
					intent = new Intent(SportIntroduceActivity3.this,
							NewMainActivity.class);

				} else if (tagIndex == 3) {
					intent = new Intent(SportIntroduceActivity3.this,
							NewMainActivity.class);
				}
				startActivity(intent);
				finish();

			}
		});

		// 开启线程获取网络数据
		new Thread() {
			public void run() {
				getData();
			};
		}.start();

		lvcaradv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Copies the tapped row's fields into the detail screen's extras. The two prices
				// gain the "万" suffix, so a scj of "12.5" arrives as "12.5万".
				carname = list.get(arg2).get("qcxh");
				scj = list.get(arg2).get("scj");

				tgj = list.get(arg2).get("tgj");
				cxz = list.get(arg2).get("cxz");
				waiguan = list.get(arg2).get("waiguan");
				ccsj = list.get(arg2).get("ccsj");
				bz = list.get(arg2).get("bz");

				Intent intent = new Intent(SportIntroduceActivity3.this,
						SportCarSearchActivity3.class);
				intent.putExtra("carname", carname);
				intent.putExtra("scj", scj + "万");
				intent.putExtra("tgj", tgj + "万");
				intent.putExtra("cxz", cxz);
				intent.putExtra("waiguan", waiguan);
				intent.putExtra("ccsj", ccsj);
				intent.putExtra("bz", bz);
				startActivity(intent);
			}
		});
	}

	/**
	 * Created during construction on the UI thread, so handleMessage runs there and may touch
	 * views. It replaces the list contents with the rows in msg.obj and refreshes the list view,
	 * and msg.what carries the count that issued the query.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			list.clear();
			list.addAll((List<Map<String, String>>) msg.obj);
			switch (msg.what) {
			case 0:
				adapter.notifyDataSetChanged();
				lvcaradv.setAdapter(adapter);
				break;
			case 1:
				adapter.notifyDataSetChanged();
				lvcaradv.setAdapter(adapter);
				break;

			case 2:
				adapter.notifyDataSetChanged();
				lvcaradv.setAdapter(adapter);
				// getData has set flag for this query's rows by now
				if (!flag) {
					// Only the model search shows a notice when nothing matched, and a second
					// handler dismisses it after 2000 ms.
					alert.setTitle("未找到相应的车型");
					alert.show();

					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							alert.dismiss();

						}
					}, 2000);
				}
				break;
			}
		};

	};

	/**
	 * Posts map as a form body and blocks until the server answers, so it runs only on worker
	 * threads. It returns the response only on a success status; a failed status or an IOException
	 * yields null.
	 */
	private Response postcar(Map<String, String> map) {

		OkHttpClient okHttpClient = new OkHttpClient();

		// 进行拼接
		StringBuffer sb = new StringBuffer();

		// Each pair is appended with a trailing &; for example, pageNo=1 and pageSize=100000 give
		// "pageNo=1&pageSize=100000&", in the map's iteration order.
		for (String key : map.keySet()) {
			sb.append(key + "=" + map.get(key) + "&");
		}

		Log.e("StringBuffer", "" + sb);
		RequestBody body = RequestBody.create(FORM, sb.toString());

		Request request = new Request.Builder().url(urlcar).post(body).build();
		Response response = null;

		try {
			response = okHttpClient.newCall(request).execute();
			if (response.isSuccessful()) {
				return response;
			} else {
				Log.e("response.isSuccessful()", "失败");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * Runs on a worker thread. Count chooses the parameter map: 0 is the initial unfiltered load,
	 * 1 is price only, 2 is model plus price. The rows are handed to the UI thread through handler
	 * with count as the message code.
	 */
	public List<Map<String, String>> getData() {
		// Each branch tries postcar a second time when the first call returns null.
		if (count == 0) {
			Response res = postcar(map_first);
			// 如果请求的结果res为null则再次进行请求
			if (res == null) {
				res = postcar(map_first);
				if (res != null) responseBody = res.body();
			} else {
				responseBody = res.body();
			}
		} else if (count == 1) {
			Response res = postcar(map_two);
			// 如果请求的结果res为null则再次进行请求
			if (res == null) {
				res = postcar(map_two);
				if (res != null) responseBody = res.body();
			} else {
				responseBody = res.body();
			}

		} else if (count == 2) {
			Response res = postcar(map_three);
			// 如果请求的结果res为null则再次进行请求
			if (res == null) {
				res = postcar(map_three);
				if (res != null) responseBody = res.body();
			} else {
				responseBody = res.body();
			}
		}
		if (responseBody != null) {
			InputStream in = responseBody.byteStream();
			byte[] buff = new byte[1024];
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int len = 0;
			try {
				// Reads the whole body into memory in 1024-byte chunks, then decodes it with the
				// platform default charset and parses it as a JSON array.
				while ((len = in.read(buff)) != -1) {
					bos.write(buff, 0, len);
				}
				String strjson = new String(bos.toByteArray());
				JSONArray jsa = new JSONArray(strjson);

				Log.e("jas的长度~~~~~~~", jsa.length() + "");
				// 当jas长度大于0时flag判断为true
				if (jsa.length() > 0) {
					flag = true;
				} else {
					flag = false;
				}

				// Each JSON object becomes a row under the keys that the adapter and the item
				// click read, and yd is the same fixed label on every row.
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				for (int i = 0; i < jsa.length(); i++) {
					JSONObject jsb = jsa.optJSONObject(i);
					Map<String, String> map = new HashMap<String, String>();
					map.put("qcxh", jsb.optString("brn_id"));
					map.put("scj", jsb.optString("sczdj"));
					map.put("tgj", jsb.optString("tmj"));
					map.put("cxz", jsb.optString("type"));
					map.put("waiguan", jsb.optString("wgns"));
					map.put("ccsj", jsb.optString("cctime"));
					map.put("bz", jsb.optString("beizhus"));
					map.put("yd", "详情");
					rows.add(map);
				}

				// The adapter is built over list, not rows; rows reach list only when handler runs
				// on the UI thread.
				adapter = new MyListViewAdapter(this, list);

				for (int i = 0; i < list.size(); i++) {
					Log.e("list_first", list.get(i).toString());
				}
				// The message code is count, so handler knows whether to show the no-results
				// notice.
				handler.obtainMessage(count, rows).sendToTarget();

			} catch (Exception e) {

				e.printStackTrace();
			}
			// Returns the shared list, which may still hold the previous rows at this point; a
			// read or parse failure is printed and the same list is returned.
			return list;
		} else {
			// Reached when no response body has been obtained.
			return null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no view consumes hides the soft keyboard of the focused view, and the event
		// still goes on to the default handling.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			System.out.println("down");
			if (getCurrentFocus() != null
					&& getCurrentFocus().getWindowToken() != null)
				((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
		return super.onTouchEvent(event);
	}
}
