/*
 * Lists product kinds for ordering a service, each row showing a ProkindEntity's kind name. The
 * list is kept by reference and the ids are the positions.
 */
package com.dorvaza.helperpersonal.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.ProkindEntity;

import java.util.List;

/**
 * 叫服务的商品种类列表。
 */
public class OrderServiceProAdapter extends BaseAdapter {
    private List<ProkindEntity> list;
    private LayoutInflater inflater;

    public OrderServiceProAdapter(Context context, List<ProkindEntity> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        // Rows are recycled but get no ViewHolder, so findViewById runs on every bind. The kind
        // name is set for each position, so a reused row never keeps old text.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_service_pro_item, null);
        }
        TextView tvKind = (TextView) convertView.findViewById(R.id.tv_kind_name);
        tvKind.setText(list.get(position).getKindName());
        return convertView;
    }
}
