package com.privavo.tsf.module.main;

/**
 * 订单查询「已退款」页（status "5"，由 OrderFind 传入）：FragmentOrderFindTwo 的列表，自有 instance。
 */
public class FragmentOrderFindFour extends FragmentOrderFindTwo {
    public static FragmentOrderFindFour instance;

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
