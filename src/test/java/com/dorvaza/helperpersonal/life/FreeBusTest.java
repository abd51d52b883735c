/*
 * Checks the free-bus route search reached from the life-service menu. With both fields empty, a
 * toast is shown at once. A place the route search cannot locate gives a different toast after the
 * search. Two places it can locate list exactly one line, with its title, duration and stop count.
 */
package com.dorvaza.helperpersonal.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvaza.helperpersonal.AppTest;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.FreeBusActivity;
import com.dorvaza.helperpersonal.service.activity.LifeServiceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FreeBusTest extends AppTest {

    @Test
    public void routeBetweenTwoPlacesListsItsLine() {
        LifeServiceActivity menu = Robolectric.buildActivity(LifeServiceActivity.class).setup().get();
        menu.findViewById(R.id.bt_free_bus).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        FreeBusActivity bus = Robolectric.buildActivity(FreeBusActivity.class, intent).setup().get();
        // The reset ensures the toast read next comes from this click.
        ShadowToast.reset();
        bus.findViewById(R.id.tv_change).performClick();
        // The empty-field check runs synchronously, so the toast is read with no wait.
        assertEquals("起点或终点不可为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) bus.findViewById(R.id.editText2)).setText("上海博物馆");
        // With editText2 holding a place, the empty-field check passes and the route search runs;
        // its reply comes later, hence the wait below.
        bus.findViewById(R.id.tv_change).performClick();
        // the map SDK's route search (a stand-in here) can't place the museum
        waitFor("the route search", () -> "找不到输入地点  ".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) bus.findViewById(R.id.editText1)).setText("天安门");
        ((EditText) bus.findViewById(R.id.editText2)).setText("北京站");
        bus.findViewById(R.id.tv_change).performClick();
        ListView lines = bus.findViewById(R.id.lv_busline_list);
        // Exactly one line must come back for this pair of places.
        waitFor("the route", () -> lines.getAdapter() != null && lines.getAdapter().getCount() == 1);
        String screen = screenText(bus);
        assertTrue(screen, screen.contains("公交(天安门—北京站)—") && screen.contains("约17分钟") && screen.contains("3站"));
    }
}
