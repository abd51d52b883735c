/*
 * Turns a list of family member contacts into list rows. Each row shows a 1-based order number, a
 * name and a phone number. Rows are recycled through convertView, with a ViewHolder kept in the
 * view's tag.
 */
package com.dorvaza.helperpersonal.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.family.entity.FamilyMemberEntity;

import java.util.List;

/**
 * 亲情关怀页面的家庭成员联系人列表：序号、姓名、电话号码。
 */
public class FamilyMemberAdapter extends BaseAdapter {
	private List<FamilyMemberEntity> list;
	private LayoutInflater inflater;

	public static class ViewHolder {
		private TextView tvOrder;
		private TextView tvName;
		private TextView tvNum;
	}

	public FamilyMemberAdapter(Context context, List<FamilyMemberEntity> list) {
		// Keeps the caller's list reference, so later changes show after notifyDataSetChanged.
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// No recycled row: inflate one and cache its three TextViews in the tag, so later binds
		// skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.family_main_item, null);
			holder = new ViewHolder();
			holder.tvOrder = (TextView) convertView.findViewById(R.id.tv_order);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		FamilyMemberEntity entity = list.get(position);
		// The order is position plus one, e.g. position 0 shows "1"; the entity's itemId is not
		// what is shown.
		holder.tvOrder.setText(position + 1 + "");
		holder.tvName.setText(entity.getName());
		holder.tvNum.setText(entity.getPhoneNum());
		return convertView;
	}
}
