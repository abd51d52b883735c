/*
 * Fills a list view with shop rows: name, address, distance, a photo, a star image from the praise
 * score and two flag badges. Both constructors fetch the image loader once; the three-argument one
 * also takes isStreet, which hides the star area of every row. Each row view is inflated once and
 * keeps its child views in a tagged holder. getView sets or resets each field it touches, so a
 * reused view shows only the current entity.
 */
package com.dorvaza.helperpersonal.service.adapter;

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
 * 列表适配器
 */
public class ShopDetailAdapter extends BaseAdapter {


    private Context context;
    private List<ShopDetailEntity> list;
    private ViewHolder holder;
    /**
     * Fixed for the adapter's life; when true, every row's star area is hidden.
     */
    private boolean isStreet = false;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public ShopDetailAdapter(Context context, List<ShopDetailEntity> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        if (imageLoader == null) {
            imageLoader = ImageLoaderUtil.getImageLoader(context);
        }

        // The two-argument constructor always shows the star area.
        isStreet = false;
    }

    public ShopDetailAdapter(Context context, List<ShopDetailEntity> list, boolean isStreet) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
        if (imageLoader == null) {
            imageLoader = ImageLoaderUtil.getImageLoader(context);
        }
        // Passing false gives the same adapter as the two-argument constructor.
        this.isStreet = isStreet;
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
            convertView = inflater.inflate(R.layout.item_service_shop, null);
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

        // Initial values only; each is overwritten from the entity before use.
        Float f = 0f;
        Integer isOrder = 0;
        Integer isSale = 0;

        ShopDetailEntity entity = list.get(position);
        // Distance is set only with a network connection. Otherwise tvDis is cleared.
        if (NetworkUtil.isNetworkConnected(context)) {
            // The distance is shown as its string form followed by "km".
            holder.tvDis.setText(entity.getDis() + "km");
        } else {
            holder.tvDis.setText("");
        }
        holder.tvShopName.setText(entity.getName());
        holder.tvShopAddress.setText(entity.getAddress());
        String photoUrl = entity.getPhotoUrl();
        // The default icon shows while a photo loads and stays when the URL is null or empty.
        holder.ivPhoto.setImageResource(R.drawable.icon_def);
        if (!"".equals(photoUrl) && photoUrl != null) {
            imageLoader.displayImage(photoUrl, holder.ivPhoto, ImageLoaderUtil.options);
            // Each loaded photo URL is written to the log under the test tag.
            LogHelper.e(GlobleData.TEST_TAG, "photoUrl:" + photoUrl);
        } else {
            holder.ivPhoto.setImageResource(R.drawable.icon_def);
        }
        //星级
        String praise = entity.getPraise();

        // A non-empty praise must be numeric, because Float.parseFloat throws on other text. Null
        // or empty shows no star image, as a new row does.
        if (!"".equals(praise) && praise != null) {

            // A value like "3.2" gives 3.2 and maps to star3 below.
            f = Float.parseFloat(praise);
            // The score rounds to the nearest star, e.g. 2.4 gives star2, 2.5 gives star3 and 4.5
            // gives star5.
            if (f < 0.5) {
                // Negative scores also land here and show star0.
                holder.ivStar.setBackgroundResource(R.drawable.star0);
            } else if (f >= 0.5 && f < 1.5) {
                holder.ivStar.setBackgroundResource(R.drawable.star1);
            } else if (f >= 1.5 && f < 2.5) {
                holder.ivStar.setBackgroundResource(R.drawable.star2);
            } else if (f >= 2.5 && f < 3.5) {
                holder.ivStar.setBackgroundResource(R.drawable.star3);
            } else if (f >= 3.5 && f < 4.5) {
                holder.ivStar.setBackgroundResource(R.drawable.star4);
            } else if (f >= 4.5) {
                // Scores above 5, e.g. 7.0, still show star5.
                holder.ivStar.setBackgroundResource(R.drawable.star5);

            }
        } else {
            // Clears the star image a reused row may still carry.
            holder.ivStar.setBackgroundResource(0);
        }

        //点菜
        isOrder = entity.getIsOrder();
        // 0 hides the order badge and 1 or more shows it.
        if (isOrder == 0) {
            holder.ivOrder.setVisibility(View.GONE);
        } else if (isOrder >= 1) {
            holder.ivOrder.setVisibility(View.VISIBLE);
        }


        //特价
        isSale = entity.getIsSale();
        // 0 hides the sale badge and any positive value shows it.
        if (isSale == 0) {
            holder.ivSale.setVisibility(View.GONE);

        } else if (isSale > 0) {
            holder.ivSale.setVisibility(View.VISIBLE);
        }

        if (isStreet) {
            // Only hides and never shows, since isStreet does not change for this adapter, so all
            // rows match.
            holder.starRL.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class ViewHolder {
        private TextView tvShopName;
        private TextView tvShopAddress;
        private TextView tvDis;
        private ImageView ivPhoto;
        private ImageView ivStar;
        private ImageView ivOrder;
        private ImageView ivSale;

        private RelativeLayout starRL;

    }
}
