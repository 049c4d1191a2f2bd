/*
 * Builds the user profile screen: it shows the locally saved name and avatar at once, refreshes
 * them from the server, and opens detail screens or logs out on tap. initData sends the GET_USER
 * request and reads the stored profile. The GET_USER branch of successHandle keeps the result in
 * bean, saves it locally and unlocks the four detail rows, whose click handlers read bean. The
 * LOGOUT request is only sent from the confirm dialog's OK button, and its success clears the
 * local profile and token before opening the login screen.
 */
package com.privavo.tsf.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.base.AppManager;
import com.privavo.tsf.common.base.BaseFragment;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.data.mode.UserPrivacyHougeModule;
import com.privavo.tsf.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.widgets.dialog.DialogCommon;
import com.privavo.tsf.common.widgets.view.CircleImageView;
import com.privavo.tsf.module.login.HouGeLogin;
import com.privavo.tsf.module.main.Authentication;
import com.privavo.tsf.module.main.BrandInfo;
import com.privavo.tsf.module.main.CompanyPhotos;
import com.privavo.tsf.module.main.Identification;
import com.privavo.tsf.module.main.ModifyPassword;
import com.privavo.tsf.module.main.Shares;

/**
 * 我的fragment
 */

public class FragmentUserCenter extends BaseFragment implements View.OnClickListener {
    /**
     * Set each time the layout id is requested, giving other code a static handle to the newest
     * instance.
     */
    public static FragmentUserCenter instance;
    private final static int GET_USER = 0;
    private final static int LOGOUT = 1;
    private TextView tv_out;
    private CircleImageView civ_pic;
    private TextView tv_nickname;
    private LinearLayout ll_identification;
    private LinearLayout ll_brand_info;
    private LinearLayout ll_company_photos;
    private LinearLayout ll_authentication;
    private LinearLayout ll_share;
    /**
     * Shared avatar image options: cached in memory and on disk, honouring EXIF orientation.
     */
    private DisplayImageOptions options;
    private LinearLayout ll_poster;

    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.user_center;
    }

    @Override
    protected void initView(View root) {
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        civ_pic = (CircleImageView) root.findViewById(R.id.civ_pic);
        civ_pic.setIsCircle(true);
        civ_pic.setOnClickListener(this);
        tv_nickname = (TextView) root.findViewById(R.id.tv_nickname);

        ll_identification = (LinearLayout) root.findViewById(R.id.ll_identification);
        ll_brand_info = (LinearLayout) root.findViewById(R.id.ll_brand_info);
        ll_company_photos = (LinearLayout) root.findViewById(R.id.ll_company_photos);
        ll_authentication = (LinearLayout) root.findViewById(R.id.ll_authentication);

        ll_identification.setOnClickListener(this);
        ll_brand_info.setOnClickListener(this);
        ll_company_photos.setOnClickListener(this);
        ll_authentication.setOnClickListener(this);

        // setOnClickListener makes a view clickable, so these rows are disabled only after their
        // listeners are registered. They stay disabled until GET_USER succeeds, because their
        // click cases read bean, which is null until then.
        ll_identification.setClickable(false);
        ll_identification.setFocusable(false);
        ll_brand_info.setClickable(false);
        ll_brand_info.setFocusable(false);
        ll_company_photos.setClickable(false);
        ll_company_photos.setFocusable(false);
        ll_authentication.setClickable(false);
        ll_authentication.setFocusable(false);
        tv_out = (TextView) root.findViewById(R.id.tv_out);
        tv_out.setOnClickListener(this);

        ll_share = (LinearLayout) root.findViewById(R.id.ll_share);
        ll_share.setOnClickListener(this);

        ll_poster = (LinearLayout) root.findViewById(R.id.ll_poster);
        ll_poster.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The request goes out first; while it runs, the locally saved name and avatar fill the
        // header.
        freshData();
        UserPrivacyHougeModule userPrivacyArroundModule = new UserPrivacyHougeModule(new Handler());
        final UserHougePrivacy login = userPrivacyArroundModule.Load();
        tv_nickname.setText(login.getName());
        // A picture value not starting with "http" is treated as a relative path and gets
        // NetworkConstants.IMG_SERVE prepended, so "a.jpg" becomes IMG_SERVE + "a.jpg"; a full URL
        // is used unchanged.
        if (!login.getPic().startsWith("http")) {
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + login.getPic(), civ_pic, options);
        } else {
            ImageLoader.getInstance().displayImage(login.getPic(), civ_pic, options);
        }

    }

    /**
     * Public so other code can reload the profile; the answer arrives in successHandle under
     * GET_USER.
     */
    public void freshData() {
        UserModule.getInstance().getUserInfo(new ResultHandler(GET_USER));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.civ_pic:
                startActivity(new Intent(getActivity(), ModifyPassword.class));
                break;
            case R.id.ll_identification:
                // Reads bean, which is set by a GET_USER success; this row only becomes clickable
                // after that.
                startActivity(new Intent(getActivity(), Identification.class).putExtra("pics",bean.getBusPics()));
                break;
            case R.id.ll_brand_info:
                Intent intent =new Intent(getActivity(), BrandInfo.class);
                Bundle bundle =new Bundle();
                // Passes the whole profile object to BrandInfo as a Serializable extra under
                // "bean".
                bundle.putSerializable("bean",bean);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.ll_company_photos:
                // Like the identification row, this reads a picture list from bean, so it also
                // waits for GET_USER.
                startActivity(new Intent(getActivity(), CompanyPhotos.class).putExtra("pics",bean.getCompanyPics()));
                break;

            case R.id.ll_authentication:
                startActivity(new Intent(getActivity(), Authentication.class));
                break;
            case R.id.ll_share:
                startActivity(new Intent(getActivity(), Shares.class));
                break;
            case R.id.ll_poster:
                startActivity(new Intent(getActivity(), PosterStore.class));
                break;
            case R.id.tv_out:
                // Logging out goes through a confirmation dialog rather than straight to the
                // request.
                logoutDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Asks for confirmation; only OK sends the logout request, and both buttons close the dialog.
     */
    private void logoutDialog() {
        DialogCommon dialogCommon = new DialogCommon(getActivity());
        dialogCommon.setMessage("确认退出？");
        dialogCommon.setDialogClick("确定", "取消", new DialogCommon.DialogClick() {
            @Override
            public void okClick(DialogCommon dialog) {
                UserModule.getInstance().logout(new ResultHandler(LOGOUT));
                dialog.dismiss();
            }

            @Override
            public void cancelClick(DialogCommon dialog) {
                dialog.dismiss();
            }
        });
        dialogCommon.show();
    }

    /**
     * Latest profile from GET_USER; it stays null until the first success, which is why the rows
     * that read it start out unclickable.
     */
    private UserHougePrivacy bean;
    @Override
    protected void successHandle(Object t, int actionId) throws Exception {
        super.successHandle(t, actionId);
        switch (actionId) {
            case GET_USER:
                bean  = (UserHougePrivacy) t;

                // The rows become usable now that bean is set.
                ll_identification.setClickable(true);
                ll_identification.setFocusable(true);
                ll_brand_info.setClickable(true);
                ll_brand_info.setFocusable(true);
                ll_company_photos.setClickable(true);
                ll_company_photos.setFocusable(true);
                ll_authentication.setClickable(true);
                ll_authentication.setFocusable(true);

                UserPrivacyHougeModule userPrivacyArroundModule = new UserPrivacyHougeModule(new Handler());
                // Saves name, picture and token locally, so the next initData can show them before
                // the server replies.
                userPrivacyArroundModule.save(bean.getName(), bean.getPic(),bean.getToken());
                userPrivacyArroundModule.Load();
                tv_nickname.setText(bean.getName());

                // Uses the same relative-path rule as initData.
                if (!bean.getPic().startsWith("http")) {
                    ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+bean.getPic(),civ_pic, options);
                } else {
                    ImageLoader.getInstance().displayImage(bean.getPic(), civ_pic, options);
                }
                break;
            case LOGOUT:
                UserPrivacyHougeModule userPrivacyHougeModule = new UserPrivacyHougeModule(new Handler());
                // Clears the saved profile and resets the in-memory token, so neither carries over
                // past logout.
                userPrivacyHougeModule.execute(UserPrivacyHougeModule.CLEAR);
                App.getInstance().setToken("");
                // Closes every activity tracked by AppManager, then opens the login screen.
                AppManager.getAppManager().finishAllActivity();
                startActivity(new Intent(getActivity(), HouGeLogin.class));
                break;

        }
    }
}
