/*
 * Builds one row per order in the order list: the date, a state label mapped from the state code,
 * the product names joined with 、, and a summary of item count and total. Rows use a ViewHolder
 * kept in the view tag, so findViewById runs only when a row is first inflated and recycled rows
 * reuse the cached views.
 */
package com.renvevex.helperpersonal.mall.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvevex.helperpersonal.mall.beans.OrderBean;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;

import java.util.List;

/**
 * 我的订单列表: 每行是一个订单的日期、状态、商品和金额
 */
public class OrdersAdapter extends BaseAdapter {

    private Activity activity;
    private List<OrderBean> orders;

    public OrdersAdapter(Activity activity, List<OrderBean> orders) {
        this.activity = activity;
        this.orders = orders;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public OrderBean getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderBean bean = orders.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null root drops the layout params of the row's top element, so its
            // size comes from the list's defaults.
            convertView = activity.getLayoutInflater().inflate(R.layout.mall_item_order, null);
            holder = new ViewHolder();
            holder.dateTV = (TextView) convertView.findViewById(R.id.tv_date);
            holder.stateTV = (TextView) convertView.findViewById(R.id.tv_state);
            holder.prodsTV = (TextView) convertView.findViewById(R.id.tv_prods);
            holder.moneyTV = (TextView) convertView.findViewById(R.id.tv_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.dateTV.setText(bean.getDate());
        holder.stateTV.setText(getStateName(bean.getState()));
        // Names are joined with 、 between them; e.g. products A, B and C give "A、B、C", and an
        // order with no products gives an empty string.
        String names = "";
        for (int i = 0; i < bean.getProducts().size(); i++) {
            names = names + (i == 0 ? "" : "、") + bean.getProducts().get(i).getName();
        }
        holder.prodsTV.setText(names);
        // Item count and total come from the order's own fields, not from the product list; e.g. 3
        // and 59.00 show "共3件商品 合计:￥59.00".
        holder.moneyTV.setText("共" + bean.getProductNum() + "件商品 合计:￥" + bean.getAllMoney());
        return convertView;
    }

    /**
     * Maps the stored state code to its label by comparing it with each GlobleData constant in
     * turn; a null or unknown state gives an empty label.
     */
    private String getStateName(String state) {
        if (GlobleData.ORDER_STATE_INIT.equals(state)) {
            return "待支付";
        } else if (GlobleData.ORDER_STATE_PAYED.equals(state)) {
            return "待发货";
        } else if (GlobleData.ORDER_STATE_DELIVERED.equals(state)) {
            return "已发货";
        } else if (GlobleData.ORDER_STATE_RECEIVED.equals(state)) {
            return "已完成";
        } else if (GlobleData.ORDER_STATE_CANCELED.equals(state)) {
            return "已取消";
        }
        return "";
    }

    class ViewHolder {
        TextView dateTV;
        TextView stateTV;
        TextView prodsTV;
        TextView moneyTV;
    }
}
