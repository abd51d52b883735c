/*
 * Binds family contacts to editable rows and writes them back through FamilyMemberDao. getView
 * reuses rows through a ViewHolder tag and fills the order label and both fields from the entry at
 * that position. save clears the table and stores one contact per list entry. It takes the typed
 * text for rows on screen and the list values for the rest.
 */
package com.dorvaza.helperpersonal.family.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.family.dao.FamilyMemberDao;
import com.dorvaza.helperpersonal.family.entity.FamilyMemberEntity;

import java.util.List;

/**
 * 设置家庭成员联系人Adapter
 */
public class FamilyMemberSetAdapter extends BaseAdapter {

	private List<FamilyMemberEntity> list; // 家庭联系人列表
	private LayoutInflater inflater; // 布局加载器
	private FamilyMemberEntity entity; // 家庭联系人实体类
	private ViewHolder holder; // item控件引用
	private ViewGroup parent; // 获取item父布局
	private Context context;
	private FamilyMemberDao dao;

	/**
	 * Cached in each inflated row's tag, so reused rows skip findViewById.
	 */
	public static class ViewHolder { // 内部类，用来存放item中的控件引用
		private TextView tvOrder; // 序号
		private EditText etName; // 姓名输入框
		private EditText etNum; // 电话号码输入框
	}

	public FamilyMemberSetAdapter(Context context,List<FamilyMemberEntity> list) {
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
		// Returns the position itself, not the entry, so a caller that needs the contact must
		// index list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.family_set_item, null);
			holder = new ViewHolder();
			holder.tvOrder = (TextView) convertView.findViewById(R.id.tv_order);
			holder.etName = (EditText) convertView.findViewById(R.id.et_name);
			holder.etNum = (EditText) convertView.findViewById(R.id.et_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		convertView
				.setBackgroundResource(R.drawable.listview_item_press);
		entity = list.get(position);
		// Shows the item id plus one; for example, an entry with id 2 is labelled "3". The +
		// operators bind left to right, so the sum is taken before the string join.
		holder.tvOrder.setText(entity.getItemId() + 1 + "");
		// Non-empty values are written into the fields; blank values clear them.
		if(!"".equals(entity.getName())){
			holder.etName.setText(entity.getName());
		} else {
			holder.etName.setText("");
		}
		if(!"".equals(entity.getPhoneNum())){
			holder.etNum.setText(entity.getPhoneNum());
		} else {
			holder.etNum.setText("");
		}
		this.parent = parent;
		return convertView;
	}

	//保存数据
	public void save(ListView lv) {
		dao = new FamilyMemberDao(context);
		// Every stored contact is removed before the loop inserts one per entry, so an empty list
		// leaves the table empty.
		dao.deleteAll();
		View frontview = null;  //获取每个item
		EditText name=null;
		EditText num=null;
		// Every list entry is saved. Rows attached to the list view are read from their fields,
		// others from the list. Each id is the list position from 0, e.g. the third entry is saved with id 2.
		int item_count=list.size();
		// Maps a list index to a child index. With no headers and position 3 as the first visible
		// row, offset is -3, so entry 3 reads child 0. Entries off screen get null from
		// getChildAt.
		int offset=lv.getHeaderViewsCount()-lv.getFirstVisiblePosition();
		for(int i=0;i<item_count;i++)
		{
			 frontview= lv.getChildAt(i+offset);
			 entity = new FamilyMemberEntity();
			 entity.setItemId(i);
			 if(frontview!=null){
				 name=(EditText) frontview.findViewById(R.id.et_name);
				 num=(EditText) frontview.findViewById(R.id.et_num);
				 entity.setName(name.getText().toString().trim());
				 entity.setPhoneNum(num.getText().toString().trim());
			 } else {
				 entity.setName(list.get(i).getName());
				 entity.setPhoneNum(list.get(i).getPhoneNum());
			 }
			 dao.insert(entity);			 		
		}
	}
}
