/*
 * Base activity that adds each screen to the shared AppManager in onCreate and removes it in
 * onDestroy, loads the stored login data once on create, and fills a common title bar found under
 * R.id.rl_title. Request results reach the subclass through ResultHandler: a message with what
 * SUCCESS goes to successHandle, and FAILED goes to failedHandle. The default failedHandle passes
 * the payload to checkError, which turns each error class or code into a toast, a login screen or
 * a re-login dialog. The back key is routed through dispatchKeyEvent to back(), and exit() gives a
 * double-press quit with a 2000 ms window.
 */
package com.privavo.tsf.common.base;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.data.mode.UserPrivacyHougeModule;
import com.privavo.tsf.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.tsf.common.data.volley.NetworkError;
import com.privavo.tsf.common.data.volley.ParseError;
import com.privavo.tsf.common.data.volley.ServerError;
import com.privavo.tsf.common.data.volley.TimeoutError;
import com.privavo.tsf.common.data.volley.VolleyError;
import com.privavo.tsf.common.data.volley.toolbox.ImageLoader;
import com.privavo.tsf.common.utils.NetState;
import com.privavo.tsf.common.utils.NetworkUtil;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.widgets.SystemBarTintManager;
import com.privavo.tsf.common.widgets.dialog.ReLoginDialogCommon;
import com.privavo.tsf.module.login.HouGeLogin;

public class BaseAppCompatTimeActivity extends AppCompatActivity {
    /**
     * Millisecond timestamp of the last back press counted by exit(). It starts at 0, so on the
     * first call the current time minus 0 is always above EXIT_TIME and the prompt branch runs.
     */
    private long time = 0;
    private static final int EXIT_TIME = 2000;
    /**
     * Static and overwritten in every subclass's onCreate, so it points at the most recently
     * created activity rather than the one currently shown.
     */
    public static BaseAppCompatTimeActivity instance;
    protected View titleParent;
    private View nullParent;
    private View loadingParent;
    /**
     * Values of msg.what read by ResultHandler. SUCCESS and FAILED are dispatched there, and
     * ResultHandler ignores any other value.
     */
    public static final int SUCCESS = 1;
    public static final int FAILED = 2;
    public static final int LOGOFOR = 3;

