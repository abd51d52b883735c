package com.dorvaza.helperpersonal.life;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dorvaza.helperpersonal.AppTest;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.FreeBusActivity;
import com.dorvaza.helperpersonal.service.activity.LifeServiceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FreeBusTest extends AppTest {

    @Test
    public void routeSearchNeedsBothPlacesAndTellsWhenNoneIsFound() {
        LifeServiceActivity menu = Robolectric.buildActivity(LifeServiceActivity.class).setup().get();
        menu.findViewById(R.id.bt_free_bus).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        FreeBusActivity bus = Robolectric.buildActivity(FreeBusActivity.class, intent).setup().get();
        ShadowToast.reset();
        bus.findViewById(R.id.tv_change).performClick();
        assertEquals("起点或终点不可为空！", ShadowToast.getTextOfLatestToast());

        ((EditText) bus.findViewById(R.id.editText2)).setText("上海博物馆");
        bus.findViewById(R.id.tv_change).performClick();
        // the map SDK's route search (a stand-in here) finds no route between the two places
        waitFor("the route search", () -> "找不到输入地点  ".equals(ShadowToast.getTextOfLatestToast()));
    }
}
