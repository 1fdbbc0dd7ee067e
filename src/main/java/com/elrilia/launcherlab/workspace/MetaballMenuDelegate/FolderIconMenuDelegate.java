/*
 * Provides the long-press menu for a folder icon, with two entries: edit and remove. MetaballMenu
 * reads their names and icons by index. Taps are forwarded to editIcon or deleteIcon in
 * MenuDelegateActioner.
 */
package com.elrilia.launcherlab.workspace.MetaballMenuDelegate;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.glext.metaballmenu.MetaballMenu;

public class FolderIconMenuDelegate implements MetaballMenu.MetaballMenuDelegate {

    /**
     * The item count comes from this array. It and the icon array must keep the same length and
     * order as the switch cases below.
     */
    public static final int[] METABALLMENU_ICONVIEW_ITEMNAMES = { 
            R.string.metaballmenu_item_name_edit, // 编辑
            R.string.metaballmenu_item_name_remove, // 删除
    };

    public static final int[] METABALLMENU_ICONVIEW_ITEMICONS = {
            R.drawable.screen_preview_long_pressing_popup_menu_edit,// 编辑
            R.drawable.screen_preview_long_pressing_popup_menu_remove, // 删除
    };

    public int onMetaballMenuNemberOfItems(GLView originView, MetaballMenu menu) {
        return METABALLMENU_ICONVIEW_ITEMNAMES.length;
    }

    public int onMetaballNameResIdOfItem(GLView originView, MetaballMenu menu, int itemIndex) {
        // An index at or past the end yields 0 instead of a resource id; with two entries, index 2
        // returns 0.
        return itemIndex < METABALLMENU_ICONVIEW_ITEMNAMES.length ? METABALLMENU_ICONVIEW_ITEMNAMES[itemIndex]
                : 0;
    }

    public int onMetaballIconResIdOfItem(GLView originView, MetaballMenu menu, int itemIndex) {
        return itemIndex < METABALLMENU_ICONVIEW_ITEMICONS.length ? METABALLMENU_ICONVIEW_ITEMICONS[itemIndex]
                : 0;
    }

    public void onMetaballMenuItemClicked(final GLView root, MetaballMenu menuView,
            int itemIndex) {

        // An index outside 0 and 1 falls through without any action.
        switch (itemIndex) {
            case 0:
                // 编辑图标
                MenuDelegateActioner.editIcon(root, menuView);
                break;

            case 1:
                // 移除图标
                MenuDelegateActioner.deleteIcon(root, menuView);
                break;
        }
    }
}