    protected Context mContext;
    /**
     * Filled in onCreate and returned by getUserPrivacy, so it is null until onCreate has run.
     */
    private UserHougePrivacy userPrivacy;//用户登录信息
    /**
     * Passed to UserPrivacyHougeModule when the re-login dialog clears the stored login data. Its
     * handleMessage reads msg.what but does nothing with it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };             //弹出重登录框用的Handler
    /**
     * Reads the "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS to tell a Home press ("homekey")
     * from a long press that opens the recent-apps list ("recentapps"). In this class both
     * branches are empty.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";//Home键
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {//本应用按下Home键
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //按住Home键，弹出最近使用app列表出现
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        mContext = this;
        // The theme must supply an action bar, because getSupportActionBar() returns null
        // otherwise and this call would throw.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Pairs with finishActivity(this) in onDestroy, so the AppManager list holds only
        // activities that have not been destroyed.
        AppManager.getAppManager().addActivity(this);
        isDestroy = false;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Load() returns the stored login data directly, so getUserPrivacy is usable as soon as
        // onCreate returns.
        userPrivacy = new UserPrivacyHougeModule(new Handler()).Load();

        // nullParent is not bound anywhere in this class, so the null check keeps this step from
        // throwing when no empty-state view exists.
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (nullParent != null) {
                nullParent.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the up arrow enabled in onCreate. Returning true for every item
        // marks all menu selections as handled, so super never sees them.
        if (id == android.R.id.home) {
            this.finish();
        }
        return true;
    }

    protected void setSystemBarColor(SystemBarTintManager systemBarTintManager) {
        systemBarTintManager.setStatusBarTintResource(R.color.project_main_color);
    }

    public UserHougePrivacy getUserPrivacy() {
        return userPrivacy;
    }

    /**
     * A null error is ignored. The instanceof checks run in order, and any error that is not one
     * of the four types is sorted by getCode(): 60000 does nothing, 70000 opens the login screen
     * directly, and 80000 shows a confirm dialog. Any other code shows nothing.
     */
    public void checkError(VolleyError volleyError) {
        if (volleyError != null) {
            if (volleyError instanceof TimeoutError) {
                T.showLong(this, getString(R.string.net_error_timeoutmsg));
            } else if (volleyError instanceof ServerError) {
                T.showLong(this, getString(R.string.net_error_servic));
            } else if (volleyError instanceof NetworkError) {
                T.showLong(this, getString(R.string.net_error_msg));
            } else if (volleyError instanceof ParseError) {
                T.showLong(this, getString(R.string.net_getdata_format_msg));
            } else {
                if(volleyError.getCode()==60000){
                }else if(volleyError.getCode()==70000){
                    Intent intent = new Intent(getApplicationContext(), HouGeLogin.class);
                    startActivity(intent);
                }else if(volleyError.getCode()==80000){
                    // The dialog is skipped while the activity is finishing, because showing a
                    // dialog on a window that is going away fails.
                    if (!isFinishing()) {
                        new ReLoginDialogCommon(this)
                                .setMessage("您的账号已掉线，请重新登录。")
                                .setDialogClick("确定", "取消", new ReLoginDialogCommon.DialogClick() {
                                    @Override
                                    public void okClick(ReLoginDialogCommon dialog) {
                                        // Uses the class-level handler. The stored login data is
                                        // cleared before the login screen starts, so the next
                                        // screen does not load the dropped session.
                                        UserPrivacyHougeModule hougePrivacy = new UserPrivacyHougeModule(handler);
                                        hougePrivacy.execute(UserPrivacyHougeModule.CLEAR);
                                        Intent intent = new Intent(getApplicationContext(), HouGeLogin.class);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void cancelClick(ReLoginDialogCommon dialog) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            }
        }
    }

    /**
     * Adds or removes only the translucent-status bit. OR sets it, and AND with its complement
     * clears it, so every other window flag is left as it was.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * False from onCreate and true once onDestroy starts. Subclasses can check it before touching
     * views from late asynchronous callbacks.
     */
    protected boolean isDestroy;

    @Override
    protected void onDestroy() {
        isDestroy = true;
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    /**
     * 自定义的Handler
     */
    public class ResultHandler extends Handler {
        /**
         * Identifies the request this handler belongs to and is passed back unchanged. For
         * example, new ResultHandler(2) hands netNum 2 to successHandle, which lets one screen
         * tell several requests apart.
         */
        private int netNum = -1;//接口值

        public ResultHandler(int netNum) {
            this.netNum = netNum;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // An exception from a subclass's successHandle is only printed, so it cannot
                    // crash the main thread. The FAILED branch has no such guard.
                    try {
                        successHandle(msg.obj, netNum);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case FAILED:
                    failedHandle(msg.obj, netNum);
                    break;
            }
        }
    }

    /**
     * 请求成功的回调
     *
     * @param data   返回的数据
     * @param netNum 接口值
     */
    protected void successHandle(Object data, int netNum) throws Exception {
    }

    /**
     * 请求失败的回调
     *
     * @param data
     */
    protected void failedHandle(Object data, int netNum) {
        // data must be a VolleyError or null. Any other type throws ClassCastException here.
        checkError((VolleyError) data);
    }

    /**
     * Set from getSystemService in onCreate, so it is null before onCreate runs.
     */
    protected NotificationManager notificationManager;
    private static final int notifiId = 11;

    /**
     * 初始化顶部
     *
     * @param leftTitle  左边文字
     * @param midTitle   中间文字
     * @param rightTitle 右边文字
     */
    protected void setTitleNames(String leftTitle, String midTitle, final String rightTitle) {
        // rl_title is looked up again on every call, and nothing happens if the layout lacks it.
        // When it is present, its three child TextViews must exist, otherwise setOnClickListener
        // throws. Text that is null or empty hides its view through setTitles.
        titleParent = findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView leftText = (TextView) titleParent.findViewById(R.id.tv_title_left);
            leftText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftClick();
                }
            });
            setTitles(leftTitle, leftText);
            TextView midText = (TextView) titleParent.findViewById(R.id.tv_title);
            setTitles(midTitle, midText);
            TextView rightT = (TextView) titleParent.findViewById(R.id.tv_title_right);
            rightT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightClick();
                }
            });
            setTitles(rightTitle, rightT);
        }
    }

    /**
     * Hook for the right title view. It does nothing unless a subclass overrides it.
     */
    protected void rightClick() {
    }

    /**
     * 设置顶部标题,右边图片，左边图片
     *
     * @param leftImgId
     * @param title
     * @param rightImgId
     */
    protected void setTitleImg(int leftImgId, String title, final int rightImgId) {
        // A left image id of 0 falls back to back_button. A right image id of 0 leaves the right
        // view as the layout defined it.
        titleParent = findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView leftText = (TextView) titleParent.findViewById(R.id.tv_title_left);
            leftText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftClick();
                }
            });
            setLeftImg(leftImgId, leftText);
            TextView midText = (TextView) titleParent.findViewById(R.id.tv_title);
            setTitles(title, midText);
            TextView rightT = (TextView) titleParent.findViewById(R.id.tv_title_right);
            rightT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightClick();
                }
            });
            setRightImg(rightImgId, rightT);
        }
    }

    /**
     * Same as setTitleImg, except the left side shows text through setTitles instead of an image.
     */
    protected void setTitleRightImg(String leftTitle, String title, final int rightImgId) {
        titleParent = findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView leftText = (TextView) titleParent.findViewById(R.id.tv_title_left);
            leftText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftClick();
                }
            });
            setTitles(leftTitle, leftText);
            TextView midText = (TextView) titleParent.findViewById(R.id.tv_title);
            setTitles(title, midText);
            TextView rightT = (TextView) titleParent.findViewById(R.id.tv_title_right);
            rightT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightClick();
                }
            });
            setRightImg(rightImgId, rightT);
        }
    }

    /**
     * The right text is set and made visible even when it is null or empty, unlike setTitles,
     * which would hide the view.
     */
    protected void setTitleContent(int leftId, String title, String rightTitle) {
        titleParent = findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView leftText = (TextView) titleParent.findViewById(R.id.tv_title_left);
            leftText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    leftClick();
                }
            });
            setLeftImg(leftId, leftText);
            TextView midText = (TextView) titleParent.findViewById(R.id.tv_title);
            setTitles(title, midText);
            TextView rightT = (TextView) titleParent.findViewById(R.id.tv_title_right);
            rightT.setText(rightTitle);
            rightT.setVisibility(View.VISIBLE);
            rightT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightClick();
                }
            });
        }
    }

    /**
     * Default action of the left title view. Subclasses override it to do something other than
     * close the screen.
     */
    protected void leftClick() {
        finish();
    }

    /**
     * 加载错误点击,调用后在再调用该方法前，隐藏控件
     */
    protected void nullClick() {
        // Nothing assigns nullParent here, so it may be null and there is nothing to hide.
        if (nullParent != null) {
            nullParent.setVisibility(View.GONE);
        }
    }

    public void setLeftImg(int imgId, TextView leftImg) {
        // setCompoundDrawables draws nothing if the drawable has zero bounds, so the bounds are
        // set to the drawable's minimum size first.
        if (imgId == 0) imgId = R.drawable.back_button;
        if (leftImg != null) {
            Drawable drawable = getResources().getDrawable(imgId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            leftImg.setCompoundDrawables(drawable, null, null, null);
            leftImg.setVisibility(View.VISIBLE);
        }
    }

    public void setRightImg(int imgId, TextView rightImg) {
        // An id of 0 means no image, so the view keeps whatever drawable and visibility it had.
        if (rightImg != null && imgId != 0) {
            Drawable drawable = getResources().getDrawable(imgId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rightImg.setCompoundDrawables(null, null, drawable, null);
            rightImg.setVisibility(View.VISIBLE);
        }
    }

    public void setTitles(String str, TextView textView) {
        // A null or empty string hides the view with GONE, so it also stops taking up space in the
        // title bar.
        if (str == null || str.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(str);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Updates only the middle title. It can be called again later, for example after data has
     * loaded.
     */
    public void setMidTitle(String title) {
        titleParent = findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView midText = (TextView) titleParent.findViewById(R.id.tv_title);
            setTitles(title, midText);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // back() runs only on the first ACTION_DOWN, because a held key repeats with a count above
        // 0. Returning true for both down and up consumes the event here, so the framework's
        // default back handling does not run.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                this.back();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 返回，关闭当前页面
     */
    protected void back() {
        finish();
    }

    /**
     * 退出程序
     */
    protected void exit() {
        // Example: with time 0, a press at 10000 ms differs by more than 2000, so the toast shows
        // and time becomes 10000. A press at 11500 differs by 1500 and calls System.exit(0). A
        // press at 13000 instead differs by 3000 and shows the toast again.
        if (System.currentTimeMillis() - time > EXIT_TIME) {
            T.showLong(this, "再按一次退出程序");
            time = System.currentTimeMillis();
        } else {
            System.exit(0);
        }
    }

    /**
     * An LruCache keyed by image URL, exposed through ImageLoader.ImageCache. sizeOf is not
     * overridden, so maxSize counts entries, not bytes.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {
        public BitmapCache(int maxSize) {
            super(maxSize);
        }

        @Override
        public Bitmap getBitmap(String url) {
            return this.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            this.put(url, bitmap);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the network error toast appears each time the screen comes
        // back while getNetState returns 0.
        if (NetState.getNetState(this) == 0) {
            T.showLong(this, getString(R.string.net_error_msg));
        }
    }


    /**
     * @return 屏幕宽等信息
     */
    public DisplayMetrics getDisplayMetrics() {
        // Builds a new DisplayMetrics on every call rather than caching one.
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dMetrics);
        return dMetrics;
    }

    /**
     * 设置标题背景颜色
     *
     * @param color
     */
    protected void setTitleBackgroundColor(String color) {
        // Reuses the view cached by the title helpers and looks it up only if none is cached. If
        // the layout has no rl_title, the next line throws. Color.parseColor accepts strings such
        // as "#FF0000" and throws on text it cannot parse.
        if (titleParent == null) {
            titleParent = findViewById(R.id.rl_title);
        }
        titleParent.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * 设置标题字体颜色
     *
     * @param color
     */
    protected void setTitleContentColor(String color) {
        // Looks up tv_title from the whole activity, not from titleParent.
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setTextColor(Color.parseColor(color));
    }

    /**
     * For the back key, any progress dialog is dismissed and false is returned, which reports that
     * the key was not handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            ProgressDialogUtil.dismiss(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
