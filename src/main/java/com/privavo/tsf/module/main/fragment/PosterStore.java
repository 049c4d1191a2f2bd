/*
 * Shows a shop poster with a QR code drawn once from the fixed shop address, plus the user's name
 * and avatar. onCreate fills the name and avatar from the locally saved login data at once, then
 * calls getUserInfo with a ResultHandler tagged GET_USER. When that reply reaches successHandle,
 * showUser redraws the same two views with the fresh data. The QR code does not depend on the
 * user, so only the name and avatar change between the two passes.
 */
package com.privavo.tsf.module.main.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.base.Constants;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.data.mode.UserPrivacyHougeModule;
import com.privavo.tsf.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.widgets.view.CircleImageView;
import com.privavo.tsf.module.main.EncodingHandler;

import java.io.UnsupportedEncodingException;

/**
 * 店铺海报：商家名称、头像和店铺二维码（与 Shares 相同的地址）。
 * 先显示保存的登录资料，再用 getUserInfo 刷新。
 */
public class PosterStore extends BaseAppCompatTimeActivity {

    /**
     * Request id that successHandle matches to send the getUserInfo reply to showUser.
     */
    private static final int GET_USER = 0;

    private CircleImageView civ_pic;
    private TextView tv_name;
    private ImageView iv_code;
    /**
     * Memory and disk caching let the second showUser call, which usually loads the same avatar
     * URL, be served without downloading it again.
     */
    private DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poster_store);
        setTitleImg(0, "店铺海报", 0);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        civ_pic = (CircleImageView) findViewById(R.id.civ_pic);
        civ_pic.setIsCircle(true);
        tv_name = (TextView) findViewById(R.id.tv_name);
        iv_code = (ImageView) findViewById(R.id.iv_code);

        create2Code(Constants.TWO_DIMENSION_CODE_ADDRESS);
        // Showing the saved profile first keeps the screen filled while the network request is
        // still running.
        showUser(new UserPrivacyHougeModule(new Handler()).Load());
        UserModule.getInstance().getUserInfo(new ResultHandler(GET_USER));
    }

    private void showUser(UserHougePrivacy user) {
        tv_name.setText(user.getName());
        String pic = user.getPic();
        // With an empty path nothing is loaded, so whatever avatar is already shown stays. A path
        // such as "/a.jpg" is prefixed with IMG_SERVE, while a full http or https URL is used as
        // it is.
        if (!TextUtils.isEmpty(pic)) {
            // 不以 http 开头的是图片服务器上的路径
            ImageLoader.getInstance().displayImage(pic.startsWith("http") ? pic : NetworkConstants.IMG_SERVE + pic, civ_pic, options);
        }
    }

    /**
     * 生成失败时二维码处保持空白。
     */
    private void create2Code(String text) {
        try {
            Bitmap bitmap = EncodingHandler.create2Code(text, 400);
            iv_code.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void successHandle(Object data, int requestID) throws Exception {
        // Request ids other than GET_USER fall through the switch and do nothing here.
        super.successHandle(data, requestID);
        switch (requestID) {
            case GET_USER:
                // The cast expects getUserInfo to deliver a UserHougePrivacy. Any other type would
                // throw a ClassCastException out of successHandle.
                showUser((UserHougePrivacy) data);
                break;
        }
    }
}
