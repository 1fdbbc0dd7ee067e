/*
 * Adds nothing to AppSelectedContentView; paging, binding and click handling are all inherited
 * unchanged.
 */
package com.elrilia.launcherlab.settings.geture;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 应用列表展示区
 */
public class AppSelectedAppContentView extends AppSelectedContentView {

	public AppSelectedAppContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
