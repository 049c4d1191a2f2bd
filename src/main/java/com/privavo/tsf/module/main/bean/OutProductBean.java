/*
 * A read-only per-person payment total with two picture addresses (pic and cardPic), a name, and
 * goodsMoney kept as a String.
 */
package com.privavo.tsf.module.main.bean;

/**
 * 货款统计(manager/allCountUserMoney.do)的一项。
 */
public class OutProductBean {
    private String pic;
    private String cardPic;
    private String name;
    private String goodsMoney;

    public String getPic() {
        return pic;
    }

    public String getCardPic() {
        return cardPic;
    }

    public String getName() {
        return name;
    }

    public String getGoodsMoney() {
        return goodsMoney;
    }
}
