package com.cyribex.business.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** 应用市场：查询已安装的市场，在指定市场中打开应用详情页 */
public class MarketUtils {

	/** 能响应 market://details?id= 的应用包名 */
	public static List<String> queryInstalledMarketPkgs(Context context) {
		List<String> pkgs = new ArrayList<String>();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
		if (infos == null) return pkgs;
		for (ResolveInfo info : infos) {
			String pkg = info.activityInfo.packageName;
			if (!pkgs.contains(pkg)) pkgs.add(pkg);
		}
		return pkgs;
	}

	/** 只保留已安装的包 */
	public static List<PackageInfo> filterInstalledPkgs(Context context, List<String> pkgs) {
		List<PackageInfo> installed = new ArrayList<PackageInfo>();
		if (pkgs == null) return installed;
		PackageManager pm = context.getPackageManager();
		for (String pkg : pkgs) {
			try {
				installed.add(pm.getPackageInfo(pkg, 0));
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return installed;
	}

	/** 打开 appPkg 的详情页，marketPkg 为空时由系统选择市场 */
	public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
		if (!TextUtils.isEmpty(marketPkg)) intent.setPackage(marketPkg);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
