/*
 * Shows a detail screen for the current user's business record. On creation it binds the views,
 * then asks UserModule for user info through a ResultHandler tagged USER_INFO. The reply comes
 * back in successHandle, which splits two picture strings into lists and gives each RecyclerView a
 * vertical adapter only when its list has entries. It then fills the text fields. The scroll view
 * is moved to the top both after binding and after filling, so the screen still opens at its start
 * once the content has grown.
 */
package com.privavo.tsf.module.main.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.intercepter.UserHougePrivacy;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.StringUtils;
import com.privavo.tsf.common.widgets.wzRecycleView.RSVScrollView;
import com.privavo.tsf.module.main.adapter.InfoPicsAdapter;
import com.privavo.tsf.module.main.adapter.InfoPicsTwoAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OtherInfo extends BaseAppCompatTimeActivity {

    /**
     * Request tag given to ResultHandler and matched in successHandle to pick out this reply; any
     * other tag falls through the switch with no effect.
     */
    private static final int USER_INFO = 0;

    private RelativeLayout rl_back;

    private TextView tv_company_and_other;
    private TextView tv_people;
    private TextView tv_address;
    private TextView tv_product;
    private TextView tv_money;
    private TextView tv_pass;

    private RecyclerView swipe_target;
    private RecyclerView swipe_target_two;
    private RSVScrollView rsv_scroll;

    private InfoPicsTwoAdapter infoPicsTwoAdapter;
    private InfoPicsAdapter infoPicsAdapter;

    private UserHougePrivacy bean;

    /**
     * Split results of the two picture strings; after a reply, the lists below are built over
     * these arrays.
     */
    private String[] strToArray;
    private String[] strToArrayTwo;

    /**
     * Both lists start empty, so the size checks in successHandle skip the adapter setup when a
     * reply carries no pictures of that kind.
     */
    private List<String> listPic = new ArrayList<>();
    private List<String> listPicTwo = new ArrayList<>();




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.info);
        // initView must run before initData, because the reply handler writes into the views that
        // initView finds.
        initView();
        initData();
    }


    private void initView() {

        tv_company_and_other = (TextView) this.findViewById(R.id.tv_company_and_other);
        tv_people = (TextView) this.findViewById(R.id.tv_people);
        tv_address = (TextView) this.findViewById(R.id.tv_address);
        tv_product = (TextView) this.findViewById(R.id.tv_product);
        tv_money = (TextView) this.findViewById(R.id.tv_money);
        tv_pass = (TextView) this.findViewById(R.id.tv_pass);

        swipe_target = (RecyclerView) this.findViewById(R.id.swipe_target);
        swipe_target_two = (RecyclerView) this.findViewById(R.id.swipe_target_two);

        // Tells each RecyclerView that its own size does not depend on the adapter's contents.
        swipe_target.setHasFixedSize(true);
        swipe_target_two.setHasFixedSize(true);

        rl_back = (RelativeLayout) this.findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OtherInfo.this.finish();
            }
        });

        rsv_scroll = (RSVScrollView) this.findViewById(R.id.rsv_scroll);
        // Moves to the top once the layout is bound; successHandle repeats this after the text has
        // been filled in.
        rsv_scroll.fullScroll(View.FOCUS_UP);

    }

    public void initData() {
        // The result arrives later in successHandle, with what equal to USER_INFO.
        UserModule.getInstance().getUserInfo(new ResultHandler(USER_INFO));
    }


    @Override
    protected void successHandle(Object responseObj, int what) throws Exception {
        super.successHandle(responseObj, what);
        switch (what) {
            case USER_INFO:
                bean = (UserHougePrivacy) responseObj;
                // A null reply skips every view update and leaves the screen as it was laid out.
                if (bean != null) {
                    if (bean.getBusPics() != null) {
                        listPic.clear();
                        // StringUtils.convertStrToArray splits the picture string into the entries
                        // handed to the adapter, and Arrays.asList wraps that array as the list.
                        strToArray = StringUtils.convertStrToArray(bean.getBusPics());
                        listPic = Arrays.asList(strToArray);
                    }
                    if (bean.getCompanyPics() != null) {
                        listPicTwo.clear();
                        strToArrayTwo = StringUtils.convertStrToArray(bean.getCompanyPics());
                        listPicTwo = Arrays.asList(strToArrayTwo);
                    }

                    // An empty list leaves this RecyclerView without a layout manager or adapter,
                    // so that section stays blank.
                    if(listPic.size() > 0) {
                        infoPicsAdapter = new InfoPicsAdapter(listPic, this);
                        swipe_target.setLayoutManager(new LinearLayoutManager(this));
                        swipe_target.setAdapter(infoPicsAdapter);
                    }

                    if(listPicTwo.size() >0) {
                        infoPicsTwoAdapter = new InfoPicsTwoAdapter(listPicTwo, this);
                        swipe_target_two.setLayoutManager(new LinearLayoutManager(this));
                        swipe_target_two.setAdapter(infoPicsTwoAdapter);
                    }

                    tv_company_and_other.setText(bean.getCompany());
                    tv_people.setText(bean.getLegalMan());
                    tv_address.setText(bean.getAddress());

                    tv_product.setText(bean.getMainProducts() );
                    // The premium string is parsed as a double and shown with exactly two
                    // decimals: "1234.5" becomes "1234.50" and "7" becomes "7.00". A non-numeric
                    // value throws NumberFormatException out of this method.
                    tv_money.setText(new DecimalFormat("0.00").format(Double.parseDouble(bean.getPremium())));
                    // The status field always gets the same fixed text, whatever the reply
                    // contains.
                    tv_pass.setText("通过");
                    rsv_scroll.fullScroll(View.FOCUS_UP);

                }
                break;
        }
    }
}
