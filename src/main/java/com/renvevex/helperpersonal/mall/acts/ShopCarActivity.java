/*
 * Shows the contents of the shared ShopCar store and lets the user select, delete and check out
 * products. setValue copies ShopCar's products into prods and refreshes the title count, the
 * select-all icon, the selected total and the checkout count. It runs once in onCreate and again
 * from a listener registered with ShopCar, which onDestroy removes. Clicks never edit prods
 * directly; they call ShopCar's select, unselect, select-all or delete methods and rely on that
 * listener to redraw.
 */
package com.renvevex.helperpersonal.mall.acts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvevex.helperpersonal.interfaces.ShopCarChangeListener;
import com.renvevex.helperpersonal.mall.ShopCar;
import com.renvevex.helperpersonal.mall.adapters.ShopCarAdapter;
import com.renvevex.helperpersonal.mall.beans.ProductBean;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;

/**
 * @descrption :购物车首页
 * 
 */

public class ShopCarActivity extends Activity implements View.OnClickListener {

	private LinearLayout backLL;
	private TextView titleTV;
	private LinearLayout deleteLL;
	private LinearLayout selectAllLL;
	private ImageView checkAllIV;
	private TextView allMoneyTV;
	private TextView jieSuanTV;
	private ListView prodsLV;
	/**
	 * The same list instance stays attached to the adapter; setValue clears and refills it instead
	 * of replacing it.
	 */
	private ArrayList<ProductBean> prods = new ArrayList<ProductBean>();
	private ShopCarAdapter adapter;
	private ShopCarChangeListener shopCarChangeListener;

	private int REQUEST_CODE_SUBMIT_ORDER = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_shopcar_act);
		initView();
		// Must follow initView, because setValue writes into the views it looks up.
		setValue();
		// Kept in a field so that onDestroy can unregister this exact instance from ShopCar.
		shopCarChangeListener = ()->{
                LogHelper.e(GlobleData.TEST_TAG, "shop car onChange");
                setValue();
            };
		ShopCar.addListener(shopCarChangeListener);
	}

	/**
	 * The first call creates the adapter, and later calls refill prods and notify the adapter.
	 */
	private void setValue() {
		if (null == adapter) {
			prods.addAll(ShopCar.getAllProducts());
			adapter = new ShopCarAdapter(this, prods);
			prodsLV.setAdapter(adapter);
		} else {
			prods.clear();
			prods.addAll(ShopCar.getAllProducts());
			adapter.notifyDataSetChanged();
		}
		int allCount = ShopCar.getAllProductCount();
		titleTV.setText("购物车 (" + allCount + ")");
		// An empty car always shows the unchecked icon, whatever isSelectAll reports.
		if (ShopCar.isSelectAll() && prods.size()>0) {
			checkAllIV.setImageResource(R.drawable.mall_check_true_big);
		} else {
			checkAllIV.setImageResource(R.drawable.mall_check_false_big);
		}

		// The total comes from ShopCar as a string and is shown after the currency sign unchanged.
		String allMonery = ShopCar.getAllSelectedMoney();
		allMoneyTV.setText("￥" + allMonery);
		int allSelectCount = ShopCar.getAllSelectCount();
		jieSuanTV.setText("结算(" + allSelectCount + ")");

	}

	private void initView() {
		backLL = (LinearLayout) findViewById(R.id.ll_back);
		titleTV = (TextView) findViewById(R.id.tv_title);
		deleteLL = (LinearLayout) findViewById(com.bxzk.baselib.R.id.ll_title_right);
		selectAllLL = (LinearLayout) findViewById(R.id.ll_select_all);
		checkAllIV = (ImageView) findViewById(R.id.iv_check_all);
		allMoneyTV = (TextView) findViewById(R.id.tv_all_money);
		jieSuanTV = (TextView) findViewById(R.id.tv_jiesuan);
		prodsLV = (ListView) findViewById(R.id.lv_prods);
		prodsLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggles selection by product id in ShopCar, based on the product's current flag,
				// rather than changing the bean.
				ProductBean prod = prods.get(position);
				LogHelper.e(GlobleData.TEST_TAG, "shop car prodsLV OnItemClick");
				if (prod.isSelected()) {
				    LogHelper.e(GlobleData.TEST_TAG, "shop car prodsLV OnItemClick,isSelected, true");
					ShopCar.unSelectProduct(prod.getId());
				} else {
				    LogHelper.e(GlobleData.TEST_TAG, "shop car prodsLV OnItemClick,isSelected, false");
					ShopCar.selectProduct(prod.getId());
				}
			}
		});
		backLL.setOnClickListener(this);
		deleteLL.setOnClickListener(this);
		selectAllLL.setOnClickListener(this);
		jieSuanTV.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (shopCarChangeListener != null) {
			ShopCar.removeListener(shopCarChangeListener);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK != resultCode) {
			return;
		}
		if (REQUEST_CODE_SUBMIT_ORDER == requestCode ) {

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ll_back) {
			finish();
		} else if (id == R.id.ll_select_all) {
			// The select-all row toggles between selecting and clearing every product, depending
			// on ShopCar's current state.
			if (ShopCar.isSelectAll()) {
				ShopCar.unselectAll();
			} else {
				ShopCar.selectAll();
			}
		} else if (id == com.bxzk.baselib.R.id.ll_title_right) {
			// Deletes every currently selected product at once, with no confirmation step.
			ShopCar.deleteSelectedProducts();
		} else if (id == R.id.tv_jiesuan) {
			// A selected count of zero or less blocks checkout and shows a prompt instead.
			if (ShopCar.getAllSelectCount() <= 0) {
				Tips.instance.tipShort("请选择您要购买的商品");
				return;
			}
			Intent intent = new Intent(this , ConfrieOrderActivity.class);
			startActivityForResult(intent, REQUEST_CODE_SUBMIT_ORDER);
		}
	}
}
