/*
 * Feeds a ListView with bus transfer plans, one row per BusLineEntity showing the line name,
 * estimated minutes and stop count. The list is held by reference, so the caller can change it and
 * call notifyDataSetChanged to refresh. getItemId is just the position.
 */
package com.dorvaza.helperpersonal.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.BusLineEntity;

import java.util.List;

/**
 * 公交换乘方案列表适配器
 */
public class BusLineAdapter extends BaseAdapter {
    private List<BusLineEntity> list;
    private LayoutInflater inflater;

    public BusLineAdapter(Context context, List<BusLineEntity> list) {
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
        // Rows are inflated once and their three TextViews are cached in a ViewHolder tag. A
        // recycled convertView reuses the cached views, so every field must be set below for each
        // position or old text would show.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_bus_line, null);
            holder = new ViewHolder();
            holder.tvLineName = (TextView) convertView.findViewById(R.id.tv_line_name);
            holder.tvDuration = (TextView) convertView.findViewById(R.id.tv_duration);
            holder.tvStationNum = (TextView) convertView.findViewById(R.id.tv_station_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BusLineEntity entity = list.get(position);
        holder.tvLineName.setText(entity.getLineName());
        // A duration of 25 shows as 约25分钟, about 25 minutes; a stationNum of 8 shows as 8站.
        holder.tvDuration.setText("约" + entity.getDuration() + "分钟");
        holder.tvStationNum.setText(entity.getStationNum() + "站");
        return convertView;
    }

    class ViewHolder {
        private TextView tvLineName;
        private TextView tvDuration;
        private TextView tvStationNum;
    }
}
