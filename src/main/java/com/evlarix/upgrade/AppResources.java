package com.evlarix.upgrade;

import com.elrilia.launcherlab.R;

/**
 * Resource ids of the upgrade module, taken from the launcher's R: the module reads them here so
 * that it keeps one place that names the host's resources.
 */
public final class AppResources {
	/** Drawables. */
	public static final class Drawable2 {
		public static int new_version = R.drawable.new_version;
	}
}
