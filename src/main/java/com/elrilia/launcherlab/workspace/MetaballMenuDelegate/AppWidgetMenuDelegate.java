/*
 * Provides the long-press menu for a widget, with two entries: zoom and remove. MetaballMenu asks
 * for the item count and then for a name and icon resource at each index. When an entry is tapped,
 * its index is passed back and forwarded to MenuDelegateActioner.
 */
package com.elrilia.launcherlab.workspace.MetaballMenuDelegate;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.glext.metaballmenu.MetaballMenu;

public class AppWidgetMenuDelegate implements MetaballMenu.MetaballMenuDelegate {

	/**
	 * The item count comes from this array. Its order must match the icon array and the switch
	 * cases in onMetaballMenuItemClicked.
	 */
	public static final int[] METABALLMENU_ICONVIEW_ITEMNAMES = { 
		R.string.metaballmenu_item_name_zoom,// 缩放
		R.string.metaballmenu_item_name_remove,// 删除
	};

	public static final int[] METABALLMENU_ICONVIEW_ITEMICONS = {
		R.drawable.screen_preview_long_pressing_popup_menu_uninstall,// 缩放
		R.drawable.screen_preview_long_pressing_popup_menu_remove, // 删除
	};

	public int onMetaballMenuNemberOfItems(GLView originView, MetaballMenu menu) {
		return METABALLMENU_ICONVIEW_ITEMNAMES.length;
	}

	public int onMetaballNameResIdOfItem(GLView originView, MetaballMenu menu,
			int itemIndex) {
		return itemIndex < METABALLMENU_ICONVIEW_ITEMNAMES.length ? METABALLMENU_ICONVIEW_ITEMNAMES[itemIndex]
				: 0;
	}

	public int onMetaballIconResIdOfItem(GLView originView, MetaballMenu menu,
			int itemIndex) {
		return itemIndex < METABALLMENU_ICONVIEW_ITEMICONS.length ? METABALLMENU_ICONVIEW_ITEMICONS[itemIndex]
				: 0;
	}

	public void onMetaballMenuItemClicked(final GLView root,
			MetaballMenu menuView, int itemIndex) {
		// Index 0 zooms and index 1 removes. Any other index does nothing.
		switch (itemIndex) {
		case 0:
			// 执行缩放小插件
			MenuDelegateActioner.zoomWidget(root, menuView);
			break;
			
		case 1:
			// 执行删除小插件
			MenuDelegateActioner.deleteIcon(root, menuView);
			break;
		}
	}
}
