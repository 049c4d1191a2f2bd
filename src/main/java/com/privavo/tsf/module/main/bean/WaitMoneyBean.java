/*
 * A pending-settlement report: a total allMoney plus a list of orders with status, money and
 * sendTime, all as Strings.
 */
package com.privavo.tsf.module.main.bean;

import java.util.ArrayList;

/**
 * 待结算货款(managerMoney/waitList.do)：总额 allMoney 与订单 list。
 */
public class WaitMoneyBean {
    /**
     * allMoney is reported on its own; nothing here adds it up from list.
     */
    private String allMoney;
    private ArrayList<ListBean> list;

    public String getAllMoney() {
        return allMoney;
    }

    public ArrayList<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String orderId;
        private String status;
        private String money;
        private String sendTime;

        public String getOrderId() {
            return orderId;
        }

        public String getStatus() {
            return status;
        }

        public String getMoney() {
            return money;
        }

        public String getSendTime() {
            return sendTime;
        }
    }
}
