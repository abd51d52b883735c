/*
 * Fills one ListView row per bus line with three texts taken straight from the entity: name as the
 * line name, detail as the stations and openTime as the service hours. The row layout is inflated
 * only when no recycled view is passed, and all three texts are reset on every call, so reused
 * rows show current data.
 */
package com.renvevex.helperpersonal.life.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.FreeParkEntity;

import java.util.List;

/**
 * 公交线路：线路名、起止站与首末班时间。
 */
public class BusLineAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<FreeParkEntity> list;

    public BusLineAdapter(Context context, List<FreeParkEntity> list) {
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
            convertView = inflater.inflate(R.layout.life_service_bus_item, parent, false);
        }
        // The shared place entity is reused for bus lines, so these getters carry line data rather
        // than place data.
        FreeParkEntity line = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_line_name)).setText(line.getName());
        ((TextView) convertView.findViewById(R.id.tv_line_stations)).setText(line.getDetail());
        ((TextView) convertView.findViewById(R.id.tv_line_time)).setText(line.getOpenTime());
        return convertView;
    }
}
