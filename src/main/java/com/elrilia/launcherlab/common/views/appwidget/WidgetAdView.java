package com.elrilia.launcherlab.common.views.appwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A widget place that advertises an app: its background shows the app. While the app is not
 * installed (its widget has no provider) the view needs a download, and shows a download mark —
 * a white arrow on a dark disc — in its bottom right corner.
 */
public class WidgetAdView extends FrameLayout {
	private boolean mIsNeedDown;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mArrow = new Path();

	public WidgetAdView(Context context) {
		this(context, null);
	}

	public WidgetAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	/** Whether the advertised app still has to be downloaded. */
	public void setIsNeedDown(boolean isNeedDown) {
		if (mIsNeedDown != isNeedDown) {
			mIsNeedDown = isNeedDown;
			invalidate();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!mIsNeedDown || getWidth() <= 0 || getHeight() <= 0) {
			return;
		}
		// The mark's disc is a quarter of the shorter side across.
		float radius = Math.min(getWidth(), getHeight()) / 8f;
		float cx = getWidth() - radius * 1.25f;
		float cy = getHeight() - radius * 1.25f;
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.argb(0xCC, 0x20, 0x20, 0x20));
		canvas.drawCircle(cx, cy, radius, mPaint);
		float unit = radius / 2f;
		mArrow.reset();
		mArrow.moveTo(cx - unit / 3, cy - unit);
		mArrow.lineTo(cx + unit / 3, cy - unit);
		mArrow.lineTo(cx + unit / 3, cy);
		mArrow.lineTo(cx + unit, cy);
		mArrow.lineTo(cx, cy + unit);
		mArrow.lineTo(cx - unit, cy);
		mArrow.lineTo(cx - unit / 3, cy);
		mArrow.close();
		mPaint.setColor(Color.WHITE);
		canvas.drawPath(mArrow, mPaint);
	}
}
