/*
 * Draws a folder background that shrinks from 1.2 times the icon size down to nothing over 200 ms,
 * with the view's own icon drawn unscaled on top each frame. onStart launches the accelerating
 * value animation. onDraw derives the scale from it and calls end() once it reports finished.
 * onEnd detaches the effector from the view and releases the background through clear().
 */
package com.elrilia.launcherlab.common.effectors.foldericon;

import android.graphics.drawable.BitmapDrawable;
import android.view.animation.AccelerateInterpolator;

import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.views.icon.GLModel3DView;

public class FolderIconCleanGreateEffector extends AbstractFolderIconEffector {

	private static final float SCALE = 1.2f;

	private float mScale;

	private InterpolatorValueAnimation mValueAnimation;

	private static final int DURATION_TIME = 200;

	private GLDrawable mFolderIconBg = null;

	public FolderIconCleanGreateEffector(GLModel3DView iconView) {
		super(iconView);
		mValueAnimation = new InterpolatorValueAnimation(1.0f);
		mValueAnimation.setInterpolation(new AccelerateInterpolator());
		if (iconView != null) {
			// The resource must be a BitmapDrawable or the cast throws; a null view leaves no
			// background, which onDraw then skips.
			mFolderIconBg = new BitmapGLDrawable(
					(BitmapDrawable) iconView
					.getResources().getDrawable(
							R.drawable.screen_folderback));
		}
	}

	@Override
	public void clear() {
		if (mFolderIconBg != null) {
			mFolderIconBg.clear();
			mFolderIconBg = null;
		}
		mValueAnimation = null;
	}

	@Override
	public void onStart() {
		mFinished = false;
		mValueAnimation.start(0, 1, DURATION_TIME);
		mValueAnimation.setFillAfter(true);
		invalidate();
	}

	@Override
	public void onEnd() {
		mFinished = true;
		// clear() nulls the animation as well, so onStart must not be called on this instance
		// afterwards.
		mIconView.setFolderIconEffector(null);
		clear();
	}

	@Override
	public void onDraw(GLCanvas canvas) {
		if (mValueAnimation.animate()) {
			float value = mValueAnimation.getValue();
			// Value 0 gives 1.2, 0.5 gives 0.6 and 1 gives 0, so the background collapses toward
			// the pivot at half the bounds' width and height.
			mScale = SCALE * (1 - value);
			// The save and restore keep the scale on the background only, so the icon drawn next
			// keeps its size.
			int restoreTo = canvas.save();
			if (mFolderIconBg != null) {
				mFolderIconBg.setBounds(mIconView.getIconBounds());
				canvas.scale(mScale, mScale, mIconView.getIconBounds().width() / 2, mIconView.getIconBounds().height() / 2);
				mFolderIconBg.draw(canvas);
			}
			canvas.restoreToCount(restoreTo);
			mIconView.getIcon().draw(canvas);
		}
		if (mValueAnimation.isFinished()) {
			end();
		}
		invalidate();
	}

}
