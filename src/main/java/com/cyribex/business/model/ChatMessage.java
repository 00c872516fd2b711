/*
 * Fields are set only in the constructor and exposed through getters alone. ChatAdapter reads the
 * held ImageView and copies its drawable into each row.
 */
package com.cyribex.business.model;

import android.widget.ImageView;

/** 聊天消息，type 为 "IN"（收到）或 "OUT"（发出） */
public class ChatMessage {
	private String userid;
	private String msg;
	private String type;
	private String date;
	private ImageView img;

	public ChatMessage(String userid, String msg, String type, String date, ImageView img) {
		this.userid = userid;
		this.msg = msg;
		this.type = type;
		this.date = date;
		this.img = img;
	}

	public String getUserid() {
		return userid;
	}

	public String getMsg() {
		return msg;
	}

	public String getType() {
		return type;
	}

	public String getDate() {
		return date;
	}

	public ImageView getImg() {
		return img;
	}
}
