package com.dorvaza.helperpersonal.shops;

import static org.junit.Assert.assertFalse;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.ServiceShopFirstActivity;
import com.dorvaza.helperpersonal.service.activity.ServiceShopMainActivity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.renvevex.helperpersonal.activity.ChangeStreetActivity;
import com.renvevex.helperpersonal.activity.ShiNengActivity;
import com.renvevex.helperpersonal.service.activity.SaleServiceOfficeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ShopsEntryTest extends ShopsTest {

    @Test
    public void theServiceStreetOpensItsFourEntries() {
        ServiceShopFirstActivity first = Robolectric.buildActivity(ServiceShopFirstActivity.class).setup().get();
        first.findViewById(R.id.tv_sale).performClick();
        next(first, SaleServiceOfficeActivity.class);
        first.findViewById(R.id.tv_ylzc).performClick();
        next(first, ServiceShopMainActivity.class);
        first.findViewById(R.id.tv_sn).performClick();
        next(first, ShiNengActivity.class);
        first.findViewById(R.id.tv_knfw).performClick();
        assertFalse(next(first, ChangeStreetActivity.class).getBooleanExtra(GlobleData.IS_ONLY_XICHEN, true));
    }
}
