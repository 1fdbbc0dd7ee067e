/*
 * Draws one fixed sample icon, scaled by a factor and centred in a square the size of the largest
 * allowed icon, so a settings screen can preview icon sizes. The drawable is loaded on the first
 * draw and reused; setScale only stores the factor and asks for a redraw.
 */
package com.elrilia.launcherlab.settings.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.views.icon.GLModel3DView;

public class IconImageView extends ImageView {

	/**
	 * Multiplier relative to the default icon size; 1.0 draws the icon at its default size.
	 */
	private float scale = 1.0f;
	private Drawable drawable;

	public IconImageView(Context context) {
		super(context);
	}

	public IconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IconImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScale(float scale) {
		this.scale = scale;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawable == null) {
			drawable = getResources().getDrawable(R.drawable.fake_icon_email);
			// Bounds are fixed at the default size, so the canvas scale alone sets the drawn size.
			drawable.setBounds(0, 0, GLModel3DView.defaultIconSize, GLModel3DView.defaultIconSize);
		}
		canvas.save();
		// Center the scaled icon inside the largest possible icon area
		float dx = (IconSizeView.maxIconSize - GLModel3DView.defaultIconSize * scale) / 2;
		// With a default size of 100, maxIconSize is 130; at scale 1.0, dx = (130 - 100) / 2 = 15,
		// and at 1.3 it is 0.
		canvas.translate((int) dx, (int) dx);
		canvas.scale(scale, scale);
		drawable.draw(canvas);
		canvas.translate(-(int) dx, -(int) dx);
		canvas.restore();
	}

}
