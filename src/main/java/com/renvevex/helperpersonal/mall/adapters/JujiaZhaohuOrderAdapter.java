/*
 * Shows a list of orders as rows with type, creation time, status, amount, start time and end
 * time, each taken straight from a JujiaZhaohuOrderBean. The adapter reads the caller's list by
 * reference and recycles rows through a ViewHolder kept in the view's tag. It shades rows in two
 * alternating colors chosen by position.
 */
package com.renvevex.helperpersonal.mall.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvevex.helperpersonal.mall.beans.JujiaZhaohuOrderBean;
import com.dorvaza.helperpersonal.R;

import java.util.List;

public class JujiaZhaohuOrderAdapter extends BaseAdapter {
    private String TAG = "ServiceRecordAdapter";
    /**
     * The list is owned by the caller and must be non-null. Any change to it needs a
     * notifyDataSetChanged call so getCount and getView agree.
     */
    private List<JujiaZhaohuOrderBean> jujiaZhaohuOrderBeens;
    private Activity activity;

    public JujiaZhaohuOrderAdapter(Activity activity, List<JujiaZhaohuOrderBean> jujiaZhaohuOrderBeens) {
        this.activity = activity;
        this.jujiaZhaohuOrderBeens = jujiaZhaohuOrderBeens;
    }

    @Override
    public int getCount() {
        return jujiaZhaohuOrderBeens.size();
    }

    @Override
    public JujiaZhaohuOrderBean getItem(int position) {
        return jujiaZhaohuOrderBeens.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final JujiaZhaohuOrderBean bean = jujiaZhaohuOrderBeens.get(position);
        ViewHolder viewHolder;
        // The six text views are inflated and looked up only for a new row; a recycled row already
        // carries its holder.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_jujia_zhaohu_order, null);
            viewHolder = new ViewHolder();
            viewHolder.typeTV = (TextView) convertView.findViewById(R.id.tv_type);
            viewHolder.createTimeTV = (TextView) convertView.findViewById(R.id.tv_create_time);
            viewHolder.statusTV = (TextView) convertView.findViewById(R.id.tv_status);
            viewHolder.moneyTV = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.startTimeTV = (TextView) convertView.findViewById(R.id.tv_start_time);
            viewHolder.endTimeTV = (TextView) convertView.findViewById(R.id.tv_end_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each getter result goes straight to setText, so the bean's values are shown exactly as
        // stored, with no formatting here.
        viewHolder.typeTV.setText(bean.getType());
        viewHolder.createTimeTV.setText(bean.getCreateTime());
        viewHolder.statusTV.setText(bean.getStatus());
        viewHolder.moneyTV.setText(bean.getMoney());
        viewHolder.startTimeTV.setText(bean.getStartTime());
        viewHolder.endTimeTV.setText(bean.getEndTime());
        // The background is reset on every bind because a recycled view keeps the color of its
        // previous position. For example, positions 0 and 2 get na_item_bg_1, and positions 1 and
        // 3 get na_item_bg_2.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.na_item_bg_1));
        } else {
            convertView.setBackgroundColor(activity.getResources().getColor(R.color.na_item_bg_2));
        }
        return convertView;
    }

    class ViewHolder {
        TextView typeTV;
        TextView createTimeTV;
        TextView statusTV;
        TextView moneyTV;
        TextView startTimeTV;
        TextView endTimeTV;
    }
}
