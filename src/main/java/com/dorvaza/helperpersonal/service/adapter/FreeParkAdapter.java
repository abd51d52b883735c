/*
 * Fills a list view with park rows: name, address, distance, a badge for a free flag and the first
 * photo. The image loader comes from ImageLoaderUtil once in the constructor and serves every row.
 * Each row view is inflated once and keeps its child views in a tagged holder; getView then resets
 * every field it sets, so a reused view shows nothing of its earlier row.
 */
package com.dorvaza.helperpersonal.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.FreeParkEntity;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;

import java.util.List;

/**
 * 免费公园列表适配器
 */
public class FreeParkAdapter extends BaseAdapter {


    private Context context;
    private List<FreeParkEntity> list;
    private ViewHolder holder;
    private LayoutInflater inflater;
    /**
     * Shared by all rows; loads run with the options from ImageLoaderUtil.
     */
    private ImageLoader imageLoader;

    public FreeParkAdapter(Context context, List<FreeParkEntity> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        if (imageLoader == null) {
            imageLoader = ImageLoaderUtil.getImageLoader(context);
        }
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only new rows are inflated and looked up; reused ones read the holder from the tag.
            convertView = inflater.inflate(R.layout.item_park, null);
            holder = new ViewHolder();
            holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tvShopAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_shop_photo);
            holder.tvDis = (TextView) convertView.findViewById(R.id.tv_dis);
            holder.ivFree = (ImageView) convertView.findViewById(R.id.iv_park_free);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FreeParkEntity entity = list.get(position);
        holder.tvShopName.setText(entity.getName());
        holder.tvShopAddress.setText("地址：" + entity.getAddress());
        // The distance is shown as its string form with a fixed prefix and a "km" suffix.
        holder.tvDis.setText("距离：" + entity.getDis() + "km");

        // Any nonzero flag shows the badge, e.g. 1 or 2; only 0 hides it.
        if (entity.getIsFree() != 0) {
            holder.ivFree.setVisibility(View.VISIBLE);
        } else {
            holder.ivFree.setVisibility(View.GONE);
        }

        // Clears the old image first, so a reused row shows no photo while the new one loads or
        // when there is none.
        holder.ivPhoto.setImageResource(0);
        // getPhotoUrl must return a non-null list here, since size() is called on it. An empty
        // list or an empty first URL leaves the image cleared; only the first URL is loaded.
        if (entity.getPhotoUrl().size() > 0) {
            String s = entity.getPhotoUrl().get(0);
            if (!"".equals(s)) {
                imageLoader.displayImage(s, holder.ivPhoto, ImageLoaderUtil.options);
            }
        }

        return convertView;
    }

    public static class ViewHolder {
        private TextView tvShopName;
        private TextView tvShopAddress;
        private ImageView ivPhoto;
        private ImageView ivFree;
        private TextView tvDis;
    }
}
