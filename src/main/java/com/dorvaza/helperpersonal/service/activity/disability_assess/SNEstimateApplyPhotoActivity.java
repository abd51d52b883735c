/*
 * Collects two photos of household register pages for the card number passed in, crops them, keeps
 * each as base64 text, and uploads them one after the other before opening the apply screen.
 * Tapping an image sets flag to 1 or 2 and offers camera or album. After the permission check, the
 * picture goes into a file named from the card number and flag, is cropped to 800x600, and on the
 * crop result is encoded and shown in its slot. next() checks both files and strings, shows a
 * loading dialog and starts the upload at index 1; each success posts message 1 to the handler,
 * which uploads page 2 or finishes. flag, isCamera and currentIndex carry state across these
 * asynchronous steps, so each step relies on the values set by the one before.
 */
package com.dorvaza.helperpersonal.service.activity.disability_assess;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.renvevex.helperpersonal.interfaces.HttpRequestCallBack;
import com.renvevex.helperpersonal.utils.BitmapUtils;
import com.renvevex.helperpersonal.utils.ClickProxy;
import com.renvevex.helperpersonal.utils.DialogUtil;
import com.renvevex.helperpersonal.utils.FileUtil;
import com.renvevex.helperpersonal.utils.OnClickListener;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.LoadingDailogUtil;
import com.dorvaza.helperpersonal.util.SdcardUtils;
import com.dorvaza.helperpersonal.util.Tips;

import java.io.File;
import java.util.HashMap;

/**
 * 上传照片
 */
public class SNEstimateApplyPhotoActivity extends Activity implements View.OnClickListener {

    private ImageButton backIv;
    private ImageView iv1;     //左边拍照空格
    private ImageView iv2;     //又边拍照空格
    private Button nextBtn;

    public static SNEstimateApplyPhotoActivity instance;

    /**
     * Request codes keep the three results apart in onActivityResult: camera 1, album 2, crop 3.
     */
    private final int REQUEST_CODE_CAPTURE_CAMERA = 1; //相机
    private final int REQUEST_CODE_CAPTURE_ALBUM = 2; //相册
    public static final int REQUEST_CODE_CAPTURE_CLIP = 3; //裁剪
    /**
     * Set by the chooser dialog before checkPermission, so the permission callback knows which
     * source to open.
     */
    private boolean isCamera = false;   //是否是拍照，（false:进入相册）

    public static final int REQUEST_CODE_PERMISSION = 4;//6.0权限管理
    /**
     * Stays 0 until an image is tapped; getPicName returns null for any value other than 1 or 2.
     */
    private int flag;//来判断点击哪个imageview（1：户口首页；2：户口页面）

    /**
     * Set in initData from BUNDLE_ID_CARD_NO; it names the photo files and the uploaded "card"
     * values.
     */
    private String idCard;

    //上传接口
    private String base64Str1; //base64图片
    private String base64Str2;

    private int currentIndex = 1;//图片上传顺序：先上传首页，然后上传户主页
    /**
     * Each successful upload appends the returned image path and a ";". For example, replies
     * "a" and "b" give "a;b;".
     */
    private String path = "";  //上传接口返回的地址所有地址拼接，通过；隔开


    private Dialog loadDialog;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Message 1 comes only from the upload onSuccess. The first success starts image 2,
            // and the second dismisses the dialog and opens the apply screen with this screen's
            // extras: the ID number and the bean the check found.
            if (msg.what == 1) {//图片上传成功
                if (currentIndex < 2) {//先判断两张图片是否都完成上传
                    // After the first success currentIndex goes from 1 to 2 and page 2 is
                    // uploaded; the second success finds 2, which is not below 2, and takes the
                    // else branch.
                    currentIndex++;
                    uploadImages();
                } else {
                    if (loadDialog != null && loadDialog.isShowing()) {
                        //关闭loadDialog
                        loadDialog.dismiss();
                    }
                    //跳转评估申请
                    Intent intent = new Intent(SNEstimateApplyPhotoActivity.this, SNEstimateApplyActivity.class);
                    intent.putExtras(getIntent());
                    startActivity(intent);
                }
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sn_estimate_apply_photo);
        instance = this;
        initData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void initView() {
        backIv = (ImageButton) findViewById(R.id.iv_back);
        iv1 = (ImageView) findViewById(R.id.iv_1);
        iv2 = (ImageView) findViewById(R.id.iv_2);
        nextBtn = (Button) findViewById(R.id.btn_next);

        backIv.setOnClickListener(this);
        iv1.setOnClickListener(new ClickProxy(this));
        iv2.setOnClickListener(new ClickProxy(this));
        nextBtn.setOnClickListener(new ClickProxy(this));
    }

    private void initData() {
        // Read once at creation; every file name and upload key below is built from this value.
        idCard = getIntent().getStringExtra(GlobleData.BUNDLE_ID_CARD_NO);
    }

