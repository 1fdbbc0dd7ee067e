/*
 * Maps brightness-slider fractions to the system brightness setting and back, and drives the
 * auto-brightness toggle. One content observer watches both settings so that outside changes
 * repaint the bar and the toggle. A drag clears mIsUpdate so the observer's next callback skips
 * redrawing the bar.
 */
package com.elrilia.launcherlab.controlcenter.seekbarlistener;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.controlcenter.ComplexSeekBar;

public class BrightnessSeekBarListener implements ComplexSeekBar.ComplexSeekBarListener {
	private ScreenBrightnessObserver mObserver;
	private ContentResolver mResolver;
	private ComplexSeekBar mComplexSeekBar;
	/** 标识此次屏幕亮度刷新是否需要更新自定义SeekBar */
	boolean mIsUpdate = true;

	public BrightnessSeekBarListener(ComplexSeekBar comSeekBar) {
		mComplexSeekBar = comSeekBar;
		Context context = mComplexSeekBar.getContext();

		// 初始化屏幕亮度观察器
		initScreenBrightness(context);

		// 初始化seekbar界面显示数据
		mComplexSeekBar.refreshBar(getBrightness(context));
		// Sets the initial state: the bar position comes from the stored brightness and the toggle
		// from the stored mode.
		mComplexSeekBar.updateState(isAutoBrightness(mComplexSeekBar.getContext()));
	}

	/**
	 * <br>
	 * 功能简述:根据当前拖拽长度的百分比设置屏幕亮度 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 * 
	 * @param percent
	 */
	private void setBrightness(Context context, float percent) {
		mIsUpdate = false;

		int brightness = 0;

		ContentResolver resolver = context.getContentResolver();

		// 计算当前brightness，亮度范围在5~255
		brightness = (int) (250 * percent + 5);

		// The mode is switched to manual only if the brightness write succeeded.
		if (Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness)) {
			// 关闭其它亮度模式
			setAutoBrighness(context, false);
		}

	}

	private void setAutoBrighness(Context context, boolean isOn) {
		ContentResolver resolver = context.getContentResolver();
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, isOn ? Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC
				: Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);

	}

	/**
	 * <br>
	 * 功能简述:为屏幕亮度与屏幕亮度模式的变化增加监听器 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 * 
	 * @param context
	 */
	private void initScreenBrightness(Context context) {
		// The no-argument Handler binds to the calling thread's Looper, so the constructor must
		// run on a thread that has one, and onChange is delivered there.
		Handler handler = new Handler();
		mResolver = context.getContentResolver();
		Uri brightnessUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		Uri brightnessModeUri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE);

		mObserver = new ScreenBrightnessObserver(handler);
		// The same observer watches both keys; onChange cannot tell which one changed, so it
		// refreshes both the toggle and the bar.
		mResolver.registerContentObserver(brightnessUri, true, mObserver);
		mResolver.registerContentObserver(brightnessModeUri, true, mObserver);
	}

	@Override
	public void onProgressChanged(GLView view, float progress) {
		setBrightness(view.getContext(), progress);
	}

	@Override
	public void onSelect(GLView view, boolean isAuto) {
		setAutoBrighness(view.getContext(), isAuto);
	}

	/**
	 * <br>
	 * 功能简述:当前亮度进度清值 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 * 
	 * @param context
	 * @return
	 */
	public float getBrightness(Context context) {
		int brightness = 0;
		try {
			brightness = Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Inverse of setBrightness: 130 gives (130-5)/250 = 0.5. A failed read leaves 0, which
		// gives -0.02 and is clamped to 0.
		float percent = (brightness - 5) / (float) 250;
		percent = ((percent < 0) ? 0 : percent);
		return percent;
	}

	/**
	 * <br>
	 * 功能简述:屏幕亮度模式 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 * 
	 * @param context
	 * @return
	 */
	public boolean isAutoBrightness(Context context) {
		// The default is true, but a failed read sets false below, so the toggle shows manual when
		// the mode cannot be read.
		boolean autoBirghtnessState = true;
		try {
			autoBirghtnessState = (Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC ? true : false);
		} catch (Exception e) {
			e.printStackTrace();
			autoBirghtnessState = false;
		}

		return autoBirghtnessState;
	}

	private class ScreenBrightnessObserver extends ContentObserver {

		public ScreenBrightnessObserver(Handler hander) {
			super(hander);
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			// The toggle is always refreshed; only the bar refresh depends on the flag.
			mComplexSeekBar.updateState(isAutoBrightness(mComplexSeekBar.getContext()));
			if (mIsUpdate) {
				mComplexSeekBar.refreshBar(getBrightness(mComplexSeekBar.getContext()));
			}
			// Reset after every callback, so one drag suppresses a single bar refresh.
			mIsUpdate = true;
		}

	}

	@Override
	public void unregisterReceiver() {
		// The content observer is the only registration this class makes.
		if (mResolver != null) {
			mResolver.unregisterContentObserver(mObserver);
			mObserver = null;
			mResolver = null;
		}
		if (mComplexSeekBar != null) {
			mComplexSeekBar = null;
		}
	}
}
