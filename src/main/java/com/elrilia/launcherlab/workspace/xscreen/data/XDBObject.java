package com.elrilia.launcherlab.workspace.xscreen.data;

/**
 * 数据库对象
 * 
 */
public abstract class XDBObject implements XObject {

	// 对象ID
	public int mId;
	// 父对象(容器)ID
	public int mContainerId;
	// 组ID
	public int mGroupId;
	// 索引位置
	public int mIndex;

    {
        // All identifiers stay 0 until setId assigns all four at once.
        mId = 0;
        mContainerId = 0;
        mGroupId = 0;
        mIndex = 0;
    }

	/**
	 * 设置XObject Id
	 * 
	 * @param id
	 * @param containerId
	 * @param groupId
	 * @param index
	 */
	public void setId(int id, int containerId, int groupId, int index) {
		mId = id;
		mContainerId = containerId;
                mGroupId = groupId;
		mIndex = index;
	}
	
}
