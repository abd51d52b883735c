/*
 * Binds the shopping-cart product list to rows with a selection mark, picture, name,
 * struck-through original price, current price and quantity, plus add and reduce buttons. The
 * buttons do not touch the list or this adapter: they call the static ShopCar methods, passing the
 * bean for add and the product id for reduce. When the quantity is 1, reduce first shows a
 * confirmation dialog and calls ShopCar.reduceProduct only if the user taps confirm. This adapter
 * never calls notifyDataSetChanged itself.
 */
package com.renvevex.helperpersonal.mall.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevex.helperpersonal.mall.ShopCar;
import com.renvevex.helperpersonal.mall.beans.ProductBean;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;

import java.util.List;

public class ShopCarAdapter extends BaseAdapter {
	
	private String TAG = "ShopCarAdapter";
	
	private Activity activity;
	private List<ProductBean> prods;
	

	public ShopCarAdapter(Activity activity, List<ProductBean> prods) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup paramViewGroup) {
		final ProductBean bean = prods.get(position);
		
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.mall_item_shopcar, null);
			holder = new ViewHolder();
			holder.checkIV = (ImageView)convertView.findViewById(R.id.iv_check);
			holder.picIV = (ImageView)convertView.findViewById(R.id.iv_pic);
			holder.nameTV = (TextView)convertView.findViewById(R.id.tv_name);
			holder.beforePriceTV = (TextView)convertView.findViewById(R.id.tv_before_price);
			holder.nowPriceTV = (TextView)convertView.findViewById(R.id.tv_now_price);
			holder.addTV = (TextView)convertView.findViewById(R.id.tv_add);
			holder.numTV = (TextView)convertView.findViewById(R.id.tv_num);
			holder.resuceTV = (TextView)convertView.findViewById(R.id.tv_reduce);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		//显示勾选状态
		if (bean.isSelected()) {
			holder.checkIV.setImageResource(R.drawable.mall_check_true_big);
		}else {
			holder.checkIV.setImageResource(R.drawable.mall_check_false_big);
		}
		
		//显示图片
		holder.picIV.setImageResource(0);
		if (bean.getPicUrls() != null && bean.getPicUrls().size() > 0) {
			//设置图片
			ImageLoaderUtil.getImageLoader(activity).displayImage(bean.getPicUrls().get(0), holder.picIV);
		}
		
		//显示文本
		holder.nameTV.setText(bean.getName());
		holder.beforePriceTV.setText("原价:￥" + bean.getBeforePrice()); //折扣前的价格
		holder.nowPriceTV.setText("￥" + bean.getNowPrice()); //现在显示的价格
		// Appending to an empty string makes the count a String, so setText shows it as text.
		holder.numTV.setText(bean.getShopCarNum() + "");
		
		//显示删除线
		holder.beforePriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		//设置数量加
		holder.addTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				//数量加1
				ShopCar.addProduct(bean);
			}
		});
		
		//设置数量减
		holder.resuceTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// At any other count the tap calls reduceProduct at once, with no prompt.
				if (bean.getShopCarNum() == 1) {
					//询问是否删除该商品
					showConfirmDialog(bean.getId());
				}else {
					//数量减1
					ShopCar.reduceProduct(bean.getId());
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * 显示确认对话框
	 * 
	 * @param productId 商品id
	 */
	private void showConfirmDialog(final String productId){
		// Builds a titleless, centered dialog from tip_dialog; touching outside it closes it
		// without calling ShopCar, so the product and its count stay unchanged.
		final Dialog tipDialog = new Dialog(activity);
		tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		tipDialog.setContentView(R.layout.tip_dialog);
		tipDialog.setCanceledOnTouchOutside(true);
		tipDialog.getWindow().setGravity(Gravity.CENTER);
		tipDialog.show();
		
		TextView tipTV = (TextView) tipDialog.findViewById(R.id.tv_tip);
		TextView confirmTV = (TextView) tipDialog.findViewById(R.id.tv_confirm);
		
		//修改对话框文字
		tipTV.setText("确认从购物车删除这个商品?");
		
		//点击确定按钮
		confirmTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//删除商品
				ShopCar.reduceProduct(productId);
				
				//关闭对话框
				tipDialog.dismiss();
			}
		});
	}
	
	
	class ViewHolder{
		ImageView checkIV;
		ImageView picIV;
		TextView nameTV;
		TextView beforePriceTV;
		TextView nowPriceTV;
		TextView addTV;
		TextView numTV;
		TextView resuceTV;
	}	

}
