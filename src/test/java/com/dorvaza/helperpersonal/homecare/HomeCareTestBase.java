package com.dorvaza.helperpersonal.homecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.dorvaza.helperpersonal.AppTest;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.main.ui.HomeCareActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home-care screens, started from HomeCareActivity the way the voice helper opens it. */
public abstract class HomeCareTestBase extends AppTest {

    @Before
    public void signInFirst() {
        signIn("13800000000");
        ShadowToast.reset();
        ShadowDialog.reset();
    }

    /** Clicks one entry of the home-care screen and returns the intent it starts. */
    protected static Intent fromHomeCare(int entry) {
        HomeCareActivity home = Robolectric.buildActivity(HomeCareActivity.class, new Intent()).setup().get();
        home.findViewById(entry).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull("no screen was started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the screen to start another one and returns its intent. */
    protected static Intent waitForNext(Activity activity, String what) {
        Intent[] next = new Intent[1];
        waitFor(what, () -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the tip dialog (DialogUtil.showTipDialog) once one is showing. */
    protected static String waitForTip(String what) {
        waitFor(what, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString();
    }

    protected static String waitForToast(String what) {
        waitFor(what, () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
