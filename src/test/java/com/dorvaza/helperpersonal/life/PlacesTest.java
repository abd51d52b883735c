/*
 * Checks three place lists, each filled from the server, and the detail screen for one of their
 * items. firstItem signs in and builds the list screen. It waits for rows, checks that an expected
 * name is shown, clicks the first row, and returns the intent that click started. Each test then
 * builds the detail screen from that intent.
 */
package com.dorvaza.helperpersonal.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.dorvaza.helperpersonal.AppTest;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.LibraryDetailActivity;
import com.dorvaza.helperpersonal.service.activity.LibraryListActivity;
import com.dorvaza.helperpersonal.service.activity.LifeBoWuGuanActivity;
import com.dorvaza.helperpersonal.service.activity.LifeHealthStationActivity;
import com.dorvaza.helperpersonal.service.activity.LifeHealthStationDetailActivity;
import com.dorvaza.helperpersonal.service.activity.MuseumDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Museums, libraries and health stations: a list from the server, then one place's details. */
public class PlacesTest extends AppTest {

    /**
     * listId is passed in because the museum and library screens use lv_park_list, while the
     * health station screen uses lv_station_list.
     */
    private <T extends Activity> Intent firstItem(Class<T> screen, int listId, String shown) {
        signIn("13800000000");
        T activity = Robolectric.buildActivity(screen).setup().get();
        ListView list = activity.findViewById(listId);
        waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(screenText(activity), screenText(activity).contains(shown));
        shadowOf(list).performItemClick(0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void museumsOpenTheMuseumDetail() {
        Intent intent = firstItem(LifeBoWuGuanActivity.class, R.id.lv_park_list, "上海博物馆");
        assertEquals(MuseumDetailActivity.class.getName(), intent.getComponent().getClassName());
        MuseumDetailActivity detail = Robolectric.buildActivity(MuseumDetailActivity.class, intent).setup().get();
        // The museum detail loads after it opens, so its phone number is polled before the
        // collection text is checked.
        waitFor("the museum's details", () -> screenText(detail).contains("021-63723500"));
        assertTrue(screenText(detail).contains("青铜器"));
    }

    @Test
    public void librariesShowTheirOpeningHours() {
        Intent intent = firstItem(LibraryListActivity.class, R.id.lv_park_list, "黄浦区图书馆");
        LibraryDetailActivity detail = Robolectric.buildActivity(LibraryDetailActivity.class, intent).setup().get();
        // Passes once the library's opening hours appear.
        waitFor("the library's details", () -> screenText(detail).contains("09:00-20:00"));
    }

    @Test
    public void healthStationsShowTheirPhone() {
        Intent intent = firstItem(LifeHealthStationActivity.class, R.id.lv_station_list, "外滩街道社区卫生服务站");
        LifeHealthStationDetailActivity detail = Robolectric.buildActivity(LifeHealthStationDetailActivity.class, intent).setup().get();
        // The health station's phone is checked right after setup with no wait, unlike the other
        // detail screens.
        assertTrue(screenText(detail), screenText(detail).contains("021-63511911"));
    }
}
