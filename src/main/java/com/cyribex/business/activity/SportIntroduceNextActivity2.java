/*
 * Shows one car's detail page: the name, price and loan text come from the launching Intent, and a
 * background thread fetches the full spec record and the picture list for car_id over HTTP. The
 * worker stores its results in the shared fields apparlsDetail and picList, then sends message 1
 * to handler, which runs on the UI thread, copies each spec value into its TextView, adds up to
 * seven image buttons to the sliding view and starts auto play. onCreate must bind every view and
 * read car_id before starting the thread, because the worker reads car_id and the handler writes
 * into those views. The back button returns result 1002, the consult button opens ChatActivity0,
 * and the buy button opens an MMAlert dialog.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyribex.business.model.ApparlsDetail;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;
import com.cyribex.business.util.bitmap.MyBitmapUtils;
import com.cyribex.business.view.MMAlert;
import com.cyribex.business.view.SlidingSwitcherView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Car detail screen that pairs values from the launching Intent with two server queries keyed by
 * car_id.
 */
public class SportIntroduceNextActivity2 extends Activity {

	LinearLayout back_icon;
	TextView txt4, txt6,txt1,txt22,txt24;

	/**
	 * Spec value views, looked up inside the seven included parameter layouts in onCreate and
	 * written only by handler.
	 */
	TextView xh, fdj, bsx, ckg, zj, csjg, zbzl, fdjxh, pl, jqxs, zdml, glzs,
			rybh, qdfs, qxg, hxg, zllx, ctjg, aqd, fdjqt, zks, ykys, zaqqn,
			dzzd, qyl, fbs, zyddtj, zpzy, dcyx, ktkz, czdh, cznsld, gpsdh, cd,
			qddcc, hddcc, ddtc, ddhsj, qjtcd, wbczld, sqdd;
	
	/**
	 * User data copied from PeopleInfo once in onCreate and passed to MMAlert when the buy dialog
	 * opens.
	 */
	int userid;
	String truename,sex,carName;
	int car_id;
	String mobileNumber;

