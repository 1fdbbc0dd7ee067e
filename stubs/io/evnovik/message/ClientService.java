// Plain stand-in for the push SDK's ClientService: no push connection is made, so none of the
// callbacks is ever called and the message center stays empty.
package io.evnovik.message;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import io.evnovik.message.frontia.MessageBean;

public class ClientService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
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
