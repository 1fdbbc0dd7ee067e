/*
 * Runs a full-screen overlay for managing hidden apps: a message with code 0 opens it and code 1
 * closes it, each with a 250 ms scale-and-fade of the panel. While open it owns the back, home and
 * menu keys, consumes touches that reach it, and observes AppManager so both grids follow app
 * additions, updates and deletions. Tapping the add button swaps the hidden-app grid for an
 * all-apps grid and animates the panel's bounds from the small grid size to the full grid size,
 * which onLayout applies on each frame. Closing from that state writes every hidden app back
 * through AppManager on a work task once the close animation ends.
 */
package com.elrilia.launcherlab.apphide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.enums.DataChangeEvent;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IDataSubject;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.views.ScrollerViewGroup;
import com.elrilia.launcherlab.folder.FolderIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class HideAppLayout extends GLLinearLayout implements GLView.OnClickListener, IDataObserver, IKeyEventHandler, IMessageReceiver {
    private GLView hideAppsButton;
    private GLView addAppsButton;
    private AllAppsContentView allAppsContentView;
    private HideAppsContentView hideAppsContentView;
    private FolderIndicatorView indicatorView;
    private GLViewGroup hideView;
    private GLTextView emptyAlertView;
    /**
     * Sender of the last open message; -1 while closed.
     */
    private int sourceId = -1;
    /**
     * While true, onLayout stops recomputing contentParams, so the expand animator alone drives
     * the panel bounds; every close resets it.
     */
    private boolean allAppsShown = false;
    /**
     * Set on close only when the all-apps grid was showing, so closing the plain hidden-app view
     * saves nothing.
     */
    private boolean saveOnClose = false;
    /**
     * Current panel bounds; null until the first onLayout, so showAllApps needs a layout pass to
     * have run before it.
     */
    private ContentLayoutParams contentParams = null;
    /**
     * Last list handed to the saving task; each save replaces it rather than clearing it.
     */
    private List<AppInfo> hiddenApps = new ArrayList<>();
    /**
     * Set by the back key so the close animation shrinks the panel to 0 instead of 0.6; every
     * close clears it again.
     */
    private boolean collapseFully = false;

    /**
     * Carries the panel bounds that onLayout and the expand animator read and write; only x, y,
     * width and height are used here.
     */
    public static class ContentLayoutParams extends LinearLayout.LayoutParams {
        // Top-left position of the panel inside this layout.
        public int x;
        public int y;

        public ContentLayoutParams() {
            // onLayout overwrites both sizes before use.
            super(MATCH_PARENT, MATCH_PARENT);
        }
    }

    public HideAppLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Registers as module 26 (see getModuleID) and as a message receiver, which is how the
        // open and close messages reach handleMessage.
        ModuleManager.getInstance().registeModule(this);
        MessageManager.getInstance().registeMessageReceiver(this);
        setClipChildren(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.hideView = (GLViewGroup) findViewById(R.id.hide_view);
        this.hideView.setHasPixelOverlayed(false);
        this.indicatorView = (FolderIndicatorView) findViewById(R.id.app_hide_select_indicator);
        this.hideAppsContentView = (HideAppsContentView) findViewById(R.id.hide_app_content);
        this.hideAppsContentView.setIndicator(this.indicatorView);
        this.emptyAlertView = (GLTextView) findViewById(R.id.empty_alert);
        this.addAppsButton = findViewById(R.id.add_apps);
        this.addAppsButton.setOnClickListener(this);
        this.hideAppsButton = findViewById(R.id.hide_apps);
        // The return button stays hidden until the all-apps grid is open.
        this.hideAppsButton.setVisibility(GLView.INVISIBLE);
        this.hideAppsButton.setOnClickListener(this);
        // The all-apps grid is built in code and added to this layout, not to hideView, so
        // onLayout positions it in this view's coordinates over the hidden grid.
        this.allAppsContentView = new AllAppsContentView(this.mContext, null);
        this.allAppsContentView.setVisibility(GLView.INVISIBLE);
        addView(this.allAppsContentView);
    }

    @Override
    public int getModuleID() {
        return 26;
    }

    @Override
    public boolean handleMessage(int sourceId, int what, Message message) {
        // Code 0 opens and code 1 closes; every code returns false.
        switch (what) {
            case 0:
                this.sourceId = sourceId;
                showLayout();
                return false;
            case 1:
                this.sourceId = -1;
                hideLayout();
                return false;
            default:
                return false;
        }
    }

    private void showLayout() {
        setVisibility(VISIBLE);
        setHasPixelOverlayed(false);
        setBackgroundColor(getResources().getColor(R.color.hide_app_bg));
        // Grows from 60% to full size while fading in; hideLayout reverses this.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f, 1, 0.5f, 1, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(250L);
        this.hideView.startAnimation(animationSet);
        // Key handling and data observation start only on open; hideLayout undoes both.
        KeyEventManager.getInstance().registeKeyEventHandler(this);
        // Items are rebuilt on every open because the close animation removes them all.
        this.hideAppsContentView.refreshItems();
        this.hideAppsContentView.setIndicator(this.indicatorView);
        // The empty alert is raised only here; showAllApps and the close animation hide it again.
        if (this.hideAppsContentView.getChildCount() == 0) {
            this.emptyAlertView.setVisibility(GLView.VISIBLE);
        }
        AppManager.getInstance().attach(this);
    }

    private void hideLayout() {
        this.saveOnClose = false;
        if (this.allAppsContentView.getVisibility() == GLView.VISIBLE) {
            this.saveOnClose = true;
        }
        setHasPixelOverlayed(false);
        setBackgroundColor(getResources().getColor(R.color.xscreen_editpanel_transparent));
        // Back shrinks the panel to 0; home and the return button shrink it to 0.6.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, this.collapseFully ? 0.0f : 0.6f, 1.0f, this.collapseFully ? 0.0f : 0.6f, 1, 0.5f, 1, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(250L);
        this.hideView.startAnimation(animationSet);
        // State is reset at once, not at the animation's end, so the next layout pass already
        // sizes the panel for the small grid.
        this.allAppsContentView.setVisibility(GLView.INVISIBLE);
        this.allAppsShown = false;
        this.collapseFully = false;
        this.hideAppsButton.setVisibility(GLView.INVISIBLE);
        KeyEventManager.getInstance().unRegisteKeyEventHandler(this);
        AppManager.getInstance().detach(this);
        // The cleanup below runs only when this animation ends, so the layout stays visible and
        // populated while it plays.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (HideAppLayout.this.saveOnClose) {
                    HideAppLayout.this.saveHiddenApps();
                }
                HideAppLayout.this.setVisibility(GLView.INVISIBLE);
                GLView hiddenAppsChild = null;
                GLView allAppsChild = null;
                // Each child is cleaned up before removeAllViews; showLayout and showAllApps
                // rebuild the grids on the next open.
                for (int i = 0; i < HideAppLayout.this.allAppsContentView.getChildCount(); i++) {
                    allAppsChild = HideAppLayout.this.allAppsContentView.getChildAt(i);
                    allAppsChild.cleanup();
                }
                HideAppLayout.this.allAppsContentView.removeAllViews();
                HideAppLayout.this.emptyAlertView.setVisibility(GLView.GONE);
                for (int i = 0; i < HideAppLayout.this.hideAppsContentView.getChildCount(); i++) {
                    hiddenAppsChild = HideAppLayout.this.hideAppsContentView.getChildAt(i);
                    hiddenAppsChild.cleanup();
                }
                HideAppLayout.this.hideAppsContentView.removeAllViews();
                // Restores the hidden grid that showAllApps made invisible and transparent, and
                // the add button it hid.
                HideAppLayout.this.hideAppsContentView.setVisibility(GLView.VISIBLE);
                HideAppLayout.this.hideAppsContentView.setAlpha(255);
                HideAppLayout.this.addAppsButton.setVisibility(GLView.VISIBLE);
            }
        });
    }

    @Override
    public boolean isHandleBackPressed() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        this.collapseFully = true;
        hideLayout();
        return true;
    }

    @Override
    public boolean isHandleHomePressed() {
        return true;
    }

    @Override
    public boolean isHandleMenuKeyPressed() {
        return true;
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public boolean onMenuKeyPressed() {
        // Consumes the menu key with no action.
        return true;
    }

    @Override
    public boolean onHomePressed() {
        hideLayout();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Consumes every touch that reaches this layout, including touches outside the panel.
        return true;
    }

    @Override
    public void onClick(GLView view) {
        // The add button opens the all-apps grid; the return button closes the whole layout, which
        // then saves because the all-apps grid is visible.
        if (view == this.addAppsButton) {
            showAllApps();
        }
        if (view == this.hideAppsButton) {
            hideLayout();
        }
    }

    public void showAllApps() {
        // Set first so any layout pass during the animation keeps the current contentParams as the
        // starting bounds.
        this.allAppsShown = true;
        if (this.emptyAlertView.getVisibility() == GLView.VISIBLE) {
            this.emptyAlertView.setVisibility(GLView.GONE);
        }
        // A second call while the grid is already open only hides the alert.
        if (this.allAppsContentView.getVisibility() != GLView.VISIBLE) {
            this.allAppsContentView.setVisibility(GLView.VISIBLE);
            this.allAppsContentView.loadAllApps();
            // The indicator moves to the all-apps grid and the hidden grid is detached from it, so
            // only one grid reports pages to it.
            this.allAppsContentView.setIndicator(this.indicatorView);
            this.hideAppsButton.setVisibility(GLView.VISIBLE);
            this.hideAppsContentView.setVisibility(GLView.INVISIBLE);
            this.hideAppsContentView.setIndicator((ScrollerViewGroup.ScrollerObserver) null);
            this.addAppsButton.setVisibility(GLView.INVISIBLE);
            ValueAnimator expandAnimator = new ValueAnimator();
            expandAnimator.setFloatValues(0.0f, 1.0f);
            expandAnimator.setDuration(600L);
            // startBounds holds the current bounds and endBounds the target. Each frame
            // interpolates linearly: x 100 to 40 at 0.5 gives 70.
            final int[] startBounds = {this.contentParams.x, this.contentParams.y, this.contentParams.width, this.contentParams.height};
            int[] fullGridSize = this.hideAppsContentView.computeFullGridSize();
            // Target is the panel sized for a full columnCount by maxRows grid, centred the same
            // way onLayout centres the small one.
            final int[] endBounds = calcCenteredBounds(0, 0, getWidth(), getHeight(), fullGridSize[0], fullGridSize[1]);
            expandAnimator.setInterpolator(InterpolatorFactory.getInterpolator(8, 0, new float[]{0.85f, 1.0E-5f}));
            expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float fraction = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                    HideAppLayout.this.contentParams.x = (int) (startBounds[0] + ((endBounds[0] - startBounds[0]) * fraction));
                    HideAppLayout.this.contentParams.y = (int) (startBounds[1] + ((endBounds[1] - startBounds[1]) * fraction));
                    HideAppLayout.this.contentParams.width = (int) (startBounds[2] + ((endBounds[2] - startBounds[2]) * fraction));
                    HideAppLayout.this.contentParams.height = (int) (startBounds[3] + (fraction * (endBounds[3] - startBounds[3])));
                    // requestLayout makes onLayout apply the new contentParams; allAppsShown keeps
                    // it from overwriting them.
                    HideAppLayout.this.requestLayout();
                }
            });
            expandAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // onExpandFinished runs 20 ms after the bounds reach their target.
                    HideAppLayout.this.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            HideAppLayout.this.allAppsContentView.onExpandFinished();
                        }
                    }, 20L);
                }
            });
            expandAnimator.start();
            ValueAnimator fadeAnimator = new ValueAnimator();
            fadeAnimator.setFloatValues(0.0f, 1.0f);
            // Runs alongside the expansion and finishes after 300 ms of its 600.
            fadeAnimator.setDuration(300L);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float fraction = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                    // Alpha rises linearly from 0 to 255; at fraction 0.5 it is (int) 127.5 = 127.
                    // The hidden grid is held at 0 on every frame.
                    HideAppLayout.this.allAppsContentView.setAlpha((int) ((0.0f * (1.0f - fraction)) + (fraction * 255.0f)));
                    HideAppLayout.this.hideAppsContentView.setAlpha(0);
                    HideAppLayout.this.invalidate();
                }
            });
            fadeAnimator.start();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Until showAllApps runs, the bounds follow the hidden grid's current item count on every
        // layout pass.
        if (!this.allAppsShown) {
            this.contentParams = new ContentLayoutParams();
            int[] gridSize = this.hideAppsContentView.computeGridSize();
            int[] bounds = calcCenteredBounds(0, 0, getWidth(), getHeight(), gridSize[0], gridSize[1]);
            this.contentParams.x = bounds[0];
            this.contentParams.y = bounds[1];
            this.contentParams.width = bounds[2];
            this.contentParams.height = bounds[3];
        }
        // hideView is placed by contentParams, overriding where super.onLayout put it.
        this.hideView.layout(this.contentParams.x, this.contentParams.y, this.contentParams.x + this.contentParams.width, this.contentParams.y + this.contentParams.height);
        // The indicator spans the panel width and sits along its bottom edge, one indicator_height
        // tall, with coordinates starting at 0.
        this.indicatorView.layout(0, this.contentParams.height - getResources().getDimensionPixelSize(R.dimen.indicator_height), this.contentParams.width, this.contentParams.height);
        GLView gridView = this.hideView.findViewById(R.id.hide_app_content);
        int[] fullGridSize = this.hideAppsContentView.computeFullGridSize();
        GLView gridParent = (GLView) gridView.getGLParent();
        // The grid's offset in its parent plus the parent's offset in hideView plus the panel
        // origin gives the grid's position here, e.g. 10 + 20 + 320 = 350; this takes the grid to
        // be two levels below hideView.
        int left = (gridView.getLeft() + gridParent.getLeft()) + this.contentParams.x;
        int top = gridParent.getTop() + gridView.getTop() + this.contentParams.y;
        // The all-apps grid always gets the full-grid size and follows the panel origin, so it
        // moves with the panel while it expands.
        this.allAppsContentView.layout(left, top, left + fullGridSize[0], top + fullGridSize[1]);
    }

    private void saveHiddenApps() {
        // Rebuilt from every app the data manager reports as hidden. A fresh list is handed to
        // updateHiddenApps on the work thread, where AppManager works.
        this.hiddenApps = new ArrayList<>();
        List allApps = AppManager.getInstance().getAppInfoList();
        for (int i = 0; i < allApps.size(); i++) {
            AppInfo appItem = (AppInfo) allApps.get(i);
            if (appItem.isHide()) {
                this.hiddenApps.add(appItem);
            }
        }
        // Held in a final local so the task keeps this list even if a later save replaces the
        // field.
        final List<AppInfo> apps = this.hiddenApps;
        TaskManager.execWorkTask(new Runnable() {
            @Override
            public void run() {
                AppManager.getInstance().updateHiddenApps(apps);
            }
        });
    }

    // Returns {left, top, width, height} of the panel for content of the given size,
    // centered and kept inside the padded area.
    public int[] calcCenteredBounds(int left, int top, int right, int bottom, int contentWidth, int contentHeight) {
        // Both calls also rewrite the grid's mRows and mCols; the second leaves them at the
        // full-grid values.
        int[] gridSize = this.hideAppsContentView.computeGridSize();
        int[] fullGridSize = this.hideAppsContentView.computeFullGridSize();
        int innerWidth = (right - left) - (getPaddingLeft() + getPaddingRight());
        int innerHeight = (bottom - top) - (getPaddingTop() + getPaddingBottom());
        int measuredWidth = this.hideView.getMeasuredWidth();
        int measuredHeight = this.hideView.getMeasuredHeight();
        // hideView's measured size minus its grid gives the chrome around the grid, e.g. 440 by
        // 600 around a 400 by 500 grid leaves 40 by 100; chrome plus any grid size gives a panel
        // size.
        int chromeWidth = measuredWidth - gridSize[0];
        int chromeHeight = measuredHeight - gridSize[1];
        int fullPanelWidth = chromeWidth + fullGridSize[0];
        int fullPanelHeight = chromeHeight + fullGridSize[1];
        // Margins come from the full panel, so the clamp range is the same for any requested size.
        // E.g. height 1920, paddings 60, chrome 100 and full grid 1000 give marginTop = (1800 -
        // 1100) / 2 + 60 = 410.
        int marginLeft = ((innerWidth - fullPanelWidth) / 2) + getPaddingLeft();
        int marginTop = ((innerHeight - fullPanelHeight) / 2) + getPaddingTop();
        int marginBottom = ((innerHeight - fullPanelHeight) / 2) + getPaddingBottom();
        int panelWidth = chromeWidth + contentWidth;
        int panelHeight = chromeHeight + contentHeight;
        // Centring uses this view's own size, not left..bottom. Content 400 gives a panel of 440
        // and x = 540-220 = 320, inside the range [120, 1080-120-440 = 520].
        int x = (getWidth() / 2) - (panelWidth / 2);
        // The lower clamp runs first, so a panel wider than the range ends up pinned by the upper
        // clamp at right - marginLeft; the right edge reuses marginLeft.
        if (x < marginLeft) {
            x = marginLeft;
        }
        if (x + panelWidth > right - marginLeft) {
            x = (right - marginLeft) - panelWidth;
        }
        // With the figures above, content 200 gives a panel of 300 at 960 - 150 = 810, inside
        // [410, 1920 - 410 - 300 = 1210].
        int y = (getHeight() / 2) - (panelHeight / 2);
        if (y < marginTop) {
            y = marginTop;
        }
        if (y + panelHeight > bottom - marginBottom) {
            y = (bottom - marginBottom) - panelHeight;
        }
        int[] bounds = new int[4];
        bounds[0] = x;
        bounds[1] = y;
        bounds[2] = panelWidth;
        bounds[3] = panelHeight;
        return bounds;
    }

    @Override
    public void onDataChanged(IDataSubject dataChangeSource, DataChangeEvent dataChangeEvent, List list) {
        // Events other than DELETE, UPDATE and ADD are ignored; each change goes to both grids
        // with the same list.
        if (dataChangeEvent == DataChangeEvent.DELETE) {
            onItemsDeleted(list);
        } else if (dataChangeEvent == DataChangeEvent.UPDATE) {
            onItemsUpdated(list);
        } else if (dataChangeEvent == DataChangeEvent.ADD) {
            onItemsAdded(list);
        }
    }

    private void onItemsDeleted(List list) {
        if (this.allAppsContentView != null) {
            this.allAppsContentView.onAppsRemoved(list);
        }
        if (this.hideAppsContentView != null) {
            this.hideAppsContentView.removeItems(list);
        }
    }

    private void onItemsUpdated(List list) {
        if (this.allAppsContentView != null) {
            this.allAppsContentView.onAppsUpdated(list);
        }
        if (this.hideAppsContentView != null) {
            this.hideAppsContentView.updateItems(list);
        }
    }

    private void onItemsAdded(List list) {
        if (this.allAppsContentView != null) {
            this.allAppsContentView.onAppsAdded(list);
        }
        if (this.hideAppsContentView != null) {
            this.hideAppsContentView.addItems(list);
        }
    }
}
