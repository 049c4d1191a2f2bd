/*
 * Holds one spec and price row of the product form; price and buyPrice are plain Strings, with no
 * parsing or validation here.
 */
package com.privavo.tsf.module.main.bean;

/**
 * 新增/修改商品时的一行规格与价格。
 */
public class AddProductPriceBean {
    private int id;
    private String price;
    private String spec;
    private String buyPrice;

    /**
     * Only price and spec can change after construction; id and buyPrice stay as passed in.
     */
    public AddProductPriceBean(int id, String price, String spec, String buyPrice) {
        this.id = id;
        this.price = price;
        this.spec = spec;
        this.buyPrice = buyPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }
}
