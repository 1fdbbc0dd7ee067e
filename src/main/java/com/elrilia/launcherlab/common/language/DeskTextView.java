/*
 * A TextView that reloads its XML text and hint through the resource configuration during
 * inflation. It also remembers the last typeface and style it was given so they can be applied
 * again.
 */
package com.elrilia.launcherlab.common.language;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class DeskTextView extends TextView {
	/**
	 * These hold the last values passed to setTypeface. They stay null and 0 until setTypeface is
	 * first called.
	 */
	private Typeface mTypeface;
	private int mStyle;

	public DeskTextView(Context context) {
		super(context);
	}

	public DeskTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (LauncherResourcesConfiguration.getInstance() != null) {
			LauncherResourcesConfiguration.getInstance()
							.configurationPreference(this, attrs);	
		}
	}

	public DeskTextView(Context context, AttributeSet attrs,int defStyles) {
		super(context, attrs, defStyles);
		if (LauncherResourcesConfiguration.getInstance() != null) {
			LauncherResourcesConfiguration.getInstance()
							.configurationPreference(this, attrs);	
		}
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		mTypeface = tf;
		mStyle = style;
		super.setTypeface(tf, style);
	}

	/**
	 * Sends the remembered typeface and style back through the override, so the stored fields keep
	 * the same values.
	 */
	public void reInitTypeface() {
		setTypeface(mTypeface, mStyle);
	}

}
