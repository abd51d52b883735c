package com.dorvaza.helperpersonal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.renvevex.helperpersonal.utils.MD5Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/**
 * Runs the app under Robolectric against the stub server, which starts once on a free loopback
 * port; the settings helper.server and helper.cw point the app at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final StubServer server = startServer();

    private static StubServer startServer() {
        try {
            StubServer stub = new StubServer(0).start();
            String address = "http://127.0.0.1:" + stub.port();
            System.setProperty("helper.server", address);
            System.setProperty("helper.cw", address);
            return stub;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected Application app;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Lets the app's busy worker threads end and closes the dialogs left open (their 15-second
     * timers would close them later, in another test), so that nothing reaches into the next test.
     */
    @After
    public void letWorkersEnd() {
        // A reply handled in the last idle may start another worker, so wait until none is left.
        for (int round = 0; round < 5 && (round == 0 || workerBusy()); round++) {
            for (int i = 0; i < 250 && workerBusy(); i++) {
                pause(20);
            }
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                dialog.dismiss();
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The security check as LoginActivity makes it, then the phone number that a login keeps:
     * what a screen opened after login finds in place.
     */
    protected static void signIn(String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", GlobleData.SAFE_USER);
        params.put("passWord", GlobleData.SAFE_PWD);
        params.put("appSecret", MD5Utils.encode());
        try {
            GlobleData.SAFE_KEY = new JSONObject(HttpTools.postForResult(HttpUrls.SAFE_CHECK_URL, params)).getString("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        PreferenceHelper.putString("phone", phone);
    }

    /**
     * Runs the main looper until the condition holds, while the app's threads talk to the server.
     * The looper runs only while none of the app's worker threads is busy, as the app's lists are
     * filled on those threads and drawn on the main one.
     */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            pause(20);
            for (int i = 0; i < 100 && workerBusy(); i++) {
                pause(20);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** A thread that the app started (new Thread(), named Thread-N) and that is running now. */
    private static boolean workerBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().matches("Thread-\\d+") && thread.getState() == Thread.State.RUNNABLE) {
                return true;
            }
        }
        return false;
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void waitText(Activity activity, String text) {
        waitFor(text, () -> screenText(activity).contains(text));
    }

    protected static void waitToast(String text) {
        waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The rows a list shows, each as its texts joined by spaces (footers left out). */
    protected static String rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder out = new StringBuilder();
        for (int i = 0; adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            rowText(adapter.getView(i, null, list), out);
            out.append('\n');
        }
        return out.toString();
    }

    private static void rowText(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append(' ');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rowText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The text that the screen shows, one visible view a line. */
    protected static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 || !(tv instanceof EditText) ? tv.getText() : "[" + tv.getHint() + "]";
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
