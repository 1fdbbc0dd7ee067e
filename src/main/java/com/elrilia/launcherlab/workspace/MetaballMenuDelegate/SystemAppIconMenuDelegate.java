/*
 * Provides the long-press menu for an app in state 1 that reports itself as a system app. It
 * offers three entries (info, edit and remove) and no uninstall. MetaballMenu reads each entry's
 * name and icon by index, and a tap is dispatched by the same index to MenuDelegateActioner.
 */
package com.elrilia.launcherlab.workspace.MetaballMenuDelegate;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.glext.metaballmenu.MetaballMenu;

public class SystemAppIconMenuDelegate implements MetaballMenu.MetaballMenuDelegate {

    /**
     * The item count comes from this array. Entries must stay aligned with the icon array and the
     * switch cases in onMetaballMenuItemClicked.
     */
    public static final int[] METABALLMENU_ICONVIEW_ITEMNAMES = { 
        R.string.metaballmenu_item_name_info, // 信息
        R.string.metaballmenu_item_name_edit, // 编辑
        R.string.metaballmenu_item_name_remove, // 删除
    };

    public static final int[] METABALLMENU_ICONVIEW_ITEMICONS = {
            R.drawable.screen_preview_long_pressing_popup_menu_info,// 信息
            R.drawable.screen_preview_long_pressing_popup_menu_edit,// 编辑
            R.drawable.screen_preview_long_pressing_popup_menu_remove, // 删除
    };

    public int onMetaballMenuNemberOfItems(GLView originView, MetaballMenu menu) {
        return METABALLMENU_ICONVIEW_ITEMNAMES.length;
    }

    public int onMetaballNameResIdOfItem(GLView originView, MetaballMenu menu, int itemIndex) {
        // An index at or past the end yields 0 instead of a resource id; with three entries, index
        // 3 returns 0.
        return itemIndex < METABALLMENU_ICONVIEW_ITEMNAMES.length ? METABALLMENU_ICONVIEW_ITEMNAMES[itemIndex]
                : 0;
    }

    public int onMetaballIconResIdOfItem(GLView originView, MetaballMenu menu, int itemIndex) {
        return itemIndex < METABALLMENU_ICONVIEW_ITEMICONS.length ? METABALLMENU_ICONVIEW_ITEMICONS[itemIndex]
                : 0;
    }

    public void onMetaballMenuItemClicked(final GLView root, MetaballMenu menuView, int itemIndex) {
        // Index 0 shows app info, 1 edits and 2 removes. Any other index does nothing.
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
        }
    }
}
