/*
 * Walks the order flow reached from the home-care menu: a category list, its products, one
 * product's detail with a quantity, then the order form. Confirming the form keeps an order on the
 * test server and leads to the order query list and one order's detail. Each screen is built from
 * the intent the previous one started, so the steps must run in order. The @Before seeds a
 * signed-in user into UserInfoDao, because the order screens read the account from there. The
 * tests compare the shown total and the kept order's fields with the server's copy, and check that
 * invalid input is stopped before sending.
 */
package com.dorvaza.helperpersonal.homecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.login.dao.UserInfoDao;
import com.dorvaza.helperpersonal.login.entity.UserInfoEntity;
import com.dorvaza.helperpersonal.service.activity.OrderMydetailActivity;
import com.dorvaza.helperpersonal.service.activity.OrderQueryActivity;
import com.dorvaza.helperpersonal.service.activity.OrderServiceDetailActivity;
import com.dorvaza.helperpersonal.service.activity.OrderServiceListActivity;
import com.dorvaza.helperpersonal.service.activity.OrderServiceMainActivity;
import com.dorvaza.helperpersonal.service.activity.OrderServiceOrderActivity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class OrderServiceTest extends HomeCareTestBase {

    /** The account that login keeps in UserInfoDao, which the order screens read. */
    @Before
    public void keepLoggedInUser() {
        UserInfoDao dao = new UserInfoDao(app);
        // Inserting only into an empty table keeps repeated setups from adding the same account
        // twice.
        if (dao.query().isEmpty()) {
            UserInfoEntity user = new UserInfoEntity();
            user.setPhoneNum("13800000000");
            user.setPassword("e14fcd72fc01736928c70c08a0328de5");
            user.setFlag(0);
            dao.insert(user);
        }
    }

    /**
     * Waits until the adapter exists and holds at least count rows, then clicks the row at
     * position, using position as the row id too; for example, pick(list, 3, 1) waits for three
     * rows and clicks the second.
     */
    private static void pick(ListView list, int count, int position) {
        waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() >= count);
        list.performItemClick(null, position, position);
    }

    @Test
    public void anOrderIsKeptAndListedWithItsState() {
        OrderServiceMainActivity main = open(OrderServiceMainActivity.class, fromHomeCare(R.id.btn_order_service));
        // Picks the first of at least three categories, whose product list is titled with the
        // cleaning category name.
        pick(main.findViewById(R.id.lv_pro_list), 3, 0);
        OrderServiceListActivity products = open(OrderServiceListActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("家政保洁", text(products, R.id.tv_title));
        pick(products.findViewById(R.id.lv_shopping_list), 3, 1);
        OrderServiceDetailActivity detail = open(OrderServiceDetailActivity.class, shadowOf(products).getNextStartedActivity());
        assertEquals("单价：160元", text(detail, R.id.tv_price));
        type(detail, R.id.et_num, "2");
        detail.findViewById(R.id.bt_order).performClick();

        OrderServiceOrderActivity order = open(OrderServiceOrderActivity.class, shadowOf(detail).getNextStartedActivity());
        // The total is the unit price times the quantity: 160 × 2 = 320, shown as "320.0元".
        assertEquals("320.0元", text(order, R.id.tv_price));
        type(order, R.id.et_name, "张建国");
        type(order, R.id.et_phone, "13900000011");
        type(order, R.id.et_card, "100000000002");
        order.findViewById(R.id.et_address).performClick();
        // Clicking the address field opens a dialog listing service locations, and picking its
        // second row fills et_address.
        pick(ShadowDialog.getLatestDialog().findViewById(R.id.lv_loaction), 3, 1);
        assertEquals("景山街道社区服务中心", text(order, R.id.et_address));
        order.findViewById(R.id.bt_config).performClick();
        // The location dialog is also recorded, so the condition waits until the latest dialog is
        // the one holding tv_tip_num.
        waitFor("the order number", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_tip_num) != null);
        Dialog tip = ShadowDialog.getLatestDialog();
        // The order just sent is the last one the server keeps.
        JsonObject kept = server.homecare.orders.get(server.homecare.orders.size() - 1);
        assertEquals("订单号：" + kept.get("evauNum").getAsString(), ((TextView) tip.findViewById(R.id.tv_tip_num)).getText().toString());
        // logtelnum holds the signed-in account, not the phone typed into the form (13900000011).
        assertEquals("13800000000", kept.get("logtelnum").getAsString());
        assertEquals("320.0", kept.get("totalPri").getAsString());

        // Confirming the tip is what starts the order query screen, read from the order form's
        // started intents.
        tip.findViewById(R.id.tv_confirm).performClick();
        OrderQueryActivity query = open(OrderQueryActivity.class, shadowOf(order).getNextStartedActivity());
        ListView orders = query.findViewById(R.id.lv_order_list);
        // The list must reach exactly two rows, and row 0 is then checked as the new order, with
        // the pending-acceptance state.
        waitFor("the orders", () -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);
        TextView state = orders.getAdapter().getView(0, null, orders).findViewById(R.id.tv_order_state);
        assertEquals("待受理", state.getText().toString());
        orders.performItemClick(null, 0, 0);
        OrderMydetailActivity mine = open(OrderMydetailActivity.class, shadowOf(query).getNextStartedActivity());
        // The detail fills its fields after it opens, so the address is polled before the other
        // fields are read.
        waitFor("the order's detail", () -> "景山街道社区服务中心".equals(text(mine, R.id.et_address)));
        assertEquals("100000000002", text(mine, R.id.et_card));
        assertTrue(text(mine, R.id.tv_detail).startsWith("深度保洁"));
    }

    @Test
    public void aTotalInWholeCentsIsNotRoundedUp() {
        // Builds the order form directly, with a price of "1.1" and a quantity of "1", skipping
        // the product screens.
        Intent intent = new Intent(app, OrderServiceOrderActivity.class)
                .putExtra("name", "助浴").putExtra("detail", "上门").putExtra("num", "1").putExtra("price", "1.1");
        OrderServiceOrderActivity order = open(OrderServiceOrderActivity.class, intent);
        // 1.1 × 1 must be shown as "1.1元", with no extra digits and no rounding up.
        assertEquals("1.1元", text(order, R.id.tv_price));
    }

    @Test
    public void aWrongCardNumberIsRefusedBeforeSending() {
        OrderServiceMainActivity main = open(OrderServiceMainActivity.class, fromHomeCare(R.id.btn_order_service));
        pick(main.findViewById(R.id.lv_pro_list), 3, 1);
        OrderServiceListActivity products = open(OrderServiceListActivity.class, shadowOf(main).getNextStartedActivity());
        // This category's list only needs one row, and the first product is taken.
        pick(products.findViewById(R.id.lv_shopping_list), 1, 0);
        OrderServiceDetailActivity detail = open(OrderServiceDetailActivity.class, shadowOf(products).getNextStartedActivity());
        type(detail, R.id.et_num, "1");
        detail.findViewById(R.id.bt_order).performClick();
        OrderServiceOrderActivity order = open(OrderServiceOrderActivity.class, shadowOf(detail).getNextStartedActivity());
        int before = server.homecare.orders.size();
        type(order, R.id.et_name, "张建国");
        type(order, R.id.et_phone, "13900000011");
        // "1234" is too short to pass the card-number check, so the form refuses it with a toast.
        type(order, R.id.et_card, "1234");
        order.findViewById(R.id.bt_config).performClick();
        assertEquals("请输入正确的北京通号", waitForToast("the card check"));
        assertEquals(before, server.homecare.orders.size());
    }
}
