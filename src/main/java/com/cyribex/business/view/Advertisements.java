package com.cyribex.business.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cyribex.business.activity.R;
import com.cyribex.business.adapter.AdvertisementAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 首页广告栏：每条广告一页（ViewPager），每隔 delay 毫秒自动翻到下一页，下方圆点标出当前页。
 * 页数与广告数组、list_url、list_type 一一对应（AdvertisementAdapter 按位置取用）。
 */
public class Advertisements {

	private Context context;
	private boolean fitXY;
	private LayoutInflater inflater;
	private int delay;
	private List<Map<String, String>> list_url;
	private List<Map<String, String>> list_type;
	private ViewPager vpAdvertise;
	private Handler handler = new Handler();

	/** 自动翻页 */
	private Runnable autoPlay = new Runnable() {
		@Override
		public void run() {
			int count = vpAdvertise.getAdapter().getCount();
			vpAdvertise.setCurrentItem((vpAdvertise.getCurrentItem() + 1) % count);
			handler.postDelayed(this, delay);
		}
	};

	public Advertisements(Context context, boolean fitXY, LayoutInflater inflater, int delay,
			List<Map<String, String>> list_url, List<Map<String, String>> list_type) {
		this.context = context;
		this.fitXY = fitXY;
		this.inflater = inflater;
		this.delay = delay;
		this.list_url = list_url;
		this.list_type = list_type;
	}

	public View initView(JSONArray advertiseArray) {
		View board = inflater.inflate(R.layout.advertisement_board, null);
		// 占满外层广告栏
		board.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		vpAdvertise = (ViewPager) board.findViewById(R.id.vpAdvertise);
		LinearLayout ll = (LinearLayout) board.findViewById(R.id.ll);

		List<View> views = new ArrayList<View>();
		final List<View> dots = new ArrayList<View>();
		for (int i = 0; i < advertiseArray.length(); i++) {
			views.add(inflater.inflate(fitXY ? R.layout.advertisement_item_fitxy
					: R.layout.advertisement_item_fitcenter, null));
			View dot = inflater.inflate(R.layout.advertisement_board_dot, ll, false);
			dot.setSelected(i == 0);
			ll.addView(dot);
			dots.add(dot);
		}
		vpAdvertise.setAdapter(new AdvertisementAdapter(context, views, advertiseArray, list_url, list_type));
		vpAdvertise.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				for (int i = 0; i < dots.size(); i++) {
					dots.get(i).setSelected(i == position);
				}
			}
		});

		// 显示在窗口上时才轮播，离开窗口即停止
		if (views.size() > 1) {
			board.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
				@Override
				public void onViewAttachedToWindow(View v) {
					handler.removeCallbacks(autoPlay);
					handler.postDelayed(autoPlay, delay);
				}

				@Override
				public void onViewDetachedFromWindow(View v) {
					handler.removeCallbacks(autoPlay);
				}
			});
		}
		return board;
	}
}
