package com.elrilia.launcherlab.common.views;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.go.gl.animator.Animator;
import com.go.gl.animator.FloatValueAnimator;
import com.go.gl.animator.ValueAnimator;
import com.go.gl.graphics.ColorGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.drag.DragScrollerController;
import com.elrilia.launcherlab.common.guide.GLGuideDemoView;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageFilterLayer;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageGaussBlurFilter;
import com.elrilia.launcherlab.common.glext.metaballmenu.AnimatorAdapter;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.workspace.Workspace;

/**
 * top layer, mainly responsible for drawing blur effect and drawing scroll zone filter layer The view
 *
 */
public class GLTopCoverView extends GLFrameLayout implements DragScrollerController.ScrollZoneListener {
	
	/**
	 * Static and shared by all instances. cleanup() destroys it for everyone, and the next static
	 * call recreates it lazily.
	 */
	private static GLImageFilterLayer mTopContainerFilterLayer = null;
	
	/**
	 * @desc Direction of the active scroll zone, -1 if none
	 * 
	 * @see com.elrilia.launcherlab.common.drag.DragScrollerController.ScrollZoneListener */
	private int mScrollZoneActivedDirection = -1;
	
	/**
	 * @desc height of the drawn scroll zone indicator, changed by animations
	 */
	private float mScrollZoneHeight = 0f;
	
	/**
	 * the scroll zone animation is running, avoiding overlapping animations 
	 */
	private boolean mScrollZoneAnimationRunning = false;
	
	/**
	 * Scroll zone alpha 
	 */
	private int mScrollZoneAlpha = 0;
	
	private int mScreenStartIndex = 0;
	
	private GLDrawable mScrollZoneDrawable;
	
	private GLDrawable mScrollZoneCoverDrawable;
	
