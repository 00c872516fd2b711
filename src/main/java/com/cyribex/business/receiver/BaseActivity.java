/*
 * Registers the app with the Xiaomi push service when the Application is created, but only in the
 * app's main process. shouldInit looks for a running process whose pid is this process's pid and
 * whose name equals the package name, which is the name Android gives the main process.
 */
package com.cyribex.business.receiver;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class BaseActivity extends Application {
	//以下APP_ID，APP_KEY代表自己创建的App在小米推送服务器注册的信息。
	
	

	private static final String APP_ID = "YOUR_MIPUSH_APP_ID";
	private static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
	@Override
	public void onCreate() {
		super.onCreate();

		//判断只让主进程初始化
		if(shouldInit()){
			
			MiPushClient.registerPush(this, APP_ID, APP_KEY);

		}
	}
	/**
	 * Returns false when no running process entry matches, so secondary processes of the app skip
	 * push registration.
	 */
	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
}
