/*
 * A preview view that draws one GL drawable scaled to cover the whole view, centred, with whatever
 * overflows clipped; setDrawable stores the drawable and requests a redraw.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;

public class XBackgroundPreview extends GLView {
	
	private GLDrawable drawable;

	/**
	 * 构造函数
	 * @param context Context
	 */
	public XBackgroundPreview(final Context context) {
		super(context);
	}

	/**
	 * 构造函数
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public XBackgroundPreview(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 构造函数
	 * @param context Context
	 * @param attrs AttributeSet
	 * @param defStyle int
	 */
	public XBackgroundPreview(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 
	 * <br>功能简述:设置背景
	 * @param drawable GLDrawable
	 */
	public void setDrawable(final GLDrawable drawable) {
		this.drawable = drawable;
		postInvalidate();
	}
	
	@Override
	protected void onDraw(final GLCanvas canvas) {
		super.onDraw(canvas);
		canvas.clipRect(0, 0, getWidth(), getHeight());
		if (drawable != null) {
			// Cover scale is the larger of the two ratios. A 100x100 drawable in a 200x100 view
			// gets scale 2, dx 0 and dy (100-200)/2 = -50, so 50 pixels are cut at the top and at
			// the bottom.
			final float scale = Math.max(1f * getWidth() / drawable.getBounds().width(), 
					1f * getHeight() / drawable.getBounds().height()); 
			final float dx = (getWidth() - drawable.getBounds().width() * scale) / 2f;
			final float dy = (getHeight() - drawable.getBounds().height() * scale) / 2f;
			canvas.save();
			canvas.translate(dx, dy);
			canvas.scale(scale, scale);
			drawable.draw(canvas);
			canvas.restore();
		}
	}
}
