// Plain stand-in for the com.go.gl OpenGL view toolkit: hands out android Interpolators by the
// type ids the code passes. The curves are this stand-in's own: 0 linear, 1 exponential
// (params[0] = steepness), 2 quadratic, 3 cubic, 4 quartic, 5 quintic, 6 sine, 7 and 8 a damped
// spring (params = damping ratio, amplitude left at the end); easing 0 eases out, 1 in, 2 both.
package com.go.gl.animation;

import android.view.animation.Interpolator;

public class InterpolatorFactory {
	public static final int EASE_OUT = 0;
	public static final int EASE_IN = 1;
	public static final int EASE_IN_OUT = 2;

	private InterpolatorFactory() {
	}

	public static Interpolator getInterpolator(int type) {
		return getInterpolator(type, EASE_OUT, null);
	}

	public static Interpolator getInterpolator(int type, int easing, float p1, float p2) {
		return getInterpolator(type, easing, new float[] { p1, p2 });
	}

	public static Interpolator getInterpolator(final int type, final int easing, float[] params) {
		final float p0 = params != null && params.length > 0 ? params[0] : Float.NaN;
		final float p1 = params != null && params.length > 1 ? params[1] : Float.NaN;
		if (type == 7 || type == 8) {
			return spring(Float.isNaN(p0) ? 0.5f : p0, Float.isNaN(p1) ? 0.01f : p1);
		}
		return new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				switch (easing) {
				case EASE_IN:
					return easeIn(type, p0, t);
				case EASE_IN_OUT:
					return t < 0.5f ? easeIn(type, p0, 2 * t) / 2 : 1 - easeIn(type, p0, 2 - 2 * t) / 2;
				default:
					return 1 - easeIn(type, p0, 1 - t);
				}
			}
		};
	}

	/** The ease-in form of each curve: 0 at t = 0, 1 at t = 1. */
	static float easeIn(int type, float p0, float t) {
		switch (type) {
		case 1:
			float k = Float.isNaN(p0) ? 10f : p0;
			return (float) ((Math.pow(2, k * t) - 1) / (Math.pow(2, k) - 1));
		case 2:
		case 3:
		case 4:
		case 5:
			return (float) Math.pow(t, type);
		case 6:
			return (float) (1 - Math.cos(t * Math.PI / 2));
		default:
			return t;
		}
	}

	/**
	 * A spring let go at 0 that settles at 1: damping ratio zeta (below 1 it overshoots), and
	 * stiffness chosen so the swing left at t = 1 is about rest, then tapered to end at 1.
	 */
	static Interpolator spring(float zeta, float rest) {
		final double z = Math.max(0.01, Math.min(zeta, 0.999));
		final double decay = -Math.log(Math.max(1e-9, Math.min(rest, 0.99)));
		final double omega = decay / z * Math.sqrt(1 - z * z);
		final double ratio = z / Math.sqrt(1 - z * z);
		return new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				if (t >= 1f) {
					return 1f;
				}
				double swing = Math.exp(-decay * t) * (Math.cos(omega * t) + ratio * Math.sin(omega * t));
				return (float) (1 - swing * (1 - t));
			}
		};
	}
}
