/*
 * Joins a ModelView2D icon and a title TextView taken from its inflated children, passing icon and
 * title calls on to them. getIconBounds maps the icon's bounds into the coordinates of this view's
 * parent.
 */
package com.elrilia.launcherlab.settings.geture;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * <br>类描述: 图标
 * 
 * <br>功能详细描述:此类描述了Dialog中应用图标以及文字的组合
 */
public class IconView2D extends LinearLayout {
	private ModelView2D icon;
	private TextView title;

	/**
	 * <br>功能简述: 代码创建时使用的构造函数
	 */
	public IconView2D(Context context) {
		this(context, null);
	}

	/**
	 * </br> 功能简述: 组件构造函数
	 */
	public IconView2D(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * <br>功能简述:布局初始化结束后开始获取子布局内容
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The layout must put the ModelView2D first and the TextView second, or these casts fail.
		icon = (ModelView2D) getChildAt(0);
		title = (TextView) getChildAt(1);
		title.setShadowLayer(1.5f, 0.2f, 0.5f, Color.BLACK);
	}

	public void setIcon(Drawable drawable) {
		icon.setIcon(drawable);
	}

	public void setTitle(String tv) {
		title.setText(tv);
	}

	public Drawable getIcon() {
		return icon.getIcon();
	}

	/**
	 * <br>功能简述:获取文字标题
	 */
	public String getTitle() {
		return title.getText().toString();
	}

	/**
	 * <br>功能简述:获取图标区域
	 */
	public Rect getIconBounds() {
		// The icon returns a new Rect, so shifting it leaves the icon untouched. Bounds (8, 8, 88,
		// 88), icon at (10, 0), this view at (100, 200) give (118, 208, 198, 288).
		Rect bounds = icon.getIconBounds();
		if (bounds != null) {
			bounds.left += getLeft() + icon.getLeft();
			bounds.right += getLeft() + icon.getLeft();
			bounds.top += getTop() + icon.getTop();
			bounds.bottom += getTop() + icon.getTop();
		} else {
			bounds = null;
		}
		return bounds;
	}
}
