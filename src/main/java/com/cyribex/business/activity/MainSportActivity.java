/*
 * Lists news in a pull-to-refresh list with both pull directions enabled. loadData increments
 * currentPage and starts a NewsAsyncTask for that page of 20 items; results come back through
 * callBack, which replaces the list for page 1 and appends otherwise. Pulling down resets
 * currentPage to 0 so the next load fetches page 1, while pulling up continues with the next page.
 * Item taps open NewsDetailActivity, the bottom RadioGroup switches activities, and back sends the
 * user home.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.cyribex.business.adapter.MyAdapter;
import com.cyribex.business.asynctask.NewsAsyncTask;
import com.cyribex.business.model.News;
import com.cyribex.business.model.ResultCallBack;
import com.cyribex.business.util.ACache;
import com.cyribex.business.util.PeopleInfo;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainSportActivity extends Activity implements ResultCallBack{
	private MyAdapter adapter;
	private List<News> newsList = new ArrayList<News>();
	private PullToRefreshListView pulltorefreshlistview;
	private RadioGroup mRadioGroup;
	private String url_xq;
	private ACache acache;
	/**
	 * Last page requested; 0 means none yet, and because loadData increments before building the
	 * URL, the first request asks for page 1.
	 */
	private int currentPage = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_page);
		//初始化ACache
		File cacheDir = new File(getCacheDir()+"/acache");
		acache = ACache.get(cacheDir);
		pulltorefreshlistview = (PullToRefreshListView) findViewById(R.id.pulltorefreshlistview);
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_content_group);
		
		// 支持上拉和下拉刷新
		pulltorefreshlistview.setMode(PullToRefreshBase.Mode.BOTH);

		// 设置下拉刷新提示label
		ILoadingLayout startLabels = pulltorefreshlistview
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("正在下拉刷新...");// 正在下 拉刷新
		startLabels.setRefreshingLabel("正在玩命加载中...");// 正在刷新
		startLabels.setReleaseLabel("放开以刷新");// 释放以刷新
		
		// 设置上拉刷新提示label
		ILoadingLayout endLabels = pulltorefreshlistview.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("正在上拉刷新...");// 正在上拉刷新
		endLabels.setRefreshingLabel("正在玩命加载中...");// 正在刷新
		endLabels.setReleaseLabel("放开以刷新");// 释放以刷新
		
		pulltorefreshlistview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Reset before the task runs, so loadData requests page 1 and callBack
						// clears the old items.
						currentPage = 0;
						new LoadDataAsyncTask(MainSportActivity.this).execute();
					}
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						new LoadDataAsyncTask(MainSportActivity.this).execute();
					}
				});
		loadData();
		pulltorefreshlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pull-to-refresh list counts its header as position 0, so position 1 maps to
				// newsList index 0.
				url_xq = "http://news.server.example:8090/ceshi1/returnAppNews?id="+ newsList.get(position-1).getId();
				Intent intent = new Intent(MainSportActivity.this,NewsDetailActivity.class);
				intent.putExtra("url", url_xq);
				intent.putExtra("wzid", newsList.get(position-1).getId()+"");
				startActivity(intent);
			}
		});
		adapter = new MyAdapter(this, newsList);
		pulltorefreshlistview.setAdapter(adapter);
		
		// 底部导航按钮组
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						Intent intent;
						switch (checkedId) {
						case R.id.rb_home:
							// Every branch here opens NewMainActivity; the rb_myself case below
							// chooses MainMyselfActivity2 when PeopleInfo.id is non-zero or an
							// "id" is cached, and MainMyselfActivity otherwise.
							if (PeopleInfo.id != 0) {
								intent = new Intent(MainSportActivity.this,NewMainActivity.class);
							} else if (acache.getAsString("id") != null) {
								intent = new Intent(MainSportActivity.this,NewMainActivity.class);
							} else {
								intent = new Intent(MainSportActivity.this,NewMainActivity.class);
							}
							startActivity(intent);
							finish();
							break;
						case R.id.rb_sport:
							intent = new Intent(MainSportActivity.this,MainSportActivity.class);
							startActivity(intent);
							finish();
							break;
						case R.id.rb_myself:
							if (PeopleInfo.id != 0) {
								intent = new Intent(MainSportActivity.this,MainMyselfActivity2.class);
							} else if (acache.getAsString("id") != null) {
								intent = new Intent(MainSportActivity.this,MainMyselfActivity2.class);
							} else {
								intent = new Intent(MainSportActivity.this,MainMyselfActivity.class);
							}
							startActivity(intent);
							finish();
							break;
						case R.id.rb_more:
							intent = new Intent(MainSportActivity.this,MainMoreActivity.class);
							startActivity(intent);
							finish();
							break;
						}
					}
				});
	}

	// 通过异步任务加载下一页数据
	private void loadData() {
		currentPage += 1;
		String url = "http://news.server.example:8090/ceshi1/queryAppNews?pageSize=20&pageNo="+currentPage;
		new NewsAsyncTask(this).execute(url);
	}

	/**
	 * 返回键：回到桌面，部分机型直接结束
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Set on every back press, whichever branch follows.
			PeopleInfo.upd_version_state = 1;
			// On most devices this opens the home screen and returns false, leaving this activity
			// alive; on the models listed below it finishes instead and then also calls super.
			if (!notSupportKeyCodeBack()) {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
				return false;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean notSupportKeyCodeBack() {
		return "3GW100".equals(Build.MODEL) || "3GW101".equals(Build.MODEL)
				|| "3GC101".equals(Build.MODEL);
	}
	/**
	 * Static, so it holds the activity only through this explicit field.
	 */
	private static class LoadDataAsyncTask extends AsyncTask<Void, Void, String> {

		private MainSportActivity mainActivity;

		public LoadDataAsyncTask(MainSportActivity mainActivity) {
			this.mainActivity = mainActivity;
		}

		@Override
		protected String doInBackground(Void... params) {
			String msg = null;
			try {
				// Waits two seconds on the background thread, then only starts the page request;
				// the items themselves arrive later through callBack.
				Thread.sleep(2000);
				mainActivity.loadData();
				msg = "seccess";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return msg;
		}

		@Override
		protected void onPostExecute(String msg) {
			super.onPostExecute(msg);
			// "seccess" is set only when no exception occurred; the refresh indicator is then
			// closed, even though the new page may not have arrived yet.
			if ("seccess".equals(msg)) {
				mainActivity.adapter.notifyDataSetChanged();
				mainActivity.pulltorefreshlistview.onRefreshComplete();
			}
		}
	}

	
	@Override
	public void callBack(List<News> newsList) {
		// For example, after a pull-down currentPage is 1, so the list is cleared and replaced;
		// after a pull-up it is 2 or more, and the items are appended.
		if (currentPage == 1) this.newsList.clear();
		this.newsList.addAll(newsList);
		adapter.notifyDataSetChanged();
	}
}
