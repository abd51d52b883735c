package com.renvevex.helperpersonal.mall;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorvaza.helperpersonal.AppTest;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

/** What the mall's tests share: toasts, scrolling a list to its end, the orders the server keeps. */
public abstract class MallTestBase extends AppTest {

    /** The text of the latest toast, once the toasts posted so far are shown. */
    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Scrolls the list to its last row and lets it stop there, as a finger does. */
    static void scrollToBottom(ListView list) {
        list.setSelection(list.getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The user's orders as the server now keeps them, newest first (its first page of 50). */
    static JSONArray serverOrders(String tel) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("user.telNum", tel);
        params.put("pageItemCnt", "50");
        params.put("pages", "1");
        return new JSONObject(HttpTools.getForResult(HttpUrls.MALL_ORDER_LIST_URL, params)).getJSONObject("data").getJSONArray("list");
    }
}
