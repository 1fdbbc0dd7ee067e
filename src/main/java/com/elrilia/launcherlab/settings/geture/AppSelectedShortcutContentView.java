/*
 * Adds nothing to AppSelectedContentView; the paged grid, item binding and click handling come
 * from the parent as they are.
 */
package com.elrilia.launcherlab.settings.geture;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 快捷方式列表展示区
 * 
 */
public class AppSelectedShortcutContentView extends AppSelectedContentView {

	public AppSelectedShortcutContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
