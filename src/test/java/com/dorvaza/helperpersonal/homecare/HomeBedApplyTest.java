/*
 * Drives the home-bed application screens from the home-care menu and checks both what the screens
 * show and what the server keeps. openForm looks up an ID number on the first screen and opens the
 * form that the lookup starts, prefilled from the register. fillForm then types the fields the
 * register left empty, along with the picture and SMS codes the server recorded for the form's
 * phone number. The steps must run in this order: the picture code is typed before tv_get_code is
 * clicked, and the SMS code is only waited for after that click.
 */
package com.dorvaza.helperpersonal.homecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.home_bed.HomeBedApplyActivity;
import com.dorvaza.helperpersonal.service.activity.home_bed.HomeBedApplyFirstActivity;
import com.dorvaza.helperpersonal.service.activity.home_bed.HomeBedApplyResultsActivity;
import com.dorvaza.helperpersonal.service.activity.home_bed.HomeBedApplyResultsSearchActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeBedApplyTest extends HomeCareTestBase {
    /** In the register, 78 years old, no application yet. */
    private static final String WANG = "110102194801150036";

    /** The ID lookup, then the form prefilled from the register. */
    private HomeBedApplyActivity openForm(String card) {
        // fromHomeCare clicks the bed-apply entry, and open asserts that the started intent
        // targets the lookup screen before building it.
        HomeBedApplyFirstActivity first = open(HomeBedApplyFirstActivity.class, fromHomeCare(R.id.btn_bed_apply));
        type(first, R.id.et_number, card);
        first.findViewById(R.id.btn_next).performClick();
        // The form may start only after the lookup's reply, so the started intent is polled for
        // rather than read once.
        return open(HomeBedApplyActivity.class, waitForNext(first, "the application form"));
    }

    /** Fills what the register left empty, with the picture and SMS codes the server sent. */
    private void fillForm(HomeBedApplyActivity form) {
        // The prefilled phone number is the key under which the server stores both the picture
        // code and the SMS code.
        String tel = text(form, R.id.et_main_phone);
        // The picture code arrives without any click, so the test only has to wait for it to
        // appear.
        waitFor("the picture code", () -> server.start.photoCodes.containsKey(tel));
        type(form, R.id.et_hospital, "北大医院");
        type(form, R.id.et_main_id_card, "110102197501010010");
        type(form, R.id.et_main_relation, "女儿");
        type(form, R.id.et_main_address, "府右街3号");
        type(form, R.id.et_verify_photo_code, server.start.photoCodes.get(tel));
        // The SMS code is only looked for after this click, which happens once the picture code is
        // already in its field.
        form.findViewById(R.id.tv_get_code).performClick();
        waitFor("the SMS code", () -> server.start.smsCodes.containsKey(tel));
        type(form, R.id.et_code, server.start.smsCodes.get(tel));
    }

    @Test
    public void applyIsKeptAndTheResultSearchFindsItPending() {
        // WANG's register entry prefills the name, community and phone, and the asserts below
        // check these before fillForm changes anything.
        HomeBedApplyActivity form = openForm(WANG);
        assertEquals("王德明", text(form, R.id.et_name));
        assertEquals("府右街南社区", text(form, R.id.tv_community));
        assertEquals("13900000013", text(form, R.id.et_main_phone));
        fillForm(form);
        form.findViewById(R.id.tv_apply).performClick();
        assertTrue(waitForTip("the submitted dialog").startsWith("您的申请已提交"));
        // The server keeps the application under "2:" plus the ID number, and its state field
        // holds the pending-review text.
        assertEquals("待审核", server.homecare.applications.get("2:" + WANG).get("state").getAsString());
        assertEquals("北大医院", server.homecare.applications.get("2:" + WANG).get("hospital").getAsString());

        HomeBedApplyResultsSearchActivity search = open(HomeBedApplyResultsSearchActivity.class, fromHomeCare(R.id.btn_bed_result));
        type(search, R.id.et_number, WANG);
        search.findViewById(R.id.btn_next).performClick();
        // waitForTip returns whichever tip dialog is showing, so the condition keeps re-reading
        // until the pending-review text appears.
        waitFor("the pending tip", () -> "您的家庭养老床位申请正在审核中，请耐心等待".equals(waitForTip("a tip")));
    }

    @Test
    public void aMissingFieldGetsTheFormsOwnMessage() {
        HomeBedApplyActivity form = openForm("110101194503120019");
        fillForm(form);
        // Clearing the hospital after a full fill leaves exactly one empty field, so the toast
        // must be that field's own message.
        type(form, R.id.et_hospital, "");
        // The reset ensures that the toast read below comes from this click and not from an
        // earlier step.
        ShadowToast.reset();
        form.findViewById(R.id.tv_apply).performClick();
        assertEquals("请输入经常就诊的医院", waitForToast("the missing-field tip"));
        // No application is kept, which shows the form rejects the empty field before anything is
        // sent.
        assertTrue(!server.homecare.applications.containsKey("2:110101194503120019"));
    }

    @Test
    public void aReviewedApplicationShowsItsResult() {
        HomeBedApplyResultsSearchActivity search = open(HomeBedApplyResultsSearchActivity.class, fromHomeCare(R.id.btn_bed_result));
        // This ID number already has a reviewed application on the server, so the search goes to
        // the result screen instead of showing a tip.
        type(search, R.id.et_number, "11010119400708002X");
        search.findViewById(R.id.btn_next).performClick();
        Intent next = waitForNext(search, "the result screen");
        String screen = screenText(open(HomeBedApplyResultsActivity.class, next));
        // The whole screen text is passed as the failure message, so a mismatch shows what was
        // actually displayed.
        assertTrue(screen, screen.contains("审核状态：审核通过"));
        assertTrue(screen, screen.contains("符合家庭养老床位建设条件"));
    }

    @Test
    public void anApplicantUnderSixtyIsTurnedAwayWithTheServersReason() {
        HomeBedApplyFirstActivity first = open(HomeBedApplyFirstActivity.class, fromHomeCare(R.id.btn_bed_apply));
        type(first, R.id.et_number, "110101198001010053");
        first.findViewById(R.id.btn_next).performClick();
        // The refusal arrives as a tip dialog carrying the server's own reason, not as a toast.
        assertEquals("申请人须年满60周岁", waitForTip("the refusal"));
    }
}
