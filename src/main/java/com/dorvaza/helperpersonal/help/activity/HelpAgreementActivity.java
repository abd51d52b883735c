/*
 * Shows a form of personal details, two emergency contacts and a consent checkbox, fills it from a
 * stored local record or from a server reply, and saves edits locally and to a server. onCreate
 * binds the views, builds the Handler and wires the listeners, then loads through loadNetData or
 * loadData depending on HttpUrls.isNewServer. The background threads in loadNetData and
 * saveUserInfo store parsed replies in the shared jsonObject field and post integer codes to the
 * Handler. The Handler then updates views on the main thread: 0 fills the form, 1 closes after a
 * save, 2 and 100 show a network error, and 3 switches to blank entry mode. Two JSON shapes are
 * handled, one for each server type, and the flag and sex fields set by listeners are read when
 * saving.
 */
package com.dorvaza.helperpersonal.help.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.help.dao.HelpAgreementDao;
import com.dorvaza.helperpersonal.help.entity.HelpAgreementEntity;
import com.dorvaza.helperpersonal.login.dao.UserInfoDao;
import com.dorvaza.helperpersonal.login.entity.UserInfoEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadPersonalDataByPost;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.NetworkUtil;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.dorvaza.helperpersonal.util.Tools;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpAgreementActivity extends Activity {
	private TextView tvBoy, tvGirl;
	private EditText etMyName, etBirthday, etCallNum, etPhoneNum, etIdcard,
			etAddress, etAddressNear, etCompany, etHos, etHis, etName1,
			etPhoneNum1, etRelation1, etName2, etPhoneNum2, etRelation2,
			bloodTypeET, bjtET;
	private ImageButton ivBack;
	private ImageView ivBoy, ivGril, ivAgree;
	private TextView tvAgree;
	private Button btConfirm, btConfirmPlus, btCancel;

	/**
	 * flag is 0 when the consent image shows selected and 1 otherwise, and saveUserInfo only saves
	 * when it is 0. sex is 1 for the boy option and 0 for the girl option. flag2 counts presses of
	 * btConfirmPlus: the first press turns on editing and later presses save.
	 */
	private int flag = 1, sex = 1, flag2 = 0;
	private String myName, birthday, callNum, phoneNum, idCard, address,
			addNear, company, hos, his, name1, phoneNum1, relation1, name2,
			phoneNum2, relation2, bloodType, bjtCardNO;
	/**
	 * id is filled only from a new-server reply and is sent back on save only when non-empty. tel
	 * is the phone number of the first local user row, or "" when there are no rows; it is stored
	 * as the owner of local records and sent as logTel in old-server JSON.
	 */
	private String id, tel = "";

	private HelpAgreementDao dao;
	private UserInfoDao userDao;

	private Dialog loadingDialog;
	private Handler handler;

	/**
	 * Written by the loadNetData worker thread before it posts code 0, and read by the Handler's
	 * case 0, so the Handler always sees the object that was just parsed.
	 */
	private JSONObject jsonObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_agreement);

		// initView must run first because everything after it uses the view fields. initHandler
		// must run before loading because loadData can post code 3 straight away.
		initView();
		initHandler();
		addListener();

		// 允许多行自动换行
		etAddress.setSingleLine(false);
		etAddress.setHorizontallyScrolling(false);

		etAddressNear.setSingleLine(false);
		etAddressNear.setHorizontallyScrolling(false);

		etCompany.setSingleLine(false);
		etCompany.setHorizontallyScrolling(false);

		etHos.setSingleLine(false);
		etHos.setHorizontallyScrolling(false);

		etHis.setSingleLine(false);
		etHis.setHorizontallyScrolling(false);

		// 设置EditText为不可输入状态
		setEditTextDisable();

		userDao = new UserInfoDao(this);
		dao = new HelpAgreementDao(this);

		// 获取用户账号，以便将用户的协议书存在手机相应的数据库中
		List<UserInfoEntity> list = userDao.query();
		// Only the first user row counts. With no rows tel stays "", and loadData never matches a
		// local record because it first rejects empty owner numbers.
		if (list.size() > 0) {
			UserInfoEntity userEntity = list.get(0);
			tel = userEntity.getPhoneNum();
		}

		// Only btConfirm is disabled here. btConfirmPlus keeps working, and its save press checks
		// the network again.
		if (!NetworkUtil.isNetworkConnected(this)) {
			btConfirm.setEnabled(false);
			Toast.makeText(this, "温馨提示：请检查网络设置，网络未连接时无法保存",
					Toast.LENGTH_SHORT).show();
		}
		// The new server always reads from the network and never looks at the local record. The
		// old server tries the local record first.
		if (HttpUrls.isNewServer) {
			loadNetData();
		} else {
			loadData();
		}
	}

	private void initView() {
		ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
		ivBoy = (ImageView) findViewById(R.id.iv_sex_boy);
		ivGril = (ImageView) findViewById(R.id.iv_sex_girl);
		tvBoy = (TextView) findViewById(R.id.tv_sex_boy);
		tvGirl = (TextView) findViewById(R.id.tv_sex_girl);
		etMyName = (EditText) findViewById(R.id.et_name);
		etBirthday = (EditText) findViewById(R.id.et_birthday);
		etCallNum = (EditText) findViewById(R.id.et_tell);
		etPhoneNum = (EditText) findViewById(R.id.et_phone);
		etIdcard = (EditText) findViewById(R.id.et_idcard);
		etAddress = (EditText) findViewById(R.id.et_address);
		etAddressNear = (EditText) findViewById(R.id.et_address_near);
		etCompany = (EditText) findViewById(R.id.et_company);
		etHos = (EditText) findViewById(R.id.et_hos);
		etHis = (EditText) findViewById(R.id.et_his);
		bloodTypeET = (EditText) findViewById(R.id.et_blood);
		bjtET = (EditText) findViewById(R.id.et_bjt);
		etName1 = (EditText) findViewById(R.id.et_first_people_name);
		etPhoneNum1 = (EditText) findViewById(R.id.et_first_people_phone);
		etRelation1 = (EditText) findViewById(R.id.et_first_people_relation);
		etName2 = (EditText) findViewById(R.id.et_second_people_name);
		etPhoneNum2 = (EditText) findViewById(R.id.et_second_people_phone);
		etRelation2 = (EditText) findViewById(R.id.et_second_people_relation);
		ivAgree = (ImageView) findViewById(R.id.iv_agree);
		tvAgree = (TextView) findViewById(R.id.tv_agree);
		tvAgree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		btConfirm = (Button) findViewById(R.id.bt_confirm);
		btConfirmPlus = (Button) findViewById(R.id.bt_confirmplus);
		btCancel = (Button) findViewById(R.id.bt_cancel);
	}

	private void initHandler() {
		// The no-argument Handler binds to the looper of the thread that creates it, here the main
		// thread. So the view changes below run on the UI thread even when codes are posted from
		// worker threads.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					// New-server shape. "id", "name" and "sex" are read with getString and must be
					// present. If one is missing, the JSONException is caught below and filling
					// stops at that point, keeping any fields already set.
					if (HttpUrls.isNewServer) {
						try {
							id = jsonObject.getString("id");
							etMyName.setText(jsonObject.getString("name"));
							// "1" selects boy. Any other value selects girl, which matches the
							// save path sending "2" for girl.
							if (jsonObject.getString("sex").equals("1")) {
								ivBoy.setBackgroundResource(R.drawable.select);
								ivGril.setBackgroundResource(R.drawable.select2);
								sex = 1;
							} else {
								ivBoy.setBackgroundResource(R.drawable.select2);
								ivGril.setBackgroundResource(R.drawable.select);
								sex = 0;
							}

							if (jsonObject.has("birthday")) {
								etBirthday.setText(jsonObject
										.getString("birthday"));
							}

							if (jsonObject.has("telphone")) {
								etPhoneNum.setText(jsonObject
										.getString("telphone"));
							}

							if (jsonObject.has("identityNum")) {
								etIdcard.setText(jsonObject
										.getString("identityNum"));
							}
							if (jsonObject.has("homeAddr")) {
								etAddress
										.setText(jsonObject.getString("homeAddr"));
							}
							if (jsonObject.has("addrFeature")) {
								etAddressNear.setText(jsonObject
										.getString("addrFeature"));
							}

							// Optional keys that are missing clear their field to "". Keys such as
							// birthday and telphone are only applied when present, so the field
							// otherwise keeps its earlier text.
							if (!jsonObject.has("uintName")) {
								etCompany.setText("");
							} else {
								etCompany.setText(jsonObject
										.getString("uintName"));
							}
							if (!jsonObject.has("assiHosOne")) {
								etHos.setText("");
							} else {
								etHos.setText(jsonObject
										.getString("assiHosOne"));
							}

							if (!jsonObject.has("prevHistory")) {
								etHis.setText("");
							} else {
								etHis.setText(jsonObject
										.getString("prevHistory"));
							}

							if (jsonObject.has("contactsOne")) {
								etName1.setText(jsonObject
										.getString("contactsOne"));
							}

							if (jsonObject.has("relationMobileOne")) {
								etPhoneNum1.setText(jsonObject
										.getString("relationMobileOne"));
							}

							if (jsonObject.has("relationOne")) {
								etRelation1.setText(jsonObject
										.getString("relationOne"));
							}

							if (!jsonObject.has("contactsTwo")) {
								etName2.setText("");
							} else {
								etName2.setText(jsonObject
										.getString("contactsTwo"));
							}

							if (!jsonObject.has("relationMobileTwo")) {
								etPhoneNum2.setText("");
							} else {
								etPhoneNum2.setText(jsonObject
										.getString("relationMobileTwo"));
							}

							if (!jsonObject.has("relationTwo")) {
								etRelation2.setText("");
							} else {
								etRelation2.setText(jsonObject
										.getString("relationTwo"));
							}

							if (!jsonObject.has("bloodType")) {
								bloodTypeET.setText("");
							} else {
								bloodTypeET.setText(jsonObject
										.getString("bloodType"));
							}

							if (!jsonObject.has("bjtCard")) {
								bjtET.setText("");
							} else {
								bjtET.setText(jsonObject.getString("bjtCard"));
							}

							if (!jsonObject.has("homePhone")) {
								etCallNum.setText("");
							} else {
								etCallNum.setText(jsonObject
										.getString("homePhone"));
							}

							// The filled form is locked for viewing and the consent image shows
							// selected. The flag field itself is not changed here.
							setEditTextDisable();
							ivAgree.setBackgroundResource(R.drawable.select);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// This break sits inside the new-server branch, so a new-server reply
						// never reaches the old-shape parsing below.
						break;
					}

					// Old-server shape. Every key is required through getString or getInt.
					// getString returns the text "null" for a JSON null, and for the optional
					// fields that text is turned into an empty field.
					try {
						etMyName.setText(jsonObject.getString("uname"));
						// usex is read as a number: 1 selects boy and anything else selects girl.
						if (jsonObject.getInt("usex") == 1) {
							ivBoy.setBackgroundResource(R.drawable.select);
							ivGril.setBackgroundResource(R.drawable.select2);
							sex = 1;
						} else {
							ivBoy.setBackgroundResource(R.drawable.select2);
							ivGril.setBackgroundResource(R.drawable.select);
							sex = 0;
						}
						etBirthday.setText(jsonObject.getString("birth"));
						etCallNum.setText(jsonObject.getString("telNum"));
						etPhoneNum.setText(jsonObject.getString("phone"));
						etIdcard.setText(jsonObject.getString("cardNum"));
						etAddress.setText(jsonObject.getString("addr"));
						etAddressNear.setText(jsonObject.getString("feau"));
						if ("null".equals(jsonObject.getString("comp"))) {
							etCompany.setText("");
						} else {
							etCompany.setText(jsonObject.getString("comp"));
						}
						if ("null".equals(jsonObject.getString("hosp"))) {
							etHos.setText("");
						} else {
							etHos.setText(jsonObject.getString("hosp"));
						}
						if ("null".equals(jsonObject.getString("medHisp"))) {
							etHis.setText("");
						} else {
							etHis.setText(jsonObject.getString("medHisp"));
						}
						etName1.setText(jsonObject.getString("firConPer"));
						etPhoneNum1.setText(jsonObject.getString("firConTel"));
						etRelation1.setText(jsonObject.getString("firRela"));

						if ("null".equals(jsonObject.getString("secConPer"))) {
							etName2.setText("");
						} else {
							etName2.setText(jsonObject.getString("secConPer"));
						}
						if ("null".equals(jsonObject.getString("secConTel"))) {
							etPhoneNum2.setText("");
						} else {
							etPhoneNum2
									.setText(jsonObject.getString("secConTel"));
						}
						if ("null".equals(jsonObject.getString("secRelat"))) {
							etRelation2.setText("");
						} else {
							etRelation2
									.setText(jsonObject.getString("secRelat"));
						}

						setEditTextDisable();
						ivAgree.setBackgroundResource(R.drawable.select);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Save succeeded: the loading dialog from saveUserInfo is closed if it is still
				// showing, then the screen finishes.
				case 1:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(HelpAgreementActivity.this, "保存成功",
							Toast.LENGTH_SHORT).show();
					finish();
					break;
				// Save failed: the dialog is closed but the screen stays open, so the user can
				// press save again.
				case 2:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(HelpAgreementActivity.this, "网络异常，请稍候重试",
							Toast.LENGTH_SHORT).show();
					break;

				// No usable record was found, so the screen goes into first-entry mode. Only
				// btConfirm is visible and every field and sex control is unlocked.
				case 3:
					btConfirm.setVisibility(View.VISIBLE);
					btConfirmPlus.setVisibility(View.GONE);
					btCancel.setVisibility(View.GONE);
					setEditTextAble();
					break;
				case 100:
					Toast.makeText(HelpAgreementActivity.this, "网络异常，请稍候重试",
							Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Locks all 18 text fields and makes the four sex controls unclickable. setEditTextAble must
	 * cover the same set of views so that unlocking is complete.
	 */
	private void setEditTextDisable() {
		etMyName.setEnabled(false);
		etBirthday.setEnabled(false);
		etCallNum.setEnabled(false);
		etPhoneNum.setEnabled(false);
		etIdcard.setEnabled(false);
		etAddress.setEnabled(false);
		etAddressNear.setEnabled(false);
		etCompany.setEnabled(false);
		etHos.setEnabled(false);
		etHis.setEnabled(false);
		etName1.setEnabled(false);
		etPhoneNum1.setEnabled(false);
		etRelation1.setEnabled(false);
		etName2.setEnabled(false);
		etPhoneNum2.setEnabled(false);
		etRelation2.setEnabled(false);
		bloodTypeET.setEnabled(false);
		bjtET.setEnabled(false);
		ivBoy.setClickable(false);
		ivGril.setClickable(false);
		tvBoy.setClickable(false);
		tvGirl.setClickable(false);
	}

	/**
	 * Reverses setEditTextDisable for exactly the same views. Called by Handler code 3 and by the
	 * first press of btConfirmPlus.
	 */
	private void setEditTextAble() {
		etMyName.setEnabled(true);
		etBirthday.setEnabled(true);
		etCallNum.setEnabled(true);
		etPhoneNum.setEnabled(true);
		etIdcard.setEnabled(true);
		etAddress.setEnabled(true);
		etAddressNear.setEnabled(true);
		etCompany.setEnabled(true);
		etHos.setEnabled(true);
		etHis.setEnabled(true);
		etName1.setEnabled(true);
		etPhoneNum1.setEnabled(true);
		etRelation1.setEnabled(true);
		etName2.setEnabled(true);
		etPhoneNum2.setEnabled(true);
		etRelation2.setEnabled(true);
		bloodTypeET.setEnabled(true);
		bjtET.setEnabled(true);
		ivBoy.setClickable(true);
		ivGril.setClickable(true);
		tvBoy.setClickable(true);
		tvGirl.setClickable(true);
	}

	/**
	 * Copies every field into the String members, which the save thread later reads. It validates
	 * them in a fixed order and shows a toast for the first check that fails, then returns without
	 * saving.
	 */
	private void saveUserInfo() {
		myName = etMyName.getText().toString().trim();
		birthday = etBirthday.getText().toString().trim();
		callNum = etCallNum.getText().toString().trim();
		phoneNum = etPhoneNum.getText().toString().trim();
		idCard = etIdcard.getText().toString().trim();
		address = etAddress.getText().toString().trim();
		addNear = etAddressNear.getText().toString().trim();
		company = etCompany.getText().toString().trim();
		hos = etHos.getText().toString().trim();
		his = etHis.getText().toString().trim();
		name1 = etName1.getText().toString().trim();
		phoneNum1 = etPhoneNum1.getText().toString().trim();
		relation1 = etRelation1.getText().toString().trim();
		name2 = etName2.getText().toString().trim();
		phoneNum2 = etPhoneNum2.getText().toString().trim();
		relation2 = etRelation2.getText().toString().trim();
		bloodType = bloodTypeET.getText().toString().trim();
		bjtCardNO = bjtET.getText().toString();
		// Required in this order: name, birthday, blood type, home phone, mobile, ID number,
		// bjtCardNO, address, address features, and the first contact's name, phone and relation.
		// Company, hospital, history and the whole second contact may be empty.
		if ("".equals(myName)) {
			Toast.makeText(HelpAgreementActivity.this, "请输入您的姓名",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(birthday)) {
			Toast.makeText(HelpAgreementActivity.this, "请选择您的出生年月",
					Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(bloodType)) {
			Toast.makeText(HelpAgreementActivity.this, "请输入血型",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(callNum)) {
			Toast.makeText(HelpAgreementActivity.this, "请输入家庭电话",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(phoneNum)) {
			Toast.makeText(HelpAgreementActivity.this, "请输入您的手机号码",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(idCard)) {
			Toast.makeText(HelpAgreementActivity.this, "请输入您的身份证号",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(bjtCardNO)) {
			Toast.makeText(HelpAgreementActivity.this, "请输入您的北京通卡号",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(address)) {
			Toast.makeText(HelpAgreementActivity.this, "请输入您的家庭住址",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(addNear)) {
			Toast.makeText(HelpAgreementActivity.this, "请输入住址特征",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(name1)) {
			Toast.makeText(HelpAgreementActivity.this, "请输入第一联系人姓名",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(phoneNum1)) {
			Toast.makeText(HelpAgreementActivity.this, "请输入第一联系人的手机号码",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(relation1)) {
			Toast.makeText(HelpAgreementActivity.this, "请输入第一联系人与您的关系",
					Toast.LENGTH_SHORT).show();
		} else if (callNum.length() != 12) {
			Toast.makeText(HelpAgreementActivity.this, "请输入正确的家庭电话",
					Toast.LENGTH_SHORT).show();
		} else if (idCard.length() != 18) {
			Toast.makeText(HelpAgreementActivity.this, "请输入正确的身份证号",
					Toast.LENGTH_SHORT).show();
		} else if (bjtCardNO.length() != 12) {
			Toast.makeText(HelpAgreementActivity.this, "请输入正确的北京通卡号",
					Toast.LENGTH_SHORT).show();
		} else {
			// Eleven digits: a 1, then 3, 4, 5 or 8, then nine more digits. "13812345678" matches,
			// while "12812345678" and the ten-digit "1381234567" do not. The second contact's
			// phone is not checked.
			Pattern pattern = Pattern.compile("^1[3458][0-9]\\d{8}$");
			boolean isPhone = pattern.matcher(phoneNum).matches();
			boolean isPhone1 = pattern.matcher(phoneNum1).matches();

			if (!isPhone) {
				Toast.makeText(HelpAgreementActivity.this, "手机号码有误，请检查后填写",
						Toast.LENGTH_SHORT).show();
			} else if (!isPhone1) {
				Toast.makeText(HelpAgreementActivity.this,
						"第一联系人手机号码有误，请检查后填写", Toast.LENGTH_SHORT).show();
			} else if (flag == 0) {
				if (NetworkUtil.isNetworkConnected(HelpAgreementActivity.this)) {
					// The loading dialog is shown before the local write and the thread start, and
					// the Handler closes it on code 1 or 2.
					loadingDialog = LoadingDailogUtil.showLoadingDialog(
							HelpAgreementActivity.this, handler, 5);
					dao = new HelpAgreementDao(HelpAgreementActivity.this);
					// deleteAll before insert keeps at most one local record, and that is the row
					// loadData reads with get(0).
					dao.deleteAll();
					// The local entity stores the owner tel but not bloodType or bjtCardNO; those
					// two only go to the new server.
					HelpAgreementEntity entity = new HelpAgreementEntity();
					entity.setMyName(myName);
					entity.setSex(sex);
					entity.setBirthday(birthday);
					entity.setCallNum(callNum);
					entity.setPhoneNum(phoneNum);
					entity.setIdCard(idCard);
					entity.setAddress(address);
					entity.setAddNear(addNear);
					entity.setCompany(company);
					entity.setHos(hos);
					entity.setHis(his);
					entity.setName1(name1);
					entity.setPhoneNum1(phoneNum1);
					entity.setRelation1(relation1);
					entity.setName2(name2);
					entity.setPhoneNum2(phoneNum2);
					entity.setRelation2(relation2);
					entity.setLoginNum(tel);
					dao.insert(entity);
					// The worker thread reads the String members set above on the main thread. It
					// only touches the UI by posting codes to the Handler.
					new Thread() {
						@Override
						public void run() {
							// The old-shape JSON is always built, but it is only sent in the
							// old-server branch below.
							JSONObject json = new JSONObject();
							try {
								json.put("logTel", tel);
								json.put("uname", myName);
								json.put("usex", sex);
								json.put("birth", birthday);
								json.put("phone", phoneNum);
								json.put("telNum", callNum);
								json.put("cardNum", idCard);
								json.put("addr", address);
								json.put("feau", addNear);
								json.put("comp", company);
								json.put("hosp", hos);
								json.put("medHisp", his);
								json.put("firConPer", name1);
								json.put("firConTel", phoneNum1);
								json.put("firRela", relation1);
								json.put("secConPer", name2);
								json.put("secConTel", phoneNum2);
								json.put("secRelat", relation2);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							String result = "";
							if (HttpUrls.isNewServer) {
								HashMap<String, String> map = new HashMap<String, String>();
								// id is only sent when an earlier new-server load supplied one.
								if (!TextUtils.isEmpty(id)) {
									map.put("id", id);
								}
								// On the new server logTel comes from the "phone" preference, not
								// from tel.
								map.put("logTel",
										PreferenceHelper.getString("phone", ""));
								map.put("name", Tools.urlEncode(myName, ""));
								// Maps sex 1 to "1" and sex 0 to "2", the same values case 0 reads
								// back.
								if (sex == 1) {
									map.put("sex", Tools.urlEncode("1", ""));
								} else {
									map.put("sex", Tools.urlEncode("2", ""));
								}
								// The date, phone, blood type and ID values go in as typed. The
								// free-text fields and bjtCard go through Tools.urlEncode.
								map.put("birthday", birthday);
								map.put("telphone", phoneNum);
								map.put("telNum", callNum);
								map.put("bloodType", bloodType);
								map.put("identityNum", idCard);
								map.put("homeAddr", Tools.urlEncode(address, ""));
								map.put("addrFeature",
										Tools.urlEncode(addNear, ""));
								map.put("uintName", Tools.urlEncode(company, ""));
								map.put("assiHosOne", Tools.urlEncode(hos, ""));
								map.put("prevHistory", Tools.urlEncode(his, ""));
								map.put("contactsOne", Tools.urlEncode(name1, ""));
								map.put("relationMobileOne", phoneNum1);
								map.put("relationOne",
										Tools.urlEncode(relation1, ""));
								map.put("contactsTwo", Tools.urlEncode(name2, ""));
								map.put("relationMobileTwo", phoneNum2);
								map.put("relationTwo",
										Tools.urlEncode(relation2, ""));
								map.put("bjtCard", Tools.urlEncode(bjtCardNO, ""));
								map.put("homePhone",
										Tools.urlEncode(callNum, ""));
								result = HttpTools
										.postForResult(
												HttpUrls.SAVE_999_USERINFO_URL,
												map);
							} else {
								result = LoadPersonalDataByPost
										.loadData("AdrPersonManagerService.asmx",
												"setAgreement", json);
							}

							// New server: success only when the reply text equals the exact
							// success string. An empty or different reply posts code 2.
							if (HttpUrls.isNewServer) {
								if (!TextUtils.isEmpty(result)) {
									if ("保存成功".equals(result)) {
										handler.sendEmptyMessage(1);
									} else {
										handler.sendEmptyMessage(2);
									}
								} else {
									handler.sendEmptyMessage(2);
								}
								return;
							}

							// Old server: only a reply whose status is "Success" posts code 1.
							// Other statuses, a null result or unparsable text post no message.
							try {
								if (result != null) {
									JSONObject json1 = new JSONObject(result);
									if ("Success".equals(json1
											.getString("status"))) {
										handler.sendEmptyMessage(1);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}.start();
				} else {
					// Offline save: the record is only written locally, then the screen finishes.
					// Both save buttons check the network before calling this method, so this
					// branch runs only if the connection drops between those two checks.
					dao = new HelpAgreementDao(HelpAgreementActivity.this);
					dao.deleteAll();
					HelpAgreementEntity entity = new HelpAgreementEntity();
					entity.setMyName(myName);
					entity.setSex(sex);
					entity.setBirthday(birthday);
					entity.setCallNum(callNum);
					entity.setPhoneNum(phoneNum);
					entity.setIdCard(idCard);
					entity.setAddress(address);
					entity.setAddNear(addNear);
					entity.setCompany(company);
					entity.setHos(hos);
					entity.setHis(his);
					entity.setName1(name1);
					entity.setPhoneNum1(phoneNum1);
					entity.setRelation1(relation1);
					entity.setName2(name2);
					entity.setPhoneNum2(phoneNum2);
					entity.setRelation2(relation2);
					entity.setLoginNum(tel);
					dao.insert(entity);
					Toast.makeText(getApplicationContext(), "当前没有网络，已保存到本地",
							Toast.LENGTH_SHORT).show();
					finish();
				}
			} else {
				Toast.makeText(getApplicationContext(),
						"请您阅读并同意《999用户入网协议书》", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void addListener() {
		ivBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tvAgree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(HelpAgreementActivity.this,
						HelpAgreementDetailActivity.class);
				startActivity(intent);
			}
		});
		// Toggles consent: the select image goes with flag 0 and select2 with flag 1.
		ivAgree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (flag == 0) {
					ivAgree.setBackgroundResource(R.drawable.select2);
					flag = 1;
				} else {
					ivAgree.setBackgroundResource(R.drawable.select);
					flag = 0;
				}
			}
		});
		btConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (NetworkUtil.isNetworkConnected(HelpAgreementActivity.this)) {
					btConfirm.setEnabled(true);
					saveUserInfo();
				} else {
					Toast.makeText(HelpAgreementActivity.this,
							"温馨提示：在联网条件下才能保存信息。", Toast.LENGTH_SHORT).show();
				}
			}
		});
		// The first press sets consent (flag 0), unlocks the fields and relabels the button as
		// save. flag2 is never reset, so every later press goes to saveUserInfo.
		btConfirmPlus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (flag2 == 0) {
					btConfirmPlus.setText("保存");
					ivAgree.setBackgroundResource(R.drawable.select);
					flag = 0;
					setEditTextAble();
					flag2++;
				} else {
					if (NetworkUtil
							.isNetworkConnected(HelpAgreementActivity.this)) {
						saveUserInfo();
					} else {
						Toast.makeText(HelpAgreementActivity.this,
								"温馨提示：在联网条件下才能保存信息。", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		btCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The image and the text label of each sex option have identical listeners, so tapping
		// either one sets sex and swaps both images.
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

		tvBoy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ivBoy.setBackgroundResource(R.drawable.select);
				ivGril.setBackgroundResource(R.drawable.select2);
				sex = 1;
			}
		});

		tvGirl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ivBoy.setBackgroundResource(R.drawable.select2);
				ivGril.setBackgroundResource(R.drawable.select);
				sex = 0;
			}
		});

		// Returning false lets the EditText still handle the touch itself, for focus and cursor.
		// The picker opens once, on ACTION_UP.
		etBirthday.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				if (e.getAction() == MotionEvent.ACTION_UP) {

					String content = etBirthday.getText().toString();
					// Expects the field text as yyyy-MM-dd, the same form showPickerDialog writes.
					// For example, "1990-03-05" gives 1990, 3, 5. An empty or unreadable field opens
					// the picker at 2015-01-01.
					int year = 0, month = 0, day = 0;
					if (!"".equals(content)) {
						try {
						year = Integer.parseInt(content.substring(0, 4));
						if (content.substring(5, 7).startsWith("0")) {
							month = Integer.parseInt(content.substring(6, 7));
						} else {
							month = Integer.parseInt(content.substring(5, 7));
						}

						if (content.substring(8, 10).startsWith("0")) {
							day = Integer.parseInt(content.substring(9, 10));
						} else {
							day = Integer.parseInt(content.substring(8, 10));
						}
						} catch (RuntimeException ex) {
							year = 2015;
							month = 1;
							day = 1;
						}
					} else {
						year = 2015;
						month = 1;
						day = 1;
					}

					// DatePicker months count from zero, so a parsed month of 3 (March) is passed
					// as 2.
					showPickerDialog(0, year, month - 1, day); // 出生年月选择
				}
				return false;
			}
		});
	}

	/**
	 * Opens the date dialog at the given date. Only type 0 writes the result, into etBirthday; any
	 * other type just closes the dialog on OK.
	 */
	private void showPickerDialog(final int type, int year, int month, int day) {
		final Dialog dateDialog = showDialogFrame(R.layout.dailog_date_select);
		final DatePicker mDatePicker = (DatePicker) dateDialog
				.findViewById(R.id.datePick);
		Button btn_ok = (Button) dateDialog.findViewById(R.id.btn_ok_date_dialog);

		mDatePicker.updateDate(year, month, day);

		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// clearFocus commits any value still being typed in the picker's spinners before
				// it is read.
				mDatePicker.clearFocus();
				int datepickerYear = mDatePicker.getYear();
				int datepickerMonth = mDatePicker.getMonth();
				// Converts back to a 1-based month and pads month and day to two digits. For
				// example, year 1990, month index 2 and day 5 give "1990-03-05", the form the
				// touch listener parses.
				datepickerMonth += 1;
				int datepickerDay = mDatePicker.getDayOfMonth();
				StringBuffer displayDate = new StringBuffer();
				displayDate.append(datepickerYear + "-");
				if (datepickerMonth < 10) {
					displayDate.append("0" + datepickerMonth + "-");
				} else {
					displayDate.append(datepickerMonth + "-");
				}
				if (datepickerDay < 10) {
					displayDate.append("0" + datepickerDay);
				} else {
					displayDate.append(datepickerDay);
				}
				if (type == 0) {
					etBirthday.setText(displayDate.toString());
				}
				dateDialog.dismiss();
			}
		});
	}

	// 显示自定义dialog对话框
	private Dialog showDialogFrame(int layoutViewID) {
		// The dialog is shown before returning and sized from the display. For example, a 1080 by
		// 1920 screen gives a 918 by 960 dialog, with the int cast dropping any fraction.
		Dialog dialog = new Dialog(HelpAgreementActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layoutViewID);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);

		Display d = getWindowManager().getDefaultDisplay(); // 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
		p.height = (int) (d.getHeight() * 0.5); // 高度设置为屏幕的0.5
		p.width = (int) (d.getWidth() * 0.85); // 宽度设置为屏幕的0.85
		window.setAttributes(p);

		dialog.show();
		return dialog;
	}

	/**
	 * A local record is shown only when its owner number is non-empty and equals tel. In every
	 * other case the method loads from the network if connected, or posts code 3 to start blank
	 * entry if offline.
	 */
	private void loadData() {
		dao = new HelpAgreementDao(HelpAgreementActivity.this);
		List<HelpAgreementEntity> mylist = dao.query();
		if (mylist.size() > 0) {
			HelpAgreementEntity entity = mylist.get(0);
			String accout = entity.getLoginNum();
			if (accout != null && !"".equals(accout)) {
				// 只有当前登录用户的协议书才能显示
				if (accout.equals(tel)) {
					// Shows the record read-only, with an edit button (btConfirmPlus) and a cancel
					// button instead of btConfirm.
					btConfirm.setVisibility(View.GONE);
					btConfirmPlus.setVisibility(View.VISIBLE);
					btConfirmPlus.setText("编辑");
					btCancel.setVisibility(View.VISIBLE);
					// The consent image shows selected, but flag keeps its value until the edit
					// press sets it to 0.
					ivAgree.setBackgroundResource(R.drawable.select);
					setEditTextDisable();
					etMyName.setText(entity.getMyName());
					if (entity.getSex() == 1) {
						ivBoy.setBackgroundResource(R.drawable.select);
						ivGril.setBackgroundResource(R.drawable.select2);
						sex = 1;
					} else {
						ivBoy.setBackgroundResource(R.drawable.select2);
						ivGril.setBackgroundResource(R.drawable.select);
						sex = 0;
					}
					etBirthday.setText(entity.getBirthday());
					etCallNum.setText(entity.getCallNum());
					etPhoneNum.setText(entity.getPhoneNum());
					etIdcard.setText(entity.getIdCard());
					etAddress.setText(entity.getAddress());
					etAddressNear.setText(entity.getAddNear());
					etCompany.setText(entity.getCompany());
					etHos.setText(entity.getHos());
					etHis.setText(entity.getHis());
					etName1.setText(entity.getName1());
					etPhoneNum1.setText(entity.getPhoneNum1());
					etRelation1.setText(entity.getRelation1());
					etName2.setText(entity.getName2());
					etPhoneNum2.setText(entity.getPhoneNum2());
					etRelation2.setText(entity.getRelation2());
				} else {
					if (NetworkUtil
							.isNetworkConnected(HelpAgreementActivity.this)) {
						loadNetData();
					} else {
						handler.sendEmptyMessage(3);
					}
				}
			} else {
				if (NetworkUtil.isNetworkConnected(HelpAgreementActivity.this)) {
					loadNetData();
				} else {
					handler.sendEmptyMessage(3);
				}
			}
		} else {
			if (NetworkUtil.isNetworkConnected(HelpAgreementActivity.this)) {
				loadNetData();
			} else {
				handler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Fetches the saved record on a worker thread. The new server gets the "phone" preference as
	 * logTel; the old server gets tel in JSON.
	 */
	private void loadNetData() {
		new Thread() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("logTel", tel);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String phone = PreferenceHelper.getString("phone", "");
				String result = "";
				if (HttpUrls.isNewServer) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("logTel", phone);
					result = HttpTools.postForResult(
							HttpUrls.GET_999_USERINFO_URL, map, true);
				} else {
					result = LoadPersonalDataByPost.loadData(
							"AdrPersonManagerService.asmx", "getAgreement",
							json);
				}

				LogHelper.e(GlobleData.TEST_TAG, "getAgreement:" + result);
				// An empty reply means no record, so code 3 starts blank entry.
				if (!TextUtils.isEmpty(result.trim())) {
					if (HttpUrls.isNewServer) {
						try {
							// Any new-server reply that parses as JSON posts code 0. A reply that
							// does not parse posts nothing, so the form stays locked and empty.
							jsonObject = new JSONObject(result);
							handler.sendEmptyMessage(0);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return;
					}

					try {
						jsonObject = new JSONObject(result);
						// The old server needs status "Success" to fill the form. Any other status
						// posts code 3.
						if ("Success".equals(jsonObject.getString("status"))) {
							handler.sendEmptyMessage(0);
						} else {
							handler.sendEmptyMessage(3);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					handler.sendEmptyMessage(3);
				}
			}
		}.start();
	}
}
