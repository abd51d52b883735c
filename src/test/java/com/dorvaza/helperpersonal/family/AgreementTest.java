/*
 * Drives the 999 agreement screens through Robolectric against the test server, then checks what
 * was stored on the server and in the local database. The first test opens an agreement the server
 * already holds for the signed-in number. The form shows it locked, one tap on the confirm-plus
 * button unlocks it and relabels it, and a second tap saves and closes the screen. The second test
 * starts from a number with nothing stored. It is refused first for the blood type and then for
 * the missing tick, and it saves only once both are given.
 */
package com.dorvaza.helperpersonal.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.help.activity.HelpAgreementActivity;
import com.dorvaza.helperpersonal.help.activity.HelpAgreementDetailActivity;
import com.dorvaza.helperpersonal.help.activity.HelpMainActivity;
import com.dorvaza.helperpersonal.help.dao.HelpAgreementDao;
import com.dorvaza.helperpersonal.help.entity.HelpAgreementEntity;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;

import org.json.JSONObject;
import org.junit.Test;

import java.util.HashMap;

public class AgreementTest extends FamilyTest {

    /** The agreement the server keeps for the login number, as the app asks for it. */
    static String kept(String phone) {
        // kept posts logTel to the agreement lookup URL and returns the raw body. The tests parse
        // it as JSON, and an empty string means the server has nothing stored for that number.
        HashMap<String, String> params = new HashMap<>();
        params.put("logTel", phone);
        return HttpTools.postForResult(HttpUrls.GET_999_USERINFO_URL, params);
    }

    @Test
    public void keptAgreementShowsLockedAndIsEditedAndSaved() throws Exception {
        // The form is filled from the server's record for the signed-in number, so this number
        // must be one the test server already holds.
        signIn("13800000000");
        HelpMainActivity help = open(HelpMainActivity.class, new Intent());
        HelpAgreementActivity agreement = follow(help, R.id.bt_agreement, HelpAgreementActivity.class);
        // The fields fill only after the lookup answers, so the name is polled rather than read at
        // once. The disabled address field shows that a stored record opens read-only.
        waitFor("the kept agreement", () -> "张桂兰".equals(text(agreement, R.id.et_name)));
        assertEquals("小区北门进，左手第二栋", text(agreement, R.id.et_address_near));
        assertFalse(agreement.findViewById(R.id.et_address).isEnabled());

        // One button serves both steps: the first click unlocks the fields and relabels the button
        // 保存, and the second click saves.
        agreement.findViewById(R.id.bt_confirmplus).performClick();
        assertEquals("保存", text(agreement, R.id.bt_confirmplus));
        type(agreement, R.id.et_address, "北京市朝阳区和平街十一区6号楼101");
        agreement.findViewById(R.id.bt_confirmplus).performClick();
        waitToast("保存成功");
        // Saving finishes the screen, so the screen opened again below is a fresh activity that
        // must reload the address from storage.
        assertTrue(agreement.isFinishing());

        JSONObject onServer = new JSONObject(kept("13800000000"));
        // The server keeps the edited agreement under id 1. Its sex field reads 2, while the local
        // entity below holds 0 for the same person.
        assertEquals("1 张桂兰 2 北京市朝阳区和平街十一区6号楼101", onServer.getString("id") + " " + onServer.getString("name")
                + " " + onServer.getString("sex") + " " + onServer.getString("homeAddr"));
        // The save is also written to the local agreement table, and the test checks its first
        // row.
        HelpAgreementEntity local = new HelpAgreementDao(app).query().get(0);
        assertEquals("张桂兰 0 北京市朝阳区和平街十一区6号楼101", local.getMyName() + " " + local.getSex() + " " + local.getAddress());

        HelpAgreementActivity again = open(HelpAgreementActivity.class, new Intent());
        waitFor("the saved address", () -> "北京市朝阳区和平街十一区6号楼101".equals(text(again, R.id.et_address)));
    }

    @Test
    public void newAgreementNeedsEveryFieldAndTheTickAndIsKeptForTheNumber() throws Exception {
        signIn("13911112222");
        // The empty answer proves the server has no agreement for this number, so the form should
        // open blank and editable.
        assertEquals("", kept("13911112222"));
        HelpAgreementActivity agreement = open(HelpAgreementActivity.class, new Intent());
        // A blank form shows bt_confirm instead of the confirm-plus button, and the test waits for
        // it before typing.
        waitFor("a blank form", () -> agreement.findViewById(R.id.bt_confirm).getVisibility() == View.VISIBLE);
        assertTrue(agreement.findViewById(R.id.et_name).isEnabled());
        type(agreement, R.id.et_name, "赵德华");
        type(agreement, R.id.et_birthday, "1950-03-05");
        type(agreement, R.id.et_tell, "010687654321");
        type(agreement, R.id.et_phone, "13911112222");
        type(agreement, R.id.et_idcard, "110101195003050017");
        type(agreement, R.id.et_bjt, "100087654321");
        type(agreement, R.id.et_address, "北京市西城区月坛北街3号");
        type(agreement, R.id.et_address_near, "邮局对面");
        type(agreement, R.id.et_first_people_name, "赵强");
        type(agreement, R.id.et_first_people_phone, "13522223333");
        type(agreement, R.id.et_first_people_relation, "儿子");
        // Every field except blood type is filled, so the first refusal names the blood type.
        agreement.findViewById(R.id.bt_confirm).performClick();
        waitToast("请输入血型");

        type(agreement, R.id.et_blood, "O");
        agreement.findViewById(R.id.bt_confirm).performClick();
        // With all fields filled, the next refusal asks for the agreement to be read and accepted.
        waitToast("请您阅读并同意《999用户入网协议书》");

        // Tapping the agreement's title opens the detail screen, which loads the text from a page
        // bundled in the app's assets.
        HelpAgreementDetailActivity text = follow(agreement, R.id.tv_agree, HelpAgreementDetailActivity.class);
        WebView page = text.findViewById(R.id.webview);
        assertEquals("file:///android_asset/helpagreement.html", shadowOf(page).getLastLoadedUrl());

        // iv_agree is the tick, and after it the same confirm click succeeds.
        agreement.findViewById(R.id.iv_agree).performClick();
        agreement.findViewById(R.id.bt_confirm).performClick();
        waitToast("保存成功");
        JSONObject onServer = new JSONObject(kept("13911112222"));
        // The server now keeps a record for the new number, holding the blood type, address
        // feature and first contact's relation as typed.
        assertEquals("赵德华 1 O 邮局对面 儿子", onServer.getString("name") + " " + onServer.getString("sex") + " "
                + onServer.getString("bloodType") + " " + onServer.getString("addrFeature") + " " + onServer.getString("relationOne"));
    }
}
