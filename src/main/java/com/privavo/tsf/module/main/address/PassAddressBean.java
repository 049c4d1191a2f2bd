/*
 * Carries a chosen address and its coordinates between activities; it has no setters, and it is
 * Serializable so it can travel whole in a Bundle.
 */
package com.privavo.tsf.module.main.address;

import java.io.Serializable;

/**
 * 地图选点的结果，MapSelectAddress 以 "bean" 返回：地址 = title + name，坐标 lat、lng。
 */
public class PassAddressBean implements Serializable {
    private String title;
    private String name;
    private double lat;
    private double lng;

    /**
     * lat and lng are the degree values taken from the map's LatLng.
     */
    public PassAddressBean(String title, String name, double lat, double lng) {
        this.title = title;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
