package com.elrilia.launcherlab.common.gesture.selection;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.LauncherApplication;

/**
 * Takes the item clicks made during a view's touch dispatch as selections, and hands each on once
 * the touch is over, only when it was a clean tap: one finger that stayed within the touch slop.
 * The view brackets its dispatchTouchEvent with beforeDispatchTouch/afterDispatchTouch and asks
 * isClickConsumed in its onClick; a click that is not made during such a dispatch is not taken.
 */
public class TouchSelectionManager {
	private static TouchSelectionManager sInstance;

	private SelectionListener mListener;
	private boolean mDispatching;
	private boolean mCleanTap;
	private float mDownX;
	private float mDownY;
	private GLView mSelectedView;
	private int mSelectedCode;
	private boolean mSelectionPending;
	private int mTouchSlop = -1;

	private TouchSelectionManager() {
	}

	public static synchronized TouchSelectionManager getInstance() {
		if (sInstance == null) {
			sInstance = new TouchSelectionManager();
		}
		return sInstance;
	}

	/** Whether a click on the view is taken as a selection, to be handed on with the code. */
	public static boolean isClickConsumed(GLView view, int code) {
		return getInstance().take(view, code);
	}

	private boolean take(GLView view, int code) {
		if (!mDispatching || mListener == null) {
			return false;
		}
		mSelectedView = view;
		mSelectedCode = code;
		return true;
	}

	public void beforeDispatchTouch(SelectionListener listener, MotionEvent ev) {
		mDispatching = true;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mListener = listener;
			mCleanTap = true;
			mDownX = ev.getRawX();
			mDownY = ev.getRawY();
			mSelectedView = null;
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

	public void afterDispatchTouch(SelectionListener listener, MotionEvent ev) {
		mDispatching = false;
		int action = ev.getActionMasked();
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
			return;
		}
		GLView view = mSelectedView;
		int code = mSelectedCode;
		mSelectedView = null;
		if (view != null && action == MotionEvent.ACTION_UP && mCleanTap && listener == mListener) {
			mSelectionPending = true;
			listener.onSelected(view, code);
		}
	}

	/** Whether a selection waits to be handled. */
	public boolean isSelectionPending() {
		return mSelectionPending;
	}

	public void setSelectionPending(boolean pending) {
		mSelectionPending = pending;
	}

	private int touchSlop() {
		if (mTouchSlop < 0) {
			mTouchSlop = ViewConfiguration.get(LauncherApplication.getAppContext()).getScaledTouchSlop();
		}
		return mTouchSlop;
	}
}
