/*
 * Shows the bank list from UserModule.getBankList and returns the tapped bank to the caller.
 * initData shows a loading dialog and sends the request. successHandle builds a SelectBankAdapter
 * over the reply, switches between the list and the empty view, and attaches the adapter. A tap
 * sets RESULT_OK, with the bank's number as "id" and its name as "name", then closes the screen
 * for a caller that started it for a result.
 */
package com.privavo.tsf.module.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseAppCompatTimeActivity;
import com.privavo.tsf.common.data.mode.userModule.UserModule;
import com.privavo.tsf.common.utils.ProgressDialogUtil;
import com.privavo.tsf.module.main.adapter.SelectBankAdapter;
import com.privavo.tsf.module.main.bean.BankBean;

import java.util.ArrayList;
import java.util.List;

public class SelectBank extends BaseAppCompatTimeActivity {

    private RecyclerView recyclerView;
    private RelativeLayout rl_back;
    private LinearLayout ll_order_null;
    private SelectBankAdapter adapter;
    private static final int GET_LIST = 0;
    private List<BankBean> homeMallList = new ArrayList<>();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_bank);
        initView();
        initData();
    }

    private void initView() {

        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setHasFixedSize(true);
        ll_order_null = (LinearLayout) findViewById(R.id.ll_order_null);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initData() {
        ProgressDialogUtil.showLoading(this);
        UserModule.getInstance().getBankList(new ResultHandler(GET_LIST));
    }

    @Override
    protected void successHandle(Object result, final int requestCode) throws Exception {
        if (requestCode == GET_LIST) {
            ProgressDialogUtil.dismiss(this);
            homeMallList.clear();
            // The old list is cleared and then replaced by the reply itself; the click listener
            // below reads this field at tap time, so it sees the new list.
            homeMallList = (List<BankBean>) result;
            adapter = new SelectBankAdapter(homeMallList, this);
            // An empty reply shows ll_order_null in place of the list.
            if (homeMallList.size() > 0) {
                ll_order_null.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                ll_order_null.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            adapter.setOnItemClickListener(new SelectBankAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent();
                    // The "id" extra carries getNo().
                    intent.putExtra("id", homeMallList.get(position).getNo());
                    intent.putExtra("name", homeMallList.get(position).getName());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            refreshViewSetting();
        }
    }

    @Override
    protected void failedHandle(Object result, int requestCode) {
        // Only closes the loading dialog.
        ProgressDialogUtil.dismiss(this);
    }

    /**
     * The layout manager and adapter are set only after data arrives, so the list stays empty
     * until then.
     */
    private void refreshViewSetting() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

}
