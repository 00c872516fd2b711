/*
 * Plain data holder for one customer's car record: an int id and twenty-one String fields, each
 * with a getter and setter. Dates, the warranty period and identifiers are all kept as text, and
 * no method checks, parses or relates them.
 */
package com.cyribex.business.model;

/**
 * 客户基本信息
 *
 */
public class UserInfocar {
    /**
     * Primitive int that reads 0 until setId is called; every String field below stays null until
     * its setter runs.
     */
    private int id;
    private String truename;//姓名
    private String IDcard;//身份证
    private String carname;//车名
    private String buytime;//购买时间
    private String carkind;//所属品牌
    private String buymodel;//购买型号
    private String carsafe;//动力电池厂家
    /**
     * The warranty start and end are independent Strings; nothing here parses them or checks that
     * start comes before end.
     */
    private String safetimest;//保修时间start
    private String safetimend;//保修时间end
    private String safecontent;//保修内容
    private String cards;//车辆型号
    private String carsnum;//车辆VIN码
    private String carmotors;//电机编号
    private String residetime;//登记时间
    /**
     * Holds the same kind of value as userids in UserCarloan, per both field comments, but the
     * names differ, so code matching the two records must pair useid with userids.
     */
    private String useid;//用户showid
    private String types;//入库类型
    private String carchannel;//车辆渠道
    private String addtime;//填写时间
    private String dealer_na;//所属经销商
    private String addname;//填写人
    private String carzt;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTruename() {
        return truename;
    }

    public void setTruename(String truename) {
        this.truename = truename;
    }

    public String getIDcard() {
        return IDcard;
    }

    /**
     * The parameter iDcard differs only in case from the field IDcard, so the assignment reaches
     * the field directly.
     */
    public void setIDcard(String iDcard) {
        IDcard = iDcard;
    }

    public String getCarname() {
        return carname;
    }

    public void setCarname(String carname) {
        this.carname = carname;
    }

    public String getBuytime() {
        return buytime;
    }

    public void setBuytime(String buytime) {
        this.buytime = buytime;
    }

    public String getCarkind() {
        return carkind;
    }

    public void setCarkind(String carkind) {
        this.carkind = carkind;
    }

    public String getBuymodel() {
        return buymodel;
    }

    public void setBuymodel(String buymodel) {
        this.buymodel = buymodel;
    }

    public String getCarsafe() {
        return carsafe;
    }

    public void setCarsafe(String carsafe) {
        this.carsafe = carsafe;
    }

    public String getSafetimest() {
        return safetimest;
    }

    public void setSafetimest(String safetimest) {
        this.safetimest = safetimest;
    }

    public String getSafetimend() {
        return safetimend;
    }

    public void setSafetimend(String safetimend) {
        this.safetimend = safetimend;
    }

    public String getSafecontent() {
        return safecontent;
    }

    public void setSafecontent(String safecontent) {
        this.safecontent = safecontent;
    }

    public String getCards() {
        return cards;
    }

    public void setCards(String cards) {
        this.cards = cards;
    }

    public String getCarsnum() {
        return carsnum;
    }

    public void setCarsnum(String carsnum) {
        this.carsnum = carsnum;
    }

    public String getCarmotors() {
        return carmotors;
    }

    public void setCarmotors(String carmotors) {
        this.carmotors = carmotors;
    }

    public String getResidetime() {
        return residetime;
    }

    public void setResidetime(String residetime) {
        this.residetime = residetime;
    }

    public String getUseid() {
        return useid;
    }

    public void setUseid(String useid) {
        this.useid = useid;
    }

    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    public String getCarchannel() {
        return carchannel;
    }

    public void setCarchannel(String carchannel) {
        this.carchannel = carchannel;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    /**
     * The accessors keep the field's underscore, so callers must use getDealer_na and
     * setDealer_na.
     */
    public String getDealer_na() {
        return dealer_na;
    }

    /**
     * The parameter dealerNa differs from the field dealer_na, so the assignment writes the field
     * without this.
     */
    public void setDealer_na(String dealerNa) {
        dealer_na = dealerNa;
    }

    public String getAddname() {
        return addname;
    }

    public void setAddname(String addname) {
        this.addname = addname;
    }

    public String getCarzt() {
        return carzt;
    }

    public void setCarzt(String carzt) {
        this.carzt = carzt;
    }
}
