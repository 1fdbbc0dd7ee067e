/*
 * Draws a paging group of screens over a shared background that mScroller draws at
 * mBackgroundOffset. While scrolling, all screens are drawn and drawBgWithParent paints each
 * XScreenView's background from the parent, faded by distance, after telling the screens not to
 * draw their own. Once settled, drawBgWithChild hands that back and only the current screen is
 * drawn. In delayed mode the background offset eases toward the scroll position, redrawing until
 * it arrives.
 */
package com.elrilia.launcherlab.workspace;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.interfaces.IModule;
import com.elrilia.launcherlab.common.views.ScrollerViewGroup;
import com.elrilia.launcherlab.preview.DragPreview;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;

public class ScreenScrollerGroup extends ScrollerViewGroup
{
	private static final float BACKGROUND_MOVE_SCALE = 0.08f;
	/**
	 * When false, the offset is taken straight from the scroll position; when true, it eases
	 * toward it.
	 */
	private boolean mIsWallPaperScrollDelay = true;
	private int mBackgroundOffset;
	private int mAlpha = 255;

	public ScreenScrollerGroup(Context context)
	{
		super(context);
	}

	public ScreenScrollerGroup(Context context, AttributeSet attr)
	{
		super(context, attr);
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas)
	{
		// With no children the count is treated as one, so the maximum scroll is 0 rather than
		// negative.
		int childCount = getChildCount();
		if (childCount < 1)
		{
			childCount = 1;
		}

		int maXScroll = (childCount - 1) * mScroller.getScreenWidth();
		if (!mIsWallPaperScrollDelay)
		{
			mBackgroundOffset = mScroller.getScroll();
			mBackgroundOffset = mBackgroundOffset > maXScroll ? maXScroll : mBackgroundOffset;
		}
      
		if (childCount <= 2)
      {
		   mBackgroundOffset = mBackgroundOffset > maXScroll ? maXScroll : mBackgroundOffset;
      }
		
		if (!mScroller.isFinished())
		{
			// The flag is cleared only for this drawBackground call and set again right after.
			mScroller.setBackgroundAlwaysDrawn(false);
			mScroller.drawBackground(canvas, mBackgroundOffset);
			mScroller.setBackgroundAlwaysDrawn(true);
			
		   drawBgWithParent(canvas);
		   canvas.setAlpha(mAlpha);
			mScroller.onDraw(canvas);
		} else
		{
			mBackgroundOffset = mBackgroundOffset > maXScroll ? maXScroll : mBackgroundOffset;
			mScroller.setBackgroundAlwaysDrawn(false);
			mScroller.drawBackground(canvas, mBackgroundOffset);
			mScroller.setBackgroundAlwaysDrawn(true);
			drawBgWithChild();
			int currentScreen = mScroller.getCurrentScreen();
			GLView currentChild = getChildAt(currentScreen);
			if (currentChild != null && currentChild.getVisibility() == GLView.VISIBLE)
			{
				canvas.setAlpha(mAlpha);
				
				drawChild(canvas, currentChild, getDrawingTime());
			}
		}

		// 壁纸延迟跟随滚动，每帧逐步逼近当前滚动位置
		if (mIsWallPaperScrollDelay)
		{
			// Example: scroll 1000 and offset 0 give a step of 80; the next frame covers 8% of the
			// remaining 920, i.e. 74. A step that rounds to 0 is forced to one pixel toward the
			// scroll, and invalidate asks for another frame.
			int scroll = mScroller.getScroll();
			scroll = scroll > maXScroll ? maXScroll : scroll;
			if (mBackgroundOffset != scroll)
			{
				int screenSpan = mScroller.getScreenSize() * Math.max(mScroller.getScreenCount() - 1, 1);
				int halfScreenSize = (int) (mScroller.getScreenSize() * 0.5);
				int move = Math.round((scroll - mBackgroundOffset) * BACKGROUND_MOVE_SCALE);
				
				mBackgroundOffset += scroll > mBackgroundOffset ? Math.max(1, move) : Math.min(-1, move);
				
				// Kept between 0 and the maximum scroll so the background does not slide past
				// either end.
				mBackgroundOffset = mBackgroundOffset < 0 ? 0 : mBackgroundOffset;
				
				mBackgroundOffset = mBackgroundOffset > maXScroll ? maXScroll : mBackgroundOffset;
				invalidate();
			}
		}
	}

