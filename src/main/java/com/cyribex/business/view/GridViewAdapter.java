package com.cyribex.business.view;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyribex.business.activity.R;

import java.util.List;

/** 已安装应用市场的格子：图标和名称 */
public class GridViewAdapter extends BaseAdapter {

	private List<PackageInfo> list;
	private Context context;

	public GridViewAdapter(List<PackageInfo> list, Context context) {
		this.list = list;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.gridviewitem, parent, false);
		}
		PackageManager pm = context.getPackageManager();
		PackageInfo info = list.get(position);
		((ImageView) convertView.findViewById(R.id.gv_item_icon)).setImageDrawable(info.applicationInfo.loadIcon(pm));
		((TextView) convertView.findViewById(R.id.gv_item_appname)).setText(info.applicationInfo.loadLabel(pm));
		return convertView;
	}
}
