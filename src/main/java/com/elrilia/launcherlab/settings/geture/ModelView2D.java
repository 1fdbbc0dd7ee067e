/*
 * Draws one drawable sized to the app icon dimension, not to the view, and hands out copies of its
 * bounds.
 */
package com.elrilia.launcherlab.settings.geture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.elrilia.launcherlab.R;

/**
 * <br>类描述: 应用图标
 * 
 * <br>功能详细描述:此类描述手势动作Dialog中应用图标
 */
public class ModelView2D extends View {
	protected int iconSize;
	private Drawable icon;

	/**
	 * <br>功能简述:组件构造函数
	 */
	public ModelView2D(Context context, AttributeSet attrs) {
		super(context, attrs);
		iconSize = getContext().getResources().getDimensionPixelSize(R.dimen.app_icon_size);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (icon != null) {
			icon.draw(canvas);
		}
	}

	public void setIcon(Drawable drawable) {
		this.icon = drawable;
		if (icon != null) {
			// Bounds run from the padding to iconSize minus padding: iconSize 96 with padding 8
			// gives (8, 8, 88, 88). A null drawable clears the icon without asking for a redraw.
			icon.setBounds(getPaddingLeft(), getPaddingTop(), iconSize
					- getPaddingRight(), iconSize - getPaddingBottom());
			invalidate();
		}
	}

	public Drawable getIcon() {
		return icon;
	}

	public Rect getIconBounds() {
		return icon != null ? new Rect(icon.getBounds()) : null;
	}
}
