/*
 * Builds one preview item for each workspace child and computes the geometry for animating between
 * a preview item and the real screen. initViews must run first, because the other calculations
 * read mViewSources and child 0 of both this layout and the source. getAnimationParam gives the
 * scale-up used on hide, changeDragViewAnimationParam maps a cell on a real screen into preview
 * coordinates, and setBackgroudAlpha fades every item's background.
 */
package com.elrilia.launcherlab.preview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.adding.ScreensContentView;
import com.elrilia.launcherlab.common.views.celllayout.CellGrid;
import com.elrilia.launcherlab.workspace.Workspace;

public class DragPreviewLayout extends ScreensContentView {

	private GLViewGroup mViewSources;

	public DragPreviewLayout(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public void initViews(GLViewGroup viewSources) {
		// Clearing first lets repeated calls rebuild the items instead of adding duplicates.
		removeAllViews();
		// 扫描所有子View
		mViewSources = viewSources;
		if (viewSources != null) {
			final int childCount = viewSources.getChildCount();
			for (int i = 0; i < childCount; i++) {
				GLView child = viewSources.getChildAt(i);
				DragPreviewScreenItemView gsip = new DragPreviewScreenItemView(
						getContext(), null);
				gsip.setDataView(child);
				addView(gsip);
			}
			mScroller.setScreenCount(childCount);
			// The source must be a Workspace; the scroller starts on the workspace's current
			// screen.
			mScroller.setCurrentScreen(((Workspace)viewSources).getCurrentScreen());
		}
	}

	/**
	 * 得到动画的缩放比例，y距离偏移等参数
	 * 
	 * @return 动画参数 float 缩放比例，y偏移，pX,pY
	 */
	public float[] getAnimationParam() {
		// Needs at least one preview item and one source screen; the first of each stands in for
		// all.
		GLView childView = getChildAt(0);
		// Screen preview
		int previewLeft = childView.getLeft();
		int previewTop = childView.getTop() + getTop();
		int previewRight = childView.getRight();
		int previewBottom = childView.getBottom() + getTop();
		int previewCenter = previewTop + (previewBottom - previewTop) / 2;
		// real screen
		childView = mViewSources.getChildAt(0);
		int screenLeft = childView.getLeft();
		int screenTop = childView.getTop();
		int screenRight = childView.getRight();
		int screenBottom = childView.getBottom();
		int screenCenter = (screenBottom - screenTop) / 2;

		// The ratio of real width to preview width, for example 1080 / 540 = 2.
		float scale = (float) (screenRight - screenLeft)
				/ (previewRight - previewLeft);
		// The preview center is in parent coordinates because the layout's top is added, while the
		// screen center is half its height. A 1920-high screen (center 960) and a preview spanning
		// 300 to 700 (center 500) give a distance of 460.
		int distance = screenCenter - previewCenter;
		// The pivot y leaves out getTop because the animation runs in this layout's own
		// coordinates.
		float pY = getChildAt(0).getTop()
				+ ((previewBottom - previewTop) / 2);
		float pX = (previewRight - previewLeft) / 2 + previewLeft;

		return new float[] { scale, distance, pX, pY };
	}

	/**
	 * 得到中心视图变化的动画参数
	 * 
	 * @param lp
	 *            dragView的LayoutParams
	 * @param comparedView
	 *            dragView
	 * @return 参数列表 float 缩放比例，x偏移，y偏移
	 */
	public float[] changeDragViewAnimationParam(
			final CellGrid.LayoutParams lp, GLView child, GLView comparedView) {
		GLView childView = getChildAt(0);
		// Screen preview
		int previewLeft = childView.getLeft();
		int previewTop = childView.getTop() + getTop();
		int previewRight = childView.getRight();
		// real screen
		childView = mViewSources.getChildAt(0);
		int screenLeft = childView.getLeft();
		int screenRight = childView.getRight();
		int padding = ((GLView) child.getGLParent()).getPaddingTop();
		// The inverse of getAnimationParam's scale, mapping real-screen pixels down to preview
		// pixels.
		float scale = (float) (previewRight - previewLeft)
				/ (screenRight - screenLeft);

		// The cell's center, including the parent's top padding, is scaled and then offset by the
		// preview's position. With x 100, width 200, scale 0.5 and previewLeft 40 this gives 140.
		int x = (int) ((lp.getX() + lp.width / 2) * scale) + previewLeft;
		int y = (int) ((lp.getY() + padding + lp.height / 2) * scale)
				+ previewTop;
		int px = x - comparedView.getWidth() / 2;
		// Subtracting half the compared view's size turns the center into a top-left corner. A
		// 100-wide view at x 140 gets px 90, and py also drops the padding again.
		int py = y - comparedView.getHeight() / 2 - padding;
		return new float[] { scale, px, py };
	}

	public void setBackgroudAlpha(int mAlpha) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			Drawable dw = child.getBackground();
			if (dw != null) {
				dw.setAlpha(mAlpha);
			}
		}
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		super.dispatchDraw(canvas);
	}
}
