/*
 * Draws a full-frame GL layer with a "Tips" button near its top right. Pressing the button grows a
 * blurred, rounded panel from the button's centre to the centre of the view, over a snapshot of
 * the workspace. The view registers with ModuleManager and MessageManager when built and
 * unregisters in cleanup. showTipsPanel and hideTipsPanel set start and end positions and corner
 * radii, then start a 300 ms animator. Its updates in onAnimationUpdate blend those values and
 * re-render the filter layers. dispatchDraw then composes the snapshot, the two layers and the
 * button. While a transition runs, clicks, back and home presses start nothing new.
 */
package com.elrilia.launcherlab.common.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.go.gl.animator.Animator;
import com.go.gl.animator.FloatValueAnimator;
import com.go.gl.animator.ValueAnimator;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLButton;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageFilterLayer;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageGaussBlurFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageRGBFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageRoundRectangleFilter;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.utils.DrawUtils;

/**
 * <br>类描述:引导界面实现
 */
public class GLGuideView extends GLFrameLayout implements ValueAnimator.AnimatorUpdateListener, IMessageReceiver, IKeyEventHandler {

	/**
	 * Length of the open and close transitions, in milliseconds.
	 */
	private static final int TIPSPANEL_ANIMATION_DURATION = 300;
	
	private static final int TIPS_BTN_SIZE = DrawUtils.dip2px(80);
	private static final int TIPS_BTN_PADDING = DrawUtils.dip2px(40);
	
	/**
	 * Corner radius the panel has when fully open, and starts from when closing.
	 */
	private static final int TIPS_PANEL_RECTANGLE_RADIUS = DrawUtils.dip2px(15);
	
	/**
	 * Layer 1 applies the shared rounded-rectangle filter and then a Gaussian blur. Layer 2
	 * applies an RGB filter and then the same rounded-rectangle filter. Since both layers hold one
	 * filter instance, a single setRadius call reshapes both.
	 */
	private GLImageFilterLayer mRoundRectangleEffectLayer1;
	private GLImageFilterLayer mRoundRectangleEffectLayer2;
	private GLImageRoundRectangleFilter mRoundRectangleFilter;
	
	private GLButton mTipsBtn;
	
	/**
	 * Set true when opening starts and false only when closing ends. It therefore stays true
	 * through both transitions, which keeps dispatchDraw painting the panel while it shrinks away.
	 */
	private boolean mIsTipsPanelOpen = false;
	private boolean mIsAnimationRunning = false;
	
	/**
	 * The panel size is fixed when the view is built, at 75% of screen width and 35% of screen
	 * height taken from DrawUtils.
	 */
	private int mTipsPanelW;
	private int mTipsPanelH;
	
	/**
	 * The panel's current top-left corner, written on each animation frame and read by
	 * dispatchDraw.
	 */
	private int mTipsPanlePosX;
	private int mTipsPanlePosY;
	
	/**
	 * Endpoints of the running transition. Opening and closing swap which end is the button and
	 * which is the centre.
	 */
	private int mTipsPanleStartPosX;
	private int mTipsPanleStartPosY;
	private int mTipsPanleEndPosX;
	private int mTipsPanleEndPosY;
	private int mTipsPanleStartRadius;
	private int mTipsPanleEndRadius;
	public GLGuideView(Context context) {
		super(context);
		init();
	}
	
	public GLGuideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		ModuleManager.getInstance().registeModule(this);
		MessageManager.getInstance().registeMessageReceiver(this);
		
		mTipsPanelW = (int) (0.75f * DrawUtils.sWidthPixels);
		mTipsPanelH = (int) (0.35f * DrawUtils.sHeightPixels);
		
		mRoundRectangleEffectLayer1 = new GLImageFilterLayer(mTipsPanelW, mTipsPanelH); 
		// The starting radius of 50 is replaced on the first animation frame.
		mRoundRectangleFilter = new GLImageRoundRectangleFilter(50.f);
		mRoundRectangleFilter.setSize(mTipsPanelW, mTipsPanelH);
		mRoundRectangleEffectLayer1.addFilter(mRoundRectangleFilter);
		
		mRoundRectangleEffectLayer1.addFilter(new GLImageGaussBlurFilter(10.f, 0.5f, 0.125f));
		
