/*
 * A tip panel whose background changes colour while pressed, as long as its title child is
 * visible, and whose drawing alpha can be set from outside.
 */
package com.elrilia.launcherlab.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;

public class ScanThemeTipsView extends GLFrameLayout implements GLView.OnClickListener{

	private GLView mThemeTileView;
	private int mAlpha = 0xff;
	
	public ScanThemeTipsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onFinishInflate() {
		// Inflation must supply a child with id theme_title, and clicks on it reach onClick.
		mThemeTileView = findViewById(R.id.theme_title);
		mThemeTileView.setOnClickListener(this);
		super.onFinishInflate();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int actionCode = action & MotionEvent.ACTION_MASK;

		switch(actionCode){
			case MotionEvent.ACTION_DOWN:
				// DOWN sets the pressed colour and UP or CANCEL sets the resting colour; either
				// way the event is then dispatched as usual.
				if (mThemeTileView.getVisibility() == View.VISIBLE) {
					setBackgroundColor(0xccea406c);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (mThemeTileView.getVisibility() == View.VISIBLE) {
					setBackgroundColor(0xcc3f4854);
				}
				break;

		}
		
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public void draw(GLCanvas canvas) {
		// The stored alpha applies only when the canvas is fully opaque, so a fade already set on
		// the canvas is not overridden.
		if (canvas.getAlpha() == 255) {
			canvas.setAlpha(mAlpha);
		}
		super.draw(canvas);
	}
	
	public void setViewAlpha(int alpha){
		mAlpha = alpha;
	}
	
	@Override
	public void onClick(GLView v) {
		System.out.println ();
	}
}
