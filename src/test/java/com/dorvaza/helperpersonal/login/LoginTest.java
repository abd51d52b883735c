/*
 * Drives the login, registration and password reset screens through Robolectric against the
 * `server` field inherited from AppTest. The tests read the picture and SMS codes that server
 * records, so they can type them as a user would. `launch` starts the app from its launch intent
 * and waits for the security token; `enterPhone`, `logIn` and `fillAndSubmit` build on it. Each
 * test then checks the started intent, the toasts, the preferences or the local user table.
 * Offline cases cut the active network and rely on a user row written first by `keepUser`, and one
 * test swaps the server's upgrade reply and restores the seeded one in a finally block.
 */
package com.dorvaza.helperpersonal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dorvaza.helperpersonal.AppTest;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.login.dao.UserInfoDao;
import com.dorvaza.helperpersonal.login.entity.UserInfoEntity;
import com.dorvaza.helperpersonal.main.ui.MainActivity;
import com.dorvaza.helperpersonal.main.ui.MainTransActivity;
import com.dorvaza.helperpersonal.main.ui.VoiceHelperActivity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.google.gson.JsonObject;
import com.ms.banner.Banner;
import com.renvevex.helperpersonal.mall.acts.MallMainActivity;
import com.renvevex.helperpersonal.utils.MD5Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

public class LoginTest extends AppTest {

