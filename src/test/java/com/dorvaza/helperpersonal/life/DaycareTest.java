/*
 * Signs in, opens the care-centre list, and opens the first centre's detail from the intent its
 * row click starts. It then checks that the detail's search button starts the staff list for that
 * centre, passing the centre's id "U301" as the "id" extra.
 */
package com.dorvaza.helperpersonal.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dorvaza.helperpersonal.AppTest;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.LifeDaycareActivity;
import com.dorvaza.helperpersonal.service.activity.LifeDaycareDetailActivity;
import com.renvevex.helperpersonal.life.LifeServiceYLJGServicePersonListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DaycareTest extends AppTest {

    @Test
    public void aCareCentreShowsItsServiceFiguresAndStaff() {
        signIn("13800000000");
        LifeDaycareActivity centres = Robolectric.buildActivity(LifeDaycareActivity.class).setup().get();
        ListView list = centres.findViewById(R.id.lv_station_list);
        // The list fills after a server reply, so the test waits for an adapter with rows.
        waitFor("the care centres", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertTrue(screenText(centres), screenText(centres).contains("南京东路综合为老服务中心"));
        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(centres).getNextStartedActivity();
        LifeDaycareDetailActivity detail = Robolectric.buildActivity(LifeDaycareDetailActivity.class, intent).setup().get();
        // The detail loads its service figures after it opens, so the screen text is polled until
        // the label appears.
        waitFor("the service figures", () -> screenText(detail).contains("服务人数："));
        detail.findViewById(R.id.tv_search).performClick();
        Intent staff = shadowOf(detail).getNextStartedActivity();
        assertEquals(LifeServiceYLJGServicePersonListActivity.class.getName(), staff.getComponent().getClassName());
        assertEquals("U301", staff.getStringExtra("id"));
    }
}
