/*
 * Drives the service street's first screen and the service menu's grid, and checks which activity
 * each tap starts. ShopsTest.next reads the last started intent from the Robolectric shadow and
 * compares its component class. Every test runs with the location properties and the sign-in that
 * ShopsTest sets up before it.
 */
package com.dorvaza.helperpersonal.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.LifeServiceActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardFirstActivity;
import com.dorvaza.helperpersonal.service.activity.ServiceMainActivity;
import com.dorvaza.helperpersonal.service.activity.ServiceShopFirstActivity;
import com.dorvaza.helperpersonal.service.activity.ServiceShopMainActivity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.renvevex.helperpersonal.activity.ChangeStreetActivity;
import com.renvevex.helperpersonal.activity.ShiNengActivity;
import com.renvevex.helperpersonal.activity.StreetActivity;
import com.renvevex.helperpersonal.service.activity.SaleServiceOfficeActivity;

import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;

public class ShopsEntryTest extends ShopsTest {

    @Test
    public void theServiceStreetOpensItsFourEntries() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // their click listeners are set before any tap.
        ServiceShopFirstActivity first = Robolectric.buildActivity(ServiceShopFirstActivity.class).setup().get();
        first.findViewById(R.id.tv_sale).performClick();
        // Each tap needs its own next call before the following tap: next takes the oldest started
        // intent off the shadow's queue, so skipping one would compare the wrong screen.
        next(first, SaleServiceOfficeActivity.class);
        first.findViewById(R.id.tv_ylzc).performClick();
        next(first, ServiceShopMainActivity.class);
        first.findViewById(R.id.tv_sn).performClick();
        next(first, ShiNengActivity.class);
        first.findViewById(R.id.tv_knfw).performClick();
        // The extra is read with a default of true, so this only passes when the screen explicitly
        // puts false.
        assertFalse(next(first, ChangeStreetActivity.class).getBooleanExtra(GlobleData.IS_ONLY_XICHEN, true));
    }

    @Test
    public void theServiceMenuOpensItsEntries() {
        ServiceMainActivity menu = Robolectric.buildActivity(ServiceMainActivity.class).setup().get();
        GridView grid = menu.findViewById(R.id.gv_service);
        // The entries follow the grid's positions in order; null marks a cell that starts no
        // screen and shows the 正在开发中 toast instead.
        Class<?>[] opens = {ServiceShopMainActivity.class, QueryCardFirstActivity.class, null,
                LifeServiceActivity.class, null, StreetActivity.class};
        for (int i = 0; i < opens.length; i++) {
            // No row view is passed; position and id are both i.
            grid.performItemClick(null, i, i);
            if (opens[i] == null) {
                assertEquals("正在开发中", ShadowToast.getTextOfLatestToast());
            } else {
                next(menu, opens[i]);
            }
        }
    }
}
