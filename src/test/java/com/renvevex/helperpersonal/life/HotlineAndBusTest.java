/*
 * Follows the hotline screens from the grid of kinds to the numbers of one kind and then to the
 * dial intent. Also checks the bus-line list and its search. Every test runs after signIn. Both
 * screens wait through arrived, because each adapter is already set before its rows come in.
 */
package com.renvevex.helperpersonal.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class HotlineAndBusTest extends LifeServiceAppTest {

    @Before
    public void signedIn() {
        signIn("13800000000");
    }

    @Test
    public void hotlineKindsThenTheirNumbersThenDialling() {
        LifeServiceHMDQActivity kinds = Robolectric.buildActivity(LifeServiceHMDQActivity.class).setup().get();
        GridView grid = kinds.findViewById(R.id.lv_phone_nums);
        arrived("the kinds", () -> grid.getAdapter().getCount() == 3);
        assertTrue(screenText(kinds).contains("公共事业"));

        // Position 1 is the public utilities kind, whose label travels to the next screen as the
        // PAGE_TITLE extra.
        shadowOf(grid).performItemClick(1);
        Intent next = shadowOf(kinds).getNextStartedActivity();
        assertEquals("公共事业", next.getStringExtra(GlobleData.PAGE_TITLE));
        LifeServiceHMDQsecondActivity numbers = Robolectric.buildActivity(LifeServiceHMDQsecondActivity.class, next).setup().get();
        ListView lv = numbers.findViewById(R.id.lv_phone_nums);
        arrived("the numbers", () -> lv.getAdapter().getCount() == 2);
        String screen = screenText(numbers);
        assertTrue(screen, screen.contains("供电服务") && screen.contains("962777"));
        // Only this kind's numbers may show, so 120 must be absent.
        assertFalse(screen, screen.contains("120"));

        shadowOf(lv).performItemClick(0);
        Intent dial = shadowOf(numbers).getNextStartedActivity();
        // Hotline rows open the dialler with ACTION_DIAL rather than placing the call directly as
        // the bank detail does.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:95598", dial.getData().toString());
    }

    @Test
    public void busLinesAndSearchByLineName() {
        LifeServiceBusQueryActivity bus = Robolectric.buildActivity(LifeServiceBusQueryActivity.class).setup().get();
        ListView lv = bus.findViewById(R.id.lv_bus_line);
        // The opening page holds ten lines.
        arrived("the first page", () -> lv.getAdapter().getCount() == 10);
        assertTrue(screenText(bus).contains("虹口足球场—瞿溪路"));

        ((EditText) bus.findViewById(R.id.et_key)).setText("71");
        bus.findViewById(R.id.tv_search).performClick();
        arrived("the lines found", () -> lv.getAdapter().getCount() == 3);
        String screen = screenText(bus);
        assertTrue(screen, screen.contains("71路") && screen.contains("710路") && screen.contains("871路"));
        assertFalse(screen, screen.contains("11路"));
    }
}
