package com.elrilia.launcherlab.common.bll;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器任务管理工具
 */
public class TimerTaskManager {

	/**
	 * One daemon thread runs all tasks one after another, so a slow task delays the rest, and it
	 * does not keep the process alive.
	 */
	private static Timer sTimer = new Timer(true);

	/**
	 * 启动定时器任务(指定的时间只能运行一次)
	 * 
	 * @param timerTask
	 * @param time
	 */
	public static void scheduleTimerTask(TimerTask timerTask, Date time) {
		sTimer.schedule(timerTask, time);
	}

	/**
	 * 启动定时器任务(指定的时间重复运行)
	 * 
	 * @param timerTask
	 * @param time
	 * @param period
	 */
	public static void scheduleTimerTask(TimerTask timerTask, Date time, long period) {
		sTimer.schedule(timerTask, time, period);
	}

	/**
	 * 启动定时器任务(延迟delay毫秒只能运行一次)
	 * 
	 * @param timerTask
	 * @param delay
	 */
	public static void scheduleTimerTask(TimerTask timerTask, long delay) {
		sTimer.schedule(timerTask, delay);
	}

	/**
	 * 启动定时器任务（延迟delay毫秒后，间隔period毫秒后重复运行）
	 * 
	 * @param timerTask
	 * @param delay
	 * @param period
	 */
	public static void scheduleTimerTask(TimerTask timerTask, long delay, long period) {
		sTimer.schedule(timerTask, delay, period);
	}

	/**
	 * 取消所有未执行的定时器任务
	 */
	public static void cancelAllTimerTask() {
		// Timer.cancel stops the shared timer for good, so a fresh daemon timer replaces it
		// for later schedule calls.
		sTimer.cancel();
		sTimer = new Timer(true);
	}

}
