/*
 * Presents the apps that accept an image share as a one-row, four-column paged grid of icons, and
 * sends the chosen images to the app the user taps. The constructor queries the package manager,
 * moves preferred packages to the front and fills the grid through two posted UI tasks. A caller
 * supplies images with setImageUris and may set statistics context with setShareSource and
 * setSourcePosition before a tap. On a tap, shareApp builds a direct ACTION_SEND or
 * ACTION_SEND_MULTIPLE intent, records a statistics event and finishes the hosting activity. Taps
 * pass through ClickDispatcher, either directly in onClick or later through onConfirmClick.
 */
package com.elrilia.launcherlab.llstore.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

import com.go.gl.GLActivity;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.adding.LineContentView;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.bll.LauncherStatisticsManager;
import com.elrilia.launcherlab.common.gesture.click.ClickDispatcher;
import com.elrilia.launcherlab.common.gesture.click.ConfirmClickListener;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.manager.ThemeManager;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.statistics.ThemeStaticiticsItem;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class ShareAppsContentView extends LineContentView implements GLView.OnClickListener, ConfirmClickListener {

    /**
     * Sent as the first field of every statistics item; it is set through setShareSource.
     */
    public long shareId;
    /**
     * Static, so each instance's constructor overwrites the one shared value with the resource
     * text, and shareApp of any instance puts that value in EXTRA_TEXT.
     */
    public static String shareText=null;
    /**
     * Chooses the statistics tag in shareApp: true sends "shar_de" with sourcePosition, and false
     * sends "shar_lo" with position 0.
     */
    private boolean fromDetail;
    private int sourcePosition;
    /**
     * Images to send; while this is null or empty, every tap only shows a toast.
     */
    private ArrayList<Uri> imageUris = null;
    /**
     * Each resolved activity's package name is matched exactly against these entries, and the
     * matches are moved ahead of all other apps in loadShareApps.
     */
    private String[] sharePackages = {
            "com.facebook.katana", "com.twitter.android", "com.whatsapp", "com.facebook.orca",
            "com.instagram.android", "jp.naver.line.android", "com.pinterest", "com.tencent.mobileqq",
            "com.tencent.mm", "com.sina.weibo", "com.qzone", "com.baidu.tieba", "com.skype.raider",
            "com.snapchat.android"
    };

    /**
     * Grid shape and app loading happen here, so the cell tasks are queued as soon as the view is
     * built.
     */
    public ShareAppsContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shareText = context.getResources().getString(R.string.share_text);
        setRowsAndColumns(1, 4);
        loadShareApps();
        // Reads the stored theme package, defaulting to the app's own package, and makes it
        // current in ThemeManager; this runs before the posted tasks that inflate the cells.
        String currentThemePackage = PreferencesManager.getInstance(getContext()).getString("com.elrilia.launcherlab.THEME", "com.elrilia.launcherlab");
        ThemeManager.getInstance().setCurrentTheme(currentThemePackage);
    }

    private void loadShareApps() {
        final List<AppInfo> appItems = new ArrayList<AppInfo>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        List<ResolveInfo> shareAppList = getContext().getPackageManager().queryIntentActivities(shareIntent, 0);
        List<ResolveInfo> leftView = new ArrayList<ResolveInfo>();
        List<ResolveInfo> rightView = new ArrayList<ResolveInfo>();
        // When no activity answers the query, no cells are added and the page count is never
        // set.
        if (shareAppList != null && shareAppList.size() != 0) {
            // preferred share apps go first, the rest keep their order after them
            for (ResolveInfo resolveInfo : shareAppList) {
                // Order inside each group follows the query result, not sharePackages: for a
                // result [A, com.whatsapp, B, com.twitter.android] the grid shows whatsapp,
                // twitter, A, B.
                boolean isInLeft = false;
                for (int i = 0; i < sharePackages.length; i++) {
                    if (resolveInfo.activityInfo.packageName.equals(sharePackages[i])) {
                        leftView.add(resolveInfo);
                        isInLeft = true;
                        break;
                    }
                }
                if (!isInLeft) {
                    rightView.add(resolveInfo);
                }
            }
            // The query result list is refilled in place so the following loop reads the sorted
            // order.
            shareAppList.clear();
            shareAppList.addAll(leftView);
            shareAppList.addAll(rightView);

            // A null AppInfo is dropped, so cell index i counts only the kept apps, in the
            // preferred-first order.
            for (ResolveInfo resolveInfo : shareAppList) {
                AppInfo appItem = AppUtil.createAppInfo(getContext(), resolveInfo);
                if (appItem != null) {
                    appItems.add(appItem);
                }
            }

            // Cells are built in a posted task and attached in a second one, so the grid
            // fills after the constructor has returned.
            TaskManager.execTaskOnUIThread(new Runnable() {
                @Override
                public void run() {
                    final List<GLView> shareGLViews = createShareViews(appItems);
                    TaskManager.execTaskOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            for (int i = 0; i < shareGLViews.size(); i++) {
                                GLView view = shareGLViews.get(i);
                                addViewForIndex(view, i);
                            }
                            // Set once, after every cell is added, so the page count covers the
                            // full list.
                            setScreenCount(getPageCount());
                        }
                    });
                }
            });
        }
    }

    /**
     * Turns each non-null AppInfo into a clickable icon cell and keeps the input order; a null
     * list yields an empty list.
     */
    private List<GLView> createShareViews(List<AppInfo> appItems) {
        List<GLView> shareGLViews = new ArrayList<GLView>();
        if (appItems != null) {
            for(int i=0;i<appItems.size();i++){
                Object model = appItems.get(i);
                if (model instanceof AppInfo) {
                    GLView infoView = createAppView((AppInfo) model, false);
                    if (infoView != null) {
                        shareGLViews.add(infoView);
                    }
                }
            }
        }
        return shareGLViews;
    }

    private GLView createAppView(AppInfo appModel, boolean withLabel) {
        GLView view = null;
        if (appModel != null) {
            // Each cell is a fresh inflation of the folder_icon layout, which must contain an
            // IconView with id model_icon.
            view = (GLLinearLayout) GLLayoutInflater.from(getContext()).inflate(R.layout.folder_icon, null);
            IconView icon = (IconView) view.findViewById(R.id.model_icon);
            icon.setIcon(appModel.getIconGLDrawable());
            icon.setTitle(appModel.getTitle());
            // shareFromView reads this AppInfo tag back on a tap, and this view is the click
            // listener of every cell.
            view.setTag(appModel);
            view.setOnClickListener(this);
        }
        return view;
    }


    @Override
    public void onClick(GLView v) {
        // Returns early when ClickDispatcher holds the click back. onConfirmClick is
        // the other path into shareFromView.
        if (ClickDispatcher.isClickBlocked(v, 100)) {
            return;
        }
        shareFromView(v);
    }

    /**
     * Shared by onClick and onConfirmClick; views without an AppInfo tag are ignored.
     */
    private void shareFromView(GLView v) {
        Object tag = v.getTag();
        if (tag != null && tag instanceof AppInfo) {
            AppInfo item = (AppInfo) tag;
            shareApp(item);
        }
    }

    @Override
    public void removeView(GLView child) {
        super.removeView(child);
    }

    @Override
    public void cleanup() {
        super.cleanup();
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        // Clips drawing to the page currently scrolled into view, from scrollX to scrollX plus
        // width, so cells of neighbouring pages are not drawn past the view's edges.
        canvas.clipRect(getScrollX(), 0.0F, getScrollX() + getWidth(), getHeight());
        super.dispatchDraw(canvas);
    }

    public void shareApp(final AppInfo appModel) {
        // Only items whose type is 1 are shared; any other type does nothing, not even the toast.
        if (appModel != null && appModel.getItemType() == 1) {
            // The application context has no activity task, which is why FLAG_ACTIVITY_NEW_TASK is
            // set before startActivity.
            Context context = LauncherApplication.getInstance().getApplicationContext();
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/png");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "LauncherLab 主题");

            // The intent is already built at this point, but nothing is started without at least
            // one image.
            if (null == imageUris || imageUris.size() == 0) {
                Toast.makeText(getContext(), R.string.theme_share_limit_least, Toast.LENGTH_SHORT).show();
                return;
            }
            // One image goes as a single EXTRA_STREAM Uri with ACTION_SEND; two or more switch the
            // action to ACTION_SEND_MULTIPLE with an ArrayList extra.
            if (imageUris.size() == 1) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUris.get(0));
            } else {
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            }
            try {
                // Targeting the exact activity from the ResolveInfo skips the system chooser.
                shareIntent.setComponent(
                        new ComponentName(
                                appModel.getResolveInfo().activityInfo.applicationInfo.packageName,
                                appModel.getResolveInfo().activityInfo.name
                        )
                );
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Any exception from here on, such as the activity no longer being found, is
                // caught and logged, and the statistics upload and finish are then skipped.
                context.startActivity(shareIntent);

                if (fromDetail) {
                    LauncherStatisticsManager.uploadStaticData(context, 103, 362, new ThemeStaticiticsItem(
                            String.valueOf(shareId),
                            "shar_de",
                            "1",
                            "",
                            String.valueOf(sourcePosition),
                            "",
                            appModel.getResolveInfo().activityInfo.applicationInfo.packageName,
                            "", "").toString());
                } else {
                    LauncherStatisticsManager.uploadStaticData(context, 103, 362, new ThemeStaticiticsItem(
                            String.valueOf(shareId),
                            "shar_lo",
                            "1",
                            "",
                            String.valueOf(0),
                            "",
                            appModel.getResolveInfo().activityInfo.applicationInfo.packageName,
                            "",
                            ""
                    ).toString());
                }

                // The hosting activity is closed only after a successful start; getActivity
                // returns null when the context is not a GLActivity, and the screen then stays
                // open.
                GLActivity parent = getActivity();
                if (parent != null) {
                    parent.finish();
                }
            } catch (Exception e) {
                LogUtil.e(getClass(), "launchApp", MessageFormat.format("Launch App[{0}] failed! Please check.", appModel), e);
            }
        }
    }

    /**
     * The list must be an ArrayList at runtime, or the cast throws ClassCastException;
     * ShareThemeLayout passes a new ArrayList on each selection change.
     */
    public void setImageUris(List<Uri> uris) {
        this.imageUris = (ArrayList<Uri>) uris;
    }


    @Override
    public void onConfirmClick(GLView v, int position) {
        if (v == null) {
            return;
        }
        // Acts only when position is 100, the same value onClick passes to isClickBlocked, and
        // ClickDispatcher reports a pending click; the flag is cleared after sharing, so a later
        // confirmation without a new pending click does nothing.
        if (position == 100 && ClickDispatcher.getInstance().hasPendingClick()) {
            shareFromView(v);
            ClickDispatcher.getInstance().setPendingClick(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // ClickDispatcher sees every touch event before and after the children handle it; the
        // result of the normal dispatch is returned unchanged.
        ClickDispatcher.getInstance().beforeDispatch(this, ev);
        boolean ret = super.dispatchTouchEvent(ev);
        ClickDispatcher.getInstance().afterDispatch(this, ev);
        return ret;
    }

    /**
     * Call this before a tap, because shareApp reads both values when it records the statistics
     * event.
     */
    public void setShareSource(long id, boolean fromDetail) {
        this.shareId = id;
        this.fromDetail = fromDetail;
    }

    public GLActivity getActivity(){
        Context context = getContext();
        // Returns null when the view was built with any context that is not a GLActivity.
        if(context instanceof GLActivity){
            return (GLActivity) context;
        }
        return null;
    }

    /**
     * Used in the statistics event only when fromDetail is true.
     */
    public void setSourcePosition(int pos){
        this.sourcePosition = pos;
    }
}
