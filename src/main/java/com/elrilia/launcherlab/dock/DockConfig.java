/*
 * Reads the dock height and bottom padding from dimension resources into pixel fields, once at
 * construction and again whenever loadDockConfig is called.
 */
package com.elrilia.launcherlab.dock;

import android.content.Context;

import com.elrilia.launcherlab.R;

public class DockConfig {
	// dock height
	int	mDockLayoutHeight;
	// dock bottom padding
	int	mDockPaddingBottom;

	public DockConfig(Context context) {
		loadDockConfig(context);
	}
	public void loadDockConfig(Context context) {
		mDockLayoutHeight = context.getResources().getDimensionPixelSize(R.dimen.dock_layout_height);		
		mDockPaddingBottom = context.getResources().getDimensionPixelSize(R.dimen.dock_padding_bottom);	
	}
}
