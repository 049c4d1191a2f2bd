/*
 * Carries one merchant's account data as strings: identity and token, location, company details,
 * pricing and money values, bank details and contact handles. Only token, name and pic have
 * setters. Every other field is read-only here, so an instance built in code, as Load builds one,
 * leaves them null. It is Serializable, so it can travel in an Intent or a Bundle.
 */
package com.privavo.tsf.common.data.mode.intercepter;

import java.io.Serializable;

/**
 * 商家用户信息：登录(manager/login.do)与获取用户信息(manager/getUser.do)返回的 resultCode。
 * 金额、比例都是数字字符串（调用处 Double.parseDouble）；busPics、companyPics 为逗号分隔的图片地址。
 */
public class UserHougePrivacy implements Serializable {
    /**
     * The value that App.onCreate restores at start-up through Load.
     */
    private String token;
    private String name;
    private String pic;
    /**
     * Latitude and longitude as text, like the strings that App and Constants hold.
     */
    private String lat;
    private String lng;
    private String legalMan;
    private String company;
    private String address;
    private String mainProducts;
    private String premium;
    private String busPics;
    private String companyPics;
    /**
     * Percentage and fee values stay strings, so a value that is absent is null here and must be
     * checked before any numeric parse.
     */
    private String yjPercent;
    private String clickFee;
    private String fullMoney;
    private String freight;
    private String balance;
    private String money;
    /**
     * Payout and contact details, which are only read here.
     */
    private String openId;
    private String bankCardNo;
    private String bankName;
    private String legalPhone;
    private String legalWx;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLegalMan() {
        return legalMan;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress() {
        return address;
    }

    public String getMainProducts() {
        return mainProducts;
    }

    public String getPremium() {
        return premium;
    }

    public String getBusPics() {
        return busPics;
    }

    public String getCompanyPics() {
        return companyPics;
    }

    public String getYjPercent() {
        return yjPercent;
    }

    public String getClickFee() {
        return clickFee;
    }

    public String getFullMoney() {
        return fullMoney;
    }

    public String getFreight() {
        return freight;
    }

    public String getBalance() {
        return balance;
    }

    public String getMoney() {
        return money;
    }

    public String getOpenId() {
        return openId;
    }

    public String getBankCardNo() {
        return bankCardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getLegalPhone() {
        return legalPhone;
    }

    public String getLegalWx() {
        return legalWx;
    }
}
