/*
 * Shows a share screen with a QR code for the configured address and a two-column grid of share
 * targets, and shares a web link card through the Umeng share SDK. onCreate runs initContext,
 * which binds the views, draws the QR code and wires the grid and buttons, then updateView, then
 * initShares, which fills the link, title, description and thumbnail fields that ShareWeb reads.
 * Grid position 0 and the tv_share button share to WeChat friends, and position 1 shares to WeChat
 * Moments. Each share reports to shareListener, which only reacts to success. Clicks cannot arrive
 * before onCreate returns, so the fields are filled by the time ShareWeb reads them.
 */
package com.privavo.tsf.module.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.base.Constants;
import com.privavo.tsf.common.base.adapter.BaseRecyclerAdapter;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.privavo.tsf.common.widgets.recyclerView.OnRecyclerViewScrollLocationListener;
import com.privavo.tsf.module.main.adapter.SharesAdapter;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.UnsupportedEncodingException;

public class Shares extends BaseAppCompatTimeActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {

    private RelativeLayout rl_back;

    private ImageView iv_code;
    // 网格列表展示
    private RecyclerView recycler_view_grid;
    // 网格布局控制器
    private ABaseGridLayoutManager layoutManager;
    // 适配器
    private SharesAdapter adapter;
    private TextView cancel;

    /**分享到*/
    private String mLink = "";
    /**
     * Together with mLink, these hold the share card contents. They start empty or zero until
     * initShares sets them, and mPic holds a drawable resource id rather than a bitmap.
     */
    private String mContent = "";
    private String mTitle = "";
    private int mPic;
    private TextView tv_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.shares );
        initContext();
        updateView();
        initShares();
    }

    /**
     * Runs after initContext, so adapter is already assigned here and this attaches the same
     * adapter to the grid again.
     */
    private void updateView() {
        if (adapter != null){
            recycler_view_grid.setAdapter(adapter);
        }
    }

    /**
     * 获取控件
     */
    private void initContext(){
        rl_back = (RelativeLayout) findViewById( R.id.rl_back );
        rl_back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );
       iv_code = (ImageView) findViewById( R.id.iv_code);
        // The QR code is drawn while the views are still being bound, so iv_code must be looked up
        // first; create2Code dereferences it.
        create2Code(Constants.TWO_DIMENSION_CODE_ADDRESS);
        recycler_view_grid = (RecyclerView) findViewById( R.id.recycler_view_grid );
        cancel = (TextView) findViewById( R.id.cancel );
        cancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        } );
        recycler_view_grid.setHasFixedSize( true );
        // The second argument gives the grid two columns, so the first two adapter positions sit
        // side by side as the friends and Moments targets that onItemClick maps.
        layoutManager = new ABaseGridLayoutManager( this , 2);
        layoutManager.setOrientation( LinearLayoutManager.VERTICAL );
        layoutManager . setOnRecyclerViewScrollListener (
                recycler_view_grid ,
                new OnRecyclerViewScrollLocationListener()
                {
                    @Override
                    public void onBottomWhenScrollIdle(RecyclerView rv) { }
                    @Override
                    public void onTopWhenScrollIdle(RecyclerView rv) { }
                }
        );
        recycler_view_grid.setLayoutManager( layoutManager );
        adapter = new SharesAdapter();
        adapter.setOnRecyclerViewListener( this );
        recycler_view_grid.setAdapter( adapter );

        tv_share = (TextView) findViewById( R.id.tv_share );
        tv_share.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareWeb(mPic,SHARE_MEDIA.WEIXIN);
            }
        } );
    }
    /**
     * Encodes the text as a QR bitmap and puts it in iv_code. If encoding throws, the exception is
     * printed, iv_code keeps its previous image and null is returned.
     */
    private Bitmap create2Code(String mText) {
        Bitmap bitmap = null;
        try {
            bitmap= EncodingHandler.create2Code(mText,400);
            iv_code.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onItemClick(int position) {
        // Position 0 shares to WeChat friends and position 1 to WeChat Moments. Any other position
        // is ignored, so a grid with more items would need new cases here.
        switch (position) {
            case 0:
                ShareWeb(mPic,SHARE_MEDIA.WEIXIN);
                break;
            case 1:
                ShareWeb(mPic,SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onItemLongClick(int position) {
        return false;
    }
    /**
     * Public and takes a View, so it can be bound as a click handler from a layout. It closes the
     * screen the same way the back bar does.
     */
    public void cancel(View view) {
        finish();
    }
    /*
    微信分享
     */
    private void initShares() {
        // The link points at the same address that the QR code encodes, so scanning and sharing
        // lead to the same place.
        mLink=Constants.TWO_DIMENSION_CODE_ADDRESS;
        mContent="365网销宝";
        mTitle=  Constants.SHARE_CONTENT;
        mPic= R.mipmap.project_icon;
        // WeChat credentials are registered only when an app id is configured; otherwise the call
        // is skipped and no WeChat configuration is set here.
        if(Constants.SHARE_WX_APP_ID.length()>0)  PlatformConfig.setWeixin(Constants.SHARE_WX_APP_ID,Constants.SHARE_WX_APP_SECRET);
    }
    /**
     * Builds a link card for mLink with a thumbnail from the drawable resource id, mContent as the
     * description and mTitle as the title, then hands it to the given platform with shareListener
     * as the callback.
     */
    private void ShareWeb(int pic,SHARE_MEDIA shareMedia) {
        UMImage image = new UMImage(this, pic);
        UMWeb web = new UMWeb(mLink);
        web.setThumb(image);  //缩略图
        web.setDescription(mContent);//描述
        web.setTitle(mTitle);//标题
        new ShareAction(this).withMedia( web )
                .setPlatform( shareMedia  )
                .setCallback(shareListener).share();
    }
    /**
     * Created when the activity object is built, before onCreate, so it exists whenever ShareWeb
     * runs. Only a successful share shows a long toast; start, error and cancel are ignored.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            T.showLong( Shares.this, "分享成功" );
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };
}
