/*
 * Lists policy news items for a ListView, showing only each entry's title in common_policy_item.
 * The adapter keeps the caller's list by reference, so changes to it appear after
 * notifyDataSetChanged. An item's URL is not used here but can be reached through getItem.
 */
package com.dorvaza.helperpersonal.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.CommonPolicyEntity;

import java.util.List;

/**
 * 政策快报列表适配器
 */
public class CommonPolicyAdapter extends BaseAdapter {
    private List<CommonPolicyEntity> list;
    private LayoutInflater inflater;

    public CommonPolicyAdapter(Context context, List<CommonPolicyEntity> list) {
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
        ViewHolder holder;
        // A new row gets its title view cached in a ViewHolder tag and a recycled row reads it
        // back; the title is set again for every position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.common_policy_item, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_policy_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvTitle.setText(list.get(position).getTitle());
        return convertView;
    }

    class ViewHolder {
        private TextView tvTitle;
    }
}
