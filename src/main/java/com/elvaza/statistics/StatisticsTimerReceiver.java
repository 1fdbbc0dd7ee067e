/*
 * Reports statistics at most once per interval from an alarm broadcast that reschedules itself.
 * Each receipt loads the last report time and count from preferences and decides whether an
 * interval has passed. If a report is due, it calls the callback held by StatisticsManager. It
 * then arms the next broadcast at the computed next time. All times are elapsed realtime since
 * boot.
 */
package com.elvaza.statistics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

public class StatisticsTimerReceiver extends BroadcastReceiver {
	
	private static String TAG = StatisticsTimerReceiver.class.getSimpleName();
	
	private final String alarmTimeKey = "alarm_time";
	private final String alarmNumKey = "alarm_num";
	/**
	 * 86,400,000 ms, which still fits in an int.
	 */
	private final int intervalMillis = 1000 * 60 * 60 * 24; // 1天
	
	@Override
	public void onReceive(Context context, Intent intent) {
		StatisticsState state = loadState(context);
		if (state.shouldReport) {
			StatisticsCallback callback = StatisticsManager.getInstance(context).getCallback();
			if (callback != null) {
				callback.onStatistics(state);
			}
			Log.d(TAG,"StatisticsTimerReceiver.onReceive()=="+Thread.currentThread().toString());
		}
		
		scheduleAlarm(context, state);
	}
	private  void scheduleAlarm(Context context, StatisticsState state) {
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		Intent statisticsIntent = new Intent("com.elvaza.statistics.ACTION");
		// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this action and creates a new
		// one.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, statisticsIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		long nextAlarm = state.nextTime;
		// On API 19 and above, plain set may be deferred or batched, so setExact is used to keep
		// the daily time.
		if (Build.VERSION.SDK_INT >= 19) { // 4.4或以上
			am.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextAlarm, pi);
		} else {
			am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, nextAlarm, pi);
		}
	}
	
	private StatisticsState loadState(Context context) {
		StatisticsState state = new StatisticsState();
		SharedPreferences prefs = context.getSharedPreferences("statistics_info", Context.MODE_PRIVATE);
		// With no stored time, the default is one interval ago, so the first broadcast reports at
		// once. Elapsed realtime restarts at boot, so a time stored before a reboot that is ahead
		// of now is treated like a missing one.
		state.lastTime = prefs.getLong(alarmTimeKey, SystemClock.elapsedRealtime() - intervalMillis);
		if (state.lastTime > SystemClock.elapsedRealtime()) {
			state.lastTime = SystemClock.elapsedRealtime() - intervalMillis;
		}
		// The count defaults to 1, so on the first run the report is due at once (the stored time
		// defaults to one interval ago) and the count becomes 2.
		state.count = prefs.getLong(alarmNumKey, 1L);
		
		long nextAlarm = state.lastTime + intervalMillis;
		if (nextAlarm <= SystemClock.elapsedRealtime()) {
			state.shouldReport = true;
			state.lastTime = SystemClock.elapsedRealtime();
			state.nextTime = state.lastTime + intervalMillis;
			state.count += 1;
			// Both values are committed before the state is returned, so the callback sees the
			// updated time and count.
			prefs.edit().putLong(alarmTimeKey, state.lastTime).commit();
			prefs.edit().putLong(alarmNumKey, state.count).commit();
		} else {
			state.shouldReport = false;
			// When not due, the alarm is armed for the stored time plus one interval.
			state.nextTime = nextAlarm;
		}
		
		return state;
	}

	public interface StatisticsCallback {
		void onStatistics(StatisticsState state);
	}
	
	public static class StatisticsState {
		public boolean shouldReport = false;
		public long lastTime;
		public long nextTime;
		public long count;
	}
}
