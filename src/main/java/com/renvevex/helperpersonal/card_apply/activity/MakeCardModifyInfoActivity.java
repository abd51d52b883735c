/*
 * Lets a user review and edit the personal details of a card application, which arrive from the
 * previous screen as a serialized bean, and submit them again. onCreate copies the bean into
 * fields (getData), binds and wires the views (initView), then fills them (setData); pickers and
 * dialogs overwrite those fields as the user chooses. Pressing commit runs judge, which reads the
 * text boxes, checks every field in a fixed order and, when a cropped photo file exists, uploads
 * it first and only calls commit through the Handler once the upload succeeds. Photos go
 * permission check, album pick, system crop into a timestamp-named file, then base64 encoding in
 * onActivityResult. The residence location is a three-level cascade of district, street and
 * community, each level fetched by its parent id.
 */
package com.renvevex.helperpersonal.card_apply.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renvevex.helperpersonal.card_apply.entity.CountyBean;
import com.renvevex.helperpersonal.card_apply.entity.MakeCardApplyUserInfoBean;
import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.utils.TimeUtil;
import com.renvevex.helperpersonal.utils.BitmapUtils;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.renvevex.helperpersonal.utils.FileUtil;
import com.renvevex.helperpersonal.utils.SelectDialogCallback;
import com.renvevex.helperpersonal.views.datepicker.CustomDatePicker;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.SdcardUtils;
import com.dorvaza.helperpersonal.util.Tips;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：制卡应用修改信息页面
 */
