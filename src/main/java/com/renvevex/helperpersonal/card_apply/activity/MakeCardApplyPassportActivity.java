/*
 * Collects three document photos for a card application, one per slot, then uploads them one after
 * another before opening the final application step. Tapping a slot label sets flag and opens a
 * bottom dialog; the camera or album choice sets isCamera, passes a permission check and starts an
 * external activity whose result comes back to onActivityResult. setPic then saves the picture
 * under the slot's file name, encodes it to base64 and shows it. next() checks that all three
 * files exist and starts uploadImages, and the handler chains slots 1 to 3 through currentIndex,
 * collecting server replies in path. flag, isCamera and the three file names survive recreation
 * through the saved instance state.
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
import android.view.Window;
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
import java.util.Map;

/**
 * Acts as its own click listener for the back button, the three slot labels and the next button;
 * the three dialog buttons get anonymous listeners instead.
 */
public class MakeCardApplyPassportActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the most recently created instance. getData overwrites it on every onCreate, and
     * onDestroy clears it.
     */
    public static MakeCardApplyPassportActivity instance;

    private ImageButton backBtn;
    private TextView numberTv;
    private TextView pic1Tv;
    private TextView pic2Tv;
    private TextView pic3Tv;
    private ImageView pic1Iv;
    private ImageView pic2Iv;
    private ImageView pic3Iv;
    private Button nextBtn;
    private String typeName;
    private String typeId;
    private String number;

    private Dialog mDialog;
    private Button mAlbum;
    private Button mTakePhone;
    private Button mCancle;

    /**
     * Slot (1, 2 or 3) the user last tapped; every picture method picks its file name and target
     * view from it, and any other value leaves the name null. It is saved in onSaveInstanceState
     * so a camera or picker result that arrives after recreation still goes to the right slot.
     */
    private int flag;

    /**
     * Base file names, a TimeUtil timestamp plus a slot suffix; each is also sent as the card
     * parameter of its upload.
     */
    private String pic1Name;
    private String pic2Name;
    private String pic3Name;

    /**
     * Encoded image per slot, filled by setPic or by the crop branch of onActivityResult and read
     * by uploadImages.
     */
    private String base64Str1;
    private String base64Str2;
    private String base64Str3;

    /**
     * True when the camera button started the request, false for the album;
     * onRequestPermissionsResult uses it to tell the two flows apart, since both share one request
     * code, and photoZoom uses it to pick its input URI.
     */
    private boolean isCamera;

    private Dialog loadDialog;

    // 请求码
    private final int REQUEST_CODE_CAPTURE_CAMERA = 1;
    private final int REQUEST_CODE_CAPTURE_ALBUM = 2;
    public static final int REQUEST_CODE_CAPTURE_CLIP = 3;
    public static final int REQUEST_CODE_PERMISSION = 4;  // 请求相机请求码

    /**
     * Server replies, each followed by ';'. If the three uploads return a, b and c it reads
     * "a;b;c;", which is handed to the last step and then reset to empty.
     */
    private String path = "";
    /**
     * Slot now being uploaded, from 1 to 3. It starts at 1, the handler advances it, and it goes
     * back to 1 after the last slot.
     */
    private int currentIndex = 1;

    /**
     * Created during construction on the main thread, so it handles messages there. Each
     * successful upload posts what == 1, and the next upload starts only then, so uploads run one
     * at a time in slot order. The same handler is passed to LoadingDailogUtil, but only what == 1
     * is acted on here.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                // Trace: slot 1 succeeds, currentIndex goes from 1 to 2 and slot 2 is posted;
                // after slot 3 succeeds, the else branch runs instead.
                if(currentIndex < 3){
                    currentIndex ++;
                    uploadImages();
                }else{
                    if (null != loadDialog && loadDialog.isShowing()) {
                        loadDialog.dismiss();
                    }

                    // Only the accumulated path carries the uploads forward; the other two string
                    // arguments are empty.
                    MakeCardApplyLastActivity.startActivity(MakeCardApplyPassportActivity.this,typeName,typeId,number,"",path,"");
                    // Reset so that pressing next again starts from slot 1 with an empty path.
                    currentIndex = 1;
                    path = "";
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_make_card_apply_passport);
        
        // Must run before the restore below: getData generates fresh file names, and the saved
        // values then overwrite them, so a recreated activity keeps pointing at files it already
        // wrote.
        getData();
        if (savedInstanceState != null) {
            flag = savedInstanceState.getInt("flag");
            isCamera = savedInstanceState.getBoolean("isCamera");
            pic1Name = savedInstanceState.getString("pic1Name", pic1Name);
            pic2Name = savedInstanceState.getString("pic2Name", pic2Name);
            pic3Name = savedInstanceState.getString("pic3Name", pic3Name);
        }
        // Runs after getData because numberTv shows the number read from the intent.
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("flag", flag);
        outState.putBoolean("isCamera", isCamera);
        outState.putString("pic1Name", pic1Name);
        outState.putString("pic2Name", pic2Name);
        outState.putString("pic3Name", pic3Name);
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still refers to this activity, because a newer instance may already
        // have replaced it in getData.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void getData() {
        instance = this;

        typeName = getIntent().getStringExtra("typeName");
        typeId = getIntent().getStringExtra("typeId");
        number = getIntent().getStringExtra("number");

        pic1Name = TimeUtil.getTimesTamp() + "pic1";
        pic2Name = TimeUtil.getTimesTamp() + "pic2";
        pic3Name = TimeUtil.getTimesTamp() + "pic3";
        Log.e("monster", typeName + "**" + typeId + "**" + number);
    }

    private void initView() {
        backBtn = (ImageButton) findViewById(R.id.iv_readme_back);
        numberTv = (TextView) findViewById(R.id.tv_number);
        pic1Tv = (TextView) findViewById(R.id.tv_pic1);
        pic2Tv = (TextView) findViewById(R.id.tv_pic2);
        pic3Tv = (TextView) findViewById(R.id.tv_pic3);
        pic1Iv = (ImageView) findViewById(R.id.iv_pic1);
        pic2Iv = (ImageView) findViewById(R.id.iv_pic2);
        pic3Iv = (ImageView) findViewById(R.id.iv_pic3);
        nextBtn = (Button) findViewById(R.id.btn_next);

        backBtn.setOnClickListener(this);
        pic1Tv.setOnClickListener(this);
        pic2Tv.setOnClickListener(this);
        pic3Tv.setOnClickListener(this);
        nextBtn.setOnClickListener(this);

        // One dialog is built here and reused for all three slots; the flag set before show()
        // decides which slot the result fills.
        mDialog = creatOutDialog(this, R.style.MyDialogStyleBottom);

        numberTv.setText(number);
    }

    /**
     * Builds a bottom-anchored sheet with album, camera and cancel buttons. Back or an outside tap
     * dismisses it, which leaves flag changed and does nothing else.
     */
    private Dialog creatOutDialog(Context context, int style) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popoutCornerView = inflater.inflate(R.layout.buttom_popupwindow_out, null);
        mAlbum = (Button) popoutCornerView.findViewById(R.id.album_btn);
        mTakePhone = (Button) popoutCornerView.findViewById(R.id.take_phone_btn);
        mCancle = (Button) popoutCornerView.findViewById(R.id.cancle_btn);

        popOutWindowListener();

        Dialog dialog = new Dialog(context, style);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        wl.x = -1;
        wl.y = 0;
        // Makes the sheet as wide as the display so it spans the bottom edge.
        popoutCornerView.setMinimumWidth(getWindowManager().getDefaultDisplay().getWidth());
        dialog.onWindowAttributesChanged(wl);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(popoutCornerView);

        return dialog;
    }

    private void popOutWindowListener() {
        // The permission check may start the camera at once, and the dialog is dismissed
        // afterwards in either case.
        mTakePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取照片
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
            public void onClick(View v) {
                // 获取照片
                isCamera = false;
                // Below API 23 permissions are granted at install time, so the picker opens
                // directly; from 23 on, only storage write is requested for the album.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && ContextCompat.checkSelfPermission(MakeCardApplyPassportActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MakeCardApplyPassportActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
                } else {
                    getImageFromAlbum();
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * Android 6.0动态权限处理
     */
    private void checkPermisson() {
        // The camera flow needs both CAMERA and WRITE_EXTERNAL_STORAGE. If either is missing, both
        // are requested together under the same code as the album flow, and the answer arrives in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //先判断有没有权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                    PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                    PackageManager.PERMISSION_GRANTED) {
                getImageFromCamera();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
            }
        } else {
            getImageFromCamera();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The album request asked for one permission, so only index 0 is checked. The camera
        // request listed CAMERA then WRITE_EXTERNAL_STORAGE, so indexes 0 and 1 follow that order.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (!isCamera) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getImageFromAlbum();
                } else {
                    Tips.instance.tipLong("请前往系统设置-应用管理-开启读写手机存储权限");
                }
                return;
            }
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                getImageFromCamera();
            } else {
                Tips.instance.tipLong("请前往系统设置-应用管理-开启相机和读写手机存储权限");
            }
        }
    }

    /**
     * The camera app writes the full-size photo into the slot's file, so onActivityResult gets no
     * data URI and setPic reads the file from disk. The name comes from flag, as in the other
     * picture methods.
     */
    private void getImageFromCamera() {
        String name = null;

        if (flag == 1) {
            name = pic1Name;
        } else if (flag == 2) {
            name = pic2Name;
        } else if (flag == 3) {
            name = pic3Name;
        }

        Uri cameraUri = null;
        File picFile = FileUtil.createFile(GlobleData.FILE_ROOT_NAME, name, GlobleData.PICTURE_TYPE);

        // Creates the directory first, because the camera app writes into the given location and
        // does not create it.
        if (!picFile.getParentFile().exists()) {
            picFile.getParentFile().mkdirs();
        }

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//如果在Android7.0以上,使用FileProvider获取Uri
            cameraUri = FileProvider.getUriForFile(this, GlobleData.FILE_PROVIDER, picFile);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            cameraUri = Uri.fromFile(picFile);
        }

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        startActivityForResult(cameraIntent, REQUEST_CODE_CAPTURE_CAMERA);
    }

    /**
     * 选择图库
     */
    private void getImageFromAlbum() {

        // Opens the gallery picker. The chosen image comes back as a content URI in the result
        // data, and setPic decodes it; the slot's directory is made here before the picker opens.
        String name = null;

        if (flag == 1) {
            name = pic1Name;
        } else if (flag == 2) {
            name = pic2Name;
        } else if (flag == 3) {
            name = pic3Name;
        }

        File picFile = FileUtil.createFile(GlobleData.FILE_ROOT_NAME, name, GlobleData.PICTURE_TYPE);

        if (!picFile.getParentFile().exists()) {
            picFile.getParentFile().mkdirs();
        }

        Uri albumUri = null;
        Intent intent2 = new Intent(Intent.ACTION_PICK, null);
        intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Same threshold as Build.VERSION_CODES.N used in the camera path.
        if (Build.VERSION.SDK_INT >= 24) {
            albumUri = FileProvider.getUriForFile(this, GlobleData.FILE_PROVIDER, picFile);
            intent2.putExtra(MediaStore.EXTRA_OUTPUT,albumUri);
            intent2.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent2, REQUEST_CODE_CAPTURE_ALBUM);
        } else {
            startActivityForResult(intent2, REQUEST_CODE_CAPTURE_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result leaves all state alone, so the slot keeps any image it
        // already had.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        if (REQUEST_CODE_CAPTURE_CAMERA == requestCode) { // 拍照获取
            // A null URI tells setPic to read the file the camera wrote.
            setPic(null);
        } else if (REQUEST_CODE_CAPTURE_ALBUM == requestCode) { // 图库获取
            // The album result carries the picked image's content URI.
            setPic(data.getData());
        } else if (REQUEST_CODE_CAPTURE_CLIP == requestCode) { // 裁剪完成
            if (flag == 1) {
                String picPath = SdcardUtils.getSDCardPathWithFileSeparators() + GlobleData.FILE_ROOT_NAME + File.separator +
                        pic1Name + GlobleData.PICTURE_TYPE;
                // 将照片转换为字符串
                Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                base64Str1 = BitmapUtils.getBitmapStrBase64(bitmap).replace("+", "%2B");
                Glide.with(this).load(picPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(pic1Iv);
            } else if (flag == 2) {
                String picPath = SdcardUtils.getSDCardPathWithFileSeparators() + GlobleData.FILE_ROOT_NAME + File.separator +
                        pic2Name + GlobleData.PICTURE_TYPE;
                // 将照片转换为字符串
                Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                base64Str2 = BitmapUtils.getBitmapStrBase64(bitmap).replace("+", "%2B");
                Glide.with(this).load(picPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(pic2Iv);
            } else if (flag == 3) {
                String picPath = SdcardUtils.getSDCardPathWithFileSeparators() + GlobleData.FILE_ROOT_NAME + File.separator +
                        pic3Name + GlobleData.PICTURE_TYPE;
                // 将照片转换为字符串
                Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                base64Str3 = BitmapUtils.getBitmapStrBase64(bitmap).replace("+", "%2B");
                Glide.with(this).load(picPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(pic3Iv);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Loads the new picture, from the camera file when uri is null or from the picked URI
     * otherwise, and rewrites it through saveImageToSD under the slot's name. It then encodes the
     * file and shows it. Glide skips both caches because each slot reuses one file path, so a
     * cached copy would show the old picture after a retake.
     */
    private void setPic(Uri uri) {
        String name = null;

        if (flag == 1) {
            name = pic1Name;
        } else if (flag == 2) {
            name = pic2Name;
        } else if (flag == 3) {
            name = pic3Name;
        }

        // Same location as picPath below, built from the external storage root. It is used only for
        // the existence check.
        File file = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + name + GlobleData.PICTURE_TYPE);
        Bitmap bitmap = null;

        String picPath = SdcardUtils.getSDCardPathWithFileSeparators() + GlobleData.FILE_ROOT_NAME + File.separator +
                name + GlobleData.PICTURE_TYPE;

        if (uri == null) {
            bitmap = BitmapFactory.decodeFile(picPath);
            //获取图片旋转角度
            int degree = ImageRotateUtil.getBitmapDegree(picPath);
            //把图片旋转为正的方向
            if (degree > 0) {
                bitmap = ImageRotateUtil.rotateBitmapByDegree(bitmap, degree);
            }
        } else {
            bitmap = BitmapUtils.decodeUriAsBitmap(this, uri);
        }

        // Writes the bitmap under the slot's name; the existence check below is what tells whether
        // a file is now there.
        BitmapUtils.saveImageToSD(bitmap, name, 20);

        // If no file exists, nothing is encoded or shown, and the slot keeps its earlier base64
        // string and image.
        if (!file.exists()) {
            return;
        }

        if (flag == 1) {
            base64Str1 = ToBase64Utils.bitmapToString(picPath);
            Glide.with(this).load(picPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(pic1Iv);
        } else if (flag == 2) {
            base64Str2 = ToBase64Utils.bitmapToString(picPath);
            Glide.with(this).load(picPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(pic2Iv);
        } else if (flag == 3) {
            base64Str3 = ToBase64Utils.bitmapToString(picPath);
            Glide.with(this).load(picPath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(pic3Iv);
        }
    }

    /**
     * Starts the system crop action for a 1:1, 300 by 300 JPEG whose result returns under
     * REQUEST_CODE_CAPTURE_CLIP. The output always goes to a file URI from FileUtil.createFile.
     * For camera input on API 24 and above, the input is swapped for a FileProvider URI of the
     * slot file with a read grant; otherwise the given uri is cropped.
     */
    public void photoZoom(Uri uri, String name) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        File f = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + name + GlobleData.PICTURE_TYPE);

        // 检查是否有目录 / 创建目录
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        Uri outUri = null;

        if (isCamera) {
            if (Build.VERSION.SDK_INT >= 24) {
                outUri = Uri.fromFile(FileUtil.createFile(GlobleData.FILE_ROOT_NAME, name, GlobleData.PICTURE_TYPE));
                uri = FileProvider.getUriForFile(this, GlobleData.FILE_PROVIDER, f);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                outUri = Uri.fromFile(FileUtil.createFile(GlobleData.FILE_ROOT_NAME, name, GlobleData.PICTURE_TYPE));
            }
        } else {
            outUri = Uri.fromFile(FileUtil.createFile(GlobleData.FILE_ROOT_NAME, name, GlobleData.PICTURE_TYPE));
        }

        // return-data false makes the crop activity write to EXTRA_OUTPUT rather than return a
        // bitmap inside the result intent.
        intent.setDataAndType(uri, "image/*").putExtra("crop", "true").putExtra("outputX", 300).putExtra("outputY", 300).putExtra("return-data", false).putExtra("outputFormat", Bitmap.CompressFormat.JPEG).putExtra
                (MediaStore.EXTRA_OUTPUT, outUri).putExtra("aspectX", 1)
                .putExtra("aspectY", 1);

        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CLIP);
    }


    @Override
    public void onClick(View v) {
        // Each slot label records its slot in flag before showing the shared dialog, so the
        // picture methods know which file and view to use.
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
            case R.id.tv_pic3:
                flag = 3;
                mDialog.show();
                break;
            case R.id.btn_next:

                // Ignores a rapid second tap, which would otherwise start a second upload chain
                // sharing currentIndex and path with the first.
                if(ButtonUtils.isFastDoubleClick()){
                    return;
                }

                next();
                break;
        }
    }

    /**
     * Checks the three slot files in slot order, and the first missing one stops with a toast
     * naming that document. Only file existence is checked here, not the base64 strings.
     */
    private void next() {
        File pic1File = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + pic1Name + GlobleData.PICTURE_TYPE);

        if(!pic1File.exists()){
            Tips.instance.showToast(this,"请选择临时住宿登记表或居住证照片");
            return;
        }

        File pic2File = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + pic2Name + GlobleData.PICTURE_TYPE);

        if(!pic2File.exists()){
            Tips.instance.showToast(this,"请选择护照照片");
            return;
        }

        File pic3File = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + pic3Name + GlobleData.PICTURE_TYPE);

        if(!pic3File.exists()){
            Tips.instance.showToast(this,"请选择外国人永久居留证照片");
            return;
        }

        // 显示加载的dialog
        loadDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 6);

        // 提交图片
        uploadImages();
    }

    /**
     * Sends the base64 string and file name of slot currentIndex as the "imges" and "card"
     * parameters. On success the reply is appended to path and the handler moves on. On failure or
     * a lost connection only a toast is shown, and currentIndex and path keep their values.
     */
    private void uploadImages() {
        String base64Str = null;
        String pictureName = null;

        if(currentIndex == 1){
            base64Str = base64Str1;
            pictureName = pic1Name;
        }else if(currentIndex == 2){
            base64Str = base64Str2;
            pictureName = pic2Name;
        } else if (currentIndex == 3) {
            base64Str = base64Str3;
            pictureName = pic3Name;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("imges", base64Str);
        params.put("card", pictureName);

        HttpTools.post(MakeCardApplyPassportActivity.this, HttpUrls.UPLOAD_URL, params, false, new HttpRequestCallBack() {
            @Override
            public void onSuccess(String data, String errMsg) {
                Log.e("monster","上传图片成功" + currentIndex);
                path += data + ";";
                Log.e("monster","path: " + path);

                // Message.obtain takes a message from the shared pool instead of creating a new
                // one; what == 1 is the only code the handler acts on.
                Message msg = Message.obtain();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailed(int code, String msg) {
                Tips.instance.showToast(MakeCardApplyPassportActivity.this,"上传照片失败," + msg);
            }

            @Override
            public void onConnectFailed() {
                Tips.instance.showToast(MakeCardApplyPassportActivity.this,"上传照片失败,请检查您的网络");
            }
        });

    }
}
