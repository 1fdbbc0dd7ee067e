/*
 * Shows a drop strip while an item is dragged and acts on whatever is dropped on it. Message id 0
 * from the MessageManager reveals one of three child strips, chosen by the type of the dragged
 * object, and message id 1 hides whichever strip is visible. The drag system then asks this view
 * for its hit rectangle and whether drops are enabled, and calls onDragOver, onDragExit, onDrop
 * and onDragEnd. The visibility of the three strips is the shared state: every drag callback
 * branches on which strip is VISIBLE, checking desk first, then drawer, then system. A drop on the
 * desk strip starts a particle effect whose listener removes the item, and a drop on an app strip
 * acts on the item's package name.
 */
package com.elrilia.launcherlab.deletezone;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewParent;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.AppdrawerItemManager;
import com.elrilia.launcherlab.common.bll.DockItemManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.ScreenItemManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.item.AppdrawerItem;
import com.elrilia.launcherlab.common.data.item.DockItem;
import com.elrilia.launcherlab.common.data.item.FolderItem;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.drag.DragController;
import com.elrilia.launcherlab.common.drag.DragSource;
import com.elrilia.launcherlab.common.drag.DropTarget;
import com.elrilia.launcherlab.common.glext.particle.GLParticleView;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.preview.DragPreview;
import com.elrilia.launcherlab.statistics.ScreenStatisticsItem;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;

public class DeleteZone extends GLFrameLayout implements IMessageReceiver, DropTarget, DragController.DragListener {
    /**
     * Set to true by the show message and cleared by the hide message or at drag end.
     * isDropEnabled returns it, so drops are refused outside that window.
     */
    private boolean mActive;
    /**
     * Strip for screen, dock, folder and XElement items; its slide distance comes from
     * delete_zone_height.
     */
    private DeleteZoneLayout mDeskDeleteLayout;
    /**
     * Strip for drawer apps that are not system apps. Its left half and right half are separate
     * targets, told apart by comparing the drag x with half this view's width.
     */
    private DeleteZoneLayout mDrawerDeleteLayout;
    /**
     * Strip for system drawer apps, which offers only the info target.
     */
    private DeleteZoneLayout mSystemDeleteLayout;

