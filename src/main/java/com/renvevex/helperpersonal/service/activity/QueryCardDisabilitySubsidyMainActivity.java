/*
 * Shows a menu of card query rows for one cardholder, laid out according to a boolean intent extra
 * stored under GlobleData.IS_SHINENG. onCreate reads the launching intent into fields, finds the
 * views and hides rows by the flag, builds a main-thread handler, and then wires each row to start
 * another query activity. Each row passes on the card number, identity-card number, type or flag
 * it received. The same flag decides both which rows are visible and where row 1 leads, so layout
 * and navigation must be changed together.
 */
package com.renvevex.helperpersonal.service.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.QueryCardRechargeActivity;
import com.dorvaza.helperpersonal.util.GlobleData;

public class QueryCardDisabilitySubsidyMainActivity extends Activity {
    private ImageButton subsidy_main_iv_readme_back;
    private TextView subsidy_main_tv_username;
    private RelativeLayout subsidy_main_rl_row1;
    private RelativeLayout subsidy_main_rl_row2;
    private RelativeLayout subsidy_main_rl_row3;
    private RelativeLayout subsidy_main_rl_row4;
    private View border2;
    private View border4;
    private int type;
    private String cardtype;
    private String cardNum;
    private String name;
    private TextView chongzhiQueryTV;
    private TextView tipTv;
    private String idcardnum;
    private Handler handler;
    private Dialog loadingDialog;
    /**
     * Set from the intent before any view is configured, because initView and addListener both
     * branch on it.
     */
    private boolean isShiNeng = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: initData must run before initView and addListener, because both read
        // the fields it fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_querycard_subsidy_main);
        initData();
        initView();
        initHandler();
        addListener();
    }

    private void initData() {
        // A missing extra gives false, which is the branch that hides row 1.
        isShiNeng = getIntent().getBooleanExtra(GlobleData.IS_SHINENG, false);
        // getExtras returns null when the intent carries no extras, so the reads below rely on the
        // launcher supplying them. A missing key gives null for strings and 0 for type.
        Bundle bundle = getIntent().getExtras();
        name = bundle.getString("username");
        type = bundle.getInt("type");
        cardtype = bundle.getString("cardtype");
        cardNum = bundle.getString("cardnum");
        idcardnum = bundle.getString("idcardnum");
    }

    private void initView() {
        subsidy_main_iv_readme_back = ((ImageButton) findViewById(R.id.subsidy_main_iv_readme_back));
        subsidy_main_tv_username = ((TextView) findViewById(R.id.subsidy_main_tv_username));
        subsidy_main_rl_row1 = ((RelativeLayout) findViewById(R.id.subsidy_main_rl_row1));
        subsidy_main_rl_row2 = ((RelativeLayout) findViewById(R.id.subsidy_main_rl_row2));
        subsidy_main_rl_row3 = ((RelativeLayout) findViewById(R.id.subsidy_main_rl_row3));
        subsidy_main_rl_row4 = (RelativeLayout) findViewById(R.id.subsidy_main_rl_row4);
        border2 = findViewById(R.id.subsidy_main_cut2);
        border4 = findViewById(R.id.subsidy_main_cut4);
        chongzhiQueryTV = (TextView) findViewById(R.id.subsidy_main_tv_row1);
        tipTv = (TextView) findViewById(R.id.tv_tip);
        // A null name also passes this check and reaches setText. Only the empty string is
        // skipped.
        if (!"".equals(name))
            subsidy_main_tv_username.setText(name);
        // Without the flag, rows 1 and 4, divider 4 and the tip are hidden, so rows 2 and 3
        // remain. The row-1 label is still replaced.
        if (!isShiNeng) {
            border4.setVisibility(View.GONE);
            tipTv.setVisibility(View.GONE);
            subsidy_main_rl_row4.setVisibility(View.GONE);
            subsidy_main_rl_row1.setVisibility(View.GONE);
            chongzhiQueryTV.setText("划转额度");
        } else {
            border2.setVisibility(View.GONE);
            border4.setVisibility(View.GONE);
            subsidy_main_rl_row4.setVisibility(View.GONE);
            subsidy_main_rl_row2.setVisibility(View.GONE);
        }
    }

    private void initHandler() {
        // Built in onCreate with no Looper argument, so it runs on the main thread's looper.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Code 100 shows a network-error toast without touching the dialog. Code 1
                // dismisses the dialog and shows a failure toast. Code 0 only dismisses the
                // dialog.
                switch (msg.what) {
                    case 100:
                        Toast.makeText(getApplicationContext(), "网络异常，请稍后重试", Toast.LENGTH_SHORT).show();
                        break;
                    case 1:
                        // The null and isShowing checks let these codes arrive whether or not a
                        // dialog was ever created.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), "返回失败", Toast.LENGTH_SHORT).show();
                        break;
                    case 0:
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        break;
                }

            }
        };
    }

    private void addListener() {
        subsidy_main_iv_readme_back.setOnClickListener(view -> finish());
        // With the flag, this opens the recharge query with a fixed card type of "2" and passes
        // the identity card under "idcard". Without the flag, it opens the settlement list and
        // passes the card number under "cardnum", the key QueryCardOldSettlementActivity reads.
        subsidy_main_rl_row1.setOnClickListener(v -> {
            if (isShiNeng) {
                Intent intent = new Intent(getApplicationContext(), QueryCardRechargeActivity.class);
                intent.putExtra("cardtype", "2");
                intent.putExtra("idcard", idcardnum);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), QueryCardOldSettlementActivity.class);
                intent.putExtra("cardnum", cardNum);
                startActivity(intent);
            }
        });

        // The card number goes under "cnum" here, not "cardnum". The type, identity card and flag
        // are passed on unchanged.
        subsidy_main_rl_row2.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), QueryCardBalanceDisabilityActivity.class);
            intent.putExtra("cnum", cardNum);
            intent.putExtra("type", type);
            intent.putExtra("idcardnum", idcardnum);
            intent.putExtra(GlobleData.IS_SHINENG, isShiNeng);
            startActivity(intent);
        });

        subsidy_main_rl_row3.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), QueryCardSubsidyDealActivity.class);
            intent.putExtra("cardnum", cardNum);
            intent.putExtra(GlobleData.IS_SHINENG, isShiNeng);
            intent.putExtra("idcardnum", idcardnum);
            startActivity(intent);
        });
        // initView hides row 4 in both branches. Its listener passes only the card number.
        subsidy_main_rl_row4.setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), ShiNengMeiyueQinglingQueryActivity.class);
            intent.putExtra("cardnum", cardNum);
            startActivity(intent);
        });


    }

}
