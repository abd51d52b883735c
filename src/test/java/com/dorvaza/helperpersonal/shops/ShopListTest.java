/*
 * Opens the shop kinds grid of ServiceShopMainActivity, the first kind's list page by page, that
 * list's map and a shop's own map, and checks the lists that find nothing. `openFirstKind` is
 * static so ShopDetailTest can start from the same list; it checks that there are nine kinds and
 * that the first sends shopid "7764". Each screen is built from the intent the previous one
 * started, read through `next` from ShopsTest.
 */
package com.dorvaza.helperpersonal.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.ServiceShopDetailActivity;
import com.dorvaza.helperpersonal.service.activity.ServiceShopDetailMapActivity;
import com.dorvaza.helperpersonal.service.activity.ServiceShopListActivity;
import com.dorvaza.helperpersonal.service.activity.ServiceShopMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ShopListTest extends ShopsTest {

    /** The kinds' grid as the voice helper opens it, then the list of the first kind. */
    static ServiceShopListActivity openFirstKind() {
        ServiceShopMainActivity main = Robolectric.buildActivity(ServiceShopMainActivity.class, new Intent()).setup().get();
        GridView grid = main.findViewById(R.id.gv_shop);
        // The grid must hold all nine kinds before the first is clicked.
        waitFor("the shop kinds", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        assertTrue(screenText(main), screenText(main).contains("助餐服务"));
        grid.performItemClick(null, 0, 0);
        Intent intent = next(main, ServiceShopListActivity.class);
        // The first kind's id reaches the list as "shopid".
        assertEquals("7764", intent.getStringExtra("shopid"));
        ServiceShopListActivity list = Robolectric.buildActivity(ServiceShopListActivity.class, intent).setup().get();
        ListView rows = list.findViewById(R.id.lv_shop_list);
        // Returns as soon as at least one row is in, not necessarily a full page.
        waitFor("the nearest shops", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void shopsOfAKindNearbyPageByPageAndOnTheMap() {
        ServiceShopListActivity list = openFirstKind();
        ListView rows = list.findViewById(R.id.lv_shop_list);
        String screen = screenText(list);
        assertTrue(screen, screen.contains("助餐服务") && screen.contains("您现在的位置：北京市东城区东华门街道"));
        // The nearest first: 东华门老年餐桌 is 0.2 km away; 10 of the kind's 14 shops, then the footer.
        assertTrue(screen, screen.indexOf("东华门老年餐桌\n东城区东华门大街10号\n0.22km") < screen.indexOf("南池子社区食堂"));
        assertEquals(11, rows.getAdapter().getCount());

        scrollToEnd(rows);
        // After scrolling, 15 rows means all 14 shops plus the footer, so the second page added
        // the last four.
        waitFor("the second page", () -> rows.getAdapter().getCount() == 15);

        // tv_location shows the map, whose 1 + 14 markers are one beyond the 14 shops; marker 1 is
        // 东华门老年餐桌, and its info window shows its name.
        list.findViewById(R.id.tv_location).performClick();
        BaiduMap map = ((MapView) list.findViewById(R.id.bmapView)).getMap();
        assertEquals(1 + 14, map.getMarkers().size());
        map.clickMarker(map.getMarkers().get(1));
        assertEquals("东华门老年餐桌", String.valueOf(((android.widget.TextView) map.getInfoWindow().getView()).getText()));

        // The shop's own map, from its detail: where you are and where the shop is.
        list.onBackPressed();
        // After backing out of the map, row 0 opens the nearest shop's detail.
        rows.performItemClick(null, 0, 0);
        Intent detail = next(list, ServiceShopDetailActivity.class);
        ServiceShopDetailActivity shop = Robolectric.buildActivity(ServiceShopDetailActivity.class, detail).setup().get();
        // bt_map opens ServiceShopDetailMapActivity, whose map ends up with two markers.
        shop.findViewById(R.id.bt_map).performClick();
        ServiceShopDetailMapActivity mapScreen = Robolectric.buildActivity(ServiceShopDetailMapActivity.class,
                next(shop, ServiceShopDetailMapActivity.class)).setup().get();
        BaiduMap shopMap = ((MapView) mapScreen.findViewById(R.id.bmapView)).getMap();
        waitFor("the two markers", () -> shopMap.getMarkers().size() == 2);
        // The map's target latitude must be 39.9143, to within 1e-6.
        assertEquals(39.9143, shopMap.getMapStatus().target.latitude, 1e-6);
    }

    @Test
    public void aKindWithoutShopsSaysSoAfterOneWiderTry() {
        // Kind id 9999 with the title 助浴服务 ends with the toast "未找到该类服务单位".
        Intent intent = new Intent().putExtra("shopid", "9999").putExtra("title", "助浴服务");
        Robolectric.buildActivity(ServiceShopListActivity.class, intent).setup();
        waitFor("the reply", () -> ShadowToast.getLatestToast() != null);
        assertEquals("未找到该类服务单位", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSearchWithoutMatchesSaysSo() {
        // With only searchContent and no title, the screen toasts "未找到该服务单位" and shows "服务单位" as
        // its title.
        Intent intent = new Intent().putExtra("searchContent", "KFC");
        ServiceShopListActivity list = Robolectric.buildActivity(ServiceShopListActivity.class, intent).setup().get();
        waitFor("the reply", () -> ShadowToast.getLatestToast() != null);
        assertEquals("未找到该服务单位", ShadowToast.getTextOfLatestToast());
        assertEquals("服务单位", ((android.widget.TextView) list.findViewById(R.id.tv_title)).getText().toString());
    }
}