		mRoundRectangleEffectLayer2 = new GLImageFilterLayer(mTipsPanelW, mTipsPanelH);
		mRoundRectangleEffectLayer2.addFilter(new GLImageRGBFilter(0.f, 0.f, 0.f));
		mRoundRectangleEffectLayer2.addFilter(mRoundRectangleFilter);
		
		mTipsBtn = new GLButton(getContext());
		// The button's size comes from these layout params, and its position is set in onLayout.
		addView(mTipsBtn, new ViewGroup.LayoutParams(TIPS_BTN_SIZE, TIPS_BTN_SIZE));
		mTipsBtn.setText("Tips");
		mTipsBtn.setOnClickListener(new GLView.OnClickListener() {
			
			@Override
			public void onClick(GLView v) {
				if (mIsTipsPanelOpen) {
					hideTipsPanel();
				} else {
					showTipsPanel();
				}
			}
		});
	}
	
	private void showTipsPanel() {
		if (mIsAnimationRunning) {
			return;
		}
		
		mIsTipsPanelOpen = true;
		mIsAnimationRunning = true;
		
		//Enable draw WS to FBO from GLTopCoverView
		GLTopCoverView.enableDrawWorkspaceToFBO();
		
		//Request GLImageFilterLayer render
		mRoundRectangleEffectLayer1.requestGaussBlurRender();
		
		//Init animation parameters
		mTipsPanleStartRadius = mTipsPanelH;
		mTipsPanleEndRadius = TIPS_PANEL_RECTANGLE_RADIUS;
		// Centres the panel on the button. With the button at left 900 and width 80 and a panel
		// 600 wide, the x is 900 + (80 - 600) / 2 = 640.
		mTipsPanleStartPosX = mTipsBtn.getLeft() + (mTipsBtn.getWidth() - mTipsPanelW) / 2;
		mTipsPanleStartPosY = mTipsBtn.getTop() + (mTipsBtn.getHeight() - mTipsPanelH) / 2;
		mTipsPanleEndPosX = (getWidth() - mTipsPanelW) / 2;
		mTipsPanleEndPosY = (getHeight() - mTipsPanelH) / 2;
		
		FloatValueAnimator am = FloatValueAnimator.ofFloat(0.f, 1.f);
		am.setDuration(TIPSPANEL_ANIMATION_DURATION);
		am.setInterpolator(new DecelerateInterpolator());
		am.addUpdateListener(this);
		// Only the running flag is cleared at the end, so the panel stays open and keeps absorbing
		// touches.
		am.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mIsAnimationRunning = false;
			}
		});
		am.start();
	}
	
	private void hideTipsPanel() {
		if (mIsAnimationRunning) {
			return;
		}
		
		mIsAnimationRunning = true;
		
		// Opposite of showTipsPanel: the panel goes from the centre with small corners back onto
		// the button with a radius equal to its height.
		mTipsPanleStartRadius = TIPS_PANEL_RECTANGLE_RADIUS;
		mTipsPanleEndRadius = mTipsPanelH;
		mTipsPanleEndPosX = mTipsBtn.getLeft() + (mTipsBtn.getWidth() - mTipsPanelW) / 2;
		mTipsPanleEndPosY = mTipsBtn.getTop() + (mTipsBtn.getHeight() - mTipsPanelH) / 2;
		mTipsPanleStartPosX = (getWidth() - mTipsPanelW) / 2;
		mTipsPanleStartPosY = (getHeight() - mTipsPanelH) / 2;
		
		FloatValueAnimator am = FloatValueAnimator.ofFloat(1.f, 0.f);
		am.setDuration(TIPSPANEL_ANIMATION_DURATION);
		am.setInterpolator(new DecelerateInterpolator());
		am.addUpdateListener(this);
		am.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mIsAnimationRunning = false;
				mIsTipsPanelOpen = false;
				GLTopCoverView.disableDrawWorkspaceToFBO();
			}
		});
		am.start();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
							int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		int l, t, r, b;
		// Pins the button to the top-right corner. With right = 1080, size 240 and padding 120,
		// its bounds are (720, 120, 960, 360).
		l = right - TIPS_BTN_SIZE - TIPS_BTN_PADDING;
		t = TIPS_BTN_PADDING;
		r = l + TIPS_BTN_SIZE;
		b = t + TIPS_BTN_SIZE;
		mTipsBtn.layout(l, t, r, b);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While the panel is open, every event reaching this view is consumed.
		return mIsTipsPanelOpen ? true : super.onTouchEvent(event);
	}
	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// With the panel closed, only the button is drawn.
		if (mIsTipsPanelOpen) {
			//Get workspace snap shot
			GLTopContainer topContainer = LauncherApplication.getInstance().getLauncher().getGLTopContainer();
			GLDrawable fboDrawable = topContainer.getFBODrawable();
			// If there is no snapshot yet, the panel is skipped for this frame and only the button
			// appears.
			if (fboDrawable != null) {
				fboDrawable.draw(canvas);
				
				// The offset tells the layer which region of the snapshot lies under the panel. It
				// matches the translate applied before the draw below.
				mRoundRectangleEffectLayer1.setRenderOffset(mTipsPanlePosX, mTipsPanlePosY);
				GLDrawable tipsRectBlurDrawable = mRoundRectangleEffectLayer1.render(canvas, fboDrawable);
				// SRC_ATOP tints only the pixels the blurred layer already covers, lightening it
				// with a translucent white.
				tipsRectBlurDrawable.setColorFilter(0x55ffffff, PorterDuff.Mode.SRC_ATOP);
				
				mRoundRectangleEffectLayer2.setRenderOffset(mTipsPanlePosX, mTipsPanlePosY);
				GLDrawable tipsPanelRectDrawable = mRoundRectangleEffectLayer2.render(canvas, fboDrawable);
				
				canvas.save();
				canvas.translate(mTipsPanlePosX, mTipsPanlePosY);
				// Layer 2 goes underneath, and the lightened blur is drawn on top of it.
				tipsPanelRectDrawable.draw(canvas);
				tipsRectBlurDrawable.draw(canvas);
				canvas.restore();
			}
		}
		
		// Drawn last so the button stays above the panel.
		drawChild(canvas, mTipsBtn, getDrawingTime());
	}
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		float t = animation.getAnimatedFraction();
		// A linear blend of start and end by the animated fraction. Opening with a panel height of
		// 700 and an end radius of 45, t = 0.5 gives 372.5.
		float radius = mTipsPanleStartRadius * (1f - t) + mTipsPanleEndRadius * t;
		// The cast truncates, so positions move in whole pixels.
		mTipsPanlePosX = (int)(mTipsPanleStartPosX * (1f - t) + mTipsPanleEndPosX * t);
		mTipsPanlePosY = (int)(mTipsPanleStartPosY * (1f - t) + mTipsPanleEndPosY * t);
		
		mRoundRectangleFilter.setRadius(radius);
		
		// The radius and offset change on every frame, so both layers must render again before
		// invalidate draws them.
		mRoundRectangleEffectLayer1.requestGaussBlurRender();
		mRoundRectangleEffectLayer1.requestRender();
		mRoundRectangleEffectLayer2.requestRender();
		
		invalidate();
	}
	
	/**
	 * <br>功能简述:销毁同时从模块总管理器和消息管理器中注销该模块
	 */
    @Override
	public void cleanup() {
    	super.cleanup();
        ModuleManager.getInstance().unRegisteModule(this);
        MessageManager.getInstance().unRegisteMessageReceiver(this);
    }
    
	@Override
	public int getModuleID() {
		return 21;
	}

	@Override
	public boolean isHandleBackPressed() {
		// Claiming back presses always is safe because onBackPressed returns false while the panel
		// is closed, which passes the press on.
		return true;
	}
	
	@Override
	public boolean onBackPressed() {
		if (!mIsTipsPanelOpen) {
			return false;
		}
		// During a running transition hideTipsPanel returns at once, yet the press is still
		// reported as handled.
		hideTipsPanel();
		return true;
	}

	@Override
	public boolean isHandleHomePressed() {
		return true;
	}
	
	@Override
	public boolean onHomePressed() {
		if (!mIsTipsPanelOpen) {
			return false;
		}
		hideTipsPanel();
		return true;
	}

	@Override
	public boolean isHandleMenuKeyPressed() {
		return false;
	}
	
	@Override
	public boolean onMenuKeyPressed() {
		return false;
	}
	@Override
	public boolean handleMessage(int sender, int msgId, Message msg) {
		// The view acts on no message and returns false for all of them.
		return false;
	}
	
	/**
	 * All callbacks are empty, so the anonymous listeners above override only onAnimationEnd.
	 */
	private class AnimatorListenerAdapter implements Animator.AnimatorListener {

		@Override
		public void onAnimationStart(Animator animation) {
		}

		@Override
		public void onAnimationEnd(Animator animation) {
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}
		
	}
}
