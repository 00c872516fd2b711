/*
 * Shows an order (description, generated order number, price) and pays it through either Alipay or
 * WeChat, then records the outcome on the server. onCreate derives body, zhifutype, price and its
 * cent form price1 from the intent and creates out_trade_no; the radio group sets flag, and the
 * pay button starts the matching worker thread. The WeChat path posts a unified order, builds a
 * PayReq from the reply and hands it to the WeChat API. The Alipay path (runnable2) posts an
 * order, runs PayTask and passes the result to handler2, which reports it, records it via
 * runnable3 and opens MainActivityFinish. All of these share the activity's string fields, which
 * onCreate must set before any payment starts.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.cyribex.business.model.PayResult;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PayActivity extends Activity {
	ImageView back_icon;
	/**
	 * Message code from runnable2 meaning a pay result string is attached in msg.obj.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int FAIL = 0;
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	private static final String WxpayAppId = "YOUR_WECHAT_APP_ID";
	private IWXAPI api;
	private RadioGroup rginfo;
	private RadioButton rbzhifubao, rbweixin;
	private TextView txt_body, txt_orderid, txt_price;
	private Button appay_btn;
	String price;
	String price1;
	String body;
	String out_trade_no;
	/**
	 * 0 until a payment radio button is checked; 1 selects Alipay, 2 selects WeChat, and 0 makes
	 * the pay button only show a prompt.
	 */
	private int flag = 0;
	String zhifuzt;
	String zhifutype;
	String channel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);

		back_icon = (ImageView) findViewById(R.id.back_icon);
		txt_body = (TextView) findViewById(R.id.txt_body);
		txt_orderid = (TextView) findViewById(R.id.txt_orderid);
		txt_price = (TextView) findViewById(R.id.txt_price);
		rginfo = (RadioGroup) findViewById(R.id.rginfo);
		rbzhifubao = (RadioButton) findViewById(R.id.rbzhifubao);
		rbweixin = (RadioButton) findViewById(R.id.rbweixin);
		appay_btn = (Button) findViewById(R.id.appay_btn);
		Intent intent = getIntent();
		if (intent != null) {

			int type = intent.getIntExtra("type", 0);

			// Only types 1 and 2 set body and zhifutype; any other value leaves both null, and
			// they are sent as-is in the order requests.
			if (type == 1) {
				body = "示例汽车0首付购车定金";
				zhifutype = "定金";
			} else if (type == 2) {
				body = "示例汽车0首付购车尾款";
				zhifutype = "尾款";
			}
			price = intent.getStringExtra("price");

			// Converts the yuan price into whole cents for WeChat by scaling and cutting the text
			// at the decimal point, e.g. "100" gives 10000.0 and then "10000". A missing or
			// non-numeric price extra throws here.
			String myPrice = String.valueOf(Double.parseDouble(price) * 100);
			price1 = myPrice.substring(0, myPrice.indexOf("."));

			// Generated once per screen, so a retried payment reuses the same order number.
			out_trade_no = getOutTradeNo();
			txt_body.setText(body);
			txt_orderid.setText(out_trade_no);
			txt_price.setText("¥" + price);

		}

		rginfo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if (arg1 == rbzhifubao.getId()) {
					flag = 1;
				} else if (arg1 == rbweixin.getId()) {
					flag = 2;
				}

			}
		});
		appay_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (flag == 1) {
					// Stays disabled until the worker reports back through handler1 or handler2,
					// which keeps a second request from starting meanwhile.
					appay_btn.setEnabled(false);
					Toast.makeText(PayActivity.this, "获取订单中1...",
							Toast.LENGTH_SHORT).show();

                    // channel is read later by runnable3 when it records the order.
                    channel="支付宝";
					new Thread(runnable2).start();

				} else if (flag == 2) {
					appay_btn.setEnabled(false);
					Toast.makeText(PayActivity.this, "获取订单中...",
							Toast.LENGTH_SHORT).show();
                    channel="微信";
					new Thread(new Runnable() {

						@Override
						public void run() {
							String url = "";
							url = "http://api.example:8090/ceshi1"
									+ "/wxpayUnifiedorder";
							List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

							params.add(new BasicNameValuePair("out_trade_no",
									out_trade_no));
							// WeChat gets the cent amount price1, while the Alipay request in
							// runnable2 sends the yuan string price.
							params.add(new BasicNameValuePair("total_fee",
									price1));
							params.add(new BasicNameValuePair("body", body));

							try {
								Log.e("price1", price1);
								byte[] buf = UtilNet.httpPost(url, params);
								if (buf != null && buf.length > 0) {
									String content = new String(buf);
									Log.e("get server wxpayUnifiedorder params:",
											content);
									if (!content.equals("") && content != null) {
										JSONObject json = new JSONObject(
												content);
										if (json != null) {
											
											IWXAPI api = WXAPIFactory
													.createWXAPI(
															PayActivity.this,
															WxpayAppId,
															false);
											// The API is registered with the app id before
											// sendReq; the request fields come from the server
											// reply, and packageValue is the fixed value the
											// WeChat pay API expects.
											api.registerApp(WxpayAppId);
											PayReq req = new PayReq();
											req.appId = WxpayAppId;
											req.partnerId = json
													.getString("partnerid");
											req.prepayId = json
													.getString("prepayid");
											req.nonceStr = json
													.getString("noncestr");
											req.timeStamp = json
													.getString("timestamp");
											req.packageValue = "Sign=WXPay";
											req.sign = json.getString("sign");
											// Kept in PeopleInfo's static fields so the order id,
											// price and type outlive this thread and can be read
											// outside this activity.
											PeopleInfo.wx_orderid = out_trade_no;
											PeopleInfo.wx_price = price;
											PeopleInfo.wx_type=zhifutype;
											Log.e("req", req.toString());
											api.sendReq(req);
											
										}

									}

								} else {

									Log.d("PAY_GET", "服务器请求错误");

								}
							} catch (Exception e) {

								e.printStackTrace();
							}
							// Sent whether or not the request succeeded, so the button is
							// re-enabled after every WeChat attempt.
							handler1.sendEmptyMessage(1);
						}
					}).start();
				} else {
					Toast.makeText(PayActivity.this, "请选择支付方式",
							Toast.LENGTH_LONG).show();
				}

			}
		});

	}

	/**
	 * Created on the main thread like handler2, which is why its handleMessage may change the
	 * button's state.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			appay_btn.setEnabled(true);

		};
	};
	Handler handler2 = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// msg.what is SDK_PAY_FLAG only when runnable2 got a pay result; 0 falls to default
			// and just re-enables the button.
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.getResult();

				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT)
							.show();
					// Success and failure are both recorded on the server through runnable3; the
					// pending 8000 case records nothing.
					zhifuzt = "支付成功";
					new Thread(runnable3).start();

				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(PayActivity.this, "支付结果确认中,请稍后...",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(PayActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();
						zhifuzt = "支付失败";
						new Thread(runnable3).start();

					}
				}
				// This pause blocks the main thread for one second before MainActivityFinish
				// opens, which happens for every pay result, including the pending one.
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent(PayActivity.this,
						MainActivityFinish.class);
				startActivity(intent);
				break;
			}
			default:
				break;
			}
			appay_btn.setEnabled(true);

		};
	};
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			Message msg = new Message();
			// This local flag shadows the activity's payment-method flag; it becomes SDK_PAY_FLAG
			// only once PayTask returns, so any earlier failure sends what 0.
			int flag = 0;
			try {
				String url = "";
				url = "http://api.example:8090/ceshi1"
						+ "/alipayUnifiedorder";
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

				params.add(new BasicNameValuePair("out_trade_no", out_trade_no));
				params.add(new BasicNameValuePair("total_fee", price));
				params.add(new BasicNameValuePair("body", body));

				Log.e("price", price);
				byte[] buf = UtilNet.httpPost(url, params);
				if (buf != null && buf.length > 0) {
					String content = new String(buf);
					Log.e("get server alipayUnifiedorder params:", content);
					if (!content.equals("") && content != null) {
						JSONObject json = new JSONObject(content);
						if (json != null) {
							String data = json.getString("data");
							// PayTask.pay blocks until the Alipay flow finishes, which is why it
							// runs on this worker thread; passing true asks the SDK to show its
							// loading indicator.
							PayTask alipay = new PayTask(PayActivity.this);
							// 调用pay 方法获取支付结果
							String result = alipay.pay(data, true);
							flag = 1;
							msg.obj = result;
						}
					}

				} else {
					Log.d("PAY_GET", "服务器请求错误");

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			msg.what = flag;
			// handler2 gets this message on the main thread even when the request failed, so the
			// button is always re-enabled.
			handler2.sendMessage(msg);
		}
	};
	/**
	 * Reports the payment and ignores the server reply, only printing exceptions. It reads
	 * zhifuzt, which handler2 sets just before starting it, plus channel and zhifutype from
	 * earlier steps.
	 */
	Runnable runnable3 = new Runnable() {

		@Override
		public void run() {

			try {
				String url = "";
				url = "http://api.example:8090/ceshi1"
						+ "/addOrders";
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

				params.add(new BasicNameValuePair("orderid", out_trade_no));
				// The amount is sent here as the yuan string price, not in cents.
				params.add(new BasicNameValuePair("dingjined", price));
				params.add(new BasicNameValuePair("userid", String
						.valueOf(PeopleInfo.id)));
				params.add(new BasicNameValuePair("zhifuzt", zhifuzt));
				params.add(new BasicNameValuePair("zhifutype", zhifutype));
				params.add(new BasicNameValuePair("channel", channel));
				UtilNet.httpPost(url, params);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Returns to SecondActivity and closes this screen; taking a View lets it serve as a click
	 * handler.
	 */
	public void fanhui(View V) {
		Intent intent = new Intent(PayActivity.this, SecondActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 生成订单号：当前时间(MMddHHmmss)加随机数，取前15位
	 */
	private static String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		// Keeps the ten time digits plus the first five characters of the random number, e.g.
		// nextInt 123456789 contributes "12345"; a negative random number puts its minus sign into
		// the order number.
		key = key.substring(0, 15);

		return key;
	}

}
