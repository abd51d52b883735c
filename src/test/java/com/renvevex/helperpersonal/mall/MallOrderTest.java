/*
 * Robolectric tests of buying in the mall, paying, and handling orders afterwards, each checked on
 * screen and in the orders the server then reports. buyNow goes from a product page to the confirm
 * screen, pay chooses a method in the latest dialog, and weixinAnswers waits for the WeChat reply
 * and opens the app's pay result screen with it. No payment succeeds in these tests, and every
 * paid-for order stays in its initial state. openOrder finds one order by id on the orders screen,
 * and order finds it on the server. The cart is emptied before each test so that its selection
 * count starts at zero.
 */
package com.renvevex.helperpersonal.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.dorvaza.helperpersonal.wxapi.WXPayEntryActivity;
import com.renvevex.helperpersonal.mall.acts.ConfrieOrderActivity;
import com.renvevex.helperpersonal.mall.acts.MallOrderDetailActivity;
import com.renvevex.helperpersonal.mall.acts.MallOrdersActivity;
import com.renvevex.helperpersonal.mall.acts.MallProductDetailActivity;
import com.renvevex.helperpersonal.mall.beans.OrderBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

public class MallOrderTest extends MallTestBase {

    @Before
    public void emptyTheCart() {
        // Everything is selected first so that the delete, which acts on selected products,
        // removes all of them.
        ShopCar.selectAll();
        ShopCar.deleteSelectedProducts();
    }

