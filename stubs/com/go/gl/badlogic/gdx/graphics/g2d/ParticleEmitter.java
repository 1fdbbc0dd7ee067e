/*
 * Plain stand-in for the com.go.gl OpenGL view toolkit (its libGDX particle part): an emitter
 * whose duration range is 0.
 */
package com.go.gl.badlogic.gdx.graphics.g2d;

public class ParticleEmitter {
	private final RangedNumericValue mDuration = new RangedNumericValue();

	public RangedNumericValue getDuration() {
		return mDuration;
	}

	public static class RangedNumericValue {
		private float mLowMin;
		private float mLowMax;

		public float getLowMin() {
			return mLowMin;
		}

		public float getLowMax() {
			return mLowMax;
		}
	}
}
