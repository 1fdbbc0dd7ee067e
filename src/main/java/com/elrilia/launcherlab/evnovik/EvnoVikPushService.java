/*
 * Receives callbacks from the push client base class and bridges two of them into the
 * message-center store. A received notification is saved as an unread row, and a clicked one is
 * marked read by its message id. Both go through the MessageBeanManager singleton off the calling
 * thread. The other callbacks, bind and unbind among them, only log.
 */
package com.elrilia.launcherlab.evnovik;

import android.content.Context;
import android.util.Log;

import com.elrilia.launcherlab.evnovik.magager.MessageBeanManager;

import io.evnovik.message.ClientService;
import io.evnovik.message.EvnoVikMessage;
import io.evnovik.message.frontia.MessageBean;

/**
 * Evnovik push service
 * */
public class EvnoVikPushService extends ClientService {
    public static final boolean MESSAGE_CENTER_ACTIVITY_ENABLED = true;
    public static final String TAG = "WCPS";

    @Override
    protected void setCustomNotification() {
        Log.i(TAG, "setCustomNotification");
    }

    @Override
    protected void addInternalCustomNotificationList() {
        Log.i(TAG, "addInternalCustomNotificationList");
    }
    
    @Override
    protected void onUnbind(Context context, int error) {
        Log.i(TAG, "onUnbind : " + error);
    }

    @Override
    protected void onMessage(Context context, String message) {
        Log.i(TAG, "onMessage : " + message);
    }

    @Override
    protected void onNotifyMessageReceived(MessageBean messageBean) {
        Log.i(TAG, "onNotifyMessageReceived : " + messageBean.toString());

        // The application context is passed here, not the callback's, because the write runs later
        // on a background task.
        MessageBeanManager.getInstance()
                .asyncInsertToDatabase(getApplicationContext(), messageBean);
    }

    @Override
    protected void onNotificationClicked(Context context, long msgId, String title,
            String description, String customContentString, int msgType, String msgUrl,
            int msgAction) {
        Log.i(TAG, "onNotificationClicked");

        // msgId must equal the id stored when the message was inserted, since the update selects
        // the row by that column.
        MessageBeanManager.getInstance().asyncUpdateReaded(getApplicationContext(), msgId);
    }

    @Override
    protected void onBind(Context context, int error) {
        // Logs the registration token next to the error code.
        Log.i(TAG, "onBind (" + EvnoVikMessage.getToken(context) + ") : " + error);
    }
    
}
