/*
 * Reuses the bank list adapter unchanged for nursing home lists; any change to BankAdapter's rows
 * changes these too.
 */
package com.renvevex.helperpersonal.life.adapters;

import android.content.Context;

import com.dorvaza.helperpersonal.service.entity.FreeParkEntity;

import java.util.List;

/**
 * 养老院列表：名称、地址、电话、距离与图片，与银行网点列表一样。
 */
public class YangLaoYuangAdapter extends BankAdapter {

    public YangLaoYuangAdapter(Context context, List<FreeParkEntity> list) {
        super(context, list);
    }
}
