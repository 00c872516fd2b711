/*
 * Plain data holder linking a person, a car and a repayment record: an int id and sixteen String
 * fields with getters and setters. Amounts, dates and the repayment flag are all kept as text, and
 * no method computes or checks one value against another.
 */
package com.cyribex.business.model;

/**
 * 用户与贷款捆绑
 */
public class UserCarloan {
    /**
     * Reads 0 until setId runs, since it is a primitive int; the String fields below stay null
     * until set.
     */
    private int id;//ID
    private String truename;//姓名
    private String IDcard;//身份证号码
    private String carid;//车showid
    private String carname;//车名称
    private String userids;//用户showid
    private String repayname;//还款人
    private String repayday;//还款日
    private String repaybank;//还款银行
    private String repaycard;//还款卡号
    /**
     * Capital, interest and total are separate Strings; nothing here checks that repaytotal equals
     * the other two added, so a caller that changes one must update the others itself.
     */
    private String repaycapital;//应还本金
    private String repayinterest;//应还利息
    private String repaytotal;//还款总额
    /**
     * A String rather than a boolean, so its accepted values come from whoever fills it and are
     * not limited here.
     */
    private String isrepay;//有无还款
    private String overdves;//逾期多久
    private String addname;//添加人
    private String addtime;//添加时间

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

    /**
     * The accessor keeps the capital letters of the field name, giving getIDcard and setIDcard.
     */
    public String getIDcard() {
        return IDcard;
    }

    /**
     * The parameter iDcard differs in case from the field IDcard, so the assignment reaches the
     * field without this.
     */
    public void setIDcard(String iDcard) {
        IDcard = iDcard;
    }

    public String getCarid() {
        return carid;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }

    public String getCarname() {
        return carname;
    }

    public void setCarname(String carname) {
        this.carname = carname;
    }

    public String getUserids() {
        return userids;
    }

    public void setUserids(String userids) {
        this.userids = userids;
    }

    public String getRepayname() {
        return repayname;
    }

    public void setRepayname(String repayname) {
        this.repayname = repayname;
    }

    public String getRepayday() {
        return repayday;
    }

    public void setRepayday(String repayday) {
        this.repayday = repayday;
    }

    public String getRepaybank() {
        return repaybank;
    }

    public void setRepaybank(String repaybank) {
        this.repaybank = repaybank;
    }

    public String getRepaycard() {
        return repaycard;
    }

    public void setRepaycard(String repaycard) {
        this.repaycard = repaycard;
    }

    public String getRepaycapital() {
        return repaycapital;
    }

    public void setRepaycapital(String repaycapital) {
        this.repaycapital = repaycapital;
    }

    public String getRepayinterest() {
        return repayinterest;
    }

    public void setRepayinterest(String repayinterest) {
        this.repayinterest = repayinterest;
    }

    public String getRepaytotal() {
        return repaytotal;
    }

    public void setRepaytotal(String repaytotal) {
        this.repaytotal = repaytotal;
    }

    public String getIsrepay() {
        return isrepay;
    }

    public void setIsrepay(String isrepay) {
        this.isrepay = isrepay;
    }

    public String getOverdves() {
        return overdves;
    }

    public void setOverdves(String overdves) {
        this.overdves = overdves;
    }

    public String getAddname() {
        return addname;
    }

    public void setAddname(String addname) {
        this.addname = addname;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
}
