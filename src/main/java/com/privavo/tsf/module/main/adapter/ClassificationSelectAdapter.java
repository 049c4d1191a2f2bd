/*
 * Reuses the layout and binding of ClassificationSetAdapter and sends its modify and delete hooks
 * to the SelectClassification screen's static instance instead of to ClassificationSet.
 */
package com.privavo.tsf.module.main.adapter;

import android.content.Context;

import com.privavo.tsf.module.main.SelectClassification;
import com.privavo.tsf.module.main.bean.ClassificationSetBean;

import java.util.List;

/**
 * 选择商品分类列表：点击整行选中；修改、删除按钮交给 SelectClassification.instance。
 */
public class ClassificationSelectAdapter extends ClassificationSetAdapter {

    public ClassificationSelectAdapter(List<ClassificationSetBean> list, Context context) {
        super(list, context);
    }

    /**
     * Called through the parent's ModifyListener with the bean and its bind-time position.
     */
    @Override
    protected void modify(ClassificationSetBean bean, int position) {
        SelectClassification.instance.modifyData(bean, position);
    }

    @Override
    protected void delete(ClassificationSetBean bean, int position) {
        SelectClassification.instance.deleteData(bean, position);
    }
}
