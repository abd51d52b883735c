/*
 * Builds and shows the app's dialogs: a bottom-anchored shell, a centered tip with OK and an
 * optional cancel button, and two centered list pickers that report the chosen item to a
 * SelectDialogCallback. Each builder creates a new Dialog on the given activity, configures its
 * window, wires listeners that dismiss it, and shows it. Only the warning-type picker is stored in
 * the static weak reference, so dismissDialog closes the latest of those and no other dialog.
 * Window sizes are changed by editing the window's current layout attributes and writing them
 * back.
 */
package com.renvevex.helperpersonal.mall.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvevex.helperpersonal.interfaces.DlalogCallback;
import com.renvevex.helperpersonal.utils.SelectDialogCallback;
import com.dorvaza.helperpersonal.R;
import com.renvevex.helperpersonal.card_apply.adapter.TypeSelectAdapter;
import com.dorvaza.helperpersonal.service.adapter.WarningTypesAdapter;
import com.dorvaza.helperpersonal.service.entity.WarningTypesBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 对话框
 **/
public class DialogUtil {

    /**
     * The last warning-type dialog, held weakly so that it does not keep its activity alive.
     */
    private static WeakReference<Dialog> mDialog;


    /**
     * 获取底部的dialog对话框
     */
    public static Dialog createBottomDialog(Activity activity) {
        // Only the style and the window position are set here, so the caller must add content and
        // call show.
        Dialog dialog = new Dialog(activity, R.style.CustomDialog);
        Window w = dialog.getWindow();
        /*设置dialog自身边距(需要在window自身设置)*/
        w.getDecorView().setPadding(0, 0, 0, 0);
        // Bottom gravity anchors the window to the lower screen edge, and the zero decor padding
        // above lets it sit flush there.
        w.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    /**
     * Stretches the dialog window to the display's pixel width. The existing LayoutParams are
     * edited in place, so height and other attributes keep their current values.
     */
    public static void setDialogFullScreen(Activity activity, Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes();         // 获取对话框当前的参数值
        DimensUtil.dip2px(activity, 200.0F);
        p.width = d.getWidth(); // 宽度设置为屏幕宽度
        // The width change takes effect on the window only once the attributes are written back.
        dialogWindow.setAttributes(p);
    }


    /**
     * 请输入提示框
     *
     * @param context
     * @param tip
     * @param okButton
     * @param cancleButton
     * @param isShowCancle
     * @param callback
     */

    public static void showTipDialog(Activity context, String tip, String okButton, String cancleButton, boolean isShowCancle, final DlalogCallback callback) {
        final Dialog dialog = new Dialog(context);
        // The title feature must be removed before setContentView, because the platform rejects
        // window features requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.na_dialog_tip);
        // Outside touches do not close the tip, but the back key still cancels it, and in that
        // case neither callback method runs.
        dialog.setCanceledOnTouchOutside(false);
        Window w = dialog.getWindow();
        w.setGravity(Gravity.CENTER);
        TextView tvTip = (TextView) dialog.findViewById(R.id.tv_tip);
        Button okBtn = (Button) dialog.findViewById(R.id.bt_ok_sc);
        // A null or empty label keeps the button text from the layout, and the same holds for the
        // cancel label below.
        if (!TextUtils.isEmpty(okButton)) {
            okBtn.setText(okButton);
        }
        Button cancleBtn = (Button) dialog.findViewById(R.id.bt_cancel_sc_);
        if (!TextUtils.isEmpty(cancleButton)) {
            cancleBtn.setText(cancleButton);
        }
        tvTip.setText(tip);
        // GONE removes the cancel button from layout entirely, so only OK can be pressed.
        if (!isShowCancle) {
            cancleBtn.setVisibility(View.GONE);
        }

        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the callback runs. With a null callback, the button
                // only closes the dialog.
                dialog.dismiss();
                if (null != callback) {
                    callback.onCancle();
                }
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (null != callback) {
                    callback.onOk();
                }
            }
        });
        dialog.show();
    }

    /**
     * 显示预警类型选择对话框
     *
     * @param activity
     * @param title
     * @param typesBeans
     * @param callback
     */
    public static Dialog showWarningTypeDialog(Activity activity, String title, ArrayList<WarningTypesBean> typesBeans, final SelectDialogCallback callback) {
        final Dialog dialog = new Dialog(activity);
        // Each call replaces the previous reference, so dismissDialog can reach only the most
        // recent warning-type dialog.
        mDialog = new WeakReference<Dialog>(dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.na_dialog_idcard_jiandang);
        // Tapping outside closes the picker without calling the callback.
        dialog.setCanceledOnTouchOutside(true);
        Window w = dialog.getWindow();
        w.setGravity(Gravity.CENTER);
        // 设置宽度
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = w.getAttributes(); // 获取对话框当前的参数值
        // The width is 90 percent of the display width, truncated to int. For example, a
        // 1000-pixel display gives 900.
        p.width = (int) (d.getWidth() * 0.9F); // 宽度设置为屏幕的0.9
        w.setAttributes(p);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title_select);
        ListView lvSelect = (ListView) dialog.findViewById(R.id.lv_selects);
        tvTitle.setText(title);
        final WarningTypesAdapter adapter = new WarningTypesAdapter(activity, typesBeans);
        lvSelect.setAdapter(adapter);
        lvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The label and value of the tapped row's bean are passed to the callback as the
                // two arguments of onSelect.
                final WarningTypesBean bean = adapter.getItem(position);
                if (null != callback) {
                    callback.onSelect(bean.getLabel(), bean.getValue());
                    // Dismissal sits inside the null check, so with a null callback a tap leaves
                    // this picker open.
                    dialog.dismiss();
                }
            }
        });
        // A finishing activity has a window that is going away, so the dialog is not shown then.
        // The unshown dialog is still returned.
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 第三种风格的选择对话框
     *
     * @param activity
     * @param title
     * @param array
     * @param callback
     */
    public static Dialog showSelectDialogFrame(Activity activity, String title, String[] array, final SelectDialogCallback callback) {
        // Uses the same layout and 90 percent width as the warning-type picker, but it is fed
        // plain strings and never stored in mDialog, so dismissDialog cannot close it.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.na_dialog_idcard_jiandang);
        dialog.setCanceledOnTouchOutside(true);
        Window w = dialog.getWindow();
        w.setGravity(Gravity.CENTER);
        // 设置宽度
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = w.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.getWidth() * 0.9F); // 宽度设置为屏幕的0.9
        w.setAttributes(p);

        TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title_select);
        ListView lvSelect = (ListView) dialog.findViewById(R.id.lv_selects);
        tvTitle.setText(title);
        final TypeSelectAdapter adapter = new TypeSelectAdapter(activity, array);
        lvSelect.setAdapter(adapter);
        lvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String item = adapter.getItem(position);
                if (null != callback) {
                    // Plain strings carry no separate value, so an empty string is passed as the
                    // second argument.
                    callback.onSelect(item, "");
                }
                // Unlike the warning-type picker, this one dismisses on every tap, even when the
                // callback is null.
                dialog.dismiss();
            }
        });
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void dismissDialog() {
        // Nothing happens when no warning-type dialog has been created yet or when the referenced
        // dialog has already been collected.
        Dialog dialog = mDialog == null ? null : mDialog.get();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