public class MakeCardModifyInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Type codes for getPlaceId: the two district codes send no parentId in the request, and the
     * selection callback acts only on the three JUZHU codes.
     */
    private final int HUJI_DISTRICT = 1;
    private final int HUJI_STREET = 2;
    private final int HUJI_COMMUNITY = 3;
    private final int JUZHU_DISTRICT = 4;
    private final int JUZHU_STREET = 5;
    private final int JUZHU_COMMUNITY = 6;
    /**
     * These request codes let onActivityResult and onRequestPermissionsResult tell apart the album
     * pick (which leads to cropping), the crop result (which leads to encoding) and the storage
     * permission request.
     */
    private final int REQUEST_CODE_CAPTURE_ALBUM = 111;//打开相册
    public static final int REQUEST_CODE_CAPTURE_CLIP = 222;//裁剪照片返回码
    public static final int REQUEST_CODE_PERMISSION = 333;//获取权限返回码
    private TextView pic1Tv;
    private ImageButton backBtn;
    private ImageView pic1Iv, imgExampleIv, bigImgExampleIv;
    private EditText nameEt;
    private TextView typeTv, numberTv;
    private EditText jigouEt;
    private TextView dateTv, sexTv, birthdayTv, juzhuQuTv, juzhuStreetTv, juzhuCommunityTv;
    private EditText juzhuAddressEt, codeEt, lianxiEt, jinjiNameEt, jinjiPhoeEt;
    private TextView jzzkTv, whcdTv, jjlyTv, ysrTv, yblxTv, zlqkTv;
    private Button commitBtn;
    //各选择框数据数组
    private String[] sexs = {"男", "女"};
    /**
     * For this and the option arrays below, the chosen text itself (keyStr) is stored and
     * submitted, so rewording an entry changes the value sent to the server.
     */
    private String[] edus = {"小学", "初中", "高中", "技校", "职高", "中专", "大专", "本科", "硕士", "博士", "博士后",
            "其它"};
    private String[] incomeSrcs = {"城镇职工养老保险金", "机关事业单位离退休费", "农村养老保险金", "城乡无保障居民养老金",
            "社会救济", "配偶供养", "子女供养", "其它"};
    private String[] incomeLevels = {"500元以下", "500-2000元", "2001-3000元", "3001-5000元", "5000元以上"};
    private String[] yibaoTypes = {"城镇职工医疗保险", "机关事业单位公费医疗", "城镇居民大病医疗保险", "农村新型合作医疗", "征地超转人员医疗报销",
            "其它"};
    private String[] ziliStatus = {"完全自理", "半自理", "不能自理"};
    private String[] juzhuStatus = {"仅与父母同住", "仅与配偶同住", "与成年子女同住", "仅与未成年(14岁以下)亲属同住", "仅与保姆同住",
            "独居", "居于社会养老机构", "其它"};
    private CheckBox cb;
    private LinearLayout quLl, streetLl, communityLl, addressLl;
    //选择结果
    private String juzhuAddress, code, lianxi, jinjiName, jinjiPhone;
    /**
     * These start as the bean's values; judge overwrites the text-box ones from the views just
     * before submitting, while dialog-chosen ones are updated in their callbacks.
     */
    private String name, typeId, typeName, number, jigouName, date, sexId, sex, birthday, area;
    private String juzhuDistrictId, juzhuStreetId, juzhuCommunityId;
    private String jzzk, whcd, jjly, ysr, yblx, zlqk;//居住状况、文化程度、经济来源、月收入、医保类型、自理情况


    /**
     * Set once per activity instance, so the crop output, the existence check in judge and the
     * upload's "card" parameter all refer to the same file name.
     */
    private String picName;//相片名称（以时间戳做名称）
    private String portraitsPath;//图片路径
    /**
     * Set only after a crop result comes back, so it is filled whenever the local cropped file was
     * produced in this session.
     */
    private String base64Str;//上传图片的base64字符串
    /**
     * Created during onCreate with no looper argument, so it runs on the main thread; it carries
     * the upload-success signal on to commit.
     */
    private Handler handler;
    private MakeCardApplyUserInfoBean userBean;//用户基本信息实体（上一页面传递）
    private ArrayList<CountyBean> positionBeanList = new ArrayList<>();
    private CountyBean positionBean;//行政区域字段
    /**
     * Opened from the expiry-date field; it accepts dates from 1953-01-01 to 2050-12-31.
     */
    private CustomDatePicker mDatePicker;//日期选择控件

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_make_card_modify_info);
        // The order matters: getData must fill the fields before setData reads them, and initView
        // must bind the views before setData writes into them.
        getData();
        initView();
        setData();
    }

    //初始化数据
    private void getData() {
        // A timestamp string T gives the name "Tpic"; the picture type suffix is appended wherever
        // the file path is built.
        picName = TimeUtil.getTimesTamp() + "pic";
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 1 triggers a commit, and it is sent only from the upload success
                // callback in judge.
                if (msg.what == 1) {
                    commit();
                }
            }
        };

        // The caller must put a MakeCardApplyUserInfoBean under "userBean"; without it the
        // following getter calls throw a NullPointerException.
        userBean = (MakeCardApplyUserInfoBean) getIntent().getSerializableExtra("userBean");
        //基本信息
        portraitsPath = userBean.getPortrait();
        name = userBean.getName();
        typeId = userBean.getCardType();
        typeName = userBean.getCardTypeName();
        number = userBean.getCard();
        area = userBean.getBjandfp();
        jigouName = userBean.getIdcradDept();
        // The stored expiry may carry a time part, so only the text before the first space is
        // kept, e.g. "2030-05-01 00:00:00" gives "2030-05-01"; an empty value leaves date null,
        // which setData shows as long-term.
        if (!TextUtils.isEmpty(userBean.getIdcradEnddate())) {
            date = userBean.getIdcradEnddate().split(" ")[0];
        }
        sexId = userBean.getSex();
        // The age value is shown in the birthday view and sent back unchanged as "age"; no picker
        // is wired to change it.
        birthday = userBean.getAge();
        juzhuDistrictId = userBean.getResidenceCountyId();
        juzhuStreetId = userBean.getResidenceStreetId();
        juzhuCommunityId = userBean.getResidenceCommunityId();
        code = userBean.getPostalCode();
        lianxi = userBean.getPhone();
        // getContacterMobile holds the emergency contact's name here: it fills the name box and is
        // sent back under the same key.
        jinjiName = userBean.getContacterMobile();
        jinjiPhone = userBean.getContacterMobileNumber();

        jzzk = userBean.getLive();//居住状况
        whcd = userBean.getCulture();//文化程度
        jjly = userBean.getEconomicsources();//经济来源
        ysr = userBean.getIncomelevel();//月收入
        yblx = userBean.getMedicaretype();//医保类型
        zlqk = userBean.getCare();//自理情况
    }

    //初始化控件
    private void initView() {
        //基本信息
        backBtn = (ImageButton) findViewById(R.id.iv_readme_back);
        pic1Tv = (TextView) findViewById(R.id.tv_pic1);
        pic1Iv = (ImageView) findViewById(R.id.iv_pic1);
        imgExampleIv = (ImageView) findViewById(R.id.iv_img_example);
        bigImgExampleIv = (ImageView) findViewById(R.id.iv_big_img_example);
        nameEt = (EditText) findViewById(R.id.et_name);
        typeTv = (TextView) findViewById(R.id.tv_type);
        numberTv = (TextView) findViewById(R.id.tv_number);
        jigouEt = (EditText) findViewById(R.id.et_jigou);

        dateTv = (TextView) findViewById(R.id.tv_date);
        sexTv = (TextView) findViewById(R.id.tv_sex);
        birthdayTv = (TextView) findViewById(R.id.tv_birthday);
        juzhuQuTv = (TextView) findViewById(R.id.tv_juzhu_district);
        juzhuStreetTv = (TextView) findViewById(R.id.tv_juzhu_street);
        juzhuCommunityTv = (TextView) findViewById(R.id.tv_juzhu_community);
        juzhuAddressEt = (EditText) findViewById(R.id.et_juzhu_address);
        codeEt = (EditText) findViewById(R.id.et_code);
        lianxiEt = (EditText) findViewById(R.id.et_phone);
        jinjiNameEt = (EditText) findViewById(R.id.et_jinji_name);
        jinjiPhoeEt = (EditText) findViewById(R.id.et_jinji_phone);

        jzzkTv = (TextView) findViewById(R.id.tv_jzzk);
        whcdTv = (TextView) findViewById(R.id.tv_whcd);
        jjlyTv = (TextView) findViewById(R.id.tv_jjly);
        ysrTv = (TextView) findViewById(R.id.tv_ysr);
        yblxTv = (TextView) findViewById(R.id.tv_yblx);
        zlqkTv = (TextView) findViewById(R.id.tv_zlqk);
        commitBtn = (Button) findViewById(R.id.btn_commit);
        cb = (CheckBox) findViewById(R.id.cb);

        quLl = (LinearLayout) findViewById(R.id.ll_district);
        streetLl = (LinearLayout) findViewById(R.id.ll_street);
        communityLl = (LinearLayout) findViewById(R.id.ll_community);
        addressLl = (LinearLayout) findViewById(R.id.ll_address);

        backBtn.setOnClickListener(this);
        pic1Tv.setOnClickListener(this);
        imgExampleIv.setOnClickListener(this);
        bigImgExampleIv.setOnClickListener(this);

        dateTv.setOnClickListener(this);
        sexTv.setOnClickListener(this);
        juzhuQuTv.setOnClickListener(this);
        juzhuStreetTv.setOnClickListener(this);
        juzhuCommunityTv.setOnClickListener(this);

        jzzkTv.setOnClickListener(this);
        whcdTv.setOnClickListener(this);
        jjlyTv.setOnClickListener(this);
        ysrTv.setOnClickListener(this);
        yblxTv.setOnClickListener(this);
        zlqkTv.setOnClickListener(this);
        commitBtn.setOnClickListener(this);

        //长期
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dateTv.setText("");
                }
            }
        });
        dateTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    cb.setChecked(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //初始化日期选择器
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                dateTv.setText(time.split(" ")[0]);
            }
        }, "1953-01-01 00:00", "2050-12-31 00:00");
        mDatePicker.showSpecificTime(false);
    }

    //填充各输入框数据
    private void setData() {
        Log.e("monster", portraitsPath + "***");
        // The portrait path from the bean is relative, so it is prefixed with the server address;
        // memory and disk caching are off, so each load fetches the image again instead of reusing
        // an earlier copy for the same URL.
        Glide.with(this)
                .load(HttpUrls._SERVER_ADDRESS + portraitsPath)
                .error(R.drawable.ic_make_card_apply_default)
                .placeholder(R.drawable.ic_make_card_apply_default)
                .skipMemoryCache(true)//禁止Glide内存缓存
                .diskCacheStrategy(DiskCacheStrategy.NONE)//禁止Glide硬盘缓存
                .into(pic1Iv);

        nameEt.setText(name);
        typeTv.setText(typeName);
        numberTv.setText(number);
        jigouEt.setText(jigouName);
        // Any sexId other than "1" or "2" leaves sex null, which judge rejects until the user
        // picks a sex from the dialog.
        if ("1".equals(sexId)) {
            sex = "男";
        } else if ("2".equals(sexId)) {
            sex = "女";
        }
        sexTv.setText(sex);
        // An empty date means long-term. Setting a non-empty date text fires the watcher, which
        // keeps the box unchecked.
        if (TextUtils.isEmpty(date)) {
            cb.setChecked(true);
        } else {
            dateTv.setText(date);
        }
        birthdayTv.setText(birthday);
        // The location names come straight from the bean while their ids sit in separate fields;
        // from here on, only the selection callback in getPlaceId keeps names and ids in step.
        juzhuQuTv.setText(userBean.getResidenceCountyName());
        juzhuStreetTv.setText(userBean.getResidenceStreetName());
        juzhuCommunityTv.setText(userBean.getResidenceCommunityName());
        juzhuAddressEt.setText(userBean.getResidenceAddress());
        codeEt.setText(code);
        lianxiEt.setText(lianxi);
        jinjiNameEt.setText(jinjiName);
        jinjiPhoeEt.setText(jinjiPhone);


        jzzkTv.setText(jzzk);
        whcdTv.setText(whcd);
        jjlyTv.setText(jjly);
        ysrTv.setText(ysr);
        yblxTv.setText(yblx);
        zlqkTv.setText(zlqk);
    }

    /**
     * Fetches the child areas of parentId (or the top-level districts) on a worker thread, turns
     * the "data" array into CountyBeans when "result" is "1", then shows a selection dialog on the
     * UI thread. A null response or any other result code shows nothing and gives the user no
     * message. Choosing a level resets the levels below it: a new district clears the street and
     * community ids and texts, a new street clears the community, so an id from the old parent is
     * never kept.
     */
    private void getPlaceId(final int type, final String typeName, String parentId) {
        positionBeanList.clear();
        final HashMap<String, String> map = new HashMap<>();
        // District requests ignore the parentId argument, which is why onClick passes an empty
        // string for them.
        if (type != HUJI_DISTRICT && type != JUZHU_DISTRICT) {
            map.put("parentId", parentId);
        }
        new Thread() {
            @Override
            public void run() {
                String result = HttpTools.postForResult(HttpUrls.COUNTY_INFO_URL, map);
                // A null result means the request gave no response body; the thread simply ends.
                if (result == null) {
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(result);
                    String r = jo.getString("result");
                    if ("1".equals(r)) {
                        JSONArray ja = jo.getJSONArray("data");
                        final ArrayList<CountyBean> beanList = new ArrayList<>();
                        for (int i = 0; i < ja.length(); i++) {
                            JSONObject jo1 = ja.getJSONObject(i);
                            CountyBean positionBean = new CountyBean();
                            // Keys missing from an item leave that CountyBean field unset rather
                            // than failing the whole list.
                            if (jo1.has("id")) {
                                positionBean.setId(jo1.getString("id"));
                            }
                            if (jo1.has("parentId")) {
                                positionBean.setParentId(jo1.getString("parentId"));
                            }
                            if (jo1.has("name")) {
                                positionBean.setName(jo1.getString("name"));
                            }
                            beanList.add(positionBean);
                        }
                        // The dialog touches views, so it must be built on the UI thread, not on
                        // this worker thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtil.showSelectCountyDialog(MakeCardModifyInfoActivity.this, "选择" + typeName, beanList, new SelectDialogCallback() {
                                    @Override
                                    public void onSelect(String keyStr, String valId) {
                                        // The HUJI codes match no case here, so a selection made
                                        // for them would change nothing.
                                        switch (type) {
                                            case JUZHU_DISTRICT:
                                                juzhuDistrictId = valId;
                                                juzhuStreetId = "";
                                                juzhuCommunityId = "";
                                                juzhuQuTv.setText(keyStr);
                                                juzhuStreetTv.setText("");
                                                juzhuCommunityTv.setText("");
                                                break;
                                            case JUZHU_STREET:
                                                juzhuStreetId = valId;
                                                juzhuCommunityId = "";
                                                juzhuStreetTv.setText(keyStr);
                                                juzhuCommunityTv.setText("");
                                                break;
                                            case JUZHU_COMMUNITY:
                                                juzhuCommunityId = valId;
                                                juzhuCommunityTv.setText(keyStr);
                                                break;
                                        }
                                    }
                                });
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // Every clickable view registered in initView routes here, and the view id picks the
        // action.
        switch (v.getId()) {
            case R.id.iv_readme_back://返回
                finish();
                break;
            case R.id.tv_pic1://选择照片
                checkPermisson();
                break;
            case R.id.iv_img_example://照片示例
                bigImgExampleIv.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_big_img_example://照片示例
                bigImgExampleIv.setVisibility(View.GONE);
                break;
            case R.id.tv_date://证件有效期
                // The picker opens at the current time, formatted by TimeUtil into the picker's
                // date-and-time text form.
                mDatePicker.show(TimeUtil.yyyy_MM_DD_HH_mm_Format(TimeUtil.getTimesTamp()));
                break;
            case R.id.tv_sex://性别
                DialogUtil.showSelectDialogFrame(this, "选择性别", sexs, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String keyStr, String valId) {
                        sex = keyStr;
                        if (sex.equals("男")) {
                            sexId = "1";
                        } else if (sex.equals("女")) {
                            sexId = "2";
                        }
                        sexTv.setText(keyStr);
                    }
                });
                break;
            case R.id.tv_juzhu_district://居住地所在区
                // Each level is keyed on the id chosen one level up (street on the district id,
                // community on the street id), so choices are meant to be made top-down.
                getPlaceId(JUZHU_DISTRICT, "居住地所在区", "");
                break;
            case R.id.tv_juzhu_street://居住地所在街道
                getPlaceId(JUZHU_STREET, "居住地所在街道", juzhuDistrictId);
                break;
            case R.id.tv_juzhu_community://居住地所在社区
                getPlaceId(JUZHU_COMMUNITY, "居住地所在社区", juzhuStreetId);
                break;
            case R.id.tv_jzzk://居住状况
                DialogUtil.showSelectDialogFrame(this, "选择居住状况", juzhuStatus, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String keyStr, String valId) {
                        jzzk = keyStr;
                        jzzkTv.setText(jzzk);
                    }
                });
                break;
            case R.id.tv_whcd://文化程度
                DialogUtil.showSelectDialogFrame(this, "选择文化程度", edus, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String keyStr, String valId) {
                        whcd = keyStr;
                        whcdTv.setText(whcd);
                    }
                });
                break;
            case R.id.tv_jjly://经济来源
                DialogUtil.showSelectDialogFrame(this, "选择经济来源", incomeSrcs, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String keyStr, String valId) {
                        jjly = keyStr;
                        jjlyTv.setText(jjly);
                    }
                });
                break;
            case R.id.tv_ysr://月收入
                DialogUtil.showSelectDialogFrame(this, "选择月收入", incomeLevels, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String keyStr, String valId) {
                        ysr = keyStr;
                        ysrTv.setText(ysr);
                    }
                });
                break;
            case R.id.tv_yblx://医保类型
                DialogUtil.showSelectDialogFrame(this, "选择医保类别", yibaoTypes, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String keyStr, String valId) {
                        yblx = keyStr;
                        yblxTv.setText(yblx);
                    }
                });
                break;
            case R.id.tv_zlqk://自理情况
                DialogUtil.showSelectDialogFrame(this, "选择自理程度", ziliStatus, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String keyStr, String valId) {
                        zlqk = keyStr;
                        zlqkTv.setText(zlqk);
                    }
                });
                break;
            case R.id.btn_commit://提交
                judge();
                break;
        }
    }

    //提交之前的各项判断
    private void judge() {
        Log.e("monster", "portraitsPath:" + portraitsPath);
        // This path must match the one photoZoom writes the crop to and the one onActivityResult
        // reads from, or a new photo would never be detected.
        File file = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + picName + GlobleData.PICTURE_TYPE);
        if (TextUtils.isEmpty(portraitsPath) && !file.exists()) {
            Tips.instance.showToast(this, "请选择照片");
            return;
        }
        // The text-box values are read and trimmed only here, so the fields sent by commit reflect
        // what is typed at the moment of pressing commit.
        date = dateTv.getText().toString().trim();
        juzhuAddress = juzhuAddressEt.getText().toString().trim();
        code = codeEt.getText().toString().trim();
        lianxi = lianxiEt.getText().toString().trim();
        jinjiName = jinjiNameEt.getText().toString().trim();
        jinjiPhone = jinjiPhoeEt.getText().toString().trim();
        // With long-term checked, the date field has been cleared, so date is submitted as an
        // empty string.
        if (!cb.isChecked() && TextUtils.isEmpty(date)) {
            Tips.instance.showToast(this, "请选择证件有效期");
            return;
        }
        if (TextUtils.isEmpty(sex)) {
            Tips.instance.showToast(this, "请选择性别");
            return;
        }
        if (TextUtils.isEmpty(juzhuDistrictId)) {
            Tips.instance.showToast(this, "请选择居住区");
            return;
        }
        if (TextUtils.isEmpty(juzhuStreetId)) {
            Tips.instance.showToast(this, "请选择居住街道");
            return;
        }
        if (TextUtils.isEmpty(juzhuCommunityId)) {
            Tips.instance.showToast(this, "请选择居住社区");
            return;
        }
        if (TextUtils.isEmpty(juzhuAddress)) {
            Tips.instance.showToast(this, "请填写居住详细地址");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            Tips.instance.showToast(this, "请填写邮编");
            return;
        }
        // Only the length is checked, not that the characters are digits: "10001" is rejected and
        // "100010" passes. The phone checks below likewise demand exactly 11 characters.
        if (code.length() != 6) {
            Tips.instance.showToast(this, "请输入正确的邮编");
            return;
        }
        if (TextUtils.isEmpty(lianxi)) {
            Tips.instance.showToast(this, "请填写联系方式");
            return;
        }
        if (lianxi.length() != 11) {
            Tips.instance.showToast(this, "请填写正确的联系方式");
            return;
        }
        if (TextUtils.isEmpty(jinjiName)) {
            Tips.instance.showToast(this, "请填写紧急联系人");
            return;
        }
        if (TextUtils.isEmpty(jinjiPhone)) {
            Tips.instance.showToast(this, "请填写紧急联系人手机号");
            return;
        }
        if (jinjiPhone.length() != 11) {
            Tips.instance.showToast(this, "请填写正确的紧急联系人手机号");
            return;
        }
        if (TextUtils.isEmpty(jzzk)) {
            Tips.instance.showToast(this, "请选择居住状况");
            return;
        }
        if (TextUtils.isEmpty(whcd)) {
            Tips.instance.showToast(this, "请选择文化程度");
            return;
        }
        if (TextUtils.isEmpty(jjly)) {
            Tips.instance.showToast(this, "请选择经济来源");
            return;
        }
        if (TextUtils.isEmpty(ysr)) {
            Tips.instance.showToast(this, "请选择月收入");
            return;
        }
        if (TextUtils.isEmpty(yblx)) {
            Tips.instance.showToast(this, "请选择医保类型");
            return;
        }
        if (TextUtils.isEmpty(zlqk)) {
            Tips.instance.showToast(this, "请选择自理情况");
            return;
        }
        // A local cropped file takes priority: it is uploaded first, and the path the server
        // returns replaces portraitsPath before commit runs. If the upload fails, a toast is shown
        // and nothing is submitted. With no local file, commit is called directly with the
        // existing portrait path.
        if (file.exists()) {
            Log.e("monster", "111");
            HashMap<String, String> map = new HashMap<>();
            // The image goes as the base64 text built after cropping, and picName is sent under
            // "card" as its name.
            map.put("imges", base64Str);
            map.put("card", picName);
            HttpTools.post(MakeCardModifyInfoActivity.this, HttpUrls.UPLOAD_URL, map, true, new HttpRequestCallBack() {
                @Override
                public void onSuccess(String data, String errMsg) {
                    portraitsPath = data;
                    Log.e("monster", "上传图片成功" + portraitsPath);
                    // The commit is sent through the Handler rather than called here, so it starts
                    // from the main thread however HttpTools delivers this callback.
                    Message msg = Message.obtain();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailed(int code, String msg) {
                    Tips.instance.showToast(MakeCardModifyInfoActivity.this, "上传照片失败," + msg);
                }

                @Override
                public void onConnectFailed() {
                    Tips.instance.showToast(MakeCardModifyInfoActivity.this, "上传照片失败,请检查您的网络");
                }
            });
        } else {
            Log.e("monster", "222");
            commit();
        }
    }

    //提交
    private void commit() {
        // Builds the whole form from the current fields and posts it synchronously on a worker
        // thread. Because judge may still be running an upload, this must be reached only after
        // portraitsPath holds the final server path.
        new Thread() {
            public void run() {
                HashMap<String, String> map = new HashMap<>();
                map.put("id", userBean.getId());
                map.put("name", userBean.getName());
                map.put("cardType", typeId);
                map.put("card", number);
                map.put("idcradDept", jigouName);
                map.put("idcradEnddate", date);
                map.put("sex", sexId);
                map.put("age", birthday);
                map.put("residenceCountyId", juzhuDistrictId);
                map.put("residenceStreetId", juzhuStreetId);
                map.put("residenceCommunityId", juzhuCommunityId);
                map.put("residenceAddress", juzhuAddress);
                map.put("postalCode", code);
                map.put("phone", lianxi);
                map.put("contacterMobile", jinjiName);
                map.put("contacterMobileNumber", jinjiPhone);
                map.put("portrait", portraitsPath);

                map.put("live", jzzk);
                map.put("culture", whcd);
                map.put("economicsources", jjly);
                map.put("incomelevel", ysr);
                map.put("medicaretype", yblx);
                map.put("care", zlqk);
                map.put("bjandfp", area);
                // A null result ends the thread without any message to the user.
                String result = HttpTools.postForResult(HttpUrls.MAKE_CARD_COMMIT_URL, map);
                Log.e("monster", "result: " + result);
                if (result == null) {
                    return;
                }
                try {
                    JSONObject jo = new JSONObject(result);
                    // "msg" is read with getString, so a response without it throws JSONException,
                    // which is caught and printed, and the user sees no toast. Result "1" shows a
                    // success toast and closes the page; any other code shows the server's message
                    // and keeps the page open.
                    String r = jo.getString("result");
                    final String msg = jo.getString("msg");
                    if ("1".equals(r)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Tips.instance.showToast(MakeCardModifyInfoActivity.this, "提交完成");
                                finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Tips.instance.showToast(MakeCardModifyInfoActivity.this, msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    //打开相册前先检查存储权限
    private void checkPermisson() {
        // From API 23 storage permission must be granted at runtime; below that it is granted at
        // install, so the album opens directly.
        if (Build.VERSION.SDK_INT >= 23) {//6.0才用动态权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
            } else {
                //调转相册
                getImageFromAlbum();
            }
        } else {
            //调转相册
            getImageFromAlbum();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission is requested, so checking the first grant result is enough; an empty
        // array (the request was interrupted) counts as denied.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //调转相册
                getImageFromAlbum();
            } else {
                Tips.instance.tipLong("请前往系统设置-应用管理-开启读写手机存储权限");
            }
        }
    }

    //打开相册获取图片
    private void getImageFromAlbum() {
        //调转相册
        File file = FileUtil.createFile(GlobleData.FILE_ROOT_NAME, picName, GlobleData.PICTURE_TYPE);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Intent photoAlbum = new Intent(Intent.ACTION_PICK, null);
        photoAlbum.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {//适配Android 7 系统特殊处理
            startActivityForResult(photoAlbum, REQUEST_CODE_CAPTURE_ALBUM);
        } else {
            Uri uri = FileProvider.getUriForFile(this, GlobleData.FILE_PROVIDER, file);// 通过FileProvider获取文件的uri路径
            photoAlbum.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            photoAlbum.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            photoAlbum.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(photoAlbum, REQUEST_CODE_CAPTURE_ALBUM);
        }
    }

    //点击返回键
    @Override
    public void onBackPressed() {
        // Back first closes the enlarged example photo, and leaves the page only when the example
        // is not showing.
        if (bigImgExampleIv.getVisibility() == View.VISIBLE) {//照片示例打开后返回键
            bigImgExampleIv.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick, crop or other result is ignored, so the photo and base64Str
        // keep their previous values.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (REQUEST_CODE_CAPTURE_ALBUM == requestCode) {//获取相册照片返回码
            // The picked image's URI goes to cropping under the same picName, so the crop
            // overwrites the file that judge checks for.
            photoZoom(data.getData(), picName);
        } else if (REQUEST_CODE_CAPTURE_CLIP == requestCode) {//裁剪照片返回码
            // Rebuilds the crop output path from the SD-card root; it must match the path
            // photoZoom and judge use.
            String pathStr = SdcardUtils.getSDCardPathWithFileSeparators() + GlobleData.FILE_ROOT_NAME + File.separator + picName + GlobleData.PICTURE_TYPE;
            Bitmap iconBitmap = BitmapFactory.decodeFile(pathStr);
            // '+' is written as "%2B" so it survives form encoding, where a bare '+' would be read
            // back as a space.
            base64Str = BitmapUtils.getBitmapStrBase64(iconBitmap).replace("+", "%2B");
            Glide.with(this)
                    .load(pathStr)
                    .error(R.drawable.ic_make_card_apply_default)
                    .placeholder(R.drawable.ic_make_card_apply_default)
                    .skipMemoryCache(true)//禁止Glide内存缓存
                    .diskCacheStrategy(DiskCacheStrategy.NONE)//禁止Glide硬盘缓存
                    .into(pic1Iv);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //裁剪照片
    public void photoZoom(Uri uri, String imgName) {
        // Asks the system crop activity for a 1:1 square cut to 600 by 600 pixels, saved as JPEG
        // to the output URI instead of being returned in the result intent (return-data false).
        // The result comes back under REQUEST_CODE_CAPTURE_CLIP, and onActivityResult then reads
        // the file from disk.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 获取文件
        File file = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + imgName + GlobleData.PICTURE_TYPE);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // The output URI is built with FileUtil.createFile from the same folder, name and type
        // that judge and onActivityResult use, so all three refer to one file.
        Uri outputUri = Uri.fromFile(FileUtil.createFile(GlobleData.FILE_ROOT_NAME, imgName, GlobleData.PICTURE_TYPE));
        intent.setDataAndType(uri, "image/*")
                // 设置裁剪
                .putExtra("crop", "true")
                // outputX outputY 是裁剪图片宽高
                .putExtra("outputX", 600)
                .putExtra("outputY", 600)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
                .putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
                // aspectX aspectY 是宽高的比例
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
        ;
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CLIP);

    }
}
