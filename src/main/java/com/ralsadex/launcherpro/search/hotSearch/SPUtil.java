/*
 * Wraps one named SharedPreferences file, opened in private mode in the constructor, behind typed
 * get and set calls for strings, string sets, ints and booleans. Each setter opens its own editor,
 * writes one key and passes the editor to applyToEditor, so every write is saved on its own.
 * clearSharedPreference erases every key of the file the same way. The public string constants are
 * key names that callers pass as the key argument.
 */
package com.ralsadex.launcherpro.search.hotSearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Set;

/**
 * SharedPreferences存取数据帮助类
 *
 */

public class SPUtil {
    /**
     * 原始数据
     */
    public static final String ORIGINDATA = "originData";
    /**
     * 新的数据
     */
    public static final String NEWDATA = "newData";

    /**
     * list数据
     */
    public  static final String LISTDATA = "listData";

    /**
     * Key name string, passed by callers to the getters and setters like the constants above.
     */
    public  static final String HOTWORD = "hotWord";

    private String mSharedPreferenceName = null;
    /**
     * Opened once in the constructor and returned by getSharedPreference for every read and write,
     * so all calls on one instance touch the same file.
     */
    private SharedPreferences mShardPreferences = null;

    public SPUtil(Context context, @SPCategory String sharedPrefName) {
        mSharedPreferenceName = sharedPrefName;
        mShardPreferences = context.getSharedPreferences(mSharedPreferenceName, Context.MODE_PRIVATE);
    }

    public String getStringValue(String key, String defValue) {
        return getSharedPreference().getString(key, defValue);
    }

    public void setStringValue(String key, String value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putString(key, value);
        applyToEditor(editor);
    }

    public Set<String> getSetValue(String key, Set<String> defValue) {
        // The set returned here belongs to SharedPreferences, and the platform does not guarantee
        // consistent data if a caller modifies it; copy it before changing it.
        return getSharedPreference().getStringSet(key, defValue);
    }

    public void setSetValue(String key, Set<String> set) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putStringSet(key, set);
        applyToEditor(editor);
    }

    public int getIntValue(String key, int defValue) {
        return getSharedPreference().getInt(key, defValue);
    }

    public void setIntValue(String key, int value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putInt(key, value);
        applyToEditor(editor);
    }

    public boolean getBooleanValue(String key, boolean defValue) {
        return getSharedPreference().getBoolean(key, defValue);
    }

    public void setBooleanValue(String key, boolean value) {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        editor.putBoolean(key, value);
        applyToEditor(editor);
    }

    private SharedPreferences getSharedPreference() {
        return mShardPreferences;
    }

    public void clearSharedPreference() {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        // Removes every key in this file, not just the keys named by the constants above.
        editor.clear();
        applyToEditor(editor);
    }

    @SuppressLint("NewApi")
	public static void applyToEditor(SharedPreferences.Editor editor) {
        // apply updates the in-memory values at once and writes to disk in the background without
        // reporting failure. commit, used only below API level 9, writes on the calling thread and
        // returns whether it succeeded, which is ignored here.
        if (Build.VERSION.SDK_INT >= 9) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public @interface SPCategory {
    }
}
