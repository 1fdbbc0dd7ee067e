/*
 * Draws a vertical wheel of integers three rows tall, with the current value in the middle row,
 * and lets the user drag or fling it to pick a value. All position state lives in mScroll, a pixel
 * offset that is a multiple of the row height whenever the view is idle. onDraw turns that offset
 * into the numbers to paint, and setCurrentValueBySroll turns it back into mCurrentValue. Touch
 * events move mScroll directly; on release the Scroller animates it to a row boundary through
 * computeScroll. A range of more than three numbers wraps around, while a smaller range is clamped
 * at both ends.
 */
package com.elrilia.launcherlab.settings.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

import com.elrilia.launcherlab.R;

public class NumberSelectorView extends View {

	/**
	 * Number of rows visible at once. onLayout divides the height by it, and onDraw paints one
	 * extra row so a partly scrolled wheel leaves no gap at the bottom.
	 */
	private static final int NUMBER_COUNT = 3;
	
	/**
	 * Length in milliseconds of the fling animation started on release; snap-back animations use
	 * the Scroller default instead.
	 */
	public static final int FLING_DURING_TIME = 800;
	
	public static final int DEFAULT_NUMBER_MIN = 2;
	
	public static final int DEFAULT_NUMBER_MAX = 10;
	
	/**
	 * Idle state. Only in this state does getCurrentValue return the stored value without deriving
	 * it from mScroll.
	 */
	public static final int STATE_NONE = 0;
	
	/**
	 * 触摸滑动模式
	 */
	public static final int STATE_TOUCH_MOVE = 1;
	/**
	 * 滚动（惯性滑动）模式
	 */
	public static final int STATE_SCROLL = 2;
	
	
	/**
	 * 当前状态，初始为STATE_NONE
	 */
	private int mState = STATE_NONE;
	
	/**
	 * 记忆最后一次触摸点的y位置
	 */
	private float mLastTouchY;
	
	/**
	 * 是否能够滑动的阀值。
	 */
	private int mTouchSlop;
	
	/**
	 * 惯性滑动的最大滑动速率
	 */
	private float mMaxVelocity;
	
	/**
	 * 是否处于惯性滑动状态的阀值
	 */
	private float mMinVelocity;
	
	/**
	 * 允许的数字最小值
	 */
	private int mMin;
	
	/**
	 * 允许的数字最大值
	 */
	private int mMax;
	
	/**
	 * 触发滑动速率计算的类，用于计算初速率，判断是否进入惯性滑动状态
	 */
	private VelocityTracker mVelocityTracker;
	
	/**
	 * 惯性滑动时用的工具类。
	 */
	private Scroller mScroller;

	/**
	 * 绘制用画笔
	 */
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
	
	/**
	 * 一次总共有几个数字可选。
	 */
	private int mNumberCount;
	
	/**
	 * 每个数字总共要占几个字以表示。
	 */
	private int mTextCount;
	
	/**
	 * 绘制文字时相对中心点的偏移值（X与Y)
	 * X按数字的位数分别保存。
	 */
	private int[] mDrawTextX;
	/**
	 * Set to one third of descent minus ascent, which roughly centres the digits on each row's
	 * middle line.
	 */
	private int mDrawTextY;
	
	/**
	 * 每个数字占的高度与宽度
	 */
	private int mItemHeight;
	private int mItemWidth;
	/**
	 * 高度/宽度的一半值
	 */
	private int mHalfItemHeight;
	private int mHalfItemWidth;
	
	/**
	 * 上下滑动的偏移像素值。
	 */
	private int mScroll;
	
	/**
	 * 可滚动的最大偏移值
	 */
	private int mMaxScroll;
	
	/**
	 * 可滚动的最小偏移值
	 */
	private int mMinScroll;
	
	/**
	 * 当前的值
	 */
	private int mCurrentValue;
	
	
	public NumberSelectorView(Context context) {
		this(context, null);
	}

