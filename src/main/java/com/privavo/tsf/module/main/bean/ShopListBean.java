/*
 * A read-only shape shared by shop records and keyword records; any field its source does not
 * supply stays null, so code reading a keyword entry should not expect the shop fields to be set.
 */
package com.privavo.tsf.module.main.bean;

import java.io.Serializable;

/**
 * 店铺(shop/list.do、shop/detail.do)与关键词(shopWords/list.do)共用：isYx 为 "1" 表示有效。
 */
public class ShopListBean implements Serializable {
    private String id;
    private String words;
    private String shopName;
    private String shopPic;
    private String address;
    private String endDate;
    /**
     * isYx is a String, so test it with "1".equals(isYx), which also handles null.
     */
    private String isYx;
    private String mobile;
    private String content;

    public String getId() {
        return id;
    }

    public String getWords() {
        return words;
    }

    public String getShopName() {
        return shopName;
    }

    public String getShopPic() {
        return shopPic;
    }

    public String getAddress() {
        return address;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getIsYx() {
        return isYx;
    }

    public String getMobile() {
        return mobile;
    }

    public String getContent() {
        return content;
    }
}
