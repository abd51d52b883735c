/*
 * Lists discounted shops in a ListView from SaleServiceDetailEntity rows. addDatas replaces the
 * rows, loadDatas appends a further batch, and getDatas hands back the live list. getView reuses
 * rows through a tag-stored ViewHolder. It fills in the name, address and distance, a photo loaded
 * through the shared image loader, and a star image chosen by rounding the monthly rating to the
 * nearest whole star.
 */
package com.renvevex.helperpersonal.service.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevex.helperpersonal.service.entity.SaleServiceDetailEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 打折详情
 */

public class SaleDetailAdapter extends BaseAdapter {

    private Context context;
    private List<SaleServiceDetailEntity> list = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Always set in the constructor because the field starts out null; the same loader is reused
     * for every photo.
     */
    private ImageLoader imageLoader;

    public SaleDetailAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (imageLoader == null) {
            imageLoader = ImageLoaderUtil.getImageLoader(context);
        }
    }

    public void addDatas(List<SaleServiceDetailEntity> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Appends to the existing rows instead of replacing them, so further pages can be added below
     * what is already shown.
     */
    public void loadDatas(List<SaleServiceDetailEntity> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the backing list itself, so a caller's changes to it alter the rows without
     * notifying the list.
     */
    public List<SaleServiceDetailEntity> getDatas() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the entity; callers that need the shop can read it from
        // getDatas().
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sale_shop, null);
            holder = new ViewHolder();
            holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tvShopAddress = (TextView) convertView.findViewById(R.id.tv_address);
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_shop_photo);
            holder.ivStar = (ImageView) convertView.findViewById(R.id.iv_star);
            holder.ivOrder = (ImageView) convertView.findViewById(R.id.iv_order);
            holder.ivSale = (ImageView) convertView.findViewById(R.id.iv_sale);
            holder.tvDis = (TextView) convertView.findViewById(R.id.tv_dis);
            holder.starRL = (RelativeLayout) convertView.findViewById(R.id.rl_star);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Float star = 0.0f;
        SaleServiceDetailEntity shop = list.get(position);
        // Distance is written only while a network connection exists; offline, a recycled row
        // keeps whatever distance text it had before.
        if (NetworkUtil.isNetworkConnected(context)) {
            // An empty distance shows "0.00km"; a value of "1.2" shows "1.2km".
            if (TextUtils.isEmpty(shop.getDistance())) {

                holder.tvDis.setText("0.00km");
            } else {
                holder.tvDis.setText(shop.getDistance() + "km");
            }

        }
        holder.tvShopName.setText(shop.getName());
        holder.tvShopAddress.setText(shop.getAddress());

        String photoUrl = shop.getImages();

        // The default image is set before loading starts, so a recycled row does not show the
        // previous shop's photo while the new one downloads.
        holder.ivPhoto.setImageResource(R.drawable.icon_def); // 默认图片

        if (!"".equals(photoUrl) && photoUrl != null) {
            imageLoader.displayImage(photoUrl, holder.ivPhoto, ImageLoaderUtil.options);
            LogHelper.e(GlobleData.TEST_TAG, "photoUrl:" + photoUrl);
        } else {
            holder.ivPhoto.setImageResource(R.drawable.icon_def);
        }
        String praise = shop.getMonthWord();
        // An empty rating shows no star image, as a new row does.
        holder.ivStar.setBackgroundResource(0);

        if (!"".equals(praise) && praise != null) {
            // A rating that is not a number makes parseFloat throw. The ranges round to the
            // nearest whole star, with halves rounding up: 2.4 gives star2, 2.5 gives star3, 4.7
            // gives star5, and anything below 0.5 gives star0.
            star = Float.parseFloat(praise); // 评价星级
            if (star < 0.5) {

                holder.ivStar.setBackgroundResource(R.drawable.star0);
            } else if (star >= 0.5 && star < 1.5) {
                holder.ivStar.setBackgroundResource(R.drawable.star1);
            } else if (star >= 1.5 && star < 2.5) {
                holder.ivStar.setBackgroundResource(R.drawable.star2);
            } else if (star >= 2.5 && star < 3.5) {
                holder.ivStar.setBackgroundResource(R.drawable.star3);
            } else if (star >= 3.5 && star < 4.5) {
                holder.ivStar.setBackgroundResource(R.drawable.star4);
            } else if (star >= 4.5) {
                holder.ivStar.setBackgroundResource(R.drawable.star5);
            }
        }

        return convertView;
    }

    /**
     * Holds the views of one row, cached as that row's tag so later binds skip the lookups.
     */
    public static class ViewHolder {

        private TextView tvShopName, tvShopAddress, tvDis;
        private ImageView ivPhoto, ivStar, ivOrder, ivSale;
        private RelativeLayout starRL;
    }

}
