/*
 * A read-only recharge-amount option with its selected flag; both stay as filled.
 */
package com.privavo.tsf.module.main.bean;

/**
 * 充值金额选项，select 表示是否选中。
 */
public class MoneyBean {
    private String money;
    private boolean select;

    public String getMoney() {
        return money;
    }

    public boolean isSelect() {
        return select;
    }
}
