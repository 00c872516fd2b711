/*
 * Fills sign-up list rows from string maps keyed text0, text7 to text11 and id, styling a status
 * badge and a sign-up button from status strings in those maps. Tapping the button either explains
 * by toast why sign-up is refused, or asks for a city in a dialog and posts the sign-up from a
 * worker thread. The worker passes the server's count back through signUpHandler, which shows the
 * outcome and refreshes the list on success. The fields canBM, activeid and et_citys link the
 * click, the dialog, the worker and the handler, and canBM keeps a second sign-up from starting
 * while one is pending.
 */
package com.cyribex.business.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyribex.business.activity.R;
import com.cyribex.business.util.ACache;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 类说明：活动报名列表适配器
 */
public class RecylerViewBaseAdapter extends BaseAdapter {

	/**
	 * 定义Context
	 */
	private Context context;

	private LayoutInflater inflater;

	/**
	 * 列表数据
	 */
	private List<Map<String, String>> list;

	private ACache acache;

	public RecylerViewBaseAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		Log.e("------list.size()", list.size() + "");

		File file = new File(context.getCacheDir()
				+ "/acache");
		acache = ACache.get(file);

		inflater = LayoutInflater.from(context);

		// Row views are recycled: when convertView is null the layout is inflated and its views
		// are cached in a ViewHolder tag, otherwise the cached holder is reused, so visibility is
		// set in both branches of each check below.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.recyclerview_item, null);

			holder.ll_foot = (LinearLayout) convertView
					.findViewById(R.id.ll_foot);
			holder.ll_carhuodong = (LinearLayout) convertView
					.findViewById(R.id.ll_carhuodong);
			holder.text0 = (TextView) convertView.findViewById(R.id.text0);
			holder.text7 = (TextView) convertView.findViewById(R.id.text7);
			holder.text8 = (TextView) convertView.findViewById(R.id.text8);
			holder.text9 = (TextView) convertView.findViewById(R.id.text9);
			holder.text11 = (TextView) convertView.findViewById(R.id.text11);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A missing or empty text0 hides the status badge; otherwise the badge shows the text, and
		// each of three known status strings selects a background colour.
		if (!"".equals(list.get(position).get("text0"))
				&& list.get(position).get("text0") != null) {
			holder.text0.setVisibility(View.VISIBLE);
			holder.text0.setText(list.get(position).get("text0"));
			// 活动未开始
			if ("即将开始".equals(list.get(position).get("text0"))) {
				holder.text0.setBackgroundColor(context.getResources().getColor(
						R.color.green_btn_color_normal));
			}
			// 活动进行中
			else if ("进行中".equals(list.get(position).get("text0"))) {
				holder.text0.setBackgroundColor(context.getResources().getColor(
						R.color.blue));
			} else if ("已结束".equals(list.get(position).get("text0"))) {
				holder.text0.setBackgroundColor(context.getResources().getColor(
						R.color.red));
			}

		} else {
			holder.text0.setVisibility(View.GONE);
		}

		// text10 controls the footer: when it is present the row shows text7 and the footer, and
		// text10 together with text11 choose the card background and the button's label and
		// drawable; when it is missing or empty both are hidden.
		if (!"".equals(list.get(position).get("text10"))
				&& list.get(position).get("text10") != null) {
			holder.text7.setVisibility(View.VISIBLE);
			holder.ll_foot.setVisibility(View.VISIBLE);
			if (list.get(position).get("text10").equals("活动进行中")
					&& list.get(position).get("text11").equals("未报名")) {
				holder.ll_carhuodong.setBackgroundColor(context.getResources()
						.getColor(R.color.white));
				holder.text11.setText("点击报名");
				Drawable btnDrawable = context.getResources().getDrawable(
						R.drawable.green);
				holder.text11.setBackground(btnDrawable);
			} else if (list.get(position).get("text10").equals("活动进行中")
					&& list.get(position).get("text11").equals("已报名")) {
				holder.ll_carhuodong.setBackgroundColor(context.getResources()
						.getColor(R.color.carhuodong_background));
				Drawable btnDrawable = context.getResources().getDrawable(
						R.drawable.yellow);
				holder.text11.setBackground(btnDrawable);
				holder.text11.setText("已报名");
			} else if (list.get(position).get("text10").equals("活动已结束")) {
				holder.ll_carhuodong.setBackgroundColor(context.getResources()
						.getColor(R.color.white));
				Drawable btnDrawable = context.getResources().getDrawable(
						R.drawable.red);
				holder.text11.setBackground(btnDrawable);
				holder.text11.setText("已结束");
			} else if (list.get(position).get("text10").equals("即将开始")) {
				holder.ll_carhuodong.setBackgroundColor(context.getResources()
						.getColor(R.color.white));
				Drawable btnDrawable = context.getResources().getDrawable(
						R.drawable.yellow);
				holder.text11.setBackground(btnDrawable);
				holder.text11.setText("点击报名");
			}
			holder.text7.setText(list.get(position).get("text7"));
			holder.text8.setText(list.get(position).get("text8"));
			holder.text9.setText(list.get(position).get("text9"));

		} else {
			holder.text7.setVisibility(View.GONE);
			holder.ll_foot.setVisibility(View.GONE);
		}

