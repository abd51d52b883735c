/*
 * Covers LifeServiceBankListActivity in its two modes, type 1 for banks and type 2 for schools,
 * together with the bank detail screen. The @Before step signs in and grants location and calling
 * permissions. open builds the list for a type and waits through loaded until rows are present and
 * the loading dialog has closed. Tests read results from the rendered text via screenText, the
 * adapter and the map's markers; names pulls the place names out of the adapter.
 */
package com.renvevex.helperpersonal.life;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.entity.FreeParkEntity;
import com.dorvaza.helperpersonal.service.entity.HealthStationEntity;
import com.dorvaza.helperpersonal.util.GlobleData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class BanksAndSchoolsTest extends LifeServiceAppTest {

    @Before
    public void located() {
        signIn("13800000000");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
    }

    /**
     * Waits for more than one row because the adapter carries one row beyond the places, so a
     * count of 1 means no place has arrived yet.
     */
    private LifeServiceBankListActivity open(String type) {
        Intent intent = new Intent(app, LifeServiceBankListActivity.class).putExtra("type", type);
        LifeServiceBankListActivity list = Robolectric.buildActivity(LifeServiceBankListActivity.class, intent).setup().get();
        ListView lv = list.findViewById(R.id.lv_bank_list);
        loaded("the list", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
        return list;
    }

    @Test
    public void banksComeNearestFirstAndOpenTheirDetailAndMap() {
        LifeServiceBankListActivity list = open("1");
        String screen = screenText(list);
        assertTrue(screen, screen.contains("银行网点"));
        assertTrue(screen, screen.contains("您现在的位置：上海市黄浦区人民大道200号"));
        // five banks, the nearest first; the one in Songjiang, 32 km away, last
        ListView lv = list.findViewById(R.id.lv_bank_list);
        assertTrue(screen, screen.indexOf("工商银行人民广场支行") < screen.indexOf("邮政储蓄银行黄浦营业所"));
        assertTrue(screen, screen.contains("距离：0.28km"));
        // Five banks plus the adapter's extra row.
        assertEquals(5 + 1, lv.getAdapter().getCount());

        list.findViewById(R.id.rl_location).performClick();
        MapView map = list.findViewById(R.id.bmapView);
        // The map shows one marker more than there are banks.
        assertEquals(1 + 5, map.getMap().getMarkers().size());

        // Position 1 is the second bank in distance order. Its detail is built from the started
        // intent, and the main looper is idled so the detail's posted work has run before its text
        // is read.
        shadowOf(lv).performItemClick(1);
        Intent next = shadowOf(list).getNextStartedActivity();
        LifeServiceBankDetailActivity detail = Robolectric.buildActivity(LifeServiceBankDetailActivity.class, next).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String text = screenText(detail);
        assertTrue(text, text.contains("邮政储蓄银行黄浦营业所"));
        assertTrue(text, text.contains("地址 : 黄浦区淮海东路99号"));
        // Showing the map makes it visible with two markers.
        detail.findViewById(R.id.bt_showmap).performClick();
        MapView detailMap = detail.findViewById(R.id.bmapView);
        assertEquals(android.view.View.VISIBLE, detailMap.getVisibility());
        assertEquals(2, detailMap.getMap().getMarkers().size());
    }

    @Test
    public void schoolsWithinFiveKilometres() {
        LifeServiceBankListActivity list = open("2");
        TextView title = list.findViewById(R.id.tv_title);
        assertEquals("老年大学", title.getText().toString());
        // All three schools show before any narrowing; names skips the extra row, whose item is
        // not a HealthStationEntity.
        assertEquals("[黄浦区老年大学, 静安区老年大学, 闵行区老年大学]", names(list.findViewById(R.id.lv_bank_list)));

        list.findViewById(R.id.tv_near1).performClick();
        ListView lv = list.findViewById(R.id.lv_bank_list);
        // tv_near1 narrows the list to places within 5 km, leaving two schools and the extra row;
        // arrived is used because the adapter is already set.
        arrived("the schools within 5 km", () -> lv.getAdapter().getCount() == 2 + 1);
        assertEquals("[黄浦区老年大学, 静安区老年大学]", names(lv));
    }

    @Test
    public void callingABankDialsItsNumberOrSaysThereIsNone() {
        FreeParkEntity bank = new FreeParkEntity();
        bank.setName("工商银行人民广场支行");
        bank.setAddress("黄浦区西藏中路18号");
        bank.setPhoneNum("021-63270001");
        Intent intent = new Intent(app, LifeServiceBankDetailActivity.class).putExtra(GlobleData.BANK_OBJ, bank);
        LifeServiceBankDetailActivity detail = Robolectric.buildActivity(LifeServiceBankDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.bt_call).performClick();
        Intent call = shadowOf(detail).getNextStartedActivity();
        // With a number present, the call button starts ACTION_CALL on a tel: URI built from that
        // number.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021-63270001", call.getData().toString());

        // An empty number must bring the no-number toast and start no activity.
        bank.setPhoneNum("");
        intent.putExtra(GlobleData.BANK_OBJ, bank);
        LifeServiceBankDetailActivity none = Robolectric.buildActivity(LifeServiceBankDetailActivity.class, intent).setup().get();
        none.findViewById(R.id.bt_call).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("该商户没有提供号码", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(none).getNextStartedActivity());

        bank.setPhoneNum(null);
        intent.putExtra(GlobleData.BANK_OBJ, bank);
        LifeServiceBankDetailActivity missing = Robolectric.buildActivity(LifeServiceBankDetailActivity.class, intent).setup().get();
        // Reset first so the null case cannot pass on the empty case's toast, which has the same
        // text.
        ShadowToast.reset();
        missing.findViewById(R.id.bt_call).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("该商户没有提供号码", ShadowToast.getTextOfLatestToast());
    }

    /** The names of the places the list holds. */
    static String names(ListView lv) {
        // Walks every adapter position and keeps only HealthStationEntity items, then returns the
        // list's toString form, such as [A, B] for two places.
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof HealthStationEntity) {
                names.add(((HealthStationEntity) item).getName());
            }
        }
        return names.toString();
    }
}
