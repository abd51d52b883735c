/*
 * Collects two photos for one application, one per slot chosen by flag, from the camera or the
 * gallery, and saves each to a timestamp-named file under the app folder on external storage. It
 * previews each photo and keeps a Base64 copy. A bottom dialog picks the source; a permission
 * check may detour through onRequestPermissionsResult before the capture intent starts, and
 * onActivityResult routes each result to setPic or to the crop branch. Pressing next checks that
 * both files exist, then uploads the two Base64 strings one after the other: each success posts
 * message 1 to handler, which starts the second upload or passes the joined server results to
 * MakeCardApplyLastActivity. The fields flag, currentIndex and path carry the state between these
 * steps.
 */
package com.renvevex.helperpersonal.card_apply.activity;

import android.Manifest;
import android.annotation.SuppressLint;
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
 * HandlerLeak is suppressed for the anonymous Handler subclass held in the handler field.
 */
@SuppressLint("HandlerLeak") public class MakeCardApplySoliderActivity extends Activity implements View.OnClickListener {
    private ImageButton backBtn;
    private TextView numberTv;
    private TextView pic1Tv;
    private TextView pic2Tv;
    private ImageView pic1Iv;
    private ImageView pic2Iv;
    private Button nextBtn;
    private Dialog mDialog;
    private Button mCancle;
    private Button mTakePhone;
    private Button mAlbum;
    private String typeName;
    private String typeId;
    private String number;
    /**
     * These request codes tell apart the three results handled in onActivityResult.
     * REQUEST_CODE_PERMISSION is shared by the camera and album permission requests, so isCamera
     * decides which flow a permission result resumes.
     */
    private final int REQUEST_CODE_CAPTURE_CAMERA = 1;
    private final int REQUEST_CODE_CAPTURE_ALBUM = 2;
    public final static int REQUEST_CODE_CAPTURE_CLIP = 3;
    public final static int REQUEST_CODE_PERMISSION = 4;
    private int flag;//判断取哪张图片，1：身份证，2：在京居住证明
    private boolean isCamera;//判断是点击了拍照还是从相册中选择
    /**
     * Built once in getData. The same name serves as the capture target, the saved copy, the card
     * field of the upload and the existence check in next, so a retaken photo for a slot points at
     * the same file.
     */
    private String pic1Name;
    private String pic2Name;
    private Dialog loadDialog;
    /**
     * Filled by setPic or by the crop branch of onActivityResult, and sent by uploadImages as they
     * are, so each stays null until a picture has been set for its slot.
     */
    private String base64Str1;
    private String base64Str2;
    /**
     * Collects the server results, each followed by ';', so after both uploads it reads like
     * "r1;r2;". next resets it.
     */
    private String path = "";
    /**
     * The slot, 1 or 2, that uploadImages sends next; handler advances it after each successful
     * upload.
     */
    private int currentIndex = 1;
    public static MakeCardApplySoliderActivity instance;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_make_card_apply_solider);
        getData();
        initView();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void getData() {
        // Static reference set on each create and cleared in onDestroy, so it points at the newest
        // live instance.
        instance = this;
        typeName = getIntent().getStringExtra("typeName");
        typeId = getIntent().getStringExtra("typeId");
        number = getIntent().getStringExtra("number");
        // Both calls may return the same timestamp, so the pic1 and pic2 suffixes keep the two
        // names apart.
        pic1Name = TimeUtil.getTimesTamp() + "pic1";
        pic2Name = TimeUtil.getTimesTamp() + "pic2";
        Log.e("monster", typeName + "**" + typeId + "**" + number);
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
        // The picker dialog is built once here and reused by both picture slots; building it also
        // wires its three buttons through popOutWindowListener.
        mDialog = creatOutDialog(this, R.style.MyDialogStyleBottom);
        numberTv.setText(number);
    }

    private Dialog creatOutDialog(Context context, int style) {
        // The layout is inflated with a null parent, so its root layout params are dropped; the
        // width is forced below through setMinimumWidth.
        View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.buttom_popupwindow_out,
                                                                                                          null);
        mAlbum = (Button) view.findViewById(R.id.album_btn);
        mTakePhone = (Button) view.findViewById(R.id.take_phone_btn);
        mCancle = (Button) view.findViewById(R.id.cancle_btn);
        popOutWindowListener();
        Dialog dialog = new Dialog(context, style);
        WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
        //3.设置窗口的重力方向
        wl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        //4.设置窗口的属性
        wl.x = -1;
        wl.y = 0;
        //(宽度全屏操作）
        //让宽度全屏，在初始化时测量
        int width = getWindowManager().getDefaultDisplay().getWidth();
        // Setting the minimum width to the display width makes the bottom sheet span the whole
        // screen.
        view.setMinimumWidth(width);
        //5.设置窗口的属性
        dialog.onWindowAttributesChanged(wl);
        //6.设置点击外部可以消失
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams
                .SOFT_INPUT_ADJUST_RESIZE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        return dialog;
    }

    private void popOutWindowListener() {
        // isCamera is recorded before any permission request so that onRequestPermissionsResult
        // knows which flow to resume. The dialog is dismissed whichever branch runs.
        mTakePhone.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isCamera = true;
                checkPermisson();
                mDialog.dismiss();
            }
        });
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mAlbum.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                isCamera = false;
                // From API 23 storage access is a runtime permission. Without it a request is
                // sent, and getImageFromAlbum runs later from onRequestPermissionsResult only if
                // access is granted.
                if (Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(MakeCardApplySoliderActivity.this, Manifest.permission
                        .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(MakeCardApplySoliderActivity.this, new String[]{Manifest.permission
                            .WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
                } else {
                    getImageFromAlbum();
                }
                mDialog.dismiss();
            }
        });
    }

    /**
     * 检查权限
     */
    private void checkPermisson() {
        //检测是否有读和写的权限
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat
                    .checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                // 拥有权限，可以执行涉及到读写的操作
                getImageFromCamera();
            } else {
                // 没有权限，申请权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                        .CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
            }
        } else {
            // Below API 23 permissions are granted at install, so the camera starts directly.
            getImageFromCamera();
        }
    }

    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // The album flow asked only for storage, so only grantResults[0] is checked there.
                // An empty array, which an interrupted request returns, counts as a denial.
                if (!isCamera) {
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        getImageFromAlbum();
                    } else {
                        Tips.instance.tipLong("请前往系统设置-应用管理-开启读写手机存储权限");
                    }
                    break;
                }
                // The camera flow asked for CAMERA and then WRITE_EXTERNAL_STORAGE, and the
                // results come back in that order at indexes 0 and 1.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] ==
                        PackageManager.PERMISSION_GRANTED) {
                    // 权限被用户同意。
                    getImageFromCamera();
                } else {
                    // 权限被用户拒绝了
                    Tips.instance.tipLong("请前往系统设置-应用管理-开启相机和读写手机存储权限");
                }
                break;
            default:
                break;
        }
    }

    private void getImageFromCamera() {
        // Picks the target file from flag. Through EXTRA_OUTPUT the camera app writes its
        // full-size picture straight to that file.
        String fileName = null;
        if (flag == 1) {
            fileName = pic1Name;
        } else if (flag == 2) {
            fileName = pic2Name;
        }

        File out = FileUtil.createFile(GlobleData.FILE_ROOT_NAME, fileName, GlobleData.PICTURE_TYPE);
        // Creates the folder if it is missing, so the camera app has somewhere to write.
        if (!out.getParentFile().exists()) {
            out.getParentFile().mkdirs();
        }

        Uri uri;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //通过FileProvider创建一个content类型的Uri
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(this, GlobleData.FILE_PROVIDER, out);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(out);
        }

        // With EXTRA_OUTPUT set, the result intent carries no image, so onActivityResult passes
        // null to setPic, which reads the file back from disk.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMERA);
    }

    private void getImageFromAlbum() {
        String fileName = null;
        if (flag == 1) {
            fileName = pic1Name;
        } else if (flag == 2) {
            fileName = pic2Name;
        }
        // The file is prepared here, but ACTION_PICK returns the chosen image's URI in the result
        // data; setPic later saves that image under this same name.
        File out = FileUtil.createFile(GlobleData.FILE_ROOT_NAME, fileName, GlobleData.PICTURE_TYPE);
        if (!out.getParentFile().exists()) {
            out.getParentFile().mkdirs();
        }
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, GlobleData.FILE_PROVIDER, out));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_ALBUM);
        } else {
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_ALBUM);
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick returns here and leaves the slot's file, preview and Base64
        // string as they were.
        if (RESULT_OK != resultCode) {
            return;
        }
        if (REQUEST_CODE_CAPTURE_CAMERA == requestCode) {
            setPic(null);
        } else if (REQUEST_CODE_CAPTURE_ALBUM == requestCode) {
            // The gallery returns the picked image's content URI in data.getData().
            setPic(data.getData());
        } else if (REQUEST_CODE_CAPTURE_CLIP == requestCode) {
            // After a crop the image sits in the slot's file. It is Base64-encoded with each '+'
            // rewritten as %2B, then shown. Glide's memory and disk caches are skipped so that a
            // retake at the same path is not shown from cache.
            if (flag == 1) {
                String path = SdcardUtils.getSDCardPathWithFileSeparators() + GlobleData.FILE_ROOT_NAME + File.separator + pic1Name +
                              GlobleData.PICTURE_TYPE;
                base64Str1 = BitmapUtils.getBitmapStrBase64(BitmapFactory.decodeFile(path)).replace("+", "%2B");
                Glide.with(this).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(pic1Iv);
            } else if (flag == 2) {
                String path = SdcardUtils.getSDCardPathWithFileSeparators() + GlobleData.FILE_ROOT_NAME + File.separator + pic2Name +
                              GlobleData.PICTURE_TYPE;
                base64Str2 = BitmapUtils.getBitmapStrBase64(BitmapFactory.decodeFile(path)).replace("+", "%2B");
                Glide.with(this).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(pic2Iv);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A null uri means the camera already wrote to path, so that file is decoded and turned
     * upright by its rotation angle; otherwise the bitmap is decoded from the gallery URI.
     * saveImageToSD is then called with fileName and 20, and if the file exists it is
     * Base64-encoded and previewed in the slot's ImageView.
     */
    private void setPic(Uri uri) {
        Bitmap editBitmap = null;
        String fileName = null;
        if (flag == 1) {
            fileName = pic1Name;
        } else if (flag == 2) {
            fileName = pic2Name;
        }

        // outputImage and path are both built from FILE_ROOT_NAME, fileName and PICTURE_TYPE. The
        // existence check uses outputImage, while decoding and encoding use path.
        File outputImage = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + fileName +
                                                                               GlobleData.PICTURE_TYPE);
        String path = SdcardUtils.getSDCardPathWithFileSeparators() + GlobleData.FILE_ROOT_NAME + File.separator + fileName +
                      GlobleData.PICTURE_TYPE;

        if (uri == null) {
            editBitmap = BitmapFactory.decodeFile(path);
            int degree = ImageRotateUtil.getBitmapDegree(path);
            // Only a positive angle triggers rotation. For example, 90 rotates the bitmap by 90,
            // while 0 leaves it as decoded.
            if (degree > 0) {
                editBitmap = ImageRotateUtil.rotateBitmapByDegree(editBitmap, degree);
            }
        } else {
            editBitmap = BitmapUtils.decodeUriAsBitmap(this, uri);

        }
        BitmapUtils.saveImageToSD(editBitmap, fileName, 20);
        // If no file was written, the method returns before any encoding or preview, so the slot
        // keeps its earlier Base64 string and image.
        if (!outputImage.exists()) {
            return;
        }
        if (flag == 1) {
            base64Str1 = ToBase64Utils.bitmapToString(path);
            Glide.with(this).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(pic1Iv);
        } else if (flag == 2) {
            base64Str2 = ToBase64Utils.bitmapToString(path);
            Glide.with(this).load(path).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(pic2Iv);
        }
    }

    /**
     * Starts the system crop action on the slot's image and asks it to write the crop to the
     * slot's file. The result is handled by the REQUEST_CODE_CAPTURE_CLIP branch of
     * onActivityResult.
     */
    public void photoZoom(Uri uri, String fileName) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        Uri outUri = null;
        File outputImage = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + fileName +
                                                                               GlobleData.PICTURE_TYPE);
        if (!outputImage.getParentFile().exists()) {
            outputImage.getParentFile().mkdirs();
        }

        if (isCamera) {
            File out = FileUtil.createFile(GlobleData.FILE_ROOT_NAME, fileName, GlobleData.PICTURE_TYPE);
            if (Build.VERSION.SDK_INT >= 24) {
                outUri = Uri.fromFile(out);
                uri = FileProvider.getUriForFile(this, GlobleData.FILE_PROVIDER, outputImage);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                outUri = Uri.fromFile(out);
            }
        } else {
            // In the album flow the uri passed in is cropped as given, and only the output URI is
            // built here.
            outUri = Uri.fromFile(FileUtil.createFile(GlobleData.FILE_ROOT_NAME, fileName, GlobleData.PICTURE_TYPE));
        }

        // Asks for a square 1:1 crop scaled to 300x300 and written to outUri instead of returned as
        // data; the result comes back under REQUEST_CODE_CAPTURE_CLIP.
        intent.setDataAndType(uri, "image/*").putExtra("crop", "true").putExtra(
                "outputX", 300).putExtra("outputY", 300).putExtra("return-data", false).putExtra(
                "outputFormat", Bitmap.CompressFormat.JPEG).putExtra(MediaStore.EXTRA_OUTPUT, outUri).putExtra("aspectX", 1)
             .putExtra("aspectY", 1);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE_CLIP);
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_readme_back:
                finish();
                break;
            // flag is set before the dialog shows, so capture, setPic and the crop result all
            // write to the matching slot.
            case R.id.tv_pic1:
                flag = 1;
                mDialog.show();
                break;
            case R.id.tv_pic2:
                flag = 2;
                mDialog.show();
                break;
            case R.id.btn_next:
                // A press that ButtonUtils.isFastDoubleClick reports as too quick is ignored.
                if (ButtonUtils.isFastDoubleClick()) return;
                next();
                break;
            default:
                break;
        }
    }

    /**
     * Checks slot 1 and then slot 2, and stops with a tip at the first missing file. Only when
     * both exist does it show the loading dialog and restart the chain from slot 1 with an empty
     * path, so a repeated press does not append to an earlier result.
     */
    private void next() {
        File outputImage1 = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + pic1Name +
                                                                                GlobleData.PICTURE_TYPE);
        if (!outputImage1.exists()) {
            Tips.instance.showToast(this, "请选择身份证照片");
            return;
        }
        File outputImage2 = new File(Environment.getExternalStorageDirectory(), "/" + GlobleData.FILE_ROOT_NAME + "/" + pic2Name +
                                                                                GlobleData.PICTURE_TYPE);
        if (!outputImage2.exists()) {
            Tips.instance.showToast(this, "请选择在京居住证明照片");
            return;
        }
        loadDialog = LoadingDailogUtil.showLoadingDialog(this, handler, 6);
        currentIndex = 1;
        path = "";
        uploadImages();
    }

    /**
     * Posts the current slot's Base64 string under "imges" and its file name under "card". On
     * success the server result is appended to path and message 1 goes to handler, which drives
     * the next step. On failure or a connection error only a toast is shown and no further upload
     * starts from here.
     */
    private void uploadImages() {
        String fileName = null;
        String base64Str = null;
        if (currentIndex == 1) {
            base64Str = base64Str1;
            fileName = pic1Name;
        } else if (currentIndex == 2) {
            base64Str = base64Str2;
            fileName = pic2Name;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("imges", base64Str);
        params.put("card", fileName);
        HttpTools.post(this, HttpUrls.UPLOAD_URL, params, false, new HttpRequestCallBack() {
            @Override public void onSuccess(String result, String msg) {
                Log.e("monster", "上传图片成功" + currentIndex);
                // Results are appended in upload order, so slot 1's result always comes before
                // slot 2's.
                path += result + ";";
                Log.e("monster", "path: " + path);
                Message message = Message.obtain();
                message.what = 1;
                handler.sendMessage(message);
            }

            @Override public void onFailed(int resultCode, String msg) {
                Tips.instance.showToast(MakeCardApplySoliderActivity.this, "上传照片失败," + msg);
            }

            @Override public void onConnectFailed() {
                Tips.instance.showToast(MakeCardApplySoliderActivity.this, "上传照片失败,请检查您的网络");
            }
        });
    }

    /**
     * Created as a field with no looper argument, it is bound to the thread that builds the
     * activity, the main thread, so the UI work it does after an upload is done there.
     */
    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // For example, next sets currentIndex to 1. The first success sees 1 < 2,
                    // moves to 2 and uploads slot 2. The second success fails the test, closes the
                    // loading dialog and hands typeName, typeId, number and the joined path to
                    // MakeCardApplyLastActivity.
                    if (currentIndex < 2) {
                        currentIndex++;
                        uploadImages();
                    } else {
                        if (loadDialog != null && loadDialog.isShowing()) {
                            loadDialog.dismiss();
                        }
                        MakeCardApplyLastActivity.startActivity(MakeCardApplySoliderActivity.this, typeName, typeId, number, "", path,
                                                                "");
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
