// Plain stand-in for the com.go.gl OpenGL view toolkit: a ValueAnimator whose value is a float
// between two ends.
package com.go.gl.animator;

public class FloatValueAnimator extends ValueAnimator {
	private float mFrom = 0f;
	private float mTo = 1f;

	public FloatValueAnimator() {
	}

	public static FloatValueAnimator ofFloat(float from, float to) {
		FloatValueAnimator animator = new FloatValueAnimator();
		animator.setValues(from, to);
		return animator;
	}

	public void setValues(float from, float to) {
		mFrom = from;
		mTo = to;
	}

	public float getAnimatedValue() {
		return mFrom + (mTo - mFrom) * getAnimatedFraction();
	}
}
