package com.cyribex.business.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyribex.business.activity.ChatActivity0;
import com.cyribex.business.activity.R;

import java.util.List;

import org.wl.model.ChatEntity;

/** 咨询聊天的行：收到的消息在左（头像、昵称、内容、时间），自己发的在右 */
public class ChatAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ChatEntity> list;

	public ChatAdapter(Context context, List<ChatEntity> list) {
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
		return list.get(position).isComeMsg() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatEntity entity = list.get(position);
		boolean come = entity.isComeMsg();
		if (convertView == null) {
			convertView = inflater.inflate(come ? R.layout.chat_listview_item_left
					: R.layout.chat_listview_item_right, parent, false);
		}
		ImageView avatar = (ImageView) convertView.findViewById(come ? R.id.avatar_chat_left : R.id.avatar_chat_right);
		TextView message = (TextView) convertView.findViewById(come ? R.id.message_chat_left : R.id.message_chat_right);
		TextView time = (TextView) convertView.findViewById(come ? R.id.sendtime_chat_left : R.id.sendtime_chat_right);
		avatar.setImageResource(ChatActivity0.avatar[entity.getAvatar()]);
		message.setText(entity.getContent());
		time.setText(entity.getTime());
		if (come) {
			((TextView) convertView.findViewById(R.id.chat_left_nick)).setText(entity.getNick());
		}
		return convertView;
	}
}
