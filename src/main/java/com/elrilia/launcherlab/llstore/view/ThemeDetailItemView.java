package com.elrilia.launcherlab.llstore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elrilia.launcherlab.R;

/**
 * One page of a theme's detail pager: the preview image.
 */
public class ThemeDetailItemView extends FrameLayout {

	public ThemeDetailItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageView getImageView() {
		return (ImageView) findViewById(R.id.image);
	}
}
