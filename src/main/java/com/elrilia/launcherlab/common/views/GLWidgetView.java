package com.elrilia.launcherlab.common.views;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.go.gl.view.GLViewWrapper;

/**
 * Shows an android widget view (an AppWidgetHostView or an ad widget) among the GL views. A touch
 * goes to the widget while that is enabled and the widget takes it; a long press is then still
 * this view's own (to drag the widget). A touch the widget does not take, or any touch while
 * dispatching to the widget is off, is this view's: click and long click.
 */
public class GLWidgetView extends GLViewWrapper {
	private boolean mDispatchTouchEventEnabled = true;
	/** The widget took the touch under way. */
	private boolean mWidgetTouch;
	private boolean mLongPressed;
	private Runnable mPendingLongPress;
	private float mDownX;
	private float mDownY;

	public GLWidgetView(Context context, View widgetView) {
		super(context);
		setView(widgetView, null);
	}

	/** Whether touches reach the widget; when not, this view alone handles them. */
	public void setDispatchTouchEventEnabled(boolean enabled) {
		mDispatchTouchEventEnabled = enabled;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			cancelPendingLongPress();
			mLongPressed = false;
			mWidgetTouch = mDispatchTouchEventEnabled && getView() != null && isEnabled()
					&& sendToWidget(event);
			if (mWidgetTouch) {
				mDownX = event.getX();
				mDownY = event.getY();
				postLongPress();
				return true;
			}
			return onTouchEvent(event);
		}
		if (!mWidgetTouch) {
			return onTouchEvent(event);
		}
		if (action == MotionEvent.ACTION_MOVE) {
			float dx = event.getX() - mDownX;
			float dy = event.getY() - mDownY;
			int slop = getTouchSlop();
			if (dx * dx + dy * dy > (float) slop * slop) {
				cancelPendingLongPress();
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			cancelPendingLongPress();
			mWidgetTouch = false;
		}
		// After a long press the rest of the touch no longer reaches the widget.
		if (!mLongPressed) {
			sendToWidget(event);
		}
		return true;
	}

	private boolean sendToWidget(MotionEvent event) {
		View view = getView();
		event.offsetLocation(-view.getLeft(), -view.getTop());
		boolean handled = view.dispatchTouchEvent(event);
		event.offsetLocation(view.getLeft(), view.getTop());
		return handled;
	}

	private void postLongPress() {
		mPendingLongPress = new Runnable() {
			@Override
			public void run() {
				if (mPendingLongPress != this) {
					return;
				}
				mPendingLongPress = null;
				if (performLongClick()) {
					mLongPressed = true;
					long now = SystemClock.uptimeMillis();
					MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
					getView().dispatchTouchEvent(cancel);
					cancel.recycle();
				}
			}
		};
		postDelayed(mPendingLongPress, ViewConfiguration.getLongPressTimeout());
	}

	private void cancelPendingLongPress() {
		if (mPendingLongPress != null) {
			removeCallbacks(mPendingLongPress);
			mPendingLongPress = null;
		}
	}

	@Override
	public void cancelLongPress() {
		super.cancelLongPress();
		cancelPendingLongPress();
	}
}
