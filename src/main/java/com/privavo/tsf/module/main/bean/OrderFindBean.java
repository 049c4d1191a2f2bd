/*
 * A read-only order record holding the order's times, delivery people, storeroom, payment,
 * customer contact and refund details, together with its line items in detailList. status and
 * payType are code Strings, so compare them as text. Both the outer bean and DetailListBean are
 * Serializable, so a whole order with its items can be passed in a Bundle.
 */
package com.privavo.tsf.module.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单(order/list.do)的一项：status 为 "1".."7"，payType 为 "1"/"2"/"3"，
 * refundPics 为逗号分隔的图片地址，detailList 为订单商品。
 */
public class OrderFindBean implements Serializable {
    private String orderId;
    /**
     * status is a String from "1" to "7"; compare it with equals, because == checks object
     * identity, not text.
     */
    private String status;
    /**
     * All the time fields are kept as Strings and never parsed into dates here.
     */
    private String payTime;
    private String createTime;
    private String sendTime;
    private String overTime;
    private String productName;
    private String productNum;
    private String sendName;
    private String sendUserName;
    private String houseName;
    private String note;
    private String order_price;
    private String payType;
    private String name;
    private String mobile;
    private String address;
    private String refundReason;
    private String refundTime;
    /**
     * refundPics is comma-separated: "a.jpg,b.jpg" holds two refund pictures.
     */
    private String refundPics;
    private String refusalRefundReason;
    private String refusalRefundTime;
    private List<DetailListBean> detailList;

    public String getOrderId() {
        return orderId;
    }

    public String getStatus() {
        return status;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getOverTime() {
        return overTime;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductNum() {
        return productNum;
    }

    public String getSendName() {
        return sendName;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public String getHouseName() {
        return houseName;
    }

    public String getNote() {
        return note;
    }

    public String getOrder_price() {
        return order_price;
    }

    public String getPayType() {
        return payType;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getRefundReason() {
        return refundReason;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public String getRefundPics() {
        return refundPics;
    }

    public String getRefusalRefundReason() {
        return refusalRefundReason;
    }

    public String getRefusalRefundTime() {
        return refusalRefundTime;
    }

    public List<DetailListBean> getDetailList() {
        return detailList;
    }

    /**
     * DetailListBean must stay Serializable because detailList is serialized together with the
     * order.
     */
    public static class DetailListBean implements Serializable {
        private String productName;
        /**
         * num and price are Strings; a line total needs both parsed, so "2" and "3.50" give 7.00.
         */
        private String num;
        private String category;
        private String pic;
        private String price;

        public String getProductName() {
            return productName;
        }

        public String getNum() {
            return num;
        }

        public String getCategory() {
            return category;
        }

        public String getPic() {
            return pic;
        }

        public String getPrice() {
            return price;
        }
    }
}
