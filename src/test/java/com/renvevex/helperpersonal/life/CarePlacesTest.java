/*
 * Checks each care and health place list: the list loads its places from the signed-in,
 * location-granted state set in @Before, and its first row opens a detail screen with a two-marker
 * map. firstDetail carries that shared path and returns the detail, and figures waits for the
 * service counts a detail shows and then checks them. One test sets the baidu.lat and baidu.lon
 * system properties to a far place and checks the empty 5 km result.
 */
package com.renvevex.helperpersonal.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.dorvaza.helperpersonal.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Each list of places opens on the caller's position, then its detail with its figures and map. */
public class CarePlacesTest extends LifeServiceAppTest {

    @Before
    public void located() {
        signIn("13800000000");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    /** Opens the list, waits for its rows, taps the first and opens the detail as the list does. */
    private <D extends Activity> D firstDetail(Class<? extends Activity> listClass, int listId, int mapId, int places, Class<D> detailClass) {
        Activity list = Robolectric.buildActivity(listClass).setup().get();
        ListView lv = list.findViewById(listId);
        // Waits for exactly places + 1 rows, the places plus the adapter's extra row, with the
        // loading dialog closed.
        loaded("the places", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == places + 1);
        shadowOf(lv).performItemClick(0);
        Intent next = shadowOf(list).getNextStartedActivity();
        // Compares class names because the intent only names its target; the detail is then built
        // from that intent, with whatever the list put in it.
        assertEquals(detailClass.getName(), next.getComponent().getClassName());
        D detail = Robolectric.buildActivity(detailClass, next).setup().get();
        // Idling the main looper runs the detail's posted work before the map button is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        detail.findViewById(R.id.bt_showmap).performClick();
        MapView map = detail.findViewById(mapId);
        assertEquals(2, map.getMap().getMarkers().size());
        return detail;
    }

    private void figures(Activity detail, String people, String times, String staff) {
        // The figures show up only after the detail opens, so the check waits for their label
        // before reading all three counts.
        loaded("the service figures", () -> screenText(detail).contains("服务人数："));
        String screen = screenText(detail);
        assertTrue(screen, screen.contains("服务人数：" + people + "人"));
        assertTrue(screen, screen.contains("服务人次：" + times + "次"));
        assertTrue(screen, screen.contains("服务人员数量：" + staff + "人"));
    }

    @Test
    public void careHomeDetailAndItsStaff() {
        LifeServiceYLYDetailActivity home = firstDetail(LifeServiceYanglaoyuanActivity.class, R.id.lv_bank_list, R.id.mapView, 3, LifeServiceYLYDetailActivity.class);
        assertTrue(screenText(home).contains("黄浦区第一养老院"));
        figures(home, "3", "5", "3");

        // The staff button passes the care home's id, U101, to the staff grid, which is then
        // expected to show three people.
        home.findViewById(R.id.tv_search).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("U101", next.getStringExtra("id"));
        LifeServiceYLJGServicePersonListActivity staff = Robolectric.buildActivity(LifeServiceYLJGServicePersonListActivity.class, next).setup().get();
        GridView gv = staff.findViewById(R.id.gv);
        arrived("the staff", () -> gv.getAdapter().getCount() == 3);
        String screen = screenText(staff);
        assertTrue(screen, screen.contains("王秀英") && screen.contains("女  48岁") && screen.contains("李建国"));
    }

    @Test
    public void careStationsFromBothLists() {
        LifeServiceYLYZDetailActivity station = firstDetail(LifeServiceYLYZActivity.class, R.id.lv_bank_list, R.id.mapView, 2, LifeServiceYLYZDetailActivity.class);
        assertTrue(screenText(station).contains("人民广场养老驿站"));
        figures(station, "2", "4", "2");

        // A second list and detail pair shows the same first station and the same figures; its map
        // uses the bmapView id instead of mapView.
        LifeServiceYangLaoYiZhanDetailActivity other = firstDetail(LifeServiceYangLaoYiZhanActivity.class, R.id.lv_bank_list, R.id.bmapView, 2, LifeServiceYangLaoYiZhanDetailActivity.class);
        assertTrue(screenText(other).contains("人民广场养老驿站"));
        figures(other, "2", "4", "2");
    }

    @Test
    public void careCentreDetail() {
        // This list keeps its rows in lv_station_list rather than lv_bank_list.
        LifeServiceYLZLZXDetailActivity centre = firstDetail(LifeServiceYLZLZXActivity.class, R.id.lv_station_list, R.id.mapView, 2, LifeServiceYLZLZXDetailActivity.class);
        assertTrue(screenText(centre).contains("南京东路综合为老服务中心"));
        figures(centre, "2", "2", "1");
    }

    @Test
    public void noCareCentreWithinFiveKilometresOfAFarPlace() {
        // These properties give the far position; the finally block clears them so that no later
        // test starts from it.
        System.setProperty("baidu.lat", "39.915");
        System.setProperty("baidu.lon", "116.404");
        try {
            LifeServiceYLZLZXActivity list = Robolectric.buildActivity(LifeServiceYLZLZXActivity.class).setup().get();
            ListView lv = list.findViewById(R.id.lv_station_list);
            // With no distance limit applied, both centres still load, however far away they are.
            loaded("the centres, however far", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2 + 1);
            // Reset so the wait below ends only on the toast this tap brings.
            ShadowToast.reset();
            list.findViewById(R.id.heal_tv_near1).performClick();
            loaded("the answer", () -> ShadowToast.getLatestToast() != null);
            assertEquals("未找到养老照料中心", ShadowToast.getTextOfLatestToast());
            // Only the extra row remains once nothing lies within 5 km.
            assertEquals(1, lv.getAdapter().getCount());
        } finally {
            System.clearProperty("baidu.lat");
            System.clearProperty("baidu.lon");
        }
    }

    @Test
    public void healthCentreDetail() {
        LifeServiceSQWSFWZXDetailActivity centre = firstDetail(LifeServiceSQWSFWZXActivity.class, R.id.lv_bank_list, R.id.bmapView, 3, LifeServiceSQWSFWZXDetailActivity.class);
        String screen = screenText(centre);
        assertTrue(screen, screen.contains("南京东路街道社区卫生服务中心"));
        assertTrue(screen, screen.contains("预防接种、康复护理。"));
    }
}
