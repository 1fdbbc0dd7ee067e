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
import android.widget.Toast;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewParent;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.bll.XPackageManager;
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

public class XScreenGroupContentView extends GLViewGroup implements ShellScrollerListener,
		GLView.OnClickListener, GLView.OnLongClickListener,
		PreviewXScreenitemView.ObserverListener {
	public static final float SCROLL_MINDEGREE = 60f;
	// 约60度对应的弧度
	public static final float SCROLL_TAN_MINDEGREE = (float) Math.tan(1.0471975645422518);
	public static final int HALF_CIRCLE_ANGLE = 180;
	public static final int TOUCH_STATE_RESET = 0;
	public static final int TOUCH_STATE_SCROLL = 1;
	public static final int TOUCH_STATE_CLOSE = 2;

	private ShellScroller mScroller;
	private int mTouchState;
	private float mTouchX; // 按下时的X坐标
	private float mTouchY; // 按下时的Y坐标
	private float mInterceptTouchMoveX;
	private float mInterceptTouchMoveY;
	private boolean mInterceptTouchMoved;
	private boolean mPerfomLongClick;
	private boolean mDuringAnimation;
	private XScreenContentView mXscreeContentView;
	private XPackageInfo mLastXPackageInfo;
	private PreviewControlTabLayout mTabLayout;
	private boolean mIsLoadDataFinished = false;
	private Runnable mComRunnable;
	private PreviewScreenLayout mPreviewScreenLayout;

	private static final int ITEM_REMOVED_ANIMATION_DURATION = 500;
	
	private OnClickListener mTabLayoutOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(GLView v) {
			onKeyBack();
		}
	};

	public XScreenGroupContentView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		mScroller = new ShellScroller(context, this);
		mScroller.setOrientation(0);
		mScroller.flingByScroll(100);
	}

	@Override
	public boolean onInterceptTouchEvent(final MotionEvent ev) {
		boolean result = false;
		final int mTouchSlop = getTouchSlop();
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				mTouchState = TOUCH_STATE_RESET;
				mTouchX = ev.getX();
				mTouchY = ev.getY();
				mInterceptTouchMoveX = 0.0f;
				mInterceptTouchMoveY = 0.0f;
				mInterceptTouchMoved = false;
				// The scroller gets the down event here so it has a start point if a later move is
				// intercepted.
				mScroller.onTouchEvent(ev, action);
				break;
			case MotionEvent.ACTION_MOVE:
				// Distances are sampled only until the touch slop is crossed. After that they stay
				// frozen, so the first direction decides the whole gesture.
				if (!mInterceptTouchMoved) {
					mInterceptTouchMoveX = Math.abs(ev.getX() - mTouchX);
					mInterceptTouchMoveY = Math.abs(ev.getY() - mTouchY);
					mInterceptTouchMoved = mInterceptTouchMoveX > mTouchSlop
							|| mInterceptTouchMoveY > mTouchSlop;
				}
				if (mInterceptTouchMoved) {
					// In CLOSE state the gesture is taken as soon as it moves, whatever its
					// direction.
					if (mTouchState == TOUCH_STATE_CLOSE) {
						return true;
					}
					// Gestures steeper than about 60 degrees are left to the children. For example
					// dx 10 and dy 20 gives 20 > 10 * 1.732, so nothing is intercepted and the
					// state stays RESET.
					if (mInterceptTouchMoveY > mInterceptTouchMoveX
							* SCROLL_TAN_MINDEGREE) {
						break;
					}
					mTouchState = TOUCH_STATE_SCROLL;
					mScroller.onTouchEvent(ev, action);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mTouchState = TOUCH_STATE_RESET;
				break;
			default:
				break;
		}
		// Any state other than RESET claims the rest of the gesture from the children.
		if (mTouchState != TOUCH_STATE_RESET) {
			result = true;
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:	
			mScroller.onTouchEvent(event, action);
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves with two or more pointers are not passed to the scroller.
			if (event.getPointerCount() < 2) {
				mScroller.onTouchEvent(event, action);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mScroller.onTouchEvent(event, action);
			mTouchState = TOUCH_STATE_RESET;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(final GLCanvas canvas) {
		super.dispatchDraw(canvas);
		mScroller.invalidateScroll();
	}

	@Override
	public void computeScroll() {
		mScroller.computeScrollOffset();
	}

	@Override
	protected boolean drawChild(final GLCanvas canvas, final GLView child, final long drawingTime) {
		// Only children that overlap the visible horizontal range after scrolling are drawn. A
		// child is skipped once its right edge is at or left of scrollX, or its left edge is at or
		// past getRight() beyond scrollX.
		return child != null && child.getLeft() - getScrollX() > 0 - child.getWidth()
				&& child.getLeft() - getScrollX() < getRight() ? super.drawChild(canvas, child, drawingTime)	: false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While an open, close or remove animation runs, every touch is consumed here and never
		// reaches the children.
		return mDuringAnimation ? true : super.dispatchTouchEvent(ev) ;
	}

	@Override
	public void onScrollChanged(final int newScroll, final int oldScroll) {

	}

	@Override
	public void scrollBy(final int x, final int y) {
		super.scrollBy(x, y);
	}

	@Override
	public void scrollTo(final int x, final int y) {
		super.scrollTo(x, y);
	}

	@Override
	public ShellScroller getScroller() {
		return null;
	}

	@Override
	public void setScroller(final ShellScroller scroller) {

	}

	@Override
	public void onScrollFinish(final int currentScroll) {

	}

	/**
	 * After 800 ms, a background task decodes previews at getPreviewW() by getPreviewH(). A
	 * UI-thread task then inflates one item per package, with groupIndex equal to the list
	 * position, and finally runs comRunnable.
	 */
	public void setData(final Runnable comRunnable) {
		TaskManager.execAsynTaskDelay(new Runnable() {
			
			@Override
			public void run() {
				final List<XPackageInfo> xPackageInfolList = new XPackageManager(
						getContext()).getSortedXPackageInfolList(true);
				if (xPackageInfolList != null) {
					for (int i = 0; i < xPackageInfolList.size(); i++) {
						final XPackageInfo packageInfo = xPackageInfolList
								.get(i);
						final List<XScreenPreInfo> xScreenPreInfos = packageInfo
								.getXScreenPreInfos();
						if (xScreenPreInfos != null) {
							// Only the first three previews of each package get a decoded drawable
							// here.
							for (int j = 0; j < 3; j++) {
								if (j < xScreenPreInfos.size()) {
									final XScreenPreInfo xScreenPreInfo = xScreenPreInfos
											.get(j);
									final String previewImgPath = xScreenPreInfo
											.getPreviewImgPath();
									Bitmap bitmapIcon = BitmapUtil
											.decodeSampledBitmapFromFile(
													previewImgPath,
													getPreviewW(),
													getPreviewH());
									final BitmapDrawable bitmapDrawable = new BitmapDrawable(
											bitmapIcon);
									xScreenPreInfo
											.setPreviewDrawable(bitmapDrawable);
								}
							}
						}
					}
				}
				TaskManager.execTaskOnUIThread(new Runnable() {

					@Override
					public void run() {
						if (xPackageInfolList != null) {
							for (int i = 0; i < xPackageInfolList.size(); i++) {
								final XPackageInfo packageInfo = xPackageInfolList
										.get(i);
								final GLView previewXGroup = GLLayoutInflater
										.from(getContext())
										.inflate(
												R.layout.preview_xscreen_group_item_view,
												null);
								final XScreenGroupLayoutParams params = new XScreenGroupLayoutParams(
										i);
								previewXGroup.setLayoutParams(params);
								final PreviewXScreenGroupitemView xScreenGroupItem = (PreviewXScreenGroupitemView) previewXGroup
										.findViewById(R.id.preview_xscreen_group);
								xScreenGroupItem.initData(packageInfo);
								// Package id 0 gets the pink tag. Id 1 hides the title background
								// and shows the new-screen marker instead.
								if (packageInfo.getXPkgId() == 0) {
									previewXGroup.findViewById(R.id.title_bg)
											.setBackgroundResource(
													R.drawable.screen_preview_adding_xscreen_pink_tag);
								}
								if (packageInfo.getXPkgId() == 1) {
									previewXGroup.findViewById(R.id.title_bg)
											.setVisibility(View.INVISIBLE);
									previewXGroup.findViewById(R.id.new_xscreen)
											.setVisibility(View.VISIBLE);
								}
								final GLTextView titleText = (GLTextView) previewXGroup
										.findViewById(R.id.theme_title);
								titleText.setText(packageInfo.getTitle());
								previewXGroup.setOnClickListener(XScreenGroupContentView.this);
								previewXGroup
								.setOnLongClickListener(XScreenGroupContentView.this);
								addView(previewXGroup);
							}
						}
						mIsLoadDataFinished = true;
						// Measure and layout are run directly so the new groups are placed, the
						// scroller width is updated and any pending mComRunnable runs before comRunnable.
						measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY),
								View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY));
						onLayout(true, getLeft(), getTop(), getRight(),
								getBottom());
						if (comRunnable != null) {
							comRunnable.run();
						}
					}
				});
			}
		}, 800);
	}

	/**
	 * If no child has the given id, the scroll goes to the first child.
	 */
	public void gotoScreen(final long xPkgId) {
		final int count = getChildCount();
		int index = 0;
		for (int i = 0; i < count; i++) {
			final PreviewXScreenGroupitemView groupItem = (PreviewXScreenGroupitemView) getChildAt(i)
					.findViewById(R.id.preview_xscreen_group);
			XPackageInfo xPackageInfo = groupItem.getXPackageInfo();
			if (xPackageInfo != null) {
				long pkgId = xPackageInfo.getXPkgId();
				if (pkgId == xPkgId) {
					index = i;
					break;
				}
			}
		}
		final GLView child = getChildAt(index);
		if (child != null) {
			final ViewGroup.LayoutParams layoutParams = child
					.getLayoutParams();
			if (layoutParams instanceof XScreenGroupLayoutParams) {
				final XScreenGroupLayoutParams xScreenLayoutParams = (XScreenGroupLayoutParams) layoutParams;
				final int startScroll = getScrollX();
				// x already is the group's left edge; half the gap y before it keeps it centred
				final int endScroll = xScreenLayoutParams.x - xScreenLayoutParams.y / 2;
				// Interpolates from the current scroll to endScroll over 300 ms, setting the
				// scroller position each frame.
				final ValueAnimator va = new ValueAnimator();
				va.setFloatValues(0.0f, 1.0f);
				va.setDuration(300);
				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float r = (Float) animation.getAnimatedValue();
						int scroll = (int) (startScroll + (endScroll - startScroll) * r);
						mScroller.setScroll(scroll);
					}
				});
				va.start();
			}
		}
	}
	
	/** Scrolls the strip to the package's group. */
	public void gotoScreenForScreenId(int xPkgId,int xPkgScreenId){
		gotoScreen(xPkgId);
	}

	/**
	 * Before data has loaded, only the latest request is kept; an earlier pending one is replaced.
	 */
	public void locationToScreen(final int xPkgId, final int xPkgScreenId) {
		if (mIsLoadDataFinished) {
			gotoScreenForScreenId(xPkgId,xPkgScreenId);
		} else {
			mComRunnable = new Runnable() {
				@Override
				public void run() {
					gotoScreenForScreenId(xPkgId,xPkgScreenId);
				}
			};
		}
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right,
			final int bottom) {
		final int count = getChildCount();
		int scrollTotalW = 0;
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);

			ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
			if (layoutParams instanceof XScreenGroupLayoutParams) {
				XScreenGroupLayoutParams xScreenLayoutParams = (XScreenGroupLayoutParams) layoutParams;
				child.layout(xScreenLayoutParams.x, xScreenLayoutParams.y,
						xScreenLayoutParams.x + xScreenLayoutParams.width, xScreenLayoutParams.y
								+ xScreenLayoutParams.height);
				// 把最后一个屏幕的右边缘和中心点，也就是下个屏幕的左边缘的距离，算作最大滑动距离
				scrollTotalW = xScreenLayoutParams.x + xScreenLayoutParams.width
						+ xScreenLayoutParams.y / 2;
			}
		}
		// The request queued by locationToScreen runs once, on the first layout after loading,
		// then is cleared.
		if (mIsLoadDataFinished && mComRunnable != null) {
			mComRunnable.run();
			mComRunnable = null;
		}
		mScroller.setSize(right - left, bottom - top, scrollTotalW, 0);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);
		final int count = getChildCount();

		setMeasuredDimension(width, height);

		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
				if (layoutParams instanceof XScreenGroupLayoutParams) {
					XScreenGroupLayoutParams xScreenLayoutParams = (XScreenGroupLayoutParams) layoutParams;

					xScreenLayoutParams.setup(width, height);

					measureChild(child, xScreenLayoutParams.width, xScreenLayoutParams.height);
				}

			}
		}
	}

	@Override
	public void measureChild(GLView child, final int w, final int h) {
		final int childWidthMeasureSpec = View.MeasureSpec
				.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
		final int childheightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h,
				View.MeasureSpec.EXACTLY);
		child.measure(childWidthMeasureSpec, childheightMeasureSpec);
	}

	public void setPreviewScreenLayout(
			PreviewScreenLayout previewScreenLayout) {
		this.mPreviewScreenLayout = previewScreenLayout;
	}

	public int getPreviewH() {
		int displayHeight = DisplayUtil.getDisplayHeight(getContext());
		// Height is a third of the display: 4/9 * 0.75 = 1/3, so 1920 gives 640.
		final int h = (int) (displayHeight * (4.0f / 9) * 0.75f);
		return h;
	}

	public int getPreviewW() {
		int displayHeight = DisplayUtil.getDisplayHeight(getContext());
		int displayWidth = DisplayUtil.getDisplayWidth(getContext());
		final int h = (int) (displayHeight * (4.0f / 9) * 0.75f);
		// Width keeps the display aspect ratio: 640 / (1920 / 1080) = 360.
		final int w = (int) (h / ((float) displayHeight / displayWidth));
		return w;
	}

	public static class XScreenGroupLayoutParams extends ViewGroup.MarginLayoutParams {
		public int x, y;
		public int groupIndex;

		public XScreenGroupLayoutParams(int groupIndex) {
			super(MATCH_PARENT, MATCH_PARENT);	
			this.groupIndex = groupIndex;
		}

		public void setup(int contentW, int contentH) {
			int displayHeight = DisplayUtil.getDisplayHeight(LauncherApplication.getInstance());
			int displayWidth = DisplayUtil.getDisplayWidth(LauncherApplication.getInstance());
			// With a zero display size the params keep their previous size and position.
			if (displayWidth > 0 && displayHeight > 0) {
				// 上下共留出1/7的间隔,所以*6/7
				height = (int) (contentH * 6 / 7f);
				width = height * displayWidth / displayHeight;
				y = (contentH - height) / 2;
				int x1 = y;
				int x2 = (y / 2);
				// Worked example: contentH 700 on a 1080x1920 display gives height 600, width
				// 600*1080/1920 = 337, y 50, so x = 387 * groupIndex + 25. Groups are spaced by a
				// gap of y and the first starts y/2 from the left.
				x = (width + x1) * groupIndex + x2;
			}
		}
	}

	@Override
	public void onClick(GLView v) {
		// The click that follows a long click is swallowed once.
		if (mPerfomLongClick) {
			mPerfomLongClick = false;
		} else if (!mDuringAnimation) {
			final PreviewXScreenGroupitemView guideItem = (PreviewXScreenGroupitemView) v
					.findViewById(R.id.preview_xscreen_group);
			final XPackageInfo xPackageInfo = guideItem.getXPackageInfo();
			if (xPackageInfo != null) {
				// Package id 1 does not open. It starts the add-screen animation from this item's
				// centre in parent coordinates, with the scroll offset removed.
				if (xPackageInfo.getXPkgId() == 1) {
					XScreenPreInfo xScreenPreInfo = guideItem.getXScreenPreInfo();
					int fromX = v.getLeft()+v.getWidth() /2 + getLeft()-getScrollX();
					int fromY = v.getTop()+ v.getHeight()/2 + getTop();
					int fromW = v.getWidth();
					int fromH = v.getHeight();
					mPreviewScreenLayout.addXScreenWidthAnim(fromX,fromY,fromW,fromH, xScreenPreInfo);
					return;
				}
				// Set before opening; cleared when the slide-down animation ends.
				mDuringAnimation = true;
				mLastXPackageInfo = xPackageInfo;
				mXscreeContentView.setData(xPackageInfo);
				if (mTabLayout != null) {
					mTabLayout.showEnterThemeTab(xPackageInfo.getTitle());
				}
				Runnable startRunnable = new Runnable() {

					@Override
					public void run() {
						guideItem.setChildsVisisble(View.INVISIBLE);
						ViewGroup.LayoutParams layoutParams = XScreenGroupContentView.this.getLayoutParams();
						if(layoutParams instanceof PreviewXScreenLayout.LayoutParams){
							final PreviewXScreenLayout.LayoutParams params = (PreviewXScreenLayout.LayoutParams) layoutParams;
							final ValueAnimator va = new ValueAnimator();
							va.setFloatValues(0.0f, 1.0f);
							va.setDuration(600);
							final int oldY = params.y;
							// The group slides down by its own height over 600 ms, laid out each
							// frame, and is then hidden.
							final int newY = oldY + XScreenGroupContentView.this.getHeight();
							va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
								@Override
								public void onAnimationUpdate(ValueAnimator animation) {
									float r = (Float) animation.getAnimatedValue();
									params.y = (int) (oldY + (newY - oldY) * r);
									XScreenGroupContentView.this.layout(params.x,params.y, params.x + params.width,params.y + params.height);
								}
							});
							va.addListener(new AnimatorListenerAdapter() {
								public void onAnimationEnd(Animator animation) {
									XScreenGroupContentView.this.setVisibility(View.INVISIBLE);
									mDuringAnimation = false;
								};
							});
							va.start();
						} else {
							XScreenGroupContentView.this.setVisibility(View.INVISIBLE);
						}
					}
				};
				mXscreeContentView.startOpenAnimation(v, getScrollX(), startRunnable);
				mXscreeContentView.setVisibility(View.VISIBLE);
			}
		}
	}

	
	
	/**
	 * Reverses onClick. The group slides back to initialY after 300 ms while the content view
	 * closes. The close callback restores the item's children and clears mDuringAnimation.
	 */
	public void onKeyBack() {
		if (!mDuringAnimation) {
			ViewGroup.LayoutParams layoutParams = XScreenGroupContentView.this
					.getLayoutParams();
			if (layoutParams instanceof PreviewXScreenLayout.LayoutParams) {
				if (mTabLayout != null) {
					mTabLayout.showScanThemeTab();
				}
				setVisibility(View.VISIBLE);
				mDuringAnimation = true;
				final PreviewXScreenLayout.LayoutParams params = (PreviewXScreenLayout.LayoutParams) layoutParams;
				final ValueAnimator va = new ValueAnimator();
				va.setFloatValues(0.0f, 1.0f);
				va.setDuration(600);
				va.setStartDelay(300);
				final int oldY = params.y;
				final int newY = params.initialY;
				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float r = (Float) animation.getAnimatedValue();
						params.y = (int) (oldY + (newY - oldY) * r);
						XScreenGroupContentView.this.layout(params.x,params.y, params.x + params.width,params.y + params.height);
					}
				});
				va.start();
				Runnable comRunnable = new Runnable() {
					@Override
					public void run() {
						final GLView view = getXScreenGroupItemView(mLastXPackageInfo);
						if (view != null) {
							final PreviewXScreenGroupitemView groupItem = (PreviewXScreenGroupitemView) view
									.findViewById(R.id.preview_xscreen_group);
							groupItem.setChildsVisisble(View.VISIBLE);
						}
						mDuringAnimation = false;
					}
				};
				mXscreeContentView.startCloseAnimation(comRunnable, params);
			}
		}
	}

	private GLView getXScreenGroupItemView(XPackageInfo xPackageInfo) {
		GLView view = null;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final GLView childAt = getChildAt(i);
			final PreviewXScreenGroupitemView groupItem = (PreviewXScreenGroupitemView) childAt
					.findViewById(R.id.preview_xscreen_group);
			final ViewGroup.LayoutParams layoutParams = childAt
					.getLayoutParams();
			if (layoutParams instanceof XScreenGroupLayoutParams) {
				// Matching is by reference to the same XPackageInfo object, and the last match
				// wins.
				if (groupItem.getXPackageInfo() == xPackageInfo) {
					view = childAt;
				}
			}
		}
		return view;
	}

	/**
	 * The start is the first child whose span strictly contains scrollX, or index 0 if none does.
	 * Up to two children are returned from there.
	 */
	public List<GLView> getCurrentScreens() {
		int totalChildCount = getChildCount();
		int startIndex = 0;
		for (int i = 0; i < totalChildCount; i++) {
			final GLView child = getChildAt(i);
			int scrollX = getScrollX();
			if (scrollX < child.getRight() && scrollX > child.getLeft()) {
				startIndex = i;
				break;
			}
		}
		final List<GLView> views = new ArrayList<>();
		// 当前只显示两个图标
		for (int i = startIndex; i < startIndex + 2; i++) {
			final GLView child = getChildAt(i);
			if (child != null) {
				views.add(child);
			}
		}
		return views;
	}

	@Override
	public void cleanup() {
		super.cleanup();
	}

	@Override
	public boolean onLongClick(final GLView itemView) {
		boolean result = true;
		// While screen data loads, the long press is consumed and only a toast is shown.
		if (mPreviewScreenLayout.isLoadXscreen()) {
			Toast.makeText(getContext(), R.string.x_screen_data_loading,
					Toast.LENGTH_SHORT).show();
		} else {
			// Set before the id check, so the next click is swallowed even for ids 0 and 1.
			mPerfomLongClick = true;
			final PreviewXScreenGroupitemView groupItem = (PreviewXScreenGroupitemView) itemView
					.findViewById(R.id.preview_xscreen_group);
			final XPackageInfo xPackageInfo = groupItem.getXPackageInfo();
			// Packages 0 and 1 cannot be deleted.
			if (xPackageInfo.getXPkgId() == 0 || xPackageInfo.getXPkgId() == 1) {
	    		result = false;
	    	} else {
				final SimpleTextDialog dialog = new SimpleTextDialog(mContext,
						R.string.template_delete_tip,
						R.string.template_delete_message);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

				dialog.setOnButtonsClickListener(new AbstractPreferenceDialog.OnButtonsClickListener() {
					@Override
					public void onOkButtonClick() {
						// Made non-cancelable before the package directory is deleted and the item
						// is removed.
						dialog.setCancelable(false);
						final File xscreenDir =FileUtil.getXpackageDir(xPackageInfo.getXPkgId());
						if(xscreenDir.exists()){
							FileUtil.deleteFileOrDictionary(xscreenDir);
						}
						removeViewWithAnimation(itemView);
						dialog.dismiss();
					}

					@Override
					public void onCancleButtonClick() {
						dialog.dismiss();
					}
				});
				result = false;
	    	}
		}
		return result;
	}
	

	/**
	 * Every child after the removed one gets its groupIndex lowered and its x recomputed. Only the
	 * three that land right after the removed slot slide with an animation; the others move at the
	 * next layout. Every child must carry XScreenGroupLayoutParams for the casts below.
	 */
	private void removeViewWithAnimation(final GLView view) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final GLView child = getChildAt(i);
			final XScreenGroupLayoutParams params = (XScreenGroupLayoutParams) child.getLayoutParams();
			final XScreenGroupLayoutParams paramsWillRemove = (XScreenGroupLayoutParams) view.getLayoutParams();
			if (params.groupIndex > paramsWillRemove.groupIndex) {
				params.groupIndex--;
				final int oldX = params.x;
				params.setup(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop()- getPaddingBottom());
				final int newX = params.x;
				// After the decrement, this holds groupIndex in removed, removed + 1 and removed +
				// 2.
				if (params.groupIndex < paramsWillRemove.groupIndex + 3 && params.groupIndex >= paramsWillRemove.groupIndex) {
					final ValueAnimator va = new ValueAnimator();
					va.setFloatValues(0.0f, 1.0f);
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
						public void onAnimationEnd(Animator animation) {
							// A fresh layout settles any child whose x was changed without an
							// animation.
							requestLayout();
						}
					});
					va.start();
				}
			}
		}
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,0.0f,1.0f,0.0f, view.getWidth()/2,
				view.getHeight()/2);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f,0.0f);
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
				TaskManager.execTaskOnUIThread(new Runnable() {
					
					@Override
					public void run() {
						// Animations are cleared on all children before removal, because fillAfter
						// would otherwise leave the item at scale 0 and alpha 0.
						for (int i = 0; i < getChildCount(); i++) {
							final GLView child = getChildAt(i);
							child.clearAnimation();
						}
						
						removeView(view);
						// Layout runs directly so the scroller's total width shrinks at once.
						onLayout(true, 0, 0, getWidth(), getHeight());
						mDuringAnimation = false;
					}
				});
			}
		});
		view.startAnimation(animationSet);
		mDuringAnimation = true;
	}

	
	@Override
	public void clearAnimation() {
		final GLViewParent glParent = getGLParent();
		// Tells the parent layout that its animation has stopped.
		if (glParent != null && glParent instanceof PreviewXScreenLayout) {
			((PreviewXScreenLayout)(glParent)).setIsAnimation(false);
		}
		super.clearAnimation();
	}

	public XScreenContentView getXscreeContentView() {
		return mXscreeContentView;
	}

	public void setXscreeContentView(XScreenContentView mXscreeContentView) {
		this.mXscreeContentView = mXscreeContentView;
	}

	@Override
	public void onRemove(XScreenPreInfo xScreenPreInfo) {
		PreviewXScreenGroupitemView updateView = null;
		GLView updateContentView = null;
		if (xScreenPreInfo != null) {
			long xPkgId;
			final int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				final GLView child = getChildAt(i);
				final PreviewXScreenGroupitemView groupItem = (PreviewXScreenGroupitemView) child
						.findViewById(R.id.preview_xscreen_group);
				final XPackageInfo xPackageInfo = groupItem.getXPackageInfo();
				xPkgId = xPackageInfo.getXPkgId();
				if (xScreenPreInfo.getXPkgId() == xPkgId) {
					updateContentView = child;
					updateView = groupItem;
				}
			}
		}
		if (updateView != null) {
			updateView.removeView(xScreenPreInfo);
			XScreenGroupLayoutParams paramsForDelete = (XScreenGroupLayoutParams) updateContentView.getLayoutParams();
			if (updateView.getChildCount() <= 0) {
				final int childCount = getChildCount();
				for (int i = 0; i < childCount; i++) {
					final GLView child = getChildAt(i);
					final ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
					if (layoutParams instanceof XScreenGroupLayoutParams) {
						XScreenGroupLayoutParams params = (XScreenGroupLayoutParams) layoutParams;
						if(params.groupIndex > paramsForDelete.groupIndex){
							params.groupIndex --;
						}
					}
				}
				removeView(updateContentView);
				onKeyBack();
			}
		}
		requestLayout();
	}

	public void setTabLayout(PreviewControlTabLayout tabLayout) {
		this.mTabLayout = tabLayout;
		// Tapping the theme title in the tab bar acts like back.
		this.mTabLayout.findViewById(R.id.theme_title).setOnClickListener(mTabLayoutOnClickListener);
	}
	
	@Override
	public void cancelLongPress() {
		super.cancelLongPress();
		for(int i = 0;i < getChildCount();i ++){
			GLView view = getChildAt(i);
			view.cancelLongPress();
		}
	}

}
