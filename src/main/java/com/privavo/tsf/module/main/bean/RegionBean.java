/*
 * A mutable region node: every field has a setter, so instances can be built locally as well as
 * filled from a response, and it is Serializable for use inside ProductsBean and Bundles.
 */
package com.privavo.tsf.module.main.bean;

import java.io.Serializable;

/**
 * 地区(area/get*List.do)：adCode 为本级编码，pCode、ppCode 为上一级、上两级编码。
 */
public class RegionBean implements Serializable {
    private String name;
    private String adCode;
    private String pCode;
    private String ppCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getPCode() {
        return pCode;
    }

    public void setPCode(String pCode) {
        this.pCode = pCode;
    }

    public String getPpCode() {
        return ppCode;
    }

    public void setPpCode(String ppCode) {
        this.ppCode = ppCode;
    }
}
