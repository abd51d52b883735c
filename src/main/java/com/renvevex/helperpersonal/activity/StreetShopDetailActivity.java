/*
 * Shows one street service shop: its header, photo, rating, statistics and list of service items.
 * onCreate builds the views, reads the starting intent and shows a loading dialog. It then starts
 * Task, which hands off to a DataRunnbale thread that fetches the shop detail. fillData parses
 * that reply into shopBean and posts the item rows to the main thread, and the reply's iResult
 * code then drives the handlers Handler to fill the header. A second Handler, handler, takes
 * messages 1 to 4 from worker threads for rating and statistics. Fields such as shopBean,
 * mImgUrls, phoneNum, entity and score are written on worker threads and read by whichever Handler
 * runs next on the main thread.
 */
package com.renvevex.helperpersonal.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevex.helperpersonal.street.adapter.StreetItemListAdapter;
import com.renvevex.helperpersonal.street.bean.ServiceItemBean;
import com.renvevex.helperpersonal.street.bean.ShopDetailBean;
import com.renvevex.helperpersonal.street.util.StreetNetUtil;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.ServiceShopDetailMapActivity;
import com.dorvaza.helperpersonal.service.activity.ServiceShopSaleActivity;
import com.dorvaza.helperpersonal.service.activity.ShowImageActivity;
import com.dorvaza.helperpersonal.service.entity.ShopDetailEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.ImageLoaderUtil;
import com.dorvaza.helperpersonal.util.LoadPersonalDataByPost;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.NetworkUtil;
import com.dorvaza.helperpersonal.util.Tips;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 街道详情界面
 */
