/*
 * Holds one detail-image row of the product form; pic, des and ifAll can be changed in place
 * through setters while id stays fixed.
 */
package com.privavo.tsf.module.main.bean;

/**
 * 新增/修改商品时的一行详情图：pic 为本地路径或已上传的地址，des 为描述，
 * ifAll 表示这一行的图片已上传完成。
 */
public class AddProductDetailBean {
    private int id;
    private String pic;
    private String des;
    private boolean ifAll;

    /**
     * All four values are stored as given with no checks, so pic or des may be null.
     */
    public AddProductDetailBean(int id, String pic, String des, boolean ifAll) {
        this.id = id;
        this.pic = pic;
        this.des = des;
        this.ifAll = ifAll;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public boolean isIfAll() {
        return ifAll;
    }

    public void setIfAll(boolean ifAll) {
        this.ifAll = ifAll;
    }
}
