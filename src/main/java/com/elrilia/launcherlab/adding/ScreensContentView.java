/*
 * Lays out one preview item per screen of a source scroller group as a horizontal pager, and draws
 * only the pages near the visible area. initViews fixes the screen count and the current index.
 * After that, page changes are passed on to the source Workspace and to the ScreenChangeListener.
 * A tap scrolls to the tapped item if needed, selects the matching source screen, closes the
 * preview and logs a statistic.
 */
package com.elrilia.launcherlab.adding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.common.views.ScrollerViewGroup;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;
import com.elrilia.launcherlab.workspace.Workspace;

/**
 * 
 * 	滑动屏幕列表
 *
 */
public class ScreensContentView extends ScrollerViewGroup implements GLView.OnClickListener{

	private int mScreenpadding;
	protected ScrollerViewGroup mViewSources;
	private ScreenChangeListener mScreenChangeListener;

	public interface ScreenChangeListener {
		void onScreenChange(int total, int currentIndex);
	}

	public ScreensContentView(Context context, AttributeSet attr) {
		super(context, attr);
		// Default scroll duration of 500 ms.
		mScroller.setDuration(500);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int w = right - left;
		int h = bottom - top - getPaddingTop();

		// Each page is the scroller screen width minus padding on both sides, and its height keeps
		// the scroller's aspect ratio; for example, a 400×600 scroller with padding 20 gives
		// 360×540 pages.
		int screenW = mScroller.getScreenWidth() - mScreenpadding * 2;
		int screenH = (int) ((float) (mScroller.getScreenHeight() * screenW) / mScroller.getScreenWidth());

		int startLeft = (w - screenW) / 2;
		int screenT = getPaddingTop() + (h - screenH) / 2;
		
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			// The stride is screenW plus twice the padding, which equals the scroller screen width
			// (400 in the example), so each page stays centred when scrolled to; with w = 480,
			// startLeft is 60 and page 1 starts at 460.
			int l = startLeft + i * (screenW + mScreenpadding * 2);
			int r = l + screenW;
			child.layout(l, screenT, r, screenT + screenH);
		}
	}

	/**
	 * 这里重写dispatchDraw是为了只绘制在屏幕范围有View的情况，提高绘制效率 
	 * Overriding dispatchDraw to draw only visible screens.
	 */
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		int currentIndex = mScroller.getCurrentScreen();
		int lastIndex = currentIndex - 1;
		int nextIndex = currentIndex + 1;

		// The helper skips indices that have no child, so the first and last pages need no bounds
		// checks here.
		GLView lastChild = drawChild(lastIndex, canvas);
		drawChild(currentIndex, canvas); // Draw current child.
		GLView nextChild = drawChild(nextIndex, canvas);

		// Drawing more.
		if (lastChild != null && (lastChild.getLeft() - getScrollX()) > 0) {
			drawChild(lastIndex -1, canvas);
		}
		if (nextChild != null && (nextChild.getRight() - getScrollX()) < getWidth()) {
			drawChild(nextIndex +1, canvas);
		}
		
		mScroller.invalidateScroll();
	}

	private GLView drawChild(int index, GLCanvas canvas) {
		GLView child = getChildAt(index);
		if (child != null) {
			drawChild(canvas, child, getDrawingTime());
		} 
		return child;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		int displayHeight = DisplayUtil.getDisplayHeight(getContext());
		int displayWidth = DisplayUtil.getDisplayWidth(getContext());
		int scrollerHeight = h;
		// The width follows the display's aspect ratio, taken from the view height; for example, h
		// = 600 on a 1920×1080 display gives 337. setScollerSize can replace this size afterwards.
		int scrollerWidth = (int)(scrollerHeight / ((float)displayHeight / (float)displayWidth));
		mScroller.setScreenSize(scrollerWidth, scrollerHeight);
		
	}
	
	public void setScollerSize(int w, int h) {
		mScroller.setScreenSize(w, h);
	}
	
	public void setScreenPadding(int padding) {
		mScreenpadding = padding;
	}
	
	public void initViews(GLViewGroup viewSources) {
		if(viewSources != null && viewSources instanceof ScrollerViewGroup) {
			mViewSources = (ScrollerViewGroup)viewSources;
		}	
		if(viewSources != null) {
			int childCount = viewSources.getChildCount();
			for(int i = 0; i < childCount; i++) {
				ScreenPreItemview screenPreview = new ScreenPreItemview(getContext(), null);
				screenPreview.setOnClickListener(this);
				screenPreview.setDataView(viewSources.getChildAt(i));				
				addView(screenPreview);
			}
			
			mScroller.setScreenCount(childCount);
			// The scroller starts on the source's current screen, so the preview opens on the
			// screen the user is already on.
			mScroller.setCurrentScreen(((ScrollerViewGroup) viewSources).getCurrentScreen());
			
			if(mScreenChangeListener != null) {
				mScreenChangeListener.onScreenChange(childCount, getCurrentScreen());
			}

		}
	}
	
	@Override
	public void drawScreen(GLCanvas canvas, int screen) {

	}

	@Override
	public void drawScreen(GLCanvas canvas, int screen, int alpha) {
		
	}
	
	@Override
	public void onScreenChanged(int newScreen, int oldScreen) {
		// Moves the source Workspace to the same screen as the preview before the listener is
		// notified.
		if(mViewSources != null && mViewSources instanceof Workspace) {
			Workspace workspace = (Workspace) mViewSources;
			workspace.setCurrentScreen(newScreen);
		}
		
		if(mScreenChangeListener != null) {
			mScreenChangeListener.onScreenChange(getChildCount(), newScreen);
		}
		super.onScreenChanged(newScreen, oldScreen);
	}
	
	@Override
	public void cleanup() {
		super.cleanup();
	}

	public void setScreenChangeListener(ScreenChangeListener screenChangeListener) {
		mScreenChangeListener = screenChangeListener;
	}
	
	public void gotoScreen(int dstScreen, int duration) {
		mScroller.gotoScreen(dstScreen, duration, false);
	}

	public void onClick(final GLView v) {
			// Taps made while a scroll is running are ignored.
			if (mScroller.isFinished()) {
				Runnable exitPreviewRunnable = new Runnable() {
					
					public void run() {
						// set current screen
						if (mViewSources != null) {
							mViewSources.setCurrentScreen(indexOfChild(v));
						}
						
						// leave the screen preview
						MessageManager.getInstance().sendMessage(-1,
								8, 1, null);
						
						((InputMethodManager) getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
						
						OtherOperStatisticsItem statisticsItem = new OtherOperStatisticsItem(
								"ad_scr_quit_add", "1");
						statisticsItem.uploadStaticData();
					}
				};
				// For a different page, the view scrolls there in 150 ms and the exit runs at 149
				// ms, just before the scroll ends; tapping the current page exits at once.
				if (v != getCurrentScreenView()) {
					gotoScreen(indexOfChild(v), 150);
					postDelayed(exitPreviewRunnable, 149);
				} else {
					exitPreviewRunnable.run();
				}
			}
		}
	
	public GLView getCurrentScreenView() {
		return getChildAt(getCurrentScreen());
	}
}
