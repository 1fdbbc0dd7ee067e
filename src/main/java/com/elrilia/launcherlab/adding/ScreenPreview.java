/*
 * Shows a thumbnail of another GLView by scaling it to this view's size on each draw, over the
 * translucent white background set in the constructor. The data view is only referenced, and
 * cleanup drops it.
 */
package com.elrilia.launcherlab.adding;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

/**
 * 显示缩略图
 *
 */
public class ScreenPreview extends GLView {

    private GLView mDataView;
    private float mScaleW;
    private float mScaleY;

    public ScreenPreview(Context context, AttributeSet attr) {
        super(context, attr);
        //添加屏幕预览背景颜色
        setBackgroundColor(0x33ffffff);
    }

    @Override
    protected void onDraw(GLCanvas canvas) {
        if (mDataView != null) {

            // The scale factors are recomputed every frame, so a size change in either view shows
            // up without any extra call.
            mScaleW = (float) getWidth() / (float) mDataView.getWidth();
            mScaleY = (float) getHeight() / (float) mDataView.getHeight();
            canvas.scale(mScaleW, mScaleY);
            mDataView.draw(canvas);

        }
    }

    public void setDataView(GLView dataView) {
        mDataView = dataView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

    }

    @Override
    public void cleanup() {
        mDataView = null;
        super.cleanup();
    }
}
