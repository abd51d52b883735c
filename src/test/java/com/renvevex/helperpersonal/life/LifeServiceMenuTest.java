/*
 * Walks the life-service main menu and its three sub-menus, checking that each button starts the
 * expected screen. click presses a button, takes the intent the menu started and compares its
 * target class. Each sub-menu is then built from the intent that opened it, so it starts just as
 * the main menu started it. Last, the back button must finish the main menu.
 */
package com.renvevex.helperpersonal.life;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dorvaza.helperpersonal.AppTest;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.LibraryListActivity;
import com.dorvaza.helperpersonal.service.activity.LifeHealthStationActivity;
import com.dorvaza.helperpersonal.service.activity.MuseumListActivity;
import com.dorvaza.helperpersonal.service.activity.ParkListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The life-service menu and its three sub-menus open each of their entries. */
public class LifeServiceMenuTest extends AppTest {

    /**
     * Fails on the target class name only; the returned intent lets the caller check its extras or
     * build the next screen from it.
     */
    private Intent click(Activity menu, int button, Class<?> expected) {
        menu.findViewById(button).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void eachEntryOpensItsScreen() {
        LifeServiceMainActivity main = Robolectric.buildActivity(LifeServiceMainActivity.class).setup().get();
        // Banks and schools share one list screen and are told apart by the type extra, 1 or 2.
        assertEquals("1", click(main, R.id.bt_yhwd, LifeServiceBankListActivity.class).getStringExtra("type"));
        assertEquals("2", click(main, R.id.bt_school, LifeServiceBankListActivity.class).getStringExtra("type"));
        click(main, R.id.bt_hmdq, LifeServiceHMDQActivity.class);

        Activity ydzy = Robolectric.buildActivity(LifeServiceYDZYActivity.class, click(main, R.id.bt_ydzy, LifeServiceYDZYActivity.class)).setup().get();
        click(ydzy, R.id.bt_query_bus, LifeServiceBusQueryActivity.class);
        click(ydzy, R.id.bt_query_park, ParkListActivity.class);
        click(ydzy, R.id.bt_query_musem, MuseumListActivity.class);
        click(ydzy, R.id.bt_query_libary, LibraryListActivity.class);

        Activity sqys = Robolectric.buildActivity(LifeServiceSQYSActivity.class, click(main, R.id.bt_sqys, LifeServiceSQYSActivity.class)).setup().get();
        // Both the health sub-menu and the care sub-menu have a bt_center button, and each opens
        // its own screen.
        click(sqys, R.id.bt_center, LifeServiceSQWSFWZXActivity.class);
        click(sqys, R.id.bt_station, LifeHealthStationActivity.class);

        Activity yljg = Robolectric.buildActivity(LifeServiceYLJGActivity.class, click(main, R.id.bt_yljg, LifeServiceYLJGActivity.class)).setup().get();
        click(yljg, R.id.bt_yly, LifeServiceYanglaoyuanActivity.class);
        click(yljg, R.id.bt_center, LifeServiceYLZLZXActivity.class);
        click(yljg, R.id.bt_ylyz, LifeServiceYLYZActivity.class);

        main.findViewById(R.id.ib_back).performClick();
        assertEquals(true, main.isFinishing());
    }
}
