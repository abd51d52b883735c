/*
 * Builds modal loading dialogs that spin an image with the rotate_loading animation.
 * showDialogFrame makes the shared frame: a custom-themed, untitled, centered, wrap-content dialog
 * that ignores outside touches. showLoadingDialog fills it with a flag-chosen message, shows it
 * and arms a 15-second timeout, while getLoadingDialog fills it with fixed text and returns it
 * unshown. loadingDialog builds its own default-themed dialog from another layout and also returns
 * it unshown, so callers must show and dismiss those two themselves.
 */
package com.dorvaza.helperpersonal.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 提示框加载
 */
public class LoadingDailogUtil {

    /**
     * flag picks the text: 0 login, 1 register, 3 query, 4 password reset, 5 save, 6 image upload;
     * 2 and any other value fall to the page-loading text. handler must not be null, since the
     * timeout posts to it.
     */
    public static Dialog showLoadingDialog(Context ctx, final Handler handler, int flag) {
        final Dialog loadingDialog = showDialogFrame(ctx, R.layout.dialog_loading);
        ImageView iv_loading = (ImageView) loadingDialog.findViewById(R.id.iv_loading);
        TextView tv_loading = (TextView) loadingDialog.findViewById(R.id.tv_loading);

        if (flag == 0) {
            tv_loading.setText("登录中，请稍候...");
        } else if (flag == 1) {
            tv_loading.setText("注册中，请稍候...");
        } else if (flag == 3) {
            tv_loading.setText("查询中，请稍候...");
        } else if (flag == 4) {
            tv_loading.setText("正在重置密码，请稍候...");
        } else if (flag == 5) {
            tv_loading.setText("正在保存，请稍候...");
        } else if (flag == 6) {
            tv_loading.setText("图片上传中...");
        } else {
            tv_loading.setText("正在加载页面");
        }

        Animation operatingAnim = AnimationUtils.loadAnimation(ctx, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            iv_loading.startAnimation(operatingAnim);
        }
        loadingDialog.show();

        // Close the dialog and notify the handler if it is still showing after 15 seconds
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Only a dialog still showing triggers the timeout, so a caller that dismissed it
                // first gets no message 100; this task runs on the Timer's background thread.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    handler.sendEmptyMessage(100);
                    loadingDialog.dismiss();
                }
                // Ends this call's Timer after its single run; it executes whether or not the
                // dialog was already gone, so each Timer lives the full 15 seconds.
                timer.cancel();
            }
        },15000);
        // Returned already showing; dismissing it before 15 seconds is what suppresses the timeout
        // message.
        return loadingDialog;
    }

    /**
     * 获得插入的加载框
     */
    public static Dialog getLoadingDialog(Context ctx){
        final Dialog loadingDialog = showDialogFrame(ctx, R.layout.dialog_loading);
        ImageView iv_loading = (ImageView)loadingDialog.findViewById(R.id.iv_loading);
        TextView tv_loading = (TextView)loadingDialog.findViewById(R.id.tv_loading);

        tv_loading.setText("请稍候...");

        Animation operatingAnim = AnimationUtils.loadAnimation(ctx, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if(operatingAnim != null) {
            iv_loading.startAnimation(operatingAnim);
        }
        // Returned unshown and without a timeout; the caller shows and dismisses it.
        return loadingDialog;
    }
    public static Dialog showDialogFrame(Context ctx, int resId) {
        Dialog dialog = new Dialog(ctx, R.style.Theme_CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(resId);
        // Outside touches no longer close it, but the default cancelable setting still lets the
        // back key do so.
        dialog.setCanceledOnTouchOutside(false);
        Window w = dialog.getWindow();
        w.setGravity(Gravity.CENTER);
        ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        WindowManager.LayoutParams p = w.getAttributes();
        // WRAP_CONTENT in both directions sizes the window to the layout instead of the theme's
        // default width.
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.width = WindowManager.LayoutParams.WRAP_CONTENT;
        w.setAttributes(p);
        return dialog;
    }

    /**
     * 加载提示框
     */
    public static Dialog loadingDialog(Context context) {
        // Uses the default dialog theme and the na_dialog_loading layout, whose text view is
        // tv_content rather than tv_loading, and sets no window size.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.na_dialog_loading);
        dialog.setCanceledOnTouchOutside(false);
        Window w = dialog.getWindow();
        w.setGravity(Gravity.CENTER);
        ImageView iv_loading = (ImageView) dialog.findViewById(R.id.iv_loading);
        TextView tv_content = (TextView) dialog.findViewById(R.id.tv_content);
        tv_content.setText("请稍候");
        Animation operatingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        if(operatingAnim != null) {
            iv_loading.startAnimation(operatingAnim);
        }
        return dialog;
    }
}
