/*
 * Robolectric tests that drive the mall's address screens and the area picker, checking the
 * address results against what the server then reports through HttpTools. The address test runs
 * one user's list through steps that must stay in this order: it adds an address with validation,
 * adds a second, edits the second, makes it the default, deletes the first, then picks the
 * remaining address on the selection screen. Each step relies on the list the step before left
 * behind. save fills and submits an add/modify screen, returnTo passes its result back to the
 * manage list and waits for the reload, and serverDefault reads the default straight from the
 * server. The area test clicks one row on each level of the picker and checks the choice that gets
 * stored.
 */
package com.renvevex.helperpersonal.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.main.ui.AreaPickerActivity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.renvevex.helperpersonal.mall.acts.AddAddressActivity;
import com.renvevex.helperpersonal.mall.acts.ManageAddressActivity;
import com.renvevex.helperpersonal.mall.acts.SelectAddressActivity;
import com.renvevex.helperpersonal.mall.beans.AddressBean;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

public class MallAddressTest extends MallTestBase {

    /**
     * Used both to sign in and as the createByUser key when serverDefault asks for the default, so
     * both refer to the same user.
     */
    private static final String USER = "13700000002";

    /** Fills the add/modify screen that the intent opens and saves it; returns the screen. */
    private AddAddressActivity save(Intent intent, String name, String phone, String address) {
        // setup() runs create, start and resume, so the screen's views exist before they are
        // filled.
        AddAddressActivity screen = Robolectric.buildActivity(AddAddressActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_address)).setText(address);
        // The title bar's right-hand button from the shared base library submits the form, and the
        // validation toasts the test checks come from this click.
        screen.findViewById(com.bxzk.baselib.R.id.ll_title_right).performClick();
        return screen;
    }

    /** Hands the finished screen's result back to the list, which reloads from the server. */
    private void returnTo(ManageAddressActivity manage, ShadowActivity.IntentForResult started, Activity finished, int rows) {
        // waitFor polls until the screen finishes, which only happens once the save has been
        // accepted, so the result code is read only after that.
        waitFor("the address saved", finished::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(finished).getResultCode());
        // Robolectric does not deliver results on its own, so the list is handed the result for
        // the same request it started, which triggers its reload.
        shadowOf(manage).receiveResult(started.intent, Activity.RESULT_OK, null);
        ListView list = manage.findViewById(R.id.lv_addresses);
        // Waits until the list has exactly rows entries and the last one carries the address typed
        // on the finished screen, so a reload still showing old data does not pass. For example,
        // after the second add rows is 2, and item 1 must match that screen's address field.
        waitFor(rows + " addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows
                && ((AddressBean) list.getAdapter().getItem(rows - 1)).getAddress().equals(((EditText) finished.findViewById(R.id.et_address)).getText().toString()));
    }

    /**
     * Asks the adapter for a fresh row view at the position with no recycled view, so the row's
     * buttons can be clicked although the list is never laid out.
     */
    private View row(ManageAddressActivity manage, int position) {
        ListView list = manage.findViewById(R.id.lv_addresses);
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Asks the server directly, bypassing the screens, and returns the address field of the
     * response's data object; getJSONObject throws if that object is missing.
     */
    private String serverDefault() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("createByUser", USER);
        return new JSONObject(HttpTools.getForResult(HttpUrls.MALL_DEFAULT_ADDRESS_URL, params)).getJSONObject("data").getString("address");
    }

    @Test
    public void addressesAreAddedChangedMadeDefaultAndDeleted() throws Exception {
        signIn(USER);
        ManageAddressActivity manage = Robolectric.buildActivity(ManageAddressActivity.class).setup().get();
        ListView list = manage.findViewById(R.id.lv_addresses);
        // The list starts with no addresses, so the wait is on the adapter being set rather than
        // on a count.
        waitFor("the (empty) address list", () -> list.getAdapter() != null);

        manage.findViewById(R.id.tv_add_address).performClick();
        // The add screen is started for a result, and its intent is used to build the screen
        // because Robolectric does not launch it.
        ShadowActivity.IntentForResult add = shadowOf(manage).getNextStartedActivityForResult();
        // The address is left empty, so this first save is refused with the toast for a missing
        // address.
        AddAddressActivity first = save(add.intent, "王阿姨", USER, "");
        assertEquals("请输入地址", toast());
        ((EditText) first.findViewById(R.id.et_phone)).setText("1370000");
        ((EditText) first.findViewById(R.id.et_address)).setText("光明路5号");
        // The address is now filled but the phone has only seven digits, so this time the phone
        // check refuses the save.
        first.findViewById(com.bxzk.baselib.R.id.ll_title_right).performClick();
        assertEquals("请输入正确的联系手机号码", toast());
        ((EditText) first.findViewById(R.id.et_phone)).setText(USER);
        // Ticking default before the valid save makes this first address the user's default, which
        // serverDefault then confirms on the server.
        first.findViewById(R.id.ll_default).performClick();
        first.findViewById(com.bxzk.baselib.R.id.ll_title_right).performClick();
        returnTo(manage, add, first, 1);
        assertEquals("光明路5号", serverDefault());

        manage.findViewById(R.id.tv_add_address).performClick();
        add = shadowOf(manage).getNextStartedActivityForResult();
        // A second address that is not the default; once it is saved the list holds two.
        returnTo(manage, add, save(add.intent, "王小二", "13700000003", "朝阳路1号"), 2);

        // Row 1 is the address added second, since returnTo checked that the last item matches it.
        row(manage, 1).findViewById(R.id.ll_edit).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(manage).getNextStartedActivityForResult();
        // Edit opens the same add screen, marked as a modification by this extra.
        assertTrue(edit.intent.getBooleanExtra(GlobleData.IS_MODIFY_ADDRESS, false));
        // The count stays at 2, so the edit replaces the address instead of adding one.
        returnTo(manage, edit, save(edit.intent, "王小二", "13700000003", "朝阳路2号"), 2);

        // Making row 1 the default happens from the list without opening a screen, and the wait
        // polls until the reloaded adapter flags row 1.
        row(manage, 1).findViewById(R.id.ll_default).performClick();
        waitFor("the new default", () -> ((AddressBean) list.getAdapter().getItem(1)).isDefault());
        assertEquals("朝阳路2号", serverDefault());

        // Row 0 is the first address, no longer the default, so deleting it leaves only the edited
        // one.
        row(manage, 0).findViewById(R.id.ll_delete).performClick();
        waitFor("the address deleted", () -> list.getAdapter().getCount() == 1);
        // A new selection screen loads the list afresh, so it sees the deletion; choosing its only
        // row puts that address and its receiver into the result intent.
        SelectAddressActivity select = Robolectric.buildActivity(SelectAddressActivity.class).setup().get();
        ListView choices = select.findViewById(R.id.lv_addresses);
        waitFor("the addresses to choose from", () -> choices.getAdapter() != null);
        assertEquals(1, choices.getAdapter().getCount());
        choices.performItemClick(choices.getAdapter().getView(0, null, choices), 0, 0);
        assertEquals("朝阳路2号", shadowOf(select).getResultIntent().getStringExtra(GlobleData.ADDRESS_STR));
        assertEquals("王小二", shadowOf(select).getResultIntent().getStringExtra(GlobleData.ADDRESS_NAME));
    }

    /**
     * Reads one of the picker's RecyclerView fields by its field name through reflection, so a
     * renamed field makes this throw instead of failing an assertion.
     */
    private static RecyclerView level(AreaPickerActivity picker, String list) {
        return ReflectionHelpers.getField(picker, list);
    }

    /** Clicks the row named so in the picker's list of one level, as a finger does. */
    private static void pick(AreaPickerActivity picker, String list, String name) {
        RecyclerView view = level(picker, list);
        RecyclerView.Adapter adapter = view.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each holder is created and bound by hand for one position, because the RecyclerView
            // is never laid out and has no child rows to click.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(view, 0);
            adapter.bindViewHolder(holder, i);
            if (name.equals(((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString())) {
                // Stops at the first match; the click loads the next level, which the caller then
                // waits for.
                holder.itemView.performClick();
                return;
            }
        }
        // Naming the field in the error shows which level lacked the row.
        throw new AssertionError("no " + name + " in " + list);
    }

    @Test
    public void areaPickerFillsInTheArea() {
        signIn(USER);
        AreaPickerActivity picker = Robolectric.buildActivity(AreaPickerActivity.class).setup().get();
        // Waiting for each level's expected count makes sure the click lands on the newly loaded
        // rows.
        waitFor("the provinces", () -> level(picker, "provinceRecyclerView").getAdapter().getItemCount() == 3);
        pick(picker, "provinceRecyclerView", "河北省");
        waitFor("the cities", () -> level(picker, "cityRecyclerView").getAdapter().getItemCount() == 3);
        pick(picker, "cityRecyclerView", "石家庄市");
        waitFor("the counties", () -> level(picker, "countyRecyclerView").getAdapter().getItemCount() == 2);
        pick(picker, "countyRecyclerView", "长安区");
        waitFor("the streets", () -> level(picker, "streetRecyclerView").getAdapter().getItemCount() == 2);
        pick(picker, "streetRecyclerView", "建北街道");
        // After the fourth level, the summary line joins all four chosen names.
        assertEquals("当前选中的位置：河北省石家庄市长安区建北街道", ((TextView) picker.findViewById(R.id.tv_address)).getText().toString());
        // Confirming finishes the picker and stores the street's id and the district's name. The
        // reads below default to an empty string, so an unset key fails.
        picker.findViewById(R.id.btn_sure).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("130102001", PreferenceHelper.getString("TYPE_AREA_STREET_ID", ""));
        assertEquals("长安区", PreferenceHelper.getString("TYPE_AREA_DISTRICT_NAME", ""));
    }
}
