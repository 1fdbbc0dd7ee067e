/*
 * Preview frame that draws the given element's view scaled to this group's size, then its own
 * image child on top, all turned about the centre by angle.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.transition;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLImageView;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;

public class VirtualFramView extends GLViewGroup {

	private GLImageView imageView;
	public int angle = 0;
	private XElement screenData;

	public VirtualFramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new GLImageView(mContext);
		addView(imageView);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		imageView.layout(0, 0, right - left, bottom - top);
	}


	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		canvas.save();
		canvas.rotate(angle, getWidth()/2, getHeight()/2);

		// Nothing is drawn from the data until setScreenData gets an element whose view is
		// non-null. setScreenData does not redraw by itself.
		if (screenData != null) {
			GLView view = screenData.getELementView();
			if (view != null) {
				// Each axis is scaled on its own. A 100x200 group with a 400x800 view gives 0.25
				// for both, and a differently shaped view is stretched.
				float scaleX = (float) getWidth() / view.getWidth();
				float scaleY = (float) getHeight() / view.getHeight();
				
				int sc = canvas.save();
				canvas.scale(scaleX, scaleY);
				view.draw(canvas);
				canvas.restoreToCount(sc);
			}
		}
		
		super.dispatchDraw(canvas);
		
		canvas.restore();
	}

	public void setAngle(int angle) {
		this.angle = angle;
		invalidate();
	}

	public void setScreenData(XElement data) {
		this.screenData = data;
	}
}
