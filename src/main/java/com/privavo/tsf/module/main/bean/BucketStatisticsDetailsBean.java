/*
 * Holds per-courier bucket counts within one storeroom: each ListBean names a courier by name and
 * userName and carries an sList of counts in the same name/num/pic shape that BucketStatisticsBean
 * uses.
 */
package com.privavo.tsf.module.main.bean;

import java.util.List;

/**
 * 库房内按配送员的桶统计(orderSjsm/getSendBucketSum.do)。
 */
public class BucketStatisticsDetailsBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String name;
        private String userName;
        /**
         * sList is not initialised here, so it stays null until filled; check it before iterating.
         */
        private List<SListBean> sList;

        public String getName() {
            return name;
        }

        public String getUserName() {
            return userName;
        }

        public List<SListBean> getSList() {
            return sList;
        }

        public static class SListBean {
            private String name;
            private String num;
            private String pic;

            public String getName() {
                return name;
            }

            public String getNum() {
                return num;
            }

            public String getPic() {
                return pic;
            }
        }
    }
}
