/*
 * Shows service records in a ListView, one row per PersonServiceRecordListBean. The owning
 * Activity supplies the layout inflater. addDatas swaps in a new set of rows and triggers a
 * redraw. getView fills each row from the bean at its position and reuses rows through a
 * ViewHolder stored as the view's tag. Six labels, tv1 to tv6, switch together between a default
 * and a green background depending on whether the record carries both a satisfaction and an
 * authenticity value.
 */
package com.renvevex.helperpersonal.service.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvevex.helperpersonal.service.entity.PersonServiceRecordListBean;
import com.dorvaza.helperpersonal.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务记录列表适配器
 */

public class PersonServiceRecordListAdapter extends BaseAdapter {

    /**
     * Used only for its layout inflater when a new row has to be created.
     */
    private Activity activity;
    /**
     * Initialised here and never reassigned, so it is never null; addDatas copies the caller's
     * rows into it rather than keeping the caller's list.
     */
    private List<PersonServiceRecordListBean> mDatas=new ArrayList<>();

    public PersonServiceRecordListAdapter(Activity activity){

        this.activity=activity;
    }

    /**
     * Replaces every current row with the given ones, then notifies the list so visible rows are
     * rebound with the new data.
     */
    public void addDatas(List<PersonServiceRecordListBean> mDatas) {
        this.mDatas.clear();
        this.mDatas.addAll(mDatas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns 0 for an empty list, otherwise the number of records.
        return mDatas != null && mDatas.size() > 0 ? mDatas.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null when there are no rows; otherwise position must lie between 0 and
        // getCount() − 1.
        return mDatas != null && mDatas.size() > 0 ? mDatas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return mDatas != null && mDatas.size() > 0 ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so one is inflated and its views
        // are cached in a ViewHolder; otherwise the cached holder is taken from the tag, which
        // avoids repeating the findViewById lookups on every scroll.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_person_service_record_list, null);
            holder = new ViewHolder();
            holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
            holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
            holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
            holder.tv5 = (TextView) convertView.findViewById(R.id.tv5);
            holder.tv6 = (TextView) convertView.findViewById(R.id.tv6);


            holder.typeTv = (TextView) convertView.findViewById(R.id.tv_type);
            holder.objectNameTv = (TextView) convertView.findViewById(R.id.tv_object_name);
            holder.memberNameTv = (TextView) convertView.findViewById(R.id.tv_member_name);
            holder.companyTv = (TextView) convertView.findViewById(R.id.tv_company);
            holder.addressTv = (TextView) convertView.findViewById(R.id.tv_address);
            holder.durationTv = (TextView) convertView.findViewById(R.id.tv_duration);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        if (mDatas!=null&&mDatas.size()>0){

            PersonServiceRecordListBean bean=  mDatas.get(position);

            holder.typeTv.setText(bean.getServiceTypeName());
            holder.objectNameTv.setText(bean.getVisitor());
            holder.memberNameTv.setText(bean.getVisitors());
            holder.companyTv.setText(bean.getShopName());

            // Setting an empty string matters because a recycled row would otherwise keep the
            // address of the record it showed before.
            if (!TextUtils.isEmpty(bean.getStartAddress())) {
                holder.addressTv.setText(bean.getStartAddress());
            } else {
                holder.addressTv.setText("");
            }

            holder.durationTv.setText(bean.getDuration());

            // Both values must be non-empty for the green state, so a record with satisfaction "5"
            // but an empty authenticity still gets the default background. Each branch sets all
            // six labels, so a recycled row never keeps the previous record's colour.
            if (TextUtils.isEmpty(bean.getServiceSatisfaction())||TextUtils.isEmpty(bean.getServiceAuthenticity())) {
                // 未评价时使用默认背景
                holder.tv1.setBackgroundResource(R.drawable.na_prefix_bg);
                holder.tv2.setBackgroundResource(R.drawable.na_prefix_bg);
                holder.tv3.setBackgroundResource(R.drawable.na_prefix_bg);
                holder.tv4.setBackgroundResource(R.drawable.na_prefix_bg);
                holder.tv5.setBackgroundResource(R.drawable.na_prefix_bg);
                holder.tv6.setBackgroundResource(R.drawable.na_prefix_bg);
            } else {
                // 设置为绿色
                holder.tv1.setBackgroundResource(R.drawable.na_prefix_green_bg);
                holder.tv2.setBackgroundResource(R.drawable.na_prefix_green_bg);
                holder.tv3.setBackgroundResource(R.drawable.na_prefix_green_bg);
                holder.tv4.setBackgroundResource(R.drawable.na_prefix_green_bg);
                holder.tv5.setBackgroundResource(R.drawable.na_prefix_green_bg);
                holder.tv6.setBackgroundResource(R.drawable.na_prefix_green_bg);
            }
        }

        return convertView;
    }

    /**
     * Caches one row's twelve text views; tv1 to tv6 only ever receive backgrounds, while the
     * named fields receive text.
     */
    class ViewHolder {

        TextView tv1,tv2,tv3,tv4,tv5,tv6;

        TextView typeTv, objectNameTv, memberNameTv, companyTv, addressTv, durationTv;
    }


}
