/*
 * Builds two dialogs: a list-menu sheet anchored to the bottom that reports item clicks to a
 * callback, and a sign-up form anchored to the top that checks name, phone, SMS code and a job
 * field before posting them. The sign-up flow runs in stages that share static fields. The code
 * button starts codeRunnable on a worker thread, which passes the server's code to codeHandler.
 * btSave copies the form into statics and starts signRunnable, whose result goes to signHandler,
 * which then starts deleteCodeRunnable. Each sign-up dialog overwrites the shared statics, so the
 * handlers act only on the most recently shown one.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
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

public final class MMAlert_zxns {

	/**
	 * Callback for the menu sheet; it receives the clicked row index, shifted down by one when a
	 * non-empty title is shown.
	 */
	public static interface OnAlertSelectId {
		public void onClick(int whichButton);
	}
	
	/**
	 * Callback for the sign-up dialog, fired after the dialog is dismissed through its close area.
	 */
	public static interface OnAlertDeleteIcon {
		public void onClick();
	}

	/**
	 * Passes a null cancel listener, so cancelling by touching outside notifies nobody.
	 */
	public static Dialog showAlert(Context context, String title,
			String[] items, String exit, OnAlertSelectId alertDo) {
		return MMAlert_zxns.showAlert(context, title, items, exit, alertDo, null);
	}
	/**
	 * Holds 1 or 2 for the selected sex button; click handlers write it and the save handler reads
	 * it.
	 */
	private static int flagSex=1;
	static int userid1;
	static int activeid1;
	static String sex1;
	static Context context1;
	static Button btnGetCodeNum;
	static Button btSave;
	/**
	 * codenum is the last code returned by the server and codePhone is the phone it was requested
	 * for; saving requires both to match the form.
	 */
	static String codenum="";
	static String codePhone="";
	static String realName1="";
	static String phone1="";
	static String job="";
	/**
	 * Set true by signHandler after success or a -1 result, and reset each time the sign-up dialog
	 * is shown.
	 */
	static boolean repeatSave;
	public static Dialog showAlert(Context context,int userid, int activeid,String realName, String sex,String phone, OnAlertDeleteIcon alertDo) {
		return MMAlert_zxns.showAlert(context,userid, activeid,realName, sex,phone, alertDo, null);
	}
	
	public static Dialog showAlert(Context context, String title,
			String[] items, String exit, OnAlertSelectId alertDo,
			DialogInterface.OnCancelListener cancelListener) {
		final String cancel = context
				.getString(R.string.app_cancel);
		final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
		// layout
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.alert_dialog_menu_layout, null);
		// A minimum width far beyond any screen makes the layout stretch to the full dialog width.
		layout.setMinimumWidth(10000);

		final ListView list = (ListView) layout.findViewById(R.id.content_list);
		AlertAdapter adapter = new AlertAdapter(context, title, items, exit, cancel);
		list.setAdapter(adapter);
		list.setDividerHeight(0);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {				
				// With a non-empty title, row 0 is treated as the title, so a click on row 3
				// reports 2; a click on row 0 fails the test and reports 0 through the else
				// branch.
				if(title!=null&&!title.equals("")&&position-1>=0){
					alertDo.onClick(position-1);
					dlg.dismiss();
					list.requestFocus();
				}else{
					alertDo.onClick(position);
					dlg.dismiss();
					list.requestFocus();
				}
			}
		});
		// set a large value put it in bottom
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.BOTTOM;
		// The attributes are applied before setContentView and show, so the dialog opens already
		// anchored.
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		if (cancelListener != null)
			dlg.setOnCancelListener(cancelListener);
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}

	/**
	 * Shows the quick sign-up dialog.
	 */
	public static Dialog showAlert(Context context,int userid, int activeid,String realName, String sex,String phone, OnAlertDeleteIcon alertDo,DialogInterface.OnCancelListener cancelListener) {

		final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet1);
		// layout
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.quick_sign_common_zxns, null);
		layout.setMinimumWidth(10000);		
		// Resetting here lets a new dialog accept a save even after an earlier successful sign-up.
		repeatSave=false;
		// The handlers later cast this to Activity, so callers must pass an Activity context.
		context1=context;
		LinearLayout delete_icon = (LinearLayout) layout
				.findViewById(R.id.delete_icon);
		delete_icon.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View arg0) {
				dlg.dismiss();
				alertDo.onClick();
				delete_icon.requestFocus();
			}
		});
		
		final RadioButton btnMan =(RadioButton)layout.findViewById(R.id.btnMan);
		TextView txtMan =(TextView)layout.findViewById(R.id.txtMan);
		final RadioButton btnWoman =(RadioButton)layout.findViewById(R.id.btnWoman);			
		TextView txtWoman =(TextView)layout.findViewById(R.id.txtWoman);
		
		// The radio buttons and their labels all follow the same path: set flagSex, then redraw
		// both buttons.
		btnMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				flagSex=1;
				changeFlagSex(flagSex,btnMan,btnWoman);
			}
		});
		txtMan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				flagSex=1;
				changeFlagSex(flagSex,btnMan,btnWoman);
			}
		});
		
		btnWoman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				flagSex=2;
				changeFlagSex(flagSex,btnMan,btnWoman);
			}
		});
		txtWoman.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				flagSex=2;
				changeFlagSex(flagSex,btnMan,btnWoman);
			}
		});
		
		final EditText edRealName =(EditText)layout.findViewById(R.id.edRealName);
		final EditText edPhone =(EditText)layout.findViewById(R.id.edPhone);
		final EditText edCodeNum =(EditText)layout.findViewById(R.id.edCodeNum);
		final EditText edcitys =(EditText)layout.findViewById(R.id.edcitys);
		
		btnGetCodeNum =(Button)layout.findViewById(R.id.btnGetCodeNum);
		btSave =(Button)layout.findViewById(R.id.btSave);
		
		// A null sex defaults to 1; a sex equal to the literal maps to 1 and any other non-null
		// value maps to 2.
		int newSex;
		if(sex !=null){
			if(sex.equals("\u7537")){
				newSex =1;
			}else{
				newSex = 2;
			}
		}else{
			newSex =1;
		}
		
		flagSex = newSex;
		changeFlagSex(newSex,btnMan,btnWoman);
		edRealName.setText(realName);
		edPhone.setText(phone);
		
		
		btnGetCodeNum.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View arg0) {
				phone1 = edPhone.getText().toString();
				String txtValue = btnGetCodeNum.getText().toString();
				// Clicks are ignored unless the button text equals one of the two literal labels.
				if(txtValue.equals("\u83b7\u53d6\u9a8c\u8bc1\u7801") || txtValue.equals("\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801")){
						if (!ValidatorRegx.isMobile(phone1)) {
							// An empty phone gets its own message; any other invalid number gets
							// the second one.
							if(phone1 .equals(""))
								Toast.makeText(context, "\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT).show();
							 else 
								Toast.makeText(context, "\u8bf7\u8f93\u5165\u6b63\u786e\u624b\u673a\u53f7\uff01", Toast.LENGTH_SHORT).show();
							return;
						}else{
							// The button stays unclickable until codeHandler starts the countdown
							// or re-enables it after a failure.
							btnGetCodeNum.setClickable(false);
							// codeRunnable reads phone1 on the worker thread, so it has to be
							// assigned before the thread starts.
							new Thread(codeRunnable).start();
						}
				}
			}
		});
		
		btSave.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				if(repeatSave ==true){
					Toast.makeText(context, "\u4f60\u5df2\u62a5\u540d\u6210\u529f\uff0c\u4e0d\u53ef\u91cd\u590d\u62a5\u540d\uff01", Toast.LENGTH_SHORT).show();
				}else{
					// Each failed check re-enables the button before returning; once every check
					// passes, it stays disabled until signHandler re-enables it.
					btSave.setClickable(false);
					realName1 = edRealName.getText().toString();
					phone1 = edPhone.getText().toString();
					job = edcitys.getText().toString();
					String codenum1 =edCodeNum.getText().toString();
					// The checks run in a fixed order: name, empty phone, phone format, empty
					// code, code and phone match, job. Only the first failure is shown.
					if(realName1 .equals("")){
						Toast.makeText(context, "\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT).show();
						btSave.setClickable(true);
						return;
					}
					if(phone1 .equals("")){
						Toast.makeText(context, "\u624b\u673a\u53f7\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT).show();
						btSave.setClickable(true);
						return;						
					}
					if (!ValidatorRegx.isMobile(phone1)) {
						Toast.makeText(context, "\u8bf7\u8f93\u5165\u6b63\u786e\u624b\u673a\u53f7\uff01", Toast.LENGTH_SHORT).show();
						btSave.setClickable(true);						
						return;
					}					
					if(codenum1.equals("")){
						Toast.makeText(context, "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT).show();
						btSave.setClickable(true);
						return;
					}
					// Example: a code requested for phone A still fails after the user edits the
					// field to phone B, because codePhone holds A.
					if(!codenum1.equals(codenum) || !phone1.equals(codePhone)){
						Toast.makeText(context, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u9a8c\u8bc1\u7801\uff01", Toast.LENGTH_SHORT).show();
						btSave.setClickable(true);
						return;
					}
					if(job.equals("")){
						Toast.makeText(context, "\u8bf7\u8f93\u5165\u60a8\u8981\u5e94\u8058\u7684\u804c\u52a1", Toast.LENGTH_SHORT).show();
						btSave.setClickable(true);
						return;
					}
					// The form values go into statics because signRunnable reads only statics;
					// sex1 takes the first literal when flagSex is 1, otherwise the second.
					userid1=userid;
					activeid1=activeid;	
					sex1=flagSex == 1 ? "\u7537" : "\u5973";
					new Thread(signRunnable).start();
				}
			}
		});
		
		Window w = dlg.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = -1000;
		lp.gravity = Gravity.TOP;
		dlg.onWindowAttributesChanged(lp);
		dlg.setCanceledOnTouchOutside(true);
		if (cancelListener != null)
			dlg.setOnCancelListener(cancelListener);
		dlg.setContentView(layout);
		dlg.show();
		return dlg;
	}
	/**
	 * Built with the no-argument Handler constructor, so messages run on the looper of the thread
	 * that initialised this class.
	 */
	static Handler codeHandler = new Handler() {			
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
            Bundle data = msg.getData();
            int val = data.getInt("value");
            // value is the code parsed as an int, so a code that parses to 0 takes the failure
            // branch.
            if(val != 0){
            	   // Counts down 60000 ms in 1000 ms ticks on the code button.
            	   TimeCountUtil timeCountUtil =new TimeCountUtil((Activity)context1,60000,1000,btnGetCodeNum); 
            	   timeCountUtil.start();
            	   codenum=data.getString("codenum");
            	   // Records the phone the code belongs to, for the match check in the save
            	   // handler.
            	   codePhone=phone1;
            }else{
				Toast.makeText(context1, "\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
				btnGetCodeNum.setClickable(true);
            }
		}
    };
	static Runnable codeRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				String url1 = "http://sms.signup.example:8090/ceshi1/addPhonecode?phonenum="+phone1;
				byte[] bty = UtilNet.httpGet(url1);					
				// An empty or null body, non-JSON text, a missing key or a non-numeric code all
				// end at sendEmptyMessage(0); a parse failure gets there through the catch block.
				if(bty!=null&&bty.length>0){			
					String res = new String(bty);
					JSONObject json = new JSONObject(res);
					if(json!=null&&json.has("codenum")){
		                Message msg = new Message();
		                Bundle data = new Bundle();
		                data.putInt("value", Integer.parseInt(json.getString("codenum")));
		                data.putString("codenum", json.getString("codenum"));
		                msg.setData(data);
		                codeHandler.sendMessage(msg);
		                return;
					}
				}				
			} catch (Exception e) {
				Log.e("addPhonecode_GET", "\u5f02\u5e38\uff1a"+e.getMessage());
				e.printStackTrace();
			}
			// An empty message carries no data, so getInt("value") returns 0 and codeHandler
			// reports a failure.
			codeHandler.sendEmptyMessage(0);
		}
	};
	static Handler signHandler = new Handler() {			
		@Override
		public void handleMessage(Message msg) {
	    	super.handleMessage(msg);
            Bundle data = msg.getData();
            // A value of -1 means the user is already signed up, 0 means failure, and any other
            // count means success.
            int val = data.getInt("value");
            Log.i("TAG", "\u8bf7\u6c42\u7ed3\u679c:" + val);
            if (val == -1) {
                Toast.makeText(context1, "\u4f60\u62a5\u540d\u6210\u529f\uff0c\u4e0d\u53ef\u91cd\u590d\u62a5\u540d\uff01", Toast.LENGTH_SHORT).show();
                repeatSave=true;
            } else if (val == 0) {
                Toast.makeText(context1, "\u62a5\u540d\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context1, "\u62a5\u540d\u6210\u529f\uff01", Toast.LENGTH_SHORT).show();
                // On success, opens SportIntroduceActivity3 and finishes the hosting activity.
                Intent intent2 =new Intent(context1,SportIntroduceActivity3.class);
                ((Activity)context1).startActivity(intent2);
                ((Activity)context1).finish();
                repeatSave=true;
            }
            // Re-enabled in every branch; after a -1 or a success, repeatSave blocks further sends
            // instead.
            btSave.setClickable(true);
			// Starts after every result, failures included, using the current phone1 and codenum.
			new Thread(deleteCodeRunnable).start();
		}

    };
	static Runnable signRunnable = new Runnable() {
		@Override
		public void run() {
			// count stays 0 on any network, JSON or number error, which signHandler reports as a
			// failure.
			int count =0;
	        try {
	        	String url = "http://sms.signup.example:8090/ceshi1/addYpryb";
	            List<BasicNameValuePair> pms = new ArrayList<BasicNameValuePair>();
	            pms.add(new BasicNameValuePair("name",realName1));
	            pms.add(new BasicNameValuePair("phone",phone1));
	            pms.add(new BasicNameValuePair("sex",sex1));
	            pms.add(new BasicNameValuePair("works",job));
	            pms.add(new BasicNameValuePair("source","2"));
	            byte[] bty = UtilNet.httpPost(url,pms);		            
	            if (bty != null && bty.length > 0) {
	                String res = new String(bty);
	                JSONObject j = new JSONObject(res);
	                if(j != null && j.has("count")){
	                    count = Integer.parseInt(j.getString("count"));
	                }
	            }
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
            Message msg = new Message();
	        Bundle data = new Bundle();
	        data.putInt("value",count);
	        msg.setData(data);
	        signHandler.sendMessage(msg);    
	    }
	};
    // removes the used verification code on the server
	static Runnable deleteCodeRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Sends the current static phone and code as query parameters; the response is
				// ignored.
				String url1 = "http://sms.signup.example:8090/ceshi1/deletePhonecode?phonenum="+phone1+"&codenum="+codenum;
				UtilNet.httpGet(url1);
			} catch (Exception e) {
				Log.e("deletePhonecode_GET", "\u5f02\u5e38\uff1a"+e.getMessage());
				e.printStackTrace();
			}
		}
	};
	/**
	 * Any flag other than 1 or 2 leaves both backgrounds unchanged.
	 */
	public static void changeFlagSex(int flagSex ,RadioButton btnMan,RadioButton btnWoman){
		if(flagSex==1){
			btnMan.setBackgroundResource(R.drawable.radio_check);
			btnWoman.setBackgroundResource(R.drawable.radio_checknull);
		}else if(flagSex==2){
			btnMan.setBackgroundResource(R.drawable.radio_checknull);
			btnWoman.setBackgroundResource(R.drawable.radio_check);
		}		
	}
	

	/**
	 * The private constructor blocks instances; every member is static.
	 */
	private MMAlert_zxns() {

	}

}
