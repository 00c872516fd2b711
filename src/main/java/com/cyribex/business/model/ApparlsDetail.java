/*
 * Plain data holder for one detailed record: two int fields, id and car_id, followed by
 * forty-three String fields, each exposed by a getter and setter pair. No method checks, converts
 * or relates any of the values; each setter stores what it is given and each getter returns it
 * unchanged.
 */
package com.cyribex.business.model;

public class ApparlsDetail {
	/**
	 * Primitive int, so it reads 0 until setId is called; a record never given an id cannot be
	 * told from one with id 0.
	 */
	private int id;
	/**
	 * Held apart from id and also 0 by default; nothing in this class ties the two together or
	 * checks that car_id is set.
	 */
	private int car_id;//车型id
	/**
	 * From this field on every member is a String that stays null until its setter runs, so
	 * callers reading any of them must handle null.
	 */
	private String carxh;//车型
	private String carfdj;//汽车发动机
	private String carbsx;//变速箱
	private String carckg;
	private String carzj;
	private String carcsjg;//车身结构
	private String carzbzl;
	private String carfdjxh;//发动机型号
	/**
	 * Stored as text, so any unit or formatting arrives with the string and no arithmetic can be
	 * done on it without parsing first.
	 */
	private String carpl;//排量
	private String carjqxs;//进气形式
	private String carzdml;
	private String carglzs;
	private String carrybh;
	private String carqdfs;
	private String carqxg;
	private String carhxg;
	private String carzllx;
	private String carctjg;//车体结构
	private String caraqd;//安全带
	private String carfdjqt;//发动机其他
	private String carzks;
	private String carykys;
	private String carzaqqn;
	private String cardzzd;
	private String carqyl;
	private String carfbs;
	private String carzyddtj;
	private String carzpzy;
	private String cardcyx;//倒车影像
	private String carktkz;
	private String carczdh;
	private String carcznsld;
	private String cargpsdh;
	private String carcd;
	private String carqddcc;
	private String carhddcc;
	private String carddtc;
	private String carddhsj;
	private String carqjtcd;
	private String carwbczld;
	private String carsqdd;
	/**
	 * The addname and addtime pair also appears in Apparls, UserCarloan and UserInfocar, all as
	 * plain Strings.
	 */
	private String addname;
	private String addtime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The accessors keep the underscore of the field, so the property is spelled getCar_id and
	 * setCar_id rather than in camel case.
	 */
	public int getCar_id() {
		return car_id;
	}

	/**
	 * The parameter is named carId, unlike the field, so the plain assignment below writes the
	 * field without this.
	 */
	public void setCar_id(int carId) {
		car_id = carId;
	}

	public String getCarxh() {
		return carxh;
	}

	public void setCarxh(String carxh) {
		this.carxh = carxh;
	}

	public String getCarfdj() {
		return carfdj;
	}

	public void setCarfdj(String carfdj) {
		this.carfdj = carfdj;
	}

	public String getCarbsx() {
		return carbsx;
	}

	public void setCarbsx(String carbsx) {
		this.carbsx = carbsx;
	}

	public String getCarckg() {
		return carckg;
	}

	/**
	 * Like the other String setters, it stores the argument with no trimming, so an empty string
	 * and null remain distinct values.
	 */
	public void setCarckg(String carckg) {
		this.carckg = carckg;
	}

	public String getCarzj() {
		return carzj;
	}

	public void setCarzj(String carzj) {
		this.carzj = carzj;
	}

	public String getCarcsjg() {
		return carcsjg;
	}

	public void setCarcsjg(String carcsjg) {
		this.carcsjg = carcsjg;
	}

	public String getCarzbzl() {
		return carzbzl;
	}

	public void setCarzbzl(String carzbzl) {
		this.carzbzl = carzbzl;
	}

	public String getCarfdjxh() {
		return carfdjxh;
	}

	public void setCarfdjxh(String carfdjxh) {
		this.carfdjxh = carfdjxh;
	}

	public String getCarpl() {
		return carpl;
	}

	public void setCarpl(String carpl) {
		this.carpl = carpl;
	}

	public String getCarjqxs() {
		return carjqxs;
	}

	public void setCarjqxs(String carjqxs) {
		this.carjqxs = carjqxs;
	}

	public String getCarzdml() {
		return carzdml;
	}

	public void setCarzdml(String carzdml) {
		this.carzdml = carzdml;
	}

	public String getCarglzs() {
		return carglzs;
	}

	public void setCarglzs(String carglzs) {
		this.carglzs = carglzs;
	}

	public String getCarrybh() {
		return carrybh;
	}