    /** A phone with this app installed, as the pay screens check for it. */
    private void install(String packageName) {
        // Registers a package with the shadow package manager, so a check for an installed pay app
        // finds it.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** "Buy now" on a product's page, which opens the order to confirm. */
    private ConfrieOrderActivity buyNow(String productId) {
        Intent intent = new Intent(app, MallProductDetailActivity.class);
        intent.putExtra(GlobleData.PRODUCT_ID, productId);
        MallProductDetailActivity detail = Robolectric.buildActivity(MallProductDetailActivity.class, intent).setup().get();
        // The image list's adapter is set once the product has loaded, so buy is clicked only
        // after that.
        waitFor("the product", () -> ((ListView) detail.findViewById(R.id.lv_imgs)).getAdapter() != null);
        detail.findViewById(R.id.tv_buy).performClick();
        ShadowActivity.IntentForResult confirm = shadowOf(detail).getNextStartedActivityForResult();
        // The confirm screen is started for a result and built here from that intent, since
        // Robolectric does not start it.
        return Robolectric.buildActivity(ConfrieOrderActivity.class, confirm.intent).setup().get();
    }

    /** Picks the pay method in the open pay dialog and pays. */
    private void pay(int method) {
        // The pay dialog is the latest one shown; the method id selects a row, then the pay button
        // pays with that method.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(method).performClick();
        dialog.findViewById(R.id.tv_pay).performClick();
    }

    /** WeChat's answer, as the stand-in delivers it, reaching the app's WXPayEntryActivity. */
    private WXPayEntryActivity weixinAnswers(Activity payingScreen) {
        // A one-element array lets the lambda pass the found intent out.
        Intent[] answer = new Intent[1];
        waitFor("WeChat's answer", () -> {
            // Drains every activity the screen has started since the last look and keeps the
            // latest one aimed at WXPayEntryActivity; other started activities are skipped.
            for (Intent next; (next = shadowOf(payingScreen).getNextStartedActivity()) != null; ) {
                if (WXPayEntryActivity.class.getName().equals(next.getComponent().getClassName())) {
                    answer[0] = next;
                }
            }
            return answer[0] != null;
        });
        return Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup().get();
    }

    @Test
    public void orderWithTheDefaultAddressIsKeptAndAlipayLeavesItUnpaid() throws Exception {
        signIn("13800000000");
        install("com.eg.android.AlipayGphone");
        // For product 1, the confirm screen fills the receiver from the user's default address,
        // and the wait checks that the receiver's name has appeared.
        ConfrieOrderActivity confirm = buyNow("1");
        waitFor("the default address", () -> ((TextView) confirm.findViewById(R.id.tv_receiver)).getText().toString().contains("张大爷"));
        // Counted before submitting, so the assertion below proves that exactly one order was
        // added.
        int before = serverOrders("13800000000").length();
        confirm.findViewById(R.id.tv_submit).performClick();
        pay(R.id.rl_ali_pay);
        // Alipay's reply arrives later, so the wait polls for the unpaid-order toast.
        waitFor("Alipay's answer", () -> "订单未完成支付，请尽快支付".equals(toast()));

        assertEquals(before + 1, serverOrders("13800000000").length());
        // Index 0 is the new order, because serverOrders lists newest first.
        JSONObject kept = serverOrders("13800000000").getJSONObject(0);
        assertEquals(GlobleData.ORDER_STATE_INIT, kept.getString("orderStatus"));
        assertEquals(GlobleData.PAY_METHOD_ALI, kept.getString("payType"));
        assertEquals("幸福路12号3单元101", kept.getString("address"));
        assertEquals("1", kept.getJSONArray("bjtAppScOrderdetailList").getJSONObject(0).getString("goodId"));
        // After the order, the cart that was emptied before the test has nothing selected.
        assertEquals(0, ShopCar.getAllSelectCount());
    }

    @Test
    public void weixinPaymentReportsUnpaidAndTheOrderStaysUnpaid() throws Exception {
        signIn("13800000000");
        // Only the WeChat package is installed in this test.
        install("com.tencent.mm");
        ConfrieOrderActivity confirm = buyNow("2");
        waitFor("the default address", () -> ((TextView) confirm.findViewById(R.id.tv_receiver)).getText().toString().contains("张大爷"));
        confirm.findViewById(R.id.tv_submit).performClick();
        pay(R.id.rl_weixin_pay);
        WXPayEntryActivity entry = weixinAnswers(confirm);
        // The result screen reports failure and has already finished itself.
        assertEquals("支付结果:失败", ((TextView) entry.findViewById(R.id.tv_pay_result)).getText().toString());
        assertTrue(entry.isFinishing());
        assertEquals("订单未完成支付，请尽快支付", toast());

        // Newest first, so index 0 is this order, recorded with the WeChat pay type.
        JSONObject kept = serverOrders("13800000000").getJSONObject(0);
        assertEquals(GlobleData.ORDER_STATE_INIT, kept.getString("orderStatus"));
        assertEquals(GlobleData.PAY_METHOD_WEIXIN, kept.getString("payType"));
        assertEquals("2", kept.getJSONArray("bjtAppScOrderdetailList").getJSONObject(0).getString("goodId"));
    }

    @Test
    public void orderNeedsAnAddress() {
        // A user for whom no default address is set, so the confirm screen has no receiver.
        signIn("13500000005");
        ConfrieOrderActivity confirm = buyNow("3");
        // The wait is on the latest dialog no longer showing, taken as the end of the
        // default-address request.
        waitFor("the default address request", () -> !ShadowDialog.getLatestDialog().isShowing());
        confirm.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写收货地址", toast());
    }

    /** The user's orders screen once it shows its orders, and the row of the order with that id. */
    private MallOrderDetailActivity openOrder(MallOrdersActivity orders, String id) {
        ListView list = orders.findViewById(R.id.lv_orders);
        // Waits until any orders have arrived, then searches only the rows loaded so far for the
        // id.
        waitFor("the orders", () -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (id.equals(((OrderBean) list.getAdapter().getItem(i)).getId())) {
                // Clicking the row starts the detail screen for a result, and the test builds the
                // screen from that started intent.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Intent intent = shadowOf(orders).getNextStartedActivityForResult().intent;
                return Robolectric.buildActivity(MallOrderDetailActivity.class, intent).setup().get();
            }
        }
        throw new AssertionError("no order " + id);
    }

    @Test
    public void ordersShowTheirStatesAndReceiptIsConfirmed() throws Exception {
        signIn("13800000000");
        MallOrdersActivity orders = Robolectric.buildActivity(MallOrdersActivity.class).setup().get();
        // The server keeps order 9001 for this user, and its detail offers receipt but not
        // payment.
        MallOrderDetailActivity detail = openOrder(orders, "9001");
        String screen = screenText(orders);
        assertTrue(screen, screen.contains("待发货") && screen.contains("已完成") && screen.contains("枸杞 500g"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_receive).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_pay).getVisibility());
        // Confirming receipt finishes the detail screen, after which the server reports the order
        // as received.
        detail.findViewById(R.id.tv_receive).performClick();
        waitFor("the receipt confirmed", detail::isFinishing);
        assertEquals(GlobleData.ORDER_STATE_RECEIVED, order("13800000000", "9001").getString("orderStatus"));
    }

