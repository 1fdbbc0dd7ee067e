/*
 * Contract shared by launcher entries: an item type and backing ItemInfo.
 */
package com.elrilia.launcherlab.common.data.item;

import com.elrilia.launcherlab.common.data.info.ItemInfo;

public interface ILauncherItem {

	public int getItemType();
	
	public ItemInfo getItemInfo();
}
