/*
 * Opens the common-info screen on the tab named by the GlobleData.VOICE_PARAM0 extra, signing in
 * first. The tests check the policy bulletin's first page and the item it opens, the living-guide
 * price list, and the message shown when there is no network.
 */
package com.dorvaza.helperpersonal.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;

import com.dorvaza.helperpersonal.AppTest;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.CommonInfoActivity;
import com.dorvaza.helperpersonal.service.activity.CommonInfoPolicyDetailActivity;
import com.dorvaza.helperpersonal.util.GlobleData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CommonInfoTest extends AppTest {

    private CommonInfoActivity open(String tab) {
        signIn("13800000000");
        // The tests pass "1" to open the policy bulletin and "0" to open the living-guide prices.
        Intent intent = new Intent(app, CommonInfoActivity.class).putExtra(GlobleData.VOICE_PARAM0, tab);
        return Robolectric.buildActivity(CommonInfoActivity.class, intent).setup().get();
    }

    @Test
    public void policyBulletinStartsAtItsFirstPageAndOpensAnItem() {
        CommonInfoActivity info = open("1");
        ListView list = info.findViewById(R.id.lv_policy_list);
        waitFor("the policies", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(screenText(info), screenText(info).contains("关于提高本市城乡居民基础养老金的通知"));
        // Clicking the first policy starts the detail screen with a url ending in the item's gid,
        // here 1.
        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(CommonInfoPolicyDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("url").endsWith("/healthy/app/generalInfoPage?gid=1"));
        // Building the detail from that intent checks that it starts with the url it was given.
        Robolectric.buildActivity(CommonInfoPolicyDetailActivity.class, intent).setup();
    }

    @Test
    public void livingGuideShowsTodaysPrices() {
        CommonInfoActivity info = open("0");
        ListView list = info.findViewById(R.id.lv_price_list);
        waitFor("the prices", () -> list.getAdapter().getCount() > 0);
        String text = screenText(info);
        // The item name and both of its prices must all appear on the screen.
        assertTrue(text, text.contains("青菜") && text.contains("2.5元/斤") && text.contains("3.2元/斤"));
    }

    @Test
    public void noNetworkShowsTheCodesMessage() {
        CommonInfoActivity info = open("0");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the connectivity check fail on the next request.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowToast.reset();
        info.findViewById(R.id.bt_policy).performClick();
        // The toast is read with no wait, so the network check runs synchronously on the click.
        assertEquals("网络异常，请稍候重试", ShadowToast.getTextOfLatestToast());
    }
}
