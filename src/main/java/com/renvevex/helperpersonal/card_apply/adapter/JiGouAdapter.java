/*
 * Feeds organisation type options into the shared selection list, showing each by its label while
 * its value stays on the bean for submission.
 */
package com.renvevex.helperpersonal.card_apply.adapter;

import android.content.Context;

import com.renvevex.helperpersonal.life.bean.JiGouTypeBean;
import com.renvevex.helperpersonal.utils.SelectItemAdapter;

import java.util.ArrayList;

/**
 * 机构选择列表
 */
public class JiGouAdapter extends SelectItemAdapter<JiGouTypeBean> {

    public JiGouAdapter(Context context, ArrayList<JiGouTypeBean> list) {
        super(context, list);
    }

    @Override
    protected String getText(JiGouTypeBean item) {
        return item.getLabel();
    }
}
