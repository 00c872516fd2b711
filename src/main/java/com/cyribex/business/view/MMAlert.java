/*
 * Shows two kinds of dialog: a list menu that reports the index of the tapped item, and a sign-up
 * form that collects name, car type, phone, city and sex. The form requests a verification code
 * over HTTP on a worker thread, checks the typed code locally against the one returned, then posts
 * the sign-up on another worker thread. Each result returns through a static Handler that updates
 * the UI. Form, runnables and handlers share static fields, so only one form works at a time, and
 * the form's showAlert must run first to set the context and buttons they read.
 */
package com.cyribex.business.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyribex.business.activity.R;
import com.cyribex.business.activity.SportIntroduceActivity3;
import com.cyribex.business.util.TimeCountUtil;
import com.cyribex.business.util.UtilNet;
import com.cyribex.business.util.ValidatorRegx;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public final class MMAlert {
	
/**
 * Never instantiated; every member is static.
 */
private MMAlert() {
		
	}
	
	/**
	 * Receives the zero-based index of the tapped menu item, with any title row already
	 * discounted.
	 */
	public interface OnAlertSelectId
	{
		void onClick(int whichButton); 
	}
	
	/**
	 * Fired by the form's close icon after the dialog has already been dismissed.
	 */
	public interface OnAlertDeleteIcon
	{
		void onClick(); 
	}
	
	/**
	 * Same menu without a cancel listener.
	 */
	public static Dialog showAlert(Context context, String title, final String[] items,String exit, final OnAlertSelectId alertDo)
	{

		return showAlert(context, title, items, exit, alertDo, null);
	}
	
	/**
	 * Same form without a cancel listener.
	 */
	public static Dialog showAlert(Context context, final int userid, final int activeid,String realName,String sex, String carType,String phone,
            OnAlertDeleteIcon alertDo)
	{
		return showAlert(context, userid, activeid, realName, sex, carType, phone, alertDo, null);
	}
	
	/**
	 * Builds the bottom menu from an AlertAdapter given the title, items, exit label and the app's
	 * cancel text; taps are reported through alertDo and dismiss the dialog.
	 */
	public static Dialog showAlert(Context context, final String title, final String[] items,String exit, final OnAlertSelectId alertDo,  
										 DialogInterface.OnCancelListener cancelListener)
	{
		final String cancel = context.getString(R.string.app_cancel);
		
		final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.alert_dialog_menu_layout, null);
		// A minimum width far beyond any screen stretches the layout to the full width the dialog
		// allows.
		layout.setMinimumWidth(10000);
		
		final ListView list = (ListView) layout.findViewById(R.id.content_list);
		final AlertAdapter adapter = new AlertAdapter(context, title, items, exit, cancel);
		list.setAdapter(adapter);
		list.setDividerHeight(0);
		
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position,
					long arg3) {
				// With a non-empty title, positions from 1 up are shifted down by one, so position
				// 3 is reported as 2; with no title, or at position 0, the raw position is passed.
				if(title != null && !title.equals("") && (position - 1) >= 0){
					alertDo.onClick(position - 1);
					dlg.dismiss();
					list.requestFocus();
				}else{
				alertDo.onClick(position);
				dlg.dismiss();
				list.requestFocus();
				}
			}
		});
		
		//调整dialog背景大小
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		// Gravity and offsets take effect only once onWindowAttributesChanged pushes the changed
		// attributes to the window.
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		dlg.onWindowAttributesChanged(lp);
		
		// A tap outside cancels the dialog, which triggers cancelListener when one was given.
		dlg.setCanceledOnTouchOutside(true);
		
		if(cancelListener != null)
			dlg.setOnCancelListener(cancelListener);
		
		dlg.setContentView(layout);
		dlg.show();
		
		return dlg;
	}
	
	
	/**
	 * Builds the sign-up form, prefilled with realName, carType, phone and sex; userid and
	 * activeid are sent with the sign-up.
	 */
	public static Dialog showAlert(final Context context, final int userid, final int activeid,String realName,final String sex,String carType,String phone,
			            final OnAlertDeleteIcon alertDo, 
						DialogInterface.OnCancelListener cancelListener)
      {
		    final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet1);
		    
		    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.quick_sign_common, null);
			layout.setMinimumWidth(10000);
			
			// Cleared for each new form so one sign-up may be attempted; signHandler sets it again
			// after a result of -1 or success.
			repeatSave = false;
			// Read by both handlers for toasts, the countdown and starting the next screen; they
			// cast it to Activity, so the caller must pass an Activity.
			savedContext = context;
			
			final LinearLayout delete_icon = (LinearLayout) layout.findViewById(R.id.delete_icon);
			delete_icon.setOnClickListener(new OnClickListener(){
   		        @Override
			    public void onClick(View vi) {
					dlg.dismiss();
					alertDo.onClick();
					delete_icon.requestFocus();
			     }
            });
			
			
			final RadioButton btnMan = (RadioButton) layout.findViewById(R.id.btnMan);
			final TextView txtMan = (TextView) layout.findViewById(R.id.txtMan);
			final RadioButton btnWoman = (RadioButton) layout.findViewById(R.id.btnWoman);
			final TextView txtWoman = (TextView) layout.findViewById(R.id.txtWoman);
			
			
			// The radio button and its label both set flagSex (1 for the first, 2 for the second)
			// and redraw the pair.
			btnMan.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
			    flagSex = 1;
			    changeFlagSex(flagSex, btnMan, btnWoman);
		    }
		});
		txtMan.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
			    flagSex = 1;
			    changeFlagSex(flagSex, btnMan, btnWoman);
		    }
		});
		

		btnWoman.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
			    flagSex = 2;
			    changeFlagSex(flagSex, btnMan, btnWoman);
		    }
		});
		txtWoman.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
			    flagSex = 2;
			    changeFlagSex(flagSex, btnMan, btnWoman);
		    }
		});
			
			
			final EditText edRealName = (EditText) layout.findViewById(R.id.edRealName);
			final EditText edCarType = (EditText) layout.findViewById(R.id.edCarType);
			final EditText edPhone = (EditText) layout.findViewById(R.id.edPhone);
			final EditText edCodeNum = (EditText) layout.findViewById(R.id.edCodeNum);
			final EditText edcitys = (EditText) layout.findViewById(R.id.edcitys);
			btnGetCodeNum = (Button) layout.findViewById(R.id.btnGetCodeNum);
			btSave = (Button) layout.findViewById(R.id.btSave);

			// A null sex keeps 1, "男" gives 1, and any other string gives 2.
			int newSex = 1;
			if(sex!=null){
				if(sex.equals("男")){
					newSex = 1;
				}else{
					newSex = 2;
				}
			}
			flagSex = newSex;
			changeFlagSex(newSex, btnMan, btnWoman);
			edRealName.setText(realName);
			edCarType.setText(carType);
			edPhone.setText(phone);

			// Acts only while the button shows one of the two request labels; any other text on it
			// is ignored.
			btnGetCodeNum.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					savedPhone = edPhone.getText().toString();
					String txtValue = btnGetCodeNum.getText().toString();
					if(txtValue.equals("获取验证码")||txtValue.equals("重新获取验证码")){
						if (!ValidatorRegx.isMobile(savedPhone)) {  
							if(savedPhone.equals("")){
							  Toast.makeText(context, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
							}else{
							  Toast.makeText(context, "请输入正确手机号！", Toast.LENGTH_SHORT).show();
							}
							return;
						}
						
						// Blocks repeat requests; codeHandler re-enables the button only on
						// failure.
						btnGetCodeNum.setClickable(false);
						new Thread(codeRunnable).start();
						
					}
				}
			});
			
			btSave.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Set by signHandler, so a second save after a finished sign-up only shows a
					// toast.
					if(repeatSave){
						Toast.makeText(context, "你已报名成功，不可重复报名！", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// Disabled while validating; each failed check re-enables it before returning,
					// and signHandler re-enables it after a request.
					btSave.setClickable(false);
					
					savedRealName = edRealName.getText().toString();
					savedCarType = edCarType.getText().toString();
					savedPhone = edPhone.getText().toString();
					citys = edcitys.getText().toString();
					String codenum1 = edCodeNum.getText().toString();
					
					if (savedRealName.equals("")) {
						btSave.setClickable(true);
						Toast.makeText(context, "姓名不能为空！", Toast.LENGTH_SHORT).show();
						return;
					}
					if (savedCarType.equals("")) {
						btSave.setClickable(true);
						Toast.makeText(context, "意向车型不能为空！", Toast.LENGTH_SHORT).show();
						return;
					}
					if (savedPhone.equals("")) {
						btSave.setClickable(true);
						Toast.makeText(context, "手机号码不能为空！", Toast.LENGTH_SHORT).show();
						return;
					}
					if (!ValidatorRegx.isMobile(savedPhone)) {  
						btSave.setClickable(true);
						Toast.makeText(context, "请输入正确手机号！", Toast.LENGTH_SHORT).show();
						return;
					}
					if (codenum1.equals("")) {
						btSave.setClickable(true);
						Toast.makeText(context, "验证码不能为空！", Toast.LENGTH_SHORT).show();
						return;
					}
					// The code must equal the last one received and the phone must equal the
					// number it was fetched for, so fetching for one number and then editing the
					// phone is rejected.
					if (!codenum1.equals(codenum) || !savedPhone.equals(codePhone)) {
						btSave.setClickable(true);
						Toast.makeText(context, "请输入正确的验证码！", Toast.LENGTH_SHORT).show();
						return;
					}
					if (citys.equals("")) {
						btSave.setClickable(true);
						Toast.makeText(context, "请输入所在城市", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// signRunnable takes no arguments and reads these static fields when it runs.
					userId = userid;
					activeId = activeid;
					savedSex = flagSex == 1 ? "男" : "女";
					new Thread(signRunnable).start();
				}
			});
			
			// Unlike the menu, this dialog is pinned to the top of the screen.
			WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
			lp.x = 0;
			lp.y = -1000;
			lp.gravity = Gravity.TOP;
			dlg.onWindowAttributesChanged(lp);
			
			dlg.setCanceledOnTouchOutside(true);
			
			if(cancelListener != null)
				dlg.setOnCancelListener(cancelListener);
			
		    dlg.setContentView(layout);
		    dlg.show();
		    
		    return dlg;
		
      }
      
    
	/**
	 * State shared by the form's listeners, the three runnables and the two handlers; a newer form
	 * overwrites it.
	 */
	static int userId;
	static int activeId;
	static String codenum = "";
	static String savedSex;
	static String savedRealName = "";
	static String savedCarType = "";
	static String savedPhone = "";
	static String codePhone = "";
	static String citys = "";
	static boolean repeatSave;
	/**
	 * 1 or 2, kept in step with the radio buttons and turned into the sex string at save time.
	 */
	private static int flagSex = 1;
	static Context savedContext;
	static Button btnGetCodeNum;
	static Button btSave;
	
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * initializes MMAlert, where the button and toast calls then run.
	 */
	static Handler codeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 通过msg，获取消息的内容来更新UI
			Bundle b = msg.getData();
			int result = b.getInt("value");
			Log.i("handle1", "请求结果:" + result);

			// A nonzero value is the parsed code; an empty message reads as 0 through getInt's
			// default. On success a 60000 ms countdown ticking every 1000 ms drives the code
			// button.
			if (result != 0) {
				TimeCountUtil timeCountUtil = new TimeCountUtil((Activity) savedContext, 60000L, 1000L,btnGetCodeNum);
				// 构造CountDownTimer对象
				timeCountUtil.start();
				codenum = b.getString("codenum");
				// Ties the stored code to the phone it was requested for, which the save check
				// compares.
				codePhone = savedPhone;
			} else {
				Toast.makeText(savedContext, "获取验证码失败！", Toast.LENGTH_SHORT).show();
				btnGetCodeNum.setClickable(true);
			}
		}
	};
	
    /**
     * Runs on a worker thread. It succeeds only when the response body parses as JSON holding
     * codenum; an empty body, a missing key or any exception falls through to the empty message.
     */
    static Runnable codeRunnable = new Runnable() {
		public void run() {

			try {
				String url = "http://sms.carservice.example:8090/ceshi1/addPhonecode?phonenum="+ savedPhone;
					byte[] buf = UtilNet.httpGet(url);

				if (buf != null && buf.length > 0) {
					String res = new String(buf);
					// 解析返回数据
					JSONObject json = new JSONObject(res);
					if (json != null && json.has("codenum")) {
						Message msg = new Message();
						Bundle bl = new Bundle();
						// A non-numeric codenum throws here, is caught, and becomes a failure.
						bl.putInt("value",Integer.parseInt(json.getString("codenum")));
						bl.putString("codenum", json.getString("codenum"));
						msg.setData(bl);
						MMAlert.codeHandler.sendMessage(msg);
						return;
					}
				}
			} catch (Exception e) {
				Log.e("addPhonecode_GET", "异常：" + e.getMessage());
				e.printStackTrace();
			}
			MMAlert.codeHandler.sendEmptyMessage(0);
		}
	};
	
	/**
	 * Receives signRunnable's count: -1 means already signed up, 0 means failure (including
	 * network or parse errors), and any other value opens SportIntroduceActivity3 and finishes the
	 * host activity.
	 */
	static Handler signHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 通过msg，获取消息的内容来更新UI
			Bundle b = msg.getData();
			int result = b.getInt("value");
			Log.i("TAG", "请求结果:" + result);

			if (result == -1) {
				Toast.makeText(savedContext, "你报名成功，不可重复报名！", Toast.LENGTH_SHORT).show();
				repeatSave = true;
			} else if(result == 0){
				Toast.makeText(savedContext, "报名失败！", Toast.LENGTH_SHORT).show();
			} else{
				Toast.makeText(savedContext, "报名成功！", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(savedContext, SportIntroduceActivity3.class);
				((Activity) savedContext).startActivity(intent);
				((Activity) savedContext).finish();
				repeatSave = true;
			}
			// Whatever the result, saving is re-enabled and the server is asked to delete the
			// phone's code.
			btSave.setClickable(true);
			new Thread(deleteCodeRunnable).start();
		}
	};
	
    /**
     * count starts at 0, so an empty body, a missing count or any exception reaches signHandler as
     * failure.
     */
    static Runnable signRunnable = new Runnable() {
		public void run() {
			int count = 0;
			try {
				String url = "http://sms.carservice.example:8090/ceshi1/signActivity";
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

				params.add(new BasicNameValuePair("userid", String
						.valueOf(userId)));
				params.add(new BasicNameValuePair("activeid", String
						.valueOf(activeId)));
				params.add(new BasicNameValuePair("trueName", savedRealName));
				params.add(new BasicNameValuePair("mobilenumber", savedPhone));
				params.add(new BasicNameValuePair("sex", savedSex));
				params.add(new BasicNameValuePair("carname", savedCarType));
				// The source field is always sent as "2".
				params.add(new BasicNameValuePair("source", "2"));
				params.add(new BasicNameValuePair("buyct", citys));
				byte[] buf = UtilNet.httpPost(url, params);
				
				if (buf != null && buf.length > 0) {
					String res = new String(buf);
					// 解析返回数据
					JSONObject json = new JSONObject(res);
					if (json != null && json.has("count")) {
						count = Integer.parseInt(json.getString("count"));
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			Message msg = new Message();
			Bundle b = new Bundle();// 存放数据
			b.putInt("value", count);
			msg.setData(b);
			MMAlert.signHandler.sendMessage(msg);
		}
	};
	/**
	 * A request with no handling of its result; it reads savedPhone and codenum as they stand when
	 * the thread runs.
	 */
	static Runnable deleteCodeRunnable = new Runnable() {
		public void run() {

			try {
				String url = "http://sms.carservice.example:8090/ceshi1/deletePhonecode?phonenum="+ savedPhone+"&codenum="+codenum;
					UtilNet.httpGet(url);

			} catch (Exception e) {
				Log.e("deletePhonecode_GET", "异常：" + e.getMessage());
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Only 1 and 2 change the backgrounds; any other value leaves both buttons as they are. The
	 * parameter hides the static flagSex field.
	 */
	public static void changeFlagSex(int flagSex, RadioButton btnMan,
			RadioButton btnWoman) {

		if (flagSex == 1) {
			btnMan.setBackgroundResource(R.drawable.radio_check);
			btnWoman.setBackgroundResource(R.drawable.radio_checknull);
		} else if (flagSex == 2) {
			btnMan.setBackgroundResource(R.drawable.radio_checknull);
			btnWoman.setBackgroundResource(R.drawable.radio_check);
		}
	}
}
