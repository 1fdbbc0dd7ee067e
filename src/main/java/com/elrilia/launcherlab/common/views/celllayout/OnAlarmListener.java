package com.elrilia.launcherlab.common.views.celllayout;

/**
 * Told when an {@link AlarmRunnable} goes off.
 */
public interface OnAlarmListener {

	/**
	 * The alarm's time has come; the alarm is no longer pending.
	 */
	void onAlarm(AlarmRunnable alarm);
}
