/*
 * Collects the final page of a card application: personal details, household and residence
 * addresses, contact data, survey choices and a cropped portrait photo. Earlier screens pass the
 * card type, number, area flag, issuing authority and a ";"-joined list of card photo paths
 * through the launching Intent. getData reads these before initView uses them, while getBirthday
 * loads the allowed birth date range on a background thread. The portrait goes from the system
 * gallery to the crop tool, into a file named by picName, and then into a Base64 string. On
 * submit, judge validates every field in order and uploads that string. Its success callback
 * signals handler, which runs commit to post the full form.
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
import android.support.annotation.NonNull;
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

public class MakeCardApplyLastActivity extends Activity implements View.OnClickListener {
    /**
     * Level codes passed to getPlaceId and echoed back in its dialog callback. They decide which
     * id and label a selection fills and which lower levels it clears; the two district codes send
     * no parent id.
     */
    private final int HUJI_DISTRICT = 1;
    private final int HUJI_STREET = 2;
    private final int HUJI_COMMUNITY = 3;
    private final int JUZHU_DISTRICT = 4;
    private final int JUZHU_STREET = 5;
    private final int JUZHU_COMMUNITY = 6;

    /**
     * Request codes for the gallery pick, the crop step and the storage permission prompt;
     * onActivityResult and onRequestPermissionsResult branch on them.
     */
    private final int REQUEST_CODE_CAPTURE_ALBUM = 111;
    public static final int REQUEST_CODE_CAPTURE_CLIP = 222;
    public static final int REQUEST_CODE_PERMISSION = 333;

    private ImageButton backBtn;
    private TextView pic1Tv;
    private ImageView pic1Iv;
    private ImageView imgExampleIv;
    private ImageView bigImgExampleIv;

    private EditText nameEt;
    private TextView typeTv;
    private TextView numberTv;
    private EditText jigouEt;
    private TextView dateTv;
    private TextView sexTv;
    private TextView birthdayTv;

    private TextView hujiQuTv;
    private TextView hujiStreetTv;
    private TextView hujiCommunityTv;
    private TextView juzhuQuTv;
    private TextView juzhuStreetTv;
    private TextView juzhuCommunityTv;
    private EditText hujiAddressEt;
    private EditText juzhuAddressEt;

    private EditText codeEt;
    private EditText lianxiEt;
    private EditText jinjiNameEt;
    private EditText jinjiPhoeEt;

    private TextView jzzkTv;
    private TextView whcdTv;
    private TextView jjlyTv;
    private TextView ysrTv;
    private TextView yblxTv;
    private TextView zlqkTv;
    private Button commitBtn;
    private CheckBox cb;

    private LinearLayout quLl;
    private LinearLayout streetLl;
    private LinearLayout communityLl;
    private LinearLayout addressLl;

    private CustomDatePicker mDatePicker, mBirthdayPicker;
    /**
     * Option lists for the selection dialogs; the chosen string itself, not an index, is stored
     * and sent to the server.
     */
    private String[] sexs = new String[]{"男", "女"};
    private String[] edus = new String[]{"小学", "初中", "高中", "技校", "职高", "中专", "大专", "本科", "硕士", "博士", "博士后", "其它"};
    private String[] incomeSrcs = new String[]{"城镇职工养老保险金", "机关事业单位离退休费", "农村养老保险金", "城乡无保障居民养老金", "社会救济", "配偶供养", "子女供养", "其它"};
    private String[] incomeLevels = new String[]{"500元以下", "500-2000元", "2001-3000元", "3001-5000元", "5000元以上"};
    private String[] yibaoTypes = new String[]{"城镇职工医疗保险", "机关事业单位公费医疗", "城镇居民大病医疗保险", "农村新型合作医疗", "征地超转人员医疗报销", "其它"};
    private String[] ziliStatus = new String[]{"完全自理", "半自理", "不能自理"};
    private String[] juzhuStatus = new String[]{"仅与父母同住", "仅与配偶同住", "与成年子女同住", "仅与未成年(14岁以下)亲属同住", "仅与保姆同住", "独居", "居于社会养老机构", "其它"};

    private String typeName;
    private String typeId;
    private String number;
    private String area;
    private String path;
    private String jigouName;
    /**
     * Base file name for the cropped portrait, set once per screen in getData, so every re-crop
     * overwrites the same file.
     */
    private String picName;
    private String portraitUrl;
    /**
     * Set only after a crop returns; judge uploads it as the portrait image.
     */
    private String base64Str;
    /**
     * Selections start as "" so judge's TextUtils.isEmpty checks block submission until the user
     * picks each one.
     */
    private String sex = "";
    private String jzzk = "";
    private String whcd = "";
    private String jjly = "";
    private String ysr = "";
    private String yblx = "";
    private String zlqk = "";

    private String beginDate;//出生日期可选范围的起始日期
    private String name;//姓名
    private String date;//证件有效期
    private String jigou;//发证机关
    private String birthday;//年龄,用来传递出生日期
    /**
     * "1" or "2", derived from the chosen sex label in onClick and sent as the sex parameter.
     */
    private String sexId;
    private String hujiAddress;
    private String juzhuAddress;
    private String code;
    private String lianxi;
    private String jinjiName;
    private String jinjiPhone;

    /**
     * Selected region ids, "" until chosen. A higher-level pick resets the ids below it, and
     * street and community lookups send these values as their parentId.
     */
    private String hujiDistrictId = "";
    private String hujiStreetId = "";
    private String hujiCommunityId = "";
    private String juzhuDistrictId = "";
    private String juzhuStreetId = "";
    private String juzhuCommunityId = "";

    private CountyBean positionBean;
    private ArrayList<CountyBean> positionBeanList = new ArrayList<>();
    /**
     * Runs on the thread that created the activity, the main thread, and turns message what == 1,
     * posted after a successful portrait upload, into a commit call. Other message codes are
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                commit();
            }
        }
    };

    /**
     * 跳转至此 {@link MakeCardApplyLastActivity}
     *
     * @param activity
     * @param typeName 证件类型
     * @param typeId 证件类型ID
     * @param number  证件号码
     * @param path 证件图片路径,以;隔开,1-3条
     * @param jigou 发证机构
     */
    public static void startActivity(Activity activity, String typeName, String typeId, String number, String area, String path, String jigou) {
        // The extra keys written here must match the ones getData reads back.
        Intent intent = new Intent(activity, MakeCardApplyLastActivity.class);
        intent.putExtra("typeName", typeName);
        intent.putExtra("typeId", typeId);
        intent.putExtra("number", number);
        intent.putExtra("area", area);
        intent.putExtra("path", path);
        intent.putExtra("jigou", jigou);
        activity.startActivity(intent);
    }

    /**
     * getData must run before initView, which reads area, jigouName, typeName and number.
     * getBirthday only starts a thread, so the birthday picker appears some time after the views
     * are ready.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_make_card_last);
        getData();
        getBirthday();
        initView();
    }

    /**
     * Copies the launch extras into fields. Any missing extra becomes null, and initView guards
     * area with TextUtils.isEmpty.
     */
    private void getData() {
        typeName = getIntent().getStringExtra("typeName");
        typeId = getIntent().getStringExtra("typeId");
        number = getIntent().getStringExtra("number");
        area = getIntent().getStringExtra("area");
        path = getIntent().getStringExtra("path");
        jigouName = getIntent().getStringExtra("jigou");
        // Timestamp plus "pic" gives each opening of the screen its own photo file name.
        picName = TimeUtil.getTimesTamp() + "pic";
        Log.e("monster", typeName + "**" + typeId + "**" + number + "**" + area + "**" + path + " 机构:" + jigou);
    }

    /**
     * Fetches the allowed birth date range on a worker thread and builds mBirthdayPicker from it
     * on the UI thread. If the request returns null, bad JSON or a result other than "1", the
     * picker is never created.
     */
    private void getBirthday() {
        new Thread() {
            @Override
            public void run() {
                // Blocking GET with no parameters, which is why it runs off the main thread.
                String result = HttpTools.getForResult(HttpUrls.BJT_ZHIKA_BIR,null);
                Log.e("monster", result + "**");
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Only result "1" is treated as success; the data object must then hold
                        // eGrDateBegin and eGrDateEnd, or getString throws and the exception is
                        // caught below.
                        if ("1".equals(json.getString("result"))) {
                            JSONObject jsonObject = json.getJSONObject("data");
                            beginDate = jsonObject.getString("eGrDateBegin");
                            final String endDate = jsonObject.getString("eGrDateEnd");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The picker is created on the UI thread because it is a
                                    // view-bound dialog. beginDate is kept in a field because
                                    // onClick later opens the picker at that date.
                                    mBirthdayPicker = new CustomDatePicker(MakeCardApplyLastActivity.this, new CustomDatePicker.ResultHandler() {
                                        @Override
                                        public void handle(String time) {
                                                // The picker returns "date time"; splitting on the
                                                // space keeps only the date part for display and
                                                // submission.
                                                birthdayTv.setText(time.split(" ")[0]);
                                        }
                                    }, beginDate + " 00:00", endDate + " 00:00");
                                    // Hides the hour and minute columns, which matches the "
                                    // 00:00" appended to both range ends.
                                    mBirthdayPicker.showSpecificTime(false);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Binds views, wires click listeners, and sets up the validity date picker and the rule that
     * the checkbox and the validity date exclude each other.
     */
    private void initView() {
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

        hujiQuTv = (TextView) findViewById(R.id.tv_huji_district);
        hujiStreetTv = (TextView) findViewById(R.id.tv_huji_street);
        hujiCommunityTv = (TextView) findViewById(R.id.tv_huji_community);
        juzhuQuTv = (TextView) findViewById(R.id.tv_juzhu_district);
        juzhuStreetTv = (TextView) findViewById(R.id.tv_juzhu_street);
        juzhuCommunityTv = (TextView) findViewById(R.id.tv_juzhu_community);
        hujiAddressEt = (EditText) findViewById(R.id.et_huji_address);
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
        // Area "1" makes the household address rows visible and locks the issuing authority to the
        // value passed in. judge validates those household fields only for this same area value.
        if (!TextUtils.isEmpty(area) && area.equals("1")) {
            quLl.setVisibility(View.VISIBLE);
            streetLl.setVisibility(View.VISIBLE);
            communityLl.setVisibility(View.VISIBLE);
            addressLl.setVisibility(View.VISIBLE);
            jigouEt.setEnabled(false);
            jigouEt.setText(jigouName);
        }

        backBtn.setOnClickListener(this);
        pic1Tv.setOnClickListener(this);
        imgExampleIv.setOnClickListener(this);
        bigImgExampleIv.setOnClickListener(this);
        dateTv.setOnClickListener(this);
        sexTv.setOnClickListener(this);
        birthdayTv.setOnClickListener(this);

        hujiQuTv.setOnClickListener(this);
        hujiStreetTv.setOnClickListener(this);
        hujiCommunityTv.setOnClickListener(this);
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

        // Ticking the box clears any chosen validity date, so judge accepts an empty date only
        // when the box is checked.
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    dateTv.setText("");
                }
            }
        });
        dateTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Picking a date unticks the box. The empty text set by the checkbox listener
                // fails this check, so the two listeners do not loop.
                if (!TextUtils.isEmpty(charSequence)) {
                    cb.setChecked(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Validity date picker with a fixed range; like the birthday picker, it keeps only the
        // date part of the returned string.
        mDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                dateTv.setText(time.split(" ")[0]);
            }
        }, "1953-01-01 00:00", "2050-12-31 00:00");
        mDatePicker.showSpecificTime(false);

        // Card type name and number come from the earlier screen and are only displayed here.
        typeTv.setText(typeName);
        numberTv.setText(number);
    }

    /**
     * Loads one level of regions from the server and shows them in a selection dialog. For
     * districts no parentId is sent. For streets and communities the caller passes the currently
     * selected parent id, which is sent as-is even when it is still "".
     */
    private void getPlaceId(final int type, final String typeName, String parentId) {
        // The shared list is cleared here. Each lookup fills its own list below, so overlapping
        // lookups do not mix entries in one dialog.
        positionBeanList.clear();
        final HashMap<String, String> params = new HashMap<>();
        // Only district lookups omit parentId; every other level filters by its parent.
        if (type != HUJI_DISTRICT && type != JUZHU_DISTRICT) {
            params.put("parentId", parentId);
        }
        new Thread() {
            @Override
            public void run() {
                // Blocking POST, run on a new thread for each tap.
                String result = HttpTools.postForResult(HttpUrls.COUNTY_INFO_URL, params);
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        if ("1".equals(json.getString("result"))) {
                            JSONArray jsonArray = json.getJSONArray("data");
                            final ArrayList<CountyBean> beanList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                CountyBean positionBean = new CountyBean();
                                // Each key is optional; a missing id, parentId or name leaves that
                                // bean property unset rather than failing the whole list.
                                if (jsonObject.has("id")) {
                                    positionBean.setId(jsonObject.getString("id"));
                                }
                                if (jsonObject.has("parentId")) {
                                    positionBean.setParentId(jsonObject.getString("parentId"));
                                }
                                if (jsonObject.has("name")) {
                                    positionBean.setName(jsonObject.getString("name"));
                                }
                                beanList.add(positionBean);
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogUtil.showSelectCountyDialog(MakeCardApplyLastActivity.this, "选择" + typeName, beanList, new SelectDialogCallback() {
                                        @Override
                                        public void onSelect(String value, String id) {
                                            // type is captured from the call, so the callback
                                            // knows which level it fills even if the user opened
                                            // several dialogs.
                                            switch (type) {
                                                // Choosing a district clears the street and
                                                // community ids and labels. A street or community
                                                // from another district cannot be submitted.
                                                case HUJI_DISTRICT://户籍区
                                                    hujiDistrictId = id;
                                                    hujiStreetId = "";
                                                    hujiCommunityId = "";
                                                    hujiQuTv.setText(value);
                                                    hujiStreetTv.setText("");
                                                    hujiCommunityTv.setText("");
                                                    break;
                                                // Choosing a street clears only the community below
                                                // it; the district stays.
                                                case HUJI_STREET://户籍街道
                                                    hujiStreetId = id;
                                                    hujiCommunityId = "";
                                                    hujiStreetTv.setText(value);
                                                    hujiCommunityTv.setText("");
                                                    break;
                                                case HUJI_COMMUNITY://户籍社区
                                                    hujiCommunityId = id;
                                                    hujiCommunityTv.setText(value);
                                                    break;
                                                case JUZHU_DISTRICT://居住区
                                                    juzhuDistrictId = id;
                                                    juzhuStreetId = "";
                                                    juzhuCommunityId = "";
                                                    juzhuQuTv.setText(value);
                                                    juzhuStreetTv.setText("");
                                                    juzhuCommunityTv.setText("");
                                                    break;
                                                case JUZHU_STREET://居住街道
                                                    juzhuStreetId = id;
                                                    juzhuCommunityId = "";
                                                    juzhuStreetTv.setText(value);
                                                    juzhuCommunityTv.setText("");
                                                    break;
                                                case JUZHU_COMMUNITY://居住社区
                                                    juzhuCommunityId = id;
                                                    juzhuCommunityTv.setText(value);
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
            }
        }.start();
    }

    /**
     * Routes every registered view to its action. Picker taps only update fields and labels; only
     * the commit button leads to validation and network calls.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_readme_back:
                finish();
                break;
            case R.id.tv_pic1:
                // Goes through the storage permission check before opening the gallery.
                checkPermisson();
                break;
            case R.id.iv_img_example:
                bigImgExampleIv.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_big_img_example:
                bigImgExampleIv.setVisibility(View.GONE);
                break;
            case R.id.tv_sex://选择性别
                DialogUtil.showSelectDialogFrame(this, "选择性别", sexs, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String value, String id) {
                        sex = value;
                        // Maps the displayed label to the server code: "男" gives "1", "女" gives
                        // "2".
                        if (sex.equals("男")) {
                            sexId = "1";
                        } else if (sex.equals("女")) {
                            sexId = "2";
                        }
                        sexTv.setText(value);
                    }
                });
                break;
            case R.id.tv_birthday://选择出生日期
                // the picker only exists once the date range has been loaded
                if (mBirthdayPicker != null) {
                    mBirthdayPicker.show(beginDate + " " + "00:01");
                }
                break;
            case R.id.tv_date:
                // Opens the validity date picker at the current time.
                mDatePicker.show(TimeUtil.yyyy_MM_DD_HH_mm_Format(TimeUtil.getTimesTamp()));
                break;

            case R.id.tv_huji_district://选择户籍区
                getPlaceId(HUJI_DISTRICT, "户籍所在区", "");
                break;
            case R.id.tv_huji_street://选择户籍街道办
                // Street lookups use the chosen household district id as parent; community lookups
                // below use the street id.
                getPlaceId(HUJI_STREET, "户籍所在街道", hujiDistrictId);
                break;
            case R.id.tv_huji_community://选择户籍社区
                getPlaceId(HUJI_COMMUNITY, "户籍所在社区", hujiStreetId);
                break;

            case R.id.tv_juzhu_district://选择居住区
                getPlaceId(JUZHU_DISTRICT, "居住地所在区", "");
                break;
            case R.id.tv_juzhu_street://选择居住街道办
                getPlaceId(JUZHU_STREET, "居住地所在街道", juzhuDistrictId);
                break;
            case R.id.tv_juzhu_community://选择居住社区
                getPlaceId(JUZHU_COMMUNITY, "居住地所在社区", juzhuStreetId);
                break;

            case R.id.tv_jzzk://居住状况
                DialogUtil.showSelectDialogFrame(this, "选择居住状况", juzhuStatus, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String value, String id) {
                        jzzk = value;
                        jzzkTv.setText(value);
                    }
                });
                break;
            case R.id.tv_whcd://选择文化程度
                DialogUtil.showSelectDialogFrame(this, "选择文化程度", edus, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String value, String id) {
                        whcd = value;
                        whcdTv.setText(value);
                    }
                });
                break;
            case R.id.tv_jjly://选择经济来源
                DialogUtil.showSelectDialogFrame(this, "选择经济来源", incomeSrcs, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String value, String id) {
                        jjly = value;
                        jjlyTv.setText(value);
                    }
                });
                break;
            case R.id.tv_ysr://选择月收入
                DialogUtil.showSelectDialogFrame(this, "选择月收入", incomeLevels, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String value, String id) {
                        ysr = value;
                        ysrTv.setText(value);
                    }
                });
                break;
            case R.id.tv_yblx://选择医保类型
                DialogUtil.showSelectDialogFrame(this, "选择医保类别", yibaoTypes, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String value, String id) {
                        yblx = value;
                        yblxTv.setText(value);
                    }
                });
                break;
            case R.id.tv_zlqk://选择自理情况
                DialogUtil.showSelectDialogFrame(this, "选择自理程度", ziliStatus, new SelectDialogCallback() {
                    @Override
                    public void onSelect(String value, String id) {
                        zlqk = value;
                        zlqkTv.setText(value);
                    }
                });
                break;
            case R.id.btn_commit:
                judge();
                break;
        }
    }

    /**
     * Validates the form top to bottom and stops at the first failure with a toast. If every check
     * passes, it uploads the portrait, and commit runs only after that upload succeeds.
     */
    private void judge() {

        // The portrait counts as chosen only if a file exists at this path under external storage,
        // named with this screen's picName.
        File file = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + picName + GlobleData.PICTURE_TYPE);
        if (!file.exists()) {
            Tips.instance.showToast(this, "请选择照片");
            return;
        }
        name = nameEt.getText().toString().trim();
        jigou = jigouEt.getText().toString().trim();
        date = dateTv.getText().toString().trim();
        birthday = birthdayTv.getText().toString().trim();
        hujiAddress = hujiAddressEt.getText().toString().trim();
        juzhuAddress = juzhuAddressEt.getText().toString().trim();
        code = codeEt.getText().toString().trim();
        lianxi = lianxiEt.getText().toString().trim();
        jinjiName = jinjiNameEt.getText().toString().trim();
        jinjiPhone = jinjiPhoeEt.getText().toString().trim();

        if (TextUtils.isEmpty(name)) {
            Tips.instance.showToast(this, "请填写姓名");
            return;
        }
        if (TextUtils.isEmpty(jigou)) {
            Tips.instance.showToast(this, "请选择发证机关");
            return;
        }
        // The validity date may be empty only when the checkbox is ticked.
        if (!cb.isChecked() && TextUtils.isEmpty(date)) {
            Tips.instance.showToast(this, "请选择证件有效期");
            return;
        }
        if (TextUtils.isEmpty(sex)) {
            Tips.instance.showToast(this, "请选择性别");
            return;
        }
        if (TextUtils.isEmpty(birthday)) {
            Tips.instance.showToast(this, "请选择出生日期");
            return;
        }
        // Household region, street, community and detailed address are required only for area "1";
        // the residence fields below are required in every case.
        if (!TextUtils.isEmpty(area) && area.equals("1")) {
            if (TextUtils.isEmpty(hujiDistrictId)) {
                Tips.instance.showToast(this, "请选择户籍区");
                return;
            }
            if (TextUtils.isEmpty(hujiStreetId)) {
                Tips.instance.showToast(this, "请选择户籍街道");
                return;
            }
            if (TextUtils.isEmpty(hujiCommunityId)) {
                Tips.instance.showToast(this, "请选择户籍社区");
                return;
            }
            if (TextUtils.isEmpty(hujiAddress)) {
                Tips.instance.showToast(this, "请填写户籍详细地址");
                return;
            }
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
        // Postal code must be exactly 6 characters; only the length is checked.
        if (code.length() != 6) {
            Tips.instance.showToast(this, "请输入正确的邮编");
            return;
        }
        if (TextUtils.isEmpty(lianxi)) {
            Tips.instance.showToast(this, "请填写联系方式");
            return;
        }
        // The phone number must be exactly 11 characters. The same length rule applies to the
        // emergency contact phone below.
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
        // Upload parameters: the Base64 image under "imges" and picName under "card".
        HashMap<String, String> params = new HashMap<>();
        params.put("imges", base64Str);
        params.put("card", picName);
        // On success the returned image URL is stored and message 1 is posted, so commit starts
        // from the handler. On either failure path a toast explains the error and nothing is
        // submitted.
        HttpTools.post(MakeCardApplyLastActivity.this, HttpUrls.UPLOAD_URL, params, true, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String imgUrl, String content) {
                portraitUrl = imgUrl;
                Log.e("monster", "上传图片成功" + portraitUrl);
                // Message.obtain reuses a pooled message rather than allocating a new one.
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(int code, String msg) {
                Tips.instance.showToast(MakeCardApplyLastActivity.this, "上传照片失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.showToast(MakeCardApplyLastActivity.this, "上传照片失败,请检查您的网络");
            }
        });
    }

    /**
     * Builds the full application from fields that judge and the upload callback already filled,
     * and posts it on a worker thread.
     */
    private void commit() {
        new Thread() {
            @Override
            public void run() {
                // Household ids and address are sent even when area is not "1"; in that case they
                // are still "" or the empty field text.
                HashMap<String, String> params = new HashMap<>();
                params.put("name", name);//姓名
                params.put("cardType", typeId);//证件类型ID
                params.put("card", number);//证件号码
                params.put("idcradDept", jigou);//发证机关
                params.put("idcradEnddate", date);//证件有效期
                params.put("sex", sexId);//1为男,2为女
                params.put("age", birthday);//出生日期
                params.put("householdCountyId", hujiDistrictId);//户籍区id
                params.put("householdStreetId", hujiStreetId);//户籍街道id
                params.put("householdCommunityId", hujiCommunityId);//户籍社区
                params.put("householdAddress", hujiAddress);//户籍详细地址
                params.put("residenceCountyId", juzhuDistrictId);//居住区id
                params.put("residenceStreetId", juzhuStreetId);//居住街道id
                params.put("residenceCommunityId", juzhuCommunityId);//居住社区
                params.put("residenceAddress", juzhuAddress);//居住详细地址
                params.put("postalCode", code);//邮编
                params.put("phone", lianxi);//联系方式
                params.put("contacterMobile", jinjiName);//紧急联系人
                params.put("contacterMobileNumber", jinjiPhone);//紧急联系人手机号

                params.put("portrait", portraitUrl);//头像
                // path holds one to three card photo paths joined by ";". For "a;b",
                // documentPhoto1 is "a", documentPhoto2 is "b", and documentPhoto3 is left out.
                params.put("documentPhoto1", path.split(";")[0]);//证件照1
                if (path.split(";").length >= 2)
                    params.put("documentPhoto2", path.split(";")[1]);//证件照2
                if (path.split(";").length >= 3)
                    params.put("documentPhoto3", path.split(";")[2]);//证件照3
                params.put("live", jzzk);//居住状况
                params.put("culture", whcd);//文化程度
                params.put("economicsources", jjly);//经济来源
                params.put("incomelevel", ysr);//月收入
                params.put("medicaretype", yblx);//医保类型
                params.put("care", zlqk);//自理情况
                // The area flag from the earlier screen is sent back unchanged under this key.
                params.put("bjandfp", area);

                // Blocking POST for the whole form; this is why commit starts its own thread even
                // though the handler calls it on the main thread.
                final String result = HttpTools.postForResult(HttpUrls.MAKE_CARD_COMMIT_URL, params);
                Log.e("monster", "result: " + result);
                if (result != null) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String jsonRes = json.getString("result");
                        final String msg = json.getString("msg");
                        // On success, every earlier step still open is finished through its static
                        // instance, then this screen, so Back does not return to the filled-in
                        // forms. On any other result the server's msg is shown. A null response or
                        // bad JSON shows a general failure message.
                        if ("1".equals(jsonRes)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Tips.instance.showToast(MakeCardApplyLastActivity.this, "提交完成");
                                    if (MakeCardApplyFirstActivity.instance != null)
                                        MakeCardApplyFirstActivity.instance.finish();
                                    if (MakeCardApplyBeijingActivity.instance != null)
                                        MakeCardApplyBeijingActivity.instance.finish();
                                    if (MakeCardApplyOutsideActivity.instance != null)
                                        MakeCardApplyOutsideActivity.instance.finish();
                                    if (MakeCardApplySoliderActivity.instance != null)
                                        MakeCardApplySoliderActivity.instance.finish();
                                    if (MakeCardApplyPassportActivity.instance != null)
                                        MakeCardApplyPassportActivity.instance.finish();
                                    if (MakeCardApplyGangAoActivity.instance != null)
                                        MakeCardApplyGangAoActivity.instance.finish();
                                    finish();
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Tips.instance.showToast(MakeCardApplyLastActivity.this, msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showCommitFailed();
                    }
                } else {
                    showCommitFailed();
                }
            }
        }.start();
    }

    /**
     * Called from the commit worker thread, so the toast is posted to the UI thread.
     */
    private void showCommitFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Tips.instance.showToast(MakeCardApplyLastActivity.this, "提交失败,请稍后重试");
            }
        });
    }

    /**
     * On API 23 and later the storage permission is requested at runtime. If it is not granted
     * yet, the gallery opens from onRequestPermissionsResult instead of here.
     */
    private void checkPermisson() {
        // Below API 23 the manifest grant is enough, so the gallery opens at once.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
                return;
            }
        }
        getImageFromAlbum();
    }

    /**
     * Only the storage request code is handled. A grant continues to the gallery, and a denial
     * tells the user to enable storage access in system settings.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // An empty grantResults array counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getImageFromAlbum();
            } else {
                Tips.instance.tipLong("请前往系统设置-应用管理-开启读写手机存储权限");
            }
        }
    }

    /**
     * Prepares the portrait file and its folder, then opens the system image picker. Its result
     * arrives in onActivityResult under the album request code.
     */
    private void getImageFromAlbum() {
        // Creates the target file object for picName; the parent folder is made here if absent.
        File file = FileUtil.createFile(GlobleData.FILE_ROOT_NAME, picName, GlobleData.PICTURE_TYPE);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // ACTION_PICK on the external image collection lets the user choose an existing photo.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, GlobleData.FILE_PROVIDER, file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_ALBUM);
        } else {
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_ALBUM);
        }
    }

    /**
     * While the enlarged example image is showing, Back only hides it; otherwise the screen
     * closes.
     */
    @Override
    public void onBackPressed() {
        if (bigImgExampleIv.getVisibility() == View.VISIBLE) {
            bigImgExampleIv.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Two-step photo flow: a gallery result starts the crop, and a crop result loads the cropped
     * file. Cancelled or failed results are ignored, so the earlier photo, if any, stays.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (REQUEST_CODE_CAPTURE_ALBUM == requestCode) {
            // The picked image's Uri is handed to the crop tool, which writes its output under the
            // same picName.
            photoZoom(data.getData(), picName);
        } else if (REQUEST_CODE_CAPTURE_CLIP == requestCode) {
            // Reads the cropped file from the SD card root plus the app folder, picName and the
            // picture extension.
            String path = SdcardUtils.getSDCardPathWithFileSeparators() + GlobleData.FILE_ROOT_NAME + File.separator + picName + GlobleData.PICTURE_TYPE;
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // "+" is replaced by "%2B" so the Base64 text keeps its plus signs when sent as form
            // data, where a bare "+" decodes to a space.
            base64Str = BitmapUtils.getBitmapStrBase64(bitmap).replace("+", "%2B");
            // Memory and disk caching are skipped because each crop reuses the same file path; a
            // cached copy would show the previous photo.
            Glide.with(this).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(pic1Iv);
        }
        // The superclass call comes after the request-code branches.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Starts the crop tool on the given image for a square 600 by 600 JPEG written to the
     * photoName file. Its result comes back under the crop request code.
     */
    public void photoZoom(Uri uri, String photoName) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Makes sure the folder exists under external storage; judge later checks for the cropped
        // file in this folder.
        File file = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + photoName + GlobleData.PICTURE_TYPE);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // The crop output Uri points at the file that FileUtil creates for photoName.
        Uri imageUri = Uri.fromFile(FileUtil.createFile(GlobleData.FILE_ROOT_NAME, photoName, GlobleData.PICTURE_TYPE));
        // With return-data false the cropped image is written to EXTRA_OUTPUT instead of coming
        // back inside the result Intent. aspectX and aspectY of 1 keep the crop box square.
        intent.setDataAndType(uri, "image/*").putExtra("crop", "true").putExtra("outputX", 600).putExtra("outputY", 600)
                .putExtra("return-data", false).putExtra("outputFormat", Bitmap.CompressFormat.JPEG).putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
                .putExtra("aspectX", 1).putExtra("aspectY", 1);
        // onActivityResult handles this request code by decoding the written file.
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CLIP);
    }
}
