/*
 * Checks the first run end to end: signIn goes from Welcome through login to Main, which toasts
 * success, and each of the four tabs then shows data from the stub server's seeded store, waited
 * for after each tab click.
 */
package com.privavo.tsf.module;

import com.privavo.tsf.TestSupport;
import com.privavo.tsf.module.main.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void setUp() {
        TestSupport.startServer();
    }

    @Test
    public void welcomeRoutesToLoginAndSigningInOpensMainWithItsFourTabs() {
        Main main = TestSupport.signIn();
        assertEquals("登录成功", TestSupport.toast());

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
