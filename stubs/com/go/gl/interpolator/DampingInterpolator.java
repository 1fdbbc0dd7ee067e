// Plain stand-in for the com.go.gl OpenGL view toolkit: an android Interpolator that swings
// around 1 a given number of times with a shrinking amplitude, 0 at t = 0 and exactly 1 at t = 1.
package com.go.gl.interpolator;

import android.view.animation.Interpolator;

public class DampingInterpolator implements Interpolator {
	private final int mCycles;
	private final float mDamping;

	/** cycles: swings before rest; damping: the time, as a share of the run, for each e-fold decay. */
	public DampingInterpolator(int cycles, float damping) {
		mCycles = Math.max(0, cycles);
		mDamping = damping > 0 ? damping : 1f;
	}

	@Override
	public float getInterpolation(float t) {
		if (t <= 0f) {
			return 0f;
		}
		if (t >= 1f) {
			return 1f;
		}
		double swing = Math.cos(2 * Math.PI * mCycles * t);
		return (float) (1 - swing * Math.exp(-t / mDamping) * (1 - t));
	}
}
