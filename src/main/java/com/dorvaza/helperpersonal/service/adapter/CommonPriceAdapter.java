/*
 * Fills a list view with price rows, one per entity, showing its name and two prices, each
 * followed by a fixed unit suffix. It uses the same row layout as the other price adapter but
 * reads different getters. One inflater is built from the constructor's context and reused, and
 * each row keeps its looked-up views in a tagged holder.
 */
package com.dorvaza.helperpersonal.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.CommonPriceEntity;

import java.util.List;

/**
 * 主页菜价适配器
 */
public class CommonPriceAdapter extends BaseAdapter {


    private Context context;
    private List<CommonPriceEntity> list;
    private ViewHolder holder;
    /**
     * Created once in the constructor from the given context and used for every new row.
     */
    private LayoutInflater inflater;

    public CommonPriceAdapter(Context context, List<CommonPriceEntity> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // The list must be non-null, since its size is read on every call.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only reached when the list has no view to reuse; reused views take their holder from
            // the tag.
            convertView = inflater.inflate(R.layout.common_price_item, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_vegetable_name);
            holder.tvSignalPrice = (TextView) convertView.findViewById(R.id.tv_vegetable_sinal);
            holder.tvSuperPrice = (TextView) convertView.findViewById(R.id.tv_vegetable_super);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CommonPriceEntity entity = list.get(position);
        holder.tvName.setText(entity.getVegetableName());
        // Both prices are shown as their string form followed by the same suffix.
        holder.tvSignalPrice.setText(entity.getSinglePrive() + "元/斤");
        holder.tvSuperPrice.setText(entity.getSuperPrice() + "元/斤");

        return convertView;
    }

    public static class ViewHolder {
        private TextView tvName;
        private TextView tvSignalPrice;
        private TextView tvSuperPrice;
    }
}
