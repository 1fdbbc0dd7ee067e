// Plain stand-in for the com.go.gl OpenGL view toolkit: finger speed from MotionEvents, like
// android.view.VelocityTracker, over the moves of the last 100 ms (the event's own history too).
package com.go.gl.scroller;

import android.view.MotionEvent;

public class FastVelocityTracker {
	private static final int SIZE = 20;
	private static final long WINDOW_MS = 100;

	private final float[] mX = new float[SIZE];
	private final float[] mY = new float[SIZE];
	private final long[] mTime = new long[SIZE];
	private int mCount;
	private int mHead;
	private float mXVelocity;
	private float mYVelocity;

	public FastVelocityTracker() {
	}

	public void clear() {
		mCount = 0;
		mHead = 0;
	}

	public void addMovement(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			clear();
		}
		for (int h = 0; h < ev.getHistorySize(); h++) {
			add(ev.getHistoricalX(h), ev.getHistoricalY(h), ev.getHistoricalEventTime(h));
		}
		add(ev.getX(), ev.getY(), ev.getEventTime());
	}

	private void add(float x, float y, long time) {
		mX[mHead] = x;
		mY[mHead] = y;
		mTime[mHead] = time;
		mHead = (mHead + 1) % SIZE;
		mCount = Math.min(mCount + 1, SIZE);
	}

	/** Speeds in pixels per units milliseconds (1000: pixels per second). */
	public void computeCurrentVelocity(int units) {
		mXVelocity = 0;
		mYVelocity = 0;
		if (mCount < 2) {
			return;
		}
		int last = (mHead - 1 + SIZE) % SIZE;
		int first = last;
		for (int i = 1; i < mCount; i++) {
			int idx = (last - i + SIZE) % SIZE;
			if (mTime[last] - mTime[idx] > WINDOW_MS) {
				break;
			}
			first = idx;
		}
		long dt = mTime[last] - mTime[first];
		if (dt <= 0) {
			return;
		}
		mXVelocity = (mX[last] - mX[first]) * units / dt;
		mYVelocity = (mY[last] - mY[first]) * units / dt;
	}

	public float getXVelocity() {
		return mXVelocity;
	}

	public float getYVelocity() {
		return mYVelocity;
	}
}
