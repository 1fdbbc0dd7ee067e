// Plain stand-in for the com.go.gl OpenGL view toolkit: base of the animators, keeping their
// listeners like android.animation.Animator.
package com.go.gl.animator;

import java.util.ArrayList;

public abstract class Animator {
	ArrayList<AnimatorListener> mListeners;

	public void addListener(AnimatorListener listener) {
		if (mListeners == null) {
			mListeners = new ArrayList<AnimatorListener>();
		}
		mListeners.add(listener);
	}

	public void removeAllListeners() {
		mListeners = null;
	}

	/** A copy, so listeners may add or remove listeners while being called. */
	ArrayList<AnimatorListener> listeners() {
		return mListeners == null ? new ArrayList<AnimatorListener>() : new ArrayList<AnimatorListener>(mListeners);
	}

	public abstract void start();

	public abstract void cancel();

	public abstract void end();

	public abstract boolean isRunning();

	public static interface AnimatorListener {
		void onAnimationStart(Animator animation);

		void onAnimationEnd(Animator animation);

		void onAnimationCancel(Animator animation);

		void onAnimationRepeat(Animator animation);
	}
}