    private void showImageSwitcherDialog() {
        DialogUtil.ImageSwitcherDialog(this, R.style.MyDialogStyleBottom, new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.take_phone_btn:
                        // isCamera is set before checkPermission, because the camera-or-album
                        // choice may be acted on only later in onRequestPermissionsResult.
                        isCamera = true;
                        checkPermission();
                        break;
                    case R.id.album_btn:
                        isCamera = false;
                        checkPermission();
                        break;
                }
            }
        });
    }

    private void checkPermission() {
        // Below Android 6.0 permissions are granted at install time, so the picture is taken or
        // picked directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //检查权限
            int check = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int check2 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Both camera and storage access are required even for the album, since the crop
            // writes into external storage.
            if (check == PackageManager.PERMISSION_GRANTED && check2 == PackageManager.PERMISSION_GRANTED) {
                //已有相机和存储权限
                if (isCamera) {
                    getImageFromCamera();
                } else {
                    getImageFromAlbum();
                }
            } else {//没有权限
                //向用户申请相机和存储权限
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, REQUEST_CODE_PERMISSION);
            }
        } else {
            if (isCamera) {
                getImageFromCamera();
            } else {
                getImageFromAlbum();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_PERMISSION) {
            // Results follow the requested order, camera then storage. An empty array, as when the
            // request is interrupted, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                //用户同意权限
                if (isCamera) {
                    getImageFromCamera();
                } else {
                    getImageFromAlbum();
                }
            } else {//用户部分授权/拒绝权限
                Tips.instance.showToast(SNEstimateApplyPhotoActivity.this, "请前往系统设置-应用管理-开启相机和读写手机存储权限");
            }
        }
    }

    //根据身份证号码显示的图片名称
    private String getPicName() {
        // For example, card "X" with flag 1 gives "X01" and with flag 2 gives "X02"; these are the
        // suffixes next() and the upload key use.
        if (flag == 1) {
            return idCard + "01";
        } else if (flag == 2) {
            return idCard + "02";
        }
        return null;
    }

    //根据身份证号码保存的图片名
    private File getPicFile() {
        // Resolves to the external storage root, then FILE_ROOT_NAME, then the picture name plus
        // PICTURE_TYPE; the camera result and the crop step read this path.
        return new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + getPicName() + GlobleData.PICTURE_TYPE);
    }


    //相机
    private void getImageFromCamera() {
        //创建文件
        File file = FileUtil.createFile(GlobleData.FILE_ROOT_NAME, getPicName(), GlobleData.PICTURE_TYPE);
        //文件不存在，先创建目录
        if (!file.getParentFile().exists()) {
            // The camera app writes to the path given in EXTRA_OUTPUT, so its folder must exist
            // first.
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri;
        // 7.0及以上通过FileProvider获取uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android 7.0 a file URI passed to another app throws FileUriExposedException, so
            // a FileProvider content URI is sent with read access granted.
            uri = FileProvider.getUriForFile(SNEstimateApplyPhotoActivity.this, GlobleData.FILE_PROVIDER, file);
            //授予临时权限,这一步是关键一步
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {// 7.0以下直接使用文件的uri
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Because EXTRA_OUTPUT is set, the camera result carries no image data; onActivityResult
        // reads the photo back from getPicFile().
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMERA);
    }

    //相册
    private void getImageFromAlbum() {
        //创建文件
        File file = FileUtil.createFile(GlobleData.FILE_ROOT_NAME, getPicName(), GlobleData.PICTURE_TYPE);
        //文件不存在，先创建目录
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // The album result returns the chosen image's URI in data, which is handed straight to the
        // crop step.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri photoURI = FileProvider.getUriForFile(SNEstimateApplyPhotoActivity.this,
                    GlobleData.FILE_PROVIDER, file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_ALBUM);
        } else {
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled camera, album or crop returns here, so the slot's earlier image and base64
        // text stay as they were.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        Uri uri = null;
        if (REQUEST_CODE_CAPTURE_ALBUM == requestCode) {
            uri = data.getData();
            photoZoom(uri);
        } else if (REQUEST_CODE_CAPTURE_CAMERA == requestCode) {
            // The path is rebuilt from flag, which must not change between taking the photo and
            // this result; isCamera makes photoZoom swap it for a FileProvider URI on 7.0 and
            // later.
            Uri photoURI = Uri.fromFile(getPicFile());
            photoZoom(photoURI);
        } else if (REQUEST_CODE_CAPTURE_CLIP == requestCode) {
            // The crop wrote its JPEG to the slot's file, so the picture is decoded from that path
            // rather than from the result intent.
            String filePath = SdcardUtils.getSDCardPathWithFileSeparators() + GlobleData.FILE_ROOT_NAME
                    + File.separator + getPicName() + GlobleData.PICTURE_TYPE;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
            if (flag == 1) {
                base64Str1 = BitmapUtils.getBitmapStrBase64(bitmap);
                // In form-encoded bodies a "+" is read as a space, so it is sent as "%2B" to keep
                // the base64 text intact; other characters are left unchanged.
                base64Str1 = base64Str1.replace("+", "%2B");//将+编码为%2B
                // Memory and disk caches are skipped because a retake reuses the same path, and a
                // cached copy would show the older picture.
                Glide.with(this).load(filePath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv1);
            } else if (flag == 2) {
                base64Str2 = BitmapUtils.getBitmapStrBase64(bitmap);
                base64Str2 = base64Str2.replace("+", "%2B");//将+编码为%2B
                Glide.with(this).load(filePath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv2);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void photoZoom(Uri uri) {

        Intent intent = new Intent("com.android.camera.action.CROP");
        //文件不存在，先创建目录
        if (!getPicFile().getParentFile().exists()) {
            getPicFile().getParentFile().mkdirs();
        }
        Uri outputUri = null;
        // A camera photo sits in this app's own storage, so on 7.0 and later the crop app gets a
        // FileProvider URI with read access; an album URI already comes from the picker.
        if (isCamera) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                outputUri = Uri.fromFile(FileUtil.createFile(GlobleData.FILE_ROOT_NAME, getPicName(), GlobleData.PICTURE_TYPE));
                uri = FileProvider.getUriForFile(SNEstimateApplyPhotoActivity.this, GlobleData.FILE_PROVIDER, getPicFile());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                outputUri = Uri.fromFile(FileUtil.createFile(GlobleData.FILE_ROOT_NAME, getPicName(), GlobleData.PICTURE_TYPE));
            }
        } else {
            outputUri = Uri.fromFile(FileUtil.createFile(GlobleData.FILE_ROOT_NAME, getPicName(), GlobleData.PICTURE_TYPE));
        }
        // 800 by 600 matches the 4:3 aspect ratio. With return-data false the crop writes to
        // EXTRA_OUTPUT instead of returning a bitmap in the intent.
        intent.setDataAndType(uri, "image/*")
                .putExtra("crop", "true")
                // aspectX aspectY 是宽高的比例
                .putExtra("outputX", 800)
                .putExtra("outputY", 600)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG)
                .putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
                .putExtra("aspectX", 4)
                .putExtra("aspectY", 3);
        // The result arrives with code 3, where the slot chosen by flag is encoded and shown.
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CLIP);
    }

    //下一步
    private void next() {
        // Both pages are required. Their presence is checked by the "01" and "02" file names that
        // getPicName produces, and by a crop made on this screen, which fills the base64 field.
        File parentPath = Environment.getExternalStorageDirectory();
        // Names are built here directly, so they must stay in step with getPicName: card plus "01"
        // for the first page.
        String fileName = "/" + GlobleData.FILE_ROOT_NAME + "/" + idCard + "01" + GlobleData.PICTURE_TYPE;
        File file = new File(parentPath, fileName);
        // A leftover file from an earlier session is not enough; the base64 field is filled only
        // by a crop finished on this screen.
        if (!file.exists() || base64Str1 == null) {
            Tips.instance.showToast(SNEstimateApplyPhotoActivity.this, "请提交户口簿首页照片");
            return;
        }
        File file2 = new File(parentPath, "/" + GlobleData.FILE_ROOT_NAME + "/" + idCard + "02" + GlobleData.PICTURE_TYPE);
        if (!file2.exists() || base64Str2 == null) {
            Tips.instance.showToast(SNEstimateApplyPhotoActivity.this, "请提交户口簿中老人页照片");
            return;
        }
        //显示加载对话框
        loadDialog = LoadingDailogUtil.showLoadingDialog(SNEstimateApplyPhotoActivity.this, handler, 6);

        //上传图片
        currentIndex = 1;
        // Each press restarts at page 1, so a retry after a failed upload sends both pages again.
        uploadImages();

    }

    private void uploadImages() {
        String base64Img = null;
        if (currentIndex == 1) {
            base64Img = base64Str1;
        } else if (currentIndex == 2) {
            base64Img = base64Str2;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("imges", base64Img);
        // The key pairs the card number with the page index, for example "X01" then "X02",
        // matching the file names.
        params.put("card", idCard + "0" + currentIndex);
        // onSuccess only posts message 1; the handler decides whether to upload page 2 or open the
        // apply screen.
        HttpTools.post(SNEstimateApplyPhotoActivity.this, HttpUrls.UPLOAD_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String imagePath, String serverMsg) {
                Log.e("monster", "上传图片成功" + currentIndex);

                //图片路径
                path += (imagePath + ";");
                Log.e("monster", "path: " + path);

                //通过Handler继续上传下一张或跳转
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);

            }

            @Override
            public void onFailed(int code, String message) {
                // A failure only shows a tip with the server message; currentIndex is not advanced
                // and no further upload starts until next is pressed again.
                Tips.instance.showToast(SNEstimateApplyPhotoActivity.this, "上传照片失败," + message);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.showToast(SNEstimateApplyPhotoActivity.this, "上传照片失败,请检查您的网络");
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                next();
                break;
            case R.id.iv_1:
                // flag is set before the dialog so that the file name, the crop result and the
                // base64 field all refer to this slot.
                flag = 1;
                showImageSwitcherDialog();
                break;
            case R.id.iv_2:
                flag = 2;
                showImageSwitcherDialog();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
