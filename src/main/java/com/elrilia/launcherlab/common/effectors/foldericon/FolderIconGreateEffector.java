/*
 * Animates a folder taking shape from one icon. The folder background shrinks from 1.2 times to
 * its normal size, the folder's second icon fades in at its slot, and the first icon shrinks from
 * the full icon bounds into its own slot. The first two drawables of the FolderInfo are wrapped at
 * construction. Slots come from FolderInfo.getIconsRects for the current icon bounds on each
 * frame. onStart runs a 200 ms accelerating animation, and onDraw calls end() when it finishes.
 * onEnd then detaches the effector from the view and calls clear().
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

public class FolderIconGreateEffector extends AbstractFolderIconEffector {

	private static final float SCALE = 1.2f;

	private float mScale;

	private InterpolatorValueAnimation mValueAnimation;

	private static final int DURATION_TIME = 200;

	private GLDrawable mFolderIconBg = null;

	private GLDrawable mFirstIcon;

	private GLDrawable mSecondIcon;

	private FolderInfo mFolderInfo;

	private Rect mFirstIconRect;

	private Rect mSecondIconRect;

	public FolderIconGreateEffector(GLModel3DView iconView, FolderInfo folderInfo) {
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
		// Only the first two drawables are used. A null or short list leaves the missing icons
		// null, and onDraw skips them. Each present drawable must be a BitmapDrawable or the cast
		// throws.
		if (mFolderInfo != null) {
			List<Drawable> iconDrawables = mFolderInfo.getIconDrawables();
			if (iconDrawables != null && iconDrawables.size()> 0) {
				mFirstIcon = new BitmapGLDrawable((BitmapDrawable) iconDrawables.get(0));
			}
			if (iconDrawables != null && iconDrawables.size() > 1) {
				mSecondIcon = new BitmapGLDrawable((BitmapDrawable) iconDrawables.get(1));
			}
		}
	}

	@Override
	public void clear() {
		// Releases each GL drawable and drops the animation and folder reference, so onStart
		// cannot run again after this.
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
		mFinished = true;
		mIconView.setFolderIconEffector(null);
		clear();
	}

	@Override
	public void onDraw(GLCanvas canvas) { 
		if (mValueAnimation.animate()) {
			float value = mValueAnimation.getValue();
			// Value 0 gives 1.2, 0.5 gives 1.1 and 1 gives 1.0, so the background settles at its
			// normal size.
			mScale = (SCALE - 1) * (1 - value) + 1;
			int restoreTo = canvas.save();
			if (mFolderIconBg != null) {
				mFolderIconBg.setBounds(mIconView.getIconBounds());
				canvas.scale(mScale, mScale, mIconView.getIconBounds().width() / 2, mIconView.getIconBounds().height() / 2);
				mFolderIconBg.draw(canvas);
			}
			canvas.restoreToCount(restoreTo);
			// Each layer gets its own save and restoreToCount pair, so the background's scale does
			// not carry into the icons.
			restoreTo = canvas.save();
			if (mSecondIcon != null) {
				Rect bounds = new Rect(mIconView.getIconBounds());
				List<Rect> iconsRects = FolderInfo.getIconsRects(bounds);
				// The second icon is drawn only when getIconsRects yields at least two slots.
				if (iconsRects != null && iconsRects.size() > 1) {
					Rect secondRect = iconsRects.get(1);
					mSecondIcon.setBounds(secondRect);
					// Alpha ramps with the value: 0 at the start, 127 at 0.5 (127.5 truncated),
					// 255 at the end.
					int alpha = (int) (255 * value + (1 - value) * 0);
					canvas.setAlpha(alpha);
					mSecondIcon.draw(canvas);
					// Alpha is reset so that the first icon and any later drawing on this canvas
					// are opaque.
					canvas.setAlpha(255);
				}
			}
			canvas.restoreToCount(restoreTo);
			restoreTo = canvas.save();
			// Drawn last, the first icon sits above the background and the fading second icon.
			if (mFirstIcon != null) {
				Rect bounds = new Rect(mIconView.getIconBounds());
				List<Rect> iconsRects = FolderInfo.getIconsRects(bounds);
				if (iconsRects != null && iconsRects.size() > 0) {
					Rect firstRect = iconsRects.get(0);
					// Each edge moves linearly from the icon bounds to the slot. With horizontal
					// bounds 0..100 and a slot 10..50, value 0.5 gives left 5 and right 75.
					firstRect.left = (int) (bounds.left + (firstRect.left - bounds.left) * value);
					firstRect.right = (int) (bounds.right + (firstRect.right - bounds.right) * value);
					firstRect.top = (int) (bounds.top + (firstRect.top - bounds.top) * value);
					firstRect.bottom = (int) (bounds.bottom + (firstRect.bottom - bounds.bottom) * value);
					mFirstIcon.setBounds(firstRect);
					mFirstIcon.draw(canvas);
				}
			}
			canvas.restoreToCount(restoreTo); 
		}
		if (mValueAnimation.isFinished()) {
			end();
		}
		invalidate();
	}
}
