/*
 * Loads, shows and edits a user's contact profile: landline, email, fax, postcode, region and
 * address. When the view is created, a worker thread fetches the profile by mobile number and
 * passes the JSON to userInfoHandler, which fills the labels. If no region names are cached,
 * regionRunnable fetches the province and city lists and regionHandler turns the stored ids into
 * names. Tapping a row opens an input dialog, or the city picker for the region row. Confirming
 * posts the new value through postjiben on a new thread, and a failed post ends in a toast from
 * errorHandler.
 */
package com.cyribex.business.view;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyribex.business.activity.CitiesActivity;
import com.cyribex.business.activity.R;
import com.cyribex.business.util.ACache;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 个人资料
 * 
 */
public class SecondFragment extends Fragment {
	/**
	 * Each ll row is the tappable container for one field, and the tv beside it shows that field's
	 * current value.
	 */
	private TextView tvphone;
	private LinearLayout lltelephone;
	private TextView tvtelephone;
	private LinearLayout llmailbox;
	private TextView tvmailbox;
	private LinearLayout llfaxnumber;
	private TextView tvfaxnumber;
	private LinearLayout llpostcode;
	private TextView tvpostcode;
	private LinearLayout llregion;
	private TextView tvregion;
	private LinearLayout lladdress;
	private TextView tvaddress;

	/**
	 * Taken from the inflated view and used for dialogs, input fields, toasts and the cache
	 * directory.
	 */
	private Context context;
	/**
	 * These input fields are rebuilt on every tap, and each confirm callback reads whichever
	 * instance its dialog was built with.
	 */
	private EditText etaddress;
	private EditText ettelephone;
	private EditText etmailbox;
	private EditText etregion;
	private EditText etpostcode;
	private EditText etfaxnumber;
	private EditText etphone;
	/**
	 * Copied from PeopleInfo before the fetch thread starts and sent as the unOrmb query
	 * parameter.
	 */
	private String mobileNumber;
	private String cities;
	private String citiestwo;
	private ACache acache;
	/**
	 * citys and provinces hold the names returned by the picker. cityone and citystwo hold ids
	 * from the profile JSON, and regionRunnable reads cityone as the pid for the city-list query.
	 */
	private String citys;
	private String cityone;
	private String citystwo;
	private String provinces;
	/**
	 * Ids returned by the picker, sent as obj in the region updates.
	 */
	private String citysId = "";
	private String provincesId = "";
	/**
	 * Every update posted by postjiben goes to this endpoint.
	 */
	private String urljiben = "http://sms-server.example:8090/ceshi1/updateUserInfo";

	/**
	 * One map per field, reused across submissions; each confirm overwrites the same three keys:
	 * id, category and obj.
	 */
	private Map<String, String> cityParams = new HashMap<String, String>();
	private Map<String, String> telephoneParams = new HashMap<String, String>();
	private Map<String, String> mailboxParams = new HashMap<String, String>();
	private Map<String, String> faxParams = new HashMap<String, String>();
	private Map<String, String> postcodeParams = new HashMap<String, String>();
	private Map<String, String> provinceParams = new HashMap<String, String>();
	private Map<String, String> addressParams = new HashMap<String, String>();

