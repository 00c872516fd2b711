/*
 * Shows a static official-information page from a layout; its back button opens MainMoreActivity
 * and closes this screen.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 更多页的静态页面(官方信息)，文字在布局 activity_guan_fang 中；返回键同 MoreToAboutActivity，重新打开 MainMoreActivity。
 */
public class GuanFangActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guan_fang);
		findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuanFangActivity.this, MainMoreActivity.class));
				finish();
			}
		});
	}
}
