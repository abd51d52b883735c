/*
 * Shows a list of sale entries in an AdapterView, one row per entity: shop name, sale start and
 * end, current and original price, and a photo. getView inflates the row layout only when no
 * recycled view is passed in. It caches that row's child views in a ViewHolder stored as the
 * view's tag, then fills them from the entity at that position. The adapter keeps the caller's
 * list reference rather than a copy, so changes to that list appear on the next refresh.
 */
package com.dorvaza.helperpersonal.service.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.ShopSaleEntity;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;

import java.util.List;

public class ShopSaleAdapter extends BaseAdapter {

    private Context context;
    private List<ShopSaleEntity> list;
    private LayoutInflater inflater;
    /**
     * Holder for the row being bound. Every getView call reassigns it, so it is only meaningful
     * inside that call.
     */
    private ViewHolder holder;

    public ShopSaleAdapter(Context context, List<ShopSaleEntity> list) {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count is the size of the caller's list, which must not be null.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index itself, not the entity. Callers that need the entity must
        // index the list they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no recycled row, inflate a new one and look up its child views once. The holder
        // goes into the tag so later reuses skip the findViewById calls.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.service_shop_sale_item,null);
            holder = new ViewHolder();
            holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            holder.tvBegin = (TextView) convertView.findViewById(R.id.tv_sale_begin);
            holder.tvEnd = (TextView) convertView.findViewById(R.id.tv_sale_end);
            holder.tvAfter = (TextView) convertView.findViewById(R.id.tv_sale_after);
            holder.tvBefore = (TextView) convertView.findViewById(R.id.tv_sale_before);
            holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_shop_photo);
            convertView.setTag(holder);
        }else {
            // A recycled row always carries the holder set in the branch above, because every row
            // is created there.
            holder = (ViewHolder) convertView.getTag();
        }

        ShopSaleEntity entity = list.get(position);
        holder.tvShopName.setText(entity.getName());
        // Each value is appended to a fixed label, and both prices get a unit suffix. For example,
        // a current price of 12.5 shows as the label followed by "12.5" and the unit.
        holder.tvBegin.setText("开始时间："+entity.getBegin());
        holder.tvEnd.setText("结束时间："+entity.getEnd());
        holder.tvAfter.setText("现价："+entity.getAfter()+"元");
        holder.tvBefore.setText("原价："+entity.getBefore()+"元");
        // Strikes through the original price. It is applied on every bind, so recycled rows keep
        // it too.
        holder.tvBefore.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        // Only the first photo URL is used, and only if it is non-empty. It is appended to
        // HttpUrls.PREFIX_3. Without a usable photo the image view is left empty.
        holder.ivPhoto.setImageDrawable(null);
        // getPhotoUrl() must not be null. An empty list leaves the image cleared by the line
        // above.
        if (entity.getPhotoUrl().size() > 0){
            String photo = entity.getPhotoUrl().get(0);
            if (!"".equals(photo)){
                ImageLoaderUtil.getImageLoader(context)
                        .displayImage(HttpUrls.PREFIX_3+photo,holder.ivPhoto);
            }
        }

        return convertView;
    }

    /**
     * The row's child views, looked up once per inflated row and read back through the tag.
     */
    public static class ViewHolder{
        private TextView tvShopName;
        private TextView tvBegin;
        private TextView tvEnd;
        private TextView tvAfter;
        private TextView tvBefore;
        private ImageView ivPhoto;
    }
}
