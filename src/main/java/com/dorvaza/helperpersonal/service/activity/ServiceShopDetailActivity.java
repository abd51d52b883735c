/*
 * Shows one service shop's details and lets the user act on them. onCreate reads a
 * ShopDetailEntity and a list position from the launching Intent; when online, background threads
 * fetch the detail, the service counts and rating results, and hand them to a main-thread Handler
 * by message code, which writes them into the views. The entity is shared state: worker threads
 * fill it and the handler reads it. The user can call the shop after the CALL_PHONE runtime check,
 * open map, order and sale screens, or rate the shop 1 to 5 in a dialog. After a rating, going
 * back returns the position and current praise to the caller.
 */
package com.dorvaza.helperpersonal.service.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.ShopDetailEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadPersonalDataByPost;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.LogHelper;
import com.dorvaza.helperpersonal.util.NetworkUtil;
import com.dorvaza.helperpersonal.util.Tips;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 商户详细信息界面
 */
@SuppressLint("HandlerLeak")
public class ServiceShopDetailActivity extends Activity {

    private String TAG = "ServiceShopDetailActivity";
    private TextView tvShopName;
    private TextView tvAddress;
    private TextView tvPhone;
    private TextView tvPraise;
    private Button btCall;
    private Button btMap;
    private ImageView ivPic;
    private ImageButton ivBack;  // 返回键
    private TextView tvDetail;
    private LayoutInflater mInflater;
    private LinearLayout mGallery;
    /**
     * Photo URLs split from the server's comma-separated "url" field; null until a reply with a
     * long enough value arrives, and loadPhoto uses it only to choose a branch.
     */
    private String[] mImgUrls;
    private Dialog loadingDialog;

    private Dialog praiseDialog;
    private TextView tvRow1, tvRow2, tvRow3, tvRow4, tvRow5, tvCancel;
    private LinearLayout llOtherArea;
    private ImageView ivStar;
    /**
     * Shop record passed in by the launching screen; background threads overwrite its fields and
     * the handler reads them, so it must be non-null before any fetch starts.
     */
    private ShopDetailEntity entity;
    /**
     * Created in initHandler on the main thread, so every message the worker threads send is
     * handled on the UI thread where views may be touched.
     */
    private Handler handler;
    private String star = null;
    /**
     * Parsed praise kept from the last detail load so message 2 can average it with the user's own
     * score.
     */
    private Float starNum = 0.0f;
    private RelativeLayout rlSale;
    private RelativeLayout rlOrder;
    private TextView tvSale, tvOrder;
    private TextView tvNum, tvPnum, tvCommunity;

    /**
     * 0 hides the order row and 1 shows it; any other value leaves the layout's visibility
     * unchanged.
     */
    private Integer isOrder = 0;
    /**
     * 0 hides the sale row and any value of 1 or more shows it.
     */
    private Integer isSale = 0;
    /**
     * Last score the user sent, from 1 to 5, set only after the rating request returned a non-null
     * reply.
     */
    private int yourscore;
    /**
     * Position of this shop in the caller's list, echoed back in the result so the caller knows
     * which row to update; 0 when the extra is missing.
     */
    private int pos;
    /**
     * Set to 1 once a rating has been sent or a score shown; onBackPressed returns a result only
     * when it is 1.
     */
    private int scoreflag = 0;
    /**
     * Score parsed by getScoreFromServer and drawn by message 3.
     */
    private Float score = 0.0f;
    /**
     * Set from the entity only in the offline branch or in message 0, so before the detail arrives
     * the call button sees null and shows a tip.
     */
    private String phoneNum;
    private String shopName;
    /**
     * Average of the stored praise and the user's score, computed by message 2.
     */
    private Float scoreAfter;
    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must find the views before the handler and listeners use them,
        // and the handler must exist before getDataFromServer starts, because its thread posts to
        // it. Listeners read entity only when clicked, so reading it afterwards is fine.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_shop_detail);
        mInflater = LayoutInflater.from(this);
        initView();
        initHandler();
        addListener();
        entity = (ShopDetailEntity) getIntent().getSerializableExtra("entity");
        // getExtras() is read directly, so the launching Intent must carry extras; a missing "pos"
        // gives 0.
        pos = getIntent().getExtras().getInt("pos");

