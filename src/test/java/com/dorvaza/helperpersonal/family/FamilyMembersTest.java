/*
 * Tests the family-care screens. FamilySetActivity edits the members, FamilyMainActivity lists
 * them and calls them, and FamilyLocationActivity shows where a bound LocationService finds the
 * phone. Members fill five fixed slots in the local FamilyMemberDao, and clearing a slot empties
 * it without removing its row. The main list is re-read when the screen resumes. The location test
 * sets baidu system properties before it builds the service, and it registers that instance with
 * the shadow application so the screen binds to it.
 */
package com.dorvaza.helperpersonal.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.family.activity.FamilyLocationActivity;
import com.dorvaza.helperpersonal.family.activity.FamilyMainActivity;
import com.dorvaza.helperpersonal.family.activity.FamilySetActivity;
import com.dorvaza.helperpersonal.family.dao.FamilyMemberDao;
import com.dorvaza.helperpersonal.util.ConstantUtil;
import com.renvevex.helperpersonal.LocationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class FamilyMembersTest extends FamilyTest {

    @Test
    public void membersAreAddedChangedAndRemovedAndCalled() {
        // The main screen is built from the intent that the menu's 亲情关怀 hexagon starts, so the
        // menu wiring is checked too. The controller is kept so the test can pause and resume the
        // screen.
        ActivityController<FamilyMainActivity> main = Robolectric.buildActivity(FamilyMainActivity.class,
                fromMenu("亲情关怀", FamilyMainActivity.class)).setup();
        ListView members = main.get().findViewById(R.id.lv_family_member);
        // Before any member is saved, the list already shows five rows, one for each blank slot.
        waitFor("five blank slots", () -> members.getAdapter() != null && members.getAdapter().getCount() == 5);

        FamilySetActivity set = follow(main.get(), R.id.bt_family_set, FamilySetActivity.class);
        type(set, R.id.et_name1, "李明");
        type(set, R.id.et_num1, "13911110000");
        type(set, R.id.et_name2, "王芳");
        type(set, R.id.et_num2, "13822220000");
        set.findViewById(R.id.bt_family_confirm).performClick();
        assertTrue(set.isFinishing());
        // The list is read only on resume, so pause and resume stand in for coming back from the
        // set screen.
        main.pause().resume();
        // startsWith leaves the three slots that are still blank unchecked.
        waitFor("the members", () -> rows(members).startsWith("1 李明 13911110000 \n2 王芳 13822220000 \n"));

        // Change the first, remove the second.
        FamilySetActivity change = follow(main.get(), R.id.bt_family_set, FamilySetActivity.class);
        waitFor("the kept members", () -> "王芳".equals(text(change, R.id.et_name2)));
        type(change, R.id.et_num1, "13911119999");
        // Blanking both fields of slot 2 empties it.
        type(change, R.id.et_name2, "");
        type(change, R.id.et_num2, "");
        change.findViewById(R.id.bt_family_confirm).performClick();
        main.pause().resume();
        waitFor("the changed members", () -> rows(members).startsWith("1 李明 13911119999 \n2   \n"));
        // Five entries remain, because emptying a slot keeps its row in the table.
        assertEquals(5, new FamilyMemberDao(app).query().size());

        // A tap on a member calls the number, even while the page reloads on return; a blank one
        // is refused.
        main.pause().resume();
        // This click comes right after a resume, so it checks that a call still goes out while the
        // list reloads. It starts ACTION_CALL with the slot's number.
        shadowOf(members).performItemClick(0);
        Intent call = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL + " tel:13911119999", call.getAction() + " " + call.getData());
        // Slot 2 is now blank, so the tap gives a toast instead of a call.
        shadowOf(members).performItemClick(1);
        waitToast("无效的电话号码");
    }

    @Test
    public void locationShowsWhereTheServiceFindsThePhone() {
        System.setProperty("baidu.lat", "39.915119");
        System.setProperty("baidu.lon", "116.403963");
        System.setProperty("baidu.address", "北京市东城区东长安街");
        // Clears the static address so that a value left by an earlier test cannot appear on the
        // screen.
        ConstantUtil.address = null;
        LocationService service = Robolectric.buildService(LocationService.class).create().get();
        // Robolectric binds no service on its own. Registering this instance's binder lets the
        // screen's bindService reach it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), service.onBind(null));
        try {
            FamilyMainActivity main = open(FamilyMainActivity.class, new Intent());
            FamilyLocationActivity location = follow(main, R.id.bt_family_location, FamilyLocationActivity.class);
            // One second of main-looper time lets the location result arrive and the screen
            // update.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            String shown = screenText(location);
            assertTrue(shown, shown.contains("北京市东城区东长安街\n纬度：39.915119  经度：116.403963"));
            // Exactly one connection remains bound while the location screen is open.
            assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        } finally {
            // System properties are shared by the whole JVM, so they are cleared in finally even
            // when an assertion fails.
            System.clearProperty("baidu.lat");
            System.clearProperty("baidu.lon");
            System.clearProperty("baidu.address");
        }
    }
}
