/*
 * Shows the battery level as two ArcImageView rings that fill the same bounds. mGauge is a full
 * ring and is added first, and mBackground is an arc added after it so it draws on top. The arc
 * ends at 270 degrees, which Canvas.drawArc places at twelve o'clock. It reaches back from there
 * by 360 * level / 100 degrees, using the level that XBatteryManager reports at construction.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.elrilia.launcherlab.common.bll.XBatteryManager;

/**
 * 可以设置背景和前景，背景将会绘制在前景的上边。
 * 
 */
public class CirqueBattery extends FrameLayout {

    private ArcImageView mBackground;
    private ArcImageView mGauge;

    public CirqueBattery(Context context) {
        super(context);
        initView(context);
        initData();
    }

    public CirqueBattery(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initData();
    }

    public CirqueBattery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
        initData();
    }

    private void initView(Context context) {
        mBackground = new ArcImageView(context);
        mGauge = new ArcImageView(context);
        mBackground.setReversalY(true);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Child order is draw order, so the gauge is drawn under the background arc.
        this.addView(mGauge, lp);
        this.addView(mBackground, lp);
    }

    private void initData() {
        mBackground.setFillColor(0xff33ccff);
        // Start -90 and end 270 give a 360-degree sweep beginning at twelve o'clock.
        mGauge.setDegree(-90, 270);
        // With level 25 this is 270 - 90 = 180, so the arc runs clockwise from nine o'clock to
        // twelve.
        int end = 270 - (int) (360f * XBatteryManager.getInstance().getBatteryLevel() / 100);
        mBackground.setDegree(end, 270);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mBackground.layout(0, 0, right - left, bottom - top);
        mGauge.layout(0, 0, right - left, bottom - top);
    }

    public void setBackgroundFillColor(int color) {
        mBackground.setFillColor(color);
    }

    public void setGaugeFillColor(int color) {
        mGauge.setFillColor(color);
    }

    public void setBackgroundDegree(float start, float end) {
        // Mirrors the angles about twelve o'clock the same way initData does: start 0 and end 90
        // become 180 to 270.
        mBackground.setDegree(270 - end, 270 - start);
    }

    public void setBackgroundInsideRadius(float radius) {
        mBackground.setInsideRadius(radius);
    }

    public void setGaugeInsideRadius(float radius) {
        mGauge.setInsideRadius(radius);
    }

    public void setBackgroundOutsideRadius(float radius) {
        mBackground.setOutsideRadius(radius);
    }

    public void setGaugeOutsideRadius(float radius) {
        mGauge.setOutsideRadius(radius);
    }

    public ArcImageView getBackgroundView() {
        return mBackground;
    }

    public ArcImageView getGauge() {
        return mGauge;
    }

}
