/*
 * Enlarges a folder's background from its normal size to 1.2 times over 200 ms and then holds it
 * there. Up to three of the folder's icons are drawn unscaled on top, in the slots returned by
 * FolderInfo.getIconsRects. On each frame in which animate() returns true, a new scale is computed
 * and also written to the inherited sLastScale. On frames where it returns false, the last scale
 * is reused, so the enlarged state stays on screen. onEnd here only resets mFinished, so releasing
 * the drawables is left to whoever calls clear().
 */
package com.elrilia.launcherlab.common.effectors.foldericon;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateInterpolator;

import com.go.gl.animation.InterpolatorValueAnimation;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.views.icon.GLModel3DView;

import java.util.List;

public class FolderIconWillAddToExistEffector extends AbstractFolderIconEffector {

	private static final float SCALE = 1.2f;

	private float mScale;

	private InterpolatorValueAnimation mValueAnimation;

	private static final int DURATION_TIME = 200;

	private GLDrawable mFolderIconBg = null;

	private GLDrawable mFirstIcon;

	private GLDrawable mSecondIcon;
	
	private GLDrawable mThreeIcon;

	private FolderInfo mFolderInfo;

	private Rect mFirstIconRect;

	private Rect mSecondIconRect;

	public FolderIconWillAddToExistEffector(GLModel3DView iconView, FolderInfo folderInfo) {
		super(iconView);
		mValueAnimation = new InterpolatorValueAnimation(1.0f);
		mValueAnimation.setInterpolation(new AccelerateInterpolator());
		if (iconView != null) {
			mFolderIconBg = new BitmapGLDrawable(
					(BitmapDrawable) iconView
					.getResources().getDrawable(
							R.drawable.screen_folderback));
		}
		mFolderInfo = folderInfo;
		// Up to three drawables are used. Missing ones stay null and are skipped while drawing,
		// and each present one must be a BitmapDrawable or the cast throws.
		if (mFolderInfo != null) {
			List<Drawable> iconDrawables = mFolderInfo.getIconDrawables();
			if (iconDrawables != null && iconDrawables.size()> 0) {
				mFirstIcon = new BitmapGLDrawable((BitmapDrawable) iconDrawables.get(0));
			}
			if (iconDrawables != null && iconDrawables.size() > 1) {
				mSecondIcon = new BitmapGLDrawable((BitmapDrawable) iconDrawables.get(1));
			}
			if (iconDrawables != null && iconDrawables.size() > 2) {
				mThreeIcon = new BitmapGLDrawable((BitmapDrawable) iconDrawables.get(2));
			}
		}
	}

	@Override
	public void clear() {
		// The third icon is released here along with the background and the other two icons.
		// Afterwards the animation is null, so onStart and onDraw must not run.
		if (mFolderIconBg != null) {
			mFolderIconBg.clear();
			mFolderIconBg = null;
		}

		if (mFirstIcon != null) {
			mFirstIcon.clear();
			mFirstIcon = null;
		}

		if (mSecondIcon != null) {
			mSecondIcon.clear();
			mSecondIcon = null;
		}
		
		if (mThreeIcon != null) {
			mThreeIcon.clear();
			mThreeIcon = null;
		}

		mValueAnimation = null;

		mFolderInfo = null;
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
			// Value 0 gives 1.0, 0.5 gives 1.1 and 1 gives 1.2.
			mScale = 1 + (SCALE - 1) * value;
			// Also written to the inherited sLastScale on each animating frame.
			sLastScale = mScale;
			// The save and restore confine the scale to the background, so the icons below are
			// drawn at normal size.
			canvas.save();
			if (mFolderIconBg != null) {
				mFolderIconBg.setBounds(mIconView.getIconBounds());
				canvas.scale(mScale, mScale, mIconView.getIconBounds().width() / 2, mIconView.getIconBounds().height() / 2);
				mFolderIconBg.draw(canvas);
			}
			canvas.restore();
			// Icons are drawn third, second, then first, so the first ends up on top. Each icon is
			// skipped unless getIconsRects yields enough slots for its index.
			if (mThreeIcon != null) {
				Rect bounds = new Rect(mIconView.getIconBounds());
				List<Rect> iconsRects = FolderInfo.getIconsRects(bounds);
				if (iconsRects != null && iconsRects.size() > 2) {
					Rect secondRect = iconsRects.get(2);
					mThreeIcon.setBounds(secondRect);
					mThreeIcon.draw(canvas);
				}
			}
			if (mSecondIcon != null) {
				Rect bounds = new Rect(mIconView.getIconBounds());
				List<Rect> iconsRects = FolderInfo.getIconsRects(bounds);
				if (iconsRects != null && iconsRects.size() > 1) {
					Rect secondRect = iconsRects.get(1);
					mSecondIcon.setBounds(secondRect);
					mSecondIcon.draw(canvas);
				}
			}
			if (mFirstIcon != null) {
				Rect bounds = new Rect(mIconView.getIconBounds());
				List<Rect> iconsRects = FolderInfo.getIconsRects(bounds);
				if (iconsRects != null && iconsRects.size() > 0) {
					Rect firstRect = iconsRects.get(0);
					mFirstIcon.setBounds(firstRect);
					mFirstIcon.draw(canvas);
				}
			} 
		} else {
			// When the animation is no longer advancing, this branch repeats the same drawing with
			// the last mScale, keeping the background at its final size.
			canvas.save();
			if (mFolderIconBg != null) {
				mFolderIconBg.setBounds(mIconView.getIconBounds());
				canvas.scale(mScale, mScale, mIconView.getIconBounds().width() / 2, mIconView.getIconBounds().height() / 2);
				mFolderIconBg.draw(canvas);
			}
			canvas.restore();
			if (mThreeIcon != null) {
				Rect bounds = new Rect(mIconView.getIconBounds());
				List<Rect> iconsRects = FolderInfo.getIconsRects(bounds);
				if (iconsRects != null && iconsRects.size() > 2) {
					Rect secondRect = iconsRects.get(2);
					mThreeIcon.setBounds(secondRect);
					mThreeIcon.draw(canvas);
				}
			}
			if (mSecondIcon != null) {
				Rect bounds = new Rect(mIconView.getIconBounds());
				List<Rect> iconsRects = FolderInfo.getIconsRects(bounds);
				if (iconsRects != null && iconsRects.size() > 1) {
					Rect secondRect = iconsRects.get(1);
					mSecondIcon.setBounds(secondRect);
					mSecondIcon.draw(canvas);
				}
			}
			if (mFirstIcon != null) {
				Rect bounds = new Rect(mIconView.getIconBounds());
				List<Rect> iconsRects = FolderInfo.getIconsRects(bounds);
				if (iconsRects != null && iconsRects.size() > 0) {
					Rect firstRect = iconsRects.get(0);
					mFirstIcon.setBounds(firstRect);
					mFirstIcon.draw(canvas);
				}
			} 
		}
		// This check runs on every frame, and this class's onEnd neither detaches the effector nor
		// clears the animation.
		if (mValueAnimation.isFinished()) {
			end();
		}
		invalidate();
	}
}
