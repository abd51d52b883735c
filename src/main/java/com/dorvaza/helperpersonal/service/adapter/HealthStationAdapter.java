/*
 * Fills a list view with health station rows: name, address, distance when known and the first
 * photo. The list type takes any subclass of HealthStationEntity, so callers can pass lists of a
 * more specific entity. The image loader is fetched once in the constructor and shared by all
 * rows. A row view is inflated once and keeps its child views in a tagged holder, and each getView
 * resets what it shows so a reused view carries nothing over.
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
import com.dorvaza.helperpersonal.service.entity.HealthStationEntity;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;

import java.util.List;

/**
 * 健康站列表适配器
 */
public class HealthStationAdapter extends BaseAdapter {


    private Context context;
    /**
     * Read-only here; the wildcard lets a list of any subclass be passed but blocks adding to it.
     */
    private List<? extends HealthStationEntity> list;
    private ViewHolder holder;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public HealthStationAdapter(Context context, List<? extends HealthStationEntity> list) {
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
        // Returns the position rather than the entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only new row views are inflated; reused ones take their holder from the tag.
            convertView = inflater.inflate(R.layout.life_healthstation_main_item, null);
            holder = new ViewHolder();
            holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tvShopAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_shop_photo);
            holder.tvDis = (TextView) convertView.findViewById(R.id.tv_dis);


            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HealthStationEntity entity = list.get(position);
        holder.tvShopName.setText(entity.getName());
        holder.tvShopAddress.setText("地址：" + entity.getAddress());

        // A distance of exactly 0.0 hides the field, e.g. 0.0 hides it while 1.2 shows it with a
        // prefix and a "km" suffix.
        if (entity.getDis() !=0.0) {
            holder.tvDis.setVisibility(View.VISIBLE);
            holder.tvDis.setText("距离：" + entity.getDis() + "km");
        } else {
            holder.tvDis.setVisibility(View.GONE);

        }


        // A null or empty list, or an empty first URL, loads nothing and leaves the image view
        // empty. Only the first URL is shown.
        imageLoader.cancelDisplayTask(holder.ivPhoto);
        // Cancelling first stops an older load for this reused view from arriving after the image
        // is cleared.
        holder.ivPhoto.setImageDrawable(null);
        if (entity.getPhotoUrl() != null && entity.getPhotoUrl().size() > 0) {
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
        private TextView tvDis;

        private ImageView ivPhoto;
    }
}
