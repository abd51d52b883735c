/*
 * Fills a list of suggested products, one row per ProductBean showing its first picture, name and
 * current price. The caller's list is kept by reference and read on every getCount and getView
 * call. Rows are recycled through a ViewHolder kept in each view's tag.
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

public class GuessLikeAdapter extends BaseAdapter {
    private String TAG = "GuessLikeAdapter";
    private List<ProductBean> prods;
    private Activity activity;

    public GuessLikeAdapter(Activity activity, List<ProductBean> prods) {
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
        // Ids are just positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProductBean bean = prods.get(position);
        ViewHolder viewHolder;
        // Views are looked up once per inflated row; recycled rows reuse the cached holder from
        // the tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.mall_item_guess_like, null);
            viewHolder = new ViewHolder();
            viewHolder.picIV = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.nameTV = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.priceTV = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A missing or empty URL list sends null to the loader instead of skipping the call, so
        // the image view is handed to the loader on every bind.
        if (bean.getPicUrls() != null && bean.getPicUrls().size() > 0) {
            ImageLoaderUtil.getImageLoader(activity).displayImage(bean.getPicUrls().get(0), viewHolder.picIV);
        } else {
            ImageLoaderUtil.getImageLoader(activity).displayImage(null, viewHolder.picIV);
        }
        viewHolder.nameTV.setText(bean.getName());
        // The price text is the escaped prefix character followed by getNowPrice() in its default
        // string form.
        viewHolder.priceTV.setText("\uffe5" + bean.getNowPrice());
        return convertView;
    }

    class ViewHolder {
        ImageView picIV;
        TextView nameTV;
        TextView priceTV;
    }
}
