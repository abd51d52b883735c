/*
 * Checks the card login and the account screens behind it against the stub server's seeded card.
 * Each test signs in, either alone or through cardLogin, then drives screens by clicking and
 * typing, and reaches each next screen with follow, which asserts which activity the click
 * started. Replies arrive on the app's worker threads, so results are read only after waitFor,
 * waitText or waitToast.
 */
package com.dorvaza.helperpersonal.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.QueryCardBalanceActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardDealActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardFirstActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardLoginActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardMainActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardReadmeActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardRechargeActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardTalkActivity;
import com.dorvaza.helperpersonal.service.dao.CardInfoDao;
import com.dorvaza.helperpersonal.service.entity.CardInfoEntity;
import com.dorvaza.helperpersonal.util.GlobleData;
import com.dorvaza.helperpersonal.util.PreferenceHelper;
import com.renvevex.helperpersonal.service.activity.QueryCardTransferActivity;

import org.junit.Test;

public class CardAccountTest extends CardTest {

    @Test
    public void cardLoginKeepsTheCardAndLaterOpensTheAccountDirectly() {
        QueryCardTransferActivity transfer = cardLogin();
        assertTrue(screenText(transfer).contains("张秀英"));
        // Both values are read with "" as default, so a login that kept nothing fails the
        // assertion instead of throwing.
        assertEquals(CARD, PreferenceHelper.getString(GlobleData.CARD_QUERY_CARDNO, ""));
        assertEquals(ID, PreferenceHelper.getString(GlobleData.CARD_QUERY_IDCARDNO, ""));
        // The login stored the card in the local table; get(0) reads its first row.
        CardInfoEntity kept = new CardInfoDao(app).query().get(0);
        assertEquals(CARD + " " + ID + " 张秀英", kept.getOldCard() + " " + kept.getIdCard() + " " + kept.getUsername());

        QueryCardFirstActivity first = open(QueryCardFirstActivity.class, new Intent());
        // With the card now kept, the account button starts the transfer screen directly, where
        // before login it started the login screen.
        assertTrue(screenText(follow(first, R.id.bt_account, QueryCardTransferActivity.class)).contains("张秀英"));
    }

    @Test
    public void aCardKeptUntickedStaysUntickedAfterTheNextLogin() {
        // Seeds a kept card with flag 0; deleteAll runs first so that this is the only row, and
        // get(0) later reads this card.
        CardInfoEntity card = new CardInfoEntity();
        card.setIdCard(ID);
        card.setOldCard(CARD);
        card.setCardType(1);
        card.setFlag(0);
        new CardInfoDao(app).deleteAll();
        new CardInfoDao(app).insert(card);
        signIn("13800000000");
        QueryCardLoginActivity login = open(QueryCardLoginActivity.class, new Intent());
        type(login, R.id.et_idcard_content, ID);
        type(login, R.id.et_oldcard_content, CARD);
        login.findViewById(R.id.bt_config).performClick();
        // The login screen finishes once the server's reply is handled, so this waits for the
        // whole round trip.
        waitFor("the card login", login::isFinishing);
        assertEquals(0, new CardInfoDao(app).query().get(0).getFlag());
    }

    @Test
    public void cardLoginShowsTheServersMessageForAWrongCard() {
        signIn("13800000000");
        QueryCardLoginActivity login = open(QueryCardLoginActivity.class, new Intent());
        type(login, R.id.et_idcard_content, ID);
        type(login, R.id.et_oldcard_content, "6217000010009999999");
        login.findViewById(R.id.bt_config).performClick();
        waitToast("卡号不存在，请核实后重新输入");

        // The ID number stays from the step before; the card number is now right, but the second
        // card type is chosen.
        type(login, R.id.et_oldcard_content, CARD);
        login.findViewById(R.id.iv_cardtype2).performClick();
        login.findViewById(R.id.bt_config).performClick();
        waitToast("卡类型选择有误");

        // The card number and the second card type stay as before, while the ID number is cut to
        // ten characters.
        type(login, R.id.et_idcard_content, "1101011945");
        login.findViewById(R.id.bt_config).performClick();
        waitToast("请输入正确的身份证号");
    }

