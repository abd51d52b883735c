/*
 * Rates a street provider from its detail screen. The list is opened with a kept street, its first
 * provider is tapped, and the fifth row of the praise dialog is chosen. Then the star drawable,
 * the scores the server recorded and the tip dialog's text are checked.
 */
package com.dorvaza.helperpersonal.street;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.dorvaza.helperpersonal.R;
import com.renvevex.helperpersonal.activity.StreetShopDetailActivity;
import com.renvevex.helperpersonal.activity.StreetShopListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class RatingTest extends StreetTestBase {

    @Test
    public void aProvidersRatingIsKeptAndItsNewMarkShown() {
        // The list reads the same preference keys that ChangeStreetActivity writes; street_id 101
        // matches the streetid extra below.
        app.getSharedPreferences("area", 0).edit().putString("area_name", "东城区").putInt("area_id", 1)
                .putString("street_name", "东华门街道").putInt("street_id", 101).commit();
        StreetShopListActivity list = open(StreetShopListActivity.class, new Intent(app, StreetShopListActivity.class).putExtra("streetid", 101));
        android.widget.ListView lv = list.findViewById(R.id.lv_shop_list);
        waitFor("the providers", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 11);
        layOut(lv);
        lv.performItemClick(null, 0, 0);
        StreetShopDetailActivity detail = next(list, StreetShopDetailActivity.class);
        waitFor("the provider's detail", () -> text(detail, R.id.tv_shopname).length() > 0);

        // Provider 1001's earlier scores are dropped, so the recorded list is exactly [5] and not
        // extended by another test's rating.
        server.shops.scores.remove("1001");
        detail.findViewById(R.id.tv_praise).performClick();
        Dialog praise = ShadowDialog.getLatestDialog();
        // tv_row5 is the praise dialog's fifth row, which should lead to a score of 5 and the
        // star5 drawable.
        praise.findViewById(R.id.tv_row5).performClick();
        View star = detail.findViewById(R.id.iv_star);
        waitFor("the new mark", () -> star.getBackground() != null);
        assertEquals(R.drawable.star5, shadowOf(star.getBackground()).getCreatedFromResId());
        assertEquals(java.util.Arrays.asList(5), server.shops.scores.get("1001"));
        // The tip is the newest dialog, shown after the praise dialog once the score is saved.
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("打分成功", ((android.widget.TextView) tip.findViewById(R.id.tv_tip)).getText().toString());
    }
}
