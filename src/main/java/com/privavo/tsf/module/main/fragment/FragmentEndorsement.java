/*
 * Switches between two child fragments using a pair of tab-like text views. setTabSelection hides
 * every child created so far and then adds or shows the chosen one in R.id.fl, all in one
 * transaction. Each child is created once and kept afterwards. onClick calls setTabSelection and
 * swaps the two views' backgrounds and text colors, while initData opens tab 0.
 */
package com.privavo.tsf.module.main.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.privavo.tsf.R;
import com.privavo.tsf.common.base.BaseFragment;

public class FragmentEndorsement extends BaseFragment implements View.OnClickListener {
    private TextView tv_wait;
    private TextView tv_ing;
    /**
     * Assigned in getLayoutId to the latest instance.
     */
    public static FragmentEndorsement instance;
    private FragmentSecondEndorsement waitFragment;
    private FragmentThirdEndorsement endorserFragment;

    /**
     * Obtained in initView; setTabSelection relies on it, so initView must run before initData.
     */
    FragmentManager fm;

    @Override
    public int getLayoutId() {
        instance = this;
        return R.layout.endorsement;
    }

    @Override
    protected void initView(View view) {
        tv_wait = (TextView) findViewById(R.id.tv_wait);
        tv_ing = (TextView) findViewById(R.id.tv_ing);
        tv_wait.setOnClickListener(this);
        tv_ing.setOnClickListener(this);
        fm = getFragmentManager();
    }

    @Override
    protected void initData() {
        setTabSelection(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wait:
                setTabSelection(0);
                // The chosen tab gets the "one" drawable and the main text color; the other gets
                // the "two" drawable and white text.
                tv_wait.setBackgroundResource(R.drawable.left_one);
                tv_wait.setTextColor(getResources().getColor(R.color.project_main_color));
                tv_ing.setBackgroundResource(R.drawable.right_two);
                tv_ing.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.tv_ing:
                setTabSelection(1);
                tv_wait.setBackgroundResource(R.drawable.left_two);
                tv_wait.setTextColor(getResources().getColor(R.color.white));
                tv_ing.setBackgroundResource(R.drawable.right_one);
                tv_ing.setTextColor(getResources().getColor(R.color.project_main_color));
                break;
        }
    }

    /**
     * Index 0 is FragmentSecondEndorsement with "type" "0", and index 1 is
     * FragmentThirdEndorsement with "type" "1". Any other index only hides both and commits.
     */
    private void setTabSelection(int index) {
        FragmentTransaction transaction = fm.beginTransaction();
        hideFragment(transaction);
        switch (index) {
            case 0:
                // Created and added only on the first selection; later selections show the same
                // instance again, which keeps its state.
                if (waitFragment == null) {
                    waitFragment = new FragmentSecondEndorsement();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "0");
                    waitFragment.setArguments(bundle);
                    transaction.add(R.id.fl, waitFragment);
                } else {
                    transaction.show(waitFragment);
                }
                break;
            case 1:
                if (endorserFragment == null) {
                    endorserFragment = new FragmentThirdEndorsement();
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "1");
                    endorserFragment.setArguments(bundle);
                    transaction.add(R.id.fl, endorserFragment);
                }
                // Runs for both a newly added child and an existing one.
                transaction.show(endorserFragment);
                break;
        }
        transaction.commit();
    }

    /**
     * Hides only the children already created; a null field means that tab was never opened.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if (endorserFragment != null) {
            transaction.hide(endorserFragment);
        }
        if (waitFragment != null) {
            transaction.hide(waitFragment);
        }
    }
}
