/*
 * Shows the app markets found on the device in a grid, and opens the tapped market's detail page
 * for this app. onCreate wires the views and starts a worker thread that runs run(), which builds
 * the market list off the UI thread. run() then posts SEARCH_APP to the handler, which publishes
 * the list to the grid on the UI thread and hides the title-bar spinner. Clicks read
 * showPackageInfos, which is only set in that handler step.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.cyribex.business.util.MarketUtils;
import com.cyribex.business.view.GridViewAdapter;

import java.util.List;

public class MoreMaskedActivity extends Activity implements Runnable{
	ImageView back_icon;
	private GridView gridView = null;
	/**
	 * Written by the worker thread in run(); the click listener never reads it directly.
	 */
	private List<PackageInfo> packageInfos = null;
	private List<PackageInfo> showPackageInfos = null;

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		/**
		 * @param parent
		 *            当前的AdapterView(gridView)
		 * @param view
		 *            当前点击的子view
		 * @param position
		 *            当前item在Adapter中的索引值
		 * @param id
		 *            当前item的id值
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

			// position indexes the same list handed to GridViewAdapter, so the tapped cell and the
			// entry line up.
			PackageInfo packageInfo = showPackageInfos.get(position);

			MarketUtils.launchAppDetail(MoreMaskedActivity.this, getPackageName(), packageInfo.packageName);
		}
	};

	private final int SEARCH_APP = 0x00;

	/**
	 * Created on the UI thread with the activity, so handleMessage runs there and may touch
	 * gridView.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == SEARCH_APP) {
				showPackageInfos = packageInfos; // 数据显示的准备

				// 在更新UI
				gridView.setAdapter(new GridViewAdapter(showPackageInfos,
						MoreMaskedActivity.this));

				setProgressBarIndeterminateVisibility(false); // 关闭等待对话框
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws; it enables the title-bar spinner
		// toggled below.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS); //执行这一步，大概是能使其支持progress对话框
		setContentView(R.layout.myself_masked);
		back_icon=(ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//点击后直接转到默认主界面，为默认点击“更多”选项
				Intent intent = new Intent(MoreMaskedActivity.this,MainMoreActivity.class); 
				startActivity(intent);   
				MoreMaskedActivity.this.finish(); 
			}
		});

		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setOnItemClickListener(listener);

		// 在后台线程查询手机上的应用
		Thread thread = new Thread(this);
		// The activity is its own Runnable, so run() executes on this new thread.
		thread.start();
		setProgressBarIndeterminateVisibility(true); // 在标题栏显示滚动条正在显示

	}

	@Override
	public void run() {

		Log.e("masked-run", "1");
		// 查询手机上所有的应用市场，再筛选出已安装的应用
		packageInfos = MarketUtils.filterInstalledPkgs(this, MarketUtils.queryInstalledMarketPkgs(this));

		// Hands control back to the UI thread, since the grid cannot be updated from here.
		handler.sendEmptyMessage(SEARCH_APP);

	}

}
