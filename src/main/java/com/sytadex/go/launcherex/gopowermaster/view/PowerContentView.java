package com.sytadex.go.launcherex.gopowermaster.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.BatteryManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The power screen's content: the battery level, read when drawn, in the middle of the view.
 * release() lets go of the paint when the screen closes.
 */
public class PowerContentView extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PowerContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(getResources().getDisplayMetrics().density * 48);
		mPaint.setColor(0xFFFFFFFF);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Intent battery = getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (mPaint == null || battery == null) {
			return;
		}
		int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
				/ Math.max(1, battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
		canvas.drawText(level + "%", getWidth() / 2f, getHeight() / 2f, mPaint);
	}

	public void release() {
		mPaint = null;
	}
}
