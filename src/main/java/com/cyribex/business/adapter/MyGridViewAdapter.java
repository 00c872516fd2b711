/*
 * Fills a grid of label/value cells. Each cell pairs a fixed label with the caller's string at the
 * same index, and the grid has one cell per value.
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

/** 特价车详情的格子：名称（特卖价、市场价……）和对应的值，值按这个顺序传入 */
public class MyGridViewAdapter extends BaseAdapter {

	private static final String[] LABELS = { "特卖价:", "市场价:", "车性质:", "外观/内饰:", "出厂时间:", "备注:" };

	private Context context;
	private List<String> list;

	public MyGridViewAdapter(Context context, List<String> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.gvTextView1)).setText(LABELS[position]);
		((TextView) convertView.findViewById(R.id.gvTextView2)).setText(list.get(position));
		return convertView;
	}
}
