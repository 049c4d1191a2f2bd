/*
 * Base fragment that inflates its layout once per instance. On later onCreateView calls it reuses
 * that view, detaches it from any old parent, and then calls initView again, while initData runs
 * from onActivityCreated. Subclasses supply getLayoutId, initView and initData. Request results
 * come through ResultHandler to successHandle or failedHandle, and the default failedHandle passes
 * the error to checkError. checkError shows toasts or a re-login dialog that clears the stored
 * login data and the token and finishes all activities. The title-bar helpers work like the
 * activity's but search only rootView, and their left view always finishes the host activity.
 */
package com.privavo.tsf.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.data.mode.UserPrivacyHougeModule;
import com.privavo.tsf.common.data.volley.Cache;
import com.privavo.tsf.common.data.volley.NetworkError;
import com.privavo.tsf.common.data.volley.ParseError;
import com.privavo.tsf.common.data.volley.ServerError;
import com.privavo.tsf.common.data.volley.TimeoutError;
import com.privavo.tsf.common.data.volley.VolleyError;
import com.privavo.tsf.common.data.volley.toolbox.DiskBasedCache;
import com.privavo.tsf.common.data.volley.toolbox.ImageLoader;
import com.privavo.tsf.common.data.volley.volleyUtils.BitmapUtil;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.widgets.dialog.ReLoginDialogCommon;
import com.privavo.tsf.module.login.HouGeLogin;

import java.io.File;

