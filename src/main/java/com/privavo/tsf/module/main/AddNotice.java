/*
 * Lets the user write a new notice or edit an existing one, attach up to nine pictures, upload
 * them and publish. Picked pictures go into three parallel lists: pictures for display and paging,
 * picturesLocal for files not yet uploaded, and the adapter's photoList for grid cells, which
 * keeps one extra add cell while fewer than nine pictures are shown. Publishing runs in this
 * order: a token request, one compressed upload per local picture on WantuPic.SERVICE, and
 * collection of the returned URLs into urlArray by the index read from each URL. When every slot
 * is filled, a PUBLISH message on the handler sends the text and the joined URLs with
 * UserModule.addNotice. Results come back through successHandle and failedHandle, and every end
 * state turns the publish button back on except a successful publish, which finishes the activity.
 */
package com.privavo.tsf.module.main;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.media.upload.UploadListener;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.base.adapter.BaseRecyclerAdapter;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.BitmapUtil;
import com.privavo.tsf.common.utils.PermissionUtils;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.utils.WantuPic;
import com.privavo.tsf.common.utils.pic.ImageResizer;
import com.privavo.tsf.common.utils.pic.Utils;
import com.privavo.tsf.common.widgets.album.AlbumViewPager;
import com.privavo.tsf.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.privavo.tsf.module.main.adapter.CommonPicAdapter;
import com.privavo.tsf.module.main.bean.NoticeBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description:新增动态界面
 */
public class AddNotice extends BaseAppCompatTimeActivity implements View.OnClickListener {

