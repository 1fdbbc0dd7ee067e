/*
 * A ViewGroup that splits a list of items into screens of icon cells, shows each screen as a
 * GridView, and leaves swiping and drawing to a ScreenScroller. setData cuts the list into
 * per-screen sublists in mSparseArray, creates at most LOOP_COUNT GridViews keyed by screen index
 * in mShowViews, and then calls the subclass's initAdapter. Touches go to the scroller, which
 * calls back onScreenChanged, onScrollFinish and the drawScreen or drawGridCell methods, depending
 * on which effector is installed. On each screen change the grid furthest behind is moved to the
 * screen ahead and given that screen's sublist, so at most LOOP_COUNT grids exist however many
 * screens there are. setContentSize must come before setData, because the row and column counts
 * are found by dividing by the icon width and height.
 */
package com.elrilia.launcherlab.common.iconreplace;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.elrilia.launcherlab.common.graphics.effector.gridscreen.GridScreenContainer;
import com.elrilia.launcherlab.common.graphics.effector.gridscreen.GridScreenEffector;
import com.elrilia.launcherlab.common.graphics.effector.subscreen.SubScreenContainer;
import com.elrilia.launcherlab.common.graphics.effector.subscreen.SubScreenEffector;
import com.elrilia.launcherlab.common.scroller.ScreenScroller;
import com.elrilia.launcherlab.common.scroller.ScreenScrollerListener;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.guide.IndicatorView2D;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义ViewGroup，分屏显示GridView
 */
