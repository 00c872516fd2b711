/*
 * Shows a user's loan application progress on one screen. onCreate binds the views, reads two
 * payment-state extras and starts a background thread that fetches the user's status as JSON. The
 * thread passes the response text to progressHandler, which runs on the main thread and picks one
 * branch by the status string. That branch sets the progress image, highlights one step label,
 * hides the panels not used at that stage and fills in contact names and numbers. The call
 * listeners later parse those contact texts back, and some branches also wire buttons that open
 * the payment or document-upload screens.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyribex.business.adapter.BottomMenu;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;

import org.json.JSONArray;
import org.json.JSONObject;

public class SecondActivity extends Activity {

	/**
	 * Copied from PeopleInfo.id in onCreate and read by progressRunnable on its worker thread to
	 * build the query URL; it is assigned before that thread starts, so the worker sees the value.
	 */
	int userid;
	ImageView back_icon;
	TextView introduce;
	TextView txt_back;
	TextView navi1;
	TextView navi2;
	TextView navi3;
	TextView navi4;
	TextView navi5;
	TextView navi6;
	TextView desc11;
	TextView desc12;
	TextView desc31;
	TextView desc32;
	TextView desc33;
	TextView desc41;
	TextView desc42;
	TextView desc43;
	TextView desc51;
	TextView desc61;
	TextView desc62;
	TextView desc71;
	TextView desc72;
	TextView desc73;
	TextView desc74;
	TextView desc75;
	TextView desc76;
	TextView desc77;
	private ImageView ivjindutiao;
	/**
	 * Unlike the other layoutN fields this is a TextView; the payment branches use it as the pay
	 * button and may change its label.
	 */
	TextView layout2;
	LinearLayout layout1;
	RelativeLayout layout3;
	RelativeLayout layout4;
	RelativeLayout layout5;
	LinearLayout layout6;
	LinearLayout layout7;

	/**
	 * Read from the launching intent and 0 when absent; a nonzero value makes the matching stage
	 * skip its pay view and show the waiting view instead, whatever the server's due flag says.
	 */
	int djState;
	int wkState;

	ImageButton call3;
	ImageButton call4;
	ImageButton call5;

	/**
	 * Shared by every listener; each click overwrites phone and intent_call before starting the
	 * call, so they hold only the last dialed number.
	 */
	private Intent intent_call = null;
	private String phone;
	/**
	 * Replaced on each call3, call4 or call5 click, so only the most recently opened menu is
	 * referenced.
	 */
	private BottomMenu menuWindow;

	/** 为弹出窗口实现监听类 */
	private OnClickListener clickListener3 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn1:
				// Takes the part after the first full-width colon of text the handler wrote as
				// label, colon, number; for "label：123" the split gives ["label", "123"] and dials
				// tel:123. Limit -1 keeps trailing empty parts, so "label：" yields an empty number
				// rather than a shorter array.
				phone = (desc32.getText().toString().split("：", -1))[1];
				// ACTION_CALL places the call directly instead of opening the dialer for
				// confirmation.
				intent_call = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phone));
				startActivity(intent_call);
				break;
			case R.id.btn2:
				phone = (desc33.getText().toString().split("：", -1)[1]);
				intent_call = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phone));
				startActivity(intent_call);
				break;
			default:
				break;
			}
		}

	};

	/** 为弹出窗口实现监听类 */
	private OnClickListener clickListener4 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn1:
				// Same parsing as clickListener3, but on the second contact panel, which different
				// status branches fill with different staff members.
				phone = (desc42.getText().toString().split("：", -1)[1]);
				intent_call = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phone));
				startActivity(intent_call);
				break;
			case R.id.btn2:
				phone = (desc43.getText().toString().split("：", -1)[1]);
				intent_call = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phone));
				startActivity(intent_call);
				break;
			default:
				break;
			}
		}

	};

	/** 为弹出窗口实现监听类 */
	private OnClickListener clickListener5 = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn1:
				// Only the first option of this menu dials, reading desc51 with the same colon
				// split.
				phone = (desc51.getText().toString().split("：", -1)[1]);
				intent_call = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + phone));
				startActivity(intent_call);
				break;
			case R.id.btn2:
				// The second option shows a short notice instead of placing a call.
				Toast.makeText(SecondActivity.this, "目前手机号还没有开放，谢谢合作",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second);

		// Must run before progressRunnable starts, since the worker reads userid when it builds
		// the URL.
		userid = PeopleInfo.id;
		back_icon = (ImageView) findViewById(R.id.back_icon);
		introduce = (TextView) findViewById(R.id.introduce);

		txt_back = (TextView) findViewById(R.id.txt_back);

		// The back icon and its text label do the same thing: open NewMainActivity and finish this
		// screen so it does not stay on the back stack.
		back_icon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SecondActivity.this,
						NewMainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		txt_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SecondActivity.this,
						NewMainActivity.class);
				startActivity(intent);
				finish();
			}
		});

		navi1 = (TextView) findViewById(R.id.navi1);
		navi2 = (TextView) findViewById(R.id.navi2);
		navi3 = (TextView) findViewById(R.id.navi3);
		navi4 = (TextView) findViewById(R.id.navi4);
		navi5 = (TextView) findViewById(R.id.navi5);
		navi6 = (TextView) findViewById(R.id.navi6);

		ivjindutiao = (ImageView) findViewById(R.id.ivjindutiao);

		layout1 = (LinearLayout) findViewById(R.id.layout1);
		desc11 = (TextView) findViewById(R.id.desc11);
		desc12 = (TextView) findViewById(R.id.desc12);
		layout2 = (TextView) findViewById(R.id.layout2);

		layout3 = (RelativeLayout) findViewById(R.id.layout3);
		desc31 = (TextView) findViewById(R.id.desc31);
		desc32 = (TextView) findViewById(R.id.desc32);
		desc33 = (TextView) findViewById(R.id.desc33);

		call3 = (ImageButton) findViewById(R.id.call3);

		layout4 = (RelativeLayout) findViewById(R.id.layout4);
		desc41 = (TextView) findViewById(R.id.desc41);
		desc42 = (TextView) findViewById(R.id.desc42);
		desc43 = (TextView) findViewById(R.id.desc43);

		call4 = (ImageButton) findViewById(R.id.call4);

		layout5 = (RelativeLayout) findViewById(R.id.layout5);
		call5 = (ImageButton) findViewById(R.id.call5);

		layout6 = (LinearLayout) findViewById(R.id.layout6);
		desc61 = (TextView) findViewById(R.id.desc61);
		desc62 = (TextView) findViewById(R.id.desc62);

		layout7 = (LinearLayout) findViewById(R.id.layout7);
		desc71 = (TextView) findViewById(R.id.desc71);
		desc72 = (TextView) findViewById(R.id.desc72);
		desc73 = (TextView) findViewById(R.id.desc73);
		desc74 = (TextView) findViewById(R.id.desc74);
		desc75 = (TextView) findViewById(R.id.desc75);
		desc76 = (TextView) findViewById(R.id.desc76);
		desc77 = (TextView) findViewById(R.id.desc77);

		desc51 = (TextView) findViewById(R.id.desc51);

		// getIntExtra falls back to 0 when a key is missing, which lets the deposit and
		// final-payment branches show their pay views.
		Intent intent = getIntent();
		if (intent != null) {
			djState = intent.getIntExtra("djState", 0);
			wkState = intent.getIntExtra("wkState", 0);
		}

		// Started last, after every view field is bound, because the handler touches those fields
		// once the response arrives; the network call itself stays off the main thread.
		new Thread(progressRunnable).start();

	}

	/**
	 * Each call method opens a fresh bottom menu wired to the listener for one contact panel.
	 */
	public void call3(View view) {
		menuWindow = new BottomMenu(SecondActivity.this, clickListener3);
		menuWindow.show();
	}

	public void call4(View view) {
		menuWindow = new BottomMenu(SecondActivity.this, clickListener4);
		menuWindow.show();
	}

	public void call5(View view) {
		menuWindow = new BottomMenu(SecondActivity.this, clickListener5);
		menuWindow.show();
	}

	// 服务器交互，得到是否可以提车判断以及其他服务器返回的信息
	Handler progressHandler = new Handler() {

		// progressHandler is created while the activity is constructed on the main thread, so
		// handleMessage runs there and may update views directly.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();

			String content = data.getString("content");

			Log.i("TAG", "请求结果:" + content);

			// A null or empty body leaves the screen exactly as the layout defines it.
			if (content != null && !content.equals("")) {
				try {
					JSONArray ja = new JSONArray(content);
					if (ja != null) {
						// Only the first element is used. An empty array, a body that is not an
						// array, or any missing key below throws, and the catch logs it without
						// changing a view, since every key is read before any branch runs.
						JSONObject jo = ja.getJSONObject(0);

						String shzts = jo.getString("shzts");

						String ztxxsm = jo.getString("ztxxsm");

						String carcx = jo.getString("carcx");
						String xname = jo.getString("xname");
						String xydphone = jo.getString("xydphone");
						String xgdphone = jo.getString("xgdphone");

						String ylname = jo.getString("ylname");
						String ylydphone = jo.getString("ylydphone");
						String ylgdphone = jo.getString("ylgdphone");

						String yname = jo.getString("yname");
						String yydphone = jo.getString("yydphone");
						String ygdphone = jo.getString("ygdphone");

						String bname = jo.getString("bname");
						String bydphone = jo.getString("bydphone");
						String bgdphone = jo.getString("bgdphone");

						String lname = jo.getString("lname");
						String lydphone = jo.getString("lydphone");
						String lgdphone = jo.getString("lgdphone");

						String dingjinje = jo.getString("dingjinje");
						String wkjine = jo.getString("wkjine");

						String chefpj = jo.getString("chefpj");
						String daiknx = jo.getString("daiknx");
						String myyg = jo.getString("myyg");

						String iszhifudj = jo.getString("iszhifudj");
						// //第四步终审通过
						String iszhifuwk = jo.getString("iszhifuwk");

						// //第五提车
						String yjtcsj = jo.getString("yjtcsj");
						String yjtcdd = jo.getString("yjtcdd");

						// //提车成功信息
						String hkrq = jo.getString("hkrq");
						String qishihkr = jo.getString("qishihkr");
						String zhongzhkr = jo.getString("zhongzhkr");

						// Branches compare the status string exactly; a status matching none of
						// them leaves the views untouched.
						if (shzts.equals("销售正在审核")) {
							introduce.setText("您已成功上传了相关资料，我们将在2个工作日内进行审核，审核通过后会以电话的形式通知给您。");

							ivjindutiao.setImageResource(R.drawable.jindutiao_one);
							navi1.setText("初审中");
							navi1.setTextColor(getResources().getColor(
									R.color.holo_orange_light));
							// Each stage hides the panels it does not use, so the set left visible
							// decides what the user sees at that stage.
							layout1.setVisibility(View.GONE);
							layout2.setVisibility(View.GONE);
							layout4.setVisibility(View.GONE);
							layout6.setVisibility(View.GONE);
							layout7.setVisibility(View.GONE);

							// Written as label, full-width colon, value so that clickListener3 can
							// split the number back out when the user taps call.
							desc31.setText("0首付服务专员：" + xname);
							desc32.setText("固定电话：" + xgdphone);
							desc33.setText("手机：" + xydphone);
						} else if (shzts.equals("销售审核未通过")) {

							introduce.setText("您需要补充审核资料，请重新提交！");

							ivjindutiao.setImageResource(R.drawable.jindutiao_one);
							navi1.setText("需补材料");
							navi1.setTextColor(getResources().getColor(
									R.color.holo_orange_light));
							layout2.setVisibility(View.GONE);
							layout3.setVisibility(View.GONE);
							layout4.setVisibility(View.GONE);
							layout5.setVisibility(View.GONE);
							layout6.setVisibility(View.GONE);
							layout7.setVisibility(View.GONE);

							desc11.setText(ztxxsm);

							// Rejection stage: shows the server's explanation text, and desc12
							// opens the document screen so the user can resubmit.
							desc12.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(
											SecondActivity.this,
											ApproveDatumActivity.class);
									startActivity(intent);

								}
							});

						} else if (shzts.equals("银行正在审核")) {
							// The deposit pay view appears only when the server marks the deposit
							// as due and the intent carried no deposit state; otherwise the
							// waiting view with both contact panels is shown.
							if (iszhifudj.equals("是") && djState == 0) {
								introduce.setText("初审已通过，请支付定金！");

								ivjindutiao.setImageResource(R.drawable.jindutiao_two);
								navi2.setTextColor(getResources().getColor(
										R.color.holo_orange_light));
								layout1.setVisibility(View.GONE);

								layout3.setVisibility(View.GONE);
								layout6.setVisibility(View.GONE);
								layout7.setVisibility(View.GONE);
								desc41.setText("0首付服务专员：" + ylname);
								desc42.setText("固定电话：" + ylgdphone);
								desc43.setText("手机：" + ylydphone);

								layout2.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												SecondActivity.this,
												PayActivity.class);

										// type 1 marks a deposit payment; the amount is passed on
										// as the server's string, unchanged.
										intent.putExtra("type", 1);
										intent.putExtra("price", dingjinje);

										startActivity(intent);
									}
								});

							} else {
								introduce.setText("初审已通过，请等待银行复审！");

								navi3.setText("复审中");
								navi3.setTextColor(getResources().getColor(
										R.color.holo_orange_light));
								ivjindutiao.setImageResource(R.drawable.jindutiao_three);
								layout1.setVisibility(View.GONE);
								layout2.setVisibility(View.GONE);
								layout6.setVisibility(View.GONE);
								layout7.setVisibility(View.GONE);

								desc31.setText("0首付服务专员：" + ylname);
								desc32.setText("固定电话：" + ylgdphone);
								desc33.setText("手机：" + ylydphone);
								desc41.setText("0首付服务专员：" + xname);
								desc42.setText("固定电话：" + xgdphone);
								desc43.setText("手机：" + xydphone);
							}

						} else if (shzts.equals("银行正在审核")) {

							introduce.setText("初审已通过，请等待银行复审！");

							navi3.setText("复审中");
							navi3.setTextColor(getResources().getColor(
									R.color.holo_orange_light));
							ivjindutiao.setImageResource(R.drawable.jindutiao_three);
							layout1.setVisibility(View.GONE);
							layout2.setVisibility(View.GONE);
							layout6.setVisibility(View.GONE);
							layout7.setVisibility(View.GONE);

							desc31.setText("0首付服务专员：" + yname);
							desc32.setText("固定电话：" + ygdphone);
							desc33.setText("手机：" + yydphone);
							desc41.setText("0首付服务专员：" + xname);
							desc42.setText("固定电话：" + xgdphone);
							desc43.setText("手机：" + xydphone);
						} else if (shzts.equals("银行审核未通过")) {

							introduce.setText("您需要补充审核资料，请重新提交！");

							ivjindutiao.setImageResource(R.drawable.jindutiao_three);
							// Same rejection layout as the earlier stage, but step three of the
							// progress image and label is used.
							navi3.setText("需补材料");
							navi3.setTextColor(getResources().getColor(
									R.color.holo_orange_light));
							layout2.setVisibility(View.GONE);
							layout3.setVisibility(View.GONE);
							layout4.setVisibility(View.GONE);
							layout5.setVisibility(View.GONE);
							layout6.setVisibility(View.GONE);
							layout7.setVisibility(View.GONE);

							desc11.setText(ztxxsm);

							desc12.setOnClickListener(new OnClickListener() {
								public void onClick(View v) {
									Intent intent = new Intent(
											SecondActivity.this,
											ApproveDatumActivity.class);
									startActivity(intent);

								}
							});
						} else if (shzts.equals("保险正在出单")) {
							// Mirrors the deposit check for the final payment: shown only when the
							// server marks it due and the wkState extra is 0.
							if (iszhifuwk.equals("是") && wkState == 0) {
								introduce.setText("复审已通过，请支付尾款！");

								ivjindutiao.setImageResource(R.drawable.jindutiao_four);
								navi4.setTextColor(getResources().getColor(
										R.color.holo_orange_light));
								layout1.setVisibility(View.GONE);
								layout3.setVisibility(View.GONE);
								layout6.setVisibility(View.GONE);
								layout7.setVisibility(View.GONE);

								desc41.setText("0首付保险专员：" + bname);
								desc42.setText("固定电话：" + bgdphone);
								desc43.setText("手机：" + bydphone);
								// Relabels layout2 as the final-payment button; type 2 tells
								// PayActivity which payment this is.
								layout2.setText("支付尾款");
								layout2.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(
												SecondActivity.this,
												PayActivity.class);
										intent.putExtra("type", 2);
										intent.putExtra("price", wkjine);
										startActivity(intent);
									}
								});

							} else {
								introduce.setText("正在出单，请等待！");

								navi5.setTextColor(getResources().getColor(
										R.color.holo_orange_light));
								ivjindutiao.setImageResource(R.drawable.jindutiao_five);
								layout1.setVisibility(View.GONE);
								layout2.setVisibility(View.GONE);
								layout3.setVisibility(View.GONE);
								layout6.setVisibility(View.GONE);
								layout7.setVisibility(View.GONE);

								desc41.setText("0首付保险专员：" + bname);
								desc42.setText("固定电话：" + bgdphone);
								desc43.setText("手机：" + bydphone);
							}
						} else if (shzts.equals("落籍正在操作")) {
							introduce.setText("正在出单，请等待！");

							navi5.setTextColor(getResources().getColor(
									R.color.holo_orange_light));
							ivjindutiao.setImageResource(R.drawable.jindutiao_five);
							layout1.setVisibility(View.GONE);
							layout2.setVisibility(View.GONE);
							layout3.setVisibility(View.GONE);
							layout7.setVisibility(View.GONE);

							// This stage keeps layout6 visible so the expected pickup time and
							// place can be shown beside the contact.
							desc41.setText("0首付提车专员：" + lname);
							desc42.setText("固定电话：" + lgdphone);
							desc43.setText("手机：" + lydphone);
							desc61.setText("预计提车时间：" + yjtcsj);
							desc62.setText("预计提车地点：" + yjtcdd);

						} else if (shzts.equals("提车已成功")) {
							introduce.setText("你已成功办理贷款购车，请您按时还款！");

							navi6.setTextColor(getResources().getColor(
									R.color.holo_orange_light));
							ivjindutiao.setImageResource(R.drawable.jindutiao_six);
							layout1.setVisibility(View.GONE);
							layout2.setVisibility(View.GONE);
							layout3.setVisibility(View.GONE);
							layout4.setVisibility(View.GONE);
							layout5.setVisibility(View.GONE);
							layout6.setVisibility(View.GONE);

							// Final stage shows only the loan summary; units are appended after
							// the invoice price and the monthly amount.
							desc71.setText("所购车型：" + carcx);
							desc72.setText("发票价格：" + chefpj + "万");
							desc73.setText("贷款年限：" + daiknx);
							desc74.setText("每月月供：" + myyg + "元");
							desc75.setText("还款日期：" + hkrq);
							desc76.setText("起始日期：" + qishihkr);
							desc77.setText("终止日期：" + zhongzhkr);

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	};

	/**
	 * Runs on the worker thread started in onCreate and only posts to progressHandler, never
	 * touching views itself.
	 */
	Runnable progressRunnable = new Runnable() {

		@Override
		public void run() {

			String content = "";
			try {
				String url = "http://server.example:8090/ceshi1/queryKaochakhInfo?userid="
						+ userid;
				// Returns the raw response bytes; a null or empty result counts as a failed
				// request.
				byte[] buf = UtilNet.httpGet(url);
				if (buf != null && buf.length > 0) {
					// Decoded with the platform default charset.
					content = new String(buf);
					Log.e("get server queryKaochakhInfo params:", content);
				} else {
					Log.d("PAY_GET", "服务器请求错误");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// content keeps its initial empty value when the request fails, returns no bytes or
			// throws, so no message is sent and the screen keeps its layout defaults.
			if (content != "") {
				Message msg = new Message();
				// The body travels in the message's Bundle under the same key that handleMessage
				// reads.
				Bundle data = new Bundle();
				data.putString("content", content);
				msg.setData(data);
				progressHandler.sendMessage(msg);
			}
		}
	};

}
