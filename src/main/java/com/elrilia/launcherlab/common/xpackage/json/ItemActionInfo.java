/*
 * Holds one decoded action entry of an exported screen package and turns it back into a live
 * launcher item. The import helper fills the public fields from JSON, and then getItemInfo
 * switches on type. An app entry is looked up by component; if it is absent or not installed, it
 * is created or refreshed with the package's image and then persisted. A shortcut entry always
 * gets fresh sequence ids and is saved as a new shortcut, and a placeholder entry is fetched by
 * its id. Any other type value returns null, so folderItemList is carried here but this method
 * never turns it into an item.
 */
package com.elrilia.launcherlab.common.xpackage.json;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.FakeInfoManager;
import com.elrilia.launcherlab.common.bll.ShortcutManager;
import com.elrilia.launcherlab.common.bll.XPackageManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.SequenceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 动作信息,主要是用于所选取的按钮要执行的动作
 */
public class ItemActionInfo {
	
	public int type;//图标类型,看itemtype类型
	
	public ComponentName componentName;//将要执行的程序动作的组件名
	
	public Intent intent;//传递的意图
	
	public String title;

	public String img;//动作实体的图标

	/**
	 * Filled only from the folder_item_list array; it is null for entries without that key, or
	 * when any element of that array fails to parse.
	 */
	public List<ItemActionInfo> folderItemList;//文件夹里面对应的应用List
	
	/**
	 * Defaults to -1 when the JSON has no fake_item_id, which is the case for every
	 * non-placeholder entry the export helper writes.
	 */
	public int fakeItemId;//占位id, 空缺id
	
	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder("ItemActionInfo[");
		strBuilder.append("type=").append(type);
		strBuilder.append("componentName=").append(componentName);
		strBuilder.append(",intent=").append(intent);
		strBuilder.append(",title=").append(title);
		strBuilder.append(",image=").append(img);
		strBuilder.append(",fakeItemId=").append(fakeItemId);
		strBuilder.append("]");
		return strBuilder.toString();
	}
	
	/**
	 * xScreenFolder is the unpacked package folder that img is resolved against to get a file
	 * path, and isCanSearchAppInfo is passed unchanged to the app lookup. The method writes to the
	 * app or shortcut stores, so each call for a shortcut entry adds one more stored shortcut.
	 */
	public ItemInfo getItemInfo (Context context, File xScreenFolder, boolean isCanSearchAppInfo) {
		
		ItemInfo itemInfo = null;
		
		switch (type) {
		case 1: //应用
			AppInfo appInfo = AppManager.getInstance().getAppInfoByCmpName(componentName, isCanSearchAppInfo);
			if (appInfo == null) {
				//获取到动作实体的图标
				String appImgPath = XPackageManager.getImgPath(xScreenFolder, this.img);
				
				//生成未安装状态的应用信息
				appInfo = AppUtil.createAppInfo(context, this.componentName);
				appInfo.setState(0);
				appInfo.setImgPath(appImgPath);
				appInfo.setTitle(this.title);
				
				//保存在本地
				AppManager.getInstance().addApp(appInfo);
			} else {
				
				//找到了应用，但是应用没安装，所以将图标更新一下
				if (appInfo.getState() == 0) {
					
					//更新应用的图标
					String appImgPath = XPackageManager.getImgPath(xScreenFolder, this.img);
					appInfo.setImgPath(appImgPath);
					
					//更新应用信息
					List<AppInfo> appInfoList = new ArrayList<AppInfo>();
					appInfoList.add(appInfo);
					
					AppManager.getInstance().updateApps(appInfoList);
				}
				//已安装的情况下就不管了
			}
			
			//作为这个Item的ItemInfo
			itemInfo = appInfo;
			
			break;

		case 7: //快捷方式
			
			//获取到动作实体的图标
			String shortcutImgPath = XPackageManager.getImgPath(xScreenFolder, this.img);
			
			//生成Shortcut的ID
			int shortcutItemId = SequenceUtil.getNextSequence(context);
			// Two sequence numbers are drawn in this order: the first becomes the screen item id
			// and the second the shortcut's own id, so the shortcut id is always the later value.
			int shortcutId = SequenceUtil.getNextSequence(context);
			
			//生成ShortcutInfo
			ShortcutInfo shortcutInfo = new ShortcutInfo (shortcutId, this.componentName);
			shortcutInfo.setContext(context);
			shortcutInfo.setTitle(this.title);
			shortcutInfo.setImgPath(shortcutImgPath);
			shortcutInfo.setIntent(this.intent);
			shortcutInfo.setScreenItemId(shortcutItemId);
			
			//保存到本地
			ShortcutManager.getInstance().addShortcutInfo(shortcutInfo);
			
			//作为动作的ItemInfo
			itemInfo = shortcutInfo;
			
			break;
			
		case 2: //占位
			
			// An entry that carried no fake_item_id looks up -1 here.
			FakeInfo fakeInfo = FakeInfoManager.getFakeInfoByID(fakeItemId);
			//作为动作的ItemInfo
			itemInfo = fakeInfo;
			break;
			
		default:
			break;
		}
		
		
		return itemInfo;
	}
}
