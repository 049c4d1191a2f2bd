/*
 * An order count report: overall allNum, sendNum and refundNum, plus one ListBean per storeroom
 * with the same three counts and its houseId.
 */
package com.privavo.tsf.module.main.bean;

import java.util.List;

/**
 * 订单统计(order/allOrderCount.do)：总数与按库房的 list。
 */
public class OrderStatisticsBean {
    /**
     * The counts are Strings; parse them before comparing, because as text "9" sorts after "10".
     */
    private String allNum;
    private String sendNum;
    private String refundNum;
    private List<ListBean> list;

    public String getAllNum() {
        return allNum;
    }

    public String getSendNum() {
        return sendNum;
    }

    public String getRefundNum() {
        return refundNum;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String name;
        private String allNum;
        private String sendNum;
        private String refundNum;
        /**
         * Only the per-storeroom rows carry houseId; the overall totals have none.
         */
        private String houseId;

        public String getName() {
            return name;
        }

        public String getAllNum() {
            return allNum;
        }

        public String getSendNum() {
            return sendNum;
        }

        public String getRefundNum() {
            return refundNum;
        }

        public String getHouseId() {
            return houseId;
        }
    }
}
