/*
 * The base class for the paged grids. Children are placed in row-major order, mRows times mCols
 * per page, and the pages sit side by side horizontally, each one view wide. dispatchDraw hands
 * drawing to mScroller. drawScreen shifts the canvas left by the page offset and draws only that
 * page's children. Subclasses set mRows and mCols and call setScreenCount(getPageCount()) after
 * changing children.
 */
package com.elrilia.launcherlab.adding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.common.views.ScrollerViewGroup;

/**
 * 
 * <br>类描述:线性内容区域视图
 * <br>功能详细描述:
 * 
 */
public class LineContentView extends ScrollerViewGroup {

	/**
	 * Defaults of 5 by 4. Changing them takes effect at the next measure and layout, since
	 * onMeasure, onLayout and drawPage read them each time.
	 */
	protected int mRows = 5;
	protected int mCols = 4;
	private int mPageW;
	private int mPageH;
	private int mLastCount = 0;

	public LineContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRowsAndColumns(int rows, int columns) {
		mRows = rows;
		mCols = columns;
	}

	/**
	 * 功能描述:绘制视图
	 * @param canvas
	 */
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		mScroller.onDraw(canvas);
	}
	
	
	
	@Override
	public void drawScreen(GLCanvas canvas, int screen) {
		//当前滑动距离
		int slideWidth = mScroller.getScreenWidth() * screen;
		// 设置偏移量
		canvas.translate(-slideWidth, 0);
		drawPage(canvas, screen);
	}

	@Override
	public void drawScreen(GLCanvas canvas, int screen, int alpha) {
		//当前滑动距离
		int slideWidth = mScroller.getScreenWidth() * screen;
		// 设置偏移量
		canvas.translate(-slideWidth, 0);
		drawPage(canvas, screen);
	}
	
	private void drawPage(GLCanvas canvas, int screen) {
		// Example: with 3 by 4 cells, screen 1 covers child indices 12 to 23. The null check skips
		// indices that have no child on a partly filled last page.
		int startIndex = mRows * screen * mCols;
		int endIndex = startIndex + mRows * mCols;
		for (int i = startIndex; i < endIndex; i++) {
			if (getChildAt(i) != null) {
				drawChild(canvas, getChildAt(i), getDrawingTime());// 调用onDraw函数
			}
		}
	}
	

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		mPageW = w;
		mPageH = h;
	}

	/**
	 * 功能描述:子View的位置发生变化时调用这个方法, 需要重新获取这些View的位置坐标
	 * @param changed
	 * @param left 左
	 * @param top 上
	 * @param right 右
	 * @param bottom 下
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		//1> 找到所有的需要布局的子视图GLView
		final int count = getChildCount();
		// Each position comes from the child's current index on every layout, so inserting or
		// removing a child shifts all the children after it.
		for (int i = 0; i < count; i++) {
			//2> 确认对应的视图GLView 位置
			final GLView child = getChildAt(i);
			//3> 获取该视图的布局参数
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			//4> 调整位置坐标参数
			lp.setup(mPageW, mPageH, mRows, mCols, i);
			//5>  通过布局参数的位置坐标 调整视图
			child.layout(lp.mX, lp.mY, lp.mX + lp.width, lp.mY + lp.height);
		}
		// Records how many children were laid out in this pass.
		mLastCount = count;
	}
	

	/**
	 * a)  将指定的子GLView对象添加到ViewGroup容器中，index表示在容器中的位置
	 * b)  也可以调用 addView(child)方法添加,如果index为-1则表明将child添加在末尾处
	 * c)  该方法最终都会调用addView(child,index,params),通过内部维护的ArrayList<GLView>,最终通过addViewInner(),并使用invalidate()请求重绘
	 * @param child 添加的子GLView对象
	 * @param index 子GLView对象所在ViewGroup容器中的位置索引
	 */
	public void addViewForIndex(GLView child, int index) {
		// An index past the end is clamped to the end. A negative index is passed to addView
		// unchanged.
		if (index > getChildCount()) {
			index = getChildCount();
		}
		LayoutParams lp;
		//1> 找到视图GLView对象的布局参数
		final ViewGroup.LayoutParams genericLp = child.getLayoutParams();
		//2> 设置布局参数,判断是否为空且是否布局参数的类型
		if (genericLp != null && genericLp instanceof LayoutParams) {
			//3> 得到指定的布局参数
			lp = (LayoutParams) genericLp;
			//4> 设置和布局参数指定的索引
			lp.setIndex(index);
		} else {
			lp = new LayoutParams(index);
		}
		//	    5>      在指定位置处添加child,并使用指定的布局参数
		addView(child, index, lp);
	}
	
	/**
	 * 功能描述:获得指定尺寸的页面总数
	 * @return
	 */
	public int getPageCount() {
		int totalCount = getChildCount();//所有图标数
		int pageCount;
		// mRows and mCols must be positive, or the division throws. Example: with 12 cells per
		// page, 12 children give 1 page, 13 give 2, and 0 give 0.
		if(totalCount == 0) {
			pageCount = 0;
		} else {
			//从第0页的第1个
			pageCount = (totalCount - 1) / (mRows * mCols) + 1;
		}
		return pageCount;
	}

	
	/**
	 * a) 每个GLView都是通过onMeasure(int widthMeasureSpec,int heightMeasureSpec)计算实际的尺寸
	 * b) 需要调用setMeasuredDimension(width,height)来存储实际的尺寸
	 * c)  measureChild(GLView,widthMeasureSpec,heightMeasureSpec) 测量某个GLView的尺寸,接下来最终会调用onMeasure函数根据MeasureSpec的width和height计算实际的尺寸
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//获取指定MeasureSpec封装的尺寸
		final int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		final int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		final int width = widthSize - (getPaddingLeft() + getPaddingRight());
		final int height = heightSize - (getPaddingTop() + getPaddingBottom());
		// Integer division drops the remainder. Example: a content width of 722 with 4 columns
		// gives cells 180 px wide. The measured size is the full spec size whatever its mode.
		final int cw = width / mCols;
		final int ch = height / mRows;

		final int count = getChildCount();
		setMeasuredDimension(widthSize, heightSize);
		for (int i = 0; i < count; i++) {
			final GLView child = getChildAt(i);
			// Children marked GONE are not measured, but onLayout still gives them a cell.
			if (child.getVisibility() != View.GONE) {
				//相当于每个GLView对象都是cw * ch大小
				measureChild(child, cw, ch);
			}
		}
	}
	/**
	 * 功能描述:计算每个子GLView对象的实际宽度和高度
	 * @param child 子GLView对象
	 * @param w 期望的宽度
	 * @param h 期望的高度
	 */
	@Override
	public void measureChild(GLView child, int w, int h) {
		//期望的宽度模式为完全尺寸,宽度为width
		final int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w,
				View.MeasureSpec.EXACTLY);
		//期望的高度模式为完全尺寸,高度为height
		final int childheightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h,
				View.MeasureSpec.EXACTLY);
		//注意:onMeasure通常是测量自身View的大小
		//而measureChild()则是ViewGroup对child测试尺寸,然后在onLayout根据测量的尺寸设置child大小并调整child位置
		//而measureChildren是测量所有子View的大小
		child.measure(childWidthMeasureSpec, childheightMeasureSpec);//也就是通调用childView的onMeasure()
	}
	
	/**
	 * 
	 *     <br>类描述:自定义LayoutParams
	 * 				   用于存储每个视图View的位置和大小等状态
	 *     <br>功能详细描述:
	 * 
	 */
	public static class LayoutParams extends ViewGroup.MarginLayoutParams {
		/**
		 * 子视图索引,该视图View在容器中的位置
		 */
		private int mIndex;
		/**
		 * 视图对应的位置坐标
		 */
		private int mX, mY;
		
		/**
		 * MATCH_PARENT here is only a starting value. setup replaces width and height with the
		 * cell size at layout.
		 */
		public LayoutParams(int index) {
			//MATCH_PARENT,  MATCH_PARENT
			super(MATCH_PARENT, MATCH_PARENT);
			mIndex = index;
		}
		public int getIndex() {
			return mIndex;
		}
		public void setIndex(int index) {
			mIndex = index;
		}
		/**
		 * Example: a 720 by 1080 page with 3 rows and 4 columns, at index 17, gives cells of 180
		 * by 360. That is page 1, slot 5, column 1, row 1, so mX = 720 + 180 = 900 and mY = 360.
		 */
		public void setup(int pageW,int pageH, int rows, int cols, int index) {
			mIndex = index;
			width = pageW / cols;//GLLayoutParams的width
			height = pageH / rows;//GLLayoutParams的height
			
			int page = mIndex / (rows * cols);//所在页
			int x = mIndex % (rows * cols) % cols;
			int y = mIndex % (rows * cols) / cols;

			this.mX = page * pageW + (width) * x;
			this.mY = (height) * y;
			}
	}
}