	/**
	 * postjiben builds the body itself as an urlencoded string, so this content type must match
	 * that format.
	 */
	public static final MediaType FORM = MediaType
			.parse("application/x-www-form-urlencoded; charset=utf-8");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.radiobutton_two, null);
		context = view.getContext();
		// Cache directory shared by the profile, region and city-list entries written below.
		File cacheDir = new File(context.getCacheDir()
				+ "/acache");
		acache = ACache.get(cacheDir);
		mobileNumber = PeopleInfo.mobilenumber;
		// Started before the views are looked up. The reply reaches userInfoHandler through the
		// looper of the thread that created the fragment, so when that is the main thread it
		// cannot be handled until this method returns and the fields below are set.
		new Thread(userInfoRunnable).start();

		tvphone = (TextView) view.findViewById(R.id.tvphone);
		lltelephone = (LinearLayout) view.findViewById(R.id.lltelephone);
		tvtelephone = (TextView) view.findViewById(R.id.tvtelephone);
		llmailbox = (LinearLayout) view.findViewById(R.id.llmailbox);
		tvmailbox = (TextView) view.findViewById(R.id.tvmailbox);
		llfaxnumber = (LinearLayout) view.findViewById(R.id.llfaxnumber);
		tvfaxnumber = (TextView) view.findViewById(R.id.tvfaxnumber);
		llpostcode = (LinearLayout) view.findViewById(R.id.llpostcode);
		tvpostcode = (TextView) view.findViewById(R.id.tvpostcode);
		llregion = (LinearLayout) view.findViewById(R.id.llregion);
		tvregion = (TextView) view.findViewById(R.id.tvregion);
		lladdress = (LinearLayout) view.findViewById(R.id.lladdress);
		tvaddress = (TextView) view.findViewById(R.id.tvaddress);

		View.OnClickListener addressListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id check limits the listener to the address row it is attached to.
				int viewId = v.getId();
				if (viewId == R.id.lladdress) {
					etaddress = new EditText(context);
					// Prefills the dialog with the value currently shown, so confirming without
					// edits resends the same text.
					etaddress.setText(tvaddress.getText().toString());
					new AlertDialog.Builder(context)
							.setTitle("请输入通讯地址")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setView(etaddress)
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The label changes before the post is sent, so on a
											// server failure it keeps the new text and only a
											// toast reports the error.
											tvaddress.setText(etaddress
													.getText());
											addressParams.put("id", String
													.valueOf(PeopleInfo.id));
											// The category code picks the field to update: 13 for
											// address here, 10 for postcode, 9 for fax, 8 for
											// mailbox, 7 for telephone, 11 for province and 12 for
											// city.
											addressParams.put("category", "13");
											addressParams.put("obj", tvaddress.getText()
													.toString());
											// postjiben makes a blocking HTTP call, so it runs on
											// its own thread rather than the dialog callback's
											// thread.
											new Thread(new Runnable() {
												@Override
												public void run() {
													postjiben(addressParams);
												}
											}).start();
										}
									}).setNegativeButton("取消", null).show();
				}
			}
		};
		lladdress.setOnClickListener(addressListener);

		View.OnClickListener regionListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int viewId = v.getId();
				if (viewId == R.id.llregion) {
					Intent intent = new Intent(context, CitiesActivity.class);
					// Request code 1; onActivityResult handles any result that carries data
					// without checking this code.
					startActivityForResult(intent, 1);
				}
			}
		};
		llregion.setOnClickListener(regionListener);

		View.OnClickListener postcodeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int viewId = v.getId();
				if (viewId == R.id.llpostcode) {
					etpostcode = new EditText(context);
					etpostcode.setText(tvpostcode.getText().toString());
					new AlertDialog.Builder(context)
							.setTitle("请输入邮编")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setView(etpostcode)
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											tvpostcode.setText(etpostcode
													.getText());
											postcodeParams.put("id", String
													.valueOf(PeopleInfo.id));
											postcodeParams.put("category", "10");
											postcodeParams.put("obj", tvpostcode.getText()
													.toString());
											new Thread(new Runnable() {
												@Override
												public void run() {
													postjiben(postcodeParams);
												}
											}).start();
										}
									}).setNegativeButton("取消", null).show();
				}
			}
		};
		llpostcode.setOnClickListener(postcodeListener);

		View.OnClickListener faxListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int viewId = v.getId();
				if (viewId == R.id.llfaxnumber) {
					etfaxnumber = new EditText(context);
					etfaxnumber.setText(tvfaxnumber.getText().toString());
					new AlertDialog.Builder(context)
							.setTitle("请输入传真号码")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setView(etfaxnumber)
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											tvfaxnumber.setText(etfaxnumber
													.getText());
											faxParams.put("id", String
													.valueOf(PeopleInfo.id));
											faxParams.put("category", "9");
											faxParams.put("obj", tvfaxnumber
													.getText().toString());
											new Thread(new Runnable() {
												@Override
												public void run() {
													postjiben(faxParams);
												}
											}).start();
										}
									}).setNegativeButton("取消", null).show();
				}
			}
		};
		llfaxnumber.setOnClickListener(faxListener);

		View.OnClickListener mailboxListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int viewId = v.getId();
				if (viewId == R.id.llmailbox) {
					etmailbox = new EditText(context);
					etmailbox.setText(tvmailbox.getText().toString());
					new AlertDialog.Builder(context)
							.setTitle("请输入邮箱")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setView(etmailbox)
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											tvmailbox.setText(etmailbox
													.getText());
											mailboxParams.put("id", String
													.valueOf(PeopleInfo.id));
											mailboxParams.put("category", "8");
											mailboxParams.put("obj", tvmailbox.getText()
													.toString());
											new Thread(new Runnable() {
												@Override
												public void run() {
													postjiben(mailboxParams);
												}
											}).start();
										}
									}).setNegativeButton("取消", null).show();

				}
			}
		};
		llmailbox.setOnClickListener(mailboxListener);

		View.OnClickListener telephoneListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int viewId = v.getId();
				if (viewId == R.id.lltelephone) {
					ettelephone = new EditText(context);
					ettelephone.setText(tvtelephone.getText().toString());
					new AlertDialog.Builder(context)
							.setTitle("请输入固定电话")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setView(ettelephone)
							.setPositiveButton(
									"确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											tvtelephone.setText(ettelephone
													.getText());
											telephoneParams.put("id", String
													.valueOf(PeopleInfo.id));
											telephoneParams.put("category", "7");
											telephoneParams.put("obj", tvtelephone
													.getText().toString());
											new Thread(new Runnable() {
												@Override
												public void run() {
													postjiben(telephoneParams);
												}
											}).start();
										}
									}).setNegativeButton("取消", null).show();

				}
			}
		};
		lltelephone.setOnClickListener(telephoneListener);

		return view;
	}

	/**
	 * Only delegates to the superclass.
	 */
	@Override
	public void startActivityForResult(Intent intent, int resquestCode) {
		super.startActivityForResult(intent, resquestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// the city picker was left without a choice
		if (data == null) {
			return;
		}
		// A missing extra yields null, which then appears as "null" in the label and is sent as
		// obj.
		citys = data.getStringExtra("city");
		provinces = data.getStringExtra("province");
		citysId = data.getStringExtra("cityId");
		provincesId = data.getStringExtra("provinceId");
		tvregion.setText(citys + "-" + provinces);
		// citys_name stores the province name and citystwo_name the city name, and userInfoHandler
		// reads these keys on the next load to skip the region lookup. No lifetime argument is
		// passed here.
		acache.put("citys_name", provinces);
		acache.put("citystwo_name", citys);

		provinceParams.put("id", String.valueOf(PeopleInfo.id));
		provinceParams.put("category", "11");
		provinceParams.put("obj", provincesId);

		cityParams.put("id", String.valueOf(PeopleInfo.id));
		cityParams.put("category", "12");
		cityParams.put("obj", citysId);
		// Both posts run one after the other on a single thread; if the city post fails, the
		// province post is still attempted, and each failure produces its own toast.
		new Thread(new Runnable() {
			@Override
			public void run() {
				postjiben(cityParams);
				postjiben(provinceParams);
			}
		}).start();
	}

	/**
	 * Joins every entry as key=encodedValue followed by an ampersand, in the map's iteration
	 * order, and keeps the trailing ampersand. For example, id 5, category 7 and obj "a b" give
	 * id=5&category=7&obj=a%20b& in some order. Only values are encoded. The call blocks, so
	 * callers run it off the UI thread.
	 */
	private void postjiben(Map<String, String> maps) {
		// A new client is built for every call.
		OkHttpClient client = new OkHttpClient();
		StringBuffer temp = new StringBuffer();
		for (String str : maps.keySet()) {
			temp.append(str + "=" + Uri.encode(maps.get(str)) + "&");
		}

		RequestBody requestBody = RequestBody.create(FORM, temp.toString());

		Log.i("wwwwwwwwwwww", temp.toString());
		Log.i("requestBody", "" + requestBody);
		Request request = new Request.Builder().url(urljiben).post(requestBody)
				.build();
		try {
			Log.i("WWWWWWWWWWWWWW", "" + request);
			Response response = client.newCall(request).execute();
			Log.e("response.isSuccessful()1", "" + response.isSuccessful());
			// On a success status the body is read, logged, and the method returns. A non-success
			// status or an IOException falls through to the error message below.
			if (response.isSuccessful()) {
				Log.i("qqqqqqqqqqqqq", response.body().string());
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Called from the worker thread; the message is queued to errorHandler's looper, so the
		// toast is shown there and not on the worker.
		errorHandler.sendEmptyMessage(0);
	}

	/**
	 * Ignores the message contents; any message shows the same error toast.
	 */
	Handler errorHandler = new Handler() {
		public void handleMessage(Message msg) {
			Toast.makeText(context, "服务器请求错误", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Parses the profile JSON and fills the labels in order. getString throws when a key is
	 * missing, and the catch then only logs, leaving the labels after that point unchanged. Labels
	 * are filled only when the id field is non-empty.
	 */
	Handler userInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val = data.getString("content");
			Log.i("TAG", "请求结果:" + val);
			try {
				if ((!val.equals("")) && (val != null)) {
					JSONObject jsonObject1 = new JSONObject(val);
					if (jsonObject1 != null
							&& !jsonObject1.getString("id").equals("")) {
						String mobilenumber = jsonObject1
								.getString("mobilenumber");
						String telephones = jsonObject1
								.getString("telephones");
						String email = jsonObject1.getString("email");
						String fax = jsonObject1.getString("fax");
						String zips = jsonObject1.getString("zips");
						// Region ids kept for regionRunnable, which is started below only after
						// these are assigned.
						cityone = jsonObject1.getString("citys");
						citystwo = jsonObject1.getString("citystwo");
						String addressj = jsonObject1.getString("addressj");
						tvphone.setText(mobilenumber);
						tvtelephone.setText(telephones);
						tvmailbox.setText(email);
						tvfaxnumber.setText(fax);
						tvpostcode.setText(zips);
						// Cached names are used only when both entries exist. Otherwise the lists
						// are fetched and the ids resolved.
						if (acache.getAsString("citys_name") != null
								&& acache.getAsString("citystwo_name") != null) {
							tvregion.setText(acache.getAsString("citys_name")
									+ "-"
									+ acache.getAsString("citystwo_name"));
						} else {
							new Thread(regionRunnable).start();
						}
						tvaddress.setText(addressj);
					}
				}
			} catch (Exception e) {
				Log.e("PAY_GET", "异常：" + e.getMessage());
			}
		}
	};

	/**
	 * Fetches the profile for mobileNumber, caches the raw reply under userInfo with 1800 as the
	 * lifetime argument, and hands it to userInfoHandler.
	 */
	Runnable userInfoRunnable = new Runnable() {
		@Override
		public void run() {
			byte[] result = null;
			String val = "";
			try {
				String url2 = "http://sms-server.example:8090/ceshi1/queryUserInfo?"
						+ "unOrmb=" + mobileNumber;
				result = UtilNet.httpGet(url2);
				if (result != null && result.length > 0) {
					val = new String(result);
					acache.put("userInfo", val, 1800);
					Log.e("get server queryUserInfo params:", val);
				} else {
					Log.d("PAY_GET", "服务器请求错误");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// val keeps its initial literal unless a non-empty reply was read, so a message is
			// sent only when data arrived.
			if (val != "") {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("content", val);
				msg.setData(data);
				userInfoHandler.sendMessage(msg);
			}
		}
	};

	/**
	 * content1 holds the province list and content2 the city list, each expected to be an object
	 * with a persons array of id and name entries. cityone is looked up in the first list and
	 * citystwo in the second. A list with no match leaves that name empty.
	 */
	Handler regionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String val1 = data.getString("content1");
			String val2 = data.getString("content2");
			try {
				String cityname = "";
				String citynametwo = "";
				// Parsing comes before the emptiness check, so a reply that is not JSON throws
				// here and the catch leaves the region label unchanged.
				JSONObject jsonObject1 = new JSONObject(val1);
				if ((!val1.equals("")) && (val1 != null) && jsonObject1 != null
						&& jsonObject1.has("persons")) {

					JSONArray ja = jsonObject1.getJSONArray("persons");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						int id = jo.getInt("id");
						Log.e("id1", String.valueOf(id));
						// The first entry with a matching id wins. For example, with cityone "3"
						// and ids 1, 2, 3, the third entry's name is taken. A non-numeric cityone
						// throws NumberFormatException, which is caught below.
						if (Integer.parseInt(cityone) == id) {
							cityname = jo.getString("name");
							break;
						}
					}
				}
				
				JSONObject jsonObject2 = new JSONObject(val2);
				if ((!val2.equals("")) && (val2 != null) && jsonObject2 != null
						&& jsonObject2.has("persons")) {

					JSONArray ja = jsonObject2.getJSONArray("persons");
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						int id = jo.getInt("id");
						Log.e("id2", String.valueOf(id));
						if (Integer.parseInt(citystwo) == id) {
							citynametwo = jo.getString("name");
							break;
						}
					}
				}
				// The names are cached with a lifetime argument of 1800, even when empty, under
				// the same keys that onActivityResult writes.
				acache.put("citys_name", cityname, 1800);
				acache.put("citystwo_name", citynametwo, 1800);
				
				// The label shows the name from the first list, then the name from the second.
				tvregion.setText(cityname + "-" + citynametwo);
			} catch (Exception e) {
				Log.e("PAY_GET", "异常：" + e.getMessage());
			}
		}
	};

	/**
	 * Makes two GETs: the province list, then the cities whose pid is cityone. Each reply is
	 * cached, and the pair is passed to regionHandler.
	 */
	Runnable regionRunnable = new Runnable() {
		@Override
		public void run() {
			byte[] result = null;
			String val1 = "";
			String val2 = "";
			try {
				String url2 = "http://sms-server.example:8090/ceshi1/queryProOrCity"; // 获取省份列表
				result = UtilNet.httpGet(url2);
				if (result != null && result.length > 0) {
					val1 = new String(result);
					acache.put("provinces", val1, 1800);
					Log.e("get server provinces params:", val1);
				}

				String url3 = "http://sms-server.example:8090/ceshi1/queryProOrCity?pid="
						+ cityone; // 获取指定省份id下的市列表
				// When this request fails after the first succeeded, val2 stays empty and no
				// message is sent.
				result = UtilNet.httpGet(url3);
				if (result != null && result.length > 0) {
					val2 = new String(result);
					acache.put("citys", val2, 1800);
					Log.e("get server citys params:", val2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A message is sent only when both lists were read, because regionHandler needs both
			// to build the label.
			if (val1 != "" && val2 != "") {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("content1", val1);
				data.putString("content2", val2);
				msg.setData(data);
				regionHandler.sendMessage(msg);
			}
		}
	};

}
