/*
 * Drives a ViewPager of advertisement pages whose views are supplied ready-made, loading each
 * page's image with Glide from the head_img field of the JSON entry at the same position. Tapping
 * the image reads that position's type from list_type and opens one of three activities, passing
 * the matching list_url entry for type "3". The views list, the JSON array and both map lists are
 * indexed by the same position and must line up, while getCount counts only the views list.
 */
package com.cyribex.business.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyribex.business.activity.NewsDetailActivity;
import com.cyribex.business.activity.R;
import com.cyribex.business.activity.SportIntroduceActivity1;
import com.cyribex.business.activity.SportIntroduceActivity3;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class AdvertisementAdapter extends PagerAdapter{
	
	private Context context;
	private List<View>  views;
	JSONArray advertiseArray;
	private List<Map<String,String>> list_url;
	private List<Map<String,String>> list_type;

	public AdvertisementAdapter() {
		
	}

	public AdvertisementAdapter(Context context, 
			List<View> views,JSONArray advertiseArray,
			List<Map<String,String>> list_url,List<Map<String,String>> list_type) {
		this.context = context;
		this.views = views;
		this.advertiseArray = advertiseArray;
		this.list_url = list_url;
		this.list_type = list_type;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key object, so identity comparison
		// is enough to match a view to its page.
		return view ==object;
	}
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(views.get(position), 0);
		final int pos = position;
		View view = views.get(position);
		// Any failure here, such as no JSON object at this position, is only printed; the view is
		// still returned, without an image or click handling.
		try {
			String head_img = advertiseArray.optJSONObject(position).optString("head_img");
			ImageView ivAdvertise = (ImageView) view.findViewById(R.id.ivAdvertise);
			Glide.with(this.context).load(head_img).into(ivAdvertise);
			//添加点击事件，实现广告点击跳转功能
			ivAdvertise.setOnClickListener(new View.OnClickListener() {
				@SuppressLint("ShowToast")
				@Override
				public void onClick(View v) {
					Intent intent = null;
					//判断是否为赛事介绍页面模块
					if("1".equals(list_type.get(pos).get("type"))){
						intent = new Intent(context, SportIntroduceActivity1.class);
						intent.putExtra("tagIndex", 2);
					}
					//判断是否为全民挑战赛介绍页面模块
					else if("2".equals(list_type.get(pos).get("type"))){
						intent = new Intent(context, SportIntroduceActivity3.class);
						intent.putExtra("tagIndex", 2);
					}else if("3".equals(list_type.get(pos).get("type"))){
						//进入详情页面的url
						String url_xq  = list_url.get(pos).get("url");
						intent = new Intent(context, NewsDetailActivity.class);
						intent.putExtra("tagIndex", 2);
						intent.putExtra("url", url_xq);
					}
					// A type other than "1", "2" or "3" leaves intent null, so the tap does
					// nothing.
					if (intent != null) {
						context.startActivity(intent);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}
	
}
