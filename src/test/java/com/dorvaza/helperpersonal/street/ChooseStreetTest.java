/*
 * Drives ChangeStreetActivity's two spinners. A touch loads the districts, and a chosen district
 * loads its streets. Confirm then starts StreetShopListActivity with the street id and writes the
 * choice to the "area" preferences, which a reopened chooser reads back. The second test confirms
 * with nothing picked and expects a toast and no started activity.
 */
package com.dorvaza.helperpersonal.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Spinner;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.renvevex.helperpersonal.activity.ChangeStreetActivity;
import com.renvevex.helperpersonal.activity.StreetShopListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChooseStreetTest extends StreetTestBase {

    /** As the service menu and the voice helper open it. */
    private ChangeStreetActivity openChooser() {
        Intent intent = new Intent(app, ChangeStreetActivity.class);
        // The same false flag that ShopsEntryTest expects the service street to pass.
        intent.putExtra(GlobleData.IS_ONLY_XICHEN, false);
        intent.putExtra(GlobleData.QUERY_TYPE, GlobleData.QUERY_TYPE_KN);
        return open(ChangeStreetActivity.class, intent);
    }

    @Test
    public void aDistrictThenAStreetIsChosenAndKeptForTheProviderList() {
        ChangeStreetActivity chooser = openChooser();
        Spinner districts = chooser.findViewById(R.id.areaSpId);
        Spinner streets = chooser.findViewById(R.id.streetSpId);
        // The districts arrive only after a touch and not at once, so the test polls the row count
        // instead of reading it straight away.
        touch(districts);
        waitFor("the districts", () -> districts.getCount() == 3);
        pick(districts, "东城区");
        // Waiting for 3 rows shows that the street spinner has been refilled for the district,
        // with 东华门街道 as its first row.
        waitFor("the streets of 东城区", () -> streets.getCount() == 3);
        assertEquals("东华门街道", streets.getItemAtPosition(0));
        pick(streets, "景山街道");
        chooser.findViewById(R.id.bt_confirm).performClick();

        Intent list = org.robolectric.Shadows.shadowOf(chooser).getNextStartedActivity();
        assertEquals(StreetShopListActivity.class.getName(), list.getComponent().getClassName());
        // The street id travels both in the intent (102 for 景山街道) and in the preferences below.
        assertEquals(102, list.getIntExtra("streetid", -1));
        SharedPreferences kept = app.getSharedPreferences("area", 0);
        assertEquals("东城区", kept.getString("area_name", ""));
        assertEquals(1, kept.getInt("area_id", -1));
        assertEquals("景山街道", kept.getString("street_name", ""));
        assertEquals(102, kept.getInt("street_id", -1));

        // Opened again, the chooser starts from the kept choice.
        ChangeStreetActivity again = openChooser();
        // The trailing newline makes each name match a whole text view, not just a prefix of a
        // longer text.
        assertTrue(screenText(again).contains("东城区\n"));
        assertTrue(screenText(again).contains("景山街道\n"));
    }

    @Test
    public void noStreetChosenIsRefused() {
        ChangeStreetActivity chooser = openChooser();
        chooser.findViewById(R.id.bt_confirm).performClick();
        assertEquals("请选择区县和街道", ShadowToast.getTextOfLatestToast());
        // A null next intent proves that the refused confirm started nothing.
        assertEquals(null, org.robolectric.Shadows.shadowOf(chooser).getNextStartedActivity());
    }
}
