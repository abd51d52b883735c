/*
 * Fills each shop-list row from the ShopDetailEntity at the same index: name, address, photo, a
 * star image for the praise value, the distance and two badges. getView reuses recycled rows
 * through the ViewHolder kept in each row's tag, so it sets every field again on each call. The
 * list is read live, so a caller that changes it must call notifyDataSetChanged.
 */
package com.renvevex.helperpersonal.street.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.ShopDetailEntity;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;
import com.dorvaza.helperpersonal.util.NetworkUtil;

import java.util.List;

public class StreetShopDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<ShopDetailEntity> list;
	/**
	 * Holds the row being bound; getView replaces it on each call, so it means nothing between
	 * calls.
	 */
	private ViewHolder holder;
	private ImageLoader imageLoader;

	public StreetShopDetailAdapter(Context context, List<ShopDetailEntity> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		if(imageLoader==null){
			imageLoader = ImageLoaderUtil.getImageLoader(context);
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the entity, so callers read the entity from
		// their own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView means there is no row to recycle. One is inflated and its views are
		// looked up once and kept in the tag, and a recycled row takes them back from that tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.capinfo_street_shop_list_item, null);
			holder = new ViewHolder();
			holder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
			holder.tvShopAddress = (TextView) convertView.findViewById(R.id.tv_address);
			holder.ivPhoto = (ImageView) convertView.findViewById(R.id.iv_shop_photo);
			holder.ivStar = (ImageView) convertView.findViewById(R.id.iv_star);
			holder.ivOrder = (ImageView) convertView.findViewById(R.id.iv_order);
			holder.ivSale = (ImageView) convertView.findViewById(R.id.iv_sale);
			holder.tvDis = (TextView) convertView.findViewById(R.id.tv_dis);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Float star = 0f;
		Integer isOrder = 0,isSale = 0;
		ShopDetailEntity entity = list.get(position);
		// The distance is shown only while a network connection is up; otherwise it is cleared.
		if(NetworkUtil.isNetworkConnected(context)){
			// For example, a getDis value of 1.2 shows as 1.2km.
			holder.tvDis.setText(entity.getDis()+"km");
		} else {
			holder.tvDis.setText("");
		}
		holder.tvShopName.setText(entity.getName());
		holder.tvShopAddress.setText(entity.getAddress());
		String photoUrl = entity.getPhotoUrl();
		// A null or empty URL shows the default icon, which also replaces a photo left on a
		// recycled row; the image loader only gets a real URL.
		if (!"".equals(photoUrl)&&photoUrl!= null) {
			imageLoader.displayImage(photoUrl, holder.ivPhoto, ImageLoaderUtil.options);
		} else {
			holder.ivPhoto.setImageResource(R.drawable.icon_def);
		}
		String pStr = entity.getPraise();
		// The praise value must be numeric text. It is rounded to the nearest star image, so 2.4
		// gives star2, 2.5 gives star3 and 4.5 gives star5.
		if (!"".equals(pStr)&&pStr!= null) {
			star = Float.parseFloat(pStr);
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
			// With no praise value the star background is removed, so a recycled row does not keep
			// the previous shop's stars.
			holder.ivStar.setBackgroundResource(0);
		}
		// The flag is unboxed here, so a null value throws. A negative value matches neither
		// branch and leaves the badge as the recycled row had it.
		isOrder = entity.getIsOrder();
		if(isOrder==0){
			holder.ivOrder.setVisibility(View.GONE);
		}else if(isOrder>=1){
			holder.ivOrder.setVisibility(View.VISIBLE);
		}
		// Same rule as the order badge: zero hides it and a positive value shows it.
		isSale = entity.getIsSale();
		if(isSale==0){
			holder.ivSale.setVisibility(View.GONE);
		}else if(isSale>0){
			holder.ivSale.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public static class ViewHolder {
		private TextView tvShopName;
		private ImageView ivPhoto;
		private ImageView ivStar;
		private TextView tvShopAddress;
		private TextView tvDis;
		private ImageView ivOrder;
		private ImageView ivSale;
	}
}
