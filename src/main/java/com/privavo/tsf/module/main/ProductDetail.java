/*
 * Shows one product's detail screen as a ListView whose header holds the product picture, title,
 * price, sales count, sale areas, shipping terms and up to two customer reviews, and whose rows
 * come from the product's picture list. The product arrives as a serialized ProductsBean in the
 * launching intent, and initData fills the header from it at once. initData also starts two
 * asynchronous requests, for user info and for the product's reviews, tagged with the request
 * codes USER_INFO and WAIT_EVA. successHandle dispatches the replies on those codes: user info
 * sets the shipping text and reviews go to setValuate. initView must run before initData, because
 * it inflates and attaches the header whose views the other methods write to.
 */
package com.privavo.tsf.module.main;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.privavo.tsf.R;
import com.privavo.tsf.common.base.App;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.NetworkConstants;
import com.privavo.tsf.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.ConvertStrToArray;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.common.widgets.view.CircleImageView;
import com.privavo.tsf.module.main.adapter.EvaluatePicsAdapter;
import com.privavo.tsf.module.main.adapter.ProductDetailAdapter;
import com.privavo.tsf.module.main.bean.EvaluateListBean;
import com.privavo.tsf.module.main.bean.ProductsBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Listens to its own clicks: the back button, the "get more" text and the review title bar all
 * route to onClick, which switches on the view id.
 */
public class ProductDetail extends BaseAppCompatTimeActivity implements View.OnClickListener {

    private ListView listView;
    private ProductDetailAdapter adapter;

    private ImageView iv_img;
    private TextView tv_title;
    private TextView tv_price;
    private TextView tv_sale_num;
    private TextView tv_express;
    private TextView tv_get_more;
    private RelativeLayout rl_back;


