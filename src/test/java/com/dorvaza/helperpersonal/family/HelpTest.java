/*
 * Tests the emergency screens and the five-service menu. These are one-key help (999), police (110
 * plus an SMS to the first family member), the care-card number page, the reminder clock and the
 * honeycomb layout of the menu. slide sends a down touch and an up touch at opposite ends of a
 * switch view, standing in for a swipe. player reads a screen's private mediaPlayer field by
 * reflection, to check whether its alarm sound is playing. Screens are reached through fromMenu or
 * follow, so each test also checks the intent that a tile starts.
 */
package com.dorvaza.helperpersonal.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.family.activity.FamilyMainActivity;
import com.dorvaza.helperpersonal.family.dao.FamilyMemberDao;
import com.dorvaza.helperpersonal.family.entity.FamilyMemberEntity;
import com.dorvaza.helperpersonal.fiveservice.activity.ChangePhoneActivity;
import com.dorvaza.helperpersonal.fiveservice.activity.FiveClockActivity;
import com.dorvaza.helperpersonal.fiveservice.activity.FiveServiceMainActivity;
import com.dorvaza.helperpersonal.help.activity.HelpMainActivity;
import com.dorvaza.helperpersonal.help.activity.PoliceMainActivity;
import com.dorvaza.helperpersonal.help.view.MySwitchButton;
import com.dorvaza.helperpersonal.help.view.MySwitchButtonH;
import com.dorvaza.helperpersonal.help.view.MySwitchButtonXX;
import com.dorvaza.helperpersonal.main.ui.VoiceHelperActivity;
import com.dorvaza.helperpersonal.main.view.SexangleImageViews;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

public class HelpTest extends FamilyTest {

    /** A slide over the switch, from its bottom to its top or back. */
    static void slide(View view, boolean up) {
        // The touch points sit at 90% and 10% of the view's height, clear of its edges. For a 200
        // px tall switch that puts the bottom at y 180 and the top at y 20.
        float bottom = view.getHeight() * 0.9f, top = view.getHeight() * 0.1f;
        long t = SystemClock.uptimeMillis();
        // Down and up share one x and are 100 ms apart, so the switch sees a vertical slide. With
        // up set to true the slide runs from bottom to top.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, up ? bottom : top, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, up ? top : bottom, 0));
    }

    static MediaPlayer player(Object screen) {
        // The field can be null before a screen has played anything, and the police test relies on
        // that.
        return ReflectionHelpers.getField(screen, "mediaPlayer");
    }

    static String call(Intent intent) {
        // Joins action and data so one assertEquals checks both, giving for example
        // "android.intent.action.CALL tel:999".
        return intent.getAction() + " " + intent.getData();
    }

    @Test
    public void oneKeyHelpSlidesUpToCall999WithTheAlarmAndDownToStop() {
        HelpMainActivity help = open(HelpMainActivity.class, fromMenu("一键求助", HelpMainActivity.class));
        CompoundButton sw = help.findViewById(R.id.switch_help);
        // The default configuration inflates MySwitchButton, and other screen sizes get other
        // switch classes.
        assertEquals(MySwitchButton.class, sw.getClass());
        assertTrue(screenText(help).contains("上滑呼叫急救"));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        // Sliding up dials 999, swaps the hint, starts the alarm and raises the music stream to
        // its maximum volume.
        slide(sw, true);
        assertEquals(Intent.ACTION_CALL + " tel:999", call(shadowOf(help).getNextStartedActivity()));
        assertTrue(screenText(help).contains("下滑停止急救"));
        assertTrue(player(help).isPlaying());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // Sliding down stops the player and brings back the hint to slide up.
        slide(sw, false);
        assertFalse(player(help).isPlaying());
        assertTrue(screenText(help).contains("上滑呼叫急救"));
    }

    @Test
    public void oneKeyHelpHasALookForTheTallAndTheSmallScreens() {
        // Qualifiers affect only activities created after they are set, so each screen is opened
        // after its own setting. A tall xxhdpi screen gets MySwitchButtonXX and a small xhdpi
        // screen gets MySwitchButtonH.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        HelpMainActivity tall = open(HelpMainActivity.class, new Intent());
        assertEquals(MySwitchButtonXX.class, tall.findViewById(R.id.switch_help).getClass());
        RuntimeEnvironment.setQualifiers("w240dp-h400dp-xhdpi");
        HelpMainActivity small = open(HelpMainActivity.class, new Intent());
        assertEquals(MySwitchButtonH.class, small.findViewById(R.id.switch_help).getClass());
        // On the small-screen switch, a plain click is enough to call 999.
        small.findViewById(R.id.switch_help).performClick();
        assertEquals(Intent.ACTION_CALL + " tel:999", call(shadowOf(small).getNextStartedActivity()));
    }

