/*
 * Keeps a list of XAttribute entries for one element and edits them by attribute id, and in some
 * methods also by screen item id. Attribute ids 62 to 65 mark action references to an app, a fake
 * item, a shortcut or a folder. getActionInfo resolves the first such entry into the referenced
 * ItemInfo through the matching manager, and removeActionXAttributes strips all of them.
 * getXAttributeList hands out the live list, so changes callers make to it act on this element
 * directly.
 */
package com.elrilia.launcherlab.common.data.info;

import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.FakeInfoManager;
import com.elrilia.launcherlab.common.bll.FolderManager;
import com.elrilia.launcherlab.common.bll.ShortcutManager;
import com.elrilia.launcherlab.common.data.XAttribute;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XElementInfo extends ItemInfo {

	/**
	 * XAttribute的数组列表
	 */
	protected List<XAttribute> mXAttributeList = new ArrayList<XAttribute>();

	public XElementInfo(int id) {
		super(id);
	}

    @Override
    public int getItemType() {
    	// x element item type
    	return 5;
    }
    
	@Override
	public String toString() {
        StringBuilder strBuilder = new StringBuilder(XElementInfo.class.getSimpleName() + "[");
        strBuilder.append("mId=" + this.mId);
        strBuilder.append(",mXAttributeList=" + this.mXAttributeList);
        strBuilder.append("]");
        
	    return strBuilder.toString();
	}

	@Override
	public void cleanup() {
		for (XAttribute xAttribute : mXAttributeList) {
			xAttribute.cleanup();
		}
	}
	
	public List<XAttribute> getXAttributeList() {
		return mXAttributeList;
	}

	/**
	 * Appends without checking attribute ids, so the same id can end up in the list more than
	 * once.
	 */
	public void addXAttributeList(List<XAttribute> xAttributeList) {
		this.mXAttributeList.addAll(xAttributeList);
	}

	public void updateXAttributeList(List<XAttribute> xAttributeList) {
		// A null list is ignored. Each incoming attribute overwrites the value of every existing
		// entry with the same attribute id, whatever its screen item id. Incoming ids that are not
		// already present are not added.
		if (xAttributeList != null) {
			int count = xAttributeList.size();
			for (int i = 0; i < count; i++) {
				XAttribute attr = xAttributeList.get(i);
				for (int j = 0; j < mXAttributeList.size(); j++) {
					if (attr.getAttributeId() == mXAttributeList.get(j).getAttributeId()) {
						mXAttributeList.get(j).setValue(attr.getValue());
					}
				}
			}
		}
	}
	
	public void deleteXAttributeList(List<XAttribute> xAttributeList) {
		// Removal goes through XAttribute.equals, unlike the id-based matching used by the other
		// methods here.
		mXAttributeList.removeAll(xAttributeList);
	}
	
	/**
	 * 设置XAttribute列表
	 */
	public void setAttributeList(List<XAttribute> xAttributeList) {
		mXAttributeList.clear();
		mXAttributeList.addAll(xAttributeList);
	}

	public boolean containsXAttribute(XAttribute xAttribute) {
		boolean isContained = false;
		// Matches on attribute id alone and ignores screen item id; a null argument gives false.
		if (mXAttributeList != null && xAttribute != null) {
			int attrId = xAttribute.getAttributeId();
			for (XAttribute currentXAttr: mXAttributeList) {
				if (currentXAttr.getAttributeId() == attrId) {
					isContained = true;
					break;
				}
			}
		}
		return isContained;
	}
	
	public void updateXAttribute(XAttribute xAttribute) {
		if (xAttribute != null) {
			// Unlike updateXAttributeList, this changes only the first entry that matches both
			// attribute id and screen item id, and adds nothing when no entry matches.
			for (XAttribute currentXAttr: mXAttributeList) {
				if (currentXAttr.getAttributeId() == xAttribute.getAttributeId() &&
						currentXAttr.getXScreenItemId() == xAttribute.getXScreenItemId()) {
					// mXAttributeList中有存在的XAttribute的AttributeId,只需修改其Value值就可以了，因为其它信息都是固定的
					currentXAttr.setValue(xAttribute.getValue());
					break;
				}
			}
		}
	}
	
	public void addXAttribute(XAttribute xAttribute) {
		mXAttributeList.add(xAttribute);
	}
	
	public boolean removeXAttribute(XAttribute removexAttr) {
		boolean isRemoved = false;
		for (XAttribute currentXAttr: mXAttributeList) {
			if (currentXAttr.getAttributeId() == removexAttr.getAttributeId() &&  
					currentXAttr.getXScreenItemId() == removexAttr.getXScreenItemId()) {
				// Breaking right after the removal keeps the for-each iterator from advancing over
				// the modified list, which would throw ConcurrentModificationException.
				isRemoved = mXAttributeList.remove(currentXAttr);
				break;
			}
		}
		return isRemoved;
	}
	
	public int getActionRefId() {
		// Only the app reference (62) is read, with -1 passed as getIntValue's default; if no such
		// entry exists, -1 is returned.
		int actionRefId = -1;
		for (XAttribute xAttribute: mXAttributeList) {
			// 62: action app id
			if (xAttribute.getAttributeId() == 62) {
				actionRefId = xAttribute.getIntValue(-1);
				break;
			}
		}
		return actionRefId;
	}
	
	/**
	 * 获取Action指向的ItemInfo
	 */
	public ItemInfo getActionInfo() {
		ItemInfo itemInfo;
		// The list is scanned in order, and the first action attribute of any of the four kinds
		// decides the result. For example, if a folder entry (65) comes before an app entry (62),
		// the folder lookup is returned. With no action attribute present, the result is null.
		for (XAttribute xAttribute: mXAttributeList) {
			// 62: app, 63: fake, 64: shortcut, 65: folder
			if (xAttribute.getAttributeId() == 62) {
				int appInfoId = xAttribute.getIntValue(-1);
				itemInfo = AppManager.getInstance().getAppById(appInfoId);
				return itemInfo;
			} else if (xAttribute.getAttributeId() == 63) {
				int fakeInfoId = xAttribute.getIntValue(-1);
				itemInfo = FakeInfoManager.getFakeInfoByID(fakeInfoId);
				return itemInfo;
			} else if (xAttribute.getAttributeId() == 64) {
				int shortcutId = xAttribute.getIntValue(-1);
				itemInfo = ShortcutManager.getInstance().getShortcutById(shortcutId);
				return itemInfo;
			} else if (xAttribute.getAttributeId() == 65) {
				int folderId = xAttribute.getIntValue(-1);
				itemInfo = FolderManager.getInstance().getFolderInfoById(folderId);
				return itemInfo;
			}
		}
		itemInfo = null;
		return itemInfo;
	}
	
	/**
	 * 清除所有的Action XAttribute
	 */
	public List<XAttribute> removeActionXAttributes() {
		List<XAttribute> removeList = new ArrayList<XAttribute>(2);
		// An explicit iterator lets entries be removed during the scan. The removed attributes are
		// returned so the caller can act on them.
		Iterator<XAttribute> iterator = mXAttributeList.iterator();
		while (iterator.hasNext()) {
			XAttribute xAttr = iterator.next();
			int attrId = xAttr.getAttributeId();
			if (attrId == 62
					|| attrId == 63
					|| attrId == 65
					|| attrId == 64) {
				iterator.remove();
				removeList.add(xAttr);
			}
		}
		return removeList;
	}
}
