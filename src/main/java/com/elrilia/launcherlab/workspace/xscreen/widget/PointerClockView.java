/*
 * Draws an analog clock from four stacked square image layers: bezel, dial index, hour hand and
 * minute hand. The layers are loaded from drawable resources at construction. The time is read
 * once from the system clock, and after that it changes only through setHour and setMinute, which
 * recompute the hand angles and post a redraw. dispatchDraw paints the layers itself and rotates
 * each hand about the view centre. onMeasure and onLayout give every layer the full size of this
 * view, so all the pivots line up.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.workspace.xscreen.adapter.XPointerClockAdapter;

import java.util.Calendar;

public class PointerClockView extends FrameLayout {

	private SquareImageView mBezelView; // 边框view, squara
	private SquareImageView mIndexView; // 表盘刻度view, 默认正方形
	private SquareImageView mHourView;  // 小时指针view,   squara
	private SquareImageView mMinuteView; // 分钟指针view,  squara
	
	private int mHour;  // 小时0-12, 实时数据
	private int mMinute; // 分钟0-60, 实时数据
	private float mHourAngle; // 当前显示的hour view的角度
	private float mMinuteAngle; // 当前显示的minute view的角度
	
	public PointerClockView(Context context) {
		super(context);
		initView(context);
		initData();
	}
	
	public PointerClockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		initData();
	}
	
	public PointerClockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
		initData();
	}
	
	/**
	 * Decodes the four default images and adds them as children; dispatchDraw draws them directly,
	 * so the add order does not decide stacking.
	 */
	private void initView(Context context) {
		Resources res = getResources();
		Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.custom_tools_pointer_clock_b_bezel);
		Drawable bezelImage = new BitmapDrawable(res, bitmap);
		bitmap = BitmapFactory.decodeResource(res, R.drawable.custom_tools_pointer_clock_b_index);
		Drawable indexImage = new BitmapDrawable(res, bitmap);
		bitmap = BitmapFactory.decodeResource(res, R.drawable.custom_tools_pointer_clock_b_hour);
		Drawable hourImage = new BitmapDrawable(res, bitmap);
		bitmap = BitmapFactory.decodeResource(res, R.drawable.custom_tools_pointer_clock_b_minute);
		Drawable minuteImage = new BitmapDrawable(res, bitmap);
		
		mBezelView = new SquareImageView(context);
		mIndexView = new SquareImageView(context);
		mHourView = new SquareImageView(context);
		mMinuteView = new SquareImageView(context);
		mBezelView.setImage(bezelImage);
		mIndexView.setImage(indexImage);
		mHourView.setImage(hourImage);
		mMinuteView.setImage(minuteImage);
		
		// One shared params object is enough, since onLayout places every layer over the full view
		// regardless.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(mBezelView, lp);
		addView(mIndexView, lp);
		addView(mHourView, lp);
		addView(mMinuteView, lp);
	}
	
	private void initData() {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		
		// Calendar.HOUR is the 12-hour field, 0 to 11, so noon and midnight both read 0.
		mHour = c.get(Calendar.HOUR);
		mMinute = c.get(Calendar.MINUTE);
		// The hour hand moves 30 degrees per hour plus half a degree per minute; at 3:30 it is 90
		// + 15 = 105 degrees, and the minute hand is 30 × 6 = 180.
		mHourAngle = (mHour * 360.0f / 12.0f) + (mMinute / 2.0f);
		mMinuteAngle = (mMinute * 360.0f / 60.0f);
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Children are not drawn through super, so the order here sets stacking, with the minute
		// hand on top. Angles count clockwise from 12 o'clock, and subtracting 90 means an
		// unrotated hand image reads as 3 o'clock.
		mBezelView.draw(canvas);
		mIndexView.draw(canvas);
		drawView(canvas, mHourView, mHourAngle - 90);
		drawView(canvas, mMinuteView, mMinuteAngle - 90);
	}
	
	/**
	 * Rotates about the view centre by translating there, rotating and translating back; save and
	 * restore keep one hand's rotation from reaching the next. Integer division rounds the centre
	 * down on odd sizes: width 101 gives 50.
	 */
	private void drawView(Canvas canvas, View view, float angle) {
		canvas.save();
		canvas.translate(getWidth() / 2, getHeight()/ 2);
		canvas.rotate(angle);
		canvas.translate(-getWidth() / 2, -getHeight()/ 2);
		view.draw(canvas);
		canvas.restore();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each layer is measured with the parent's own specs, so all of them can fill the same
        // area.
        mBezelView.measure(widthMeasureSpec, heightMeasureSpec);
        mIndexView.measure(widthMeasureSpec, heightMeasureSpec);
        mHourView.measure(widthMeasureSpec, heightMeasureSpec);
        mMinuteView.measure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
        // Child coordinates are relative to this view, so each layer covers 0,0 to the full width
        // and height, which keeps every hand's pivot at the centre used by drawView.
        mBezelView.layout(0, 0, right - left, bottom - top);
        mIndexView.layout(0, 0, right - left, bottom - top);
        mHourView.layout(0, 0, right - left, bottom - top);
        mMinuteView.layout(0, 0, right - left, bottom - top);
	}
	
	/**
	 * 设置边框图片
	 * @param bd 边框图片
	 */
	public void setBezelImage(Drawable bd) {
		mBezelView.setImage(bd);
		mBezelView.invalidate();
	}
	
	/**
	 * 设置刻度图片
	 * @param bd 刻度图片
	 */
	public void setIndexImage(Drawable bd) {
		mIndexView.setImage(bd);
		mIndexView.invalidate();
	}
	
	/**
	 * 设置时针图片
	 * @param bd 时针图片
	 */
	public void setHourImage(Drawable bd) {
		mHourView.setImage(bd);
		mHourView.invalidate();
	}
	
	/**
	 * 设置分针图片
	 * @param bd 分针图片
	 */
	public void setMinuteImage(Drawable bd) {
		mMinuteView.setImage(bd);
		mMinuteView.invalidate();
	}
	
	/**
	 * 设置显示的时间
	 * @param hour 小时
	 */
	public void setHour(int hour) {
		// There is no range check: any int becomes an angle, so 12 gives 360, the same position as
		// 0. A redraw is posted only when the value changes.
		if (mHour != hour) {
			mHour = hour;
			mHourAngle = (mHour * 360.0f / 12.0f) + (mMinute / 2.0f);
			postInvalidate();
		}
	}
	
	public void setMinute(int minute) {
		if (mMinute != minute) {
			mMinute = minute;
			mMinuteAngle = (mMinute * 360.0f / 60.0f);
			// The hour angle also depends on minutes, so it is recomputed here too; postInvalidate
			// allows the call from a non-UI thread.
			mHourAngle = (mHour * 360.0f / 12.0f) + (mMinute / 2.0f);
			postInvalidate();
		}
	}
	
	public SquareImageView getBezelView() {
		return mBezelView;
	}
	
	public SquareImageView getIndexView() {
		return mIndexView;
	}
	
	public SquareImageView getHourView() {
		return mHourView;
	}
	
	public SquareImageView getMinuteView() {
		return mMinuteView;
	}
	
	/**
	 * Load order: with a path, decode the file and fall back to resId only if decoding fails and
	 * resId is positive; with a null path, decode resId directly. Exceptions are printed and
	 * swallowed, and if nothing decoded, a fixed POINTER_CLOCK_RESID entry is used. Unlike the
	 * Drawable overload, this does not call invalidate.
	 */
	public void setBezelImage(String url, int resId) {
		Resources res = getResources();
		Bitmap bm = null;
		try {
			if (url != null) {
				bm = BitmapFactory.decodeFile(url);
				if (bm == null && resId > 0) {
					bm = BitmapFactory.decodeResource(res, resId);
				}
			} else {
				bm = BitmapFactory.decodeResource(res, resId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bm == null) {
			bm = BitmapFactory.decodeResource(res, XPointerClockAdapter.POINTER_CLOCK_RESID[3][2]);
		}
		Drawable d = new BitmapDrawable(res, bm);
		mBezelView.setImage(d);
	}
	
	/**
	 * Same loading and fallback as the bezel version, with the index layer's own default table
	 * entry.
	 */
	public void setIndexImage(String url, int resId) {
		Resources res = getResources();
		Bitmap bm = null;
		try {
			if (url != null) {
				bm = BitmapFactory.decodeFile(url);
				if (bm == null && resId > 0) {
					bm = BitmapFactory.decodeResource(res, resId);
				}
			} else {
				bm = BitmapFactory.decodeResource(res, resId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bm == null) {
			bm = BitmapFactory.decodeResource(res, XPointerClockAdapter.POINTER_CLOCK_RESID[2][2]);
		}
		Drawable d = new BitmapDrawable(res, bm);
		mIndexView.setImage(d);
	}
	
	public void setHourImage(String url, int resId) {
		Resources res = getResources();
		Bitmap bm = null;
		try {
			if (url != null) {
				bm = BitmapFactory.decodeFile(url);
				if (bm == null && resId > 0) {
					bm = BitmapFactory.decodeResource(res, resId);
				}
			} else {
				bm = BitmapFactory.decodeResource(res, resId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bm == null) {
			bm = BitmapFactory.decodeResource(res, XPointerClockAdapter.POINTER_CLOCK_RESID[0][2]);
		}
		Drawable d = new BitmapDrawable(res, bm);
		mHourView.setImage(d);
	}
	
	public void setMinuteImage(String url, int resId) {
		Resources res = getResources();
		Bitmap bm = null;
		try {
			if (url != null) {
				bm = BitmapFactory.decodeFile(url);
				if (bm == null && resId > 0) {
					bm = BitmapFactory.decodeResource(res, resId);
				}
			} else {
				bm = BitmapFactory.decodeResource(res, resId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bm == null) {
			bm = BitmapFactory.decodeResource(res, XPointerClockAdapter.POINTER_CLOCK_RESID[1][2]);
		}
		Drawable d = new BitmapDrawable(res, bm);
		mMinuteView.setImage(d);
	}
}