    /** Starts the launcher as Android does, from the package's launch intent. */
    private LoginActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the package's launch intent does not name LoginActivity, since every flow
        // below assumes login is the first screen.
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        // Returns only once GlobleData.SAFE_KEY is non-empty, so no request made by the flows
        // below goes out ahead of the token.
        waitFor("the security token", () -> !GlobleData.SAFE_KEY.isEmpty());
        return activity;
    }

    /** Types the phone number, which fetches the picture code, and types the code shown. */
    private void enterPhone(Activity activity, int phoneId, String tel) {
        // Drops any code left for this number by an earlier entry, so the wait below passes only
        // once typing the number has fetched a fresh one; without it a stale code could be typed.
        server.start.photoCodes.remove(tel);
        type(activity, phoneId, tel);
        waitFor("the picture code", () -> server.start.photoCodes.containsKey(tel));
        // Types the code the server recorded for this number, the one the screen is waiting for.
        type(activity, R.id.et_verify_photo_code, server.start.photoCodes.get(tel));
    }

    private Intent logIn(String tel, String password) {
        LoginActivity login = launch();
        System.out.println("== " + login.getClass().getSimpleName() + "\n" + screenText(login));
        enterPhone(login, R.id.et_tel_login, tel);
        type(login, R.id.et_psw_login, password);
        // Clears earlier toasts so the wait below is not satisfied by one shown before the click.
        ShadowToast.reset();
        login.findViewById(R.id.btn_login).performClick();
        // A successful login finishes the activity and a refused one shows a toast, so either
        // outcome ends the wait.
        waitFor("the login reply", () -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        // Yields null when nothing was started, as on a refused login;
        // `wrongPasswordShowsTheServersMessage` asserts exactly that.
        return shadowOf(login).getNextStartedActivity();
    }

    @Test
    public void loginOpensTheHomeWithItsBanner() {
        Intent next = logIn("13800000000", "123456");
        assertEquals(MainTransActivity.class.getName(), next.getComponent().getClassName());
        // The number is kept in preferences under "phone", the login flag is set, and the local
        // user row holds the MD5 of the password rather than the password itself.
        assertEquals("13800000000", PreferenceHelper.getString("phone", ""));
        assertTrue(PreferenceHelper.getBoolean(GlobleData.isLogin, false));
        assertEquals(MD5Utils.toMD5("123456"), new UserInfoDao(app).query().get(0).getPassword());

        // MainTransActivity is built from the login's own intent; the first started intent read
        // from it is VoiceHelperActivity and the next is MainActivity.
        MainTransActivity trans = Robolectric.buildActivity(MainTransActivity.class, next).setup().get();
        assertEquals(VoiceHelperActivity.class.getName(), shadowOf(trans).getNextStartedActivity().getComponent().getClassName());
        Intent home = shadowOf(trans).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        Banner banner = main.findViewById(R.id.banner);
        // The screen text is read only after the banner reports isPrepare, so the two banner texts
        // below can be found in it.
        waitFor("the banner", banner::isPrepare);
        String screen = screenText(main);
        System.out.println("== " + main.getClass().getSimpleName() + "\n" + screen);
        assertTrue(screen, screen.contains("社区助老服务上线"));
        assertTrue(screen, screen.contains("拨打96156"));
        // The mall button on the home screen opens MallMainActivity directly.
        main.findViewById(R.id.btn_mall).performClick();
        assertEquals(MallMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Writes the fixed account 13800000000 with the MD5 of `password` and the given flag. It
     * inserts when the user table is empty and updates otherwise, so a test can call it whatever
     * an earlier login left in the table.
     */
    private static void keepUser(String password, int flag) {
        UserInfoEntity user = new UserInfoEntity();
        user.setPhoneNum("13800000000");
        user.setPassword(MD5Utils.toMD5(password));
        user.setFlag(flag);
        UserInfoDao dao = new UserInfoDao(RuntimeEnvironment.getApplication());
        if (dao.query().isEmpty()) {
            dao.insert(user);
        } else {
            dao.update(user);
        }
    }

    @Test
    public void anAccountKeptUnrememberedStaysSoAfterTheNextLogin() {
        // Flag 1 is stored before an online login, and the check after it shows the login left
        // that flag unchanged.
        keepUser("123456", 1);
        assertNotNull(logIn("13800000000", "123456"));
        assertEquals(1, new UserInfoDao(app).query().get(0).getFlag());
    }

    /** The login screen with the kept account filled in and the picture code typed. */
    private static LoginActivity openWithCode() {
        // Built without the launch intent and without waiting for the token. Idling the main
        // looper runs what the activity posted during setup before the code is typed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed "1234" is typed as the picture code; no fetched code is awaited because the
        // caller has removed the network.
        type(login, R.id.et_verify_photo_code, "1234");
        return login;
    }

    @Test
    public void offlineOnlyTheRememberedPasswordLogsIn() {
        keepUser("123456", 0);
        // With no active network, the outcome below depends only on the row that keepUser stored
        // with flag 0.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity wrong = openWithCode();
        // A password other than the kept one is refused with "手机号或密码错误", and the screen stays
        // open.
        type(wrong, R.id.et_psw_login, "anotherpassword");
        wrong.findViewById(R.id.btn_login).performClick();
        waitToast("手机号或密码错误");
        assertFalse(wrong.isFinishing());

        // No password is typed on this second screen, yet it still finishes, so the kept account's
        // password is the one used.
        LoginActivity remembered = openWithCode();
        remembered.findViewById(R.id.btn_login).performClick();
        waitFor("the login with the remembered password", remembered::isFinishing);
    }

    @Test
    public void aServerVersionWithATwoDigitPartIsOfferedAsNewer() throws Exception {
        // The installed version becomes "1.9" while the server answers "1.10". Compared part by
        // part as numbers, 10 is greater than 9; as text, "1.10" sorts before "1.9". The offer
        // therefore appears only if the parts are compared as numbers.
        PackageInfo installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        installed.versionName = "1.9";
        shadowOf(app.getPackageManager()).installPackage(installed);
        String upgrade = "/merchantApp/getSupgrade";
        // The upgrade reply is the seeded version object with only its "edition" replaced.
        server.on(upgrade, r -> {
            JsonObject version = server.seed("start", "version").getAsJsonObject();
            version.addProperty("edition", "1.10");
            return StubServer.ok(version);
        });
        try {
            Robolectric.buildActivity(LoginActivity.class).setup();
            // The update dialog is recognised by its bt_update button, not by just any dialog
            // being shown.
            waitFor("the update offer", () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.bt_update) != null);
        } finally {
            // Restores the seeded reply even if the wait fails, so the "1.10" answer does not stay
            // on that path for later requests.
            server.on(upgrade, r -> StubServer.ok(server.seed("start", "version")));
        }
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // A wrong password starts nothing, and the toast carries the server's own message "密码错误".
        assertNull(logIn("13800000000", "654321"));
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginChecksTheNumberBeforeAsking() {
        LoginActivity login = launch();
        // A seven-digit number is refused with "请输入正确手机号码" without any picture code being typed,
        // and the screen stays open.
        type(login, R.id.et_tel_login, "1380000");
        type(login, R.id.et_psw_login, "123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("请输入正确手机号码", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    private RegisterActivity openRegister(int isForget) {
        LoginActivity login = launch();
        // An `isForget` of 0 taps the register link and any other value taps the
        // forgotten-password link. Both open RegisterActivity, which is built here from the intent
        // the link started.
        login.findViewById(isForget == 0 ? R.id.tv_register : R.id.tv_forget).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    /** Fills the form of RegisterActivity with the SMS code that the server sent. */
    private void fillAndSubmit(RegisterActivity activity, String tel, String password) {
        enterPhone(activity, R.id.et_tel_register, tel);
        // The SMS code is requested only after enterPhone has typed the picture code.
        activity.findViewById(R.id.btn_get_code).performClick();
        // Waits until the server has recorded an SMS code for this number, then types that code.
        waitFor("the SMS code", () -> server.start.smsCodes.containsKey(tel));
        type(activity, R.id.et_verify_register, server.start.smsCodes.get(tel));
        type(activity, R.id.et_psw_register, password);
        // The same password goes into both the password field and its repeat field.
        type(activity, R.id.et_input_agin_register, password);
        activity.findViewById(R.id.btn_register).performClick();
        // Registration and reset both finish the activity on success, which is what ends this
        // wait.
        waitFor("the reply", activity::isFinishing);
    }

    @Test
    public void registeredUserCanLogIn() {
        RegisterActivity register = openRegister(0);
        fillAndSubmit(register, "13900000001", "abc123");
        // After the toast "恭喜您注册成功!", a login with the new account reaches MainTransActivity, so
        // the server now knows the account.
        assertEquals("恭喜您注册成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(MainTransActivity.class.getName(), logIn("13900000001", "abc123").getComponent().getClassName());
    }

    @Test
    public void passwordResetTakesTheNewPassword() {
        // Seeds the server with the number and the MD5 of the old password, so the reset has an
        // existing account to change.
        server.start.users.put("13900000002", MD5Utils.toMD5("old111"));
        RegisterActivity reset = openRegister(1);
        fillAndSubmit(reset, "13900000002", "new222");
        assertEquals("重置密码成功", ShadowToast.getTextOfLatestToast());
        // A login with the new password is accepted after the reset.
        assertNotNull(logIn("13900000002", "new222"));
    }

    @Test
    public void registeringAKnownNumberIsRefused() {
        RegisterActivity register = openRegister(0);
        // 13800000000 is the account the other tests log in with, so the server already knows it.
        enterPhone(register, R.id.et_tel_register, "13800000000");
        register.findViewById(R.id.btn_get_code).performClick();
        // Waits for the exact refusal "该号码已注册"; the check after it shows that no SMS code was
        // recorded for the number.
        waitFor("the reply", () -> "该号码已注册".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(server.start.smsCodes.containsKey("13800000000"));
    }
}
