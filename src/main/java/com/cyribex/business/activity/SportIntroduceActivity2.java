/*
 * Shows a promotional car listing screen with a fixed description, a filterable list and a back
 * button. onCreate starts a background fetch of the featured list, and each tap in the
 * three-button filter group opens a search screen for a result. When that result comes back,
 * onActivityResult builds a query URL from it and starts another fetch. Both runnables replace the
 * shared arList on a worker thread through getInfo and then post to handler, which builds a fresh
 * adapter from arList on the main thread. tagIndex, read from the launching intent, decides which
 * screen the back button opens.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.cyribex.business.model.Apparls;
import com.cyribex.business.util.UtilNet;
import com.cyribex.business.util.bitmap.MyBitmapUtils;
import com.cyribex.business.view.NoScrollListview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportIntroduceActivity2 extends Activity{
	ImageView back_icon;
	TextView descTxt1;
	RadioGroup mRadioGroup;
	RadioButton mRadioBtn1, mRadioBtn2, mRadioBtn3;
	LinearLayout layout_sort1, layout_sort2;
	/**
	 * Defaults to 1 and is replaced by the "tagIndex" extra; the back button maps 1, 2 and 3 to
	 * three different screens.
	 */
	int tagIndex = 1;
	
	NoScrollListview list1;
	/**
	 * Written by worker threads and read by handler on the main thread; it is reassigned as a
	 * whole, never changed in place.
	 */
	List<Apparls> arList = new ArrayList<Apparls>();
	/**
	 * Holds the last filter query; it stays empty until an accepted search result builds one, and
	 * filterRunnable skips the fetch while it is empty.
	 */
	String url ="";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sport_introduce2);
		
		layout_sort1=(LinearLayout)findViewById(R.id.layout_sort1);
		layout_sort2=(LinearLayout)findViewById(R.id.layout_sort2);
		
		list1 = (NoScrollListview)findViewById(R.id.list1);
		// The fetch finishes on another thread, but the adapter is set only when handler's message
		// runs on the main thread, after onCreate has assigned list1.
		initList();
				
		back_icon = (ImageView)findViewById(R.id.back_icon);
		back_icon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = null;
				// Runs at click time, so it sees the tagIndex read from the intent further down in
				// onCreate.
				if(tagIndex == 1){
					intent = new Intent(SportIntroduceActivity2.this,MainSportActivity.class);
				}else if(tagIndex == 2){
					intent = new Intent(SportIntroduceActivity2.this,NewMainActivity.class);
				}else if(tagIndex == 3){
					intent = new Intent(SportIntroduceActivity2.this,MainActivityFinish.class);
				}
				startActivity(intent);
				finish();
			}
		});
		
		Intent intent = getIntent();
		if(intent != null){
			tagIndex = intent.getIntExtra("tagIndex", 1);
		}
		
		descTxt1 = (TextView)findViewById(R.id.desc1);
		String desc1 = "       星河汽车公司的奥特莱斯特价车团购业务是整合全国持价优质4S店车源，以超低价位、优质4S店车源，以超低价位、有力的售后质保来展开特价车团购的热潮，满足广大汽车消费者对于优质4S店车源以及超低价格的全方位需求，吉林省星河汽车股份有限公司将以长春为中心，以哈尔滨、沈阳、大连为分中心，全力打造东北地区乃至全国汽车销售领域的“奥特莱斯”！\n"+
				"       星河汽车奥特莱斯团购特卖会，主打产品为批量特价团购车，副打产品为本地新车团购优惠劵！星河汽车公司搭建的互联网团购特价车和贷款购车平台，不仅满足了消费者对购买长库龄车、异地4S店和本地4S店质优价廉商品车的需求，还满足了消费者对零首付贷款、低首付贷款等各类贷款购车需求。\n"+
				"       2016年01月起，星河汽车将通过公司搭建的互联网+手机APP+特价车团购销售模式的电商综合服务平台，真正实现车源质量有保证、购车零风险、售后全质保、贷款低利率、秒提车等一条龙的互联网线上、线下相结合的汽车全产业链综合服务。\n";
		descTxt1.setText(desc1);
		
		 mRadioGroup = (RadioGroup)findViewById(R.id.rg_content_group);
		 // Expects the group's first three children to be the three radio buttons, in order.
		 mRadioBtn1 = (RadioButton)mRadioGroup.getChildAt(0);
		 mRadioBtn2 = (RadioButton)mRadioGroup.getChildAt(1);
		 mRadioBtn3 = (RadioButton)mRadioGroup.getChildAt(2);	

		 mRadioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stays 0 if checkedId matches none of the three button ids, and 0 is still passed
				// to the search screen.
				int checkedIndex = 0;
		    	switch(checkedId){
		    	case R.id.rb_tb1:
		    		// The checked button gets the drawable ending in "1" and the other two get the
		    		// plain ones.
		    		mRadioBtn1.setBackgroundResource(R.drawable.radio1_bg_left1);
		    		mRadioBtn2.setBackgroundResource(R.drawable.radio1_bg_middle);
		    		mRadioBtn3.setBackgroundResource(R.drawable.radio1_bg_right);
		    		checkedIndex = 1;
		    		break;
		    	case R.id.rb_tb2:
		    		mRadioBtn1.setBackgroundResource(R.drawable.radio1_bg_left);
		    		mRadioBtn2.setBackgroundResource(R.drawable.radio1_bg_middle1);
		    		mRadioBtn3.setBackgroundResource(R.drawable.radio1_bg_right);
		    		checkedIndex = 2;
		    		break;
		    	case R.id.rb_tb3:
		    		mRadioBtn1.setBackgroundResource(R.drawable.radio1_bg_left);
		    		mRadioBtn2.setBackgroundResource(R.drawable.radio1_bg_middle);
		    		mRadioBtn3.setBackgroundResource(R.drawable.radio1_bg_right1);
		    		checkedIndex = 3;
		    		break;
		    	}
		    	
		    	Intent intent = new Intent(SportIntroduceActivity2.this,SportCarSearchActivity.class);
		    	intent.putExtra("checkedIndex",checkedIndex);
		    	// Always sends 1 to the search screen, whatever this screen's own tagIndex is.
		    	intent.putExtra("tagIndex",1);
		    	// List item clicks also use request code 1, so onActivityResult sees both kinds of
		    	// return; only result code 1001 changes the list.
		    	startActivityForResult(intent,1);
			}
			 
		 });
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("onAct","in");
		if(requestCode==1 && resultCode==1001){
			layout_sort1.setVisibility(View.GONE);
			layout_sort2.setVisibility(View.GONE);
			
			// tag chooses the kind of query: 1 is brand plus series, 2 is a price range, 3 is a
			// level; -1 when the extra is missing.
			int tag = data.getIntExtra("tag",-1);
			String id = data.getStringExtra("id");
			Log.e("tag-id",tag+"-"+id);
			//品牌id+车系id：  
			
			if(tag==1){
				// id is expected as "brand-series", for example "12-34" gives brn_id=12 and
				// ser_id=34.
				String[] ids = id.split("-");
				String brnid = ids[0];
				String serid = ids[1];
				url = "http://shop.example:8090/ceshi1/queryApparls?brn_id="+brnid+"&ser_id="+serid+"&pageSize=10000&pageNo=1";
			}
			//价格范围
			else if(tag==2){
				String minPrice = "";
				String maxPrice = "";
				// Index 0 takes custom bounds from the extras. Indexes 1 to 9 are fixed bands, and
				// an empty string leaves that bound open: 3 gives minPrice=5&maxPrice=8, and 9
				// gives minPrice=50&maxPrice= with nothing after it.
				int priceIndex = Integer.parseInt(id);
				switch (priceIndex){
					case 0:
						minPrice = data.getStringExtra("dnPrice");
						maxPrice = data.getStringExtra("upPrice");
						break;
			
					case 1:
						minPrice = "";
						maxPrice = "3";
						break;
					case 2:
						minPrice = "3";
						maxPrice = "5";
						break;
					case 3:
						minPrice = "5";
						maxPrice = "8";;
						break;
					case 4:
						minPrice = "8";
						maxPrice = "10";
						break;
					case 5:
						minPrice = "10";
						maxPrice = "15";
						break;
					case 6:
						minPrice = "15";
						maxPrice = "20";
						break;
					case 7:
						minPrice = "20";
						maxPrice = "30";
						break;
					case 8:
						minPrice = "30";
						maxPrice = "50";
						break;
					case 9:
						minPrice = "50";
						maxPrice = "";
						break;
				}
				// An index outside 0 to 9 leaves both bounds empty in the query.
				url = "http://shop.example:8090/ceshi1/queryApparls?minPrice="+minPrice+"&maxPrice="+maxPrice+"&pageSize=10000&pageNo=1";
				
			}
			//级别
			else if(tag==3){
				// id goes into the query unchanged as the type value.
				url = "http://shop.example:8090/ceshi1/queryApparls?type="+id+"&pageSize=10000&pageNo=1";
			}

			// url is a field, so a tag outside 1 to 3 reuses the previous query. If no query was
			// ever built, url is empty, filterRunnable skips the fetch, and the adapter is rebuilt from
			// the current arList.
			new Thread(filterRunnable).start();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void initList(){
		new Thread(initRunnable).start();
	}
	
 	/**
 	 * Groups the views of one list row; a new one is made for each row and stored as that row's
 	 * tag.
 	 */
 	final class ContentView{
		 public ImageView img1;
		 public TextView txt11, txt122, txt124, txt132, txt134, txt142, txt143, txt152;
		 public LinearLayout item;
	}
 	
	/**
	 * Keeps the list reference it is given, so when arList is later reassigned, the new data shows
	 * only after handler builds a new adapter.
	 */
	class MyAdapter extends BaseAdapter{
		 private List<Apparls> mList;
		 private LayoutInflater mInflator;
		 private int sourceId;
		 
		 public MyAdapter(Context context,int textViewResourceId,List<Apparls> list){
			 mList =list;
			 mInflator = LayoutInflater.from(context);
			 sourceId = textViewResourceId;
		 }

		 public int getCount(){
			 return mList.size();
		 }
		 
		 public Object getItem(int position){
			 return mList.get(position);
		 }
		 
		 public long getItemId(int position){
			 return position;
		 }
		 
		 public View getView(int position, View convertView, ViewGroup parent) {
	         // Inflates a new row on every call and does not use convertView.
	         ContentView cntView = new ContentView ();
	         View view = mInflator.inflate(sourceId, null);
         	    
	         cntView.item = (LinearLayout)view.findViewById(R.id.item);
	         cntView.img1 = (ImageView) view.findViewById(R.id.img1);
	         cntView.txt11 = (TextView) view.findViewById(R.id.txt11);
	         cntView.txt122 = (TextView) view.findViewById(R.id.txt122);
	         cntView.txt124 = (TextView) view.findViewById(R.id.txt124);
	         cntView.txt132 = (TextView) view.findViewById(R.id.txt132);
	         cntView.txt134 = (TextView) view.findViewById(R.id.txt134);
	         cntView.txt142 = (TextView) view.findViewById(R.id.txt142);
	         cntView.txt152 = (TextView) view.findViewById(R.id.txt152);
	         cntView.txt143 = (TextView) view.findViewById(R.id.txt143);
	         // Strikes through txt142 and txt143; this adapter sets text only on txt142.
	         cntView.txt142.getPaint().setColor(R.color.black); 
	         cntView.txt142.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
	         cntView.txt143.getPaint().setColor(R.color.black); 
	         cntView.txt143.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
	         view.setTag(cntView);
	         
	         final Apparls apparls = mList.get(position);
	         // Loads an image only when the row has a non-empty path, which is added to the server
	         // base address.
	         if(! apparls.getImg().equals("")){
	        	 String imgUrl = "http://shop.example:8090/ceshi1"+apparls.getImg();
	        	 Log.e("apparls.getImg", apparls.getImg());
	        	 MyBitmapUtils utils = new MyBitmapUtils();
	        	 utils.display(cntView.img1, imgUrl);
	         }
	         cntView.txt11.setText(apparls.getBrnName()+apparls.getSerName()+" "+apparls.getModName());
	         cntView.txt122.setText(apparls.getDklsf());
	         cntView.txt124.setText(apparls.getDklsfyg());
	         cntView.txt132.setText(apparls.getDkbfs());
	         cntView.txt134.setText(apparls.getDkbfsyg());
	         cntView.txt142.setText(apparls.getSczdj());
	         cntView.txt152.setText(apparls.getTmj());
	         
	         // The final locals let the click listener use this row's item, not whatever position
	         // is bound later.
	         final int id = apparls.getId();
	         cntView.item.setOnClickListener(new OnClickListener(){
	 			@Override
	 			public void onClick(View v) {
	 				Intent intent = new Intent(SportIntroduceActivity2.this, SportIntroduceNextActivity2.class);
	 				intent.putExtra("id", id);
	 				intent.putExtra("name", apparls.getBrnName()+apparls.getSerName()+" "+apparls.getModName());
	 				intent.putExtra("dklsf", apparls.getDklsf());
	 				intent.putExtra("dklsfyg", apparls.getDklsfyg());
	 				intent.putExtra("dkbfs", apparls.getDkbfs());
	 				intent.putExtra("dkbfsyg", apparls.getDkbfsyg());
	 				intent.putExtra("sczdj", apparls.getSczdj());
	 				intent.putExtra("tmj", apparls.getTmj());
	 				startActivityForResult(intent,1);
	 			}	        	 
	         });
	         return view;
		 }
	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there; it ignores the message's what value and always rebuilds the adapter from arList.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MyAdapter adapter = new MyAdapter(SportIntroduceActivity2.this,R.layout.item_sport_introduce2,arList);
			list1.setAdapter(adapter);		
		}
	};
	
	Runnable initRunnable = new Runnable(){
		@Override
		public void run() {
			try {
				String url = "http://shop.example:8090/ceshi1/queryApparls?sftj=1&pageSize=10000&pageNo=1";
				// getInfo catches its own errors and returns a list, which is empty on failure, so
				// arList is replaced even when the request fails.
				arList = getInfo(url);
			} catch (Exception e) {
				Log.e("apparls_GET", "异常：" + e.getMessage());
				e.printStackTrace();
			}
			
			// Sent whatever the outcome, so the list is always redrawn.
			handler.sendEmptyMessage(1);
		}
	};

	Runnable filterRunnable = new Runnable(){
		@Override
		public void run() {
			try {
				if( ! url.equals("") ){
					arList = getInfo(url);
				}
				
				
			} catch (Exception e) {
				Log.e("apparls_GET", "异常：" + e.getMessage());
				e.printStackTrace();
			}
			
			handler.sendEmptyMessage(1);
		}
	};
	
	/**
	 * Sends a GET and expects a JSON object with a "persons" array; each entry with a non-empty
	 * "id" becomes one Apparls, and entries with an empty id are skipped. Any exception ends
	 * parsing, and the entries collected up to then are returned; for example, a bad third entry
	 * returns the first two.
	 */
	private List<Apparls> getInfo(String url){
		List<Apparls> list = new ArrayList<Apparls>();
		try {
			byte[] buf = UtilNet.httpGet(url);
			if (buf != null && buf.length > 0) {
				// Decodes the response bytes with the platform default charset.
				String content = new String(buf);
				Log.e("get server pay params:", content);

				JSONObject json = new JSONObject(content);
				if (json != null && json.has("persons")) {
					JSONArray ja = json.getJSONArray("persons");
					for (int i = 0; i < ja.length(); i++) {
						Apparls apparls = new Apparls();
						JSONObject jo = ja.getJSONObject(i);
						if ( ! jo.getString("id").equals("") ){
							// A non-numeric id throws here and abandons all remaining entries.
							apparls.setId(Integer.parseInt(jo.getString("id")));
							apparls.setBrnName(jo.getString("brnName"));
							apparls.setSerName(jo.getString("serName"));
							apparls.setModName(jo.getString("modName"));
							apparls.setImg(jo.getString("img"));
							apparls.setDklsf(jo.getString("dklsf"));
							apparls.setDklsfyg(jo.getString("dklsfyg"));
							apparls.setDkbfs(jo.getString("dkbfs"));
							apparls.setDkbfsyg(jo.getString("dkbfsyg"));
							apparls.setSczdj(jo.getString("sczdj"));
							apparls.setTmj(jo.getString("tmj"));
							list.add(apparls);
						}
					}
					Log.e("list.size()=", String.valueOf(list.size()));
				}

			}
		} catch (Exception e) {
			Log.e("activef_GET", "异常：" + e.getMessage());
			e.printStackTrace();
		}
		
		return list;
	}
	
}
