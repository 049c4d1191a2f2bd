/*
 * A product category that can be built locally through its constructor or filled from a response;
 * only id and name are readable.
 */
package com.privavo.tsf.module.main.bean;

import java.io.Serializable;

/**
 * 商品分类(productType/list.do)的一项。
 */
public class ClassificationSetBean implements Serializable {
    private String createTime;
    private String id;
    private String mid;
    private String name;
    private String status;

    /**
     * The arguments are stored as given, with no checks.
     */
    public ClassificationSetBean(String createTime, String id, String mid, String name, String status) {
        this.createTime = createTime;
        this.id = id;
        this.mid = mid;
        this.name = name;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
