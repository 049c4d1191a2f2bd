/*
 * A two-level bucket report: allList holds totals across all storerooms, and houseList holds one
 * entry per storeroom whose hList rows have the same name/num/pic shape. Only the storeroom branch
 * implements Serializable, which lets a single HouseListBean travel in a Bundle, while the outer
 * bean and AllListBean cannot.
 */
package com.privavo.tsf.module.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 桶统计(orderSjsm/getAllBucketSum.do)：全部汇总 allList，按库房 houseList。
 */
public class BucketStatisticsBean {
    private List<AllListBean> allList;
    private List<HouseListBean> houseList;

    public List<AllListBean> getAllList() {
        return allList;
    }

    public List<HouseListBean> getHouseList() {
        return houseList;
    }

    public static class AllListBean {
        private String name;
        /**
         * num is a String and must be parsed before any arithmetic.
         */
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

    /**
     * 一个库房的统计，以 "bean" 传给 BucketStatisticsDetail。
     */
    public static class HouseListBean implements Serializable {
        private String houseId;
        private String houseName;
        private List<HListBean> hList;

        public String getHouseId() {
            return houseId;
        }

        public String getHouseName() {
            return houseName;
        }

        public List<HListBean> getHList() {
            return hList;
        }

        /**
         * HListBean must stay Serializable, because serializing a HouseListBean also serializes
         * every element of hList, and a non-Serializable element would throw
         * NotSerializableException.
         */
        public static class HListBean implements Serializable {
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
