/*
 * Shows a full-screen search overlay on the GL canvas whose opacity follows a slide gesture and
 * which fades in or out over 300 ms, blurring the workspace behind it. Slide callbacks and message
 * 0 call attachSearchLayout, which inflates the search layout, registers the key handler and turns
 * on workspace drawing to an FBO. When a hide animation ends, these steps are undone. The alpha
 * field is the shared state: scrolling and the animators write it, and dispatchDraw reads it. The
 * animating flag stops home and back from starting a second fade.
 */
package com.elrilia.launcherlab.search.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.gesture.slide.SlideListener;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.common.views.GLTopCoverView;

public class SearchView extends GLFrameLayout implements SlideListener, IKeyEventHandler, IMessageReceiver {
	private ValueAnimator alphaAnimator;  // 动画控制器
	private int alpha = 0xFF; // alpha值 0~255
	private int scrollOffset = 0;
	private SearchLayout searchLayout;
	private boolean animating = false;

	// alpha gained per pixel scrolled
	private static final float SCALE = 2.0f/DisplayUtil.getDensity();

	public SearchView(Context context) {
		super(context);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		MessageManager.getInstance().registeMessageReceiver(this);
		ModuleManager.getInstance().registeModule(this);
		// Four times the platform's minimum fling velocity; onScrollEnd uses it to decide whether
		// the swipe direction or the current alpha picks the outcome.
		flingThreshold = ViewConfiguration.get(LauncherApplication.getInstance()).getScaledMinimumFlingVelocity() * 4;
	}

	public SearchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {

		// The plain workspace is drawn at 255 - alpha and the blurred one at 255 - (1 - r)² × 255.
		// At alpha 128, r is about 0.5, so the plain layer gets 127 and the blur gets about 192.
		float alphaRatio = (float) alpha / 0xFF;

		GLTopCoverView.drawWorkspaceWithNoneEffect(canvas, 0xFF - alpha);
		GLTopCoverView.drawWorkspaceWithGaussblurEffect(canvas, null, 0xFF - (int) ((1 - alphaRatio) * (1 - alphaRatio) * 0xFF));

		// Applied before the children draw, so the search content fades with the same alpha.
		canvas.setAlpha(alpha);
		super.dispatchDraw(canvas);

	}

	@Override
	public int getModuleID() {
		return 22;
	}

	@Override
	public boolean handleMessage(int type, int msgId, Message msg) {
		// Message 0 opens the overlay fully from alpha 0, and message 1 closes it the way home
		// does. Either way the method returns false.
		switch (msgId) {
		case 0:
			attachSearchLayout();
			animateAlpha(true, 0);
			break;
		case 1:
			onHomePressed();
			break;
		}
		return false;
	}

	@Override
	public void onScrollBegin(MotionEvent ev, int id, int scrollOffset) {
		attachSearchLayout();
		this.scrollOffset = scrollOffset;
		// The first offset is used directly as alpha, without SCALE.
		alpha = scrollOffset;
		invalidate();
	}

	@Override
	public void onScroll(MotionEvent ev, int id, int scrollOffset) {
		this.scrollOffset += scrollOffset;
		alpha = (int) (Math.abs(this.scrollOffset) * SCALE);
		if (alpha > 0xFF && this.scrollOffset >= 0) {
			alpha = 0xFF;
			// At density 2, SCALE is 1.0. An offset of 300 gives alpha 300, which is clamped to
			// 255, and the offset is reset to 253. Scrolling back then lowers alpha at once rather
			// than first undoing the overshoot.
			this.scrollOffset = (int) (0xFF / SCALE) - 2;
		} else if (this.scrollOffset < 0) {
			alpha = 0;
			this.scrollOffset = 0;
		}
		invalidate();
	}

	@Override
	public void onScrollEnd(MotionEvent ev, int direction, int offset, int velocity) {

		// A fast swipe hides on direction 1, shows on direction 2 and does nothing on any other
		// direction. A slow release shows when alpha is above 128 and hides otherwise.
		if (Math.abs(velocity) > flingThreshold) {
			if (direction == 1) {
				animateAlpha(false, alpha);
			} else if (direction == 2) {
				animateAlpha(true, alpha);
			}
		} else {
			if (alpha > 0x80) {
				animateAlpha(true, alpha);
			} else {
				animateAlpha(false, alpha);
			}
		}
	}

