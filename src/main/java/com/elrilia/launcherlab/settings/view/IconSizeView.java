/*
 * Settings panel whose seek bar picks an icon size between 70% and 130% of the default and
 * previews it. After inflation it binds its child views, then sets the bar, the destination icon's
 * scale and its percent label from the current GLModel3DView.iconSize. Each progress change turns
 * the bar position back into a size, rescales the destination icon and updates the label.
 */
package com.elrilia.launcherlab.settings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.views.icon.GLModel3DView;

public class IconSizeView extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Both bounds are in pixels and truncated to int; a default of 100 gives 70 and 130.
	 */
	public static final int minIconSize = (int) (GLModel3DView.defaultIconSize * 0.7f);
	public static final int maxIconSize = (int) (GLModel3DView.defaultIconSize * 1.3f);

	private IconImageView srcIcon;
	private IconImageView dstIcon;
	private TextView srcScale;
	private TextView dstScale;
	private SeekBar seekBar;

	public IconSizeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IconSizeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IconSizeView(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindViews();
		setupSeekBar();
	}

	private void bindViews() {
		srcIcon = (IconImageView) findViewById(R.id.src_icon);
		dstIcon = (IconImageView) findViewById(R.id.dst_icon);
		srcScale = (TextView) findViewById(R.id.src_scale);
		dstScale = (TextView) findViewById(R.id.dst_scale);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
	}

	private void setupSeekBar() {
		// Progress 0 maps to minIconSize and the maximum maps to maxIconSize, one step per pixel;
		// with 70 and 130 the maximum is 60.
		seekBar.setMax(maxIconSize - minIconSize);
		float scale = (float) (GLModel3DView.iconSize) / (float) (GLModel3DView.defaultIconSize);
		dstIcon.setScale(scale);
		// The exact default size is shown as 100 %; any other size is rounded to the nearest
		// percent, so 110 over 100 gives 110 %.
		if (GLModel3DView.iconSize == GLModel3DView.defaultIconSize) {
			dstScale.setText(String.valueOf("100 %"));
		} else {
			int value = Math.round(scale * 100);
			dstScale.setText(String.valueOf(value + " %"));
		}
		// The listener is not attached yet, so setting the starting position raises no
		// onProgressChanged call; the icon and label were already set above.
		seekBar.setProgress((GLModel3DView.iconSize - minIconSize));
		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Adding minIconSize turns progress back into pixels; progress 45 with a minimum of 70 and
		// a default of 100 gives 115 / 100 = 1.15, shown as 115 %. Only the preview icon and the
		// label change here.
		float scale = (float) (minIconSize + progress) / (float) (GLModel3DView.defaultIconSize);
		dstIcon.setScale(scale);
		int value = Math.round(scale * 100);
		dstScale.setText(String.valueOf(value + " %") );
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
