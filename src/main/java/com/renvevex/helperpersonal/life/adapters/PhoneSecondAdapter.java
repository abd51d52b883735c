/*
 * Fills one list row per directory entry within a category, showing the unit's name and its phone
 * number. A row is inflated only when no recycled view is passed, and both texts are rewritten on
 * each call so reused rows show the current entry.
 */
package com.renvevex.helperpersonal.life.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.renvevex.helperpersonal.life.bean.PhoneBean;

import java.util.List;

/**
 * 号码大全：一类中的单位与电话。
 */
public class PhoneSecondAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<PhoneBean> list;

    public PhoneSecondAdapter(Context context, List<PhoneBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.life_service_phone_second_item, parent, false);
        }
        // The same PhoneBean type holds categories and number entries; here name is the unit and
        // phone the number, and type is not read.
        PhoneBean bean = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.tv_phone)).setText(bean.getPhone());
        return convertView;
    }
}
