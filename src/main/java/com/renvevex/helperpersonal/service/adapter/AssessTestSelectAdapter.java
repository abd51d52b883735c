/*
 * Shows each assessment option as its content text in a selection list. SelectItemAdapter supplies
 * the list handling, row layout and view reuse.
 */
package com.renvevex.helperpersonal.service.adapter;

import android.content.Context;

import com.dorvaza.helperpersonal.service.entity.AssessTestBean;
import com.renvevex.helperpersonal.utils.SelectItemAdapter;

import java.util.ArrayList;

/**
 * 能力评估的选项列表
 */
public class AssessTestSelectAdapter extends SelectItemAdapter<AssessTestBean> {

    public AssessTestSelectAdapter(Context context, ArrayList<AssessTestBean> list) {
        super(context, list);
    }

    @Override
    protected String getText(AssessTestBean item) {
        return item.getContent();
    }
}
