/*
 * Collects two photos for a card application, each from the camera or the gallery, then uploads
 * them one after the other before opening MakeCardApplyLastActivity. Tapping a photo label sets
 * flag to slot 1 or 2 and opens a bottom dialog. The chosen source runs a permission check, then
 * an external activity whose result in onActivityResult writes that slot's file, shows it and
 * keeps its Base64 text. The next button checks both files exist, then uploadImages and the
 * handler send slot 1, then slot 2, gathering the server replies into path. flag, isCamera and
 * currentIndex carry state across these asynchronous callbacks.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.mall.utils.TimeUtil;
import com.renvevex.helperpersonal.utils.BitmapUtils;
import com.renvevex.helperpersonal.utils.ButtonUtils;
import com.renvevex.helperpersonal.utils.ClickProxy;
import com.renvevex.helperpersonal.utils.FileUtil;
import com.renvevex.helperpersonal.utils.ImageRotateUtil;
import com.renvevex.helperpersonal.utils.ToBase64Utils;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.SdcardUtils;
import com.dorvaza.helperpersonal.util.Tips;

import java.io.File;
import java.util.HashMap;

public class MakeCardApplyGangAoActivity extends Activity implements View.OnClickListener {

    /**
     * Points to the most recently created instance; it is set in getData and cleared in onDestroy.
     */
    public static MakeCardApplyGangAoActivity instance;
    private ImageButton backBtn;
    private TextView numberTv;
    private TextView pic1Tv;
    private TextView pic2Tv;
    private ImageView pic1Iv;
    private ImageView pic2Iv;
    private Button nextBtn;

    private String typeName;
    private String typeId;
    private String number;

    /**
     * Base file names for the two slots, fixed once per instance in getData; every capture, save,
     * display and upload for a slot uses the same name, so retaking a photo overwrites the earlier
     * file.
     */
    private String pic1Name;
    private String pic2Name;

    //弹出Dialog
    private Dialog mDialog;
    private Button mCancel;
    private Button mAlbum;
    private Button mTakePhone;

    /**
     * Request codes tell onActivityResult which external activity returned;
     * REQUEST_CODE_PERMISSION is shared by the camera and album permission requests.
     */
    private final int REQUEST_CODE_CAPTURE_CAMERA = 1;
    private final int REQUEST_CODE_CAPTURE_ALBUM = 2;
    public static final int REQUEST_CODE_CAPTURE_CLIP = 3;
    public static final int REQUEST_CODE_PERMISSION = 4;

    /**
     * Set to 1 or 2 only in onClick before the dialog opens, so every later callback knows which
     * slot it fills.
     */
    private int flag; //照片标识

    private Dialog loadDialog;
    /**
     * Base64 text for slot 1 and slot 2, set whenever a photo is stored and read by uploadImages
     * as the "imges" value.
     */
    private String base64Str1;
    private String base64Str2;
    /**
     * Server replies joined with ";" across the two uploads, then passed to the next screen and
     * reset to empty.
     */
    private String path = "";
    /**
     * Which slot uploadImages sends next; the handler moves it from 1 to 2 and back to 1 after the
     * last upload.
     */
    private int currentIndex = 1;
    /**
     * Set by the dialog buttons and read in photoZoom to choose the crop source URI, and in
     * onRequestPermissionsResult to tell the album's storage request from the camera's.
     */
    private boolean isCamera;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_make_card_apply_gangao);
        // getData must run before initView, because initView shows the number read from the
        // intent.
        getData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points here, so a newer instance that
        // has already replaced it keeps its reference.
        if (instance == this) {
            instance = null;
        }
    }
    /**
     * 获取页面间传值
     */
    private void getData() {
        instance = this;
        typeName = getIntent().getStringExtra("typeName");
        typeId = getIntent().getStringExtra("typeId");
        number = getIntent().getStringExtra("number");

        // Both names share a prefix from TimeUtil.getTimesTamp; the "pic1" and "pic2" suffixes
        // keep the two files apart even if both calls return the same value.
        pic1Name = TimeUtil.getTimesTamp()+"pic1";
        pic2Name = TimeUtil.getTimesTamp()+"pic2";
    }

    /**
     * 初始化view
     */
    private void initView() {
        backBtn = findViewById(R.id.iv_readme_back);
        numberTv = findViewById(R.id.tv_number);
        pic1Tv = findViewById(R.id.tv_pic1);
        pic2Tv = findViewById(R.id.tv_pic2);
        pic1Iv = findViewById(R.id.iv_pic1);
        pic2Iv = findViewById(R.id.iv_pic2);
        nextBtn = findViewById(R.id.btn_next);

        // The back button uses this activity directly, while the photo labels and the next button
        // go through ClickProxy; every path still ends in onClick below.
        backBtn.setOnClickListener(this);
        pic1Tv.setOnClickListener(new ClickProxy(this));
        pic2Tv.setOnClickListener(new ClickProxy(this));
        nextBtn.setOnClickListener(new ClickProxy(this));

        // One dialog is built here and reused for both slots; flag, not the dialog, decides which
        // slot a pick fills.
        mDialog = createOutDialog(this, R.style.MyDialogStyleBottom);

        numberTv.setText(this.number);
    }

    /**
     * 创建拍照Dialog
     *
     * @param context
     * @return
     */
    private Dialog createOutDialog(Context context, int theme) {
        // Inflated with a null parent, so the dialog window supplies the layout; the buttons are
        // looked up before popOutWindowListener wires them.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.buttom_popupwindow_out, null);

        mAlbum = view.findViewById(R.id.album_btn);
        mTakePhone = view.findViewById(R.id.take_phone_btn);
        mCancel = view.findViewById(R.id.cancle_btn);
        popOutWindowListener();

        Dialog dialog = new Dialog(context, theme);
        WindowManager.LayoutParams parms = dialog.getWindow().getAttributes();
        // Anchors the dialog to the bottom edge, and the minimum width set below makes the sheet
        // span the full display width.
        parms.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        parms.x = -1;
        parms.y = 0;
        view.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());
        dialog.onWindowAttributesChanged(parms);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);

        return dialog;
    }

    /**
     * 对话框拍照和相册点击事件
     */
    private void popOutWindowListener() {
        mTakePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCamera must be set before the permission check, because
                // onRequestPermissionsResult reads it to decide which source to open once
                // permission is granted.
                isCamera = true;
                checkPermission();
                mDialog.dismiss();
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mDialog.dismiss();
            }
        });

        mAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                isCamera = false;
                // The album only needs storage permission; below Android M permissions are granted
                // at install, so the picker opens at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(MakeCardApplyGangAoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MakeCardApplyGangAoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
                } else {
                    getImageFromAlbum();
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * 进行相机权限申请
     */
    private void checkPermission(){
        // The camera needs both camera and storage permission, asked in one request; if either is
        // missing, both are requested, and otherwise the camera opens at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
            } else {
                getImageFromCamera();
            }
        }else {
            getImageFromCamera();
        }
    }

    /**
     * 权限申请结果回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Both sources share one request code, so isCamera picks the branch; grantResults follows
        // the order asked for, storage alone for the album, camera then storage for the camera.
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                if (!isCamera) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        getImageFromAlbum();
                    } else {
                        Tips.instance.showToast(this, "请前往系统设置-应用管理-开启读写手机存储权限");
                    }
                    // Leaving here keeps an album result from also being checked as a camera
                    // result.
                    break;
                }
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED){
                    getImageFromCamera();
                } else {
                    Tips.instance.showToast(this, "请前往系统设置-应用管理-开启相机和读写手机存储权限");
                }
                break;
        }
    }

    /**
     * 拍照获取图片
     */
    private void getImageFromCamera() {
        // flag is 1 or 2 here, since the dialog that leads here opens only from the two photo
        // labels.
        String picName = null;
        if (flag == 1) {
            picName = pic1Name;
        } else if (flag == 2) {
            picName = pic2Name;
        }

        File file = FileUtil.createFile(GlobleData.FILE_ROOT_NAME, picName, GlobleData.PICTURE_TYPE);

        // Creates the folder ahead of time so the camera app has somewhere to write the photo.
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fileUri = FileProvider.getUriForFile(this, GlobleData.FILE_PROVIDER, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            fileUri = Uri.fromFile(file);
        }
        // The camera writes the full image to this URI rather than returning it in the result,
        // which is why the camera result calls setPic(null) and reads the file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMERA);
    }


    /**
     * 从相册中获取图片
     */
    private void getImageFromAlbum() {
        String picName = null;
        if (flag == 1) {
            picName = pic1Name;
        } else if (flag == 2) {
            picName = pic2Name;
        }

        File file = FileUtil.createFile(GlobleData.FILE_ROOT_NAME, picName, GlobleData.PICTURE_TYPE);

        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        // Opens the image picker over external storage; the picked image comes back as the
        // result's data URI, which setPic decodes.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Uri fileUri = FileProvider.getUriForFile(this, GlobleData.FILE_PROVIDER, file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_ALBUM);
        } else {
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick returns early, leaving the slot's earlier file and Base64
        // text as they were.
        if (Activity.RESULT_OK != resultCode)
            return;

        // A null URI tells setPic to read the file the camera wrote, while an album result passes
        // the picked content URI.
        if (REQUEST_CODE_CAPTURE_CAMERA == requestCode) {//拍照完成回调
            setPic(null);
        } else if (REQUEST_CODE_CAPTURE_ALBUM == requestCode) {//访问相册完成回调
            setPic(data.getData());
        } else if (REQUEST_CODE_CAPTURE_CLIP == requestCode) {//相册或照片裁剪之后
            // Reads the cropped image from the slot's file; '+' is replaced by '%2B', its percent
            // code, so it is not read as a space if the value is sent form-encoded.
            if (flag == 1) {
                String path = SdcardUtils.getSDCardPathWithFileSeparators() + GlobleData.FILE_ROOT_NAME + File.separator +pic1Name + GlobleData.PICTURE_TYPE;
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                base64Str1 = BitmapUtils.getBitmapStrBase64(bitmap).replace("+", "%2B");
                // Memory and disk caching are off because the same path is rewritten on every
                // retake, and a cached copy would show the old photo.
                Glide.with(this).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(pic1Iv);
            } else if (flag == 2) {
                String path = SdcardUtils.getSDCardPathWithFileSeparators() + GlobleData.FILE_ROOT_NAME + File.separator +pic2Name + GlobleData.PICTURE_TYPE;
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                base64Str2 = BitmapUtils.getBitmapStrBase64(bitmap).replace("+", "%2B");
                Glide.with(this).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(pic2Iv);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存并显示照片，生成待上传的Base64数据
     * @param uri
     */
    private void setPic(Uri uri) {
        String picName = null;
        if (flag == 1) {
            picName = pic1Name;
        } else if (flag == 2) {
            picName = pic2Name;
        }

        // The same location is built twice: file for the existence check below, path as a string
        // for decoding, rotating and encoding.
        File file = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + picName + GlobleData.PICTURE_TYPE);

        String path = SdcardUtils.getSDCardPathWithFileSeparators() + GlobleData.FILE_ROOT_NAME + File.separator +picName + GlobleData.PICTURE_TYPE;

        Bitmap rotateBitmap;
        // For a camera photo the file is decoded and turned by the angle ImageRotateUtil reads for
        // that path; at 0 degrees the decoded bitmap is used as is.
        if (uri == null) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            int degree = ImageRotateUtil.getBitmapDegree(path);
            if (degree > 0) {
                rotateBitmap = ImageRotateUtil.rotateBitmapByDegree(bitmap, degree);
            } else {
                rotateBitmap = bitmap;
            }
        } else {
            rotateBitmap = BitmapUtils.decodeUriAsBitmap(this, uri);
        }

        // Hands the bitmap to BitmapUtils.saveImageToSD under the slot's name with argument 20;
        // the lines below read the file at path, so they rely on that call writing there.
        BitmapUtils.saveImageToSD(rotateBitmap, picName, 20);

        // Base64 and preview are refreshed only when the file exists, so a failed save leaves the
        // slot unchanged, and next() then refuses to continue until the file is there.
        if (file.exists()) {//文件已存在
            if (flag == 1) {
                base64Str1 = ToBase64Utils.bitmapToString(path);
                Glide.with(this).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(pic1Iv);
            } else if (flag == 2) {
                base64Str2 = ToBase64Utils.bitmapToString(path);
                Glide.with(this).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(pic2Iv);
            }
        }
    }

    /**
     * 裁剪图片
     *
     * @param uri
     * @param picName
     */
    public void photoZoom(Uri uri, String picName) {
        // Starts the system crop activity; its result is handled in the REQUEST_CODE_CAPTURE_CLIP
        // branch of onActivityResult, which reads the slot file back.
        Intent intent = new Intent("com.android.camera.action.CROP");

        File file = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + picName + GlobleData.PICTURE_TYPE);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        Uri outUri;
        if (isCamera) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                outUri = Uri.fromFile(FileUtil.createFile(GlobleData.FILE_ROOT_NAME,picName,GlobleData.PICTURE_TYPE));
                uri = FileProvider.getUriForFile(this, GlobleData.FILE_PROVIDER, file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }else{
                outUri = Uri.fromFile(FileUtil.createFile(GlobleData.FILE_ROOT_NAME,picName,GlobleData.PICTURE_TYPE));
            }
        } else {
            outUri = Uri.fromFile(FileUtil.createFile(GlobleData.FILE_ROOT_NAME,picName,GlobleData.PICTURE_TYPE));
        }

        // return-data false makes the crop write to EXTRA_OUTPUT instead of returning a bitmap;
        // with 1:1 aspect and 300 by 300 output, the crop is a square 300 pixel JPEG.
        intent.setDataAndType(uri, "image/*").putExtra("crop", "true")
                .putExtra("outputX", 300)
                .putExtra("outputY", 300) //裁剪框的输出图像大小，300x300
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG) //返回数据的格式，JPEG
                .putExtra(MediaStore.EXTRA_OUTPUT, outUri)
                .putExtra("aspectX", 1).putExtra("aspectY", 1); //裁剪框比例为1:1
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CLIP);
    }

    @Override
    public void onClick(View v) {
        // The photo labels only set flag and show the dialog; the next button ignores a second tap
        // that ButtonUtils reports as too quick, so uploads do not start twice.
        switch (v.getId()) {
            case R.id.iv_readme_back:
                finish();
                break;
            case R.id.tv_pic1:
                flag = 1;
                mDialog.show();
                break;
            case R.id.tv_pic2:
                flag = 2;
                mDialog.show();
                break;
            case R.id.btn_next:
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }

                next();
                break;
            default:
                break;
        }
    }

    private void next() {
        //验证检测是否选择照片，没选择上传时会提示
        File pic1 = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + pic1Name + GlobleData.PICTURE_TYPE);
        if (!pic1.exists()) {
            Tips.instance.showToast(this,"请选择港澳台通行证照片");
            return;
        }

        File pic2 = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + pic2Name + GlobleData.PICTURE_TYPE);
        if (!pic2.exists()){
            Tips.instance.showToast(this,"临时住宿登记表或居住证照片");
            return;
        }

        // The loading dialog stays up across both uploads and is closed by the handler after the
        // second succeeds.
        loadDialog = LoadingDailogUtil.showLoadingDialog(this,handler,6);

        uploadImages();
    }

    /**
     * 上传照片
     */
    private void uploadImages() {
        // Picks the text and name for currentIndex: 1 gives base64Str1 with pic1Name, and 2 gives
        // base64Str2 with pic2Name.
        String base64Str = null;
        String picName = null;
        if (currentIndex == 1) {
            base64Str = base64Str1;
            picName = pic1Name;
        } else if (currentIndex == 2) {
            base64Str = base64Str2;
            picName = pic2Name;
        }
        HashMap<String,String> params = new HashMap<>();
        params.put("imges",base64Str);
        params.put("card",picName);

        HttpTools.post(this, HttpUrls.UPLOAD_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String body, String msg) {
                Log.e("monster", "上传图片成功"+currentIndex);
                // Appends each reply with a trailing separator, so replies "a" then "b" give
                // "a;b;".
                path = path + body + ";";
                Log.e("monster", "path: "+path);

                // Moving on goes through the handler, which uploads the second photo or opens the
                // next screen.
                Message msg1 = Message.obtain();
                msg1.what = 1;
                handler.sendMessage(msg1);
            }

            @Override
            public void onFailed(int code, String message) {
                // A failure leaves currentIndex and path unchanged, so a later tap on next resumes
                // at the photo that failed, keeping any reply already gathered.
                Tips.instance.showToast(MakeCardApplyGangAoActivity.this, "上传照片失败," + message);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.showToast(MakeCardApplyGangAoActivity.this, "上传照片失败,请检查您的网络");
            }
        });
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there and can touch
     * views and start activities.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // After the first success currentIndex goes from 1 to 2 and the second upload
                // starts; after the second, the else branch finishes.
                if (currentIndex < 2) {  //依次上传2张照片
                    currentIndex++;
                    uploadImages();
                } else {
                    if (loadDialog!=null && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }
                    // Passes path with both replies, then resets currentIndex and path so a later
                    // submission starts again from photo 1 with an empty list.
                    MakeCardApplyLastActivity.startActivity(MakeCardApplyGangAoActivity.this, typeName,typeId,number,"",path,"");
                    currentIndex = 1;
                    path = "";
                }
            }
        }
    };

}
