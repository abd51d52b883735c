/*
 * Shows ID-card types in a white, content-sized popup list. The adapter renders each bean by its
 * label, and a click on a row goes straight to the listener the caller passed in. setData refills
 * the list given to the adapter and redraws it, so it can be called again with new types.
 */
package com.renvevex.helperpersonal.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorvaza.helperpersonal.R;
import com.renvevex.helperpersonal.life.bean.IdCardTypeBean;
import com.renvevex.helperpersonal.utils.SelectItemAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 证件类型下拉列表：显示各类型名称，点击交给调用者的监听。
 */
public class IdTypePopupWindow extends PopupWindow {

    private final List<IdCardTypeBean> list = new ArrayList<>();
    private final SelectItemAdapter<IdCardTypeBean> adapter;

    public IdTypePopupWindow(Context context, AdapterView.OnItemClickListener listener) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_id_type, null);
        ListView listView = (ListView) view.findViewById(R.id.lv_id_type);
        adapter = new SelectItemAdapter<IdCardTypeBean>(context, list) {
            @Override
            protected String getText(IdCardTypeBean item) {
                return item.getLabel();
            }
        };
        listView.setAdapter(adapter);
        // The listener gets the row position, which follows the order of the list passed to the
        // last setData.
        listView.setOnItemClickListener(listener);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xffffffff));
        // Being both focusable and outside-touchable makes a touch outside the popup dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setData(List<IdCardTypeBean> data) {
        list.clear();
        // data must not be null; its items are copied into the adapter's list in order.
        list.addAll(data);
        adapter.notifyDataSetChanged();
    }
}