    public DeleteZone(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Registering makes handleMessage receive messages for the module id that getModuleID
        // reports.
        MessageManager.getInstance().registeMessageReceiver(this);
        //创建桌面view
        GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
        // Each strip is inflated without a parent, then added at full width and wrap-content
        // height. All three are stacked in this frame and start GONE, so none is matched by the
        // hit rectangle until a show method runs.
        mDeskDeleteLayout = (DeleteZoneLayout) glInflater.inflate(R.layout.delete_zone_layout, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(mDeskDeleteLayout, layoutParams);
        mDeskDeleteLayout.setVisibility(View.GONE);
        //创建普通应用view
        mDrawerDeleteLayout = (DeleteZoneLayout) glInflater.inflate(R.layout.delete_app_zone_layout, null);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(mDrawerDeleteLayout, layoutParams);
        mDrawerDeleteLayout.setVisibility(View.GONE);
        //创建系统应用view
        mSystemDeleteLayout = (DeleteZoneLayout) glInflater.inflate(R.layout.delete_system_app_zone_layout, null);
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        addView(mSystemDeleteLayout, layoutParams);
        mSystemDeleteLayout.setVisibility(View.GONE);

    }

    @Override
    public int getModuleID() {
        // Module id this receiver reports to the MessageManager.
        return 6;
    }

    @Override
    public boolean handleMessage(int module, int msgId, Message msg) {
        // Only message ids 0 and 1 are handled. Every path returns false, including unknown ids.
        switch (msgId) {
            case 0: {
                // Drops are enabled even when msg or its obj is null or of an unlisted type; in
                // that case no strip is shown.
                mActive = true;
                if (msg != null && msg.obj != null) {
                    Object obj = msg.obj;
                    if (obj instanceof AppdrawerItem) {
                        AppdrawerItem itemInfo = (AppdrawerItem) obj;
                        ItemInfo info = itemInfo.getItemInfo();// 图标属于application类型才能卸载
                        if (info != null) {
                            // A drawer item whose info is null or not an AppInfo shows no strip. A
                            // system app gets the info-only strip, and any other app gets the
                            // two-half strip.
                            if (info instanceof AppInfo) {
                                AppInfo appInfo = (AppInfo) info;
                                if (appInfo.isSystemApp()) {
                                    showInfoDelete();
                                } else {
                                    showAppDelete();
                                }
                            }
                        }
                    } else if (obj instanceof ScreenItem || obj instanceof XElement || obj instanceof FolderItem || obj instanceof DockItem) {
                        showDeskDelete();
                    }

                }
                return false;
            }
            case 1: {
                // Only strips that are currently VISIBLE are animated out; GONE or INVISIBLE ones
                // are left as they are.
                if (mDeskDeleteLayout.getVisibility() == View.VISIBLE) {
                    hideDeskDelete();
                }
                if (mDrawerDeleteLayout.getVisibility() == View.VISIBLE) {
                    hideDrawerDelete();
                }
                if (mSystemDeleteLayout.getVisibility() == View.VISIBLE) {
                    hideSystemDelete();
                }
                // Cleared at once rather than when the hide animation ends, so drops stop being
                // accepted immediately.
                mActive = false;
                return false;
            }
        }
        return false;
    }

    public void showDeskDelete() {
        // The child strip becomes visible, but the animation runs on this whole container. The
        // container is also set VISIBLE because a previous hide leaves it INVISIBLE.
        mDeskDeleteLayout.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        int top = getContext().getResources().getDimensionPixelSize(R.dimen.delete_zone_height);
        // Slides down from one strip height above to the laid-out position while fading in over
        // 350 ms. For example, with a delete_zone_height of 60 px the strip starts at a y offset
        // of -60 and ends at 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -top, 0);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(alphaAnimation);
        animation.addAnimation(translateAnimation);
        animation.setDuration(350);
        setVisibility(View.VISIBLE);
        startAnimation(animation);
    }

    public void showAppDelete() {
        // Same slide and fade as showDeskDelete, but the distance comes from
        // delete_app_zone_height.
        mDrawerDeleteLayout.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        int top = getContext().getResources().getDimensionPixelSize(R.dimen.delete_app_zone_height);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -top, 0);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(alphaAnimation);
        animation.addAnimation(translateAnimation);
        animation.setDuration(350);
        setVisibility(View.VISIBLE);
        startAnimation(animation);
    }

