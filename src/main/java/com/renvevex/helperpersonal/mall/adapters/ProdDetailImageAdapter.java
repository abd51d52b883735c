/*
 * Feeds a list or grid with one image row per URL in the given list: getCount and getItem read the
 * list directly, and getView inflates a row only when none is recycled, caches its ImageView in a
 * ViewHolder tag, and hands the URL at that position to the shared image loader.
 */
package com.renvevex.helperpersonal.mall.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * 商品详情的图片适配器
 *
 */
public class ProdDetailImageAdapter extends BaseAdapter {
	
	private String TAG = "";
	
	private Activity activity;
	private ArrayList<String> imgUrls;
	
	public ProdDetailImageAdapter(Activity activity, ArrayList<String> imgUrls) {
		super();
		this.activity = activity;
		this.imgUrls = imgUrls;
	}

	@Override
	public int getCount() {
		return imgUrls.size();
	}

	@Override
	public String getItem(int position) {
		return imgUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot and not the URL.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		// The URL goes to the loader with no null or empty check.
		String imgUrl = imgUrls.get(position);
		
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.mall_prod_detail_img_item, null);
			holder = new ViewHolder();
			holder.imgIV = (ImageView) convertView.findViewById(R.id.iv_img);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//显示图片
		ImageLoaderUtil.getImageLoader(activity).displayImage(imgUrl, holder.imgIV);
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView imgIV;
	}

}
