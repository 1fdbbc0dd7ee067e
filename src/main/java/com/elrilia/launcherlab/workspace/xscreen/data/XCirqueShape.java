/*
 * Models a ring or arc shape element whose view is a CirqueImageView inside a GLShapeImageView
 * wrapper. The view is built from a start and end degree, a ring width, a background paint color
 * and the inherited fill color, with defaults set by the instance initializer.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.Context;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewWrapper;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.workspace.xscreen.widget.CirqueImageView;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLShapeImageView;

public class XCirqueShape extends XArcShape {
    private float mStartDegree;
    private float mEndDegree;
    private int mCirqueWidth;
    private int mBackgroundPaintColor;

    {
        mStartDegree = 0f;
        mEndDegree = 360f;
        mCirqueWidth = 10;
        mBackgroundPaintColor = 0xffffffff;
        mFillColor = 0xff33ccff;
    }

    /**
     * No superclass constructor is called explicitly, so the superclass no-argument constructor
     * and the initializer run before these arguments replace the defaults.
     */
    public XCirqueShape(int startDegree, int endDegree, int cirqueWidth, int backgroundPaintColor) {
        mStartDegree = startDegree;
        mEndDegree = endDegree;
        mCirqueWidth = cirqueWidth;
        mBackgroundPaintColor = backgroundPaintColor;
    }

    public XCirqueShape() {
        super();
    }

    public XCirqueShape(XScreenItem screenItem) {
        super(screenItem);
    }
    
    @Override
    protected void copy(XElement xe) {
    	super.copy(xe);
    	XCirqueShape target = (XCirqueShape) xe;

        target.mCirqueWidth = mCirqueWidth;
    	target.mBackgroundPaintColor = mBackgroundPaintColor;
    	target.mFillColor = mFillColor;
    	target.mStartDegree = mStartDegree;
    	target.mEndDegree = mEndDegree;
    }

    @Override
    public GLView doCreateElementView(Context context) {
    	GLViewWrapper v = new GLShapeImageView(context);
    	CirqueImageView roundView = new CirqueImageView(context);
    	roundView.setBackgroundPaintColor(mBackgroundPaintColor);
    	roundView.setFillColor(mFillColor);
    	roundView.setDegree(mStartDegree, mEndDegree);
    	// The ring width is what gets passed to the view as its inside radius.
    	roundView.setInsideRadius(mCirqueWidth);
    	v.setView(roundView, null);
        return v;
    }

    /**
     * 设置移动范围
     * 
     * @param startDegree
     * @param endDegree
     */
    public void setDegree(int startDegree, int endDegree) {
        // The angles are not saved to mStartDegree or mEndDegree, so copy and a rebuilt view keep
        // the earlier range. The element view must already exist, since it is cast and
        // dereferenced directly.
        GLViewWrapper v = (GLViewWrapper) getELementView();
        CirqueImageView roundImageView = (CirqueImageView) v.getView();
        roundImageView.setDegree(startDegree, endDegree);
    }
    
}
