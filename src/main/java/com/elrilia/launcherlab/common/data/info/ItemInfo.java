/*
 * Serves as the common base for launcher item records, holding the database row id and the numeric
 * codes by which subclasses report their kind. Each subclass must return one of these codes from
 * getItemType and supply cleanup through ICleanup.
 */
package com.elrilia.launcherlab.common.data.info;

import com.go.gl.ICleanup;

public abstract class ItemInfo implements ICleanup {
    public static final int ITEM_TYPE_NONE     = 0;
    public static final int ITEM_TYPE_APP      = 1;
    public static final int ITEM_TYPE_FAKE     = 2;
    public static final int ITEM_TYPE_FOLDER   = 3;
    public static final int ITEM_TYPE_WIDGET   = 4;
    public static final int ITEM_TYPE_X_ELEMENT= 5;
    public static final int ITEM_TYPE_X_GROUP  = 6;
    public static final int ITEM_TYPE_SHORTCUT = 7;

    //用于Intent.toUri(flags)
    public static final int FLAG_INTENT_TO_URI = 0;

    //数据库数据对应ID
    protected int mId = -1;


    public ItemInfo(int id){
        mId = id;
    }

    public int getId(){
        return mId;
    }

    public void setId(int id){
        mId = id;
    }

    /**
     * 返回Item类型
     *
     * @return
     */
    public abstract int getItemType();
}