public abstract class AbsScrollGridView extends ViewGroup implements ScreenScrollerListener, GridScreenContainer,
		SubScreenContainer {

	/**
	 * 默认加载的屏幕索引
	 */
	private int mDefaultScreen = 0;
	/**
	 * Created in init and used by nearly every method. setScreenScroller can replace it.
	 */
	private ScreenScroller mScroller;
	/**
	 * Made in init and nulled by recyle. The scroller holds only the effector set last, so it is
	 * either this one or mGridScreenEffector.
	 */
	private SubScreenEffector mDeskScreenEffector;
	/**
	 * Made on the first setGridScreenEffect call and reused after that.
	 */
	private GridScreenEffector mGridScreenEffector;
	// 触碰状态常量值
	// 无触碰
	private static final int TOUCH_STATE_REST = 0;
	// 滚动
	private static final int TOUCH_STATE_SCROLLING = 1;
	// 触碰状态常量
	private int mTouchState = TOUCH_STATE_REST;
	// 总屏数
	protected int mTotalScreenNum = 1;
	// 每一屏Grid列数
	private int mNumCulumns = 4;
	// 每一屏Grid行数
	private int mNumRow = 4;
	// 每一屏的item个数
	private int mItemsCountPerScreen = 12;
	
	// 平滑滚动的时长
	private int mDuration = 450;
	/**
	 * Used only to carry the alpha in drawGridCell with alpha. That method restores the paint's
	 * old alpha afterwards.
	 */
	private Paint mPaint;
	// 当前屏索引
	private int mCurrentScreen = 0;

	/**
	 * It already holds 40, so init's call to setOvershootAmount(40) skips the scroller. Only a
	 * different value reaches setMaxOvershootPercent.
	 */
	private int mScrollingBounce = 40;
	/**
	 * The same equality check in setCycleMode means init's setCycleMode(false) changes nothing.
	 */
	private boolean mCycleMode = false;
	private IndicatorView2D mIndicator;
	// 触摸屏幕时X坐标
	private float mLastMotionX;
	// 更新Indicator
	public static final int UPDATEINDICATOR = 1001;
	// 组件真实的大小
	private int mIconRealSize;
	/**
	 * Total number of items across all screens. setData sets it, and getCellCount reports it.
	 */
	private int mCount;
	/**
	 * Set by changeOrientation and consumed by the next onLayout, which resets the scroller to
	 * screen 0.
	 */
	private boolean mChgOrientation = false;
	private int mIconWidth;
	private int mIconHeight;
	/**
	 * Space above the grids, worked out in onLayout and applied by dispatchDraw, so the drawn
	 * screens line up with where the grids are laid out.
	 */
	private int mHeightOffset;
	private int mContentWidth;
	private int mContentHeight;
	/**
	 * Content height from initAdapterLayoutData. dispatchDraw clips to this or the view height,
	 * whichever is larger.
	 */
	private int mMinHeight;
	/**
	 * Cell size from initAdapterLayoutData. drawGridCell uses it to undo a cell's position inside
	 * its grid.
	 */
	private int mGridWidth;
	private int mGridHeight;
	/**
	 * Extra height added to the bottom of each grid in onLayout.
	 */
	private int mOverHeight = DrawUtils.px2dip(4);

	public AbsScrollGridView(Context context) {
		this(context, null);
	}

	public AbsScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The scroller must exist first, because setOvershootAmount and setScrollDuration call it.
	 */
	private void init(Context context) {
		mScroller = new ScreenScroller(context, this);
		setOvershootAmount(mScrollingBounce);
		setScrollDuration(mDuration);
		mScroller.setBackgroundAlwaysDrawn(true);

		setCycleMode(false);

		// 构建SubScreenEffector
		mDeskScreenEffector = new SubScreenEffector(mScroller);

		mPaint = new Paint();
		mCurrentScreen = mDefaultScreen;

		// 初始化屏幕数据集合
		mSparseArray = new SparseArray<ArrayList<Object>>();
	}

	/**
	 * When true, reused grids get their adapter put into delayed loading while a swipe runs.
	 * onScrollFinish turns that off and refreshes every grid.
	 */
	public void setLoadDelayed(boolean loadDelayed) {
		mLoadDelayed = loadDelayed;
	}

	/**
	 * 设置分屏滚动特效
	 * 
	 * @param id
	 *            effect id
	 */
	public void setSubScreenEffector(int id) {
		// This replaces whatever effector the scroller had, including a grid effector.
		mDeskScreenEffector.setType(id);
		mScroller.setEffector(mDeskScreenEffector);
	}

	/**
	 * 设置网格滚动特效
	 * 
	 * @param id
	 *            effect id
	 */
	public void setGridScreenEffect(int id) {
		if (mGridScreenEffector == null) {
			mGridScreenEffector = new GridScreenEffector(mScroller);
		}
		mGridScreenEffector.setType(id);
		mScroller.setEffector(mGridScreenEffector);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		final int action = ev.getAction();
		// Once a gesture is scrolling, every later MOVE is intercepted at once, so children see
		// none of the drag.
		if ((action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE
				&& mTouchState != TOUCH_STATE_REST) {
			return true;
		}

		final float x = ev.getX();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// If the scroller is still animating, a new DOWN counts as scrolling, so the touch
			// catches the moving page instead of tapping a cell.
			mLastMotionX = x;
			// 记录当前触碰状态
			mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;

			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mTouchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only horizontal travel counts. With a slop of 24, a DOWN at x=100 and a MOVE at
			// x=130 give 30 > 24 and start a scroll, while any vertical movement never does.
			final int xDiff = (int) (x - mLastMotionX);
			if (Math.abs(xDiff) > DrawUtils.sTouchSlop) {
				// 如果可能存在拖拽意图，将触碰状态改成滚动并拦截触屏事件
				mTouchState = TOUCH_STATE_SCROLLING;
				// The action is passed as 0, the value of ACTION_DOWN, so the scroller begins its
				// drag from this event.
				mScroller.onTouchEvent(ev, 0);
			}
			break;
		}
		// Returning true intercepts the rest of the gesture, and later events arrive in
		// onTouchEvent.
		return mTouchState != TOUCH_STATE_REST;
	}

	/**
	 * DOWN, MOVE, UP and CANCEL are forwarded to the scroller with the masked action. Other
	 * actions, such as extra pointers, are dropped, yet the event is still reported as handled
	 * whenever a scroller exists.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = false;
		if (mScroller != null) {
			final int action = event.getAction() & MotionEvent.ACTION_MASK;

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mScroller.onTouchEvent(event, action);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mScroller.onTouchEvent(event, action);
				mTouchState = TOUCH_STATE_REST;
				break;
			case MotionEvent.ACTION_MOVE:
				mScroller.onTouchEvent(event, action);
				break;
			}
			handled = true;
		}
		return handled;
	}

	@Override
	public void computeScroll() {
		if (mScroller != null) {
			mScroller.computeScrollOffset();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (mScroller != null) {
			// The scroller needs the page size to turn scroll offsets into screen indexes.
			mScroller.setScreenSize(w, h);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Each grid is measured with the parent's own specs, so it fills one whole page.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int size = getChildCount();
		for (int i = 0; i < size; ++i) {
			final View childView = getChildAt(i);
			if (childView != null) {
				if (childView.getLayoutParams() == null
						|| childView.getVisibility() == View.GONE) {
					continue;
				}
				childView.measure(widthMeasureSpec, heightMeasureSpec);
			}
		}
	}

	@Override
	public ScreenScroller getScreenScroller() {
		return mScroller;
	}

	@Override
	public void setScreenScroller(ScreenScroller scroller) {
		mScroller = scroller;
	}

	@Override
	public void onFlingIntercepted() {

	}

	@Override
	public void onScrollStart() {
		invalidate();
	}

	@Override
	public void onFlingStart() {
		// A fling heading to another screen drops focus from the focused grid, so focus does not
		// stay on a page that is leaving.
		View view = getFocusedChild();
		if (view != null && mScroller.getDstScreen() != mCurrentScreen) {
			view.clearFocus();
		}
	}

	@Override
	public void onScrollChanged(int newScroll, int oldScroll) {
		mScroller.getIndicatorOffset();
	}

	// 当前显示的页面，按屏索引缓存，最多LOOP_COUNT个
	protected SparseArray<View> mShowViews = new SparseArray<View>(LOOP_COUNT);

	/**
	 * Screen i holds items i*perScreen up to (i+1)*perScreen-1. setData builds it and getTempList
	 * reads it.
	 */
	private SparseArray<ArrayList<Object>> mSparseArray;

	/**
	 * Three grids cover the previous, current and next screens.
	 */
	private static final int LOOP_COUNT = 3;

	/**
	 * generateGridView reads this, so it must be set before setData. Grids that already exist keep
	 * the old listener.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener;

	@Override
	public void onScreenChanged(int newScreen, int oldScreen) {

		mCurrentScreen = newScreen;

		// A jump over several screens moves the grids one screen at a time.
		int step = newScreen > oldScreen ? 1 : -1;
		// Going from screen 0 to 3 calls (1,0), (2,1), (3,2). When the new and old screens are
		// equal, the loop does not run.
		for (int screen = oldScreen; screen != newScreen; screen += step) {
			handleScreenChange(screen + step, screen);
		}

		// The indicator is told after the grids have moved.
		if (mIndicator != null) {
			mIndicator.onScreenChanged(newScreen, oldScreen,
					mIndicator.getScreenCount());
		}
	}

	/**
	 * Zero spacing keeps every cell exactly mGridWidth by mGridHeight. The column count is taken
	 * when the grid is made, which in setData is after initAdapterLayoutData.
	 */
	private GridView generateGridView() {
		GridView gridView = new GridView(getContext());
		gridView.setHorizontalSpacing(0);
		gridView.setVerticalSpacing(0);
		gridView.setSelector(android.R.color.transparent);
		gridView.setOnItemClickListener(mOnItemClickListener);
		gridView.setNumColumns(mNumCulumns);
		return gridView;
	}

	private boolean mLoadDelayed = false;

	@Override
	public void onScrollFinish(int currentScreen) {

		mCurrentScreen = currentScreen;

		// Every child is cast to a GridView holding a ScrollGridAdapter, so initAdapter must have
		// given each grid such an adapter.
		if (mLoadDelayed) {
			int count = getChildCount();
			for (int i = 0; i < count; i++) {
				GridView gridView = (GridView) getChildAt(i);
				ScrollGridAdapter adapter = (ScrollGridAdapter) gridView
						.getAdapter();
				adapter.setLoadDelayed(false);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Returns null when the current screen has no grid, for example with no data.
	 */
	public GridView getCurrentView() {
		// The grids move between screens, so the current one is found by its screen.
		return (GridView) mShowViews.get(mCurrentScreen);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		final int count = getChildCount();
		final int width = right - left;
		// With 4 rows of 100px icons, the grids are 400px tall. A 500px view then gets an offset
		// of 50, and a view shorter than 400px gets an offset of 0.
		final int height = mIconHeight * mNumRow;

		int offset = getHeight() - height;
		mHeightOffset = offset / 2;
		mHeightOffset = Math.max(mHeightOffset, 0);

		for (int i = 0; i < count; i++) {
			// Child i is looked up as entry i of mShowViews, so the child count must equal the
			// number of mShowViews entries, as setData makes it.
			int index = mShowViews.keyAt(i);
			View child = mShowViews.get(index);
			if (child.getVisibility() != GONE) {
				// Each grid sits one page width per screen index. At a width of 720, screen 2
				// starts at x=1440, so scrolling by whole widths brings each screen into view.
				int childLeft = width * index;
				child.layout(childLeft, mHeightOffset, childLeft + width,
						mHeightOffset + height + mOverHeight);
			}
		}

		if (mScroller != null) {

			if (mChgOrientation) {
				mScroller.setCurrentScreen(0);
				mChgOrientation = false;
			}

			// The screen count is pushed again on every layout, after countTotalNum has changed
			// it.
			mScroller.setScreenCount(mTotalScreenNum);
		}

	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The children are not drawn by super. The scroller draws the screens through drawScreen
		// or drawGridCell, clipped to the visible page at the current scrollX and moved down by
		// mHeightOffset.
		canvas.save();

		final int backgroundWidth = getScrollX();
		final int height = Math.max(mMinHeight, getHeight());
		canvas.clipRect(backgroundWidth, 0, getWidth() + backgroundWidth,
				height);
		canvas.translate(0, mHeightOffset);

		mScroller.onDraw(canvas);

		canvas.restore();
	}

	public void snapToScreen(int whichScreen, boolean immediate, int speed) {
		if (mScroller != null) {
			mScroller.gotoScreen(whichScreen, speed, immediate);
		}
	}

	/**
	 * 直接切换到某一屏上
	 * 
	 * @param whichScreen
	 *            屏索引
	 */
	public void setToScreen(int whichScreen) {
		// Clamped to the screens of data, e.g. 5 with 3 screens becomes 2.
		whichScreen = Math.max(0, Math.min(whichScreen, mTotalScreenNum - 1));
		// At once through the scroller, which draws the screens and moves the grids and the
		// indicator along.
		snapToScreen(whichScreen, true, 0);
	}

	/**
	 * 设置滚动时长
	 * 
	 * @param duration
	 */
	public void setScrollDuration(int duration) {
		mDuration = duration;
		mScroller.setDuration(mDuration);
	}

	/**
	 * 设置可以越过某屏的最大范围
	 * 
	 * @param bounce
	 *            范围
	 */
	public void setOvershootAmount(int bounce) {
		if (mScrollingBounce != bounce) {
			mScrollingBounce = bounce;
			mScroller.setMaxOvershootPercent(bounce);
		}
	}

	/**
	 * 自动调整相邻屏间滑动的最大自由度
	 * 
	 * @param enabled
	 *            是否开启
	 */
	public void setAutoTweakElasicity(boolean enabled) {
		mScroller.setEffectorMaxOvershootEnabled(enabled);
	}

	/**
	 * 设置循环模式
	 * 
	 * @param cycle
	 *            true为循环模式
	 */
	public void setCycleMode(boolean cycle) {
		if (mCycleMode != cycle) {
			mCycleMode = cycle;
			// Cycle mode is applied through a static ScreenScroller method that takes this
			// container.
			ScreenScroller.setCycleMode(this, cycle);
		}
	}

	/**
	 * 绘制单屏
	 * 
	 * @param canvas
	 * @param whichScreen
	 */
	public void drawScreen(Canvas canvas, int whichScreen) {
		// Only screens inside the mShowViews window draw anything. Other screens stay blank.
		View showView = mShowViews.get(whichScreen);
		if (showView != null) {
			showView.draw(canvas);
		}
	}

	@Override
	public void drawScreen(Canvas canvas, int whichScreen, int alpha) {
	}

	@Override
	public void drawGridCell(Canvas canvas, int whichScreenItem) {

		// whichScreenItem counts over all items. With 12 per screen and 4 columns, item 27 is
		// screen 2, index 3, which gives column 3, row 0.
		int draw_screen_item_index =  whichScreenItem
				% mItemsCountPerScreen;
		int whichscreen = whichScreenItem / mItemsCountPerScreen;

		GridView showGrid =  (GridView) mShowViews
				.get(whichscreen);

		int col = draw_screen_item_index % mNumCulumns;
		int row = draw_screen_item_index / mNumCulumns;
		if (showGrid != null) {
			View view = showGrid.getChildAt(draw_screen_item_index);
			if (view != null) {

				canvas.save();

				// Translating back by the cell's own column and row offset puts the cell at the
				// canvas origin, so the effector decides where it lands.
				canvas.translate(-col * (mGridWidth), -row * mGridHeight);

				if (!mScroller.isFinished()) {
					showGrid.buildDrawingCache();
				}

				drawChild(canvas, view, getDrawingTime());

				canvas.restore();
			}
		}
	}

	@Override
	public void drawGridCell(Canvas canvas, int whichScreenItem, int alpha) {

		int draw_screen_item_index =  whichScreenItem
				% mItemsCountPerScreen;
		int whichscreen = whichScreenItem / mItemsCountPerScreen;

		GridView showGrid =  (GridView) mShowViews
				.get(whichscreen);

		int col = draw_screen_item_index % mNumCulumns;
		int row = draw_screen_item_index / mNumCulumns;
		if (showGrid != null) {
			View view = showGrid.getChildAt(draw_screen_item_index);
			if (view != null) {
				// This draws the cell view's cached bitmap. A cell with no cache draws nothing.
				Bitmap dragViewCache = view.getDrawingCache();
				if (dragViewCache != null) {
					canvas.save();

					canvas.translate(-col * (mGridWidth), -row * mGridHeight);

					int oldAlpha = mPaint.getAlpha();
					if (oldAlpha != alpha) {
						mPaint.setAlpha(alpha);
					}

					canvas.drawBitmap(dragViewCache, view.getLeft(),
							view.getTop(), mPaint);

					canvas.restore();

					if (oldAlpha != alpha) {
						mPaint.setAlpha(oldAlpha);
					}
				}
			}
		}
	}

	@Override
	public int getCellCount() {
		return mCount;
	}

	@Override
	public int getCellWidth() {
		return mGridWidth;
	}

	@Override
	public int getCellHeight() {
		return mGridHeight;
	}

	/**
	 * 获取每页的行数
	 * 
	 * @return 行数
	 */
	public int getCellRow() {
		// Rows per screen are derived from the item count, e.g. 12 items / 4 columns = 3 rows.
		return mItemsCountPerScreen / mNumCulumns;
	}

	/**
	 * 获取每页的列数
	 * 
	 * @return 列数
	 */
	public int getCellCol() {
		return mNumCulumns;
	}

	/**
	 * 初始化每一页的行和列数等数据
	 */
	public void initAdapterLayoutData() {
		// Only the item count and sizes set earlier are used, so setCount and setContentSize come
		// first. Example: 10 items, 4 columns and a 100px cell on one screen give 10/4 = 2 rows,
		// or 200px, and the partly filled third row adds 100px, making 300px. With several screens
		// the height is always a full screen of rows.
		countTotalNum(mCount);
		int height = mIconRealSize > 0 ? mIconRealSize : mIconHeight;
		int cellHeight = height;
		int cellWidth = mContentWidth;
		if (mTotalScreenNum > 1) {
			// 多屏时直接取每页的行数
			cellHeight *= (mItemsCountPerScreen / mNumCulumns);
		} else {
			cellHeight *= (mCount / mNumCulumns);
			// 不满一行或没有数据时补一行的高度
			if (mCount == 0 || mCount % mNumCulumns != 0) {
				cellHeight += height;
			}
		}
		mMinHeight = cellHeight;
		mGridWidth = cellWidth / mNumCulumns;
		mGridHeight = height;

	}

	private void countTotalNum(int appList_size) {
		// Example: a content size of 720x800 with 180x200 icons gives 4 rows and 4 columns, so 16
		// items per screen. Then 35 items make 2 full screens plus a partial one, which is 3
		// screens, and 0 items make 0 screens.
		mNumRow = mContentHeight / mIconHeight;
		mNumCulumns = mContentWidth / mIconWidth;

		mItemsCountPerScreen = mNumRow * mNumCulumns;
		// 避免除数为0
		if (mItemsCountPerScreen == 0)
			mItemsCountPerScreen = 6;

		mTotalScreenNum = appList_size / mItemsCountPerScreen;
		mTotalScreenNum = appList_size % mItemsCountPerScreen > 0 ? mTotalScreenNum + 1
				: mTotalScreenNum;
		mScroller.setScreenCount(mTotalScreenNum);

	}

	/**
	 * 设置数据的数量
	 */
	public void setCount(int dataCount) {
		mCount = dataCount;
	}

	/**
	 * 回收
	 */
	public void recyle() {
		// Afterwards the desk effector is null, so setSubScreenEffector cannot be used until a new
		// instance is made.
		removeAllViews();
		mDeskScreenEffector.recycle();
		mDeskScreenEffector = null;
		if (mGridScreenEffector != null) {
			mGridScreenEffector.recycle();
			mGridScreenEffector = null;
		}
	}

	/**
	 * 改变方向
	 */
	public void changeOrientation() {
		mChgOrientation = true;
	}

	/**
	 * 获取总屏数
	 * 
	 * @return 总屏数
	 */
	public int getScreenCount() {
		return mTotalScreenNum;
	}

	/**
	 * 获取每屏的条目数
	 * 
	 * @return 每屏的条目数
	 */
	public int getCountPerPage() {
		return mItemsCountPerScreen;
	}

	private OnTouchCallback mOnTouchListener;

	/**
	 * 外部使用这个接口拦截事件
	 */
	public void setOnTouchCallback(OnTouchCallback onTouchListener) {
		mOnTouchListener = onTouchListener;
	}

	/**
	 * dispatchTouchEvent asks this callback first. Returning true swallows the event before
	 * interception and before the children see it.
	 */
	public interface OnTouchCallback {

		/**
		 * 事件回调
		 * 
		 * @param ev
		 *            收集到的对应事件
		 * @return 是否拦截该事件
		 */
		public boolean onTouch(MotionEvent ev);
	}

	/**
	 * The scroller and the local index are both moved, but mShowViews is not rearranged.
	 */
	public void setCurrentScreen(int dstScreen) {
		if (mScroller != null) {
			mScroller.setCurrentScreen(dstScreen);
		}
		mCurrentScreen = dstScreen;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mOnTouchListener != null) { // 如果设置了监听者，则拦截事件
			if (mOnTouchListener.onTouch(ev)) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 设置内容的宽高和图标的宽高
	 * 
	 * @param contentWidth
	 *            内容宽度
	 * @param contenHeight
	 *            内容高度
	 * @param iconWidth
	 *            图标宽度
	 * @param iconHeight
	 *            图标高度
	 */
	public void setContentSize(int contentWidth, int contenHeight,
			int iconWidth, int iconHeight) {
		// Icon width and height must be non-zero, because countTotalNum divides by them.
		mContentWidth = contentWidth;
		mContentHeight = contenHeight;
		mIconWidth = iconWidth;
		mIconHeight = iconHeight;

	}

	/**
	 * 设置真实值
	 * 
	 * @param realSize
	 */
	public void setWidgetRealSize(int realSize) {
		mIconRealSize = realSize;
	}

	/**
	 * setData calls this hook after the grids exist. onScrollFinish and handleScreenChange cast
	 * each grid's adapter to ScrollGridAdapter, and getTempList supplies each screen's items.
	 */
	public abstract void initAdapter();

	/**
	 * 设置数据
	 * 
	 * @param list
	 */

	public int setData(List<? extends Object> list) {
		// Returns the number of screens.
		int appList_size = 0;

		// The old grids are removed first, so the GridViews are rebuilt for the new data.
		removeAllViews();
		appList_size = list.size();
		setCount(appList_size);

		initAdapterLayoutData();
		int screens = getScreenCount();
		int countPerPage = getCountPerPage();

		final int childCount = getChildCount(); // 子View个数

		// 按屏拆分数据
		mSparseArray.clear();
		// With 35 items and 16 per screen, screen 0 gets items 0–15, screen 1 gets 16–31 and
		// screen 2 gets 32–34.
		for (int i = 0; i < screens; i++) {
			ArrayList<Object> tempList = new ArrayList<Object>();
			for (int t = 0; t < countPerPage
					&& countPerPage * i + t < appList_size; t++) {
				tempList.add((Object) list
						.get(countPerPage * i + t));

			}
			mSparseArray.put(i, tempList);
		}

		// Only the first LOOP_COUNT screens get a grid. With 5 screens, grids are made for screens
		// 0, 1 and 2, and the others are filled as screen changes move the grids along.
		for (int i = 0; i < screens && i < LOOP_COUNT; i++) {
			GridView gridview = generateGridView();
			addView(gridview);
			mShowViews.put(i, gridview);
		}

		initAdapter();
		setCurrentScreen(0);
		return screens;

	}

	/**
	 * 外部设置Indicator
	 * 
	 * @param indicator
	 */
	public void setIndicator(IndicatorView2D indicator) {
		mIndicator = indicator;
	}

	/**
	 * 获取临时ArrayList
	 * 
	 * @param currentScreen
	 * @return
	 */
	public ArrayList<Object> getTempList( int currentScreen) {
		// Returns null for a screen outside the split made by setData.
		return mSparseArray.get(currentScreen);
	}

	/**
	 * 公用方法，处理屏幕发生变化后显示内容更新方法
	 * 
	 * @param newScreen
	 * @param oldScreen
	 */
	private void handleScreenChange(int newScreen, int oldScreen) {
		// This is called for one step at a time. Going forward with grids on screens {0,1,2},
		// moving from 0 to 1 returns early because screen -1 doesn't exist, leaving the window as
		// it is. Moving from 1 to 2 then moves grid 0 to screen 3, giving {1,2,3}. The window also
		// stays as it is when the screen ahead would pass the last screen.
		if (newScreen > oldScreen) {
			int removeIndex = oldScreen - 1;
			int putIndex = newScreen + 1;
			if (removeIndex < 0 || putIndex >= mTotalScreenNum) {
				return;
			}
			GridView gridview = (GridView) mShowViews.get(removeIndex);
			// 从缓存中移除该view，复用到新的位置
			mShowViews.remove(removeIndex);
			mShowViews.put(putIndex, gridview);
			ArrayList<Object> tempList = getTempList(putIndex);
			ScrollGridAdapter adapter = (ScrollGridAdapter) gridview
					.getAdapter();
			// The reused grid loads in the current delayed mode while scrolling. onScrollFinish
			// clears that mode later.
			adapter.setLoadDelayed(mLoadDelayed);
			adapter.setList(tempList);

		} else if (newScreen < oldScreen) {
			// Going backward from {1,2,3}, moving from 2 to 1 moves the grid on screen 3 to screen
			// 0, giving {0,1,2}.
			int removeIndex = newScreen - 1;
			int putIndex = oldScreen + 1;
			if (removeIndex < 0 || putIndex >= mTotalScreenNum) {
				return;
			}
			GridView gridview = (GridView) mShowViews.get(putIndex);
			// 从缓存中移除该view，复用到新的位置
			mShowViews.remove(putIndex);

			mShowViews.put(removeIndex, gridview);

			ArrayList<Object> tempList = getTempList(removeIndex);

			ScrollGridAdapter adapter = (ScrollGridAdapter) gridview
					.getAdapter();
			adapter.setLoadDelayed(mLoadDelayed);
			adapter.setList(tempList);

		}
	}

	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		// Only grids made after this call get the listener.
		mOnItemClickListener = onItemClickListener;

	}

}