		// A new listener is set on each bind so that it captures this call's position rather than
		// the position the recycled row had before.
		holder.text11.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Ended activities and rows already marked as signed up are refused with a toast
				// before the canBM gate is checked.
				if (list.get(position).get("text10").equals("活动已结束")) {
					Toast.makeText(context, "已结束的活动不可以报名！",
							Toast.LENGTH_SHORT).show();
				} else if (list.get(position).get("text11").equals("已报名")) {
					Toast.makeText(context, "你已报名，不能重复报名！",
							Toast.LENGTH_SHORT).show();
				} else if(canBM){
					// Cleared here so that further taps do nothing until the dialog is cancelled,
					// an empty city is entered, or the sign-up reply arrives.
					canBM = false;
					// 报名
					 String activityfId=list.get(position).get("id");
					 Log.e("activityfId", activityfId);
					 // activeid and et_citys are fields rather than locals because signUpRunnable
					 // reads them later on its worker thread.
					 activeid=activityfId;

					et_citys = new EditText(context);

					AlertDialog alert = new AlertDialog.Builder(context)
							.setTitle("请输入所在城市")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setView(et_citys)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											
											// An empty city sends nothing and only re-opens the
											// gate; otherwise the request runs on a new thread,
											// keeping network work off the UI thread.
											if("".equals(et_citys.getText().toString())||et_citys.getText().toString()==null){
												canBM=true;
											}else{
												new Thread(signUpRunnable).start();
											}

										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											canBM=true;
										}
									}).show();
					// Because the back key cannot dismiss it, the dialog closes only through one
					// of its two buttons, and each button either re-opens canBM or starts a
					// request whose reply later does.
					alert.setCancelable(false);// 不能通过返回键界面消失
				}
			}
		});

		return convertView;
	}

	/**
	 * 文本控件类
	 */
	class ViewHolder {
		TextView text0, text7, text8, text9, text11;
		LinearLayout ll_foot, ll_carhuodong;
	}

	private EditText et_citys;

    /**
     * Gate against overlapping sign-ups, written by the button listener, the dialog buttons and
     * signUpHandler.
     */
    boolean canBM = true;
    
	/**
	 * Copied from PeopleInfo.id once, when the adapter is constructed, so a later change to
	 * PeopleInfo.id is not seen here.
	 */
	int userid = PeopleInfo.id;
	String mobileNumber;
	String activeid;

	
	// 接收signUpHandler消息
	Handler signUpHandler = new Handler() {
		// 重载handlemessage方法
		public void handleMessage(Message msg) {
			// Because this handler is created with no Looper argument, its messages run on the
			// thread that constructed the adapter. A count of -1 means already signed up, 0 means
			// failure, and any other value means success and triggers a list refresh.
			super.handleMessage(msg);
			// 从msg获取传递数据的bundle对象
			Bundle bundle = msg.getData();
			// 通过关键字把值取出来
			int numBM = bundle.getInt("value");
			Log.i("TAG", "请求结果:" + numBM);
			if (numBM == -1) {
				Toast.makeText(context, "你已报名该活动，不可重复报名！",
						Toast.LENGTH_SHORT).show();
			} else if (numBM == 0) {
				Toast.makeText(context,
						"报名失败！",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context,
						"报名成功！",
						Toast.LENGTH_SHORT).show();
				notifyDataSetChanged(); 
			}
			canBM = true;
		}

	};

	// 报名请求线程
	Runnable signUpRunnable = new Runnable() {
		@Override
		public void run() {
			// This value stays 0 unless the reply parses and contains a count, so network, parse
			// and missing-field failures all reach the handler as a failed sign-up.
			int maidian = 0;
			try {
				// 创建访问地址URL
				String url = "http://server.example:8090/ceshi1/signActivity";
				// 请求参数，存放所发送的请求参数
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("userid", String
						.valueOf(userid)));
				params.add(new BasicNameValuePair("activeid", activeid));
				params.add(new BasicNameValuePair("trueName", PeopleInfo.truename));
				params.add(new BasicNameValuePair("mobilenumber",
						PeopleInfo.mobilenumber));
				params.add(new BasicNameValuePair("sex", PeopleInfo.sex));
				params.add(new BasicNameValuePair("source", "2"));
				// The city is read from the dialog's EditText on the worker thread at send time.
				params.add(new BasicNameValuePair("buyct", et_citys.getText().toString()));
				// 执行HTTP POST请求。
				byte[] data = UtilNet.httpPost(url, params);
				if (data != null && data.length > 0) {
					String strResult = new String(data);
					JSONObject jsonO = new JSONObject(strResult);
					if (jsonO != null) {
						if (jsonO.has("count")) {
							// The count arrives as a string and is parsed here; a non-numeric
							// value throws, is caught below and leaves the result at 0.
							maidian = Integer.parseInt(jsonO.getString("count"));

						}
					}
				}
			}

			catch (Exception e) {
				e.printStackTrace();
			}

			// 创建signUpHandler对象的消息对象
			Message msg = new Message();
			// 将返回的数据存入bundle对象
			Bundle bundle = new Bundle();
			// 将上面获得的数据放入bundle对象中
			bundle.putInt("value", maidian);
			// 将bundle对象中的数据放入Message对象
			msg.setData(bundle);
			// 将要传递的消息发送给signUpHandler对象
			signUpHandler.sendMessage(msg);
		};
	};

}
