/*
 * Displays one shop's name, address, validity, phone, introduction and picture, and opens the
 * pages that edit the phone and the introduction. onCreate shows the ShopListBean passed in the
 * intent right away. initData then asks UserModule for current data by the same id, and
 * successHandle redraws with the result. Without an incoming bean nothing is shown, no request is
 * sent and taps are ignored.
 */
package com.privavo.tsf.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.module.main.bean.ShopListBean;

/**
 * 店铺设置：显示 "bean" (ShopListBean) 这个店铺，电话由 CustomPhoneSetting、介绍由
 * CircleSetting 修改，它们保存后经 instance 调 initData 重新加载。
 */
public class StoreSetting extends BaseAppCompatTimeActivity implements View.OnClickListener {

    /**
     * 最近打开的店铺设置页，不随页面关闭清空。
     */
    public static StoreSetting instance;

    private static final int GET_SHOP = 0;

    private ImageView iv_shop_pic;
    private TextView tv_shop_name;
    private TextView tv_address;
    private TextView tv_end_date;
    private LinearLayout ll_phone;
    private TextView tv_phone;
    private LinearLayout ll_content;
    private TextView tv_content;

    /**
     * The shop data last shown; each successful reload replaces it.
     */
    private ShopListBean bean;
    /**
     * Taken once from the incoming bean; reloads keep this id even when they replace bean.
     */
    private String shopId;
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before any other setup, so other pages can reach this one through instance.
        instance = this;
        setContentView(R.layout.store_setting);
        setTitleImg(0, "店铺设置", 0);
        initView();
        bean = (ShopListBean) getIntent().getSerializableExtra("bean");
        // A missing bean leaves shopId null, and initData then sends nothing.
        shopId = bean != null ? bean.getId() : null;
        showShop();
        initData();
    }

    private void initView() {
        // Used by every picture load on this page: caches in memory and on disk and applies the
        // EXIF orientation.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        iv_shop_pic = (ImageView) findViewById(R.id.iv_shop_pic);
        tv_shop_name = (TextView) findViewById(R.id.tv_shop_name);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_end_date = (TextView) findViewById(R.id.tv_end_date);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ll_phone.setOnClickListener(this);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        ll_content.setOnClickListener(this);
        tv_content = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * 重新取这个店铺的资料。
     */
    public void initData() {
        if (shopId != null) {
            UserModule.getInstance().shopToUpdate(new ResultHandler(GET_SHOP), shopId);
        }
    }

    private void showShop() {
        // Also runs before the reload, so it has to cope with a missing bean.
        if (bean == null) {
            return;
        }
        tv_shop_name.setText(bean.getShopName());
        tv_address.setText(bean.getAddress());
        // Only the string "1" counts as still valid; any other value, including null, shows the
        // expired text.
        if ("1".equals(bean.getIsYx())) {
            tv_end_date.setText("有效期至：" + bean.getEndDate());
        } else {
            tv_end_date.setText("已到期");
        }
        tv_phone.setText(bean.getMobile());
        tv_content.setText(bean.getContent());
        String pic = bean.getShopPic();
        if (!TextUtils.isEmpty(pic)) {
            // 不以 http 开头的是图片服务器上的路径
            ImageLoader.getInstance().displayImage(pic.startsWith("http") ? pic : NetworkConstants.IMG_SERVE + pic, iv_shop_pic, options);
        }
    }

    @Override
    public void onClick(View v) {
        if (bean == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.ll_phone://电话设置
                // The editor gets the shop id and the currently shown value as its starting text.
                startActivity(new Intent(this, CustomPhoneSetting.class)
                        .putExtra("id", shopId)
                        .putExtra("text", bean.getMobile()));
                break;
            case R.id.ll_content://介绍设置
                startActivity(new Intent(this, CircleSetting.class)
                        .putExtra("id", shopId)
                        .putExtra("text", bean.getContent()));
                break;
        }
    }

    @Override
    protected void successHandle(Object data, int requestID) throws Exception {
        super.successHandle(data, requestID);
        switch (requestID) {
            case GET_SHOP:
                // A null reply keeps the data already on screen.
                if (data != null) {
                    bean = (ShopListBean) data;
                    showShop();
                }
                break;
        }
    }
}
