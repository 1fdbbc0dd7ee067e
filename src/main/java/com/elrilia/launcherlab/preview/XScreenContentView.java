/*
 * Shows a horizontally scrolling strip of screen previews inside a GL view group. setData builds
 * one item view per preview info, and each item's XScreenLayoutParams keeps its index. onMeasure
 * sizes every item from that index, and onLayout places the items, gives the scroller the total
 * strip width and runs any pending open animation. Intercepted horizontal drags go to
 * ShellScroller, while mDuringAnimation swallows all touches during the open, close and removal
 * animations. A click asks PreviewScreenLayout to expand the item, and a long click offers to
 * delete its files and then animates the item away.
 */
package com.elrilia.launcherlab.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.data.XPackageInfo;
import com.elrilia.launcherlab.common.data.XScreenPreInfo;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;
import com.elrilia.launcherlab.common.dialogs.SimpleTextDialog;
import com.elrilia.launcherlab.common.scroller.ShellScroller;
import com.elrilia.launcherlab.common.scroller.ShellScrollerListener;
import com.elrilia.launcherlab.common.utils.BitmapUtil;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.preview.itemview.PreviewXScreenGroupitemView;
import com.elrilia.launcherlab.preview.itemview.PreviewXScreenitemView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <br>类描述: 专门用于显示xscreen 预览图的容器
 * <br>功能详细描述:
 * 
 */
public class XScreenContentView  extends GLViewGroup implements ShellScrollerListener, GLView.OnClickListener, GLView.OnLongClickListener {

	private ShellScroller mScroller;
	public static final int TOUCH_STATE_RESET = 0;
	public static final int TOUCH_STATE_SCROLL = 1;
	public static final int TOUCH_STATE_CLOSE = 2;
	/**
	 * The angle that splits horizontal drags from vertical ones; SCROLL_TAN_MINDEGREE below is
	 * tan(60°), about 1.732.
	 */
	public static final float SCROLL_MINDEGREE = 60;

	public static final int HALF_CIRCLE_ANGLE = 180;

	public static final float SCROLL_TAN_MINDEGREE = (float) Math.tan(SCROLL_MINDEGREE / HALF_CIRCLE_ANGLE * Math.PI);
	/**
	 * One of the TOUCH_STATE_* values; any value other than RESET makes onInterceptTouchEvent take
	 * the gesture from the children.
	 */
	private int mTouchState;
	private PreviewScreenLayout mPreviewScreenLayout;

	/**
	 * Position of the last ACTION_DOWN, used as the origin when measuring how far a drag has
	 * moved.
	 */
	private float mTouchX;
	private float mTouchY;

	// Touch move compute (only unavailable when move > touchslop)
	private float mInterceptTouchMoveX;
	private float mInterceptTouchMoveY;
	/**
	 * Set once movement passes the touch slop. After that the two distances above stay frozen at
	 * the values that crossed the slop.
	 */
	private boolean mInterceptTouchMoved;

	/**
	 * True while an open, close or removal animation runs; dispatchTouchEvent swallows every event
	 * while it is set.
	 */
	private boolean mDuringAnimation;

	/**
	 * Set by onLongClick so that the click following the long press is ignored once by onClick.
	 */
	private boolean mPerfomLongClick;
	
	
	private boolean mIsLoadDataFinished = false;
	
	/**
	 * Group view that the last open animation started from; startCloseAnimation shrinks the
	 * previews back into it.
	 */
	private GLView mResoureView;

	/**
	 * Passed to every item as its observer in setData, so it must be set before setData is called.
	 */
	private XScreenGroupContentView mXScreenGroupContent;

