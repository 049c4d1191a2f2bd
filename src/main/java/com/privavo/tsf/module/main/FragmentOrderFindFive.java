package com.privavo.tsf.module.main;

/**
 * 订单查询「退款单」页（status "6,7"，由 OrderFind 传入）：FragmentOrderFindTwo 的列表，自有 instance。
 */
public class FragmentOrderFindFive extends FragmentOrderFindTwo {
    public static FragmentOrderFindFive instance;

    @Override
    public int getLayoutId() {
        // FragmentOrderFindTwo.getLayoutId points its own instance at this page; keep that one on
        // its own tab.
        FragmentOrderFindTwo two = FragmentOrderFindTwo.instance;
        int layoutId = super.getLayoutId();
        FragmentOrderFindTwo.instance = two;
        instance = this;
        return layoutId;
    }
}
