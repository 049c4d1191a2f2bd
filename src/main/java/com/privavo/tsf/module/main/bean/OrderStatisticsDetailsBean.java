/*
 * Holds per-courier order counts within one storeroom: the same allNum, sendNum and refundNum
 * totals as OrderStatisticsBean, with each ListBean naming a courier by name and userName instead
 * of a storeroom houseId.
 */
package com.privavo.tsf.module.main.bean;

import java.util.List;

/**
 * 库房订单统计(order/houseOrderCount.do)：总数与按配送员的 list。
 */
public class OrderStatisticsDetailsBean {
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

    /**
     * This ListBean is a different class from OrderStatisticsBean.ListBean even though both share
     * the simple name; qualify each by its outer class when both are used.
     */
    public static class ListBean {
        private String name;
        private String userName;
        private String allNum;
        private String sendNum;
        private String refundNum;

        public String getName() {
            return name;
        }

        public String getUserName() {
            return userName;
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
    }
}
