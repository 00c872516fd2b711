/*
 * Shows a list of bitmaps, one row each, using the bitmap as the row's background and a small
 * marker icon beside it. Rows are inflated once and then recycled through a holder stored in the
 * view tag.
 */
package com.cyribex.business.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyribex.business.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：全民挑战赛
 */
public class ListviewAdapter extends BaseAdapter {

	private Context context;
	private List<Bitmap> list = new ArrayList<Bitmap>();

	public ListviewAdapter(Context context, List<Bitmap> list) {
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
		viewHolder cntView;
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// two image views are cached in a holder; otherwise the cached holder is reused.
		if (convertView == null) {
			cntView = new viewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.qylc_list_item, null);
			cntView.image_view = (ImageView) convertView
					.findViewById(R.id.image_view);
			cntView.image_view1 = (ImageView) convertView
					.findViewById(R.id.image_view1);
			convertView.setTag(cntView);
		} else {
			cntView = (viewHolder) convertView.getTag();
		}

		Drawable d = new BitmapDrawable(list.get(position));
		cntView.image_view.setBackgroundDrawable(d);

		// 第19、20项显示挑战赛节点小图标20，其余显示箭头
		if (position == 18 || position == 19) {
			// Both branches set the icon on every call because a recycled row may still carry the
			// icon from its previous position.
			cntView.image_view1.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.twenty));
		} else {
			cntView.image_view1.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.jiantou));
		}

		return convertView;
	}

	class viewHolder {
		ImageView image_view;
		ImageView image_view1;
	}
}
