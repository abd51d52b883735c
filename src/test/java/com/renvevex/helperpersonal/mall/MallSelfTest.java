/*
 * Robolectric test of the mall's personal-centre screen: each row must start the right screen, the
 * legend switch must save its preference, and the home-care orders it opens must list and show
 * this user's orders. opened clicks one row and returns the class name of the activity that click
 * started. That consumes the started intent, so the next call sees only its own.
 */
package com.renvevex.helperpersonal.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.main.ui.AreaPickerActivity;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.renvevex.helperpersonal.mall.acts.JujiaZhaohuOrderDetailActivity;
import com.renvevex.helperpersonal.mall.acts.JujiaZhaohuOrdersActivity;
import com.renvevex.helperpersonal.mall.acts.MallOrdersActivity;
import com.renvevex.helperpersonal.mall.acts.MallSelfActivity;
import com.renvevex.helperpersonal.mall.acts.ManageAddressActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MallSelfTest extends MallTestBase {

    private String opened(MallSelfActivity self, int row) {
        self.findViewById(row).performClick();
        return shadowOf(self).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void personalCentreOpensOrdersAddressesAreaAndHomeCareOrders() {
        signIn("13800000000");
        MallSelfActivity self = Robolectric.buildActivity(MallSelfActivity.class).setup().get();
        // never set, the legend is on, as the bed card opens it
        assertTrue(self.findViewById(R.id.btn_icons_switch).isSelected());
        self.findViewById(R.id.btn_icons_switch).performClick();
        // Turning the switch off stores false; reading with a default of true means the assertion
        // fails if nothing was stored.
        assertFalse(PreferenceHelper.getBoolean("BED_ICONS_INTRODUCE", true));
        assertEquals(MallOrdersActivity.class.getName(), opened(self, R.id.rl_order_manage));
        assertEquals(ManageAddressActivity.class.getName(), opened(self, R.id.rl_address_manage));
        assertEquals(AreaPickerActivity.class.getName(), opened(self, R.id.rl_area_select));
        self.findViewById(R.id.rl_jj_zhaohu).performClick();
        // The whole intent is kept rather than just its class, so the orders screen is built with
        // whatever extras that intent carries.
        Intent intent = shadowOf(self).getNextStartedActivity();

        JujiaZhaohuOrdersActivity orders = Robolectric.buildActivity(JujiaZhaohuOrdersActivity.class, intent).setup().get();
        ListView list = orders.findViewById(R.id.lv_orders);
        // This user has two home-care orders; the check below confirms that a third service kind
        // is not among them.
        waitFor("the home-care orders", () -> list.getAdapter().getCount() == 2);
        String screen = screenText(orders);
        assertTrue(screen, screen.contains("助浴服务") && screen.contains("上门护理") && !screen.contains("助餐服务"));

        // Row 1's detail screen is built from the intent that the click started.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        JujiaZhaohuOrderDetailActivity detail = Robolectric.buildActivity(JujiaZhaohuOrderDetailActivity.class,
                shadowOf(orders).getNextStartedActivity()).setup().get();
        screen = screenText(detail);
        assertTrue(screen, screen.contains("上门护理") && screen.contains("服务中") && screen.contains("600.00") && screen.contains("幸福路12号3单元101"));
    }
}
