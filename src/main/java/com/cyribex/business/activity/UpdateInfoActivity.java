/*
 * Edits one profile value selected by the integer "index" from the launching intent's bundle,
 * showing a tappable date text, a spinner, a free-text box, or a two-level province and city list
 * depending on that index. onCreate reads the bundle and picks the visible widget. The save click
 * reads the value from the matching widget, starts a background thread that posts it to the
 * server, and returns it to the caller with result code 1001 without waiting for the post. For
 * region editing, province and city lists load on worker threads and reach the main thread through
 * handlers, and row clicks fill the pid, cid and name fields that save later sends.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyribex.business.model.SelectDemo;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateInfoActivity extends Activity {

	TextView save;
	TextView cancle;
	TextView setting;
	TextView txt_cnt;
	EditText et_cnt;
	Spinner sp_cnt;

	LinearLayout layout1;
	ListView list_show1;
	ListView list_show2;

	String title;
	String content;
	/**
	 * index picks which widget onCreate shows and which widget the save click reads from.
	 */
	int index;

	/**
	 * Set only by clicks in the region lists and null until then. Saving with index 11 and a null
	 * cid finishes without setting a result.
	 */
	String cid;
	String pid;
	String city;
	String provice;
	List<SelectDemo> infoList1 = new ArrayList<SelectDemo>();
	List<SelectDemo> infoList2 = new ArrayList<SelectDemo>();

	/**
	 * Written by the save click on the main thread before the save runnables read it on a worker
	 * thread.
	 */
	String contentf = "";

	/**
	 * mMonth is zero-based, as DatePicker expects, so March is held as 2.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	static final int DATE_DIALOG_ID = 0;

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Pads month and day to two digits so the text keeps the yyyy-MM-dd shape that onCreate
		// later splits; year 1999, monthOfYear 2, dayOfMonth 5 gives "1999-03-05".
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;

			String month = mMonth + 1 < 10 ? ("0" + (mMonth + 1)) : (String
					.valueOf(mMonth + 1));
			String day = mDay < 10 ? "0" + mDay : (String.valueOf(mDay));
			txt_cnt.setText(new StringBuilder().append(mYear).append("-").append(month)
					.append("-").append(day));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_info);
		// Filled only for the spinner indexes; the spinner adapter's getDropDownView reads labels
		// from this same list.
		List<String> mepList = new ArrayList<String>();

		save = (TextView) findViewById(R.id.txt_save);
		cancle = (TextView) findViewById(R.id.txt_cancle);
		setting = (TextView) findViewById(R.id.txt_setting);
		txt_cnt = (TextView) findViewById(R.id.txt_content);
		et_cnt = (EditText) findViewById(R.id.et_content);
		sp_cnt = (Spinner) findViewById(R.id.sp_content);
		layout1 = (LinearLayout) findViewById(R.id.layout1);
		list_show1 = (ListView) findViewById(R.id.list_show1);
		list_show2 = (ListView) findViewById(R.id.list_show2);

		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getBundleExtra("com.xiaoke.data.UpdateInfo");
			title = bundle.getString("title");
			content = bundle.getString("content");
			index = bundle.getInt("index");
			Log.e("index", String.valueOf(index));
			// Indexes 1 and 11 both show read-only text that reacts to clicks instead of accepting
			// typing.
			if (index == 1 || index == 11) {
				txt_cnt.setVisibility(View.VISIBLE);
				et_cnt.setVisibility(View.INVISIBLE);
				sp_cnt.setVisibility(View.INVISIBLE);

				if (index == 1) {
					SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
					String content1 = content;
					// With no stored value the dialog is seeded with today minus 20 years;
					// Date.setYear and getYear both count years from 1900, so subtracting 20 moves
					// back exactly 20 years.
					if (content.equals("")) {
						long currentTime = System.currentTimeMillis();
						Date date = new Date(currentTime);
						date.setYear(date.getYear() - 20);
						content1 = s.format(date);
					}

					// Expects three dash-separated numbers; "1990-07-15" gives mYear 1990, mMonth
					// 6 and mDay 15.
					String[] strs = content1.split("-");

					mYear = Integer.parseInt(strs[0]);
					mMonth = (Integer.parseInt(strs[1]) - 1);
					mDay = Integer.parseInt(strs[2]);
					Log.e("mYearm-Mont-hmDay",
							new StringBuilder(String.valueOf(mYear)).append("-").append(mMonth)
									.append("-").append(mDay).toString());
				}

				// Shows the stored content, even when it is empty; the computed default only seeds
				// the date dialog.
				txt_cnt.setText(content);

			} else if (index == 3 || index == 4 || index == 5) {
				sp_cnt.setVisibility(View.VISIBLE);
				txt_cnt.setVisibility(View.INVISIBLE);
				et_cnt.setVisibility(View.INVISIBLE);

				String[] mStringArray = null;
				if (index == 3) {
					mStringArray = getResources().getStringArray(R.array.marriage);
				} else if (index == 4) {
					mStringArray = getResources().getStringArray(R.array.education);
				} else if (index == 5) {
					mStringArray = getResources().getStringArray(R.array.profession);
				}

				for (int i = 0; i < mStringArray.length; i++) {
					mepList.add(mStringArray[i]);
				}

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.spinner_checked_text, mepList) {
					// Inflates a fresh row on every call and gives the currently selected position
					// a lighter background than the other rows.
					@Override
					public View getDropDownView(int position, View convertView,
							ViewGroup parent) {
						LayoutInflater inflater = LayoutInflater
								.from(UpdateInfoActivity.this);
						View view = inflater.inflate(R.layout.spinner_item_layout, null);
						TextView label = (TextView) view
								.findViewById(R.id.spinner_item_label);
						label.setText(mepList.get(position));

						if (sp_cnt.getSelectedItemPosition() == position) {
							view.setBackgroundColor(getResources().getColor(
									R.color.spinner_light_green));
						} else {
							view.setBackgroundColor(getResources().getColor(
									R.color.spinner_green));
						}

						return view;
					}
				};

				adapter.setDropDownViewResource(R.layout.spinner_item_layout);

				sp_cnt.setAdapter(adapter);
				// Preselects the option equal to the stored content; if none matches, tag stays 0
				// and the first option is selected.
				int tag = 0;
				for (int i = 0; i < mStringArray.length; i++) {
					if (mStringArray[i].equals(content)) {
						tag = i;
						break;
					}
				}
				sp_cnt.setSelection(tag);

			} else {
				et_cnt.setVisibility(View.VISIBLE);
				txt_cnt.setVisibility(View.INVISIBLE);
				sp_cnt.setVisibility(View.INVISIBLE);

				et_cnt.setText(content);
			}

			setting.setText("设置" + title);
		}

		// Only indexes 1 and 11 react. Index 11 reveals the list panel and starts the province
		// load.
		txt_cnt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (index == 1) {
					showDialog(DATE_DIALOG_ID);
				} else if (index == 11) {
					layout1.setVisibility(View.VISIBLE);
					initList1();
				}
			}
		});

		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				// The value is taken from the widget made visible for this index in onCreate.
				if (index == 1) {
					contentf = txt_cnt.getText().toString();
				} else if (index == 3 || index == 4 || index == 5) {
					contentf = (String) sp_cnt.getSelectedItem();
				} else {
					contentf = et_cnt.getText().toString();
				}
				Log.e("contentf", contentf);

				// Without a chosen city nothing is posted and the caller receives no result
				// bundle.
				if (index == 11 && cid == null) {
					finish();
					return;
				}
				// The post runs on its own thread while this method goes on to set the result and
				// finish, so the caller gets the value even if the post later fails.
				if (index == 11) {
					new Thread(saveRegionRunnable).start();
				} else {
					new Thread(saveRunnable).start();
				}

				// Index 11 also returns the province and city names picked in the lists.
				Bundle b = new Bundle();
				b.putInt("index", index);
				b.putString("contentf", contentf);
				if (index == 11) {
					b.putString("provice", provice);
					b.putString("city", city);
				}
				intent.putExtra("result", b);
				setResult(1001, intent);

				finish();
			}
		});

		// Starts MainMyselfActivity1 instead of finishing, so this activity stays on the back
		// stack.
		cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(UpdateInfoActivity.this, MainMyselfActivity1.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay);
			break;
		}
		return dialog;
	}

	/**
	 * Built while the activity is created on the main thread, so the toast runs there even though
	 * worker threads send the message.
	 */
	Handler errorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.d("PAY_POST", "服务器请求错误");
			Toast.makeText(UpdateInfoActivity.this, "服务器请求错误", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Posts the category, the user id from PeopleInfo and contentf. A null or empty reply triggers
	 * the error toast, while exceptions are only printed.
	 */
	Runnable saveRunnable = new Runnable() {

		public void run() {
			try {
				String url = "http://service.example:8090/ceshi1/updateUserInfo";
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				// Index 12 is stored under category 13 on the server
				if(index==12){
					params.add(new BasicNameValuePair("category", String.valueOf(13)));
				}else {
					params.add(new BasicNameValuePair("category", String.valueOf(index)));
				}
				
				params.add(new BasicNameValuePair("id", String.valueOf(PeopleInfo.id)));
				params.add(new BasicNameValuePair("obj", contentf));
				Log.e("category", String.valueOf(index));
				byte[] buf = UtilNet.httpPost(url, params);
				if (null == buf || buf.length <= 0) {
					errorHandler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	/**
	 * Sends two posts in sequence, category 11 with the province id and then 12 with the city id.
	 * If either reply is null or empty a single error message is sent, and an exception in the
	 * first post means the second never runs.
	 */
	Runnable saveRegionRunnable = new Runnable() {

		public void run() {
			try {
				String url = "http://service.example:8090/ceshi1/updateUserInfo";
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("category", "11"));					
				params.add(new BasicNameValuePair("id", String.valueOf(PeopleInfo.id)));
				params.add(new BasicNameValuePair("obj", pid));
				List<BasicNameValuePair> params1 = new ArrayList<BasicNameValuePair>();
				params1.add(new BasicNameValuePair("category", "12"));					
				params1.add(new BasicNameValuePair("id", String.valueOf(PeopleInfo.id)));
				params1.add(new BasicNameValuePair("obj", cid));
				byte[] buf = UtilNet.httpPost(url, params);
				byte[] buf1 = UtilNet.httpPost(url, params1);
				if (null == buf || buf.length <= 0||null == buf1 || buf1.length <= 0) {
					errorHandler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	public void initList1() {
		new Thread(loadProvinceRunnable).start();
	}

	/**
	 * A null msg.obj marks a failed load; the previous infoList1 contents are kept and a new
	 * adapter is still attached.
	 */
	Handler provinceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				infoList1.clear();
				infoList1.addAll((List<SelectDemo>) msg.obj);
			}

			MyAdapter adapter1 = new MyAdapter(UpdateInfoActivity.this,
					R.layout.item_one_text, infoList1, 1);
			list_show1.setAdapter(adapter1);
		}
	};

	/**
	 * rows stays null when the request fails, the reply is empty, parsing throws, or the JSON has
	 * no "persons" key. Entries with an empty id are skipped. A message is sent in every case so
	 * the handler always runs.
	 */
	Runnable loadProvinceRunnable = new Runnable() {
		public void run() {
			List<SelectDemo> rows = null;
			try {
				String url = "http://service.example:8090/ceshi1/queryProOrCity";
				byte[] buf = UtilNet.httpGet(url);
				if (null != buf && buf.length > 0) {
					String content = new String(buf);
					Log.e("get server pay params:", content);
					JSONObject json = new JSONObject(content);
					if (null != json && json.has("persons")) {
						JSONArray ja = json.getJSONArray("persons");
						rows = new ArrayList<SelectDemo>();
						for (int i = 0; i < ja.length(); i++) {
							SelectDemo selectDemo;
							JSONObject jo = ja.getJSONObject(i);
							if (!jo.getString("id").equals("")) {
								selectDemo = new SelectDemo();
								selectDemo.setId(jo.getString("id"));
								selectDemo.setName(jo.getString("name"));
								rows.add(selectDemo);
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e("activef_GET", "异常：" + e.getMessage());
				e.printStackTrace();
			}
			provinceHandler.obtainMessage(1, rows).sendToTarget();
		}
	};

	/**
	 * The city request uses whatever pid holds when the thread builds its URL, which is the
	 * province just clicked.
	 */
	public void initList2() {
		new Thread(loadCityRunnable).start();
	}

	/**
	 * Mirrors provinceHandler for the city list, keeping the previous infoList2 when msg.obj is
	 * null.
	 */
	Handler cityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.obj != null) {
				infoList2.clear();
				infoList2.addAll((List<SelectDemo>) msg.obj);
			}

			MyAdapter adapter2 = new MyAdapter(UpdateInfoActivity.this,
					R.layout.item_one_text, infoList2, 2);
			list_show2.setAdapter(adapter2);
		}
	};

	Runnable loadCityRunnable = new Runnable() {
		public void run() {
			List<SelectDemo> rows = null;
			try {
				// The province id is appended to the query string as is, without encoding.
				String url = "http://service.example:8090/ceshi1/queryProOrCity?pid=" + pid;
				byte[] buf = UtilNet.httpGet(url);
				if (null != buf && buf.length > 0) {
					String content = new String(buf);
					Log.e("get server pay params:", content);
					JSONObject json = new JSONObject(content);
					if (null != json && json.has("persons")) {
						JSONArray ja = json.getJSONArray("persons");
						rows = new ArrayList<SelectDemo>();
						for (int i = 0; i < ja.length(); i++) {
							SelectDemo selectDemo;
							JSONObject jo = ja.getJSONObject(i);
							if (!jo.getString("id").equals("")) {
								selectDemo = new SelectDemo();
								selectDemo.setId(jo.getString("id"));
								selectDemo.setName(jo.getString("name"));
								rows.add(selectDemo);
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e("activef_GET", "异常：" + e.getMessage());
				e.printStackTrace();
			}
			cityHandler.obtainMessage(1, rows).sendToTarget();
		}
	};

	/**
	 * Holds one row's views. getView stores it as the row's tag but always inflates a new row
	 * instead of reusing convertView.
	 */
	public final class ContentView {
		public LinearLayout item;
		public TextView cnt0;
		public TextView cnt1;
	}

	/**
	 * tag 1 marks the province list; any other value is treated as the city list in the row click
	 * handler.
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflator;
		private List<SelectDemo> infoList;
		private int sourceId;
		private int tag;

		public MyAdapter(Context context, int id, List<SelectDemo> list, int tag) {
			mInflator = LayoutInflater.from(context);
			sourceId = id;
			infoList = list;
			this.tag = tag;
		}

		public int getCount() {
			return infoList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			final ContentView cntView = new ContentView();
			View view = mInflator.inflate(sourceId, null);
			cntView.item = (LinearLayout) view.findViewById(R.id.item);
			cntView.cnt0 = (TextView) view.findViewById(R.id.cnt0);
			cntView.cnt1 = (TextView) view.findViewById(R.id.cnt1);
			view.setTag(cntView);

			// cnt0 keeps the id beside the name, and the click handler reads the id back from this
			// text.
			cntView.cnt0.setText(infoList.get(position).getId());
			cntView.cnt1.setText(infoList.get(position).getName());

			cntView.item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A province click records its id and name, then loads that province's cities.
					// A city click records its id and name, shows "province-city" in the text
					// field and hides the list panel.
					if (tag == 1) {
						pid = cntView.cnt0.getText().toString();
						provice = cntView.cnt1.getText().toString();
						initList2();
					} else {
						cid = cntView.cnt0.getText().toString();
						city = cntView.cnt1.getText().toString();
						txt_cnt.setText(new StringBuilder().append(provice).append("-")
								.append(city));
						layout1.setVisibility(View.INVISIBLE);
					}

				}
			});

			return view;
		}
	}
}
