package com.elrilia.launcherlab.common.gesture.click;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.LauncherApplication;

/**
 * Holds back item clicks made during a view's touch dispatch and confirms them once the touch is
 * over, only when it was a clean tap: one finger that stayed within the touch slop. A click made
 * by a two-finger touch or a drag is dropped. The view brackets its dispatchTouchEvent with
 * beforeDispatch/afterDispatch and asks isClickBlocked in its onClick; a click that is not made
 * during such a dispatch is not held back.
 */
public class ClickDispatcher {
	private static ClickDispatcher sInstance;

	private ConfirmClickListener mListener;
	private boolean mDispatching;
	private boolean mCleanTap;
	private float mDownX;
	private float mDownY;
	private GLView mHeldView;
	private int mHeldCode;
	private boolean mPendingClick;
	private int mTouchSlop = -1;

	private ClickDispatcher() {
	}

	public static synchronized ClickDispatcher getInstance() {
		if (sInstance == null) {
			sInstance = new ClickDispatcher();
		}
		return sInstance;
	}

	/**
	 * Whether a click on the view is held back to be confirmed later with the code.
	 */
	public static boolean isClickBlocked(GLView view, int code) {
		return getInstance().hold(view, code);
	}

	private boolean hold(GLView view, int code) {
		if (!mDispatching || mListener == null) {
			return false;
		}
		mHeldView = view;
		mHeldCode = code;
		return true;
	}

	public void beforeDispatch(ConfirmClickListener listener, MotionEvent ev) {
		mDispatching = true;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mListener = listener;
			mCleanTap = true;
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
			mHeldView = null;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mCleanTap = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getRawX() - mDownX;
			float dy = ev.getRawY() - mDownY;
			int slop = touchSlop();
			if (dx * dx + dy * dy > (float) slop * slop) {
				mCleanTap = false;
			}
			break;
		default:
			break;
		}
	}

	public void afterDispatch(ConfirmClickListener listener, MotionEvent ev) {
		mDispatching = false;
		int action = ev.getActionMasked();
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
			return;
		}
		GLView view = mHeldView;
		int code = mHeldCode;
		mHeldView = null;
		if (view != null && action == MotionEvent.ACTION_UP && mCleanTap && listener == mListener) {
			mPendingClick = true;
			listener.onConfirmClick(view, code);
		}
	}

	/** Whether a confirmed click waits to be handled. */
	public boolean hasPendingClick() {
		return mPendingClick;
	}

	public void setPendingClick(boolean pending) {
		mPendingClick = pending;
	}

	private int touchSlop() {
		if (mTouchSlop < 0) {
			mTouchSlop = ViewConfiguration.get(LauncherApplication.getAppContext()).getScaledTouchSlop();
		}
		return mTouchSlop;
	}
}