    @Test
    public void policeCalls110TextsTheFirstMemberAndSoundsTheAlarmOnReturn() {
        // The police screen texts the first saved member, so the table is emptied and one member
        // is placed in slot 1.
        FamilyMemberEntity member = new FamilyMemberEntity();
        member.setItemId(1);
        member.setName("李明");
        member.setPhoneNum("13911110000");
        FamilyMemberDao members = new FamilyMemberDao(app);
        members.deleteAll();
        members.insert(member);
        ActivityController<PoliceMainActivity> police = Robolectric.buildActivity(PoliceMainActivity.class,
                fromMenu("一键报警", PoliceMainActivity.class)).setup();
        assertTrue(screenText(police.get()).contains("上滑呼叫报警"));
        // Leaving and coming back without a call plays nothing.
        police.pause().resume();
        // No call has been made yet, so resuming creates no player at all.
        assertNull(player(police.get()));

        slide(police.get().findViewById(R.id.switch_police), true);
        assertEquals(Intent.ACTION_CALL + " tel:110", call(shadowOf(police.get()).getNextStartedActivity()));
        // The SMS goes to the slot-1 number with a fixed notice text.
        assertEquals("13911110000 您的亲属通过本号码拨打110，请您关注", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress()
                + " " + shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
        // The alarm starts on the first resume after the call, that is, when the user comes back
        // from the dialler.
        police.pause().resume();
        assertTrue(player(police.get()).isPlaying());

        MediaPlayer alarm = player(police.get());
        slide(police.get().findViewById(R.id.switch_police), false);
        assertTrue(screenText(police.get()).contains("上滑呼叫报警"));
        // Once stopped, the alarm doesn't start again on the next resume.
        police.pause().resume();
        // assertSame proves that no new player was made after the stop.
        assertSame(alarm, player(police.get()));
    }

    @Test
    public void hubTilesOpenTheCareCardPageThenTheFamilyMenuAndTheHelpPage() {
        // Starts from the hub's 96156 tile. The card page's call button only opens the dialler
        // (ACTION_DIAL) instead of calling directly.
        ChangePhoneActivity card = follow(open(VoiceHelperActivity.class, new Intent()), R.id.ll_96156, ChangePhoneActivity.class);
        card.findViewById(R.id.tv_call).performClick();
        assertEquals(Intent.ACTION_DIAL + " tel:96156", call(shadowOf(card).getNextStartedActivity()));
        assertEquals("请输入小帮手关爱卡号码", text(card, R.id.tv_five_change1));
        type(card, R.id.et_five_phone, "12345678901");
        card.findViewById(R.id.iv_five_bottom).performClick();
        // A number the page rejects raises a toast and leaves the page open.
        assertEquals("无效的号码，请检查", ShadowToast.getTextOfLatestToast());

        type(card, R.id.et_five_phone, "13912345678");
        // A valid number opens the five-service menu and finishes the card page.
        FiveServiceMainActivity menu = follow(card, R.id.iv_five_bottom, FiveServiceMainActivity.class);
        assertTrue(card.isFinishing());
        follow(menu, hexagon(menu, "亲情关怀"), FamilyMainActivity.class);
        ChangePhoneActivity again = follow(menu, hexagon(menu, "96156热线"), ChangePhoneActivity.class);
        // When the menu reopens the card page, its wording changes to 修改 and the saved number is
        // filled in.
        assertEquals("请修改小帮手关爱卡号码 13912345678", text(again, R.id.tv_five_change1) + " " + text(again, R.id.et_five_phone));

        // The hub's 999 tile leads to the one-key help screen.
        follow(open(VoiceHelperActivity.class, new Intent()), R.id.ll_999, HelpMainActivity.class);
    }

    @Test
    public void reminderClockRingsAtTheChosenTimeUntilClosed() {
        FiveServiceMainActivity menu = open(FiveServiceMainActivity.class, new Intent());
        // The reminder hexagon opens a time picker rather than a new screen.
        hexagon(menu, "提醒闹钟").performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast pads the hour with a zero, so 7:30 shows as 07:30.
        waitToast("已设置提醒：07:30");

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals("7:30", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
        // The trigger must be in the future, so a 7:30 that has already passed today has to be
        // scheduled for a later day.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());

        try {
            // Sending the PendingIntent by hand stands in for the alarm going off, and any
            // exception it throws fails the test.
            alarm.operation.send();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The ring screen is started from the application context, so it is read from the
        // application's shadow.
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(FiveClockActivity.class.getName(), ring.getComponent().getClassName());
        FiveClockActivity clock = open(FiveClockActivity.class, ring);
        assertTrue(player(clock).isPlaying());
        clock.findViewById(R.id.tv_close).performClick();
        assertTrue(clock.isFinishing());
    }

    @Test
    public void menuIsAHoneycombAroundOneKeyHelp() {
        FiveServiceMainActivity menu = open(FiveServiceMainActivity.class, new Intent());
        View group = menu.findViewById(R.id.sv_five_menu);
        View centre = hexagon(menu, "一键求助");
        View above = hexagon(menu, "亲情关怀");
        View below = hexagon(menu, "96156热线");
        // The help hexagon's centre lies within 1 px of the group's centre, both across and down.
        assertEquals(group.getWidth() / 2, (centre.getLeft() + centre.getRight()) / 2, 1);
        assertEquals(group.getHeight() / 2, (centre.getTop() + centre.getBottom()) / 2, 1);
        // 亲情关怀 sits in the same column above the help hexagon and 96156热线 below it, while the
        // police and agreement tiles lie to its left.
        assertEquals(centre.getLeft(), above.getLeft());
        assertTrue(above.getTop() < centre.getTop() && below.getTop() > centre.getTop());
        assertTrue(hexagon(menu, "一键报警").getRight() < centre.getRight());
        assertTrue(hexagon(menu, "999急救协议").getRight() < centre.getRight());

        // One from a layout takes its frame from its bgBit attribute.
        SexangleImageViews inflated = new SexangleImageViews(menu, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.bgBit, "@drawable/five_hex_help").build());
        // A view built only from an attribute set must size itself from bgBit to the same width as
        // the menu's help hexagon.
        assertEquals(((SexangleImageViews) centre).mWidth, inflated.mWidth);
    }
}
