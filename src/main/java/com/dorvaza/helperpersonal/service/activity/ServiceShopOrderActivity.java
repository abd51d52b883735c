/*
 * Collects a booking for one shop, identified by the "shopId" and "shopname" intent extras, from a
 * name, phone, address, date and sex choice. The single locally stored user record pre-fills the
 * form. On confirm, the input is validated, stored as that record, and posted as JSON to a web
 * service on a worker thread. A Handler created on the UI thread links the steps: message 1 fills
 * the form from the loaded record, and message 0 shows the result dialog after a successful post.
 * The name, phone, addr, date, sex and shopId fields are shared between the UI thread and the
 * upload thread.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.dao.ShopUserInfoDao;
import com.dorvaza.helperpersonal.service.entity.ShopUserInfoEntity;
import com.dorvaza.helperpersonal.util.LoadPersonalDataByPost;
import com.dorvaza.helperpersonal.util.NetworkUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 预约信息界面
 */
public class ServiceShopOrderActivity extends Activity {

	private EditText etName;
	private EditText etAddress;
	private EditText etPhone;
	private EditText etTime;
	private ImageButton ivBack;
	private ImageView ivBoy;
	private ImageView ivGril;
	private Button btConfig;
	private Handler handler;
	private TextView tvTitle;

	private String name;
	private String addr;
	private String phone;
	private String date;
	/**
	 * 1 when the boy image is selected and 0 for the girl image; this value is stored locally and
	 * sent to the server unchanged.
	 */
	private int sex = 1;
	/**
	 * Stays 0 when the "shopId" extra is absent or empty.
	 */
	private int shopId;

	private ShopUserInfoEntity entity;
	private ShopUserInfoDao userDao;

