/*
 * Adds no behaviour; rows, colouring and clicks all come from AreaProvinceAdapter.
 */
package com.dorvaza.helperpersonal.main.adapter;

import android.content.Context;

/**
 * 地区选择: 区县列表, 选中的一行换色显示
 */
public class AreaCountyAdapter extends AreaProvinceAdapter {

    public AreaCountyAdapter(Context context) {
        super(context);
    }
}
