/*
 * Fills a grid of shop categories, one cell per ShopKindEntity, showing its shop name from
 * item_shop_kind. getItem and getItemId both return the position rather than the entity, so
 * callers that need the entity must read it from the list by that position.
 */
package com.dorvaza.helperpersonal.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.ShopKindEntity;

import java.util.List;

/**
 * 商家分类宫格的适配器
 */
public class ShopKindAdapter extends BaseAdapter {

    private Context context;
    private List<ShopKindEntity> list;
    private LayoutInflater inflater;
    /**
     * The holder is a field, so after any getView call it points at the holder of the row bound
     * last; getView assigns it in both branches before using it.
     */
    private ViewHolder holder;

    public ShopKindAdapter(Context context, List<ShopKindEntity> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shop_kind, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_shop_kind);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(list.get(position).getShopName());
        return convertView;
    }

    public static class ViewHolder {
        private TextView tvName;
    }
}
