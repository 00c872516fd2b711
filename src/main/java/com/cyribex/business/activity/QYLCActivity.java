/*
 * Plays twenty drawable images into a ListView one at a time. A worker thread decodes each
 * resource, then posts to the main thread, which appends the bitmap to the adapter's list, scrolls
 * and refreshes. The list is changed only on the main thread, the same thread on which the adapter
 * reads it.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyribex.business.adapter.ListviewAdapter;

import java.util.ArrayList;
import java.util.List;

public class QYLCActivity extends Activity {
	private ListView list_view;
	private TextView textview;
	private ListviewAdapter adapter;
	private List<Bitmap> list = new ArrayList<Bitmap>();
	private int[] img = { R.drawable.one_img, R.drawable.two_img,
			R.drawable.three_img, R.drawable.four_img, R.drawable.five_img,
			R.drawable.six_img, R.drawable.seven_img, R.drawable.eight_img,
			R.drawable.nine_img, R.drawable.ten_img, R.drawable.eleven_img,
			R.drawable.twelve_img, R.drawable.thirteen_img,
			R.drawable.fourteen_img, R.drawable.fifteen_img,
			R.drawable.sixteen_img, R.drawable.seventeen_img,
			R.drawable.eighteen_img, R.drawable.nineteen_img,
			R.drawable.twenty };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qylc);
		list_view = (ListView) findViewById(R.id.list_view);
		textview = (TextView) findViewById(R.id.textview);
		adapter = new ListviewAdapter(this, list);
		list_view.setAdapter(adapter);
		// 每隔500毫秒加载一张图片并滚动到末尾
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < img.length; i++) {
					// Decoding happens off the main thread; only the finished bitmap is handed to
					// the UI runnable.
					final Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(), img[i]);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							list.add(bitmap);
							// With 20 images this is true from the 18th bitmap onward, so the text
							// view is hidden for the last three images.
							if (list.size() > img.length - 3) {
								textview.setVisibility(View.GONE);
							}
							list_view.smoothScrollToPosition(list.size());
							adapter.notifyDataSetChanged();
						}
					});
					try {
						Thread.sleep(500);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
}
