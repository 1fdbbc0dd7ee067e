/*
 * Describes a widget placed in the launcher: which provider component it comes from, the screen
 * item that hosts it, whether it needs configuration, whether it is bound, and an optional preview
 * image path. genContentValues maps these to a database row, storing the item id as "widget_id".
 * cleanup drops the cached preview and removes the image file on a background task when FileUtil
 * reports it lies in the drawable resource directory.
 */
package com.elrilia.launcherlab.common.data.info;

import android.content.ComponentName;
import android.content.ContentValues;

import com.elrilia.launcherlab.common.bll.IconCache;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.io.File;

public class AppWidgetInfo extends ItemInfo implements Cloneable {
    protected ComponentName mComponentName = null; //componentName
    /**
     * Stays -1 until the widget is attached to a screen item through setScreenItemId.
     */
    protected int mScreenItemId = -1; //对应屏幕对象id
    protected boolean mHasConfigure = false; //是否需要配置
    protected String mImgPath = null; //小部件图标路径
    protected boolean mIsBinded = false;

    public AppWidgetInfo(int id, ComponentName component_name) {
        super(id);
        mComponentName = component_name;
    }

    /**
     * 是否需要配置
     *
     * @return
     */
    public boolean hasConfigure() {
        return mHasConfigure;
    }

    public void setHasConfigure(boolean hasConfigure) {
        mHasConfigure = hasConfigure;
    }

    public void setScreenItemId(int screenItemId) {
        mScreenItemId = screenItemId;
    }

    public int getScreenItemId() {
        return mScreenItemId;
    }

    public String getImgPath() {
        return mImgPath;
    }

    public void setImgPath(String imgPath) {
        mImgPath = imgPath;
    }

    public boolean isBinded() {
        return mIsBinded;
    }

    public void setBinded(boolean isBinded) {
        mIsBinded = isBinded;
    }

    /**
     * 返回包名
     *
     * @return
     */
    public String getPackageName() {
        return mComponentName == null ? null : mComponentName.getPackageName();
    }


    public ContentValues genContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("screen_item_id", mScreenItemId);
        // Requires a non-null component name. mIsBinded is not part of the row.
        contentValues.put("package_name", mComponentName.getPackageName());
        contentValues.put("class_name", mComponentName.getClassName());
        contentValues.put("has_configure", mHasConfigure);
        contentValues.put("widget_id", mId);
        contentValues.put("img_path", mImgPath);
        return contentValues;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_WIDGET;
    }

    @Override
    public void cleanup() {
        //清除自定义图标
        IconCache.getInstance().remove(mImgPath);
        //清除文件
        TaskManager.execAsynTask(new Runnable() {
            @Override
            public void run() {
                // The task reads mImgPath when it runs, not when it is scheduled, so a path set
                // after cleanup but before the task runs is the one checked.
                if (FileUtil.isOnDrawableResDir(mImgPath)) {
                    FileUtil.deleteFile(new File(mImgPath));
                }
            }
        });
    }

    @Override
    public AppWidgetInfo clone() {
        // Shallow Object.clone copy that shares the ComponentName; null if cloning throws.
        AppWidgetInfo fastentryinfo = null;
        try {
            fastentryinfo = (AppWidgetInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtil.e(getClass(), "clone", e.getMessage(), e);
        }
        return fastentryinfo;
    }

    public String toString() {
        StringBuilder strBuilder = new StringBuilder("AppWidgetInfo[");
        strBuilder.append("mId=").append(mId);
        strBuilder.append(",mScreenItemId=").append(mScreenItemId);
        strBuilder.append(",mComponentName=").append(mComponentName);
        strBuilder.append(",mHasConfigure=").append(mHasConfigure);
        strBuilder.append(",mImgPath=").append(mImgPath);
        strBuilder.append("]");
        return strBuilder.toString();
    }

    public ComponentName getComponentName() {
        return mComponentName;
    }
}
