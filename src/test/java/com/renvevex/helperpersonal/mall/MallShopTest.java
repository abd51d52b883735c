/*
 * Robolectric tests of the mall's shopping screens: the home page lists, paging through one kind
 * of product, keyword search, a product's detail, and the cart's counts and totals. Each test
 * signs in and empties the cart first, so cart counts start at zero. Screens are built with
 * Robolectric, and their lists are polled with waitFor until the data arrives. Screens that a
 * click would start are read back from the intents the shadows record instead of being launched.
 */
package com.renvevex.helperpersonal.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.renvevex.helperpersonal.mall.acts.MallMainActivity;
import com.renvevex.helperpersonal.mall.beans.ProductBean;
import com.renvevex.helperpersonal.mall.acts.MallProductListActivity;
import com.renvevex.helperpersonal.mall.views.HorizontalListView;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvevex.helperpersonal.mall.acts.MallProductDetailActivity;
import com.renvevex.helperpersonal.mall.acts.MallSearchActivity;
import com.renvevex.helperpersonal.mall.acts.ShopCarActivity;
import com.renvevex.helperpersonal.mall.acts.ConfrieOrderActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MallShopTest extends MallTestBase {

    @Before
    public void signInAndEmptyTheCart() {
        signIn("13800000000");
        // Everything is selected first so that the delete, which acts on selected products, clears
        // the whole cart.
        ShopCar.selectAll();
        ShopCar.deleteSelectedProducts();
    }

    @Test
    public void homeShowsBannerOffersGuessLikeAndKinds() {
        MallMainActivity home = Robolectric.buildActivity(MallMainActivity.class).setup().get();
        GridView kinds = home.findViewById(R.id.gv_types);
        HorizontalListView offers = home.findViewById(R.id.hl_tehui);
        ListView guess = home.findViewById(R.id.sl_guess_like);
        ViewPager banner = home.findViewById(R.id.vp_main);
        // All four lists load separately, so the wait covers each one before anything is read.
        waitFor("the mall home's four lists", () -> kinds.getAdapter().getCount() == 6 && offers.getAdapter().getCount() == 7
                && guess.getAdapter().getCount() == 4 && banner.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getCount());
        String screen = screenText(home);
        assertTrue(screen, screen.contains("养生") && screen.contains("西洋参片") && screen.contains("红枣 500g"));

        // Clicking the first kind starts the product list with that kind's id and title as extras.
        kinds.performItemClick(kinds.getChildAt(0), 0, 0);
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(MallProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra(GlobleData.PROD_TYPE));
        assertEquals("养生", list.getStringExtra(GlobleData.PAGE_TITLE));
    }

    @Test
    public void productsOfAKindComePageByPage() {
        Intent intent = new Intent(app, MallProductListActivity.class);
        intent.putExtra(GlobleData.PROD_TYPE, "1");
        intent.putExtra(GlobleData.PAGE_TITLE, "养生");
        MallProductListActivity page = Robolectric.buildActivity(MallProductListActivity.class, intent).setup().get();
        ListView products = page.findViewById(R.id.lv_prod_list);
        // The first page brings 10 products; scrolling to the end loads the next page, which adds
        // the remaining 2 of this kind for 12 in all.
        waitFor("the first page", () -> products.getAdapter().getCount() == 10);
        scrollToBottom(products);
        waitFor("the second page", () -> products.getAdapter().getCount() == 12);
        // Every product on both pages belongs to kind 1.
        for (int i = 0; i < 12; i++) {
            assertEquals("1", ((ProductBean) products.getAdapter().getItem(i)).getTypeId());
        }
        assertEquals("桂圆干", ((ProductBean) products.getAdapter().getItem(11)).getName());

        // The type button shows the kinds panel, whose entries get click listeners only once the
        // kinds have loaded, hence the wait before clicking.
        page.findViewById(R.id.bt_type).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_types).getVisibility());
        waitFor("the kinds", () -> page.findViewById(R.id.tv_type_food).hasOnClickListeners());
        page.findViewById(R.id.tv_type_food).performClick();
        // Choosing food reloads the list with kind 2 and hides the panel again.
        waitFor("the food", () -> "2".equals(((ProductBean) products.getAdapter().getItem(0)).getTypeId()));
        assertEquals(View.GONE, page.findViewById(R.id.ll_types).getVisibility());
    }

    @Test
    public void searchFindsProductsByKeyword() {
        MallMainActivity home = Robolectric.buildActivity(MallMainActivity.class).setup().get();
        // With an empty search box the search is refused with a toast, so the only started intent
        // is the one from the second click.
        home.findViewById(R.id.ll_search).performClick();
        assertEquals("请输入搜索内容", toast());
        ((EditText) home.findViewById(R.id.et_search)).setText("红枣");
        home.findViewById(R.id.ll_search).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("红枣", intent.getStringExtra(GlobleData.SEARCH_KEY));
        MallSearchActivity search = Robolectric.buildActivity(MallSearchActivity.class, intent).setup().get();
        ListView products = search.findViewById(R.id.lv_prod_list);
        waitFor("the products found", () -> products.getAdapter().getCount() == 1);
        String screen = screenText(search);
        assertTrue(screen, screen.contains("红枣 500g"));
    }

    private MallProductDetailActivity openDetail(String id) {
        Intent intent = new Intent(app, MallProductDetailActivity.class);
        intent.putExtra(GlobleData.PRODUCT_ID, id);
        MallProductDetailActivity detail = Robolectric.buildActivity(MallProductDetailActivity.class, intent).setup().get();
        ListView pictures = detail.findViewById(R.id.lv_imgs);
        // Waits for the picture list's adapter, which is set once the product's detail has loaded.
        waitFor("the product's detail", () -> pictures.getAdapter() != null);
        return detail;
    }

    @Test
    public void detailShowsTheProductWithItsPictures() {
        MallProductDetailActivity detail = openDetail("4");
        assertEquals("灵芝孢子粉", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("￥32.00", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
        // Product 4 has two pictures, shown both in the list and in the pager.
        assertEquals(2, ((ListView) detail.findViewById(R.id.lv_imgs)).getAdapter().getCount());
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.vp_main)).getAdapter().getCount());
    }

    @Test
    public void cartAddsChangesCountsRemovesAndTotals() {
        MallProductDetailActivity detail = openDetail("2");
        // Product 2 is added twice and product 3 once, which gives the three items the cart title
        // counts.
        detail.findViewById(R.id.tv_add_shopcar).performClick();
        assertEquals("成功添加到购物车", toast());
        detail.findViewById(R.id.tv_add_shopcar).performClick();
        openDetail("3").findViewById(R.id.tv_add_shopcar).performClick();

        ShopCarActivity cart = Robolectric.buildActivity(ShopCarActivity.class).setup().get();
        TextView title = cart.findViewById(R.id.tv_title);
        TextView total = cart.findViewById(R.id.tv_all_money);
        assertEquals("购物车 (3)", title.getText().toString());
        // Nothing is selected yet, so checkout is refused.
        cart.findViewById(R.id.tv_jiesuan).performClick();
        assertEquals("请选择您要购买的商品", toast());

        cart.findViewById(R.id.ll_select_all).performClick();
        assertEquals("￥76.00", total.getText().toString()); // 2 x 26.00 + 24.00
        ListView rows = cart.findViewById(R.id.lv_prods);
        // The test does not fix the cart's row order, so it looks up which row holds product 2;
        // the other row is product 3.
        int row2 = ShopCar.getAllProducts().get(0).getId().equals("2") ? 0 : 1;
        View row = rows.getAdapter().getView(row2, null, rows);
        // One more of product 2 makes 3 x 26.00 + 24.00 = 102.00 and a count of 4; reducing it
        // brings the total back to 76.00.
        row.findViewById(R.id.tv_add).performClick();
        assertEquals("购物车 (4)", title.getText().toString());
        assertEquals("￥102.00", total.getText().toString());
        row.findViewById(R.id.tv_reduce).performClick();
        assertEquals("￥76.00", total.getText().toString());

        // Clicking product 3's row deselects it, leaving 2 x 26.00 = 52.00.
        rows.performItemClick(rows.getAdapter().getView(1 - row2, null, rows), 1 - row2, 0);
        assertEquals("￥52.00", total.getText().toString());
        // With something selected, checkout starts the confirm screen.
        cart.findViewById(R.id.tv_jiesuan).performClick();
        assertEquals(ConfrieOrderActivity.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
        // The title's right button deletes the selected product 2 and leaves product 3 unselected,
        // so the count is 1 and the total is 0.00.
        cart.findViewById(com.bxzk.baselib.R.id.ll_title_right).performClick();
        assertEquals("购物车 (1)", title.getText().toString());
        assertEquals("￥0.00", total.getText().toString());
    }
}
