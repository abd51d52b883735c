package com.renvevex.helperpersonal.card_apply;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dorvaza.helperpersonal.AppTest;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.renvevex.helperpersonal.card_apply.activity.CardApplyBranchActivity;
import com.renvevex.helperpersonal.card_apply.activity.MakeCardApplyBeijingActivity;
import com.renvevex.helperpersonal.card_apply.activity.MakeCardApplyFirstActivity;
import com.renvevex.helperpersonal.card_apply.activity.MakeCardApplyLastActivity;
import com.renvevex.helperpersonal.utils.ButtonUtils;
import com.renvevex.helperpersonal.utils.FileUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * What the card application tests share: the photo sources (the gallery answers with a
 * content:// Uri, the camera and the crop write the file they were given), the selection dialogs,
 * and the server's copy of an application.
 */
public abstract class CardApplyTestBase extends AppTest {
    private static int mediaId = 1000;

    @Before
    public void setUpStorage() throws Exception {
        signIn("13800000000");
        // FileUtil keeps the storage root it saw first: the device's one root, as on a phone.
        File root = new File(FileUtil.sdPath);
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(FileUtil.sdPath));
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ShadowToast.reset();
    }

    /** A tap on a button that drops a second tap within a second (ButtonUtils): as a tap a while after the last. */
    protected static void clickGuarded(View view) throws Exception {
        Field last = ButtonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        view.performClick();
    }

    protected static byte[] image(int rgb) throws Exception {
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 40, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    protected static void write(File file, byte[] bytes) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
    }

    /** The photo source dialog's button, after a tap on the photo's slot. */
    private static void photoSource(View slot, int button) {
        slot.performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** The gallery returns a picture of its own, as a content:// Uri. */
    protected void pickFromAlbum(Activity activity, View slot) throws Exception {
        photoSource(slot, R.id.album_btn);
        albumAnswers(activity);
    }

    protected void albumAnswers(Activity activity) throws Exception {
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/" + (mediaId++));
        shadowOf(app.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(image(0x3366cc)));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** The camera writes its photo to the file it was handed (a FileProvider Uri) and returns no data. */
    protected void takePhoto(Activity activity, View slot) throws Exception {
        photoSource(slot, R.id.take_phone_btn);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        write(new File(Environment.getExternalStorageDirectory(), out.getPath().substring("/external".length())), image(0xcc6633));
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** The crop screen writes the square crop to its output file. */
    protected void cropAnswers(Activity activity) throws Exception {
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(out.getPath()), image(0x66cc33));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
    }

    /** Taps a selector and picks the entry with this text in the list dialog that it opens. */
    protected static void choose(View selector, String text) {
        Dialog before = ShadowDialog.getLatestDialog();
        selector.performClick();
        waitFor("the list for " + text, () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.lv_selects) != null);
        pick((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_selects), text);
    }

    protected static void pick(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(R.id.tv_item)).getText().toString())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no entry " + text);
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String what) {
        waitFor(what, () -> ShadowToast.getLatestToast() != null);
    }

    /** The server's copy of the application for this document number, or null. */
    protected static JSONObject kept(String card) throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("card", card);
        JSONObject reply = new JSONObject(HttpTools.postForResult(HttpUrls.MODIFY_USER_INFO, params));
        return reply.getInt("result") == 1 ? reply.getJSONObject("data") : null;
    }

    /** The next screen that the activity opened (photo, camera and crop requests are passed over). */
    protected static <T extends Activity> Intent next(Activity from, Class<T> to) {
        Intent[] found = new Intent[1];
        waitFor(to.getSimpleName(), () -> {
            Intent intent;
            while (found[0] == null && (intent = shadowOf(from).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null) {
                    found[0] = intent;
                }
            }
            return found[0] != null;
        });
        assertEquals(to.getName(), found[0].getComponent().getClassName());
        return found[0];
    }

    /** The application's first screen, opened from the area's entry as its button does. */
    protected MakeCardApplyFirstActivity firstScreen() {
        CardApplyBranchActivity branch = Robolectric.buildActivity(CardApplyBranchActivity.class).setup().get();
        branch.findViewById(R.id.btn_apply).performClick();
        return Robolectric.buildActivity(MakeCardApplyFirstActivity.class, next(branch, MakeCardApplyFirstActivity.class)).setup().get();
    }

    /** Picks the document type from the server's list, types the number, picks 京籍/外埠 (0: none), taps 下一步. */
    protected void enter(MakeCardApplyFirstActivity first, String type, String number, int area) throws Exception {
        first.findViewById(R.id.tv_card_select).performClick();
        ListView types = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_id_type);
        waitFor("the card types", () -> types.getAdapter().getCount() > 0);
        pick(types, type);
        ((EditText) first.findViewById(R.id.et_number)).setText(number);
        if (area != 0) {
            ((RadioGroup) first.findViewById(R.id.rg)).check(area);
        }
        ShadowToast.reset();
        clickGuarded(first.findViewById(R.id.btn_next));
    }

    /** From the start to the last step as a Beijing holder: office, three photos (gallery, camera, gallery), uploads. */
    protected Intent beijingToLast(String number) throws Exception {
        MakeCardApplyFirstActivity first = firstScreen();
        enter(first, "内地居民身份证", number, R.id.rb_one);
        MakeCardApplyBeijingActivity beijing = Robolectric.buildActivity(MakeCardApplyBeijingActivity.class,
                next(first, MakeCardApplyBeijingActivity.class)).setup().get();
        choose(beijing.findViewById(R.id.tv_jigou), "北京市公安局东城分局");
        pickFromAlbum(beijing, beijing.findViewById(R.id.tv_pic1));
        takePhoto(beijing, beijing.findViewById(R.id.tv_pic2));
        pickFromAlbum(beijing, beijing.findViewById(R.id.tv_pic3));
        clickGuarded(beijing.findViewById(R.id.btn_next));
        return next(beijing, MakeCardApplyLastActivity.class);
    }
}
