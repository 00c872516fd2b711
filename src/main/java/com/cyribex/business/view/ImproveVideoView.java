package com.cyribex.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/** 按父布局给的大小显示的 VideoView（不按视频比例缩小） */
public class ImproveVideoView extends VideoView {

	public ImproveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
	}
}
