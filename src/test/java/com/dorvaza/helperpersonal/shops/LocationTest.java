/*
 * Checks the path taken without a location fix. The user picks a district, a street and a
 * community from the location dialogs, and when the network is off the shops of the chosen street
 * come from the local database. An online visit to ServiceShopMainActivity comes first, so the
 * shop kinds are already cached for the offline visit. `pick` clicks a row of the latest dialog's
 * list, and the choice is confirmed through ServiceNonetSetLocationActivity and
 * ServiceNonetLocationActivity before the offline shop screens open.
 */
package com.dorvaza.helperpersonal.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.ServiceNonetLocationActivity;
import com.dorvaza.helperpersonal.service.activity.ServiceNonetSetLocationActivity;
import com.dorvaza.helperpersonal.service.activity.ServiceShopListActivity;
import com.dorvaza.helperpersonal.service.activity.ServiceShopMainActivity;
import com.dorvaza.helperpersonal.util.DBManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LocationTest extends ShopsTest {

    /**
     * Clicks the row at `position` in the list of the most recent dialog; the district, street and
     * community pickers all show their choices in that list.
     */
    private static void pick(int position) {
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_loaction)).performItemClick(null, position, position);
    }

    @Test
    public void withoutAFixThePlaceIsChosenFromTheLocalDatabaseAndShopsComeFromIt() {
        new DBManager(app); // as LoginActivity does at the start
        // The kinds are cached by an earlier visit with the network on.
        ServiceShopMainActivity online = Robolectric.buildActivity(ServiceShopMainActivity.class, new Intent()).setup().get();
        // The grid getting an adapter marks the kinds as arrived from the network.
        waitFor("the shop kinds", () -> ((GridView) online.findViewById(R.id.gv_shop)).getAdapter() != null);

        ServiceNonetSetLocationActivity set = Robolectric.buildActivity(ServiceNonetSetLocationActivity.class).setup().get();
        // Asking for a street before a district is refused with a toast.
        set.findViewById(R.id.tv_street_content).performClick();
        assertEquals("请选择区县信息", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.tv_district_content).performClick();
        // The district dialog holds a heading, four districts and a cancel row; pick(0) then
        // chooses 东城区.
        assertEquals("区县信息\n东城区\n西城区\n朝阳区\n海淀区\n取消\n", dialogText());
        pick(0);
        set.findViewById(R.id.tv_street_content).performClick();
        // pick(0) on the street dialog chooses the first street of that district.
        pick(0);
        // Confirming without a community is refused.
        set.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请选择社区/村信息", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.tv_community_content).performClick();
        assertTrue(dialogText(), dialogText().contains("多福巷社区\n韶九社区"));
        pick(0);
        set.findViewById(R.id.bt_confirm).performClick();
        // Once confirmed, ServiceShopMainActivity receives streetId 10101.
        assertEquals(10101, next(set, ServiceShopMainActivity.class).getIntExtra("streetId", 0));

        ServiceNonetLocationActivity where = Robolectric.buildActivity(ServiceNonetLocationActivity.class).setup().get();
        // The summary screen shows the kept district, street 东华门街道 and community 多福巷社区.
        assertTrue(screenText(where), screenText(where).contains("东城区\n街道/乡：\n东华门街道\n社区/村：\n多福巷社区"));
        where.findViewById(R.id.bt_confirm).performClick();
        // The intent this confirm starts is reused below for the offline visit.
        Intent main = next(where, ServiceShopMainActivity.class);

        // No network: the kinds from the cache, the shops of the chosen street from the database.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ServiceShopMainActivity offline = Robolectric.buildActivity(ServiceShopMainActivity.class, main).setup().get();
        GridView grid = offline.findViewById(R.id.gv_shop);
        // Nine kinds appear with no network, the same count the online visit saw.
        waitFor("the cached kinds", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 9);
        grid.performItemClick(null, 0, 0);
        Intent intent = next(offline, ServiceShopListActivity.class);
        // The kind's list receives the street as "streetid", a different key from the "streetId"
        // used above.
        assertEquals(10101, intent.getIntExtra("streetid", 0));
        ServiceShopListActivity list = Robolectric.buildActivity(ServiceShopListActivity.class, intent).setup().get();
        waitFor("the street's shops", () -> screenText(list).contains("东华门老年餐桌"));
        // Only one shop of that street is listed.
        assertEquals(1, ((ListView) list.findViewById(R.id.lv_shop_list)).getAdapter().getCount());
    }
}
