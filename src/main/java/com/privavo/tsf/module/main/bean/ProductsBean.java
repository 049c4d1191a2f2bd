/*
 * A read-only product record with three nested lists: priceList of spec and price rows, picList of
 * detail images with descriptions, and areaList of sale regions that reuses RegionBean. The record
 * and every type it nests are Serializable, so a whole product can be passed in a Bundle.
 */
package com.privavo.tsf.module.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品(product/list.do)的一项：priceList 为规格价格（至少一项），picList 为详情图，
 * areaList 为销售区域（空表示全国）。
 */
public class ProductsBean implements Serializable {
    private String id;
    private String mid;
    private String name;
    private String content;
    private String pic;
    private String sale_num;
    private String typeId;
    private String typeName;
    private List<PriceListBean> priceList;
    private List<PicListBean> picList;
    /**
     * The elements are RegionBean, which must stay Serializable for a ProductsBean to serialize.
     */
    private List<RegionBean> areaList;

    public String getId() {
        return id;
    }

    public String getMid() {
        return mid;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public String getSale_num() {
        return sale_num;
    }

    public String getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public List<PriceListBean> getPriceList() {
        return priceList;
    }

    public List<PicListBean> getPicList() {
        return picList;
    }

    public List<RegionBean> getAreaList() {
        return areaList;
    }

    public static class PriceListBean implements Serializable {
        /**
         * Each spec carries two prices, price and buyPrice, both Strings with no parsing here.
         */
        private String price;
        private String spec;
        private String buyPrice;

        public String getPrice() {
            return price;
        }

        public String getSpec() {
            return spec;
        }

        public String getBuyPrice() {
            return buyPrice;
        }
    }

    public static class PicListBean implements Serializable {
        private String pic;
        /**
         * The description field here is named describes, not des as in AddProductDetailBean.
         */
        private String describes;

        public String getPic() {
            return pic;
        }

        public String getDescribes() {
            return describes;
        }
    }
}
