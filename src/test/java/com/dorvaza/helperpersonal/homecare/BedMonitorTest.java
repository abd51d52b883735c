/*
 * Tests the home-bed monitoring screens against the test server's bed records. It covers lookup by
 * ID number, the bed card's readings and alarm lines, the icon legend, the warning list and its
 * detail, the monitor entry and the daily statistics page. openBed turns the legend off first so
 * that the card opens without the legend on top, while the legend test turns it on to reach it.
 * The statistics test fetches the page's URL over HTTP to check the figures the server computes.
 */
package com.dorvaza.helperpersonal.homecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.service.activity.home_age_bed.ChuangWeiActivity;
import com.dorvaza.helperpersonal.service.activity.home_age_bed.ChuangweiFirstActivity;
import com.dorvaza.helperpersonal.service.activity.home_bed.HomeBedActivity;
import com.dorvaza.helperpersonal.service.activity.home_bed.HomeBedUseActivity;
import com.dorvaza.helperpersonal.service.activity.home_bed.IconsIntroduceActivity;
import com.dorvaza.helperpersonal.service.activity.home_bed.WarningInfoDetailActivity;
import com.dorvaza.helperpersonal.service.activity.home_bed.WarningInfoListActivity;
import com.dorvaza.helperpersonal.service.activity.home_bed.WebviewActivity;
import com.dorvaza.helperpersonal.util.PreferenceHelper;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class BedMonitorTest extends HomeCareTestBase {
    /**
     * ID number for which the test server holds a bed, whose owner shows as 张建国.
     */
    private static final String ZHANG = "110101194503120019";

    /** HomeBedUseActivity looks the bed up by ID number and opens its card. */
    private HomeBedActivity openBed() {
        // The legend flag is a stored preference, so each test sets it instead of inheriting the
        // value from an earlier test.
        PreferenceHelper.putBoolean("BED_ICONS_INTRODUCE", false);
        HomeBedUseActivity use = open(HomeBedUseActivity.class, fromHomeCare(R.id.btn_bed_use));
        type(use, R.id.et_number, ZHANG);
        use.findViewById(R.id.btn_next).performClick();
        // The card opens only after the lookup returns, hence waitForNext.
        return open(HomeBedActivity.class, waitForNext(use, "the bed's card"));
    }

    @Test
    public void theBedCardShowsTheLatestSleepStateAndItsAlarms() {
        HomeBedActivity bed = openBed();
        assertEquals("张建国", text(bed, R.id.tv_name));
        assertEquals("DEV-1001", text(bed, R.id.tv_number));
        // The header counts the bed's warnings.
        assertEquals("预警信息( 1 )", text(bed, R.id.tv_right));
        // the device flags heart rate and breathing: those lines show in their alarm views
        assertEquals(View.VISIBLE, bed.findViewById(R.id.tv_xl_1).getVisibility());
        assertEquals("心率：112", text(bed, R.id.tv_xl_1));
        // tv_xl and tv_xl_1 show the same reading, and only one of them is visible at a time.
        assertEquals(View.GONE, bed.findViewById(R.id.tv_xl).getVisibility());
        assertEquals("电量：86%", text(bed, R.id.tv_dl));
    }

    @Test
    public void theMonitorScreenFindsTheBedByIdNumber() {
        ChuangweiFirstActivity first = open(ChuangweiFirstActivity.class, fromHomeCare(R.id.btn_bed_monitor));
        // A second bed, reached from the monitor entry. Its card fills after the query, so the
        // name is polled.
        type(first, R.id.et_number, "11010119400708002X");
        first.findViewById(R.id.btn_next).performClick();
        ChuangWeiActivity monitor = open(ChuangWeiActivity.class, shadowOf(first).getNextStartedActivity());
        waitFor("the bed's state", () -> "李秀英".equals(text(monitor, R.id.tv_name)));
        assertEquals("预警信息( 2 )", text(monitor, R.id.tv_right));
        // The 12% battery shows in tv_dl_1, while the 86% battery on the other card shows in
        // tv_dl.
        assertEquals("电量：12%", text(monitor, R.id.tv_dl_1));
    }

    @Test
    public void theIconLegendIsShownAndCanBeTurnedOff() {
        // With the flag on, opening the card also starts the legend screen.
        PreferenceHelper.putBoolean("BED_ICONS_INTRODUCE", true);
        HomeBedUseActivity use = open(HomeBedUseActivity.class, fromHomeCare(R.id.btn_bed_use));
        type(use, R.id.et_number, ZHANG);
        use.findViewById(R.id.btn_next).performClick();
        HomeBedActivity bed = open(HomeBedActivity.class, waitForNext(use, "the bed's card"));
        IconsIntroduceActivity icons = open(IconsIntroduceActivity.class, shadowOf(bed).getNextStartedActivity());
        RecyclerView rv = icons.findViewById(R.id.rv);
        // The legend loads six icon entries.
        waitFor("the icons", () -> rv.getAdapter().getItemCount() == 6);
        assertTrue(text(icons, R.id.tv_introduce).startsWith("卡片图标表示床位设备当前的状态"));
        icons.findViewById(R.id.ll_no).performClick();
        icons.findViewById(R.id.tv_sure).performClick();
        // The read defaults to true, so false proves that ll_no followed by tv_sure wrote the
        // flag.
        assertEquals(false, PreferenceHelper.getBoolean("BED_ICONS_INTRODUCE", true));
    }

    @Test
    public void warningsAreListedByTypeAndOpenTheirDetail() {
        HomeBedActivity bed = openBed();
        // The header's right side opens the warning list.
        bed.findViewById(R.id.ll_title_right).performClick();
        WarningInfoListActivity list = open(WarningInfoListActivity.class, shadowOf(bed).getNextStartedActivity());
        RecyclerView rv = list.findViewById(R.id.rv);
        // Three warnings load, each listed with its type and handling status.
        waitFor("the warnings", () -> rv.getAdapter().getItemCount() == 3);
        // The list is laid out by hand so its rows are bound and their text can be read from the
        // screen.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        String rows = screenText(list);
        assertTrue(rows, rows.contains("心率异常") && rows.contains("离床过久") && rows.contains("未处理"));

        // The first row's detail shows that warning's type, plan and status.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rootView).performClick();
        WarningInfoDetailActivity detail = open(WarningInfoDetailActivity.class, shadowOf(list).getNextStartedActivity());
        assertEquals("心率异常", text(detail, R.id.tv_type));
        assertEquals("电话联系家属确认老人状况", text(detail, R.id.tv_plan));
        assertEquals("未处理", text(detail, R.id.tv_status));
    }

    @Test
    public void theDailyStatisticsPageIsComputedFromTheBedsRecords() throws Exception {
        HomeBedActivity bed = openBed();
        // Tapping the card opens WebviewActivity, titled with the person's name and pointing at
        // the statistics page for the bed's device.
        bed.findViewById(R.id.rootView).performClick();
        Intent intent = shadowOf(bed).getNextStartedActivity();
        WebviewActivity web = open(WebviewActivity.class, intent);
        assertEquals("张建国", text(web, R.id.tv_readme_title));
        String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("dailyBedStatistics.html?deviceid=DEV-1001"));
        // Robolectric's WebView renders nothing, so the URL is fetched directly. The page must be
        // HTML built from the bed's records, showing 4 hours in bed, 1 time out of bed and a top
        // heart rate of 112, which matches the card.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertTrue(c.getContentType().startsWith("text/html"));
        String page = read(c.getInputStream());
        assertTrue(page, page.contains("在床时长：4小时") && page.contains("离床次数：1次") && page.contains("最高心率：112次/分"));
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The body is decoded as UTF-8 so the Chinese text compares correctly.
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
