/*
 * Checks the park list reached from the life-service menu, and one park's detail. openParks signs
 * in, opens the list from the menu's started intent, and waits for the first page. The tests cover
 * paging, the within-5-km filter, the map's markers, a park's details and pictures, and the
 * message shown when no park is near. The last test moves the position through the baidu.lat and
 * baidu.lon system properties and clears them in finally, so later tests see the default position.
 */
package com.dorvaza.helperpersonal.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.dorvaza.helperpersonal.AppTest;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.LifeServiceActivity;
import com.dorvaza.helperpersonal.service.activity.ParkDetailActivity;
import com.dorvaza.helperpersonal.service.activity.ParkListActivity;
import com.ms.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ParkTest extends AppTest {

    private ParkListActivity openParks() {
        signIn("13800000000");
        LifeServiceActivity menu = Robolectric.buildActivity(LifeServiceActivity.class).setup().get();
        menu.findViewById(R.id.bt_park).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        ParkListActivity parks = Robolectric.buildActivity(ParkListActivity.class, intent).setup().get();
        ListView list = parks.findViewById(R.id.lv_park_list);
        // The list fills after a server reply, so callers get it only once rows are present.
        waitFor("the first page of parks", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return parks;
    }

    @Test
    public void parksComePageByPageNearestFirstAndOnTheMap() {
        ParkListActivity parks = openParks();
        ListView list = parks.findViewById(R.id.lv_park_list);
        // 12 parks seeded, 10 a page: the first page, nearest first (人民公园 is 0.2 km away)
        assertEquals(10, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertTrue(screenText(parks), screenText(parks).contains("人民公园"));
        assertTrue(screenText(parks).contains("距离：0.2km"));

        // scrolling to the footer asks for page 2
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // Reports rows 1 to 10 of 11 as visible, which puts the last row (the footer) on screen;
        // going idle then asks for the next page, adding the last 2 of the 12 parks.
        scroll.onScroll(list, 1, 10, 11);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("page 2", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 12);

        // within 5 km only
        parks.findViewById(R.id.tv_near1).performClick();
        // The within-5-km filter replaces the list with the 6 parks in range.
        waitFor("the parks within 5 km", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 6);

        // the map: the own position and one marker a park
        parks.findViewById(R.id.rl_location).performClick();
        MapView map = parks.findViewById(R.id.bmapView);
        assertEquals(android.view.View.VISIBLE, map.getVisibility());
        // 7 markers: one for the own position plus one for each of the 6 filtered parks.
        assertEquals(7, map.getMap().getMarkers().size());
    }

    @Test
    public void aParkShowsItsDetailsPicturesAndMap() {
        ParkListActivity parks = openParks();
        ListView list = parks.findViewById(R.id.lv_park_list);
        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(parks).getNextStartedActivity();
        ParkDetailActivity detail = Robolectric.buildActivity(ParkDetailActivity.class, intent).setup().get();
        // The detail loads after it opens, so the phone number is polled before the other text is
        // read.
        waitFor("the park's details", () -> screenText(detail).contains("021-60000001"));
        String text = screenText(detail);
        assertTrue(text, text.contains("06:00-18:00") && text.contains("健身步道"));
        Banner banner = detail.findViewById(R.id.banner);
        // The banner has children once the park's pictures are loaded into it.
        assertTrue(banner.getChildCount() > 0);
        detail.findViewById(R.id.bt_showmap).performClick();
        MapView map = detail.findViewById(R.id.bmapView);
        assertEquals(android.view.View.VISIBLE, map.getVisibility());
        assertTrue(map.getMap().getMarkers().size() >= 1);
    }

    @Test
    public void noParkNearbyShowsTheCodesMessage() {
        // With these coordinates, the within-5-km search gets no park back and shows a toast
        // instead.
        System.setProperty("baidu.lat", "39.9");
        System.setProperty("baidu.lon", "116.4");
        try {
            ParkListActivity parks = openParks();
            ShadowToast.reset();
            parks.findViewById(R.id.tv_near1).performClick();
            waitFor("the reply", () -> ShadowToast.getLatestToast() != null);
            assertEquals("未找到公园", ShadowToast.getTextOfLatestToast());
        } finally {
            System.clearProperty("baidu.lat");
            System.clearProperty("baidu.lon");
        }
    }
}
