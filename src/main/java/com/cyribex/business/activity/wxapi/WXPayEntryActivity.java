/*
 * Receives WeChat SDK callbacks, handing every incoming intent to IWXAPI.handleIntent so that
 * onResp is called. For pay responses (type 5), errCode 0 or -1 sets a status string, shows it in
 * a toast and posts an order record on a worker thread. handler3 then waits one second on the main
 * thread and opens MainActivityFinish. Any other errCode waits one second and opens
 * MainActivityFinish without posting.
 */
package com.cyribex.business.activity.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.cyribex.business.activity.MainActivityFinish;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    /**
     * Set in onResp before runnable3 starts, because runnable3 sends it as the "zhifuzt" field.
     */
    String zhifuzt;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent dispatches the result to onReq or onResp on this object.
        api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// Replaces the stored intent so that getIntent returns the newest one.
		setIntent(intent);
		
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.e(TAG, "onPayFinish, errCode = " + resp.errCode);
		Log.e(TAG, "onPayFinish, resp.toString() = " + resp.toString());

		// 5: pay response
		if (resp.getType() == 5) {
			Log.e(TAG, "onPayFinish, errStr = " + 111);

			// Only codes 0 and -1 send the order record; every other code skips straight to
			// MainActivityFinish.
			switch (resp.errCode) {
			case 0:
				zhifuzt="\u05a7\ufffd\ufffd\ufffd\u0279\ufffd";
				Toast.makeText(WXPayEntryActivity.this, "\u05a7\ufffd\ufffd\ufffd\u0279\ufffd", Toast.LENGTH_LONG).show();

				Thread thread = new Thread(runnable3);
				thread.start();

				break;
			case -1:
				zhifuzt="\u05a7\ufffd\ufffd\u02a7\ufffd\ufffd";
				Toast.makeText(WXPayEntryActivity.this, "\u05a7\ufffd\ufffd\u02a7\ufffd\ufffd", Toast.LENGTH_LONG).show();

				Thread threadsb = new Thread(runnable3);
				threadsb.start();

				break;
			default:
				try {
					// Sleeps on the main thread for one second before opening MainActivityFinish.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(this, MainActivityFinish.class);
				startActivity(intent);

				break;
			}
		}
	}

	/**
	 * Posts the order id, price and type from the PeopleInfo wx_ fields, plus the user id, the
	 * status and a fixed channel value, to addOrders.
	 */
	Runnable runnable3 = new Runnable() {

		// Reports the payment result to the order service
		public void run() {
			try {

				String uri1 = "http://app-server.example:8090/ceshi1/addOrders";

				List<BasicNameValuePair> paramsdd = new ArrayList<BasicNameValuePair>();

				paramsdd.add(new BasicNameValuePair("orderid",
						PeopleInfo.wx_orderid));
				paramsdd.add(new BasicNameValuePair("dingjined",
						PeopleInfo.wx_price));
				paramsdd.add(new BasicNameValuePair("userid", String
						.valueOf(PeopleInfo.id)));
				paramsdd.add(new BasicNameValuePair("zhifuzt", zhifuzt));
				paramsdd.add(new BasicNameValuePair("zhifutype",
						PeopleInfo.wx_type));
				paramsdd.add(new BasicNameValuePair("channel", "\u03a2\ufffd\ufffd"));

				UtilNet.httpPost(uri1, paramsdd);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Sent outside the try block, so navigation still happens when the post throws.
			handler3.sendEmptyMessage(0);
		}

	};

	/**
	 * Created on the main thread; it blocks that thread for one second, then opens
	 * MainActivityFinish without finishing this activity.
	 */
	Handler handler3 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			Intent intent = new Intent(WXPayEntryActivity.this,
					MainActivityFinish.class);
			startActivity(intent);

		}
	};
}