	public NumberSelectorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads the text colour from attribute index 2 and the size from index 1, with resource
	 * defaults. setRange already measures the text, but the paint size is only set after it, so
	 * tryComputeTextSize runs a second time with the real size.
	 */
	public NumberSelectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItemView);
		int textColor = typedArray.getColor(2, getResources().getColor(R.color.pref_setting_dialog_number_textColor));
		float textSize = typedArray.getDimension(1, context.getResources().getDimension(R.dimen.pref_setting_dialog_number_textSize));
		typedArray.recycle();
		
		setRange(DEFAULT_NUMBER_MIN, DEFAULT_NUMBER_MAX);
		mPaint.setTextSize(textSize);
		mPaint.setColor(textColor);
		tryComputeTextSize();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mMaxVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        // The minimum fling speed is raised tenfold, and onTouchEvent also uses it as the speed
        // worth one row of fling travel.
        mMinVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity() * 10;
        mScroller = new Scroller(context, new AccelerateDecelerateInterpolator());
	}

	/**
	 * Each entry is minus half the width of a string of ones of that length, so index k shifts a
	 * number with k+1 digits left to centre it on the column. The array is reallocated only when
	 * the digit count changes.
	 */
	private void tryComputeTextSize() {
		Paint.FontMetrics fontMetrics = mPaint.getFontMetrics();
		StringBuilder stringBuilder = new StringBuilder();
		if (mDrawTextX == null || mDrawTextX.length != mTextCount) {
			mDrawTextX = new int[mTextCount];
		}
		for (int i = 0; i < mTextCount; i++) {
			stringBuilder.append("1");
			mDrawTextX[i] = (int) (-mPaint.measureText(stringBuilder.toString()) / 2);
		}
		
		mDrawTextY = (int) ((fontMetrics.descent - fontMetrics.ascent) / 3);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Runs only when the size changed. The row height becomes a third of the height, the
		// scroll bounds are recomputed from it, and setCurrentValue rebuilds mScroll so the same
		// value stays centred.
		if (changed) {
			int width = right - left;
			int height = bottom - top;
			mItemWidth = width;
			mItemHeight = height / NUMBER_COUNT;
			mHalfItemWidth = mItemWidth / 2;
			mHalfItemHeight = mItemHeight / 2;
			
			tryComputeMinAndMaxScroll();
			setCurrentValue(mCurrentValue);
		}
		super.onLayout(changed, left, top, right, bottom);
	}
	
	/**
	 * 设定所要选择的数字范围。
	 * @param min 最小值
	 * @param max 最大值
	 */
	public void setRange(int min, int max) {
		// Max above 99 is rejected, so every number has at most two digits, matching the two
		// indices getTextWidthIndex can return.
		if (max - min < 0 || min <= 0 || max > 99)
			throw new IllegalArgumentException();
		
		mMin = min;
		mMax = max;
		mNumberCount = max - min + 1;
		// Counts the digits of max: 10 gives count 1, one loop pass and textCount 2, while 9 gives
		// textCount 1.
		int count = max / 10;
		int textCount = 1;
		while (count > 0) {
			textCount++;
			count /= 10;
		}
		mTextCount = textCount;
		tryComputeTextSize();
		tryComputeMinAndMaxScroll();
	}

	/**
	 * mMaxScroll centres mMin and mMinScroll centres mMax. For 2..10 with 100 px rows these are
	 * 100 and (2-9)*100 = -700. A single number has no travel, so both bounds are equal.
	 */
	private void tryComputeMinAndMaxScroll() {
		if (mNumberCount == 1) {
			mMaxScroll = mMinScroll = mItemHeight;
		}else {
			mMaxScroll = mItemHeight;
			mMinScroll = (2 - mNumberCount) * mItemHeight;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		//滚动的数字个数
		int scrollCount = -mScroll / mItemHeight;
		//剩余的纯滚动部分的像素值
		int scrollDelta = mScroll % mItemHeight;
		// Java's % keeps the sign of mScroll, so a positive remainder is moved into (-h, 0] and
		// one more row is counted. Example with h=100 and mScroll=110: count -1 and delta 10
		// become count -2 and delta -90, so drawing starts at mMin-2 and everything sits 10 px
		// lower than when aligned.
		if (scrollDelta > 0) {
			scrollDelta -= mItemHeight;
			scrollCount--;
		}
		//根据滚动的数字个数，找到当前第一个要开始显示的数值
		int drawNumberStart = mMin + scrollCount;
		canvas.save();
		//画布的原点移到中间略上的位置，方便循环绘制。
		//上中下三个数字，其中当前值为中间一个
		canvas.translate(mHalfItemWidth, scrollDelta - mHalfItemHeight);
		// i=0 lands on the top row's centre, i=1 on the middle (current) row, and i=3 below the
		// view, where it shows only while the wheel is partly scrolled.
		for (int i = 0; i <= NUMBER_COUNT; i++) {
			canvas.translate(0, mItemHeight);
			//是否绘制该数字
			boolean toDrawNumber = true;
			int drawNumber = drawNumberStart + i;
			//如果数字总数大于NUMBER_COUNT，则超出范围的数字要循环转回范围内。
			//如4-7时的mNumberCount=4，有可能出现8，应将其转为4。
			if (mNumberCount > NUMBER_COUNT) {
				while (drawNumber < mMin)
					drawNumber += mNumberCount;
				while (drawNumber > mMax) 
					drawNumber -= mNumberCount;
			} else {
				// Without wrapping, rows beyond either end are left blank, such as the row above
				// mMin.
				if (drawNumber < mMin || drawNumber > mMax) 
					toDrawNumber = false;
			}
			
			if (toDrawNumber)
				canvas.drawText(String.valueOf(drawNumber), mDrawTextX[getTextWidthIndex(drawNumber)], mDrawTextY, mPaint);
		}
		canvas.restore();
	}
	
	/**
	 * Returns 1 for two-digit numbers and 0 otherwise, as an index into mDrawTextX.
	 */
	private final int getTextWidthIndex(int number) {
		int index = 0;
		if (number / 10 > 0)
			index ++;
		return index;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		boolean update = false;
		//记录变化之前的值，等下对比发生变化没有。
		int oldScroll = mScroll;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down event is not added to the tracker, so velocity comes from move events only.
			if (mVelocityTracker == null) {
				mVelocityTracker = VelocityTracker.obtain();
			} else {
				mVelocityTracker.clear();
			}
			mLastTouchY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			mVelocityTracker.addMovement(event);
			// A move is applied only once the finger has left the touch slop. Moves during a fling
			// animation reach neither branch and are ignored.
			if (mState == STATE_NONE) {
				//初始状态时，若移动超过tap事件的最大可接受值，设置为touch_move状态
				if (Math.abs(mLastTouchY - y) >= mTouchSlop) {
					mScroll += (int) (y - mLastTouchY);
					mLastTouchY = y;
					mState = STATE_TOUCH_MOVE;
					makeSureScroll();
				}
			} else if (mState == STATE_TOUCH_MOVE){
				//touch_move状态下，相关数据的变更。
				if (Math.abs(mLastTouchY - y) > 1) {
					mScroll += (int) (y - mLastTouchY);
					mLastTouchY = y;
					makeSureScroll();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			//计算当前的滑动速率。
			mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
			// Velocity is in pixels per second, capped at the system maximum. The tracker is
			// recycled here, and the next ACTION_DOWN obtains a new one.
			float yVelocity = mVelocityTracker.getYVelocity();
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			//剩余的纯滚动部分的像素值
			int scrollDelta = mScroll % mItemHeight;
			while (scrollDelta > 0) {
				scrollDelta -= mItemHeight;
			}
			//剩余滚动像素值的绝对值
			int halfDistance = -scrollDelta;
			// Travel is one row per whole multiple of mMinVelocity, and subtracting h +
			// scrollDelta keeps the end on a boundary. Example with h=100, mScroll -130 (delta
			// -30) and 2.5 times mMinVelocity: count 2, dy = 200 - 70 = 130, ending at 0.
			if (Math.abs(yVelocity) > mMinVelocity) {
				//按速率算出要惯性滚动的格子数
				int count = (int) (yVelocity / mMinVelocity);
				int endY = count * mItemHeight;
				mScroller.startScroll(0, mScroll, 0, endY - (mItemHeight + scrollDelta), FLING_DURING_TIME);
				mState = STATE_SCROLL;
				update = true;
			} else if (mState == STATE_TOUCH_MOVE){
				if (scrollDelta == 0) {
					//表示抬手时，滚动值刚好对齐
					makeSureScroll();
					setCurrentValueBySroll(mScroll);
					mState = STATE_NONE;
				} else {
					//移过了半个格子就回到下一个值的位置
					if (halfDistance > mHalfItemHeight) {
						// More than half a row below the boundary above, so snap down: mScroll
						// -170 (delta -70) moves by -30 to -200.
						mScroller.startScroll(0, mScroll, 0, -(mItemHeight + scrollDelta));
						mState = STATE_SCROLL;
					} else if (halfDistance <= mHalfItemHeight) {
						// Otherwise snap up: mScroll -130 (delta -30) moves by 30 to -100.
						mScroller.startScroll(0, mScroll, 0, -scrollDelta);
						mState = STATE_SCROLL;
					}
				}
				update = true;
			}
			break;
		}
		if (oldScroll != mScroll || update) {
			postInvalidate();
		}
		// Every event is consumed, so the rest of the gesture keeps coming to this view after
		// ACTION_DOWN.
		return true;
	}

	/**
	 * When wrapping, one full cycle is mMaxScroll - mMinScroll + h, which is n rows. For 2..10
	 * with h=100 that is 900, and mScroll is folded back once it reaches 300 or -900, leaving two
	 * rows of slack at each end. Without wrapping it is clamped to [mMinScroll, mMaxScroll].
	 */
	private void makeSureScroll() {
		if (mNumberCount > NUMBER_COUNT) {
			while (mScroll >= mMaxScroll + mItemHeight * 2) {
				mScroll -= mMaxScroll - mMinScroll + mItemHeight;
			}
			while (mScroll <= mMinScroll - mItemHeight * 2) {
				mScroll += mMaxScroll - mMinScroll + mItemHeight;
			}
		}else {
			if (mScroll > mMaxScroll) {
				mScroll = mMaxScroll;
			}else if (mScroll < mMinScroll) {
				mScroll = mMinScroll;
			}
		}
	}
	
	@Override
	public void computeScroll() {
		super.computeScroll();
		// While animating, copies the Scroller position and requests another frame. On the last
		// frame it takes the final offset, wraps or clamps it, derives the value and returns to
		// idle.
		if (mState == STATE_SCROLL) {
			if (mScroller.computeScrollOffset()) {
				mScroll = mScroller.getCurrY();
				if (mScroller.isFinished()) {
					mScroll = mScroller.getFinalY();
					makeSureScroll();
					setCurrentValueBySroll(mScroll);
					mState = STATE_NONE;
				}
				postInvalidate();
			}
		}
	}

	/**
	 * Inverts setCurrentValue: an offset of h gives scrollCount -1 and mMin, and -7h with 2..10
	 * gives 2+7+1 = 10. One correction each way covers the slack that makeSureScroll allows, so 2h
	 * gives mMin-1, which becomes mMax.
	 */
	private void setCurrentValueBySroll(int scroll) {
		int scrollCount = -scroll / mItemHeight;
		if (mNumberCount == 1) {
			mCurrentValue = mMin;//唯一的数值
		} else {
			mCurrentValue = mMin + scrollCount + 1;
			if (mCurrentValue < mMin) {
				mCurrentValue += mNumberCount;
			}
			if (mCurrentValue > mMax) {
				mCurrentValue -= mNumberCount;
			}
		}
	}
	
	/**
	 * 设定当前值
	 * @param value 当前值
	 */
	public void setCurrentValue(int value) {
		// Out-of-range values are clamped, not rejected. The offset then becomes (mMin - value +
		// 1) rows, which puts mMin at mMaxScroll.
		if (value < mMin)
			value = mMin;
		else if (value > mMax)
			value = mMax;
		
		mCurrentValue = value;
		if (mNumberCount == 1) {
			mScroll = mMinScroll;
		} else {
			mScroll = (mMin - mCurrentValue + 1) * mItemHeight;
		}
		postInvalidate();
	}

	/**
	 * 得到当前值。
	 * 
	 * @return 当前值
	 */
	public int getCurrentValue() {
		// During a drag or an animation the value comes from the live offset, truncated by integer
		// division.
		if (mState != STATE_NONE)
			setCurrentValueBySroll(mScroll);
		return mCurrentValue;
	}

}