	public GLTopCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initGaussBlurFilter();
	}
	
	private static void initGaussBlurFilter() {
		// Every static entry point calls this, so the layer exists again after cleanup().
		if (mTopContainerFilterLayer == null) {
			//the screen's short edge determines the blur parameters
			int shortEdge = Math.min(DrawUtils.sWidthPixels, DrawUtils.sHeightPixels);
			float blurCoreDivLength = 20;
			float blurCoreReg = 0.5f;
			float blurCoreDistance = 1.5f;
			// Three tiers by short edge: below 640, 640 to 720, and above 720, which keeps the
			// defaults 20 / 0.5 / 1.5.
			if (shortEdge < 640) {
				blurCoreDivLength = 10.f;
				blurCoreReg = 0.3f;
				blurCoreDistance = 0.6f;
			} else if (shortEdge >= 640 && shortEdge <= 720) {
				blurCoreDivLength = 15.f;
				blurCoreReg = 0.4f;
				blurCoreDistance = 1.0f;
			}
			
			// Sized to the full screen in pixels, not to this view.
			mTopContainerFilterLayer = 
					new GLImageFilterLayer(DrawUtils.sWidthPixels, DrawUtils.sHeightPixels);
			mTopContainerFilterLayer.addFilter(
					new GLImageGaussBlurFilter(blurCoreDivLength, blurCoreDistance, blurCoreReg));
		}
	}
	
	//drawing turn on blur 
	public static void enableDrawWorkspaceToFBO() {
		// Requires the launcher and its top container to exist when called.
		GLTopContainer topContainer = 
        		LauncherApplication.getInstance().getLauncher().getGLTopContainer();
		//draw the top container to the FBO
		topContainer.enableDrawingToFBO();
		
		//init blur Filter 
		initGaussBlurFilter();
	}
	
	//stops drawing the top container to the FBO
	public static void disableDrawWorkspaceToFBO() {
		 GLTopContainer topContainer = 
				LauncherApplication.getInstance().getLauncher().getGLTopContainer();
		 topContainer.disableDrawingToFBO();
	}
	
	//draws without effect 
	public static void drawWorkspaceWithNoneEffect(GLCanvas gl, int alpha) {
		GLTopContainer rootView = LauncherApplication.getInstance().getLauncher().getGLTopContainer();
		GLDrawable drawable = rootView.getFBODrawable();
		if (drawable != null) {
			//save the original alpha and restore it after drawing
			int oldAlpha = gl.getAlpha();
			gl.setAlpha(alpha);
			drawable.draw(gl);
			gl.setAlpha(oldAlpha);
		}
	}
	
	//clipRect exposure rectangle parameter, can be null 
	//alpha transparency of the drawn image 
	public static void drawWorkspaceWithGaussblurEffect(GLCanvas gl, RectF clipRect, int alpha) {
		GLTopContainer rootView = LauncherApplication.getInstance().getLauncher().getGLTopContainer();
		GLDrawable drawable = rootView.getFBODrawable();
		if (drawable != null) {
			initGaussBlurFilter();
			// The filtered result replaces the source drawable for drawing.
			drawable = mTopContainerFilterLayer.render(gl, drawable);
			
			// save/restore limit the optional clip to this draw.
			gl.save();
			//clipping exposure area 
			if (clipRect != null) {
				gl.clipRect(clipRect);
			}
			
			//image transparency 
			drawable.setAlpha(alpha);
			//drawn on the canvas 
			drawable.draw(gl);
			gl.restore();
		}
	}
	
	public static void invalidateGaussblurEffect() {
		initGaussBlurFilter();
		if (mTopContainerFilterLayer != null) {
			mTopContainerFilterLayer.requestGaussBlurRender();
		}
	}
	
	/**
	 * @desc layout method, let the subviews according to layoutparams set the location of the control 
	 * @param changed
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() != GONE) {
				ViewGroup.LayoutParams flp = child.getLayoutParams();
				// Top-container params carry absolute x/y and size. Other params fill the whole
				// frame.
				if (flp instanceof GLTopContainer.LayoutParams) {
					GLTopContainer.LayoutParams lp = (GLTopContainer.LayoutParams) flp;
					//set the control position coordinates and width and height
					child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
				} else {
					//otherwise fill the entire frame
					child.layout(0, 0, right - left, bottom - top);
				}
			}
		}
	}

	/** 
	 * scroll zone area is drawn
	 * @param gl
	 */
	@Override
	protected void dispatchDraw(GLCanvas gl) {
		super.dispatchDraw(gl);
		//draw the scroll zone above the children
		if(mScrollZoneHeight > 0){
			if (mScrollZoneDrawable == null) {
				int color = getResources().getColor(R.color.scroll_zone_active_color);
				mScrollZoneDrawable = new ColorGLDrawable(color);
			}
			
			//white cover drawn over the scroll zone color
			if (mScrollZoneCoverDrawable == null) {
				mScrollZoneCoverDrawable = new ColorGLDrawable(0xffffffff);
			}
			
			// Centers the strip vertically. Example: view height 1000, zone 400 gives top 300.
			int zoneTop = (int)(getHeight() - mScrollZoneHeight)/2;
			mScrollZoneDrawable.setBounds(0, zoneTop, 
					DrawUtils.dip2px(4), zoneTop + (int)mScrollZoneHeight);
			// The white cover shares the strip bounds. Its alpha decides how much the zone color
			// is washed out.
			mScrollZoneCoverDrawable.setBounds(mScrollZoneDrawable.getBounds());
			gl.save();
			int paddingLeft = 0;
			//direction 1 is the right edge
			if (mScrollZoneActivedDirection == 1) {
				// The strip is 4 dip wide at the left edge. Direction 1 moves it to the right
				// edge.
				paddingLeft = getWidth() - DrawUtils.dip2px(4);
				gl.translate(paddingLeft, 0);
			}
			
			mScrollZoneCoverDrawable.setAlpha(mScrollZoneAlpha);
			mScrollZoneDrawable.draw(gl);
			//drawing cover 
			mScrollZoneCoverDrawable.draw(gl);
			gl.restore();
		}
	}

	/** 
	 * the scroll zone is displayed, the animation starts running 
	 * @param direction
	 * 
	 * @see com.elrilia.launcherlab.common.drag.DragScrollerController.ScrollZoneListener#onScrollZoneShow(int) */
	@Override
	public void onScrollZoneShow(final int direction) {
		//no scroll zone at the first screen going left or the last screen going right
		Workspace workspace = (Workspace)ModuleManager.getInstance().getModule(1);
		// Direction 0 at the first screen, or 1 at the last, shows no zone, and only the alpha is
		// cleared.
		if ((direction == 0 && workspace.getCurrentScreen() == 0)
				|| (direction == 1 && workspace.getCurrentScreen() == workspace.getScreenCount() - 1)) {
			mScrollZoneAlpha = 0;
		} else {
			// This fade runs on every show, even when the height animation below is skipped.
			FloatValueAnimator am = FloatValueAnimator.ofFloat(0.0f, 1.0f);
			am.setDuration(700);
			am.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float fraction = animation.getAnimatedFraction();
					
					// Alpha goes 0 to 255 over the last eighth. Example: fraction 0.9375 gives
					// 127.
					if (fraction >= 0.875f) { // fade in during the last eighth of the animation 
						float caculatedFraction = (fraction - 0.875f) / 0.125f;
						mScrollZoneAlpha = (int)(255 * caculatedFraction);
					}
					
					invalidate();
				}
			});
			am.start();
			
			// Height grows only when no zone animation is running and the direction changed.
			// Repeated shows in the same direction do not restart it.
			if (!mScrollZoneAnimationRunning && direction != mScrollZoneActivedDirection) {
				mScrollZoneActivedDirection = direction;
				mScrollZoneAnimationRunning = true;
				mScrollZoneHeight = 0;
				//height 0 - total height 
				FloatValueAnimator animator = FloatValueAnimator.ofFloat(0,  1);
				animator.setDuration(350);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float fraction = animation.getAnimatedFraction();
						// Full height is reached at half time and held. The end listener sets the
						// exact height.
						if (fraction < 0.5f) { // grows during the first half
							float caculatedFraction = fraction / 0.5f;
							mScrollZoneHeight = GLTopCoverView.this.getHeight() * caculatedFraction;
						}
						invalidate();
					}
				});
				
				animator.addListener(new AnimatorAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						mScrollZoneAnimationRunning = false;
						mScrollZoneHeight = GLTopCoverView.this.getHeight();
					}
				});
				
				animator.start();
			}
		}
	}

	@Override
	public void onScrollZoneHide(final int direction) {
		//hide only when no scroll zone animation is running and the direction differs
		if (!mScrollZoneAnimationRunning && mScrollZoneActivedDirection != direction) {
			mScrollZoneAnimationRunning = true;
			mScrollZoneHeight = getHeight();
			mScrollZoneAlpha = 0;
			// Stops all running value animations, including a pending fade from onScrollZoneShow.
			ValueAnimator.clearAllAnimations();
			FloatValueAnimator animator = FloatValueAnimator.ofFloat(0f, 1f);
			animator.setDuration(300);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mScrollZoneHeight = GLTopCoverView.this.getHeight() -
							animation.getAnimatedFraction() * GLTopCoverView.this.getHeight();
					invalidate();
				}
			});
			animator.addListener(new AnimatorAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mScrollZoneAnimationRunning = false;
					mScrollZoneHeight = 0;
					// Stores the hidden direction. cancelScrollZone passes -1, so a later show in
					// either direction passes the check at 620.
					mScrollZoneActivedDirection = direction;
				}
			});
			animator.start();
		}
	}
	
	/** 
	 * updates the scroll zone alpha from the scroll offset 
	 * @param scroll
	 */
	public void onScrollChanged(int scroll) {
		// Distance from the start page in page widths. Example: width 1000, start page 2, scroll
		// 2300 gives 0.3, so alpha 255 - 0.09 × 255 = 232.
		float fraction = Math.abs((scroll - mScreenStartIndex * getWidth()) / (float)getWidth());
		mScrollZoneAlpha = (int)(255 - fraction * fraction * 255);
	}

	public void onScrollStart(int pageIndex) {
		mScreenStartIndex = pageIndex;
		mScrollZoneAlpha = 255;
	}

	public void onScrollFinish(int pageIndex) {
		mScrollZoneAlpha = 0;
	}
	
	/** 
	 * cancels the scroll zone and hides it
	 */
	public void cancelScrollZone() {
		// The running flag is cleared first so the hide below is not blocked. It still does
		// nothing if the active direction is already -1.
		mScrollZoneAnimationRunning = false;
		ValueAnimator.clearAllAnimations();
		onScrollZoneHide(-1);
	}

	@Override
	public void cleanup() {
		if (null != mScrollZoneDrawable) {
			mScrollZoneDrawable.clear();
			mScrollZoneDrawable = null;
		}
		
		// Destroys the shared static layer, which also affects other instances.
		if (null != mTopContainerFilterLayer) {
			mTopContainerFilterLayer.destroy();
			mTopContainerFilterLayer = null;
		}
		super.cleanup();
	}

	// ---- the guide's view and the cover state

	/**
	 * 0 while nothing covers the desktop, else the number of the full-screen layer that holds the
	 * cover (1 the guide's panel, 12 the theme preview).
	 */
	private static int sState = 0;

	/** The guide view mounted on this cover, if any. */
	private GLGuideDemoView mGuideView;

	public int getState() {
		return sState;
	}

	/**
	 * Mounts a new guide view of the kind guideId (0 the desktop's basic guide, 1 the edit mode's).
	 * It shows itself three seconds later if nothing covers the desktop then. With tipVisible the
	 * hand loops over its tips button until the user taps it; without, the guide starts as soon as
	 * the button has rolled in.
	 */
	public void setGuideState(int guideId, boolean tipVisible) {
		GLGuideDemoView view = (GLGuideDemoView) GLLayoutInflater.from(getContext()).inflate(
				R.layout.gl_guide_demo, null);
		view.setMode(guideId);
		view.setReplayEnabled(tipVisible);
		attachGuideView(view);
	}

	/**
	 * Mounts view over the desktop in place of the guide view mounted before, which is hidden and
	 * released; null mounts none. A view already mounted stays as it is.
	 */
	public void attachGuideView(GLGuideDemoView view) {
		if (view == mGuideView) {
			return;
		}
		if (mGuideView != null) {
			mGuideView.setVisibility(GONE);
			removeView(mGuideView);
			mGuideView.cleanup();
		}
		mGuideView = view;
		if (view != null) {
			addView(view);
		}
	}

	/** Draws the desktop into the frame buffer, for an overlay to draw it under itself. */
	public static void showCover() {
		showCover(1);
	}

	/** The full-screen layer holder takes the cover while it is up. */
	public static void showCover(int holder) {
		sState = holder;
		enableDrawWorkspaceToFBO();
	}

	public static void hideCover() {
		sState = 0;
		disableDrawWorkspaceToFBO();
	}

	/**
	 * delay ms from now the cover is cleared, and a guide view that waited for that (it shows only
	 * on a clear cover) is shown.
	 */
	public static void resetDelayed(int delay) {
		final GLTopCoverView cover = LauncherApplication.getInstance().getLauncher().getGLTopCoverView();
		cover.postDelayed(new Runnable() {
			@Override
			public void run() {
				hideCover();
				if (cover.mGuideView != null) {
					cover.mGuideView.setVisibility(VISIBLE);
				}
			}
		}, delay);
	}
}