	public void setCarrybh(String carrybh) {
		this.carrybh = carrybh;
	}

	public String getCarqdfs() {
		return carqdfs;
	}

	public void setCarqdfs(String carqdfs) {
		this.carqdfs = carqdfs;
	}

	public String getCarqxg() {
		return carqxg;
	}

	public void setCarqxg(String carqxg) {
		this.carqxg = carqxg;
	}

	public String getCarhxg() {
		return carhxg;
	}

	public void setCarhxg(String carhxg) {
		this.carhxg = carhxg;
	}

	public String getCarzllx() {
		return carzllx;
	}

	public void setCarzllx(String carzllx) {
		this.carzllx = carzllx;
	}

	public String getCarctjg() {
		return carctjg;
	}

	public void setCarctjg(String carctjg) {
		this.carctjg = carctjg;
	}

	public String getCaraqd() {
		return caraqd;
	}

	public void setCaraqd(String caraqd) {
		this.caraqd = caraqd;
	}

	public String getCarfdjqt() {
		return carfdjqt;
	}

	public void setCarfdjqt(String carfdjqt) {
		this.carfdjqt = carfdjqt;
	}

	public String getCarzks() {
		return carzks;
	}

	public void setCarzks(String carzks) {
		this.carzks = carzks;
	}

	public String getCarykys() {
		return carykys;
	}

	public void setCarykys(String carykys) {
		this.carykys = carykys;
	}

	public String getCarzaqqn() {
		return carzaqqn;
	}

	public void setCarzaqqn(String carzaqqn) {
		this.carzaqqn = carzaqqn;
	}

	public String getCardzzd() {
		return cardzzd;
	}

	public void setCardzzd(String cardzzd) {
		this.cardzzd = cardzzd;
	}

	public String getCarqyl() {
		return carqyl;
	}

	public void setCarqyl(String carqyl) {
		this.carqyl = carqyl;
	}

	public String getCarfbs() {
		return carfbs;
	}

	public void setCarfbs(String carfbs) {
		this.carfbs = carfbs;
	}

	public String getCarzyddtj() {
		return carzyddtj;
	}

	public void setCarzyddtj(String carzyddtj) {
		this.carzyddtj = carzyddtj;
	}

	public String getCarzpzy() {
		return carzpzy;
	}

	public void setCarzpzy(String carzpzy) {
		this.carzpzy = carzpzy;
	}

	public String getCardcyx() {
		return cardcyx;
	}

	public void setCardcyx(String cardcyx) {
		this.cardcyx = cardcyx;
	}

	public String getCarktkz() {
		return carktkz;
	}

	public void setCarktkz(String carktkz) {
		this.carktkz = carktkz;
	}

	public String getCarczdh() {
		return carczdh;
	}

	public void setCarczdh(String carczdh) {
		this.carczdh = carczdh;
	}

	public String getCarcznsld() {
		return carcznsld;
	}

	public void setCarcznsld(String carcznsld) {
		this.carcznsld = carcznsld;
	}

	public String getCargpsdh() {
		return cargpsdh;
	}

	public void setCargpsdh(String cargpsdh) {
		this.cargpsdh = cargpsdh;
	}

	public String getCarcd() {
		return carcd;
	}

	public void setCarcd(String carcd) {
		this.carcd = carcd;
	}

	public String getCarqddcc() {
		return carqddcc;
	}

	public void setCarqddcc(String carqddcc) {
		this.carqddcc = carqddcc;
	}

	public String getCarhddcc() {
		return carhddcc;
	}

	public void setCarhddcc(String carhddcc) {
		this.carhddcc = carhddcc;
	}

	public String getCarddtc() {
		return carddtc;
	}

	public void setCarddtc(String carddtc) {
		this.carddtc = carddtc;
	}

	public String getCarddhsj() {
		return carddhsj;
	}

	public void setCarddhsj(String carddhsj) {
		this.carddhsj = carddhsj;
	}

	public String getCarqjtcd() {
		return carqjtcd;
	}

	public void setCarqjtcd(String carqjtcd) {
		this.carqjtcd = carqjtcd;
	}

	public String getCarwbczld() {
		return carwbczld;
	}

	public void setCarwbczld(String carwbczld) {
		this.carwbczld = carwbczld;
	}

	public String getCarsqdd() {
		return carsqdd;
	}

	public void setCarsqdd(String carsqdd) {
		this.carsqdd = carsqdd;
	}

	public String getAddname() {
		return addname;
	}

	public void setAddname(String addname) {
		this.addname = addname;
	}

	/**
	 * Returns addtime exactly as set; no date parsing or formatting happens here.
	 */
	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
}
