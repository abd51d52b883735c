/*
 * Lists recharge or transfer records, one row per RechargeEntity showing its date and its amount
 * followed by 元. Rows are reused through a ViewHolder kept in each view's tag. The adapter keeps
 * the list reference it was given. addItem, clearList and outside changes to that same list
 * therefore all change what is shown, once notifyDataSetChanged runs.
 */
package com.renvevex.helperpersonal.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.renvevex.helperpersonal.service.entity.RechargeEntity;

import java.util.ArrayList;

/**
 * 补贴充值、划转记录适配器：时间与金额。addItem 只追加，调用方在 notifyDataSetChanged 时刷新。
 */
public class RechargeAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<RechargeEntity> list;
    private LayoutInflater inflater;

    public RechargeAdapter(Context context, ArrayList<RechargeEntity> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    public void addItem(RechargeEntity entity) {
        list.add(entity);
    }

    public void clearList() {
        list.clear();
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
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so layout params on the row's root are not applied.
            convertView = inflater.inflate(R.layout.item_querycard_recharge, null);
            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_recharge_date);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_recharge_money);
            // Keeping the holder in the tag lets a reused row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RechargeEntity entity = list.get(position);
        holder.tvDate.setText(entity.getDate());
        // The amount is the entity's text as given, e.g. "12.50" shows as 12.50元.
        holder.tvMoney.setText(entity.getMoney() + "元");
        return convertView;
    }

    /**
     * Cached text views of one row.
     */
    public static class ViewHolder {
        private TextView tvDate;
        private TextView tvMoney;
    }
}
