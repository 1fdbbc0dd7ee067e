/*
 * Reacts to screen-off and power-connected broadcasts by starting the lock screen activity, but
 * only when the lock screen setting is enabled. The start level read from settings goes along as
 * an extra.
 */
package com.ralsadex.launcherpro.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsadex.launcherpro.lockscreen.settings.LockScreenSettings;

public class LockScreenReceiver extends BroadcastReceiver {
    /**
     * 本方法为私有方法，用于判断是否需要锁屏
     * @param context
     * @return
     */
    private boolean shouldLockScreen(Context context) {
        return LockScreenSettings.isLockScreenEnabled(context);
    }

    /**
     * 只有处理ACTION_SCREEN_OFF和ACTION_POWER_CONNECTED这两个Action才会进入，否则直接退出
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action falls through and nothing happens.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals(Intent.ACTION_POWER_CONNECTED)) {
            if (shouldLockScreen(context)) {
                // 启动一个Activity显示解锁界面
                Intent lockIntent = new Intent("android.intent.action.lab.LOCK_SCREEN");
                // A receiver's context is not an activity, so NEW_TASK is needed to start an
                // activity from it.
                lockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                lockIntent.putExtra("start_level", LockScreenSettings.getStartLevel(context));
                context.startActivity(lockIntent);
            }
        }
    }

}
