/*
 * Fills a ListView with card transaction rows from DealEntity, one row per entry in
 * item_querycard_deal. getItem returns the entity at the position and getItemId returns the
 * position itself, so ids shift when entries are inserted before a row.
 */
package com.dorvaza.helperpersonal.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.DealEntity;

import java.util.List;

/**
 * 交易明细适配器：时间、商户、金额。列表按引用保存，页面追加后刷新即可。
 */
public class DealAdapter extends BaseAdapter {

    private Context context;
    private List<DealEntity> list;
    private LayoutInflater inflater;

    public DealAdapter(Context context, List<DealEntity> list) {
        this.context = context;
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
        // On first use a row is inflated and its date, shop and amount views are stored in a
        // ViewHolder tag. Recycled rows take the views from the tag, and all three texts are
        // rewritten.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_querycard_deal, null);
            holder = new ViewHolder();
            holder.tvDate = (TextView) convertView.findViewById(R.id.tv_deal_date);
            holder.tvShop = (TextView) convertView.findViewById(R.id.tv_deal_shop);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_deal_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        DealEntity entity = list.get(position);
        holder.tvDate.setText(entity.getDate());
        holder.tvShop.setText(entity.getShop());
        // The double amount is joined to 元 by string concatenation, so 12.5 shows as 12.5元 and 10
        // shows as 10.0元.
        holder.tvMoney.setText(entity.getMoney() + "元");
        return convertView;
    }

    public static class ViewHolder {
        private TextView tvDate;
        private TextView tvShop;
        private TextView tvMoney;
    }
}
