/*
 * Runs a dashboard of tiles, each of which opens another screen, and loads the merchant profile
 * with UserModule.getUserInfo. The product-edit, product-add, promotion and freight tiles stay
 * disabled until a profile reply enables them. initData sends the GET_USER_TWO request, whose
 * reply only stores the profile and enables those tiles. freshData sends GET_USER, whose reply
 * also checks the profile for the legal man, then company photos, then business licence photos,
 * and sends the user to the first screen that is missing. The product-add tile runs the same chain
 * of checks and asks through a dialog, and the stored profile is passed along to several screens
 * as a Serializable extra.
 */
package com.privavo.tsf.module.main.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseFragment;
import com.privavo.tsf.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.NetworkUtil;
import com.privavo.tsf.common.widgets.dialog.DialogCommon;
import com.privavo.tsf.module.main.AddProduct;
import com.privavo.tsf.module.main.BrandInfo;
import com.privavo.tsf.module.main.CompanyPhotos;
import com.privavo.tsf.module.main.Distributor;
import com.privavo.tsf.module.main.FreightSetup;
import com.privavo.tsf.module.main.GoodsStatistics;
import com.privavo.tsf.module.main.Identification;
import com.privavo.tsf.module.main.MineMoney;
import com.privavo.tsf.module.main.NoticeManage;
import com.privavo.tsf.module.main.OrderFind;
import com.privavo.tsf.module.main.OrderStatistics;
import com.privavo.tsf.module.main.OutMoney;
import com.privavo.tsf.module.main.OutProduct;
import com.privavo.tsf.module.main.ProductList;
import com.privavo.tsf.module.main.PromotionSetup;
import com.privavo.tsf.module.main.Storeroom;

public class FragmentStatistics extends BaseFragment implements View.OnClickListener {
    public static FragmentStatistics instance;

    private LinearLayout rl_order_find;
    private LinearLayout rl_order_count;
    private LinearLayout rl_sale_num;
    private LinearLayout rl_send;
    private LinearLayout rl_house;
    private LinearLayout rl_money;
    private LinearLayout rl_freight;
    private LinearLayout rl_product_add;
    private LinearLayout rl_product_edit;
    private LinearLayout rl_out_product;
    private LinearLayout rl_out;
    private LinearLayout rl_out_money;
    private LinearLayout rl_dynamic;
    /**
     * Both request types call getUserInfo; they differ only in how successHandle treats the reply.
     */
    private static final int GET_USER = 0;
    private static final int GET_USER_TWO = 1;
    /**
     * Profile from the latest getUserInfo reply; it is null until the first reply arrives.
     */
    private UserHougePrivacy bean;
    
    @Override
    public int getLayoutId() {
        // The static field points at the fragment whose layout was created most recently, until
        // that fragment is destroyed.
        instance = this;
        return R.layout.mylayout;
    }

    @Override
    protected void initView(View rootView) {
        rl_order_find = (LinearLayout) rootView.findViewById(R.id.rl_order_find);
        // Every tile is routed to onClick, which picks the target screen by view id.
        rl_order_find.setOnClickListener(this);
        rl_order_count = (LinearLayout) rootView.findViewById(R.id.rl_order_count);
        rl_order_count.setOnClickListener(this);
        rl_sale_num = (LinearLayout) rootView.findViewById(R.id.rl_sale_num);
        rl_sale_num.setOnClickListener(this);
        rl_send = (LinearLayout) rootView.findViewById(R.id.rl_send);
        rl_send.setOnClickListener(this);
        rl_house = (LinearLayout) rootView.findViewById(R.id.rl_house);
        rl_house.setOnClickListener(this);
        rl_money = (LinearLayout) rootView.findViewById(R.id.rl_money);
        rl_money.setOnClickListener(this);
        rl_out_product = (LinearLayout) rootView.findViewById(R.id.rl_out_product);
        rl_out_product.setOnClickListener(this);
        rl_freight = (LinearLayout) rootView.findViewById(R.id.rl_freight);
        rl_freight.setOnClickListener(this);
        rl_out = (LinearLayout) rootView.findViewById(R.id.rl_out);
        rl_out.setOnClickListener(this);
        rl_product_edit = (LinearLayout) rootView.findViewById(R.id.rl_product_edit);
        rl_product_edit.setOnClickListener(this);
        rl_product_add = (LinearLayout) rootView.findViewById(R.id.rl_product_add);
        rl_product_add.setOnClickListener(this);
        rl_out_money = (LinearLayout) rootView.findViewById(R.id.rl_out_money);
        rl_out_money.setOnClickListener(this);
        rl_dynamic = (LinearLayout) rootView.findViewById(R.id.rl_dynamic);
        rl_dynamic.setOnClickListener(this);

        // This must come after setOnClickListener, because setting a click listener makes a view
        // clickable again; these four tiles wait for a profile reply.
        rl_product_edit.setClickable(false);
        rl_product_edit.setFocusable(false);
        rl_product_add.setClickable(false);
        rl_product_add.setFocusable(false);
        rl_out.setClickable(false);
        rl_out.setFocusable(false);
        rl_freight.setClickable(false);
        rl_freight.setFocusable(false);
    }


