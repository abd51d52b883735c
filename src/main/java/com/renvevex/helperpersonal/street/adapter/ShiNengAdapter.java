/*
 * Lists shops in a ListView from a caller-owned list of ShopDetailEntity. getView recycles rows
 * through a tag-stored ViewHolder. It fills in the name, address and distance, a photo loaded via
 * the shared image loader, and a star image from the praise rating. Order and sale badges are
 * shown or hidden by integer flags. An adapter built with isStreet true also hides the star rating
 * area on every row; the flag is fixed when the adapter is constructed.
 */
package com.renvevex.helperpersonal.street.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.ShopDetailEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.NetworkUtil;

import java.util.List;

/**
 * 商家列表适配器
 */

public class ShiNengAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private boolean isStreet = false;
    /**
     * Kept by reference, not copied; when the caller changes this list, it must also call
     * notifyDataSetChanged for the list to redraw.
     */
    private List<ShopDetailEntity> list;
    /**
     * Refers only to the holder of the row most recently bound; getView reassigns it on every
     * call.
     */
    private ViewHolder holder;

    /**
     * Behaves like the three-argument constructor with isStreet false.
     */
    public ShiNengAdapter(Context context, List<ShopDetailEntity> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);

        if (imageLoader == null) {
            imageLoader = ImageLoaderUtil.getImageLoader(context);
        }
        isStreet = false;
    }

    public ShiNengAdapter(Context context, List<ShopDetailEntity> list, boolean isStreet) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);

        if (imageLoader == null) {
            imageLoader = ImageLoaderUtil.getImageLoader(context);
        }
        this.isStreet = isStreet;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the shop entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shineng, null);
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
        Integer isOrder = 0;
        Integer isSale = 0;
        ShopDetailEntity shop = list.get(position);
        // Distance is written only while connected; offline, a recycled row keeps its previous
        // distance text.
        if (NetworkUtil.isNetworkConnected(context)) {
            holder.tvDis.setText(shop.getDis() + "km");
        }
        holder.tvShopName.setText(shop.getName());
        holder.tvShopAddress.setText(shop.getAddress());

        String photoUrl = shop.getPhotoUrl();

        // The placeholder clears a recycled row's old photo before the new image arrives.
        holder.ivPhoto.setImageResource(R.drawable.icon_def); // 默认图片

        if (!"".equals(photoUrl) && photoUrl != null) {
            imageLoader.displayImage(photoUrl, holder.ivPhoto, ImageLoaderUtil.options);
            LogHelper.e(GlobleData.TEST_TAG, "photoUrl:" + photoUrl);
        } else {
            holder.ivPhoto.setImageResource(R.drawable.icon_def);
        }
        String praise = shop.getPraise();

        if (!"".equals(praise) && praise != null) {
            // Each range rounds to the nearest whole star, for example 3.49 gives star3 and 3.5
            // gives star4; a rating that is not a number makes parseFloat throw.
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
        } else {
            // Resource 0 removes any star image a recycled row may still carry.
            holder.ivStar.setBackgroundResource(0);
        }


        isOrder = shop.getIsOrder();
        // A flag of 0 hides the badge and 1 or more shows it; a negative flag matches neither
        // branch and leaves the recycled row's visibility unchanged.
        if (isOrder==0) {
            holder.ivOrder.setVisibility(View.GONE);
        } else if (isOrder>=1) {
            holder.ivOrder.setVisibility(View.VISIBLE);
        }

        isSale = shop.getIsSale();
        // Same rule as the order badge: 0 hides the sale icon and a positive value shows it.
        if (isSale==0) {
            holder.ivSale.setVisibility(View.GONE);
        } else if (isSale>0) {
            holder.ivSale.setVisibility(View.VISIBLE);
        }

        // No branch sets the area back to VISIBLE, but isStreet never changes, so every row of a
        // given adapter is treated the same way.
        if (isStreet) {
            holder.starRL.setVisibility(View.GONE);
        }

        return convertView;
    }

     class ViewHolder{

          private TextView tvShopName,tvShopAddress,tvDis;
          private ImageView ivPhoto,ivStar,ivOrder,ivSale;
          private RelativeLayout starRL;
    }
}
