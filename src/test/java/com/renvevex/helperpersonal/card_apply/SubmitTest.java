/*
 * Completes the last screen of a card application, reached through beijingToLast, and checks what
 * is stored. It adds a portrait, personal details, household and residence places, contact details
 * and the survey choices. Each place is set with district, street and community pickers in that
 * order. After the commit, it reads back through kept what is stored for the card number and
 * compares the stored fields with what was entered.
 */
package com.renvevex.helperpersonal.card_apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.DatePicker;

import com.dorvaza.helperpersonal.R;
import com.renvevex.helperpersonal.card_apply.activity.MakeCardApplyLastActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Finishing and submitting the application: portrait, details, communities, birth date. */
public class SubmitTest extends CardApplyTestBase {

    @Test
    public void theSubmittedApplicationIsKeptByTheServer() throws Exception {
        String card = "110102194812120027";
        MakeCardApplyLastActivity last = Robolectric.buildActivity(MakeCardApplyLastActivity.class, beijingToLast(card)).setup().get();
        // Tapping the portrait slot leads to the album and then the crop step, answered in that
        // order; the stored portrait later ends in pic.jpg.
        last.findViewById(R.id.tv_pic1).performClick();
        albumAnswers(last);
        cropAnswers(last);

        type(last, R.id.et_name, "李淑芬");
        last.findViewById(R.id.cb).performClick();
        choose(last.findViewById(R.id.tv_sex), "女");
        // The tap is repeated on each poll until the latest dialog carries the date picker; only
        // then are the picker and its OK button used.
        waitFor("the birth-date range", () -> {
            last.findViewById(R.id.tv_birthday).performClick();
            return ShadowDialog.getLatestDialog().findViewById(R.id.dp_date) != null;
        });
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.dp_date)).updateDate(1948, 11, 12);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        choose(last.findViewById(R.id.tv_huji_district), "西城区");
        choose(last.findViewById(R.id.tv_huji_street), "西长安街街道");
        choose(last.findViewById(R.id.tv_huji_community), "府右街南社区");
        type(last, R.id.et_huji_address, "府右街8号");
        choose(last.findViewById(R.id.tv_juzhu_district), "东城区");
        choose(last.findViewById(R.id.tv_juzhu_street), "景山街道");
        choose(last.findViewById(R.id.tv_juzhu_community), "黄化门社区");
        type(last, R.id.et_juzhu_address, "黄化门街5号");
        type(last, R.id.et_code, "100009");
        type(last, R.id.et_phone, "13900000011");
        type(last, R.id.et_jinji_name, "李强");
        type(last, R.id.et_jinji_phone, "13900000012");
        choose(last.findViewById(R.id.tv_jzzk), "独居");
        choose(last.findViewById(R.id.tv_whcd), "初中");
        choose(last.findViewById(R.id.tv_jjly), "社会救济");
        choose(last.findViewById(R.id.tv_ysr), "500元以下");
        choose(last.findViewById(R.id.tv_yblx), "农村新型合作医疗");
        choose(last.findViewById(R.id.tv_zlqk), "半自理");
        last.findViewById(R.id.btn_commit).performClick();
        // The screen finishes itself after the commit, which the wait looks for before the toast
        // is read.
        waitFor("the submit", last::isFinishing);
        assertEquals("提交完成", latestToast());

        JSONObject kept = kept(card);
        assertEquals("李淑芬", kept.getString("name"));
        assertEquals("1948-12-12", kept.getString("age"));
        // The female choice is stored as the code 2; the issuing office and documentPhoto3 were
        // not entered on this screen.
        assertEquals("2", kept.getString("sex"));
        assertEquals("北京市公安局东城分局", kept.getString("idcradDept"));
        assertEquals("府右街南社区", kept.getString("householdCommunityName"));
        assertEquals("黄化门社区", kept.getString("residenceCommunityName"));
        assertEquals("1", kept.getString("bjandfp"));
        assertTrue(kept.getString("portrait").endsWith("pic.jpg"));
        assertTrue(kept.getString("documentPhoto3").endsWith("pic3.jpg"));
    }
}
