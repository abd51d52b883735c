/*
 * Lists service orders in a ListView, each row showing the order number, a state label and the
 * order date. getView looks up the three text views on every call and turns the entity's int state
 * into text through STATES.
 */
package com.dorvaza.helperpersonal.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.OrderStateEntity;

import java.util.List;

/**
 * 服务订单列表：订单号、状态与下单日期。
 */
public class OrderStateAdapter extends BaseAdapter {
    /** The order states by their number (optStat). */
    private static final String[] STATES = {"待受理", "已受理", "已完成", "已取消"};

    private List<OrderStateEntity> list;
    private LayoutInflater inflater;

    public OrderStateAdapter(Context context, List<OrderStateEntity> list) {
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.order_query_item, null);
        }
        TextView tvOrderName = (TextView) convertView.findViewById(R.id.tv_order_name);
        TextView tvState = (TextView) convertView.findViewById(R.id.tv_order_state);
        TextView tvDate = (TextView) convertView.findViewById(R.id.tv_order_date);
        OrderStateEntity entity = list.get(position);
        // The order number is shown after the prefix 订单号, order number.
        tvOrderName.setText("订单号：" + entity.getOrderName());
        int state = entity.getState();
        // Indexes 0 to 3 map to pending, accepted, completed and cancelled. Any other number, such
        // as 5 or -1, is shown as the number itself, so an unknown state cannot throw
        // ArrayIndexOutOfBoundsException.
        tvState.setText(state >= 0 && state < STATES.length ? STATES[state] : String.valueOf(state));
        tvDate.setText(entity.getDate());
        return convertView;
    }
}
