/*
 * Fills a list view with price rows, one per entity, showing its category and two prices, each
 * followed by the same fixed unit suffix. A new row view is inflated only when the list offers
 * none to reuse, and its looked-up child views are stored on it as a tag.
 */
package com.dorvaza.helperpersonal.service.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.CommonNewPriceEntity;

import java.util.List;

/**
 * 主页菜价适配器
 */
public class CommonNewPriceAdapter extends BaseAdapter {
    /**
     * Held by reference; getCount reads its size on every call, so the caller must keep it
     * non-null.
     */
    private List<CommonNewPriceEntity> list;
    /**
     * Overwritten on every getView call and only used within that call.
     */
    private ViewHolder holder;

    public CommonNewPriceAdapter(List<CommonNewPriceEntity> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the entity, so callers must index the list themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The lookups below run only for a freshly inflated row; reused rows take their holder
            // back from the tag.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.common_price_item, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_vegetable_name);
            holder.tvSignalPrice = (TextView) convertView.findViewById(R.id.tv_vegetable_sinal);
            holder.tvSuperPrice = (TextView) convertView.findViewById(R.id.tv_vegetable_super);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommonNewPriceEntity entity = list.get(position);
        holder.tvName.setText(entity.getCategory());
        // Each price value is turned into a string by concatenation and followed by the unit
        // suffix.
        holder.tvSignalPrice.setText(entity.getRuralRetailPrice() + "元/斤");
        holder.tvSuperPrice.setText(entity.getSupermarketRetailPrice() + "元/斤");

        return convertView;
    }

    class ViewHolder {
        private TextView tvName;
        private TextView tvSignalPrice;
        private TextView tvSuperPrice;
    }
}
