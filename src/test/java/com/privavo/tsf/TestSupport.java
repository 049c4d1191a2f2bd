package com.privavo.tsf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.privavo.tsf.common.utils.WantuPic;
import com.privavo.tsf.common.widgets.wzRecycleView.SwipeToLoadLayout;
import com.privavo.tsf.module.login.HouGeLogin;
import com.privavo.tsf.module.main.Main;
import com.privavo.tsf.module.main.SelectPhoto;
import com.privavo.tsf.module.splash.Welcome;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;

import server.Png;
import server.Store;
import server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server with a fresh store, drives the app's screens as a user reaches them,
 * and waits for replies that arrive on the main looper.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startServer() {
        StubServer.start(StubServer.DEFAULT_PORT);
        StubServer.reset();
    }

    /** Stops the stand-in server, so the app's requests fail as on a dropped network. */
    public static void offline() {
        StubServer.start(StubServer.DEFAULT_PORT).stop();
    }

    /** Starts the stand-in server again after offline(), with the data it held. */
    public static void online() {
        StubServer.start(StubServer.DEFAULT_PORT);
    }

    /**
     * Reaches the end of a list on a dropped network and waits until that load-more has stopped,
     * then reaches the end again with the server back.
     */
    public static void loadMoreAfterAFailedLoad(final SwipeToLoadLayout more) {
        offline();
        try {
            more.setLoadingMore(true);
            await(() -> !more.isLoadingMore());
        } finally {
            online();
        }
        more.setLoadingMore(true);
    }

    /**
     * Taps with the upload pool's threads held, so the uploads the tap starts wait in its queue
     * until count of them are there; then drops the network (offline()) and lets them run, so they
     * fail, and waits for the screen's 图片上传失败. The server is back afterwards.
     */
    public static void failUploads(final int count, Runnable tap) {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) WantuPic.SERVICE;
        final CountDownLatch hold = new CountDownLatch(1);
        for (int i = 0; i < pool.getMaximumPoolSize(); i++) {
            pool.execute(() -> {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            });
        }
        try {
            await(() -> pool.getActiveCount() == pool.getMaximumPoolSize() && pool.getQueue().isEmpty());
            tap.run();
            await(() -> pool.getQueue().size() == count);
            offline();
        } finally {
            hold.countDown();
        }
        try {
            awaitToast("图片上传失败");
        } finally {
            online();
        }
    }

    /**
     * Runs the main looper, moving its clock on, until the condition holds, or fails after ten
     * seconds. A condition that throws (a screen still being rebuilt) is asked again.
     */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        Exception last = null;
        while (System.currentTimeMillis() <= end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                if (condition.call()) {
                    return;
                }
            } catch (Exception e) {
                last = e;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting", last);
    }

    /** Opens a screen with the given intent, as the system starts it. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the app to start a screen and opens it; fails if it starts another one. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Class<T> screen) {
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        Assert.assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /**
     * From the app's start as a user reaches Main: Welcome with the location allowed, the login
     * screen, the seeded account.
     */
    public static Main signIn() {
        allowLocation();
        open(Welcome.class, new Intent());
        HouGeLogin login = next(HouGeLogin.class);
        type(login, R.id.username, Store.USER_NAME);
        type(login, R.id.password, Store.PASSWORD);
        login.findViewById(R.id.login).performClick();
        return next(Main.class);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Clicks the OK button of the dialog on screen (DialogCommon, ReLoginDialogCommon). */
    public static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
    }

    /** Waits for a toast with this text and takes it, so a later wait needs a new one. */
    public static void awaitToast(final String text) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(toast());
            }
        });
        ShadowToast.reset();
    }

    /** The text of the latest toast. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A small PNG in the app's files dir, as a picture the user has. */
    public static File png(String name, int rgb) {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Png.solid(24, 24, rgb));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /**
     * A file named like a picture that holds none. It decodes to no bitmap, as on a device (this
     * turns off Robolectric's decoding of any bytes for the rest of the test).
     */
    public static File notAPicture(String name) {
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a picture".getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /**
     * In the SelectPhoto the caller opened: picks the files through the album (ClipData of file
     * URIs), and hands SelectPhoto's result back to the caller.
     */
    public static void pickPictures(Activity caller, File... files) {
        SelectPhoto select = next(SelectPhoto.class);
        select.findViewById(R.id.select_from_pick).performClick();
        Intent album = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Assert.assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(select).receiveResult(album, Activity.RESULT_OK, data);
        answer(caller, select);
    }

    /** Hands the result a screen opened for a result has set back to the screen that opened it. */
    public static void answer(Activity caller, Activity opened) {
        Assert.assertTrue(opened.isFinishing());
        shadowOf(caller).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(),
                shadowOf(opened).getResultIntent());
    }

    /** The location permission, as a user allowing it at the prompt leaves it. */
    public static void allowLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The texts of the shown text views under root, joined by "|". */
    public static String texts(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Clicks the shown view with this text, or the nearest clickable view holding it. */
    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Clicks the shown view under root with this text, or the nearest clickable view holding it. */
    public static void click(View root, String text) {
        View view = find(root, text);
        Assert.assertNotNull("no view shows " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Waits until the screen shows the text. */
    public static void awaitText(final Activity activity, final String text) {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(activity).contains(text);
            }
        });
    }
}
