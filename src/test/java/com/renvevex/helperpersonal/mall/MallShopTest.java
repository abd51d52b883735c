package com.renvevex.helperpersonal.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.dorvaza.helperpersonal.AppTest;
import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.renvevex.helperpersonal.mall.acts.MallMainActivity;
import com.renvevex.helperpersonal.mall.acts.MallProductListActivity;
import com.renvevex.helperpersonal.mall.views.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class MallShopTest extends AppTest {

    @Before
    public void signInAndEmptyTheCart() {
        signIn("13800000000");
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
        waitFor("the mall home's four lists", () -> kinds.getAdapter().getCount() == 6 && offers.getAdapter().getCount() == 7
                && guess.getAdapter().getCount() == 4 && banner.getAdapter() != null);
        assertEquals(2, banner.getAdapter().getCount());
        String screen = screenText(home);
        System.out.println("== MallMainActivity\n" + screen);
        assertTrue(screen, screen.contains("养生") && screen.contains("西洋参片") && screen.contains("红枣 500g"));

        kinds.performItemClick(kinds.getChildAt(0), 0, 0);
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(MallProductListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra(GlobleData.PROD_TYPE));
        assertEquals("养生", list.getStringExtra(GlobleData.PAGE_TITLE));
    }
}
