/*
 * Base for transition effects. Subclasses draw the incoming and outgoing views and their
 * backgrounds at a given progress. While the animation runs, progress follows the interpolated
 * time, and setProgress lets callers set it directly, for example to draw one fixed frame.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.transition;

import com.go.gl.animation.Animation;
import com.go.gl.animation.Transformation3D;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

public abstract class TransitionAnimation extends Animation{

	private float progress = 0;
	
	public abstract void drawIncoming(GLCanvas canvas, GLView incoming, float progress);
	
	public abstract void drawOutgoing(GLCanvas canvas, GLView outgoing, float progress);
	
	public abstract void drawBackgroundIn(GLCanvas canvas, GLView inview, float progress);
	
	public abstract void drawBackgroundOut(GLCanvas canvas, GLView outview, float progress);

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation3D t) {
		// Stored before calling super, so code reached from there sees the new value.
		progress = interpolatedTime;
		super.applyTransformation(interpolatedTime, t);
	}
	
	public void setProgress(float progress) {
		this.progress = progress;
	}
	
	public float getProgress() {
		return progress;
	}
}
