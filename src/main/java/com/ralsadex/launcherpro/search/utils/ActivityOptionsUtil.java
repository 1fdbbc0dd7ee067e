package com.ralsadex.launcherpro.search.utils;

import android.app.ActivityOptions;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/** Options that let an app open growing out of the view that was tapped. */
public class ActivityOptionsUtil {
	public static Bundle getOptionsBundle(Context context, View view) {
		return ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle();
	}
}