	public XScreenContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new ShellScroller(context, this);
		mScroller.setOrientation(0);
		mScroller.flingByScroll(100);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A drag counts as moved only once it exceeds this slop on at least one axis.
		int slop = getTouchSlop();
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mTouchState = TOUCH_STATE_RESET;
			mTouchX = ev.getX();
			mTouchY = ev.getY();
			mInterceptTouchMoveX = 0;
			mInterceptTouchMoveY = 0;
			mInterceptTouchMoved = false;
			// The scroller gets the down event here, even though the gesture is not intercepted
			// yet, so it has a start point if a scroll is taken over later.
			mScroller.onTouchEvent(ev, MotionEvent.ACTION_DOWN);
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mTouchState = TOUCH_STATE_RESET;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mInterceptTouchMoved) {
				mInterceptTouchMoveX = Math.abs(ev.getX() - mTouchX);
				mInterceptTouchMoveY = Math.abs(ev.getY() - mTouchY);
				mInterceptTouchMoved = mInterceptTouchMoveX > slop || mInterceptTouchMoveY > slop;
			}
			if (mInterceptTouchMoved) {
				if (mTouchState == TOUCH_STATE_CLOSE) {
					// keep intercepting while closing
				} else if (mInterceptTouchMoveY <= mInterceptTouchMoveX * SCROLL_TAN_MINDEGREE) {
					// if it's x and y move force to x-move
					mTouchState = TOUCH_STATE_SCROLL;
					mScroller.onTouchEvent(ev, action);
				}
			}
			break;
		}
		// Returns true from the first accepted horizontal move on, so later events come to
		// onTouchEvent instead of the children.
		return mTouchState != TOUCH_STATE_RESET;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mScroller.onTouchEvent(event, action);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mScroller.onTouchEvent(event, action);
			mTouchState = TOUCH_STATE_RESET;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves with two or more pointers are not passed to the scroller.
			if (event.getPointerCount() < 2) {
				mScroller.onTouchEvent(event, action);
			}
			break;
		}
		// Always consumes the event, so the scroller sees the whole gesture up to UP or CANCEL.
		return true;
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		super.dispatchDraw(canvas);
		mScroller.invalidateScroll();
	}

	@Override
	protected boolean drawChild(GLCanvas canvas, GLView child, long drawingTime) {
		// Draws a child only if its left edge, shifted by the scroll, lies strictly between minus
		// its width and getRight(). Previews scrolled fully out of view are skipped.
		return (child != null && child.getLeft() - getScrollX() > 0 - child.getWidth() && child.getLeft() - getScrollX() < getRight()) ? super
				.drawChild(canvas, child, drawingTime) : false;
	}

	@Override
	public void computeScroll() {
		mScroller.computeScrollOffset();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 当执行动画时，直接返回true,屏蔽掉
		if (mDuringAnimation) {
			return true;
		} else
			return super.dispatchTouchEvent(ev);

	}

	public void setData(XPackageInfo xPackageInfo) {

		// Any previous items are cleaned up and removed before rebuilding, so calling this twice
		// does not duplicate previews.
		cleanupChilds();
		if (xPackageInfo != null) {
			List<XScreenPreInfo> xScreenPreInfos = xPackageInfo.getXScreenPreInfos();
			if (xScreenPreInfos != null) {
				int size = xScreenPreInfos.size();
				// Items are added from the last info to the first, so child 0 holds the last
				// preview. Each item keeps its list index j, so on-screen order still follows the
				// list.
				for (int j = size - 1; j >= 0; j--) {
					XScreenPreInfo xScreenPreInfo = xScreenPreInfos.get(j);
					PreviewXScreenitemView previewXScreenitemView = new PreviewXScreenitemView(mContext, null);
					XScreenLayoutParams params = new XScreenLayoutParams(j);
					previewXScreenitemView.setLayoutParams(params);
					previewXScreenitemView.setXScreenPreInfo(xScreenPreInfo);
					previewXScreenitemView.setObserver(mXScreenGroupContent);
					// 设置背景图
					if (xScreenPreInfo.getPreviewDrawable() == null) {
						String previewImgPath = xScreenPreInfo.getPreviewImgPath();
						Bitmap bitmapIcon = BitmapUtil.decodeSampledBitmapFromFile(previewImgPath, getPreviewW(), getPreviewH());
						BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmapIcon);
						xScreenPreInfo.setPreviewDrawable(bitmapDrawable);
					}
					previewXScreenitemView.setBackgroundDrawable(xScreenPreInfo.getPreviewDrawable());
					previewXScreenitemView.setOnClickListener(this);
					previewXScreenitemView.setOnLongClickListener(this);
					addView(previewXScreenitemView);
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		final int count = getChildCount();
		int scrollTotalWidth = 0;
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
			if (layoutParams instanceof XScreenLayoutParams) {
				XScreenLayoutParams xScreenLayoutParams = (XScreenLayoutParams) layoutParams;
				// Children get their rectangle straight from the params that setup filled in
				// onMeasure; children with other params are ignored.
				child.layout(xScreenLayoutParams.x, xScreenLayoutParams.y, xScreenLayoutParams.x + xScreenLayoutParams.width,
						xScreenLayoutParams.y + xScreenLayoutParams.height);
				// The strip width is the right edge of the farthest item plus half its top gap,
				// which mirrors the y/2 left margin set in setup.
				int totalWidth = xScreenLayoutParams.x + xScreenLayoutParams.width + xScreenLayoutParams.y / 2;
				if (scrollTotalWidth < totalWidth) {
					scrollTotalWidth = totalWidth;
				}
			}
		}
		// The content width goes to the scroller, which bounds the horizontal scroll range.
		mScroller.setSize((right - left), (bottom - top), scrollTotalWidth, 0);

		// A pending open animation runs here, after every item has its final position. It is then
		// cleared so it runs only once.
		if (mAnimationRunnable != null) {
			mAnimationRunnable.run();
			mAnimationRunnable = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = View.MeasureSpec.getSize(widthMeasureSpec);
		int h = View.MeasureSpec.getSize(heightMeasureSpec);
		final int count = getChildCount();
		setMeasuredDimension(w, h);
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
				if (layoutParams instanceof XScreenLayoutParams) {
					XScreenLayoutParams xScreenLayoutParams = (XScreenLayoutParams) layoutParams;
					// setup works from this view's full measured size; GONE children are not
					// measured.
					xScreenLayoutParams.setup(w, h);
					measureChild(child, xScreenLayoutParams.width, xScreenLayoutParams.height);
				}
			}

		}

	}

	/**
	 * <br>功能简述:供初始化PreviewScreenLayout粗使用
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param previewScreenLayout
	 */
	public void setPreviewScreenLayout(PreviewScreenLayout previewScreenLayout) {
		// Must be set before any click or long click, because both handlers call into it without a
		// null check.
		mPreviewScreenLayout = previewScreenLayout;
	}

	@Override
	public void measureChild(GLView child, int w, int h) {
		// Every item is measured at exactly the size setup computed.
		int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
		int childheightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
		child.measure(childWidthMeasureSpec, childheightMeasureSpec);
	}

	/**
	 * 
	 * <br>
	 * 类描述: XScreenLayoutParams 对应xscreen 预览图前后位置 <br>
	 * 功能详细描述:
	 * 
	 * <br>
	 * 注意:
	 */
	public static class XScreenLayoutParams extends ViewGroup.MarginLayoutParams {

		/**
		 * Position of the item in the strip. removeViewWithAnimation lowers it for items after a
		 * removed one.
		 */
		private int mScreenIndex;
		public int x;
		public int y;

		/**
		 * @param screenIndex
		 */
		public XScreenLayoutParams(int screenIndex) {

			// The MATCH_PARENT sizes hold only until setup runs. If the display size is not
			// positive, setup leaves them and x, y unchanged.
			super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			mScreenIndex = screenIndex;
		}
		
		public void setup(int contentW, int contentH) {
			int displayHeight = DisplayUtil.getDisplayHeight(LauncherApplication.getInstance());
			int displayWidth = DisplayUtil.getDisplayWidth(LauncherApplication.getInstance());
			if (displayWidth > 0 && displayHeight > 0) {
				// Height is 3/4 of the content height and width keeps the display's aspect ratio.
				// Example: contentH=800 on a 1080x1920 display gives height 600, width 337, y 100
				// and x = 50 + 437*index, so index 0 sits at 50 and index 1 at 487.
				height = (int) (1 * contentH * 3 / 4.0f);
				width = height * displayWidth / displayHeight;
				y = (contentH - height) / 2;
				x = y / 2 + (width + y) * mScreenIndex;
			}

		}

	}

	/**
	 * <br>功能简述:获取预览图展示的H
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return
	 */
	public int getPreviewH() {
		int displayHeight = DisplayUtil.getDisplayHeight(getContext());
		// 0.44444445f is the float nearest 4/9, and 4/9 * 3/4 is one third, so a 1920-pixel-tall
		// display gives about 640.
		int h = (int) (displayHeight * 0.44444445f * 0.75f);
		return h;
	}

	/**
	 * <br>功能简述:获取预览图展示的W
	 * <br>功能详细描述:
	 * <br>注意:
	 * @return
	 */
	public int getPreviewW() {
		int displayHeight = DisplayUtil.getDisplayHeight(getContext());
		int displayWidth = DisplayUtil.getDisplayWidth(getContext());

		int h = (int) (displayHeight * 0.44444445f * 0.75f);
		// Divides the height from getPreviewH by the display's height/width ratio, so 1080x1920
		// gives about 640 * 0.5625 = 360. These sizes cap the bitmap decode in setData.
		int w = (int) (h / ((float) displayHeight / displayWidth));
		return w;
	}

	@Override
	public ShellScroller getScroller() {
		return null;
	}

	@Override
	public void setScroller(ShellScroller scroller) {

	}

	@Override
	public void onScrollChanged(int newScroll, int oldScroll) {

	}

	@Override
	public void onScrollFinish(int currentScroll) {

	}

	private final static int ITEM_REMOVED_ANIMATION_DURATION = 500;

	/**
	 * Items after the removed one shift one slot left, and the removed view scales and fades away.
	 * mDuringAnimation blocks touches until the view is gone and the strip has been laid out
	 * again.
	 */
	private void removeViewWithAnimation(final GLView view) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final GLView child = getChildAt(i);
			final XScreenLayoutParams params = (XScreenLayoutParams) child.getLayoutParams();
			XScreenLayoutParams paramsWillRemove = (XScreenLayoutParams) view.getLayoutParams();
			// Only items after the removed one change index; their x is recomputed by setup from
			// this view's size minus padding.
			if (params.mScreenIndex > paramsWillRemove.mScreenIndex) {
				--params.mScreenIndex;
				final int oldX = params.x;
				params.setup(getWidth() - getPaddingLeft() - getPaddingRight(), //
						getHeight() - getPaddingTop() - getPaddingBottom());
				final int newX = params.x;

				// Only the three items that now sit in the removed slot and the next two slots
				// slide over 500 ms. The other shifted items keep their new x and jump there at
				// the next layout.
				if (params.mScreenIndex < paramsWillRemove.mScreenIndex + 3 && params.mScreenIndex >= paramsWillRemove.mScreenIndex) {
					ValueAnimator va = new ValueAnimator();
					va.setFloatValues(0, 1);
					va.setDuration(ITEM_REMOVED_ANIMATION_DURATION);
					va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							float r = (Float) animation.getAnimatedValue();
							int x = (int) (oldX + (newX - oldX) * r);
							params.x = x;
							child.layout(params.x, params.y, params.x + params.width, params.y + params.height);
						}
					});
					va.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							requestLayout();
						}
					});
					va.start();
				}
			}
		}
		// Animation
		AnimationSet animationSet = new AnimationSet(true);
		// Scales toward the removed view's centre while fading out, both over the same 500 ms.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, view.getWidth() / 2, view.getHeight() / 2);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);

		animationSet.addAnimation(scaleAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setFillAfter(true);
		animationSet.setDuration(ITEM_REMOVED_ANIMATION_DURATION);
		animationSet.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Removal is posted to the UI thread from the animation's end callback. Child
				// animations are cleared first so none stays applied after the views shift.
				TaskManager.execTaskOnUIThread(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < getChildCount(); i++) {
							final GLView child = getChildAt(i);
							child.clearAnimation();
						}
						removeView(view);
						((PreviewXScreenitemView) view).onRemove();
						view.cleanup();
						// Lays the remaining children out again at once from their updated params
						// and updates the scroller's width, then re-enables touch.
						onLayout(true, 0, 0, XScreenContentView.this.getWidth(), XScreenContentView.this.getHeight());
						mDuringAnimation=false;
					}
				});
			}
		});
		mDuringAnimation = true;
		view.startAnimation(animationSet);
	}

	@Override
	public void onClick(GLView v) {

		// A click arriving right after a long press only clears the flag and does nothing else.
		if (mPerfomLongClick) {
			mPerfomLongClick = false;
		} else {
			PreviewXScreenitemView xScreen = (PreviewXScreenitemView) v;
			XScreenPreInfo xScreenPreInfo = xScreen.getXScreenPreInfo();

			// Centre of the item in the parent's coordinates: child left plus half its width, plus
			// this view's left, minus the current scroll.
			int fromX = v.getLeft() + v.getWidth() / 2 + getLeft() - getScrollX();
			int fromY = v.getTop() + v.getHeight() / 2 + getTop();
			int fromW = v.getWidth();
			int fromH = v.getHeight();

			mPreviewScreenLayout.addXScreenWidthAnim(fromX, fromY, fromW, fromH, xScreenPreInfo);
		}

	}

	/**
	 * <br>功能简述: 预之所隐藏了ScrollView所以会出现 比如有5页Template 必须只能加载两个，所以需要算好两个Template的数据 所以在添加之前 需要判断
	 * <br>功能详细描述:
	 * <br>注意:
	 */
	public List<GLView> getCurrentScreens() {
		int count = getChildCount();
		int startIndex = 0;
		// 先找到对应的Index
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			int scrollX = getScrollX();
			// Looks for the first child whose span strictly contains the scroll offset. If none
			// does, as at scroll 0 with the first item starting at x=50, the start stays at child
			// 0.
			if (scrollX < child.getRight() && scrollX > child.getLeft()) {
				startIndex = i;
				break;
			}
		}
		List<GLView> views = new ArrayList<GLView>();
		// Returns at most two views: the found child and the next one, with the null check
		// skipping any missing position.
		for (int i = startIndex; i < startIndex + 2; i++) {
			GLView child = getChildAt(i);
			if (child != null) {
				views.add(child);
			}
		}

		return views;
	}

	@Override
	public boolean onLongClick(final GLView itemView) {
		// While screen data is still loading, long clicks only show a toast and delete nothing.
		if (mPreviewScreenLayout.isLoadXscreen()) {
			Toast.makeText(getContext(), R.string.x_screen_data_loading, Toast.LENGTH_SHORT).show();
			return true;
		}

		mPerfomLongClick = true;

		PreviewXScreenitemView xScreen = (PreviewXScreenitemView) itemView;
		final XScreenPreInfo xScreenPreInfo = xScreen.getXScreenPreInfo();

		final SimpleTextDialog dialog = new SimpleTextDialog(mContext, R.string.template_delete_tip, R.string.template_delete_message);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOkText(R.string.ok);
		dialog.setOnButtonsClickListener(new AbstractPreferenceDialog.OnButtonsClickListener() {

			@Override
			public void onOkButtonClick() {

				dialog.setCancelable(false);
				File xpackageDir = null;
				// A package id of 0 selects the local package folder; any other id selects that
				// package's own folder.
				if (xScreenPreInfo.getXPkgId() == 0) {
					xpackageDir = FileUtil.getLocalXPackageDir();
				} else {
					xpackageDir = FileUtil.getXpackageDir(xScreenPreInfo.getXPkgId());
				}

				if (xpackageDir != null) {
					// If this is the only preview left, the whole package folder is deleted;
					// otherwise only the subfolder named after this screen's index is deleted.
					if (getChildCount() == 1) {
						File screenDir = xpackageDir;
						if (screenDir.exists()) {
							FileUtil.deleteFileOrDictionary(screenDir);
						}
					} else {
						File screenDir = new File(xpackageDir, String.valueOf(xScreenPreInfo.getXPkgScreenIdx()));
						if (screenDir.exists()) {
							FileUtil.deleteFileOrDictionary(screenDir);
						}

					}

				}
				// The item is animated out even if no folder was found or deleted.
				removeViewWithAnimation(itemView);
				dialog.dismiss();
			}

			@Override
			public void onCancleButtonClick() {
				dialog.dismiss();
			}
		});

		return false;
	}

	/**
	 * Open animation waiting for the next onLayout; set by startOpenAnimation.
	 */
	private Runnable mAnimationRunnable = null;

	/**
	 * Scroll of the group strip when the open animation started, used to send previews back to the
	 * matching place on close.
	 */
	private int mLastScroll;

	/**
	 * Nothing starts here. The work is stored in mAnimationRunnable and runs at the next onLayout,
	 * when the items have their final XScreenLayoutParams. If the group view has no group params,
	 * nothing is scheduled.
	 */
	public void startOpenAnimation(final GLView view, final int scroll, final Runnable startRunnable) {
		// 找到对应的View data
		final XScreenGroupContentView.XScreenGroupLayoutParams groupParams = (XScreenGroupContentView.XScreenGroupLayoutParams) view.getLayoutParams();
		PreviewXScreenGroupitemView groupItem = (PreviewXScreenGroupitemView) view.findViewById(R.id.preview_xscreen_group);
		final List<PreviewXScreenGroupitemView.XScreenGroupLayoutParams> layouParamsList = groupItem.getLayouParamsList();
		if (groupParams != null) {
			mAnimationRunnable = new Runnable() {
				@Override
				public void run() {
					mDuringAnimation = true;
					mResoureView = view;
					mLastScroll = scroll;
					int j = 0;
					int childCount = getChildCount();
					int size = layouParamsList.size();
					// The last size children are paired in order with the group item's
					// sub-layouts. This relies on setData having filled this view from the same
					// group.
					for (int i = childCount - size; i < childCount; i++) {
						final GLView child = getChildAt(i);
						ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
						if (layoutParams instanceof XScreenLayoutParams) {
							PreviewXScreenGroupitemView.XScreenGroupLayoutParams xScreenGroupLayoutParams = layouParamsList.get(j);
							j++;
							XScreenLayoutParams xScreenLayoutParams = (XScreenLayoutParams) layoutParams;

							// Start rectangle in this view's coordinates: group position plus
							// sub-item offset, minus the group strip's scroll.
							final int oldX = groupParams.x + xScreenGroupLayoutParams.x - scroll;
							final int oldY = groupParams.y + xScreenGroupLayoutParams.y;
							final int oldW = xScreenGroupLayoutParams.width;
							final int oldH = xScreenGroupLayoutParams.height;

							final int newX = xScreenLayoutParams.x;
							final int newY = xScreenLayoutParams.y;
							final int newW = xScreenLayoutParams.width;
							final int newH = xScreenLayoutParams.height;
							final float scaleW = (float) xScreenGroupLayoutParams.width / xScreenLayoutParams.width;
							final float scaleH = (float) xScreenGroupLayoutParams.height / xScreenLayoutParams.height;

							// Phase one, 400 ms: lifts the item from its group height to 3/5 of
							// its height above its place, and scales it up from the group size.
							TranslateAnimation anim = new TranslateAnimation(0, 0, oldY - newY, -1 * child.getHeight() * 3 / 5.0f);
							anim.setDuration(400);

							// Horizontally it covers half the distance with acceleration. Example:
							// oldX=110 and newX=50 start it 60 px right of its place and end phase
							// one 30 px right.
							TranslateAnimation anim1 = new TranslateAnimation(-(newX - oldX), -(newX - oldX) / 2, 0, 0);
							anim1.setInterpolator(new AccelerateInterpolator());
							anim1.setDuration(400);

							ScaleAnimation anim2 = new ScaleAnimation(scaleW, 1, scaleH, 1, newW / 2, newH / 2);
							anim2.setDuration(400);

							final AnimationSet set = new AnimationSet(false);
							set.setDuration(400);
							set.addAnimation(anim);
							set.addAnimation(anim1);
							set.addAnimation(anim2);

							set.setAnimationListener(new Animation.AnimationListener() {

								@Override
								public void onAnimationStart(Animation animation) {
									// The caller's startRunnable is run from the start listener of
									// the child's first phase.
									startRunnable.run();

								}

								@Override
								public void onAnimationRepeat(Animation animation) {

								}

								@Override
								public void onAnimationEnd(Animation animation) {
									// Phase two, 400 ms: drops the item back to its place and
									// finishes the remaining horizontal half with deceleration.
									TranslateAnimation anim = new TranslateAnimation(0, 0, -1 * child.getHeight() * 3 / 5.0f, 0);
									anim.setDuration(400);

									TranslateAnimation anim1 = new TranslateAnimation(-(newX - oldX) / 2, 0, 0, 0);
									anim1.setInterpolator(new DecelerateInterpolator());
									anim1.setDuration(400);

									final AnimationSet set = new AnimationSet(false);
									set.setDuration(400);
									set.addAnimation(anim);
									set.addAnimation(anim1);
									child.startAnimation(set);
									set.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(Animation animation) {

										}

										@Override
										public void onAnimationRepeat(Animation animation) {

										}

										@Override
										public void onAnimationEnd(Animation animation) {
											// Touch input returns when the second phase ends.
											mDuringAnimation = false;
										}
									});
								}
							});

							child.startAnimation(set);

						}
					}

				}
			};

		}

	}

	/**
	 * <br>功能简述: 将预览图收回到对应的组位置
	 * <br>功能详细描述:
	 * <br>注意:
	 * @param comRunnable
	 * @param params
	 */
	public void startCloseAnimation(final Runnable comRunnable, final PreviewXScreenLayout.LayoutParams params) {
		// Uses mResoureView and mLastScroll from the last open. If no open happened, the runnable
		// does nothing and comRunnable is not run.
		final Runnable animationRunnable = new Runnable() {
			@Override
			public void run() {

				if (mResoureView != null) {

					XScreenGroupContentView.XScreenGroupLayoutParams groupContentLayout = (XScreenGroupContentView.XScreenGroupLayoutParams) mResoureView.getLayoutParams();
					PreviewXScreenGroupitemView groupItem = (PreviewXScreenGroupitemView) mResoureView.findViewById(R.id.preview_xscreen_group);
					final List<PreviewXScreenGroupitemView.XScreenGroupLayoutParams> layouParamsList = groupItem.getLayouParamsList();
					mDuringAnimation = true;

					int j = 0;
					int childCount = getChildCount(); 
					int size = layouParamsList.size();
					// The start index is clamped at 0 when there are fewer children than group
					// sub-items.
					int startIndex = childCount - size;
					if (startIndex <= 0) {
						startIndex = 0;
					}
					for (int i = startIndex; i < childCount; i++) {
						final GLView child = getChildAt(i);
						ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
						if (layoutParams instanceof XScreenLayoutParams) {
							PreviewXScreenGroupitemView.XScreenGroupLayoutParams xScreenGroupLayoutParams = layouParamsList.get(j);
							j++;
							final XScreenLayoutParams xScreenLayoutParams = (XScreenLayoutParams) layoutParams;

							final int oldX = xScreenLayoutParams.x;
							final int oldY = xScreenLayoutParams.y;
							final int oldW = xScreenLayoutParams.width;
							final int oldH = xScreenLayoutParams.height;

							// Target is the matching sub-item rectangle in the group strip as it
							// sat when the open started.
							final int newX = xScreenGroupLayoutParams.x + groupContentLayout.x - mLastScroll;
							final int newY = xScreenGroupLayoutParams.y + groupContentLayout.y;
							final int newW = xScreenGroupLayoutParams.width;
							final int newH = xScreenGroupLayoutParams.height;
							ValueAnimator va = new ValueAnimator();
							va.setFloatValues(0, 1);
							va.setDuration(600);
							va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(ValueAnimator animation) {
									float r = (Float) animation.getAnimatedValue();
									int x = (int) (oldX + (newX - oldX) * r);
									// The target Y also moves by how far params.y now differs from
									// params.initialY, so the item lands where the group currently
									// is.
									int y = (int) (oldY + (newY + (params.y - params.initialY) - oldY) * r);
									int width = (int) (oldW + (newW - oldW) * r);
									int heigh = (int) (oldH + (newH - oldH) * r);
									xScreenLayoutParams.x = x;
									xScreenLayoutParams.y = y;
									xScreenLayoutParams.width = width;
									xScreenLayoutParams.height = heigh;
									child.layout(xScreenLayoutParams.x, //
											xScreenLayoutParams.y, //
											xScreenLayoutParams.x + xScreenLayoutParams.width, //
											xScreenLayoutParams.y + xScreenLayoutParams.height);
								}
							});
							va.addListener(new AnimatorListenerAdapter() {
								@Override
								public void onAnimationEnd(Animator animation) {
									// When the shrink finishes, this view is hidden, touch is
									// re-enabled and comRunnable runs.
									setVisibility(View.INVISIBLE);
									mDuringAnimation = false;
									if (comRunnable != null) {
										comRunnable.run();
									}
								}
							});
							va.start();
						}
					}

					// With no previews at all, the view is hidden and comRunnable runs at once
					// without any animation.
					if (childCount <= 0) {
						XScreenContentView.this.setVisibility(View.INVISIBLE);
						mDuringAnimation = false;
						if (comRunnable != null) {
							comRunnable.run();
						}
					}
				}
			}
		};
		// 在调动收缩动画
		int scrollX = getScrollX();
		// If the strip is scrolled, it first animates the scroll back to 0 over 300 ms, then
		// starts the shrink.
		if (scrollX != 0) {
			final int startScroll = getScrollX();
			ValueAnimator va = new ValueAnimator();
			va.setFloatValues(0, 1);
			va.setDuration(300);
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float r = (Float) animation.getAnimatedValue();
					int endScroll = 0;
					int scroll = (int) (startScroll + (endScroll - startScroll) * r);
					mScroller.setScroll(scroll);
				}
			});
			va.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					animationRunnable.run();
				}
			});
			va.start();
		} else {
			animationRunnable.run();
		}

	}

	/*
	 * (non-Javadoc)
	 * @see com.go.gl.view.GLView#cleanup()
	 */
	@Override
	public void cleanup() {
		// Each child is cleaned up before all are removed, then the group's own cleanup runs.
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			GLView childAt = getChildAt(i);
			childAt.cleanup();
		}
		removeAllViews();
		super.cleanup();
	}

	/**
	 * Same child cleanup as cleanup() but keeps this view usable; setData calls it before
	 * rebuilding.
	 */
	public void cleanupChilds() {
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			GLView childAt = getChildAt(i);
			childAt.cleanup();
		}
		removeAllViews();
	}

	public void setXscreenGroupContentView(XScreenGroupContentView xScreenGroupContent) {
		mXScreenGroupContent = xScreenGroupContent;
	}
}