    private RelativeLayout evaluate;
    private ImageView evaluateLine;
    private TextView evaluateMore;
    private RelativeLayout.LayoutParams params;
    /**
     * Universal Image Loader options for the main product image: cached in memory and on disk,
     * with EXIF orientation applied when decoding.
     */
    private DisplayImageOptions options;
    private ProductsBean productBean;
    private View header;
    private TextView evaluateTimeTwo;
    private TextView evaluateNicknameTwo;
    private TextView evaluateDescriptionTwo;
    private LinearLayout evaluateReplyTwo;
    private TextView evaluateReplyCommentTwo;
    private LinearLayout evaluateListTwo;
    private LinearLayout evaluateListOne;
    private CircleImageView evaluateHeadPicTwo;
    private TextView noEvaluate;
    private TextView tv_area;
    /**
     * Built by initData as the sale area names joined with full-width commas.
     */
    String areaNames = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each creation overwrites this static field, so it points at the most recently created
        // detail screen.
        instance = this;
        // The layout has to be set before initView, because initView looks up rl_back and
        // list_view with findViewById.
        setContentView(R.layout.product_detail);
        initView();
        initData();
    }



    /**
     * Request codes passed to ResultHandler in initData and matched in successHandle; they must
     * stay distinct or one reply would be routed into the other's case.
     */
    private static final int WAIT_EVA=2;
    private static final int USER_INFO = 3;



    @TargetApi(Build.VERSION_CODES.N)
    private void initView() {
        width = App.getInstance().getDisplayWidth();

        // SimpleBitmapDisplayer sets the bitmap directly, with no fade or rounding.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new SimpleBitmapDisplayer()).build();

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);


        listView = (ListView) findViewById(R.id.list_view);
        initHeadView();

    }

    private void initHeadView() {
        // Inflated with a null parent because ListView.addHeaderView attaches it later; with no
        // parent, the layout_* attributes on the XML root are not applied.
        header = getLayoutInflater().inflate(R.layout.detail_header, null);
        tv_get_more = (TextView) header.findViewById(R.id.tv_get_more);
        tv_get_more.setOnClickListener(this);

        iv_img = (ImageView) header.findViewById(R.id.iv_img);
        // Forces the product image to full display width with a 4:3 aspect. The division runs
        // before the multiply, so a width of 1081 gives 1081 / 4 = 270, then 270 * 3 = 810.
        ViewGroup.LayoutParams params = iv_img.getLayoutParams();
        params.width = App.getInstance().getDisplayWidth();
        params.height = App.getInstance().getDisplayWidth() / 4 * 3;
        iv_img.setLayoutParams(params);

        tv_title = (TextView) header.findViewById(R.id.tv_title);
        tv_price = (TextView) header.findViewById(R.id.tv_price);
        tv_sale_num = (TextView) header.findViewById(R.id.tv_sale_num);
        tv_express = (TextView) header.findViewById(R.id.tv_express);
        tv_area = (TextView) header.findViewById(R.id.tv_area);

        maybeHideEvaluate = (LinearLayout) header.findViewById(R.id.ll_maybe_hide_evaluate);
        // Forces the review block visible whatever the layout declares; setValuate then decides
        // which of its parts show.
        maybeHideEvaluate.setVisibility(View.VISIBLE);

        evaluate = (RelativeLayout) header.findViewById(R.id.ll_title_evaluate);
        evaluateMore = (TextView) header.findViewById(R.id.tv_evaluate_more);
        noEvaluate = (TextView) header.findViewById(R.id.tv_no_evaluate);
        // Tapping the review title bar opens the full review list; setValuate registers the same
        // listener again after a reply arrives.
        evaluate.setOnClickListener(this);

        evaluateListOne = (LinearLayout) header.findViewById(R.id.ll_list_evaluate_one);
        evaluateHeadPic = (CircleImageView) header.findViewById(R.id.image_evaluate_head_pic_one);
        evaluateNickname = (TextView) header.findViewById(R.id.tv_evaluate_nickname_one);
        evaluateTime = (TextView) header.findViewById(R.id.tv_evaluate_time_one);
        evaluateDescription = (TextView) header.findViewById(R.id.tv_evaluate_description_one);
        evaluatePics = (RecyclerView) header.findViewById(R.id.gv_evaluate_one);
        evaluateReply = (LinearLayout) header.findViewById(R.id.ll_evaluate_reply);
        evaluateReplyComment = (TextView) header.findViewById(R.id.tv_evaluate_reply_comment);

        evaluateListTwo = (LinearLayout) header.findViewById(R.id.ll_list_evaluate_two);
        evaluateHeadPicTwo = (CircleImageView) header.findViewById(R.id.image_evaluate_head_pic_two);
        evaluateNicknameTwo = (TextView) header.findViewById(R.id.tv_evaluate_nickname_two);
        evaluateTimeTwo = (TextView) header.findViewById(R.id.tv_evaluate_time_two);
        evaluateDescriptionTwo = (TextView) header.findViewById(R.id.tv_evaluate_description_two);
        evaluatePicsTwo = (RecyclerView) header.findViewById(R.id.gv_evaluate_two);
        evaluateReplyTwo = (LinearLayout) header.findViewById(R.id.ll_evaluate_reply_two);
        evaluateReplyCommentTwo = (TextView) header.findViewById(R.id.tv_evaluate_reply_comment_two);
        evaluateLine = (ImageView) header.findViewById(R.id.iv_line);

        // The header is added here, before initData calls setAdapter. ListView before API 19
        // rejects a header added after the adapter is set.
        listView.addHeaderView(header);
    }
    private void initData() {
        // The reply reaches the USER_INFO case of successHandle, which sets the shipping text in
        // tv_express.
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
        // The WAIT_EVA request code makes successHandle send this reply to
        // setValuate. It asks for page 1 with 10 items for the product "id" extra, but only the
        // first two items are ever shown.
        UserModule.getInstance().getProductEvaluateList(new ResultHandler(WAIT_EVA),1,10,getIntent().getStringExtra("id"));

        list.clear();
        // The intent must carry a ProductsBean under "bean". initDetailData returns early on null,
        // but the adapter creation and the area loop below read productBean directly.
        productBean = (ProductsBean) getIntent().getSerializableExtra("bean");
        freshData();
        initDetailData(productBean);
        // Rows are the product's picture list and appear below the header added in initHeadView.
        adapter = new ProductDetailAdapter(productBean.getPicList(), this);
        listView.setAdapter(adapter);

        // Joins the area names with a full-width comma after every name but the last: areas A, B,
        // C become "A，B，C". A null or empty area list shows the whole-country label instead.
        if (productBean.getAreaList() != null && productBean.getAreaList().size() > 0) {
            areaNames = "";
            for (int i = 0; i < productBean.getAreaList().size(); i++) {
                if (i == productBean.getAreaList().size() - 1) {
                    areaNames = areaNames + productBean.getAreaList().get(i).getName();
                } else {
                    areaNames = areaNames + productBean.getAreaList().get(i).getName() + "，";
                }
            }
            tv_area.setText("销售区域：" + areaNames);
        } else {
            tv_area.setText("销售区域：全国");
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static ProductDetail instance;

    public void freshData() {
    }

    @Override
    public void onClick(View v) {
        // Three ids are handled. tv_get_more opens SharesDetail with the same product bean and
        // type 1. rl_back closes this screen. The review title bar opens ValuateList with the same
        // "id" extra that was used for the review request.
        switch (v.getId()) {
            case R.id.tv_get_more:
                Intent intent = new Intent(ProductDetail.this, SharesDetail.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", productBean);
                intent.putExtras(bundle);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_title_evaluate:
                startActivity(new Intent(ProductDetail.this, ValuateList.class).putExtra("id", getIntent().getStringExtra("id")));
                break;
        }
    }
    List<String> list = new ArrayList<>();

    @Override
    protected void successHandle(Object response, int requestCode) throws Exception {
        // The base class handles the reply first, then this switch acts on the request code; codes
        // other than the two below are ignored here.
        super.successHandle(response, requestCode);
        switch (requestCode){
            case WAIT_EVA:
                // clear empties the previous list object before the field is pointed at the new
                // reply. The unchecked cast relies on the WAIT_EVA reply being a List of
                // EvaluateListBean.
                evaluateListBeans.clear();
                evaluateListBeans = (List<EvaluateListBean>) response;
                setValuate(evaluateListBeans);
                break;
        case USER_INFO:
            UserHougePrivacy userInfo= (UserHougePrivacy) response;
            // A free-shipping threshold is shown only when fullMoney is present and parses above
            // zero, formatted to two decimals: "88" becomes "满88.00元包邮". Null, zero or negative
            // shows the no-delivery-fee text. A non-numeric value makes parseDouble throw a
            // NumberFormatException out of this method.
            if (userInfo.getFullMoney()!=null&&Double.parseDouble(userInfo.getFullMoney())>0) {
                tv_express.setText("满"+new DecimalFormat("0.00").format(Double.parseDouble(userInfo.getFullMoney()))  + "元包邮");
            } else {
                tv_express.setText("免配送费");
            }

            break;
        }
    }

    @Override
    protected void failedHandle(Object response, int requestCode) {
        // Dismisses any progress dialog shown for the request before the base class handles the
        // failure.
        ProgressDialogUtil.dismiss(this);
        super.failedHandle( response,requestCode);
    }

    //初始化商品详情
    private void initDetailData(ProductsBean productBean) {
        // With no product there is nothing to show, so the header keeps its layout defaults.
        if (productBean == null) {
            return;
        }
        tv_title.setText(productBean.getContent());
        tv_sale_num.setText(productBean.getSale_num() + "人已买");
        // The price comes from the first entry of the price list, which must exist, and is
        // formatted to two decimals: "12.5" becomes "¥12.50". The span covers only index 0, the
        // currency sign, and a factor of 1f keeps it the same size as the digits; changing the
        // factor resizes the sign alone.
        SpannableString ss = new SpannableString("¥" + new DecimalFormat("0.00").format(Double.parseDouble(productBean.getPriceList().get(0).getPrice())));
        ss.setSpan(new RelativeSizeSpan(1f), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_price.setText(ss);

        // A picture path not starting with "http" is treated as relative and prefixed with
        // IMG_SERVE; "http" and "https" URLs are used as they are. A null picture leaves the
        // layout's image in place.
        if (productBean.getPic() != null) {
            if (!productBean.getPic().startsWith("http")) {
                ImageLoader.getInstance().displayImage(NetworkConstants.IMG_SERVE + productBean.getPic(), iv_img, options);
            } else {
                ImageLoader.getInstance().displayImage(productBean.getPic(), iv_img, options);
            }
        }
    }

    /**
     * Views of the first review slot in the header, bound in initHeadView.
     */
    private CircleImageView evaluateHeadPic;
    private TextView evaluateNickname;
    private TextView evaluateTime;
    private TextView evaluateDescription;
    private RecyclerView evaluatePics;
    private LinearLayout evaluateReply;
    private TextView evaluateReplyComment;


    /**
     * Holds whichever picture adapter was created last; when both reviews have pictures, that is
     * the second review's.
     */
    private EvaluatePicsAdapter evaluateAdapter;
    List listPic = new ArrayList<>();
    List listPicTwo = new ArrayList<>();
    private LinearLayout maybeHideEvaluate;
    private RecyclerView evaluatePicsTwo;
    private String[] contextPics;
    private String[] contextPicsTwo;
    private int width;
    private ArrayList<ImageView> images;
    /**
     * Starts as an empty list so the clear in successHandle works on the first reply.
     */
    private List<EvaluateListBean> evaluateListBeans=new ArrayList<>();

    /**
     * Picks a layout by list size. With exactly one review, slot one is filled and the divider
     * hidden. With two or more, both slots are filled from items 0 and 1 and the rest are ignored.
     * With none, both slots and the "more" link are hidden and the no-review text shows.
     */
    private void setValuate(List<EvaluateListBean> evaluateListBeans) {
        if (evaluateListBeans.size() == 1) {
            evaluateListOne.setVisibility(View.VISIBLE);
            // The reviewer avatar follows the same rule as the product image. A null or empty path
            // shows default_loading_img; a path without "http" gets the IMG_SERVE prefix. Glide's
            // SOURCE strategy caches the downloaded original on disk.
            if (evaluateListBeans.get(0).getPic() != null && evaluateListBeans.get(0).getPic().length() > 0) {
                if (!evaluateListBeans.get(0).getPic().startsWith("http")) {
                    Glide.with(ProductDetail.this).load(NetworkConstants.IMG_SERVE + evaluateListBeans.get(0).getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(evaluateHeadPic);
                } else {
                    Glide.with(ProductDetail.this).load(evaluateListBeans.get(0).getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(evaluateHeadPic);
                }
            }else {
                evaluateHeadPic.setImageResource(R.drawable.default_loading_img);
            }
            evaluateTime.setText(evaluateListBeans.get(0).getCreateTime());

            // Only an isAnonymous value of exactly "0" shows the real nickname; "1", any other
            // value and null all show the anonymous label.
            if ("0".equals(evaluateListBeans.get(0).getIsAnonymous())) {
                evaluateNickname.setText(evaluateListBeans.get(0).getNickname());
            } else if ("1".equals(evaluateListBeans.get(0).getIsAnonymous()))  {
                evaluateNickname.setText("匿名");
            }else {
                evaluateNickname.setText("匿名");
            }
            // Empty review text is shown as a default good-review label; the content is assumed to
            // be non-null.
            if (evaluateListBeans.get(0).getContent().length() == 0) {
                evaluateDescription.setText("好评");
            } else {
                evaluateDescription.setText(evaluateListBeans.get(0).getContent());
            }
            // The merchant reply row shows only when the reply's trimmed string is non-empty,
            // prefixed with the merchant-reply label; otherwise the row is hidden.
            if (evaluateListBeans.get(0).getReply() != null && evaluateListBeans.get(0).getReply().toString().trim().length() != 0) {
                evaluateReply.setVisibility(View.VISIBLE);
                evaluateReplyComment.setText("商家回复:" + evaluateListBeans.get(0).getReply().toString().trim());

            } else {
                evaluateReply.setVisibility(View.GONE);
            }



            //商品评价list页item的九宫格图像
            if (evaluateListBeans.get(0).getEvaPics() != null && evaluateListBeans.get(0).getEvaPics().length() > 0) {
                // The review's picture string is split into an array by ConvertStrToArray. The
                // loop body repeats the same setup on every pass, and each pass replaces the
                // adapter and the layout manager, so the grid ends with one 4-column adapter over
                // all the pictures.
                contextPics = ConvertStrToArray.convertStrToArray(evaluateListBeans.get(0).getEvaPics());
                listPic = Arrays.asList(contextPics);
                for (int i = 0; i < listPic.size(); i++) {
                    evaluatePics.setVisibility(View.VISIBLE);
                    evaluateAdapter = new EvaluatePicsAdapter(listPic, ProductDetail.this);
                    evaluatePics.setLayoutManager(new GridLayoutManager(ProductDetail.this, 4));//4列网格布局
                    evaluatePics.setAdapter(evaluateAdapter);
                    evaluateAdapter.setOnItemClickListener(new EvaluatePicsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Opens the picture viewer with the whole review and a 1-based
                            // position, so tapping the first picture sends 1, along with type 888.
                            Intent intent = new Intent(ProductDetail.this, NoticeListPicView.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", evaluateListBeans.get(0));
                            intent.putExtras(bundle);
                            intent.putExtra("position",position+1);
                            intent.putExtra("type",888);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                evaluatePics.setVisibility(View.GONE);
            }
            // Shows the "more" link and hides the no-review text. The divider between slots is
            // hidden because only one slot is filled.
            evaluate.setOnClickListener(this);
            evaluateMore.setVisibility(View.VISIBLE);
            noEvaluate.setVisibility(View.GONE);
            evaluateLine.setVisibility(View.GONE);

        } else if (evaluateListBeans.size() >= 2) {
            evaluateListOne.setVisibility(View.VISIBLE);
            evaluateListTwo.setVisibility(View.VISIBLE);
            // The divider separates the two filled slots.
            evaluateLine.setVisibility(View.VISIBLE);


            if (evaluateListBeans.get(0).getPic() != null && evaluateListBeans.get(0).getPic().length() > 0) {
                if (!evaluateListBeans.get(0).getPic().startsWith("http")) {
                    Glide.with(ProductDetail.this).load(NetworkConstants.IMG_SERVE + evaluateListBeans.get(0).getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(evaluateHeadPic);
                } else {
                    Glide.with(ProductDetail.this).load(evaluateListBeans.get(0).getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(evaluateHeadPic);
                }
            }else {
                evaluateHeadPic.setImageResource(R.drawable.default_loading_img);
            }
            evaluateTime.setText(evaluateListBeans.get(0).getCreateTime());
            if ("0".equals(evaluateListBeans.get(0).getIsAnonymous())) {
                evaluateNickname.setText(evaluateListBeans.get(0).getNickname());
            } else if ("1".equals(evaluateListBeans.get(0).getIsAnonymous()))  {
                evaluateNickname.setText("匿名");
            }else {
                evaluateNickname.setText("匿名");
            }


            // The second slot repeats the avatar, time and nickname rules using item 1 and the
            // "Two" views.
            if (evaluateListBeans.get(1).getPic() != null && evaluateListBeans.get(1).getPic().length() > 0) {
                if (!evaluateListBeans.get(1).getPic().startsWith("http")) {
                    Glide.with(ProductDetail.this).load(NetworkConstants.IMG_SERVE + evaluateListBeans.get(1).getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(evaluateHeadPicTwo);
                } else {
                    Glide.with(ProductDetail.this).load(evaluateListBeans.get(1).getPic()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(evaluateHeadPicTwo);
                }
            }else {
                evaluateHeadPicTwo.setImageResource(R.drawable.default_loading_img);
            }
            evaluateTimeTwo.setText(evaluateListBeans.get(1).getCreateTime());
            if ("0".equals(evaluateListBeans.get(1).getIsAnonymous())) {
                evaluateNicknameTwo.setText(evaluateListBeans.get(1).getNickname());
            } else if ("1".equals(evaluateListBeans.get(1).getIsAnonymous()))  {
                evaluateNicknameTwo.setText("匿名");
            }else {
                evaluateNicknameTwo.setText("匿名");
            }

            if (evaluateListBeans.get(0).getContent().length() == 0) {
                evaluateDescription.setText("好评");
            } else {
                evaluateDescription.setText(evaluateListBeans.get(0).getContent());
            }
            if (evaluateListBeans.get(1).getContent().length() == 0) {
                evaluateDescriptionTwo.setText("好评");
            } else {
                evaluateDescriptionTwo.setText(evaluateListBeans.get(1).getContent());
            }

            if (evaluateListBeans.get(0).getReply() != null && evaluateListBeans.get(0).getReply().toString().trim().length() != 0) {
                evaluateReply.setVisibility(View.VISIBLE);
                evaluateReplyComment.setText("商家回复:" + evaluateListBeans.get(0).getReply().toString().trim());

            } else {
                evaluateReply.setVisibility(View.GONE);
            }
            if (evaluateListBeans.get(1).getReply() != null && evaluateListBeans.get(1).getReply().toString().trim().length() != 0) {
                evaluateReplyTwo.setVisibility(View.VISIBLE);
                evaluateReplyCommentTwo.setText("商家回复:" + evaluateListBeans.get(1).getReply().toString().trim());
            } else {
                evaluateReplyTwo.setVisibility(View.GONE);
            }


            //商品评价item的九宫格图像
            if (evaluateListBeans.get(0).getEvaPics() != null && evaluateListBeans.get(0).getEvaPics().length() > 0) {
                contextPics = ConvertStrToArray.convertStrToArray(evaluateListBeans.get(0).getEvaPics());
                listPic = Arrays.asList(contextPics);
                for (int i = 0; i < listPic.size(); i++) {
                    evaluatePics.setVisibility(View.VISIBLE);
                    evaluateAdapter = new EvaluatePicsAdapter(listPic, ProductDetail.this);
                    evaluatePics.setLayoutManager(new GridLayoutManager(ProductDetail.this, 4));//4列网格布局
                    evaluatePics.setAdapter(evaluateAdapter);
                    evaluateAdapter.setOnItemClickListener(new EvaluatePicsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(ProductDetail.this, NoticeListPicView.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", evaluateListBeans.get(0));
                            intent.putExtras(bundle);
                            intent.putExtra("position",position+1);
                            intent.putExtra("type",888);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                evaluatePics.setVisibility(View.GONE);
            }
            //第二条评价的图片
            if (evaluateListBeans.get(1).getEvaPics() != null && evaluateListBeans.get(1).getEvaPics().length() > 0) {
                contextPicsTwo = ConvertStrToArray.convertStrToArray(evaluateListBeans.get(1).getEvaPics());
                listPicTwo = Arrays.asList(contextPicsTwo);
                for (int i = 0; i < listPicTwo.size(); i++) {
                    evaluatePicsTwo.setVisibility(View.VISIBLE);
                    evaluateAdapter = new EvaluatePicsAdapter(listPicTwo, ProductDetail.this);
                    evaluatePicsTwo.setLayoutManager(new GridLayoutManager(ProductDetail.this, 4));//4列网格布局
                    evaluatePicsTwo.setAdapter(evaluateAdapter);
                    evaluateAdapter.setOnItemClickListener(new EvaluatePicsAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(ProductDetail.this, NoticeListPicView.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("bean", evaluateListBeans.get(1));
                            intent.putExtras(bundle);
                            intent.putExtra("position",position+1);
                            intent.putExtra("type",888);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                evaluatePicsTwo.setVisibility(View.GONE);
            }

            // The divider was shown at the start of this branch, so only the link and the
            // no-review text change here.
            evaluate.setOnClickListener(this);
            evaluateMore.setVisibility(View.VISIBLE);
            noEvaluate.setVisibility(View.GONE);
        } else {

            // Reached when the list is empty.
            evaluateListOne.setVisibility(View.GONE);
            evaluateListTwo.setVisibility(View.GONE);
            evaluateMore.setVisibility(View.GONE);
            noEvaluate.setVisibility(View.VISIBLE);
        }
    }

}
