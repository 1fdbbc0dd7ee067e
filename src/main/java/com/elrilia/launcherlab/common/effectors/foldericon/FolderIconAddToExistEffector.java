/*
 * Plays a 200 ms accelerating animation on a folder icon: the folder background shrinks from 1.2x
 * to normal size while up to three preview drawables from the FolderInfo are drawn into the slots
 * from FolderInfo.getIconsRects. A caller runs start(), which arms the animation and clears
 * mFinished, then the base draw() calls onDraw() each frame until the animation finishes and end()
 * runs. onEnd() detaches the effector from the view and clear() frees the drawables and nulls the
 * animation, so an instance cannot be started again. Each frame's scale is also written to the
 * shared sLastScale.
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

public class FolderIconAddToExistEffector extends AbstractFolderIconEffector {
	/**
	 * 放大倍数
	 */
	private static final float SCALE = 1.2f;
	/**
	 * 动画时长 Ms
	 */
	private static final int DURATION_TIME = 200;
	
	private GLDrawable mFolderIconBg = null;
	private GLDrawable mFirstIcon;
	private GLDrawable mSecondIcon;
	private GLDrawable mThreeIcon;
	private InterpolatorValueAnimation mValueAnimation = new InterpolatorValueAnimation(1);
	private float mScale;
	private FolderInfo mFolderInfo;
	
	public FolderIconAddToExistEffector(GLModel3DView glView, FolderInfo folderInfo) {
		super(glView);
		//插值器
		mValueAnimation.setInterpolation(new AccelerateInterpolator());
		if (glView != null) {
			mFolderIconBg = new BitmapGLDrawable((BitmapDrawable) glView.getResources().getDrawable(
					R.drawable.screen_folderback));
		}
		
		mFolderInfo = folderInfo;
		if (mFolderInfo != null) {
			List<Drawable> drawables = mFolderInfo.getIconDrawables();
			// Drawables are taken in list order, as many as exist up to three, and each must be a
			// BitmapDrawable for the cast to succeed.
			if (drawables != null && drawables.size() > 0) {
				mFirstIcon = new BitmapGLDrawable((BitmapDrawable) drawables.get(0));
			}
			if (drawables != null && drawables.size() > 1) {
				mSecondIcon = new BitmapGLDrawable((BitmapDrawable) drawables.get(1));
			}
			if (drawables != null && drawables.size() > 2) {
				mThreeIcon = new BitmapGLDrawable((BitmapDrawable) drawables.get(2));
			}
		}	
	}
	
	@Override
	public void clear() {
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
		mValueAnimation.start(0f, 1f, DURATION_TIME);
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
			float progress = mValueAnimation.getValue();
			// Progress 0.5 gives alpha 127 and mScale 1 + 0.5 * 0.2 = 1.1; at progress 1 the scale
			// is back to 1.
			int alpha = (int) (255 * progress);
			
			mScale = 1f + ((1f - progress) * (SCALE - 1));
			// FolderIconCleanAddToExistEffector reads this value as the starting scale for its own
			// shrink.
			sLastScale = mScale;
			int saveCount = canvas.save();
			if (mFolderIconBg != null) {
				mFolderIconBg.setBounds(mIconView.getIconBounds());
				
				canvas.scale(mScale, mScale, mIconView.getIconBounds().width() / 2
						, mIconView.getIconBounds().height() / 2);
				mFolderIconBg.draw(canvas);
			}
			// Restoring here confines the scale to the background, so the preview icons are drawn
			// at their slot size.
			canvas.restoreToCount(saveCount);

			// Icons are drawn back to front, third to first, so the first lands on top; only the
			// first icon actually drawn uses the fading alpha, because alpha is reset to 255 after
			// it, e.g. with three icons only the third fades in.
			if (mThreeIcon != null) {
				Rect rect = new Rect(mIconView.getIconBounds());
				List<Rect> rectList = FolderInfo.getIconsRects(rect);
				if (rectList != null && rectList.size() > 2) {
					Rect iconRect = rectList.get(2);
					mThreeIcon.setBounds(iconRect);
					canvas.save();
					canvas.setAlpha(alpha);
					mThreeIcon.draw(canvas);
					canvas.setAlpha(255);
					canvas.restore();
					alpha = 255;
				}
			}

			if (mSecondIcon != null) {
				Rect rect = new Rect(mIconView.getIconBounds());
				List<Rect> rectList = FolderInfo.getIconsRects(rect);
				if (rectList != null && rectList.size() > 1) {
					Rect iconRect = rectList.get(1);
					mSecondIcon.setBounds(iconRect);
					canvas.save();
					canvas.setAlpha(alpha);
					mSecondIcon.draw(canvas);
					canvas.setAlpha(255);
					canvas.restore();
					alpha = 255;
				}
			}

			if (mFirstIcon != null) {
				Rect rect = new Rect(mIconView.getIconBounds());
				List<Rect> rectList = FolderInfo.getIconsRects(rect);
				if (rectList != null && rectList.size() > 0) {
					Rect iconRect = rectList.get(0);
					mFirstIcon.setBounds(iconRect);
					canvas.save();
					canvas.setAlpha(alpha);
					mFirstIcon.draw(canvas);
					canvas.setAlpha(255);
					canvas.restore();
				}
			}
		}
		
		// Checked even when animate() returned false, so a finished animation ends the effect and
		// releases its drawables.
		if (mValueAnimation.isFinished()) {
			end();
		}
		invalidate();
	}
}
