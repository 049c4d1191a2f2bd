/*
 * Holds the payment parameters returned by the server, one string per parameter. WXPayUtils.wxPay
 * copies these fields unchanged into a PayReq. The getters and setters do no checking, so any
 * field may be null. Being Serializable, an instance can be put into an Intent or Bundle extra.
 */
package com.privavo.tsf.wxapi;

import java.io.Serializable;

/**
 * 微信支付参数（服务端统一下单后返回）
 */
public class WXPayInfoBean implements Serializable {

    private String appid;
    private String partnerid;
    private String prepayid;
    /** 服务端字段名为 "package"（Java 关键字） */
    private String packageValue;
    private String noncestr;
    /**
     * Kept as a String because PayReq.timeStamp is a String and is assigned from it with no
     * conversion.
     */
    private String timestamp;
    /**
     * Passed to PayReq exactly as received; this class neither computes nor checks it.
     */
    private String sign;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