    private TextView tv_title;
    private RelativeLayout rl_back;
    private EditText et_title;
    private EditText et_content;
    private TextView tv_add;
    private final int NEED_CAMERA = 200;//相机权限申请
    private static final int ADD_NOTICE = 0;//新增动态
    private static final int SELECT_ONE_PHOTO = 4;//选择照片
    public static final int PUBLISH= 3; //发布动态
    public static final int DELETE_PIC = 5; //删除选中的
    public static final int GETTOKEN = 7;   //获取token
    private RecyclerView recycler_view_grid;//动态照片
    private ABaseGridLayoutManager layoutManager;
    private CommonPicAdapter adapter;
    /**
     * Holds the last list of paths returned by SelectPhoto, replaced on each result.
     */
    private List<String> stringList = new ArrayList<>();
    public List<String> pictures = new ArrayList<>();//存放动态图片的地址
    /**
     * Paths picked in this session that still need uploading; cleared once every upload has
     * returned a URL.
     */
    public List<String> picturesLocal = new ArrayList<>();
    List<String> upPic_list = new ArrayList<>(); //存放上传到服务器图片地址的集合
    /**
     * Passed to SelectPhoto as the "id" extra; empty for a new notice, the bean's id when editing.
     */
    private String id = "";
    /**
     * Set in onCreate to the most recently created instance.
     */
    public static AddNotice instance;
    /**
     * One slot per local picture, sized in upLoadPic before any upload starts, so completions that
     * arrive out of order still land at their own index.
     */
    String[] urlArray;
    private int arrayNum;
    /**
     * Sent to addNotice as the notice id: stays "0" for a new notice and becomes the bean's id in
     * edit mode.
     */
    private String noticeId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.add_notice);
        initView();
        initData();
    }

    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        et_title = (EditText) findViewById(R.id.et_title);
        et_content = (EditText) findViewById(R.id.et_content);
        tv_add = (TextView) findViewById(R.id.tv_add);
        tv_add.setOnClickListener(this);

        viewpager = (AlbumViewPager) findViewById(R.id.albumviewpager);
        pagerContainer = (View) findViewById(R.id.pagerview);
        mBackView = (ImageView) findViewById(R.id.header_bar_photo_back);
        mCountView = (TextView) findViewById(R.id.header_bar_photo_count);
        mHeaderBar = (View) findViewById(R.id.album_item_header_bar);
        delete = (ImageView) findViewById(R.id.header_bar_photo_delete);
        editContainer = (View) findViewById(R.id.post_edit_container);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(this);
        mBackView.setOnClickListener(this);
        mCountView.setOnClickListener(this);

        //注册点击事件
        recycler_view_grid = (RecyclerView) findViewById(R.id.recycler_view_grid);
        recycler_view_grid.setNestedScrollingEnabled(false);//禁止滑动
        recycler_view_grid.setHasFixedSize(true);
        // Three columns, so nine pictures fill three rows.
        layoutManager = new ABaseGridLayoutManager(this, 3);
        mImageResizer = new ImageResizer(this, getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size));
        mImageResizer.setLoadingImage(R.drawable.default_loading_img);
        recycler_view_grid.setLayoutManager(layoutManager);
        adapter = new CommonPicAdapter(this);
        recycler_view_grid.setAdapter(adapter);
        adapter.setOnRecyclerViewListener(new BaseRecyclerAdapter.OnRecyclerViewListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onItemClick(int position) {
                // Only the last cell can be the add cell, and only when it is empty and there are
                // fewer than ten entries (nine pictures plus the add cell); any other tap opens
                // the full-screen pager at that index, which matches pictures because photos are
                // appended in the same order.
                if (position == adapter.photoList.size() - 1) {
                    if (adapter.photoList.size() < 10 && TextUtils.isEmpty(adapter.photoList.get(position))) {
                        //防止安卓6.0动态权限
                        if (ContextCompat.checkSelfPermission(AddNotice.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(AddNotice.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(AddNotice.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                            Intent intent = new Intent(AddNotice.this, SelectPhoto.class);
                            // Caps the selection so the total stays at nine, e.g. with 3 pictures
                            // already attached the selector is allowed 6 more.
                            intent.putExtra("num", 9 - pictures.size());
                            intent.putExtra("ifVideo", 1);
                            intent.putExtra("text", et_content.getText().toString().trim());
                            intent.putExtra("id", id);
                            startActivityForResult(intent, SELECT_ONE_PHOTO);
                        }else {
                            // If any of the three permissions is missing, all three are requested;
                            // onRequestPermissionsResult then opens the selector.
                            requestPermissions(new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO},NEED_CAMERA);
                            PermissionUtils.checkPermission(AddNotice.this);
                        }
                    } else {
                        showViewPager(position);
                    }
                }else {
                    showViewPager(position);
                }
            }

            @Override
            public boolean onItemLongClick(int position) {
                return false;
            }
        });
        // Gives the empty grid its add cell so the first tap can open the selector.
        adapter.addPhoto();
        updatePhotoLayout();
        viewpager.setOnPageChangeListener(pageChangeListener);



    }

    private void initData() {
        // The caller must put a "title" extra; the edit text "修改动态" switches to edit mode and
        // loads the serialized NoticeBean, anything else starts a new notice.
        if(getIntent().getStringExtra("title").equals("修改动态")){
            bean = (NoticeBean) getIntent().getSerializableExtra("bean");
            id = bean.getId();
            tv_title.setText("修改动态");
            et_content.setText(bean.getContent());
            noticeId = bean.getId();
        }else{
            id = "";
            tv_title.setText("新增动态");
        }
    }

    private NoticeBean bean;

    /**
     * Created on the main thread, so PUBLISH and DELETE_PIC run there even when sent from upload
     * callbacks on other threads.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case PUBLISH:
                    // Sorting only matters with two or more URLs; a failed sort is logged and the
                    // list goes out in its current order.
                    if(upPic_list.size() > 1){
                        try{
                            Collections.sort(upPic_list,Utils.sort());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    // upPic_list is never empty here on either path that sends PUBLISH, so the
                    // join ends in a comma that the substring strips: ["a","b"] gives "a,b," and
                    // then "a,b".
                    UserModule.getInstance().addNotice(new ResultHandler(ADD_NOTICE),noticeId, "", et_content.getText().toString().trim(), listToString(upPic_list,',').substring(0,listToString(upPic_list,',').length() -1 ),"0");
                    break;
                case DELETE_PIC:
                    try {
                        // The pager's current page is the index to delete from pictures, photoList
                        // and upPic_list alike.
                        int currentItem = viewpager.getCurrentItem();
                        if(upPic_list.size() > 0){
                            upPic_list.remove(currentItem);
                        }
                        if(picturesLocal.size() > 0){
                            for(int i = 0; i < picturesLocal.size(); i++){
                                // Local paths are matched by value, because picturesLocal holds
                                // only this session's picks and its positions do not follow the
                                // grid.
                                if(picturesLocal.get(i).equals(pictures.get(currentItem))){
                                    picturesLocal.remove(i);
                                }
                            }
                        }
                        // Dropping from nine to eight pictures brings back the add cell that
                        // onResume removed.
                        if(pictures.size() == 9){
                            adapter.photoList.add(new String());
                        }
                        // Example: with 9 pictures and page 4 shown, photoList first grows to 10
                        // with the add cell, then index 4 leaves both lists, giving 8 pictures and
                        // 9 cells.
                        pictures.remove(currentItem);
                        adapter.photoList.remove(currentItem);
                        updatePhotoLayout();
                        // Shows 0/0 when the last picture is gone, otherwise the current page over
                        // the new total.
                        mCountView.setText((pictures.size() == 0 ? 0 : viewpager.getCurrentItem() + 1) + "/" + pictures.size());
                        viewpager.getAdapter().notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void successHandle(Object data, int webApiType) throws Exception {
        super.successHandle(data, webApiType);
        // ADD_NOTICE and GETTOKEN are the codes this activity hands to ResultHandler; the token
        // arrives as a String and starts the picture uploads.
        switch (webApiType) {
            case ADD_NOTICE:
                ProgressDialogUtil.dismiss(this);
                T.showShort(this,"操作成功");
                // Refreshes the notice list held by NoticeManage before this screen closes.
                NoticeManage.instance.initData();
                tv_add.setClickable(true);
                tv_add.setFocusable(true);
                finish();
                break;
            case GETTOKEN:
                upLoadPic((String)data);
                break;

        }
    }

    @Override
    protected void failedHandle(Object data, int webApiType) {
        super.failedHandle(data, webApiType);
        // Any failed request ends the loading dialog and makes publish tappable again; the picture
        // lists are left as they are so a new tap can retry.
        ProgressDialogUtil.dismiss(this);
        tv_add.setClickable(true);
        tv_add.setFocusable(true);
    }

    /**
     * 用指定分隔符把list拼接成字符串，每一项后面都带分隔符
     * @param list 要拼接的集合
     * @param separator 分隔符
     * @return 拼接结果，集合为空时返回空字符串
     */
    public String listToString(List list, char separator) {
        // Used only for the picture field of addNotice, whose call site drops the trailing
        // separator.
        String result = "";
        if (list.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                stringBuilder.append(list.get(i)).append(separator);
            }
            return stringBuilder.toString();
        } else {
            return result;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,  int[] grantResults){
        if(requestCode == NEED_CAMERA){
            //得到PERMISSION_GRANTED，说明允许
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                Intent intent = new Intent(this, SelectPhoto.class);
                intent.putExtra("num",9 - pictures.size());
                intent.putExtra("ifVideo",1);
                intent.putExtra("id",id);
                startActivityForResult(intent, SELECT_ONE_PHOTO);
            }else {
                T.showLong(this,"该功能需要相机和读写文件权限");
            }
        }
    }
    private void updatePhotoLayout() {
        // Resetting the adapter after notifying rebuilds every cell, including the add cell's
        // presence.
        adapter.notifyDataSetChanged();
        recycler_view_grid.setAdapter(adapter);
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            if (viewpager.getAdapter() != null) {
                // Counter reads "page/total", e.g. the third of five pages shows "3/5".
                String text = (arg0 + 1) + "/" + viewpager.getAdapter().getCount();
                mCountView.setText(text);
            } else {
                mCountView.setText("0/0");
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {}

        @Override
        public void onPageScrollStateChanged(int arg0) {}

    };

    /**
     * Used as the upload namespace and as the marker searched for in each returned URL.
     */
    public static final String IMG_API = "sdhimg";

    /**
     * Receives one callback per upload started in upLoadPic; results fill urlArray until all local
     * pictures are accounted for.
     */
    UploadListener listener = new UploadListener() {
        @Override
        public void onUploading(UploadTask task) {

        }

        @Override
        public void onUploadComplete(UploadTask task) {
            // The kept part starts at "resource" and is stored behind NetworkConstants.IMG_SERVE.
            String path = task.getResult().url;
            String substring = path.substring(path.indexOf("resource"));
            if(substring.length() > 0 && substring != null){
                // The single character just before "/sdhimg" is parsed as the slot index, so
                // indexes 0 to 9 can be read, which covers nine pictures.
                int indimg = substring.indexOf("/" + IMG_API);
                indimg = indimg - 1;
                try{
                    String substring1 = substring.substring(indimg, indimg + 1);
                    arrayNum = Integer.parseInt(substring1);
                    urlArray[arrayNum] = NetworkConstants.IMG_SERVE + substring;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Completions are counted by non-null slots rather than by callbacks, so the check
            // holds whatever order uploads finish in.
            int filled = 0;
            for(int i = 0; i < urlArray.length; i++){
                if(urlArray[i] != null){
                    filled++;
                }
            }
            // When all slots are filled, the URLs join upPic_list, publishing goes to the handler,
            // and picturesLocal is cleared so a retry does not upload them again.
            if(filled == picturesLocal.size()){
                Collections.addAll(upPic_list,urlArray);
                handler.sendEmptyMessage(PUBLISH);
                picturesLocal.clear();
            }
        }

        @Override
        public void onUploadFailed(UploadTask task, FailReason reason) {
            UploadTask.Result result = task.getResult();
            if(result != null){
                String requestId = result.requestId;
            }
            // A failed upload only resets the UI; the other slots keep their URLs, and
            // picturesLocal is kept.
            upLoadFailed();
        }

        @Override
        public void onUploadCancelled(UploadTask task) {

        }
    };
    /**
     * A picture could not be read or uploaded: nothing is published, and the failure is shown with
     * the publish button usable again; picturesLocal stays, so the next tap uploads them again.
     */
    private void upLoadFailed() {
        // Called from upload worker threads, so the dialog and button changes are posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ProgressDialogUtil.dismiss(AddNotice.this);
                T.showShort(AddNotice.this, "图片上传失败");
                tv_add.setClickable(true);
                tv_add.setFocusable(true);
            }
        });
    }
    private void upLoadPic(String data) {
        // Does nothing when no local pictures are waiting; data is the token string from the
        // GETTOKEN response.
        if(picturesLocal.size() == 0){
            return;
        }
        // A fresh array per publish attempt, so slots from an earlier failed attempt do not count
        // toward completion.
        urlArray = new String[picturesLocal.size()];
        for (int i = 0; i < picturesLocal.size(); i++) {
            final String val = picturesLocal.get(i);
            // The loop index goes into the file name, and the task captures val and picname as
            // final copies for its thread.
            final String picname = "android-"+ WantuPic.getRandomString()+"-" + String.valueOf(i)+".jpg";
            WantuPic.SERVICE.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null byte array means the picture could not be read, which is reported
                        // as an upload failure.
                        byte[] bytes = BitmapUtil.getSmallBitmapBytes(val, 500, 500, 80);
                        if (bytes != null){
                            App.wantuService.upload(bytes,IMG_API, WantuPic.option(picname),listener,data);
                        }else {
                            upLoadFailed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        upLoadFailed();
                    }
                }
            });
        }
    }

    ImageView mBackView;
    TextView mCountView;
    ImageView delete;
    AlbumViewPager viewpager;
    private ImageResizer mImageResizer;
    View pagerContainer;
    View editContainer;
    View mHeaderBar;
    private void showViewPager(int position) {
        pagerContainer.setVisibility(View.VISIBLE);
        editContainer.setVisibility(View.GONE);
        // The pager pages over pictures, so its page index matches the grid position passed in.
        viewpager.setAdapter(viewpager.new LocalViewPagerAdapter(pictures));
        viewpager.setCurrentItem(position);
        // show the pos and total
        mCountView.setText((position + 1) + "/" + pictures.size());
        AnimationSet set = new AnimationSet(true);
        // Zoom from 90% and fade in from 10% over 200 ms, pivoting on the container's centre;
        // hideViewPager plays the reverse.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f, pagerContainer.getWidth() / 2,
            pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        set.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.1f, 1f);
        alphaAnimation.setDuration(200);
        set.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(set);
    }

    private void hideViewPager() {
        // Visibility flips first and then the 200 ms zoom-out and fade-out plays.
        pagerContainer.setVisibility(View.GONE);
        editContainer.setVisibility(View.VISIBLE);
        AnimationSet set = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, pagerContainer.getWidth() / 2,
            pagerContainer.getHeight() / 2);
        scaleAnimation.setDuration(200);
        set.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(200);
        set.addAnimation(alphaAnimation);
        pagerContainer.startAnimation(set);
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // With nine pictures the add cell at index 9 is dropped so no more can be added;
            // DELETE_PIC puts it back.
            if(pictures.size() == 9){
                adapter.removePhoto(9);
                updatePhotoLayout();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_left:
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_add:
                // Empty or whitespace-only text blocks publishing before any network call.
                if (TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    T.showLong(this, "请输入动态内容");
                    return;
                }
                // The button stays disabled until successHandle, failedHandle or an upload failure
                // turns it back on, so repeated taps cannot start a second publish.
                tv_add.setClickable(false);
                tv_add.setFocusable(false);
                // A token is requested only when there are new local pictures. Otherwise the
                // pictures uploaded for a publish that failed go out again, or, with none, the
                // text is published with an empty picture field.
                if(picturesLocal.size() > 0){
                    ProgressDialogUtil.showLoading(this);
                    UserModule.getInstance().getToken(new ResultHandler(GETTOKEN));
                }else if(upPic_list.size() > 0){
                    ProgressDialogUtil.showLoading(this);
                    handler.sendEmptyMessage(PUBLISH);
                }else{
                    ProgressDialogUtil.showLoading(this);
                    UserModule.getInstance().addNotice(new ResultHandler(ADD_NOTICE),noticeId, "", et_content.getText().toString().trim(),"","0");
                }
                break;
            case R.id.header_bar_photo_back:
            case R.id.header_bar_photo_count:
                hideViewPager();
                break;
            case R.id.header_bar_photo_delete:
                // DELETE_PIC runs the delete on the handler.
                handler.sendEmptyMessage(DELETE_PIC);
                break;
        }
    }

    @Override
    protected void leftClick() {
        super.leftClick();
        // Hides the soft keyboard when the left title button is used, if a focused view with a
        // window is present.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case SELECT_ONE_PHOTO:
                if (data == null) {
                    return;
                }
                // Each returned path goes into all three lists at once, keeping pictures and
                // photoList index-aligned and queuing the path for upload.
                stringList = data.getStringArrayListExtra("list");
                for(int i = 0; i < stringList.size(); i++){
                    pictures.add(stringList.get(i));
                    picturesLocal.add(stringList.get(i));
                    adapter.addPhoto(stringList.get(i));
                }
                // One layout refresh after the loop covers every added picture.
                updatePhotoLayout();
                break;
        }
    }
}
