/*
 * BaseAdapter for a grid menu: each ReadmeMainGVEntity becomes an item_readme_main cell with an
 * icon and a line of text. Cells are recycled through convertView, with a ViewHolder kept in the
 * view's tag.
 */
package com.dorvaza.helperpersonal.readme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.readme.entity.ReadmeMainGVEntity;

import java.util.List;

/**
 * 宫格菜单的适配器：每项一个图标和一行文字
 */
public class ReadmeMainAdapter extends BaseAdapter {

    private Context context;
    private List<ReadmeMainGVEntity> list;
    private LayoutInflater inflater;
    /**
     * A field, yet reassigned on every getView call; it only carries the holder within a single
     * call.
     */
    private ViewHolder holder;

    public ReadmeMainAdapter(Context context, List<ReadmeMainGVEntity> list) {
        this.context = context;
        // Keeps the caller's list reference, so changes show after notifyDataSetChanged.
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the entity, so callers wanting the entity must
        // index their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No recycled cell: inflate one and store its ViewHolder in the tag, so later calls reuse
        // the looked-up views.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_readme_main, null);
            holder = new ViewHolder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
            holder.tvText = (TextView) convertView.findViewById(R.id.tv_item_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ReadmeMainGVEntity entity = list.get(position);
        // itemUrl holds a drawable resource id, not a URL, so it goes straight to
        // setImageResource.
        holder.ivIcon.setImageResource(entity.getItemUrl());
        holder.tvText.setText(entity.getItemText());
        return convertView;
    }

    public static class ViewHolder {
        private ImageView ivIcon;
        private TextView tvText;
    }
}
