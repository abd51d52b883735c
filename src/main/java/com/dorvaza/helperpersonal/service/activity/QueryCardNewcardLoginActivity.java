/*
 * Lets the user enter an 18-character ID number, looks up the matching card over HTTP on a
 * background thread, and then either opens QueryCardNewcardDetail or reports a failure. The
 * Handler built on the UI thread receives the failure codes 1, 2 and 6 from the worker. Each of
 * these dismisses the loading dialog and shows a message, while the success branches dismiss the
 * dialog and start the detail screen themselves. An ID number that returns a card is saved in the
 * "init" preferences under "cardnum" and is pre-filled on the next launch. Two response formats
 * are parsed, chosen by HttpUrls.isNewServer.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.renvevex.helperpersonal.mall.utils.JsonUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.NetworkUtil;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryCardNewcardLoginActivity extends Activity {

	private ImageButton ivBack;
	private EditText etIdcard;
	private Button btConfig;

	private Handler handler;
	private Dialog loadingDialog;
	
	private String idcard;     // 用户的身份证号码
	/**
	 * These fields, along with chtime, nsopt and cnopt, are filled only by the old-server branch
	 * of the lookup. The new-server branch declares locals with the same names, which hide these
	 * fields.
	 */
	String name = "";		   // 用户姓名
	String chtime = "";
	String chstat = "";
	String nsopt = "";
	String cnopt = "";
	String cstat = "";

	private SharedPreferences sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_querycard_newcard_login);

		initView();
		initHandler();
		addListener();
	}

	private void initView() {
		ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
		etIdcard = (EditText) findViewById(R.id.et_idcard_content);
		btConfig = (Button) findViewById(R.id.bt_config);
		
		// The "init" preferences store the last ID number that found a card, written in both
		// success branches. That value is put back into the input field here, so a returning user
		// need not type it again.
		sp = getSharedPreferences("init", Context.MODE_PRIVATE);
		cardnum = sp.getString("cardnum", "");
		if (!"".equals(cardnum)) {
			etIdcard.setText(cardnum);
		}
	}
	
	private String cardnum;
	
	private void initHandler() {
		// Handler() without arguments binds to the Looper of the thread that creates it, which is
		// the UI thread inside onCreate. The worker thread's sendEmptyMessage calls therefore run
		// these cases on the UI thread, where toasts and dialog dismissal are allowed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					Toast.makeText(QueryCardNewcardLoginActivity.this, "hello", Toast.LENGTH_SHORT).show();
					break;
				// Sent for an old-server status other than "Success" or "InternetError", and also
				// when that response fails to parse.
				case 1:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(QueryCardNewcardLoginActivity.this, "抱歉,未找到相关信息", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					Toast.makeText(QueryCardNewcardLoginActivity.this, "网络异常，请稍候重试", Toast.LENGTH_SHORT).show();
					break;
				case 100:
					Toast.makeText(getApplicationContext(), "网络异常，请稍候重试", Toast.LENGTH_SHORT).show();
					break;
					// Sent when the response is exactly "{}", when it is empty, or when the
					// old-server name is blank after cleaning.
					case 6:
						Tips.instance.tipShort("无法查询到相关卡号信息，请核实身份证号");
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
				}
			}
		};
	}

	private void addListener() {
		ivBack.setOnClickListener(v -> finish());
		// Length is the only format check. An 18-character entry such as "11010119900101123X" goes
		// on to the lookup, while 17 or 19 characters fall through to the "wrong ID number" toast.
		btConfig.setOnClickListener(v -> {
            idcard = etIdcard.getText().toString().trim();
            if ("".equals(idcard)) {
                Toast.makeText(getApplicationContext(), "请填写身份证号", Toast.LENGTH_SHORT).show();
            } else if (idcard.length() == 18) {
                // Connectivity is checked once, before anything starts. Without a network the user
                // sees a toast, and neither the dialog nor the thread is started.
                if (NetworkUtil.isNetworkConnected(QueryCardNewcardLoginActivity.this)) {
                    // The dialog is kept in a field so the handler cases and the success branches
                    // can dismiss it when a result arrives.
                    loadingDialog = LoadingDailogUtil.showLoadingDialog(QueryCardNewcardLoginActivity.this, handler, 3);
                    new Thread() {
                        public void run() {
                            HashMap<String, String> paramsMap = new HashMap<String, String>();
                            // The entered ID number is sent as "cnum", together with a fixed
                            // "ctype" of "1".
                            paramsMap.put("cnum", idcard);
                            paramsMap.put("ctype", "1");
                            String result = HttpTools.getForResult(HttpUrls.BJT_ZHIKA_QUERY, paramsMap);
                            // An empty JSON object means no card exists for this ID number. It is
                            // caught before any parsing, so neither format branch has to handle
                            // it.
                            if (result.equals("{}")) {
                                handler.sendEmptyMessage(6);
                                return;
                            }
                            if (!"".equals(result)) {
                                // In the new format every field is optional. A missing name, cstat
                                // or chstat stays "", and the detail screen is still opened with
                                // those values.
                                if (HttpUrls.isNewServer) {
                                    JSONObject retJson = JsonUtil.transStringToJsonobject(result);
                                    String name = "";
                                    String cstat = "";
                                    String chstat = "";
                                    if (retJson.has("name")) {
                                        name = JsonUtil.getStringFromJson(retJson, "name");
                                    }
                                    if (retJson.has("cstat")) {
                                        cstat = JsonUtil.getStringFromJson(retJson, "cstat");
                                    }
                                    if (retJson.has("chstat")) {
                                        chstat = JsonUtil.getStringFromJson(retJson, "chstat");
                                    }
                                    if (loadingDialog != null && loadingDialog.isShowing()) {
                                        loadingDialog.dismiss();
                                    }
                                    // The ID number is saved only once a card has been found, so
                                    // an ID number that failed is never pre-filled.
                                    SharedPreferences.Editor edit = sp.edit();
                                    edit.putString("cardnum", idcard);
                                    edit.commit();
                                    Intent intent = new Intent(getApplicationContext(), QueryCardNewcardDetail.class);
                                    intent.putExtra("username", name);
                                    intent.putExtra("chstat", chstat);
                                    intent.putExtra("cstat", cstat);
                                    startActivity(intent);
                                    // This branch also closes the login screen. The old-server
                                    // branch at the end of its success path does not, so the login
                                    // screen stays on the back stack there.
                                    finish();
                                } else {
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        // getString throws JSONException when a key is missing.
                                        // The catch below logs it and reports that no information
                                        // was found.
                                        String status = jsonObject.getString("status");
                                        if ("Success".equals(status)) {

                                            // The name is trimmed and every U+E002 character is
                                            // removed. A name that is empty after this is treated
                                            // as "no card found" through message 6.
                                            name = jsonObject.getString("name").trim().replaceAll("\ue002", "");
                                            chtime = jsonObject.getString("chtime");
                                            chstat = jsonObject.getString("chstat");
                                            nsopt = jsonObject.getString("nsopt");
                                            cnopt = jsonObject.getString("cnopt");
                                            cstat = jsonObject.getString("cstat");
                                            if ("".equals(name)) {
                                                handler.sendEmptyMessage(6);
                                                return;
                                            }

                                            if (loadingDialog != null && loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }

                                            SharedPreferences.Editor edit = sp.edit();
                                            edit.putString("cardnum", idcard);
                                            edit.commit();

                                            Intent intent = new Intent(getApplicationContext(), QueryCardNewcardDetail.class);
                                            intent.putExtra("username", name);
                                            intent.putExtra("chstat", chstat);
                                            intent.putExtra("cstat", cstat);
                                            startActivity(intent);
                                        } else if ("InternetError".equals(status)) {
                                            handler.sendEmptyMessage(2);
                                            return;
                                        } else {
                                            handler.sendEmptyMessage(1);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        handler.sendEmptyMessage(1);
                                    }
                                }

                            } else {
                                // An empty response string is reported the same way as "{}": no
                                // card found for this ID number.
                                handler.sendEmptyMessage(6);
                            }
                        }
                    }.start();
                } else {
                    Toast.makeText(QueryCardNewcardLoginActivity.this, "网络异常，请稍候重试", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "请输入正确的身份证号", Toast.LENGTH_SHORT).show();
            }

        });
	}

}
