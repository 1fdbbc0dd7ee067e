/*
 * Draws an analog clock in a GL view from four bitmap layers (bezel, face, hour hand, minute hand)
 * plus an optional color overlay. The constructors decode the default images and read the current
 * time. The hour and minute setters recompute the hand angles, and the image setters swap any
 * layer for a decoded file or resource while keeping its old bounds. onSizeChanged derives a scale
 * from the bezel width so that layers drawn at image size span the view width. dispatchDraw then
 * draws the scaled layers, rotating each hand about the view center.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.BitmapTexture;
import com.go.gl.graphics.ColorGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.BitmapUtil;
import com.elrilia.launcherlab.workspace.xscreen.config.XScreenConfig;

import java.util.Calendar;

public class GLPointerClockView extends GLView {
	/**
	 * Ratio of view width to bezel width, applied to both axes in dispatchDraw; stays 1.0 until
	 * the first size change.
	 */
	private float scale = 1.0f;
	private GLDrawable bezelDrawable;  // bezel
	private GLDrawable indexDrawable;  // face plate: numbers, etc.
	private GLDrawable hourDrawable;   // hour pointer
	private GLDrawable minuteDrawable; // minute pointer
	private GLDrawable overlayDrawable; // overlay (mask)
	/**
	 * Angles are in degrees from the 12 o'clock position; dispatchDraw turns each by its angle
	 * minus 90.
	 */
	private float hourAngle;
	private float minuteAngle;
	private int hour;
	private int minute;
	
	public GLPointerClockView(Context context) {
		super(context);
		loadDrawables(context);
		updateTime();
	}

	public GLPointerClockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadDrawables(context);
		updateTime();
	}

	public GLPointerClockView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		loadDrawables(context);
		updateTime();
	}
	
	private void loadDrawables(Context context) {
		Resources res = getResources();

		bezelDrawable = createDrawable(res, R.drawable.custom_tools_pointer_clock_b_bezel, true);
		indexDrawable = createDrawable(res, R.drawable.custom_tools_pointer_clock_b_index, true);
		hourDrawable = createDrawable(res, R.drawable.custom_tools_pointer_clock_b_hour, true);
		minuteDrawable = createDrawable(res, R.drawable.custom_tools_pointer_clock_b_minute, true);
	}
	
	private void updateTime() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Calendar.HOUR is the 12-hour field (0 to 11), so noon and midnight both give an hour
		// angle of 0 plus the minute share.
		hour = calendar.get(Calendar.HOUR);
		minute = calendar.get(Calendar.MINUTE);
		
		// The hour hand also moves half a degree per minute (30 degrees per hour over 60 minutes),
		// so 3:30 gives 90 + 15 = 105 degrees and a minute angle of 180.
		hourAngle = 360f * hour / 12 + minute / 2f;
		minuteAngle = 360f * minute / 60;
	}
	
	private BitmapGLDrawable createDrawable(Resources res, int resId, boolean recycle) {
		Bitmap bitmap = BitmapUtil.decodeRawResource(res, resId);
		return createBitmapDrawable(res, bitmap, recycle);
	}

	/**
	 * When recycle is set and the native save succeeds, the Java bitmap is recycled here, so
	 * callers must not use the bitmap after passing it in.
	 */
	private BitmapGLDrawable createBitmapDrawable(Resources res, Bitmap bitmap, boolean recycle) {
		BitmapGLDrawable bgd = new BitmapGLDrawable(res, bitmap);
		
		// save the texture to native memory, off the java heap.
		if (recycle && BitmapTexture.saveBitmapToNativeMemory(bitmap, true)) { // texture save successfully
			// texture now stored in native memory, picture in java heap is not needed any more, so recycle it.
			bitmap.recycle();
		}
		
		return bgd;
	}
	
	/**
	 * The new drawable inherits the old layer's bounds so its placement does not change; with no
	 * old layer, the bounds are the new bitmap's full size. The old drawable is cleared before the
	 * new one is built, and newBmp may be recycled.
	 */
	private GLDrawable replaceDrawable(GLDrawable old, Bitmap newBmp) {
		Rect bounds = new Rect(0, 0, newBmp.getWidth(), newBmp.getHeight());
		if (old != null) {
			bounds.set(old.getBounds());
			old.clear();
		}
		GLDrawable newdrawable = createBitmapDrawable(getResources(), newBmp, true);
		newdrawable.setBounds(bounds);
		return newdrawable;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Falls back to the bitmap width while the bezel bounds are still empty; a 300 px wide
		// view with a 600 px bezel gives a scale of 0.5.
		int bw = bezelDrawable.getBounds().width();
		if (bw == 0) {
			bw = bezelDrawable.getBitmap().getWidth();
		}
		scale = (float)w / bw;
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if(mCleanUped) {
			return;
		}
		
		canvas.save();
		
		canvas.scale(scale, scale);
		
		bezelDrawable.draw(canvas);
		indexDrawable.draw(canvas);
		
		// Converts the view size back to unscaled units so the rotation pivot lands on the view
		// center after scaling; with width 300 and scale 0.5, rw is 600 and the pivot x is 300.
		int rw = (int) (getWidth() / scale);
		int rh = (int) (getHeight() / scale);
		
		canvas.save();
		canvas.rotate(hourAngle - 90, rw/2, rh/2);
		hourDrawable.draw(canvas);
		canvas.restore();
		
		canvas.save();
		canvas.rotate(minuteAngle - 90, rw/2, rh/2);
		minuteDrawable.draw(canvas);
		canvas.restore();
		
		canvas.restore();
		
		// Drawn after the outer restore, so the overlay is not scaled and covers the whole view.
		if (overlayDrawable != null) {
			overlayDrawable.setBounds(0, 0, getWidth(), getHeight());
			overlayDrawable.draw(canvas);
		}

		
	}

	/**
	 * Uses the stored minute for the hour angle. Nothing is recomputed or invalidated when the
	 * value is unchanged.
	 */
	public void setHour(int hour) {
		if (this.hour != hour) {
			this.hour = hour;
			hourAngle = 360f * hour / 12 + minute / 2f;
			postInvalidate();
		}
	}
	
	public void setMinute(int minute) {
		if (this.minute != minute) {
			this.minute = minute;
			minuteAngle = 360f * minute / 60;
			// The hour angle is refreshed as well, because the hour hand's position depends on the
			// minute.
			hourAngle = 360f * hour / 12 + minute / 2f;
			postInvalidate();
		}
	}

	/**
	 * Tries the file at path first, then resource id if it is positive, then the default in
	 * pointerResIds[3][2]. Unlike the other image setters, a null path with a non-positive id goes
	 * straight to the default.
	 */
	public void setBezelImage(String path, int id) {
		Resources res = getResources();
		Bitmap newBmp = null;
		try {
			if (path != null) {
				newBmp = BitmapFactory.decodeFile(path);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (newBmp == null && id > 0) {
			newBmp = BitmapFactory.decodeStream(res.openRawResource(id));
		}
		
		if (newBmp == null) {
			int defaultId = XScreenConfig.pointerResIds[3][2];
			newBmp = BitmapFactory.decodeStream(res.openRawResource(defaultId));
		}

		bezelDrawable = replaceDrawable(bezelDrawable, newBmp);
	}

	/**
	 * With a null path the resource id is opened whatever its value. Any exception is caught, and
	 * the method then falls back to the default in pointerResIds[2][2].
	 */
	public void setIndexImage(String path, int id) {
		Resources res = getResources();
		Bitmap newBmp = null;
		
		try {
			if (path != null) {
				newBmp = BitmapFactory.decodeFile(path);
				if (newBmp == null && id > 0) {
					newBmp = BitmapFactory.decodeStream(res.openRawResource(id));
				}
			} else {
				newBmp = BitmapFactory.decodeStream(res.openRawResource(id));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (newBmp == null) {
			int defaultId = XScreenConfig.pointerResIds[2][2];
			newBmp = BitmapFactory.decodeStream(res.openRawResource(defaultId));
		}
		indexDrawable = replaceDrawable(indexDrawable, newBmp);
	}

	/**
	 * Same fallback chain as setIndexImage, with its default taken from pointerResIds[0][2].
	 */
	public void setHourImage(String path, int id) {
		Resources res = getResources();
		Bitmap newBmp = null;

		try {
			if (path != null) {
				newBmp = BitmapFactory.decodeFile(path);
				if (newBmp == null && id > 0) {
					newBmp = BitmapFactory.decodeStream(res.openRawResource(id));
				}
			} else {
				newBmp = BitmapFactory.decodeStream(res.openRawResource(id));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (newBmp == null) {
			int defaultId = XScreenConfig.pointerResIds[0][2];
			newBmp = BitmapFactory.decodeStream(res.openRawResource(defaultId));
		}
		
		hourDrawable = replaceDrawable(hourDrawable, newBmp);
	}

	/**
	 * Same fallback chain as setIndexImage, with its default taken from pointerResIds[1][2].
	 */
	public void setMinuteImage(String path, int id) {
		Resources res = getResources();
		Bitmap newBmp = null;

		try {
			if (path != null) {
				newBmp = BitmapFactory.decodeFile(path);
				if (newBmp == null && id > 0) {
					newBmp = BitmapFactory.decodeStream(res.openRawResource(id));
				}
			} else {
				newBmp = BitmapFactory.decodeStream(res.openRawResource(id));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (newBmp == null) {
			int defaultId = XScreenConfig.pointerResIds[1][2];
			newBmp = BitmapFactory.decodeStream(res.openRawResource(defaultId));
		}
		
		minuteDrawable = replaceDrawable(minuteDrawable, newBmp);
	}
	
	/**
	 * Creates the overlay only when none exists, so a second call with another color has no effect
	 * until clearOverlay runs.
	 */
	public void setOverlayColor(int color) {
		if (overlayDrawable == null) {
			overlayDrawable = new ColorGLDrawable(color);
			invalidate();
		}
	}
	
	public void clearOverlay() {
		if (overlayDrawable != null) {
			overlayDrawable.clear();
			overlayDrawable = null;
		}
		
		invalidate();
	}

	@Override
	public void cleanup() {
		super.cleanup();
		if (bezelDrawable != null) {
			bezelDrawable.clear();
			bezelDrawable = null;
		}
		if (indexDrawable != null) {
			indexDrawable.clear();
			indexDrawable = null;
		}
		if (hourDrawable != null) {
			hourDrawable.clear();
			hourDrawable = null;
		}
		if (minuteDrawable != null) {
			minuteDrawable.clear();
			minuteDrawable = null;
		}
		if (overlayDrawable != null) {
			overlayDrawable.clear();
			overlayDrawable = null;
		}
	}
}
