/*
 * Shares one product, passed in as a ProductsBean under the "bean" intent extra. The product
 * picture is loaded into two card layouts, a QR code is drawn for a shop link that carries the
 * product's mid, and a two-column grid offers two share targets. Position 0 sends a WeChat
 * mini-program card whose cover is a snapshot of ll_view, and its path also carries the mid.
 * Position 1 sends a snapshot of ll_view_two as an image to the given platform. Both share paths
 * show a toast and close the screen once the share succeeds.
 */
package com.privavo.tsf.module.main;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.base.adapter.BaseRecyclerAdapter;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.data.mode.UserPrivacyHougeModule;
import com.privavo.tsf.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.tsf.common.utils.BitmapUtils;
import com.privavo.tsf.common.utils.DipToPx;
import com.privavo.tsf.common.utils.T;
import com.privavo.tsf.common.widgets.recyclerView.ABaseGridLayoutManager;
import com.privavo.tsf.common.widgets.recyclerView.DividerItemDecoration;
import com.privavo.tsf.common.widgets.recyclerView.OnRecyclerViewScrollLocationListener;
import com.privavo.tsf.module.main.adapter.SharesAdapter;
import com.privavo.tsf.module.main.bean.ProductsBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import java.io.UnsupportedEncodingException;

public class SharesDetail extends BaseAppCompatTimeActivity implements BaseRecyclerAdapter.OnRecyclerViewListener {

    private RelativeLayout rl_back;

    private ImageView iv_code;
    private ImageView iv_share;
    private ImageView iv_share_two;

