// Plain stand-in for the statistics SDK's StatisticsManager: nothing is uploaded, every function
// switch answers off. What it is handed is kept as rows of the table "records" (log_id, fun_id,
// data; basic info under fun_id 0) in the app's database "statistics_sdk.db".
package com.statistics.sdk.core;

import android.content.ContentValues;
import android.content.Context;

public class StatisticsManager {

    private final Context mContext;

    public StatisticsManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public boolean isFunctionOpen(int funId) {
        return false;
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

    public void uploadBasicInfo(String productId, String channel, boolean isPay,
            boolean needRootInfo, String userKey, boolean isNewUser, String appendInfo) {
        uploadStaticData(0, 0, productId + "||" + channel + "||" + isPay + "||" + userKey + "||" + isNewUser + "||" + appendInfo);
    }
}
