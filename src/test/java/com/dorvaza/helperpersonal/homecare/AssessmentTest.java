/*
 * Tests the disability self-assessment. From the home-care self-report screen the test opens the
 * question list, answers each question through its options dialog and submits. It then checks the
 * level the server scores, the answer string the server receives and the detail screen. The second
 * test leaves a question unanswered and checks that it is named and that nothing is posted.
 * openTest lays the RecyclerView out by hand so that every question row has a view holder to
 * click.
 */
package com.dorvaza.helperpersonal.homecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.disability_assess.AssesTestResultActivity;
import com.dorvaza.helperpersonal.service.activity.disability_assess.AssesTestResultDetailActivity;
import com.dorvaza.helperpersonal.service.activity.disability_assess.AssessTestListActivity;
import com.dorvaza.helperpersonal.service.activity.home_bed.HomeBedSelfReportsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AssessmentTest extends HomeCareTestBase {

    /** The self-report screen's test button opens the questions, loaded from the server. */
    private AssessTestListActivity openTest() {
        HomeBedSelfReportsActivity self = open(HomeBedSelfReportsActivity.class, fromHomeCare(R.id.btn_bed_self));
        assertTrue(screenText(self).contains("评定为：能力完好、轻度失能、中度失能或重度失能"));
        self.findViewById(R.id.btn1).performClick();
        AssessTestListActivity test = open(AssessTestListActivity.class, shadowOf(self).getNextStartedActivity());
        RecyclerView rv = test.findViewById(R.id.rv);
        // The four questions come from the server, so the count is polled.
        waitFor("the questions", () -> rv.getAdapter().getItemCount() == 4);
        // Robolectric gives the list no real size. Measuring it and laying it out 4000 px tall
        // binds a holder for each of the four rows.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        return test;
    }

    /** Opens question i's options (fetched from the server) and picks option k. */
    private void answer(AssessTestListActivity test, int i, int k) {
        RecyclerView rv = test.findViewById(R.id.rv);
        // Resetting first means getLatestDialog can return only the dialog opened by this tap,
        // never one left from an earlier question.
        ShadowDialog.reset();
        rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.ll_select).performClick();
        // The options are fetched after the tap, so the wait also needs the list view inside the
        // dialog.
        waitFor("the options", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.lv_selects) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = dialog.findViewById(R.id.lv_selects);
        assertEquals(4, options.getAdapter().getCount());
        // Passing k as both position and id picks option k, counted from zero.
        options.performItemClick(null, k, k);
    }

    @Test
    public void theAnswersAreScoredByTheServerAndShownWithTheirDetail() {
        AssessTestListActivity test = openTest();
        // Option indices 1, 2, 2, 2 reach the server as "Q1A1,Q2A2,Q3A2,Q4A2,", each pair followed
        // by a comma.
        answer(test, 0, 1);
        answer(test, 1, 2);
        answer(test, 2, 2);
        answer(test, 3, 2);
        test.findViewById(R.id.tv_ok).performClick();
        AssesTestResultActivity result = open(AssesTestResultActivity.class, waitForNext(test, "the result"));
        assertEquals("中度失能", text(result, R.id.tv));
        // The last stored assessment is the one this test just posted.
        assertEquals("Q1A1,Q2A2,Q3A2,Q4A2,", server.homecare.assessments.get(server.homecare.assessments.size() - 1).get("answerId").getAsString());

        result.findViewById(R.id.ll_detail).performClick();
        AssesTestResultDetailActivity detail = open(AssesTestResultDetailActivity.class, shadowOf(result).getNextStartedActivity());
        // The detail screen shows a level for each item and makes the second tip visible for this
        // result.
        assertEquals("1级", text(detail, R.id.tv1));
        assertEquals("2级", text(detail, R.id.tv4));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_tip2).getVisibility());
    }

    @Test
    public void anUnansweredQuestionIsNamedAndNothingIsSent() {
        AssessTestListActivity test = openTest();
        // Only question 1 is answered, so the check stops at question 2.
        answer(test, 0, 0);
        // Counting before the tap lets the test prove that nothing was posted.
        int kept = server.homecare.assessments.size();
        test.findViewById(R.id.tv_ok).performClick();
        assertEquals("第2问题没有选择,请选择", waitForToast("the unanswered tip"));
        assertEquals(kept, server.homecare.assessments.size());
    }
}
