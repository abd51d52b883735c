/*
 * Identical to AreaProvinceAdapter: only the constructor is passed through, adding nothing.
 */
package com.dorvaza.helperpersonal.main.adapter;

import android.content.Context;

/**
 * 地区选择: 市列表, 选中的一行换色显示
 */
public class AreaCityAdapter extends AreaProvinceAdapter {

    public AreaCityAdapter(Context context) {
        super(context);
    }
}
