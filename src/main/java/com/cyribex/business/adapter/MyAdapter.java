/*
 * Binds a list of News items to rows showing an optional picture plus title, time, source and main
 * text. Row views are recycled through a ContentView holder kept in the view tag, and the picture
 * is fetched with Glide from a fixed server path joined with the item's relative picture path.
 */
package com.cyribex.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cyribex.business.activity.R;
import com.cyribex.business.model.News;

import java.util.List;

public class MyAdapter extends BaseAdapter {

	private List<News> mList;
	private LayoutInflater mInflator;
    private Context context;
    

	public MyAdapter(Context context, List<News> list) {
		this.mList = list;
		this.context = context;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ContentView cntView;
		if (convertView == null) {
			cntView = new ContentView();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pulllist_item, null);
			
			cntView.item = (LinearLayout) convertView.findViewById(R.id.item);
			cntView.img1 = (ImageView) convertView.findViewById(R.id.img1);
			cntView.cnt1 = (TextView) convertView.findViewById(R.id.cnt1);
			cntView.cnt2 = (TextView) convertView.findViewById(R.id.cnt2);
			cntView.cnt3 = (TextView) convertView.findViewById(R.id.cnt3);
			cntView.cnt4 = (TextView) convertView.findViewById(R.id.cnt4);

			convertView.setTag(cntView);
		} else {
			cntView = (ContentView) convertView.getTag();
		}
		News news = mList.get(position);
		// Recycled rows may still show an earlier item's picture, so an empty picture path clears
		// the image view and its pending Glide load instead of leaving it as it was.
		if (!news.getPicUrl().equals("")) {
			String url = "http://server.example:8090/ceshi1" + news.getPicUrl();
			Glide.with(this.context).load(url).into(cntView.img1);
		} else {
			Glide.clear(cntView.img1);
		}
		// The text fields are set on every call for the same recycling reason.
		cntView.cnt1.setText(news.getTitle());
		cntView.cnt2.setText(news.getAddTime());
		cntView.cnt3.setText(news.getSources());
		cntView.cnt4.setText(news.getMainContent());

		return convertView;
	}

}
