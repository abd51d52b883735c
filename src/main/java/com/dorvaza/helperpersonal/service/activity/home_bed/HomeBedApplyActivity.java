/*
 * Collects a home bed application for an elderly person, prefilled from an ID card number and an
 * optional detail bean passed in the Intent, then checked field by field and posted to the server.
 * The region pickers chain county, street and community, and each lookup uses the id chosen one
 * level up; picking a higher level clears the lower ones. The SMS code flow runs in order: fetch a
 * picture code for the main contact's phone, type it, request an SMS code, then count down on the
 * button. Worker threads make every HTTP call and report back through the handler's message codes
 * or runOnUiThread, while flags and countdownId are shared between the countdown thread and the UI
 * thread.
 */
package com.dorvaza.helperpersonal.service.activity.home_bed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renvevex.helperpersonal.card_apply.entity.CountyBean;
import com.renvevex.helperpersonal.interfaces.DlalogCallback;
import com.renvevex.helperpersonal.service.entity.SNEstimateApplyDetailBean;
import com.renvevex.helperpersonal.utils.BitmapUtils;
import com.renvevex.helperpersonal.utils.ClickProxy;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.renvevex.helperpersonal.utils.IdCardUtil;
import com.renvevex.helperpersonal.utils.RegexUtil;
import com.renvevex.helperpersonal.utils.SelectDialogForBedCallback;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *    居家养老床位申请页面
 */

public class HomeBedApplyActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener{
	private ImageButton ivBack;
	private EditText idCardEt, nameEt, telEt, addressEt, codeVerifyEt;
	private ImageView codeVerifyIv;
	private EditText codeEt;
	private TextView boyTv, girlTv;
	private LinearLayout countyLl, streetLl, communityLl;
	private TextView countyTv, streetTv, communityTv;
	private TextView getCodeTv;
	private RadioGroup disabilityCardRg, caregiverRg, diseaseRg;
	private EditText disabilityTypeEt, disabilityGradeEt;
	private EditText caregiverNameEt, caregiverPhoneEt, caregiverRelationEt;
	private EditText diseaseNameEt, hospitalEt;
	private EditText jhNameEt, jhIdCardEt, jhPhoneEt, jhRelationEt, jhAddressEt;
	private EditText mainNameEt, mainIdCardEt, mainPhoneEt, mainRelationEt, mainAddressEt;
	private TextView applyTv;
	
	/**
	 * These three values are both the type passed to getPlaceId and the switch keys in its select
	 * callback; only DISTRICT sends no parentId.
	 */
	private final int DISTRICT = 1;//区县的PositionType
	private final int STREET = 2;//街道的PositionType
	private final int COMMUNITY = 3;//社区的PositionType

	/**
	 * The three ids are what apply sends for the residence; a choice at a higher level resets the
	 * lower ids to the empty string.
	 */
	private String idCard, countyId, streetId, communityId;

	private CountyBean positionBean;//地区bean
	private ArrayList<CountyBean> positionBeanList = new ArrayList<>();//地区list

	/**
	 * Set true when an SMS code is requested, and cleared once four characters are typed into
	 * codeEt, which ends the running countdown.
	 */
	private boolean flags = true;//是否继续验证码倒计时
	/**
	 * Each timeListener call takes a new number, and a countdown thread keeps ticking only while
	 * its number is still current. Starting another countdown or destroying the page therefore
	 * stops older threads, and volatile lets the worker see increments made on the main thread.
	 */
	private volatile int countdownId = 0;//当前倒计时编号
	/**
	 * Each of these three flags is set by onCheckedChanged, and while it is true apply requires
	 * the matching detail fields.
	 */
	private boolean isDisabilityCard = false;//持有残疾证
	private boolean isCaregiver = false;//有人照顾/照护
	private boolean isDisease = false;//有病史

	/**
	 * An earlier record passed in the Intent; when present, the form is prefilled and identity
	 * fields are locked.
	 */
	private SNEstimateApplyDetailBean bean = null;
    private String picUrl = "";