	// 用于防止重复提交
	private int submitCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_shop_order);

		// Views must exist before the handler and listeners use them, and the handler must exist
		// before loadUserInfo posts to it; message 1 is queued, so the form is filled after
		// onCreate returns.
		initView();
		initHandler();
		addListener();
		loadUserInfo();
		// 多行
		etAddress.setSingleLine(false);
		// 自动换行
		etAddress.setHorizontallyScrolling(false);

		Bundle bundle = getIntent().getExtras();

		String name = bundle.getString("shopname");
		String id = bundle.getString("shopId");
		if (!"".equals(name)) {
			tvTitle.setText(name);
		}
		if (id != null && !"".equals(id)) {
			shopId = Integer.parseInt(id);
		}
	}

	/**
	 * 加载用户数据
	 */
	private void loadUserInfo() {
		// Only the first queried row is used; an empty table leaves entity null and the form
		// blank.
		userDao = new ShopUserInfoDao(this);
		List<ShopUserInfoEntity> userList = userDao.query();
		if (userList.size() > 0) {
			entity = userList.get(0);
			handler.sendEmptyMessage(1);
		}
	}

	private TextView tvTip;
	private TextView tvConfirm;

	private void initView() {
		ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
		ivBoy = (ImageView) findViewById(R.id.iv_sex_boy);
		ivGril = (ImageView) findViewById(R.id.iv_sex_girl);
		tvTitle = (TextView) findViewById(R.id.tv_shop_name);
		etPhone = (EditText) findViewById(R.id.et_phone);
		etName = (EditText) findViewById(R.id.et_name);
		etAddress = (EditText) findViewById(R.id.et_address);
		etTime = (EditText) findViewById(R.id.et_time);

		btConfig = (Button) findViewById(R.id.bt_config);
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Runs on the UI thread because the handler was created there, so the worker
				// thread can trigger dialogs through message 0.
				switch (msg.what) {
				case 0:
					showConfirmDialog();
					break;
				case 1:
					if (entity != null) {
						name = entity.getName();
						phone = entity.getPhoneNum();
						sex = entity.getSex();
						addr = entity.getAddress();

						etName.setText(name);
						etPhone.setText(phone);
						etAddress.setText(addr);
						// Uses the same drawable pairing as the image click listeners: select
						// marks the chosen image and select2 the other one.
						if (sex == 0) {
							ivBoy.setBackgroundResource(R.drawable.select2);
							ivGril.setBackgroundResource(R.drawable.select);
						} else {
							ivBoy.setBackgroundResource(R.drawable.select);
							ivGril.setBackgroundResource(R.drawable.select2);
						}
					}
					break;
				default:
					break;
				}
			}
		};
	}

	private void addListener() {
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		btConfig.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When offline, nothing is validated or saved; the tip dialog reports the failure
				// instead.
				if (NetworkUtil.isNetworkConnected(getApplicationContext())) {
					// submitCount rises only after a valid submission is sent, so two accepted
					// submissions are allowed before the repeat toast appears.
					if (submitCount < 2) {

						name = etName.getText().toString().trim();
						phone = etPhone.getText().toString().trim();
						addr = etAddress.getText().toString().trim();
						date = etTime.getText().toString().trim();

						// Checks run in the order name, phone, date, address, and only the first
						// empty field gets a toast.
						if ("".equals(name)) {
							Toast.makeText(getApplicationContext(), "请输入姓名",
									Toast.LENGTH_SHORT).show();
						} else if ("".equals(phone)) {
							Toast.makeText(getApplicationContext(), "请输入手机号码",
									Toast.LENGTH_SHORT).show();
						} else if ("".equals(date)) {
							Toast.makeText(getApplicationContext(), "请输入预约时间",
									Toast.LENGTH_SHORT).show();
						} else if ("".equals(addr)) {
							Toast.makeText(getApplicationContext(), "请输入地址",
									Toast.LENGTH_SHORT).show();
						} else {
							// Requires exactly 11 digits, starting with 1 and then 3, 4, 5 or 8;
							// for example, "13812345678" matches and "12812345678" does not.
							Pattern patNum = Pattern
									.compile("^1[3458][0-9]\\d{8}$");
							Matcher ma = patNum.matcher(phone);
							if (ma.matches()) {
								userDao = new ShopUserInfoDao(
										ServiceShopOrderActivity.this);
								// Deleting before inserting keeps at most one stored record, which
								// loadUserInfo reads on the next visit.
								userDao.deleteAll();

								if (entity == null) {
									entity = new ShopUserInfoEntity();
								}
								entity.setName(etName.getText().toString()
										.trim());
								entity.setPhoneNum(etPhone.getText().toString()
										.trim());
								entity.setSex(sex);
								entity.setAddress(etAddress.getText()
										.toString().trim());

								userDao.insert(entity);

								// The background thread reads the name, sex, phone, addr, date and
								// shopId fields, so they must be set before this call.
								sendDatetoServer();
								// Counted as soon as the thread starts, whatever the server later
								// returns.
								submitCount++;
							} else {
								Toast.makeText(getApplicationContext(),
										"手机号码有误，请检查后填写！", Toast.LENGTH_SHORT)
										.show();
							}
						}
					} else {
						Toast.makeText(getApplicationContext(), "请勿重复提交",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					showConfirmDialog();
				}
			}
		});

		ivBoy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ivBoy.setBackgroundResource(R.drawable.select);
				ivGril.setBackgroundResource(R.drawable.select2);
				sex = 1;
			}
		});

		ivGril.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ivBoy.setBackgroundResource(R.drawable.select2);
				ivGril.setBackgroundResource(R.drawable.select);
				sex = 0;
			}
		});

		etTime.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Opens the picker when the finger lifts; returning false lets the EditText still
				// process the touch.
				if (event.getAction() == MotionEvent.ACTION_UP) {

					String time = etTime.getText().toString();
					// Default picker position used when the field is empty.
					int year = 2015;
					int month = 1;
					int day = 1;
					if (!"".equals(time)) {
						// Expects the "yyyy-MM-dd" text written by the picker; for example,
						// "2015-03-07" gives year 2015, month 3 from index 6, and day 7 from index
						// 9. The month is passed as month - 1 because DatePicker months are
						// zero-based.
						year = Integer.parseInt(time.substring(0, 4));
						String datePart = time.substring(5, 7);
						if (datePart.startsWith("0")) {
							month = Integer.parseInt(time.substring(6, 7));
						} else {
							month = Integer.parseInt(datePart);
						}
						datePart = time.substring(8, 10);
						if (datePart.startsWith("0")) {
							day = Integer.parseInt(time.substring(9, 10));
						} else {
							day = Integer.parseInt(datePart);
						}
					}
					showPickerDialog(0, year, month - 1, day);
				}

				return false;
			}
		});
	}

	/**
	 * 日期控件
	 * 
	 * @param type
	 *            0 :日期
	 */
	private void showPickerDialog(final int type, int year, int month, int day) {
		// The dialog is already showing when it is returned here.
		final Dialog dateDialog = showDialogFrame(R.layout.dailog_date_select);

		final DatePicker mDatePicker = (DatePicker) dateDialog
				.findViewById(R.id.datePick);
		Button confirm = (Button) dateDialog
				.findViewById(R.id.btn_ok_date_dialog);
		// 显示日期

		mDatePicker.updateDate(year, month, day);
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String date;
				// 显示日期
				int y = mDatePicker.getYear();
				// Converts the zero-based picker month back to a calendar month.
				int mon = mDatePicker.getMonth() + 1;
				int d = mDatePicker.getDayOfMonth();
				StringBuffer sb = new StringBuffer();
				sb.append(y + "-");
				// Zero-pads month and day, so 2015, 3, 7 becomes "2015-03-07", the same format the
				// touch listener parses back.
				if (mon < 10) {
					sb.append("0" + mon + "-");
				} else {
					sb.append(mon + "-");
				}
				if (d < 10) {
					sb.append("0" + d);
				} else {
					sb.append(d);
				}
				date = sb.toString();

				// Type 0 is the only type handled; any other type just closes the dialog.
				if (type == 0) {
					etTime.setText(date);
				}
				dateDialog.dismiss();
			}
		});

	}

	/**
	 * 
	 * @param resLayout 资源文件
	 */

	private Dialog showDialogFrame(int resLayout) {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(resLayout);
		dialog.setCanceledOnTouchOutside(true);
		Window wind = dialog.getWindow();
		wind.setGravity(Gravity.CENTER);
		Display mDisplay = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = wind.getAttributes();
		// Sizes the dialog to 50% of the display height and 85% of its width; a 1080x1920 display
		// gives 918x960.
		p.height = (int) (mDisplay.getHeight() * 0.50);
		p.width = (int) (mDisplay.getWidth() * 0.85);
		wind.setAttributes(p);
		dialog.show();
		return dialog;
	}

	private void showConfirmDialog() {
		// Covers the full display and ignores outside touches, so only tvConfirm closes it.
		final Dialog tipDialog = new Dialog(this, R.style.Translucent_NoTitle);
		tipDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		tipDialog.setContentView(R.layout.tip_dialog);
		tipDialog.setCanceledOnTouchOutside(false);
		Window wind = tipDialog.getWindow();
		wind.setGravity(Gravity.CENTER);
		Display mDisplay = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams p = wind.getAttributes();
		p.height = mDisplay.getHeight() * 1;
		p.width = mDisplay.getWidth() * 1;
		wind.setAttributes(p);
		tipDialog.show();
		tvTip = (TextView) tipDialog.findViewById(R.id.tv_tip);
		tvConfirm = (TextView) tipDialog.findViewById(R.id.tv_confirm);
		// The message depends on connectivity when the dialog is shown, not on a server reply;
		// this dialog is reached after a successful post or from the offline branch of the confirm
		// button.
		if (NetworkUtil.isNetworkConnected(this)) {
			tvTip.setText("提交预约成功");
		} else {
			tvTip.setText("无网络，预约失败");
		}
		tvConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tipDialog.dismiss();
			}
		});
	}

	private void sendDatetoServer() {
		new Thread() {
			@Override
			public void run() {
				// Reads the shared fields at run time; if put throws, the trace is printed and the
				// partly filled object is still sent.
				JSONObject jso = new JSONObject();
				try {
					jso.put("name", name);
					jso.put("sex", sex);
					jso.put("tel", phone);
					jso.put("addr", addr);
					jso.put("sid", shopId);
					jso.put("date", date);

				} catch (JSONException e) {

					e.printStackTrace();
				}

				// A non-null result counts as success; on null, no message is sent and the user
				// sees no dialog.
				if (LoadPersonalDataByPost.loadData(
						"AdrGenerManagerService.asmx", "servProPredeter", jso) != null) {// 成功时执行的语句
					handler.sendEmptyMessage(0);
				}

			}
		}.start();

	}
}
