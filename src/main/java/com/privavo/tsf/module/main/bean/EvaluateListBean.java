/*
 * A read-only product review; its display rules are left to the code that reads it, which compares
 * isAnonymous with "0" and splits evaPics on commas.
 */
package com.privavo.tsf.module.main.bean;

import java.io.Serializable;

/**
 * 商品评价(productEva/getListByProductId.do)的一项：isAnonymous 为 "0" 时显示昵称，
 * evaPics 为逗号分隔的图片地址。
 */
public class EvaluateListBean implements Serializable {
    private String pic;
    private String nickname;
    private String isAnonymous;
    private String createTime;
    private String content;
    private String reply;
    /**
     * All addresses sit in one String: "a.jpg,b.jpg" split on the comma gives two picture
     * addresses.
     */
    private String evaPics;

    public String getPic() {
        return pic;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIsAnonymous() {
        return isAnonymous;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getReply() {
        return reply;
    }

    public String getEvaPics() {
        return evaPics;
    }
}