    public void showInfoDelete() {
        // Uses delete_app_zone_height like the drawer strip, so both app strips slide the same
        // distance.
        mSystemDeleteLayout.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        int top = getContext().getResources().getDimensionPixelSize(R.dimen.delete_app_zone_height);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, -top, 0);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(alphaAnimation);
        animation.addAnimation(translateAnimation);
        animation.setDuration(350);
        setVisibility(View.VISIBLE);
        startAnimation(animation);
    }

    /**
     * Reverses showDeskDelete: the zone slides up by the strip height while fading out over 350
     * ms.
     */
    public void hideDeskDelete() {
        int top = getContext().getResources().getDimensionPixelSize(R.dimen.delete_zone_height);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -top);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(alphaAnimation);
        animation.addAnimation(translateAnimation);
        animation.setDuration(350);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The strip and the container end INVISIBLE, not GONE. Until this callback runs,
                // the strip still counts as VISIBLE, so the hit rectangle and the drag callbacks
                // keep using it during the fade.
                mDeskDeleteLayout.setVisibility(View.INVISIBLE);
                setVisibility(View.INVISIBLE);
            }
        });
        startAnimation(animation);
    }

    public void hideDrawerDelete() {
        // Same reverse slide as hideDeskDelete, using delete_app_zone_height.
        int top = getContext().getResources().getDimensionPixelSize(R.dimen.delete_app_zone_height);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -top);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(alphaAnimation);
        animation.addAnimation(translateAnimation);
        animation.setDuration(350);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only after the animation ends does the drawer strip stop counting as VISIBLE.
                mDrawerDeleteLayout.setVisibility(View.INVISIBLE);
                setVisibility(View.INVISIBLE);
            }
        });
        startAnimation(animation);
    }

    public void hideSystemDelete() {
        // Same reverse slide as hideDrawerDelete for the info-only strip.
        int top = getContext().getResources().getDimensionPixelSize(R.dimen.delete_app_zone_height);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -top);
        AnimationSet animation = new AnimationSet(false);
        animation.addAnimation(alphaAnimation);
        animation.addAnimation(translateAnimation);
        animation.setDuration(350);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mSystemDeleteLayout.setVisibility(View.INVISIBLE);
                setVisibility(View.INVISIBLE);
            }
        });
        startAnimation(animation);
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {
    }

	@Override
	public boolean acceptDrop(DragObject dragObject) {
		// Every drop that reaches this target is accepted; isDropEnabled does the gating instead.
		return true;
	}

    @Override
    public void getHitRectRelativeToDragLayer(Rect outRect) {
        // Gives the bounds of the first VISIBLE strip, checked desk, then drawer, then system. The
        // bounds are the strip's layout position inside this frame.
        if (mDeskDeleteLayout.getVisibility() == View.VISIBLE) {
            int left = mDeskDeleteLayout.getLeft();
            int top = mDeskDeleteLayout.getTop();
            int right = mDeskDeleteLayout.getRight();
            int bottom = mDeskDeleteLayout.getBottom();
            outRect.set(left, top, right, bottom);
        } else if (mDrawerDeleteLayout.getVisibility() == View.VISIBLE) {
            int left = mDrawerDeleteLayout.getLeft();
            int top = mDrawerDeleteLayout.getTop();
            int right = mDrawerDeleteLayout.getRight();
            int bottom = mDrawerDeleteLayout.getBottom();
            outRect.set(left, top, right, bottom);
        } else if (mSystemDeleteLayout.getVisibility() == View.VISIBLE) {
            int left = mSystemDeleteLayout.getLeft();
            int top = mSystemDeleteLayout.getTop();
            int right = mSystemDeleteLayout.getRight();
            int bottom = mSystemDeleteLayout.getBottom();
            outRect.set(left, top, right, bottom);
        } else {
            // With no strip visible the rectangle is empty, so no drag point can fall inside it.
            outRect.set(0, 0, 0, 0);
        }
    }

    /**
     * Leaves loc untouched, so callers keep whatever the array already held.
     */
    @Override
    public void getLocationInDragLayer(int[] loc) {
	}

    @Override
    public void onDragEnd() {
        // Disables drops and restores the normal colour and drawables of the visible strip. This
        // is the same reset that onDragExit performs, so a highlight set by onDragOver does not
        // outlast the drag.
        mActive = false;
        if (mDeskDeleteLayout.getVisibility() == View.VISIBLE) {
            GLTextView deleteView = (GLTextView) mDeskDeleteLayout.findViewById(R.id.delete_text);
            deleteView.setTextColor(Color.WHITE);
            GLImageView deleteImageVIew = (GLImageView) mDeskDeleteLayout.findViewById(R.id.delete_image);
            deleteImageVIew.setImageDrawable(getResources().getDrawable(R.drawable.screen_preview_drawapp_delete_normal));
        } else if (mDrawerDeleteLayout.getVisibility() == View.VISIBLE) {
            GLTextView uninstallView = (GLTextView) mDrawerDeleteLayout.findViewById(R.id.uninstall_text);
            // Both halves of the drawer strip are reset, because either half may be the one
            // highlighted.
            GLImageView uninstallImageVIew = (GLImageView) mDrawerDeleteLayout.findViewById(R.id.uninstall_image);
            uninstallView.setTextColor(Color.WHITE);
            uninstallImageVIew.setImageDrawable(getResources().getDrawable(R.drawable.screen_preview_drawapp_unistall_normal));
            GLTextView infoView = (GLTextView) mDrawerDeleteLayout.findViewById(R.id.info_text);
            GLImageView infoImageVIew = (GLImageView) mDrawerDeleteLayout.findViewById(R.id.info_image);
            infoView.setTextColor(Color.WHITE);
            infoImageVIew.setImageDrawable(getResources().getDrawable(R.drawable.screen_preview_drawapp_info_normal));
        } else if (mSystemDeleteLayout.getVisibility() == View.VISIBLE) {
            GLTextView infoView = (GLTextView) mSystemDeleteLayout.findViewById(R.id.info_text);
            GLImageView infoImageVIew = (GLImageView) mSystemDeleteLayout.findViewById(R.id.info_image);
            infoView.setTextColor(Color.WHITE);
            infoImageVIew.setImageDrawable(getResources().getDrawable(R.drawable.screen_preview_drawapp_info_normal));
        }
    }

    @Override
    public boolean isDropEnabled() {
        // Reflects the show and hide messages and the end of a drag.
        return mActive;
    }

    @Override
    public void onDragOver(DragObject dragObject) {
        // Called as the drag moves over the zone. It marks the target under the drag with the
        // highlight colour and the "into" drawable.
        if (mDeskDeleteLayout.getVisibility() == View.VISIBLE) {
            GLTextView deleteView = (GLTextView) mDeskDeleteLayout.findViewById(R.id.delete_text);
            GLImageView deleteImageVIew = (GLImageView) mDeskDeleteLayout.findViewById(R.id.delete_image);
            deleteView.setTextColor(0xfffd0909);
            deleteImageVIew.setImageDrawable(getResources().getDrawable(R.drawable.screen_preview_drawapp_delete_into));
        } else if (mDrawerDeleteLayout.getVisibility() == View.VISIBLE) {
            // The drawer strip is split at half this view's width. With a width of 1080, x = 400
            // highlights the uninstall half, and x = 540 or more highlights the info half. The
            // other half is reset on every call, so crossing the midline swaps the highlight.
            if (dragObject.x < getWidth() / 2) {
                GLTextView uninstallView = (GLTextView) mDrawerDeleteLayout.findViewById(R.id.uninstall_text);
                GLImageView uninstallImageVIew = (GLImageView) mDrawerDeleteLayout.findViewById(R.id.uninstall_image);
                uninstallView.setTextColor(0xfffd0909);
                uninstallImageVIew.setImageDrawable(getResources().getDrawable(R.drawable.screen_preview_drawapp_unistall_into));

                GLTextView infoView = (GLTextView) mDrawerDeleteLayout.findViewById(R.id.info_text);
                GLImageView infoImageVIew = (GLImageView) mDrawerDeleteLayout.findViewById(R.id.info_image);
                infoView.setTextColor(Color.WHITE);
                infoImageVIew.setImageDrawable(getResources().getDrawable(R.drawable.screen_preview_drawapp_info_normal));

            } else {
                GLTextView uninstallView = (GLTextView) mDrawerDeleteLayout.findViewById(R.id.uninstall_text);
                GLImageView uninstallImageVIew = (GLImageView) mDrawerDeleteLayout.findViewById(R.id.uninstall_image);
                uninstallView.setTextColor(Color.WHITE);
                uninstallImageVIew.setImageDrawable(getResources().getDrawable(R.drawable.screen_preview_drawapp_unistall_normal));

                GLTextView infoView = (GLTextView) mDrawerDeleteLayout.findViewById(R.id.info_text);
                GLImageView infoImageVIew = (GLImageView) mDrawerDeleteLayout.findViewById(R.id.info_image);
                infoView.setTextColor(0xfffd0909);
                infoImageVIew.setImageDrawable(getResources().getDrawable(R.drawable.screen_preview_drawapp_info_into));
            }
        } else if (mSystemDeleteLayout.getVisibility() == View.VISIBLE) {
            // The system strip has only the info target, so it is highlighted wherever the drag
            // is.
            GLTextView infoView = (GLTextView) mSystemDeleteLayout.findViewById(R.id.info_text);
            GLImageView infoImageVIew = (GLImageView) mSystemDeleteLayout.findViewById(R.id.info_image);
            infoView.setTextColor(0xfffd0909);
            infoImageVIew.setImageDrawable(getResources().getDrawable(R.drawable.screen_preview_drawapp_info_into));
        }
    }

    @Override
    public void onDragEnter(DragObject dragObject) {
    }

    @Override
    public void onDragExit(DragObject dragObject) {
        // Undoes onDragOver when the drag leaves the zone. Both drawer halves are reset, because
        // either may be lit.
        if (mDeskDeleteLayout.getVisibility() == View.VISIBLE) {
            GLTextView deleteView = (GLTextView) mDeskDeleteLayout.findViewById(R.id.delete_text);
            deleteView.setTextColor(Color.WHITE);
            GLImageView deleteImageVIew = (GLImageView) mDeskDeleteLayout.findViewById(R.id.delete_image);
            deleteImageVIew.setImageDrawable(getResources().getDrawable(R.drawable.screen_preview_drawapp_delete_normal));
        } else if (mDrawerDeleteLayout.getVisibility() == View.VISIBLE) {
            GLTextView uninstallView = (GLTextView) mDrawerDeleteLayout.findViewById(R.id.uninstall_text);
            GLImageView uninstallImageVIew = (GLImageView) mDrawerDeleteLayout.findViewById(R.id.uninstall_image);
            uninstallView.setTextColor(Color.WHITE);
            uninstallImageVIew.setImageDrawable(getResources().getDrawable(R.drawable.screen_preview_drawapp_unistall_normal));
            GLTextView infoView = (GLTextView) mDrawerDeleteLayout.findViewById(R.id.info_text);
            GLImageView infoImageVIew = (GLImageView) mDrawerDeleteLayout.findViewById(R.id.info_image);
            infoView.setTextColor(Color.WHITE);
            infoImageVIew.setImageDrawable(getResources().getDrawable(R.drawable.screen_preview_drawapp_info_normal));
        } else if (mSystemDeleteLayout.getVisibility() == View.VISIBLE) {
            GLTextView infoView = (GLTextView) mSystemDeleteLayout.findViewById(R.id.info_text);
            GLImageView infoImageVIew = (GLImageView) mSystemDeleteLayout.findViewById(R.id.info_image);
            infoView.setTextColor(Color.WHITE);
            infoImageVIew.setImageDrawable(getResources().getDrawable(R.drawable.screen_preview_drawapp_info_normal));
        }
    }

    @Override
    public void onDrop(DragObject dragObject) {
        // The originator and its parent are captured now because the particle listener below runs
        // later and needs them.
        final GLView originator = dragObject.dragView.getOriginator();
        final GLViewParent glParent = originator.getGLParent();

        // Statistics are recorded before any removal, while the originator is still attached.
        ScreenStatisticsItem.statisticsMoveToDeleteZone(originator);

        dragObject.dragView.dragAnd();

        // The originator's tag holds the dragged data object, and the branch taken depends on it.
        Object obj = originator.getTag();
        if (mDeskDeleteLayout.getVisibility() == View.VISIBLE) {
            // Module 15 is cast to the particle view. If it is absent, a desk drop removes
            // nothing, because removal happens only inside the particle listener.
            GLParticleView module = (GLParticleView) ModuleManager.getInstance().getModule(
                15);
            if (module != null) {
                String particleEffectFilename = originator.getResources().getString(
                    R.string.icon_delete_particle_filename);
                // The effect file name comes from a string resource. It is loaded before the
                // listener is set and the effect is shown.
                module.updateParticleEffect(particleEffectFilename);
                module.setParticleListener(new GLParticleView.onParticleListener() {
                    @Override
                    public void onParticleComplete(GLParticleView particleView) {

                    }
                    @Override
                    public void onParticleRunning(GLParticleView particleView, float interpolateTime) {
                        /*
                         * interpolateTime ranges between 0.0 and 1.0; the dragged item
                         * is removed once it passes 0.2.
                         */
                        if (originator == null || originator.getGLParent() == null) {
                            return;
                        }
                        // The check on the current parent, not the captured one, makes later ticks
                        // return early once the originator has no parent.
                        if (interpolateTime > 0.2f) {
                            Object obj = originator.getTag();
                            // Screen and dock items are detached from the parent captured at drop
                            // time, removed from their managers, then cleaned up. XElements are
                            // removed through the current parent cast to XScreenView.
                            if (obj instanceof ScreenItem) {
                                if (glParent != null) {
                                    ((GLViewGroup) glParent).removeView(originator);
                                }
                                ScreenItemManager.getInstance().removeScreenItem((ScreenItem) obj);
                                originator.cleanup();
                            } else if (obj instanceof DockItem) {
                                if (glParent != null) {
                                    ((GLViewGroup) glParent).removeView(originator);
                                }
                                DockItemManager.getInstance().removeDockItem((DockItem) obj);
                                originator.cleanup();
                            } else if (obj instanceof XElement) {
                                XElement info = (XElement) obj;
                                XScreenView screen = (XScreenView) originator.getGLParent();
                                screen.removeXElement(info);
                                originator.cleanup();
                            } else if (obj instanceof FolderItem) {
                                
                            }
                        }
                    }
                });
                GLView dragView = dragObject.dragView;
                // The effect is centred on the drag view. For example, left 100, width 80, top 300
                // and height 80 give (140, 340).
                module.show(dragView.getLeft() + dragView.getWidth() / 2, dragView.getTop() + dragView.getHeight() / 2);
            }
        } else if (mDrawerDeleteLayout.getVisibility() == View.VISIBLE) {
            //left half uninstalls, right half opens the app info
            if (dragObject.x < getWidth() / 2) {
                // handleMessage shows this strip only for AppdrawerItem payloads, and the tag is
                // cast to AppdrawerItem to get the package name.
                AppdrawerItem appInfo = ((AppdrawerItem) obj);
                AppdrawerItemManager.getInstance().removeAppDrawerItem(getContext(), appInfo.getPkgName());
            } else {
                AppdrawerItem itemInfo = ((AppdrawerItem) obj);
                AppUtil.openAppInfo(getContext(), itemInfo.getPkgName());
            }
        } else if (mSystemDeleteLayout.getVisibility() == View.VISIBLE) {
            //handle app info operation
            AppdrawerItem itemInfo = ((AppdrawerItem) obj);
            // The system strip has a single target, so any drop on it opens the info for the
            // package.
            AppUtil.openAppInfo(getContext(), itemInfo.getPkgName());
        }

        // Runs after the branch, whatever strip was visible. Module 9 is cast to DragPreview, and
        // message id 1 is sent to it only while it is showing.
        DragPreview module = (DragPreview) ModuleManager.getInstance().getModule(9);
        boolean isRunning = module.isShowing();
        if (isRunning) {
            MessageManager.getInstance().sendMessage(-1, 9,
                1, null);
        }

    }

    /**
     * Flings are ignored; only a drop through onDrop triggers an action.
     */
    @Override
    public void onFlingToDelete(DragObject dragObject, int x, int y, PointF vec) {

    }

}
