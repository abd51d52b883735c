package com.dorvaza.helperpersonal.family;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvaza.helperpersonal.AppTest;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.fiveservice.activity.FiveServiceMainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Family-area screens opened the way the program opens them, from the five-service menu. */
public abstract class FamilyTest extends AppTest {

    @Before
    public void soundsPlay() {
        // Robolectric's player knows no media by itself: every sound of the app lasts a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The screen that the click on a view starts, checked and opened. */
    static <T extends Activity> T follow(Activity from, View view, Class<T> screen) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    static <T extends Activity> T follow(Activity from, int id, Class<T> screen) {
        return follow(from, from.findViewById(id), screen);
    }

    /** The hexagon of the five-service menu that carries the word. */
    static View hexagon(FiveServiceMainActivity menu, String word) {
        ViewGroup group = menu.findViewById(R.id.sv_five_menu);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (word.contentEquals(group.getChildAt(i).getContentDescription())) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no hexagon " + word);
    }

    /** The intent that the five-service menu's hexagon starts, checked to open the screen. */
    static Intent fromMenu(String word, Class<? extends Activity> screen) {
        FiveServiceMainActivity menu = open(FiveServiceMainActivity.class, new Intent());
        hexagon(menu, word).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

}
