/*
 * Page indicator that tints the inherited paint with the folder indicator color and builds an
 * IndicatorDrawable with a selected-state drawable.
 */
package com.elrilia.launcherlab.settings.geture;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.guide.IndicatorDrawable;
import com.elrilia.launcherlab.guide.IndicatorView2D;

public class FolderIndicatorView2D extends IndicatorView2D {

	public FolderIndicatorView2D(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(getResources().getColor(R.color.folder_indicator_color));
	}

	@Override
	protected IndicatorDrawable createIndicatorDrawable() {
		Drawable selectdItemDrawable = getResources().getDrawable(
				R.drawable.screen_preview_indicator_black_selected);
		// Only the selected drawable is set; nothing else is configured on it here.
		IndicatorDrawable indicatorDrawable = new IndicatorDrawable();
		indicatorDrawable.setSelectedDrawable(selectdItemDrawable);
		return indicatorDrawable;
	}
}
