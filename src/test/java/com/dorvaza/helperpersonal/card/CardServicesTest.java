/*
 * Walks the subsidy, recharge, settlement, monthly reset, new-card and government-service screens
 * with the seeded card. Most tests start from cardLogin or a fresh first screen and move on with
 * follow. Date-range screens are queried through queryAll or by setting their begin date and
 * clicking, and each result is awaited before its text or rows are compared. The last test also
 * reads the record list straight from the server and, for a while, points the list URL at a
 * failing address.
 */
package com.dorvaza.helperpersonal.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.QueryCardFirstActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardNewcardDetail;
import com.dorvaza.helperpersonal.service.activity.QueryCardNewcardLoginActivity;
import com.dorvaza.helperpersonal.service.activity.QueryCardRechargeActivity;
import com.dorvaza.helperpersonal.util.HttpTools;
import com.dorvaza.helperpersonal.util.HttpUrls;
import com.renvevex.helperpersonal.service.activity.PersonServiceRecordDetailActivity;
import com.renvevex.helperpersonal.service.activity.PersonServiceRecordListActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardBalanceDisabilityActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardDisabilitySubsidyActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardDisabilitySubsidyDealActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardDisabilitySubsidyMainActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardGovernmentBuyActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardOldSettlementActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardSubsidyDealActivity;
import com.renvevex.helperpersonal.service.activity.QueryCardTransferActivity;
import com.renvevex.helperpersonal.service.activity.RecordPictureActivity;
import com.renvevex.helperpersonal.service.activity.ShiNengMeiyueQinglingQueryActivity;
import com.renvevex.helperpersonal.service.activity.SubsidyBalanceSearchActivity;

import org.junit.Test;

import java.util.HashMap;

public class CardServicesTest extends CardTest {

    /** Asks for every transaction from 2023 to today on a date-range screen. */
    private static void queryAll(android.app.Activity screen) {
        // Only the begin date is set; the end date keeps the value the screen opened with.
        setText(screen, R.id.tv_begin, "2023-01-01");
        screen.findViewById(R.id.bt_config).performClick();
    }

    @Test
    public void subsidyBalancesAndTransactions() {
        QueryCardTransferActivity transfer = cardLogin();
        // Both subsidy menus are the same activity class reached from different buttons, yet they
        // show different balance labels and totals, so the button chosen decides which subsidy the
        // screens behind them query.
        QueryCardDisabilitySubsidyMainActivity crossYear = follow(transfer, R.id.btn_knhzed, QueryCardDisabilitySubsidyMainActivity.class);
        waitText(follow(crossYear, R.id.subsidy_main_rl_row2, QueryCardBalanceDisabilityActivity.class), "跨年补贴余额:\n1200.0元");
        QueryCardSubsidyDealActivity deals = follow(crossYear, R.id.subsidy_main_rl_row3, QueryCardSubsidyDealActivity.class);
        queryAll(deals);
        waitText(deals, "交易笔数：3\n交易总金额：270.0元");

        QueryCardDisabilitySubsidyMainActivity massage = follow(transfer, R.id.btn_qjsnbt, QueryCardDisabilitySubsidyMainActivity.class);
        waitText(follow(massage, R.id.subsidy_main_rl_row2, QueryCardBalanceDisabilityActivity.class), "失能补贴余额:\n800.00元");
        deals = follow(massage, R.id.subsidy_main_rl_row3, QueryCardSubsidyDealActivity.class);
        queryAll(deals);
        waitText(deals, "交易笔数：3\n交易总金额：280.0元");
        // The row texts are joined in view order: time, place, amount.
        assertTrue(rows(deals.findViewById(R.id.lv_result_deal)).contains("2024-02-18 15:00:00 和平里按摩服务点 100.0元"));
    }

    @Test
    public void subsidyRechargesAndCrossYearSettlement() {
        QueryCardTransferActivity transfer = cardLogin();
        SubsidyBalanceSearchActivity care = follow(transfer, R.id.btn_hlbt, SubsidyBalanceSearchActivity.class);
        assertTrue(screenText(care).contains("护理补贴"));
        // The care subsidy reuses the card account's recharge screen; queried over the whole
        // range, it gives two rows of 300.0.
        QueryCardRechargeActivity recharges = follow(care, R.id.rl_recharge, QueryCardRechargeActivity.class);
        queryAll(recharges);
        ListView list = recharges.findViewById(R.id.lv_result_recharge);
        waitFor("the care recharges", () -> list.getAdapter() != null);
        assertEquals("2024-01 300.0元 \n2024-02 300.0元 \n", rows(list));

        QueryCardDisabilitySubsidyActivity subsidy = follow(open(QueryCardFirstActivity.class, new Intent()),
                R.id.bt_subsidy, QueryCardDisabilitySubsidyActivity.class);
        QueryCardDisabilitySubsidyDealActivity paid = follow(subsidy, R.id.service_querycard_subsidy_rl_row2, QueryCardDisabilitySubsidyDealActivity.class);
        // This screen has its own view ids for the begin date, the button and the list.
        setText(paid, R.id.service_querycard_disability_tv_begin, "2024-01-01");
        paid.findViewById(R.id.service_querycard_disability_bt_config).performClick();
        ListView paidList = paid.findViewById(R.id.service_querycard_disability_lv_result_recharge);
        // The condition calls getCount() without a null check, so the adapter must already be set
        // when the screen opens; the wait ends only on the two expected payments.
        waitFor("the disability subsidy", () -> paidList.getAdapter().getCount() == 2);
        assertEquals("2024-01-20 500.00元 \n2024-03-20 500.00元 \n", rows(paidList));

        // The settlement list loads when its screen opens, with no query click, and shows one row
        // per year.
        QueryCardOldSettlementActivity carry = follow(subsidy, R.id.service_querycard_subsidy_rl_row1, QueryCardOldSettlementActivity.class);
        ListView carried = carry.findViewById(R.id.service_querycard_disability_lv_result_recharge);
        waitFor("the cross-year settlement", () -> carried.getAdapter().getCount() == 2);
        assertEquals("2022 350.00元 \n2023 600.00元 \n", rows(carried));
    }