        if (NetworkUtil.isNetworkConnected(this)) {
            // The loading dialog stays up until message 0 or 5 dismisses it.
            loadingDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 2);
            getDataFromServer();
        } else {
            // Offline branch: only the fields already in the entity are shown. Stars, order and
            // sale visibility and the photo are left as the layout defines them, and the detail
            // text is set to "暂无".
            phoneNum = entity.getPhoneNum();
            shopName = entity.getName();
            tvShopName.setText(entity.getName());
            tvAddress.setText(entity.getAddress());
            tvPhone.setText("电话：" + entity.getPhoneNum());
            tvDetail.setText("暂无");
        }
    }
    /**
     * Description: 初始化组件
     */
    private void initView() {
        // All views come from service_shop_detail; an id missing from that layout gives null and a
        // later crash where the field is used.
        ivBack = findViewById(R.id.iv_readme_back);
        ivStar = findViewById(R.id.iv_star);
        ivPic = findViewById(R.id.iv_pic);
        btCall = findViewById(R.id.bt_call);
        btMap = findViewById(R.id.bt_map);
        tvPraise = findViewById(R.id.tv_praise);
        tvPhone = findViewById(R.id.tv_phonenum);
        tvAddress = findViewById(R.id.tv_shopaddress);
        tvShopName = findViewById(R.id.tv_shopname);
        tvDetail = findViewById(R.id.tv_detail_content);
        tvSale = findViewById(R.id.tv_sale);
        tvOrder = findViewById(R.id.tv_order);
        rlOrder = findViewById(R.id.rl_order);
        rlSale = findViewById(R.id.rl_sale);
        tvNum = findViewById(R.id.tv_num_n);
        tvPnum = findViewById(R.id.tv_pnum_n);
        tvCommunity = findViewById(R.id.tv_community_n);
        //设置默认
        tvNum.setText("0人");
        tvPnum.setText("0人次");
        tvCommunity.setText("0个（本街道0个，外街道0个）");
    }

    private void initHandler(){
        handler = new Handler(){
            @SuppressLint("SetTextI18n")
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Message 0 is sent by getDataFromServer after it copies a successful reply
                    // into the entity.
                    case 0:
                        if(loadingDialog != null && loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        if (entity != null){
                            tvShopName.setText(entity.getName());
                            tvAddress.setText(entity.getAddress());
                            tvPhone.setText("电话："+entity.getPhoneNum());
                            tvDetail.setText(entity.getDetail());
                            phoneNum =entity.getPhoneNum();
                            shopName = entity.getName();
                            star = entity.getPraise();
                            //星级显示
                            if (!"".equals(star)){
                                starNum = Float.parseFloat(star);
                                // Rounds the praise to the nearest whole star, e.g. 2.4 gives
                                // star2 and 2.5 gives star3; 4.5 and above give star5.
                                if (starNum < 0.5){
                                    ivStar.setBackgroundResource(R.drawable.star0);
                                }else if (starNum >= 0.5 && starNum < 1.5){
                                    ivStar.setBackgroundResource(R.drawable.star1);
                                }else if (starNum >= 1.5 && starNum < 2.5){
                                    ivStar.setBackgroundResource(R.drawable.star2);
                                }else if (starNum >= 2.5 && starNum < 3.5){
                                    ivStar.setBackgroundResource(R.drawable.star3);
                                }else if (starNum >= 3.5 && starNum < 4.5){
                                    ivStar.setBackgroundResource(R.drawable.star4);
                                }else if (starNum >= 4.5){
                                    ivStar.setBackgroundResource(R.drawable.star5);
                                }
                            }

                            //设置【预约】条目是否隐藏
                            isOrder = entity.getIsOrder();
                            // isOrder is an Integer compared with an int literal, so it is
                            // unboxed; a null would throw here.
                            if (isOrder == 0) {
                                rlOrder.setVisibility(View.GONE);
                            } else if (isOrder == 1) {
                                rlOrder.setVisibility(View.VISIBLE);
                            }
                            //设置【特卖】条目是否隐藏
                            isSale = entity.getIsSale();
                            if (isSale == 0) {
                                rlSale.setVisibility(View.GONE);
                            } else if (isSale >= 1) {
                                rlSale.setVisibility(View.VISIBLE);
                            }

                            // loadPhoto depends on mImgUrls, which the worker thread set before
                            // sending this message.
                            loadPhoto(); //重新加载图片
                            //获取居家养老数据
                            getIndexOfLove();
                        }
                        break;
                    /*没有使用到*/
                    case 3:
                        //星级显示
                        if (score < 0.5){
                            ivStar.setBackgroundResource(R.drawable.star0);
                        }else if (score >= 0.5 && score < 1.5){
                            ivStar.setBackgroundResource(R.drawable.star1);
                        }else if (score >= 1.5 && score < 2.5){
                            ivStar.setBackgroundResource(R.drawable.star2);
                        }else if (score >= 2.5 && score < 3.5){
                            ivStar.setBackgroundResource(R.drawable.star3);
                        }else if (score >= 3.5 && score < 4.5){
                            ivStar.setBackgroundResource(R.drawable.star4);
                        }else if (score >= 4.5){
                            ivStar.setBackgroundResource(R.drawable.star5);
                        }
                        scoreflag = 1;
                        break;
                    case 2://评分,说明该商户被评论过，已经有评分了
                        // Averages the stored praise with the user's score, e.g. starNum 3.0 and
                        // yourscore 5 give 4.0, which falls in [3.5, 4.5) and draws star4. No send
                        // of code 2 appears in this class.
                        scoreAfter = (starNum + yourscore) / 2;
                        //星级显示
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

                    // Message 1 arrives from praiseToServer with the server's raw reply as obj;
                    // the reply text is shown to the user as it is, whether it reports success or
                    // failure.
                    case 1: //评分
                        if(loadingDialog != null && loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        // Reloads the detail so the server's updated praise replaces the old one.
                        // praiseDialog was set in showDiyDialog before any rating could be sent.
                        getDataFromServer();
                        praiseDialog.dismiss();
                        String text = (String) msg.obj;
                        DialogUtil.showTipDialog(
                                ServiceShopDetailActivity.this,
                                text,
                                "确定",
                                "",
                                false,
                                null);
                        break;
                    // Message 4 comes from getIndexOfLove; the entity's count fields are plain
                    // strings and are concatenated with their unit words, e.g. comnum "3", bnum
                    // "2", wnum "1" give "3个（本街道2个，外街道1个）".
                    case 4:
                        if (entity != null) {
                            tvNum.setText(entity.getSerpeonum() + "人");
                            tvPnum.setText(entity.getSernum() + "人次");
                            tvCommunity.setText(entity.getComnum() + "个（本街道"+entity.getBnum()+"个，外街道"+entity.getWnum()+"个）");
                        }
                        break;
                    // Message 5 carries an error text, either the server's "msg" or a fixed
                    // load-failure text, as obj.
                    case 5://提示信息

                        if(loadingDialog != null && loadingDialog.isShowing()){
                            loadingDialog.dismiss();
                        }
                        String msgInfo = (String) msg.obj;
                        DialogUtil.showTipDialog(
                                ServiceShopDetailActivity.this,
                                msgInfo,
                                "确定",
                                "",
                                false,
                                null);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 居家养老达到的台次数、区域信息
     */
    protected void getIndexOfLove() {
        // Runs the network call off the main thread and reports back only through handler message
        // 4.
        new Thread() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("sid", entity.getItemId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Uses the POST interface with the sid in a JSON body whatever isNewServer says; a
                // null or empty reply sends no message, so the zero defaults stay.
                String result = LoadPersonalDataByPost.loadData("AdrGenerManagerService.asmx", "indexOfLove", json);
                LogHelper.e(TAG, "getIndexOfLove,result:" + result);

                if (result != null && !"".equals(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.getString("status");
                        // Any status other than "Success" skips the copy but still sends message
                        // 4, so the labels are redrawn from whatever counts the entity already
                        // held.
                        if ("Success".equals(status)) {
                            // A missing key throws JSONException at that getString; keys copied
                            // before it stay in the entity and no message is sent.
                            entity.setWnum(jsonObject.getString("wnum"));
                            entity.setBnum(jsonObject.getString("bnum"));
                            entity.setComnum(jsonObject.getString("comnum"));
                            entity.setSernum(jsonObject.getString("sernum"));
                            entity.setSerpeonum(jsonObject.getString("serpeonum"));
                        }
                        handler.sendEmptyMessage(4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Description: 对于点击动作监听
     */
    private void addListener() {
        // The back arrow shares the key path through onBackPressed, so a rating result is returned
        // either way.
        ivBack.setOnClickListener(v -> onBackPressed());
        btCall.setOnClickListener(v -> {
            // phoneNum is null until the detail has loaded or the offline branch has run.
            if (phoneNum == null || "".equals(phoneNum)) {
                Tips.instance.tipShort("该商户没有提供号码");
            } else {
                //检测权限
                requestPermission();
            }
        });
        btMap.setOnClickListener(v -> {
            Intent intent = new Intent(ServiceShopDetailActivity.this, ServiceShopDetailMapActivity.class);
            // The whole entity is passed on, so ShopDetailEntity must stay Serializable for the
            // extra to work.
            intent.putExtra("entity", entity);
            startActivity(intent);
        });
        tvPraise.setOnClickListener(v -> showDiyDialog());// 评分
        rlOrder.setOnClickListener(v -> {
            Intent intent = new Intent(ServiceShopDetailActivity.this, ServiceShopOrderActivity.class);
            intent.putExtra("shopname", entity.getName());
            // The id is turned into a String by concatenation, so the order and sale screens
            // receive text, not a number.
            intent.putExtra("shopId", "" + entity.getItemId());
            startActivity(intent);
        });
        rlSale.setOnClickListener(v -> {
            Intent intent = new Intent(ServiceShopDetailActivity.this, ServiceShopSaleActivity.class);
            intent.putExtra("shopId",""+entity.getItemId());
            startActivity(intent);
        });
    }

    /**
     * 安卓6.0请求权限
     */
    private void requestPermission() {
        // Before API 23 the permission is granted at install, so the call goes ahead directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int callPhonePermission = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE);
            if (callPhonePermission != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 must match the check in onRequestPermissionsResult, which places
                // the call once access is granted.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE}, 1);
                return;
            }
                callPhone();
        } else {
            callPhone();
        }
    }

    /**
     * 拨打电 话
     */
    private void callPhone() {
        // Numbers are separated by the enumeration comma "、": "123、456" splits into two entries
        // and opens a chooser, while a single number is dialled directly.
        String[] phoneArr = phoneNum.split("、");
        if (phoneArr.length > 1) {
            showListDialog(phoneArr);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            // This branch dials the whole phoneNum rather than phoneArr[0]; split drops trailing
            // empty parts, so "123、" also comes here.
            Uri data = Uri.parse("tel:" + phoneNum);
            intent.setData(data);
            startActivity(intent);
        }
    }
    /**
     * 请求权限回调
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // An empty grantResults, as when the request is interrupted, is treated like a
            // refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
               callPhone();
            } else {
                Toast.makeText(this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 多个电话显示列表
     * @param phones 电话条数组
     */
    private void showListDialog(String[] phones) {
        AlertDialog.Builder listDialog =
                new AlertDialog.Builder(ServiceShopDetailActivity.this);
        listDialog.setTitle("拨打电话");
        // The clicked index i picks the same entry from phones, so the list order is the split
        // order.
        listDialog.setItems(phones, (dialogInterface, i) -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phones[i]);
            intent.setData(data);
            startActivity(intent);
        });
        listDialog.show();
    }

    // 给ImageView赋值
    private void loadPhoto() {
        // When server URLs exist, the image shown and handed to ShowImageActivity is
        // entity.getPhotoUrl(); mImgUrls only decides which branch runs.
        if(mImgUrls != null){
            if (mImgUrls.length > 0) {
                Glide.with(this)
                        .load(entity.getPhotoUrl())
                        .error(R.drawable.bg_yang).placeholder(R.drawable.bg_yang)
                        .into(ivPic);
                Intent photoindentimg = new Intent(getApplicationContext(), ShowImageActivity.class);
                photoindentimg.putExtra("imageurl", entity.getPhotoUrl());
                // The Intent is built once per call and captured by the listener, so a click opens
                // the URL current at that call.
                ivPic.setOnClickListener(v -> startActivity(photoindentimg));//照片
            }
        }else{
            // With no server URLs, three copies of a default image path are stored and the first
            // is shown. Because mImgUrls is then non-null, any later call takes the first branch.
            mImgUrls = new String[]{
                    HttpUrls.PREFIX_3 + "/uploaddata/carecenter/moren.png",
                    HttpUrls.PREFIX_3 + "/uploaddata/carecenter/moren.png",
                    HttpUrls.PREFIX_3 + "/uploaddata/carecenter/moren.png"};

            Glide.with(this).load(mImgUrls[0])
                    .error(R.drawable.bg_yang).placeholder(R.drawable.bg_yang)
                    .into(ivPic);
            Intent photoindentimg = new Intent(getApplicationContext(), ShowImageActivity.class);
            photoindentimg.putExtra("imageurl", mImgUrls[0]);
            ivPic.setOnClickListener(v -> startActivity(photoindentimg));//照片
        }
    }

    // 显示使用自定义主题的评分对话框
    private void showDiyDialog() {
        // A new dialog and new row views are created on every tap, and praiseDialog always points
        // to the latest one for message 1 to dismiss.
        praiseDialog = new Dialog(ServiceShopDetailActivity.this, R.style.Translucent_NoTitle);
        praiseDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        praiseDialog.setContentView(R.layout.service_shop_praise);

        // Touches outside the window do nothing, but the dialog fills the screen and its null_area
        // view dismisses it on tap.
        praiseDialog.setCanceledOnTouchOutside(false);
        Window window = praiseDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Multiplying by 1 sizes the dialog window to the full display height and width.
        lp.height = display.getHeight() * 1;
        lp.width = display.getWidth() * 1;
        window.setAttributes(lp);
        praiseDialog.show();
        // The views are looked up after show(), on the content set by setContentView above.
        llOtherArea = (LinearLayout) praiseDialog.findViewById(R.id.null_area);
        tvCancel = praiseDialog.findViewById(R.id.dialog_cancel);
        tvRow1 = praiseDialog.findViewById(R.id.tv_row1);
        tvRow2 = praiseDialog.findViewById(R.id.tv_row2);
        tvRow3 = praiseDialog.findViewById(R.id.tv_row3);
        tvRow4 = praiseDialog.findViewById(R.id.tv_row4);
        tvRow5 = praiseDialog.findViewById(R.id.tv_row5);

        llOtherArea.setOnClickListener(v -> praiseDialog.dismiss());
        tvCancel.setOnClickListener(v -> praiseDialog.dismiss());
        // Each row shows the loading dialog and sends its own score: row 1 sends 1, up to row 5
        // sending 5.
        tvRow1.setOnClickListener(v -> {
            loadingDialog = LoadingDailogUtil.showLoadingDialog(ServiceShopDetailActivity.this, handler, 2);
            praiseToServer(1);
        });
        tvRow2.setOnClickListener(v -> {
            loadingDialog = LoadingDailogUtil.showLoadingDialog(ServiceShopDetailActivity.this, handler, 2);
            praiseToServer(2);
        });
        tvRow3.setOnClickListener(v -> {
            loadingDialog = LoadingDailogUtil.showLoadingDialog(ServiceShopDetailActivity.this, handler, 2);
            praiseToServer(3);
        });
        tvRow4.setOnClickListener(v -> {
            loadingDialog = LoadingDailogUtil.showLoadingDialog(ServiceShopDetailActivity.this, handler, 2);
            praiseToServer(4);
        });
        tvRow5.setOnClickListener(v -> {
            loadingDialog = LoadingDailogUtil.showLoadingDialog(ServiceShopDetailActivity.this, handler, 2);
            praiseToServer(5);
        });
    }
    /**
     * Description: 从后台获取数据
     */
    private void getDataFromServer(){
        // The reply is parsed on this worker thread, which writes the entity; the handler reads it
        // only after message 0, so the views never see a half-filled entity.
        new Thread() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("sid", entity.getItemId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An empty or unparseable reply throws JSONException, which is logged and reported
                // to the handler as message 5.
                String result ="";
                //原有接口
                if(!HttpUrls.isNewServer){
                    // Old interface: POST of the JSON body {"sid": id} to the servProInfo method.
                    result = LoadPersonalDataByPost.loadData("AdrGenerManagerService.asmx",
                            "servProInfo", json);
                }else{
                     //后期接口
                    HashMap<String,String> map = new HashMap<>();
                    // New interface: the same id sent as a string parameter through
                    // HttpTools.getForResult.
                    map.put("sid",""+entity.getItemId());
                    result = HttpTools.getForResult(HttpUrls.SERVICE_SHOP_DETAIL_URL,map);
                }

                LogHelper.e(GlobleData.TEST_TAG, "servProInfo,result:" + result);
                // A null reply sends no message, so nothing here dismisses the loading dialog.
                if (result != null){
                    try {
                        JSONObject json2 = new JSONObject(result);
                        if(HttpUrls.isNewServer){ //新的http请求接口
                            // On the new interface only "Fail" counts as an error and forwards the
                            // server's "msg"; any other status is read as success.
                            if(json2.getString("status").equals("Fail")){
                                Message msg = Message.obtain();
                                msg.obj = json2.getString("msg");
                                msg.what = 5;
                                handler.sendMessage(msg);
                            }else{
                                //新的接口数据
                                entity.setPhoneNum(json2.getString("phone"));
                                // A literal "null" text in "info" is shown as "暂无" instead.
                                if (!"null".equals(json2.getString("info"))) {
                                    entity.setDetail(json2.getString("info"));
                                } else {
                                    entity.setDetail("暂无");
                                }
                                // Praise is updated only when "mw" is present, so a reply without
                                // it keeps the entity's earlier praise.
                                if(json2.has("mw")){  //评分
                                    entity.setPraise(json2.getString("mw"));
                                }
                                String  photo = json2.getString("url");
                                // URL strings of 10 characters or fewer are ignored, leaving
                                // mImgUrls as before.
                                if(photo!=null&&photo.length()>10){
                                    mImgUrls = photo.split(",");
                                }

                                handler.sendEmptyMessage(0);
                            }
                        }else{//原来的接口数据
                            // The old interface proceeds only on "Success"; any other status sends
                            // no message. It never reads "mw", so praise is not refreshed on this
                            // path.
                            String status = json2.getString("status");
                            if ("Success".equals(status)) {
                                entity.setPhoneNum(json2.getString("phone"));
                                if (!"null".equals(json2.getString("info"))) {
                                    entity.setDetail(json2.getString("info"));
                                } else {
                                    entity.setDetail("暂无");
                                }
                                String photos = json2.getString("url");
                                if(photos != null && photos.length() > 10){
                                    mImgUrls = photos.split(",");
                                }
                               handler.sendEmptyMessage(0);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Message msg = Message.obtain();
                        msg.obj = "数据加载失败";
                        msg.what = 5;
                        handler.sendMessage(msg);
                    }
                }
            };
        }.start();
    }

    /**
     * Description: 从后台获取评分
     * 没有使用到该方法
     */
    private void getScoreFromServer(){
        // Reads the rating through the old servProInfo POST interface only and hands it to message
        // 3 through the score field.
        new Thread() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("sid", entity.getItemId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String result = LoadPersonalDataByPost.loadData("AdrGenerManagerService.asmx",
                        "servProInfo", json);
                if (result != null){
                    try {
                        JSONObject json2 = new JSONObject(result);
                        String status = json2.getString("status");
                        if ("Success".equals(status)) {
                            String mw = json2.getString("mw");
                            // A value that is not a number throws NumberFormatException, which
                            // this catch does not handle.
                            score = Float.parseFloat(mw);
                            handler.sendEmptyMessage(3);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
        }.start();
    }

    /**
     * Description: 评分
     */
    private void praiseToServer(final int score){
        // The score parameter shadows the score field; the int sent is the one passed by the
        // dialog row.
        new Thread() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                try {
                    json.put("sid", entity.getItemId());
                    // Old interface: the JSON body carries both sid and score for the evaluat
                    // method.
                    json.put("score", score);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String result ="";
                if(!HttpUrls.isNewServer){
                    result = LoadPersonalDataByPost.loadData("AdrGenerManagerService.asmx",
                            "evaluat", json);
                }else{
                    HashMap<String,String> map = new HashMap<>();
                    map.put("sid",""+entity.getItemId());
                    // New interface: both values go as strings through HttpTools.postForResult.
                    map.put("score",""+score);
                    result = HttpTools.postForResult(HttpUrls.SERVICE_SCORE_URL,map);
                }
                LogHelper.e(GlobleData.TEST_TAG, "evaluat,result:" + result);
                // Any non-null reply counts as sent: yourscore and scoreflag are set and message 1
                // reloads the detail. A null reply sends nothing.
                if (result != null){
                    yourscore = score;
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = result;
                    handler.sendMessage(msg);
                    scoreflag = 1;
                }
            };
        }.start();
    }

    /* (non-Javadoc)
     * Description:  监听返回键
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through onBackPressed, so the rating result is
        // set on that path too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Offline, no result is returned even after a rating.
        if (NetworkUtil.isNetworkConnected(this)){
            if (scoreflag == 1){//评过分才传给之前的界面
                // The returned "score" is entity.getPraise() at the moment of leaving, which is
                // the refreshed value only if the reload after rating has already finished.
                Intent intent = new Intent();
                intent.putExtra("pos", pos);
                intent.putExtra("score", entity.getPraise());
                // setResult must come before finish for the caller to receive pos and score.
                setResult(RESULT_OK, intent);
                finish();
            }
        }

        // Runs in every case, also after finish above; without a rating the screen simply closes
        // with no result set here.
        super.onBackPressed();
    }
}
