/*
 * Binds a list of discounted ProductBean items to rows showing the first picture, the current
 * price, the original price with a strike-through, and the name. Rows are inflated from
 * mall_item_tehui only when convertView is null; otherwise the four views come from the ViewHolder
 * stored in the row's tag. Every bind resets all four views, so a recycled row keeps nothing from
 * its previous product.
 */
package com.renvevex.helperpersonal.mall.adapters;

import android.app.Activity;
import android.graphics.Paint;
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
 * 商城中的特惠商品(折扣商品)Adapter
 *
 */
public class TeHuiAdapter extends BaseAdapter {
	
	private String TAG = "TeHuiAdapter";
	
	private Activity activity;
	private List<ProductBean> prods;
	

	public TeHuiAdapter(Activity activity, List<ProductBean> prods) {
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
		// The position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup paramViewGroup) {
		// Only the first picture URL is loaded. Null or empty picUrls start no load and clear the
		// recycled row's picture.
		final ProductBean bean = prods.get(position);

		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(
					R.layout.mall_item_tehui, null);
			holder = new ViewHolder();
			holder.picIV = (ImageView)convertView.findViewById(R.id.iv_pic);
			holder.nowPriceTV = (TextView)convertView.findViewById(R.id.tv_now_price);
			holder.beforePriceTV = (TextView)convertView.findViewById(R.id.tv_befroe_price);
			holder.nameTV = (TextView)convertView.findViewById(R.id.tv_name);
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
		holder.nowPriceTV.setText("￥" + bean.getNowPrice()); //现在显示的价格
		// Both prices get only a yuan sign prefix; the numbers appear in whatever string form the
		// bean returns.
		holder.beforePriceTV.setText("￥" + bean.getBeforePrice()); //折扣前的价格
		// The strike-through is set on the TextView's paint on every bind, for new and recycled
		// rows alike.
		holder.beforePriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //显示中划线
		holder.nameTV.setText(bean.getName());
		
		return convertView;
	}
	
	/**
	 * One per inflated row, holding its four views.
	 */
	class ViewHolder{
		ImageView picIV;
		TextView nowPriceTV;
		TextView beforePriceTV;
		TextView nameTV;
	}

}
