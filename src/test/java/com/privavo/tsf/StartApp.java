package com.privavo.tsf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.privavo.tsf.module.login.HouGeLogin;
import com.privavo.tsf.module.main.Main;
import com.privavo.tsf.module.splash.Welcome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Runs the app in its host: Welcome under Robolectric with the stand-in server up and the location
 * permission allowed. It prints what each screen shows and saves a picture of it under
 * target/screens/. Given -Dtsf.account and -Dtsf.password it signs in and shows Main's four tabs.
 * Run: mvn -B test -Dtest=StartApp -Dtsf.account=13800138000 -Dtsf.password=123456
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        TestSupport.allowLocation();
        show("welcome", TestSupport.open(Welcome.class, new Intent()));
        HouGeLogin login = TestSupport.next(HouGeLogin.class);
        show("login", login);
        String account = System.getProperty("tsf.account");
        if (account == null) {
            return;
        }
        ((EditText) login.findViewById(R.id.username)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(System.getProperty("tsf.password", ""));
        login.findViewById(R.id.login).performClick();
        Main main = TestSupport.next(Main.class);
        String[] tabs = {"店铺", "管理", "代言人", "认证"};
        for (int i = 0; i < tabs.length; i++) {
            TestSupport.click(main, tabs[i]);
            settle();
            show("main-" + (i + 1), main);
        }
    }

    /** Lets the replies of a screen's requests arrive. */
    private static void settle() {
        final long end = System.currentTimeMillis() + 1500;
        TestSupport.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });
    }

    private static void show(String name, Activity activity) throws Exception {
        settle();
        View root = activity.getWindow().getDecorView();
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + TestSupport.texts(root));
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