	@Override
	protected void onDraw(GLCanvas canvas)
	{
		super.onDraw(canvas);
	}

	public void drawBgWithChild()
	{
		int count = getChildCount();
		XScreenView xScreenView;
		for (int i = 0; i < count; i++)
		{
			final GLView child = getChildAt(i);
			if (child instanceof XScreenView)
			{
				xScreenView = (XScreenView) child;
				xScreenView.setDrawBackground(true);
			}
		}
	}

	public void drawBgWithParent(GLCanvas canvas)
	{
		boolean dragPreviewIsShowing = false;
		// Module 9 is cast to DragPreview; while it is showing, the screens' background flags are
		// left as they are and nothing is drawn here.
		IModule module = ModuleManager.getInstance().getModule(9);
		if (module != null)
		{
			DragPreview dragPreview = (DragPreview) module;
			dragPreviewIsShowing = dragPreview.isShowing();
		}
		if (!dragPreviewIsShowing)
		{
			int count = getChildCount();
			XScreenView xScreenView;
			for (int i = 0; i < count; i++)
			{
				final GLView child = getChildAt(i);
				if (child instanceof XScreenView)
				{
					xScreenView = (XScreenView) child;
					xScreenView.setDrawBackground(false);
					drawXScreenBg(xScreenView, canvas);
				}
			}
		}
	}

	public void drawXScreenBg(XScreenView xScreenView, GLCanvas canvas)
	{
		int scrollX = getScrollX();
		int xScreenScrollX = xScreenView.getLeft();
		//滚动距离差别
		int distance = Math.abs(scrollX - xScreenScrollX);
		//一屏宽度
		int width = getWidth();
		// Only screens less than one screen width from the scroll position, i.e. overlapping the
		// viewport, get a background.
		if (distance < width)
		{
			GLDrawable bg = xScreenView.getBackground();
			GLDrawable fe = xScreenView.getEffectResult();
			int fAlpha = xScreenView.getEffectAlpha();
			if (bg != null)
			{
				int index = this.indexOfChild(xScreenView);
				//下一屏
				int nextIndex = index + 1;
				//下一页是X屏
				boolean nextScreenIsX = false;
				//下一个X屏有透明度
				boolean isHaveAlpha = true;
				if (nextIndex < getChildCount() && getChildAt(nextIndex) instanceof XScreenView)
				{
					XScreenView nextXScreen = (XScreenView) getChildAt(nextIndex);
					if (nextXScreen.getBackground() != null)
					{
						nextScreenIsX = true;
						if (nextXScreen.getBackgroundAlpha() == 255)
						{
							isHaveAlpha = false;
						}
					}
				}
				
				// Full opacity when the screen is left of the viewport and the next screen's
				// background is opaque, when the first screen is right of it, or when the last is
				// left of it. Otherwise alpha falls with distance: width 480 and distance 120 give
				// 191.
				if (((xScreenScrollX - scrollX) < 0 && nextIndex < getChildCount() && nextScreenIsX && !isHaveAlpha)
						|| ((xScreenScrollX - scrollX) > 0 && index == 0)
						|| ((xScreenScrollX - scrollX) < 0 && nextIndex == getChildCount()))
				{
					bg.setAlpha(255);
					if (fe != null)
					{
						fe.setAlpha(fAlpha);
					}
				} else
				{
					//alpha的比例计算
					int alpha = (int) ((255 - (float) (distance * 255) / width));
					
					bg.setAlpha(alpha);

					int temp = (int) (fAlpha - (float) (fAlpha * distance) / width);

					if (fe != null)
					{
						fe.setAlpha(temp);
					}
				}

				// Bounds cover the visible area at the current scroll, so the background stays
				// fixed to the viewport while only its alpha changes.
				bg.setBounds(getScrollX(), getPaddingTop(), getScrollX() + getWidth(), getHeight());
				bg.draw(canvas);

				xScreenView.getBackgroundAlpha();

				if (fe != null)
				{
					fe.setBounds(getScrollX(), 0, getScrollX() + getWidth(), getHeight());
					fe.draw(canvas);
				}
			}
		}
	}
	
	/**
	 * Keeps the alpha for the next dispatchDraw instead of passing it to the superclass, then
	 * requests a redraw.
	 */
	@Override
   public void setAlpha(int alpha)
   {
      mAlpha = alpha;
      invalidate();
   }

}
