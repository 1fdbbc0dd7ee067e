/*
 * Provides the long-press menu for shortcut items and for items whose info is a FakeInfo, with two
 * entries: edit and remove. MetaballMenu looks up each entry's name and icon by index, and a tap
 * on an entry calls the matching MenuDelegateActioner action.
 */
package com.elrilia.launcherlab.workspace.MetaballMenuDelegate;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.glext.metaballmenu.MetaballMenu;

public class ShortcutAppIconMenuDelegate implements MetaballMenu.MetaballMenuDelegate {

    /**
     * The menu length comes from this array. The icon array and the switch cases must follow the
     * same order.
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
        // An index at or past the end yields 0 instead of a resource id.
        return itemIndex < METABALLMENU_ICONVIEW_ITEMNAMES.length ? METABALLMENU_ICONVIEW_ITEMNAMES[itemIndex]
                : 0;
    }

    public int onMetaballIconResIdOfItem(GLView originView, MetaballMenu menu, int itemIndex) {
        return itemIndex < METABALLMENU_ICONVIEW_ITEMICONS.length ? METABALLMENU_ICONVIEW_ITEMICONS[itemIndex]
                : 0;
    }

    public void onMetaballMenuItemClicked(final GLView root, MetaballMenu menuView, int itemIndex) {
        // Index 0 edits and index 1 removes. Other indices are ignored.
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
