package com.cyribex.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 嵌在外层 ScrollView（parentScrollView）里的 ScrollView：自己还能朝手指方向滚动时由自己滚动，
 * 滚到顶或底后交回外层滚动。
 */
public class InnerScrollView extends ScrollView {

	public ScrollView parentScrollView;
	private float lastY;

	public InnerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (parentScrollView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				parentScrollView.requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - lastY;
				lastY = ev.getY();
				if (dy != 0) {
					parentScrollView.requestDisallowInterceptTouchEvent(canScrollVertically(dy > 0 ? -1 : 1));
				}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