	/**
	 * Chooses whether a buy click opens the dialog or dismisses dlg; the dialog's close callback
	 * sets it back to false.
	 */
	boolean isShow = false;
	Button zixunBtn;
	Button qianggouBtn;
	SlidingSwitcherView slidingLayout;
	/**
	 * Stays null when the detail request returns no bytes or fails before its JSON is parsed;
	 * handler skips the spec fields while it is null.
	 */
	ApparlsDetail apparlsDetail = null;
	/**
	 * Relative picture paths filled by the worker thread and read by handler only after the
	 * worker's message arrives.
	 */
	List<String> picList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_introduce2_next);
		

		// These are read once, so later changes to PeopleInfo do not reach this screen.
		userid = PeopleInfo.id; // 当前登录用户id
		truename = PeopleInfo.truename; //用户真实姓名
		sex = PeopleInfo.sex; //用户性别
		mobileNumber=PeopleInfo.mobilenumber;

		
		txt1=(TextView)findViewById(R.id.txt1);
		txt22=(TextView)findViewById(R.id.txt22);
		// The strike-through flag set below marks txt22 as the crossed-out price, shown beside
		// txt24.
		txt22.getPaint().setColor(R.color.black);
		txt22.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		txt24=(TextView)findViewById(R.id.txt24);
		
		txt4 = (TextView) findViewById(R.id.txt4);
		txt6 = (TextView) findViewById(R.id.txt6);

		// Each parameter block is an included layout, so its child views are looked up inside that
		// block rather than on the whole window.
		View rollCarView = findViewById(R.id.sport_roll_car);
		View param1View = findViewById(R.id.sport_param1);
		View param2View = findViewById(R.id.sport_param2);
		View param3View = findViewById(R.id.sport_param3);
		View param4View = findViewById(R.id.sport_param4);
		View param5View = findViewById(R.id.sport_param5);
		View param6View = findViewById(R.id.sport_param6);
		View param7View = findViewById(R.id.sport_param7);

		// The sliding view's first child is the LinearLayout that handler adds picture buttons to.
		slidingLayout = (SlidingSwitcherView) rollCarView
				.findViewById(R.id.slidingLayout);

		xh = (TextView) param1View.findViewById(R.id.xh);
		fdj = (TextView) param1View.findViewById(R.id.fdj);
		bsx = (TextView) param1View.findViewById(R.id.bsx);
		ckg = (TextView) param1View.findViewById(R.id.ckg);
		zj = (TextView) param1View.findViewById(R.id.zj);
		csjg = (TextView) param1View.findViewById(R.id.csjg);
		zbzl = (TextView) param1View.findViewById(R.id.zbzl);
		fdjxh = (TextView) param2View.findViewById(R.id.fdjxh);
		pl = (TextView) param2View.findViewById(R.id.pl);
		jqxs = (TextView) param2View.findViewById(R.id.jqxs);
		zdml = (TextView) param2View.findViewById(R.id.zdml);
		glzs = (TextView) param2View.findViewById(R.id.glzs);
		rybh = (TextView) param2View.findViewById(R.id.rybh);
		qdfs = (TextView) param3View.findViewById(R.id.qdfs);
		qxg = (TextView) param3View.findViewById(R.id.qxg);
		hxg = (TextView) param3View.findViewById(R.id.hxg);
		zllx = (TextView) param3View.findViewById(R.id.zllx);
		ctjg = (TextView) param3View.findViewById(R.id.ctjg);
		aqd = (TextView) param4View.findViewById(R.id.aqd);
		fdjqt = (TextView) param4View.findViewById(R.id.fdjqt);
		zks = (TextView) param4View.findViewById(R.id.zks);
		ykys = (TextView) param4View.findViewById(R.id.ykys);
		zaqqn = (TextView) param4View.findViewById(R.id.zaqqn);
		dzzd = (TextView) param5View.findViewById(R.id.dzzd);
		qyl = (TextView) param5View.findViewById(R.id.qyl);
		fbs = (TextView) param5View.findViewById(R.id.fbs);
		zyddtj = (TextView) param6View.findViewById(R.id.zyddtj);
		zpzy = (TextView) param6View.findViewById(R.id.zpzy);
		dcyx = (TextView) param6View.findViewById(R.id.dcyx);
		ktkz = (TextView) param6View.findViewById(R.id.ktkz);
		czdh = (TextView) param6View.findViewById(R.id.czdh);
		cznsld = (TextView) param6View.findViewById(R.id.cznsld);
		gpsdh = (TextView) param6View.findViewById(R.id.gpsdh);
		cd = (TextView) param6View.findViewById(R.id.cd);
		qddcc = (TextView) param7View.findViewById(R.id.qddcc);
		hddcc = (TextView) param7View.findViewById(R.id.hddcc);
		ddtc = (TextView) param7View.findViewById(R.id.ddtc);
		ddhsj = (TextView) param7View.findViewById(R.id.ddhsj);
		qjtcd = (TextView) param7View.findViewById(R.id.qjtcd);
		wbczld = (TextView) param7View.findViewById(R.id.wbczld);
		sqdd = (TextView) param7View.findViewById(R.id.sqdd);

		//从Intent获取值并显示
		Intent intent = getIntent();
		// With a missing "id" extra car_id stays 0, and both queries are sent with car_id=0.
		if (intent != null) {
			car_id = intent.getIntExtra("id",0);
			carName=intent.getStringExtra("name");
			
			String dklsf = intent.getStringExtra("dklsf");
			String dklsfyg = intent.getStringExtra("dklsfyg");
			String dkbfs = intent.getStringExtra("dkbfs");
			String dkbfsyg = intent.getStringExtra("dkbfsyg");
			String sczdj = intent.getStringExtra("sczdj");
			String tmj = intent.getStringExtra("tmj");
			
			txt1.setText(carName);
			// A price string is shown with 万 appended, e.g. sczdj "15.8" becomes "15.8万"; a
			// missing extra is concatenated as "null".
			txt22.setText(sczdj+"万");
			txt24.setText(tmj+"万");
			// For dklsf "3000" and dklsfyg "1500" this shows "0首付 首付3000元 , 月供1500元".
			txt4.setText("0首付 首付" + dklsf + "元 , 月供" + dklsfyg + "元");
			txt6.setText("首付 30% 首付" + dkbfs + "元 , 月供" + dkbfsyg + "元");
		}


		// Started only after car_id is set and all views are bound, because the runnable and the
		// handler it triggers depend on both.
		new Thread(runnable).start();

		back_icon = (LinearLayout) findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The caller receives result code 1002 with an empty Intent.
				setResult(1002, intent);
				finish();
			}
		});
		zixunBtn = (Button) findViewById(R.id.zixunBtn);
		qianggouBtn = (Button) findViewById(R.id.qianggouBtn);
		zixunBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SportIntroduceNextActivity2.this, ChatActivity0.class);
				intent.putExtra("tagIndex", 1);
				// Request code 1; onActivityResult only calls super, so nothing comes back from
				// the chat screen.
				startActivityForResult(intent, 1);
			}
		});
		qianggouBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isShow) {

					// dlg keeps the returned dialog so a later click can dismiss it; the number 39
					// is passed through as is.
					dlg = MMAlert.showAlert(SportIntroduceNextActivity2.this,
							userid, 39, truename, sex, carName,
							mobileNumber, new MMAlert.OnAlertDeleteIcon() {

								@Override
								public void onClick() {
									// Called from the dialog's close control to show the back icon
									// again and reset the toggle.
									back_icon.setVisibility(View.VISIBLE);
									isShow = false;
								}
							});
					back_icon.setVisibility(View.VISIBLE);
					isShow = false;
				} else {
					if (dlg != null) {
						dlg.dismiss();
					}
					back_icon.setVisibility(View.INVISIBLE);
					isShow = true;
				}

			}
		});

	}

	/**
	 * Set by the buy button and dismissed in its other branch.
	 */
	Dialog dlg;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


	}

	/**
	 * Built during activity construction on the main thread, so it is bound to the main looper and
	 * handleMessage may touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any exception here is logged, and the remaining updates, including the picture loop
			// and auto play, are skipped.
			try {
				if (apparlsDetail != null) {
					// Logs the model value before the fields are filled.
					Log.e("apparlsDetail.getCarxh()=", apparlsDetail.getCarxh());
					xh.setText(apparlsDetail.getCarxh());
					fdj.setText(apparlsDetail.getCarfdj());
					bsx.setText(apparlsDetail.getCarbsx());
					ckg.setText(apparlsDetail.getCarckg());
					zj.setText(apparlsDetail.getCarzj());
					csjg.setText(apparlsDetail.getCarcsjg());
					zbzl.setText(apparlsDetail.getCarzbzl());
					fdjxh.setText(apparlsDetail.getCarfdjxh());
					pl.setText(apparlsDetail.getCarpl());
					jqxs.setText(apparlsDetail.getCarjqxs());
					zdml.setText(apparlsDetail.getCarzdml());
					glzs.setText(apparlsDetail.getCarglzs());
					rybh.setText(apparlsDetail.getCarrybh());
					qdfs.setText(apparlsDetail.getCarqdfs());
					qxg.setText(apparlsDetail.getCarqxg());
					hxg.setText(apparlsDetail.getCarhxg());
					zllx.setText(apparlsDetail.getCarzllx());
					ctjg.setText(apparlsDetail.getCarctjg());
					aqd.setText(apparlsDetail.getCaraqd());
					fdjqt.setText(apparlsDetail.getCarfdjqt());
					zks.setText(apparlsDetail.getCarzks());
					ykys.setText(apparlsDetail.getCarykys());
					zaqqn.setText(apparlsDetail.getCarzaqqn());
					dzzd.setText(apparlsDetail.getCardzzd());
					qyl.setText(apparlsDetail.getCarqyl());
					fbs.setText(apparlsDetail.getCarfbs());
					zyddtj.setText(apparlsDetail.getCarzyddtj());
					zpzy.setText(apparlsDetail.getCarzpzy());
					dcyx.setText(apparlsDetail.getCardcyx());
					ktkz.setText(apparlsDetail.getCarktkz());
					czdh.setText(apparlsDetail.getCarczdh());
					cznsld.setText(apparlsDetail.getCarcznsld());
					gpsdh.setText(apparlsDetail.getCargpsdh());
					cd.setText(apparlsDetail.getCarcd());
					qddcc.setText(apparlsDetail.getCarqddcc());
					hddcc.setText(apparlsDetail.getCarhddcc());
					ddtc.setText(apparlsDetail.getCarddtc());
					ddhsj.setText(apparlsDetail.getCarddhsj());
					qjtcd.setText(apparlsDetail.getCarqjtcd());
					wbczld.setText(apparlsDetail.getCarwbczld());
					sqdd.setText(apparlsDetail.getCarsqdd());

				}

				// 最多显示7张图片
				int size = (picList.size() > 7) ? 7 : picList.size();
				MyBitmapUtils bitmapUtils = null;
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				Button btn = null;
				// Buttons are appended to this container, so they follow any children it already
				// holds.
				LinearLayout lineLayout = (LinearLayout) slidingLayout
						.getChildAt(0);
				for (int i = 0; i < size; i++) {
					String url = picList.get(i);
					if (url != "") {
						btn = new Button(SportIntroduceNextActivity2.this);
						btn.setLayoutParams(params);
						// Picture paths from the server are relative, so the server base is put in
						// front of each one.
						url ="http://api.example:8090/ceshi1" + url;
						// A separate MyBitmapUtils per picture; display is given the button and
						// full URL to show the image on it.
						bitmapUtils = new MyBitmapUtils();
						bitmapUtils.display(btn, url);
						lineLayout.addView(btn);
						Log.e("i1", i + "");
					}
				}
				// Auto play is started even when no picture was added.
				slidingLayout.startAutoPlay();

			} catch (Exception e) {
				Log.e("handler", "异常：" + e.getMessage());
				e.printStackTrace();
			}
		}
	};

	/**
	 * Runs off the UI thread: the detail query first, then the picture query, then always one
	 * message to handler.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// car_id is read here, so it must already be set from the Intent when the thread
				// starts.
				String url = "http://api.example:8090/ceshi1/queryApparlsDetail?car_id=" + car_id;

				// A null or empty reply skips parsing and leaves apparlsDetail null.
				byte[] buf = UtilNet.httpGet(url);
				if (buf != null && buf.length > 0) {
					// Bytes are decoded with the platform default charset.
					String result = new String(buf);
					// result 为接口返回的值
					Log.e("get server pay params:", result);
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject != null) {
						// The model is created before the id check, so a reply with an empty id
						// leaves a non-null apparlsDetail whose fields were never set.
						apparlsDetail = new ApparlsDetail();
						// getString throws JSONException if a key is missing; that jumps to the
						// catch, skipping the picture request, but the message is still sent.
						if (!jsonObject.getString("id").equals("")) {
							// A non-numeric id makes parseInt throw and takes the same path to the
							// catch.
							apparlsDetail.setId(Integer
									.parseInt(jsonObject.getString("id")));
							apparlsDetail
									.setCarxh(jsonObject.getString("carxh"));
							apparlsDetail.setCarfdj(jsonObject
									.getString("carfdj"));
							apparlsDetail.setCarbsx(jsonObject
									.getString("carbsx"));
							apparlsDetail.setCarckg(jsonObject
									.getString("carckg"));
							apparlsDetail.setCarzj(jsonObject.getString("carzj"));
							apparlsDetail.setCarcsjg(jsonObject
									.getString("carcsjg"));
							apparlsDetail.setCarzbzl(jsonObject
									.getString("carzbzl"));
							apparlsDetail.setCarfdjxh(jsonObject
									.getString("carfdjxh"));
							apparlsDetail.setCarpl(jsonObject.getString("carpl"));
							apparlsDetail.setCarjqxs(jsonObject
									.getString("carjqxs"));
							apparlsDetail.setCarzdml(jsonObject
									.getString("carzdml"));
							apparlsDetail.setCarglzs(jsonObject
									.getString("carglzs"));
							apparlsDetail.setCarrybh(jsonObject
									.getString("carrybh"));
							apparlsDetail.setCarqdfs(jsonObject
									.getString("carqdfs"));
							apparlsDetail
									.setCarqxg(jsonObject.getString("carqxg"));
							apparlsDetail
									.setCarhxg(jsonObject.getString("carhxg"));
							apparlsDetail
									.setCarzllx(jsonObject.getString("carzllx"));
							apparlsDetail
									.setCarctjg(jsonObject.getString("carctjg"));
							apparlsDetail
									.setCaraqd(jsonObject.getString("caraqd"));
							apparlsDetail.setCarfdjqt(jsonObject
									.getString("carfdjqt"));
							apparlsDetail
									.setCarzks(jsonObject.getString("carzks"));
							apparlsDetail
									.setCarykys(jsonObject.getString("carykys"));
							apparlsDetail
									.setCarzaqqn(jsonObject.getString("carzaqqn"));
							apparlsDetail
									.setCardzzd(jsonObject.getString("cardzzd"));
							apparlsDetail.setCarqyl(jsonObject.getString("carqyl"));
							apparlsDetail.setCarfbs(jsonObject.getString("carfbs"));
							apparlsDetail.setCarzyddtj(jsonObject
									.getString("carzyddtj"));
							apparlsDetail.setCarzpzy(jsonObject.getString("carzpzy"));
							apparlsDetail
									.setCardcyx(jsonObject.getString("cardcyx"));
							apparlsDetail.setCarktkz(jsonObject.getString("carktkz"));
							apparlsDetail
									.setCarczdh(jsonObject.getString("carczdh"));
							apparlsDetail
									.setCarcznsld(jsonObject.getString("carcznsld"));
							apparlsDetail
									.setCargpsdh(jsonObject.getString("cargpsdh"));
							apparlsDetail.setCarcd(jsonObject.getString("carcd"));
							apparlsDetail
									.setCarqddcc(jsonObject.getString("carqddcc"));
							apparlsDetail
									.setCarhddcc(jsonObject.getString("carhddcc"));
							apparlsDetail
									.setCarddtc(jsonObject.getString("carddtc"));
							apparlsDetail
									.setCarddhsj(jsonObject.getString("carddhsj"));
							apparlsDetail
									.setCarqjtcd(jsonObject.getString("carqjtcd"));
							apparlsDetail.setCarwbczld(jsonObject
									.getString("carwbczld"));
							apparlsDetail.setCarsqdd(jsonObject.getString("carsqdd"));

						}
					}
				}

				// Second query for the same car with type=1, whose reply holds the picture list.
				url = "http://api.example:8090/ceshi1/queryAppcarpic?car_id=" + car_id+"&type=1";
				Log.e("url2=", url);
				buf = UtilNet.httpGet(url);
				if (buf != null && buf.length > 0) {
					String result = new String(buf);
					// result 为接口返回的值
					Log.e("get server pay params:", result);
					JSONObject jsonObject = new JSONObject(result);
					// Without a "persons" array the reply is ignored and picList keeps its
					// previous contents.
					if (jsonObject != null && jsonObject.has("persons")) {
						JSONArray jsonArray = jsonObject
								.getJSONArray("persons"); // 从persons中获取JSONArray对象
						// Cleared before refilling so the list holds only this reply's entries.
						picList.clear();
						for (int i = 0; i < jsonArray.length(); i++) { // 遍历JSONArray对象
							JSONObject jsonObject2 = jsonArray.getJSONObject(i); // 获取JSONObject对象
							// Entries with an empty picUrl are skipped; an entry without the key
							// throws and ends the loop through the catch.
							if (!jsonObject2.getString("picUrl").equals("")) {
								picList.add(jsonObject2.getString("picUrl"));
								Log.e("picList.size()=",
										String.valueOf(picList.size()));
							}
						}

					}
				}
			} catch (Exception e) {
				Log.e("activef_GET", "异常：" + e.getMessage());
				e.printStackTrace();
			}
			// Sent outside the try so the UI updates even after a failure, showing whatever was
			// stored before it.
			handler.sendEmptyMessage(1);
		}
	};

}
