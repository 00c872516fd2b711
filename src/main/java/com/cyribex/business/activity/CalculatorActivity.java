/*
 * Collects a car-purchase sign-up form, checks the phone number with an SMS code fetched from a
 * server, posts the form to a server, and shows a web page under the form. onCreate wires the
 * views, fills name, sex and phone from PeopleInfo, and attaches click handlers. The get-code
 * button runs codeRunnable on a worker thread, and codeHandler receives its result on the main
 * thread and stores the code with the phone it was sent to. The save button checks each field and
 * compares the typed code with that stored pair, then runs signRunnable; signHandler reports the
 * result and starts deleteCodeRunnable. Static fields carry form values and flags between the
 * click handlers, the worker threads and the handlers.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.TimeCountUtil;
import com.cyribex.business.util.UtilNet;
import com.cyribex.business.util.ValidatorRegx;
import com.cyribex.business.view.ScrollWebView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CalculatorActivity extends Activity{
	Button btnGetCodeNum;
	Spinner edPayWay;
	EditText  edCarType,edCarColor , edRealName , edPhone, edCodeNum , edBuyCity;
	TextView txtMan,txtWoman;
	RadioButton btnMan,btnWoman;
	private TextView changchun, jilin, dalian;
	/**
	 * 1 selects the man option and 2 the woman option; changeFlagSex draws the radio backgrounds
	 * from it, and save maps it to sex1.
	 */
	int flagSex = 1;
	static Button btSave;
	static int userid;
	ImageView back_icon;
	/**
	 * codenum and codePhone hold the last code received and the phone it was requested for; a save
	 * goes through only when both match the typed values.
	 */
	static String codenum = "", phone1 = "", codePhone = "";
	/**
	 * repeatGetCode is true while no code request is running, so taps during a request are
	 * ignored; repeatSave becomes true once the server reports a success or -1.
	 */
	static boolean repeatGetCode, repeatSave;
	/**
	 * Lets the handlers show toasts, start the countdown and finish the activity from outside the
	 * instance.
	 */
	static Context context1;
	/**
	 * Form values read on the main thread at save time and read again by signRunnable on its
	 * worker thread.
	 */
	static String carType1 = "", carColor1 = "", realName1 = "", sex1 = "", payWay1 = "", buyCity1 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calculator);
		back_icon = (ImageView) CalculatorActivity.this
				.findViewById(R.id.back_icon);
		// Reset on each creation because static values outlive the activity instance.
		repeatSave = false;
		repeatGetCode = true;
		context1 = this;
		userid = PeopleInfo.id;
		List<String> csList = new ArrayList<String>();
		edCarType = (EditText) findViewById(R.id.edCarType);
		edCarColor = (EditText) findViewById(R.id.edCarColor);
		edRealName = (EditText) findViewById(R.id.edRealName);
		edPhone = (EditText) findViewById(R.id.edPhone);
		edCodeNum = (EditText) findViewById(R.id.edCodeNum);
		btnGetCodeNum = (Button) findViewById(R.id.btnGetCodeNum);
		edPayWay = (Spinner) findViewById(R.id.edPayWay);
		edBuyCity = (EditText) findViewById(R.id.edBuyCity);
		btSave = (Button) findViewById(R.id.btSave);
		changchun = (TextView) findViewById(R.id.changchun);
		jilin = (TextView) findViewById(R.id.jilin);
		dalian = (TextView) findViewById(R.id.dalian);
		// Each of the three labels dials a fixed number with ACTION_CALL, which places the call
		// directly instead of opening the dialer, so the app needs the call-phone permission.
		changchun.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ "055500000001"));
				startActivity(i);
			}
		});
		jilin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ "055500000002"));
				startActivity(i);
			}
		});
		dalian.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ "055500000003"));
				startActivity(i);
			}
		});
		// Spinner entries come from the pay_way array resource, and each one is also logged.
		String[] mStringArray = getResources().getStringArray(R.array.pay_way);
		for (int i = 0; i < mStringArray.length; i++) {
			csList.add(mStringArray[i]);
			Log.e("mStringArray",mStringArray[i]);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_checked_text, csList){
			// Inflates a new row for every dropdown position instead of reusing convertView. The
			// row for the current selection is tinted light green and every other row green.
			public View getDropDownView(int position, View convertView, ViewGroup parent){
				View view = LayoutInflater.from(CalculatorActivity.this).inflate(R.layout.spinner_item_layout, null);
				TextView label = (TextView) view.findViewById(R.id.spinner_item_label);
				label.setText(csList.get(position));
				if(edPayWay.getSelectedItemPosition() == position){
                    view.setBackgroundColor(getResources().getColor(R.color.spinner_light_green));
                }else{
                    view.setBackgroundColor(getResources().getColor(R.color.spinner_green));
                }				
				return  view;
			}
		};
		adapter.setDropDownViewResource(R.layout.spinner_item_layout);
		edPayWay.setAdapter(adapter);
		back_icon = (ImageView) CalculatorActivity.this
				.findViewById(R.id.back_icon);
		// Returns result code 1001 with an empty intent before finishing, so the caller can tell
		// this exit from others.
		back_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 跳回上一页
						Intent intent = new Intent();
						CalculatorActivity.this.setResult(1001,intent);
						CalculatorActivity.this.finish();
					}
				});
		btnMan = (RadioButton) findViewById(R.id.btnMan);
		txtMan = (TextView) findViewById(R.id.txtMan);
		btnWoman = (RadioButton) findViewById(R.id.btnWoman);
		txtWoman = (TextView) findViewById(R.id.txtWoman);
		// The radio button and its label both set flagSex, so tapping the text works the same as
		// tapping the button.
		btnMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flagSex = 1;
				changeFlagSex(flagSex);
			}
		});
		txtMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flagSex = 1;
				changeFlagSex(flagSex);
			}
		});
		btnWoman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flagSex = 2;
				changeFlagSex(flagSex);
			}
		});
		txtWoman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				flagSex = 2;
				changeFlagSex(flagSex);
			}
		});
		
		edRealName.setText(PeopleInfo.truename);
		// Any value other than the one checked here, including an empty string, selects the woman
		// option; a null value would throw.
		if (PeopleInfo.sex.equals("男")) {
			flagSex = 1;
		} else {
			flagSex = 2;
		}
		changeFlagSex(flagSex);
		edPhone.setText(PeopleInfo.mobilenumber);
		btnGetCodeNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is cleared before validation. It is set again on invalid input, or by
				// codeHandler once the request ends, so only one request runs at a time.
				if (repeatGetCode) {
					repeatGetCode = false;
					phone1 = edPhone.getText().toString();
					// 验证手机格式，判断手机号码是否合法
					if (!ValidatorRegx.isMobile(phone1)) {
						if (phone1.equals("")) {
							Toast.makeText(CalculatorActivity.this, "手机号码不能为空！",
									Toast // 提示信息，固定写法
											.LENGTH_SHORT).show();
						} else {
							Toast.makeText(CalculatorActivity.this, "请输入正确手机号！",
									Toast // 提示信息，固定写法
											.LENGTH_SHORT).show();
						}
						repeatGetCode = true;
					} else {
						// The network call runs off the main thread and reads the phone1 captured
						// just above.
						new Thread(codeRunnable).start();
					}
				}
			}
		});
		btSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (repeatSave) {
					Toast.makeText(CalculatorActivity.this, "你已成功购车，不可重复购车！",
							Toast // 提示信息，固定写法
									.LENGTH_SHORT).show();
				} else {
					// The button stays unclickable from here until a check fails or signHandler
					// answers, which blocks double submits.
					btSave.setClickable(false);
					carType1 = edCarType.getText().toString();
					carColor1 = edCarColor.getText().toString();
					realName1 = edRealName.getText().toString();
					phone1 = edPhone.getText().toString();
					payWay1 = (String) edPayWay.getSelectedItem();
					buyCity1 = edBuyCity.getText().toString();
					String codenum1 = edCodeNum.getText().toString();
					// Fields are checked in order; the first empty or invalid one shows its toast
					// and re-enables the button.
					if (carType1.equals("")) {
						Toast.makeText(CalculatorActivity.this, "意向车型不能为空！",
								Toast // 提示信息，固定写法
										.LENGTH_SHORT).show();
						btSave.setClickable(true);
					} else if (carColor1.equals("")) {
						Toast.makeText(CalculatorActivity.this, "购车颜色不能为空！",
								Toast // 提示信息，固定写法
										.LENGTH_SHORT).show();
						btSave.setClickable(true);
					} else if (realName1.equals("")) {
						Toast.makeText(CalculatorActivity.this, "姓名不能为空！",
								Toast // 提示信息，固定写法
										.LENGTH_SHORT).show();
						btSave.setClickable(true);
					} else if (phone1.equals("")) {
						Toast.makeText(CalculatorActivity.this, "手机号码不能为空！",
								Toast // 提示信息，固定写法
										.LENGTH_SHORT).show();
						btSave.setClickable(true);
					} else if (!ValidatorRegx.isMobile(phone1)) {
						Toast.makeText(CalculatorActivity.this, "请输入正确手机号！",
								Toast // 提示信息，固定写法
										.LENGTH_SHORT).show();
						btSave.setClickable(true);
					} else if (codenum1.equals("")) {
						Toast.makeText(CalculatorActivity.this, "验证码不能为空！",
								Toast // 提示信息，固定写法
										.LENGTH_SHORT).show();
						btSave.setClickable(true);
					} else if (buyCity1.equals("")) {
						Toast.makeText(CalculatorActivity.this, "购车城市不能为空！",
								Toast // 提示信息，固定写法
										.LENGTH_SHORT).show();
						btSave.setClickable(true);
					} else if (!codenum1.equals(codenum) || !phone1.equals(codePhone)) {
						Toast.makeText(CalculatorActivity.this, "请输入正确的验证码！",
								Toast // 提示信息，固定写法
										.LENGTH_SHORT).show();
						btSave.setClickable(true);
					} else {
						// flagSex 1 maps to the first sex string, and any other value maps to the
						// second.
						if (flagSex == 1) {
							sex1 = "男";
						} else {
							sex1 = "女";
						}
						// 发送到服务器
						new Thread(signRunnable).start();
					}
				}
			}
		});
		mWebView = (ScrollWebView) findViewById(R.id.wv_webview);
		initView("http://www.autoshop.example/Main/tuangouh_wapjsq.aspx");
	}
	
	/**
	 * Only the values 1 and 2 change the backgrounds; any other value leaves both as they are.
	 */
	public void changeFlagSex(int flagSex) {
		if (flagSex == 1) {
			btnMan.setBackgroundResource(R.drawable.radio_check);
			btnWoman.setBackgroundResource(R.drawable.radio_checknull);
		} else if (flagSex == 2) {
			btnMan.setBackgroundResource(R.drawable.radio_checknull);
			btnWoman.setBackgroundResource(R.drawable.radio_check);
		}
	}

	// 获取手机验证码
	Runnable codeRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				String url1 = "http://sms.dealer.example:8090/ceshi1/addPhonecode?phonenum="+phone1;
				byte[] buf1 = UtilNet.httpGet(url1);
				// A null or empty reply, a missing codenum key or a parse error all fall through
				// to the empty message at the end.
				if (buf1 != null && buf1.length > 0) {// 服务器信息
					String content = new String(buf1);
					Log.e("get server pay params:", "length " + content.length());
					JSONObject json = new JSONObject(content);
					if (json != null
							&& json.has("codenum")) {
						Message msg = new Message();
						Bundle data = new Bundle();
						// The int copy only lets codeHandler test for zero. A non-numeric code
						// throws and ends in the failure message, and a code such as "0000" parses
						// to 0 and is also treated as a failure.
						data.putInt("value", Integer.parseInt(json.getString("codenum")));
						data.putString("codenum", json.getString("codenum"));
						msg.setData(data);
						codeHandler.sendMessage(msg);
						return;
					}
				}
			} catch (Exception e) {
				Log.e("addPhonecode_GET", "异常：" + e.getMessage());
				e.printStackTrace();
			}
			// An empty message carries an empty Bundle, so getInt returns 0 and the handler takes
			// the failure branch.
			codeHandler.sendEmptyMessage(0);

		}
	};
	// 定义Handler对象
	Handler codeHandler = new Handler() {
		@Override
		// 当有消息发送出来的时候就执行Handler的这个方法
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 处理UI
			Bundle data = msg.getData();
			int val = data.getInt("value");
			Log.i("handle1", "请求结果:" + (val != 0));
			if (val != 0) {
				// Runs a countdown of 60000 ms in 1000 ms ticks, tied to the get-code button.
				TimeCountUtil timeCountUtil = new TimeCountUtil(
						(Activity) context1, 60000, 1000,
						btnGetCodeNum);// 构造CountDownTimer对象
				timeCountUtil.start();
				codenum = data.getString("codenum");
				// Takes phone1 as it is now, which is the number this request used unless a save
				// click changed phone1 meanwhile.
				codePhone = phone1;
				Log.i("codenum", "received");
			} else {
				Toast.makeText(context1, "获取验证码失败！",
						Toast.LENGTH_SHORT).show();
			}
			// Re-enables code requests after both success and failure.
			repeatGetCode = true;
		}
	};
	// 将购车信息发送到活动id信息里
	Runnable signRunnable = new Runnable() {
		@Override
		public void run() {
			// count stays 0 on any error or empty reply, and signHandler reports that as a failed
			// purchase.
			int count = 0;
			try {
				String url = "http://sms.dealer.example:8090/ceshi1/signActivity";
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("userid",String.valueOf(userid)));
				// activeid and source are fixed values sent with every submission.
				params.add(new BasicNameValuePair("activeid","31"));
				params.add(new BasicNameValuePair("trueName",realName1));
				params.add(new BasicNameValuePair("mobilenumber",phone1));
				params.add(new BasicNameValuePair("sex",sex1));
				params.add(new BasicNameValuePair("carname",carType1));
				params.add(new BasicNameValuePair("carcolor",carColor1));
				params.add(new BasicNameValuePair("buyfs",payWay1));
				params.add(new BasicNameValuePair("buyct",buyCity1));
				params.add(new BasicNameValuePair("source","2"));
				byte[] buf = UtilNet.httpPost(url, params);
				if (buf != null && buf.length > 0) {// 服务器信息
					String content = new String(buf);
					JSONObject json = new JSONObject(content);
					if (json != null
							&& json.has("count")) {
						// signHandler reads -1 as already purchased, 0 as failure and any other
						// value as success.
						count = Integer.parseInt(json.getString("count"));
					}	
				} else {
					count = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("value", count);
			msg.setData(data);
			signHandler.sendMessage(msg);
		}
	};
	// 定义Handler对象
	Handler signHandler = new Handler() {
		@Override
		// 当有消息发送出来的时候就执行Handler的这个方法
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 处理UI
			Bundle data = msg.getData();
			int val = data.getInt("value");
			Log.i("TAG", "请求结果:" + val);
			// Setting repeatSave makes later save taps show the repeat warning without sending a
			// request.
			if (val == -1) {
				Toast.makeText(context1, "你已购买该车，不可重复购车！",
						Toast.LENGTH_SHORT).show();
				repeatSave = true;
			} else if (val == 0) {
				Toast.makeText(context1, "购车失败！",
						Toast.LENGTH_SHORT).show();
			} else {
				// On success it opens SportIntroduceActivity1, finishes this activity and blocks
				// further saves.
				Toast.makeText(context1, "购车成功！",
						Toast.LENGTH_SHORT).show();
				// 设置跳转的页面，第一个参数是上下文，第二个参数是即将要跳转的Activity
				Intent intent = new Intent(context1,
						SportIntroduceActivity1.class);
				// 启动Intent
				startActivity(intent);
				((Activity) context1).finish();
				repeatSave = true;
			}
			// Re-enables save after every outcome, including the one that finishes the activity.
			btSave.setClickable(true);
			// Asks the server to delete the stored code for this phone after every submission,
			// whatever the result.
			new Thread(deleteCodeRunnable).start();
		}
	};
	//提交数据后即将保存在数据库中的手机验证码删除
	Runnable deleteCodeRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Reads phone1 and codenum as they are when the thread runs.
				String url1 = "http://sms.dealer.example:8090/ceshi1/deletePhonecode?phonenum="
						+ phone1 + "&codenum="+codenum;
				// The reply is ignored, and errors are only logged.
				UtilNet.httpGet(url1);
			} catch (Exception e) {
				Log.e("deletePhonecode_GET", "异常：" + e.getMessage());
				e.printStackTrace();
			}
		}
	};
	
	private ScrollWebView mWebView;

	/**
	 * A null or empty URL leaves the web view unconfigured and unloaded. Otherwise JavaScript is
	 * enabled and a default Chrome client is set before loading.
	 */
	private void initView(String mUrl) {
		if (!TextUtils.isEmpty(mUrl)) {
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setWebChromeClient(new WebChromeClient());
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					// A new scroll listener is attached each time a page finishes loading, and all
					// three of its callbacks do nothing.
					mWebView.setOnScrollChangeListener(new ScrollWebView.OnScrollChangeListener() {
						@Override
						public void onPageEnd(int l, int t, int oldl, int oldt) {

						}

						@Override
						public void onPageTop(int l, int t, int oldl, int oldt) {

						}

						@Override
						public void onScrollChanged(int l, int t, int oldl,
								int oldt) {
							
						}
						});
				}
			});
			mWebView.loadUrl(mUrl);
		}
	}

	/**
	 * The first press of back (repeat count 0) is consumed, so only auto-repeat events from
	 * holding the key reach the default handling; the on-screen back icon is the usual way out.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键的首次按下
		if((keyCode==KeyEvent.KEYCODE_BACK)&&event.getRepeatCount()==0){
			return true;
		}
		return super.onKeyDown(keyCode, event);
		} 

}
