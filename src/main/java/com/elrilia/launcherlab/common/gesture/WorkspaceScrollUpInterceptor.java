package com.elrilia.launcherlab.common.gesture;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.elrilia.launcherlab.LauncherApplication;

/**
 * Takes an upward drag on the workspace away from it and hands it on, as moves, to one listener
 * (the control centre, which the drag pulls up). The workspace feeds it its touches; once it has
 * intercepted, it reads the rest of the gesture until the finger goes up or the listener cancels.
 */
public class WorkspaceScrollUpInterceptor {

	/** Told of the upward drag; distances in pixels, negative upwards. */
	public interface OnTouchMoveListener {
		/** @param detalY the y distance from the down point when the drag was taken */
		void onTouchMoveStart(int detalY);

		/** @param detalY the y distance since the previous move */
		void onTonchMove(int detalY);

		/** @param velocity the y speed at the end, pixels per second */
		void onTouchMoveEnd(int velocity);
	}

	private static WorkspaceScrollUpInterceptor sInstance;

	private OnTouchMoveListener mListener;
	private boolean mIntercepted;
	private float mDownX;
	private float mDownY;
	private float mLastY;
	private boolean mDown;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop = -1;

	private WorkspaceScrollUpInterceptor() {
	}

	public static synchronized WorkspaceScrollUpInterceptor getInstance() {
		if (sInstance == null) {
			sInstance = new WorkspaceScrollUpInterceptor();
		}
		return sInstance;
	}

	public void setOnTouchMoveListener(OnTouchMoveListener listener) {
		mListener = listener;
	}

	/** Whether it holds the gesture now. */
	public boolean isIntercepted() {
		return mIntercepted;
	}

	/**
	 * Reads a touch of the workspace.
	 * 
	 * @return whether it holds the gesture (the workspace then takes the touches from its children
	 *         and hands them all here)
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mIntercepted = false;
			mDown = true;
			mDownX = ev.getX();
			mDownY = ev.getY();
			mLastY = mDownY;
			obtainTracker().clear();
			mVelocityTracker.addMovement(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			if (!mDown) {
				return false;
			}
			mVelocityTracker.addMovement(ev);
			float y = ev.getY();
			if (!mIntercepted) {
				float dx = ev.getX() - mDownX;
				float dy = y - mDownY;
				// An upward move past the slop, steeper than it is wide, when someone listens.
				if (mListener != null && ev.getPointerCount() == 1 && -dy > touchSlop()
						&& Math.abs(dy) > Math.abs(dx)) {
					mIntercepted = true;
					mLastY = y;
					mListener.onTouchMoveStart((int) dy);
				}
				return mIntercepted;
			}
			int delta = (int) (y - mLastY);
			if (delta != 0) {
				mLastY += delta;
				mListener.onTonchMove(delta);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mDown) {
				return false;
			}
			mVelocityTracker.addMovement(ev);
			boolean held = mIntercepted;
			finish();
			return held;
		default:
			return mIntercepted;
		}
	}

	/** Ends the drag now, as if the finger went up; the rest of the gesture is not read. */
	public void performCancle() {
		if (mDown) {
			finish();
		}
	}

	private void finish() {
		boolean held = mIntercepted;
		int velocity = 0;
		if (mVelocityTracker != null) {
			mVelocityTracker.computeCurrentVelocity(1000);
			velocity = (int) mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		mDown = false;
		mIntercepted = false;
		if (held && mListener != null) {
			mListener.onTouchMoveEnd(velocity);
		}
	}

	private VelocityTracker obtainTracker() {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		return mVelocityTracker;
	}

	private int touchSlop() {
		if (mTouchSlop < 0) {
			mTouchSlop = ViewConfiguration.get(LauncherApplication.getAppContext()).getScaledTouchSlop();
		}
		return mTouchSlop;
	}
}
