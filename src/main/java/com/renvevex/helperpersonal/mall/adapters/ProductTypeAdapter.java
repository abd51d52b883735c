/*
 * Binds a list of ProductTypeBean to rows showing each type's name and picture. Each getView
 * reuses convertView when given, reading the cached name and picture views from its ViewHolder
 * tag, and otherwise inflates item_product_type and stores a new holder.
 */
package com.renvevex.helperpersonal.mall.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevex.helperpersonal.mall.beans.ProductTypeBean;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 商城中商品类型的Adapter
 *
 */
public class ProductTypeAdapter extends BaseAdapter {
	
	private String TAG = "ProductTypeAdapter";
	
	private Activity activity;
	private ArrayList<ProductTypeBean> types;
	
	public ProductTypeAdapter(Activity activity, ArrayList<ProductTypeBean> types) {
		super();
		this.activity = activity;
		this.types = types;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public ProductTypeBean getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ProductTypeBean bean = types.get(position);
		
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_product_type, null);
			holder = new ViewHolder();
			holder.nameTV = (TextView)convertView.findViewById(R.id.tv_name);
			holder.potraitIV = (ImageView)convertView.findViewById(R.id.iv_potrait);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//显示文本
		holder.nameTV.setText(bean.getName());
		
		//显示图片
		ImageLoaderUtil.getImageLoader(activity).displayImage(bean.getPicUrl(), holder.potraitIV);
		
		return convertView;
	}
	
	class ViewHolder{
		TextView nameTV;
		ImageView potraitIV;
	}

}
