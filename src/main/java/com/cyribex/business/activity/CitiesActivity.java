/*
 * Lets the user pick a province and then a city, both fetched as id/name pairs from a server
 * endpoint on background threads. Each fetch posts its parsed list to the main-thread handler,
 * which stores it and rebinds the matching ListView: what 1 fills the province column and 2 fills
 * the city column. Tapping a province remembers it, clears the city column and starts the city
 * fetch. Tapping a city returns both names and ids as the activity result and closes the screen.
 */
package com.cyribex.business.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyribex.business.util.UtilNet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择：左列省份(queryProOrCity)，点省份后右列显示其城市(queryProOrCity?pid=)，
 * 点城市返回 province/provinceId/city/cityId (PersonalInformationActivity、SecondFragment 的 onActivityResult 读取)。
 */
@SuppressLint("HandlerLeak")
public class CitiesActivity extends Activity {
	private static final String URL = "http://sms-server.example:8090/ceshi1/queryProOrCity";
	private ListView id_province, id_city;
	/**
	 * Adapter positions follow this list's order, so a clicked position indexes straight back into
	 * it. Each province response replaces the whole list.
	 */
	private List<String[]> provinces = new ArrayList<String[]>(); // {id, name}
	private List<String[]> cities = new ArrayList<String[]>();
	/**
	 * Non-null whenever the city list has entries, because cities are only requested after a
	 * province click sets this field.
	 */
	private String[] province; // 选中的省份

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cities);
		id_province = (ListView) findViewById(R.id.id_province);
		id_city = (ListView) findViewById(R.id.id_city);
		findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		id_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				province = provinces.get(position);
				// The city column is emptied first so cities of the previous province do not stay
				// on screen while the new request runs.
				show(id_city, new ArrayList<String[]>());
				load(URL + "?pid=" + province[0], 2);
			}
		});
		id_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String[] city = cities.get(position);
				Intent data = new Intent();
				data.putExtra("province", province[1]);
				data.putExtra("provinceId", province[0]);
				data.putExtra("city", city[1]);
				data.putExtra("cityId", city[0]);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		load(URL, 1);
	}

	/** 后台取 {"persons":[{"id","name"}]}，what 1 为省份、2 为城市 */
	private void load(final String url, final int what) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<String[]> list = new ArrayList<String[]>();
				try {
					byte[] buf = UtilNet.httpGet(url);
					if (buf != null && buf.length > 0) {
						JSONArray ja = new JSONObject(new String(buf)).getJSONArray("persons");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							list.add(new String[] { jo.getString("id"), jo.getString("name") });
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The message is sent even when the request or parsing fails, so the target column
				// is rebound to whatever entries were parsed, possibly none.
				handler.obtainMessage(what, list).sendToTarget();
			}
		}).start();
	}

	/**
	 * Created on the main thread together with the activity, so handleMessage runs there and may
	 * touch the ListViews.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			List<String[]> list = (List<String[]>) msg.obj;
			if (msg.what == 1) {
				provinces = list;
				show(id_province, list);
			} else {
				cities = list;
				show(id_city, list);
			}
		}
	};

	private void show(ListView lv, List<String[]> list) {
		List<String> names = new ArrayList<String>();
		for (String[] item : list) {
			names.add(item[1]);
		}
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, names));
	}
}
