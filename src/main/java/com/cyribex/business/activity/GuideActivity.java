/*
 * Runs a four-page swipeable guide built from pre-inflated layouts kept in views and served to the
 * ViewPager by an inline PagerAdapter. The button on the last page records in first_pref that the
 * guide was seen, opens NewMainActivity and closes the guide.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：四页左右滑动，最后一页的"立即体验"进入首页，
 * 并写入 first_pref/isFirstIn=false，之后启动页直接进首页(WelcomeAnimationActivity.init)。
 */
public class GuideActivity extends Activity {
	private ViewPager viewpager;
	private List<View> views = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, because the platform rejects
		// feature requests once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);
		viewpager = (ViewPager) findViewById(R.id.viewpager);

		LayoutInflater inflater = LayoutInflater.from(this);
		int[] pages = { R.layout.what_new_one, R.layout.what_new_two, R.layout.what_new_three, R.layout.what_new_four };
		for (int page : pages) {
			// Each page is inflated once here and the same view is reused for the life of the
			// activity.
			views.add(inflater.inflate(page, null));
		}
		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The stored view is both added and returned as the page key, which
				// isViewFromObject then matches by identity.
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removing the view lets it be added again when the user swipes back, since a view
				// can have only one parent.
				container.removeView((View) object);
			}
		});

		// 最后一页的进入按钮
		views.get(pages.length - 1).findViewById(R.id.iv_start_weibo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the flag is stored before the next screen
				// starts.
				getSharedPreferences("first_pref", MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
				startActivity(new Intent(GuideActivity.this, NewMainActivity.class));
				finish();
			}
		});
	}
}
