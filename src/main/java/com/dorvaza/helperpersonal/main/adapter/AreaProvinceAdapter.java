/*
 * RecyclerView adapter for one level of the area picker. Each row shows a ProvinceBean's NAME in a
 * colour chosen by its status flag. A click hands the adapter's current list and the row position
 * to the listener. The listener can then flip status on those beans and call addData or notify
 * again to move the highlight.
 */
package com.dorvaza.helperpersonal.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.main.entity.ProvinceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择: 省列表（市、区县、街道列表同此）, 选中的一行换色显示
 */
public class AreaProvinceAdapter extends RecyclerView.Adapter<AreaProvinceAdapter.ViewHolder> {

    private Context context;
    /**
     * Starts empty, so getItemCount is 0 before addData is called; addData needs a non-null list,
     * since getItemCount calls size on it.
     */
    private List<ProvinceBean> beans = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(List<ProvinceBean> provinceBeans, int position);
    }

    public AreaProvinceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so rows the caller adds later show on its next notify.
     */
    public void addData(List<ProvinceBean> beans) {
        // Replaces the whole list and redraws every row; nothing is appended despite the method
        // name.
        this.beans = beans;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_area, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ProvinceBean bean = beans.get(position);
        holder.nameTV.setText(bean.getNAME());
        // status true picks area_selected, and false picks area_normal.
        holder.nameTV.setTextColor(context.getResources().getColor(bean.isStatus() ? R.color.area_selected : R.color.area_normal));
        // With no listener set, clicks are ignored. The listener receives the same list object the
        // adapter shows, not a copy.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(beans, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return beans.size();
    }

    /**
     * Caches the row's TextView so binding skips findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView nameTV;

        ViewHolder(View itemView) {
            super(itemView);
            nameTV = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
