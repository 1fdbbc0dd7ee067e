/*
 * Group entry on a screen: an XScreenItem whose members are looked up through XScreenItemManager
 * by this item's id, with a fixed item type and group value.
 */
package com.elrilia.launcherlab.common.data.item;

import com.elrilia.launcherlab.common.bll.XScreenItemManager;
import com.elrilia.launcherlab.common.data.info.ItemInfo;

import java.util.List;

/**
 * 组数据
 */
public class XGroupItem extends XScreenItem {

	public XGroupItem(int id, int screenId, ItemInfo itemInfo) {
		super(id, screenId, itemInfo);
	}
	
	@Override
	public int getGroup() {
		// Always -1 for a group item.
		return -1;
	}
	
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder("XGroupItem[");
		strBuilder.append("mId=").append(mId);
		strBuilder.append(",mScreenId=").append(mScreenId);
		strBuilder.append(",mZOrder=").append(mZOrder);
		strBuilder.append(",mHeight=").append(mHeight);
		strBuilder.append(",mWidth=").append(mWidth);
		strBuilder.append(",mX=").append(mX);
		strBuilder.append(",mY=").append(mY);
		strBuilder.append(",mVisible=").append(mVisible);
		strBuilder.append(",mTitle=").append(mTitle);
		strBuilder.append(",mItemInfo=").append(mItemInfo);
		strBuilder.append("]");
		return strBuilder.toString();
	}
	
	public List<XScreenItem> getXScreenItemList() {
		// Members are fetched from the manager on every call, keyed by this item's id as the group
		// id, so the list reflects the manager's current state.
		return XScreenItemManager.getInstance().getXScreenItemListByGroupId(mId);
	}

	public int getItemType() {
		// Fixed type 6, independent of the wrapped ItemInfo's own type.
		return 6;
	}
}
