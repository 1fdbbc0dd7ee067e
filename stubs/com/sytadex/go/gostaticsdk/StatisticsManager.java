// Plain stand-in for the usage statistics SDK's StatisticsManager: nothing is uploaded, every
// function switch answers off. What it is handed is kept as rows of the table "records" (log_id,
// fun_id, data) in the app's database "statistics_sdk.db", the queue an SDK sends from.
package com.sytadex.go.gostaticsdk;

import android.content.ContentValues;
import android.content.Context;

import com.sytadex.go.gostaticsdk.beans.OptionBean;

public class StatisticsManager {

    private static StatisticsManager sInstance;

    private Context mContext;

    private StatisticsManager() {
    }

    public static synchronized StatisticsManager getInstance(Context context, String processName,
            String channel, String imei, String gadid) {
        if (sInstance == null) {
            sInstance = new StatisticsManager();
        }
        sInstance.mContext = context.getApplicationContext();
        return sInstance;
    }

    public void uploadStaticData(int logId, int funId, String data) {
        ContentValues row = new ContentValues();
        row.put("log_id", logId);
        row.put("fun_id", funId);
        row.put("data", data);
        android.database.sqlite.SQLiteDatabase db = mContext.openOrCreateDatabase("statistics_sdk.db", 0, null);
        db.execSQL("create table if not exists records (log_id integer, fun_id integer, data text)");
        db.insert("records", null, row);
        db.close();
    }

    public void uploadStaticDataForOptions(int logId, int funId, String data, Object extra,
            OptionBean option) {
        uploadStaticData(logId, funId, data);
    }

    public boolean getCtrlInfo(int funId) {
        return false;
    }

    public void upLoadBasicInfoStaticData(String productId, String channel, boolean isPay,
            boolean needRootInfo, String key, boolean isNew, String appendData) {
    }
}
