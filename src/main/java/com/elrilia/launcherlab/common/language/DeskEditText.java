/*
 * An EditText that reloads the text and hint resource IDs from its XML attributes during
 * inflation, but only if the resource configuration singleton already exists.
 */
package com.elrilia.launcherlab.common.language;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class DeskEditText extends EditText{
	
	public DeskEditText(Context context){
		super(context);
	}

	/**
	 * The one-argument constructor has no attributes, so only XML-inflated instances are reloaded.
	 * The null check lets these views inflate before the singleton is created.
	 */
	public DeskEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (LauncherResourcesConfiguration.getInstance() != null) {
			LauncherResourcesConfiguration.getInstance()
							.configurationPreference(this, attrs);	
		}
	}
	
	public DeskEditText(Context context, AttributeSet attrs,int defStyles){
		super(context, attrs, defStyles);
		if (LauncherResourcesConfiguration.getInstance() != null) {
			LauncherResourcesConfiguration.getInstance()
							.configurationPreference(this, attrs);	
		}
	}
}
