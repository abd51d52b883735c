/*
 * Collects an issuing-authority choice and three photos for a card application, uploads the photos
 * one by one, and then opens MakeCardApplyLastActivity with the joined upload results. Tapping a
 * photo label sets flag to slot 1, 2 or 3 and opens a bottom dialog. The camera or album button
 * records isCamera, checks runtime permissions, and launches a picker. The photo comes back
 * through onActivityResult into setPic, which saves it under that slot's file name, base64-encodes
 * it and shows a preview. next() checks that every input is present and starts the upload chain,
 * in which the Handler advances currentIndex after each success and path collects the server's
 * replies.
 */
package com.renvevex.helperpersonal.card_apply.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.life.bean.JiGouTypeBean;
import com.renvevex.helperpersonal.mall.utils.TimeUtil;
import com.renvevex.helperpersonal.utils.BitmapUtils;
import com.renvevex.helperpersonal.utils.ButtonUtils;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.renvevex.helperpersonal.utils.FileUtil;
import com.renvevex.helperpersonal.utils.ImageRotateUtil;
import com.renvevex.helperpersonal.utils.SelectDialogCallback;
import com.renvevex.helperpersonal.utils.ToBase64Utils;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.SdcardUtils;
import com.dorvaza.helperpersonal.util.Tips;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick dispatches by view id for the back button, the authority label, the three photo
 * labels and the next button.
 */
public class MakeCardApplyBeijingActivity extends Activity implements View.OnClickListener {

