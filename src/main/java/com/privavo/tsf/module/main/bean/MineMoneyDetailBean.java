/*
 * A read-only money record whose amounts are Strings; allMoney has to be parsed to tell income
 * from withdrawal, so "12.5" means income and "0" means a withdrawal.
 */
package com.privavo.tsf.module.main.bean;

/**
 * 资金明细(managerMoney/list.do、managerBalance/list.do)的一项：allMoney 大于 0 为货款收入，否则为提现。
 */
public class MineMoneyDetailBean {
    private String content;
    private String money;
    private String time;
    private String allMoney;

    public String getContent() {
        return content;
    }

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }

    public String getAllMoney() {
        return allMoney;
    }
}
