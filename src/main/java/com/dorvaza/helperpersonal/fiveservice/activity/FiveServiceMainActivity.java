/*
 * Builds a six-item hexagonal menu from three parallel arrays indexed together: background
 * drawable, accessibility name and target activity. Tapping an item opens its activity. The one
 * item whose page entry is null instead opens a 24-hour time picker. The time chosen there
 * schedules a one-shot wake-up alarm that broadcasts to AlarmReceiver.
 */
package com.dorvaza.helperpersonal.fiveservice.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dorvaza.helperpersonal.R;
import com.dorvaza.helperpersonal.family.activity.FamilyMainActivity;
import com.dorvaza.helperpersonal.help.activity.HelpAgreementActivity;
import com.dorvaza.helperpersonal.help.activity.HelpMainActivity;
import com.dorvaza.helperpersonal.help.activity.PoliceMainActivity;
import com.dorvaza.helperpersonal.main.AlarmReceiver;
import com.dorvaza.helperpersonal.main.view.SexangleImageViews;
import com.dorvaza.helperpersonal.main.view.SexangleViewGroup;

import java.util.Calendar;

/**
 * 五项服务主页：六边形菜单，一键求助（中间）、亲情关怀、96156热线、一键报警、999急救协议、
 * 提醒闹钟。提醒闹钟选一个时间，到时 AlarmReceiver 打开铃声页面。
 */
public class FiveServiceMainActivity extends Activity {
	private ImageButton ivBack;
	private SexangleViewGroup svMenu;

	/**
	 * MENU_BGS, MENU_NAMES and MENU_PAGES must keep the same length and order. The loop runs to
	 * MENU_NAMES.length, so a shorter array would throw ArrayIndexOutOfBoundsException.
	 */
	private static final int[] MENU_BGS = { R.drawable.five_hex_help, R.drawable.five_hex_family,
			R.drawable.five_hex_96156, R.drawable.five_hex_police, R.drawable.five_hex_agreement,
			R.drawable.five_hex_clock };
	private static final String[] MENU_NAMES = { "一键求助", "亲情关怀", "96156热线", "一键报警",
			"999急救协议", "提醒闹钟" };
	// null: the reminder clock, which sets an alarm instead of opening a page.
	private static final Class<?>[] MENU_PAGES = { HelpMainActivity.class, FamilyMainActivity.class,
			ChangePhoneActivity.class, PoliceMainActivity.class, HelpAgreementActivity.class, null };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.five_service_main);
		ivBack = (ImageButton) findViewById(R.id.iv_readme_back);
		svMenu = (SexangleViewGroup) findViewById(R.id.sv_five_menu);
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		for (int i = 0; i < MENU_NAMES.length; i++) {
			// A final copy of i, so each click listener keeps the index of its own item.
			final int index = i;
			SexangleImageViews item = new SexangleImageViews(this, MENU_BGS[i], 0);
			item.setContentDescription(MENU_NAMES[i]);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null page entry marks the clock item, which sets an alarm instead of
					// starting an activity.
					if (MENU_PAGES[index] != null) {
						startActivity(new Intent(FiveServiceMainActivity.this, MENU_PAGES[index]));
					} else {
						showClockDialog();
					}
				}
			});
			svMenu.addView(item);
		}
	}

	// 选择提醒时间
	private void showClockDialog() {
		// The picker opens at the current hour and minute; the last argument, true, selects
		// 24-hour mode.
		Calendar now = Calendar.getInstance();
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				setClock(hourOfDay, minute);
			}
		}, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
	}

	// 在下一个该时刻触发 AlarmReceiver
	private void setClock(int hourOfDay, int minute) {
		// The alarm is built from today's date at the chosen hour and minute, with seconds and
		// milliseconds zeroed.
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, hourOfDay);
		time.set(Calendar.MINUTE, minute);
		time.set(Calendar.SECOND, 0);
		time.set(Calendar.MILLISECOND, 0);
		// A time that is not after now moves to tomorrow. For example, picking 08:00 at 09:30
		// schedules 08:00 the next day. Picking the current minute also rolls over, because the
		// seconds were zeroed.
		if (time.getTimeInMillis() <= System.currentTimeMillis()) {
			time.add(Calendar.DAY_OF_MONTH, 1);
		}
		Intent intent = new Intent(this, AlarmReceiver.class);
		// The same request code 0 and the same intent give the same PendingIntent each time, and
		// FLAG_UPDATE_CURRENT reuses it. So a new alarm replaces the previous one instead of
		// adding a second.
		PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// RTC_WAKEUP counts in wall-clock time and wakes the device; set lets the system deliver
		// the alarm inexactly.
		am.set(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), pi);
		// %02d pads to two digits, e.g. 7 and 5 show as 07:05.
		Toast.makeText(this, String.format("已设置提醒：%02d:%02d", hourOfDay, minute),
				Toast.LENGTH_SHORT).show();
	}
}
