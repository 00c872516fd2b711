/*
 * Plain data holder with an int id and fourteen String fields, each read and written through its
 * own getter and setter; no method validates, converts or derives any value.
 */
package com.cyribex.business.model;

public class Apparls {
	/**
	 * A primitive, so it reads 0 until setId runs; an unset record and one with id 0 look the
	 * same.
	 */
	private int id;
	/**
	 * Every String field stays null until its setter is called, and setters store the given
	 * reference as is, empty or null included.
	 */
	private String img;
	private String brnName;
	private String serName;
	private String modName;
	private String type;
	private String dklsf;
	private String dklsfyg;
	private String dkbfs;
	private String dkbfsyg;
	private String sczdj;
	private String tmj;
	/**
	 * Kept as text; nothing here parses addtime as a date, so its format is whatever the caller
	 * supplies.
	 */
	private String addtime;
	private String addname;
	private String sftj;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}


	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getBrnName() {
		return brnName;
	}

	public void setBrnName(String brnName) {
		this.brnName = brnName;
	}

	public String getSerName() {
		return serName;
	}

	public void setSerName(String serName) {
		this.serName = serName;
	}

	public String getModName() {
		return modName;
	}

	public void setModName(String modName) {
		this.modName = modName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDklsf() {
		return dklsf;
	}

	public void setDklsf(String dklsf) {
		this.dklsf = dklsf;
	}

	public String getDklsfyg() {
		return dklsfyg;
	}

	public void setDklsfyg(String dklsfyg) {
		this.dklsfyg = dklsfyg;
	}

	public String getDkbfs() {
		return dkbfs;
	}

	public void setDkbfs(String dkbfs) {
		this.dkbfs = dkbfs;
	}

	public String getDkbfsyg() {
		return dkbfsyg;
	}

	public void setDkbfsyg(String dkbfsyg) {
		this.dkbfsyg = dkbfsyg;
	}

	public String getSczdj() {
		return sczdj;
	}

	public void setSczdj(String sczdj) {
		this.sczdj = sczdj;
	}

	public String getTmj() {
		return tmj;
	}

	public void setTmj(String tmj) {
		this.tmj = tmj;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getAddname() {
		return addname;
	}

	public void setAddname(String addname) {
		this.addname = addname;
	}

	public String getSftj() {
		return sftj;
	}

	public void setSftj(String sftj) {
		this.sftj = sftj;
	}
}
