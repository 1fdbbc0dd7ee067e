/*
 * Draws a row of tab children with a shadow strip along the bottom and an indicator bar that
 * slides under the chosen child. The constructor loads both nine-patch images, and dispatchDraw
 * paints the children first and then the strip and bar on top of them. setScrollderState works out
 * the bar rectangle for a child index. The first call places the bar directly, and later calls
 * animate it there over 200 ms. If the view has no height yet, that work waits in mDelyRunable
 * until the next onLayout, and cleanup releases both drawables.
 */
package com.elrilia.launcherlab.adding;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.NinePatchGLDrawable;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;

public class AddingTabView extends GLLinearLayout {
    private GLDrawable mScrollerBg;
    private GLDrawable mScrollerBar;
    /**
     * Null until the first placement. After that, the same Rect is rewritten on every animation
     * frame, so only the first call snaps the bar into place.
     */
    private Rect mBarRect = null;
    /**
     * Holds only the latest deferred placement; a newer call replaces an older one that never ran.
     */
    private Runnable mDelyRunable = null;
    
	public AddingTabView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mScrollerBg = new NinePatchGLDrawable((NinePatchDrawable) getResources().getDrawable(R.drawable.screen_preview_add_tab_shadow));
		mScrollerBar = new NinePatchGLDrawable((NinePatchDrawable) getResources().getDrawable(R.drawable.screen_preview_add_tab));
	}
	
	@Override
	protected void onFinishInflate() 
	{
		super.onFinishInflate();
		setScrollderState(0);
	}

	
	@Override
	protected void dispatchDraw(GLCanvas canvas) 
	{
		super.dispatchDraw(canvas);
		drawScroller(canvas);
	}
	
	private void drawScroller(GLCanvas canvas)
	{
		// 数值魔术，高度的左右显示在了底部，区别默认的tab栏
		int bgH = getHeight() / 10;
		// Example: a height of 80 gives bgH 8 and bgT 72, so the strip covers rows 72 to 80 across
		// the full width.
		int bgT = getHeight() - bgH;
		mScrollerBg.setBounds(0, bgT, getWidth(), bgT + bgH);
		mScrollerBg.draw(canvas);
		// The bar keeps whatever bounds setScrollderState last gave it; nothing here recomputes
		// them.
		mScrollerBar.draw(canvas);
	}
	
	public void setScrollderState (int index)
	{
		final GLView child = getChildAt(index);
		// An index with no child leaves the bar and any pending placement as they were.
		if (child != null)
		{
		    mDelyRunable = new Runnable() {
                
                @Override
                public void run() {
                    // 计算指示条的大小
                    int barW = child.getWidth() * 2 / 3;
                    // Example: a child at left 100 with width 90 and height 50 gives barW 60, barH
                    // 5, barL 115 and barR 175. The top comes from the child's height, not its
                    // top, so barT is 45 and barB is 50.
                    int barH = child.getHeight() / 10;
                    int barL = child.getLeft() + (child.getWidth() - barW) / 2;
                    int barR = barL +  barW;
                    // 数值魔术，高度的左右显示在了底部，区别默认的tab栏
                    int barT = child.getHeight() - barH;
                    int barB = barT + barH;
                    final Rect newRect = new Rect(barL, barT, barR, barB);
                    if (mBarRect == null)
                    {
                        // A copy, so later frames can rewrite mBarRect without changing newRect,
                        // which is the animation's target.
                        mBarRect = new Rect(newRect);
                        mScrollerBar.setBounds(mBarRect);
                        invalidate();
                    }
                    else
                    {
                        // The start point is the bar's bounds at the moment this runs.
                        final Rect oldRect = mScrollerBar.getBounds();
                        // 用动画切换指示器条
                        ValueAnimator va = new ValueAnimator();
                        va.setFloatValues(0, 1.0f);
                        va.setDuration(200);
                        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        float r = (Float)animation.getAnimatedValue();
                                        // Each edge is a linear blend: an old left of 115, a new
                                        // left of 215 and r 0.5 give 165.
                                        int rl = (int)(oldRect.left + (newRect.left - oldRect.left) * r);
                                        int rt = (int)(oldRect.top + (newRect.top - oldRect.top) * r);
                                        int rr = (int)(oldRect.right + (newRect.right - oldRect.right) * r);
                                        int rb = (int)(oldRect.bottom + (newRect.bottom - oldRect.bottom) * r);
                                        mBarRect.set(rl, rt, rr, rb);
                                        mScrollerBar.setBounds(mBarRect);
                                        invalidate();
                                    }
                                });
                        va.start();
                    }
                };
		    };
                
            // A height above zero means layout has happened and child positions can be used;
            // otherwise onLayout runs the stored work.
            if (getHeight() > 0)
            {
                mDelyRunable.run();
                mDelyRunable = null;
            }
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) 
	{
	    super.onLayout(changed, l, t, r, b);
	    // Runs after super.onLayout so the child's left and size are final, then clears the field
	    // so the work runs only once.
	    if (mDelyRunable != null)
	    {
	        mDelyRunable.run();
	        mDelyRunable = null;
	    }
	}
	
	@Override
	public void cleanup()
	{
	    // Each drawable is cleared and nulled, so a second call to cleanup skips them.
	    if (mScrollerBg != null)
	    {
	        mScrollerBg.clear();
	        mScrollerBg = null;
	    }
	    if(mScrollerBar != null){
	    	mScrollerBar.clear();
	    	mScrollerBar = null;
	    }
	    super.cleanup();
	}
}
