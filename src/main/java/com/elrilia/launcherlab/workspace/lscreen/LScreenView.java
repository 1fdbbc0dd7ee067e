/*
 * A GL linear layout that hosts an LSViewNew child, found by id after inflation, and draws its
 * children under an alpha set through setAlpha. After the children are drawn, an opaque black bar
 * is painted across a bottom strip as tall as the navigation bar, but only on devices that report
 * one. resumeView and pauseView start and stop the child's updates, so onFinishInflate must have
 * run before either is called. cleanup releases the bar drawable.
 */
package com.elrilia.launcherlab.workspace.lscreen;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.ColorGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLLinearLayout;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.workspace.ScreenContainer;
import com.evlarix.lscreen.view.LSViewNew;

/**
 * 
 * <br>类描述:锁屏的view
 */
public class LScreenView extends GLLinearLayout implements ScreenContainer {
	
	private LSViewNew lsView;
	// 底部导航栏背景条
	private ColorGLDrawable background;
	
	/**
	 * Own opacity, 0 to 255, multiplied into the canvas alpha in dispatchDraw. As an int field it
	 * starts at 0, so nothing shows until setAlpha is called.
	 */
	private int alpha;

	/**
	 * 构造函数
	 * @param context Context
	 */
	public LScreenView(final Context context) {
		super(context);
	}

	/**
	 * 构造函数
	 * @param context Context
	 * @param attrs AttributeSet
	 */
	public LScreenView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		lsView = (LSViewNew)findViewById(R.id.lsview);
		background = new ColorGLDrawable(0xFF000000);
	}
	
	@Override
	protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void dispatchDraw(final GLCanvas canvas) {
		canvas.save();
		int oldAlpha = canvas.getAlpha();
		// Scales the inherited alpha: alpha 128 under a canvas alpha of 200 gives
		// (int)(128*200/255f) = 100.
		canvas.setAlpha((int) (alpha * oldAlpha / 255f));
		super.dispatchDraw(canvas);
		if (DisplayUtil.hasNavigationBar(mContext) && background != null) {
			// Bounds are in local coordinates: the full width, and the last getBarHeight() pixels
			// of the height.
			background.setBounds(0, mBottom - mTop - getBarHeight(), mRight - mLeft, mBottom - mTop);
			background.draw(canvas);
		}
		canvas.setAlpha(oldAlpha);
		canvas.restore();
	}

	
	@Override
	public void setAlpha(final int alpha) {
		this.alpha = alpha;
	}

	@Override
	public Boolean isScrollable() {
		return false;
	}

	/**
	 * 恢复绘制
	 */
	public void resumeView() {
		lsView.startUpdating();
	}

	/**
	 * 暂停绘制
	 */
	public void pauseView() {
		lsView.stopUpdating();
	}

	/**
	 * 获取NavBar高度
	 * @return int
	 */
	public int getBarHeight() {
		if (!DisplayUtil.hasNavigationBar(mContext)) {
			return 0;
		} else {
			return DisplayUtil.getNavigationBarHeight(mContext);
		}
	}
	
	@Override
	public void cleanup() {
		super.cleanup();
		if (background != null) {
			background.clear();
			background = null;
		}
	}
}