	/**
	 * Sex code sent as "sex": "1" or "2" from the ID card in initData, then replaced by the bean's
	 * value when that is non-empty.
	 */
	private String sex = "1";//性别

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home_bed_apply);
		initView();
		initListener();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Bumping countdownId makes the countdown loop condition false, so that thread exits after
		// its current sleep. Removing all callbacks and messages drops queued ticks and results,
		// so the handler no longer updates this page's views.
		countdownId++;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void initView(){
		ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
		idCardEt = (EditText) findViewById(R.id.et_idCard);
		nameEt = (EditText) findViewById(R.id.et_name);
		telEt = (EditText) findViewById(R.id.et_tel);
		addressEt = (EditText) findViewById(R.id.et_address);
		codeVerifyEt = (EditText) findViewById(R.id.et_verify_photo_code);
		codeVerifyIv = (ImageView) findViewById(R.id.iv_get_code);
		codeEt = (EditText) findViewById(R.id.et_code);
		boyTv = (TextView) findViewById(R.id.tv_boy);
		girlTv = (TextView) findViewById(R.id.tv_girl);
		countyLl = (LinearLayout) findViewById(R.id.ll_county);
		streetLl = (LinearLayout) findViewById(R.id.ll_street);
		communityLl = (LinearLayout) findViewById(R.id.ll_community);
		countyTv = (TextView) findViewById(R.id.tv_county);
		streetTv = (TextView) findViewById(R.id.tv_street);
		communityTv = (TextView) findViewById(R.id.tv_community);
		getCodeTv = (TextView) findViewById(R.id.tv_get_code);
		disabilityCardRg = (RadioGroup) findViewById(R.id.rg_disability_card);
		caregiverRg = (RadioGroup) findViewById(R.id.rg_caregiver);
		diseaseRg = (RadioGroup) findViewById(R.id.rg_disease);
		disabilityTypeEt = (EditText) findViewById(R.id.et_disability_type);
		disabilityGradeEt = (EditText) findViewById(R.id.et_disability_grade);
		caregiverNameEt = (EditText) findViewById(R.id.et_caregiver_name);
		caregiverPhoneEt = (EditText) findViewById(R.id.et_caregiver_phone);
		caregiverRelationEt = (EditText) findViewById(R.id.et_caregiver_relation);
		diseaseNameEt = (EditText) findViewById(R.id.et_disease_name);
		hospitalEt = (EditText) findViewById(R.id.et_hospital);
		jhNameEt = (EditText) findViewById(R.id.et_jh_name);
		jhIdCardEt = (EditText) findViewById(R.id.et_jh_id_card);
		jhPhoneEt = (EditText) findViewById(R.id.et_jh_phone);
		jhRelationEt = (EditText) findViewById(R.id.et_jh_relation);
		jhAddressEt = (EditText) findViewById(R.id.et_jh_address);
		mainNameEt = (EditText) findViewById(R.id.et_main_name);
		mainIdCardEt = (EditText) findViewById(R.id.et_main_id_card);
		mainPhoneEt = (EditText) findViewById(R.id.et_main_phone);
		mainRelationEt = (EditText) findViewById(R.id.et_main_relation);
		mainAddressEt = (EditText) findViewById(R.id.et_main_address);
		applyTv = (TextView) findViewById(R.id.tv_apply);
	}

	private void initListener(){
		// Each clickable view gets its own ClickProxy around this activity, and clicks end up in
		// onClick.
		ivBack.setOnClickListener(new ClickProxy(this));
		boyTv.setOnClickListener(new ClickProxy(this));
		girlTv.setOnClickListener(new ClickProxy(this));
		countyLl.setOnClickListener(new ClickProxy(this));
		streetLl.setOnClickListener(new ClickProxy(this));
		communityLl.setOnClickListener(new ClickProxy(this));
		codeVerifyIv.setOnClickListener(new ClickProxy(this));
		getCodeTv.setOnClickListener(new ClickProxy(this));
		applyTv.setOnClickListener(new ClickProxy(this));
		disabilityCardRg.setOnCheckedChangeListener(this);
		caregiverRg.setOnCheckedChangeListener(this);
		diseaseRg.setOnCheckedChangeListener(this);
		mainPhoneEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit that leaves exactly 11 characters fetches a fresh picture code,
				// including setText from the bean in initData.
				if(s.length() == 11) {
					getPhotoCode();
				}
			}
		});
		codeEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Four characters stop the countdown at its next check of flags, and message 3
				// resets the button at once.
				if(s.length() == 4) {
					flags = false;
					handler.sendEmptyMessage(3);
				}
			}
		});
	}

	private void initData() {
		idCard = getIntent().getStringExtra(GlobleData.BUNDLE_ID_CARD_NO);
		if(getIntent().hasExtra(GlobleData.BUNDLE_BEAN)) {
			bean = (SNEstimateApplyDetailBean) getIntent().getSerializableExtra(GlobleData.BUNDLE_BEAN);
		}
		idCardEt.setText(idCard);
		// Sex comes from the ID card. If IdCardUtil gives neither "男" nor "女", the default "1"
		// stays and neither label is selected.
		if(new IdCardUtil(idCard).getSex().equals("男")) {
			sex = "1";
			boyTv.setSelected(true);
			girlTv.setSelected(false);
		} else if(new IdCardUtil(idCard).getSex().equals("女")) {
			sex = "2";
			boyTv.setSelected(false);
			girlTv.setSelected(true);
		}
		//性别不可变
		boyTv.setEnabled(false);
		girlTv.setEnabled(false);
		// With a bean, the ID card field is always locked, but name and sex lock only when the
		// bean has them; phone, region and contact fields are overwritten even with empty bean
		// values.
		if(bean != null) {
			if(!TextUtils.isEmpty(bean.getName())) {
				nameEt.setText(bean.getName());
				nameEt.setEnabled(false);
			}
			if(!TextUtils.isEmpty(bean.getSex())) {
				sex = bean.getSex();
				if(bean.getSex().equals("1")) {
					boyTv.setSelected(true);
					girlTv.setSelected(false);
				} else if(bean.getSex().equals("2")) {
					boyTv.setSelected(false);
					girlTv.setSelected(true);
				}
				boyTv.setEnabled(false);
				girlTv.setEnabled(false);
			}
			idCardEt.setEnabled(false);
			telEt.setText(bean.getElderlyCall());
			// Ids are copied along with the names so apply can send them without the pickers being
			// reopened.
			countyId = bean.getCountyId();
			streetId = bean.getStreetId();
			communityId = bean.getCommunityId();
			countyTv.setText(bean.getCounty());
			streetTv.setText(bean.getStreet());
			communityTv.setText(bean.getCommunity());
			addressEt.setText(bean.getAddress());
			mainNameEt.setText(bean.getUrgent());
			// This setText fires the phone TextWatcher, so an 11-character phone fetches a picture
			// code right away.
			mainPhoneEt.setText(bean.getPhone());
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the hint changes between the required marker and empty; field text is kept, and
		// apply sends it whichever answer is chosen.
		switch (checkedId) {
			case R.id.rb_disability_card_yes:
				isDisabilityCard = true;
				disabilityTypeEt.setHint("必填项");
				disabilityGradeEt.setHint("必填项");
				break;
			case R.id.rb_disability_card_no:
				isDisabilityCard = false;
				disabilityTypeEt.setHint("");
				disabilityGradeEt.setHint("");
				break;
			case R.id.rb_caregiver_yes:
				isCaregiver = true;
				caregiverNameEt.setHint("必填项");
				caregiverPhoneEt.setHint("必填项");
				caregiverRelationEt.setHint("必填项");
				break;
			case R.id.rb_caregiver_no:
				isCaregiver = false;
				caregiverNameEt.setHint("");
				caregiverPhoneEt.setHint("");
				caregiverRelationEt.setHint("");
				break;
			case R.id.rb_disease_yes:
				isDisease = true;
				diseaseNameEt.setHint("必填项");
				break;
			case R.id.rb_disease_no:
				isDisease = false;
				diseaseNameEt.setHint("");
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_readme_back:
				finish();
				break;
			case R.id.ll_county:
				getPlaceId(DISTRICT, "居住区县", "");
				break;
			case R.id.ll_street:
				// The street list is requested under the current county id, and the community list
				// under the current street id.
				getPlaceId(STREET, "居住街道", countyId);
				break;
			case R.id.ll_community:
				getPlaceId(COMMUNITY, "居住社区", streetId);
				break;
			case R.id.iv_get_code:
				// A picture code is only fetched for a non-empty 11-character main phone; the SMS
				// request repeats this check.
				if(TextUtils.isEmpty(mainPhoneEt.getText().toString().trim())) {
					Tips.instance.tipShort("请输入主要联络人手机号");
					return;
				}
				if(mainPhoneEt.getText().toString().trim().length() != 11) {
					Tips.instance.tipShort("主要联络人手机号输入错误，请重新输入");
					return;
				}
				getPhotoCode();
				break;
			case R.id.tv_get_code:
				// flags is set before the checks, so it stays true even when a check below fails.
				flags = true;
				if(TextUtils.isEmpty(mainPhoneEt.getText().toString().trim())) {
					Tips.instance.tipShort("请输入主要联络人手机号");
					return;
				}
				if(mainPhoneEt.getText().toString().trim().length() != 11) {
					Tips.instance.tipShort("主要联络人手机号输入错误，请重新输入");
					return;
				}
				if(TextUtils.isEmpty(codeVerifyEt.getText().toString())) {
					Tips.instance.tipShort("请输图像入验证码");
					return;
				}
				getValidateCodeInter();
				break;
			case R.id.tv_apply:
				apply();
				break;
		}
	}

	/**
	 * Message codes: 1 shows the success dialog, 2 is a countdown tick with seconds in arg1, 3
	 * resets the button, 4 means the SMS was sent and starts the countdown, 5 toasts the text in
	 * obj.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 1:
					DialogUtil.showTipDialog(HomeBedApplyActivity.this, "您的申请已提交，我们将尽快审核，请您耐心等待申请结果。您可以先进行申请资质的自我测试，是否进入自评页面？", "是", "否", true, new DlalogCallback() {
						@Override
						public void onOk() {
							Intent intent = new Intent(HomeBedApplyActivity.this, HomeBedSelfReportsActivity.class);
							startActivity(intent);
							// Both answers close this page and the earlier first-step page when
							// its static instance is set; only the yes answer also opens the
							// self-report page.
							if(HomeBedApplyFirstActivity.instance != null) {
								HomeBedApplyFirstActivity.instance.finish();
							}
							finish();
						}

						@Override
						public void onCancle() {
							if(HomeBedApplyFirstActivity.instance != null) {
								HomeBedApplyFirstActivity.instance.finish();
							}
							finish();
						}
					});
					break;
				case 2://更新倒计时
					// While the countdown runs the button is not clickable, so it ignores taps
					// until message 3 restores it.
					getCodeTv.setClickable(false);
					getCodeTv.setText(msg.arg1 + "s");
					break;
				case 3://重置按钮
					getCodeTv.setText("获取验证码");
					getCodeTv.setClickable(true);
					break;
				case 4: //发送成功
					timeListener();//倒计时60s
					break;
				case 5:
					Tips.instance.tipShort(msg.obj.toString());
					break;
			}
		}
	};

	/**
	 * 获取图像验证码
	 */
	public void getPhotoCode() {
		// The phone is read on the worker thread, and the string the server returns is turned into
		// a Bitmap by BitmapUtils on the UI thread.
		new Thread() {
			@Override
			public void run() {
				HashMap<String, String> params =new HashMap<String, String>();
				params.put("tel", mainPhoneEt.getText().toString().trim());
				final String finalResult = HttpTools.postForResult(HttpUrls.GET_PHOTO_CODE, params);
				runOnUiThread(() -> {
					Bitmap bitmap = BitmapUtils.stringtoBitmap(finalResult);
					codeVerifyIv.setImageBitmap(bitmap);
				});
			}
		}.start();
	}

	//获取居住信息
	private void getPlaceId(final int type, final String typeName,final String pid) {
		// The list is cleared here on the main thread. Each worker thread fills its own list and
		// shows the dialog with that list.
		positionBeanList.clear();
		final HashMap<String, String> params = new HashMap<>();
		// Counties are requested without a parent; streets and communities send pid as parentId.
		if(type != DISTRICT){
			params.put("parentId", pid);
		}
		new Thread() {
			@Override
			public void run() {
				final String result = HttpTools.postForResult(HttpUrls.COUNTY_INFO_URL, params);
				// An empty response gives a network failure toast, while a JSON error is only
				// printed and shows nothing.
				if(!TextUtils.isEmpty(result)) {
					try {
						final JSONObject resultObject =new JSONObject(result);
						final String resultCode = resultObject.getString("result");
						final String msg = resultObject.getString("msg");
						// result "1" means success; an item missing a key leaves that CountyBean
						// field unset.
						if ("1".equals(resultCode)) {
							final ArrayList<CountyBean> list = new ArrayList<>();
							JSONArray data = resultObject.getJSONArray("data");
							for (int i = 0; i < data.length(); i++) {
								JSONObject jsonObject = data.getJSONObject(i);
								CountyBean positionBean = new CountyBean();
								if(jsonObject.has("id")) {
									positionBean.setId(jsonObject.getString("id"));
								}
								if(jsonObject.has("parentId")) {
									positionBean.setParentId(jsonObject.getString("parentId"));
								}
								if(jsonObject.has("name")) {
									positionBean.setName(jsonObject.getString("name"));
								}
								if(jsonObject.has("yesNo")) {
									positionBean.setYesNo(jsonObject.getString("yesNo"));
								}
								list.add(positionBean);
							}
							runOnUiThread(() -> {
								DialogUtil.showSelectCountyDialogForBed(HomeBedApplyActivity.this, "选择" + typeName, list, new SelectDialogForBedCallback() {
									@Override
									public void onSelect(String name, String id, String yesNo) {
										// yesNo "0" marks an entry that cannot be chosen, and the
										// tip shows the msg that came with the list.
										if (yesNo.equals("0")) {
											//客户端提示 不可选
											DialogUtil.showTipDialog(HomeBedApplyActivity.this, msg, "确定", "", false, null);
										} else {
											switch (type) {
												// For example, choosing a new county clears street
												// and community ids and labels, so apply then stops
												// at the street check until both are picked again.
												case DISTRICT:
													countyId = id;
													streetId = "";
													communityId = "";
													countyTv.setText(name);
													streetTv.setText("");
													communityTv.setText("");
													break;
												case STREET:
													streetId = id;
													communityId = "";
													streetTv.setText(name);
													communityTv.setText("");
													break;
												case COMMUNITY:
													communityId = id;
													communityTv.setText(name);
													break;
											}
										}
									}
								});
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogUtil.showTipDialog(HomeBedApplyActivity.this, msg, "确定", "", false, null);
								}
							});
						}
					}catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Tips.instance.tipLong("获取"+typeName+"失败, 请检查网络");
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 获取验证码
	 */
	public void getValidateCodeInter() {
		new Thread(){
			@Override
			public void run() {
				// The phone is sent untrimmed here, together with the picture code and type "3".
				String mainNamePhone = mainPhoneEt.getText().toString();
				String photoCode = codeVerifyEt.getText().toString();
				JSONObject jsonObject = new JSONObject();
				HashMap<String, String> params =new HashMap<String, String>();
				params.put("tel", mainNamePhone);
				params.put("validateCodeVal", photoCode);
				params.put("type", "3");
				String result = HttpTools.postForResult(HttpUrls.REGISTER_CHECK_CODE_URL, params);
				LogHelper.e(GlobleData.TEST_TAG, "encode,result:" + result);
				// Only with isNewServer and a non-empty reply: the exact text for "sent" posts
				// message 4, and any other text is shown through message 5. Otherwise nothing
				// happens and the button stays as it was.
				if(HttpUrls.isNewServer && !TextUtils.isEmpty(result)) {
					if("发送成功".equals(result)) {
	                    handler.sendEmptyMessage(4);
	                } else {
	                    Message msg = Message.obtain();
	                    msg.what = 5;
	                    msg.obj = result;
	                    handler.sendMessage(msg);
	                }
				}
			}
		}.start();
	}
	
	/**
	 * 发送验证码倒计时
	 */
	public void timeListener() {
		// The pre-increment gives this thread a fresh id and at the same time invalidates every
		// older countdown.
		final int id = ++countdownId;
		new Thread(){
			@Override
			public void run() {
				int time = 60;
				// The loop ends when time reaches 0, when flags is cleared, or when a newer
				// countdown starts or the page is destroyed. flags is only read
				// after each one-second sleep, so clearing it takes effect within about a second.
				// The ticks show 60s, 59s, ... 1s, then message 3 resets the button, about 60
				// seconds in all.
				while(flags && id == countdownId) {
					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = time;
					handler.sendMessage(msg);
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					time--;
					// Trace: tick 60 is sent, one second passes, time becomes 59, and so on until
					// tick 1 is sent; after that sleep, time hits 0 and message 3 is sent only if
					// this countdown is still current.
					if(time == 0) {
						if(id == countdownId) {
							handler.sendEmptyMessage(3);
						}
						break;
					}
				}
			}
		}.start();
	}

	/**
	 * Checks run in a fixed order, and the first failure shows a tip and returns before any
	 * request is made.
	 */
	private void apply() {
		String name = nameEt.getText().toString().trim();
		String tel = telEt.getText().toString().trim();
		String county = countyTv.getText().toString().trim();
		String street = streetTv.getText().toString().trim();
		String community = communityTv.getText().toString().trim();
		String address = addressEt.getText().toString().trim();
		if(TextUtils.isEmpty(name)) {
			Tips.instance.tipShort("请输入姓名");
			return;
		}
		if(TextUtils.isEmpty(tel)) {
			Tips.instance.tipShort("请输入电话");
			return;
		}
		if(TextUtils.isEmpty(county)) {
			Tips.instance.tipShort("请选择居住区县");
			return;
		}
		if(TextUtils.isEmpty(street)) {
			Tips.instance.tipShort("请选择居住街道");
			return;
		}
		if(TextUtils.isEmpty(community)) {
			Tips.instance.tipShort("请选择居住社区");
			return;
		}
		if(TextUtils.isEmpty(address)) {
			Tips.instance.tipShort("请填写居住详细地址");
			return;
		}
		// The SMS code is only checked for being non-empty; the server judges its value through
		// "encode".
		if(TextUtils.isEmpty(codeEt.getText().toString())) {
			Tips.instance.tipShort("请输入验证码");
			return;
		}
		String disabilityType = disabilityTypeEt.getText().toString().trim();
		String disabilityGrade = disabilityGradeEt.getText().toString().trim();
		if(isDisabilityCard) {
			if(TextUtils.isEmpty(disabilityType)) {
				Tips.instance.tipShort("请输入残疾类别");
				return;
			}
			if(TextUtils.isEmpty(disabilityGrade)) {
				Tips.instance.tipShort("请输入残疾等级");
				return;
			}
		}
		String caregiverName = caregiverNameEt.getText().toString().trim();
		String caregiverPhone = caregiverPhoneEt.getText().toString().trim();
		String caregiverRelation = caregiverRelationEt.getText().toString().trim();
		if(isCaregiver) {
			if(TextUtils.isEmpty(caregiverName)) {
				Tips.instance.tipShort("请输入照顾/照护人员姓名");
				return;
			}
			if(TextUtils.isEmpty(caregiverPhone)) {
				Tips.instance.tipShort("请输入照顾/照护人员电话");
				return;
			}
			if(caregiverPhone.length() != 11) {
				Tips.instance.tipShort("照顾/照护人员电话输入错误，请重新输入");
				return;
			}
			if(TextUtils.isEmpty(caregiverRelation)) {
				Tips.instance.tipShort("请输入照顾/照护人员与申请者关系");
				return;
			}
		}
		String diseaseName = diseaseNameEt.getText().toString().trim();
		if(isDisease) {
			if(TextUtils.isEmpty(diseaseName)) {
				Tips.instance.tipShort("请输入疾病名称");
				return;
			}
		}
		// The hospital is required whatever the disease answer is.
		String hospital = hospitalEt.getText().toString().trim();
		if(TextUtils.isEmpty(hospital)) {
			Tips.instance.tipShort("请输入经常就诊的医院");
			return;
		}
		String jhIdCard = jhIdCardEt.getText().toString().trim();
		// Guardian fields are optional, but an entered ID card must pass RegexUtil and an entered
		// phone must have 11 characters.
		if(!TextUtils.isEmpty(jhIdCard) && !RegexUtil.isRealIDCard(jhIdCard)) {
			Tips.instance.showToast(this,"监护人身份证号不正确，请检查后重新输入");
			return;
		}
		String jhPhone = jhPhoneEt.getText().toString().trim();
		if(!TextUtils.isEmpty(jhPhone) && jhPhone.length() != 11) {
			Tips.instance.tipShort("监护人手机号输入错误，请重新输入");
			return;
		}
		String mainName = mainNameEt.getText().toString().trim();
		String mainIdCard = mainIdCardEt.getText().toString().trim();
		String mainPhone = mainPhoneEt.getText().toString().trim();
		String mainRelation = mainRelationEt.getText().toString().trim();
		String mainAddress = mainAddressEt.getText().toString().trim();
		if(TextUtils.isEmpty(mainName)) {
			Tips.instance.tipShort("请填写主要联络人姓名");
			return;
		}
		if(TextUtils.isEmpty(mainIdCard)) {
			Tips.instance.tipShort("请填写主要联络人身份证号");
			return;
		}
		if(!RegexUtil.isRealIDCard(mainIdCard)) {
			Tips.instance.showToast(this,"主要联络人身份证号不正确，请检查后重新输入");
			return;
		}
		if(TextUtils.isEmpty(mainPhone)) {
			Tips.instance.tipShort("请填写主要联络人手机号");
			return;
		}
		if(mainPhone.length() != 11) {
			Tips.instance.tipShort("主要联络人手机号输入错误，请重新输入");
			return;
		}
		if(TextUtils.isEmpty(mainRelation)) {
			Tips.instance.tipShort("请填写主要联络人与申请者的关系和身份");
			return;
		}
		if(TextUtils.isEmpty(mainAddress)) {
			Tips.instance.tipShort("请填写主要联络人通讯地址");
			return;
		}
		
		// All values are read from the views here on the main thread before the worker starts, so
		// the worker uses only this map.
		final  HashMap<String, String> params =new HashMap<String, String>();
		params.put("card", idCardEt.getText().toString().trim());//身份证号
		params.put("name", nameEt.getText().toString().trim());//姓名
		params.put("sex", sex);//性别代码
		params.put("contacterTel", telEt.getText().toString().trim());//老人联系电话
		params.put("residenceCountyid", countyId);//居住地-区县ID
		params.put("residenceStreetid", streetId);//居住地-街道ID
		params.put("residenceCommunityid", communityId);//居住地-社区ID
		// The address is sent untrimmed, though the check above used the trimmed text.
		params.put("residenceAddress", addressEt.getText().toString());//居住地-居住详细地址
		params.put("encode", codeEt.getText().toString());//验证码
		// This submission uses type "2", while the SMS code request above uses "3".
		params.put("type", "2");
		params.put("disabilityCategories", disabilityType);//残疾类别
		params.put("disabilityGrade", disabilityGrade);//残疾等级
		params.put("careRelationship", caregiverRelation);//照护人关系
		params.put("nursingName", caregiverName);//照顾人姓名
		params.put("nursingTel", caregiverPhone);//照顾人号码
		params.put("diseaseName", diseaseName);//疾病名称
		params.put("hospital", hospital);//医院名称
		params.put("guardianName", jhNameEt.getText().toString().trim());//监护人
		params.put("guardianCard", jhIdCard);//监护身份证
		params.put("guardianTel", jhPhone);//监护电话
		params.put("guardianRelationship", jhRelationEt.getText().toString().trim());//监护人关系
		params.put("guardianAddress", jhAddressEt.getText().toString().trim());
		params.put("contactsName", mainName);//主要联系人姓名
		params.put("contactsCard", mainIdCard);//主要联系人身份证号
		params.put("contactsTel", mainPhone);//主要联系人手机号
		params.put("contactsRelationship", mainRelation);//主要联系人关系
		params.put("contactsAddress", mainAddress);//主要联系人通讯地址

		new Thread(){
			@Override
			public void run() {
				//提交申请
				String resultData = HttpTools.postForResult(HttpUrls.SN_ESTIMATE_APPLY_URL, params);
				// A null reply shows nothing; a reply that is not valid JSON shows a generic retry
				// message through message 5.
				if(resultData != null){
					try {
						JSONObject object = new JSONObject(resultData);
						String result = object.getString("result");
						String msg = object.getString("msg");
						if("1".equals(result)){//申请成功
							handler.sendEmptyMessage(1);
						} else {//申请失败
							Message m = Message.obtain();
							m.what = 5;
							m.obj = msg;
							handler.sendMessage(m);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Message m = Message.obtain();
						m.what = 5;
						m.obj = "提交失败，请稍后重试";
						handler.sendMessage(m);
					}
				}
			}
		}.start();
	}
}