public abstract class BaseFragment extends Fragment {
    public static final int FAILED = 2;
    public static final int SUCCESS = 1;
    private View loadingParent;
    private View nullParent;
    protected View titleParent;
    protected View rootView;
    /**
     * On an ACTION_CLOSE_SYSTEM_DIALOGS broadcast whose reason is "homekey", the whole process
     * ends with System.exit(0). The "recentapps" reason leaves the app running.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";//Home键
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    //按下Home键退出程序
                    System.exit(0);
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                    //按住Home键，弹出最近使用app列表出现
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected abstract void initView(View view);

    protected abstract void initData();

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives the fragment's view, so the inflated views and their state are reused.
        // initView still runs on every call, so it must cope with being applied to the same views
        // again.
        if (rootView == null) {
            //加载布局
            rootView = inflater.inflate(getLayoutId(), container, false);
        }
        // 缓存的rootView需要判断是否已经被加过parent， 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        //绑定初始化view
        initView(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the host activity exists, so initData can rely on getActivity() returning it.
        initData();
    }

    /**
     * 得到请求后的错误,进行处理
     *
     * @param volleyError
     */
    public void checkError(VolleyError volleyError) {
        // Unlike the activity version, code 60000 shows the server's message, 70000 does nothing,
        // and the 80000 dialog has no isFinishing check. The fragment must be attached, because
        // every branch uses getActivity().
        if (volleyError != null) {
            if (volleyError instanceof TimeoutError) {
                T.showLong(getActivity(), getString(R.string.net_error_timeoutmsg));
            } else if (volleyError instanceof ServerError) {
                T.showLong(getActivity(), getString(R.string.net_error_servic));
            } else if (volleyError instanceof NetworkError) {
                T.showLong(getActivity(), getString(R.string.net_error_msg));
            } else if (volleyError instanceof ParseError) {
                T.showLong(getActivity(), getString(R.string.net_getdata_format_msg));
            } else {
                if (volleyError.getCode() == 60000) {
                    T.showLong(getActivity(), volleyError.getMessage());
                } else if (volleyError.getCode() == 70000) {

                } else if (volleyError.getCode() == 80000) {
                    new ReLoginDialogCommon(getActivity())
                            .setMessage("您的账号已掉线，请重新登录。")
                            .setDialogClick("确定", "取消", new ReLoginDialogCommon.DialogClick() {
                                @Override
                                public void okClick(ReLoginDialogCommon dialog) {
                                    UserPrivacyHougeModule hougePrivacy = new UserPrivacyHougeModule(new Handler());
                                    hougePrivacy.execute(UserPrivacyHougeModule.CLEAR);
                                    // Order matters: the stored login and the token are reset,
                                    // every activity in AppManager is asked to finish, and only
                                    // then is the login screen started from the host activity.
                                    App.getInstance().setToken("");
                                    AppManager.getAppManager().finishAllActivity();
                                    Intent intent = new Intent(getActivity(), HouGeLogin.class);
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

    @Override
    public void startActivity(Intent intent) {
        // Always launches through the host activity, so calling it while the fragment is detached
        // throws on a null activity.
        getActivity().startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        checkError((VolleyError) data);
    }

    /**
     * Valid only after onCreateView has set rootView. Before that, rootView is null and this call
     * throws.
     */
    protected View findViewById(int id) {
        return rootView.findViewById(id);
    }

    /**
     * 初始化顶部
     *
     * @param leftTitle  左边文字
     * @param midTitle   中间文字
     * @param rightTitle 右边文字
     */
    protected void setTitleNames(String leftTitle, String midTitle, String rightTitle) {
        // The left click calls getActivity().finish() directly, so unlike the activity there is no
        // leftClick hook to override.
        titleParent = rootView.findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView leftText = (TextView) titleParent.findViewById(R.id.tv_title_left);
            leftText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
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
     * 设置顶部标题,右边图片，左边图片
     *
     * @param leftImgId
     * @param title
     * @param rightImgId
     */
    protected void setTitleImg(int leftImgId, String title, final int rightImgId) {
        // A left id of 0 becomes back_button, and a right id of 0 leaves the right view untouched,
        // as in the activity's setTitleImg.
        titleParent = rootView.findViewById(R.id.rl_title);
        if (titleParent != null) {
            TextView leftText = (TextView) titleParent.findViewById(R.id.tv_title_left);
            leftText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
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
     * 加载错误点击,调用后在再调用该方法前，隐藏控件
     */
    protected void nullClick() {
        // Nothing assigns nullParent here, so it may be null and there is nothing to hide.
        if (nullParent != null) {
            nullParent.setVisibility(View.GONE);
        }
    }

    /**
     * Bounds must be set because setCompoundDrawables does not apply the drawable's intrinsic size
     * on its own.
     */
    private void setLeftImg(int imgId, TextView leftImg) {
        if (imgId == 0) imgId = R.drawable.back_button;
        if (leftImg != null) {
            Drawable drawable = getResources().getDrawable(imgId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            leftImg.setCompoundDrawables(drawable, null, null, null);
            leftImg.setVisibility(View.VISIBLE);
        }
    }

    private void setRightImg(int imgId, TextView rightImg) {
        if (rightImg != null && imgId != 0) {
            Drawable drawable = getResources().getDrawable(imgId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            rightImg.setCompoundDrawables(null, null, drawable, null);
            rightImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null or empty text hides the view, and any other text shows it.
     */
    private void setTitles(String str, TextView textView) {
        if (str == null || str.isEmpty()) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(str);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the right title view and empty by default, so subclasses override it to react.
     */
    protected void rightClick() {
    }

    /**
     * 自定义的Handler
     */
    public class ResultHandler extends Handler {
        /**
         * Passed back unchanged to successHandle or failedHandle, so a fragment can use one
         * handler per request and tell the results apart.
         */
        private int netNum = -1;//接口值

        public ResultHandler(int netNum) {
            this.netNum = netNum;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    // A failure inside the subclass's successHandle is printed instead of being
                    // thrown up through the main-thread looper.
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
     * Keyed by URL. The default sizeOf of the support LruCache counts each bitmap as 1, so maxSize
     * limits the number of entries.
     */
    public class BitmapCache extends android.support.v4.util.LruCache<String, Bitmap> implements ImageLoader.ImageCache {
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

    /**
     * Stores each bitmap as a byte array in a disk cache entry under its URL and decodes it again
     * on every read. A missing entry returns null.
     */
    public class DiskBitmapCache extends DiskBasedCache implements ImageLoader.ImageCache {

        /**
         * @param rootDirectory    Directory at which to store cache files.
         * @param maxCacheSizeInBy Maximum size of the cache in bytes.
         */
        public DiskBitmapCache(File rootDirectory, int maxCacheSizeInBy) {
            super(rootDirectory, maxCacheSizeInBy);
        }

        /**
         * @param rootDirectory Directory at which to store cache files.
         */
        public DiskBitmapCache(File rootDirectory) {
            super(rootDirectory);
        }

        @Override
        public Bitmap getBitmap(String url) {
            Cache.Entry entry = get(url);
            if (entry == null) {
                return null;
            }
            // BitmapFactory.decodeByteArray returns null when the bytes cannot be decoded, so
            // callers get null for a damaged entry as well as for a missing one.
            return BitmapFactory.decodeByteArray(entry.data, 0, entry.data.length);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            // Only data is filled in. The entry's other fields keep their default values when it
            // is written.
            Cache.Entry entry = new Cache.Entry();
            entry.data = BitmapUtil.convertBitmapToBytes(bitmap);
            put(url, entry);
        }
    }
}
