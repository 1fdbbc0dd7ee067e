/*
 * Renders a widget's picture in a GL image view in one of two modes. When a preview is set, it
 * takes precedence: a bitmap-backed preview is shrunk to fit the view, keeping its aspect ratio,
 * and centered. Otherwise the general icon is drawn in the top-left cell of a translucent white
 * rectangle, centered in the view and sized as the widget's column and row counts times the icon
 * size. cleanup releases all three drawables before the base cleanup runs.
 */
package com.elrilia.launcherlab.adding;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.ColorGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.widget.GLImageView;
import com.elrilia.launcherlab.R;

public class WidgetImageView extends GLImageView {

	private GLDrawable mPreviewIcon;
	private GLDrawable mGeneralIcon;
	private ColorGLDrawable mWidgetSizeBg;
	private int mWidgetCols;
	private int mWidgetRows;

	public WidgetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if (mPreviewIcon != null) {
			if (mPreviewIcon instanceof BitmapGLDrawable) {
				final Bitmap bitmap = ((BitmapGLDrawable) mPreviewIcon).getBitmap();
				int bitmapW = bitmap.getWidth();
				int bitmapH = bitmap.getHeight();
				int canvasW = getWidth();
				int canvasH = getHeight();
				float bimtapProportionWH = (float)bitmapW / bitmapH;
				float canvasProportionWH = (float)canvasW / canvasH;
				// A wider aspect ratio than the view means width is the limit. A 200x100 bitmap in
				// a 150x150 view becomes 150x75, placed at left 0 and top 37. Bitmaps smaller than
				// the view are never enlarged.
				if (bimtapProportionWH > canvasProportionWH) { // scale bitmap with the width of canvas
					if(bitmapW > canvasW) {
						bitmapH = (int)(((float)(bitmapH * canvasW)) / bitmapW);
						bitmapW = canvasW;
					}
				} else { // scale bitmap with the height of canvas
					if(bitmapH > canvasH) {
						bitmapW = (int)(((float)(bitmapW * canvasH)) / bitmapH);
						bitmapH = canvasH;
					}
				}
				
				int left = (canvasW - bitmapW) / 2;
				int top = (canvasH - bitmapH) / 2;
				int right = left + bitmapW;
				int bottom = top + bitmapH;
				mPreviewIcon.setBounds(left, top, right, bottom);
				mPreviewIcon.draw(canvas);
			}	
		} else if (mGeneralIcon != null) {
			int iconSize = getResources().getDimensionPixelSize(R.dimen.app_icon_size);
			// With a 48 px icon and 4x2 cells the rectangle is 192x96. When it is larger than the
			// view, left or top comes out negative.
			int widgetWidth = iconSize * mWidgetCols;
			int widgetHeight = iconSize * mWidgetRows;
			int left = (getWidth() - widgetWidth) / 2;
			int top = (getHeight() - widgetHeight) / 2;
			mWidgetSizeBg.setBounds(left, top, left + widgetWidth, top + widgetHeight);
			mWidgetSizeBg.draw(canvas);
			mGeneralIcon.setBounds(left, top, left + iconSize, top + iconSize);
			mGeneralIcon.draw(canvas);
		}
	}

	public void setPreviewIcon(GLDrawable icon) {
		mPreviewIcon = icon;
	}
	
	public void setGeneralIcon(GLDrawable icon, int widgetCols, int widgetRows) {
		mGeneralIcon = icon;
		mWidgetSizeBg = new ColorGLDrawable(0x88ffffff);
		mWidgetCols = widgetCols;
		mWidgetRows = widgetRows;
	}
	
	@Override
	public void cleanup() {
		// Each drawable is cleared and then nulled, so a second cleanup call skips it.
		if (mPreviewIcon != null) {
			mPreviewIcon.clear();
			mPreviewIcon = null;
		}
		
		if (mGeneralIcon != null) {
			mGeneralIcon.clear();
			mGeneralIcon = null;
		}
		
		if (mWidgetSizeBg != null) {
			mWidgetSizeBg.clear();
			mWidgetSizeBg = null;
		}
		
		super.cleanup();
	}
}
