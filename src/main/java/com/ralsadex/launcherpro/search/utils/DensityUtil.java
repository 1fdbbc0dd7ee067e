package com.ralsadex.launcherpro.search.utils;

import android.content.res.Resources;

/** Density-independent pixels to pixels, by the system's display metrics. */
public class DensityUtil {
	public static int dp2px(float dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
