package com.cyribex.business.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.cyribex.business.util.DownloadBitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 后台下载网络图片：ImageView 设为图片，其他 View 设为背景；给出目录和文件名时同时保存到本地 */
public class MyBitmapUtils {

	public void display(View view, String url) {
		display(view, url, null, null);
	}

	public void display(final View view, final String url, final String dir, final String fileName) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				Bitmap bitmap = DownloadBitmap.download(url);
				if (bitmap != null && dir != null && fileName != null) {
					save(bitmap, dir, fileName);
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap == null) return;
				if (view instanceof ImageView) {
					((ImageView) view).setImageBitmap(bitmap);
				} else {
					view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static void save(Bitmap bitmap, String dir, String fileName) {
		File folder = new File(dir);
		folder.mkdirs();
		boolean png = fileName.toLowerCase().endsWith(".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(new File(folder, fileName));
			bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, png ? 100 : 90, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) out.close();
			} catch (IOException e) {
			}
		}
	}
}