    private ImageButton backBtn;
    private TextView numberTv, jigouTv, pic1Tv, pic2Tv, pic3Tv;
    private ImageView pic1Iv, pic2Iv, pic3Iv;
    private Button nextBtn;
    /**
     * Set in getData and cleared in onDestroy only while it still points at this activity, so
     * destroying an older instance cannot wipe a newer one.
     */
    public static MakeCardApplyBeijingActivity instance;
    private Dialog mDialog;
    private Button mAlbum;
    private Button mTakePhone;
    private Button mCancle;
    private final int REQUEST_CODE_CAPTURE_CAMERA = 1;
    private final int REQUEST_CODE_CAPTURE_ALBUM = 2;
    public static final int REQUEST_CODE_CAPTURE_CLIP = 3;
    /**
     * Camera and album permission requests share this code, so onRequestPermissionsResult uses
     * isCamera to tell them apart.
     */
    public static final int REQUEST_CODE_PERMISSION = 4;
    /**
     * Set by the dialog buttons before any permission request, because the permission callback
     * reads it to choose the picker and how many grant entries to check.
     */
    private boolean isCamera;
    /**
     * Selected photo slot from 1 to 3, set in onClick before the dialog opens and read again when
     * results return; the default 0 maps to a null file name.
     */
    private int flag;
    /**
     * The photo names are built once per activity, so picking a slot again targets the same file,
     * and next() checks these exact names on disk.
     */
    private String pic1Name, pic2Name, pic3Name, typeName, typeId, number, jigouName, area;
    /**
     * Encoded image for each slot, written by setPic or the crop branch and read by uploadImages
     * according to currentIndex.
     */
    private String base64Str1, base64Str2, base64Str3;
    /**
     * Each upload reply is appended followed by ';', so replies a, b and c give "a;b;c;".
     */
    private String path = "";
    /**
     * One-based index of the photo currently being uploaded; the Handler raises it after each
     * success.
     */
    private int currentIndex = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_make_card_beijing);
        // getData must run before initView, because initView writes the intent's number into
        // numberTv.
        getData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void getData() {
        instance = this;
        typeName = getIntent().getStringExtra("typeName");
        typeId = getIntent().getStringExtra("typeId");
        number = getIntent().getStringExtra("number");
        area = getIntent().getStringExtra("area");
        // Each name is a TimeUtil.getTimesTamp() value plus a distinct slot suffix, so the three
        // files never share a name.
        pic1Name = TimeUtil.getTimesTamp() + "pic1";
        pic2Name = TimeUtil.getTimesTamp() + "pic2";
        pic3Name = TimeUtil.getTimesTamp() + "pic3";
    }

    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.iv_readme_back);
        numberTv = (TextView) findViewById(R.id.tv_number);
        jigouTv = (TextView) findViewById(R.id.tv_jigou);
        pic1Tv = (TextView) findViewById(R.id.tv_pic1);
        pic2Tv = (TextView) findViewById(R.id.tv_pic2);
        pic3Tv = (TextView) findViewById(R.id.tv_pic3);
        pic1Iv = (ImageView) findViewById(R.id.iv_pic1);
        pic2Iv = (ImageView) findViewById(R.id.iv_pic2);
        pic3Iv = (ImageView) findViewById(R.id.iv_pic3);
        nextBtn = (Button) findViewById(R.id.btn_next);

        backBtn.setOnClickListener(this);
        jigouTv.setOnClickListener(this);
        pic1Tv.setOnClickListener(this);
        pic2Tv.setOnClickListener(this);
        pic3Tv.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        // Built once and reused for all three slots; its button listeners read flag at click time
        // rather than at build time.
        mDialog = createOutDialog(this, R.style.MyDialogStyleBottom);

        // Shows the number passed in the launching intent, which may be null if the extra was
        // absent.
        numberTv.setText(number);
    }

    /**
     * Every tap on the authority label fetches the list again; a null reply or a result other than
     * "1" shows nothing, and JSON errors are only printed.
     */
    private void getFZJG() {
        new Thread() {
            @Override
            public void run() {
                // The request runs on this worker thread, because Android does not allow network
                // access on the main thread.
                String result = HttpTools.getForResult(HttpUrls.FAZHENG_JIGUAN_URL, null);
                if (result != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultFlag = jsonObject.getString("result");
                        if ("1".equals(resultFlag)) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            ArrayList<JiGouTypeBean> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                JiGouTypeBean bean = new JiGouTypeBean();
                                // A missing value or label key leaves that field of the bean unset
                                // instead of throwing.
                                if (object.has("value")) {
                                    String value = object.getString("value");
                                    bean.setValue(value);
                                }
                                if (object.has("label")) {
                                    String label = object.getString("label");
                                    bean.setLabel(label);
                                }
                                list.add(bean);
                            }
                            // Dialogs and views may only be touched on the main thread, so the
                            // selection dialog is posted back to it.
                            runOnUiThread(() -> DialogUtil.showSelectJiGouDialog(MakeCardApplyBeijingActivity.this, "发证机关", list, new SelectDialogCallback() {
                                @Override
                                public void onSelect(String text1, String text2) {
                                    // Only the first returned text is shown; next() later reads
                                    // this label as the chosen authority.
                                    jigouTv.setText(text1);
                                }
                            }));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Inflates the bottom action layout, binds its three buttons, and docks the dialog at the
     * bottom of the screen at full width.
     */
    private Dialog createOutDialog(Context context, int theme) {
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.buttom_popupwindow_out, null);
        mAlbum = (Button) view.findViewById(R.id.album_btn);
        mTakePhone = (Button) view.findViewById(R.id.take_phone_btn);
        mCancle = (Button) view.findViewById(R.id.cancle_btn);

        // Must run after the three buttons are assigned, since it attaches listeners to those
        // fields.
        popOutWindowListener();

        Dialog dialog = new Dialog(context, theme);
        Window window = dialog.getWindow();

        //设置显示位置
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        wl.x = -1;
        wl.y = 0;
        view.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth()); // 设置宽度占满据屏幕
        // Applies the bottom gravity and zero offsets set on wl to the dialog window.
        dialog.onWindowAttributesChanged(wl);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true); // 点击外部隐藏dialog
        dialog.setContentView(view);
        return dialog;
    }

    private void popOutWindowListener() {
        mTakePhone.setOnClickListener(view -> {
            // isCamera is set before the permission check, so the asynchronous permission result
            // knows which picker to open.
            isCamera = true;
            checkPermisson();
            mDialog.dismiss();
        });

        mAlbum.setOnClickListener(view -> {
            isCamera = false;
            // Album picking needs only the storage permission; below Android M permissions are
            // granted at install, so the album opens directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
            } else {
                getImageFromAlbum();
            }
            mDialog.dismiss();
        });

        mCancle.setOnClickListener(view -> mDialog.dismiss());
    }

    private void checkPermisson() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // If either permission is missing, both are requested together, so the result carries
            // two entries in the order CAMERA, then storage.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
            } else {
                getImageFromCamera();
            }
        } else {
            getImageFromCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // The album path requested a single permission, so only the first grant entry is
            // checked.
            if (!isCamera) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getImageFromAlbum();
                } else {
                    Tips.instance.showToast(MakeCardApplyBeijingActivity.this, "请前往系统设置-应用管理-开启读写手机存储权限");
                }
                return;
            }
            // The camera path checks both entries in the order they were requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                getImageFromCamera();
            } else {
                Tips.instance.showToast(MakeCardApplyBeijingActivity.this, "请前往系统设置-应用管理-开启相机和读写手机存储权限");
            }
        }
    }

    //启动手机相机拍摄照片作为认证照片
    private void getImageFromCamera() {
        String picName = flag == 1 ? pic1Name : (flag == 2 ? pic2Name : (flag == 3 ? pic3Name : null));
        File file = FileUtil.createFile(GlobleData.FILE_ROOT_NAME, picName, GlobleData.PICTURE_TYPE);
        // Creates the storage folder first so the camera app can write its output file into it.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, GlobleData.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // The camera writes the full image to this file, which is why the camera result calls
        // setPic(null) and reads the picture back from disk.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMERA); //采用ForResult打开相机
    }

    //启动图库获取照片作为认证照片
    private void getImageFromAlbum() {
        String picName = flag == 1 ? pic1Name : (flag == 2 ? pic2Name : (flag == 3 ? pic3Name : null));
        File file = FileUtil.createFile(GlobleData.FILE_ROOT_NAME, picName, GlobleData.PICTURE_TYPE);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        // The chosen image is read later from the Uri returned in onActivityResult, not from the
        // file prepared above.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(this, GlobleData.FILE_PROVIDER, file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_ALBUM); //采用ForResult打开相册
        } else {
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_ALBUM); //采用ForResult打开相册
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result leaves the slot's file, encoded string and preview as they
        // were.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (REQUEST_CODE_CAPTURE_CAMERA == requestCode) { //拍照
            // A null Uri tells setPic to decode the camera output from the slot's file.
            setPic(null);
        } else if (REQUEST_CODE_CAPTURE_ALBUM == requestCode) { //相册
            //处理从相册选取完毕返回
            Uri mUri = data.getData();
            // The content Uri of the picked image is decoded directly by setPic.
            setPic(mUri);
        } else if (REQUEST_CODE_CAPTURE_CLIP == requestCode) {
            if (flag == 1) {
                String path = SdcardUtils.getSDCardPathWithFileSeparators() + GlobleData.FILE_ROOT_NAME + File.separator + pic1Name + GlobleData.PICTURE_TYPE;
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                base64Str1 = BitmapUtils.getBitmapStrBase64(bitmap);
                // Every '+' is replaced by its percent-encoded form, so "ab+c" becomes "ab%2Bc".
                base64Str1 = base64Str1.replace("+", "%2B");

                // Memory and disk caching are skipped because a slot always reuses the same path,
                // and a cached copy would show the old image after a new pick.
                Glide.with(this)
                        .load(path)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(pic1Iv);
            } else if (flag == 2) {
                String path = SdcardUtils.getSDCardPathWithFileSeparators() + GlobleData.FILE_ROOT_NAME + File.separator + pic2Name + GlobleData.PICTURE_TYPE;
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                base64Str2 = BitmapUtils.getBitmapStrBase64(bitmap);
                base64Str2 = base64Str2.replace("+", "%2B");

                Glide.with(this)
                        .load(path)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(pic2Iv);
            } else if (flag == 3) {
                String path = SdcardUtils.getSDCardPathWithFileSeparators() + GlobleData.FILE_ROOT_NAME + File.separator + pic3Name + GlobleData.PICTURE_TYPE;
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                base64Str3 = BitmapUtils.getBitmapStrBase64(bitmap);
                base64Str3 = base64Str3.replace("+", "%2B");

                Glide.with(this)
                        .load(path)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(pic3Iv);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setPic(Uri uri) {
        String picName = null;
        if (flag == 1) {
            picName = pic1Name;
        } else if (flag == 2) {
            picName = pic2Name;
        } else if (flag == 3) {
            picName = pic3Name;
        }

        // file is used only for the existence check below, while path is used for decoding and for
        // the preview.
        File file = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + picName + GlobleData.PICTURE_TYPE);
        String path = SdcardUtils.getSDCardPathWithFileSeparators() + GlobleData.FILE_ROOT_NAME + File.separator + picName + GlobleData.PICTURE_TYPE;
        Bitmap oriBitmap;
        if (uri == null) {
            oriBitmap = BitmapFactory.decodeFile(path);
            // For camera shots the rotation degree is read from the file, and the bitmap is turned
            // only when that degree is positive, so the saved image is upright.
            int degree = ImageRotateUtil.getBitmapDegree(path);
            if (degree > 0) {
                oriBitmap = ImageRotateUtil.rotateBitmapByDegree(oriBitmap, degree);
            }
        } else {
            oriBitmap = BitmapUtils.decodeUriAsBitmap(this, uri);
        }
        // The decoded bitmap is saved under the slot's name; if no file then exists at that
        // location, the encoded string and preview stay unchanged.
        BitmapUtils.saveImageToSD(oriBitmap, picName, 20);
        if (!file.exists()) return;
        if (flag == 1) {
            // The string is encoded from the saved file, so the upload matches the saved and
            // previewed image.
            base64Str1 = ToBase64Utils.bitmapToString(path);

            Glide.with(this)
                    .load(path)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(pic1Iv);
        } else if (flag == 2) {
            base64Str2 = ToBase64Utils.bitmapToString(path);

            Glide.with(this)
                    .load(path)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(pic2Iv);
        } else if (flag == 3) {
            base64Str3 = ToBase64Utils.bitmapToString(path);

            Glide.with(this)
                    .load(path)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(pic3Iv);
        }
    }

    /**
     * Opens the system crop screen for a square 300 by 300 output written to the file fileName;
     * the result returns with the crop request code and is handled by flag.
     */
    public void photoZoom(Uri uri, String fileName) {
        Intent intent = new Intent("com.android.camera.action.CROP");

        File file = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + fileName + GlobleData.PICTURE_TYPE);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Uri out;
        if (isCamera) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                out = Uri.fromFile(FileUtil.createFile(GlobleData.FILE_ROOT_NAME, fileName, GlobleData.PICTURE_TYPE));
                uri = FileProvider.getUriForFile(this, GlobleData.FILE_PROVIDER, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                out = Uri.fromFile(FileUtil.createFile(GlobleData.FILE_ROOT_NAME, fileName, GlobleData.PICTURE_TYPE));
            }
        } else {
            out = Uri.fromFile(FileUtil.createFile(GlobleData.FILE_ROOT_NAME, fileName, GlobleData.PICTURE_TYPE));
        }

        // crop为true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.setDataAndType(uri, "image/*").putExtra("crop", "true")
                .putExtra("outputX", 300)// outputX,outputY 是剪裁图片的宽高
                .putExtra("outputY", 300)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
                .putExtra(MediaStore.EXTRA_OUTPUT, out)
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CLIP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_readme_back:
                finish();
                break;
            case R.id.tv_jigou:
                getFZJG();
                break;
            case R.id.tv_pic1:
                // flag must be set before the dialog shows, because every later callback reads it
                // to find the slot.
                flag = 1;
                mDialog.show();
                break;
            case R.id.tv_pic2:
                flag = 2;
                mDialog.show();
                break;
            case R.id.tv_pic3:
                flag = 3;
                mDialog.show();
                break;
            case R.id.btn_next:
                // Repeated fast taps are ignored, so a single tap starts only one upload chain.
                if (ButtonUtils.isFastDoubleClick()) return;
                next();
                break;
        }
    }

    /**
     * Checks the authority, then photos 1, 2 and 3 in order, stopping at the first one missing
     * with its own toast.
     */
    private void next() {
        jigouName = jigouTv.getText().toString().trim();
        if (TextUtils.isEmpty(jigouName)) {
            Tips.instance.showToast(this, "请选择发证机关");
            return;
        }
        File file1 = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + pic1Name + GlobleData.PICTURE_TYPE);
        // Only the file's presence is checked here; the string that is uploaded comes from the
        // encoded fields.
        if (!file1.exists()) {
            Tips.instance.showToast(this, "请选择身份证照片");
            return;
        }
        File file2 = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + pic2Name + GlobleData.PICTURE_TYPE);
        if (!file2.exists()) {
            Tips.instance.showToast(this, "请选择京籍老人户口本本人页照片");
            return;
        }
        File file3 = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + pic3Name + GlobleData.PICTURE_TYPE);
        if (!file3.exists()) {
            Tips.instance.showToast(this, "请选择京籍老人户口本户主页照片");
            return;
        }

        // Resets the chain so a retry starts from the first photo and does not append to replies
        // from an earlier attempt.
        currentIndex = 1;
        path = "";
        // The dialog is kept in loadDialog so the Handler can close it after the third upload.
        loadDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 6);
        uploadImages();
    }

    // 依次上传三张照片，每张成功后由handler触发下一张
    private void uploadImages() {
        // Any currentIndex outside 1 to 3 leaves both values null, and the request still goes out
        // with them.
        String base64Str = null;
        String pic = null;
        if (currentIndex == 1) {
            base64Str = base64Str1;
            pic = pic1Name;
        } else if (currentIndex == 2) {
            base64Str = base64Str2;
            pic = pic2Name;
        } else if (currentIndex == 3) {
            base64Str = base64Str3;
            pic = pic3Name;
        }
        HashMap<String, String> map = new HashMap<>();
        // The key names are sent exactly as written here.
        map.put("imges", base64Str);
        map.put("card", pic);
        HttpTools.post(this, HttpUrls.UPLOAD_URL, map, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String msg) {
                Log.e("monster", "上传图片成功" + currentIndex);
                // Appends this reply and a separator to the ones before it.
                path = path + data + ";";
                Log.e("monster", "path: " + path);
                // Message.obtain takes a message from the shared pool; what = 1 tells the Handler
                // that this upload succeeded.
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override
            public void onFailed(int code, String msg) {
                // On failure no message is sent, so the chain stops at the current photo and the
                // last activity is not opened.
                Tips.instance.showToast(MakeCardApplyBeijingActivity.this, "上传照片失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.showToast(MakeCardApplyBeijingActivity.this, "上传照片失败,请检查您的网络");
            }
        });
    }

    private Dialog loadDialog;
    /**
     * A Handler built without a Looper binds to the thread that creates it, here the main thread
     * during construction, so handleMessage runs there whichever thread the callback used.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Starting at index 1, two successes move it to 2 and then 3 with a new upload
                // each time; the third success reaches the else branch.
                if (currentIndex < 3) {
                    currentIndex++;
                    uploadImages();
                } else {
                    if (loadDialog != null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    // Passes the intent values, the chosen authority and the joined replies, for
                    // example "a;b;c;", to the final step.
                    MakeCardApplyLastActivity.startActivity(MakeCardApplyBeijingActivity.this, typeName, typeId, number, area, path, jigouName);
                }
            }
        }
    };
}
