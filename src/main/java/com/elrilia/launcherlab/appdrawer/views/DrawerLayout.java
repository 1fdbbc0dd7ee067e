/*
 * Shows app drawer items as a horizontally paged grid of icon views, each page five rows by four
 * columns. The constructor registers the view with AppdrawerItemManager, and data events then
 * rebuild, patch, remove or insert child icon views. A reset builds views on a worker thread and
 * swaps them in on the UI thread. Placement depends only on child order: onLayout asks each
 * child's LayoutParams for its cell, with pages laid side by side. Clicks and long clicks first
 * try an icon animation and otherwise act at once; a long click starts a drag through the
 * DragController, which must be set first.
 */
package com.elrilia.launcherlab.appdrawer.views;

import android.content.ComponentName;
import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.AppdrawerItemManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.data.item.AppdrawerItem;
import com.elrilia.launcherlab.common.drag.DragController;
import com.elrilia.launcherlab.common.drag.DragSource;
import com.elrilia.launcherlab.common.drag.DragView;
import com.elrilia.launcherlab.common.drag.DropTarget;
import com.elrilia.launcherlab.common.effectors.icon.IconClickAnimationListener;
import com.elrilia.launcherlab.common.effectors.icon.IconClickEffectorHelper;
import com.elrilia.launcherlab.common.enums.DataChangeEvent;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IDataSubject;
import com.elrilia.launcherlab.common.views.ScrollerViewGroup;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.preview.DragPreview;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends ScrollerViewGroup implements DragSource, IDataObserver, GLView.OnClickListener, GLView.OnLongClickListener, IconClickAnimationListener{

    /**
     * Grid size per page, so one page holds mRows * mCols = 20 cells; measuring, layout, page
     * counting and drawing all read these two fields.
     */
    private int mRows = 5;
    private int mCols = 4;
    
    /**
     * Must be set through setDragController before any long click reaches handleLongClickInternal,
     * which calls startDrag on it.
     */
    private DragController mDragController;
    
    /**
     * Last size from onSizeChanged; one page fills the whole view, so onLayout uses these as the
     * page size and horizontal page stride.
     */
    private int mPageW;
    private int mPageH;
    
    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // From here on onDataChanged receives item events; cleanup detaches again.
        AppdrawerItemManager.getInstance().attach(this);
        
        setHasPixelOverlayed(false);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Positions come from the current child index i, so after a removal or insertion later
        // icons shift to neighbouring cells.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            layoutParams.setup(mPageW, mPageH, mRows, mCols, i);
            
            child.layout(layoutParams.mX, layoutParams.mY, layoutParams.mX + layoutParams.width, layoutParams.mY + layoutParams.height);
        }
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPageW = w;
        mPageH = h;
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
        
        // Cell size is the padded area split evenly, e.g. width 720 with no padding gives cw = 720
        // / 4 = 180, and height 1000 gives ch = 200; any remainder pixels stay unused.
        int childWidthSize = widthSize - (getPaddingLeft() + getPaddingRight());
        int childHeightSize = heightSize - (getPaddingTop() + getPaddingBottom());
        
        int cw = childWidthSize / mCols;
        int ch = childHeightSize / mRows;
        
        int count = getChildCount();
        
        // The spec sizes are taken as the final size whatever the spec mode is.
        setMeasuredDimension(widthSize, heightSize);
        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            // GONE children are not remeasured, but onLayout still gives them a cell.
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, cw, ch);
        }
    }
    
    @Override
    public void measureChild(GLView view, int cellWidth, int cellHeight) {
        // EXACTLY specs force every child to fill exactly one cell, whatever it asks for.
        int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(cellWidth, View.MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(cellHeight, View.MeasureSpec.EXACTLY);
        view.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
    
    @Override
    public void onDataChanged(IDataSubject dataSubject, final DataChangeEvent event, final List chgDataList) {
        if (event == DataChangeEvent.RESET) {
            resetDate(chgDataList);
        } else if (event == DataChangeEvent.UPDATE) {
            updateView(chgDataList);
        } else if (event == DataChangeEvent.DELETE) {
            deleteView(chgDataList);
        } else if (event == DataChangeEvent.ADD) {
            addView(chgDataList);
        }
    }
    
    /**
     * Icons are inflated and loaded off the UI thread; only the swap of children runs on the UI
     * thread, where old views are cleaned up and new ones are added at indices 0..n-1.
     */
    private void resetDate(final List dataList){
        TaskManager.execWorkTask(new Runnable() {
            @Override
            public void run() {
                final List<GLView> dockViews = drawerItemsAdatper(dataList);
                TaskManager.execTaskOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        cleanupChilds();
                        for (int i = 0; i < dockViews.size(); i++) {
                            GLView drawerView = dockViews.get(i);
                            addViewForIndex(drawerView, i);
                        }
                        // The scroller's page count must follow the child count, or pages would be
                        // missing or empty.
                        setScreenCount(getPageCount());
                    }
                });
            }
        });
    }
    
    /**
     * Each child is cleaned up before removeAllViews, because once removed they can no longer be
     * reached through getChildAt.
     */
    public void cleanupChilds () {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            GLView child = getChildAt(i);
            child.cleanup();
        }
        removeAllViews();
    }
    
    /**
     * Keeps list order, so an item's position among the kept items becomes its grid index. Items
     * whose getState() is not 1, or that have no icon, produce no view.
     */
    private List<GLView> drawerItemsAdatper(List dataList) {
        List<GLView> drawerViews = new ArrayList<GLView>();
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                Object object = dataList.get(i);
                if (object instanceof AppdrawerItem) {
                    AppdrawerItem drawerItem = (AppdrawerItem) object;
                    if (drawerItem.getState() == 1) {
                        GLView iconView = createAppView(drawerItem);
                        if (iconView != null) {
                            drawerViews.add(iconView);
                        }
                    }
                }
            }
        }
        return drawerViews;
    }
    
    /**
     * Returns null when the item has no icon. The item is stored as the view's tag, which getView
     * and the click handlers read back.
     */
    public GLView createAppView(AppdrawerItem drawerItem) {
        GLView iconView = GLLayoutInflater.from(getContext()).inflate(R.layout.screen_icon, null);
        IconView modeIconView = (IconView) iconView.findViewById(R.id.model_icon);
        GLDrawable icon = drawerItem.getIcon(getContext());
        if (icon == null) {
            iconView = null;
        } else {
            modeIconView.setIcon(icon);
            modeIconView.setTitle(drawerItem.getTitle(getContext()));
            iconView.setTag(drawerItem);
            iconView.setOnClickListener(this);
            iconView.setOnLongClickListener(this);
        }
        return iconView;
    }
    
    /**
     * Reuses this class's LayoutParams if the child already has them, otherwise creates new ones;
     * the stored index is overwritten by setup on the next layout anyway.
     */
    public void addViewForIndex (GLView child, int index) {
        LayoutParams lp;
        ViewGroup.LayoutParams genericLp = child.getLayoutParams();
        if (genericLp == null || !(genericLp instanceof LayoutParams)) {
            lp = new LayoutParams(index);
        } else {
            lp = (LayoutParams) genericLp;
            lp.setIndex(index);
        }
        addView(child, index, lp);
    }
    
    /**
     * Matching views are collected first and removed afterwards, so every lookup scans the
     * unchanged child list; each removed view is cleaned up.
     */
    public void deleteView(List dataList){
        List<GLView> views = new ArrayList<GLView>();
        if (dataList != null) {
            for (int j = 0; j < dataList.size(); j++) {
                Object object = dataList.get(j);
                if (object instanceof AppdrawerItem) {
                    AppdrawerItem appItem =  (AppdrawerItem) object;
                    GLView view = getView(appItem);
                    if (view != null) {
                        views.add(view);
                    }
                }
            }
        }
        for (GLView view : views) {
            removeView(view);
            view.cleanup();
        }
        setScreenCount(getPageCount());
    }
    
    /**
     * Refreshes icon and title in place and retags the view with the new item object. Items with
     * no matching view are ignored, not added.
     */
    public void updateView(List dataList){
        if (dataList != null) {
            for (int j = 0; j < dataList.size(); j++) {
                Object object = dataList.get(j);
                if (object instanceof AppdrawerItem) {
                    AppdrawerItem appItem =  (AppdrawerItem) object;
                    GLView view = getView(appItem);
                    if (view != null) {
                        IconView modeIconView = (IconView) view.findViewById(R.id.model_icon);
                        GLDrawable icon = appItem.getIcon(getContext());
                        modeIconView.setIcon(icon);
                        modeIconView.setTitle(appItem.getTitle(getContext()));
                        view.setTag(appItem);
                    }
                }
            }
        }
    }
    
        /**
         * Matches by ComponentName.toShortString text and returns the first child whose tag has
         * the same component. Returns null if the item has no component name or nothing matches.
         */
        private GLView getView(AppdrawerItem appItem) {
            ComponentName componentName = appItem.getComponentName();
            if (componentName != null) {
                String targetName = componentName.toShortString();
                int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    GLView child = getChildAt(i);
                    Object tag = child.getTag();
                    if (tag != null && tag instanceof AppdrawerItem) {
                        componentName = ((AppdrawerItem) tag).getComponentName();
                        if (componentName != null && componentName.toShortString().contentEquals(targetName)) {
                            return child;
                        }
                    }
                }
            }
            return null;
    
        }
    
    /**
     * Inserts at the item's own index, so later icons move one cell forward. The screen count is
     * updated once after all inserts, and only when the list is non-null.
     */
    public void addView(List dataList){
        if (dataList != null) {
            for (int j = 0; j < dataList.size(); j++) {
                Object object = dataList.get(j);
                if (object instanceof AppdrawerItem) {
                    AppdrawerItem appItem =  (AppdrawerItem) object;
                    GLView appView = createAppView(appItem);
                    // Items without an icon get no view
                    if (appView == null) {
                        continue;
                    }
                    int index = appItem.getIndex();
                    // An index past the end is clamped to append, e.g. 7 children and index 12
                    // gives index 7.
                    if (index > getChildCount()) {
                        index = getChildCount();
                    }
                    addViewForIndex(appView, index);
                }
            }
            setScreenCount(getPageCount());
        }
    }
    
    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        // Drawing goes through the scroller instead of the default child drawing; drawScreen draws
        // one page.
        mScroller.onDraw(canvas);
    }
    
    @Override
    public void drawScreen(GLCanvas canvas, int screen) {
        // Shifts the canvas left by whole pages so the requested page's children, laid out at x =
        // page * pageW, land on screen, e.g. width 720 and screen 2 translate by -1440.
        int position = mScroller.getScreenWidth() * screen;
        canvas.translate(-position, 0);
        drawPage(canvas, screen);
    }
    
    @Override
    public void drawScreen(GLCanvas canvas, int screen, int offset) {
        // The offset argument is not used; this overload draws exactly like the two-argument one.
        int position = mScroller.getScreenWidth() * screen;
        canvas.translate(-position, 0);
        drawPage(canvas, screen);
    }
    
    public int getPageCount() {
        int childCount = getChildCount();
        // Ceiling division of children by 20 cells: 0 children give 0 pages, 20 give 1, 21 give 2.
        return childCount == 0 ? 0 : ((childCount - 1) / (mRows * mCols) + 1);
    }
    
    private void drawPage(GLCanvas canvas, int screen){
        // Screen 1 covers child indices 20 to 39; slots where getChildAt returns null, past the
        // last child on the final page, are skipped.
        int start = mRows * screen * mCols;
        int end = start + mRows * mCols;
        
        for (int i = start; i < end; i++) {
            if (getChildAt(i) != null) {
                drawChild(canvas, getChildAt(i), getDrawingTime());
            }
        }
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The effector helper sees each event both before and after normal dispatch.
        IconClickEffectorHelper.getInstance().preDispatchTouchEvent(this, ev);

        boolean ret = super.dispatchTouchEvent(ev);

        IconClickEffectorHelper.getInstance().postDispatchTouchEvent(this, ev);

        return ret;
    }
    
    @Override
    public void onClick(GLView v) {
        // If the animation starts, the click is deferred to onClickAnimationEnd with action 100;
        // otherwise it is handled right away.
        if (!IconClickEffectorHelper.tryStartIconClickAnimation(v, 100)) {
            handleClickInternal(v);
        }
    }

    private void handleClickInternal(GLView v) {
        Object tag = v.getTag();
        // Only views tagged with an AppdrawerItem, as createAppView sets, trigger an item click.
        if (tag != null && tag instanceof AppdrawerItem) {
            AppdrawerItemManager.getInstance().handleAppdrawerItemClick((AppdrawerItem)tag);
        }
    }

    @Override
    public boolean onLongClick(GLView v) {
        // The long click is deferred the same way with action 101. Returning true consumes the
        // event in both cases.
        if (!IconClickEffectorHelper.tryStartIconClickAnimation(v, 101)) {
            handleLongClickInternal(v);
        }
        return true;
    }
    
    private void handleLongClickInternal(GLView v) {
        // Drags the pressed icon with scale 1.2f with this view as source. The first message that
        // follows carries the dragged item from the view's tag.
        mDragController.startDrag(v, this, null, 0, null, 1.2f);
        Message message = new Message();
        message.obj = v.getTag();
        MessageManager.getInstance().sendMessage(-1, 6, 0, message);
        MessageManager.getInstance().sendMessage(-1, 9, 0, null);
        MessageManager.getInstance().sendMessage(-1, 3, 0, null);
        MessageManager.getInstance().sendMessage(-1, 2, 1, null);
        LauncherApplication.getInstance().getLauncher().hideStatusBar();
        
    }
    
    @Override
    public void cleanup() {
        // Detaching before super.cleanup stops further data events from reaching a view being torn
        // down.
        AppdrawerItemManager.getInstance().detach(this);
        super.cleanup();
    }

    /**
     * mX and mY are absolute within the whole strip of pages, not within one page.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        private int mX;
        private int mY;
        private int mIndex;

        public LayoutParams(int index) {
            // MATCH_PARENT is a placeholder until setup sets the cell width and height.
            super(MATCH_PARENT, MATCH_PARENT);
            mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }

        public void setIndex(int index) {
            this.mIndex = index;
        }
        
        // Places the cell for the given index in a grid of pages laid out side by side
        public void setup(int pageW, int pageH, int rows, int cols, int index) {
            // Example: pageW 720, pageH 1000, 5 rows, 4 cols, index 27 gives cell 180 x 200, page
            // 1, 27 % 20 = 7, cellX 3, cellY 1, so mX = 720 + 540 = 1260 and mY = 200.
            mIndex = index;

            width = pageW / cols;
            height = pageH / rows;
            
            int page = mIndex / (rows * cols);
            int cellX = mIndex % (rows * cols) % cols;
            int cellY = mIndex % (rows * cols) / cols;
            
            mX = (page * pageW) + (cellX * width);
            mY = (cellY * height);
        }
    }
    
    public void setDragController(DragController controller) {
        mDragController = controller;
    }
    
    @Override
    public boolean supportsFlingToDelete() {
        return false;
    }
    
    @Override
    public void onFlingToDeleteCompleted() {
        
    }
    
    @Override
    public void onDropCompleted(GLView target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success) {
        // The drag's originating view is made visible again whatever the drop outcome.
        d.dragView.getOriginator().setVisibility(GLView.VISIBLE);

        if (!success) {
            // On a failed drop, module 9 is treated as the DragPreview, a message is sent only
            // while it is showing, and the drag view then gets dragAnd.
            DragPreview dragPreview = (DragPreview) ModuleManager.getInstance().getModule(9);
            boolean dragPreviewIsShowing = dragPreview.isShowing();

            if (dragPreviewIsShowing) {
                MessageManager.getInstance().sendMessage(-1, 9, 1, null);
            }
            DragView dragView = d.dragView;
            if (dragView != null) {
                dragView.dragAnd();
            }
        }
    }
    
    @Override
    public void onClickAnimationEnd(GLView view, int action) {
        // A deferred action runs only while the helper's flag is set, and clearing the flag right
        // after makes it run once per animation.
        if (view != null && action == 100) {
            if (IconClickEffectorHelper.getInstance().isPerformClick()) {
                handleClickInternal(view);
                IconClickEffectorHelper.getInstance().setPerformClick(false);
            }
        }

        if (view != null && action == 101) {
            if (IconClickEffectorHelper.getInstance().isPerformLongClick()) {
                handleLongClickInternal(view);
                IconClickEffectorHelper.getInstance().setPerformLongClick(false);
            }
        }
    }
}
