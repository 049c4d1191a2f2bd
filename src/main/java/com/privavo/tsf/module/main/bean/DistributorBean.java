/*
 * A read-only courier entry that also records its storeroom by houseId and houseName; it is
 * Serializable so it can be put in an Intent or Bundle.
 */
package com.privavo.tsf.module.main.bean;

import java.io.Serializable;

/**
 * 配送员(sender/list.do)的一项。
 */
public class DistributorBean implements Serializable {
    private String id;
    private String name;
    private String mobile;
    private String houseId;
    private String houseName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getHouseId() {
        return houseId;
    }

    public String getHouseName() {
        return houseName;
    }
}