    @Test
    public void cardMenuBalanceAndReadme() throws Exception {
        QueryCardMainActivity menu = follow(cardLogin(), R.id.btn_glltjt, QueryCardMainActivity.class);
        assertTrue(screenText(menu).contains("张秀英"));
        QueryCardBalanceActivity balance = follow(menu, R.id.rl_row2, QueryCardBalanceActivity.class);
        // The balance comes from the server, so the screen is read only after the text appears.
        waitText(balance, "356.5");

        QueryCardFirstActivity first = open(QueryCardFirstActivity.class, new Intent());
        WebView readme = follow(first, R.id.bt_readme, QueryCardReadmeActivity.class).findViewById(R.id.wv_readme_content);
        // Under Robolectric the WebView only records the URL it was given, so the test checks that
        // URL and then reads the same bundled asset itself.
        assertEquals("file:///android_asset/newcard.html", shadowOf(readme).getLastLoadedUrl());
        try (java.io.InputStream page = app.getAssets().open("newcard.html")) {
            assertTrue(new String(page.readAllBytes(), "UTF-8").contains("北京通卡查询说明"));
        }
    }

    @Test
    public void transactionsBetweenTwoDatesWithTheirTotals() {
        QueryCardMainActivity menu = follow(cardLogin(), R.id.btn_glltjt, QueryCardMainActivity.class);
        QueryCardDealActivity deals = follow(menu, R.id.rl_row3, QueryCardDealActivity.class);
        // The dates go straight into the begin and end views, bypassing the date picker.
        setText(deals, R.id.tv_begin, "2024-01-01");
        setText(deals, R.id.tv_end, "2024-03-31");
        deals.findViewById(R.id.bt_config).performClick();
        ListView list = deals.findViewById(R.id.lv_result_deal);
        waitFor("the first page", () -> list.getAdapter() != null);
        assertTrue(screenText(deals), screenText(deals).contains("交易笔数：12\n交易总金额：500.5元"));
        String rows = rows(list);
        // The range holds 12 transactions but the first page shows 10 rows; rows() does not count
        // footer views.
        assertEquals(rows, 10, rows.split("\n").length);
        assertTrue(rows, rows.startsWith("2024-01-04 10:30:00 东华门养老驿站 25.0元"));

        setText(deals, R.id.tv_begin, "2024-02-01");
        deals.findViewById(R.id.bt_config).performClick();
        // Moving the start to February leaves 7 of the 12 transactions.
        waitText(deals, "交易笔数：7");

        setText(deals, R.id.tv_begin, "2023-01-01");
        setText(deals, R.id.tv_end, "2023-12-31");
        deals.findViewById(R.id.bt_config).performClick();
        waitText(deals, "交易笔数：0");
        assertEquals("", rows(list));

        setText(deals, R.id.tv_begin, "2024-04-01");
        deals.findViewById(R.id.bt_config).performClick();
        // The end date is still 2023-12-31 from the step before, so the new start lies after it.
        waitToast("结束时间不能早于开始时间");
    }

    @Test
    public void rechargesAndWarmWords() {
        QueryCardMainActivity menu = follow(cardLogin(), R.id.btn_glltjt, QueryCardMainActivity.class);
        QueryCardRechargeActivity recharges = follow(menu, R.id.rl_row1, QueryCardRechargeActivity.class);
        recharges.findViewById(R.id.bt_config).performClick();
        ListView list = recharges.findViewById(R.id.lv_result_recharge);
        waitFor("the recharges", () -> list.getAdapter() != null);
        // rows() puts a space after every text, hence the space before each newline.
        assertEquals("2024-01 200.0元 \n2024-02 200.0元 \n2024-03 200.0元 \n", rows(list));

        QueryCardTalkActivity talk = follow(menu, R.id.rl_row4, QueryCardTalkActivity.class);
        waitText(talk, "东华门社区");
        String text = screenText(talk);
        // The figures match the other tests: three recharges of 200.0 make 600.00, and 12
        // transactions total 500.50 with a balance of 356.50.
        assertTrue(text, text.contains("张秀英叔叔/阿姨") && text.contains("还有1位") && text.contains("充值3次,充值金额600.00元"));
        assertTrue(text, text.contains("消费12次,消费总金额500.50元,余额356.50元"));
    }
}
