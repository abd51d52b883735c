/*
 * Lets the user enter an ID card number and a bank card number, pick one of two card types, log in
 * to the card query service, and then opens the transfer screen. On start it reads the phone
 * number from the first saved user row and loads the first saved card row. That card row sets the
 * remember flag and, through message 0 on the handler, fills the fields with masked numbers. On
 * confirm, masked text the user left unedited is swapped back to the saved real numbers, the
 * request runs on a background thread, and errors return to the handler as message 1 for a toast.
 * A successful login saves the card row and several preference values before switching screens.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevex.helperpersonal.service.activity.QueryCardTransferActivity;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.login.dao.UserInfoDao;
import com.dorvaza.helperpersonal.login.entity.UserInfoEntity;
import com.dorvaza.helperpersonal.service.dao.CardInfoDao;
import com.dorvaza.helperpersonal.service.entity.CardInfoEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.PreferenceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryCardLoginActivity extends Activity{
	
	private String TAG = QueryCardLoginActivity.class.getSimpleName();
	private ImageButton ivBack;
	private EditText etIdcard,etOldcard;
	private ImageView ivYanglao,ivZhucan;
	private TextView tvIdcard,tvOldcard;
	private ImageView ivFlag;
	private RelativeLayout rlFlag;
	private Button btConfig;
	private Dialog loadingDialog;
	private Handler handler;
	/**
	 * Opened anew in loadCardInfo and on each successful login; only the first row of its query is
	 * read or written.
	 */
	private CardInfoDao dao;
	/**
	 * First saved card row, set only by loadCardInfo; stays null when nothing is saved, and then
	 * message 0 fills no fields.
	 */
	private CardInfoEntity entity;
	private UserInfoDao userDao;
	private int type = 1;//卡类型 1：养老 2：助残
	/**
	 * 1 ticks the remember box and 0 clears it; loaded from the saved row and flipped by the tick
	 * box or its row.
	 */
	private int flag = 1;//记住卡信息的标志
	/**
	 * Toggled together with flag, but it is what gets saved. loadCardInfo sets both from the saved
	 * row, so a login without touching the tick box saves what the box shows.
	 */
	private int flagRe = 1;
	/**
	 * idcard and oldcard hold the saved unmasked numbers once message 0 has filled the fields;
	 * name is the server's pname after login.
	 */
	private String name,idcard,oldcard;
	/**
	 * The numbers actually sent and saved: the saved real number when the field still shows its
	 * masked form, otherwise the typed text.
	 */
	private String idcardValue,oldcardValue;
	/**
	 * Stays empty when no user row is saved, and is then sent as an empty telNum.
	 */
	private String tel = "";//手机号
	//设置显隐信息
	private ImageView idcardVisibleIV, bankVisibleIV;
	private LinearLayout idcardVisibleLL, bankVisibleLL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_querycard_login);
		
		// initHandler must run before loadCardInfo, which sends message 0 to the handler, and
		// initView must come first because the later steps use the views.
		initView();
		initHandler();
		addListener();
		userDao = new UserInfoDao(this);
		List<UserInfoEntity> list = userDao.query();
		if(list.size() > 0){
			UserInfoEntity entity = list.get(0);
			tel = entity.getPhoneNum();
		}
		loadCardInfo();
	}
	
	private void initView(){
		ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
		tvIdcard = (TextView) findViewById(R.id.tv_idcard);
		tvOldcard = (TextView) findViewById(R.id.tv_oldcard);
		etIdcard = (EditText) findViewById(R.id.et_idcard_content);
		etOldcard = (EditText) findViewById(R.id.et_oldcard_content);
		ivYanglao = (ImageView) findViewById(R.id.iv_cardtype1);
		ivZhucan = (ImageView) findViewById(R.id.iv_cardtype2);
		ivFlag = (ImageView) findViewById(R.id.iv_select);
		rlFlag = (RelativeLayout) findViewById(R.id.rl_row4);
		btConfig = (Button) findViewById(R.id.bt_config);

		//身份证号、银行卡号 隐藏显示
		idcardVisibleLL = (LinearLayout) findViewById(R.id.ll_card_visible);
		bankVisibleLL = (LinearLayout) findViewById(R.id.ll_bank_visible);
		idcardVisibleIV = (ImageView) findViewById(R.id.iv_card_visible);
		bankVisibleIV = (ImageView) findViewById(R.id.iv_bank_visible);
		// Both toggle rows start hidden, but the saved visibility is still applied to the two
		// fields below.
		idcardVisibleLL.setVisibility(View.GONE);
		bankVisibleLL.setVisibility(View.GONE);

		setCardVisibleState();
		setBankVisibleState();
	}

	/**
	 * Reads IDCARD_VISIBLE, which is true when unset: true shows the ID number as plain text,
	 * false masks it like a password.
	 */
	private void setCardVisibleState() {
		boolean getCardVisible = PreferenceHelper.getBoolean(GlobleData.IDCARD_VISIBLE, true);
		if(getCardVisible){
			idcardVisibleIV.setBackgroundResource(R.drawable.input_visible);
			etIdcard.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			idcardVisibleIV.setBackgroundResource(R.drawable.imput_invisible);
			etIdcard.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	/**
	 * Same as setCardVisibleState, but for the bank card field, driven by BANK_VISIBLE.
	 */
	private void setBankVisibleState() {
		boolean getBankVisible = PreferenceHelper.getBoolean(GlobleData.BANK_VISIBLE, true);
		if(getBankVisible){
			bankVisibleIV.setBackgroundResource(R.drawable.input_visible);
			etOldcard.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}else{
			bankVisibleIV.setBackgroundResource(R.drawable.imput_invisible);
			etOldcard.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
	}

	private void initHandler(){
		handler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Sent once by loadCardInfo. With the box cleared the fields stay empty; with it
				// ticked and a saved row present, the fields show masked numbers and the saved
				// card type is selected.
				case 0:
					if(flag == 0){
						ivFlag.setBackgroundResource(R.drawable.select2);
					}else{
						ivFlag.setBackgroundResource(R.drawable.select);
						if(null != entity){
							idcard = entity.getIdCard();
							oldcard = entity.getOldCard();
							type = entity.getCardType();
							
							// Each number needs at least 14 characters or substring throws. An
							// 18-character ID keeps its first 6 and last 4 with 8 stars between,
							// so it stays 18 long; a 19-digit bank card keeps its first 6 and last
							// 5 with 9 stars, giving 20.
							String maskedIdcard = idcard.substring(0, 6) + "********" + idcard.substring(14);
							String maskedOldcard = oldcard.substring(0, 6) + "*********" + oldcard.substring(14);
							
							etIdcard.setText(maskedIdcard);
							etOldcard.setText(maskedOldcard);
							// Puts the cursor at the end of the masked text.
							etIdcard.setSelection(maskedIdcard.length());
							etOldcard.setSelection(maskedOldcard.length());
							
							// Any saved type other than 1 selects the second option.
							if(type == 1){
								ivYanglao.setBackgroundResource(R.drawable.error_report_radio);
								ivZhucan.setBackgroundResource(R.drawable.error_report_un_radio);
							}else{
								ivZhucan.setBackgroundResource(R.drawable.error_report_radio);
								ivYanglao.setBackgroundResource(R.drawable.error_report_un_radio);
							}
						}
					}
					break;
				case 1:
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
					// msg.obj must be non-null. The senders pass the server's "msg" text or a parse
					// error text.
					Toast.makeText(QueryCardLoginActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			}
		};
	}
	
	private void addListener(){
		idcardVisibleLL.setOnClickListener(view -> {
			// Flips the stored IDCARD_VISIBLE value, then re-reads it to update the icon and the
			// field.
			boolean getCardVisible = PreferenceHelper.getBoolean(GlobleData.IDCARD_VISIBLE, true);
			PreferenceHelper.putBoolean(GlobleData.IDCARD_VISIBLE, !getCardVisible);
			setCardVisibleState();
		});
		bankVisibleLL.setOnClickListener(view -> {
			boolean getBankVisible = PreferenceHelper.getBoolean(GlobleData.BANK_VISIBLE, true);
			PreferenceHelper.putBoolean(GlobleData.BANK_VISIBLE, !getBankVisible);
			setBankVisibleState();
		});
		ivBack.setOnClickListener(view -> {
			finish();
		});
		// The two type buttons act as a radio pair: the tapped one shows the selected image and
		// sets type to 1 or 2.
		ivYanglao.setOnClickListener(view -> {
			ivYanglao.setBackgroundResource(R.drawable.error_report_radio);
			ivZhucan.setBackgroundResource(R.drawable.error_report_un_radio);
			type = 1;
		});
		ivZhucan.setOnClickListener(view -> {
			ivZhucan.setBackgroundResource(R.drawable.error_report_radio);
			ivYanglao.setBackgroundResource(R.drawable.error_report_un_radio);
			type = 2;
		});
		// Tapping the box or its whole row flips flag and flagRe together between 1 and 0.
		ivFlag.setOnClickListener(view -> {
			if(flag == 0){
				ivFlag.setBackgroundResource(R.drawable.select);
				flag = 1;
				flagRe = 1;
			}else{
				ivFlag.setBackgroundResource(R.drawable.select2);
				flag = 0;
				flagRe = 0;
			}
		});
		rlFlag.setOnClickListener(view -> {
			if(flag == 0){
				ivFlag.setBackgroundResource(R.drawable.select);
				flag = 1;
				flagRe = 1;
			}else{
				ivFlag.setBackgroundResource(R.drawable.select2);
				flag = 0;
				flagRe = 0;
			}
		});
		btConfig.setOnClickListener(view -> {
			String sIdCard = etIdcard.getText().toString().trim();
			String sOldCard = etOldcard.getText().toString().trim();
			if (TextUtils.isEmpty(sIdCard)) {
				Toast.makeText(getApplicationContext(), "请填写身份证号", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(sOldCard)) {
				Toast.makeText(getApplicationContext(), "请填写银行卡号", Toast.LENGTH_SHORT).show();
				return;
			}

			// Masked text can only appear when saved numbers were loaded. If the field still
			// equals the mask built the same way as in message 0, the user left it untouched, so
			// the real saved number is used. Any edit, even one character, makes the typed text be
			// sent as it is.
			if(!TextUtils.isEmpty(idcard) && !TextUtils.isEmpty(oldcard)){
				String maskedIdcard = idcard.substring(0, 6) + "********" + idcard.substring(14);
				String maskedOldcard = oldcard.substring(0, 6) + "*********" + oldcard.substring(14);
				if(maskedIdcard.equals(sIdCard)){
					idcardValue = idcard;
				}else{
					idcardValue = sIdCard;
				}
				if(maskedOldcard.equals(sOldCard)){
					oldcardValue = oldcard;
				}else{
					oldcardValue = sOldCard;
				}
			}else{
				idcardValue = sIdCard;
				oldcardValue = sOldCard;
			}
			// Only the ID number is length-checked and must be exactly 18 characters; the bank
			// number may be any non-empty length.
			if (idcardValue.length()!=18) {
				Toast.makeText(getApplicationContext(), "请输入正确的身份证号",Toast.LENGTH_SHORT).show();
				return;
			}
			loadingDialog = LoadingDailogUtil.showLoadingDialog(
					QueryCardLoginActivity.this,
					handler, 3);
			new Thread() {
				@Override
				public void run() {
					JSONObject object = new JSONObject();
					try {
						object.put("pcard", idcardValue.toUpperCase());
						object.put("bnum", oldcardValue);
						object.put("telNum", tel);
						object.put("type", type);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// pcard is upper-cased, so an ID ending in a lower-case x is sent as X.
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("pcard", idcardValue.toUpperCase());
					map.put("bnum", oldcardValue);
					map.put("telNum", tel);
					map.put("type", type+"");
					// Blocking call on this worker thread; its result is parsed as a JSON object
					// below.
					String result = HttpTools.getForResult(HttpUrls.BJT_ZHCX_LOGIN, map);
					try {
						LogHelper.e(TAG, "result:" + result);
						JSONObject jsonObj = new JSONObject(result);
						Message msg;
						// Success needs status "Success" and a non-empty pname; failing either
						// test sends message 1 with the server's msg text. A missing key makes
						// getString throw JSONException, which ends in the parse-failure toast.
						if ("Success".equals(jsonObj.getString("status"))) {
							name = jsonObj.getString("pname");
							if (!"".equals(name)) {
								if (loadingDialog != null) {
									if (loadingDialog.isShowing()) {
										loadingDialog.dismiss();
									}
								}
								
								// With remember ticked, the first saved row is updated or a new
								// one is inserted. With it cleared, an existing row is updated
								// with flag 0 so the next visit leaves the fields empty, and
								// nothing is inserted when no row exists.
								if(flagRe == 1){
									dao = new CardInfoDao(getApplicationContext());
									List<CardInfoEntity> list = dao.query();
									if(list.size() > 0){
										CardInfoEntity newEntity = list.get(0);
										int id = newEntity.getItemId();
										newEntity.setItemId(id);
										newEntity.setIdCard(idcardValue);
										newEntity.setOldCard(oldcardValue);
										newEntity.setCardType(type);
										newEntity.setFlag(flagRe);
										newEntity.setUsername(name);
										dao.update(newEntity);
									}else{
										CardInfoEntity newEntity = new CardInfoEntity();
										newEntity.setIdCard(idcardValue);
										newEntity.setOldCard(oldcardValue);
										newEntity.setCardType(type);
										newEntity.setFlag(flagRe);
										newEntity.setUsername(name);
										dao.insert(newEntity);
									}
								}else{
									dao = new CardInfoDao(getApplicationContext());
									List<CardInfoEntity> list = dao.query();
									if(list.size() > 0){
										CardInfoEntity newEntity = list.get(0);
										int id = newEntity.getItemId();
										newEntity.setItemId(id);
										newEntity.setIdCard(idcardValue);
										newEntity.setOldCard(oldcardValue);
										newEntity.setCardType(type);
										newEntity.setFlag(flagRe);
										newEntity.setUsername(name);
										dao.update(newEntity);
									}
								}
								
								// The CARD_QUERY_* preferences record that a query succeeded,
								// along with the name, type and both numbers, before the transfer
								// screen opens and this one closes.
								Intent intent = new Intent(getApplicationContext(), QueryCardTransferActivity.class);
								intent.putExtra("username", name);
								intent.putExtra("cardtype", "1");
								intent.putExtra("cardnum", oldcardValue);
								intent.putExtra("idcardnum", idcardValue);
								PreferenceHelper.putBoolean(GlobleData.CARD_QUERY_ISQUERIED, true);
								PreferenceHelper.putString(GlobleData.CARD_QUERY_NAME, name);
								PreferenceHelper.putInt(GlobleData.CARD_QUERY_TYPE, type);
								PreferenceHelper.putString(GlobleData.CARD_QUERY_CARDNO, oldcardValue);
								PreferenceHelper.putString(GlobleData.CARD_QUERY_IDCARDNO, idcardValue);
								startActivity(intent);
								finish();
							}else{
								msg = Message.obtain();
								msg.what = 1;
								msg.obj = jsonObj.getString("msg");
								handler.sendMessage(msg);
							}
						} else {
							msg = Message.obtain();
							msg.what = 1;
							msg.obj = jsonObj.getString("msg");
							handler.sendMessage(msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Reached when the result is not valid JSON as well as when an expected
						// key is missing.
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = "数据解析失败";
						handler.sendMessage(msg);
					}
				}
			}.start();
		});
	}
	
	/**
	 * Takes the remember flag from the first saved row, keeping the default 1 when none exists,
	 * then asks the handler to fill the fields.
	 */
	private void loadCardInfo(){
		dao = new CardInfoDao(getApplicationContext());
		List<CardInfoEntity> list = dao.query();
		if(list.size() > 0){
			entity = list.get(0);
			flag = entity.getFlag();
			flagRe = flag;
		}
		handler.sendEmptyMessage(0);
	}
}
