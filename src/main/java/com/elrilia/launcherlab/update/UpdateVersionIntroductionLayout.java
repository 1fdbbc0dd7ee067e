/*
 * Shows a one-screen introduction after a version update and lets the user swipe it up out of
 * view. The constructor decodes the background at roughly screen height, crops its width to the
 * screen's aspect ratio and passes it to native texture memory. The layout intercepts every touch.
 * An upward drag past the slop starts moving the content by mCurrentScrollY, which dispatchDraw
 * applies as a vertical offset. On release, or once the drag passes a third of the height, an
 * animator either slides the content off the top and then sends the hide message, or brings it
 * back to rest. forceScrollUp runs the same slide-up without a touch.
 */
package com.elrilia.launcherlab.update;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.go.gl.graphics.BitmapTexture;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.utils.DisplayUtil;

/**
 * 更新版本后展示一屏的界面
 *  
 *
 */
public class UpdateVersionIntroductionLayout extends GLRelativeLayout {
	
	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_MOVE = 1;
	private static final int TOUCH_STATE_SROLL_UP = 2;
	private static final int TOUCH_STATE_SROLL_DOWN = 3;
	private int mTouchState = TOUCH_STATE_NONE;
	private int mTouchSlop;
	private GLTextView mVersionName;
	private GLTextView mShortTips;
	private GLTextView mUpdateTips;
	/**
	 * Content offset in pixels, kept between -getHeight() and 0: 0 is at rest and -getHeight() is
	 * fully off the top.
	 */
	private int mCurrentScrollY;
	private float mCurrentY;
	private Bitmap mBackgroundBitmap;
	private ValueAnimator mValueAnimator;
	/**
	 * One third of the view height, recomputed on each layout; dragging beyond it commits the
	 * slide-up.
	 */
	private int mMiddleStateHeight;

	public UpdateVersionIntroductionLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// This first decode reads only the image size, so the sample size can be chosen before any
		// pixels are loaded.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(context.getResources(), R.drawable.guide_page_background, options);
		int wallpaperWidth = options.outWidth;
		int wallpaperHeight = options.outHeight;
		int displayWidth = DisplayUtil.getDisplayWidth(context);
		int displayHeight = DisplayUtil.getDisplayHeight(context);
		// Integer ratio of image height to display height. Example: a 2400-pixel image on an
		// 1100-pixel screen gives 2 and halves both sides. A ratio of 0, meaning the image is
		// shorter than the screen, keeps full size.
		int widtnSampleSize = wallpaperHeight / displayHeight;
		if (widtnSampleSize > 0) {
			options.inSampleSize = widtnSampleSize;
		}
		options.inJustDecodeBounds = false;
		Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.guide_page_background, options);
		// Sizes are read again because sampling changed them.
		wallpaperWidth = sourceBitmap.getWidth();
		wallpaperHeight = sourceBitmap.getHeight();

		int startX = 0;
		int startY = 0;
		int cropWallpaperWidth = wallpaperWidth;
		int cropWallpaperHeight = wallpaperHeight;
		// Only width is cropped, and equally from both sides. Example: a 1200x1000 image on a
		// 500x1000 screen keeps the middle 500 pixels starting at x 350. A narrower image is kept
		// whole.
		if (wallpaperWidth > (int) ((double) displayWidth * wallpaperHeight / displayHeight)) {
			cropWallpaperWidth = (int) ((double) displayWidth * wallpaperHeight / displayHeight);
			startX = (wallpaperWidth - cropWallpaperWidth) / 2;
			startY = 0;
		}
		mBackgroundBitmap = Bitmap.createBitmap(sourceBitmap, startX, startY, cropWallpaperWidth, cropWallpaperHeight);
		// createBitmap may return the source itself when the crop covers all of it, so the source
		// is recycled only when a new bitmap was made.
		if (mBackgroundBitmap != sourceBitmap) {
			sourceBitmap.recycle();
		}
		// When saving reports success the bitmap is recycled here. The same object is still given
		// to the background view in onFinishInflate and to releaseBitmapNativeMemory in cleanup.
		boolean saved = BitmapTexture.saveBitmapToNativeMemory(mBackgroundBitmap, false);
		if (saved) {
			mBackgroundBitmap.recycle();
		}
		
		mTouchSlop = context.getResources().getDimensionPixelOffset(R.dimen.slide_move_slop);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		canvas.save();
		// Translating the canvas moves all children together without laying them out again.
		canvas.translate(0, mCurrentScrollY);
		super.dispatchDraw(canvas);
		canvas.restore();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting every event routes all touches to this layout's onTouchEvent, so the
		// children never receive them.
		return true; 
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		mMiddleStateHeight = getHeight() / 3;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mCurrentY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// A negative distance means the finger moved up.
			int dis = (int) (y - mCurrentY);
			if (mTouchState == TOUCH_STATE_NONE) {
				// Only an upward drag longer than the slop starts moving; a downward drag from
				// rest is ignored.
				if (-dis > mTouchSlop) {
					mTouchState = TOUCH_STATE_MOVE;
					// The first step jumps to the full drag distance, slop included.
					mCurrentScrollY = dis;
					mCurrentY = y;
					makeSureCurrentScrollY();
					postInvalidate();
				}
			} else if (mTouchState == TOUCH_STATE_MOVE) {
				// Moves of 1 pixel or less are skipped without resetting mCurrentY, so small moves
				// add up until they count.
				if (Math.abs(dis) > 1) {
					mCurrentScrollY += dis;
					mCurrentY = y;
					makeSureCurrentScrollY();
					postInvalidate();
				}
			
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// Cancel is handled the same way as release.
			doScrollUpDownForTouch();
			break;
		}
		return true;
	}

	private void doScrollUpDownForTouch() {
		// Acts only while dragging. The state it sets stops repeat runs from
		// makeSureCurrentScrollY and from a later ACTION_UP.
		if (mTouchState != TOUCH_STATE_MOVE) {
			return;
		}
		int scrollY = 0;
		// Example: on a 900-pixel view the threshold is -300. Released at -320, the content slides
		// to -900 and hides; released at -200, it returns to 0.
		if (mCurrentScrollY <= -mMiddleStateHeight) {
			scrollY = -getHeight();
			mTouchState = TOUCH_STATE_SROLL_UP;
		} else {
			scrollY = 0;
			mTouchState = TOUCH_STATE_SROLL_DOWN;
		}
		mValueAnimator = new ValueAnimator();
		mValueAnimator.setDuration(450);
		mValueAnimator.setIntValues(mCurrentScrollY, scrollY);
		mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		mValueAnimator.addListener(new Animator.AnimatorListener() {
			
			private boolean mCancled;

			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// A cancelled slide-up does not hide the layout; it only resets the state to none.
				if (!mCancled && mTouchState == TOUCH_STATE_SROLL_UP) {
					hideUpdateVersionIntroduction();
				} else {
					mTouchState = TOUCH_STATE_NONE;
				}
				mValueAnimator = null;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
				mCancled = true;
			}
		});
		mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Each animated value becomes the offset, and the redraw shows the content there.
				mCurrentScrollY = (Integer) animation.getAnimatedValue();
				postInvalidate();
			}
		});
		mValueAnimator.start();
	}

	private void makeSureCurrentScrollY() {
		int viewHeight = getHeight();
		if (mCurrentScrollY > 0) {
			mCurrentScrollY = 0;
		} else if (mCurrentScrollY < -viewHeight) {
			mCurrentScrollY = -viewHeight;
		}
		
		// Crossing the threshold while still dragging commits the slide without waiting for the
		// finger to lift.
		if (mCurrentScrollY < -mMiddleStateHeight) {
			doScrollUpDownForTouch();
		}
	}
	
	public void forceScrollUp() {
		// A slide-up already running is left alone.
		if (isScrollingUp()) {
			return;
		}
		if (mValueAnimator != null) {
			mValueAnimator.cancel();
		}
		// Set after cancel() so that the cancelled animator's end callback, which resets the state
		// and clears mValueAnimator, does not overwrite the new state.
		mTouchState = TOUCH_STATE_SROLL_UP;
		mValueAnimator = new ValueAnimator();
		mValueAnimator.setDuration(500);
		mValueAnimator.setIntValues(mCurrentScrollY, -getHeight());
		mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		mValueAnimator.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {
			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				hideUpdateVersionIntroduction();
				mValueAnimator = null;
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mCurrentScrollY = (Integer) animation.getAnimatedValue();
				postInvalidate();
			}
		});
		mValueAnimator.start();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mVersionName = (GLTextView) findViewById(R.id.version_name);
		mShortTips = (GLTextView) findViewById(R.id.short_tips);
		mUpdateTips = (GLTextView) findViewById(R.id.update_tips);
		GLImageView backgroundView = (GLImageView) findViewById(R.id.background);
		backgroundView.setBackgroundDrawable(new BitmapDrawable(mBackgroundBitmap));
	}

	public void setVersion(String versionName, int shortTipsId, int updateTipsId) {
		mVersionName.setText(versionName);
		// An ID of 0 or less hides that tip with GONE, so it takes no space.
		if (shortTipsId > 0) {
			mShortTips.setText(shortTipsId);
			mShortTips.setVisibility(View.VISIBLE);
		} else {
			mShortTips.setVisibility(View.GONE);
		}
		if (updateTipsId > 0) {
			mUpdateTips.setText(updateTipsId);
			mUpdateTips.setVisibility(View.VISIBLE);
		} else {
			mUpdateTips.setVisibility(View.GONE);
		}
	}
	
	public void hideUpdateVersionIntroduction() {
		// Hiding is done by whoever handles this MessageManager message; the layout does not
		// remove itself.
		MessageManager.getInstance().sendMessage(-1, 18, 1, null);
	}
	
	public boolean isScrollingUp() {
		return (mTouchState == TOUCH_STATE_SROLL_UP);
	}
	
	@Override
	public void cleanup() {
		super.cleanup();
		// Frees the background handed to native memory in the constructor.
		BitmapTexture.releaseBitmapNativeMemory(mBackgroundBitmap);
	}
}
