// Plain stand-in for the statistics SDK's StatisticsManager: nothing is uploaded, every function
// switch answers off.
package com.statistics.sdk.core;

import android.content.Context;

public class StatisticsManager {

    public StatisticsManager(Context context) {
    }

    public boolean isFunctionOpen(int funId) {
        return false;
    }

    public void uploadStaticData(int logId, int funId, String data) {
    }

    public void uploadBasicInfo(String productId, String channel, boolean isPay,
            boolean needRootInfo, String userKey, boolean isNewUser, String appendInfo) {
    }
}