    // 网格列表展示
    private RecyclerView recycler_view_grid;
    // 网格布局控制器
    private ABaseGridLayoutManager layoutManager;
    // 适配器
    private SharesAdapter adapter;
    private TextView cancel;
    private UserHougePrivacy privacy;
    /**
     * Read once in onCreate and used for the picture, the QR link and the mini-program path. It
     * must be present, since initContext calls getPic and getMid on it without a null check.
     */
    private ProductsBean productDetailBean;
    /**
     * Snapshot source for the mini-program cover in ShareWeb.
     */
    private RelativeLayout ll_view;
    /**
     * Snapshot source for the image that ShareCircle sends.
     */
    private RelativeLayout ll_view_two;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.shares_detail );
        privacy = new UserPrivacyHougeModule(new Handler()).Load();

        // The caller has to put a ProductsBean under the key "bean"; any other serializable type
        // fails this cast.
        productDetailBean = (ProductsBean) getIntent().getSerializableExtra("bean");

        initContext();
        updateView();
    }

    private void updateView() {
        if (adapter != null){
            recycler_view_grid.setAdapter(adapter);
        }
    }

    /**
     * 获取控件
     */
    private void initContext(){
         ll_view = (RelativeLayout) findViewById( R.id.ll_view );
         ll_view_two = (RelativeLayout) findViewById( R.id.ll_view_two );
        iv_share = (ImageView) findViewById( R.id.iv_share);
        iv_share_two = (ImageView) findViewById( R.id.iv_share_two);
        // A picture path without an "http" prefix is treated as relative to the image server and
        // prefixed with NetworkConstants.IMG_SERVE, so "a/b.jpg" becomes IMG_SERVE + "a/b.jpg". A
        // full URL is used as it is.
        if(!productDetailBean.getPic().startsWith("http")){
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+productDetailBean.getPic(),iv_share,new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build());
        }else{
            ImageLoader.getInstance().displayImage(productDetailBean.getPic(),iv_share,new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build());
        }
        // The same picture goes into the second card, so both snapshot layouts show the product
        // image. With the memory and disk cache enabled, both loads use the same options.
        if(!productDetailBean.getPic().startsWith("http")){
            ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE+productDetailBean.getPic(),iv_share_two,new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build());
        }else{
            ImageLoader.getInstance().displayImage(productDetailBean.getPic(),iv_share_two,new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).displayer(new SimpleBitmapDisplayer()).build());
        }
        rl_back = (RelativeLayout) findViewById( R.id.rl_back );
        rl_back.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        } );
       iv_code = (ImageView) findViewById( R.id.iv_code);
        // The QR code carries the product's mid as a query parameter, matching the mid used in the
        // mini-program path in ShareWeb.
        create2Code("https://fire.shop.example?duid=0&mid="+productDetailBean.getMid());
        recycler_view_grid = (RecyclerView) findViewById( R.id.recycler_view_grid );
        cancel = (TextView) findViewById( R.id.cancel );
        cancel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        } );
        recycler_view_grid.setHasFixedSize( true );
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

        // The grid's height is fixed from the item count instead of wrapping its content.
        ViewGroup.LayoutParams lp = recycler_view_grid.getLayoutParams() ;

        int dividerHeight= DipToPx.dip2px(this, 12);
        // The count is read from a freshly built adapter before it is attached, so it reflects
        // whatever items SharesAdapter provides on construction.
        int pos=adapter.getItemCount();
        // Rounds an odd count up to the next even number, so 3 items are sized as 4.
        pos=pos%2!=0?pos+1:pos;
        // One divider on top, then half of 50 dp plus a divider for each counted item. If dip2px
        // returns 24 for 12 dp and 100 for 50 dp, 2 items give 24 + (50 + 24) × 2 = 172 px.
        lp.height = dividerHeight + ((DipToPx.dip2px(this, 50)/2) + dividerHeight) * pos;
        recycler_view_grid.setLayoutParams( lp );

        // Dividers are drawn in both directions so that the grid cells are separated vertically
        // and horizontally in the background color.
        recycler_view_grid.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL,R.color.project_background));
        recycler_view_grid.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL,R.color.project_background));

        recycler_view_grid.setAdapter( adapter );



    }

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
        // Position 0 shares the mini-program card to WeChat friends, and position 1 shares the
        // snapshot image to WeChat Moments. Other positions do nothing.
        switch (position) {
            case 0:
                ShareWeb();
                break;
            case 1:
                ShareCircle(SHARE_MEDIA.WEIXIN_CIRCLE);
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
     * Public and takes a View, so it can serve as a layout click handler. It closes the screen.
     */
    public void cancel(View view) {
        finish();
    }

    /**
     * Renders the view at its current size into a new ARGB_8888 bitmap. The view must already be
     * laid out with a non-zero width and height, because createBitmap rejects a zero dimension.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);  // 如果不设置canvas画布为白色，则生成透明
        // Sets the view's bounds to start at 0,0 with its own size before drawing, so the drawing
        // begins at the bitmap's top-left corner.
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }
    /**
     * Captures ll_view_two, converts it to bytes with BitmapUtils.toBytes and shares it as an
     * image, using the same bytes as its own thumbnail.
     */
    private void ShareCircle(SHARE_MEDIA shareMedia) {


        Bitmap bitmap=loadBitmapFromView(ll_view_two);

        byte[] bitmapByte= BitmapUtils.toBytes(bitmap);

        UMImage image = new UMImage(this, bitmapByte);

        image.setThumb(new UMImage(this, bitmapByte));

        new ShareAction(this).withMedia( image )
                .setPlatform( shareMedia  )
                .setCallback(shareListener).share();
    }
    /**
     * Used by ShareCircle. On success it shows a long toast and finishes the activity, so the
     * screen closes after a share; start, error and cancel leave it open.
     */
    UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
        @Override
        public void onResult(SHARE_MEDIA platform) {
            T.showLong( SharesDetail.this, "转发成功" );
            finish();

        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * Builds a WeChat mini-program card with a fixed web URL, a cover snapshot of ll_view, a fixed
     * title and description, and a page path that ends in the product's mid.
     */
    public void ShareWeb() {
        //创建分享对象
        UMMin umMin = new UMMin("http://www.shop.example");

        // The snapshot is taken at click time, so the cover shows whatever ll_view displays at
        // that moment, including the product image if it has loaded by then.
        Bitmap bitmap=loadBitmapFromView(ll_view);
        byte[] bitmapByte= BitmapUtils.toBytes(bitmap);
        UMImage image = new UMImage(this, bitmapByte);

        //设置小程序页面的封面图
        umMin.setThumb(image);
        //设置小程序标题
        umMin.setTitle("这是我的店，请围观！");
        //设置小程序描述
        umMin.setDescription("这是我的店，请围观！");

        //设置小程序的跳转路径
        umMin.setPath("pages/business/business?duid=0&mid="+productDetailBean.getMid());
        //设置小程序原始id
        umMin.setUserName("gh_MINI_PROGRAM_ID");


        // Always sent to WeChat friends, whatever grid position led here. The inline callback
        // behaves like shareListener: toast and finish on success, nothing otherwise.
        new ShareAction(this).withMedia( umMin )
                .setPlatform( SHARE_MEDIA.WEIXIN )
                .setCallback( new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        T.showLong( SharesDetail.this, "转发成功" );
                        finish();

                    }
                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {

                    }
                    @Override
                    public void onCancel(SHARE_MEDIA platform) {

                    }
                } ).share();
    }


}
