/*
 * Tests the disability-assessment application. It covers the ID entry screen, and the form that is
 * saved locally and then submitted with a picture code and an SMS code. It also covers the search
 * result shown for someone who has already applied, and the household-register photo page. The
 * test types the codes the server issued, read from the server's maps keyed by the form's phone
 * number. openFirst serves the apply entry and the photo entry alike. A second pass with the same
 * ID number leads to the search result instead of the form.
 */
package com.dorvaza.helperpersonal.homecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.disability_assess.SNEstimateApplyActivity;
import com.dorvaza.helperpersonal.service.activity.disability_assess.SNEstimateApplyFirstActivity;
import com.dorvaza.helperpersonal.service.activity.disability_assess.SNEstimateApplyPhotoActivity;
import com.dorvaza.helperpersonal.service.activity.disability_assess.SNEstimateSearchActivity;
import com.dorvaza.helperpersonal.service.dao.SNEstimateApplyDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class DisabilityAssessTest extends HomeCareTestBase {
    /**
     * Two applicants the test server knows. WANG's name and community fill the form, and ZHAO is
     * used for the refusal and the photos.
     */
    private static final String WANG = "110102194801150036";
    private static final String ZHAO = "110101194503120019";

    private SNEstimateApplyFirstActivity openFirst(int entry, String card) throws InterruptedException {
        SNEstimateApplyFirstActivity first = open(SNEstimateApplyFirstActivity.class, fromHomeCare(entry));
        type(first, R.id.et_number, card);
        Thread.sleep(1000); // ButtonUtils drops a tap on "next" within a second of the last one
        first.findViewById(R.id.btn_next).performClick();
        return first;
    }

    @Test
    public void theApplicationIsSavedLocallySubmittedAndFoundBySearch() throws Exception {
        SNEstimateApplyFirstActivity first = openFirst(R.id.btn_assess_apply, WANG);
        assertEquals("能力评估申请", text(first, R.id.tv_title));
        // The form is filled from the server's record for this ID number.
        SNEstimateApplyActivity form = open(SNEstimateApplyActivity.class, waitForNext(first, "the form"));
        assertEquals("王德明", text(form, R.id.et_name));
        String tel = text(form, R.id.et_phone);
        // On opening, the form asks for a picture code for its phone number, and the test waits
        // until the server has issued one.
        waitFor("the picture code", () -> server.start.photoCodes.containsKey(tel));
        // Saving writes the form to the local table, and submission requires that save.
        form.findViewById(R.id.tv_save).performClick();
        assertEquals("保存成功!", waitForToast("the saved tip"));
        // Reads the local row back by ID number to check that the community was kept.
        assertEquals("府右街南社区", new SNEstimateApplyDao(app).queryByCard(WANG).get(0).getCommunity());

        type(form, R.id.et_verify_photo_code, server.start.photoCodes.get(tel));
        // The SMS request is sent after the issued picture code has been typed.
        form.findViewById(R.id.tv_get_code).performClick();
        waitFor("the SMS code", () -> server.start.smsCodes.containsKey(tel));
        type(form, R.id.et_code, server.start.smsCodes.get(tel));
        form.findViewById(R.id.tv_apply).performClick();
        // the confirm dialog submits from its second button, "确认提交"
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel_sc_).performClick();
        // Toasts are reset so waitForToast cannot return an earlier one, such as the save tip.
        ShadowToast.reset();
        waitFor("the submission", form::isFinishing);
        assertEquals("申请成功，请等待审核！", waitForToast("the success tip"));
        // The server stores the application under "1:" plus the ID number, with the contact
        // telephone taken from the filled form.
        assertEquals("01066001111", server.homecare.applications.get("1:" + WANG).get("contacterTel").getAsString());

        // Going through the entry again with the same ID number now leads to the search result
        // instead of the form.
        SNEstimateApplyFirstActivity again = openFirst(R.id.btn_assess_apply, WANG);
        String screen = screenText(open(SNEstimateSearchActivity.class, waitForNext(again, "the search result")));
        assertTrue(screen, screen.contains("审核状态：待审核") && screen.contains("评估状态：未评估"));
    }

    @Test
    public void submittingBeforeSavingIsRefused() throws Exception {
        SNEstimateApplyActivity form = open(SNEstimateApplyActivity.class, waitForNext(openFirst(R.id.btn_assess_apply, ZHAO), "the form"));
        // Codes are typed, but the form was never saved, so submitting is refused.
        type(form, R.id.et_verify_photo_code, "1234");
        type(form, R.id.et_code, "123456");
        form.findViewById(R.id.tv_apply).performClick();
        assertEquals("请先保存，再提交！", waitForToast("the refusal"));
    }

    /** Takes a picture for one page: the camera, then the crop, whose output the screen reads. */
    private void takePhoto(SNEstimateApplyPhotoActivity photo, int page, String name) throws Exception {
        // Resetting first means the latest dialog is the one opened by this page's tap.
        ShadowDialog.reset();
        photo.findViewById(page).performClick();
        // take_phone_btn chooses the camera in the picture dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.take_phone_btn).performClick();
        ShadowActivity shadow = shadowOf(photo);
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An empty OK result from the camera makes the screen start the crop.
        shadow.receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        // No crop app runs, so the crop's output is written by hand. It is an 8×6 PNG at
        // personal_file/<name>.png under external storage.
        File out = new File(Environment.getExternalStorageDirectory(), "personal_file/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // Returning the crop result makes the screen read the file written above.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent());
        // Empties the started-activity queue so that the next waitForNext sees only the screen
        // started after this.
        while (shadow.getNextStartedActivity() != null) {
            // the camera and crop intents are in the started list too
        }
    }

    @Test
    public void bothHouseholdRegisterPhotosAreUploadedUnderTheApplicantsNumberBeforeTheForm() throws Exception {
        // The photo page needs the camera permission before it opens the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SNEstimateApplyFirstActivity first = openFirst(R.id.btn_assess_photo, ZHAO);
        SNEstimateApplyPhotoActivity photo = open(SNEstimateApplyPhotoActivity.class, waitForNext(first, "the photo page"));
        // The file names are the ID number followed by 01 and 02, one for each page.
        takePhoto(photo, R.id.iv_1, ZHAO + "01");
        takePhoto(photo, R.id.iv_2, ZHAO + "02");
        // Next uploads both photos before it opens the form, and the server stores them under
        // /userfiles/ with the same names as .jpg.
        photo.findViewById(R.id.btn_next).performClick();
        SNEstimateApplyActivity form = open(SNEstimateApplyActivity.class, waitForNext(photo, "the form after the uploads"));
        assertEquals(ZHAO, text(form, R.id.et_idCard));
        assertTrue(server.cardApply.photos.containsKey("/userfiles/" + ZHAO + "01.jpg"));
        assertTrue(server.cardApply.photos.containsKey("/userfiles/" + ZHAO + "02.jpg"));
    }
}
