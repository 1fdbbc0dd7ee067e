/*
 * Provides the long-press menu for an app in state 1 that is not a system app. It has four
 * entries: info, edit, remove and uninstall. MetaballMenu reads each entry's name and icon by
 * index, and a tap is routed by that index to the matching MenuDelegateActioner action. Only this
 * delegate offers uninstall.
 */
package com.elrilia.launcherlab.workspace.MetaballMenuDelegate;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.glext.metaballmenu.MetaballMenu;

public class UserAppIconMenuDelegate implements MetaballMenu.MetaballMenuDelegate {

    /**
     * The item count comes from this array. Adding or reordering an entry means changing the icon
     * array and the switch cases to match.
     */
    public static final int[] METABALLMENU_ICONVIEW_ITEMNAMES = { 
        R.string.metaballmenu_item_name_info, // 信息
        R.string.metaballmenu_item_name_edit, // 编辑
        R.string.metaballmenu_item_name_remove, // 删除
        R.string.metaballmenu_item_name_uninstall // 卸载
    };

    public static final int[] METABALLMENU_ICONVIEW_ITEMICONS = {
            R.drawable.screen_preview_long_pressing_popup_menu_info,// 信息
            R.drawable.screen_preview_long_pressing_popup_menu_edit,// 编辑
            R.drawable.screen_preview_long_pressing_popup_menu_remove, // 删除
            R.drawable.screen_preview_long_pressing_popup_menu_uninstall, //卸载
    };

    public int onMetaballMenuNemberOfItems(GLView originView, MetaballMenu menu) {
        return METABALLMENU_ICONVIEW_ITEMNAMES.length;
    }

    public int onMetaballNameResIdOfItem(GLView originView, MetaballMenu menu, int itemIndex) {
        // An index at or past the end yields 0 instead of a resource id; with four entries, index
        // 4 returns 0.
        return itemIndex < METABALLMENU_ICONVIEW_ITEMNAMES.length ? METABALLMENU_ICONVIEW_ITEMNAMES[itemIndex]
                : 0;
    }

    public int onMetaballIconResIdOfItem(GLView originView, MetaballMenu menu, int itemIndex) {
        return itemIndex < METABALLMENU_ICONVIEW_ITEMICONS.length ? METABALLMENU_ICONVIEW_ITEMICONS[itemIndex]
                : 0;
    }

    public void onMetaballMenuItemClicked(final GLView root, MetaballMenu menuView, int itemIndex) {
        // Index 0 shows app info, 1 edits, 2 removes from the screen and 3 uninstalls. Other
        // indices do nothing.
        switch (itemIndex) {
            case 0:
                // 打开信息
                MenuDelegateActioner.openAppInfo(root, menuView);
                break;
            case 1:
                // 编辑图标
                MenuDelegateActioner.editIcon(root, menuView);
                break;

            case 2:
                // 移除图标
                MenuDelegateActioner.deleteIcon(root, menuView);
                break;

            case 3:
                // 卸载应用
                MenuDelegateActioner.uninstallApp(root, menuView);
                break;
        }
    }
}
