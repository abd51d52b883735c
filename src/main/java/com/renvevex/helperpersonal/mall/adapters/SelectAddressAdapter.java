/*
 * Binds a list of AddressBean to rows that show the contact name, phone and address for choosing a
 * delivery address. The rows carry text only; no images or click listeners are set here.
 */
package com.renvevex.helperpersonal.mall.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvevex.helperpersonal.mall.beans.AddressBean;
import com.dorvaza.helperpersonal.R;

import java.util.List;

/**
 * 选择收货地址的Adapter
 *
 */
public class SelectAddressAdapter extends BaseAdapter {
	
	private String TAG = "SelectAddressAdapter";
	
	private Activity activity;
	private List<AddressBean> addresses;

	public SelectAddressAdapter(Activity activity, List<AddressBean> addresses) {
		super();
		this.activity = activity;
		this.addresses = addresses;
	}

	@Override
	public int getCount() {
		return addresses.size();
	}

	@Override
	public AddressBean getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not any id taken from the address.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		final AddressBean bean = addresses.get(position);
		
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.mall_item_select_address, null);
			holder = new ViewHolder();
			holder.nameTV = (TextView)convertView.findViewById(R.id.tv_name);
			holder.phoneTV = (TextView)convertView.findViewById(R.id.tv_phone);
			holder.addressTV = (TextView)convertView.findViewById(R.id.tv_address);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//显示文本
		holder.nameTV.setText(bean.getName());
		holder.phoneTV.setText(bean.getPhone());
		holder.addressTV.setText(bean.getAddress());
		
		return convertView;
	}
	
	/**
	 * Cached row views, created once per inflated row and found again through getTag.
	 */
	class ViewHolder{
		TextView nameTV;
		TextView phoneTV;
		TextView addressTV;
	}	

}
