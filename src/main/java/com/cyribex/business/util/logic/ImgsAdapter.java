package com.cyribex.business.util.logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.cyribex.business.activity.R;
import com.cyribex.business.util.PeopleInfo;

import java.util.List;

/** 一个文件夹内的缩略图网格（imgsitem：imageView1 + checkBox1），点击格子回调 OnItemClickClass */
public class ImgsAdapter extends BaseAdapter {
	Context context;
	List<String> data;
	int tag; // 1 图片，其他为视频
	OnItemClickClass onItemClickClass;
	View[] views; // 每个位置一个格子，保留勾选状态和缩略图
	Util util;
	UtilVideo utilVideo;

	public ImgsAdapter(Context context, List<String> data, int tag, OnItemClickClass onItemClickClass) {
		this.context = context;
		this.data = data;
		this.tag = tag;
		this.onItemClickClass = onItemClickClass;
		views = new View[data.size()];
		util = new Util(context);
		utilVideo = new UtilVideo(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (views[position] != null) return views[position];
		final View view = LayoutInflater.from(context).inflate(R.layout.imgsitem, parent, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
		checkBox.setClickable(false);
		checkBox.setFocusable(false);
		if (tag == 1) {
			util.imgExcute(imageView, imgCallBack, PeopleInfo.image_load_flag, data.get(position));
		} else {
			utilVideo.imgExcute(imageView, imgCallBack, data.get(position));
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickClass != null) onItemClickClass.OnItemClick(view, position, checkBox);
			}
		});
		views[position] = view;
		return view;
	}

	ImgCallBack imgCallBack = new ImgCallBack() {
		@Override
		public void resultImgCall(ImageView imageView, Bitmap bitmap) {
			imageView.setImageBitmap(bitmap);
		}
	};

	public interface OnItemClickClass {
		void OnItemClick(View v, int Position, CheckBox checkBox);
	}
}
