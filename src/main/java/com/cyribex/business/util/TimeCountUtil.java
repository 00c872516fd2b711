package com.cyribex.business.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.Button;

/** 获取验证码按钮的倒计时：计时中禁用并显示剩余秒数，结束后恢复为“重新获取验证码” */
public class TimeCountUtil extends CountDownTimer {
	private Button btn;

	public TimeCountUtil(Activity activity, long millisInFuture, long countDownInterval, Button btn) {
		super(millisInFuture, countDownInterval);
		this.btn = btn;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setClickable(false);
		btn.setEnabled(false);
		btn.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		btn.setText("重新获取验证码");
		btn.setClickable(true);
		btn.setEnabled(true);
	}
}
