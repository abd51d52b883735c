/*
 * Shows the details of one shop, given the "id" intent extra: its name, address, phone, picture
 * and the list of its service items. detailRunnable fetches the JSON on a worker thread, stores it
 * in obj and posts the server's iResult to handler, which fills the views on the main thread.
 * Tapping an item opens ShiNengItemDetailActivity. The call button goes through the CALL_PHONE
 * permission check before dialing, or before offering a chooser when several numbers are listed.
 */
package com.renvevex.helperpersonal.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevex.helperpersonal.street.adapter.ShiNengDetailAdapter;
import com.renvevex.helperpersonal.street.bean.ServiceItemBean;
import com.renvevex.helperpersonal.street.bean.ShopDetailBean;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShiNengDetailActivity extends Activity {
	private ImageButton backBtn;
	private TextView shopNameTv,addressTv,phoneTv,introduceTv,callTv;
	private ImageView picIv;
	private ListView shopItemLvId;
	private String id;
	private Dialog loadingDialog;
	private JSONObject obj;
	private ShiNengDetailAdapter adpter;
	
	private List<ServiceItemBean> items = new ArrayList<ServiceItemBean>();
	/**
	 * phoneNum stays empty until the detail reply is shown, so the call button reports that no
	 * number is given.
	 */
	private String phoneNum = "";
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shineng_detail);
		initView();
		initData();
	}
	private void initView(){
		// The dialog is created here because getDataFromServer calls show() on it, so initView
		// must run before initData.
		loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
		backBtn = (ImageButton) findViewById(R.id.iv_back);
		backBtn.setOnClickListener(v->finish());
		shopNameTv = (TextView) findViewById(R.id.tv_shopname);
		picIv = (ImageView) findViewById(R.id.iv_pic);
		addressTv = (TextView) findViewById(R.id.tv_shopaddress);
		phoneTv = (TextView) findViewById(R.id.tv_phonenum);
		introduceTv = (TextView) findViewById(R.id.tv_detail_content);
		callTv = (TextView) findViewById(R.id.bt_call);
		shopItemLvId = (ListView) findViewById(R.id.shopItemLvId);
		adpter = new ShiNengDetailAdapter(this);
		shopItemLvId.setAdapter(adpter);
		shopItemLvId.setOnItemClickListener((parent, view, position, id) -> {
			Intent intent = new Intent(this,ShiNengItemDetailActivity.class);
			// position is used as an index into items, which the reply handler fills in the order
			// the server sends them.
			intent.putExtra("id", items.get(position).getID());
			startActivity(intent);
		});
		callTv.setOnClickListener(v->{
			if("".equals(phoneNum)){
				Tips.instance.tipShort("该商户没有提供号码");
				return;
			}
			requestPermission();
		});
	}
	private void requestPermission() {
		// From API 23 the permission is checked at run time. If it is missing, the request uses
		// code 1 and the call continues in onRequestPermissionsResult; older versions grant it at
		// install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int hasCallPhonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
			if (hasCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
				return;
			}
			callPhone();
		} else {
			callPhone();
		}
	}
	private void callPhone(){
		// Numbers are split on "、". For example, "123、456" gives two entries and a chooser dialog,
		// while a single number is dialed directly with ACTION_CALL.
		final String[] phones = phoneNum.split("、");
		if(phones.length>1){
			showListDialog(phones);
		}else{
			Intent intent=new Intent();
			intent.setAction(Intent.ACTION_CALL);
			Uri data=Uri.parse("tel:"+phoneNum);
			intent.setData(data);
			startActivity(intent);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch(requestCode){
			// Code 1 matches requestPermissions above; the call is placed only if the first result
			// is granted.
			case 1:
				if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
					callPhone();
				}else{
					Toast.makeText(this,"CALL_PHONE Denied",Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	private void showListDialog(final String[] phones) {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("拨打电话");
		builder.setItems(phones,(dialog, which) -> {
			Intent intent=new Intent();
			intent.setAction(Intent.ACTION_CALL);
			Uri data=Uri.parse("tel:"+phones[which]);
			intent.setData(data);
			startActivity(intent);
		});
		builder.show();
	}
	private void initData(){
		id = getIntent().getStringExtra("id");
		getDataFromServer();
	}
	private void getDataFromServer() {
		loadingDialog.show();
		new Thread(new detailRunnable()).start();
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			// msg.what is the server's iResult: 0 fills the views, 2 shows msg in a tip dialog and
			// -1 reports failure.
			switch (msg.what) {
			case -1:
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				Toast.makeText(ShiNengDetailActivity.this, "加载失败！",Toast.LENGTH_LONG).show();
				break;
			case 0:
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				try {
					String strResult = obj.getString("strResult");
					// An empty or non-object strResult fails this parse and goes to the catch, so
					// no view is filled.
					JSONObject subobj = new JSONObject(strResult);
					if(!TextUtils.isEmpty(strResult)){
							shopNameTv.setText(subobj.getString("NAME"));
							addressTv.setText(subobj.getString("ADDRESS"));
							phoneTv.setText("电话："+subobj.getString("SERVICE_PHONE"));
							phoneNum = subobj.getString("SERVICE_PHONE");
							callTv.setVisibility(View.VISIBLE);
							introduceTv.setText("暂无");
							ImageLoaderUtil.getImageLoader(ShiNengDetailActivity.this.getApplicationContext()).displayImage(
									subobj.getString("PICTUREURL"), picIv, ImageLoaderUtil.options);
							// SERVICEITEM holds a JSON array, as a string, of objects with ID,
							// TYPENAME, NAME and PRICE.
							String str = subobj.getString("SERVICEITEM");
							JSONArray jarray = new JSONArray(str);
							for (int i =0 ; i<jarray.length(); i++) {
								JSONObject sub = jarray.getJSONObject(i);
								String ID = sub.getString("ID");
								String TYPENAME = sub.getString("TYPENAME");
								String NAME = sub.getString("NAME");
								String PRICE = sub.getString("PRICE");

								ServiceItemBean bean = new ServiceItemBean(ID, TYPENAME, NAME, PRICE);
									items.add(bean);
							}
							ShopDetailBean bean = new ShopDetailBean();
							bean.addItems(items);
							// The adapter and the list height are updated only when at least one
							// service item was parsed.
							if (bean.getItems() != null
									&& bean.getItems().size() > 0) {
								adpter.addItems(bean.getItems());
								setListViewHeightBasedOnChildren(shopItemLvId);
							}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				if (loadingDialog != null && loadingDialog.isShowing())
					loadingDialog.dismiss();
				String promptString = (String) msg.obj;
				DialogUtil.showTipDialog(ShiNengDetailActivity.this,
						promptString, "确定", "",
						false, null);
				break;
			}
		};
	};
	
	/**
	 * Sums the measured height of every row, plus one divider between each pair of rows, so the
	 * list is tall enough to show all its rows. For example, 3 rows of 100 px with a 2 px divider
	 * give 300 + 2×2 = 304. It is called here only when the adapter has at least one row.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
                return;
        }
        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                // Passing 0 for both specs measures each row with no size limit, so each row
                // reports its natural height.
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
	
	/**
	 * Runs on a worker thread and stores the parsed reply in obj, which handler case 0 reads after
	 * the message arrives.
	 */
	class detailRunnable implements Runnable{
		
		@Override
		public void run() {
			HashMap<String,String> params2 = new HashMap<String, String>();
			params2.put("id", id);
			String result = HttpTools.getForResult(HttpUrls.SERVICE_GET_SHINENG_DETAIL_URL,params2 );
			// iResult becomes msg.what directly: 0 shows the data, 2 shows the server message, and
			// -1 reports failure, as does a null or unreadable result.
			if (result != null) {
				try {
					obj = new JSONObject(result);
					String iresult = obj.getString("iResult");
					Message msg = new Message();
					msg.obj = obj.getString("msg");
					msg.what = Integer.valueOf(iresult);
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(-1);
				}
			} else {
				handler.sendEmptyMessage(-1);
			}
			
		}
		
	}

}
