/*
 * A read-only storeroom with an address and coordinates; lat and lng are Strings here, unlike the
 * doubles in PassAddressBean, so they must be parsed before any map use.
 */
package com.privavo.tsf.module.main.bean;

import java.io.Serializable;

/**
 * 库房(house/list.do)的一项。
 */
public class StoreroomBean implements Serializable {
    private String id;
    private String name;
    private String address;
    private String lat;
    private String lng;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