    @Override
    public void initData() {
        // The first load uses GET_USER_TWO, so opening the fragment enables the tiles without
        // prompting or redirecting.
        UserModule.getInstance().getUserInfo(new ResultHandler(GET_USER_TWO));
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only while it still refers to this fragment, so a newer instance stored by
        // getLayoutId is kept.
        if (instance == this) {
            instance = null;
        }
    }

    public void freshData(){
        // Uses GET_USER, so the reply also runs the completeness checks and can open a setup
        // screen or dialog.
        UserModule.getInstance().getUserInfo(new ResultHandler(GET_USER));
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_order_find:
                startActivity(new Intent(getActivity(),OrderFind.class));
                break;
            case R.id.rl_order_count:
                startActivity(new Intent(getActivity(),OrderStatistics.class));
                break;
            case R.id.rl_sale_num:
                startActivity(new Intent(getActivity(),GoodsStatistics.class));
                break;
            case R.id.rl_send:
                startActivity(new Intent(getActivity(),Distributor.class));
                break;
            case R.id.rl_house:
                startActivity(new Intent(getActivity(),Storeroom.class));
                break;
            case R.id.rl_money:
                startActivity(new Intent(getActivity(),MineMoney.class));
                break;
            case R.id.rl_out_product:
                startActivity(new Intent(getActivity(),OutProduct.class));
                break;
            case R.id.rl_out_money:
                // This tile is never disabled, so the bean extra is null if no profile has arrived
                // yet.
                Intent intent1 = new Intent(getActivity(),OutMoney.class);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("bean",bean);
                intent1.putExtras(bundle1);
                startActivity(intent1);
                break;
            case R.id.rl_product_edit:
                // Reachable only after a profile reply has made this tile clickable.
                startActivity(new Intent(getActivity(),ProductList.class).putExtra("yj",bean.getYjPercent()));
                break;
            case R.id.rl_product_add:
                // The checks run in a fixed order and stop at the first gap. With a legal man set
                // and empty company photos, the company-photos dialog appears and business photos
                // are not looked at. AddProduct opens only when all three fields are non-empty.
                if(bean != null) {
                    if(bean.getLegalMan() != null && bean.getLegalMan().length() > 0){
                        if (bean.getCompanyPics() != null &&  bean.getCompanyPics().length() > 0) {
                            if (bean.getBusPics() != null &&  bean.getBusPics().length() > 0) {
                                Intent intent2 = new Intent(getActivity(), AddProduct.class);
                                intent2.putExtra("title", "新增商品");
                                startActivity(intent2);
                            }else{
                                // NetworkUtil.isForeground receives the name of the target screen,
                                // and the dialog appears only when it returns false.
                                if(!NetworkUtil.isForeground(getActivity(),"Identification")) {
                                    new DialogCommon(getActivity()).setMessage("您还没有设置经营证照").setDialogClick("马上设置", "我再看看", new DialogCommon.DialogClick() {

                                        @Override
                                        public void okClick(DialogCommon dialog) {
                                            // Passes the current business photo value, which is
                                            // null or empty on this branch, as the pics extra.
                                            startActivity(new Intent(getActivity(), Identification.class).putExtra("pics",bean.getBusPics()));
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void cancelClick(DialogCommon dialog) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                }
                            }
                        }else{
                            if(!NetworkUtil.isForeground(getActivity(),"CompanyPhotos")) {
                                new DialogCommon(getActivity()).setMessage("您还没有设置公司照片").setDialogClick("马上设置", "我再看看", new DialogCommon.DialogClick() {

                                    @Override
                                    public void okClick(DialogCommon dialog) {
                                        startActivity(new Intent(getActivity(), CompanyPhotos.class).putExtra("pics",bean.getCompanyPics()));
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void cancelClick(DialogCommon dialog) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        }
                    }else{
                        if(!NetworkUtil.isForeground(getActivity(),"BrandInfo")) {
                            new DialogCommon(getActivity()).setMessage("您还没有设置企业信息").setDialogClick("马上设置", "我再看看", new DialogCommon.DialogClick() {

                                @Override
                                public void okClick(DialogCommon dialog) {
                                    Intent intent2 = new Intent(getActivity(),BrandInfo.class);
                                    Bundle bundle2 = new Bundle();
                                    bundle2.putSerializable("bean",bean);
                                    intent2.putExtras(bundle2);
                                    startActivity(intent2);
                                    dialog.dismiss();
                                }

                                @Override
                                public void cancelClick(DialogCommon dialog) {
                                    dialog.dismiss();
                                }
                            }).show();
                        }
                    }
                }else{
                    // With no profile yet, the tap only starts a GET_USER fetch; its reply runs
                    // the checks, and AddProduct needs another tap.
                    freshData();
                }
                break;
            case R.id.rl_out:
                Intent  intent12 = new Intent(getActivity(),PromotionSetup.class);
                Bundle bundle12 = new Bundle();
                bundle12.putSerializable("bean",bean);
                intent12.putExtras(bundle12);
                // type is set to 1 for the promotion screen, next to the profile extra.
                intent12.putExtra("type",1);
                startActivity(intent12);
                break;
            case R.id.rl_freight:
                Intent intent = new Intent(getActivity(),FreightSetup.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bean",bean);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_dynamic:
                startActivity(new Intent(getActivity(),NoticeManage.class));
                break;
        }
    }



    @Override
    protected void successHandle(Object result, int requestType) throws Exception {
        // The base class sees the reply before this switch.
        super.successHandle(result, requestType);
        switch (requestType) {
            case GET_USER:
                bean = (UserHougePrivacy)result;
                // Enables the four tiles that initView disabled.
                rl_product_edit.setClickable(true);
                rl_product_edit.setFocusable(true);
                rl_product_add.setClickable(true);
                rl_product_add.setFocusable(true);
                rl_out.setClickable(true);
                rl_out.setFocusable(true);
                rl_freight.setClickable(true);
                rl_freight.setFocusable(true);
                // The same order of checks as the product-add tile, but a missing photo field
                // opens its setup screen at once, with no dialog. Only a missing legal man asks
                // first, and a complete profile does nothing further.
                if(bean.getLegalMan() != null && bean.getLegalMan().length() > 0){
                    if (bean.getCompanyPics() != null &&  bean.getCompanyPics().length() > 0) {
                        if (bean.getBusPics() != null &&  bean.getBusPics().length() > 0) {

                        }else{
                            if(!NetworkUtil.isForeground(getActivity(),"Identification")) {
                                startActivity(new Intent(getActivity(), Identification.class).putExtra("pics", bean.getBusPics()));
                            }
                        }
                    }else{
                        if(!NetworkUtil.isForeground(getActivity(),"CompanyPhotos")) {
                            startActivity(new Intent(getActivity(), CompanyPhotos.class).putExtra("pics", bean.getCompanyPics()));
                        }
                    }
                }else{
                    if(!NetworkUtil.isForeground(getActivity(),"BrandInfo")) {
                        new DialogCommon(getActivity()).setMessage("您还没有设置企业信息").setDialogClick("马上设置", "我再看看", new DialogCommon.DialogClick() {

                            @Override
                            public void okClick(DialogCommon dialog) {
                                Intent intent2 = new Intent(getActivity(),BrandInfo.class);
                                Bundle bundle2 = new Bundle();
                                bundle2.putSerializable("bean",bean);
                                intent2.putExtras(bundle2);
                                startActivity(intent2);
                                dialog.dismiss();
                            }

                            @Override
                            public void cancelClick(DialogCommon dialog) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
                break;
            case GET_USER_TWO:
                // Same storing and enabling as GET_USER, without any of the checks.
                bean = (UserHougePrivacy)result;
                rl_product_edit.setClickable(true);
                rl_product_edit.setFocusable(true);
                rl_product_add.setClickable(true);
                rl_product_add.setFocusable(true);
                rl_out.setClickable(true);
                rl_out.setFocusable(true);
                rl_freight.setClickable(true);
                rl_freight.setFocusable(true);
                break;
        }
    }
}
