/*
 * Shows activities fetched from the server, grouped into status sections, and lets the user filter
 * them by status. onCreate wires the filter and back views and starts loadAllRunnable on a
 * background thread. That runnable requests tags 1 to 3 in turn, while ShaiXuan requests a single
 * tag. Both build rows of string maps, with a header map per section followed by one map per
 * activity, and publish them through runOnUiThread, which replaces the shared list and sets a new
 * RecylerViewBaseAdapter. Only the full load fills list_name, and the filter dialog is built from
 * it, so the dialog offers only labels a full load has already found.
 */
package com.cyribex.business.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyribex.business.adapter.RecylerViewBaseAdapter;
import com.cyribex.business.model.Activityf;
import com.cyribex.business.util.PeopleInfo;
import com.cyribex.business.util.UtilNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityHuoDong extends Activity{
	private ListView recyclerview;
	private RecylerViewBaseAdapter adapter;
	private LinearLayout iv_back_icon;
	private TextView tv_shaixuan;
	/**
	 * Scratch list shared by both loaders and written from background threads: it is cleared for
	 * each response, filled with parsed activities, then copied into row maps.
	 */
	private List<Activityf> acList=new ArrayList<Activityf>();
	/**
	 * Rows handed to the adapter; they are replaced only on the UI thread.
	 */
	private List<Map<String,String>> list=new ArrayList<Map<String,String>>();
	/**
	 * Section labels found by the full load. As a HashSet it holds each label once, and its
	 * unfixed iteration order sets the order of the dialog entries.
	 */
	private HashSet<String> list_name=new HashSet<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_huo_dong);
		recyclerview = (ListView) findViewById(R.id.recyclerview);
		iv_back_icon=(LinearLayout) findViewById(R.id.iv_back_icon);
		tv_shaixuan=(TextView) findViewById(R.id.tv_shaixuan);

		tv_shaixuan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Slot 0 is the "all" entry, so the array is one longer than the label set; with
				// two labels found there are three entries, and the labels sit at indexes 1 and 2.
				final String[] items=new String[list_name.size()+1];
				items[0]="全部活动";
				Log.i("tester", "-----------list_name"+list_name.size());

				int i=0;
				// i is incremented before the assignment, so the labels fill indexes 1 up to
				// list_name.size().
				for (Object name : list_name) {
					i++;
					if (name instanceof String) {
						items[i]=name.toString();
					}
				}
				showListDialog(items);
			}
		});

		iv_back_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Network work runs off the main thread; the views are only updated later through
		// runOnUiThread.
		new Thread(loadAllRunnable).start();

	}

	Runnable loadAllRunnable=new Runnable() {
		@Override
		public void run() {
			// Rows are built in a local list and published on the UI thread only when finished, so
			// the adapter never sees a half-built list.
			final List<Map<String,String>> rows=new ArrayList<Map<String,String>>();
			try {
				// Tags 1, 2 and 3 are requested in sequence, and their sections are appended in
				// that order; pageSize=10000 with pageNo=1 asks for everything in one page.
				for(int i=1;i<=3;i++){
					String load = "http://api.server.example:8090/ceshi1/queryActivity?tag="+
			                  i+"&userid="+PeopleInfo.id+"&pageSize=10000"+"&pageNo=1";
			        byte[] data = UtilNet.httpGet(load);
		            if(data != null && data.length > 0) {
		                String jsonData = new String(data);
		                if(jsonData == null) {
		                    return;
		                }
		            	// One header map per tag; its text0 holds the section label, which is set
		            	// by the matching activities below.
		            	Map<String,String> map=new HashMap<>();
		                // 取得服务器返回参数
		                JSONObject json = new JSONObject(jsonData);
		                if(json != null &&json.has("persons")) {
		                    JSONArray ja = json.getJSONArray("persons");
		                    acList.clear();
		                    for(int j=0;j<ja.length();j++){
		                    	JSONObject jo=ja.getJSONObject(j);
		                    	if(!jo.getString("id").equals("")){
		                    		Activityf activityf=new Activityf();
			                        // Integer.parseInt throws on a non-numeric id, which ends the
			                        // whole load.
			                        activityf.setId(Integer.parseInt(jo.getString("id")));
			                        activityf.setName(jo.getString("name"));
			                        // The literal string "null" that the server sends for a
			                        // missing time is shown as an empty string.
			                        activityf.setStartTime(jo.getString("startTime").equals("null")?"":jo.getString("startTime"));
			                        activityf.setEndTime(jo.getString("endTime").equals("null")?"":jo.getString("endTime"));
			                        activityf.setRunnings(jo.getString("runnings"));
			                        activityf.setIsAgin(jo.getString("isAgin"));
			                        acList.add(activityf);
			                        // The label depends on the tag of the current request, and it
			                        // joins list_name only once an activity with a non-empty id
			                        // has come back for that tag.
			                        if(i==1){
			                        	map.put("text0", "即将开始");
			                        	if(!list_name.contains("即将开始")){
			                        		list_name.add("即将开始");
			                        	}
			                        }else if(i==2){
			                        	map.put("text0", "进行中");
			                        	if(!list_name.contains("进行中")){
			                        		list_name.add("进行中");
			                        	}
			                        }else if(i==3){
			                        	map.put("text0", "已结束");
			                        	if(!list_name.contains("已结束")){
			                        		list_name.add("已结束");
			                        	}
			                        }
		                    	}else{
		                    		if(i==1){
			                        	map.put("text0", "");
			                        }else if(i==2){
			                        	map.put("text0", "");
			                        }else if(i==3){
			                        	map.put("text0", "");
			                        }
		                    	}


		                    }

		                    // Fixed captions stored in the header row. The header is added
		                    // whenever the response has a persons array, even an empty one.
		                    map.put("text1", "活动名称");
                        	map.put("text2", "起始日期");
                        	map.put("text3", "结束日期");
                        	map.put("text4", "活动状态");
                        	map.put("text5", "报名状态");
                        	map.put("text6", "操作");
                        	rows.add(map);
		                    // Each activity becomes a row keyed text7 to text12, plus its id as a
		                    // string; for example, id 42 is stored as "42".
		                    for(int j=0;j<acList.size();j++){
			                    Map<String,String> map1=new HashMap<>();
			                        map1.put("text7", acList.get(j).getName());
			                        map1.put("text8", acList.get(j).getStartTime());
			                        map1.put("text9", acList.get(j).getEndTime());
			                        map1.put("text10", acList.get(j).getRunnings());
			                        map1.put("text11", acList.get(j).getIsAgin());
			                        map1.put("id", acList.get(j).getId()+"");
			                        map1.put("text12", "报名");
			                        rows.add(map1);

		                    }
		                }
		            }
	            }
				// Runs after all three requests. A response with no data or no persons simply
				// contributes no rows.
				runOnUiThread(new Runnable() {
				    @Override
				    public void run() {
				    	list.clear();
				    	list.addAll(rows);
				    	// A new adapter is built on each load rather than reusing the old one.
				    	adapter=new RecylerViewBaseAdapter(ActivityHuoDong.this,list);

						recyclerview.setAdapter(adapter);
				    }
				});

			}catch (Exception e){
		    	// Any network or parsing exception ends this load with only a log entry, so the
		    	// list keeps the rows it showed before.
		    	Log.e("activef_GET", "异常："+e.getMessage());
		    	e.printStackTrace();
		    }
		}
	};
	/**
	 * Loads one status section, chosen by tag 1 to 3, with the same request and row layout as the
	 * full load, and replaces the list with it.
	 */
	public void ShaiXuan(final int tag){

		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Map<String,String>> rows=new ArrayList<Map<String,String>>();
				try {
					String load = "http://api.server.example:8090/ceshi1/queryActivity?tag="+
							tag+"&userid="+PeopleInfo.id+"&pageSize=10000"+"&pageNo=1";
					byte[] data = UtilNet.httpGet(load);
					if(data != null && data.length > 0) {
						String jsonData = new String(data);
						if(jsonData == null) {
							return;
						}
						Map<String,String> map=new HashMap<>();
						// Here the label comes from the tag alone, and the header row is added
						// before parsing, so it appears even when the response lacks persons.
						if(tag==1){
							map.put("text0", "即将开始");
                        }else if(tag==2){
                        	map.put("text0", "进行中");
                        }else if(tag==3){
                        	map.put("text0", "已结束");
                        }
						map.put("text1", "活动名称");
                    	map.put("text2", "起始日期");
                    	map.put("text3", "结束日期");
                    	map.put("text4", "活动状态");
                    	map.put("text5", "报名状态");
                    	map.put("text6", "操作");
                    	rows.add(map);
						// 取得服务器返回参数
						JSONObject json = new JSONObject(jsonData);

						if(json != null &&json.has("persons")) {
							JSONArray ja = json.getJSONArray("persons");
							acList.clear();

							for(int j=0;j<ja.length();j++){
								JSONObject jo=ja.getJSONObject(j);
								// Entries with an empty id are skipped; list_name is not updated
								// on this path.
								if(!jo.getString("id").equals("")){
									Activityf activityf=new Activityf();
									activityf.setId(Integer.parseInt(jo.getString("id")));
									activityf.setName(jo.getString("name"));
									activityf.setStartTime(jo.getString("startTime").equals("null")?"":jo.getString("startTime"));
									activityf.setEndTime(jo.getString("endTime").equals("null")?"":jo.getString("endTime"));
									activityf.setRunnings(jo.getString("runnings"));
									activityf.setIsAgin(jo.getString("isAgin"));
									acList.add(activityf);

								}
							}
							for(int j=0;j<acList.size();j++){
								Map<String,String> map1=new HashMap<>();
								map1.put("text7", acList.get(j).getName());
								map1.put("text8", acList.get(j).getStartTime());
								map1.put("text9", acList.get(j).getEndTime());
								map1.put("text10", acList.get(j).getRunnings());
								map1.put("text11", acList.get(j).getIsAgin());
								map1.put("id", acList.get(j).getId()+"");
								map1.put("text12","报名");
								rows.add(map1);
							}
						}
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							list.clear();
							list.addAll(rows);
							adapter=new RecylerViewBaseAdapter(ActivityHuoDong.this,list);
							recyclerview.setAdapter(adapter);
						}
					});
				}catch (Exception e){
					Log.e("activef_GET", "异常："+e.getMessage());
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Turns the chosen dialog index back into a request: index 0 reloads every section, and any
	 * other index is resolved by its label.
	 */
	private void showListDialog(final String[] items) {
		AlertDialog.Builder listDialog= new AlertDialog.Builder(this);
		listDialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int tag=which;
				if(which==0){
					new Thread(loadAllRunnable).start();
				}else{
					// Because list_name is a HashSet, an entry's index need not match its tag, so
					// the label text is matched to pick tag 1, 2 or 3.
					if(items[which].equals("即将开始")){
						tag=1;
					}else if(items[which].equals("进行中")){
						tag=2;
					}else if(items[which].equals("已结束")){
						tag=3;
					}
					ShaiXuan(tag);
				}
			}
		});
		listDialog.show();
	}


}
