/*
 * Carries out the actions picked in the long-press menus; each takes the pressed view and the
 * menu. Every action first hides the menu if one is given. Actions that need the item read the
 * view's tag, which is either a ScreenItem on the workspace or an XElement in the xscreen. Most
 * actions post their work on the menu view after a short delay, so those paths need a non-null
 * menu. deleteIcon and zoomWidget act without a menu.
 */
package com.elrilia.launcherlab.workspace.MetaballMenuDelegate;

import android.content.Context;
import android.os.Message;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.ScreenItemManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.glext.metaballmenu.MetaballMenu;
import com.elrilia.launcherlab.common.glext.particle.GLParticleView;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;

public class MenuDelegateActioner {
    
	//打开应用程序信息
    public static void openAppInfo(final GLView root, final MetaballMenu menuView) {
        if (menuView != null) {
            menuView.hide();
        }
        
        // Both views are required because the delayed call is posted through the menu view.
        if (root != null && menuView != null) {
        	final Object item = root.getTag();
        	// Only items whose info is an AppInfo have a package to show. Any other tag or info
        	// type does nothing.
        	if (item instanceof ScreenItem) {
        		final ScreenItem screenItem = (ScreenItem) item;
        		ItemInfo itemInfo = screenItem.getItemInfo();
        		if (itemInfo instanceof AppInfo) {
        			final AppInfo appInfo = (AppInfo) itemInfo;
        			// Runs 300 ms later on the menu view's queue, after the menu has been asked to
        			// hide.
        			menuView.postDelayed(new Runnable() {
        				public void run() {
        					AppUtil.openAppInfo(root.getContext(), appInfo.getPackageName());
        				}
        			}, 300);
        		}
        	} else if (item instanceof XElement) {
        	    final XScreenItem screenItem = ((XElement)item).mLabItem;        		
        		ItemInfo itemInfo = screenItem.getItemInfo();
        		if (itemInfo instanceof AppInfo) {
        			final AppInfo appInfo = (AppInfo) itemInfo;
        			menuView.postDelayed(new Runnable() {
        				public void run() {
        					AppUtil.openAppInfo(root.getContext(), appInfo.getPackageName());
        				}                                                  
        			}, 300);
        		}
        	}
        }
    }
    
    //编辑桌面面图标
    public static void editIcon(final GLView root, final MetaballMenu menuView) {
        if (menuView != null) {
            menuView.hide();
        }
        // The context is cast to LauncherActivity, so root must belong to that activity. The icon
        // replacement runs 350 ms after the hide.
        if (root != null && menuView != null) {
            final Context context = root.getContext();
            menuView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((LauncherActivity) context).iconReplace(root);
                }
            }, 350);
        }
    }
	
    /**
     * Works with a null menuView. With the particle view the item is hidden and removed by its
     * callbacks; without it the item is removed at once.
     */
    public static void deleteIcon(final GLView root, final MetaballMenu menuView) {
        if (menuView != null) {
            menuView.hide();
        }
        
        if (root != null) {
            // 刪除icon，這裏有兩種情況：1.在Workspace界面刪除；2.在xscreen狀態下刪除
            final Runnable remove = new Runnable() {
                public void run() {
                    Object item = root.getTag();
                    if (item instanceof ScreenItem) {
                        ScreenItem screenItem = (ScreenItem) item;
                        // A workspace item is first detached from its parent view, if it has one,
                        // and then dropped from ScreenItemManager.
                        if (root.getGLParent() != null) {
                            GLViewGroup mParent = (GLViewGroup) root.getGLParent();
                            mParent.removeView(root);
                        }
                        ScreenItemManager.getInstance().removeScreenItem(screenItem);
                    } else if (item instanceof XElement) {
                        XElement element = (XElement) item;
                        // An xscreen element is removed through its parent view, which is cast to
                        // the XScreenView that holds it.
                        XScreenView screen = (XScreenView) root.getGLParent();
                        screen.removeXElement(element);
                    }
                }
            };
            // 粒子效果模块
            GLParticleView particleView = ((GLParticleView)ModuleManager.getInstance().getModule(15));
        	// If the particle module is present, the effect plays before removal. Otherwise the
        	// item is removed at once.
        	if (particleView != null) {
        	    String particleEffectFilename = root.getResources().getString(R.string.icon_delete_particle_filename);
        		particleView.updateParticleEffect(particleEffectFilename);
        		particleView.setParticleListener(new GLParticleView.onParticleListener() {
        			
        			public void onParticleRunning(GLParticleView particleView, float interpolateTime) {
        				// Once the effect passes 0.2 of its interpolated time, the icon is made
        				// invisible. The view stays in place until onParticleComplete runs the
        				// removal.
        				if (root != null && interpolateTime > 0.2f) {
        					root.setVisibility(GLView.INVISIBLE);
        				}
        			}

        			public void onParticleComplete(GLParticleView particleView) {
        				remove.run();
        			}
        		});
        		// Centres the effect on the icon in its parent's coordinates. For example, left
        		// 100 and width 80 give x = 140.
        		particleView.show(root.getLeft()+root.getWidth()/2, root.getTop()+root.getHeight()/2);
        	} else {
        		remove.run();
        	}
        }
    }

    /**
     * 卸载app
     */
    public static void uninstallApp(final GLView root, final MetaballMenu menuView) {
        if (menuView != null) {
            menuView.hide();
        }
        
        // Follows the same tag and AppInfo checks as openAppInfo, but starts the uninstall for the
        // app's package 300 ms later.
        if (root != null && menuView != null) {
        	final Object item = root.getTag();
        	if (item instanceof ScreenItem) {
        		final ScreenItem screenItem = (ScreenItem) item;
        		ItemInfo itemInfo = screenItem.getItemInfo();
        		if (itemInfo instanceof AppInfo) {
        			final AppInfo appInfo = (AppInfo) itemInfo;
        			menuView.postDelayed(new Runnable() {
        				public void run() {
        					AppUtil.unIstall(root.getContext(), appInfo.getPackageName());
        				}
        			}, 300);
        		}
        	} else if (item instanceof XElement) {
                final XScreenItem screenItem = ((XElement)item).mLabItem;
        		ItemInfo itemInfo = screenItem.getItemInfo();
        		if (itemInfo instanceof AppInfo) {
        			final AppInfo appInfo = (AppInfo) itemInfo;
        			menuView.postDelayed(new Runnable() {
        				public void run() {
        					AppUtil.unIstall(root.getContext(), appInfo.getPackageName());
        				}
        			}, 300);
        		}
        	}
        }
	}
    
    public static void zoomWidget(GLView root, MetaballMenu menuView) {
        if (menuView != null) {
            menuView.hide();
        }
        if (root != null) {
            // The view travels as the message's obj. Unlike the posted actions, nothing is delayed
            // here and no menu is required.
            Message msg = new Message();
            msg.obj = root;
            // 通知缩放小插件
            MessageManager.getInstance().sendMessage(-1, 20, 0, msg);
        }
    }
	
}
