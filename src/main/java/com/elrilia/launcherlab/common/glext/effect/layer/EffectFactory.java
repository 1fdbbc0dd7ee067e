package com.elrilia.launcherlab.common.glext.effect.layer;

import android.content.Context;

import com.elrilia.launcherlab.common.glext.effect.filter.GLImageFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageGaussBlurFilter;

/**
 * Builds the effects that GLEffectLayer runs.
 */
public class EffectFactory {

	/**
	 * The blur is worked out on an eighth of the layer's size, which keeps it cheap and soft.
	 */
	private static final float FROSTED_SCALE = 0.125f;

	/**
	 * Blur radius on the screen, in dp.
	 */
	private static final float FROSTED_RADIUS_DP = 40.0f;

	/**
	 * The frosted glass effect: a Gaussian blur whose radius stays the same in dp at any screen
	 * density, e.g. 10 pixels of the scaled copy at density 2.
	 */
	public static GLImageFilter create(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		float blurRadius = FROSTED_RADIUS_DP * density * FROSTED_SCALE;
		return new GLImageGaussBlurFilter(blurRadius, 0.5f, FROSTED_SCALE);
	}
}
