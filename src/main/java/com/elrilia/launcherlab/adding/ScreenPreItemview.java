/*
 * Draws one item of the screen list: another GLView scaled to fill this view, with a border drawn
 * on top. The data view is only referenced here and is never laid out. Each frame recomputes the
 * scale from both views' current sizes, and setBorderAlpha sets how strongly the border shows.
 */
package com.elrilia.launcherlab.adding;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

/**
 * 
 * <br>类描述: 添加屏幕列表上的每一项数据
 */
public class ScreenPreItemview extends GLView {

	protected GLView mDataView;
	protected float mScaleW;
	protected float mScaleY;
	/**
	 * Starts at 0, so the border does not show until setBorderAlpha raises it.
	 */
	private int mBoderAlpha = 0;
	
	public ScreenPreItemview(Context context, AttributeSet attr) {
		super(context, attr);	
	}

	@Override
	protected void onDraw(GLCanvas canvas) {
		if(mDataView != null) {
			canvas.save();
			// Example: a 120×200 item showing a 480×800 screen gives a scale of 0.25 in both
			// directions.
			mScaleW = (float)getWidth() / (float)mDataView.getWidth();
			mScaleY = (float)getHeight() / (float)mDataView.getHeight();
			canvas.scale(mScaleW, mScaleY);
			mDataView.draw(canvas);
			canvas.restore();
		}
		
		drawBorder(canvas);
	}
	
	private void drawBorder(GLCanvas canvas) {
		canvas.setAlpha(mBoderAlpha);
		canvas.drawRect(0, 0, getWidth(), getHeight());
		canvas.drawRect(1, 1, getWidth() - 1, getHeight()-1);
		canvas.setAlpha(0xff);
	}
	
	public void setDataView(GLView dataView) {
		mDataView = dataView;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
	}
	
	public void setBorderAlpha(int alpha) {
		mBoderAlpha = alpha;
	}
	
	@Override
	public void cleanup() {
		mDataView = null;
		super.cleanup();
	}
}