    @Test
    public void monthlyResetOfTheMassageSubsidy() {
        // The returned screen is not used; the call is made for its effects, the security key and
        // the card that the login keeps.
        cardLogin();
        ShiNengMeiyueQinglingQueryActivity resets = follow(open(QueryCardFirstActivity.class, new Intent()),
                R.id.bt_meiyue, ShiNengMeiyueQinglingQueryActivity.class);
        setText(resets, R.id.tv_begin, "2024-02-01");
        resets.findViewById(R.id.bt_config).performClick();
        ListView list = resets.findViewById(R.id.lv_result_deal);
        waitFor("the resets", () -> list.getAdapter() != null);
        assertEquals("2024-02-29  220.0元 \n2024-03-31  320.0元 \n", rows(list));
        // 220.0 plus 320.0 gives the 540.0 total.
        assertTrue(screenText(resets).contains("交易笔数：2\n交易总金额：540.0元"));
    }

    @Test
    public void newCardProgress() {
        QueryCardNewcardLoginActivity login = follow(open(QueryCardFirstActivity.class, new Intent()),
                R.id.bt_newcard, QueryCardNewcardLoginActivity.class);
        signIn("13800000000");
        type(login, R.id.et_idcard_content, "110101194807085521");
        login.findViewById(R.id.bt_config).performClick();
        // The login screen finishes once the progress is found, after starting the detail screen.
        waitFor("the progress", login::isFinishing);
        // The started intent carries the result, so the detail screen is built from it rather than
        // from a new Intent.
        QueryCardNewcardDetail detail = open(QueryCardNewcardDetail.class, shadowOf(login).getNextStartedActivity());
        assertTrue(screenText(detail).contains("核查状态：核查通过\n制卡状态：制卡中"));

        login = open(QueryCardNewcardLoginActivity.class, new Intent());
        // An ID number with no card on the stub server, which answers with a message toast.
        type(login, R.id.et_idcard_content, "110101199001011234");
        login.findViewById(R.id.bt_config).performClick();
        waitToast("无法查询到相关卡号信息，请核实身份证号");
    }

    @Test
    public void governmentServicesAndRatingARecord() throws Exception {
        QueryCardGovernmentBuyActivity bought = follow(cardLogin(), R.id.btn_zfgmfw, QueryCardGovernmentBuyActivity.class);
        // The name and the service count appear as adjacent lines once the reply is drawn.
        waitText(bought, "张秀英\n12次");
        PersonServiceRecordListActivity records = follow(bought, R.id.tv_search, PersonServiceRecordListActivity.class);
        ListView list = records.findViewById(R.id.listView);
        waitFor("the records", () -> list.getAdapter().getCount() == 10);
        assertTrue(rows(list), rows(list).startsWith("服务类型 助洁 服务对象 张秀英 服务人员 李师傅 服务单位 北新桥家政服务站"));

        shadowOf(list).performItemClick(0);
        // The row click starts the detail screen; building it from that intent makes it show the
        // clicked record.
        PersonServiceRecordDetailActivity detail = open(PersonServiceRecordDetailActivity.class, shadowOf(records).getNextStartedActivity());
        RecordPictureActivity pictures = follow(detail, R.id.ll_picture, RecordPictureActivity.class);
        // The record carries two pictures, counted on the RecyclerView's adapter.
        assertEquals(2, ((RecyclerView) pictures.findViewById(R.id.rv)).getAdapter().getItemCount());

        // Committing with nothing chosen is refused with a toast; choosing the authenticity answer
        // and a satisfaction rating then lets the commit through.
        detail.findViewById(R.id.btn_commit).performClick();
        waitToast("请对服务的真实进行选择");
        detail.findViewById(R.id.rb_yes).performClick();
        detail.findViewById(R.id.rb_very_great).performClick();
        detail.findViewById(R.id.btn_commit).performClick();
        waitToast("提交评价成功");
        // Reads the first record straight from the stub server, one item on page one, to check
        // that the rating was stored together with the signed-in phone number.
        HashMap<String, String> params = new HashMap<>();
        params.put("visitorCard", ID);
        params.put("pages", "1");
        params.put("pageItemCnt", "1");
        String kept = HttpTools.getForResult(HttpUrls.BJT_ZF_SERVICE_LIST, params);
        assertTrue(kept, kept.contains("\"serviceAuthenticity\":\"是\",\"serviceSatisfaction\":\"非常满意\",\"evaluatorPhone\":\"13800000000\""));

        // The records service is down: one retry, then the screen says so and stops asking.
        String listUrl = HttpUrls.BJT_ZF_SERVICE_LIST;
        // The URL field is a mutable static, so changing it redirects every later list request;
        // finally puts it back so that other tests are not affected.
        HttpUrls.BJT_ZF_SERVICE_LIST = listUrl + "Down";
        try {
            follow(bought, R.id.tv_search, PersonServiceRecordListActivity.class);
            waitToast("明细查询失败");
        } finally {
            HttpUrls.BJT_ZF_SERVICE_LIST = listUrl;
        }
    }
}
