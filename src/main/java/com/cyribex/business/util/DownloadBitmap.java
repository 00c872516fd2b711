/*
 * Downloads an image with a GET request over HttpURLConnection and decodes the body into a Bitmap.
 * It returns null for any response other than 200, for data that cannot be decoded, and for any
 * exception, which is only printed.
 */
package com.cyribex.business.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadBitmap {
	@SuppressLint("NewApi")
	public static Bitmap download(String actionUrl) {
		URL url;
		HttpURLConnection urlConnection = null;
		Bitmap res = null;
		try {
			url = new URL(actionUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			
			// 设置超时
			urlConnection.setConnectTimeout(5000);
			// Each timeout is 5000 ms, so a stalled connect or read ends in an exception and a
			// null result.
			urlConnection.setReadTimeout(5000);
			// 设置获取信息的方式
			urlConnection.setRequestMethod("GET");
			// 打开连接
			urlConnection.connect();
			if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = urlConnection.getInputStream();
				res = BitmapFactory.decodeStream(is);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs in finally so the connection is released on both success and failure.
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return res;

	}
}
