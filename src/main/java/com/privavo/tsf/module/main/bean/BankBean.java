/*
 * A bank entry with a number and a name; with no constructor or setters, only reflection can fill
 * it.
 */
package com.privavo.tsf.module.main.bean;

/**
 * 银行列表(redRecord/getBankList.do)的一项：no 为银行编号。
 */
public class BankBean {
    private String no;
    private String name;

    public String getNo() {
        return no;
    }

    public String getName() {
        return name;
    }
}
