/*
 * Builds a clock face from three ArcImageView rings stacked in a FrameLayout: a full white bezel,
 * plus a blue hour arc and a red minute arc. Both arcs start at twelve o'clock and sweep clockwise
 * by 30 degrees per hour and 6 per minute. initData reads the current time before initView builds
 * the rings, because initView uses the computed angles. onSizeChanged turns stored per-ring radius
 * rates into pixel radii, and onLayout nests the rings by insetting each further by a scaled width
 * plus gap.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elrilia.launcherlab.common.utils.DrawUtils;

import java.util.Calendar;

public class CircularClockView extends FrameLayout {
    private static final float RATE_INSIDE = 0.9f;
    private static final float RATE_OUTSIDE = 1.0f;
    // 小时view和分钟view占clockview的尺寸
    public static final float RATEHOUR = (float) DrawUtils.dip2px(85) / DrawUtils.dip2px(100);
    public static final float RATEMINUTE = (float) DrawUtils.dip2px(70) / DrawUtils.dip2px(100);

    private ArcImageView mBezelView;
    private ArcImageView mHourView;
    private ArcImageView mMinuteView;

    // 当前尺寸相对默认尺寸的比例
    private float mRateW = 1.0f;
    private float mRateH = 1.0f;
    /**
     * Reference size for mRateW and mRateH; set to 100 dp only when a size change arrives from 0 x
     * 0, and kept after that.
     */
    private int mOldW;
    private int mOldH;

    private int mDefaultSpace = DrawUtils.dip2px(2.5f);
    private int mDefaultWidth = DrawUtils.dip2px(5);
    // 半径比例
    private float mDefaultBInsideRate = 0.9f;
    private float mDefaultHInsideRate = 0.9f;
    private float mDefaultMInsideRate = 0.9f;

    private float mDefaultBOutsideRate = 1.0f;
    private float mDefaultHOutsideRate = 1.0f;
    private float mDefaultMOutsideRate = 1.0f;

    // 小时数
    private int mHour;
    // 分钟数
    private int mMinute;

    private float mHourAngle;
    private float mMinuteAngle;

    public CircularClockView(Context context) {
        super(context);
        // initData must run first since initView reads mHourAngle and mMinuteAngle.
        initData();
        initView(context);
    }

    public CircularClockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
        initView(context);
    }

    public CircularClockView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData();
        initView(context);
    }

    private void initView(Context context) {
        mBezelView = new ArcImageView(context);
        mHourView = new ArcImageView(context);
        mMinuteView = new ArcImageView(context);

        mBezelView.setFillColor(0xffffffff);
        mBezelView.setDegree(0, 360);
        // Inside and outside set to the same value give a zero-width stroke until onSizeChanged
        // sets real radii.
        mBezelView.setInsideRadius(mDefaultWidth);
        mBezelView.setOutsideRadius(mDefaultWidth);

        mHourView.setFillColor(0xff0090ff);
        mHourView.setDegree(0, mHourAngle);
        mHourView.setDegreeOffset(-90f);
        mHourView.setInsideRadius(mDefaultWidth);
        mHourView.setOutsideRadius(mDefaultWidth);

        mMinuteView.setFillColor(0xffff0000);
        mMinuteView.setDegree(0, mMinuteAngle);
        mMinuteView.setDegreeOffset(-90f);
        mMinuteView.setInsideRadius(mDefaultWidth);
        mMinuteView.setOutsideRadius(mDefaultWidth);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(mBezelView, lp);
        addView(mHourView, lp);
        addView(mMinuteView, lp);
    }

    public void setBezelColor(int color) {
        mBezelView.setFillColor(color);
        mBezelView.invalidate();
    }

    public void setHourColor(int color) {
        mHourView.setFillColor(color);
        mHourView.invalidate();
    }

    public void setMinuteColor(int color) {
        mMinuteView.setFillColor(color);
        mMinuteView.invalidate();
    }

    /**
     * The rate is kept for later size changes while the radius applies at once; the next
     * onSizeChanged replaces that radius with one derived from the rate.
     */
    public void setBezelInsideRadius(float radius, float preset) {
        mDefaultBInsideRate = preset;
        mBezelView.setInsideRadius(radius);
    }

    public void setBezelOutsideRadius(float radius, float present) {
        mDefaultBOutsideRate = present;
        mBezelView.setOutsideRadius(radius);
    }

    public void setHourInsideRadius(float radius, float preset) {
        mDefaultHInsideRate = preset;
        mHourView.setInsideRadius(radius);
    }

    public void setHourOutsideRadius(float radius, float preset) {
        mDefaultHOutsideRate = preset;
        mHourView.setOutsideRadius(radius);
    }

    public void setMinuteInsideRadius(float radius, float present) {
        mDefaultMInsideRate = present;
        mMinuteView.setInsideRadius(radius);
    }

    public void setMinuteOutsideRadius(float radius, float present) {
        mDefaultMOutsideRate = present;
        mMinuteView.setOutsideRadius(radius);
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.HOUR is the 12-hour value 0 to 11, so the hour angle stays under 360.
        mHour = calendar.get(Calendar.HOUR);
        mMinute = calendar.get(Calendar.MINUTE);

        // Integer math: 3 h gives 90 degrees and 7 min gives 42; both divisions are exact.
        mHourAngle = (float) (360 * mHour / 12);
        mMinuteAngle = (float) (360 * mMinute / 60);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mBezelView.measure(widthMeasureSpec, heightMeasureSpec);
        mHourView.measure((int) (widthMeasureSpec * RATEHOUR), (int) (heightMeasureSpec * RATEHOUR));
        mMinuteView.measure((int) (widthMeasureSpec * RATEMINUTE),
                (int) (heightMeasureSpec * RATEMINUTE));

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldw == 0 && oldh == 0) {
            mOldW = DrawUtils.dip2px(100);
            mOldH = DrawUtils.dip2px(100);
        }
        // With mOldW at 100 dp, a 200 dp wide view gives mRateW 2, which onLayout uses to scale
        // the ring spacing.
        mRateW = (float) w / mOldW;
        mRateH = (float) h / mOldH;
        // For w 200 and inside rate 0.9 this is 100 - 90 = 10, and the outside rate 1.0 then gives
        // 0, so each ring is a 10 px stroke at the edge of its bounds.
        mBezelView.setInsideRadius(w / 2 - w * mDefaultBInsideRate / 2);
        mHourView.setInsideRadius(w / 2 - w * mDefaultHInsideRate / 2);
        mMinuteView.setInsideRadius(w / 2 - w * mDefaultMInsideRate / 2);

        mBezelView.setOutsideRadius(w / 2 - w * mDefaultBOutsideRate / 2);
        mHourView.setOutsideRadius(w / 2 - w * mDefaultHOutsideRate / 2);
        mMinuteView.setOutsideRadius(w / 2 - w * mDefaultMOutsideRate / 2);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // One ring width plus one gap, scaled by the size rate; the hour ring is inset by this
        // once and the minute ring twice.
        int xOffset = (int) ((mDefaultWidth + mDefaultSpace) * mRateW);
        int yOffset = (int) ((mDefaultWidth + mDefaultSpace) * mRateH);

        // Child bounds are relative to this view, hence right - left rather than right.
        mBezelView.layout(0, 0, right - left, bottom - top);
        mHourView.layout(xOffset, yOffset, right - left - xOffset, bottom - top - yOffset);
        mMinuteView.layout(2 * xOffset, 2 * yOffset, right - left - 2
                * xOffset, bottom - top - 2 * yOffset);
    }

    /**
     * Skips the redraw when the hour is unchanged; 12 would give a full 360-degree arc.
     */
    public void setHour(int hour) {
        if (mHour != hour) {
            mHour = hour;
            mHourAngle = (float) (360 * hour / 12);
            mHourView.setDegree(0, mHourAngle);
            mHourView.postInvalidate();
        }
    }

    /**
     * 6 degrees per minute, e.g. 45 min gives 270.
     */
    public void setMinute(int minute) {
        if (mMinute != minute) {
            mMinute = minute;
            mMinuteAngle = (float) (360 * minute / 60);
            mMinuteView.setDegree(0, mMinuteAngle);
            mMinuteView.postInvalidate();
        }
    }

    public ArcImageView getBezeView() {
        return mBezelView;
    }

    public ArcImageView getHourView() {
        return mHourView;
    }

    public ArcImageView getMinuteView() {
        return mMinuteView;
    }
}
