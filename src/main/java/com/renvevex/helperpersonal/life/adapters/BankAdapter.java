/*
 * Fills one ListView row per place with its name, address, optional phone, optional distance and
 * first photo. A row is inflated only when no recycled view is passed, and every field is
 * rewritten on each call, including hiding the distance and clearing the photo, so a reused row
 * keeps nothing from another place. Photos load asynchronously through the shared image loader.
 */
package com.renvevex.helperpersonal.life.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.FreeParkEntity;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;

import java.util.List;

/**
 * 银行网点、老年大学列表（养老院、养老驿站列表同此）：名称、地址、电话、距离与图片。
 */
public class BankAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<FreeParkEntity> list;

    public BankAdapter(Context context, List<FreeParkEntity> list) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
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
            convertView = inflater.inflate(R.layout.life_service_place_item, parent, false);
        }
        FreeParkEntity entity = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_shop_name)).setText(entity.getName());
        ((TextView) convertView.findViewById(R.id.tv_address)).setText("地址：" + entity.getAddress());
        TextView phoneTV = (TextView) convertView.findViewById(R.id.tv_phone);
        // An empty or null phone leaves the line blank instead of showing the label alone; a
        // number N shows as 电话：N.
        phoneTV.setText(TextUtils.isEmpty(entity.getPhoneNum()) ? "" : "电话：" + entity.getPhoneNum());
        TextView disTV = (TextView) convertView.findViewById(R.id.tv_dis);
        // A distance of exactly 0.0 counts as unknown and hides the line; 1.5 shows 距离：1.5km.
        if (entity.getDis() != 0.0) {
            disTV.setVisibility(View.VISIBLE);
            disTV.setText("距离：" + entity.getDis() + "km");
        } else {
            disTV.setVisibility(View.GONE);
        }
        ImageView photoIV = (ImageView) convertView.findViewById(R.id.iv_shop_photo);
        // Only the first photo URL is used, and only when the list is non-null, non-empty and its
        // first entry is non-empty.
        if (entity.getPhotoUrl() != null && entity.getPhotoUrl().size() > 0 && !TextUtils.isEmpty(entity.getPhotoUrl().get(0))) {
            ImageLoaderUtil.getImageLoader(context).displayImage(entity.getPhotoUrl().get(0), photoIV, ImageLoaderUtil.options);
        } else {
            // Cancelling the pending load first keeps a request started for an earlier row from
            // landing in this recycled view after it is cleared.
            ImageLoaderUtil.getImageLoader(context).cancelDisplayTask(photoIV);
            photoIV.setImageDrawable(null);
        }
        return convertView;
    }
}
