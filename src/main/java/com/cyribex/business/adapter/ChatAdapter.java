/*
 * Adapts a list of ChatMessage into chat rows with two view types, so the ListView recycles an
 * incoming row only into another incoming row, and an outgoing row only into another outgoing row.
 * Each bind sets the row's avatar and text from the message.
 */
package com.cyribex.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyribex.business.activity.R;
import com.cyribex.business.model.ChatMessage;

import java.util.List;

/**
 * 客服聊天的行：收到的（"IN"）用 chatmsg_in，发出的（"OUT"）用 chatmsg_out。
 * 各条消息共用同一个头像 ImageView，所以只复制它的图片到本行自己的 ImageView。
 */
public class ChatAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ChatMessage> list;

	public ChatAdapter(Context context, List<ChatMessage> list) {
		this.inflater = LayoutInflater.from(context);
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
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Any type other than exactly "IN", null included, counts as outgoing type 1, which
		// matches the layout choice in getView.
		return "IN".equals(list.get(position).getType()) ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessage msg = list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate("IN".equals(msg.getType()) ? R.layout.chatmsg_in : R.layout.chatmsg_out,
					parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.userid_img);
		// newDrawable gives this row its own Drawable instance, since a single Drawable can be
		// attached to only one view at a time.
		img.setImageDrawable(msg.getImg().getDrawable().getConstantState().newDrawable());
		((TextView) convertView.findViewById(R.id.msg_text)).setText(msg.getMsg());
		return convertView;
	}
}
