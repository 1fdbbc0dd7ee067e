/*
 * Builds and shows the launcher's two status-bar notifications. The first is an ongoing debug-mode
 * notice posted under ID_DEBUG_MODEL while file logging is on. The second is a running notice that
 * is only built here and returned to the caller. A tap on either one opens LauncherActivity with a
 * boolean extra that says which notification was tapped. Both notifications come from newBuilder,
 * which on Android 8 and later registers a low-importance channel first. Each builder then calls
 * build() or the older getNotification(), depending on DeviceUtil.IS_OS_4_1.
 */
package com.elrilia.launcherlab.common.utils;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.R;

public class NotificationUtil {
    public static final String DEBUG_MODEL_NOTIFICATION_EXTRA = "com.elrilia.launcherlab.notification.debugmodel.click";
    public static final String RUNNING_NOTIFICATION_EXTRA = "com.elrilia.launcherlab.notification.running.click";
    public static final int ID_MEMORY_PERSIST = 1;
    /**
     * Also used as PendingIntent request codes. This keeps the two tap intents apart, so
     * FLAG_UPDATE_CURRENT on one never overwrites the other's extras.
     */
    public static final int ID_DEBUG_MODEL = 2;

    @SuppressLint("NewApi")
    public static Notification buildDebugModelNotification(Context context) {
        Intent notificationIntent = new Intent(context, LauncherActivity.class);
        notificationIntent.putExtra(DEBUG_MODEL_NOTIFICATION_EXTRA, true);

        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent.
        // FLAG_IMMUTABLE stops the receiver from filling in the intent.
        PendingIntent pendingItent = PendingIntent.getActivity(context, ID_DEBUG_MODEL, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder notificationBuilder = newBuilder(context);
        notificationBuilder.setSmallIcon(R.drawable.launcher_lab_icon_48);
        notificationBuilder.setTicker(context.getResources().getText(
                R.string.debug_model_notification_title));
        notificationBuilder.setContentTitle(context.getResources().getText(
                R.string.debug_model_notification_title));
        notificationBuilder.setContentText(context.getResources().getText(
                R.string.debug_model_notification_content));
        notificationBuilder.setAutoCancel(false);
        // Ongoing and not auto-cancelled, so the notice stays until cancelDebugModelNotification
        // removes it.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setContentIntent(pendingItent);

        Notification notification = null;
        if (DeviceUtil.IS_OS_4_1) {
            notification = notificationBuilder.build();
        } else {
            notification = notificationBuilder.getNotification();
        }

        return notification;
    }

    public static void notifyDebugModelOpen(Context context) {

        NotificationManager notifyManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = buildDebugModelNotification(context);
        // Posting again with the same id replaces the shown notice instead of adding a second one.
        notifyManager.notify(ID_DEBUG_MODEL, notification);
    }

    public static void cancelDebugModelNotification(Context context) {
        NotificationManager notifyManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling an id that has nothing shown does nothing.
        notifyManager.cancel(ID_DEBUG_MODEL);
    }

    public static Notification buildLRunningNotification(Context context) {
		Notification.Builder notificationBuilder = newBuilder(context);
		notificationBuilder.setSmallIcon(R.drawable.launcher_lab_icon_48);
		Intent notifyIntent = new Intent(context, LauncherActivity.class);
		notifyIntent.putExtra(RUNNING_NOTIFICATION_EXTRA, true);
		// Unlike the debug notice, this one sets NEW_TASK and a timestamp and is not marked
		// ongoing.
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pi = PendingIntent.getActivity(context,
				ID_MEMORY_PERSIST, notifyIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notificationBuilder.setContentTitle(context.getResources().getText(
				R.string.launcher_running));
		notificationBuilder.setContentText(context.getResources().getText(
				R.string.launcher_running_notification_content));
		notificationBuilder.setWhen(System.currentTimeMillis());
		notificationBuilder.setContentIntent(pi);
		Notification notification = null;
		if (DeviceUtil.IS_OS_4_1) {
			notification = notificationBuilder.build();
		} else {
			notification = notificationBuilder.getNotification();
		}
		return notification;
	}

	/** A builder on the launcher's channel, which Android 8 and later require; made here once. */
	private static Notification.Builder newBuilder(Context context) {
		// Below Android 8 there are no channels, so the plain builder is used.
		if (android.os.Build.VERSION.SDK_INT < 26) {
			return new Notification.Builder(context);
		}
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
				new android.app.NotificationChannel(CHANNEL_ID, context.getString(R.string.launcher_running),
						NotificationManager.IMPORTANCE_LOW));
		// Android keeps one channel per id, so later calls reuse the launcher channel rather than
		// adding copies of it.
		return new Notification.Builder(context, CHANNEL_ID);
	}

	private static final String CHANNEL_ID = "launcher";
}
