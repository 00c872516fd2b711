/*
 * Lets the user choose a car filter in one of three tabbed panels and returns it to the calling
 * activity with result code 1001. The price-range and car-type lists are built from string array
 * resources. The brand list is fetched on a background thread, which keeps the raw JSON in
 * contentGlobal and then messages the Handler to bind the brand adapter on the main thread.
 * Tapping a brand re-parses contentGlobal to fill the series list. Tapping a row in any other
 * list, or submitting a typed minimum and maximum price, finishes with "tag" and "id" extras. The
 * "checkedIndex" extra picks the panel shown first, and "tagIndex" decides where the back icon
 * leads.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.cyribex.business.model.SelectDemo;
import com.cyribex.business.util.UtilNet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportCarSearchActivity extends Activity {

	/**
	 * Each ListView pairs with the infoList of the same number, and the adapter tag (0 to 3) given
	 * to each decides what a row tap does.
	 */
	ListView list_show1, list_show2, list_show3, list_show4;
	List<SelectDemo> infoList1 = new ArrayList<SelectDemo>();// 品牌
	List<SelectDemo> infoList2 = new ArrayList<SelectDemo>();// 车系
	List<SelectDemo> infoList3 = new ArrayList<SelectDemo>();// 价格区间
	List<SelectDemo> infoList4 = new ArrayList<SelectDemo>();// 车型

	LinearLayout layout1, layout2, layout3;
	RadioGroup mRadioGroup;
	RadioButton mRadioBtn1, mRadioBtn2, mRadioBtn3;
	ImageView back_icon;
	/**
	 * Read from the "tagIndex" extra, default 0; 1 sends the back icon to SportIntroduceActivity2
	 * and 2 sends it to TwoHandCarActivity.
	 */
	int tagIndex;
	EditText downNum, upNum; // 价格输入框
	Button search;// 搜索

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_car_search);

		list_show1 = (ListView) findViewById(R.id.list_show1);
		list_show2 = (ListView) findViewById(R.id.list_show2);
		list_show3 = (ListView) findViewById(R.id.list_show3);
		list_show4 = (ListView) findViewById(R.id.list_show4);

		String[] prStringArray = getResources().getStringArray(
				R.array.price_range);
		String[] ctStringArray = getResources()
				.getStringArray(R.array.car_type);

		// Ids are 1-based positions, so the first price_range entry gets id "1"; the adapter shows
		// this id in cnt0 and returns it as "id".
		for (int i = 0; i < prStringArray.length; i++) {
			SelectDemo selectDemo = new SelectDemo();
			selectDemo.setId(String.valueOf(i + 1));
			selectDemo.setName(prStringArray[i]);
			infoList3.add(selectDemo);
		}

		for (int i = 0; i < ctStringArray.length; i++) {
			SelectDemo selectDemo = new SelectDemo();
			selectDemo.setId(String.valueOf(i + 1));
			selectDemo.setName(ctStringArray[i]);
			infoList4.add(selectDemo);
		}

		// Tags 2 and 3 make a row tap return its id straight away instead of loading series.
		MyAdapter adapter3 = new MyAdapter(this, R.layout.item_one_text,
				infoList3, 2);
		MyAdapter adapter4 = new MyAdapter(this, R.layout.item_one_text,
				infoList4, 3);

		list_show3.setAdapter(adapter3);
		list_show4.setAdapter(adapter4);

		// Starts the brand fetch; list_show1 has no adapter until the Handler receives its
		// message.
		initList();

		back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = null;
				if (tagIndex == 1) {
					intent = new Intent(SportCarSearchActivity.this,
							SportIntroduceActivity2.class);
				} else if (tagIndex == 2) {
					intent = new Intent(SportCarSearchActivity.this,
							TwoHandCarActivity.class);
				}
				// The back icon starts a new activity and then finishes this one, rather than only
				// finishing.
				startActivity(intent);
				finish();
			}
		});

		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);

		// layout1 is the default panel until checkedIndex or a tab change overrides it.
		layout2.setVisibility(View.INVISIBLE);
		layout3.setVisibility(View.INVISIBLE);

		mRadioGroup = (RadioGroup) findViewById(R.id.rg_content_group);
		mRadioBtn1 = (RadioButton) mRadioGroup.getChildAt(0);
		mRadioBtn2 = (RadioButton) mRadioGroup.getChildAt(1);
		mRadioBtn3 = (RadioButton) mRadioGroup.getChildAt(2);

		Intent intent = getIntent();
		if (intent != null) {
			// Only values 1 to 3 change anything; the default 0 keeps layout1 visible. Only the
			// highlight drawable is set here, and the RadioGroup's checked state is not changed.
			int checkedIndex = intent.getIntExtra("checkedIndex", 0);
			tagIndex = intent.getIntExtra("tagIndex", 0);
			if (checkedIndex == 1) {
				mRadioBtn1.setBackgroundResource(R.drawable.radio1_bg_left1);
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.INVISIBLE);
				layout3.setVisibility(View.INVISIBLE);
			} else if (checkedIndex == 2) {
				mRadioBtn2.setBackgroundResource(R.drawable.radio1_bg_middle1);
				layout1.setVisibility(View.INVISIBLE);
				layout2.setVisibility(View.VISIBLE);
				layout3.setVisibility(View.INVISIBLE);
			} else if (checkedIndex == 3) {
				mRadioBtn3.setBackgroundResource(R.drawable.radio1_bg_right1);
				layout1.setVisibility(View.INVISIBLE);
				layout2.setVisibility(View.INVISIBLE);
				layout3.setVisibility(View.VISIBLE);
			}
		}
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The soft keyboard is hidden when switching to tab 1 or tab 3, but left
						// as it is for tab 2.
						InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						switch (checkedId) {
						case R.id.rb_tb1:
							if (imm != null) {
								imm.hideSoftInputFromWindow(getWindow()
										.getDecorView().getWindowToken(), 0);
							}
							layout1.setVisibility(View.VISIBLE);
							layout2.setVisibility(View.INVISIBLE);
							layout3.setVisibility(View.INVISIBLE);

							// In each case the selected button gets its highlighted drawable (name
							// ending in 1) and the other two get the plain ones.
							mRadioBtn1
									.setBackgroundResource(R.drawable.radio1_bg_left1);
							mRadioBtn2
									.setBackgroundResource(R.drawable.radio1_bg_middle);
							mRadioBtn3
									.setBackgroundResource(R.drawable.radio1_bg_right);
							break;
						case R.id.rb_tb2:
							layout1.setVisibility(View.INVISIBLE);
							layout2.setVisibility(View.VISIBLE);
							layout3.setVisibility(View.INVISIBLE);

							mRadioBtn1
									.setBackgroundResource(R.drawable.radio1_bg_left);
							mRadioBtn2
									.setBackgroundResource(R.drawable.radio1_bg_middle1);
							mRadioBtn3
									.setBackgroundResource(R.drawable.radio1_bg_right);
							break;
						case R.id.rb_tb3:
							if (imm != null) {
								imm.hideSoftInputFromWindow(getWindow()
										.getDecorView().getWindowToken(), 0);
							}
							layout1.setVisibility(View.INVISIBLE);
							layout2.setVisibility(View.INVISIBLE);
							layout3.setVisibility(View.VISIBLE);
							mRadioBtn1
									.setBackgroundResource(R.drawable.radio1_bg_left);
							mRadioBtn2
									.setBackgroundResource(R.drawable.radio1_bg_middle);
							mRadioBtn3
									.setBackgroundResource(R.drawable.radio1_bg_right1);
							break;

						default:
							break;
						}
					}
				});

		downNum = (EditText) findViewById(R.id.downNum);
		upNum = (EditText) findViewById(R.id.upNum);
		search = (Button) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Log.e("search", "in");
					String dnValue = downNum.getText().toString();
					String upValue = upNum.getText().toString();
					Log.e("dnValue-upValue", dnValue + "-" + upValue);
					// Empty fields are caught before parsing. Non-numeric text makes parseDouble
					// throw, which is logged below, and the screen stays open with no message. For
					// example, 10 and 5 shows the toast, while 5 and 5 is accepted.
					if (dnValue.equals("") || upValue.equals("")) {
						Toast.makeText(SportCarSearchActivity.this, "请输入价格范围！",
								Toast.LENGTH_SHORT).show();
					} else if (Double.parseDouble(dnValue) > Double
							.parseDouble(upValue)) {
						Toast.makeText(SportCarSearchActivity.this,
								"价格下限不能大于价格上限！", Toast.LENGTH_SHORT).show();
					} else {
						// Tag 2 with id "0" marks a typed price range, and both prices are passed
						// as the raw strings the user entered.
						Intent intent = new Intent();
						intent.putExtra("tag", 2);
						intent.putExtra("id", "0");
						intent.putExtra("dnPrice", dnValue);
						intent.putExtra("upPrice", upValue);
						SportCarSearchActivity.this.setResult(1001, intent);
						SportCarSearchActivity.this.finish();
					}
				} catch (Exception e) {
					Log.e("activef_GET", "异常：" + e.getMessage());
					e.printStackTrace();
				}

			}
		});
	}

	// 请求
	public void initList() {
		// The request runs off the main thread; the runnable fills infoList1 and then signals the
		// Handler.
		new Thread(runnable).start();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the activity, so
	 * list_show1 is touched on the UI thread. A new adapter is built over infoList1 on every
	 * message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MyAdapter adapter1 = new MyAdapter(SportCarSearchActivity.this,
					R.layout.item_one_text, infoList1, 0);
			list_show1.setAdapter(adapter1);
		}
	};

	/**
	 * Called from a brand tap on the UI thread, after infoList2 has been refilled; it replaces the
	 * series adapter.
	 */
	public void initList1() {
		MyAdapter adapter2 = new MyAdapter(this, R.layout.item_one_text,
				infoList2, 1);
		list_show2.setAdapter(adapter2);
	}

	/**
	 * Raw text of the last non-empty response; it stays null until a fetch returns data, and each
	 * brand tap re-parses it.
	 */
	String contentGlobal;

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// 请求的地址
				String url = "http://api.carshop.example:8090/ceshi1/queryCarseries";
				// If buf is null or empty, parsing is skipped, but the message at the end is still
				// sent.
				byte[] buf = UtilNet.httpGet(url);
				if (buf != null && buf.length > 0) {
					String content = new String(buf);
					contentGlobal = content;
					Log.e("get server pay params:", content);
					JSONObject json = new JSONObject(content);
					// The expected shape is an object whose "persons" array holds brands with
					// brnid, braname and a "sers" array of serid/sername entries.
					if (json != null && json.has("persons")) {
						JSONArray ja = json.getJSONArray("persons");
						infoList1.clear();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							String braid = jo.getString("brnid");
							// Brands with an empty brnid are left out of the list.
							if (!braid.equals("")) {
								SelectDemo selectDemo = new SelectDemo();
								selectDemo.setId(jo.getString("brnid"));
								selectDemo.setName(jo.getString("braname"));
								infoList1.add(selectDemo);
							}
						}
					}

				}
				Log.e("infoList1", infoList1.get(3).getName());
			} catch (Exception e) {
				Log.e("activef_GET", "异常：" + e.getMessage());
				e.printStackTrace();
			}

			// The message is sent after the try/catch, so the brand adapter is bound even when the
			// fetch or parsing fails, possibly over an empty list.
			handler.sendEmptyMessage(1);
		}
	};

	/**
	 * The tag decides whether a row tap loads series (0) or returns the row's id with the tag (1
	 * to 3).
	 */
	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflator;
		private List<SelectDemo> infoList;
		private Context context;
		private int sourceId;
		private int tag; // 0:品牌 1:车系

		public MyAdapter(Context context, int resourceId,
				List<SelectDemo> infoList, int tag) {
			super();
			this.context = context;
			mInflator = LayoutInflater.from(context);
			sourceId = resourceId;// 布局
			this.infoList = infoList;
			this.tag = tag;
		}

		@Override
		public int getCount() {
			return infoList.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows read infoList by position, so no item object is needed here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			final ContentView cntView = new ContentView();
			View view = mInflator.inflate(sourceId, null);
			cntView.item = (LinearLayout) view.findViewById(R.id.item);
			cntView.cnt0 = (TextView) view.findViewById(R.id.cnt0);
			cntView.cnt1 = (TextView) view.findViewById(R.id.cnt1);
			view.setTag(cntView);
			cntView.cnt0.setText(infoList.get(position).getId());
			cntView.cnt1.setText(infoList.get(position).getName());
			cntView.item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The id and name are read back from the row's own text views, which getView
					// filled from infoList.
					String id = cntView.cnt0.getText().toString();
					String name = cntView.cnt1.getText().toString();
					// For brands, the first entry whose braname equals the tapped name is used, so
					// matching is by name rather than by id.
					if (tag == 0) {
						try {
							JSONObject json = new JSONObject(contentGlobal);
							if (json != null && json.has("persons")) {
								JSONArray ja = json.getJSONArray("persons");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);
									if (jo.getString("braname").equals(name)) {
										JSONArray ja1 = jo
												.getJSONArray("sers");
										String brnid = jo.getString("brnid");
										infoList2.clear();
										for (int j = 0; j < ja1.length(); j++) {
											JSONObject jo1 = ja1
													.getJSONObject(j);
											String serid = jo1
													.getString("serid");
											// Series with serid "0" are skipped.
											if (!serid.equals("0")) {
												SelectDemo selectDemo = new SelectDemo();
												// The composite id joins brand and series, e.g.
												// brnid "12" and serid "5" give "12-5".
												selectDemo.setId(brnid + "-"
														+ jo1.getString("serid"));
												selectDemo.setName(jo1
														.getString("sername"));
												infoList2.add(selectDemo);
											}
										}
										initList1();
										break;
									}
								}
							}
						} catch (Exception e) {
							Log.e("activef_GET", "异常：" + e.getMessage());
							e.printStackTrace();
						}
					} else {
						// For example, tapping car-type row 2 returns tag 3 with id "2", and no
						// prices are sent.
						Intent intent = new Intent();
						intent.putExtra("tag", tag);
						intent.putExtra("id", id);
						SportCarSearchActivity.this.setResult(1001, intent);
						((Activity) context).finish();
					}
				}
			});
			return view;
		}
	}

	/**
	 * Holder for one row's views, stored as the row view's tag.
	 */
	public final class ContentView {
		public TextView cnt0, cnt1;
		public LinearLayout item;
	}
}
