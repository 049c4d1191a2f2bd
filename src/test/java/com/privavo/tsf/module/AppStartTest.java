package com.privavo.tsf.module;

import android.content.Intent;
import android.widget.EditText;

import com.privavo.tsf.R;
import com.privavo.tsf.TestSupport;
import com.privavo.tsf.module.login.HouGeLogin;
import com.privavo.tsf.module.main.Main;
import com.privavo.tsf.module.splash.Welcome;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Store;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void welcomeRoutesToLoginAndSigningInOpensMainWithItsFourTabs() {
        TestSupport.allowLocation();
        TestSupport.open(Welcome.class, new Intent());
        HouGeLogin login = TestSupport.next(HouGeLogin.class);
        ((EditText) login.findViewById(R.id.username)).setText(Store.USER_NAME);
        ((EditText) login.findViewById(R.id.password)).setText(Store.PASSWORD);
        login.findViewById(R.id.login).performClick();
        Main main = TestSupport.next(Main.class);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());

        // Each tab shows its fragment, with what the server holds.
        TestSupport.awaitText(main, "清泉水站");
        TestSupport.awaitText(main, "怡宝纯净水桶装");
        TestSupport.click(main, "管理");
        TestSupport.awaitText(main, "订单查询");
        TestSupport.click(main, "代言人");
        TestSupport.awaitText(main, "郑爽");
        TestSupport.click(main, "认证");
        TestSupport.awaitText(main, "退出登录");
    }
}
