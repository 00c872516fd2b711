/*
 * Mutable bean pairing a String id with a display name through plain getters and setters.
 */
package com.cyribex.business.model;

/** 下拉选择项：编号和名称 */
public class SelectDemo {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
