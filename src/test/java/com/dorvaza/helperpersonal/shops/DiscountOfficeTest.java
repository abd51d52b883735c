/*
 * Walks the discount offices reached from SaleServiceOfficeActivity: the shopping list filled page
 * by page, its map, and an office's detail with its figures, rating and map. It also covers the
 * no-fix and empty-search cases. `openShoppingOffices` is shared by the first two tests and
 * returns once the first page of ten rows is in. Helpers such as next, scrollToEnd and dialogText
 * come from ShopsTest, and `server.shops.scores` keeps each score the screens send.
 */
package com.dorvaza.helperpersonal.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.dorvaza.helperpersonal.R;
import com.renvevex.helperpersonal.service.activity.SaleServiceDetailActivity;
import com.renvevex.helperpersonal.service.activity.SaleServiceOfficeActivity;
import com.renvevex.helperpersonal.service.activity.SaleServiceOfficeListActivity;
import com.renvevex.helperpersonal.service.activity.SaleShopDetailMapActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DiscountOfficeTest extends ShopsTest {

    /** The shopping offices from the entry, once their first page has come. */
    private static SaleServiceOfficeListActivity openShoppingOffices() {
        SaleServiceOfficeActivity entry = Robolectric.buildActivity(SaleServiceOfficeActivity.class).setup().get();
        // tv_buy picks the shopping offices, and the list is built from the intent that this tap
        // started.
        entry.findViewById(R.id.tv_buy).performClick();
        SaleServiceOfficeListActivity list = Robolectric.buildActivity(SaleServiceOfficeListActivity.class,
                next(entry, SaleServiceOfficeListActivity.class)).setup().get();
        ListView rows = list.findViewById(R.id.lv_shop_list);
        // A full first page holds ten offices, and the checks that follow rely on all of them
        // being in.
        waitFor("the first page", () -> rows.getAdapter().getCount() == 10);
        return list;
    }

    @Test
    public void officesOfATypeNearbyWithDetailFiguresRatingAndMap() {
        SaleServiceOfficeListActivity list = openShoppingOffices();
        ListView rows = list.findViewById(R.id.lv_shop_list);
        assertTrue(screenText(list), screenText(list).contains("购物类\n您现在的位置：北京市东城区东华门街道"));
        // Each row shows name, address and distance, for example 0.24km for 交道口菜市场.
        assertTrue(screenText(list), screenText(list).contains("交道口菜市场\n东城区东四北大街103号\n0.24km"));
        scrollToEnd(rows);
        // Scrolling to the end loads the next page; 12 rows in all means the second page added
        // two.
        waitFor("the second page", () -> rows.getAdapter().getCount() == 12);

        BaiduMap offices = ((MapView) list.findViewById(R.id.bmapView)).getMap();
        // The map is shown, left and shown again. 1 + 12 markers after the second showing means
        // one marker beyond one per office, with none added twice.
        list.findViewById(R.id.tv_location).performClick();
        list.onBackPressed();
        list.findViewById(R.id.tv_location).performClick();
        assertEquals(1 + 12, offices.getMarkers().size());
        // A first-page office, after the second page has come: its own name, not a later page's.
        offices.clickMarker(offices.getMarkers().get(1));
        assertEquals("交道口菜市场", ((TextView) offices.getInfoWindow().getView()).getText().toString());
        list.onBackPressed();

        // Row 0 is 交道口菜市场; its detail is read only once both the discount and the service figures
        // are on screen.
        rows.performItemClick(null, 0, 0);
        Intent intent = next(list, SaleServiceDetailActivity.class);
        SaleServiceDetailActivity office = Robolectric.buildActivity(SaleServiceDetailActivity.class, intent).setup().get();
        waitFor("the detail and figures", () -> screenText(office).contains("折扣信息") && screenText(office).contains("服务人数"));
        String screen = screenText(office);
        assertTrue(screen, screen.contains("交道口菜市场") && screen.contains("折扣信息：9.5折") && screen.contains("电话：010-65259004"));
        assertTrue(screen, screen.contains("服务人数：75人") && screen.contains("服务人次：469人次"));

        // The third row of the rating dialog sends a score of 3, and the server then holds [3]
        // under key "9004".
        office.findViewById(R.id.tv_praise).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_row3).performClick();
        waitFor("the rating reply", () -> dialogText().contains("评分成功"));
        assertEquals(java.util.Arrays.asList(3), server.shops.scores.get("9004"));

        // The map button opens SaleShopDetailMapActivity, whose map ends up with two markers.
        office.findViewById(R.id.btn_map).performClick();
        SaleShopDetailMapActivity map = Robolectric.buildActivity(SaleShopDetailMapActivity.class,
                next(office, SaleShopDetailMapActivity.class)).setup().get();
        BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
        waitFor("you and the office", () -> baiduMap.getMarkers().size() == 2);
    }

    @Test
    public void withoutAFixTheOfficesNearTheDefaultPlaceAreListed() {
        // Both location properties are set to Double.MIN_VALUE. The list still fills its first
        // page of ten, and the toast "抱歉，定位出现异常" reports the location failure.
        System.setProperty("baidu.lat", String.valueOf(Double.MIN_VALUE));
        System.setProperty("baidu.lon", String.valueOf(Double.MIN_VALUE));
        openShoppingOffices();
        assertEquals("抱歉，定位出现异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchWithoutMatchesSaysSo() {
        SaleServiceOfficeActivity entry = Robolectric.buildActivity(SaleServiceOfficeActivity.class).setup().get();
        ((EditText) entry.findViewById(R.id.et_search)).setText("KFC");
        // A search text that matches no office still opens the list, which then toasts "无相关服务单位".
        entry.findViewById(R.id.iv_search).performClick();
        Robolectric.buildActivity(SaleServiceOfficeListActivity.class, next(entry, SaleServiceOfficeListActivity.class)).setup();
        waitFor("the reply", () -> ShadowToast.getLatestToast() != null);
        assertEquals("无相关服务单位", ShadowToast.getTextOfLatestToast());
    }
}
