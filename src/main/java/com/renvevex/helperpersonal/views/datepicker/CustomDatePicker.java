/*
 * Shows a dialog whose date picker is bounded by a start and an end time. On confirm it passes the
 * chosen day and a time of day to the handler as "yyyy-MM-dd HH:mm". show clamps the initial time
 * into the bounds and keeps its hour and minute, and confirm reuses them unless
 * showSpecificTime(false) was called, in which case the time is 00:00.
 */
package com.renvevex.helperpersonal.views.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import com.dorvaza.helperpersonal.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期选择框：在起止时间（"yyyy-MM-dd HH:mm"）之间选一天，确定后把 "yyyy-MM-dd HH:mm" 交给 ResultHandler。
 */
public class CustomDatePicker {

    public interface ResultHandler {
        void handle(String time);
    }

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private final Dialog dialog;
    private final DatePicker datePicker;
    private final long startTime;
    private final long endTime;
    /** When false only the date is picked and the time part is 00:00. */
    private boolean specificTime = true;
    private String timePart = "00:00";

    public CustomDatePicker(Context context, final ResultHandler handler, String startDate, String endDate) {
        // A null or unparseable bound leaves that side open: 0 for the start, Long.MAX_VALUE for
        // the end.
        startTime = parse(startDate, 0);
        endTime = parse(endDate, Long.MAX_VALUE);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_date_picker);
        datePicker = (DatePicker) dialog.findViewById(R.id.dp_date);
        datePicker.setMinDate(startTime);
        datePicker.setMaxDate(endTime);
        Button okBtn = (Button) dialog.findViewById(R.id.btn_ok);
        Button cancelBtn = (Button) dialog.findViewById(R.id.btn_cancel);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getMonth() is zero-based, so March gives 2 and is written as 03; with timePart
                // "14:30" the result is e.g. "2024-03-05 14:30".
                String time = String.format(Locale.CHINA, "%04d-%02d-%02d %s", datePicker.getYear(),
                        datePicker.getMonth() + 1, datePicker.getDayOfMonth(), specificTime ? timePart : "00:00");
                dialog.dismiss();
                handler.handle(time);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Takes effect at the next confirm, whether or not the dialog is already showing.
     */
    public void showSpecificTime(boolean show) {
        specificTime = show;
    }

    /** Shows the picker at the given time ("yyyy-MM-dd HH:mm"), kept within the range. */
    public void show(String time) {
        // A time after endTime becomes endTime and one before startTime becomes startTime; a null
        // or unparseable time falls back to now, which is clamped in the same way.
        long millis = Math.max(startTime, Math.min(endTime, parse(time, System.currentTimeMillis())));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        // From index 11, "yyyy-MM-dd HH:mm" holds only HH:mm, so "2024-03-05 14:30" gives "14:30".
        timePart = format.format(new Date(millis)).substring(11);
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    /**
     * Returns defValue when the text is null or does not match the pattern.
     */
    private long parse(String time, long defValue) {
        try {
            return format.parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return defValue;
        }
    }
}
