/*
 * Shows and hides a scaled preview of the workspace screens, driven by messages delivered through
 * the shared message manager. A caller first hands in the workspace through setViewSorces. Message
 * 0 appends an invisible extra screen when fewer than nine exist, fills the preview layout from
 * the workspace children and sizes its scroller. Message 1 animates the layout back toward
 * full-screen size, broadcasts follow-up messages and then hides the panel, while messages 7 and 8
 * scroll the layout. The screen added by show is kept in mNewScreenView so that hide can drop it
 * again if nothing was placed on it.
 */
package com.elrilia.launcherlab.preview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.ScreenManager;
import com.elrilia.launcherlab.common.data.Screen;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.views.celllayout.CellGrid;
import com.elrilia.launcherlab.workspace.Workspace;
import com.elrilia.launcherlab.workspace.screen.ScreenView;

/**
 * The panel used to add a new screen to workspace.
 */
public class DragPreview extends GLFrameLayout implements IMessageReceiver {
	/**
	 * 提供预览的视图层
	 */
	private DragPreviewLayout mLayout;
	/**
	 * show adds a screen only while the workspace has fewer children than this, so a workspace
	 * with eight screens grows to nine and one with nine or more gets no extra screen.
	 */
	private static final int MAXCOUNT = 9;
	private GLViewGroup mViewSources;
	/**
	 * Screen appended by the last show. hide removes it if it is still empty, otherwise keeps it,
	 * and then clears this field.
	 */
	private ScreenView mNewScreenView;

