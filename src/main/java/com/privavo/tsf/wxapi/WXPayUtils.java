/*
 * Prepares the payment SDK's API object for the app id in the payment info and, on wxPay, copies
 * every parameter into a PayReq and sends it to the payment client. Call the constructor first,
 * optionally check the client through getMsgApi, then call wxPay.
 */
package com.privavo.tsf.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：用服务端返回的参数调起微信客户端付款
 */
public class WXPayUtils {

    private final WXPayInfoBean info;
    private final IWXAPI msgApi;

    /**
     * @param info 支付参数；为 null（服务端返回无法解析）时 wxPay 不发起支付
     */
    public WXPayUtils(WXPayInfoBean info, Context context) {
        this.info = info;
        // A null info or a null app id still creates the API object but skips registerApp.
        String appId = info != null ? info.getAppid() : null;
        // 不校验签名
        msgApi = WXAPIFactory.createWXAPI(context, appId, false);
        if (appId != null) {
            msgApi.registerApp(appId);
        }
    }

    /** 调用方先以 getMsgApi().isWXAppInstalled() 判断是否装了微信 */
    public IWXAPI getMsgApi() {
        return msgApi;
    }

    /** 把支付请求交给微信客户端 */
    public void wxPay() {
        if (info == null) {
            return;
        }
        PayReq req = new PayReq();
        req.appId = info.getAppid();
        req.partnerId = info.getPartnerid();
        req.prepayId = info.getPrepayid();
        req.packageValue = info.getPackageValue();
        req.nonceStr = info.getNoncestr();
        req.timeStamp = info.getTimestamp();
        req.sign = info.getSign();
        // wxPay returns right after the request is handed over; no payment outcome comes back
        // through this method.
        msgApi.sendReq(req);
    }
}
