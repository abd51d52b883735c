/*
 * Builds and shows the app's dialogs. Plain alert dialogs come from one general builder method,
 * which the confirm and prompt shortcuts call with fixed button labels. Custom Dialogs are
 * inflated from layouts for a tip message, several list pickers and a bottom photo-source sheet.
 * The list pickers share one layout and sizing routine and differ only in the adapter and in which
 * item fields reach the callback. Each method shows its dialog before returning, except the
 * assessment picker when its activity is finishing, and no state is kept between calls.
 */
package com.renvevex.helperpersonal.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvevex.helperpersonal.card_apply.adapter.CountyAdapter;
import com.renvevex.helperpersonal.card_apply.adapter.JiGouAdapter;
import com.renvevex.helperpersonal.card_apply.adapter.TypeSelectAdapter;
import com.renvevex.helperpersonal.card_apply.entity.CountyBean;
import com.renvevex.helperpersonal.interfaces.DlalogCallback;
import com.renvevex.helperpersonal.life.bean.JiGouTypeBean;
import com.renvevex.helperpersonal.service.adapter.AssessTestSelectAdapter;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.AssessTestBean;

import java.util.ArrayList;

public class DialogUtil {
    /**
     * General builder behind showConfirm and showPrompt; each null title, message or button label
     * is left out, so passing null as a button label removes that button and its listener is
     * ignored.
     */
    public static AlertDialog showAlert(Context context,
                                        String title,
                                        String message,
                                        String positiveButton,
                                        DialogInterface.OnClickListener positiveListener,
                                        String neutralButton,
                                        DialogInterface.OnClickListener neutralListener,
                                        String negativeButton,
                                        DialogInterface.OnClickListener negativeListener,
                                        DialogInterface.OnShowListener onShowListener,
                                        boolean cancelable,
                                        DialogInterface.OnCancelListener onCancelListener,
                                        DialogInterface.OnDismissListener onDismissListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) builder.setTitle(title);
        if (message != null) builder.setMessage(message);

        if (positiveButton != null)
            builder.setPositiveButton(positiveButton, positiveListener);
        if (neutralButton != null)
            builder.setNeutralButton(neutralButton, neutralListener);
        if (negativeButton != null)
            builder.setNegativeButton(negativeButton, negativeListener);

        // Back-press and touch-outside cancellation follow cancelable; the cancel listener is
        // attached only when cancelling is possible, so with cancelable false the passed
        // onCancelListener is dropped.
        builder.setCancelable(cancelable);
        if (cancelable) builder.setOnCancelListener(onCancelListener);

        AlertDialog dialog = builder.create();
        // A dialog window needs an activity window token to be added; for any other context, such
        // as an application context, the window is switched to the system-alert type instead.
        if (!(context instanceof Activity))
            dialog.getWindow().setType(android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

        // Both listeners are set after create() and before show(), so the show listener fires for
        // this first display.
        dialog.setOnDismissListener(onDismissListener);
        dialog.setOnShowListener(onShowListener);
        dialog.show();
        return dialog;
    }


    /**
     * Two-button shortcut with literal Yes and No labels and cancelable true; cancelling by back
     * press or an outside tap closes the dialog without calling either listener.
     */
    public static AlertDialog showConfirm(final Context context,
                                          String title,
                                          String message,
                                          DialogInterface.OnClickListener yesListener,
                                          DialogInterface.OnClickListener noListener) {
        return showAlert(context, title, message, "Yes", yesListener, null, null, "No", noListener, null, true, null, null);
    }

    /**
     * 显示提示框，第二个参数为消息内容，第三个参数为按钮文字
     */
    public static AlertDialog showPrompt(Context context, String message, String buttonText) {
        // The single button has no listener, so tapping it only dismisses the dialog through
        // AlertDialog's default button handling.
        return showAlert(context, null, message, buttonText, null, null, null, null, null, null, true, null, null);
    }


    /**
     * Same one-button notice with no title, with the label fixed to OK.
     */
    public static AlertDialog showPrompt(Context context, String message) {
        return showAlert(context, null, message, "OK", null, null, null, null, null, null, true, null, null);
    }

    /**
     * Each button dismisses the dialog first and only then notifies the callback, so the dialog is
     * already closing when onOk or onCancle runs. Outside taps are ignored, but the back key still
     * cancels, and then neither callback method is called.
     */
    public static void showTipDialog(Activity context, String text, String okText, String cancelText, boolean isShowCancel, final DlalogCallback callback) {
        final Dialog mDialog = new Dialog(context);
        // The title feature has to be turned off before setContentView, because Android rejects
        // window feature requests once content has been added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.na_dialog_tip);
        mDialog.setCanceledOnTouchOutside(false);
        Window window = mDialog.getWindow();
        //设置dialog出现时的屏幕的位置，这里设置中央
        window.setGravity(Gravity.CENTER);

        TextView tvTip = mDialog.findViewById(R.id.tv_tip);

        Button btnOK = mDialog.findViewById(R.id.bt_ok_sc);
        // An empty or null label keeps the text defined in the layout rather than blanking the
        // button.
        if (!TextUtils.isEmpty(okText)) {
            btnOK.setText(okText);
        }
        Button btnCancel = mDialog.findViewById(R.id.bt_cancel_sc_);
        if (!TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(cancelText);
        }
        tvTip.setText(text);

        // GONE rather than INVISIBLE, so the hidden Cancel button also gives up its space in the
        // layout.
        if (!isShowCancel) {
            btnCancel.setVisibility(View.GONE);
        }

        btnCancel.setOnClickListener(v -> {
            mDialog.dismiss();
            if (callback != null) {
                callback.onCancle();
            }
        });
        btnOK.setOnClickListener(v -> {
            mDialog.dismiss();
            if (callback != null) {
                callback.onOk();
            }
        });
        mDialog.show();
    }

