/*
 * A spokesperson card that is mostly read-only; isApply and createDate have setters, so a held
 * instance can be changed in place, for example by setting isApply to "1" to mark it approved.
 */
package com.privavo.tsf.module.main.bean;

import java.io.Serializable;

/**
 * 代言人（名片）：managerUser/list.do、managerUser/waitList.do 的一项。
 * isApply 为 "1" 表示已同意。
 */
public class CardBean implements Serializable {
    /**
     * Being Serializable lets a whole card be placed in an Intent or Bundle.
     */
    private String id;
    private String typeId;
    private String cardPic;
    private String name;
    private String address;
    private String isApply;
    private String wx;
    private String mobile;
    private String createDate;

    public String getId() {
        return id;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getCardPic() {
        return cardPic;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getIsApply() {
        return isApply;
    }

    public void setIsApply(String isApply) {
        this.isApply = isApply;
    }

    public String getWx() {
        return wx;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
