/*
 * Stores the given context; onNewAppInstalled takes a component name and has an empty body.
 */
package com.elrilia.launcherlab.evnovik.magager;

import android.content.Context;

public class MessageStatistics {

    private Context mContext;

    public MessageStatistics(Context context) {
        mContext = context;
    }

    public void onNewAppInstalled(String component) {
    }

}
