/*
 * Draws a horizontal bar: a background drawable fills the view, and a progress drawable on top is
 * as wide as the progress fraction of the view's width. Both drawables are loaded in
 * onFinishInflate, so the bar must be inflated from a layout before it is laid out or drawn.
 */
package com.evlarix.cleanplugln.powersave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.evlarix.cleanplugln.AppResources;

public class PowerSaverProgressBar extends View {
    private Drawable progressDrawable;
    private Drawable backgroundDrawable;
    
    /**
     * A fraction of the width, not clamped. For example, 0.45 on a 200 px view gives a 90 px fill.
     */
    private float progress = 0.0f;
    
    public PowerSaverProgressBar(Context context) {
        super(context);
    }
    
    public PowerSaverProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
        progressDrawable = getResources().getDrawable(AppResources.DrawableRes.progressbar_ic);
        backgroundDrawable = getResources().getDrawable(AppResources.DrawableRes.progressbar_bg_ic);
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        backgroundDrawable.setBounds(0, 0, right - left, bottom - top);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        backgroundDrawable.draw(canvas);
        int width = (int) (getWidth() * progress);
        // Bounds are set on every draw because the fill width follows progress.
        progressDrawable.setBounds(0, 0, width, getHeight());
        progressDrawable.draw(canvas);
    }
    
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }
}
