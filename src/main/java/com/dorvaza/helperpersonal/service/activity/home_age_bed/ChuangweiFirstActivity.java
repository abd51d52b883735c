/*
 * Collects an ID card number, pre-filled from the saved "idCard_no" preference, and checks it with
 * IdCardUtil.isIdCardNo. A valid number is passed to ChuangWeiActivity under the extra "num". The
 * back row finishes the screen, and the next button runs the check.
 */
package com.dorvaza.helperpersonal.service.activity.home_age_bed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvevex.helperpersonal.utils.IdCardUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.dorvaza.helperpersonal.util.Tips;

public class ChuangweiFirstActivity extends Activity implements View.OnClickListener {
    private LinearLayout backLl;
    private TextView titleTv;
    private EditText phoneEt;
    private EditText numberEt;
    private Button nextBtn;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_chuangwei_first);
        initView();
    }

    private void initView() {
        backLl = (LinearLayout) findViewById(R.id.ll_back);
        titleTv = (TextView) findViewById(R.id.tv_title);
        phoneEt = (EditText) findViewById(R.id.et_phone);
        numberEt = (EditText) findViewById(R.id.et_number);
        nextBtn = (Button) findViewById(R.id.btn_next);
        titleTv.setText("养老床位查询");

        backLl.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        // The empty default stands for "nothing stored", and in that case the field keeps its
        // layout text.
        String idcardNo = PreferenceHelper.getString("idCard_no", "");
        if (!TextUtils.isEmpty(idcardNo)) {
            numberEt.setText(idcardNo);
            // Puts the cursor after the pre-filled number so that typing continues at its end.
            numberEt.setSelection(idcardNo.length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_next:
                search();
                break;
        }
    }

    private void search() {
        // Trimming drops leading and trailing spaces, so a number pasted with surrounding
        // whitespace can still pass the check.
        String idcardNo = numberEt.getText().toString().trim();
        // On a number that fails the check, no activity is started; only the tip appears and the
        // user stays on this screen.
        if(IdCardUtil.isIdCardNo(idcardNo)){
            Intent intent = new Intent(ChuangweiFirstActivity.this,ChuangWeiActivity.class);
            intent.putExtra("num", idcardNo);
            startActivity(intent);
        }else{
            Tips.instance.tipShort("请输入正确的身份证号");
        }

    }
}
