/*
 * Plain mutable bean with an int id and five String fields, each read and written through a plain
 * getter and setter. Times and states are kept as text, with no parsing or validation.
 */
package com.cyribex.business.model;

/** 活动：名称、起止时间、进行状态、报名状态 */
public class Activityf {
	private int id;
	private String name;
	private String startTime;
	private String endTime;
	private String runnings;
	private String isAgin;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getRunnings() {
		return runnings;
	}

	public void setRunnings(String runnings) {
		this.runnings = runnings;
	}

	public String getIsAgin() {
		return isAgin;
	}

	public void setIsAgin(String isAgin) {
		this.isAgin = isAgin;
	}
}
