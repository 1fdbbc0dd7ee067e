// Plain stand-in for the usage statistics SDK's StatisticsManager: nothing is uploaded, every
// function switch answers off.
package com.sytadex.go.gostaticsdk;

import android.content.Context;

import com.sytadex.go.gostaticsdk.beans.OptionBean;

public class StatisticsManager {

    private static StatisticsManager sInstance;

    private StatisticsManager() {
    }

    public static synchronized StatisticsManager getInstance(Context context, String processName,
            String channel, String imei, String gadid) {
        if (sInstance == null) {
            sInstance = new StatisticsManager();
        }
        return sInstance;
    }

    public void uploadStaticData(int logId, int funId, String data) {
    }

    public void uploadStaticDataForOptions(int logId, int funId, String data, Object extra,
            OptionBean option) {
    }

    public boolean getCtrlInfo(int funId) {
        return false;
    }

    public void upLoadBasicInfoStaticData(String productId, String channel, boolean isPay,
            boolean needRootInfo, String key, boolean isNew, String appendData) {
    }
}
