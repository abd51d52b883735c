/*
 * Fills a list view with product rows: name, price and one photo. A price made only of digits gets
 * a unit suffix, and any other text is shown as it is after the fixed prefix. Each row view is
 * inflated once and keeps its child views in a tagged holder; the image loader is fetched from
 * ImageLoaderUtil on each row that has a photo.
 */
package com.dorvaza.helperpersonal.service.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.OrderShoppingEntity;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;

import java.util.List;

/**
 * 图文详情适配器
 */
public class OrderShoppingAdapter extends BaseAdapter {


    private Context context;
    private List<OrderShoppingEntity> list;
    private ViewHolder holder;
    /**
     * Built once from the constructor's context and reused for all new rows.
     */
    private LayoutInflater inflater;

    public OrderShoppingAdapter(Context context, List<OrderShoppingEntity> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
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
            // Only new row views are inflated; reused ones take their holder from the tag.
            convertView = inflater.inflate(R.layout.order_service_list_item, null);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_shopping_name);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_shop_photo);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        OrderShoppingEntity entity = list.get(position);
        holder.tvName.setText(entity.getName());
        // getPrice must be non-null. The whole string must be digits to match, e.g. "25" gets the
        // prefix and the suffix, while "12.5" has a dot, fails the match and gets the prefix only.
        if (entity.getPrice().matches("^\\d+$")) {
            holder.tvPrice.setText("价格：" + entity.getPrice() + "元");
        } else {
            holder.tvPrice.setText("价格：" + entity.getPrice());
        }

        String photoUrl = entity.getPhotoUrl();
        if (!"".equals(photoUrl)) {
            // Loaded without the shared display options from ImageLoaderUtil.
            ImageLoaderUtil.getImageLoader(context).displayImage(photoUrl, holder.ivPhoto);
        } else {
            // Clearing here keeps a reused row from showing its earlier photo.
            holder.ivPhoto.setImageDrawable(null);
        }

        return convertView;
    }

    public static class ViewHolder {
        private ImageView ivPhoto;
        private TextView tvName;
        private TextView tvPrice;
    }
}
