/*
 * Covers MakeCardApplyFirstActivity's first step. The document types come from the server into a
 * popup list, and 下一步 is answered from the server. An earlier application or a holder under the
 * age limit gets a toast and stays on the screen. An accepted Beijing holder goes on to
 * MakeCardApplyBeijingActivity with the type id and number as extras.
 */
package com.renvevex.helperpersonal.card_apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dorvaza.helperpersonal.R;
import com.renvevex.helperpersonal.card_apply.activity.MakeCardApplyBeijingActivity;
import com.renvevex.helperpersonal.card_apply.activity.MakeCardApplyFirstActivity;
import com.renvevex.helperpersonal.life.bean.IdCardTypeBean;

import org.junit.Test;

/** Starting an application: the server's card types and its check for an earlier application. */
public class ApplyStartTest extends CardApplyTestBase {

    @Test
    public void typesComeFromTheServerAndAnEarlierApplicationIsFound() throws Exception {
        MakeCardApplyFirstActivity first = firstScreen();
        first.findViewById(R.id.tv_card_select).performClick();
        // The popup's content view is itself the list of types here, and its adapter items are
        // IdCardTypeBean objects.
        ListView types = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        // The server sends 5 types; the third, at index 2, is checked by its label.
        waitFor("the card types", () -> types.getAdapter().getCount() == 5);
        assertEquals("内地居民身份证（军人）", ((IdCardTypeBean) types.getAdapter().getItem(2)).getLabel());

        // rb_one picks the Beijing option; this number already has an application on the server.
        enter(first, "内地居民身份证", "110106194405050020", R.id.rb_one);
        waitForToast("the check for an earlier application");
        assertEquals("该证件已提交过制卡申请，如需修改请选择修改申请信息", latestToast());
        // After the refusing toast, nothing has been started.
        assertNull(shadowOf(first).getNextStartedActivity());

        enter(first, "户口本", "110105195207153019", R.id.rb_one);
        Intent beijing = next(first, MakeCardApplyBeijingActivity.class);
        // 户口本 goes out as type id "2", and the number is passed on as typed.
        assertEquals("2", beijing.getStringExtra("typeId"));
        assertEquals("110105195207153019", beijing.getStringExtra("number"));
    }

    @Test
    public void theServerRefusesAHolderUnderTheAgeLimit() throws Exception {
        MakeCardApplyFirstActivity first = firstScreen();
        // rb_two picks the other option; the server still runs the age check and refuses.
        enter(first, "内地居民身份证", "110101199001010015", R.id.rb_two);
        waitForToast("the age check");
        assertEquals("未满60周岁，暂不能申请制卡", latestToast());
    }
}
