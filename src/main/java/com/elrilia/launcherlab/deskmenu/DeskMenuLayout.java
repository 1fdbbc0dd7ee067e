/*
 * Holds the desk menu's panel of entries and, after inflation, binds seven icon cells (adding,
 * wallpaper, edit, screen view, app drawer, upload, theme store) to their drawables, titles and
 * actions. Each action is an IMenuActioner stored as the tag of its cell's icon button, and
 * DeskMenuIconView runs it after closing the menu. The actions either start activities or send
 * messages through MessageManager to other modules, and each one records a statistics item.
 * DeskMenu calls setMode right after inflation to choose between the edit and wallpaper entries
 * according to where the menu was opened.
 */
package com.elrilia.launcherlab.deskmenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.llstore.activity.ThemeStoreActivity;
import com.elrilia.launcherlab.llstore.activity.ThemeUploadActivity;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;
import com.elrilia.launcherlab.workspace.Workspace;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;

public class DeskMenuLayout extends GLLinearLayout {

    /**
     * The package-private contract between this layout and DeskMenuIconView: the action is run on
     * the UI thread after the menu starts hiding.
     */
    interface IMenuActioner {
        public void doActioner();
    }

    private DeskMenuIconView mAdding;
    private DeskMenuIconView mWallpaper;
    private DeskMenuIconView mEdit;
    private DeskMenuIconView mAppDrawer;
    private DeskMenuIconView mScreenView;
    /**
     * The field names do not match their entries: mSettings holds the theme store cell and
     * mPreferences holds the upload cell.
     */
    private DeskMenuIconView mPreferences;
    private DeskMenuIconView mSettings;

