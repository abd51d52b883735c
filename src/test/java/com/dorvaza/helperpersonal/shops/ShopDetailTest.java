/*
 * Follows the nearest shop of the first kind from its list into its detail, promotions, picture,
 * rating and booking form. `openNearestShop` reuses ShopListTest.openFirstKind and returns once
 * the detail's figures are on screen. Ratings are checked both in the server's score list and on
 * the star drawable, and bookings both in the server's booking list and in the details kept by
 * ShopUserInfoDao. The private shadowOf at the end takes only an Activity, so drawables are looked
 * up through the fully named Shadows.shadowOf.
 */
package com.dorvaza.helperpersonal.shops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.SaleDetailsActivity;
import com.dorvaza.helperpersonal.service.activity.ServiceShopDetailActivity;
import com.dorvaza.helperpersonal.service.activity.ServiceShopListActivity;
import com.dorvaza.helperpersonal.service.activity.ServiceShopOrderActivity;
import com.dorvaza.helperpersonal.service.activity.ServiceShopSaleActivity;
import com.dorvaza.helperpersonal.service.activity.ShowImageActivity;
import com.dorvaza.helperpersonal.service.dao.ShopUserInfoDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShopDetailTest extends ShopsTest {

    /** The nearest shop of the first kind, opened from its list: 东华门老年餐桌 (1001). */
    private ServiceShopDetailActivity openNearestShop() {
        ServiceShopListActivity list = ShopListTest.openFirstKind();
        ((ListView) list.findViewById(R.id.lv_shop_list)).performItemClick(null, 0, 0);
        // Row 0 of the list is the nearest shop, and its detail is built from the intent the click
        // started.
        Intent intent = next(list, ServiceShopDetailActivity.class);
        ServiceShopDetailActivity shop = Robolectric.buildActivity(ServiceShopDetailActivity.class, intent).setup().get();
        // "120人" is one of the figures, so seeing it means the figures have arrived along with the
        // detail.
        waitFor("the detail and its figures", () -> screenText(shop).contains("120人"));
        return shop;
    }

    @Test
    public void detailWithFiguresPromotionsAndRating() {
        ServiceShopDetailActivity shop = openNearestShop();
        String screen = screenText(shop);
        assertTrue(screen, screen.contains("电话：010-65121001") && screen.contains("可送餐上门") && screen.contains("860人次"));

        shop.findViewById(R.id.iv_pic).performClick();
        // The picture opens ShowImageActivity with an image path that ends in the shop's id, 1001.
        assertTrue(next(shop, ShowImageActivity.class).getStringExtra("imageurl").endsWith("/uploaddata/shop/1001.png"));

        shop.findViewById(R.id.rl_sale).performClick();
        ServiceShopSaleActivity sales = Robolectric.buildActivity(ServiceShopSaleActivity.class, next(shop, ServiceShopSaleActivity.class)).setup().get();
        ListView rows = sales.findViewById(R.id.lv_sale_list);
        // The shop has two promotions; the first opens SaleDetailsActivity with its current price
        // and start time.
        waitFor("the promotions", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        rows.performItemClick(null, 0, 0);
        Activity sale = Robolectric.buildActivity(SaleDetailsActivity.class, next(sales, SaleDetailsActivity.class)).setup().get();
        assertTrue(screenText(sale), screenText(sale).contains("现价：18.0元") && screenText(sale).contains("开始时间：2025-09-01 00:00"));

        // The seed 4.5 from four votes shows five stars. One star on top: the server keeps it, the
        // shop now has 3.8, four stars.
        View star = shop.findViewById(R.id.iv_star);
        // The star drawable is read from the resource it was created from.
        assertEquals(R.drawable.star5, org.robolectric.Shadows.shadowOf(star.getBackground()).getCreatedFromResId());
        // Clears earlier scores for shop 1001, so the list checked afterwards holds only this
        // vote.
        server.shops.scores.remove("1001");
        shop.findViewById(R.id.tv_praise).performClick();
        // tv_row1 in the rating dialog sends a single star.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_row1).performClick();
        waitFor("the rating reply", () -> dialogText().contains("评分成功"));
        assertEquals(java.util.Arrays.asList(1), server.shops.scores.get("1001"));
        // (4.5 × 4 + 1) / 5 = 19 / 5 = 3.8, and the wait passes once the background has become
        // star4.
        waitFor("four stars", () -> org.robolectric.Shadows.shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.star4);
        shop.onBackPressed();
        // Leaving the detail puts the new score "3.8" into the result intent.
        assertEquals("3.8", shadowOf(shop).getResultIntent().getStringExtra("score"));
    }

    @Test
    public void bookingKeepsTheUserAndSendsTheRequest() {
        ServiceShopDetailActivity shop = openNearestShop();
        shop.findViewById(R.id.rl_order).performClick();
        Intent intent = next(shop, ServiceShopOrderActivity.class);
        ServiceShopOrderActivity order = Robolectric.buildActivity(ServiceShopOrderActivity.class, intent).setup().get();
        assertTrue(screenText(order).contains("东华门老年餐桌"));
        type(order, R.id.et_name, "张大爷");
        type(order, R.id.et_phone, "13800000000");
        // With a name and a phone but no time, the form is refused with "请输入预约时间".
        order.findViewById(R.id.bt_config).performClick();
        assertEquals("请输入预约时间", ShadowToast.getTextOfLatestToast());

        type(order, R.id.et_time, "2025-10-08");
        type(order, R.id.et_address, "东城区多福巷5号");
        order.findViewById(R.id.bt_config).performClick();
        // A complete form is answered with the dialog text "提交预约成功".
        waitFor("the booking", () -> dialogText().contains("提交预约成功"));
        // The last booking the server recorded is checked as text for shop id 1001, the date and
        // the name.
        String kept = server.shops.bookings.get(server.shops.bookings.size() - 1).toString();
        assertTrue(kept, kept.contains("\"sid\":1001") && kept.contains("2025-10-08") && kept.contains("张大爷"));

        // The next booking form starts from the details kept in the local database.
        assertEquals("张大爷", new ShopUserInfoDao(app).query().get(0).getName());
        // A second form built from the same intent comes up with the address already filled in.
        ServiceShopOrderActivity again = Robolectric.buildActivity(ServiceShopOrderActivity.class, intent).setup().get();
        assertEquals("东城区多福巷5号", ((EditText) again.findViewById(R.id.et_address)).getText().toString());
    }

    @Test
    public void aWrongPhoneNumberIsNotSent() {
        // The intent is built by hand with only the shop's name and id, so no list or detail is
        // needed.
        Intent intent = new Intent().putExtra("shopname", "东华门老年餐桌").putExtra("shopId", "1001");
        ServiceShopOrderActivity order = Robolectric.buildActivity(ServiceShopOrderActivity.class, intent).setup().get();
        type(order, R.id.et_name, "张大爷");
        type(order, R.id.et_phone, "12345");
        type(order, R.id.et_time, "2025-10-08");
        type(order, R.id.et_address, "东城区多福巷5号");
        // Counting bookings before the click shows that the five-digit phone number is refused
        // without any request reaching the server.
        int before = server.shops.bookings.size();
        order.findViewById(R.id.bt_config).performClick();
        assertEquals("手机号码有误，请检查后填写！", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.shops.bookings.size());
    }

    private static org.robolectric.shadows.ShadowActivity shadowOf(Activity activity) {
        return org.robolectric.Shadows.shadowOf(activity);
    }
}