    /**
     * 自定义选择对话框
     *
     * @param context 上下文
     */
    public static Dialog showSelectDialogFrame(final Activity context,
                                               String title,
                                               String[] texts,
                                               final SelectDialogCallback callback) {
        // Picker pattern repeated by the county, bed, institution and assessment variants: a
        // no-title dialog on the na_dialog_idcard_jiandang layout, centred, closable by an outside
        // tap, whose rows come from the adapter and whose row tap reports the chosen item.
        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.na_dialog_idcard_jiandang);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        //设置dialog出现时的屏幕的位置，这里设置中央
        window.setGravity(Gravity.CENTER);

        // Width becomes 90% of the display width, truncated to int, so a 1080-pixel display gives
        // a 972-pixel dialog; setAttributes writes the edited params back so the window applies
        // them.
        Display defaultDisplay = context.getWindowManager().getDefaultDisplay();
        LayoutParams params = window.getAttributes();
        params.width = (int) (defaultDisplay.getWidth() * 0.9f);
        window.setAttributes(params);

        TextView tvtitle = mDialog.findViewById(R.id.tv_title_select);
        ListView lvContent = mDialog.findViewById(R.id.lv_selects);

        tvtitle.setText(title);
        TypeSelectAdapter adapter = new TypeSelectAdapter(context, texts);
        lvContent.setAdapter(adapter);
        // Plain strings carry no id, so an empty second argument is passed; this picker dismisses
        // even when callback is null.
        lvContent.setOnItemClickListener((parent, view, position, id) -> {
            String content = adapter.getItem(position);
            if (callback != null) {
                callback.onSelect(content, "");
            }
            mDialog.dismiss();
        });

