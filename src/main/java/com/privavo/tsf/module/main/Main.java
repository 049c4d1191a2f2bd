/*
 * Main screen of the app after startup. On create it finishes the Welcome and HouGeLogin screens
 * through their static instances, stores the display size on App, and sends the installed
 * versionCode to UserModule.checkVersion. It then builds a four-tab BottomBar that hosts the
 * fragments in fl_container. When the version reply has "update" set to "Yes", successHandle shows
 * UpdateAppDialog using values from that reply. The back key never closes the activity directly;
 * it is routed to exit().
 */
package com.privavo.tsf.module.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.module.login.HouGeLogin;
import com.privavo.tsf.module.main.fragment.FragmentEndorsement;
import com.privavo.tsf.module.main.fragment.FragmentHome;
import com.privavo.tsf.module.main.fragment.FragmentStatistics;
import com.privavo.tsf.module.main.fragment.FragmentUserCenter;
import com.privavo.tsf.module.splash.Welcome;

import org.json.JSONObject;

public class Main extends BaseAppCompatTimeActivity {

    public static Main instance;
    private BottomBar bottomBar;
    private int versionCode;
    /**
     * Request code for the version check, matched in successHandle.
     */
    private static final int VERSION = 0;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        Main.instance = this;
        // Earlier screens are found through their static instance fields; any exception is only
        // logged, so startup continues.
        try {
            //关闭父Activity
            if (Welcome.instance != null) {
                Welcome.instance.finish();
            }
            if (HouGeLogin.instance != null) {
                HouGeLogin.instance.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //保存屏幕宽度和高度
        App.getInstance().setDisplayWidth(getWindowManager().getDefaultDisplay().getWidth());
        // The stored width is read again when sizing UpdateAppDialog.
        App.getInstance().setDisplayHeight(getWindowManager().getDefaultDisplay().getHeight());
        //应用版本号
        String pkg = Main.this.getPackageName();

        try {
            // If the package lookup throws, versionCode keeps its default of 0, and 0 is what
            // checkVersion receives.
            versionCode = Main.this.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        UserModule.getInstance().checkVersion(new ResultHandler(VERSION), versionCode);
        // The tabs use unselected and selected colours #333333 and #f30213, and build() runs only
        // after all four addItem calls.
        bottomBar = (BottomBar) findViewById(R.id.bottom_bar);

        //fragment添加
        bottomBar.setContainer(R.id.fl_container)
                .setTitleBeforeAndAfterColor("#333333", "#f30213")
                .addItem(FragmentHome.class, "店铺",
                        R.drawable.tab_classroom_off, R.drawable.tab_classroom)

                .addItem(FragmentStatistics.class, "管理", R.drawable.tab_supply_off,
                        R.drawable.tab_supply)
                .addItem(FragmentEndorsement.class, "代言人", R.drawable.tab_spokesman_off,
                        R.drawable.tab_spokesman)
                .addItem(FragmentUserCenter.class, "认证", R.drawable.tab_income_off,
                        R.drawable.tab_income)
                .build();


    }

    @Override
    protected void successHandle(Object object, int code) throws Exception {
        super.successHandle(object, code);
        switch (code) {
            case VERSION:
                JSONObject jsonObject = ((JSONObject) object);
                String isUpdate = jsonObject.optString("update");
                // optString returns an empty string for a missing key, so the dialog shows only
                // when "update" is exactly "Yes".
                if (isUpdate.equals("Yes")) {
                    //自动更新
                    String update_log = jsonObject.optString("update_log");
                    String path = jsonObject.optString("path");
                    String versionName = jsonObject.optString("versionName");

                    // The dialog gets the update log, download path, version name and the display
                    // width stored in onCreate.
                    new UpdateAppDialog(Main.this, update_log, path, versionName, App.getInstance().getDisplayWidth()).show();
                }
                break;
        }
    }


    /**
     * A failed version check is ignored, and the screen carries on without an update prompt.
     */
    @Override
    protected void failedHandle(Object object, int code) {

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the first key-down calls exit(): auto-repeats and the key-up are ignored.
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                exit();
            }
            // Every back event, down or up, is consumed, so the default back handling never runs.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
