/*
 * A menu entry that passes the package of the tapped icon's app to AppUtil.unIstall.
 */
package com.elrilia.launcherlab.iconmenu.item;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.utils.AppUtil;

public class IconMenuUnInstallItem extends IconMenuItem{

	public IconMenuUnInstallItem(GLView view, String title, int color) {
		super(view, title, color);
	}

	@Override
	public void handleAction() {
		if(mIconView != null) {
			// Only an icon tagged with a ScreenItem whose info is an AppInfo triggers the call;
			// any other tag, or no icon view, does nothing.
			Object item = mIconView.getTag();
			if(item instanceof ScreenItem) {
				ScreenItem screenItem = (ScreenItem)item;
				ItemInfo itemInfo = screenItem.getItemInfo();
				if(itemInfo instanceof AppInfo) {
					AppInfo appInfo = (AppInfo)itemInfo;
					AppUtil.unIstall(mIconView.getContext(), appInfo.getPackageName());
				}
			}
		}
	}

}
