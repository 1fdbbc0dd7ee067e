/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit (its libGDX particle part): an emitter
 * that runs for 500 ms (its duration range, in milliseconds), so a view that follows its progress
 * sees it run.
 */
package com.go.gl.badlogic.gdx.graphics.g2d;

public class ParticleEmitter {
	private final RangedNumericValue mDuration = new RangedNumericValue();

	public RangedNumericValue getDuration() {
		return mDuration;
	}

	public static class RangedNumericValue {
		private float mLowMin = 500;
		private float mLowMax = 500;

		public float getLowMin() {
			return mLowMin;
		}

		public float getLowMax() {
			return mLowMax;
		}
	}
}
