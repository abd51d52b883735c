package com.dorvaza.helperpersonal.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dorvaza.helperpersonal.AppTest;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.QueryCardFirstActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardLoginActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardTransferActivity;

/** Card screens opened the way the program opens them, against the stub server's cards. */
public abstract class CardTest extends AppTest {
    /** The first seeded card (data/card.json): an old-age card. */
    static final String CARD = "6217000010001234567";
    static final String ID = "11010119450101123X";

    /** Clicks the view and opens the screen that the click starts, checking which one it is. */
    static <T extends Activity> T follow(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Signs in, opens the card's first screen and logs in to the seeded card there. */
    QueryCardTransferActivity cardLogin() {
        signIn("13800000000");
        QueryCardFirstActivity first = open(QueryCardFirstActivity.class, new Intent());
        QueryCardLoginActivity login = follow(first, R.id.bt_account, QueryCardLoginActivity.class);
        type(login, R.id.et_idcard_content, ID);
        type(login, R.id.et_oldcard_content, CARD);
        login.findViewById(R.id.bt_config).performClick();
        waitFor("the card login", login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(QueryCardTransferActivity.class.getName(), next.getComponent().getClassName());
        return open(QueryCardTransferActivity.class, next);
    }
}