	public DragPreview(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Registered as soon as it is constructed and unregistered only in cleanup, so messages
		// can arrive before inflation finishes.
		MessageManager.getInstance().registeMessageReceiver(this);		
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Every later call uses mLayout, so the inflated children must contain this id.
		mLayout = (DragPreviewLayout) findViewById(R.id.drag_screen_list);
		mLayout.setScreenPadding(getResources().getDimensionPixelSize(R.dimen.screen_preview_padding));

		ModuleManager.getInstance().registeModule(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Always returns true, so the panel consumes each touch it receives instead of passing it
		// to views behind it.
		return true;
	}

	/**
	 * 设置视图来源
	 * 
	 * @param viewSources
	 *            视图源
	 */
	public void setViewSorces(GLViewGroup viewSources) {
		this.mViewSources = viewSources;
	}

	private void show() {
		if (mViewSources != null) {
			int screenCount = mViewSources.getChildCount();
			
			if (screenCount < MAXCOUNT) {
			    // The source must be a Workspace for these casts. The new screen stays invisible
			    // and flagged with screen status true until hide resets or removes it.
			    mNewScreenView = (ScreenView) ((Workspace)mViewSources).addScreenView();
			    mNewScreenView.setVisibility(GLView.INVISIBLE);
			    mNewScreenView.setScreenStatus(true);
			    ((Workspace)mViewSources).setScreenCount(mViewSources.getChildCount());
			}
		}
		// This runs even when no source is set; initViews then only clears the layout.
		mLayout.initViews(mViewSources);

		if (mViewSources != null && mViewSources.getChildAt(0) != null) {
			int mHeight = mViewSources.getChildAt(0).getHeight();
			int mWidth = mViewSources.getChildAt(0).getWidth();

			// 滑块的宽度
			int childrenW = (int) (mLayout.getHeight() / ((float) mHeight / mWidth));

			// The thumb width keeps the screen's aspect ratio at the layout's height. For example,
			// a 1080x1920 screen with a 960-pixel-high layout gives 960 / (1920/1080) = 540.
			mLayout.setScollerSize(childrenW, mLayout.getHeight());
		}
		
		setVisibility(GLView.VISIBLE);
	}

	private void hide() {
		// The array holds scale, vertical distance and the pivot x and y, all taken from the first
		// preview item and the first real screen.
		float[] animationParam = mLayout.getAnimationParam();
		final float scale = animationParam[0];
		final int distance = (int) (animationParam[1]);
		int centerX = (int) animationParam[2];
		int centerY = (int) animationParam[3];
		ScaleAnimation scaleAimation = new ScaleAnimation(1.0f, scale, 1.0f,
				scale, centerX, centerY);
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0,
				distance);
		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(scaleAimation);
		animation.addAnimation(translateAnimation);
		// Fill-after keeps the layout scaled and shifted once the 300 ms animation ends, until
		// clearAnimation runs in the delayed teardown.
		animation.setDuration(300);
		animation.setFillAfter(true);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putBoolean("with_animation", false);
				msg.setData(bundle);
				// After the scale-in finishes, two messages go to module -1 with ids 1 and 6, the
				// first carrying with_animation=false. The launcher's status bar is then shown
				// again.
				MessageManager.getInstance().sendMessage(-1, 1, 0, msg);
				MessageManager.getInstance().sendMessage(-1, 6, 1, null);
				LauncherApplication.getInstance().getLauncher()
						.showStatusBar();
				// Teardown is posted with a 2 ms delay instead of running inside the callback. It
				// empties the layout, hides the panel and clears the filled animation, so the next
				// show starts from an unscaled layout.
				postDelayed(new Runnable() {

					@Override
					public void run() {
						mLayout.removeAllViews();
						DragPreview.this.setVisibility(GLView.INVISIBLE);
						mLayout.clearAnimation();

					}
				}, 2);
			}
		});
		mLayout.startAnimation(animation);
		ValueAnimator va = new ValueAnimator();
		va.setFloatValues(0f, 1.0f);
		va.setDuration(250);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float r = (Float) animation.getAnimatedValue();
				// Item backgrounds fade from 255 down to 0 over 250 ms, finishing before the 300
				// ms scale. At r = 0.5 the alpha is 127.
				int alpha = (int) (255 + (0 - 255) * r);
				mLayout.setBackgroudAlpha(alpha);
			}
		});
		va.start();
		
		// This runs right away, not when the animation ends.
		if (mNewScreenView != null) {
			if (mNewScreenView.getChildCount() == 0) {
			    // A screen left empty is removed from the workspace and from ScreenManager,
			    // matched by the type of its tag. A screen that received content only has its
			    // status flag cleared.
			    mViewSources.removeView(mNewScreenView);
			    
			     Object tag = mNewScreenView.getTag();
				 if(tag != null) {
				     if(tag instanceof XScreen) {
				         ScreenManager.getInstance().removeXScreen((XScreen) tag);
				     } else if(tag instanceof Screen) {
				         ScreenManager.getInstance().removeScreen((Screen) tag);
                     }				     
			     } 
				 
			     mNewScreenView.cleanup();
			    
			} else {
			    mNewScreenView.setScreenStatus(false);
			}
			mNewScreenView = null;
		}
		((Workspace)mViewSources).setScreenCount(mViewSources.getChildCount());
	}

	/**
	 * 得到动画的缩放比例
	 * 
	 * @return 缩放比例
	 */
	public float getAnimationEndScale() {
		int screenW = getResources().getDimensionPixelSize(
				R.dimen.screen_preview_padding);
		// For example, a width of 1080 with padding 40 gives 1080 / (1080 - 80) = 1.08.
		int previewW = getWidth() - screenW * 2;
		int realW = getWidth();
		float scale = (float) realW / previewW;
		return scale;
	}

	/**
	 * 得到中心视图变化的动画参数
	 * 
	 * @param lp
	 *            dragView的LayoutParams
	 * @param child
	 *            dropTarget
	 * @param comparedView
	 *            dragView
	 * @return 参数列表 float 缩放比例，x偏移，y偏移
	 */
	public float[] changeDragViewAnimationParam(
			final CellGrid.LayoutParams lp, GLView child, GLView comparedView) {
		return mLayout.changeDragViewAnimationParam(lp, child, comparedView);
	}

	public boolean isShowing() {
		return getVisibility() == GLView.VISIBLE;
	}

	@Override
	public int getModuleID() {
		// Identifier this panel reports to ModuleManager when it registers.
		return 9;
	}

	@Override
	public boolean handleMessage(int module, int msgId, Message msg) {
		// Ids other than 0, 1, 7 and 8 are ignored, and every message returns false.
		switch (msgId) {
		case 0:
			show();
			break;
		case 1:
			hide();
			break;
		case 7:
			mLayout.scrollLeft();
			break;
		case 8:
			mLayout.scrollRight();
			break;

		}
		return false;
	}

	@Override
	public void cleanup() {
		// Undoes the registrations made in the constructor and in onFinishInflate.
		MessageManager.getInstance().unRegisteMessageReceiver(this);
		ModuleManager.getInstance().unRegisteModule(this);
		super.cleanup();
	}
}
