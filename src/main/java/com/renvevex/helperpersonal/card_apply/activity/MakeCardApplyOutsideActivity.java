/*
 * Collects two photos, one for each of two slots, from the camera or the gallery, then uploads
 * both and moves on to MakeCardApplyLastActivity. Tapping a slot sets flag and opens a bottom
 * dialog. The dialog checks runtime permissions and launches the camera or the gallery.
 * onActivityResult and setPic save the image under that slot's file name, Base64-encode it and
 * show a preview. On next, uploadImages sends the two images one at a time. The upload callback
 * posts to handler, which starts the second upload and, once that succeeds, opens the next screen
 * with the server results joined in path.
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

/**
 * Every image step reads shared fields set earlier: flag picks the slot, isCamera picks the
 * source, and pic1Name and pic2Name fix the files that every step reads and writes.
 */
public class MakeCardApplyOutsideActivity extends Activity implements View.OnClickListener{

    private TextView pic1Tv;
    private TextView pic2Tv;
    private ImageView pic1Iv;
    private ImageView pic2Iv;
    private Button nextBtn;
    private TextView numberTv;
    private Dialog mDialog;
    private Button mAlbum;//相册上传
    private Button mTakePhone;//手机拍照
    private Button mCancle;//取消
    /**
     * Slot that the current pick targets: 1 or 2, set in onClick before the dialog opens. It stays
     * 0 until a slot is tapped, and then every lookup by flag leaves picName null.
     */
    private int flag;
    /**
     * Records which dialog button asked for permissions, because both requests share
     * REQUEST_CODE_PERMISSION. photoZoom also reads it to decide how to build its input URI.
     */
    private boolean isCamera;
    /**
     * These request codes tell onActivityResult which launched activity is returning.
     */
    private final int REQUEST_CODE_CAPTURE_CAMERA = 1;
    private final int REQUEST_CODE_CAPTURE_ALBUM = 2;
    public static final int REQUEST_CODE_CAPTURE_CLIP = 3;
    public static final int REQUEST_CODE_PERMISSION = 4;
    /**
     * Fixed once per instance in getData. The same names are used to write each image, read it
     * back, check it in next() and send it as the "card" field.
     */
    private String pic1Name;
    private String pic2Name;
    private String number;
    private String area;
    private String typeName;//获取上个界面传递过来的值
    private String typeId;
    private ImageButton backBtn;
    /**
     * Base64 of each slot's saved image, filled after a successful pick and sent as "imges" during
     * upload.
     */
    private String base64Str1;
    private String base64Str2;
    /**
     * Collects the data string from each successful upload, with ";" after each one. next() resets
     * it.
     */
    private String path = "";
    /**
     * Static handle to the live screen, set in getData and cleared in onDestroy.
     */
    public static MakeCardApplyOutsideActivity instance;
    /**
     * Which slot uploadImages sends: 1 first, then 2 after handler advances it.
     */
    private int currentIndex = 1;
    private Dialog loadDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_make_card_apply_outside);
        getData();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the handle only if no newer instance has already replaced it.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * Runs before initView, because initView shows number, which is read here.
     */
    private void getData() {
        instance = this;
        typeName = getIntent().getStringExtra("typeName");
        typeId = getIntent().getStringExtra("typeId");
       number = getIntent().getStringExtra("number");
        area = getIntent().getStringExtra("area");

        // Both names use the same kind of time-based prefix and differ in suffix, so the two slots
        // never share a file.
        pic1Name = TimeUtil.getTimesTamp() +"pic1";
        pic2Name = TimeUtil.getTimesTamp() + "pic2";
        Log.e("monster",typeName+"**"+typeId+"**"+number+"**"+area+"pic1Name:"+pic1Name+"pic1Nam2:"+pic2Name);
    }

    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.iv_readme_back);
        numberTv = (TextView) findViewById(R.id.tv_number);
        pic1Tv = (TextView) findViewById(R.id.tv_pic1);
        pic2Tv = (TextView) findViewById(R.id.tv_pic2);
        pic1Iv = (ImageView) findViewById(R.id.iv_pic1);
        pic2Iv = (ImageView) findViewById(R.id.iv_pic2);
        nextBtn = (Button) findViewById(R.id.btn_next);

        backBtn.setOnClickListener(this);
        pic1Tv.setOnClickListener(this);
        pic2Tv.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
        // Built once and reused for both slots; flag, set before show(), decides which slot a
        // button acts on.
        mDialog = creatOutDialog(this, R.style.MyDialogStyleBottom);
        numberTv.setText(number);
    }

    /**
     * 弹出对话框
     *
     * @param context
     * @param dialogTheme
     */
    private Dialog creatOutDialog(Context context, int dialogTheme) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View add_popWindow = inflater.inflate(R.layout.buttom_popupwindow_out, null);
        mAlbum = (Button) add_popWindow.findViewById(R.id.album_btn);
        mTakePhone = (Button) add_popWindow.findViewById(R.id.take_phone_btn);
        mCancle = (Button) add_popWindow.findViewById(R.id.cancle_btn);
        // Must run after the three findViewById calls, since it attaches listeners to those
        // fields.
        popOutWindowListener();
        final Dialog out_dialog = new Dialog(context,
                dialogTheme);
        WindowManager.LayoutParams lp = out_dialog.getWindow().getAttributes();
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.x = -1;
        lp.y = 0;
        // A minimum width equal to the display width lets the sheet span the whole screen.
        add_popWindow.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());
        // Applies the bottom, horizontally centred gravity set in lp above.
        out_dialog.onWindowAttributesChanged(lp);
        out_dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        out_dialog.setCancelable(true);
        out_dialog.setCanceledOnTouchOutside(true);
        out_dialog.setContentView(add_popWindow);
        return out_dialog;
    }

    private void popOutWindowListener() {
        mTakePhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before checkPermisson so that, if a permission prompt appears,
                // onRequestPermissionsResult resumes the camera rather than the album.
                isCamera = true;
                checkPermisson();
                mDialog.dismiss();
            }
        });
        mCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The album asks for storage permission alone, so its grant result is at index 0.
                isCamera = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(MakeCardApplyOutsideActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MakeCardApplyOutsideActivity.this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
                } else {
                    getImageFromAlbum();
                }
                // Dismissed in both branches, whether a permission prompt or the picker comes
                // next.
                mDialog.dismiss();
            }
        });
    }

    /**
     * The camera needs both the camera and storage permissions. Below 6.0 these are granted at
     * install, so the camera starts at once.
     */
    private void checkPermisson() {
        //判断是6.0或6.0以上，需要动态申请权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断权限是否已经存在
            if (ContextCompat.checkSelfPermission(MakeCardApplyOutsideActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(MakeCardApplyOutsideActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
           getImageFromCamera();
            } else {
                //权限不存在，动态申请权限
                ActivityCompat.requestPermissions(MakeCardApplyOutsideActivity.this, new String[]{
                        Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
            }
        } else {
            getImageFromCamera();

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // isCamera tells which of the two requests this answer belongs to, because both use the
        // same request code.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (!isCamera) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getImageFromAlbum();
                } else {
                    Tips.instance.showToast(this, "请前往系统设置-应用管理-开启读写手机存储权限");
                }
                return;
            }
            // The camera request listed CAMERA then WRITE_EXTERNAL_STORAGE, so index 0 and index 1
            // answer those two in that order.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                getImageFromCamera();
            } else {
                Tips.instance.showToast(this, "请前往系统设置-应用管理-开启相机和读写手机存储权限");
            }
        }
    }
    /**
     * 启动相机获取图片
     */
    private void getImageFromCamera() {
        // Chooses the slot's file name from flag; this must match the name setPic later reads.
        String picName = null;
        if(flag==1){
             picName = pic1Name;
        }else if(flag==2){
            picName = pic2Name;
        }
        Log.e("fuck",picName);
        File picFile = FileUtil.createFile(GlobleData.FILE_ROOT_NAME,
                picName, GlobleData.PICTURE_TYPE);
        // The parent directory must exist before the camera app writes the photo into it.
        if (!picFile.getParentFile().exists()) {
            picFile.getParentFile().mkdirs();
        }
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri uri = null;
        //如果运行时版本是android 7.0以上，使用fileProvider让目标应用和自己的应用共享文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(MakeCardApplyOutsideActivity.this, GlobleData.FILE_PROVIDER, picFile);//通过FileProvider创建一个content类型的Uri
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(picFile);
        }
        // With EXTRA_OUTPUT the camera writes the full-size photo straight to picFile, so
        // onActivityResult reads the file rather than the result intent.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(openCameraIntent, REQUEST_CODE_CAPTURE_CAMERA);
    }
    /**
     * 从相册读取图片
     */
    private void getImageFromAlbum() {
        // Builds the same slot file as the camera path; the picked image itself comes back as a
        // URI in the result data.
        String picName = null;
        if(flag==1){
            picName = pic1Name;
        }else if(flag==2){
            picName = pic2Name;
        }
        File picFile = FileUtil.createFile(GlobleData.FILE_ROOT_NAME,
                picName, GlobleData.PICTURE_TYPE);
        if (!picFile.getParentFile().exists()) {
            picFile.getParentFile().mkdirs();
        }
        //使用intent调用系统相册选图
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(MakeCardApplyOutsideActivity.this, GlobleData.FILE_PROVIDER, picFile);//通过FileProvider创建一个content类型的Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_ALBUM);
        } else{
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_ALBUM);
        }
    }
    /**
     * 处理获取图片的回调函数
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
         //获取相片后的回调函数
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CAPTURE_CAMERA:
                // null tells setPic to read the photo the camera wrote to the slot file.
                setPic(null);
                break;
            case REQUEST_CODE_CAPTURE_ALBUM:
                // The gallery returns the chosen image's content URI in the result intent.
                setPic(data.getData());
                break;
            case REQUEST_CODE_CAPTURE_CLIP://裁剪后记录该裁剪图的地址
                // The crop result is read back from the slot's file, chosen by flag.
                if(flag==1) {
                    String path = SdcardUtils.getSDCardPathWithFileSeparators()+GlobleData.FILE_ROOT_NAME+File.separator+pic1Name+GlobleData.PICTURE_TYPE;
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    // Base64 can contain "+", which form decoding turns into a space. It is sent
                    // as %2B so that it survives.
                    base64Str1 = BitmapUtils.getBitmapStrBase64(bitmap).replace("+", "%2B");
                    // Memory and disk caching are skipped because the same path is rewritten on
                    // each pick, and a cache keyed on the path could show the old image.
                    Glide
                            .with(this)
                            .load(path)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(pic1Iv);
                } else if(flag==2){
                    String path = SdcardUtils.getSDCardPathWithFileSeparators()+GlobleData.FILE_ROOT_NAME+File.separator+pic2Name+GlobleData.PICTURE_TYPE;
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    base64Str2 = BitmapUtils.getBitmapStrBase64(bitmap).replace("+", "%2B");
                    Glide
                            .with(this)
                            .load(path)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(pic2Iv);
                }
                break;

            default:
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 跟随相册或者拍照设置图片
     * @param uri
     */
    private void setPic(Uri uri) {
        String picName = null;
        if(flag==1){
            picName = pic1Name;
        }else if(flag==2){
            picName = pic2Name;
        }
        // f and path name the same slot file. f serves only the existence check after saving, and
        // path is used for decoding, Base64 and Glide.
        File f = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + picName + GlobleData.PICTURE_TYPE);
        String path = SdcardUtils.getSDCardPathWithFileSeparators()+GlobleData.FILE_ROOT_NAME+File.separator+picName+GlobleData.PICTURE_TYPE;
        Bitmap  bitmap;
        // A null uri means the camera path, where the image is already in the slot file.
        if(uri==null){
            //如果是拍照的图片，需要旋转矫正图片
            bitmap = BitmapFactory.decodeFile(path);
            int degree = ImageRotateUtil.getBitmapDegree(path);
            // Only a positive degree rotates; with 0 the decoded bitmap is kept as it is.
            if(degree>0){
                bitmap = ImageRotateUtil.rotateBitmapByDegree(bitmap, degree);
            }
        }
        else {
            bitmap = BitmapUtils.decodeUriAsBitmap(this, uri);
        }
        // The third argument is 20; the result is read back through path below.
        BitmapUtils.saveImageToSD(bitmap, picName, 20);
        // If the file is still missing after saving, the slot's Base64 and preview stay as they
        // were.
        if (!f.exists()) {
            return;
        }
        if(flag==1){
            // Unlike the crop path, this Base64 comes from ToBase64Utils and has no "+"
            // replacement.
            base64Str1 = ToBase64Utils.bitmapToString(path);
            Log.e("monster","base64Str1: "+base64Str1);
            Glide
                    .with(this)
                    .load(path)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(pic1Iv);
        }else if(flag==2){
            base64Str2 = ToBase64Utils.bitmapToString(path);
            Log.e("monster","base64Str2: "+base64Str2);
            Glide
                    .with(this)
                    .load(path)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(pic2Iv);
        }
    }
    /**
     * 获取的图片截取
     *
     * @param uri
     * @param picName
     */
    public void photoZoom(Uri uri, String picName) {
        // Requests a 1:1 crop at 300x300 JPEG, written to the file URI outUri rather than
        // returned as data. The result arrives as REQUEST_CODE_CAPTURE_CLIP and is read back from
        // the same file name by flag.
        Intent intent = new Intent("com.android.camera.action.CROP");

        File f = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + picName + GlobleData.PICTURE_TYPE);
        if (!f.getParentFile().exists()) { // 判断文件中心的目录是否存在
            f.getParentFile().mkdirs();
        }
        //如果运行时版本是android 7.0以上，需要使用fileProvider让目标应用和自己的应用共享文件
        //裁剪后的输出图片统一使用file类型
        Uri outUri = null;
        // A camera image on 7.0 and later gets a FileProvider content URI and read permission. A
        // gallery image keeps the URI it came with.
        if (isCamera) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                outUri = Uri.fromFile(FileUtil.createFile(GlobleData.FILE_ROOT_NAME, picName,
                        GlobleData.PICTURE_TYPE));
                //通过FileProvider创建一个content类型的Uri
                uri = FileProvider.getUriForFile(this, GlobleData.FILE_PROVIDER, f);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                outUri = Uri.fromFile(FileUtil.createFile(GlobleData.FILE_ROOT_NAME, picName,
                        GlobleData.PICTURE_TYPE));
            }
        } else {//相册照片
            outUri = Uri.fromFile(FileUtil.createFile(GlobleData.FILE_ROOT_NAME, picName,
                    GlobleData.PICTURE_TYPE));
        }

        intent.setDataAndType(uri, "image/*");
        //发送裁剪信号
        intent.putExtra("crop", "true");
        // Together with aspectX and aspectY of 1, this asks for a square 300 by 300 result.
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        //设置裁剪图片的路径
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG);
        intent.putExtra("output", outUri);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CLIP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_pic1:
                // flag must be set before show(), because the dialog's buttons and every later
                // callback read it to pick the slot.
                flag = 1;
                mDialog.show();
                break;
            case R.id.tv_pic2:
                flag = 2;
                mDialog.show();
                break;
            case R.id.iv_readme_back:
                finish();
                break;
            case R.id.btn_next:
                // Ignores rapid repeat taps so that two upload chains don't run at once and
                // overwrite currentIndex and path.
                if(ButtonUtils.isFastDoubleClick()){
                    return;
                }
                next();
                break;
        }
    }

    /**
     * Checks that both slot files exist, shows a loading dialog, resets the upload state and
     * starts the first upload.
     */
    private void next() {
        File f1 = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + pic1Name + GlobleData.PICTURE_TYPE);
        File f2 = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" +pic2Name + GlobleData.PICTURE_TYPE);
        // Only file existence is checked. If setPic returned before setting Base64, the upload
        // sends whatever imges value the slot still holds.
        if(!f1.exists()){
            Tips.instance.showToast(this,"请选择身份证照片");
            return;
        }if(!f2.exists()){
            Tips.instance.showToast(this,"请选择居住证照片");
            return;
        }
        loadDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 6);
        // Resetting here means every new attempt starts from slot 1, and path holds no results
        // from an earlier attempt.
        currentIndex = 1;
        path = "";
        uploadImages();
    }
    /**
     * Each what == 1 message marks one successful upload. After slot 1 it advances to slot 2 and
     * uploads again; after slot 2 it closes the dialog and opens the next screen.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if(currentIndex<2){
                    currentIndex++;
                    uploadImages();

                }else{
                    if(loadDialog!=null&&loadDialog.isShowing()){
                        loadDialog.dismiss();
                    }
                    // path now holds both results, for example "a;" and then "b;" giving "a;b;".
                    // It is passed on along with the extras this screen received.
                    MakeCardApplyLastActivity.startActivity(MakeCardApplyOutsideActivity.this,typeName,typeId,number,"",path,"");

                }
            }
        }
    };

    private void uploadImages() {
        // With currentIndex at 1 or 2 these hold that slot's file name and Base64; any other value
        // would leave both null.
        String card = null;
        String imges = null;
        if(currentIndex==1){
             card = pic1Name;
             imges = base64Str1;
        }else if(currentIndex==2){
             card = pic2Name;
             imges = base64Str2;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("card",card);
        map.put("imges",imges);
                HttpTools.post(this, HttpUrls.UPLOAD_URL, map, false, new HttpRequestCallBack() {
                    @Override
                    public void onSuccess(String data, String extra) {

                        Log.e("monster","上传图片成功"+currentIndex);
                          // Appends this upload's data with a ";" separator, so the order in path
                          // follows the upload order.
                          path = path+data+";";
                        Log.e("monster","path: "+path);
                        // The next step runs through handler, which was created with the activity
                        // on the UI thread.
                        Message message = Message.obtain();
                        message.what = 1;
                        handler.sendMessage(message);

                    }
                    @Override
                    public void onFailed(int err_code, String err_msg) {
                        // No message is posted on failure, so the chain stops at the current slot;
                        // tapping next again restarts from slot 1.
                        Tips.instance.showToast(MakeCardApplyOutsideActivity.this,"上传照片失败,"+err_msg);
                    }

                    @Override
                    public void onConnectFailed() {
                        // Connection failures likewise only show a toast and end the chain.
                        Tips.instance.showToast(MakeCardApplyOutsideActivity.this,"上传照片失败,请检查您的网络");
                    }
                });

    }

}
