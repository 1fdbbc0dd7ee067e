/*
 * Handles the ring-volume slider. One receiver, registered for both volume broadcasts and
 * ringer-mode broadcasts, keeps the bar in step with the system, while drags write the ring stream
 * volume. A drag clears mIsUpdate so that the next volume broadcast does not move the bar.
 */
package com.elrilia.launcherlab.controlcenter.seekbarlistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.controlcenter.SimpleSeekBar;

public class SoundSeekBarListener implements SimpleSeekBar.SeekBarListener {
	private SimpleSeekBar mSimpleSeekBar;
	/** 监听声音大小与音量模式改变的广播接收器 */
	BroadcastReceiver mReceiver;
	/** 标识此次声音刷新是否需要更新自定义SeekBar */
	boolean mIsUpdate = true;

	public SoundSeekBarListener(SimpleSeekBar seekBar) {
		mSimpleSeekBar = seekBar;
		//声音大小改变次广播接收器，用户监测手动的拖动声音进度条导致的声音大小改变
		mReceiver = new SoundBroadcastReceiver();

		Context context = seekBar.getContext();
		// 增加广播接收者，监听声音改变
		IntentFilter filter = new IntentFilter("android.media.VOLUME_CHANGED_ACTION");
		context.registerReceiver(mReceiver, filter);

		// 增加广播接收者，监听音量模式改变
		filter = new IntentFilter(AudioManager.RINGER_MODE_CHANGED_ACTION);
		context.registerReceiver(mReceiver, filter);

		// 初始化
		mSimpleSeekBar.refreshBar(getStreamVolume());
	}

	/**
	 * 拖动seekbar导致声音大小改变
	 */
	public void onProgressChanged(GLView view, float length) {
		// The volume change echoes back as VOLUME_CHANGED; skip that refresh so the bar stays under the finger.
		mIsUpdate = false;
		// Scales the fraction by the ring stream maximum and truncates, e.g. 0.5 with a maximum of
		// 7 sets volume 3; flags 0 asks for no volume UI or sound.
		AudioManager mgr = (AudioManager) view.getContext().getSystemService(Context.AUDIO_SERVICE);
		int maxStream = mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
		int progress = (int) (length * maxStream);
		mgr.setStreamVolume(AudioManager.STREAM_RING, progress, 0);
	}

	/**
	 * 获取当前铃声音量占最大音量的比例，用于自定义Seekbar的显示进度
	 */
	private float getStreamVolume() {
		AudioManager mgr = (AudioManager) mSimpleSeekBar.getContext().getSystemService(Context.AUDIO_SERVICE);
		int maxStream = mgr.getStreamMaxVolume(AudioManager.STREAM_RING);
		int volume = mgr.getStreamVolume(AudioManager.STREAM_RING);
		// Float division gives the bar fraction, e.g. 3 of 7 is about 0.43.
		return (float) volume / maxStream;
	}

	/**
	 * <br>
	 * 功能简述:获得系统当前声音模式 <br>
	 * 功能详细描述: <br>
	 * 注意:
	 * 
	 * @return
	 */
	private int getRingerMode(Context context) {
		// Falls back to normal mode if the query throws SecurityException, so the bar then shows
		// the real volume.
		int mode = AudioManager.RINGER_MODE_NORMAL;
		try {
			AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			mode = mgr.getRingerMode();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return mode;
	}

	private class SoundBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
				if (mIsUpdate) {
					mSimpleSeekBar.refreshBar(getStreamVolume());
				}
				// Reset after every volume broadcast, so a drag skips exactly one refresh.
				mIsUpdate = true;
			} else if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
				int ringerMode = getRingerMode(context);
				switch (ringerMode) {
					case AudioManager.RINGER_MODE_NORMAL :
						mSimpleSeekBar.refreshBar(getStreamVolume());
						break;
					// Vibrate and silent both show an empty bar; normal and any other mode show
					// the real ratio.
					case AudioManager.RINGER_MODE_VIBRATE :
						mSimpleSeekBar.refreshBar(0);
						break;
					case AudioManager.RINGER_MODE_SILENT :
						mSimpleSeekBar.refreshBar(0);
						break;
					default :
						mSimpleSeekBar.refreshBar(getStreamVolume());
						break;
				}
			}
		}
	}

	@Override
	public void unregisterReceiver() {
		if (mReceiver != null) {
			// One call removes both registrations of the receiver. It uses the bar's context, so
			// it must come before the bar is cleared.
			mSimpleSeekBar.getContext().unregisterReceiver(mReceiver);
			mReceiver = null;
		}
		if (mSimpleSeekBar != null) {
			mSimpleSeekBar = null;
		}
	}
}
