package com.privavo.tsf.module.main;

/**
 * 订单查询「全部」页（status ""，由 OrderFind 传入）：FragmentOrderFindTwo 的列表，自有 instance。
 */
public class FragmentOrderFind extends FragmentOrderFindTwo {
    public static FragmentOrderFind instance;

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
