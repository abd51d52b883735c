/*
 * Adapts warning types to the shared SelectItemAdapter by supplying getText, which returns each
 * WarningTypesBean's label. The list goes to the base constructor unchanged.
 */
package com.dorvaza.helperpersonal.service.adapter;

import android.content.Context;

import com.dorvaza.helperpersonal.service.entity.WarningTypesBean;
import com.renvevex.helperpersonal.utils.SelectItemAdapter;

import java.util.ArrayList;

/**
 * 预警类型选择列表
 */
public class WarningTypesAdapter extends SelectItemAdapter<WarningTypesBean> {

    public WarningTypesAdapter(Context context, ArrayList<WarningTypesBean> list) {
        super(context, list);
    }

    @Override
    protected String getText(WarningTypesBean item) {
        return item.getLabel();
    }
}
