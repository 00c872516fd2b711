/*
 * Fetches a news list from the server on a background thread, parses the JSON "persons" array into
 * News objects, and shows them in a ListView whose rows open a detail screen. onCreate reads the
 * tagIndex extra and starts the fetch. The worker fills the shared newsList and then always
 * signals the handler, which runs on the main thread and builds a fresh adapter over that list.
 * The back icon picks its destination from tagIndex.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyribex.business.model.News;
import com.cyribex.business.util.UtilNet;
import com.cyribex.business.util.bitmap.MyBitmapUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsActivity extends Activity {
	ListView news_list;
	List<News> newsList = new ArrayList<News>();
	/**
	 * Stays 0 only when getIntent() returns null, which sends the back icon to MainActivityFinish;
	 * a missing extra yields 1 instead.
	 */
	int tagIndex = 0;
	ImageView back_icon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_page);
		news_list = (ListView) findViewById(R.id.news_list);
		back_icon=(ImageView)findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent;
				// tagIndex 1, which is also the default when the extra is absent, returns to
				// NewMainActivity; any other value, including 0, returns to MainActivityFinish.
				if (tagIndex==1){
					intent = new Intent(NewsActivity.this, NewMainActivity.class);
				}
				else{
					intent = new Intent(NewsActivity.this, MainActivityFinish.class);				
				}
			

				startActivity(intent);

				finish();
				
			}
		});
		Intent intent = getIntent();
		if (intent != null) {
			tagIndex = intent.getIntExtra("tagIndex", 1);
		}
		// The network call has to stay off the main thread, so it runs on a worker thread and
		// reaches the UI only through handler.
		new Thread(runnable).start();

	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch news_list; the message content is ignored, and any message triggers a redraw.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// A new adapter over the same newsList each time; the worker finished filling the list
			// before sending the message, so the adapter sees its final contents.
			MyAdapter myAdapter = new MyAdapter(NewsActivity.this,
					R.layout.news_list_item, newsList);
			news_list.setAdapter(myAdapter);

		};
	};
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				String url = "http://api.example:8090/ceshi1" + "/queryAppNews?pageSize=10000&pageNo=1";
				byte[] buf = UtilNet.httpGet(url);
				if (buf != null && buf.length > 0) {
					String content = new String(buf);
					Log.e("get server pay params:", content);
					JSONObject json = new JSONObject(content);
					if (json != null) {
						JSONArray ja = json.getJSONArray("persons");
						// Cleared only after a response arrives and parses, so a failed request
						// leaves earlier items in place.
						newsList.clear();
						// A missing key throws a JSONException, which stops the loop and keeps the
						// items added so far.
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							News news = new News();
							news.setId(jo.getInt("id"));
							news.setTitle(jo.getString("title"));
							news.setMainContent(jo.getString("mainContent"));
							news.setPicUrl(jo.getString("picUrl"));
							news.setAddTime(jo.getString("addTime"));
							news.setSources(jo.getString("sources"));
							newsList.add(news);

						}

					}
				}
			} catch (Exception e) {
				Log.e("activef_GET", "异常：" + e.getMessage());

				e.printStackTrace();
			}

			// Sent after the try block so the list is shown even when the request or parsing
			// failed, in which case it may be empty or partial.
			handler.sendEmptyMessage(1);

		}
	};

	class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflator;
		private List<News> mList;
		private int sourceId = -1;

		public MyAdapter(Context context, int resourceID, List<News> list) {
			mList = list;
			mInflator = LayoutInflater.from(context);
			sourceId = resourceID;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids; the News id is used only for the detail link.
			return position;
		}

		@Override
		public View getView(final int position, View reuseView, ViewGroup parent) {
			ContentView cntView = new ContentView();

			// Each call inflates a new row instead of reusing reuseView, so every row gets its own
			// ContentView holder.
			View view = mInflator.inflate(sourceId, null);

			cntView.item = (LinearLayout) view.findViewById(R.id.item);
			cntView.img1 = (ImageView) view.findViewById(R.id.img1);
			cntView.cnt1 = (TextView) view.findViewById(R.id.cnt1);
			cntView.cnt2 = (TextView) view.findViewById(R.id.cnt2);
			cntView.cnt3 = (TextView) view.findViewById(R.id.cnt3);
			cntView.cnt4 = (TextView) view.findViewById(R.id.cnt4);

			view.setTag(cntView);

			final News news = mList.get(position);

			// Rows with an empty picture path keep the layout's default image; otherwise the
			// relative path is appended to the server base path and loaded into img1 by
			// MyBitmapUtils.
			if (!news.getPicUrl().equals("")) {
				String imgUrl = "http://api.example:8090/ceshi1" + news.getPicUrl();

				Log.e("news.getImg", news.getPicUrl());

				MyBitmapUtils utils = new MyBitmapUtils();
				utils.display(cntView.img1, imgUrl);
			}

			cntView.cnt1.setText(news.getTitle());
			cntView.cnt2.setText(news.getAddTime());
			cntView.cnt3.setText(news.getSources());
			cntView.cnt4.setText(news.getMainContent());
			// Captured as a final local so the click listener can build the detail link for this
			// row, e.g. id 42 ends the link with "?id=42".
			final int id = news.getId();
			cntView.item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NewsActivity.this,
							NewsDetailActivity.class);
					String url = "http://api.example:8090/ceshi1" + "/returnAppNews?id=" + id;

					intent.putExtra("url", url);
					startActivity(intent);
				}
			});

			return view;
		}
	}

	/**
	 * Holder for one inflated row's views, filled in getView and attached as the view's tag.
	 */
	final class ContentView {
		public LinearLayout item;
		public ImageView img1;
		public TextView cnt1;
		public TextView cnt2;
		public TextView cnt3;
		public TextView cnt4;
	}

}
