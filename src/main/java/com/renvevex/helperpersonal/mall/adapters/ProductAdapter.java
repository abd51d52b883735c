/*
 * Binds a list of ProductBean to product rows showing the first picture, the name and the current
 * price. The caller owns the list; getCount, getItem and getView read it by position on every
 * call, so changes to it show only after the adapter is notified. Rows are recycled: a new row is
 * inflated only when convertView is null, and its three views are cached in a ViewHolder stored as
 * the view's tag.
 */
package com.renvevex.helperpersonal.mall.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevex.helperpersonal.mall.beans.ProductBean;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;

import java.util.List;

/**
 * 商城中商品的Adapter
 *
 */
public class ProductAdapter extends BaseAdapter{

    private String TAG = "GuessLikeAdapter";

    private Activity activity;
    private List<ProductBean> prods;

    public ProductAdapter(Activity activity, List<ProductBean> prods) {
        super();
        this.activity = activity;
        this.prods = prods;
    }

    @Override
    public int getCount() {
        return prods.size();
    }

    @Override
    public ProductBean getItem(int position) {
        return prods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position and is not tied to the product.
        return position;
    }

    @Override
    public View getView(int position, View convertView,
            ViewGroup paramViewGroup) {
        // Only the first picture URL is used. When picUrls is null or empty no load starts and the
        // recycled row's picture is cleared.
        final ProductBean bean = prods.get(position);

        ViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    R.layout.mall_item_products, null);
            holder = new ViewHolder();
            holder.picIV = (ImageView)convertView.findViewById(R.id.iv_pic);
            holder.nameTV = (TextView)convertView.findViewById(R.id.tv_name);
            holder.priceTV = (TextView)convertView.findViewById(R.id.tv_price);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        //显示图片
        if (bean.getPicUrls() != null && bean.getPicUrls().size() > 0) {
            //设置图片
            ImageLoaderUtil.getImageLoader(activity).displayImage(bean.getPicUrls().get(0), holder.picIV);
        } else {
            ImageLoaderUtil.getImageLoader(activity).displayImage(null, holder.picIV);
        }

        //显示文本
        holder.nameTV.setText(bean.getName());
        // The price gets only a yuan sign prefix; the number appears in whatever string form
        // getNowPrice gives, with no formatting or rounding here.
        holder.priceTV.setText("￥" + bean.getNowPrice()); //现在显示的价格

        return convertView;
    }

    /**
     * Holds the row's views, found once at inflation so later binds skip findViewById.
     */
    class ViewHolder{
        ImageView picIV;
        TextView nameTV;
        TextView priceTV;
    }
}
