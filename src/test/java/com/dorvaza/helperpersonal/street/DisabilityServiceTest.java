/*
 * Walks the disability service path. ShiNengActivity's spinners pick a district and street, and
 * confirm opens ShinNengListActivity with the units. Scrolling to the list's end fetches the
 * second page. A unit opens ShiNengDetailActivity with its items, and an item opens
 * ShiNengItemDetailActivity. Each step loads asynchronously, so every assertion follows a waitFor
 * on the view it reads.
 */
package com.dorvaza.helperpersonal.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.dorvaza.helperpersonal.R;
import com.renvevex.helperpersonal.activity.ShiNengActivity;
import com.renvevex.helperpersonal.activity.ShiNengDetailActivity;
import com.renvevex.helperpersonal.activity.ShiNengItemDetailActivity;
import com.renvevex.helperpersonal.activity.ShinNengListActivity;
import com.renvevex.helperpersonal.street.adapter.ShiNengDetailAdapter;

import org.junit.Test;

public class DisabilityServiceTest extends StreetTestBase {

    /** The units of a street, chosen as the voice helper's entry does it (no extras). */
    private ShinNengListActivity unitsOf(String district, String street) {
        // It is opened with no extras, as the voice helper does, so the screen has to work without
        // the flags the other entries pass.
        ShiNengActivity chooser = open(ShiNengActivity.class, new Intent(app, ShiNengActivity.class));
        Spinner districts = chooser.findViewById(R.id.areaSpId);
        Spinner streets = chooser.findViewById(R.id.streetSpId);
        touch(districts);
        waitFor("the districts", () -> districts.getCount() == 3);
        pick(districts, district);
        // The streets spinner first holds the 请选择 placeholder; waiting until that is gone keeps
        // pick from searching the old rows.
        waitFor("the streets", () -> streets.getCount() > 1 && !"请选择".equals(streets.getItemAtPosition(0)));
        pick(streets, street);
        chooser.findViewById(R.id.bt_confirm).performClick();
        // This chooser keeps its street under the shineng_area preferences, apart from the "area"
        // file that ChangeStreetActivity writes.
        assertEquals(street, app.getSharedPreferences("shineng_area", 0).getString("shineng_street_name", ""));
        return next(chooser, ShinNengListActivity.class);
    }

    @Test
    public void theUnitsOfAStreetComePageByPageWithTheirDetailAndItems() {
        ShinNengListActivity units = unitsOf("东城区", "东华门街道");
        ListView list = units.findViewById(R.id.lv_shop_list);
        // The first page gives 11 adapter rows; after the second page there are 2 more, 13 in all.
        waitFor("the first page", () -> list.getAdapter() != null && list.getAdapter().getCount() == 11);
        // Without a layout no row views exist, and screenText would find none of the units' names.
        layOut(list);
        assertTrue(screenText(units).contains("东华门失能老人照护服务站1号\n"));

        // Scrolled to the end, the second page (2 more) is fetched and appended.
        layOut(list);
        AbsListView.OnScrollListener scroll = shadowOf(list).getOnScrollListener();
        // onScroll(first 0, visible 11, total 11) reports the last row as visible, and the idle
        // state change then triggers the next page's fetch.
        scroll.onScroll(list, 0, 11, 11);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("the second page", () -> list.getAdapter().getCount() == 13);
        layOut(list);
        assertTrue(screenText(units).contains("东华门助残服务中心3号\n"));

        list.performItemClick(null, 0, 0);
        ShiNengDetailActivity detail = next(units, ShiNengDetailActivity.class);
        ListView items = detail.findViewById(R.id.shopItemLvId);
        // The unit's detail lists 3 items; the tap below opens the one at position 1.
        waitFor("the unit's detail", () -> items.getAdapter().getCount() == 3);
        assertEquals("东华门失能老人照护服务站1号", text(detail, R.id.tv_shopname));
        assertEquals("东华门街道30号", text(detail, R.id.tv_shopaddress));
        // The phone view shows the number after a 电话： label, so the assertion includes it.
        assertEquals("电话：010-64030001", text(detail, R.id.tv_phonenum));

        items.performItemClick(null, 1, 1);
        ShiNengItemDetailActivity item = next(detail, ShiNengItemDetailActivity.class);
        waitFor("the item's detail", () -> text(item, R.id.projectTvId).length() > 0);
        assertEquals("康复护理", text(item, R.id.classTvId));
        assertEquals("康复训练", text(item, R.id.projectTvId));
        assertEquals("60元", text(item, R.id.priceTvId));
        assertEquals("康复师上门指导肢体功能训练，每次一小时。", text(item, R.id.standardTvId));
    }
}
