/*
 * A bottom-anchored, full-width PopupWindow holding the layout_popwindow menu. All three buttons
 * share one listener that first dismisses the window, then forwards btn1 and btn2 clicks to the
 * caller's listener, which tells them apart by view id.
 */
package com.cyribex.business.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.cyribex.business.activity.R;

/** 底部弹出的拨号菜单：btn1（固定电话）、btn2（手机）交给调用者的监听器，btn_cancel 关闭 */
public class BottomMenu extends PopupWindow {

	private Activity activity;

	public BottomMenu(Activity activity, final View.OnClickListener clickListener) {
		// The trailing true makes the window focusable, so it takes key input such as back to
		// dismiss it.
		super(activity.getLayoutInflater().inflate(R.layout.layout_popwindow, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (v.getId() != R.id.btn_cancel) {
					clickListener.onClick(v);
				}
			}
		};
		View view = getContentView();
		view.findViewById(R.id.btn1).setOnClickListener(listener);
		view.findViewById(R.id.btn2).setOnClickListener(listener);
		view.findViewById(R.id.btn_cancel).setOnClickListener(listener);
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);
	}

	public void show() {
		// The decor view only supplies a window token; Gravity.BOTTOM with zero offsets pins the
		// menu to the bottom edge.
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
