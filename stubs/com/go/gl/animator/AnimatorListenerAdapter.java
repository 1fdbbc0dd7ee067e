// Plain stand-in for the com.go.gl OpenGL view toolkit: empty Animator.AnimatorListener to
// extend, like android.animation.AnimatorListenerAdapter.
package com.go.gl.animator;

public abstract class AnimatorListenerAdapter implements Animator.AnimatorListener {
	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
