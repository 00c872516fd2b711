/*
 * Builds the signed-in user's home screen: a profile header, a loan-status banner, a paged list of
 * activities the user can sign up for, and paged tables of car loans, loan-financed cars and fully
 * paid cars. onCreate starts background threads. Each Runnable fetches JSON over HTTP (some first
 * try the ACache under the app cache directory), fills a shared list or state field, then posts a
 * message to a matching Handler whose handleMessage runs on the main thread and builds views. The
 * Handlers are created with the activity on the main thread, so their messages are only handled
 * after onCreate has finished looking up every view they touch. The render handlers consume their
 * lists while building pages, so each redraw needs a fresh fetch, which initList1 does for
 * activities.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyribex.business.model.Activityf;
import com.cyribex.business.model.UserCarloan;
import com.cyribex.business.model.UserInfocar;
import com.cyribex.business.util.ACache;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;
import com.cyribex.business.util.bitmap.MyBitmapUtils;
import com.cyribex.business.view.SlidingSwitcherView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivityFinish extends Activity {
	String mobileNumber;
	/**
	 * Disk cache opened in onCreate; the user-info, car-loan and car fetches read their JSON text
	 * from it before going to the network.
	 */
	ACache acache;
	ImageView people_head, people_head2, people_head3, people_head4,
			people_head5;
	TextView people_name, people_level, people_integral;
	TextView people_title2, people_title3, people_title4, people_title5;
	RelativeLayout main_list1, main_list2;

	RadioGroup mRadioGroup;
	LinearLayout navi1, navi2, navi3;
	TextView naviUp1, naviMiddle1, naviDown1, naviUp2, naviMiddle2,
			naviDown2, naviUp3, naviMiddle3, naviDown3;
	/**
	 * Pager views found inside view1 and view2 by their Handlers; the first child of each holds
	 * the page layouts.
	 */
	SlidingSwitcherView slidingLayout1, slidingLayout2;
	/**
	 * tbl1 to tbl3 and line1 to line3 belong to the three table sections and are hidden when their
	 * data turns out empty; tbl0 and line0 are only looked up into locals in onCreate.
	 */
	LinearLayout tbl0, tbl1, tbl2, tbl3, line0, line1, line2, line3, loan_layout;
	View view1, view2;
	TextView txt_loan;
	/**
	 * Gate for the three tab headers: false while an activity fetch is running, set back to true
	 * only at the end of activitiesHandler, so taps during a reload are ignored. It starts false,
	 * so the tabs do nothing until the first activity list has been drawn.
	 */
	boolean changeNavi = false;
	/**
	 * Selected activity tab, 1 to 3. activitiesRunnable sends it as the tag query parameter, and
	 * it is read again when a sign-up button is tapped, where 3 blocks sign-up. It starts at 2,
	 * matching the indicator layout set in onCreate.
	 */
	int naviTag = 2;
	int userid;
	private EditText et_citys;
	/**
	 * Parsed rows for the four tables. Each list is filled on a worker thread, then emptied by its
	 * Handler on the main thread as rows move into pages; the Handler only runs after the worker
	 * posts its message, which orders the two.
	 */
	List<Object> acList = new ArrayList<Object>();
	List<Object> ucList = new ArrayList<Object>();
	List<Object> ucList1 = new ArrayList<Object>();
	List<Object> clList = new ArrayList<Object>();
	/**
	 * Set to 1 by depositHandler and balanceHandler when the matching order query returns at least
	 * one object. Both are forwarded to SecondActivity when the banner is tapped, so they hold
	 * whatever has arrived by the time of the tap.
	 */
	int djState = 0;
	int wkState = 0;
	/**
	 * Loan-progress code chosen by loanStateHandler and read by the banner click: 0 makes the tap
	 * do nothing, 1 opens PersonalInformationActivity for a result, 2 opens ApproveDatumActivity
	 * and 3 to 12 open SecondActivity. It starts at 1, so a tap before the status arrives takes
	 * the first route, and a status text that matches no branch leaves the previous code in place.
	 */
	int num = 1;
	FrameLayout progressBar;
	/**
	 * Directory for the locally stored head image, whose file name is the mobile number plus .png.
	 */
	private static String path = "/sdcard/myHead/";
	/**
	 * Allows one sign-up at a time: cleared when the city dialog opens, and set again on cancel,
	 * on an empty city, or once signUpHandler has shown the result.
	 */
	boolean canBM;
	/**
	 * Id of the activity being signed up for; written on the main thread before signUpRunnable
	 * starts, and read by that thread.
	 */
	String activeid;
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_page1);
		// The cache lives in an acache folder inside the app's private cache directory. ACache.get
		// runs before any worker thread starts, because three of them read acache.
		File file = new File(getCacheDir()
				+ "/acache");
		acache = ACache.get(file);
		canBM = true;
		context = this;
		// Identity is copied from the static PeopleInfo fields once. The id goes into every query,
		// and the number names both the userInfo request and the head image file.
		userid = PeopleInfo.id;
		mobileNumber = PeopleInfo.mobilenumber;
		Log.e("mobileNumber=", mobileNumber);
		people_head = (ImageView) this.findViewById(R.id.people_head);
		people_name = (TextView) this.findViewById(R.id.people_name);
		people_level = (TextView) this.findViewById(R.id.people_level);
		people_integral = (TextView) this.findViewById(R.id.people_integral);
		// These threads start before the remaining views are looked up. That order works because
		// their Handlers deliver on the main thread, which is busy with onCreate until it returns,
		// so txt_loan and the other views are assigned before any result is applied.
		new Thread(userInfoRunnable).start();// 取用户信息
		new Thread(loanStateRunnable).start();// 获取用户初审信息
		new Thread(depositRunnable).start();// 获取用户订金状态
		new Thread(balanceRunnable).start();// 获取用尾款状态

		main_list1 = (RelativeLayout) this.findViewById(R.id.main_list1);
		main_list2 = (RelativeLayout) this.findViewById(R.id.main_list2);
		people_title2 = (TextView) this.findViewById(R.id.people_title2);
		people_head2 = (ImageView) this.findViewById(R.id.people_head2);
		people_title3 = (TextView) this.findViewById(R.id.people_title3);
		people_head3 = (ImageView) this.findViewById(R.id.people_head3);
		people_head4 = (ImageView) this.findViewById(R.id.people_head4);
		people_title5 = (TextView) this.findViewById(R.id.people_title5);

		// Opens the profile screen on top of this one without finishing it.
		people_head.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivityFinish.this,
						MainMyselfActivity2.class);
				startActivity(intent);
			}
		});

		people_title2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivityFinish.this,
						SportIntroduceActivity3.class);
				intent.putExtra("tagIndex", 3);
				startActivity(intent);
			}
		});
		people_head2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivityFinish.this,
						SportIntroduceActivity1.class);
				intent.putExtra("tagIndex", 3);
				startActivity(intent);
			}
		});
		people_title3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivityFinish.this,
						SportIntroduceActivity1.class);
				intent.putExtra("tagIndex", 3);
				startActivity(intent);
			}
		});
		people_head3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivityFinish.this,
						SportIntroduceActivity3.class);
				intent.putExtra("tagIndex", 3);
				startActivity(intent);
			}
		});
		people_title5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivityFinish.this,
						NewsActivity.class);
				intent.putExtra("tagIndex", 2);
				startActivity(intent);
			}
		});
		people_head4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivityFinish.this,
						NewsActivity.class);
				intent.putExtra("tagIndex", 2);
				startActivity(intent);
			}
		});

		// Each bottom tab starts its screen and finishes this one, so this screen is not left
		// behind it on the back stack. Choosing home starts a new copy of this activity, which
		// refetches everything.
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_content_group);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_home:
					Intent intent = new Intent(MainActivityFinish.this,
							MainActivityFinish.class);
					startActivity(intent);
					finish();
					break;
				case R.id.rb_sport:
					intent = new Intent(MainActivityFinish.this,
							MainSportActivity.class);
					startActivity(intent);
					finish();
					break;
				case R.id.rb_myself:
					intent = new Intent(MainActivityFinish.this,
							MainMyselfActivity2.class);
					startActivity(intent);
					finish();
					break;
				case R.id.rb_more:
					intent = new Intent(MainActivityFinish.this,
							MainMoreActivity.class);
					startActivity(intent);
					finish();
					break;
				}
			}
		});

		// The activity, car-loan and car fetches run in parallel with the four above;
		// activitiesRunnable reads naviTag, which is still 2 here.
		new Thread(activitiesRunnable).start();
		new Thread(carLoansRunnable).start();
		new Thread(carsRunnable).start();
		navi1 = (LinearLayout) this.findViewById(R.id.navi1);
		navi2 = (LinearLayout) this.findViewById(R.id.navi2);
		navi3 = (LinearLayout) this.findViewById(R.id.navi3);
		naviUp1 = (TextView) this.findViewById(R.id.naviUp1);
		naviMiddle1 = (TextView) this.findViewById(R.id.naviMiddle1);
		naviDown1 = (TextView) this.findViewById(R.id.naviDown1);
		naviUp2 = (TextView) this.findViewById(R.id.naviUp2);
		naviMiddle2 = (TextView) this.findViewById(R.id.naviMiddle2);
		naviDown2 = (TextView) this.findViewById(R.id.naviDown2);
		naviUp3 = (TextView) this.findViewById(R.id.naviUp3);
		naviMiddle3 = (TextView) this.findViewById(R.id.naviMiddle3);
		naviDown3 = (TextView) this.findViewById(R.id.naviDown3);
		progressBar = (FrameLayout) this.findViewById(R.id.progressBar);
		// The spinner starts hidden even though an activity fetch is already running. The
		// indicator pattern that follows is the one for naviTag 2; initNavi holds the same three
		// patterns.
		progressBar.setVisibility(View.INVISIBLE);
		naviUp2.setVisibility(View.INVISIBLE);
		naviMiddle2.setVisibility(View.VISIBLE);
		naviDown2.setVisibility(View.VISIBLE);
		naviUp1.setVisibility(View.INVISIBLE);
		naviMiddle1.setVisibility(View.VISIBLE);
		naviDown1.setVisibility(View.INVISIBLE);
		naviUp3.setVisibility(View.VISIBLE);
		naviMiddle3.setVisibility(View.INVISIBLE);
		naviDown3.setVisibility(View.INVISIBLE);
		// Each tab header runs only while changeNavi is true. It clears the flag, shows the
		// spinner, sets naviTag and its indicators, then refetches. activitiesHandler hides the
		// spinner and sets changeNavi again once the new list is drawn, even when the fetch
		// failed.
		navi1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (changeNavi) {
					changeNavi = false;
					progressBar.setVisibility(View.VISIBLE);
					// Must be set before initList1, because the worker thread reads naviTag when
					// it builds the URL.
					naviTag = 1;
					naviUp1.setVisibility(View.VISIBLE);
					naviMiddle1.setVisibility(View.INVISIBLE);
					naviDown1.setVisibility(View.VISIBLE);
					naviUp2.setVisibility(View.VISIBLE);
					naviMiddle2.setVisibility(View.INVISIBLE);
					naviDown2.setVisibility(View.INVISIBLE);
					naviUp3.setVisibility(View.VISIBLE);
					naviMiddle3.setVisibility(View.INVISIBLE);
					naviDown3.setVisibility(View.INVISIBLE);
					initList1();
				}
			}
		});
		navi2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (changeNavi) {
					changeNavi = false;
					progressBar.setVisibility(View.VISIBLE);
					// Reselecting the current tab still reloads, since the handler only checks
					// changeNavi and not whether naviTag changes.
					naviTag = 2;
					naviUp2.setVisibility(View.INVISIBLE);
					naviMiddle2.setVisibility(View.VISIBLE);
					naviDown2.setVisibility(View.VISIBLE);
					naviUp1.setVisibility(View.INVISIBLE);
					naviMiddle1.setVisibility(View.VISIBLE);
					naviDown1.setVisibility(View.INVISIBLE);
					naviUp3.setVisibility(View.VISIBLE);
					naviMiddle3.setVisibility(View.INVISIBLE);
					naviDown3.setVisibility(View.INVISIBLE);
					initList1();
				}
			}
		});

		navi3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (changeNavi) {
					changeNavi = false;
					progressBar.setVisibility(View.VISIBLE);
					// Tab 3 also makes every sign-up button in the next render refuse, because the
					// button checks naviTag at tap time.
					naviTag = 3;
					naviUp3.setVisibility(View.INVISIBLE);
					naviMiddle3.setVisibility(View.VISIBLE);
					naviDown3.setVisibility(View.VISIBLE);
					naviUp1.setVisibility(View.INVISIBLE);
					naviMiddle1.setVisibility(View.VISIBLE);
					naviDown1.setVisibility(View.INVISIBLE);
					naviUp2.setVisibility(View.VISIBLE);
					naviMiddle2.setVisibility(View.INVISIBLE);
					naviDown2.setVisibility(View.INVISIBLE);
					initList1();
				}
			}
		});
		loan_layout = (LinearLayout) this.findViewById(R.id.loan_layout);
		txt_loan = (TextView) this.findViewById(R.id.txt_loan);

		LinearLayout layout = (LinearLayout) this.findViewById(R.id.tbl0);
		LinearLayout layout1 = (LinearLayout) this.findViewById(R.id.line0);
		line1 = (LinearLayout) this.findViewById(R.id.line1);
		line2 = (LinearLayout) this.findViewById(R.id.line2);
		line3 = (LinearLayout) this.findViewById(R.id.line3);
		tbl1 = (LinearLayout) this.findViewById(R.id.tbl1);
		tbl2 = (LinearLayout) this.findViewById(R.id.tbl2);
		tbl3 = (LinearLayout) this.findViewById(R.id.tbl3);

		view1 = findViewById(R.id.table_list_roll1);
		view2 = findViewById(R.id.table_list_roll2);
		// The banner's action depends on num at tap time, not at setup time; onActivityResult may
		// replace this listener.
		txt_loan.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (num != 0) {
					if (num == 1) {
						Intent intent = new Intent(MainActivityFinish.this,
								PersonalInformationActivity.class);
						// Request code 2. onActivityResult does not check the code, only the count
						// extra in the returned data.
						startActivityForResult(intent, 2);
					} else if (num == 2) {
						Intent intent = new Intent(MainActivityFinish.this,
								ApproveDatumActivity.class);
						startActivity(intent);
					} else {
						// Codes 3 to 12 all land here, passing the deposit and balance flags as
						// fetched so far.
						Intent intent = new Intent(MainActivityFinish.this,
								SecondActivity.class);
						intent.putExtra("djState", djState);
						intent.putExtra("wkState", wkState);
						startActivity(intent);
					}
				}
			}
		});
	}

	// 取个人初审信息
	Runnable loanStateRunnable = new Runnable() {

		@Override
		public void run() {
			// count becomes 1 only when the GET returns a non-empty body.
			int count = 0;
			String content = "";
			try {
				String url = "http://carloan.example:8090/ceshi1/" + "queryKaochakhInfo"
						+ "?userid=" + userid;
				byte[] buf = UtilNet.httpGet(url);
				if (buf != null && buf.length > 0) {
					content = new String(buf);
					count = 1;
					Log.e("get server queryKaochakhInfo params:", content);
				} else {
					Log.d("PAY_GET", "服务器请求错误");
				}
			} catch (Exception e) {
				// A thrown request is only printed; content stays at its initial literal, so no
				// message is sent below.
				e.printStackTrace();
			}

			// content differs from the initial literal only once it has been replaced by the
			// response body, so a failed or empty request posts nothing and the banner keeps its
			// layout text.
			if (content != "") {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putInt("count", count);
				data.putString("content", content);// 请求的结果
				msg.setData(data);
				// 发送信息 修改UI
				MainActivityFinish.this.loanStateHandler.sendMessage(msg);
			}
		}
	};
	/**
	 * Reads the first object of the returned JSON array and maps its shzts status text to a banner
	 * message and a num code from 2 to 12. For example, the deposit-payment status gives code 11,
	 * so a tap opens SecondActivity with djState and wkState. A body that is not an array, or an
	 * empty array, throws inside the try and is only logged, leaving the banner and num unchanged.
	 */
	Handler loanStateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			try {
				int count = data.getInt("count");
				String content = data.getString("content");// 请求的结果
				Log.i("TAG", "请求结果:" + content);
				// count 0 means no usable reply; num 0 then makes the banner tap do nothing.
				if (count == 0) {
					txt_loan.setText("系统异常，请稍后退出重试");
					num = 0;
				} else {
					if (!content.equals("") && content != null) {
						JSONArray ja = new JSONArray(content);
						if (ja != null) {
							JSONObject jo = ja.getJSONObject(0);
							if (jo != null) {
								String shzts = jo.getString("shzts");
								if (shzts.equals("未提交审核材料")) {
									txt_loan.setText("您好，请在此处提交车贷材料！");
									num = 2;
								} else if (shzts.equals("销售正在审核")) {
									txt_loan.setText("当前状态:正在初审，点击查看结果!");
									num = 3;
								} else if (shzts.equals("销售审核未通过")) {
									txt_loan.setText("当前状态:初审需补资料");
									num = 4;
								} else if (shzts.equals("银行正在审核")
										|| shzts.equals("银行正在录入")) {
									txt_loan.setText("当前状态:正在复审，点击查看结果!");
									num = 5;
								} else if (shzts.equals("银行审核未通过")) {
									txt_loan.setText("当前状态:复审需补资料");
									num = 6;
								} else if (shzts.equals("保险正在出单")) {
									txt_loan.setText("当前状态:正在办理保险!");
									num = 7;
								} else if (shzts.equals("落籍正在操作")) {
									txt_loan.setText("当前状态:正在办理提车落籍等手续!");
									num = 8;
								} else if (shzts.equals("客户申请已结束")) {
									txt_loan.setText("已结束申请！");
									num = 9;
								} else if (shzts.equals("提车已成功")) {
									txt_loan.setText("恭喜您！已成功办理贷款购车，请您按时还款！");
									num = 10;
								} else if (shzts.equals("支付定金")) {
									txt_loan.setText("当前状态:请支付定金后，等待复审!");
									num = 11;
								} else if (shzts.equals("支付尾款")) {
									txt_loan.setText("当前状态:请支付尾款后，等待提车!");
									num = 12;
								}
							} else {
								txt_loan.setText("我要自助传件");
								num = 1;
							}
						}
					}
				}

			} catch (Exception e) {
				// Parse errors, including a missing shzts key, end here with only a log line.
				Log.e("PAY_GET", "异常：" + e.getMessage());
			}
		}
	};

	// 取车订金信息
	Runnable depositRunnable = new Runnable() {

		@Override
		public void run() {
			// POSTs userid with the deposit order type to queryOrders. Like the other fetches, it
			// posts a message only when a non-empty body came back.
			String content = "";
			try {
				String url = "http://carloan.example:8090/ceshi1/" + "queryOrders";
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("userid", String
						.valueOf(userid)));
				params.add(new BasicNameValuePair("type", "定金"));
				byte[] buf = UtilNet.httpPost(url, params);
				if (buf != null && buf.length > 0) {
					content = new String(buf);
					Log.e("get server queryKaochakhInfo params:", content);
				} else {
					Log.d("PAY_GET", "服务器请求错误");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (content != "") {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("content", content);// 请求的结果
				msg.setData(data);
				// 发送信息 修改UI
				MainActivityFinish.this.depositHandler.sendMessage(msg);
			}

		}
	};
	/**
	 * Any non-empty array marks the deposit as present by setting djState to 1. An empty array
	 * makes getJSONObject(0) throw, which is caught and leaves djState at 0. The order details
	 * themselves are not read.
	 */
	Handler depositHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String content = msg.getData().getString("content");// 请求的结果
			Log.i("TAG", "请求结果:" + content);
			try {
				if (!content.equals("") && content != null) {
					JSONArray ja = new JSONArray(content);
					if (ja != null) {
						JSONObject jo = ja.getJSONObject(0);
						if (jo != null) {
							djState = 1;
						}
					}
				}
			} catch (Exception e) {
				Log.e("PAY_GET", "异常：" + e.getMessage());
			}
		}
	};

	// 取车尾款信息
	Runnable balanceRunnable = new Runnable() {

		@Override
		public void run() {
			// Same request as depositRunnable but with the balance order type; the result feeds
			// wkState through balanceHandler.
			String content = "";
			try {
				String url = "http://carloan.example:8090/ceshi1/" + "queryOrders";
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("userid", String
						.valueOf(userid)));
				params.add(new BasicNameValuePair("type", "尾款"));
				byte[] buf = UtilNet.httpPost(url, params);
				if (buf != null && buf.length > 0) {
					content = new String(buf);
					Log.e("get server queryKaochakhInfo params:", content);
				} else {
					Log.d("PAY_GET", "服务器请求错误");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (content != "") {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("content", content);// 请求的结果
				msg.setData(data);
				// 发送信息 修改UI
				MainActivityFinish.this.balanceHandler.sendMessage(msg);
			}

		}
	};
	/**
	 * Mirrors depositHandler, but for wkState.
	 */
	Handler balanceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String content = msg.getData().getString("content");// 请求的结果
			Log.i("TAG", "请求结果:" + content);
			try {
				if (!content.equals("") && content != null) {
					JSONArray ja = new JSONArray(content);
					if (ja != null) {
						JSONObject jo = ja.getJSONObject(0);
						if (jo != null) {
							wkState = 1;
						}
					}
				}
			} catch (Exception e) {
				Log.e("PAY_GET", "异常：" + e.getMessage());
			}
		}
	};

	// 取个人信息
	Runnable userInfoRunnable = new Runnable() {
		@Override
		public void run() {
			// Uses the cached userInfo text when present. Otherwise it GETs the profile by mobile
			// number and caches the body with lifetime 60 * 30 = 1800, the value every cache entry
			// in this class uses. A cache hit skips the network, so server-side profile changes
			// appear only once the cached entry is gone.
			String content = "";
			try {
				if (acache.getAsString("userInfo") != null) {
					content = acache.getAsString("userInfo");
				} else {
					String url = "http://carloan.example:8090/ceshi1/" + "queryUserInfo"
							+ "?unOrmb=" + mobileNumber;
					byte[] buf = UtilNet.httpGet(url);
					if (buf != null && buf.length > 0) {
						content = new String(buf);
						acache.put("userInfo", content, 60 * 30);
						Log.e("get server queryUserInfo params:", content);
					} else {
						Log.d("PAY_GET", "服务器请求错误");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (content != "") {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("content", content);// 请求的结果
				msg.setData(data);
				// 发送信息 修改UI
				MainActivityFinish.this.userInfoHandler.sendMessage(msg);
			}
		}
	};
	/**
	 * Fills the header only when the object has a non-empty id. A usertype of 1 selects the first
	 * member label and any other value the second, and integra_spare is shown as the points count.
	 */
	Handler userInfoHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String content = msg.getData().getString("content");// 请求的结果
			Log.i("TAG", "请求结果:" + content);
			try {
				if (!content.equals("") && content != null) {
					JSONObject json = new JSONObject(content);
					if (json != null && !json.getString("id").equals("")) {
						String truename = json.getString("truename");
						String usertype;
						if (json.getString("usertype").equals("1")) {
							usertype = "普通会员";
						} else {
							usertype = "高级会员";
						}
						String integra_spare = json.getString("integra_spare");
						people_name.setText("欢迎来到云上，" + truename);
						people_level.setText("会员级别：" + usertype);
						people_integral.setText("用户积分：" + integra_spare);
						// 设置用户头像
						Bitmap bt = BitmapFactory.decodeFile(path
								+ mobileNumber + ".png");// 从Sd中找头像，转换成Bitmap
						// Head image sources are tried in order: the PNG on external storage named
						// after the mobile number, then the cached head bitmap, then the userpic
						// path appended to the server base and loaded by MyBitmapUtils, which is
						// given the same directory and file name.
						if (bt != null) {
							@SuppressWarnings("deprecation")
							Drawable drawable = new BitmapDrawable(bt);// 转换成drawable
							people_head.setImageDrawable(drawable);
						} else if (acache.get("head") != null) {
							Drawable drawable = new BitmapDrawable(
									acache.get("head"));
							people_head.setImageDrawable(drawable);
						} else {
							String userpic = json.getString("userpic");
							// userpic is joined to the base with no separator added.
							String imgUrl = "http://carloan.example:8090/ceshi1" + userpic;// 从服务器取
							// 使用网络请求
							MyBitmapUtils utils = new MyBitmapUtils();
							utils.display(people_head, imgUrl, path,
									mobileNumber + ".png");
						}
					}
				}

			} catch (Exception e) {
				// A missing key such as truename or userpic stops the header update at that point;
				// fields already set keep their new text.
				Log.e("PAY_GET", "异常：" + e.getMessage());
			}
		}

	};

	// 取所有活动
	Runnable activitiesRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Fetches every activity for the current naviTag as one page of up to 10000
				// entries.
				String url = "http://carloan.example:8090/ceshi1/" + "queryActivity" + "?" + "tag=" + naviTag + "&userid=" + userid + "&pageSize=10000&pageNo=1";
				byte[] buf = UtilNet.httpGet(url);
				if (buf != null && buf.length > 0) {
					String content = new String(buf);
					Log.e("get server pay params:", content);
					JSONObject json = new JSONObject(content);
					// Without a persons array, acList is not touched, and stays as the previous
					// render left it: empty, since rendering consumes it.
					if (json != null && json.has("persons")) {
						JSONArray ja = json.getJSONArray("persons");
						acList.clear();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							if (!jo.getString("id").equals("")) {
								Activityf ap = new Activityf();
								// Integer.parseInt throws on a non-numeric id, which ends the loop
								// through the catch below while keeping the rows already added.
								ap.setId(Integer.parseInt(jo.getString("id")));
								ap.setName(jo.getString("name"));
								// The literal text null in startTime or endTime becomes an empty
								// string, so the table shows a blank cell.
								ap.setStartTime(jo.getString("startTime").equals("null") ? ""
										: jo.getString("startTime"));
								ap.setEndTime(jo.getString("endTime").equals("null") ? ""
										: jo.getString("endTime"));
								ap.setRunnings(jo.getString("runnings"));
								ap.setIsAgin(jo.getString("isAgin"));
								acList.add(ap);
							}
						}
					}
				}
			} catch (Exception e) {
				Log.e("activef_GET", "异常：" + e.getMessage());
				e.printStackTrace();
			}
			// Sent after the try block on every outcome, because activitiesHandler is what hides
			// the spinner and re-enables the tabs.
			activitiesHandler.sendEmptyMessage(1);
		}
	};

	/**
	 * Rebuilds the pages of slidingLayout1 from acList. The first page takes up to 5 rows, each
	 * later page up to 4, and every page starts with a header row. With 12 activities the pages
	 * hold 5, 4 and 3 rows; the loop ends when len reaches 0, and acList is empty afterwards.
	 */
	Handler activitiesHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			slidingLayout1 = (SlidingSwitcherView) view1
					.findViewById(R.id.slidingLayout);
			Display display = ((Activity) context).getWindowManager()
					.getDefaultDisplay();
			// The width budget is the display width minus 22. Columns take 21, 16, 16, 16, 16 and
			// 14 percent, truncated by the int cast. On a 720 pixel display the budget is 698,
			// giving 146, 111, 111, 111, 111 and 97, which is 687 in total.
			int dispalyWidth = display.getWidth() - 22;
			LinearLayout lineLayout = (LinearLayout) slidingLayout1
					.getChildAt(0);
			// Removes the old pages so a reload after a tab change or sign-up does not append to
			// the previous set.
			lineLayout.removeAllViews();
			// An empty acList gives len 0, so no page is built and only the spinner and tab gate
			// below are reset.
			int len = acList.size() < 5 ? acList.size() : 5;
			while (len != 0) {
				// 盖楼
				LinearLayout joinLayout = new LinearLayout(context);
				ViewGroup.LayoutParams lp = new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.FILL_PARENT);
				joinLayout.setLayoutParams(lp);
				joinLayout.setOrientation(LinearLayout.VERTICAL);
				joinLayout.setGravity(Gravity.TOP);
				joinLayout.setPadding(5, 0, 5, 0);

				// Header row of each page, using the same column widths as the data rows so the
				// columns line up.
				View convertView = LayoutInflater.from(context).inflate(
						R.layout.item_sport_content, null);
				TextView cnt1 = (TextView) convertView.findViewById(R.id.cnt1);
				TextView cnt2 = (TextView) convertView.findViewById(R.id.cnt2);
				TextView cnt3 = (TextView) convertView.findViewById(R.id.cnt3);
				TextView cnt4 = (TextView) convertView.findViewById(R.id.cnt4);
				TextView cnt5 = (TextView) convertView.findViewById(R.id.cnt5);
				TextView cnt6 = (TextView) convertView.findViewById(R.id.cnt6);

				cnt1.setWidth((int) (dispalyWidth * 0.21));
				cnt2.setWidth((int) (dispalyWidth * 0.16));
				cnt3.setWidth((int) (dispalyWidth * 0.16));
				cnt4.setWidth((int) (dispalyWidth * 0.16));
				cnt5.setWidth((int) (dispalyWidth * 0.16));
				cnt6.setWidth((int) (dispalyWidth * 0.14));

				cnt1.setText("活动名称");
				cnt2.setText("起始日期");
				cnt3.setText("结束日期");
				cnt4.setText("活动状态");
				cnt5.setText("报名状态");
				cnt6.setText("操作");

				Log.e("handle", "1");
				joinLayout.addView(convertView);

				int count = 0;
				List<Object> tempList = new ArrayList<Object>();
				// Copies the first len rows, then removes them from the front of acList, so the
				// next pass starts with the following row.
				for (int i = 0; i < len; i++) {
					tempList.add(acList.get(i));
					count++;
				}

				for (int i = 0; i < count; i++) {
					acList.remove(0);
				}

				for (int k = 0; k < tempList.size(); k++) {
					final Activityf activityf = (Activityf) tempList.get(k);
					View convertView1 = LayoutInflater.from(context).inflate(
							R.layout.item_sport_content1, null);
					TextView cnt11 = (TextView) convertView1
							.findViewById(R.id.cnt1);
					TextView cnt12 = (TextView) convertView1
							.findViewById(R.id.cnt2);
					TextView cnt13 = (TextView) convertView1
							.findViewById(R.id.cnt3);
					TextView cnt14 = (TextView) convertView1
							.findViewById(R.id.cnt4);
					TextView cnt15 = (TextView) convertView1
							.findViewById(R.id.cnt5);
					TextView cnt16 = (TextView) convertView1
							.findViewById(R.id.cnt6);

					cnt11.setWidth((int) (dispalyWidth * 0.21));
					cnt12.setWidth((int) (dispalyWidth * 0.16));
					cnt13.setWidth((int) (dispalyWidth * 0.16));
					cnt14.setWidth((int) (dispalyWidth * 0.16));
					cnt15.setWidth((int) (dispalyWidth * 0.16));
					cnt16.setWidth((int) (dispalyWidth * 0.14));

					cnt11.setText(activityf.getName());
					cnt12.setText(activityf.getStartTime());
					cnt13.setText(activityf.getEndTime());
					cnt14.setText(activityf.getRunnings());
					cnt15.setText(activityf.getIsAgin());
					cnt16.setText("报名");
					// Checks run at tap time. naviTag 3 refuses, an isAgin value equal to the
					// already-signed-up label refuses, and canBM stops a second dialog while a
					// sign-up is open or in flight.
					cnt16.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							if (naviTag == 3) {
								Toast.makeText(MainActivityFinish.this,
										"已结束的活动不可以报名！", Toast.LENGTH_SHORT)
										.show();
							} else if (activityf.getIsAgin().equals("已报名")) {
								Toast.makeText(MainActivityFinish.this,
										"你已报名，不能重复报名！", Toast.LENGTH_SHORT)
										.show();
							} else if (canBM) {
								canBM = false;
								String activityfId = String
										.valueOf(activityf.getId());
								Log.e("activityfId", activityfId);
								// Stored in the field because signUpRunnable runs later on another
								// thread and has no other way to receive the chosen id.
								activeid = activityfId;

								// A fresh EditText is stored in et_citys for each dialog, because
								// signUpRunnable reads the city from that field.
								et_citys = new EditText(
										MainActivityFinish.this);
								AlertDialog alert = new AlertDialog.Builder(
										MainActivityFinish.this)
										.setTitle("请输入所在城市")
										.setIcon(
												android.R.drawable.ic_dialog_info)
										.setView(et_citys)
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														// An empty city re-enables sign-up without sending a
														// request; otherwise canBM stays false until
														// signUpHandler resets it.
														if ("".equals(et_citys
																.getText()
																.toString())
																|| et_citys
																		.getText()
																		.toString() == null) {
															Toast.makeText(
																	MainActivityFinish.this,
																	"城市不能为空",
																	Toast.LENGTH_SHORT)
																	.show();
															canBM = true;
														} else {
															new Thread(
																	signUpRunnable)
																	.start();
														}
													}
												})
										.setNegativeButton(
												"取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														canBM = true;
													}
												})
										.show();
								// Made non-cancelable so the dialog can only close through its
								// buttons, and each button path leads to canBM being reset.
								alert.setCancelable(false);
							}
						}
					});
					Log.e("handle", "2");
					joinLayout.addView(convertView1);
				}
				// Later pages hold at most 4 rows.
				len = acList.size() < 4 ? acList.size() : 4;
				lineLayout.addView(joinLayout);
			}
			// Runs after every page is attached; the spinner is hidden and the tabs re-enabled
			// even when acList was empty and no page was built.
			slidingLayout1.startHandPlay();
			progressBar.setVisibility(View.INVISIBLE);
			changeNavi = true;
		};
	};

	// 取用户车贷信息
	Runnable carLoansRunnable = new Runnable() {
		@Override
		public void run() {
			// Loads the user's repayment rows from the clList cache entry, or from a GET of up to
			// 10000 rows whose body is then cached. If both give nothing, content stays empty, the
			// JSONObject constructor throws, and the catch leaves clList as it was; the handler
			// message is still sent, so the section can be hidden.
			try {
				String content = "";
				if (acache.getAsString("clList") != null) {
					content = acache.getAsString("clList");
				} else {
					String url = "http://carloan.example:8090/ceshi1/" + "queryUserCarloan"
							+ "?userid=" + userid + "&pageSize=10000&pageNo=1";
					byte[] buf = UtilNet.httpGet(url);
					if (buf != null && buf.length > 0) {
						content = new String(buf);
						acache.put("clList", content, 60 * 30);
					}
				}
				JSONObject json = new JSONObject(content);
				if (json != null && json.has("persons")) {
					JSONArray ja = json.getJSONArray("persons");
					clList.clear();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						if (!jo.getString("id").equals("")) {
							UserCarloan uc = new UserCarloan();
							// A non-numeric id throws here and ends parsing, keeping the rows
							// parsed so far.
							uc.setId(Integer.parseInt(jo.getString("id")));
							uc.setCarname(jo.getString("carname"));
							uc.setRepayname(jo.getString("repayname"));
							uc.setRepaytotal(jo.getString("repaytotal"));
							uc.setIsrepay(jo.getString("isrepay"));
							uc.setRepayday(jo.getString("repayday"));
							uc.setTruename(jo.getString("truename"));
							uc.setIDcard(jo.getString("IDcard"));
							uc.setRepaybank(jo.getString("repaybank"));
							uc.setRepaycard(jo.getString("repaycard"));
							uc.setRepaycapital(jo.getString("repaycapital"));
							uc.setRepayinterest(jo.getString("repayinterest"));
							uc.setOverdves(jo.getString("overdves"));
							uc.setAddname(jo.getString("addname"));
							uc.setAddtime(jo.getString("addtime"));
							clList.add(uc);
							Log.e("clList.size()=", String.valueOf(clList.size()));
						}
					}
				}
			} catch (Exception e) {
				Log.e("activef_GET", "异常：" + e.getMessage());
				e.printStackTrace();
			}
			carLoansHandler.sendEmptyMessage(1);
		}
	};

	/**
	 * With rows present, builds pages for slidingLayout2: up to 6 rows on the first page and up to
	 * 4 after, so 8 rows give pages of 6 and 2. With none, it sets line3 and tbl3 INVISIBLE, which
	 * hides them but keeps their space in the layout.
	 */
	Handler carLoansHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (clList.size() != 0) {
				slidingLayout2 = (SlidingSwitcherView) view2
						.findViewById(R.id.slidingLayout);
				Display display = ((Activity) context).getWindowManager()
						.getDefaultDisplay();
				int dispalyWidth = display.getWidth() - 22;
				LinearLayout lineLayout = (LinearLayout) slidingLayout2
						.getChildAt(0);
				// Drops pages from any earlier render before adding new ones.
				lineLayout.removeAllViews();
				int len = clList.size() < 6 ? clList.size() : 6;
				while (len != 0) {
					// 盖楼
					LinearLayout joinLayout = new LinearLayout(context);
					ViewGroup.LayoutParams lp = new ViewGroup.MarginLayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
					joinLayout.setLayoutParams(lp);
					joinLayout.setOrientation(LinearLayout.VERTICAL);
					joinLayout.setGravity(Gravity.TOP);
					joinLayout.setPadding(5, 0, 5, 0);

					View convertView = LayoutInflater.from(context).inflate(
							R.layout.item_sport_content, null);
					TextView cnt1 = (TextView) convertView
							.findViewById(R.id.cnt1);
					TextView cnt2 = (TextView) convertView
							.findViewById(R.id.cnt2);
					TextView cnt3 = (TextView) convertView
							.findViewById(R.id.cnt3);
					TextView cnt4 = (TextView) convertView
							.findViewById(R.id.cnt4);
					TextView cnt5 = (TextView) convertView
							.findViewById(R.id.cnt5);
					TextView cnt6 = (TextView) convertView
							.findViewById(R.id.cnt6);

					cnt1.setWidth((int) (dispalyWidth * 0.21));
					cnt2.setWidth((int) (dispalyWidth * 0.16));
					cnt3.setWidth((int) (dispalyWidth * 0.16));
					cnt4.setWidth((int) (dispalyWidth * 0.16));
					cnt5.setWidth((int) (dispalyWidth * 0.16));
					cnt6.setWidth((int) (dispalyWidth * 0.14));

					cnt1.setText("车品牌、系列、型号");
					cnt2.setText("还款人姓名");
					cnt3.setText("还款总额");
					cnt4.setText("是否还款");
					cnt5.setText("还款日期");
					cnt6.setText("操作");

					joinLayout.addView(convertView);

					int count = 0;
					List<Object> tempList = new ArrayList<Object>();
					for (int i = 0; i < len; i++) {
						tempList.add(clList.get(i));
						count++;
					}

					for (int i = 0; i < count; i++) {
						clList.remove(0);
					}

					for (int k = 0; k < tempList.size(); k++) {
						// Each row gets its own list and captured loan object, so its button opens
						// the details of that row.
						final ArrayList<String> list = new ArrayList<String>();
						final UserCarloan userCarloan = (UserCarloan) tempList
								.get(k);
						View convertView1 = LayoutInflater.from(context)
								.inflate(R.layout.item_sport_content1, null);
						TextView cnt11 = (TextView) convertView1
								.findViewById(R.id.cnt1);
						TextView cnt12 = (TextView) convertView1
								.findViewById(R.id.cnt2);
						TextView cnt13 = (TextView) convertView1
								.findViewById(R.id.cnt3);
						TextView cnt14 = (TextView) convertView1
								.findViewById(R.id.cnt4);
						TextView cnt15 = (TextView) convertView1
								.findViewById(R.id.cnt5);
						TextView cnt16 = (TextView) convertView1
								.findViewById(R.id.cnt6);

						cnt11.setWidth((int) (dispalyWidth * 0.21));
						cnt12.setWidth((int) (dispalyWidth * 0.16));
						cnt13.setWidth((int) (dispalyWidth * 0.16));
						cnt14.setWidth((int) (dispalyWidth * 0.16));
						cnt15.setWidth((int) (dispalyWidth * 0.16));
						cnt16.setWidth((int) (dispalyWidth * 0.14));

						cnt11.setText(userCarloan.getCarname());
						cnt12.setText(userCarloan.getRepayname());
						cnt13.setText(userCarloan.getRepaytotal());
						cnt14.setText(userCarloan.getIsrepay());
						cnt15.setText(userCarloan.getRepayday());
						cnt16.setText("查看");

						// 向传递参数
						list.add(userCarloan.getTruename());
						// The extra carries no field names, so the receiving screen can only tell
						// these 14 values apart by their order.
						list.add(userCarloan.getIDcard());
						list.add(userCarloan.getCarname());
						list.add(userCarloan.getRepayname());
						list.add(userCarloan.getRepayday());
						list.add(userCarloan.getRepaybank());
						list.add(userCarloan.getRepaycard());
						list.add(userCarloan.getRepaycapital());
						list.add(userCarloan.getRepayinterest());
						list.add(userCarloan.getRepaytotal());
						list.add(userCarloan.getIsrepay());
						list.add(userCarloan.getOverdves());
						list.add(userCarloan.getAddname());
						list.add(userCarloan.getAddtime());

						cnt16.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(
										MainActivityFinish.this,
										ActivityInfoYGView.class);
								// The row id travels as its own extra, separate from the string
								// list.
								int id = userCarloan.getId();
								intent.putExtra("id", id);
								intent.putStringArrayListExtra("list", list);
								startActivity(intent);
							}

						});
						joinLayout.addView(convertView1);
					}
					// After the first page, at most 4 rows per page.
					len = clList.size() < 4 ? clList.size() : 4;
					lineLayout.addView(joinLayout);
				}
				// Only called when at least one page was built; the empty case skips it.
				slidingLayout2.startHandPlay();
			} else {
				line3.setVisibility(View.INVISIBLE);
				tbl3.setVisibility(View.INVISIBLE);
			}
		};
	};

	// 取用户车辆信息(贷款车与全款车)
	Runnable carsRunnable = new Runnable() {
		@Override
		public void run() {
			// Loads two car lists with the same parsing: tag=0 into ucList and tag=1 into ucList1,
			// each with its own cache key. Both share one try block, so an exception in the first
			// part, such as an empty or unparseable body, skips the second fetch; the message is
			// still sent at the end.
			try {
				String content = "";
				if (acache.getAsString("ucList") != null) {
					content = acache.getAsString("ucList");
				} else {
					String url = "http://carloan.example:8090/ceshi1/" + "queryUserInfocar"
							+ "?userid=" + userid + "&tag=0";
					byte[] buf = UtilNet.httpGet(url);
					if (buf != null && buf.length > 0) {
						content = new String(buf);
						acache.put("ucList", content, 60 * 30);
						Log.e("get server pay params:", content);
					}
				}
				JSONObject json = new JSONObject(content);
				if (json != null && json.has("persons")) {
					JSONArray ja = json.getJSONArray("persons");
					// Cleared only after a persons array has been read, so a failed fetch leaves
					// the list as it was.
					ucList.clear();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						if (!jo.getString("id").equals("")) {
							UserInfocar uc = new UserInfocar();
							uc.setId(Integer.parseInt(jo.getString("id")));
							uc.setCarname(jo.getString("carname"));
							uc.setDealer_na(jo.getString("dealer_na"));
							uc.setCards(jo.getString("cards"));
							uc.setBuymodel(jo.getString("buymodel"));
							uc.setBuytime(jo.getString("buytime"));
							uc.setTruename(jo.getString("truename"));
							uc.setIDcard(jo.getString("IDcard"));
							uc.setCarkind(jo.getString("carkind"));
							uc.setCarchannel(jo.getString("carchannel"));
							uc.setCarsnum(jo.getString("carsnum"));
							uc.setCarmotors(jo.getString("carmotors"));
							uc.setResidetime(jo.getString("residetime"));
							uc.setCarsafe(jo.getString("carsafe"));
							uc.setSafetimest(jo.getString("safetimest"));
							uc.setSafetimend(jo.getString("safetimend"));
							uc.setSafecontent(jo.getString("safecontent"));
							uc.setAddname(jo.getString("addname"));
							uc.setCarzt(jo.getString("carzt"));
							ucList.add(uc);
							Log.e("ucList.size()=", String.valueOf(ucList.size()));
						}
					}
				}
				// Second fetch, with its own cache key and lifetime, independent of whether the
				// first came from cache.
				String content1 = "";
				if (acache.getAsString("ucList1") != null) {
					content1 = acache.getAsString("ucList1");
				} else {
					String url = "http://carloan.example:8090/ceshi1/" + "queryUserInfocar"
							+ "?userid=" + userid + "&tag=1";
					byte[] buf = UtilNet.httpGet(url);
					if (buf != null && buf.length > 0) {
						content1 = new String(buf);
						acache.put("ucList1", content1, 60 * 30);
						Log.e("get server pay params:", content1);
					}
				}
				JSONObject json1 = new JSONObject(content1);
				if (json1 != null && json1.has("persons")) {
					JSONArray ja = json1.getJSONArray("persons");
					// Same rule as ucList: replaced only when a persons array is present.
					ucList1.clear();
					for (int i = 0; i < ja.length(); i++) {
						JSONObject jo = ja.getJSONObject(i);
						if (!jo.getString("id").equals("")) {
							UserInfocar uc = new UserInfocar();
							uc.setId(Integer.parseInt(jo.getString("id")));
							uc.setCarname(jo.getString("carname"));
							uc.setDealer_na(jo.getString("dealer_na"));
							uc.setCards(jo.getString("cards"));
							uc.setBuymodel(jo.getString("buymodel"));
							uc.setBuytime(jo.getString("buytime"));
							uc.setTruename(jo.getString("truename"));
							uc.setIDcard(jo.getString("IDcard"));
							uc.setCarkind(jo.getString("carkind"));
							uc.setCarchannel(jo.getString("carchannel"));
							uc.setCarsnum(jo.getString("carsnum"));
							uc.setCarmotors(jo.getString("carmotors"));
							uc.setResidetime(jo.getString("residetime"));
							uc.setCarsafe(jo.getString("carsafe"));
							uc.setSafetimest(jo.getString("safetimest"));
							uc.setSafetimend(jo.getString("safetimend"));
							uc.setSafecontent(jo.getString("safecontent"));
							uc.setAddname(jo.getString("addname"));
							uc.setCarzt(jo.getString("carzt"));
							ucList1.add(uc);
							Log.e("ucList1.size()=", String.valueOf(ucList1.size()));
						}
					}
				}
			} catch (Exception e) {
				Log.e("activef_GET", "异常：" + e.getMessage());
				e.printStackTrace();
			}
			carsHandler.sendEmptyMessage(1);
		}
	};

	/**
	 * Draws the two car sections in turn, hiding a section's line and table views when its list is
	 * empty. Each section builds pages of up to 4 rows into its RelativeLayout; with 6 cars the
	 * pages hold 4 and 2. The title extra, 1 here and 2 in the second section, is the only extra
	 * that differs between the two sections' detail intents.
	 */
	Handler carsHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 显示贷款车
			if (ucList.size() == 0) {
				line1.setVisibility(View.INVISIBLE);
				tbl1.setVisibility(View.INVISIBLE);
			} else {
				Display display = ((Activity) context).getWindowManager()
						.getDefaultDisplay();
				int dispalyWidth = display.getWidth() - 22;
				// Drops pages from any earlier render.
				main_list1.removeAllViews();
				int len = ucList.size() < 4 ? ucList.size() : 4;
				while (len != 0) {
					// 盖楼
					LinearLayout joinLayout = new LinearLayout(context);
					ViewGroup.LayoutParams lp = new ViewGroup.MarginLayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
					joinLayout.setLayoutParams(lp);
					joinLayout.setOrientation(LinearLayout.VERTICAL);
					joinLayout.setGravity(Gravity.CENTER);
					joinLayout.setPadding(5, 0, 5, 0);

					View convertView = LayoutInflater.from(context).inflate(
							R.layout.item_sport_content, null);
					TextView cnt1 = (TextView) convertView
							.findViewById(R.id.cnt1);
					TextView cnt2 = (TextView) convertView
							.findViewById(R.id.cnt2);
					TextView cnt3 = (TextView) convertView
							.findViewById(R.id.cnt3);
					TextView cnt4 = (TextView) convertView
							.findViewById(R.id.cnt4);
					TextView cnt5 = (TextView) convertView
							.findViewById(R.id.cnt5);
					TextView cnt6 = (TextView) convertView
							.findViewById(R.id.cnt6);

					cnt1.setWidth((int) (dispalyWidth * 0.21));
					cnt2.setWidth((int) (dispalyWidth * 0.16));
					cnt3.setWidth((int) (dispalyWidth * 0.16));
					cnt4.setWidth((int) (dispalyWidth * 0.16));
					cnt5.setWidth((int) (dispalyWidth * 0.16));
					cnt6.setWidth((int) (dispalyWidth * 0.14));

					cnt1.setText("车品牌、系列、型号");
					cnt2.setText("购车4S店");
					cnt3.setText("车牌号");
					cnt4.setText("购车方式");
					cnt5.setText("车辆状态");
					cnt6.setText("操作");

					joinLayout.addView(convertView);

					int count = 0;
					List<Object> tempList = new ArrayList<Object>();
					for (int i = 0; i < len; i++) {
						// Rows are copied and then removed from the front of ucList, so each pass
						// takes the next slice.
						tempList.add(ucList.get(i));
						count++;
					}

					for (int i = 0; i < count; i++) {
						ucList.remove(0);
					}

					for (int k = 0; k < tempList.size(); k++) {
						final ArrayList<String> list = new ArrayList<String>();
						final UserInfocar userInfocar = (UserInfocar) tempList
								.get(k);
						View convertView1 = LayoutInflater.from(context)
								.inflate(R.layout.item_sport_content1, null);
						TextView cnt11 = (TextView) convertView1
								.findViewById(R.id.cnt1);
						TextView cnt12 = (TextView) convertView1
								.findViewById(R.id.cnt2);
						TextView cnt13 = (TextView) convertView1
								.findViewById(R.id.cnt3);
						TextView cnt14 = (TextView) convertView1
								.findViewById(R.id.cnt4);
						TextView cnt15 = (TextView) convertView1
								.findViewById(R.id.cnt5);
						TextView cnt16 = (TextView) convertView1
								.findViewById(R.id.cnt6);

						cnt11.setWidth((int) (dispalyWidth * 0.21));
						cnt12.setWidth((int) (dispalyWidth * 0.16));
						cnt13.setWidth((int) (dispalyWidth * 0.16));
						cnt14.setWidth((int) (dispalyWidth * 0.16));
						cnt15.setWidth((int) (dispalyWidth * 0.16));
						cnt16.setWidth((int) (dispalyWidth * 0.14));

						cnt11.setText(userInfocar.getCarname());
						cnt12.setText(userInfocar.getDealer_na());
						cnt13.setText(userInfocar.getCards());
						cnt14.setText(userInfocar.getBuymodel());
						cnt15.setText(userInfocar.getCarzt());
						cnt16.setText("查看");

						// 向传递参数
						list.add(userInfocar.getTruename());
						// 18 values in a fixed order, the same order in both sections, told apart
						// by position like the car-loan list.
						list.add(userInfocar.getIDcard());
						list.add(userInfocar.getCarname());
						list.add(userInfocar.getBuytime());
						list.add(userInfocar.getCarkind());
						list.add(userInfocar.getBuymodel());
						list.add(userInfocar.getCarchannel());
						list.add(userInfocar.getDealer_na());
						list.add(userInfocar.getCards());
						list.add(userInfocar.getCarsnum());
						list.add(userInfocar.getCarmotors());
						list.add(userInfocar.getResidetime());
						list.add(userInfocar.getCarsafe());
						list.add(userInfocar.getSafetimest());
						list.add(userInfocar.getSafetimend());
						list.add(userInfocar.getSafecontent());
						list.add(userInfocar.getAddname());
						list.add(userInfocar.getCarzt());
						cnt16.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(
										MainActivityFinish.this,
										ActivityInfoCLView.class);
								int id = userInfocar.getId();
								intent.putExtra("id", id);
								intent.putExtra("title", 1);
								intent.putStringArrayListExtra("list", list);
								startActivity(intent);
							}
						});

						joinLayout.addView(convertView1);
					}
					len = ucList.size() < 4 ? ucList.size() : 4;
					main_list1.addView(joinLayout);
				}
			}

			// 显示全款车
			if (ucList1.size() == 0) {
				line2.setVisibility(View.INVISIBLE);
				tbl2.setVisibility(View.INVISIBLE);
			} else {
				Display display = ((Activity) context).getWindowManager()
						.getDefaultDisplay();
				int dispalyWidth = display.getWidth() - 22;
				// Drops pages from any earlier render.
				main_list2.removeAllViews();
				int len = ucList1.size() < 4 ? ucList1.size() : 4;
				while (len != 0) {
					// 盖楼
					LinearLayout joinLayout = new LinearLayout(context);
					ViewGroup.LayoutParams lp = new ViewGroup.MarginLayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.FILL_PARENT);
					joinLayout.setLayoutParams(lp);
					joinLayout.setOrientation(LinearLayout.VERTICAL);
					joinLayout.setGravity(Gravity.CENTER);
					joinLayout.setPadding(5, 0, 5, 0);

					View convertView = LayoutInflater.from(context).inflate(
							R.layout.item_sport_content, null);
					TextView cnt1 = (TextView) convertView
							.findViewById(R.id.cnt1);
					TextView cnt2 = (TextView) convertView
							.findViewById(R.id.cnt2);
					TextView cnt3 = (TextView) convertView
							.findViewById(R.id.cnt3);
					TextView cnt4 = (TextView) convertView
							.findViewById(R.id.cnt4);
					TextView cnt5 = (TextView) convertView
							.findViewById(R.id.cnt5);
					TextView cnt6 = (TextView) convertView
							.findViewById(R.id.cnt6);

					cnt1.setWidth((int) (dispalyWidth * 0.21));
					cnt2.setWidth((int) (dispalyWidth * 0.16));
					cnt3.setWidth((int) (dispalyWidth * 0.16));
					cnt4.setWidth((int) (dispalyWidth * 0.16));
					cnt5.setWidth((int) (dispalyWidth * 0.16));
					cnt6.setWidth((int) (dispalyWidth * 0.14));

					cnt1.setText("车品牌、系列、型号");
					cnt2.setText("购车4S店");
					cnt3.setText("车牌号");
					cnt4.setText("购车方式");
					cnt5.setText("车辆状态");
					cnt6.setText("操作");

					joinLayout.addView(convertView);

					int count = 0;
					List<Object> tempList = new ArrayList<Object>();
					for (int i = 0; i < len; i++) {
						tempList.add(ucList1.get(i));
						count++;
					}

					for (int i = 0; i < count; i++) {
						ucList1.remove(0);
					}

					for (int k = 0; k < tempList.size(); k++) {
						final ArrayList<String> list = new ArrayList<String>();
						final UserInfocar userInfocar = (UserInfocar) tempList
								.get(k);
						View convertView1 = LayoutInflater.from(context)
								.inflate(R.layout.item_sport_content1, null);
						TextView cnt11 = (TextView) convertView1
								.findViewById(R.id.cnt1);
						TextView cnt12 = (TextView) convertView1
								.findViewById(R.id.cnt2);
						TextView cnt13 = (TextView) convertView1
								.findViewById(R.id.cnt3);
						TextView cnt14 = (TextView) convertView1
								.findViewById(R.id.cnt4);
						TextView cnt15 = (TextView) convertView1
								.findViewById(R.id.cnt5);
						TextView cnt16 = (TextView) convertView1
								.findViewById(R.id.cnt6);

						cnt11.setWidth((int) (dispalyWidth * 0.21));
						cnt12.setWidth((int) (dispalyWidth * 0.16));
						cnt13.setWidth((int) (dispalyWidth * 0.16));
						cnt14.setWidth((int) (dispalyWidth * 0.16));
						cnt15.setWidth((int) (dispalyWidth * 0.16));
						cnt16.setWidth((int) (dispalyWidth * 0.14));

						cnt11.setText(userInfocar.getCarname());
						cnt12.setText(userInfocar.getDealer_na());
						cnt13.setText(userInfocar.getCards());
						cnt14.setText(userInfocar.getBuymodel());
						cnt15.setText(userInfocar.getCarzt());
						cnt16.setText("查看");

						// 向传递参数
						list.add(userInfocar.getTruename());
						list.add(userInfocar.getIDcard());
						list.add(userInfocar.getCarname());
						list.add(userInfocar.getBuytime());
						list.add(userInfocar.getCarkind());
						list.add(userInfocar.getBuymodel());
						list.add(userInfocar.getCarchannel());
						list.add(userInfocar.getDealer_na());
						list.add(userInfocar.getCards());
						list.add(userInfocar.getCarsnum());
						list.add(userInfocar.getCarmotors());
						list.add(userInfocar.getResidetime());
						list.add(userInfocar.getCarsafe());
						list.add(userInfocar.getSafetimest());
						list.add(userInfocar.getSafetimend());
						list.add(userInfocar.getSafecontent());
						list.add(userInfocar.getAddname());
						list.add(userInfocar.getCarzt());
						cnt16.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								Intent intent = new Intent(
										MainActivityFinish.this,
										ActivityInfoCLView.class);
								int id = userInfocar.getId();
								intent.putExtra("id", id);
								// 2 marks a row from ucList1.
								intent.putExtra("title", 2);
								intent.putStringArrayListExtra("list", list);
								startActivity(intent);
							}

						});
						joinLayout.addView(convertView1);
					}
					// Pages stay at 4 rows; the loop ends once ucList1 is empty.
					len = ucList1.size() < 4 ? ucList1.size() : 4;
					main_list2.addView(joinLayout);
				}
			}
		};
	};

	// 修改导航(滑动切换1)
	public void initNavi() {
		// Sets the nine indicator views for the current naviTag using the same three patterns as
		// the tab click handlers; any other naviTag leaves them untouched. It only restores
		// indicators and does not touch changeNavi or the spinner.
		if (naviTag == 1) {
			naviUp1.setVisibility(View.VISIBLE);
			naviMiddle1.setVisibility(View.INVISIBLE);
			naviDown1.setVisibility(View.VISIBLE);
			naviUp2.setVisibility(View.VISIBLE);
			naviMiddle2.setVisibility(View.INVISIBLE);
			naviDown2.setVisibility(View.INVISIBLE);
			naviUp3.setVisibility(View.VISIBLE);
			naviMiddle3.setVisibility(View.INVISIBLE);
			naviDown3.setVisibility(View.INVISIBLE);
		} else if (naviTag == 2) {
			naviUp2.setVisibility(View.INVISIBLE);
			naviMiddle2.setVisibility(View.VISIBLE);
			naviDown2.setVisibility(View.VISIBLE);
			naviUp1.setVisibility(View.INVISIBLE);
			naviMiddle1.setVisibility(View.VISIBLE);
			naviDown1.setVisibility(View.INVISIBLE);
			naviUp3.setVisibility(View.VISIBLE);
			naviMiddle3.setVisibility(View.INVISIBLE);
			naviDown3.setVisibility(View.INVISIBLE);
		} else if (naviTag == 3) {
			naviUp3.setVisibility(View.INVISIBLE);
			naviMiddle3.setVisibility(View.VISIBLE);
			naviDown3.setVisibility(View.VISIBLE);
			naviUp1.setVisibility(View.INVISIBLE);
			naviMiddle1.setVisibility(View.VISIBLE);
			naviDown1.setVisibility(View.INVISIBLE);
			naviUp2.setVisibility(View.VISIBLE);
			naviMiddle2.setVisibility(View.INVISIBLE);
			naviDown2.setVisibility(View.INVISIBLE);
		}
	}

	public void initList1() {
		// Refetches activities for the current naviTag on a new thread; activitiesHandler then
		// redraws the list and re-enables the tabs.
		new Thread(activitiesRunnable).start();
	}

	public void initList2() {
		// Refetches the car-loan rows; with a cached clList entry present, no request is made and
		// the cached text is parsed again.
		new Thread(carLoansRunnable).start();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles every request code the same way. A returned count extra of 1 sets the banner
		// text and replaces its listener with one that always opens ApproveDatumActivity, dropping
		// the num-based routing. A null Intent or any other count leaves the banner alone.
		super.onActivityResult(requestCode, resultCode, data);
		String counts = data != null ? data.getStringExtra("count") : null;
		if ("1".equals(counts)) {
			txt_loan.setText("你好,请在此处提交车贷材料!");
			txt_loan.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(MainActivityFinish.this,
							ApproveDatumActivity.class);
					startActivity(intent);
				}
			});

		}
	}

	// 去报名
	Runnable signUpRunnable = new Runnable() {
		@Override
		public void run() {
			// count stays 0 unless the reply carries a count field, so a failed request or
			// unparseable body is reported as a failed sign-up; a non-numeric count throws and
			// also leaves 0.
			int count = 0;
			try {
				String url = "http://carloan.example:8090/ceshi1/" + "signActivity";
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("userid", String
						.valueOf(userid)));
				// activeid and the city come from the dialog that started this thread; the name,
				// number and sex are read from PeopleInfo at send time.
				params.add(new BasicNameValuePair("activeid", activeid));
				params.add(new BasicNameValuePair("trueName",
						PeopleInfo.truename));
				params.add(new BasicNameValuePair("mobilenumber",
						PeopleInfo.mobilenumber));
				params.add(new BasicNameValuePair("sex", PeopleInfo.sex));
				// A fixed source value of 2 is sent with every sign-up.
				params.add(new BasicNameValuePair("source", "2"));
				params.add(new BasicNameValuePair("buyct", et_citys.getText()
						.toString()));
				byte[] buf = UtilNet.httpPost(url, params);
				if (buf != null && buf.length > 0) {
					String content = new String(buf);
					JSONObject json = new JSONObject(content);
					if (json != null && json.has("count")) {
						count = Integer.parseInt(json.getString("count"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Always posted, even after an exception, so signUpHandler can restore canBM.
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("value", count);
			msg.setData(data);
			signUpHandler.sendMessage(msg);
		}
	};

	/**
	 * Maps the count: -1 means already signed up, 0 means failure, and any other value means
	 * success, which refetches the list and resets the indicators.
	 */
	Handler signUpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int val = msg.getData().getInt("value");
			Log.i("TAG", "请求结果:" + val);
			if (val == -1) {
				Toast.makeText(context, "你已报名该活动，不可重复报名！",
						Toast.LENGTH_SHORT).show();
			} else if (val == 0) {
				Toast.makeText(context, "报名失败！",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "报名成功！",
						Toast.LENGTH_SHORT).show();
				initList1();
				initNavi();
			}
			// Restored on every outcome so the next sign-up tap can open the dialog.
			canBM = true;
		}
	};

	// 退出事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets PeopleInfo.upd_version_state to 1 first. On most devices it then starts the
		// home screen and returns without calling super, so the default back handling that would
		// finish this activity is skipped and the activity stays in the background. On the three
		// models listed in notSupportKeyCodeBack it finishes the activity and falls through to
		// super.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			PeopleInfo.upd_version_state = 1;
			if (!notSupportKeyCodeBack()) {
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				i.addCategory(Intent.CATEGORY_HOME);
				startActivity(i);
				return false;
			} else {
				finish();
			}
		}
		// Keys other than back go straight to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	private boolean notSupportKeyCodeBack() {
		// True only when Build.MODEL exactly equals one of three fixed model strings; the
		// comparison is case-sensitive.
		return "3GW100".equals(Build.MODEL) || "3GW101".equals(Build.MODEL)
				|| "3GC101".equals(Build.MODEL);
	}
}
