/*
 * Reuses the bank list adapter unchanged for elderly care station lists, so rows show the same
 * fields and clear the same way.
 */
package com.renvevex.helperpersonal.life.adapters;

import android.content.Context;

import com.dorvaza.helperpersonal.service.entity.FreeParkEntity;

import java.util.List;

/**
 * 养老驿站列表：名称、地址、电话、距离与图片，与银行网点列表一样。
 */
public class YangLaoYiZhanAdapter extends BankAdapter {

    public YangLaoYiZhanAdapter(Context context, List<FreeParkEntity> list) {
        super(context, list);
    }
}
