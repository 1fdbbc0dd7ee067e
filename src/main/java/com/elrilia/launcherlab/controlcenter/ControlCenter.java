/*
 * Implements a bottom control panel drawn over the workspace that opens on a swipe up from the
 * workspace or a message, and closes on a tap above it, the back or home key, or a message. One
 * float, mOffset, holds how many pixels of the panel are revealed: 0 means hidden and
 * mControlCenterHeight means fully shown. Drags reported by WorkspaceScrollUpInterceptor set
 * mOffset directly, show and hide animate it, and dispatchDraw turns it into a blurred backdrop
 * strip plus a shift of the inflated layout. After a show finishes, a gesture tips layout may be
 * added once, faded in, and later faded out and removed, with a stored preference recording that
 * it was seen.
 */
package com.elrilia.launcherlab.controlcenter;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.animator.Animator;
import com.go.gl.animator.FloatValueAnimator;
import com.go.gl.animator.ValueAnimator;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.FontSytleManager;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.gesture.WorkspaceScrollUpInterceptor;
import com.elrilia.launcherlab.common.glext.metaballmenu.AnimatorAdapter;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.views.GLTopCoverView;
import com.elrilia.launcherlab.workspace.Workspace;

public class ControlCenter extends GLFrameLayout implements IMessageReceiver, IKeyEventHandler, GLView.OnTouchListener {

	public static final int SHORT_HIDE_DURING  = 200;
	public static final int NORMAL_HIDE_DURING = 250;
	public static final int ELASTIC_SHOW_DURING= 750;
	private final Interpolator mAccelerateInterpolator = new AccelerateInterpolator();
	private final Interpolator mElasticInterpolator = InterpolatorFactory.getInterpolator(
			8, 0, new float[] {0.54f, 0.14f});
	/**
	 * Visible panel height in pixels, which is the inflated layout height minus its bottom
	 * padding; it is the fully shown value of mOffset, and half of it is the drag limit.
	 */
	private int mControlCenterHeight;
	private int mControlCenterPaddingBottom;
	private GLView mLayout;
	/**
	 * True only while a finger drag from the workspace is in progress.
	 */
	private boolean mAnimating;
	/**
	 * True while a show or hide animator runs; like mAnimating, it makes onTouchEvent ignore taps.
	 */
	private boolean mIsAnimationRunning = false;
	/**
	 * Whether tips are still offered after a show; it becomes false once they are built or the
	 * stored preference says they were seen.
	 */
	private boolean mNeedShowUpTips = true;
	/**
	 * True while the tips are faded in; it makes both onTouchEvent and onTouch consume touches.
	 */
	private boolean mIsShowUpTips = false;
	/**
	 * One-shot request to skip the tips on the next show; showUpTips clears it.
	 */
	private boolean mNoShowTips = false;
	/**
	 * Upward release speed above which even a short drag opens the panel; four times the system
	 * minimum fling velocity.
	 */
	private int mSwipVelocitySlop;
	private GLViewGroup mTipsLayout;

	/**
	 * Accumulated drag distance, negative when moving up, clamped between minus half the panel
	 * height and 0.
	 */
	private int mScrollUpY;
	private float mOffset = 0;
	private RectF mBgClipRect = new RectF();

	class WorkspaceOnTouchMoveListener implements WorkspaceScrollUpInterceptor.OnTouchMoveListener {

		@Override
		public void onTouchMoveStart(int detalY) {
			mAnimating = true;
			Workspace.sNoShowTips = true;
			mScrollUpY = detalY;
			mOffset = Math.abs(mScrollUpY);
			int abtor = mControlCenterHeight / 2;
			makeSureScollUpY(-abtor, 0);
			ControlCenter.this.setVisibility(VISIBLE);
			invalidate();
		}

		@Override
		public void onTonchMove(int detalY) {
			Workspace.sNoShowTips = true;
			mScrollUpY += detalY;
			mOffset = Math.abs(mScrollUpY);
			int abtor = mControlCenterHeight / 2;
			makeSureScollUpY(-abtor, 0);
			invalidate();
			// Once the drag reaches half the panel height, performCancle is called on the
			// interceptor; with a 600 px panel, a total drag of -300 triggers it.
			if (-mScrollUpY >= abtor) {
				WorkspaceScrollUpInterceptor.getInstance().performCancle();
			}
		}

