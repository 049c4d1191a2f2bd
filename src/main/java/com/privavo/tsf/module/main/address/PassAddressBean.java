package com.privavo.tsf.module.main.address;

import java.io.Serializable;

/**
 * 地图选点的结果，MapSelectAddress 以 "bean" 返回：地址 = titile + name，坐标 lat、lng。
 */
public class PassAddressBean implements Serializable {
    private String titile;
    private String name;
    private double lat;
    private double lng;

    public PassAddressBean(String titile, String name, double lat, double lng) {
        this.titile = titile;
        this.name = name;
        this.lat = lat;
        this.lng = lng;
    }

    public String getTitile() {
        return titile;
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
