/*
 * Shows a static follow-us page from a layout; its back button opens MainMoreActivity and closes
 * this screen.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 更多页的静态页面(关注我们：微信公众号)，文字在布局 more_towatch 中；返回键同 MoreToAboutActivity，重新打开 MainMoreActivity。
 */
public class MoreToWatchActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_towatch);
		findViewById(R.id.back_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MoreToWatchActivity.this, MainMoreActivity.class));
				finish();
			}
		});
	}
}
