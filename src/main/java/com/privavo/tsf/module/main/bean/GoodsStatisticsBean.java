/*
 * A read-only sales figure per product: picture, name and productNum, the last kept as a String;
 * Serializable so it can go in a Bundle.
 */
package com.privavo.tsf.module.main.bean;

import java.io.Serializable;

/**
 * 商品销量统计(order/getProductCount.do)的一项。
 */
public class GoodsStatisticsBean implements Serializable {
    private String pic;
    private String productName;
    private String productNum;

    public String getPic() {
        return pic;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNum() {
        return productNum;
    }
}
