/*
 * Shows a scrollable three-column grid of screen thumbnails, with the launcher workspace's current
 * screens first and theme screen templates after them. The user checks up to nine of them in a
 * numbered order. loadPreviews builds the thumbnails on a background task, then adds one
 * ThemePreviewItemView per screen or template on the UI thread. ThemePreviewGridParams turns each
 * item's grid index into pixel bounds during measure and layout. While the looping loading
 * animation runs, a spinner is painted over the grid and every touch is swallowed; otherwise steep
 * vertical drags go to the TouchScroller. Clicks toggle items and keep the checked order numbers
 * running from 1 without gaps, which getSelectedItems and collectSelected read back.
 */
package com.elrilia.launcherlab.themepreview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.BitmapTexture;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.bll.XPackageManager;
import com.elrilia.launcherlab.common.data.XScreenPreInfo;
import com.elrilia.launcherlab.common.interfaces.IModule;
import com.elrilia.launcherlab.common.l.TouchScroller;
import com.elrilia.launcherlab.common.l.ThumbnailProvider;
import com.elrilia.launcherlab.common.utils.BitmapUtil;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.workspace.Workspace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ThemePreviewContent extends GLViewGroup implements GLView.OnClickListener, ThumbnailProvider {

	/**
	 * Position of the ACTION_DOWN that starts the current gesture, used to measure drag distance
	 * in onInterceptTouchEvent.
	 */
	private float downX;

	private float downY;

	/**
	 * Absolute x and y displacement from the down point. It is recomputed on each move only until
	 * the slop is crossed and then frozen, so the direction test always uses the first
	 * displacement beyond the slop.
	 */
	private float moveX;

	private float moveY;

	/**
	 * Set once either displacement exceeds the touch slop; reset on every ACTION_DOWN.
	 */
	private boolean touchMoved;

	private static final int TOUCH_MODE_IDLE = 0;

	private static final int TOUCH_MODE_SCROLL = 1;

	private static final int TOUCH_MODE_MULTI = 2;

	/**
	 * Holds one of the TOUCH_MODE_* values; any value other than idle makes onInterceptTouchEvent
	 * take the gesture away from the item views.
	 */
	private int touchMode;

	/**
	 * Tangent of about π/3 radians (60 degrees), roughly 1.732. A move counts as a scroll only
	 * when its vertical displacement is at least this many times its horizontal one, that is, at
	 * least 60 degrees from horizontal.
	 */
	public static final float TAN_60_DEGREES = (float) Math.tan(1.0471975645422518);

	/**
	 * Drives vertical scrolling. Its range is set in onLayout, both touch handlers feed it events,
	 * and it is advanced in computeScroll and after each dispatchDraw.
	 */
	private TouchScroller scroller;

	/**
	 * Loops from 0 to 1 every 1500 ms while previews load or a selection is applied. While it
	 * runs, dispatchTouchEvent swallows input and dispatchDraw paints the spinner.
	 */
	private ValueAnimator loadingAnimator;

	/**
	 * Spinner angle in degrees, written by the animator's update listener and read in
	 * dispatchDraw.
	 */
	private float rotateAngle = 0;

	/**
	 * Spinner drawables: the rotating one is turned by rotateAngle and the static one is drawn
	 * over it upright. Both are cleared and nulled in cleanup.
	 */
	GLDrawable loadingRotateDrawable;

	GLDrawable loadingStaticDrawable;

	public ThemePreviewContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new TouchScroller(context, this);
		scroller.setScrollMode(1);
		scroller.setDuration(100);
		loadingRotateDrawable = new BitmapGLDrawable(
				(BitmapDrawable) getResources().getDrawable(R.drawable.loading_rotate));		
		loadingStaticDrawable = new BitmapGLDrawable(
				(BitmapDrawable) getResources().getDrawable(R.drawable.loading_static));
		loadingAnimator = new ValueAnimator();
		loadingAnimator.setFloatValues(0, 1);
		loadingAnimator.setDuration(1500);
		loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
		loadingAnimator.setRepeatMode(ValueAnimator.RESTART);
		loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				rotateAngle = value * 360;
				invalidate();
			}
		});
		// Starting here means the spinner shows and input is blocked from construction until the
		// first loadPreviews finishes and cancels it.
		loadingAnimator.start();
	}

	/**
	 * Runs off the UI thread after a 100 ms delay. It prepares one wallpaper thumbnail shared by
	 * all workspace screen items and decodes every template preview at item size, then hands the
	 * results to the UI thread, which adds the items and stops the animator. flags is passed
	 * unchanged to getXScreenPreInfoList.
	 */
	public void loadPreviews(final long flags) {
		TaskManager.execAsynTaskDelay(new Runnable() {
			
			@Override
			public void run() {
				Drawable wallpaper = null;
				Workspace workspace = null;
				List<XScreenPreInfo> themes = null;

				// The wallpaper comes from the workspace background, cast to BitmapGLDrawable, or
				// from the bundled default thumbnail when there is no background. Without a
				// Workspace module no wallpaper is made and no screen items are added.
				IModule launcherScreen = ModuleManager.getInstance().getModule(1);
				if (launcherScreen != null && launcherScreen instanceof Workspace) {
					workspace = (Workspace) launcherScreen;
					Drawable wallpaperDrawable = workspace.getBackground();
					Bitmap bitmap = null;
					if (wallpaperDrawable == null) {
						BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(
								R.drawable.ll_defaulwallpaper_b_thumb);
						bitmap = bitmapDrawable.getBitmap();
					} else {
						BitmapGLDrawable glDrawable = (BitmapGLDrawable) wallpaperDrawable;
						bitmap = glDrawable.getBitmap();
					}

					// Any exception while restoring or scaling is swallowed and leaves wallpaper
					// null, so screen items then get no thumbnail background.
					try {
						if (bitmap != null) {
							// A recycled GL bitmap is restored from native memory before it is
							// read.
							if (bitmap.isRecycled()) {
								bitmap =  BitmapTexture.restoreBitmapFromNativeMemory(bitmap);
							}
							BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
							// Scaled in two steps, first to the full display size and then down to
							// one grid cell. The bitmap of the display-sized drawable is recycled
							// right after the second step.
							bitmapDrawable = (BitmapDrawable) BitmapUtil.zoomDrawable(bitmapDrawable, DisplayUtil.getDisplayWidth(getContext()),
									DisplayUtil.getDisplayHeight(getContext()), getResources(), null);
							wallpaper = BitmapUtil
									.zoomDrawable(bitmapDrawable, getItemWidth(), getItemHeight(), getResources(), null);
							bitmapDrawable.getBitmap().recycle();
						}

					} catch (Exception e) {
						// 捕捉bitmap回收异常
					}
				}
				XPackageManager xPackageManager = new XPackageManager(getContext());
				themes = xPackageManager.getXScreenPreInfoList(flags);
				if (themes != null && themes.size() != 0) {
					for (XScreenPreInfo themeInfo : themes) {
						// Each template image is decoded from its file path, sampled toward the
						// cell size, and stored on its info object for ThemePreviewItemView.bind.
						Bitmap bitmap = BitmapUtil.decodeSampledBitmapFromFile(themeInfo.getPreviewImgPath(), getItemWidth(),
								getItemHeight());
						themeInfo.setPreviewDrawable(new BitmapDrawable(bitmap));
					}
				}
				
				// Copied into finals so the UI-thread runnable can read them.
				final Workspace capturedWorkspace = workspace;
				final List<XScreenPreInfo> capturedThemes = themes;
				final Drawable capturedWallpaper = wallpaper;
				TaskManager.execTaskOnUIThread(new Runnable() {
					
					@Override
					public void run() {
						// Workspace screens are added first with grid indices 0..n-1, so they take
						// the first cells and, through createItemView, the first checked slots.
						if (capturedWorkspace != null) {
							int count = capturedWorkspace.getChildCount();
							for (int i = 0; i < count; i++) {
								GLView child = capturedWorkspace.getChildAt(i);
								ThemePreviewItemView itemView = createItemView(child, null, i, capturedWallpaper);
								addView(itemView);								
							}
						}
						
						// Template items continue the grid index after the children already
						// present; with 5 screens, the first template gets index 5.
						int index = getChildCount();
						if (capturedThemes != null) {
							int count = capturedThemes.size();
							for (int i = 0; i < count; i++) {
								XScreenPreInfo themeInfo = capturedThemes.get(i);
								ThemePreviewItemView themeItem = createItemView(null, themeInfo, i + index, capturedWallpaper);
								addView(themeItem);
							}
						}
						// Cancelling the animator ends the spinner and lets touch input through
						// again.
						if (loadingAnimator != null) {
							loadingAnimator.cancel();
						}
					}
				});		
			}
		}, 100);
	}

	/**
	 * Wraps either a workspace screen (previewView) or a template (themeInfo) in an item placed at
	 * grid cell index. The first nine cells start checked with order number index + 1, so cell 0
	 * shows 1 and cell 8 shows 9. Later cells start unchecked with no number, and every item
	 * reports clicks to this view's onClick.
	 */
	private ThemePreviewItemView createItemView(GLView previewView, XScreenPreInfo themeInfo, int index,
			Drawable wallpaper) {
		ThemePreviewItemView themeItem = new ThemePreviewItemView(mContext, null);
		themeItem.setLayoutParams(new ThemePreviewGridParams(index));
		themeItem.bind(previewView, themeInfo);
		// Only screen items get the wallpaper, which is drawn under the scaled screen; template
		// items show their own preview image.
		if (previewView != null) {
			themeItem.setThumbDrawable(wallpaper);	
		}
		
		if (index < 9) {
			themeItem.setChecked(true);
			themeItem.setIndex(index + 1);
		} else {
			themeItem.setChecked(false);
			themeItem.setIndex(-1);
		}
		
		themeItem.setOnClickListener(this);
		return themeItem;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int maxBottom = 0;
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			GLView child = getChildAt(i);
			ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
			if (layoutParams instanceof ThemePreviewGridParams) {
				ThemePreviewGridParams themePreviewGridParams = (ThemePreviewGridParams) layoutParams;
				int childLeft = themePreviewGridParams.left;
				int childTop = themePreviewGridParams.top;
				int childRight = themePreviewGridParams.left + themePreviewGridParams.width;
				int childBottom = themePreviewGridParams.top + themePreviewGridParams.height;
				child.layout(childLeft, childTop, childRight, childBottom);
				maxBottom = child.getBottom();
			}
		}
		scroller.setScrollRange(right - left, bottom - top, 0, maxBottom);		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		int count = getChildCount();
		setMeasuredDimension(parentWidth, parentHeight);
		for (int i = 0; i < count; ++i) {
			GLView child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
			if (layoutParams instanceof ThemePreviewGridParams) {
				ThemePreviewGridParams themePreviewGridParams = (ThemePreviewGridParams) layoutParams;
				// Cell bounds are recomputed on every measure from the parent width, so a size
				// change reflows the grid.
				themePreviewGridParams.computeBounds(parentWidth, parentHeight);
				measureChild(child, themePreviewGridParams.width, themePreviewGridParams.height);
			}
		}
	}

	/**
	 * Gives each child an exact size equal to its cell.
	 */
	@Override
	public void measureChild(GLView child, int width, int height) {
		int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		child.measure(widthSpec, heightSpec);
	}

	/**
	 * Decides whether to take the gesture from the item views. ACTION_DOWN resets the state and
	 * primes the scroller. Moves past the slop that are steep enough switch to scroll mode and
	 * start feeding the scroller. The gesture is stolen whenever the mode is not idle, so taps and
	 * mostly horizontal moves stay with the items.
	 */
	@Override 
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		int slop = getTouchSlop();
		boolean handled = false;
		int action = ev.getAction() & MotionEvent.ACTION_MASK;

		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				touchMode = TOUCH_MODE_IDLE;
				downX = ev.getX();
				downY = ev.getY();
				moveX = 0;
				moveY = 0;
				touchMoved = false;
				scroller.onTouch(ev, MotionEvent.ACTION_DOWN);
				break;
			}

			case MotionEvent.ACTION_MOVE: {
				if (!touchMoved) {
					moveX = Math.abs(ev.getX() - downX);
					moveY = Math.abs(ev.getY() - downY);
					touchMoved = (moveX > slop || moveY > slop);
				}

				if (touchMoved) {
					if (touchMode == TOUCH_MODE_MULTI) {
						handled = true;
						break;
					}
					// Example: moving 10 px across and 20 px down gives 20 >= 17.32, which is a
					// scroll. Moving 15 across and 20 down gives 20 < 25.98, which is not.
					if (moveY >= moveX * TAN_60_DEGREES) {
						touchMode = TOUCH_MODE_SCROLL;
						scroller.onTouch(ev, action);
					}
				}
				break;
			}
			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchMode = TOUCH_MODE_IDLE;
				break;
		}

		if (touchMode != TOUCH_MODE_IDLE) {
			handled = true;
		}

		return handled;

	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// 如果正在loading，则吞掉所有事件
		if (loadingAnimator != null && loadingAnimator.isRunning()) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Receives the gesture after interception, or when no child handled it, and forwards it to
		// the scroller. Moves with two or more pointers are ignored. Returning true keeps the rest
		// of the gesture coming here.
		int action = event.getAction() & MotionEvent.ACTION_MASK;

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				scroller.onTouch(event, action);
				break;
				
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() < 2) {
					scroller.onTouch(event, action);
				}
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				scroller.onTouch(event, action);
				touchMode = TOUCH_MODE_IDLE;
				break;
		}

		return true;	
	}

	/**
	 * Thumbnail height in pixels: a third of the screen width, scaled by the screen's
	 * height-to-width ratio. For 1080 x 1920, a width of 360 gives 1920 * 360 / 1080 = 640. It
	 * serves as the decode and zoom target in loadPreviews.
	 */
	public int getItemHeight() {
		int screenHeight = DisplayUtil.getScreenHeight(getContext());
		int screenWidth = DisplayUtil.getScreenWidth(getContext());
		return (int) ((float) (screenHeight * (screenWidth / 3)) / screenWidth);
	}

	public int getItemWidth() {
		// Integer third of the screen width; 1080 gives 360.
		return DisplayUtil.getScreenWidth(getContext()) / 3;
	}
	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Clips drawing to the window currently scrolled into view.
		canvas.clipRect(0, getScrollY(), getWidth(), getScrollY() + getHeight());
		super.dispatchDraw(canvas);
		scroller.afterDispatchDraw();
		
		if (loadingAnimator != null && loadingAnimator.isRunning() && loadingRotateDrawable != null
				&& loadingStaticDrawable != null) {
			int width = loadingRotateDrawable.getMinimumWidth();
			int height = width;
			int l = getWidth() / 2 - width / 2;
			// The spinner is centred in the visible viewport, so the scroll offset is added to its
			// top.
			int t = getHeight() / 2 - height / 2 + getScrollY();
			loadingRotateDrawable.setBounds(l, t, l + width, t + height);
			loadingStaticDrawable.setBounds(l, t, l + width, t + height);
			canvas.save();
			// Only the rotating drawable is turned about the spinner's centre; restore comes
			// before the static drawable so that one stays upright.
			canvas.rotate(rotateAngle, l + width / 2, t + height / 2);
			loadingRotateDrawable.draw(canvas);
			canvas.restore();
			loadingStaticDrawable.draw(canvas);
		}
	}

	@Override
	public void computeScroll() {
		scroller.computeScroll();
	}
	
	/**
	 * Layout params carrying a grid index. computeBounds turns the index into pixel left, top,
	 * width and height for a three-column grid whose gaps are one twentieth of the parent width.
	 */
	public static class ThemePreviewGridParams extends ViewGroup.MarginLayoutParams {

		/** 一行有多少项 **/
		public final int columnCount = 3;

		/** 左 **/
		public int left;

		/** 顶 **/
		public int top;

		/** 位于第几个（从0开始） **/
		public int index;

		public ThemePreviewGridParams(int index) {
			super(MATCH_PARENT, MATCH_PARENT);
			this.index = index;
		}

		/**
		 * Example: a parent width of 1080 gives margin 54 and width (1080 - 162) / 3 = 306; on a
		 * 1080 x 1920 screen the height is 1920 * 306 / 1080 = 544. Index 4 sits at column 1, row
		 * 1: left = 27 + 306 + 54 = 387 and top = 27 + 544 + 54 = 625. The bounds stay unchanged
		 * when the screen size reports zero.
		 */
		public void computeBounds(int parentWidth, int parentHeight) {
			int screenHeight = DisplayUtil.getScreenHeight(LauncherApplication.getAppContext());
			int screenWidth = DisplayUtil.getScreenWidth(LauncherApplication.getAppContext());
			if (screenWidth > 0 && screenHeight > 0) {
				// 边距1/20
				int margin = parentWidth * 1 / 20;
				// Half a margin is left at each outer edge and a full margin between cells, so
				// three cells plus three margins fill the width.
				width = (parentWidth - margin * columnCount) / columnCount;
				height = (int) ((float) (screenHeight * width) / screenWidth);

				int x = index % columnCount;
				int y = index / columnCount;
				top = margin / 2 + y * height + y * margin;
				left = margin / 2 + x * width + x * margin;
			}

		}

	}

	@Override
	public void onScrollChanged(int id, int page) {

	}

	@Override
	public void onScrollFinished(int page) {

	}

	/**
	 * Adds the screen of every workspace item left unchecked; these are the screens that applying
	 * the selection removes. It returns true only for a non-null list that ends up non-empty, and
	 * that count includes entries the list held before. Every child is cast to
	 * ThemePreviewItemView.
	 */
	public boolean collectSelected(List<GLView> datas) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ThemePreviewItemView child = (ThemePreviewItemView) getChildAt(i);
			if (child.isPreviewOnly()) {
				if (datas != null) {
					datas.add(child.getPreviewView());
				}
			}
		}

		return datas != null && datas.size() > 0;
	}

	@Override
	public void onClick(GLView v) {
		ThemePreviewItemView itemView = (ThemePreviewItemView) v;
		// 当前选中
		boolean isSelected = false;
		if (!itemView.isChecked()) {
			isSelected = true;
		}
		int count = getChildCount();
		
		// 当前选中总数
		int selectedTotal = 0;
		for (int i = 0; i < count; ++i) {
			ThemePreviewItemView child = (ThemePreviewItemView) getChildAt(i);
			selectedTotal = child.isChecked() ? selectedTotal + 1 : selectedTotal;
		}

		if (isSelected && selectedTotal >= 9) {
			Toast.makeText(mContext, R.string.theme_preview_add_view_error, Toast.LENGTH_SHORT).show();
		} else {
			itemView.setChecked(isSelected);
			int index = -1;
			if (isSelected) {
				index = selectedTotal + 1;
				itemView.setIndex(index);
			} else {
				// Here index is the number of items that stay checked; it only decides the done
				// button's look below.
				index = selectedTotal - 1;
				int currIndex = itemView.getIndex();
				itemView.setIndex(-1);
				for (int i = 0; i < count; ++i) {
					ThemePreviewItemView child = (ThemePreviewItemView) getChildAt(i);
					if (child.isChecked()) {
						int orderIndex = child.getIndex();
						if (orderIndex > currIndex) {
							child.setIndex(orderIndex - 1);
						}
					}
				}
			}

			// The done button, found two parents up, shows its normal background when nothing
			// stays checked and its lit one otherwise.
			if (index <= 0) {
				GLView doneButton = ((GLViewGroup) getGLParent().getGLParent())
						.findViewById(R.id.theme_preview_done);
				doneButton.setBackgroundResource(R.drawable.llstore_upload_themes_uploadbn_normal);
			} else {
				GLView doneButton = ((GLViewGroup) getGLParent().getGLParent())
						.findViewById(R.id.theme_preview_done);
				doneButton.setBackgroundResource(R.drawable.llstore_upload_themes_uploadbn_lightup);
			}
		}
	}
	
	/**
	 * Returns the checked items sorted by ascending order number, which is the screen order
	 * applySelection rebuilds the workspace in.
	 */
	public List<ThemePreviewItemView> getSelectedItems() {
		List<ThemePreviewItemView> selectedItems = new ArrayList<ThemePreviewItemView>();
		int count = getChildCount();
		for (int i = 0; i < count; ++i) {
			ThemePreviewItemView child = (ThemePreviewItemView) getChildAt(i);
			if (child.isChecked()) {
				selectedItems.add(child);
			}
		}
		
		try {
			Collections.sort(selectedItems, new Comparator<ThemePreviewItemView>() {

				@Override
				public int compare(ThemePreviewItemView lhs, ThemePreviewItemView rhs) {
					int lhsIndex = lhs.getIndex();
					int rhsIndex = rhs.getIndex();
					
					if (lhsIndex > rhsIndex) {
						return 1;
					} else if (lhsIndex == rhsIndex) {
						return 0;
					} else {
						return -1;
					}
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return selectedItems;
		
	}

	/**
	 * True as soon as any child is checked.
	 */
	public boolean hasSelectedItems() {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			ThemePreviewItemView child = (ThemePreviewItemView) getChildAt(i);
			if (child.isChecked()) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void cleanup() {
		if (loadingRotateDrawable != null) {
			loadingRotateDrawable.clear();
			loadingRotateDrawable = null;
		}

		if (loadingStaticDrawable != null) {
			loadingStaticDrawable.clear();
			loadingStaticDrawable = null;
		}
		if (loadingAnimator != null) {
			loadingAnimator.cancel();
		}
		loadingAnimator = null;
		super.cleanup();
	}
	
	/**
	 * Restarts the spinner, which also blocks touch input until stopLoading.
	 */
	public void startLoading() {
		if (loadingAnimator != null) {
			loadingAnimator.start();
		}
	}
	
	public void stopLoading() {
		if (loadingAnimator != null) {
			loadingAnimator.cancel();
		}
	}
	
	public boolean isLoading() {
		return loadingAnimator != null ? loadingAnimator.isRunning() : false;
	}

}
