/*
 * Exercises VoiceHelperActivity, the hub of service tiles, and the opening of push notifications
 * under Robolectric. `tap` clicks a tile and takes the intent it started. `speak` signs in, grants
 * the microphone permission and hands words to RecognizerDialog before the voice button is
 * clicked, so the server's answer decides which page or message appears. `tapNotification` opens a
 * notification through JPushInterface and reads what the application started. The card tile
 * depends on card-query preferences, which one test changes before bringing the same hub back to
 * the front.
 */
package com.dorvaza.helperpersonal.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dorvaza.helperpersonal.AppTest;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.main.ui.VoiceHelperActivity;
import com.dorvaza.helperpersonal.service.activity.ParkListActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardBalanceActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardLoginActivity;
import com.dorvaza.helperpersonal.service.activity.home_bed.WebviewActivity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.renvevex.helperpersonal.life.LifeServiceBankListActivity;
import com.renvevex.helperpersonal.mall.acts.MallOrdersActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HubTest extends AppTest {

    private VoiceHelperActivity openHub() {
        return Robolectric.buildActivity(VoiceHelperActivity.class).setup().get();
    }

    private Intent tap(VoiceHelperActivity hub, int tile) {
        hub.findViewById(tile).performClick();
        // Returns null when the click started nothing.
        return shadowOf(hub).getNextStartedActivity();
    }

    @Test
    public void tilesOpenTheirScreensAndCardTilesWaitForACardQuery() {
        // The controller is kept, not just the activity, so the same hub can be taken through its
        // lifecycle after the preferences change.
        ActivityController<VoiceHelperActivity> controller = Robolectric.buildActivity(VoiceHelperActivity.class).setup();
        VoiceHelperActivity hub = controller.get();
        assertEquals(ParkListActivity.class.getName(), tap(hub, R.id.ll_park).getComponent().getClassName());
        // With no card query stored, the card tile leads to QueryCardLoginActivity.
        assertEquals(QueryCardLoginActivity.class.getName(), tap(hub, R.id.ll_bjt_yue_dzq).getComponent().getClassName());

        // Marks a card query as done, with card number C100 and type 1; these are the values the
        // balance intent must carry.
        PreferenceHelper.putBoolean(GlobleData.CARD_QUERY_ISQUERIED, true);
        PreferenceHelper.putString(GlobleData.CARD_QUERY_CARDNO, "C100");
        PreferenceHelper.putInt(GlobleData.CARD_QUERY_TYPE, 1);
        // Back from the card login, the same hub sees it.
        controller.pause().stop().restart().start().resume();
        // The same tile now opens QueryCardBalanceActivity, with "cnum" and "type" taken from
        // those preferences.
        Intent balance = tap(hub, R.id.ll_bjt_yue_dzq);
        assertEquals(QueryCardBalanceActivity.class.getName(), balance.getComponent().getClassName());
        assertEquals("C100", balance.getStringExtra("cnum"));
        assertEquals(1, balance.getIntExtra("type", 0));
    }

    private VoiceHelperActivity speak(String words) {
        // A signed-in account and the RECORD_AUDIO grant are both in place before the hub opens.
        signIn("13800000000");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceHelperActivity hub = openHub();
        // The words are set before the click, so the recognition started by the voice button
        // returns them.
        RecognizerDialog.speak(words);
        hub.findViewById(R.id.iv_voice).performClick();
        return hub;
    }

    @Test
    public void spokenWordsOpenThePageTheServerNames() {
        // "我想找附近的银行" is a request for nearby banks; the server's answer leads to the bank list
        // with type "1".
        VoiceHelperActivity hub = speak("我想找附近的银行");
        // peekNextStartedActivity leaves the intent in place for the getNextStartedActivity call
        // below.
        waitFor("the page", () -> shadowOf(hub).peekNextStartedActivity() != null);
        Intent page = shadowOf(hub).getNextStartedActivity();
        assertEquals(LifeServiceBankListActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("1", page.getStringExtra("type"));
    }

    @Test
    public void wordsTheServerDoesNotKnowGetItsMessage() {
        // Words the server matches to no service bring up a dialog whose tv_tip quotes them.
        speak("今天天气怎么样");
        waitFor("the message", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip) != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("抱歉，没有找到“今天天气怎么样”相关的服务", ((TextView) tip.findViewById(R.id.tv_tip)).getText().toString());
    }

    private Intent tapNotification(String extras) {
        // Clears toasts so the wait below only sees a toast raised by this notification.
        ShadowToast.reset();
        // Opens a notification titled "通知" with the given JSON extras, the way a tap on it would.
        JPushInterface.notify(app, JPushInterface.ACTION_NOTIFICATION_OPENED, "通知", "您有新的消息", extras);
        // Activities opened by the push are read from the application's shadow rather than an
        // activity's. A toast ends the wait when nothing is started, and the result is then null.
        waitFor("the push", () -> shadowOf(app).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pushedPageOpensAfterLoginAndAWebAddressOpensTheWebScreen() {
        PreferenceHelper.putBoolean(GlobleData.isLogin, false);
        // When logged out, a sendType "1" push naming ORDER_MANAGER_QUERY starts nothing and
        // toasts "请先登录".
        assertEquals(null, tapNotification("{\"sendType\":\"1\",\"android\":\"" + GlobleData.ORDER_MANAGER_QUERY + "\"}"));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        PreferenceHelper.putBoolean(GlobleData.isLogin, true);
        // Once logged in, the same push opens MallOrdersActivity.
        Intent orders = tapNotification("{\"sendType\":\"1\",\"android\":\"" + GlobleData.ORDER_MANAGER_QUERY + "\"}");
        assertEquals(MallOrdersActivity.class.getName(), orders.getComponent().getClassName());

        // A sendType "0" push opens WebviewActivity with HttpUrls.PREFIX_2 + "news/1.html" as its
        // url and the notification title "通知" as its title.
        Intent web = tapNotification("{\"sendType\":\"0\",\"sendContent\":\"news/1.html\"}");
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(HttpUrls.PREFIX_2 + "news/1.html", web.getStringExtra("url"));
        assertEquals("通知", web.getStringExtra("title"));
    }
}
