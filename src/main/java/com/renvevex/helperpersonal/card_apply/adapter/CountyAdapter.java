/*
 * Feeds district, street or neighbourhood committee entries into the shared selection list,
 * showing each entry by its name while the base class handles everything else.
 */
package com.renvevex.helperpersonal.card_apply.adapter;

import android.content.Context;

import com.renvevex.helperpersonal.card_apply.entity.CountyBean;
import com.renvevex.helperpersonal.utils.SelectItemAdapter;

import java.util.ArrayList;

/**
 * 户籍（区县、街道、居委）选择列表
 */
public class CountyAdapter extends SelectItemAdapter<CountyBean> {

    public CountyAdapter(Context context, ArrayList<CountyBean> list) {
        super(context, list);
    }

    @Override
    protected String getText(CountyBean item) {
        return item.getName();
    }
}
