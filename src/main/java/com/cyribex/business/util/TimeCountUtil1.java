/*
 * Countdown timer that broadcasts chat messages with action org.wl.mes. On every tick it sends a
 * welcome line from "~客服~", and when the timer finishes it sends a help prompt. Each message is an
 * eight-element String array in the "message" extra, stamped with MyTime.geTime().
 */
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
	
	/**
	 * Fires once per countDownInterval until millisInFuture runs out, sending the welcome line
	 * each time.
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		Intent intent = new Intent("org.wl.mes");

		// Position 5 holds the text and position 6 the time. Only these two differ between a tick
		// and the finish message.
		String[] message = {"", "", "", "~客服~", "1", "你好，欢迎来到聊天室", MyTime.geTime(), "3"};

		Log.i("--",message.toString() );
		intent.putExtra("message", message);
		mContext.sendBroadcast(intent);
	}

	@Override
	public void onFinish() {
		Intent intent = new Intent("org.wl.mes");
		String[] message = {"", "", "", "~客服~", "1", "请问有什么需要帮助的么？", MyTime.geTime(), "3"};

		Log.i("--",message.toString() );
		intent.putExtra("message", message);
		mContext.sendBroadcast(intent);
	}

}
