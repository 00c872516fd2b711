/*
 * Shows a notice page in a WebView. onCreate binds the web view and progress bar and reads the
 * "url" intent extra, then initView loads that address and hides the progress bar once the page
 * finishes loading.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**   
 * 通知详情，web加载html文本页面
 */
public class TZwebActivity extends Activity {
	private WebView tz_webview;
	private ProgressBar pb_tz_detail;
	private String mUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tzweb);
		tz_webview = (WebView) findViewById(R.id.tz_webview);
		pb_tz_detail = (ProgressBar) findViewById(R.id.pb_tz_detail);
		mUrl = getIntent().getStringExtra("url");
		initView();
	}

	private void initView() {
		// When the extra is missing or empty, no settings or client are applied and the progress
		// bar stays visible.
		if (!TextUtils.isEmpty(mUrl)) {
			WebSettings settings = tz_webview.getSettings(); // 得到WebSettings

			settings.setDefaultFontSize(1); // 设置标准字体大小 文字

			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL); // 设置排序算法,类似手机浏览器？

			settings.setJavaScriptEnabled(false); // 设置JS读取关闭

			settings.setBuiltInZoomControls(true); // 支持缩放，显示缩放条

			settings.setUseWideViewPort(false);

			// The client is installed before loadUrl so that the finish callback already exists
			// for the first load.
			tz_webview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					pb_tz_detail.setVisibility(View.GONE);
				}
			});
			tz_webview.loadUrl(mUrl);
		}
	}
}
