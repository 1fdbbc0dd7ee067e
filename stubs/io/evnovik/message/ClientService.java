// Small working replacement for the push SDK's ClientService: there is no push server, so a
// message is handed in as a start intent (ACTION_MESSAGE with the MessageBean's fields as extras).
// The service hands it to onNotifyMessageReceived and posts it as a notification; a tap on that
// notification comes back as ACTION_CLICKED and reaches onNotificationClicked.
package io.evnovik.message;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import io.evnovik.message.frontia.CustomNotificationBuilder;
import io.evnovik.message.frontia.MessageBean;
import io.evnovik.message.utils.AppUtil;

public class ClientService extends Service {

    public static final String ACTION_MESSAGE = "io.evnovik.message.action.MESSAGE";
    public static final String ACTION_CLICKED = "io.evnovik.message.action.CLICKED";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setCustomNotification();
        addInternalCustomNotificationList();
        onBind(this, 0);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGE.equals(intent.getAction())) {
            MessageBean bean = new MessageBean();
            bean.setId(intent.getLongExtra("id", 0));
            bean.setType(intent.getIntExtra("type", 0));
            bean.setTitle(intent.getStringExtra("title"));
            bean.setContent(intent.getStringExtra("content"));
            bean.setAction(intent.getIntExtra("action", 0));
            bean.setParam(intent.getStringExtra("param"));
            bean.setUrl(intent.getStringExtra("url"));
            bean.setIcon(intent.getStringExtra("icon"));
            onNotifyMessageReceived(bean);
            Intent click = new Intent(intent).setClass(this, getClass()).setAction(ACTION_CLICKED);
            int icon = AppUtil.getApplicationIcon(this);
            CustomNotificationBuilder builder = new CustomNotificationBuilder(this, 0, 0, 0, 0, 0)
                    .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                    .setContentTitle(bean.getTitle()).setContentText(bean.getContent());
            android.app.Notification n = builder.getDefaultsNotification();
            n.contentIntent = PendingIntent.getService(this, (int) bean.getId(), click,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify((int) bean.getId(), n);
        } else if (intent != null && ACTION_CLICKED.equals(intent.getAction())) {
            onNotificationClicked(this, intent.getLongExtra("id", 0), intent.getStringExtra("title"),
                    intent.getStringExtra("content"), intent.getStringExtra("param"),
                    intent.getIntExtra("type", 0), intent.getStringExtra("url"), intent.getIntExtra("action", 0));
        }
        return START_NOT_STICKY;
    }

    protected void setCustomNotification() {
    }

    protected void addInternalCustomNotificationList() {
    }

    protected void onBind(Context context, int error) {
    }

    protected void onUnbind(Context context, int error) {
    }

    protected void onMessage(Context context, String message) {
    }

    protected void onNotifyMessageReceived(MessageBean messageBean) {
    }

    protected void onNotificationClicked(Context context, long msgId, String title,
            String description, String customContentString, int msgType, String msgUrl,
            int msgAction) {
    }
}