	private void attachSearchLayout() {
		setVisible(true);
		KeyEventManager.getInstance().registeKeyEventHandler(this);
		GLTopCoverView.enableDrawWorkspaceToFBO();
		// A SearchLayout is inflated when none is attached; detachSearchLayout releases it.
		if (searchLayout == null) {
			searchLayout = (SearchLayout) GLLayoutInflater.from(getContext()).inflate(R.layout.search_layout, this, false);
			addView(searchLayout);
			searchLayout.setSlideListener(this);
		}
	}

	private int flingThreshold;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Top padding equal to the status bar height is set on every layout pass, so the content
		// starts below the status bar.
		setPadding(0, DisplayUtil.getStatusBarHeight(mContext), 0, 0);
		super.onLayout(changed, l, t, r, b);
	}

	private void animateAlpha(final boolean show, final int startAlpha) {
		// Stays true until an animator's onAnimationEnd clears it.
		animating = true;
		setHasPixelOverlayed(false);
		final IntEvaluator evaluator = new IntEvaluator();
		alphaAnimator = new ValueAnimator();
		// The 0 to 1 fraction is mapped by IntEvaluator from startAlpha to the target. When
		// showing from 100, the midpoint gives 100 + 0.5 × 155 = 177.
		alphaAnimator.setFloatValues(0, 1);
		alphaAnimator.setDuration(300);
		if (show) {
			setVisible(true);
			alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (Float) animation.getAnimatedValue();
					alpha = evaluator.evaluate(value, startAlpha, 0xFF);
					invalidate();
				}
			});
			alphaAnimator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					// When the fade-in finishes, the input gets focus and a statistics item is
					// uploaded.
					animating = false;
					if (searchLayout != null) {
						searchLayout.setInputFocus(true);
					}
					new OtherOperStatisticsItem("g001", "1").uploadStaticData();
				}
			});
			alphaAnimator.start();
		} else {
			alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float value = (Float) animation.getAnimatedValue();
					alpha = evaluator.evaluate(value, startAlpha, 0);
					invalidate();
				}
			});
			alphaAnimator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					if (searchLayout != null) {
						// Focus is removed at the start of the fade-out, not the end.
						searchLayout.setInputFocus(false);
					}
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Undoes attachSearchLayout: unregisters the key handler, drops the layout,
					// hides the view and stops drawing the workspace to the FBO.
					animating = false;
					KeyEventManager.getInstance().unRegisteKeyEventHandler(SearchView.this);
					detachSearchLayout();
					setVisible(false);
					GLTopCoverView.disableDrawWorkspaceToFBO();
				}
			});
			alphaAnimator.start();
		}
	}

	@Override
	public boolean isHandleHomePressed() {
		return true;
	}

	@Override
	public boolean onHomePressed() {
		// While a fade is running the press is ignored, but it still returns true, so the key
		// counts as consumed.
		if (!animating) {
			animateAlpha(false, 0xFF);
		}
		return true;
	}

	@Override
	public boolean isHandleBackPressed() {
		return true;
	}

	@Override
	public boolean onBackPressed() {
		return onHomePressed();
	}

	@Override
	public boolean isHandleMenuKeyPressed() {
		// The menu key is swallowed only while the overlay is visible.
		return isVisible();
	}

	@Override
	public boolean onMenuKeyPressed() {
		return true;
	}

	private void detachSearchLayout() {
		// The views are removed before cleanup, and the field is cleared so the next attach
		// inflates a fresh layout.
		removeAllViews();
		if (searchLayout != null) {
			searchLayout.cleanup();
			searchLayout = null;
		}
	}

	@Override
	public void cleanup() {
		MessageManager.getInstance().unRegisteMessageReceiver(this);
		ModuleManager.getInstance().unRegisteModule(this);
		super.cleanup();
	}

	public void setAnimating(boolean animating) {
		this.animating = animating;
	}

	public void cancelAnimation() {
		if (alphaAnimator != null) {
			// On Android, cancel also calls onAnimationEnd, so the end-of-fade steps above still
			// run.
			alphaAnimator.cancel();
		}
	}

}
