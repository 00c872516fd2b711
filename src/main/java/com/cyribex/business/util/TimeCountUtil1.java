package com.cyribex.business.util;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import org.wl.common.MyTime;

public class TimeCountUtil1 extends CountDownTimer{
	private Context mContext;
	public TimeCountUtil1(Context context,long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		mContext = context;
	}
	
	@Override
	public void onTick(long millisUntilFinished) {
		Intent intentReciver2 = new Intent("org.wl.mes");

		String[] toStrings3 = {"", "", "", "~客服~", "1", "你好，欢迎来到聊天室", MyTime.geTime(), "3"};

		Log.i("--",toStrings3.toString() );
		intentReciver2.putExtra("message", toStrings3);
		mContext.sendBroadcast(intentReciver2);
	}

	@Override
	public void onFinish() {
		Intent intentReciver2 = new Intent("org.wl.mes");
		String[] toStrings3 = {"", "", "", "~客服~", "1", "请问有什么需要帮助的么？", MyTime.geTime(), "3"};

		Log.i("--",toStrings3.toString() );
		intentReciver2.putExtra("message", toStrings3);
		mContext.sendBroadcast(intentReciver2);
	}

}
