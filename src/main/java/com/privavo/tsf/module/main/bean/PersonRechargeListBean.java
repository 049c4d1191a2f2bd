/*
 * A read-only recharge record; its name field is the upper-case NAME, read through getNAME, unlike
 * the other beans.
 */
package com.privavo.tsf.module.main.bean;

/**
 * 用户充值记录(bossSendUser/list.do)的一项。
 */
public class PersonRechargeListBean {
    private String NAME;
    private String money;
    private String createTime;

    public String getNAME() {
        return NAME;
    }

    public String getMoney() {
        return money;
    }

    public String getCreateTime() {
        return createTime;
    }
}
