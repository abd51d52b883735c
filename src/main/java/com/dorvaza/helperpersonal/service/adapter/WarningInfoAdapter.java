/*
 * Backs a RecyclerView of warning records. Rows are numbered from 1 and show creation time, user
 * name, type and a handled or unhandled status, on alternating background colours. The adapter
 * owns its list: addDatas replaces the contents and loadDatas appends to them, and each calls
 * notifyDataSetChanged for a full redraw. A row click is passed to the optional
 * OnItemClickListener, which receives the whole list and the tapped position.
 */
package com.dorvaza.helperpersonal.service.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.WarningInfoBean;

import java.util.ArrayList;
import java.util.List;

public class WarningInfoAdapter extends RecyclerView.Adapter<WarningInfoAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The adapter's own list. addAll copies the elements in, so a caller clearing its own list
     * later does not change what is shown.
     */
    private List<WarningInfoBean> list = new ArrayList<>();
    private OnItemClickListener listener;

    public WarningInfoAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces every row, for example on a first or fresh load.
     */
    public void addDatas(List<WarningInfoBean> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows, for example for a further page. Duplicates are not
     * filtered.
     */
    public void loadDatas(List<WarningInfoBean> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates against the parent so its layout params apply, with attachToRoot false because
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_warning_info, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (list==null || list.size()<=0){
            return;
        }
        // The position plus one, turned into a String so the CharSequence overload of setText is
        // used rather than the resource-id one. Position 0 shows "1".
        holder.numberTv.setText((position + 1) + "");
        holder.timeTv.setText(list.get(position).getCreateDate());
        holder.nameTv.setText(list.get(position).getEquipmentUserName());
        holder.typeTv.setText(list.get(position).getType());
        // An ifHandle value of "0" shows as unhandled in the main colour. Any other value shows as
        // handled in black. Both branches set the colour, because recycled holders keep the
        // previous row's colour.
        if (list.get(position).getIfHandle().equals("0")) {
            holder.statusTv.setTextColor(mContext.getResources().getColor(R.color.main_color));
            holder.statusTv.setText("未处理");
        } else {
            holder.statusTv.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.statusTv.setText("已处理");
        }
        // Odd positions are pink and even ones white, so the 2nd, 4th and later displayed rows are
        // pink.
        if (position % 2 == 1) {
            holder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.pink));
        } else {
            holder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        // The listener is read at click time, so one set after binding still receives clicks. The
        // position is the one captured at bind time.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnItemClick(list, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 for an empty list, otherwise its size.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void OnItemClick(List<WarningInfoBean> list, int position);
    }

    /**
     * Holds one row's child views, looked up once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rootView;
        TextView numberTv;
        TextView timeTv;
        TextView nameTv;
        TextView typeTv;
        TextView statusTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = (LinearLayout) itemView.findViewById(R.id.rootView);
            numberTv = (TextView) itemView.findViewById(R.id.tv_number);
            timeTv = (TextView) itemView.findViewById(R.id.tv_time);
            nameTv = (TextView) itemView.findViewById(R.id.tv_name);
            typeTv = (TextView) itemView.findViewById(R.id.tv_type);
            statusTv = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }

}