        mDialog.show();
        return mDialog;
    }

    /**
     * 自定义选择对话框---户籍选择
     *
     * @param context 上下文
     */
    public static Dialog showSelectCountyDialog(final Activity context,
                                                String title,
                                                ArrayList<CountyBean> texts,
                                                final SelectDialogCallback callback) {
        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.na_dialog_idcard_jiandang);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        //设置dialog出现时的屏幕的位置，这里设置中央
        window.setGravity(Gravity.CENTER);

        Display defaultDisplay = context.getWindowManager().getDefaultDisplay();
        LayoutParams params = window.getAttributes();
        params.width = (int) (defaultDisplay.getWidth() * 0.9f);
        window.setAttributes(params);

        TextView tvtitle = mDialog.findViewById(R.id.tv_title_select);
        ListView lvContent = mDialog.findViewById(R.id.lv_selects);

        tvtitle.setText(title);
        CountyAdapter adapter = new CountyAdapter(context, texts);
        lvContent.setAdapter(adapter);
        // Reports the county's name and id; dismiss runs inside the null check, so with a null
        // callback a tap leaves the dialog open.
        lvContent.setOnItemClickListener((parent, view, position, id) -> {
            CountyBean content = adapter.getItem(position);
            if (callback != null) {
                callback.onSelect(content.getName(), content.getId());
                mDialog.dismiss();
            }
        });

        mDialog.show();
        return mDialog;
    }

    /**
     * 自定义养老床位申请家庭户籍选择
     */
    public static Dialog showSelectCountyDialogForBed(final Activity context,
                                                      String title,
                                                      ArrayList<CountyBean> texts,
                                                      final SelectDialogForBedCallback callback) {
        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.na_dialog_idcard_jiandang);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        //设置dialog出现时的屏幕的位置，这里设置中央
        window.setGravity(Gravity.CENTER);

        Display defaultDisplay = context.getWindowManager().getDefaultDisplay();
        LayoutParams params = window.getAttributes();
        params.width = (int) (defaultDisplay.getWidth() * 0.9f);
        window.setAttributes(params);

        TextView tvtitle = mDialog.findViewById(R.id.tv_title_select);
        ListView lvContent = mDialog.findViewById(R.id.lv_selects);

        tvtitle.setText(title);
        CountyAdapter adapter = new CountyAdapter(context, texts);
        lvContent.setAdapter(adapter);
        // Same as the county picker but through the bed callback, which also receives the item's
        // getYesNo value as a third argument.
        lvContent.setOnItemClickListener((parent, view, position, id) -> {
            CountyBean content = adapter.getItem(position);
            if (callback != null) {
                callback.onSelect(content.getName(), content.getId(), content.getYesNo());
                mDialog.dismiss();
            }
        });

        mDialog.show();
        return mDialog;
    }

    /**
     * 自定义选择对话框---机构选择
     *
     * @param context 上下文
     */
    public static Dialog showSelectJiGouDialog(final Activity context,
                                               String title,
                                               ArrayList<JiGouTypeBean> texts,
                                               final SelectDialogCallback callback) {
        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.na_dialog_idcard_jiandang);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        //设置dialog出现时的屏幕的位置，这里设置中央
        window.setGravity(Gravity.CENTER);

        Display defaultDisplay = context.getWindowManager().getDefaultDisplay();
        LayoutParams params = window.getAttributes();
        params.width = (int) (defaultDisplay.getWidth() * 0.9f);
        window.setAttributes(params);

        TextView tvtitle = mDialog.findViewById(R.id.tv_title_select);
        ListView lvContent = mDialog.findViewById(R.id.lv_selects);

        tvtitle.setText(title);
        JiGouAdapter adapter = new JiGouAdapter(context, texts);
        lvContent.setAdapter(adapter);
        // Institution rows report their label as the display text and their value as the id.
        lvContent.setOnItemClickListener((parent, view, position, id) -> {
            JiGouTypeBean content = adapter.getItem(position);
            if (callback != null) {
                callback.onSelect(content.getLabel(), content.getValue());
                mDialog.dismiss();
            }
        });

        mDialog.show();
        return mDialog;
    }

    /**
     * 自定义选择对话框---能力评估选择
     *
     * @param context 上下文
     */
    public static Dialog showAssessTestDialog(final Activity context,
                                              String title,
                                              ArrayList<AssessTestBean> texts,
                                              final SelectDialogCallback callback) {
        final Dialog mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.na_dialog_idcard_jiandang);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        //设置dialog出现时的屏幕的位置，这里设置中央
        window.setGravity(Gravity.CENTER);

        Display defaultDisplay = context.getWindowManager().getDefaultDisplay();
        LayoutParams params = window.getAttributes();
        params.width = (int) (defaultDisplay.getWidth() * 0.9f);
        window.setAttributes(params);

        TextView tvtitle = mDialog.findViewById(R.id.tv_title_select);
        ListView lvContent = mDialog.findViewById(R.id.lv_selects);

        tvtitle.setText(title);
        AssessTestSelectAdapter adapter = new AssessTestSelectAdapter(context, texts);
        lvContent.setAdapter(adapter);
        // Assessment rows report their content text and their id.
        lvContent.setOnItemClickListener((parent, view, position, id) -> {
            AssessTestBean content = adapter.getItem(position);
            if (callback != null) {
                callback.onSelect(content.getContent(), content.getId());
                mDialog.dismiss();
            }
        });
        // Showing a dialog on a finishing activity fails because its window is going away, so show
        // is skipped then and the dialog is returned unshown.
        if (!context.isFinishing()) {
            mDialog.show();
        }
        return mDialog;
    }


    /**
     * Bottom sheet with album, camera and cancel buttons; style sets the dialog theme, and all
     * three buttons pass their own View to the same callback, so callers tell the choice apart by
     * the view's id.
     */
    public static Dialog ImageSwitcherDialog(
            final Activity mContext,
            int style, final OnClickListener callback) {
        final Dialog dialog = new Dialog(mContext, style);
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                R.layout.buttom_popupwindow_out, null);
        Window win = dialog.getWindow();
        LayoutParams lp = win.getAttributes();
        // Anchors the window to the bottom edge, centred horizontally; the x and y offsets are
        // read relative to that gravity.
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER;
        lp.x = -1; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标

        // The minimum width of the full display width makes the sheet's content at least as wide
        // as the screen.
        view.setMinimumWidth(mContext.getWindowManager().getDefaultDisplay()
                .getWidth());
        // lp is the window's own attributes object, so the gravity and offsets set above are the
        // values the window uses when it is shown.
        dialog.onWindowAttributesChanged(lp);
        // 设置软键盘模式
        dialog.getWindow().setSoftInputMode(
               LayoutParams.SOFT_INPUT_STATE_HIDDEN
                        | LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(view);
        // 自定义按钮
        Button btnAlbum  = view.findViewById(R.id.album_btn);
        Button btnTakePhoto = view.findViewById(R.id.take_phone_btn);
        Button btnCancel = view.findViewById(R.id.cancle_btn);

        // 按钮点击事件

        btnAlbum.setOnClickListener(v -> {
            // As with the other two buttons, dismissal happens only when a callback exists; with a
            // null callback the sheet closes only by back press or an outside tap.
            if (callback != null) {
                callback.onClick(v);
                dialog.dismiss();
            }
        });
       btnTakePhoto.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick(v);
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick(v);
                dialog.dismiss();
            }
        });

        dialog.show();
        return dialog;

    }
}
