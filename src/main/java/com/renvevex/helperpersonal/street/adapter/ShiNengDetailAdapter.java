/*
 * Lists service items in a ListView, showing each ServiceItemBean's type name, item name and price
 * in one row. addItems appends a batch and refreshes the list. getView reuses rows through a
 * ViewHolder kept as the view's tag.
 */
package com.renvevex.helperpersonal.street.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvevex.helperpersonal.street.bean.ServiceItemBean;
import com.dorvaza.helperpersonal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务项目列表适配器
 */

public class ShiNengDetailAdapter extends BaseAdapter  {

    private Context context;
    private List<ServiceItemBean> list=new ArrayList<ServiceItemBean>();
    private LayoutInflater inflater;
    /**
     * Refers only to the holder of the last bound row; getView reassigns it each time.
     */
    private ViewHolder  holder;

    public ShiNengDetailAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends without removing earlier items, so passing the same batch twice shows each item
     * twice.
     */
    public void addItems(List<ServiceItemBean> items){

        this.list.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ServiceItemBean item=list.get(position);

        if (convertView==null){

            convertView=inflater.inflate(R.layout.capinfo_street_item_list,null);
            holder=new ViewHolder();
            holder.classTv=(TextView)convertView.findViewById(R.id.classTvId);
            holder.projectTv=(TextView) convertView.findViewById(R.id.projectTvId);
            holder.priceTv=(TextView) convertView.findViewById(R.id.priceTvId);
            convertView.setTag(holder);
        }else{

            holder=(ViewHolder) convertView.getTag();
        }

        holder.classTv.setText(item.getTYPENAME());
        holder.projectTv.setText(item.getNAME());
        // An empty price clears the text so a recycled row does not keep an earlier item's price.
        if (!TextUtils.isEmpty(item.getPRICE())){

            holder.priceTv.setText(item.getPRICE());
        }else{

            holder.priceTv.setText("");
        }

        return convertView;
    }

    public static class ViewHolder{

        private TextView classTv,projectTv,priceTv;
    }
}
