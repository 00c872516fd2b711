/*
 * Mutable bean for one news item: an int id plus String title, main content, picture URL, add time
 * and source, each with a plain getter and setter. The add time stays as text.
 */
package com.cyribex.business.model;

/** 资讯 */
public class News {
	private int id;
	private String title;
	private String mainContent;
	private String picUrl;
	private String addTime;
	private String sources;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMainContent() {
		return mainContent;
	}

	public void setMainContent(String mainContent) {
		this.mainContent = mainContent;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getSources() {
		return sources;
	}

	public void setSources(String sources) {
		this.sources = sources;
	}
}
