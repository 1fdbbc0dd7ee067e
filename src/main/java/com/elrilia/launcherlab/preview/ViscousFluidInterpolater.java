package com.elrilia.launcherlab.preview;

import android.view.animation.Interpolator;

public class ViscousFluidInterpolater implements Interpolator {
    /** Controls the viscous fluid effect (how much of it). */
    static final float VISCOUS_FLUID_SCALE = 8.0f;

   static float sViscousFluidNormalize;
   static final float MIDVALUE = 0.36787945f;
    static {

        // must be set to 1.0 (used in viscousFluid())
        sViscousFluidNormalize = 1.0f;

        // The normaliser must be 1 while viscousFluid(1) is computed, so that the raw value is
        // returned. Its reciprocal then makes viscousFluid(1) equal 1.
        sViscousFluidNormalize = 1.0f / viscousFluid(1.0f);

    }

    /**
     * Viscous fluid curve, normalized so that viscousFluid(1) == 1.
     */
	public static float viscousFluid(float x) {
        x *= VISCOUS_FLUID_SCALE;

		// At x = 1 the first branch gives e^-1, which is MIDVALUE, so the two branches meet
		// without a jump.
		if (x < 1.0f) {
			x -= (1.0f - (float) Math.exp(-x));
		} else {
			float start = 1.0f - (float) Math.exp(1.0f - x);
			x = 1f * (start * (1 - MIDVALUE) + MIDVALUE);
		}

        x *= sViscousFluidNormalize;
        return x;		
	}

    public float getInterpolation(float t) {
        return viscousFluid(t);
    }
}
