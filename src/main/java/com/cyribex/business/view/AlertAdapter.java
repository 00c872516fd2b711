package com.cyribex.business.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyribex.business.activity.R;

/**
 * 底部菜单（MMAlert）的行：标题行（标题非空时，不可点）、各选项、退出行（exit 非空时）、取消行。
 */
public class AlertAdapter extends BaseAdapter {

	private static final int TYPE_TITLE = 0;
	private static final int TYPE_ITEM = 1;
	private static final int TYPE_EXIT = 2;
	private static final int TYPE_CANCEL = 3;

	private LayoutInflater inflater;
	private String[] texts;
	private int[] types;

	public AlertAdapter(Context context, String title, String[] items, String exit, String cancel) {
		inflater = LayoutInflater.from(context);
		boolean hasTitle = title != null && !title.equals("");
		int count = (hasTitle ? 1 : 0) + items.length + (exit != null ? 1 : 0) + 1;
		texts = new String[count];
		types = new int[count];
		int i = 0;
		if (hasTitle) {
			set(i++, title, TYPE_TITLE);
		}
		for (String item : items) {
			set(i++, item, TYPE_ITEM);
		}
		if (exit != null) {
			set(i++, exit, TYPE_EXIT);
		}
		set(i, cancel, TYPE_CANCEL);
	}

	private void set(int position, String text, int type) {
		texts[position] = text;
		types[position] = type;
	}

	@Override
	public int getCount() {
		return texts.length;
	}

	@Override
	public Object getItem(int position) {
		return texts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		return types[position];
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return types[position] != TYPE_TITLE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			int[] layouts = { R.layout.alert_dialog_menu_list_layout_title, R.layout.alert_dialog_menu_list_layout,
					R.layout.alert_dialog_menu_list_layout_special, R.layout.alert_dialog_menu_list_layout_cancel };
			convertView = inflater.inflate(layouts[types[position]], parent, false);
		}
		((TextView) convertView.findViewById(R.id.popup_text)).setText(texts[position]);
		return convertView;
	}
}
