/*
 * Shows one service shop's details and lets the user rate it, call it or open it on a map. Id,
 * name, address and a serializable entity come from the launching intent. Two worker threads fetch
 * the detail and the service counts, store them in fields and post a message code to the handler,
 * which updates the views on the main thread. Code 0 means detail loaded, 1 means rating accepted,
 * 2 means counts loaded, and 4 means failure with the text in obj. A five-row rating dialog
 * submits a score from 1 to 5, then reloads the detail.
 */
package com.renvevex.helperpersonal.service.activity;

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
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvevex.helperpersonal.service.entity.SaleServiceDetailEntity;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadPersonalDataByPost;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleServiceDetailActivity extends Activity implements View.OnClickListener{
	private ImageButton backIv;
	private TextView praiseTv;
	
	private TextView shopNameTv;
	private TextView saleTv;
	private TextView addressTv;	
	private TextView numTv;
	private TextView pnumTv;
	private TextView communityTv;
	private ImageView starIv;	
	private TextView phoneTv;
	private TextView detailTv;
	private Button callBtn;
	private Button mapBtn;
	
	/**
	 * name, address and id come from the intent. phone, sale, star and info are written by the
	 * getDetail thread before it posts code 0, and are read by handler case 0 and by the call
	 * button.
	 */
	private String name;
	private String address;
	private String id;
	private String phone;
	private String sale;
	private String star;
	
	/**
	 * Written by the getServiceIndexes thread before it posts code 2, which displays them.
	 */
	private String pnum ;
	private String num ;
	private String community;
	private String info;
	private String inside;
	private String outside;
	
	/**
	 * Passed unchanged to SaleShopDetailMapActivity by the map button.
	 */
	private SaleServiceDetailEntity entity;
	
	/**
	 * Reassigned each time a loading dialog is shown, so the handler dismisses only the most
	 * recent one.
	 */
	private Dialog loadingDialog;	
	private Dialog praiseDialog;
	private LinearLayout llOtherArea;
	private TextView tvCancel;
	private TextView tvRow1;
	private TextView tvRow2;
	private TextView tvRow3;
	private TextView tvRow4;
	private TextView tvRow5;
	/**
	 * Written by the rating thread once the server returns a non-null result.
	 */
	private int yourscore;
	private int scoreflag = 0;
	private Float scoreAfter;
	private Float score=0F;
	private int pos;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_sale_servide_detail);
		// initView must come before initData, because initData writes the name and address into
		// views that initView looks up. Both fetches start after the loading dialog is shown.
		initView();
		initData();
		getDetail();
		getServiceIndexes();
	}
	
	
	private void initData() {
		// Dismissed by handler cases 0, 1 and 4. Case 2 leaves it open.
		loadingDialog = LoadingDailogUtil.showLoadingDialog(SaleServiceDetailActivity.this,handler,2);
		id = getIntent().getStringExtra("id");
		name = getIntent().getStringExtra("name");
		address = getIntent().getStringExtra("address");
		entity = (SaleServiceDetailEntity) getIntent().getSerializableExtra("entity");
		shopNameTv.setText(name);
		addressTv.setText("地址："+address);		
	}


	private void initView() {
		backIv = findViewById(R.id.iv_back);
		praiseTv = findViewById(R.id.tv_praise);
		shopNameTv= findViewById(R.id.tv_name);
	    saleTv= findViewById(R.id.tv_sale);
	    numTv= findViewById(R.id.tv_num);
	    pnumTv= findViewById(R.id.tv_pnum);
	    communityTv= findViewById(R.id.tv_community);

		addressTv= findViewById(R.id.tv_address);
	    starIv= findViewById(R.id.iv_star);	
	    phoneTv= findViewById(R.id.tv_phone);
	    detailTv= findViewById(R.id.tv_detail);
	    callBtn = findViewById(R.id.btn_call);
		mapBtn = findViewById(R.id.btn_map);
		
		backIv.setOnClickListener(this);
		praiseTv.setOnClickListener(this);
		callBtn.setOnClickListener(this);
		mapBtn.setOnClickListener(this);
	}

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                this.finish();
                break;
                case R.id.tv_praise:
                    showDiyDialog();
                    break;
            case R.id.btn_call:
                // phone stays null until the detail arrives, and isEmpty covers both null and "".
                // A tap before loading shows the tip instead of calling.
                if(TextUtils.isEmpty(phone)){
                    Tips.instance.tipShort("该商户没有提供号码");
                    return;
                }

                requestPermission();
                break;
            case R.id.btn_map:
                Intent intent = new Intent(this,SaleShopDetailMapActivity.class);
                intent.putExtra("entity",entity);
                startActivity(intent);
                break;
        }
    }
	
	private void requestPermission() {
	    // From API 23 the permission is checked at run time. Request code 1 is matched in
	    // onRequestPermissionsResult, which places the call once the permission is granted. Older
	    // versions grant it at install, so the call goes straight out.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
	            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
	        }else {
	            callPhone();
	        }
	    }else{
	        callPhone();
	    }
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	    if (requestCode==1) {
	        // grantResults can be empty when the request is interrupted, and that case is treated
	        // as a denial.
	        if (grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
	            callPhone();
	        }else {
	            Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
	        }
	    }
	}
	
	private void callPhone() {
	    // Numbers are separated by "、". For example, "a、b" gives two entries and a chooser, while
	    // a string without the separator dials phone as is.
	    String[] split = phone.split("、");
	    if(split.length > 1) {
	        showListDialog(split);
	    }else {
	        Intent phoneIntent = new Intent();
	        phoneIntent.setAction(Intent.ACTION_CALL);
	        phoneIntent.setData(Uri.parse("tel:" + phone));
	        startActivity(phoneIntent);
	    }
	    
	}
	private void showListDialog(final String[] split) {
	    AlertDialog.Builder alertDialog= new AlertDialog.Builder(this);
	    alertDialog.setTitle("拨打电话");
	    // which is the index of the tapped row, so it picks the matching entry of split to dial.
	    alertDialog.setItems(split, (dialog, which) -> {
            Intent phoneIntent = new Intent();
            phoneIntent.setAction(Intent.ACTION_CALL);
            phoneIntent.setData(Uri.parse("tel:" + split[which]));
            startActivity(phoneIntent);
      });
	    alertDialog.show();
	}
	private void showDiyDialog() {
        // A new dialog is built on every tap and replaces the field. The handler's case 1
        // dismisses the dialog held here.
        praiseDialog = new Dialog(SaleServiceDetailActivity.this, R.style.Translucent_NoTitle);
        praiseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        praiseDialog.setContentView(R.layout.service_shop_praise);
        praiseDialog.setCanceledOnTouchOutside(false); 
        Window window = praiseDialog.getWindow();
        window.setGravity(Gravity.CENTER);  
        Display d = getWindowManager().getDefaultDisplay();
        android.view.WindowManager.LayoutParams p = window.getAttributes();
        // Multiplying by 1 sizes the dialog window to the full display.
        p.height = d.getHeight() * 1;
        p.width = d.getWidth() * 1;
        window.setAttributes(p);
        praiseDialog.show();

        llOtherArea = praiseDialog.findViewById(R.id.null_area);
        tvCancel = praiseDialog.findViewById(R.id.dialog_cancel);
        tvRow1 = praiseDialog.findViewById(R.id.tv_row1);
        tvRow2 = praiseDialog.findViewById(R.id.tv_row2);
        tvRow3 = praiseDialog.findViewById(R.id.tv_row3);
        tvRow4 = praiseDialog.findViewById(R.id.tv_row4);
        tvRow5 = praiseDialog.findViewById(R.id.tv_row5);

        // Touching outside is disabled above, so this area and the cancel text are the ways to
        // close the dialog without rating.
        llOtherArea.setOnClickListener(view -> {
            praiseDialog.dismiss();
        });

        tvCancel.setOnClickListener(view -> {
            praiseDialog.dismiss();
        });

        // Each row shows a loading dialog and submits its own score from 1 to 5. The rating dialog
        // stays open until case 1 dismisses it. On failure (case 4) it is left open.
        tvRow1.setOnClickListener(view -> {
            loadingDialog = LoadingDailogUtil.showLoadingDialog(SaleServiceDetailActivity.this, handler, 2);
            praiseToServer(1);
        });
        tvRow2.setOnClickListener(view -> {
            loadingDialog = LoadingDailogUtil.showLoadingDialog(SaleServiceDetailActivity.this, handler, 2);
            praiseToServer(2);
        });
        tvRow3.setOnClickListener(view -> {
            loadingDialog = LoadingDailogUtil.showLoadingDialog(SaleServiceDetailActivity.this, handler, 2);
            praiseToServer(3);
        });
        tvRow4.setOnClickListener(view -> {
            loadingDialog = LoadingDailogUtil.showLoadingDialog(SaleServiceDetailActivity.this, handler, 2);
            praiseToServer(4);
        });
        tvRow5.setOnClickListener(view -> {
            loadingDialog = LoadingDailogUtil.showLoadingDialog(SaleServiceDetailActivity.this, handler, 2);
            praiseToServer(5);
        });
    }

    /**
     * The score parameter hides the Float field of the same name, so that field is not changed
     * here.
     */
    private void praiseToServer(final int score)
    {

        new Thread()
        {
            @Override
            public void run() {
                // The JSON body is used only on the old-server path. The new server receives the
                // same sid and score as form strings.
                JSONObject myjson = new JSONObject();
                try {
                    myjson.put("sid", id);
                    myjson.put("score",score);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                String result = null;

                if(HttpUrls.isNewServer) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("sid", id);
                    params.put("score", "" + score);
                    result = HttpTools.postForResult(HttpUrls.SERVICE_SCORE_URL, params);
                }else{
                    /**
                     * LoadPersonalDataByPost类 加载网络数据
                     */
                    result = LoadPersonalDataByPost.loadData("AdrGenerManagerService.asmx", "evaluat", myjson);
                }
                LogHelper.e(GlobleData.TEST_TAG, "evaluat,result:" + result);
                // Any non-null response counts as success, and its text is shown to the user
                // unchanged. scoreflag is set on this worker thread after the message is queued.
                if (result != null) {
                    yourscore = score;

                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                    scoreflag = 1;
                } else {
                    sendFailMessage("评价失败");
                }
            }
        }.start();
    }

    /**
     * Fetches phone, rating, description and discount for the shop id, then posts code 0. If the
     * call or the parsing fails, it posts code 4.
     */
    private void getDetail(){
        new Thread() {
            @Override
            public void run() {
                String result = "";

                // Only the new-server path fetches. Otherwise result stays "", fails to parse, and
                // a failure message is posted.
                if(HttpUrls.isNewServer){
                    HashMap<String, String> params = new HashMap<>();
                    try {
                        params.put("id", id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    result = HttpTools.getForResult(HttpUrls.GET_SALE_SERVICE_OFFICE_DETAIL, params);
                }

                // getForResult returning null is treated as a load failure.
                if (result == null) {
                    sendFailMessage("加载失败");
                } else {
                    try {
                        JSONObject job = new JSONObject(result);

                        String status = job.getString("status");
                        // Only "Success" and "Fail" are handled. Any other status posts nothing,
                        // so the loading dialog stays up.
                        if (status.equals("Success")) {
                            phone = job.getString("phone");
                            star = job.getString("mw");
                            info = job.getString("info");
                            sale = job.getString("discount");

                            handler.sendEmptyMessage(0);
                        } else if (status.equals("Fail")) {
                            sendFailMessage(job.getString("msg"));
                        }
                    } catch (JSONException e1) {
                        sendFailMessage("加载失败");

                    }
                }

            }
        }.start();
    }

    /**
     * Posts code 4 with the text as obj, so a worker thread can report an error that the handler
     * shows on the main thread.
     */
    private void sendFailMessage(String text) {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = text;
        handler.sendMessage(msg);
    }

    /**
     * Fetches the service counts for the shop id and posts code 2. A null result or a parse error
     * ends silently and changes no view.
     */
    private void getServiceIndexes(){
	    new Thread(){
            @Override
            public void run() {
                String result = "";

                if(HttpUrls.isNewServer){
                    HashMap<String, String> params = new HashMap<>();
                    try {
                        params.put("id", id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    result = HttpTools.getForResult(HttpUrls.GET_SALE_SERVICE_OFFICE_DETAIL_SERVICE_INDEXES, params);
                }
                if (result == null) {
                    return;
                }


                try {
                    JSONObject job = new JSONObject(result);

                    String status = job.getString("status");
                    if(status.equals("Success")){
                        // Server keys map to fields this way: serpeonum feeds the people count,
                        // sernum the visit count, comnum the total communities, and bnum and wnum
                        // the inside and outside split.
                        num = job.getString("serpeonum");
                        pnum = job.getString("sernum");
                        community = job.getString("comnum");
                        inside = job.getString("bnum");
                        outside = job.getString("wnum");
                        handler.sendEmptyMessage(2);
                    }else if(status.equals("Fail")){
                        // A "Fail" here also posts code 4, which dismisses the shared loading
                        // dialog even while the detail fetch is still pending.
                        sendFailMessage(job.getString("msg"));
                    }
                } catch (JSONException e1) {

                }

            }
        }.start();
    }

    /**
     * Created together with the activity on the main thread, so handleMessage runs there. The
     * worker threads use it to reach the views.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (loadingDialog!=null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss(); 
                    }

                    // phone, info, sale and star are all set by getString before code 0 is posted,
                    // so they are non-null here.
                    phoneTv.setText("电话："+phone);
                    if(TextUtils.isEmpty(info)){
                        detailTv.setText("介绍：无");
                    }else
                        detailTv.setText("介绍："+info);
                    // discount is divided by 100 for display, so "850" shows as 8.5折. One that
                    // does not parse shows as 无.
                    try {
                        saleTv.setText("折扣信息："+Double.parseDouble(sale)/100+"折");
                    } catch (NumberFormatException e) {
                        saleTv.setText("折扣信息：无");
                    }
                    // mw is rounded to the nearest whole star, so 2.7 picks star3 and 4.5 picks
                    // star5. A non-empty value must parse as a float.
                    if(!"".equals(star)){
                        double f = Float.parseFloat(star);
                        if(f<0.5){
                            starIv.setBackgroundResource(R.drawable.star0);
                        }else if(f >= 0.5 && f<1.5){
                            starIv.setBackgroundResource(R.drawable.star1);
                        }else if(f >= 1.5 && f<2.5){
                            starIv.setBackgroundResource(R.drawable.star2);
                        }else if(f >= 2.5 && f<3.5){
                            starIv.setBackgroundResource(R.drawable.star3);
                        }else if(f >= 3.5 && f<4.5){
                            starIv.setBackgroundResource(R.drawable.star4);
                        }else if(f>=4.5){
                            starIv.setBackgroundResource(R.drawable.star5);
                        }
                    }

                    break;
                case 1:{
                        if (loadingDialog!=null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss(); 
                        }

                        // Reloads the detail so the star image reflects the new rating. That
                        // reload posts code 0 again when it finishes.
                        getDetail();
                        praiseDialog.dismiss();
                        String result = (String) msg.obj;

                        // The tip shows the raw server response text from praiseToServer.
                        DialogUtil.showTipDialog(SaleServiceDetailActivity.this, result, "确定", "", false, null);
                    }
                    break;
                case 2: {
                    numTv.setText("服务人数：" + num + "人");
                    pnumTv.setText("服务人次：" + pnum + "人次");
                    communityTv.setText("覆盖社区：" + community + "个" + "(本街道" + inside + "个，外街道" + outside + "个)");
                  }
                  break;
                case 4: {// 加载服务器失败
                    // The failure text comes from sendFailMessage, either a fixed string or the
                    // server's "msg" value.
                    if (loadingDialog!=null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss(); 
                    }
                    String result = (String) msg.obj;
                    DialogUtil.showTipDialog(SaleServiceDetailActivity.this, result, "确定", "", false, null);
                }
                    break;

                default:
                    break;
            }
        };
    };
}
