/*
 * Shows a fixed array of strings in the shared selection list, each item displayed as its own
 * text.
 */
package com.renvevex.helperpersonal.card_apply.adapter;

import android.content.Context;

import com.renvevex.helperpersonal.utils.SelectItemAdapter;

import java.util.Arrays;

/**
 * 选择对话框的文字列表
 */
public class TypeSelectAdapter extends SelectItemAdapter<String> {

    public TypeSelectAdapter(Context context, String[] list) {
        // Arrays.asList wraps the array as a fixed-size list backed by it.
        super(context, Arrays.asList(list));
    }

    @Override
    protected String getText(String item) {
        return item;
    }
}
