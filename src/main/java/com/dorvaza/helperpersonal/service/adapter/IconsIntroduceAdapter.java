/*
 * Shows bed-device icons with their labels in a RecyclerView. The adapter owns its own list:
 * addData replaces the whole content and notifies the view, and onCreateViewHolder inflates
 * item_icons_introduce. onBindViewHolder sets the label and loads the icon through
 * ImageLoaderUtil.
 */
package com.dorvaza.helperpersonal.service.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.IconsIntroduceBean;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 床位设备图标说明：每格一个图标和它的名称。
 */
public class IconsIntroduceAdapter extends RecyclerView.Adapter<IconsIntroduceAdapter.ViewHolder> {
    private Context mContext;
    private List<IconsIntroduceBean> list = new ArrayList<>();

    public IconsIntroduceAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Clearing first makes each call replace the content rather than append to it. The items are
     * added to the adapter's own list, so later structural changes to the passed list are not
     * seen.
     */
    public void addData(List<IconsIntroduceBean> data) {
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_icons_introduce, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        IconsIntroduceBean bean = list.get(position);
        holder.labelTv.setText(bean.getLabel());
        // A recycled holder may still show an earlier icon, so an empty or null URL clears the
        // drawable instead of leaving the old image.
        if (!TextUtils.isEmpty(bean.getIcon())) {
            ImageLoaderUtil.getImageLoader(mContext).displayImage(bean.getIcon(), holder.iconIv);
        } else {
            holder.iconIv.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iconIv;
        TextView labelTv;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            iconIv = (ImageView) itemView.findViewById(R.id.iv_icon);
            labelTv = (TextView) itemView.findViewById(R.id.tv_label);
        }
    }
}