    /**
     * Fetches the orders afresh on every call, so the result reflects the server at lookup time;
     * each loop step makes up to three requests.
     */
    private JSONObject order(String tel, String id) throws Exception {
        for (int i = 0; i < serverOrders(tel).length(); i++) {
            if (id.equals(serverOrders(tel).getJSONObject(i).getString("id"))) {
                return serverOrders(tel).getJSONObject(i);
            }
        }
        throw new AssertionError("no order " + id);
    }

    @Test
    public void unpaidOrderPaysUnpaidWithBothMethodsAndIsCancelled() throws Exception {
        String tel = "13600000004";
        signIn(tel);
        // Places an Alipay order for two of product 2 directly through the server, so the test
        // starts from an unpaid order: 2 x 26.00 gives the actual price of 52.00 with no freight.
        HashMap<String, String> params = new HashMap<>();
        params.put("user.telNum", tel);
        params.put("harvestName", "tester");
        params.put("phone", tel);
        params.put("address", "test-road-1");
        params.put("actualPrice", "52.00");
        params.put("freight", "0.00");
        params.put("payType", GlobleData.PAY_METHOD_ALI);
        params.put("goodsId", "2");
        params.put("goodsAmount", "2");
        params.put("goodsPrice", "26.00");
        HttpTools.postForResult(HttpUrls.MALL_SUBMIT_ORDER_URL, params);
        // The order just placed is the newest, so it is at index 0.
        String id = serverOrders(tel).getJSONObject(0).getString("id");

        MallOrdersActivity orders = Robolectric.buildActivity(MallOrdersActivity.class).setup().get();
        MallOrderDetailActivity detail = openOrder(orders, id);
        assertTrue(screenText(orders).contains("待支付"));
        detail.findViewById(R.id.tv_pay).performClick();
        pay(R.id.rl_ali_pay);
        // Alipay reports failure and the order stays payable, so the same button can be pressed
        // again.
        waitFor("Alipay's answer", () -> "付款失败".equals(toast()));
        detail.findViewById(R.id.tv_pay).performClick();
        pay(R.id.rl_weixin_pay);
        // The WeChat result screen is opened but not inspected; the failure toast is what the test
        // checks.
        weixinAnswers(detail);
        assertEquals("付款失败", toast());
        assertEquals(GlobleData.ORDER_STATE_INIT, order(tel, id).getString("orderStatus"));
        // Paying again with WeChat changes the stored pay type even though no payment went
        // through.
        assertEquals(GlobleData.PAY_METHOD_WEIXIN, order(tel, id).getString("payType"));

        detail.findViewById(R.id.tv_cancel).performClick();
        waitFor("the order cancelled", detail::isFinishing);
        assertEquals(GlobleData.ORDER_STATE_CANCELED, order(tel, id).getString("orderStatus"));
        // A new orders screen loads from the server, so it shows the cancelled order's new state;
        // this user has only that one order.
        MallOrdersActivity reopened = Robolectric.buildActivity(MallOrdersActivity.class).setup().get();
        ListView list = reopened.findViewById(R.id.lv_orders);
        waitFor("the orders", () -> list.getAdapter().getCount() == 1);
        assertTrue(screenText(reopened).contains("已取消"));
    }
}
