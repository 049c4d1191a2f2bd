/*
 * A read-only sub-account entry of id, name and userName; it is Serializable so one can be passed
 * whole in an Intent or Bundle.
 */
package com.privavo.tsf.module.main.bean;

import java.io.Serializable;

/**
 * 子账号(waterBoss/list.do)的一项。
 */
public class ChildBean implements Serializable {
    private String id;
    private String name;
    private String userName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUserName() {
        return userName;
    }
}
