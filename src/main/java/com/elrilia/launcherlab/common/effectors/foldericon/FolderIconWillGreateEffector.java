/*
 * Grows a folder background from nothing to 1.2 times the icon size over 200 ms and then holds it,
 * with the view's own icon drawn unscaled on top. onStart launches the accelerating animation.
 * onDraw computes the scale while animate() returns true and otherwise redraws with the last
 * scale. onEnd here only resets mFinished, so the background stays until clear() is called.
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

public class FolderIconWillGreateEffector extends AbstractFolderIconEffector {

	private static final float SCALE = 1.2f;

	private float mScale;

	private InterpolatorValueAnimation mValueAnimation;

	private static final int DURATION_TIME = 200;

	private GLDrawable mFolderIconBg = null;

	public FolderIconWillGreateEffector(GLModel3DView iconView) {
		super(iconView);
		mValueAnimation = new InterpolatorValueAnimation(1.0f);
		mValueAnimation.setInterpolation(new AccelerateInterpolator());
		if (iconView != null) {
			// The resource must be a BitmapDrawable or the cast throws. A null view leaves no
			// background, and only the icon is drawn.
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
		mFinished = false;
		
	}

	@Override
	public void onDraw(GLCanvas canvas) {
		if (mValueAnimation.animate()) {
			float value = mValueAnimation.getValue();
			// Value 0 gives 0, 0.5 gives 0.6 and 1 gives 1.2. The scale pivots on half the icon
			// bounds' width and height, using integer division.
			mScale = SCALE * value;
			// restoreToCount limits the scale to the background, so the icon drawn next keeps its
			// size.
			int restoreTo = canvas.save();
			if (mFolderIconBg != null) {
				mFolderIconBg.setBounds(mIconView.getIconBounds());
				canvas.scale(mScale, mScale, mIconView.getIconBounds().width() / 2, mIconView.getIconBounds().height() / 2);
				mFolderIconBg.draw(canvas);
			}
			canvas.restoreToCount(restoreTo);
			mIconView.getIcon().draw(canvas);
		} else {		
			// Once the animation stops advancing, the last mScale is reused so the background
			// holds its final 1.2 size.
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
