/*
 * A fixed resource package entry with ID 0, whose title comes from a string resource and whose
 * color is white.
 */
package com.elrilia.launcherlab.common.data;

import android.graphics.Color;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;

/**
 * 本地资源包
 * 
 *
 */
public class LocalXPackageInfo extends XPackageInfo {

	public LocalXPackageInfo() {
		// ID 0 is the value XScreen.isBindingWithLocalPackage tests for; the null title and the
		// color passed here are hidden by the getter overrides below.
		super(0L, null, -1);
	}

	@Override
	public String getTitle() {
		return LauncherApplication.getInstance().getResources().getString(R.string.local_xpackage_name);
	}

	@Override
	public int getColor() {
		return Color.WHITE;
	}

	public int getIconResId() {
		return -1;
	}
}
