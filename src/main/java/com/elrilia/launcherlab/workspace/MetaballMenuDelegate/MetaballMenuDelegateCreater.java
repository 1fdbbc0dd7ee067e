/*
 * Chooses the menu delegate for a long-pressed view from the info behind its tag. It returns null
 * when no menu should be shown. The public method unwraps either a ScreenItem or an XElement's
 * item to its ItemInfo, and the private overload maps the info type to a delegate. Each call
 * builds a new delegate instance.
 */
package com.elrilia.launcherlab.workspace.MetaballMenuDelegate;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.AppWidgetInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.glext.metaballmenu.MetaballMenu;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;

public class MetaballMenuDelegateCreater {

	/**
	 * Returns null for a null view or for a tag of any other type.
	 */
	public static MetaballMenu.MetaballMenuDelegate createMenuDelegate(GLView resoureView) {
		if (resoureView != null) {
			Object item = resoureView.getTag();
			if (item != null && item instanceof ScreenItem) {
				ScreenItem screenItem = (ScreenItem) item;
				ItemInfo itemInfo = screenItem.getItemInfo();

				return createMenuDelegate(itemInfo);
				
			} else if (item != null && item instanceof XElement) {
				XElement element = (XElement) item;
                XScreenItem screenItem = element.mLabItem;
                ItemInfo itemInfo = screenItem.getItemInfo();
				
				return createMenuDelegate(itemInfo);
			}			
		}
		
		return null;
	}
	
    private static MetaballMenu.MetaballMenuDelegate createMenuDelegate(ItemInfo itemInfo) {
        if (itemInfo instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) itemInfo;
            // Only an app in state 1 gets a menu. System apps get the three-entry delegate without
            // uninstall; other apps get the four-entry one with uninstall.
            if (appInfo.getState() == 1) {
                // 系统应用或用户应用
                return appInfo.isSystemApp() ? new SystemAppIconMenuDelegate() : new UserAppIconMenuDelegate();
            }
        } else if (itemInfo instanceof ShortcutInfo) {
            // 快捷方式
            return new ShortcutAppIconMenuDelegate();
        } else if (itemInfo instanceof FakeInfo) {
            // FakeInfo items share the shortcut menu of edit and remove.
            return new ShortcutAppIconMenuDelegate(); 
        } else if (itemInfo instanceof FolderInfo) {
            // 文件夹
            return new FolderIconMenuDelegate();
        } else if (itemInfo instanceof AppWidgetInfo) {
            // 小插件：不提供菜单
        }
        
        // Reached for widgets, for apps not in state 1 and for any other info type, none of which
        // get a menu.
        return null;
	}
}
