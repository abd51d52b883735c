/*
 * Same rows, colouring and click handling as AreaProvinceAdapter; the constructor is simply passed
 * through.
 */
package com.dorvaza.helperpersonal.main.adapter;

import android.content.Context;

/**
 * 地区选择: 街道列表, 选中的一行换色显示
 */
public class AreaStreetAdapter extends AreaProvinceAdapter {

    public AreaStreetAdapter(Context context) {
        super(context);
    }
}
