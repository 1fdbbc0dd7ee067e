/*
 * Describes one store theme: its preview image paths, download url, numeric id, and a downloaded
 * flag set from whether the theme's local package directory exists. from builds it from JSON,
 * reading each field in its own try so a missing field is logged and keeps its default. It travels
 * between activities as a Parcelable, and the Parcel constructor reads fields in the same order
 * writeToParcel writes them.
 */
package com.elrilia.launcherlab.llstore.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.elrilia.launcherlab.common.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeInformation implements Parcelable {
    /**
     * Initialised here so it is never null and the Parcel constructor can read into it.
     */
    public List<String> previewPathList = new ArrayList<String>();
    public String themeDownloadUrl;
    public long themeId;
    // self
    private static final int DOWNLOADED_NO = 0;
    private static final int DOWNLOADED_YES = 1;
    /**
     * Holds DOWNLOADED_NO or DOWNLOADED_YES, which isDownloaded compares against.
     */
    public int downloaded;

    /**
     * Private, so instances come only from from or CREATOR.
     */
    private ThemeInformation() {
        downloaded = DOWNLOADED_NO;
    }
    
    private ThemeInformation(Parcel in) {
    	// Must match writeToParcel's order of list, url, id, flag, or fields come back shifted.
    	in.readStringList(previewPathList);
    	themeDownloadUrl = in.readString();
    	themeId = in.readLong();
    	downloaded = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeStringList(previewPathList);
    	dest.writeString(themeDownloadUrl);
    	dest.writeLong(themeId);
    	dest.writeInt(downloaded);
    }

    private static final String TAG = "ThemeInformation";

    public static ThemeInformation from(JSONObject jsonObject) {
        ThemeInformation themeInformation = new ThemeInformation();
        if (jsonObject != null) {
            // previewPathList
            try {
                JSONArray previewPathListArray = jsonObject
                        .getJSONArray(Constants.PREVIEW_PATH_LIST);
                for (int i = 0; i < previewPathListArray.length(); i++) {
                    String previewPath = previewPathListArray.getString(i);
                    themeInformation.previewPathList.add(previewPath);
                }
            } catch (Exception e) {
                Log.i(TAG, "previewPathList", e);
            }
            // themeDownloadUrl
            try {
                themeInformation.themeDownloadUrl = jsonObject.getString(Constants.THEME_DOWNLOAD_URL);
            } catch (Exception e) {
                Log.i(TAG, "themeDownloadUrl", e);
            }
            // themeId
            try {
                // The disk check runs only after an id is parsed; without theme_id, themeId stays
                // 0 and downloaded stays DOWNLOADED_NO.
                themeInformation.themeId = jsonObject.getLong(Constants.THEME_ID);
                themeInformation.setDownloaded();
            } catch (Exception e) {
                Log.i(TAG, "themeId", e);
            }
        }
        return themeInformation;
    }

    /**
     * Reflects the disk at call time; a parcelled copy keeps the value it was written with until
     * this is called again.
     */
    public void setDownloaded() {
        File packageDir = FileUtil.getXpackageDir(themeId);
        if (packageDir.exists()) {
            downloaded = DOWNLOADED_YES;
        } else {
            downloaded = DOWNLOADED_NO;
        }
    }
    public boolean isDownloaded() {
        return downloaded == DOWNLOADED_YES;
    }
    
    /**
     * Parcelable requires this static field named CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ThemeInformation> CREATOR = new Parcelable.Creator<ThemeInformation>() {  
        @Override
        public ThemeInformation createFromParcel(Parcel in) {  
            return new ThemeInformation(in);  
        }

        @Override
        public ThemeInformation[] newArray(int size) {
            return new ThemeInformation[size];
        }  
    };
}
