/*
 * Drives a car-purchase sign-up form. It pre-fills name, sex and phone from PeopleInfo, fetches a
 * verification code over HTTP, then submits the form by HTTP POST. Each network call runs on a
 * plain thread (codeRunnable, signRunnable, deleteCodeRunnable) and reports back through
 * codeHandler or signHandler, which update the views on the main thread. Threads and handlers
 * share state through static fields: the form values copied on Save, the code, the phone it was
 * sent to, and the repeatGetCode/repeatSave flags. Save only passes after a code has been fetched,
 * and every submit result sends a deletePhonecode request for that code.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class QuickSignActivity3 extends Activity {
	EditText edCarType, edCarColor, edRealName, edCodeNum, edBuyCity;
	EditText edPhone;
	Spinner edPayWay;
	Button btnGetCodeNum;
	static Button btSave;
	ImageView back_icon;
	RadioButton btnMan, btnWoman;
	TextView txtMan, txtWoman;
	/**
	 * 1 selects the man button and 2 the woman; changeFlagSex redraws the radio backgrounds and
	 * Save maps the value to sex1.
	 */
	int flagSex = 1;
	static Context context1;
	/**
	 * Phone number the last code was fetched for; Save passes only when both the typed phone and
	 * the typed code match codePhone and codenum, so changing the phone after fetching needs a new
	 * code.
	 */
	static String codePhone = "";
	static String codenum = "", carType1 = "", carColor1 = "", realName1 = "",
			sex1 = "", phone1 = "", payWay1 = "", buyCity1 = "";
	static int userid;
	/**
	 * repeatGetCode blocks a second code request while one is running; repeatSave turns true after
	 * a duplicate-purchase reply or a success, and from then on Save only shows a toast.
	 */
	static boolean repeatSave, repeatGetCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quick_sign3);
		// 初始化数据
		repeatSave = false;
		repeatGetCode = true;
		// The handlers run later and reach the activity only through this static reference, for
		// toasts, the countdown and finish.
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
		// 购买方式adapter绑定
		final String[] mStringArray = getResources().getStringArray(
				R.array.pay_way);
		for (int i = 0; i < mStringArray.length; i++) {

			csList.add(mStringArray[i]);

			Log.e("mStringArray", mStringArray[i]);
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				R.layout.spinner_checked_text, csList) {

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				View view = LayoutInflater.from(QuickSignActivity3.this)
						.inflate(R.layout.spinner_item_layout, null);

				TextView label = (TextView) view
						.findViewById(R.id.spinner_item_label);
				label.setText(csList.get(position));

				// Gives the entry that is currently selected the lighter green in the open
				// drop-down and all other entries the darker green.
				if (edPayWay.getSelectedItemPosition() == position)
					view.setBackgroundColor(getResources().getColor(
							R.color.spinner_light_green));
				else
					view.setBackgroundColor(getResources().getColor(
							R.color.spinner_green));
				return view;
			}

		};
		adapter.setDropDownViewResource(R.layout.spinner_item_layout);
		edPayWay.setAdapter(adapter);

		back_icon = (ImageView) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Returns result code 1001 to the caller before closing.
				setResult(1001, intent);
				finish();
			}
		});
		// 性别选择
		btnMan = (RadioButton) findViewById(R.id.btnMan);
		txtMan = (TextView) findViewById(R.id.txtMan);
		btnWoman = (RadioButton) findViewById(R.id.btnWoman);
		txtWoman = (TextView) findViewById(R.id.txtWoman);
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

		// 填入用户资料中的姓名
		edRealName.setText(PeopleInfo.truename);
		// 根据用户资料设置性别
		if (PeopleInfo.sex.equals("男"))
			flagSex = 1;
		else
			flagSex = 2;
		// Runs after the profile sex is read so the radio buttons show it; any profile value other
		// than 男 becomes 2.
		changeFlagSex(flagSex);
		// 填入用户资料中的手机号
		edPhone.setText(PeopleInfo.mobilenumber);
		// 获取验证码
		btnGetCodeNum.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (repeatGetCode) {
					// Cleared before validation so rapid taps start at most one request; it is set
					// back here on invalid input, or by codeHandler once the request ends.
					repeatGetCode = false;
					phone1 = edPhone.getText().toString();
					// 添加手机号码的验证：
					if (!ValidatorRegx.isMobile(phone1)) {
						if (phone1.equals(""))
							Toast.makeText(QuickSignActivity3.this, "手机号码不能为空！",
									Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(QuickSignActivity3.this,
									"请输入正确手机号！", Toast.LENGTH_SHORT).show();
						repeatGetCode = true;
					} else {
						new Thread(codeRunnable).start();
					}

				}
			}
		});

		btSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (repeatSave) {
					Toast.makeText(QuickSignActivity3.this, "你已成功购车，不可重复购车！",
							Toast.LENGTH_SHORT).show();
				} else {
					// Disabled while validating and submitting; each failed check below, and
					// signHandler after the reply, make it clickable again.
					btSave.setClickable(false);
					// 判断各信息是否合乎逻辑
					carType1 = edCarType.getText().toString();
					carColor1 = edCarColor.getText().toString();
					realName1 = edRealName.getText().toString();
					phone1 = edPhone.getText().toString();
					payWay1 = (String) edPayWay.getSelectedItem();
					buyCity1 = edBuyCity.getText().toString();
					String codenum1 = edCodeNum.getText().toString();
					if (!carType1.equals("")) {

						if (!carColor1.equals("")) {

							if (!realName1.equals("")) {

								if (!phone1.equals("")) {
									// 添加手机号码的验证：
									if (ValidatorRegx.isMobile(phone1)) {

										if (!codenum1.equals("")) {

											if (!buyCity1.equals("")) {
												// The typed code must equal the one codeHandler
												// stored, and the typed phone must equal the number
												// that code was fetched for.
												if (codenum1.equals(codenum) && phone1.equals(codePhone)) {
													if (flagSex == 1)
														sex1 = "男";
													else
														sex1 = "女";
													new Thread(signRunnable)
															.start();

												} else {
													Toast.makeText(
															QuickSignActivity3.this,
															"请输入正确的验证码！", Toast.LENGTH_SHORT)
															.show();
													btSave.setClickable(true);
												}
											} else {
												Toast.makeText(
														QuickSignActivity3.this,
														"购车城市不能为空！", Toast.LENGTH_SHORT).show();
												btSave.setClickable(true);

											}
										} else {
											Toast.makeText(
													QuickSignActivity3.this,
													"验证码不能为空！", Toast.LENGTH_SHORT).show();
											btSave.setClickable(true);
										}
									} else {
										Toast.makeText(QuickSignActivity3.this,
												"请输入正确手机号！", Toast.LENGTH_SHORT).show();
										btSave.setClickable(true);
									}
								} else {
									Toast.makeText(QuickSignActivity3.this,
											"手机号码不能为空！", Toast.LENGTH_SHORT).show();
									btSave.setClickable(true);
								}
							} else {
								Toast.makeText(QuickSignActivity3.this,
										"姓名不能为空！", Toast.LENGTH_SHORT).show();
								btSave.setClickable(true);
							}
						} else {
							Toast.makeText(QuickSignActivity3.this, "购车颜色不能为空！",
									Toast.LENGTH_SHORT).show();
							btSave.setClickable(true);
						}
					} else {
						Toast.makeText(QuickSignActivity3.this, "意向车型不能为空！",
								Toast.LENGTH_SHORT).show();
						btSave.setClickable(true);
					}
				}
			}
		});

	}

	// 点击性别按钮时的切换
	public void changeFlagSex(int flagSex) {
		// Values other than 1 or 2 leave both backgrounds unchanged.
		if (flagSex == 1) {
			btnMan.setBackgroundResource(R.drawable.radio_check);
			btnWoman.setBackgroundResource(R.drawable.radio_checknull);
		} else if (flagSex == 2) {
			btnMan.setBackgroundResource(R.drawable.radio_checknull);
			btnWoman.setBackgroundResource(R.drawable.radio_check);
		}
	}

	Handler codeHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {

			// this function is called when a message is received

			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			// value is 0 on failure; otherwise it is the code parsed as an integer, so a code such
			// as 0000 parses to 0 and is also reported as failure.
			int value = bundle.getInt("value");
			Log.i("handle1", "请求结果:" + value);
			if (value == 0) {
				Toast.makeText(context1, "获取验证码失败！", Toast.LENGTH_SHORT).show();
			} else {
				// Starts a 60000 ms countdown ticking every 1000 ms on the get-code button.
				TimeCountUtil timeCount = new TimeCountUtil(
						(Activity) context1, 60000, 1000, btnGetCodeNum);
				timeCount.start();
				codenum = bundle.getString("codenum");
				// Pairs the stored code with the phone read by the get-code tap, which Save later
				// compares against.
				codePhone = phone1;
				Log.i("codenum", codenum);
			}
			// 允许再次获取验证码
			repeatGetCode = true;
		}
	};
	// 获取验证码的线程
	Runnable codeRunnable = new Runnable() {
		@Override
		public void run() {

			try {
				String urlAddress = "http://api.quicksign.example:8090/ceshi1/addPhonecode?phonenum="
						+ phone1;
				byte[] buf = UtilNet.httpGet(urlAddress);
				// A null or empty body, a reply without codenum, a non-numeric codenum or any
				// exception all fall through to the empty message below, whose bundle yields value
				// 0.
				if (buf != null && buf.length > 0) {
					String str = new String(buf);
					Log.e("get server pay params:", str);
					JSONObject json = new JSONObject(str);
					if (json != null && json.has("codenum")) {
						Message msg = new Message();
						Bundle data = new Bundle();
						data.putInt("value",
								Integer.parseInt(json.getString("codenum")));
						data.putString("codenum", json.getString("codenum"));
						msg.setData(data);
						codeHandler.sendMessage(msg);
						// Returning here skips the failure message sent below.
						return;
					}

				}
			} catch (Exception e) {
				Log.e("addPhonecode_GET", "异常：" + e.getMessage());
				e.printStackTrace();
			}
			codeHandler.sendEmptyMessage(0);

		}
	};

	// 在handler中取出消息
	Handler signHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// this function is called when a message is received

			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			int value = bundle.getInt("value");
			Log.i("TAG", "请求结果:" + value);
			// count from the server: -1 means already signed up, 0 means failure (also sent on
			// network or parse errors), and any other value means success.
			if (value == -1) {
				Toast.makeText(context1, "你已购买该车，不可重复购车！", Toast.LENGTH_SHORT).show();
				repeatSave = true;
			} else if (value == 0) {
				Toast.makeText(context1, "购车失败！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context1, "购车成功！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(context1,
						SportIntroduceActivity1.class);
				// On success, opens SportIntroduceActivity1 and closes this screen.
				startActivity(intent);
				((Activity) context1).finish();
				repeatSave = true;
			}
			// Runs for every result, so the code is sent for deletion even when the submit failed;
			// codenum keeps the old value until the next fetch.
			btSave.setClickable(true);
			new Thread(deleteCodeRunnable).start();
		}
	};
	// 提交购车报名的线程
	Runnable signRunnable = new Runnable() {
		@Override
		public void run() {
			// Fixed values sent as activeid and source with every submit.
			int active = 31;
			int count = 0,source=2;
			try {
				String urlAddress = "http://api.quicksign.example:8090/ceshi1/signActivity";

				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("userid", String
						.valueOf(userid)));
				params.add(new BasicNameValuePair("activeid", String
						.valueOf(active)));
				params.add(new BasicNameValuePair("trueName", realName1));
				params.add(new BasicNameValuePair("mobilenumber", phone1));
				params.add(new BasicNameValuePair("sex", sex1));
				params.add(new BasicNameValuePair("carname", carType1));
				params.add(new BasicNameValuePair("carcolor", carColor1));
				params.add(new BasicNameValuePair("buyfs", payWay1));
				params.add(new BasicNameValuePair("buyct", buyCity1));
				params.add(new BasicNameValuePair("source", String.valueOf(source)));

				byte[] buf = UtilNet.httpPost(urlAddress, params);
				if (buf != null && buf.length > 0) {
					String str = new String(buf);
					JSONObject json = new JSONObject(str);
					// A reply without count leaves count at 0, which signHandler reports as
					// failure.
					if (json != null && json.has("count")) {
						count = Integer.parseInt(json.getString("count"));

					}
				} else {
					count = 0;
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			// Always sends a message, so signHandler re-enables Save even after an exception.
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("value", count);
			msg.setData(data);
			signHandler.sendMessage(msg);

		}
	};
	// 保存购车的数据结束

	// 删除服务器上的验证码
	Runnable deleteCodeRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Uses phone1 from the latest Save, the same phone that Save matched against
				// codePhone.
				String urlAddress = "http://api.quicksign.example:8090/ceshi1/deletePhonecode?phonenum="
						+ phone1 + "&codenum=" + codenum;

				UtilNet.httpGet(urlAddress);
			} catch (Exception e) {
				Log.e("deletePhonecode_GET", "异常：" + e.getMessage());
				e.printStackTrace();
			}
		}
	};
}
