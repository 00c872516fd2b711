/*
 * Checks for a newer app build and installs it. doCheck reads a JSON version document on a worker
 * thread and, when its versionCode is higher than the installed one, posts a confirm dialog.
 * Accepting streams the file to external storage on another thread, shows percent progress in the
 * given ProgressDialog, and on success opens the package installer. All UI work goes through a
 * handler bound to the main looper.
 */
package com.cyribex.business.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.cyribex.business.activity.R;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** APK 版本更新：服务器 versionCode 比本机新时提示更新，下载到外部存储后打开安装 */
public class CheckVersion {
	private Context context;
	private ProgressDialog pd;
	private Handler handler = new Handler(Looper.getMainLooper());

	public CheckVersion(Context context, ProgressDialog pd) {
		this.context = context;
		this.pd = pd;
	}

	public void doCheck() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					byte[] buf = UtilNet.httpGet(context.getString(R.string.versionurl));
					if (buf == null) return;
					JSONObject json = new JSONObject(new String(buf, "UTF-8"));
					int localCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
					// An equal or lower versionCode means nothing is shown. "url" is required,
					// while "version" becomes an empty string when absent.
					if (json.getInt("versionCode") <= localCode) return;
					final String version = json.optString("version");
					final String url = json.getString("url");
					handler.post(new Runnable() {
						@Override
						public void run() {
							showDialog(version, url);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void showDialog(String version, final String url) {
		// Skips the dialog when the activity is finishing, since a dialog needs a live window.
		if (context instanceof Activity && ((Activity) context).isFinishing()) return;
		new AlertDialog.Builder(context).setTitle("版本更新")
				.setMessage("发现新版本 " + version + "，是否现在更新？")
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(url);
					}
				}).setNegativeButton("以后再说", null).show();
	}

	private void download(final String url) {
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载新版本...");
		pd.setCancelable(false);
		pd.setMax(100);
		pd.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The file name is the text after the last slash, so a URL ending in /app-2.apk
				// saves as app-2.apk.
				final File file = new File(Environment.getExternalStorageDirectory(), url.substring(url.lastIndexOf('/') + 1));
				boolean ok = false;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(5000);
					conn.setReadTimeout(10000);
					// Any 2xx status counts as success; other statuses leave ok false.
					if (conn.getResponseCode() / 100 == 2) {
						int total = conn.getContentLength();
						InputStream in = conn.getInputStream();
						FileOutputStream out = new FileOutputStream(file);
						byte[] buf = new byte[8192];
						int n, done = 0, shown = 0;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							done += n;
							// done*100L is computed in long so large files do not overflow int;
							// with total 4000000 and done 1000000 the percent is 25. An unknown
							// length of -1 keeps the percent at 0.
							final int percent = total > 0 ? (int) (done * 100L / total) : 0;
							// Posting only on change limits progress updates to about 101 per
							// download.
							if (percent != shown) {
								shown = percent;
								handler.post(new Runnable() {
									@Override
									public void run() {
										pd.setProgress(percent);
									}
								});
							}
						}
						out.close();
						in.close();
						ok = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) conn.disconnect();
				}
				final boolean success = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						if (success) install(file);
					}
				});
			}
		}).start();
	}

	private void install(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// A new task is needed because the context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