public class StreetShopDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capinfo_street_shop_detail);
		context = this;
		initView();
		initHandler();
		// mImgUrls is still null at this point, so this only puts the default icon in place until
		// fillData supplies photo URLs.
		loadPhoto();
		addListener();
		Intent intent = getIntent();
		entity = (ShopDetailEntity) intent.getSerializableExtra("entity");
		// getExtras() must return non-null, so the starting intent has to carry extras; pos is
		// only read back in onBackPressed, and shopId becomes the id that Task sends.
		pos = intent.getExtras().getInt("pos");
		id = intent.getExtras().getString("shopId");
		// This needs the handler from initHandler, so that call must come first. It is dismissed
		// in handlers case 0, once the detail has loaded, or case -1 when the load fails.
		loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
		// Task returns at once after starting the DataRunnbale thread, so all results arrive later
		// as messages on handlers.
		Task task = new Task();
		task.execute();

	}

	private String star = null;
	/**
	 * starNum keeps the last parsed praise value so that handler case 2 can average it with
	 * yourscore.
	 */
	private Float starNum = 0.0f;
	private Integer isOrder = 0;
	private Integer isSale = 0;
	/**
	 * Set to 1 by handler cases 2 and 3 once a rating has been redrawn; onBackPressed checks it to
	 * decide whether to return a result.
	 */
	private int scoreflag = 0;
	private Float score = 0.0f;
	private int page_index = 0;

	private void initView() {
		scrollContainer = (ScrollView) findViewById(R.id.scrollView1);
		ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
		ivStar = (ImageView) findViewById(R.id.iv_star);
		ivPic = (ImageView) findViewById(R.id.iv_pic);
		btCall = (TextView) findViewById(R.id.bt_call);
		btMap = (Button) findViewById(R.id.bt_map);
		tvPraise = (TextView) findViewById(R.id.tv_praise);
		tvPhone = (TextView) findViewById(R.id.tv_phonenum);
		tvAddress = (TextView) findViewById(R.id.tv_shopaddress);
		tvShopName = (TextView) findViewById(R.id.tv_shopname);
		tvDetail = (TextView) findViewById(R.id.tv_detail_content);

		rlOrder = (RelativeLayout) findViewById(R.id.rl_order);
		rlSale = (RelativeLayout) findViewById(R.id.rl_sale);

		tvNum = (TextView) findViewById(R.id.tv_num_n);
		tvPnum = (TextView) findViewById(R.id.tv_pnum_n);
		tvCommunity = (TextView) findViewById(R.id.tv_community_n);

		itemLv = (ListView) findViewById(R.id.shopItemLvId);
		// The position indexes shopBean.getItems() directly, which matches the adapter rows
		// because fillData hands that same list to the adapter.
		itemLv.setOnItemClickListener((parent, view, position, id) -> {
			Intent intent = new Intent();
			intent.setClass(StreetShopDetailActivity.this, StreetItemDetailActivity.class);
			intent.putExtra("entity", (Serializable) shopBean.getItems().get(position));
			startActivity(intent);
		});
		footerView = findViewById(R.id.load_more_container);
		footerView.setVisibility(View.GONE);

		adapter = new StreetItemListAdapter(context);
		itemLv.setAdapter(adapter);

	}

	/**
	 * Sums every row's height plus the dividers between rows, for example three 100px rows with a
	 * 2px divider give 300 + 2 * 2 = 304. fillData only calls it after adding at least one row, so
	 * the divider term is never negative there.
	 */
	private int getListViewHeight(ListView listView) {
		if (listView == null) {
			return 0;
		}
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return 0;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) { // adapter.getCount()返回数据项的数目
			View listItem = adapter.getView(i, null, listView);
			// A spec of 0 is MeasureSpec UNSPECIFIED, so each row reports its natural height,
			// unconstrained by the parent.
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// 返回整个ListView完整显示需要的高度
		return totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
	}

	private Handler handler;

	/**
	 * Built on the main thread from onCreate. Cases 1 to 4 are sent by praiseToServer, handler
	 * case 2 logic, getScoreFromServer and getIndexOfLove from their worker threads, so the view
	 * updates here run on the UI thread.
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message m) {
				switch (m.what) {
				// Fills the header from the entity passed in the intent rather than from shopBean,
				// then starts the statistics request that answers with case 4.
				case 0:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					if (entity != null) {
						tvShopName.setText(entity.getName());
						tvAddress.setText(entity.getAddress());
						tvPhone.setText("电话：" + entity.getPhoneNum());
						tvDetail.setText(entity.getDetail());
						phoneNum = entity.getPhoneNum();
						shopName = entity.getName();
						star = entity.getPraise();
						// An empty praise string leaves the star image unchanged. Otherwise the
						// rating is rounded to the nearest star: 2.5 shows star3, and 4.5 shows
						// star5.
						if (!"".equals(star)) {
							starNum = Float.parseFloat(star);
							if (starNum < 0.5) {
								ivStar.setBackgroundResource(R.drawable.star0);
							} else if (starNum >= 0.5 && starNum < 1.5) {
								ivStar.setBackgroundResource(R.drawable.star1);
							} else if (starNum >= 1.5 && starNum < 2.5) {
								ivStar.setBackgroundResource(R.drawable.star2);
							} else if (starNum >= 2.5 && starNum < 3.5) {
								ivStar.setBackgroundResource(R.drawable.star3);
							} else if (starNum >= 3.5 && starNum < 4.5) {
								ivStar.setBackgroundResource(R.drawable.star4);
							} else if (starNum >= 4.5) {
								ivStar.setBackgroundResource(R.drawable.star5);
							}
						}
						// Only 0 and 1 change visibility; any other value leaves rl_order as the
						// layout declares it.
						isOrder = entity.getIsOrder();
						if (isOrder == 0) {
							rlOrder.setVisibility(View.GONE);
						} else if (isOrder == 1) {
							rlOrder.setVisibility(View.VISIBLE);
						}
						isSale = entity.getIsSale();
						// Any value of 1 or more shows the sale row, so a count and a flag both
						// work.
						if (isSale == 0) {
							rlSale.setVisibility(View.GONE);
						} else if (isSale >= 1) {
							rlSale.setVisibility(View.VISIBLE);
						}
						loadPhoto();
						getIndexOfLove();
					}
					break;
				// Sent by praiseToServer once the evaluat call returned any non-null reply. It
				// re-reads the average, which arrives as case 3, closes the rating dialog and
				// shows the result tip.
				case 1:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					getScoreFromServer();
					praiseDialog.dismiss();
					showConfirmDialog();
					break;
				case 2:
					// Averages the shown rating with the user's pick: starNum 3.0 and yourscore 4
					// give 3.5, which shows star4.
					scoreAfter = (starNum + yourscore) / 2;
					if (scoreAfter < 0.5) {
						ivStar.setBackgroundResource(R.drawable.star0);
					} else if (scoreAfter >= 0.5 && scoreAfter < 1.5) {
						ivStar.setBackgroundResource(R.drawable.star1);
					} else if (scoreAfter >= 1.5 && scoreAfter < 2.5) {
						ivStar.setBackgroundResource(R.drawable.star2);
					} else if (scoreAfter >= 2.5 && scoreAfter < 3.5) {
						ivStar.setBackgroundResource(R.drawable.star3);
					} else if (scoreAfter >= 3.5 && scoreAfter < 4.5) {
						ivStar.setBackgroundResource(R.drawable.star4);
					} else if (scoreAfter >= 4.5) {
						ivStar.setBackgroundResource(R.drawable.star5);
					}
					scoreflag = 1;
					break;
				case 3:
					// score is the server average parsed by getScoreFromServer, for example 2.4
					// shows star2.
					if (score < 0.5) {
						ivStar.setBackgroundResource(R.drawable.star0);
					} else if (score >= 0.5 && score < 1.5) {
						ivStar.setBackgroundResource(R.drawable.star1);
					} else if (score >= 1.5 && score < 2.5) {
						ivStar.setBackgroundResource(R.drawable.star2);
					} else if (score >= 2.5 && score < 3.5) {
						ivStar.setBackgroundResource(R.drawable.star3);
					} else if (score >= 3.5 && score < 4.5) {
						ivStar.setBackgroundResource(R.drawable.star4);
					} else if (score >= 4.5) {
						ivStar.setBackgroundResource(R.drawable.star5);
					}
					scoreflag = 1;
					break;
				case 4:
					if (entity != null) {
						// For example comnum 5, bnum 3 and wnum 2 read as 5 communities, 3 in this
						// street and 2 outside.
						tvNum.setText(entity.getSerpeonum() + "人");
						tvPnum.setText(entity.getSernum() + "人次");
						tvCommunity.setText(entity.getComnum() + "个（本街道" + entity.getBnum() + "个，外街道" + entity.getWnum() + "个）");
					}
				}
			}
		};
	}

	/**
	 * Runs the indexOfLove request off the UI thread and writes the counts into entity before
	 * sending 4. The message goes out even when status is not Success, so the labels then show
	 * whatever entity already held; a null or empty reply sends nothing.
	 */
	protected void getIndexOfLove() {
		new Thread() {
			@Override
			public void run() {
				JSONObject jo = new JSONObject();
				try {
					jo.put("sid", entity.getItemId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String result = LoadPersonalDataByPost.loadData("AdrGenerManagerService.asmx", "indexOfLove", jo);
				if (result != null && !"".equals(result)) {
					try {
						JSONObject jsonAll = new JSONObject(result);
						String status = jsonAll.getString("status");
						if ("Success".equals(status)) {
							entity.setWnum(jsonAll.getString("wnum"));
							entity.setBnum(jsonAll.getString("bnum"));
							entity.setComnum(jsonAll.getString("comnum"));
							entity.setSernum(jsonAll.getString("sernum"));
							entity.setSerpeonum(jsonAll.getString("serpeonum"));
						}
						handler.sendEmptyMessage(4);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	private TextView tvShopName;
	private ImageButton ivBack;
	private ImageView ivStar;
	private ImageView ivPic;
	private TextView btCall;
	private Button btMap;
	private TextView tvPraise;
	private TextView tvPhone;
	private TextView tvAddress;
	private TextView tvDetail;
	private TextView tvNum;
	private TextView tvPnum;
	private TextView tvCommunity;
	private RelativeLayout rlSale;
	private RelativeLayout rlOrder;
	private ShopDetailEntity entity;
	private int pos;
	private String phoneNum;
	private String[] mImgUrls;
	private Dialog loadingDialog;
	private ScrollView scrollContainer;

	private void addListener() {
		// 点击返回图标返回
		ivBack.setOnClickListener(v -> finish());
		// 调起电话
		btCall.setOnClickListener(v -> {
			// Only an empty string is caught here; anything else goes on to the permission check
			// and dialling.
			if ("".equals(phoneNum)) {
				Tips.instance.tipShort("该商户没有提供号码");
				return;
			}
			requestPermission();
		});
		// 查看地图
		btMap.setOnClickListener(v -> {
			Intent intent = new Intent(StreetShopDetailActivity.this, ServiceShopDetailMapActivity.class);
			intent.putExtra("entity", entity);
			startActivity(intent);
		});
		// 服务评价
		tvPraise.setOnClickListener(v -> showDiyDialog());

		// 服务预约
		rlOrder.setOnClickListener(v -> {
		});
		// 优惠促销
		rlSale.setOnClickListener(v -> {
			Intent intent = new Intent(StreetShopDetailActivity.this, ServiceShopSaleActivity.class);
			// The item id is sent as a string, since "" + turns it into one.
			intent.putExtra("shopId", "" + entity.getItemId());
			startActivity(intent);
		});
	}

	/**
	 * Before API 23 CALL_PHONE is granted at install, so the call goes straight through. Request
	 * code 1 must match the check in onRequestPermissionsResult.
	 */
	private void requestPermission() {
		if (Build.VERSION.SDK_INT >= 23) {
			int checkCallPhonePermission = ContextCompat.checkSelfPermission(StreetShopDetailActivity.this,
					Manifest.permission.CALL_PHONE);
			if (checkCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(StreetShopDetailActivity.this, new String[] {Manifest.permission.CALL_PHONE }, 1);
			} else {
				callPhone();
			}
			return;
		} else {
			callPhone();
		}
	}

	private void callPhone() {
		// Several numbers are stored in one string joined by 、, so "a、b" gives two entries and a
		// chooser. A single number dials directly, and ACTION_CALL places the call without a
		// confirmation screen, which is why CALL_PHONE is needed.
		String[] phones = phoneNum.split("、");
		if (phones.length > 1) {
			showListDialog(phones);
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_CALL);
			intent.setData(Uri.parse("tel:" + phoneNum));
			startActivity(intent);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only request code 1, sent by requestPermission, is handled; the first result is the
		// CALL_PHONE grant.
		if (requestCode == 1) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				// Permission Granted
				callPhone();
			} else {
				// Permission Denied
				Toast.makeText(StreetShopDetailActivity.this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showListDialog(String[] items) {
		AlertDialog.Builder listDialog = new AlertDialog.Builder(StreetShopDetailActivity.this);
		listDialog.setTitle("拨打电话");
		listDialog.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int which) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_CALL);
				// which is the index of the tapped row, so it picks the matching number from the
				// split array.
				intent.setData(Uri.parse("tel:" + items[which]));
				startActivity(intent);
			}
		});
		listDialog.show();
	}

	// 加载图片显示
	private void loadPhoto() {
		// Only the first URL is shown and opened full size; a non-null but empty array leaves the
		// picture unchanged.
		if (mImgUrls != null) {
			if (mImgUrls.length > 0) {
				ImageLoader imageLoader = ImageLoaderUtil.getImageLoader(getApplicationContext());
				LogHelper.e(GlobleData.TEST_TAG, "mImgUrls[0]:" + mImgUrls[0]);
				imageLoader.displayImage(mImgUrls[0], ivPic, ImageLoaderUtil.options);
				final Intent intent = new Intent(getApplicationContext(), ShowImageActivity.class);
				intent.putExtra("imageurl", mImgUrls[0]);
				ivPic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(intent);
					}
				});
			}
		} else {
			ivPic.setImageResource(R.drawable.icon_def);
		}
	}

	private LinearLayout llOtherArea;
	private TextView tvCancel;
	private TextView tvRow1;
	private TextView tvRow2;
	private TextView tvRow3;
	private TextView tvRow4;
	private TextView tvRow5;

	private Dialog praiseDialog;

	/**
	 * Full-screen translucent rating sheet. Rows one to five post that score, and the empty
	 * null_area acts as the outside tap, since outside-touch cancel is turned off.
	 */
	private void showDiyDialog() {
		praiseDialog = new Dialog(this, R.style.Translucent_NoTitle);
		praiseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		praiseDialog.setContentView(R.layout.service_shop_praise);
		praiseDialog.setCanceledOnTouchOutside(false);
		Window window = praiseDialog.getWindow();
		window.setGravity(Gravity.CENTER);
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = display.getHeight() * 1;
		params.width = display.getWidth() * 1;
		window.setAttributes(params);
		praiseDialog.show();
		llOtherArea = (LinearLayout) praiseDialog.findViewById(R.id.null_area);
		tvCancel = (TextView) praiseDialog.findViewById(R.id.dialog_cancel);
		tvRow1 = (TextView) praiseDialog.findViewById(R.id.tv_row1);
		tvRow2 = (TextView) praiseDialog.findViewById(R.id.tv_row2);
		tvRow3 = (TextView) praiseDialog.findViewById(R.id.tv_row3);
		tvRow4 = (TextView) praiseDialog.findViewById(R.id.tv_row4);
		tvRow5 = (TextView) praiseDialog.findViewById(R.id.tv_row5);
		llOtherArea.setOnClickListener(v -> praiseDialog.dismiss());
		tvCancel.setOnClickListener(v -> praiseDialog.dismiss());
		tvRow1.setOnClickListener(v -> {
			// Replaces loadingDialog with a new one, which handler case 1 dismisses after the
			// evaluat reply.
			loadingDialog = LoadingDailogUtil.showLoadingDialog(StreetShopDetailActivity.this, handler, 2);
			praiseToServer(1);
		});
		tvRow2.setOnClickListener(v -> {
			loadingDialog = LoadingDailogUtil.showLoadingDialog(StreetShopDetailActivity.this, handler, 2);
			praiseToServer(2);
		});
		tvRow3.setOnClickListener(v -> {
			loadingDialog = LoadingDailogUtil.showLoadingDialog(StreetShopDetailActivity.this, handler, 2);
			praiseToServer(3);
		});
		tvRow4.setOnClickListener(v -> {
			loadingDialog = LoadingDailogUtil.showLoadingDialog(StreetShopDetailActivity.this, handler, 2);
			praiseToServer(4);
		});
		tvRow5.setOnClickListener(v -> {
			loadingDialog = LoadingDailogUtil.showLoadingDialog(StreetShopDetailActivity.this, handler, 2);
			praiseToServer(5);
		});

	}

	private TextView tvTip;
	private TextView tvConfirm;

	/**
	 * The tip text depends on connectivity at the moment the dialog opens, not on the content of
	 * the server's reply.
	 */
	private void showConfirmDialog() {
		Dialog dialog = new Dialog(this, R.style.Translucent_NoTitle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.tip_dialog);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = display.getHeight() * 1;
		params.width = display.getWidth() * 1;
		window.setAttributes(params);
		dialog.show();
		tvTip = (TextView) dialog.findViewById(R.id.tv_tip);
		tvConfirm = (TextView) dialog.findViewById(R.id.tv_confirm);
		if (NetworkUtil.isNetworkConnected(this)) {
			tvTip.setText("打分成功");
		} else {
			tvTip.setText("无网络，打分失败");
		}
		tvConfirm.setOnClickListener(v -> dialog.dismiss());

	}

	/**
	 * Fetches the shop's average score as field mw. Only a Success status updates score and sends
	 * case 3; otherwise the stars stay as they were.
	 */
	private void getScoreFromServer() {
		new Thread() {
			@Override
			public void run() {
				JSONObject jo = new JSONObject();
				try {
					jo.put("sid", entity.getItemId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String result = LoadPersonalDataByPost.loadData("AdrGenerManagerService.asmx", "servProInfo", jo);
				if (result != null) {
					try {
						JSONObject jsonAll = new JSONObject(result);
						String status = jsonAll.getString("status");
						if ("Success".equals(status)) {
							String scoreStr = jsonAll.getString("mw");
							score = Float.parseFloat(scoreStr);
							handler.sendEmptyMessage(3);
						}
					} catch (JSONException ex) {
						ex.printStackTrace();
					}
				}
			}
		}.start();
	}

	/**
	 * The score the user last posted, which handler case 2 averages with starNum.
	 */
	private int yourscore;
	private Float scoreAfter;

	/**
	 * The int parameter score hides the Float field score inside this method; that field is set
	 * only by getScoreFromServer.
	 */
	private void praiseToServer(int score) {
		new Thread() {
			@Override
			public void run() {
				JSONObject jo = new JSONObject();
				try {
					jo.put("sid", entity.getItemId());
					jo.put("score", score);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String result = LoadPersonalDataByPost.loadData("AdrGenerManagerService.asmx", "evaluat", jo);
				if (result != null) {
					handler.sendEmptyMessage(1);
					yourscore = score;
				}
			}
		}.start();

	}

	/**
	 * Only with a network and a redrawn rating does it return result code 20 carrying pos and the
	 * server average score to the caller.
	 */
	@Override
	public void onBackPressed() {
		if (NetworkUtil.isNetworkConnected(this)) {
			if (scoreflag == 1) {
				Intent intent = new Intent();
				intent.putExtra("pos", pos);
				intent.putExtra("score", score);
				setResult(20, intent);
				finish();
			}
		}
		super.onBackPressed();
	}

	/**
	 * Runs on the DataRunnbale thread. It builds shopBean only on the first reply and appends the
	 * service items on every call.
	 */
	private void fillData(JSONObject obj) {
		if (obj == null) {
			return;
		}
		JSONObject strResult;
		try {
			strResult = obj.getJSONObject("strResult");
			if (strResult != null) {
				if (null == shopBean) {
					int id = strResult.getInt("ID");
					String name = strResult.getString("NAME");
					String address = strResult.getString("ADDRESS");
					String phoneNum = strResult.getString("SERVICE_PHONE");
					// These values are read but not kept; a missing key still throws
					// JSONException, which ends the fill before any items are added.
					strResult.getString("PUBLICPRAISE");
					strResult.getString("ISRESERVATION");
					strResult.getString("ISPROMOTE");
					String photoUrl = strResult.getString("PICTUREURL");

					shopBean = new ShopDetailBean();
					shopBean.setItemId(id);
					shopBean.setName(name);
					shopBean.setAddress(address);
					shopBean.setPhoneNum(phoneNum);
					shopBean.setPhotoUrl(photoUrl);

					String img_url = shopBean.getPhotoUrl();
					// URLs come comma-separated; a value of 10 characters or fewer is treated as
					// no photo, so mImgUrls stays null.
					if (img_url != null && img_url.length() > 10) {
						mImgUrls = img_url.split(",");
					}
					this.phoneNum = shopBean.getPhoneNum();
					shopName = shopBean.getName();
				}

				String items = strResult.getString("SERVICEITEM");
				List<ServiceItemBean> newItems = new ArrayList<ServiceItemBean>();
				JSONArray itemsArray = new JSONArray(items);
				for (int i = 0; i < itemsArray.length(); i++) {
					JSONObject itemObj = itemsArray.getJSONObject(i);
					String sid = itemObj.getString("ID");
					String type_name = itemObj.getString("TYPENAME");
					String name = itemObj.getString("NAME");
					String cost = itemObj.getString("PRICE");
					// Drops the last character when 元 is second to last, for example "50元起"
					// becomes "50元"; an empty price gives index -1 against -2 and is kept as is.
					if (cost.indexOf("元") == cost.length() - 2) {
						cost = cost.substring(0, cost.length() - 1);
					}

					ServiceItemBean item = new ServiceItemBean(sid, type_name, name, cost);
					newItems.add(item);
				}

				shopBean.addItems(newItems);

				if (shopBean.getItems() != null && shopBean.getItems().size() > 0) {
					// This post enters the handlers queue before the iResult message that
					// DataRunnbale sends after fillData returns, so listViewHeight is set before
					// case 0 reads it.
					handlers.post(() -> {
						adapter.addItems(shopBean.getItems());
						listViewHeight = getListViewHeight(itemLv);
					});
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private String shopName;
	private ShopDetailBean shopBean;
	int listViewHeight = 0;
	/**
	 * Created while the activity is constructed on the main thread, so its messages and posted
	 * runnables run on the UI thread.
	 */
	private Handler handlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply hides the load-more footer, whatever its code.
			footerView.setVisibility(View.GONE);
			switch (msg.what) {
			case -1:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(context, "加载失败！", Toast.LENGTH_LONG).show();
				break;
			case 0:
				tvShopName.setText(shopBean.getName());
				tvAddress.setText(shopBean.getAddress());
				tvPhone.setText("电话：" + shopBean.getPhoneNum());
				tvDetail.setText("暂无");
				btCall.setVisibility(View.VISIBLE);
				if (shopBean.getItems() != null && shopBean.getItems().size() > 0) {
					btCall.setVisibility(View.VISIBLE);
					// Sizes the ListView to all its rows so the surrounding ScrollView scrolls the
					// whole page instead of the list scrolling inside it.
					ViewGroup.LayoutParams layoutParams = itemLv.getLayoutParams();
					layoutParams.height = listViewHeight;
					itemLv.setLayoutParams(layoutParams);
				} else {
					itemLv.setVisibility(View.GONE);
				}
				loadPhoto();
				// Code 2 leaves the loading dialog open.
				loadingDialog.dismiss();
				break;
			case 2:
				// The text for the tip dialog comes from msg.obj.
				String errorMsg = (String) msg.obj;
				DialogUtil.showTipDialog(StreetShopDetailActivity.this, errorMsg, "确定", "", false, null);
				break;
			}
		}
	};

	private View footerView;
	private Context context;
	private ListView itemLv;
	StreetItemListAdapter adapter;

	/**
	 * Fetches the shop detail on its own thread and reports through handlers. A null reply or JSON
	 * error sends -1; otherwise the reply's iResult code becomes the message code.
	 */
	class DataRunnbale implements Runnable {
		String token;
		String shopId;
		String page_index;

		public DataRunnbale(String token, String shopId, String page_index) {
			super();
			this.token = token;
			this.shopId = shopId;
			this.page_index = page_index;
		}

		@Override
		public void run() {
			List<NameValuePair> params = new ArrayList<>();
			params.add(new BasicNameValuePair("arg0", token));
			params.add(new BasicNameValuePair("arg1", shopId));
			String result = "";
			// The new server takes only the shop id as residenceStreetId; the old service takes
			// the token and id as arg0 and arg1.
			if (HttpUrls.isNewServer) {
				HashMap<String, String> paramNew = new HashMap<>();
				paramNew.put("residenceStreetId", shopId);
				result = HttpTools.getForResult(HttpUrls.SERVICE_GET_SHINENG_SHOPER_DETAIL_URL, paramNew);
			} else {
				result = StreetNetUtil.loadData("GetSUInfoById", params);
			}

			LogHelper.e(GlobleData.TEST_TAG, "SHINENG_SHOPER_DETAIL,result:" + result);
			if (result != null) {
				JSONObject resultObj;
				try {
					resultObj = new JSONObject(result);

					// fillData must run before the message below so that shopBean exists and the
					// row post is queued ahead of case 0.
					fillData(resultObj);

					String iResult = resultObj.getString("iResult");
					Message msg = new Message();
					// Codes -1, 0 and 2 have cases in handlers; any other value only hides the
					// footer.
					msg.what = Integer.valueOf(iResult);
					handlers.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					handlers.sendEmptyMessage(-1);
				}
			} else {
				handlers.sendEmptyMessage(-1);
			}

		}
	}

	/**
	 * Used only to start the DataRunnbale thread, and the empty onPostExecute means the task's own
	 * result is never used.
	 */
	class Task extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			// The token is read from a static field on StreetShopListActivity when the task runs.
			String token = StreetShopListActivity.token;
			DataRunnbale runnable = new DataRunnbale(token, id, String.valueOf(page_index));
			new Thread(runnable).start();

			return "";
		}

		// 该方法运行在UI线程当中,并且运行在UI线程当中 可以对UI空间进行设置
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		// 在这里更新进度
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(String result) {

		}

	}

	/**
	 * The shopId extra from the starting intent, passed to DataRunnbale as the shop to fetch.
	 */
	private String id;

}
