/*
 * Covers the street service screens. StreetActivity hands off to ChangeStreetActivity and shows
 * the kept choice after resuming. StreetShopListActivity pages its providers and places them on a
 * BaiduMap. A provider's detail lists service kinds, and each kind opens its description.
 * StreetShopActivity lists the kept street's providers. keep writes the same "area" preferences as
 * the chooser, so tests can skip it, and rows waits for a page, counting one adapter row more than
 * the providers.
 */
package com.dorvaza.helperpersonal.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.dorvaza.helperpersonal.R;
import com.renvevex.helperpersonal.activity.ChangeStreetActivity;
import com.renvevex.helperpersonal.activity.StreetActivity;
import com.renvevex.helperpersonal.activity.StreetItemDetailActivity;
import com.renvevex.helperpersonal.activity.StreetShopActivity;
import com.renvevex.helperpersonal.activity.StreetShopDetailActivity;
import com.renvevex.helperpersonal.activity.StreetShopListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class StreetServiceTest extends StreetTestBase {

    /** The choice the street chooser keeps. */
    private void keep(int districtId, String district, int streetId, String street) {
        // These are the keys that ChooseStreetTest asserts after a confirm.
        app.getSharedPreferences("area", 0).edit().putString("area_name", district).putInt("area_id", districtId)
                .putString("street_name", street).putInt("street_id", streetId).commit();
    }

    /**
     * The adapter reports one row more than the providers, so 10 providers means waiting for 11
     * rows.
     */
    private static ListView rows(StreetShopListActivity list, int count) {
        ListView lv = list.findViewById(R.id.lv_shop_list);
        waitFor(count + " providers", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == count + 1);
        layOut(lv);
        return lv;
    }

    @Test
    public void theMenuKeepsTheChosenStreetAndListsItsProvidersPageByPageAndOnTheMap() {
        // The controller is kept so that the menu can be paused and resumed after the chooser
        // returns.
        ActivityController<StreetActivity> controller = Robolectric.buildActivity(StreetActivity.class, new Intent(app, StreetActivity.class)).setup();
        StreetActivity menu = controller.get();
        menu.findViewById(R.id.bt_change).performClick();
        ChangeStreetActivity chooser = next(menu, ChangeStreetActivity.class);
        Spinner districts = chooser.findViewById(R.id.areaSpId);
        Spinner streets = chooser.findViewById(R.id.streetSpId);
        touch(districts);
        waitFor("the districts", () -> districts.getCount() == 3);
        pick(districts, "东城区");
        // The first row becoming 东华门街道 shows that the streets of 东城区 have replaced the earlier
        // rows.
        waitFor("the streets", () -> "东华门街道".equals(streets.getItemAtPosition(0)));
        pick(streets, "东华门街道");
        chooser.findViewById(R.id.bt_confirm).performClick();
        // The menu shows the kept district and street only after a pause and resume, so the two
        // text checks depend on this step.
        controller.pause().resume();
        assertEquals("东城区", text(menu, R.id.areaTvId));
        assertEquals("东华门街道", text(menu, R.id.streetTvId));

        menu.findViewById(R.id.bt_confirm).performClick();
        StreetShopListActivity list = next(menu, StreetShopListActivity.class);
        ListView lv = rows(list, 10);
        // The name and the address sit in consecutive text views of one row, so they appear on
        // adjacent lines.
        assertTrue(screenText(list).contains("东华门老年餐桌\n东城区东华门大街10号\n"));
        AbsListView.OnScrollListener scroll = shadowOf(lv).getOnScrollListener();
        // This reports the last of 11 rows as visible; the idle state then loads the second page,
        // 12 providers in 13 rows.
        scroll.onScroll(lv, 0, 11, 11);
        scroll.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        rows(list, 12);
        assertTrue(screenText(list).contains("景山社区食堂\n"));

        // On the map: the caller's place and one marker per provider, each named when tapped.
        list.findViewById(R.id.tv_location).performClick();
        BaiduMap map = ((MapView) list.findViewById(R.id.bmapView)).getMap();
        // There are 13 markers: one for the caller's place and one for each of the 12 providers.
        assertEquals(13, map.getMarkers().size());
        // Index 12 is the last marker, the second page's provider 景山社区食堂, at latitude 39.9623.
        Marker last = map.getMarkers().get(12);
        assertEquals(39.9623, last.getPosition().latitude, 1e-6);
        map.clickMarker(last);
        // A tapped marker's info window is a TextView holding the provider's name.
        assertEquals("景山社区食堂", ((TextView) map.getInfoWindow().getView()).getText().toString());
    }

    @Test
    public void aProviderShowsItsServiceKindsAndEachServiceItsDescription() {
        keep(1, "东城区", 101, "东华门街道");
        StreetShopListActivity list = open(StreetShopListActivity.class, new Intent(app, StreetShopListActivity.class).putExtra("streetid", 101));
        // Position 1 is the second provider, 王府井助餐点.
        rows(list, 10).performItemClick(null, 1, 1);
        StreetShopDetailActivity detail = next(list, StreetShopDetailActivity.class);
        ListView items = detail.findViewById(R.id.shopItemLvId);
        waitFor("the provider's detail", () -> text(detail, R.id.tv_shopname).length() > 0);
        assertEquals(3, items.getAdapter().getCount());
        assertEquals("王府井助餐点", text(detail, R.id.tv_shopname));
        // A provider's two phone numbers are joined by 、 after the label.
        assertEquals("电话：010-65121002、010-65122002", text(detail, R.id.tv_phonenum));
        layOut(items);
        String shown = screenText(detail);
        // The shown text is passed as the failure message, so a mismatch prints what the screen
        // held.
        assertTrue(shown, shown.contains("助餐服务\n上门送餐\n15元\n") && shown.contains("助洁服务\n居室保洁\n40元\n"));

        // Position 2 is the third item, 助洁服务 / 居室保洁.
        items.performItemClick(null, 2, 2);
        StreetItemDetailActivity item = next(detail, StreetItemDetailActivity.class);
        waitFor("the service's description", () -> text(item, R.id.standardTvId).length() > 0);
        assertEquals("助洁服务", text(item, R.id.classTvId));
        assertEquals("居室保洁", text(item, R.id.projectTvId));
        assertEquals("40元", text(item, R.id.priceTvId));
        assertEquals("两小时居室清扫，含厨房和卫生间。", text(item, R.id.standardTvId));
    }

    @Test
    public void theOlderStreetServiceListsTheKeptStreetsProviders() {
        keep(1, "东城区", 102, "景山街道");
        // No streetid extra is passed; this screen finds the street from the kept preferences
        // alone.
        StreetShopActivity shops = open(StreetShopActivity.class, new Intent(app, StreetShopActivity.class));
        ListView lv = shops.findViewById(R.id.lv_shop_list);
        waitFor("the providers", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        layOut(lv);
        assertTrue(screenText(shops).contains("东单老年餐桌\n东城区东单北大街22号\n"));
    }

    @Test
    public void theMenuRefusesToListWithoutAChosenStreet() {
        StreetActivity menu = open(StreetActivity.class, new Intent(app, StreetActivity.class));
        // Nothing is kept in this test, so confirm is refused with a toast and starts no activity.
        menu.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请选择区县和街道", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(menu).getNextStartedActivity());
    }
}