		/**
		 * Clamps mScrollUpY into [min, max]; callers pass minus half the panel height and 0.
		 */
		private void makeSureScollUpY(int min, int max) {
			if (mScrollUpY > max) {
				mScrollUpY = max;
			}
			if (mScrollUpY < min) {
				mScrollUpY = min;
			}			
		}

		@Override
		public void onTouchMoveEnd(int velocity) {
			mAnimating = false;
			int abtor = mControlCenterHeight / 2;
			// Opens if the drag reached half the height or the upward speed (negative velocity)
			// beats the slop; with a 600 px panel and a 2000 slop, a drag of -120 at -5000 opens,
			// while -120 at -500 closes.
			if (Math.abs(mScrollUpY) >= abtor || -velocity > mSwipVelocitySlop) {
				Workspace.sNoShowTips = true;
				show(ELASTIC_SHOW_DURING);
			} else {
				hide(NORMAL_HIDE_DURING);
			}
			invalidate();
		}

	};

	/**
	 * Registers with the message and module managers, which cleanup undoes, and installs the drag
	 * listener on the interceptor singleton.
	 */
	public ControlCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHasPixelOverlayed(false);
		MessageManager.getInstance().registeMessageReceiver(this);
		ModuleManager.getInstance().registeModule(this);
		WorkspaceScrollUpInterceptor.getInstance().setOnTouchMoveListener(new WorkspaceOnTouchMoveListener());
		ViewConfiguration configuration = ViewConfiguration.get(LauncherApplication.getInstance());
		mSwipVelocitySlop = configuration.getScaledMinimumFlingVelocity() * 4;
		initViews(context);
	}

	/**
	 * Pins the layout to the bottom with a negative bottom margin equal to its bottom padding, so
	 * the padding lies past the view's edge; onLayout subtracts the same padding.
	 */
	private void initViews(Context context) {
		mControlCenterPaddingBottom = context.getResources().getDimensionPixelSize(
				R.dimen.control_center_padding_bottom);
		mLayout = GLLayoutInflater.from(getContext()).inflate(R.layout.control_center_layout, null);
		mLayout.setPadding(0, 0, 0, mControlCenterPaddingBottom);
		FrameLayout.LayoutParams layoutParames = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParames.gravity =  Gravity.BOTTOM;
		layoutParames.setMargins(0, 0, 0, -mControlCenterPaddingBottom);
		addView(mLayout, layoutParames);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Recomputed on every layout; a 680 px layout with 80 px padding gives a 600 px panel.
		mControlCenterHeight = mLayout.getHeight() - mControlCenterPaddingBottom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed; while tips show, a drag is active or an animator runs, nothing
		// else happens.
		if (mIsShowUpTips || mAnimating || mIsAnimationRunning) {
			return true;
		}
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			int yOnView = (int) event.getY();
			GLView child = getChildAt(0);
			// A press above the layout's top, where the plain workspace shows, closes the panel.
			if (child != null && yOnView < (child.getTop()) && getVisibility() == VISIBLE) {
				hide(NORMAL_HIDE_DURING);
			}
			break;

		default:
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Draws in three passes: the plain workspace above the revealed strip, the blurred
		// workspace inside it, then the children shifted down by the unrevealed part. With a 1920
		// px view, a 600 px panel and offset 300, the plain clip is 0..1621, the blur rect is
		// 1620..1920, and the children shift by 300, so the panel top moves from 1320 to 1620. The
		// +1 makes the first two regions overlap by a pixel.
		canvas.save();
		canvas.reset();
		canvas.clipRect(0, 0, getWidth(), (getHeight() - mOffset) + 1);
		GLTopCoverView.drawWorkspaceWithNoneEffect(canvas, 0xff);
		canvas.restore();
		canvas.save();
		canvas.reset();
		mBgClipRect.set(0 , getHeight() - mOffset, getWidth(), getHeight());
		GLTopCoverView.drawWorkspaceWithGaussblurEffect(canvas, mBgClipRect, 0XFF);
		canvas.restore();
		canvas.save();
		canvas.translate(0, mControlCenterHeight - mOffset);
		super.dispatchDraw(canvas);
		canvas.restore();
	}

	@Override
	protected boolean drawChild(GLCanvas canvas, GLView child, long drawingTime) {
		return super.drawChild(canvas, child, drawingTime);
	}

	@Override
	public int getModuleID() {
		return 5;
	}

	@Override
	public boolean handleMessage(int msgId, int subMsgId, Message msg) {
		switch (subMsgId) {
		case 0:
			show(ELASTIC_SHOW_DURING);
			break;
		case 1:
			hide(NORMAL_HIDE_DURING);
			break;
		default :
			break;
		}
		return false;
	}

	/**
	 * Registers for key events so back, home and menu reach this view while it is open, and
	 * cancels running animators through ValueAnimator.clearAllAnimations before starting the
	 * elastic reveal to full height.
	 */
	public void show(long during) {
		KeyEventManager.getInstance().registeKeyEventHandler(this);
		ControlCenter.this.setVisibility(VISIBLE);
		ValueAnimator.clearAllAnimations();
		// Starts from the current offset so the panel continues from where it is now.
		FloatValueAnimator am = FloatValueAnimator.ofFloat(mOffset, mControlCenterHeight);
		am.setDuration(during);
		am.setInterpolator(mElasticInterpolator);
		am.addListener(new AnimatorAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				mIsAnimationRunning = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mIsAnimationRunning = false;
				// Tips are offered only when a reveal animation finishes.
				if (mNeedShowUpTips) {
					showUpTips(true);
				}
			}
		});
		am.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = ((FloatValueAnimator) animation).getAnimatedValue();
				invalidate();
			}
		});
		am.start();
	}

	/**
	 * With show true, the tips may first be built: this is skipped once if mNoShowTips was set,
	 * and otherwise happens only while the key_up_gesture preference is still true, after which it
	 * is written false. Any existing tips layout then fades in or out over SHORT_HIDE_DURING. A
	 * fade-out ends with GONE and, after another SHORT_HIDE_DURING, cleanup and removal.
	 */
	private void showUpTips(final boolean show) {
		if (show) {
			if (mNoShowTips) {
				//当控制中心需要显示、但是引导视图不需要显示时，不需要初始化视图
				mNoShowTips = false;
			} else if (mNeedShowUpTips) {
				//当控制中心和引导视图都需要显示，初始化视图，并且将中的引导文字设置为显示（mNeedShowUpTips = false）
				mNeedShowUpTips = PreferencesManager.getInstance(mContext).getBoolean("key_up_gesture",
						true);
				if (mNeedShowUpTips) {
					mTipsLayout = (GLViewGroup) GLLayoutInflater.from(mContext).inflate(R.layout.tips_up_gesture, null);
					addView(mTipsLayout);
					mTipsLayout.setOnTouchListener(this);
					Typeface typeface = Typeface.createFromAsset(LauncherApplication.getInstance().getApplicationContext()
							.getAssets(), FontSytleManager.getInstance().getTypeFaceById(5));
					((GLTextView) (mTipsLayout.findViewById(R.id.tips_text))).getTextView().setTypeface(typeface);
					mTipsLayout.findViewById(R.id.tips_close).setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(GLView v) {
							showUpTips(false);
						}
					});
					mNeedShowUpTips = false;
					PreferencesManager.getInstance(mContext)
							.putBoolean("key_up_gesture", false);
				}
			}
		}
		if (mTipsLayout != null) {
			// Set before the fade starts, so touches are blocked for the whole fade-in and
			// released as soon as a fade-out begins.
			mIsShowUpTips = show;
			float from = 0;
			float to = 1;
			if (!show) {
				from = 1;
				to = 0;
			}
			AlphaAnimation alpha = new AlphaAnimation(from, to);
			alpha.setDuration(SHORT_HIDE_DURING);
			alpha.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {

				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if (!show) {
						mTipsLayout.setVisibility(GONE);
						postDelayed(new Runnable() {
							
							@Override
							public void run() {
								// The null check covers removal already done by the other delayed
								// removal runnable in this class.
								if (mTipsLayout != null) {
									mTipsLayout.cleanup();
									ControlCenter.this.removeView(mTipsLayout);
									mTipsLayout = null;
								}
							}
						}, SHORT_HIDE_DURING);
					} else {
						mTipsLayout.setVisibility(VISIBLE);
					}
				}
			});
			mTipsLayout.startAnimation(alpha);
		}
	}
	
	/**
	 * True records a skip for the next show and, if tips exist, hides them now and removes them
	 * after SHORT_HIDE_DURING; false only clears the flag.
	 */
	public void setNoShowTips(boolean noShow) {
		mNoShowTips = noShow;
		if (noShow && mTipsLayout != null) {
			mTipsLayout.setVisibility(GONE);
			postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (mTipsLayout != null) {
						mTipsLayout.cleanup();
						ControlCenter.this.removeView(mTipsLayout);
						mTipsLayout = null;
					}
				}
			}, SHORT_HIDE_DURING);
		}
	}

	/**
	 * Releases key handling first, then animates mOffset back to 0 with an accelerating curve. The
	 * end listener sets 0 exactly and makes the view invisible, which also stops workspace FBO
	 * drawing through setVisibility.
	 */
	public void hide(long during) {
		KeyEventManager.getInstance().unRegisteKeyEventHandler(this);
		ValueAnimator.clearAllAnimations();
		FloatValueAnimator am = FloatValueAnimator.ofFloat(mOffset, 0);
		am.setDuration(during);
		am.setInterpolator(mAccelerateInterpolator);
		am.addListener(new AnimatorAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				mIsAnimationRunning = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mOffset = 0;
				mIsAnimationRunning = false;
				ControlCenter.this.setVisibility(INVISIBLE);
			}
		});
		am.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = ((FloatValueAnimator) animation).getAnimatedValue();
				invalidate();
			}
		});
		am.start();
	}

	@Override
	public void cleanup() {
		MessageManager.getInstance().unRegisteMessageReceiver(this);
		ModuleManager.getInstance().unRegisteModule(this);
		super.cleanup();
	}

	@Override
	public boolean isHandleBackPressed() {
		// Back, home and menu are claimed only while the view is visible.
		return isVisible();
	}

	@Override
	public boolean onBackPressed() {
		// A press closes the tips if they are visible, and otherwise closes the panel.
		if (mTipsLayout != null && mTipsLayout.isVisible()) {
			showUpTips(false);
		} else {
			hide(NORMAL_HIDE_DURING);
		}
		return true;
	}

	@Override
	public boolean isHandleHomePressed() {
		return isVisible();
	}

	@Override
	public boolean onHomePressed() {
		if (mTipsLayout != null && mTipsLayout.isVisible()) {
			showUpTips(false);
		} else {
			hide(NORMAL_HIDE_DURING);
		}
		return true;
	}

	@Override
	public boolean isHandleMenuKeyPressed() {
		return isVisible();
	}

	@Override
	public boolean onMenuKeyPressed() {
		// Menu is consumed without any action while the view is visible.
		return true;
	}

	private AnimationSet createShowAnimation() {
		AnimationSet animation = new AnimationSet(false);
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, mControlCenterHeight + mControlCenterPaddingBottom + mScrollUpY, 0);
		translateAnimation.setDuration(ELASTIC_SHOW_DURING);
		translateAnimation.setInterpolator(mElasticInterpolator);
		animation.addAnimation(translateAnimation);
		return animation;
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (visibility != VISIBLE) {
			GLTopCoverView.disableDrawWorkspaceToFBO();
		} else {
			try {
				GLTopCoverView.enableDrawWorkspaceToFBO();
			} catch (NullPointerException e) {
				//当桌面view不存在的时候crash
			}
		}
	}

	@Override
	public boolean onTouch(GLView v, MotionEvent event) {
		// Set on the tips layout; it swallows touches there while the tips are shown.
		return mIsShowUpTips;
	}


}
