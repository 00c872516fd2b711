/*
 * Binds each map in the list to one listview_item row, copying five string fields by key into five
 * text views and reusing recycled rows.
 */
package com.cyribex.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyribex.business.activity.R;

import java.util.List;
import java.util.Map;

/** 特价车列表的行：车型、市场价、特卖价、车性质、“详情” */
public class MyListViewAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list;

	public MyListViewAdapter(Context context, List<Map<String, String>> list) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.listview_item, parent, false);
		}
		Map<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.text1)).setText(map.get("qcxh"));
		((TextView) convertView.findViewById(R.id.text2)).setText(map.get("scj") + "万");
		((TextView) convertView.findViewById(R.id.text3)).setText(map.get("tgj") + "万");
		((TextView) convertView.findViewById(R.id.text4)).setText(map.get("cxz"));
		((TextView) convertView.findViewById(R.id.text5)).setText(map.get("yd"));
		return convertView;
	}
}
