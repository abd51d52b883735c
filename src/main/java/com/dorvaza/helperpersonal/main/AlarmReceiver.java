/*
 * Opens the ring screen FiveClockActivity whenever this receiver gets a broadcast, whatever the
 * intent holds.
 */
package com.dorvaza.helperpersonal.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvaza.helperpersonal.fiveservice.activity.FiveClockActivity;

/**
 * 
 * <p>
 * 类描述：闹钟广播，启动铃声页面。
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 铃声
		Intent intent1 = new Intent(context, FiveClockActivity.class);
		// A receiver's context is not an activity, so starting one needs a new task.
		intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent1);
	}

}
