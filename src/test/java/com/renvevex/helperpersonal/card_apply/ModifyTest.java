/*
 * Exercises changes to an application that was already submitted. lookUp goes from the branch
 * screen to the lookup screen and submits a card number. After that the app either opens the edit
 * screen with the stored application or shows the server's message. The change test edits a few
 * fields, commits, waits for the edit screen to finish and reads back what kept returns for the
 * card.
 */
package com.renvevex.helperpersonal.card_apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.dorvaza.helperpersonal.R;
import com.renvevex.helperpersonal.card_apply.activity.CardApplyBranchActivity;
import com.renvevex.helperpersonal.card_apply.activity.MakeCardModifyInfoActivity;
import com.renvevex.helperpersonal.card_apply.activity.ModifyIdCardActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Changing a submitted application: found by its number, edited, submitted again. */
public class ModifyTest extends CardApplyTestBase {

    /**
     * Returns the lookup screen rather than what follows it, so each test decides whether to
     * expect an edit-screen intent or a toast.
     */
    private ModifyIdCardActivity lookUp(String card) {
        CardApplyBranchActivity branch = Robolectric.buildActivity(CardApplyBranchActivity.class).setup().get();
        branch.findViewById(R.id.btn_modify).performClick();
        ModifyIdCardActivity modify = Robolectric.buildActivity(ModifyIdCardActivity.class,
                next(branch, ModifyIdCardActivity.class)).setup().get();
        ((EditText) modify.findViewById(R.id.et_number)).setText(card);
        modify.findViewById(R.id.btn_next).performClick();
        return modify;
    }

    @Test
    public void theServersCopyChanges() throws Exception {
        String card = "110106194405050020";
        ModifyIdCardActivity modify = lookUp(card);
        MakeCardModifyInfoActivity info = Robolectric.buildActivity(MakeCardModifyInfoActivity.class,
                next(modify, MakeCardModifyInfoActivity.class)).setup().get();
        String screen = screenText(info);
        // The edit screen is filled from the stored application, so the name, community and living
        // arrangement must already show before anything is edited.
        assertTrue(screen, screen.contains("王秀兰") && screen.contains("银闸社区") && screen.contains("仅与配偶同住"));

        choose(info.findViewById(R.id.tv_juzhu_street), "景山街道");
        choose(info.findViewById(R.id.tv_juzhu_community), "黄化门社区");
        ((EditText) info.findViewById(R.id.et_phone)).setText("13900000099");
        info.findViewById(R.id.btn_commit).performClick();
        waitFor("the change", info::isFinishing);
        assertEquals("提交完成", latestToast());

        // Only the phone and the residence community were changed; the household community must
        // keep its stored value, showing that the commit leaves untouched fields as they were.
        JSONObject kept = kept(card);
        assertEquals("13900000099", kept.getString("phone"));
        assertEquals("黄化门社区", kept.getString("residenceCommunityName"));
        assertEquals("多福巷社区", kept.getString("householdCommunityName"));
    }

    @Test
    public void anUnknownNumberGetsTheServersMessage() {
        lookUp("110101195611110031");
        waitForToast("the lookup");
        assertEquals("未查询到该证件的制卡申请", latestToast());
    }
}