    public DeskMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initMenuAdding();
        initMenuWallpaper();
        initEdit();
        initMenuScreen();
        initMenuAppDrawer();
        initMenuUpload();
        initMenuThemeStore();
    }

    private void initMenuThemeStore() {
        mSettings = (DeskMenuIconView) findViewById(R.id.menu_theme_store);
        Drawable drawable = getResources().getDrawable(R.drawable.desk_menu_themestore);
        String title = getResources().getString(R.string.popup_menu_tools_theme_store);
        mSettings.setIcon(drawable);
        mSettings.setTitle(title);
        IMenuActioner actioner = new IMenuActioner() {
            @Override
            public void doActioner() {
                Intent intent = new Intent(getContext(), ThemeStoreActivity.class);
                // NEW_TASK lets the activity start even when the view's context is not an
                // Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);

                OtherOperStatisticsItem item =  new OtherOperStatisticsItem("mu_ts_cli", "1");
                item.uploadStaticData();   
            }
        };
        // The tag is set on the inner icon button, not on the cell, because DeskMenuIconView reads
        // the tag from the clicked button.
        mSettings.findViewById(R.id.icon).setTag(actioner);
    }

    private void initMenuUpload() {
        mPreferences = (DeskMenuIconView) findViewById(R.id.menu_upload);
        Drawable drawable = getResources().getDrawable(R.drawable.desk_menu_uploadthemes);
        String title = getResources().getString(R.string.popup_menu_tools_upload);
        mPreferences.setIcon(drawable);
        mPreferences.setTitle(title);
        IMenuActioner actioner = new IMenuActioner() {
            @Override
            public void doActioner() {
                Intent intent = new Intent(getContext(), ThemeUploadActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);

                OtherOperStatisticsItem item =  new OtherOperStatisticsItem("mu_ul_cli", "1");
                item.uploadStaticData();
            }
        };
        mPreferences.findViewById(R.id.icon).setTag(actioner);
    }

    private void initMenuAppDrawer() {
        mAppDrawer = (DeskMenuIconView) findViewById(R.id.menu_app_drawer);
        Drawable drawable = getResources().getDrawable(R.drawable.desk_menu_drawer);
        String title = getResources().getString(R.string.popup_menu_tools_app_drawer);
        mAppDrawer.setIcon(drawable);
        mAppDrawer.setTitle(title);       
        IMenuActioner actioner = new IMenuActioner() {
            
            @Override
            public void doActioner() {
                // Sends message 1 to modules 1 and 3, then message 0 to module 2, in that order.
                MessageManager.getInstance().sendMessage(-1, 1, 1, null);
                MessageManager.getInstance().sendMessage(-1, 3, 1, null);
                MessageManager.getInstance().sendMessage(-1, 2, 0, null);
                //统计-----------------------------------------
                OtherOperStatisticsItem item =  new OtherOperStatisticsItem("mu_ff_cli", "1");
                item.uploadStaticData();
            }
        };
        mAppDrawer.findViewById(R.id.icon).setTag(actioner);
    }

    private void initMenuScreen() {
        mScreenView = (DeskMenuIconView) findViewById(R.id.menu_screen_view);
        Drawable drawable = getResources().getDrawable(R.drawable.desk_menu_screen);
        String title = getResources().getString(R.string.popup_menu_tools_screen_view);
        mScreenView.setIcon(drawable);
        mScreenView.setTitle(title);
        IMenuActioner actioner = new IMenuActioner() {
            
            @Override
            public void doActioner() {
                // The bundle sets with_animation to false and travels only with the message to
                // module 1; module 3 then gets message 1 without data, and module 12 gets message
                // 0.
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putBoolean("with_animation", false);
                msg.setData(bundle);
                MessageManager.getInstance().sendMessage(-1, 1, 1, msg);
                MessageManager.getInstance().sendMessage(-1, 3, 1, null);
                MessageManager.getInstance().sendMessage(-1, 12, 0, null);
                
                //统计-----------------------------------------
                OtherOperStatisticsItem item =  new OtherOperStatisticsItem("mu_pv_cli", "1");
                item.uploadStaticData();
            }
        };
        mScreenView.findViewById(R.id.icon).setTag(actioner);
    }

    private void initMenuWallpaper() {
        mWallpaper = (DeskMenuIconView) findViewById(R.id.menu_wallpaper);
        Drawable drawable = getResources().getDrawable(R.drawable.desk_menu_wallpaper);
        String title = getResources().getString(R.string.popup_menu_tools_wallpaper);
        mWallpaper.setIcon(drawable);
        mWallpaper.setTitle(title);
        IMenuActioner actioner = new IMenuActioner() {
            
            @Override
            public void doActioner() {
                // Starts the platform's wallpaper chooser through the standard
                // ACTION_SET_WALLPAPER intent.
                Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
                getContext().startActivity(intent);
                //统计-----------------------------------------
                OtherOperStatisticsItem item =  new OtherOperStatisticsItem("mu_wp_cli", "1");
                item.uploadStaticData();
            }
        };
        mWallpaper.findViewById(R.id.icon).setTag(actioner);
    }

    private void initEdit() {
        mEdit = (DeskMenuIconView) findViewById(R.id.menu_edit);
        Drawable drawable = getResources().getDrawable(R.drawable.desk_menu_editscreen);
        String title = getResources().getString(R.string.popup_menu_tools_edit);
        mEdit.setIcon(drawable);
        mEdit.setTitle(title);
        IMenuActioner actioner = new IMenuActioner() {
            
            @Override
            public void doActioner() {
                // Module 1 is cast to Workspace, and its current screen view is sent to module 7
                // as message 18 in msg.obj.
                Workspace ws = (Workspace) ModuleManager.getInstance().getModule(1);
                GLView screen;
                Message msg;
                screen = ws.getCurrentScreenView();
                msg = android.os.Message.obtain();
                msg.obj = screen;
                MessageManager.getInstance().sendMessage(-1, 7,
                        18, msg);

                // Only an XScreenView gets the follow-up message 5, carrying its centre element
                // with arg1 set to 1, plus the statistics records; any other screen stops after
                // the first message.
                if (screen instanceof XScreenView) {
                    msg = android.os.Message.obtain();
                    msg.obj = ((XScreenView) screen).getCenterElement();
                    msg.arg1 = 1;
                    MessageManager.getInstance().sendMessage(-1,
                            7,
                            5, msg);
                    
                    //统计-----------------------------------------
                    OtherOperStatisticsItem item =  new OtherOperStatisticsItem("mu_ed_cli", "1");
                    item.uploadStaticData();
                    
                    // A second statistics record is sent when the screen's tag is an XScreen, with
                    // its package id and index as strings; package 42 at index 3 gives "42" and
                    // "3".
                    Object screenObj = screen.getTag();
                    if (screenObj instanceof XScreen) {
                        XScreen xScreen = (XScreen) screenObj;
                        Long xPackageId = xScreen.getXPackageId();
                        Integer index = xScreen.getIndex();
                        //统计-----------------------------------------
                        OtherOperStatisticsItem s_item =  new OtherOperStatisticsItem(xPackageId.toString(), "ed_ent", "1", "1", index.toString());
                        s_item.uploadStaticData();
                    }
                    
                }                
            }
        };
        mEdit.findViewById(R.id.icon).setTag(actioner);
    }

    private void initMenuAdding() {
        mAdding = (DeskMenuIconView) findViewById(R.id.menu_adding);
        Drawable drawable = getResources().getDrawable(R.drawable.desk_menu_adding);
        String title = getResources().getString(R.string.popup_menu_tools_adding);
        mAdding.setIcon(drawable);
        mAdding.setTitle(title);
        IMenuActioner actioner = new IMenuActioner() {
            
            @Override
            public void doActioner() {
                // The order here is module 3 first, then message 30 to module 1, then module 8,
                // while the other actions message module 1 before module 3.
                MessageManager.getInstance().sendMessage(-1, 3, 1, null);
                MessageManager.getInstance().sendMessage(-1, 1, 30, null);
                
                MessageManager.getInstance().sendMessage(-1, 8, 0, null);
                
                //统计-----------------------------------------
                OtherOperStatisticsItem item =  new OtherOperStatisticsItem("mu_add_cli", "1");
                item.uploadStaticData();
            }
        };
        mAdding.findViewById(R.id.icon).setTag(actioner);
    }

    /**
     * "Screen" hides edit and shows wallpaper, and "Xscreen" does the reverse. Any other value,
     * including DeskMenu's "Unknown" default, leaves both cells as inflated. The comparison is
     * case-sensitive and tolerates a null source because the literal is the receiver.
     */
    public void setMode(String source) {        
        if ("Screen".equals(source)) {
            mEdit.setVisibility(View.GONE);
            mWallpaper.setVisibility(View.VISIBLE);
        } else if ("Xscreen".equals(source)) {
            mEdit.setVisibility(View.VISIBLE);
            mWallpaper.setVisibility(View.GONE);
        }
    }
}
