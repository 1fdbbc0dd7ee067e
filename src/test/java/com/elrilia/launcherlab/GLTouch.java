package com.elrilia.launcherlab;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Touches sent to the launcher's GLContentView at a GL view's place, and GL views found by class. */
public final class GLTouch {

	/** Taps the middle of view; a hold of longPress ms or more makes it a long press. */
	public static void press(LauncherActivity launcher, GLView view, boolean longPress) throws InterruptedException {
		Rect r = new Rect();
		view.getGlobalVisibleRect(r);
		View content = ((ViewGroup) launcher.findViewById(R.id.container_launcher_top)).getChildAt(0);
		int[] at = new int[2];
		content.getLocationInWindow(at);
		float x = r.exactCenterX() - at[0], y = r.exactCenterY() - at[1];
		long down = SystemClock.uptimeMillis();
		content.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(longPress ? ViewConfiguration.getLongPressTimeout() + 100 : 50));
		long up = SystemClock.uptimeMillis();
		content.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/** Lets the work thread finish and the main looper's clock run two seconds: animations end. */
	public static void idle() throws InterruptedException {
		LauncherStart.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		LauncherStart.settle();
	}

	/** The first view of the class under root, depth first. */
	public static <T> T find(GLView root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		if (root instanceof GLViewGroup) {
			GLViewGroup group = (GLViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
