package com.elrilia.launcherlab.common.views.celllayout;

import android.os.Handler;
import android.os.Looper;

/**
 * A one-shot timer on the main thread for the grid's drag feedback. It also carries the drag
 * state the alarm's listener works on: the cell under the dragged view, the view's visual centre
 * and the last cell a reorder was made for.
 */
public class AlarmRunnable implements Runnable {

	/** The cell under the dragged view, as found by the last lookup. */
	public int[] mTargetCell = new int[] { -1, -1 };
	/** Centre of the dragged view in the layout's coordinates. */
	public float[] mDragViewVisualCenter = new float[2];
	/** Cell of the last reorder; -1 when none was made. */
	public int mLastReorderX = -1;
	public int mLastReorderY = -1;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnAlarmListener mAlarmListener;
	private boolean mAlarmPending = false;
	private CellLayout mCellLayout;

	public AlarmRunnable() {
	}

	public void setOnAlarmListener(OnAlarmListener alarmListener) {
		mAlarmListener = alarmListener;
	}

	/**
	 * Sets the alarm to go off after the given time, replacing a pending one. The layout is the one
	 * the listener works on.
	 */
	public void setAlarm(long millisecondsInFuture, CellLayout cellLayout) {
		mCellLayout = cellLayout;
		mHandler.removeCallbacks(this);
		mAlarmPending = true;
		mHandler.postDelayed(this, millisecondsInFuture);
	}

	public void cancelAlarm() {
		mHandler.removeCallbacks(this);
		mAlarmPending = false;
	}

	public boolean alarmPending() {
		return mAlarmPending;
	}

	/**
	 * The layout given with the last setAlarm.
	 */
	public CellLayout getCurrenCellLayout() {
		return mCellLayout;
	}

	@Override
	public void run() {
		if (!mAlarmPending) {
			return;
		}
		mAlarmPending = false;
		if (mAlarmListener != null) {
			mAlarmListener.onAlarm(this);
		}
	}
}
