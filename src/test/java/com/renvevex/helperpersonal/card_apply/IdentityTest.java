/*
 * Drives the identity step of the card application. Each test starts at firstScreen, enters a
 * document kind and number through enter, and follows the intents the screens start, via next,
 * into a photo screen and then the last screen. Each screen is built from the intent the previous
 * one started, so what one screen puts in that intent is what the next one sees. A number or kind
 * that fails its check is expected to show its toast and start nothing.
 */
package com.renvevex.helperpersonal.card_apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.renvevex.helperpersonal.card_apply.activity.MakeCardApplyFirstActivity;
import com.renvevex.helperpersonal.card_apply.activity.MakeCardApplyGangAoActivity;
import com.renvevex.helperpersonal.card_apply.activity.MakeCardApplyLastActivity;
import com.renvevex.helperpersonal.card_apply.activity.MakeCardApplyOutsideActivity;
import com.renvevex.helperpersonal.card_apply.activity.MakeCardApplyPassportActivity;
import com.renvevex.helperpersonal.card_apply.activity.MakeCardApplySoliderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The holder's identity, by document kind: issuing office, photos and their uploads. */
public class IdentityTest extends CardApplyTestBase {

    @Test
    public void everyOtherKindOpensItsScreenAndUploadsItsPhotos() throws Exception {
        // Each row holds the document label, the number, a radio button id handed to enter (0
        // where none is given), the photo screen to expect and its photo count, which can be at
        // most the three slots below.
        Object[][] kinds = {
                {"内地居民身份证", "110108195501200049", R.id.rb_two, MakeCardApplyOutsideActivity.class, 2},
                {"内地居民身份证（军人）", "110105195207153019", 0, MakeCardApplySoliderActivity.class, 2},
                {"护照", "E12345678", 0, MakeCardApplyPassportActivity.class, 3},
                {"港澳台身份证/通行证", "H01234567", 0, MakeCardApplyGangAoActivity.class, 2},
        };
        for (Object[] kind : kinds) {
            MakeCardApplyFirstActivity first = firstScreen();
            enter(first, (String) kind[0], (String) kind[1], (Integer) kind[2]);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) kind[3];
            // Built from the intent the first screen started, so it receives the number that the
            // next line checks.
            Activity photos = Robolectric.buildActivity(screen, next(first, screen)).setup().get();
            assertEquals(kind[1], ((TextView) photos.findViewById(R.id.tv_number)).getText().toString());
            int[] slots = {R.id.tv_pic1, R.id.tv_pic2, R.id.tv_pic3};
            // Fills the first kind[4] slots in order; for the passport row that is all three.
            for (int i = 0; i < (Integer) kind[4]; i++) {
                pickFromAlbum(photos, photos.findViewById(slots[i]));
            }
            clickGuarded(photos.findViewById(R.id.btn_next));
            Intent last = next(photos, MakeCardApplyLastActivity.class);
            assertEquals(kind[1], last.getStringExtra("number"));
            // The path extra joins one entry per uploaded photo with semicolons, so the passport
            // row expects 3 parts and the others 2; the screen's simple name labels a failing row.
            assertEquals(screen.getSimpleName(), (int) (Integer) kind[4], last.getStringExtra("path").split(";").length);
        }
    }

    @Test
    public void aBadNumberGetsTheCodesOwnMessage() throws Exception {
        MakeCardApplyFirstActivity first = firstScreen();
        // A 14-digit number under the mainland ID kind fails the number check; the next entry, 18
        // digits under the passport kind, fails the type check instead.
        enter(first, "内地居民身份证", "11010119500307", R.id.rb_one);
        waitForToast("the number check");
        assertEquals("您输入的证件号码有误", latestToast());
        enter(first, "护照", "110101195003071235", 0);
        waitForToast("the type check");
        assertEquals("您选择的证件类型有误", latestToast());
        // Neither failed check may move on to another screen.
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void photosAreAskedForBeforeUploading() throws Exception {
        MakeCardApplyFirstActivity first = firstScreen();
        enter(first, "内地居民身份证（军人）", "110105195207153019", 0);
        Activity solider = Robolectric.buildActivity(MakeCardApplySoliderActivity.class,
                next(first, MakeCardApplySoliderActivity.class)).setup().get();
        // Only the first of this screen's two photos is picked, so next is expected to ask for the
        // second, the proof of residence in Beijing, instead of uploading.
        pickFromAlbum(solider, solider.findViewById(R.id.tv_pic1));
        clickGuarded(solider.findViewById(R.id.btn_next));
        waitForToast("the photo check");
        assertEquals("请选择在京居住证明照片", latestToast());
    }
}
