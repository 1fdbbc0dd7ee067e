/*
 * Builds and animates a small popup of menu rows for an editable screen, and turns row taps into
 * element edits, dialogs or posted messages. A show call records the menu type and fills
 * mItemViews through one builder method, and onLayout then stacks those rows from the top with
 * explicit rectangles. A hide call dismisses every tracked dialog, and when its animation ends it
 * removes all child views and drops the row list, so the next show starts from nothing. Each row's
 * view id is its text resource id, and onClick switches on that id; most actions are posted 200 ms
 * later. Dialogs opened from any instance are kept in the static sDialogs so they can be dismissed
 * together.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLButton;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.utils.DensityUtils;
import com.elrilia.launcherlab.workspace.Workspace;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.adapter.XClockTimeFormatAdapter;
import com.elrilia.launcherlab.workspace.xscreen.adapter.XWeatherIconAdapter;
import com.elrilia.launcherlab.workspace.xscreen.dialog.XScreenInfo;
import com.elrilia.launcherlab.workspace.xscreen.data.BatteryElement;
import com.elrilia.launcherlab.workspace.xscreen.data.BatteryGaugeElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XCircularClock;
import com.elrilia.launcherlab.workspace.xscreen.data.ColorElement;
import com.elrilia.launcherlab.workspace.xscreen.data.DateElement;
import com.elrilia.launcherlab.workspace.xscreen.data.DeleteElement;
import com.elrilia.launcherlab.workspace.xscreen.data.RectangleElement;
import com.elrilia.launcherlab.workspace.xscreen.data.ShapeElement;
import com.elrilia.launcherlab.workspace.xscreen.data.TextElement;
import com.elrilia.launcherlab.workspace.xscreen.data.WeatherElement;
import com.elrilia.launcherlab.workspace.xscreen.data.WeatherTimeElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XMusicService;
import com.elrilia.launcherlab.workspace.xscreen.data.XScreenElement;
import com.elrilia.launcherlab.workspace.xscreen.edit.decor.XScreenDecor;
import com.elrilia.launcherlab.workspace.xscreen.widget.ColorPickerView;
import com.elrilia.launcherlab.workspace.xscreen.widget.XScreenEditHost;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GLSmartMenuView extends XScreenDecor implements GLView.OnClickListener {

    /**
     * Full width of the element and background panels; for those menus onLayout centres
     * ITEM_WIDTH_SMALL rows inside it, leaving about (170 − 132) / 2 = 19 dp on each side.
     */
    public static final int MENU_WIDTH = DensityUtils.dpToPx(170.0f);

    /**
     * Height of one row in pixels. Panel heights are a row count times this plus half a row, and
     * onLayout starts the first row a quarter row down.
     */
    public static final int ITEM_HEIGHT = DensityUtils.dpToPx(45.0f);

    /**
     * Row width used for menu types 0 and 3, and the fallback whenever the type matches no other
     * case.
     */
    public static final int ITEM_WIDTH_SMALL = DensityUtils.dpToPx(132.0f);

    /**
     * Row width for menu types 1 and 2; onLayout also starts from this width and keeps it for
     * every type except 0, 3 and 4.
     */
    public static final int ITEM_WIDTH_LARGE = DensityUtils.dpToPx(220.0f);

    /**
     * Row width for menu type 4, used only by addButtonItem and onLayout.
     */
    public static final int ITEM_WIDTH_MEDIUM = DensityUtils.dpToPx(112.0f);

    /**
     * Rows in the order they were added, which is also their top-to-bottom order in onLayout. The
     * list is created lazily on show and cleared and set to null when a hide animation ends.
     */
    private List<GLView> mItemViews;

    /**
     * View id of the first row added, or -1 before any row exists; every later row gets a layout
     * rule that names this id.
     */
    private int mFirstItemId = -1;

    /**
     * Element the menu acts on: showMenu sets it to null and showElementMenu to its argument.
     * Delayed click actions read it after the hide animation has started, so it has to stay set
     * through the hide.
     */
    private XScreenElement mElement;

    /**
     * Pixel height of the upper background strip; the lower strip is given whatever height remains
     * of the panel.
     */
    private int mDividerHeight;

    /**
     * Background container holding the two strips. Only menu types 0 and 3 inflate it; while it is
     * null, updateLayoutParams does nothing and onLayout skips the container and strips.
     */
    private GLViewGroup mContainer;

    private GLView mBgUp;

    private GLView mBgDown;

    /**
     * True from startAnimation until onAnimationEnd. Both show methods ignore every call while it
     * is set, so a show or hide requested during a running animation is dropped rather than
     * queued.
     */
    private boolean mAnimating;

    /**
     * Panel queried by applyDecorIndex and by addButtonItem, which disables the advance row while
     * the panel type is 2.
     */
    private XScreenToolPanel mToolPanel;

    /**
     * Decor choice requested by the last click, applied by applyDecorIndex; the invalid value
     * means "keep the current decor" and never counts as a change.
     */
    private DecorIndex mDecorIndex = DecorIndex.invalid;

    /**
     * Which builder filled the rows: 0 element, 1 popup, 2 and 3 background, 4 app drawer. Row
     * widths, paddings and onLayout insets all switch on it.
     */
    private int mMenuType = 0;

    /**
     * Row count reported by the builder; updateLayoutParams sizes the panel from it and
     * getRowCount returns it. It can differ from mItemViews.size(), which onLayout uses for the
     * container height.
     */
    private int mRowCount = 0;

    /**
     * Decides whether a click on the filter row posts the filter message or only shows a toast;
     * setFilterEnabled also recolours that row to match.
     */
    private boolean mFilterEnabled = false;

    /**
     * Static, so it is shared by every instance of this menu. Each dialog is added when shown and
     * removed by its own dismiss listener; hides and dismissAllDialogs dismiss whatever remains
     * and clear the list.
     */
    private static ArrayList<Dialog> sDialogs = new ArrayList<Dialog>();

    public GLSmartMenuView(Context context) {
        super(context);
    }

    public GLSmartMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLSmartMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Inflates the container with its two strips and adds it as a child. Both callers run this
     * before the builder, so the container is the first child and the rows follow it.
     */
    private void inflateLayout() {
        mContainer = (GLViewGroup) GLLayoutInflater.from(mContext).inflate(R.layout.smart_menu_layout, null);
        mBgUp = mContainer.findViewById(R.id.bg_up);
        mBgDown = mContainer.findViewById(R.id.bg_down);
        addView(mContainer);
    }

    public void setToolPanel(XScreenToolPanel v) {
        mToolPanel = v;
    }

    /**
     * Value 0 applies the right-hand pair of strip drawables and 1 the left-hand pair; any other
     * value changes nothing. Before inflateLayout both strips are null, so the call then has no
     * effect.
     */
    public void setBackgroundSide(int background) {
        switch (background) {
            case 0:
                if (mBgUp != null) {
                    mBgUp.setBackgroundResource(R.drawable.shortcut_menu_of_elements_right_up_bg);
                }
                if (mBgDown != null) {
                    mBgDown.setBackgroundResource(R.drawable.shortcut_menu_of_elements_right_down_bg);
                }
                break;
            case 1:
                if (mBgUp != null) {
                    mBgUp.setBackgroundResource(R.drawable.shortcut_menu_of_elements_left_up_bg);
                }
                if (mBgDown != null) {
                    mBgDown.setBackgroundResource(R.drawable.shortcut_menu_of_elements_left_down_bg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the strip split and recomputes the heights at once. Without a container the value is
     * only kept and is picked up by the next onLayout.
     */
    public void setDividerHeight(int dividerHeight) {
        mDividerHeight = dividerHeight;
        updateLayoutParams();
    }

    /**
     * Adds rows chosen by element type, then the common tail rows, and records a count that
     * matches them. Example: type 3 adds filling, texture and edges, then action, copy, delete and
     * advance, seven rows, matching its rowCount of 7.
     */
    private void buildElementMenu() {
        // The default of 5 covers types that add a single specific row (1, 13, 23, 29, 32, 33):
        // one row plus action, copy, delete and advance.
        int rowCount = 5;
        final int e = mElement.getElementType();
        switch (e) {
            case 0:
                addButtonItem(R.string.xscreen_text, R.drawable.shortcut_menu_of_elements_icon_text);
                addButtonItem(R.string.xscreen_font, R.drawable.shortcut_menu_of_elements_icon_font);
                addButtonItem(R.string.xscreen_color, R.drawable.shortcut_menu_of_elements_icon_color);
                rowCount = 7;
                break;
            case 1:
                addButtonItem(R.string.xscreen_texture, R.drawable.shortcut_menu_of_elements_icon_texture);
                break;
            case 2:
                addButtonItem(R.string.xscreen_filling, R.drawable.shortcut_menu_of_elements_icon_color);
                addButtonItem(R.string.xscreen_texture, R.drawable.shortcut_menu_of_elements_icon_texture);
                rowCount = 6;
                break;
            case 3:
                addButtonItem(R.string.xscreen_filling, R.drawable.shortcut_menu_of_elements_icon_color);
                addButtonItem(R.string.xscreen_texture, R.drawable.shortcut_menu_of_elements_icon_texture);
                addButtonItem(R.string.xscreen_edges, R.drawable.shortcut_menu_of_elements_icon_edges);
                rowCount = 7;
                break;
            case 4:
                addButtonItem(R.string.xscreen_filling, R.drawable.shortcut_menu_of_elements_icon_color);
                addButtonItem(R.string.xscreen_texture, R.drawable.shortcut_menu_of_elements_icon_texture);
                addButtonItem(R.string.xscreen_radius, R.drawable.shortcut_menu_of_elements_icon_radius);
                rowCount = 7;
                break;
            case 5:
            case 6:
                addButtonItem(R.string.xscreen_gauge, R.drawable.shortcut_menu_of_elements_icon_battery_gauge);
                addButtonItem(R.string.xscreen_background, R.drawable.shortcut_menu_of_elements_icon_battery_bg);
                rowCount = 6;
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 16:
            case 20:
            case 22:
            case 24:
            case 25:
            case 26:
            case 27:
            case 30:
            case 34:
            case 35:
                addButtonItem(R.string.xscreen_font, R.drawable.shortcut_menu_of_elements_icon_font);
                addButtonItem(R.string.xscreen_color, R.drawable.shortcut_menu_of_elements_icon_color);
                rowCount = 6;
                break;
            case 13:
                addButtonItem(R.string.xscreen_style, R.drawable.shortcut_menu_of_elements_icon_clock_style);
                break;
            case 14:
                addButtonItem(R.string.xscreen_bezel, R.drawable.shortcut_menu_of_elements_icon_clock_style);
                addButtonItem(R.string.xscreen_hour, R.drawable.shortcut_menu_of_elements_icon_hour);
                addButtonItem(R.string.xscreen_minute, R.drawable.shortcut_menu_of_elements_icon_minute);
                rowCount = 7;
                break;
            case 15:
            case 17:
            case 18:
            case 19:
            case 21:
                addButtonItem(R.string.xscreen_type, R.drawable.shortcut_menu_of_elements_icon_type);
                addButtonItem(R.string.xscreen_font, R.drawable.shortcut_menu_of_elements_icon_font);
                addButtonItem(R.string.xscreen_color, R.drawable.shortcut_menu_of_elements_icon_color);
                rowCount = 7;
                break;
            case 23:
                addButtonItem(R.string.xscreen_type, R.drawable.shortcut_menu_of_elements_icon_type);
                break;
            case 29:
            case 32:
            case 33:
                addButtonItem(R.string.xscreen_style, R.drawable.shortcut_menu_of_elements_icon_type);
                break;
            case 31:
                addButtonItem(R.string.xscreen_group_shape, R.drawable.shortcut_menu_of_elements_icon_shape);
                addButtonItem(R.string.xscreen_music_default_image, R.drawable.shortcut_menu_of_elements_icon_texture);
                rowCount = 6;
                break;
            default:
                // Unrecognised types add no specific row, so only the four common rows remain and
                // the count is 4.
                rowCount = 4;
                break;
        }
        // For a DeleteElement the count is forced to 1 and this branch adds only the delete row,
        // skipping action, copy and advance.
        if (mElement instanceof DeleteElement) {
            rowCount = 1;
            addButtonItem(R.string.xscreen_edit_toolsbar_delete, R.drawable.shortcut_menu_of_elements_icon_delete);
        } else {
            // 以下元素不添加动作菜单项
            switch (e) {
                case 29:
                case 31:
                case 32:
                case 33:
                    // These four types leave out the action row, so the count drops by one.
                    // Example: type 31 goes from 6 to 5, namely group shape, default image, copy,
                    // delete and advance.
                    rowCount--;
                    break;
                default:
                    addButtonItem(R.string.xscreen_action, R.drawable.shortcut_menu_of_elements_icon_action);
                    break;
            }

            // Copy, delete and advance are added in this order for every element that is not a
            // DeleteElement, so they are always its last three rows.
            addButtonItem(R.string.xscreen_element_copy, R.drawable.shortcut_menu_of_elements_icon_copy);
            addButtonItem(R.string.xscreen_edit_toolsbar_delete, R.drawable.shortcut_menu_of_elements_icon_delete);
            addButtonItem(R.string.xscreen_advance, R.drawable.shortcut_menu_of_elements_icon_advance);
        }
        mRowCount = rowCount;
    }

    /**
     * Popup shown when there is no element to edit; its three rows lead to add, layers and save
     * messages in onClick.
     */
    private void buildPopupMenu() {
        addButtonItem(R.string.xscreen_add_elements, R.drawable.shortcut_popup_menu_adding);
        addButtonItem(R.string.xscreen_show_layers, R.drawable.shortcut_popup_menu_show_layers);
        addButtonItem(R.string.xscreen_save_xscreen, R.drawable.shortcut_popup_menu_save_xscreen);
        mRowCount = 3;
    }

    private void buildBackgroundMenu() {
        // 背景
        if (2 == mMenuType) {
            // 名称
            addTextItem(R.string.xscreen_background_setting, -1);
            mRowCount = 4;
        } else {
            mRowCount = 3;
        }
        addButtonItem(R.string.xscreen_wallpapermenu_selectimage, -1);
        addButtonItem(R.string.xscreen_wallpapermenu_imagefilter, -1);
        addButtonItem(R.string.xscreen_wallpapermenu_selectcolor, -1);
    }

    /**
     * App drawer menu with two rows, laid out at ITEM_WIDTH_MEDIUM because mMenuType is 4 by the
     * time this runs.
     */
    private void buildAppDrawerMenu() {
        addButtonItem(R.string.xscreen_appdrawer_menu_hide_app, -1);
        addButtonItem(R.string.xscreen_appdrawer_menu_sort, -1);
        mRowCount = 2;
    }

    /**
     * 计算panel的高度
     */
    private void updateLayoutParams() {
        // Runs only once the container is inflated and added; the casts need the container and
        // both strips to carry GLRelativeLayout params at that point.
        if (null != mContainer) {
            GLRelativeLayout.LayoutParams p = (GLRelativeLayout.LayoutParams) mContainer.getLayoutParams();
            GLRelativeLayout.LayoutParams pUp = (GLRelativeLayout.LayoutParams) mBgUp.getLayoutParams();
            GLRelativeLayout.LayoutParams pDown = (GLRelativeLayout.LayoutParams) mBgDown.getLayoutParams();

            // Panel height is the row count plus half a row. Example: with ITEM_HEIGHT of 90 px
            // and mRowCount 7 this gives 7 × 90 + 45 = 675; a divider of 100 leaves 575 for the
            // lower strip.
            p.height = mRowCount * ITEM_HEIGHT + ITEM_HEIGHT / 2;
            pUp.height = mDividerHeight;
            pDown.height = p.height - pUp.height;

            mContainer.setLayoutParams(p);
            mBgUp.setLayoutParams(pUp);
            mBgDown.setLayoutParams(pDown);

            requestLayout();
        }
    }

    /**
     * Finds the filter row by its text resource id, so a background menu has to have been built
     * first. Only the text colour changes here; the click itself checks mFilterEnabled.
     */
    public void setFilterEnabled(boolean enabled) {
        mFilterEnabled = enabled;
        if (enabled) {
            // 滤镜按钮可用
            ((GLButton) findViewById(R.string.xscreen_wallpapermenu_imagefilter)).setTextColor(mContext
                    .getResources().getColor(R.color.xscreen_smart_menu_item_color));
        } else {
            // 滤镜按钮不可用
            ((GLButton) findViewById(R.string.xscreen_wallpapermenu_imagefilter)).setTextColor(mContext
                    .getResources().getColor(R.color.xscreen_wallpapermenu_text_disable));
        }
    }

    /**
     * Adds a disabled label row with white text on a fixed colour. It shares the id, anchoring and
     * width rules with addButtonItem, except that type 4 has no case here and falls back to the
     * small width.
     */
    private void addTextItem(final int textResId, final int iconResId) {
        final GLTextView item = new GLTextView(mContext);
        item.setText("  " + mContext.getResources().getString(textResId));
        item.setTextSize(16);
        // The text resource id doubles as the view id, which is what the first-row anchor and
        // onClick rely on.
        item.setId(textResId);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setBackgroundColor(mContext.getResources().getColor(R.color.xscreen_tab_selector_press));
        item.setTextColor(Color.WHITE);
        item.setEnabled(false);
        // An icon id of -1 means no drawable is set.
        if (-1 != iconResId) {
            item.getTextView().setCompoundDrawablesWithIntrinsicBounds(
                    mContext.getResources().getDrawable(iconResId), null, null, null);
        }

        int width = ITEM_WIDTH_SMALL;
        switch (mMenuType) {
            case 0: // 元素
            case 3: // 背景
                width = ITEM_WIDTH_SMALL;
                break;
            case 1: // 添加元素
            case 2:
                width = ITEM_WIDTH_LARGE;
                break;
            default:
                break;
        }

        GLRelativeLayout.LayoutParams p = new GLRelativeLayout.LayoutParams(width, ITEM_HEIGHT);
        if (mMenuType == 1) {
            item.getTextView().setPadding(DensityUtils.dpToPx(30.0f), 0, 0, 0);
        }
        if (mFirstItemId != -1) {
            // 3: 位于首项下方
            p.addRule(3, mFirstItemId);
            addView(item, p);
        } else {
            mFirstItemId = textResId;
            addView(item, p);
        }
        mItemViews.add(item);
    }

    /**
     * Inflates one clickable row and sends its clicks to onClick. The text resource id becomes the
     * view id, so within one menu every id has to be unique and match a case in onClick for the
     * row to do anything.
     */
    private void addButtonItem(final int textResId, final int iconResId) {
        final GLButton item = (GLButton) GLLayoutInflater.from(mContext).inflate(R.layout.smart_menu_item, null);
        // 高级菜单项不可用
        if (R.string.xscreen_advance == textResId && null != mToolPanel
                && 2 == mToolPanel.getPanelType()) {
            item.setAlpha(128);
            item.setEnabled(false);
        }
        item.setText("  " + mContext.getResources().getString(textResId));
        item.setTextSize(16);
        item.setOnClickListener(this);
        item.setId(textResId);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setBackgroundResource(R.drawable.smart_menu_item_selector);
        if (-1 != iconResId) {
            item.getTextView().setCompoundDrawablesWithIntrinsicBounds(
                    mContext.getResources().getDrawable(iconResId), null, null, null);
        }

        int width = ITEM_WIDTH_SMALL;
        switch (mMenuType) {
            case 0: // 元素
            case 3: // 背景
                width = ITEM_WIDTH_SMALL;
                break;
            case 1: // 添加元素
            case 2:
                width = ITEM_WIDTH_LARGE;
                break;
            case 4: // app_drawer
                width = ITEM_WIDTH_MEDIUM;
                break;
            default:
                break;
        }
        GLRelativeLayout.LayoutParams p = new GLRelativeLayout.LayoutParams(width, ITEM_HEIGHT);
        // Types 1 and 4 set extra left padding on the inner text view (30 dp and 16 dp); other
        // types keep the inflated padding.
        if (mMenuType == 1) {
            item.getTextView().setPadding(DensityUtils.dpToPx(30.0f), 0, 0, 0);
        } else if (mMenuType == 4) {
            item.getTextView().setPadding(DensityUtils.dpToPx(16.0f), 0, 0, 0);
        }
        // Each later row gets rule 3 naming the first row rather than the row before it. Final
        // positions still come from onLayout, which sets every row's rectangle explicitly.
        if (mFirstItemId != -1) {
            // 3: 位于首项下方
            p.addRule(3, mFirstItemId);
            addView(item, p);
        } else {
            mFirstItemId = textResId;
            addView(item, p);
        }
        mItemViews.add(item);
    }

    /**
     * After the normal pass, overrides the container, strips and every row with explicit bounds.
     * Rows start a quarter row down and step down one ITEM_HEIGHT each, so row i sits at
     * ITEM_HEIGHT / 4 + i × ITEM_HEIGHT.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        int startY = ITEM_HEIGHT / 4;
        int startX = 0;
        int width = ITEM_WIDTH_LARGE;
        int spacing = DensityUtils.dpToPx(4.0f);
        // Types 0 and 3 centre small rows with no inset; types 1 and 2 keep x 0 and the large
        // width, inset 4 dp per side, so a row spans about 4 to 216 dp; type 4 uses the medium
        // width inset 2 dp per side.
        if (mMenuType == 0 || mMenuType == 3) {
            startX = (MENU_WIDTH - ITEM_WIDTH_SMALL) / 2;
            width = ITEM_WIDTH_SMALL;
            spacing = 0;
        } else if (mMenuType == 4) {
            // 如果设置app_drawer的
            startX = 0;
            width = ITEM_WIDTH_MEDIUM;
            spacing = DensityUtils.dpToPx(2.0f);
        }

        if (null != mItemViews && mItemViews.size() > 0) {
            if (null != mContainer) {
                // 调整容器
                final int height = ITEM_HEIGHT * mItemViews.size() + ITEM_HEIGHT / 2;
                mContainer.layout(0, 0, MENU_WIDTH, height);
                // The strips split the panel at mDividerHeight: the upper strip takes that height
                // and the lower strip the remaining height.
                mBgUp.layout(0, 0, MENU_WIDTH, mDividerHeight);
                mBgDown.layout(0, mDividerHeight, MENU_WIDTH, height);
            }

            for (GLView v : mItemViews) {
                v.layout(startX + spacing, startY, startX + width - spacing, startY + ITEM_HEIGHT);
                startY += ITEM_HEIGHT;
            }
        }
    }

    /**
     * Shows or hides a menu that is not tied to an element; menu selects the builder (2 or 3
     * background, 1 popup, 4 app drawer). The call is ignored while an animation runs. mElement is
     * cleared, so element actions fired from this menu later find null.
     */
    public void showMenu(int menu, final boolean show) {
        if (!mAnimating) {
            mElement = null;
            if (show) {
                if (mItemViews == null) {
                    mItemViews = new ArrayList<GLView>();
                }

                setDialogList(sDialogs);
                // Only type 3 inflates the container; type 2 builds its rows without one, so no
                // strips are laid out. Any other value builds nothing but still runs the show
                // animation.
                if (2 == menu) {
                    // 显示背景
                    setBackgroundDrawable(null);
                    mMenuType = menu;
                    buildBackgroundMenu();
                } else if (3 == menu) {
                    // 显示背景
                    setBackgroundDrawable(null);
                    mMenuType = menu;
                    inflateLayout();
                    buildBackgroundMenu();
                } else if (1 == menu) {
                    // 显示添加元素
                    setBackgroundResource(R.drawable.xscreen_pop_up_box_bg_white);
                    mMenuType = menu;
                    buildPopupMenu();
                } else if (4 == menu) {
                    // 显示app_drawer菜单
                    setBackgroundDrawable(getResources().getDrawable(R.drawable.appdrawer_indicator_popup_box));
                    mMenuType = menu;
                    buildAppDrawerMenu();
                }
            }

            float from = 0;
            float to = 0;
            // Hiding dismisses every tracked dialog and empties the shared list before the fade
            // starts.
            if (!show) {
                from = 1;
                to = 0;
                for (Dialog dialog : sDialogs) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                sDialogs.clear();
            } else {
                from = 0;
                to = 1;
            }

            // Alpha and scale both run from the from value to the to value about the view centre
            // over 200 ms. fillAfter keeps the end state, so a hidden menu stays at alpha 0 and
            // scale 0 until the next show animation.
            AlphaAnimation alpha = new AlphaAnimation(from, to);
            ScaleAnimation scale = new ScaleAnimation(from, to, from, to,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AnimationSet as = new AnimationSet(false);
            as.addAnimation(alpha);
            as.addAnimation(scale);
            as.setDuration(200);
            as.setFillAfter(true);
            as.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Visibility follows the finished direction. On hide every child, the
                    // container included, is removed and the row list is set to null, so the next
                    // show rebuilds from an empty view.
                    mAnimating = false;
                    if (show) {
                        GLSmartMenuView.this.setVisibility(VISIBLE);
                    } else {
                        GLSmartMenuView.this.setVisibility(INVISIBLE);
                        removeAllViews();

                        if (null != mItemViews) {
                            mItemViews.clear();
                            mItemViews = null;
                        }
                    }
                }
            });
            // Set before the animation starts, so any show or hide call during the next 200 ms is
            // rejected.
            mAnimating = true;

            setHasPixelOverlayed(false);
            startAnimation(as);
        }
    }

    /**
     * A non-null element builds the element menu (type 0) with its container; null builds the
     * popup menu (type 1). onClick hides by passing the current element back in, which keeps
     * mElement available for the posted actions.
     */
    public void showElementMenu(XScreenElement element, final boolean show) {
        if (!mAnimating) {
            mElement = element;
            if (show) {
                if (mItemViews == null) {
                    mItemViews = new ArrayList<GLView>();
                }

                setDialogList(sDialogs);
                if (null != mElement) {
                    // 显示元素操作菜单
                    setBackgroundDrawable(null);
                    // Type is set before the builder runs, because addButtonItem reads it for
                    // widths and padding.
                    mMenuType = 0;
                    inflateLayout();
                    buildElementMenu();
                } else {
                    // 显示添加元素
                    setBackgroundResource(R.drawable.xscreen_pop_up_box_bg_white);
                    mMenuType = 1;
                    buildPopupMenu();
                }
            }

            float from = 0;
            float to = 0;
            if (!show) {
                from = 1;
                to = 0;
                for (Dialog dialog : sDialogs) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                sDialogs.clear();
            } else {
                from = 0;
                to = 1;
            }

            AlphaAnimation alpha = new AlphaAnimation(from, to);
            ScaleAnimation scale = new ScaleAnimation(from, to, from, to,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            AnimationSet as = new AnimationSet(false);
            as.addAnimation(alpha);
            as.addAnimation(scale);
            as.setDuration(200);
            as.setFillAfter(true);
            as.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    mAnimating = false;
                    if (show) {
                        GLSmartMenuView.this.setVisibility(VISIBLE);
                    } else {
                        GLSmartMenuView.this.setVisibility(INVISIBLE);
                        removeAllViews();
                        if (null != mItemViews) {
                            mItemViews.clear();
                            mItemViews = null;
                        }
                    }
                }
            });
            mAnimating = true;

            setHasPixelOverlayed(false);
            startAnimation(as);
        }
    }

    public int getMenuType() {
        return mMenuType;
    }

    /**
     * Starts the hide animation first, then dispatches on the row's text resource id. Most actions
     * are posted 200 ms later, which equals the hide animation's duration. The text row runs at
     * once, and the two app drawer rows send their messages directly, one of them with its own 200
     * ms delay.
     */
    @Override
    public void onClick(GLView v) {
        if (null == v) {
            return;
        }
        // 调用隐藏动画
        showElementMenu(mElement, false);

        final int textResId = v.getId();
        switch (textResId) {
            // 元素复制
            case R.string.xscreen_element_copy:
                // Inside each Runnable, this is the Runnable itself, and that is what
                // performAction receives as its first argument.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((XScreenEditHost) getGLParent()).performAction(this, 8, 0, 0, mElement);
                    }
                }, 200);
                break;

            // 元素动作
            case R.string.xscreen_action:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With no element nothing is sent; otherwise the element travels in
                        // Message.obj.
                        if (null != mElement) {
                            Message msg = Message.obtain();
                            msg.obj = mElement;
                            MessageManager.getInstance().sendMessage(-1, 1, 51, msg);
                        }
                    }
                }, 200);
                break;

            // 元素边框
            case R.string.xscreen_edges:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Edges, radius, group shape and default image each request a concrete
                        // DecorIndex, so applyDecorIndex records a change whenever it differs from
                        // the current one.
                        mDecorIndex = DecorIndex.edges;
                        applyDecorIndex();
                    }
                }, 200);
                break;

            // 元素填充
            case R.string.xscreen_filling:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Filling and colour both open the picker in mode 0, which reads and
                        // writes the element's main colour field.
                        showColorPicker(0);
                    }
                }, 200);
                break;

            // 元素删除
            case R.string.xscreen_edit_toolsbar_delete:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showDeleteDialog();
                    }
                }, 200);
                break;

            // 元素高级
            case R.string.xscreen_advance:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Advance and style request the invalid index, so applyDecorIndex records
                        // no change and refreshes the panel only when its type is not 2.
                        mDecorIndex = DecorIndex.invalid;
                        applyDecorIndex();
                    }
                }, 200);
                break;

            // 元素圆角
            case R.string.xscreen_radius:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDecorIndex = DecorIndex.filleter;
                        applyDecorIndex();
                    }
                }, 200);
                break;

            // 元素颜色
            case R.string.xscreen_color:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showColorPicker(0);
                    }
                }, 200);
                break;

            // 字体
            case R.string.xscreen_font:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Casts mElement to TextElement, so only element types that received a
                        // font row should reach this action.
                        showFontDialog((TextElement) mElement, null, null);
                    }
                }, 200);
                break;

            // 纹理
            case R.string.xscreen_texture:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Texture, select image and select colour go through the parent only when
                        // it is an XScreenEditHost; otherwise the click does nothing.
                        if (getGLParent() instanceof XScreenEditHost) {
                            ((XScreenEditHost) getGLParent()).performAction(this, 12, 0, 0, null);
                        }
                    }
                }, 200);
                break;

            // 类型
            case R.string.xscreen_type:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTypeDialog();
                    }
                }, 200);
                break;

            // 显示文字
            case R.string.xscreen_text:
                // The text row opens its dialog immediately, while the hide animation is still
                // running.
                showTextEditDialog((TextElement) mElement);
                break;

            // 风格
            case R.string.xscreen_style:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDecorIndex = DecorIndex.invalid;
                        applyDecorIndex();
                    }
                }, 200);
                break;

            // 表圈
            case R.string.xscreen_bezel:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Bezel, hour and minute use picker modes 1, 2 and 3, matching the type 14
                        // branch in showColorPicker. Gauge and battery background reuse modes 1
                        // and 2 for element types 5 and 6.
                        showColorPicker(1);
                    }
                }, 200);
                break;

            // 表时
            case R.string.xscreen_hour:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showColorPicker(2);
                    }
                }, 200);
                break;

            // 表分
            case R.string.xscreen_minute:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showColorPicker(3);
                    }
                }, 200);
                break;

            // 电池电量
            case R.string.xscreen_gauge:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showColorPicker(1);
                    }
                }, 200);
                break;

            // 电池外屏
            case R.string.xscreen_background:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showColorPicker(2);
                    }
                }, 200);
                break;

            // 添加元素
            case R.string.xscreen_add_elements:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.getInstance().sendMessage(-1, 7, 49, null);
                    }
                }, 200);
                break;

            // 显示层次
            case R.string.xscreen_show_layers:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.getInstance().sendMessage(-1, 7, 50, null);
                    }
                }, 200);
                break;

            // 保存桌面
            case R.string.xscreen_save_xscreen:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MessageManager.getInstance().sendMessage(-1, 7, 40, null);
                    }
                }, 200);
                break;

            // 选择图片
            case R.string.xscreen_wallpapermenu_selectimage:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getGLParent() instanceof XScreenEditHost) {
                            ((XScreenEditHost) getGLParent()).performAction(this, 11, 0, 0, null);
                        }
                    }
                }, 200);
                break;

            // 选择颜色
            case R.string.xscreen_wallpapermenu_selectcolor:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getGLParent() instanceof XScreenEditHost) {
                            ((XScreenEditHost) getGLParent()).performAction(this, 10, 0, 0, 0);
                        }
                    }
                }, 200);

                break;

            // 添加滤镜
            case R.string.xscreen_wallpapermenu_imagefilter:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is read when the runnable fires, 200 ms after the click, not
                        // when the row is tapped.
                        if (mFilterEnabled) {
                            MessageManager.getInstance().sendMessage(-1, 7, 26, null);
                        } else {
                            Toast.makeText(mContext, R.string.xscreen_set_background_first, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }, 200);
                break;

            case R.string.xscreen_group_shape:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDecorIndex = DecorIndex.music1;
                        applyDecorIndex();
                    }
                }, 200);
                break;

            // 音乐专辑默认图片
            case R.string.xscreen_music_default_image:
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDecorIndex = DecorIndex.music2;
                        applyDecorIndex();
                    }
                }, 200);
                break;

            // app_drawer有序无序排列
            case R.string.xscreen_appdrawer_menu_sort:
                // Sort and hide app skip the common postDelayed; sort passes its own 200 ms delay
                // to the message manager, while hide app sends at once.
                MessageManager.getInstance().sendMessageDelay(-1, 2, 58, null, 200L, true);
                break;

            // 隐藏应用
            case R.string.xscreen_appdrawer_menu_hide_app:
                MessageManager.getInstance().sendMessage(-1, 26, 0, null);
                break;
            default:
                break;
        }
    }

    /**
     * Needs a tool panel; without one nothing happens. A change is recorded only for a valid index
     * that differs from the inherited mCurrentDecorIndex. Example: with panel type 2, tapping
     * radius twice updates the panel on the first tap only, because the second finds the same
     * index.
     */
    private void applyDecorIndex() {
        if (null != mToolPanel) {
            int oldPanelType = mToolPanel.getPanelType();
            boolean changed = false;
            if (mDecorIndex != DecorIndex.invalid && mDecorIndex != mCurrentDecorIndex) {
                mCurrentDecorIndex = mDecorIndex;
                changed = true;
            }
            if (changed || oldPanelType != 2) {
                mToolPanel.updatePanel(oldPanelType, changed);
            }
        }
    }

    /**
     * The dialog joins sDialogs as soon as it is shown; its dismiss listener removes it again,
     * which covers confirm, cancel and any other dismissal.
     */
    private void showDeleteDialog() {
        final DeleteElementDialog dialog = new DeleteElementDialog(mContext);
        dialog.show();
        sDialogs.add(dialog);
        dialog.setTitle(R.string.xscreen_delete_element_message);

        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order on confirm: delete the element, dismiss the dialog, then scan the
                // workspace to decide whether the service can stop.
                deleteElement();
                dialog.dismiss();
                // 清除音乐控件的时候停止音乐服务
                stopMusicServiceIfUnused();
            }
        });

        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sDialogs.remove(dialog);
            }
        });
    }

    /**
     * Deletes through the parent host only when an element is set and the parent is an
     * XScreenEditHost.
     */
    private void deleteElement() {
        if (mElement != null && getGLParent() instanceof XScreenEditHost) {
            ((XScreenEditHost) getGLParent()).performAction(this, 3, 0, 0, mElement);
        }
    }

    /**
     * Scans every XScreenView child of workspace module 1 for an element of type 29 to 35; the
     * labelled break leaves both loops at the first match. Only when none is found is
     * XMusicService stopped, through an explicit-component intent on the application context.
     */
    private void stopMusicServiceIfUnused() {
        Workspace workspace = (Workspace) ModuleManager.getInstance().getModule(1);
        boolean exist = false;
        int mCurrentSceneNum = workspace.getChildCount();
        outofloop: for (int screenNum = 0; screenNum < mCurrentSceneNum; screenNum++) {
            GLView view = workspace.getChildAt(screenNum);
            if (view instanceof XScreenView) {
                for (XScreenElement ele : ((XScreenView) view).getElements()) {
                    switch (ele.getElementType()) {
                        case 34:
                        case 35:
                        case 31:
                        case 33:
                        case 32:
                        case 29:
                        case 30:
                            exist = true;
                            break outofloop;
                    }
                }
            }
        }
        if (!exist) {
            ComponentName m = new ComponentName(LauncherApplication.getInstance().getApplicationContext(),
                    XMusicService.class);
            Intent intent = new Intent();
            intent.setComponent(m);
            LauncherApplication.getInstance().getApplicationContext().stopService(intent);
        }

    }

    /**
     * 显示颜色选择对话框
     */
    private void showColorPicker(final int type) {
        // Picks the starting colour by element type and, for types 5, 6 and 14, by mode; anything
        // unmatched starts at white. mElement has to be non-null here. Example: type 6 in mode 2
        // starts from its backgroundColor.
        int color = Color.WHITE;
        switch (mElement.getElementType()) {
            case 0:
                color = ((TextElement) mElement).color;
                break;
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 16:
            case 20:
            case 22:
            case 24:
            case 25:
            case 26:
            case 27:
                color = ((TextElement) mElement).color;
                break;
            case 4:
                color = ((RectangleElement) mElement).color;
                break;
            case 2:
                color = ((ColorElement) mElement).color;
                break;
            case 3:
                color = ((ShapeElement) mElement).color;
                break;
            case 5:
                if (type == 1) {
                    color = ((BatteryElement) mElement).gaugeColor;
                } else if (type == 2) {
                    color = ((BatteryElement) mElement).backgroundColor;
                }
                break;
            case 6:
                if (type == 1) {
                    color = ((BatteryGaugeElement) mElement).gaugeColor;
                } else if (type == 2) {
                    color = ((BatteryGaugeElement) mElement).backgroundColor;
                }
                break;
            case 14:
                switch (type) {
                    case 1:
                        color = ((XCircularClock) mElement).getBezelColor();
                        break;
                    case 2:
                        color = ((XCircularClock) mElement).getHourColor();
                        break;
                    case 3:
                        color = ((XCircularClock) mElement).getMinuteColor();
                        break;
                    default:
                        break;
                }
                break;
            case 15:
            case 17:
            case 18:
            case 19:
            case 21:
                color = ((TextElement) mElement).color;
                break;
            case 30:
            case 34:
            case 35:
                color = ((TextElement) mElement).color;
                break;
            default:
                break;

        }
        // One dialog is reused across calls: a later call only resets its colour and replaces its
        // listeners, so the latest mode and element are the ones written to.
        if (mColorDialog == null) {
            mColorDialog = new XScreenInfo(mContext, color);
        } else {
            mColorDialog.setColor(color);
        }
        mColorDialog.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                // Live updates write the colour back using the same type and mode split as the
                // read above. Most types wrap the setter in begin and end edit calls; the circular
                // clock setters are called on their own.
                if (null != mElement) {
                    switch (mElement.getElementType()) {
                        case 0:
                            ((TextElement) mElement).beginEdit();
                            ((TextElement) mElement).setColor(color);
                            ((TextElement) mElement).endEdit();
                            break;
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 16:
                        case 20:
                        case 22:
                        case 24:
                        case 25:
                        case 26:
                        case 27:
                            ((TextElement) mElement).beginEdit();
                            ((TextElement) mElement).setColor(color);
                            ((TextElement) mElement).endEdit();
                            break;
                        case 4:
                            ((RectangleElement) mElement).beginEdit();
                            ((RectangleElement) mElement).setColor(color);
                            ((RectangleElement) mElement).endEdit();
                            break;
                        case 2:
                            ((ColorElement) mElement).beginEdit();
                            ((ColorElement) mElement).setColor(color);
                            ((ColorElement) mElement).endEdit();
                            break;
                        case 3:
                            ((ShapeElement) mElement).beginEdit();
                            ((ShapeElement) mElement).setColor(color);
                            ((ShapeElement) mElement).endEdit();
                            break;
                        case 5:
                            if (type == 1) {
                                ((BatteryElement) mElement).beginGaugeEdit();
                                ((BatteryElement) mElement).setGaugeColor(color);
                                ((BatteryElement) mElement).endGaugeEdit();
                            } else if (type == 2) {
                                ((BatteryElement) mElement).beginBackgroundEdit();
                                ((BatteryElement) mElement).setBackgroundColor(color);
                                ((BatteryElement) mElement).endBackgroundEdit();
                            }
                            break;
                        case 6:
                            if (type == 1) {
                                ((BatteryGaugeElement) mElement).beginGaugeEdit();
                                ((BatteryGaugeElement) mElement).setGaugeColor(color);
                                ((BatteryGaugeElement) mElement).endGaugeEdit();
                            } else if (type == 2) {
                                ((BatteryGaugeElement) mElement).beginBackgroundEdit();
                                ((BatteryGaugeElement) mElement).setBackgroundColor(color);
                                ((BatteryGaugeElement) mElement).endBackgroundEdit();
                            }
                            break;
                        case 14:
                            switch (type) {
                                case 1:
                                    ((XCircularClock) mElement).setBezelColor(color);
                                    break;
                                case 2:
                                    ((XCircularClock) mElement).setHourColor(color);
                                    break;
                                case 3:
                                    ((XCircularClock) mElement).setMinuteColor(color);
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 15:
                        case 17:
                        case 18:
                        case 19:
                        case 21:
                            ((TextElement) mElement).beginEdit();
                            ((TextElement) mElement).setColor(color);
                            ((TextElement) mElement).endEdit();
                            break;
                        case 30:
                        case 34:
                        case 35:
                            ((TextElement) mElement).beginEdit();
                            ((TextElement) mElement).setColor(color);
                            ((TextElement) mElement).endEdit();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        mColorDialog.setDismissOnOutsideTouch(true);
        // Removal on dismiss is paired with the add below, so the reused dialog is re-added on
        // each show.
        mColorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sDialogs.remove(mColorDialog);
            }
        });
        sDialogs.add(mColorDialog);
        mColorDialog.show();
    }

    /**
     * 显示类型选择对话框
     */
    private void showTypeDialog() {
        // Element types 15, 17, 18 and 19 open the date format list, 21 the weather format list
        // and 23 the weather icon list; any other type opens nothing.
        switch (mElement.getElementType()) {
            case 15:
                showDateFormatDialog();
                break;
            case 17:
                showDateFormatDialog();
                break;
            case 18:
                showDateFormatDialog();
                break;
            case 19:
                showDateFormatDialog();
                break;
            case 21:
                showWeatherFormatDialog();
                break;
            case 23:
                showWeatherIconDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 显示天气格式对话框
     */
    private void showWeatherFormatDialog() {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.xscreen_timeformat_layout, null);
        TextView title = (TextView) layout.findViewById(R.id.title);
        title.setText(R.string.xscreen_select_temp);
        ListView timeList = (ListView) layout.findViewById(R.id.time_list);
        int arrayId = R.array.xscreen_weather_type1;
        WeatherTimeElement element = null;
        if (mElement instanceof WeatherTimeElement) {
            element = (WeatherTimeElement) mElement;
            // Elements whose type field is not 7 use the second array. A stored index of 2 is
            // moved to 1 on the element itself before it is highlighted, so the change persists
            // even if the dialog is cancelled.
            if (element.type != 7) {
                arrayId = R.array.xscreen_weather_type2;
                if (element.selectedIndex == 2) {
                    element.selectedIndex = 1;
                }
            }
        }
        final String[] items = mContext.getResources().getStringArray(arrayId);
        final XClockTimeFormatAdapter adapter = new XClockTimeFormatAdapter(mContext, items);
        if (null != element) {
            adapter.setCurrentFormat(element.selectedIndex);
        }
        timeList.setAdapter(adapter);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout);
        final AlertDialog dialog = builder.show();
        sDialogs.add(dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sDialogs.remove(dialog);
            }
        });
        timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // A tap dismisses the dialog, passes the tapped position to selectItem, and clears
                // the adapter's data.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (mElement instanceof WeatherTimeElement) {
                    ((WeatherTimeElement) mElement).selectItem(arg2);
                }
                adapter.clearAdapterData();
            }
        });
    }

    /**
     * 显示天气图标对话框
     */
    private void showWeatherIconDialog() {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.xscreen_timeformat_layout, null);
        ListView timeList = (ListView) layout.findViewById(R.id.time_list);
        final String[] items = mContext.getResources().getStringArray(R.array.xscreen_weather_icontitle_entry);
        // Eight thumbnail drawables go to the adapter along with the title strings; the
        // highlighted entry comes from the element's selectedIndex, so mElement has to be a
        // WeatherElement.
        final int[] imageResource = new int[] { R.drawable.weather_icon_thumbnail_a_dark,
                R.drawable.weather_icon_thumbnail_a_light, R.drawable.weather_icon_thumbnail_b_dark,
                R.drawable.weather_icon_thumbnail_b_light, R.drawable.weather_icon_thumbnail_c_light,
                R.drawable.weather_icon_thumbnail_d_dark, R.drawable.weather_icon_thumbnail_d_light,
                R.drawable.weather_icon_thumbnail_e_dark };
        final XWeatherIconAdapter adapter = new XWeatherIconAdapter(mContext, items, imageResource);
        adapter.setCurrentType(((WeatherElement) mElement).selectedIndex);
        timeList.setAdapter(adapter);
        TextView title = (TextView) layout.findViewById(R.id.title);
        title.setText(R.string.xscreen_weatherformat);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout);
        final AlertDialog dialog = builder.show();
        sDialogs.add(dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sDialogs.remove(dialog);
            }
        });
        timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The tapped position is stored as the element's format index.
                if (mElement != null) {
                    ((WeatherElement) mElement).setFormatIndex(arg2);
                }
            }
        });
    }

    /**
     * 显示日期格式对话框
     */
    private void showDateFormatDialog() {
        View layout = LayoutInflater.from(mContext).inflate(R.layout.xscreen_timeformat_layout, null);
        TextView title = (TextView) layout.findViewById(R.id.title);
        title.setText(R.string.xscreen_dateformat);
        ListView timeList = (ListView) layout.findViewById(R.id.time_list);
        final String[] items;
        // The list follows the element's dateType, not its element type: 15 builds samples from
        // the current date, 17, 18 and 19 load the month, day and week arrays, and any other value
        // gives an empty list.
        if (((DateElement) mElement).dateType == 15) {
            items = getDateFormats();
        } else if (((DateElement) mElement).dateType == 17) {
            items = mContext.getResources().getStringArray(R.array.xscreen_month_entry);
        } else if (((DateElement) mElement).dateType == 18) {
            items = mContext.getResources().getStringArray(R.array.xscreen_day_entry);
        } else if (((DateElement) mElement).dateType == 19) {
            items = mContext.getResources().getStringArray(R.array.xscreen_week_entry);
        } else {
            items = new String[0];
        }
        final XClockTimeFormatAdapter adapter = new XClockTimeFormatAdapter(mContext, items);
        adapter.setCurrentFormat(((DateElement) mElement).selectedIndex);
        timeList.setAdapter(adapter);
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(layout);
        final AlertDialog dialog = builder.show();
        sDialogs.add(dialog);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                sDialogs.remove(dialog);
            }
        });
        timeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ((DateElement) mElement).setFormatIndex(arg2);
                adapter.clearAdapterData();
            }
        });
    }

    /**
     * Builds twelve sample strings from the current date in the default time zone. Entries 0–5
     * arrange year, month and day as Y-M-D, D-M-Y and M-D-Y, first with '-' and then with '/';
     * entries 6–11 repeat them with the weekday short name appended. Numbers are not zero padded.
     */
    private String[] getDateFormats() {
        String[] DateFormates = new String[12];
        final String[] chineseWeeksName = mContext.getResources().getStringArray(R.array.xscreen_week_shortname_entry);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        int Year = c.get(Calendar.YEAR); // 获取年
        // Calendar months are zero-based, so every format adds 1; a MONTH value of 2 prints as 3.
        int Month = c.get(Calendar.MONTH);// 获取月份
        int Day = c.get(Calendar.DATE);// 获取日
        // DAY_OF_WEEK runs from 1 to 7 and indexes the short-name array directly, so that array
        // needs at least eight entries, and entry 0 is never read.
        int week = c.get(Calendar.DAY_OF_WEEK);
        DateFormates[0] = Year + "-" + (Month + 1) + "-" + Day;
        DateFormates[1] = Day + "-" + (Month + 1) + "-" + Year;
        DateFormates[2] = (Month + 1) + "-" + Day + "-" + Year;
        DateFormates[3] = Year + "/" + (Month + 1) + "/" + Day;
        DateFormates[4] = Day + "/" + (Month + 1) + "/" + Year;
        DateFormates[5] = (Month + 1) + "/" + Day + "/" + Year;
        DateFormates[6] = Year + "-" + (Month + 1) + "-" + Day + " " + chineseWeeksName[week];
        DateFormates[7] = Day + "-" + (Month + 1) + "-" + Year + " " + chineseWeeksName[week];
        DateFormates[8] = (Month + 1) + "-" + Day + "-" + Year + " " + chineseWeeksName[week];
        DateFormates[9] = Year + "/" + (Month + 1) + "/" + Day + " " + chineseWeeksName[week];
        DateFormates[10] = Day + "/" + (Month + 1) + "/" + Year + " " + chineseWeeksName[week];
        DateFormates[11] = (Month + 1) + "/" + Day + "/" + Year + " " + chineseWeeksName[week];
        return DateFormates;
    }

    /**
     * Static counterpart of the hide path: dismisses every showing dialog from any instance and
     * empties the shared list.
     */
    public static void dismissAllDialogs() {
        if (null != sDialogs) {
            for (Dialog dialog : sDialogs) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            sDialogs.clear();
        }
    }

    /**
     * Count recorded by the last builder, which is not always the number of rows in mItemViews.
     */
    public int getRowCount() {
        return mRowCount;
    }

    /**
     * Lets callers see whether a show or hide call would be ignored right now.
     */
    public boolean isAnimating() {
        return mAnimating;
    }

}
