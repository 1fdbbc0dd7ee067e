/*
 * Handles incoming Firebase messages. Each message has a value logged with a "from" prefix. The
 * service schedules a dispatcher job when b() is non-empty. It then always posts the same
 * fixed-text notification, which opens this package's listing in the Play Store app. onUnbind and
 * onCreate only defer to the base class.
 */
package com.evlarix.upgrade.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.firebase.jobdispatcher.e;
import com.firebase.jobdispatcher.g;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evlarix.upgrade.AppResources;

public class LabFireBaseMessagingService extends FirebaseMessagingService {
    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {

        super.onCreate();
    }

    /**
     * Called when message is received.
     * 接受到信息时调用。
     * @param remoteMessage the received message
     */
    @Override
    public void a(RemoteMessage remoteMessage) {
        Log.i("FCM","from " + remoteMessage.a());

        // Only a non-empty b() result leads to a log line and a scheduled job; an empty one skips
        // both.
        if (remoteMessage.b().size() > 0) {
            Log.d("FCM","Message data payload: " + remoteMessage.b());
            scheduleJob();
        }
        // c() may return null, so its a() is read only after this check.
        if (remoteMessage.c() != null) {
            Log.i("FCM","Message Notification Body: " + remoteMessage.c().a());
        }
        // Runs for every message whatever its payload, always with this fixed body text rather
        // than any message content.
        showNotification("upgrade message body!");
    }

    /**
     * Schedule a job using FirebaseJobDispatcher.
     */
    private void scheduleJob() {
        // A new dispatcher is built on each call, with this service passed to g.
        e dispatcher = new e(new g(this));
        // Every call targets LabFireBaseJobService with the same fixed tag.
        dispatcher.a(dispatcher.a()
                .a(LabFireBaseJobService.class)
                .a("my-job-tag")
                .j());
    }

    /**
     * Create and show a notification that opens this app's store page.
     *
     * @param messageBody text shown in the notification.
     */
    private void showNotification(String messageBody) {
        Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppIntent = new Intent(Intent.ACTION_VIEW, marketUri);
        // Limiting the intent to the Play Store package keeps the market URI from being handled by
        // some other app.
        myAppIntent.setPackage("com.android.vending");
        myAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_ONE_SHOT, the pending intent can be used only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, myAppIntent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(AppResources.Drawable2.new_version)
                .setContentTitle("FCM Message")
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed ID 0 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.getNotification());
    }
}
