package com.dorvaza.helperpersonal.shops;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dorvaza.helperpersonal.AppTest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/** The shops area's tests: the Baidu stand-in placed in Dongcheng, Beijing, where the seed shops are. */
public abstract class ShopsTest extends AppTest {

    @Before
    public void placeInBeijing() {
        System.setProperty("baidu.lat", "39.9163");
        System.setProperty("baidu.lon", "116.4040");
        System.setProperty("baidu.address", "北京市东城区东华门街道");
        signIn("13800000000");
    }

    @After
    public void clearPlace() {
        System.clearProperty("baidu.lat");
        System.clearProperty("baidu.lon");
        System.clearProperty("baidu.address");
    }

    /** The activity that the last click started, checked by its class. */
    protected static Intent next(Activity activity, Class<?> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The text of the dialog shown last, one view a line. */
    protected static String dialogText() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder out = new StringBuilder();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** A fling to the list's end, as the scroll listener sees it: the last row visible, then idle. */
    protected static void scrollToEnd(AbsListView list) {
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        int count = list.getAdapter().getCount();
        listener.onScroll(list, 0, count, count);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
