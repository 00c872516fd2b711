/*
 * Loads the page named by the "url" extra into a WebView with JavaScript on. A progress bar shows
 * until the first page finishes, and the back button closes the screen.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 资讯详情：WebView 打开 extra "url" 的页面(资讯 returnAppNews?id=、广告链接)，加载完成前显示进度条。
 */
public class NewsDetailActivity extends Activity {
	private WebView webview;
	private ProgressBar pb_news_detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		webview = (WebView) findViewById(R.id.webview);
		pb_news_detail = (ProgressBar) findViewById(R.id.pb_news_detail);
		findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webview.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开，页面加载完隐藏进度条
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// onPageFinished can fire again for later navigations; those calls just set GONE
				// again.
				pb_news_detail.setVisibility(View.GONE);
			}
		});
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
