/*
 * Runs a slide-in layer panel that lists scene elements in a GL drag list. Top-level elements
 * appear from the end of the shared list to its start, each expanded folder's children follow
 * their folder row, and one background row closes the list. Row selection, the copy, delete and
 * new-folder buttons and the background row's settings button become edit events on an
 * XScreenEditHost parent, while visibility and lock toggles report to the XScreenEditView parent
 * and set the element's own flags. A drop rewrites the shared element list and its index fields,
 * then hands the move to moveElement, which records it with UndoManager or replays it. slideOffset
 * holds how much of the panel is on screen; show and hide animators or horizontal swipe callbacks
 * set it, dispatchDraw and dispatchTouchEvent read it, and onFinishInflate must run first because
 * it creates the adapter and finds the drag list.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.go.gl.animation.Animation;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLBaseAdapter;
import com.go.gl.widget.GLCheckBox;
import com.go.gl.widget.GLCompoundButton;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.gesture.Dispatcher;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.util.ScreenUtils;
import com.elrilia.launcherlab.workspace.xscreen.data.TextElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XElementType;
import com.elrilia.launcherlab.workspace.xscreen.data.XScreenElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XScreenFolder;
import com.elrilia.launcherlab.workspace.xscreen.edit.undo.UndoManager;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLDragListView;
import com.elrilia.launcherlab.workspace.xscreen.widget.XScreenEditHost;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own listener for the three toolbar buttons, for title presses (onTouch), for swipe
 * callbacks from the Dispatcher and for drops reported by the drag list.
 */
public class XScreenLayerPanelV2 extends XScreenPanel
        implements GLView.OnClickListener, GLView.OnTouchListener, Dispatcher.Callback,
        GLDragListView.DropViewListener {

    /**
     * Element whose row is highlighted and which copy and delete act on; row clicks only ever set
     * an unlocked element here, and null disables both buttons through updateButtonStates.
     */
    private XScreenElement selectedElement = null;
    /**
     * Top-level elements only, shared by reference with the caller; drop and moveElement keep each
     * element's index field equal to its position in this list, because they insert with
     * elements.add(index, element).
     */
    private ArrayList<XScreenElement> elements = new ArrayList<XScreenElement>();
    private GLDrawable backgroundDrawable = null;
    /**
     * Times of the first and second title press in milliseconds; a first time of zero means no
     * press has been counted yet, so the 300 ms reset in onTouch is skipped.
     */
    private long firstTapTime = 0l, secondTapTime = 0l;
    private int tapCount = 0;
    /**
     * Width in pixels of the panel part that is on screen: 0 means fully hidden and getWidth()
     * means fully open, and dispatchDraw shifts the content right by getWidth() minus this value.
     */
    private float slideOffset;
    /**
     * The one animator allowed to finish a slide; end callbacks compare against it so that a
     * replaced or cancelled animator leaves the final state alone.
     */
    private ValueAnimator slideAnimator;
    private GLBaseAdapter adapter;
    private GLLayoutInflater layoutInflater;
    private GLDragListView dragListView;
    /**
     * Kept in a field because onSwipeStart removes it from the list while the panel is being
     * swiped and showPanel puts it back.
     */
    private GLAdapterView.OnItemLongClickListener itemLongClickListener;
    /**
     * Most recently shown delete or rename dialog, so hidePanel can dismiss it; each dialog's
     * dismiss listener clears this only if the field still refers to that same dialog.
     */
    private Dialog dialog;

    public XScreenLayerPanelV2(Context context) {
        super(context);
    }

    public XScreenLayerPanelV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Registers with the parent only when the parent is an XScreenPanelHost; onDetach unregisters
     * under the same check, so the two calls stay paired.
     */
    @Override
    protected void onAttach() {
        super.onAttach();
        if (getGLParent() instanceof XScreenPanelHost) {
            XScreenPanelHost panelHost = (XScreenPanelHost) getGLParent();
            panelHost.registerPanel(this);
        }
    }

    @Override
    protected void onDetach() {
        super.onDetach();
        if (getGLParent() instanceof XScreenPanelHost) {
            XScreenPanelHost panelHost = (XScreenPanelHost) getGLParent();
            panelHost.unregisterPanel(this);
        }
    }

    /**
     * Slides in from one panel width to the right of its place; the exit animation reverses this
     * movement.
     */
    @Override
    protected Animation getEnterAnimation() {
        TranslateAnimation animation = new TranslateAnimation(getWidth(), 0, 0, 0);
        return animation;
    }

    @Override
    protected Animation getExitAnimation() {
        TranslateAnimation animation = new TranslateAnimation(0, getWidth(), 0, 0);
        return animation;
    }

    /**
     * Slides the panel closed over the given time by animating slideOffset from its current value
     * down to 0, so a half-swiped panel finishes from where it is; any running slide, any list
     * drag and any open dialog are stopped first.
     */
    private void hidePanel(long duration) {

        cancelSlideAnimator();
        setOpened(false);
        animating = true;
        dragListView.cancelDrag();
        if (dialog != null) {
            dialog.dismiss();
        }

        // Drives a 0-to-1 fraction rather than pixels, so the same animator works whatever
        // slideOffset is when hiding starts.
        ValueAnimator va = new ValueAnimator();
        va.setInterpolator(InterpolatorFactory.getInterpolator(7, 0, new float[] {
            0.999999f, 0.0000001f
        }));
        va.setFloatValues(0, 1);
        va.setDuration(duration);
        final float startOffset = slideOffset;
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (Float) animation.getAnimatedValue();
                // Linear blend from the captured start toward 0: with a start of 400 and a
                // fraction of 0.25 the offset becomes 400 + 0.25 × (0 − 400) = 300.
                slideOffset = startOffset + percent * (0 - startOffset);
                invalidate();
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled or replaced animator still gets onAnimationEnd; returning here keeps
                // it from hiding the panel after a newer showPanel has started.
                if (animation != slideAnimator) {
                    return;
                }
                slideAnimator = null;
                slideOffset = 0;
                // Only the current animator reaches this point, so the panel becomes invisible
                // only once the close has really run to the end.
                setVisibility(View.INVISIBLE);
                animating = false;
            }
        });
        slideAnimator = va;
        va.start();
    }

    /**
     * Clears the field before cancelling, because cancel() fires onAnimationEnd at once and the
     * end callback must already see a mismatch and return.
     */
    private void cancelSlideAnimator() {
        ValueAnimator running = slideAnimator;
        slideAnimator = null;
        if (running != null) {
            running.cancel();
        }
    }

    /**
     * Opening takes 450 ms and closing 250 ms; swipe releases in onSwipeEnd call showPanel and
     * hidePanel directly with other times.
     */
    @Override
    public void setPanelShown(boolean show) {
        if (show) {
            showPanel(450);
        } else {
            hidePanel(250);
        }
    }

    /**
     * Slides the panel open by animating slideOffset from its current value up to the full width,
     * and marks it opened before the motion starts.
     */
    private void showPanel(long duration) {
        cancelSlideAnimator();
        opened = true;
        animating = true;

        // Reattaches the long-press handler that onSwipeStart removed, so dragging rows works
        // again once the panel is open.
        dragListView.setOnItemLongClickListener(itemLongClickListener);

        ValueAnimator va = new ValueAnimator();
        va.setInterpolator(InterpolatorFactory.getInterpolator(7, 0, new float[] {
            0.999999f, 0.0000001f
        }));
        va.setFloatValues(0, 1);
        va.setDuration(duration);
        final float startOffset = slideOffset;
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (Float) animation.getAnimatedValue();
                // Reads getWidth() on every frame, so the target follows the current width; with a
                // start of 100, width 600 and fraction 0.5 the offset is 100 + 0.5 × 500 = 350.
                slideOffset = startOffset + percent * (getWidth() - startOffset);
                invalidate();
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animation != slideAnimator) {
                    return;
                }
                slideAnimator = null;
                // Snaps to exactly getWidth(), because dispatchTouchEvent passes touches to the
                // children only when slideOffset equals the width.
                slideOffset = getWidth();
                invalidate();
                animating = false;
            }
        });
        slideAnimator = va;
        va.start();
    }

    /**
     * The drawable is shown by the background row built in getBackgroundView; refreshing rebuilds
     * that row.
     */
    public void setPreviewDrawable(GLDrawable drawable) {
        backgroundDrawable = drawable;
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the shared list reference and the highlighted element, then updates the buttons
     * before the rows are rebuilt.
     */
    public void setElementsAndSelection(ArrayList<XScreenElement> elements,
            XScreenElement element) {
        this.elements = elements;
        this.selectedElement = element;

        // 更新按钮状态
        updateButtonStates();
        adapter.notifyDataSetChanged();
    }

    /**
     * Changes only the button states; the row highlight changes on the next adapter refresh.
     */
    public void setSelectedElement(XScreenElement element) {
        this.selectedElement = element;
        // 更新按钮状态
        updateButtonStates();
    }

    /**
     * The adapter is created in onFinishInflate, so the null check covers focus changes that
     * arrive before inflation.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With an immersive status bar the bottom padding is set to the navigation bar height, so
        // the last rows stay above that bar.
        if(ScreenUtils.isImmersive(mContext)) { // 沉浸状态栏下,设置
            this.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), ScreenUtils.getNavigationBarHeight(mContext));
        }
        findViewById(R.id.newgroup).setOnClickListener(this);
        findViewById(R.id.copy).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);

        layoutInflater = GLLayoutInflater.from(mContext);
        dragListView = (GLDragListView) findViewById(R.id.content);
        // Maps list rows to the element tree. Rows run over the top-level elements from the end of
        // the list back to the start, an expanded folder's children come right after its row, and
        // the last row is always the background. Row view types are 0 for a plain top-level
        // element, 1 for a folder, 2 for a folder child and 3 for the background.
        adapter = new GLBaseAdapter() {

            @Override
            public int getViewTypeCount() {
                return 4;
            }

            // Walks the same order as getItem. Example: list [A, G, B] with G expanded and holding
            // 2 children gives B at row 0 (type 0), G at row 1 (type 1), G's children at rows 2
            // and 3 (type 2), A at row 4 (type 0), and background row 5 (type 3).
            @Override
            public int getItemViewType(int positon) {
                int currPosition = 0;
                // getCount adds one row past the elements, so the last row and anything beyond it
                // is the background.
                if(positon >= getCount() - 1) {
                    return 3;
                }

                for (int i = elements.size() - 1; i >= 0; i--) {
                    XScreenElement ele = elements.get(i);
                    if (ele.getType() == XElementType.TYPE_GROUP) {
                        XScreenFolder folder = (XScreenFolder) ele;

                        if (currPosition == positon) {
                            return 1;
                        }
                        // After the folder row, currPosition jumps by the child count; any
                        // position up to that value is one of its children. For G at row 1 with 2
                        // children, currPosition becomes 3, so rows 2 and 3 return 2.
                        if (folder.isExpanded()) {
                            currPosition += folder.getChildCount();
                            if (currPosition >= positon) {
                                return 2;
                            }
                        }
                    } else {
                        if (currPosition == positon) {
                            return 0;
                        }
                    }
                    currPosition++;

                }

                // Reached only if the walk runs out before the position, which the getCount bound
                // keeps from happening for valid rows.
                return 0;
            }

            // A recycled view counts as an element row only if its preview slot holds an
            // XElementPreview; background rows hold an XBackgroundPreview and fail this test.
            private boolean isElementView(GLView convertView) {
                if (convertView != null) {
                    GLView view = convertView.findViewById(R.id.preview);
                    if (view instanceof XElementPreview) {
                        return true;
                    }
                }
                return false;
            }

            private GLView getElementView(final int position,
                    GLView convertView, GLViewGroup parent) {
                final XScreenElement item = (XScreenElement) getItem(position);
                // Throws away a recycled background row so that the element layout is inflated
                // instead of being cast to element widgets.
                if(!isElementView(convertView)) {
                    convertView = null;
                }

                // 初始化
                if (convertView == null) {
                    int layoutId = R.layout.xscreen_editpanel_layer_child_itemview_v2;
                    // Folder rows get the group layout, whose expand indicator and element count
                    // the folder-only code below looks up.
                    if (1 == getItemViewType(position)) {
                        layoutId = R.layout.xscreen_editpanel_layer_group_itemview_v2;
                    }
                    convertView = layoutInflater.inflate(layoutId, null);

                    // 可见性按钮
                    GLCheckBox visibleBox = (GLCheckBox) convertView
                            .findViewById(R.id.visible);
                    visibleBox
                            .setButtonDrawable(R.drawable.xscreen_checkbox_visible_selector);

                    // 锁定按钮
                    GLCheckBox lockBox = (GLCheckBox) convertView
                            .findViewById(R.id.lock);
                    lockBox.setButtonDrawable(R.drawable.xscreen_checkbox_lock_selector);

                    // 组展开指示
                    if (XElementType.TYPE_GROUP == item.getType()) {
                        final GLCheckBox indicator = (GLCheckBox) convertView
                                .findViewById(R.id.group_indicator);
                        indicator
                                .setButtonDrawable(R.drawable.xscreen_checkbox_groupindicator_selector);

                        GLView indicate = (GLView) convertView
                                .findViewById(R.id.group_indicator_layout);
                        // Tapping the indicator area flips the checkbox, which fires the expand
                        // listener set further down, so the whole area acts as the expand control.
                        indicate.setOnClickListener(new GLView.OnClickListener() {

                            @Override
                            public void onClick(GLView v) {
                                indicator.setChecked(!indicator.isChecked());
                            }
                        });
                    }
                }

                // 修改各个View的状态
                if (XElementType.TYPE_GROUP == item.getType()) {
                    XScreenFolder folder = (XScreenFolder) item;
                    if (folder.isExpanded()) {
                        convertView
                                .setBackgroundColor(getResources()
                                        .getColor(
                                                R.color.xscreen_layers_v2_item_expand_bg));
                    } else {
                        convertView
                                .setBackgroundColor(getResources()
                                        .getColor(
                                                R.color.xscreen_layers_v2_item_bg));
                    }
                } else {
                    if (item.getGroup() != null) {//组内元素
                        convertView
                                .setBackgroundColor(getResources()
                                        .getColor(
                                                R.color.xscreen_layers_v2_item_expand_bg));
                    } else {
                        convertView
                                .setBackgroundColor(getResources()
                                        .getColor(
                                R.color.xscreen_layers_v2_item_bg));
                    }
                }

                // Runs after the group and child colours, so the selection colour wins over both.
                if (item == selectedElement) {
                    convertView
                            .setBackgroundColor(getResources()
                                    .getColor(
                                            R.color.xscreen_layers_v2_item_select_bg));
                }

                // 预览什么的设置...
                XElementPreview previewView = (XElementPreview) convertView
                        .findViewById(R.id.preview);
                GLView previewTextView = convertView
                        .findViewById(R.id.preview_text);
                GLTextView titleView = (GLTextView) convertView
                        .findViewById(R.id.title);
                // The tag lets onTouch find which element a pressed title belongs to, since one
                // listener serves every row.
                titleView.setTag(item);
                titleView.setOnTouchListener(XScreenLayerPanelV2.this);

                // 可见性状态
                if (!item.isVisible()
                        || (item.getGroup() != null && !item.getGroup().isVisible())) {// 自身或组不可见
                    titleView
                            .setTextColor(getResources()
                                    .getColor(
                                            R.color.xscreen_layers_text_invisible_gray));
                } else {
                    titleView
                            .setTextColor(getResources()
                                    .getColor(
                                            R.color.xscreen_layers_text_visible_white));
                }

                if (item.getType() == 0) {
                    previewView.setVisibility(View.INVISIBLE);
                    previewTextView.setVisibility(View.VISIBLE);
                    titleView.setText(((TextElement) item).text);
                } else {
                    previewView.setVisibility(View.VISIBLE);
                    previewView.setItem(item);
                    previewTextView.setVisibility(View.INVISIBLE);
                    titleView.setText(item.toString());
                }

                // 可见性按钮的背景图片
                GLCheckBox visibleBox = ((GLCheckBox) convertView
                        .findViewById(R.id.visible));
                // A child of a hidden folder gets the alternate visibility drawable, while its
                // checked state below still shows its own flag.
                if (item.getGroup() == null || item.getGroup().isVisible()) {// 非组内元素或者父组可见
                    visibleBox
                            .setButtonDrawable(R.drawable.xscreen_checkbox_visible_selector);
                } else {
                    visibleBox
                            .setButtonDrawable(R.drawable.xscreen_checkbox_visible2_selector);
                }

                // Recycled rows still carry the listener of the element they showed before;
                // removing it stops setChecked from firing that element's visibility change.
                visibleBox.setOnCheckedChangeListener(null);// 重置监听器
                visibleBox.setChecked(item.isVisible());
                visibleBox
                        .setOnCheckedChangeListener(new GLCompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(GLCompoundButton buttonView,
                                    boolean isChecked) {
                                // Works out whether the toggle touches the selection: the selected
                                // element is the toggled folder or one of its children, or the
                                // toggled item is the selection or a child of the selected folder.
                                boolean selected = false;
                                XScreenElement selectedEle = null;
                                XScreenEditView editView = (XScreenEditView) getGLParent();
                                editView.beginVisibilityChange();
                                if (selectedElement != null) {
                                    if (item.getType() == XElementType.TYPE_GROUP) {
                                        if (selectedElement == item
                                                || selectedElement.getGroup() == item) {
                                            selected = true;
                                            selectedEle = selectedElement;
                                        }
                                    } else {
                                        if (selectedElement == item
                                                || (item.getGroup() != null && (selectedElement == item
                                                        .getGroup()))) {
                                            selected = true;
                                            selectedEle = selectedElement;
                                        }
                                    }
                                }
                                ((XScreenEditView) getGLParent())
                                        .onVisibilityChanged(item, isChecked, selected,
                                                selectedEle);

                                // The host is told about the change while the element still has
                                // its old flag; the flag is set only after that call.
                                item.setVisible(isChecked);
                                adapter.notifyDataSetChanged();
                                // Uses the same check again and, if the selection is touched,
                                // resends it with the same event code notifySelectionChanged uses,
                                // so the host sees its new visibility; the begin and end calls
                                // bracket the whole change.
                                if (selectedElement != null) {
                                    if (item.getType() == XElementType.TYPE_GROUP) {
                                        if ((selectedElement == item
                                                || selectedElement.getGroup() == item)
                                                && getGLParent() instanceof XScreenEditHost) {
                                            ((XScreenEditHost) getGLParent())
                                                    .onEditEvent(this,
                                                            0,
                                                            0, 0,
                                                            selectedElement);
                                        }
                                    } else {
                                        if ((selectedElement == item || (item
                                                .getGroup() != null && (selectedElement == item
                                                    .getGroup())))
                                                && getGLParent() instanceof XScreenEditHost) {
                                            ((XScreenEditHost) getGLParent())
                                                    .onEditEvent(this,
                                                            0,
                                                            0, 0,
                                                            selectedElement);
                                        }
                                    }
                                }
                                ((XScreenEditView) getGLParent()).endVisibilityChange();
                            }

                        });
                visibleBox.setOnClickListener(new GLView.OnClickListener() {
                    @Override
                    public void onClick(GLView v) {

                    }
                });
                // 锁定状态
                GLCheckBox lockBox = (GLCheckBox) convertView
                        .findViewById(R.id.lock);
                // The alternate lock drawable marks rows whose lock cannot be changed here: hidden
                // rows, rows in a hidden folder, and rows in a locked folder.
                if (!item.isVisible() || (item.getGroup() != null && !item.getGroup().isVisible())
                        || (item.getGroup() != null && item.getGroup().isLocked())) {
                    lockBox.setButtonDrawable(R.drawable.xscreen_checkbox_lock2_selector);
                } else {
                    lockBox.setButtonDrawable(R.drawable.xscreen_checkbox_lock_selector);
                }

                lockBox.setOnCheckedChangeListener(null);// 重置监听器
                // A locked folder shows each child as locked whatever the child's own flag is, and
                // the listener below keeps it that way.
                if (item.getGroup() != null && item.getGroup().isLocked()) {// 父组被锁定
                    lockBox.setChecked(true);
                } else {
                    lockBox.setChecked(item.isLocked());
                }
                lockBox.setOnCheckedChangeListener(new GLCompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(GLCompoundButton buttonView,
                            boolean isChecked) {
                        // Unchecking a child of a locked folder is undone at once; the nested call
                        // arrives with checked true and makes no further change.
                        if (item.getGroup() != null && item.getGroup().isLocked()) {
                            if (!isChecked) {
                                buttonView.setChecked(true);
                                Toast.makeText(
                                        mContext,
                                        getResources().getString(R.string.lock_element_cannot_edit_tip),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // Hidden rows keep their lock state: the box is set back to the
                            // element's flag, and the nested call finds the values equal and does
                            // not set it again.
                            if (!item.isVisible()
                                    || (item.getGroup() != null && !item.getGroup().isVisible())) {
                                if (isChecked != item.isLocked()) {
                                    buttonView.setChecked(item.isLocked());
                                }
                                Toast.makeText(
                                        mContext,
                                        getResources().getString(R.string.visible_element_cannot_edit_tip),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                ((XScreenEditView) getGLParent()).beginLockChange();
                                boolean selected = false;
                                XScreenElement selectedEle = null;
                                if (selectedElement != null) {
                                    if (item.getType() == XElementType.TYPE_GROUP) {
                                        if (selectedElement == item
                                                || selectedElement.getGroup() == item) {
                                            selected = true;
                                            selectedEle = selectedElement;
                                        }
                                    } else {
                                        if (selectedElement == item
                                                || (item.getGroup() != null && (selectedElement == item
                                                        .getGroup()))) {
                                            selected = true;
                                            selectedEle = selectedElement;
                                        }
                                    }
                                }
                                ((XScreenEditView) getGLParent())
                                        .onLockChanged(item, isChecked, selected,
                                                selectedEle);

                                item.setLocked(isChecked);
                                // Only a folder toggle rebuilds every row, because its children's
                                // lock boxes and drawables depend on the folder's lock.
                                if (item.getType() == XElementType.TYPE_GROUP) {
                                    adapter.notifyDataSetChanged();
                                }

                                if (selectedElement != null) {
                                    if (item.getType() == XElementType.TYPE_GROUP) {
                                        if ((selectedElement == item
                                                || selectedElement.getGroup() == item)
                                                && getGLParent() instanceof XScreenEditHost) {
                                            ((XScreenEditHost) getGLParent())
                                                    .onEditEvent(this,
                                                            0,
                                                            0, 0,
                                                            selectedElement);
                                        }
                                    } else {
                                        if ((selectedElement == item || (item
                                                .getGroup() != null && (selectedElement == item
                                                    .getGroup())))
                                                && getGLParent() instanceof XScreenEditHost) {
                                            ((XScreenEditHost) getGLParent())
                                                    .onEditEvent(this,
                                                            0,
                                                            0, 0,
                                                            selectedElement);
                                        }
                                    }
                                }
                                // Whenever the toggled item is the selection, the selection is
                                // dropped, so copy and delete no longer point at it.
                                if (selectedElement == item) {
                                    selectedElement = null;
                                    updateButtonStates();
                                    adapter.notifyDataSetChanged();
                                }
                                ((XScreenEditView) getGLParent()).endLockChange();
                            }
                        }
                    }
                });
                lockBox.setOnClickListener(new GLView.OnClickListener() {
                    @Override
                    public void onClick(GLView v) {

                    }
                });

                if (XElementType.TYPE_GROUP == item.getType()) {
                    GLCheckBox indicatorBox = (GLCheckBox) convertView
                            .findViewById(R.id.group_indicator);
                    indicatorBox.setOnCheckedChangeListener(null);// 重置监听器
                    // Set while the listener is detached, so restoring the folder's expanded state
                    // does not write back to the folder.
                    indicatorBox.setChecked(((XScreenFolder) item).isExpanded());
                    indicatorBox
                            .setOnCheckedChangeListener(new GLCompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(GLCompoundButton buttonView,
                                        boolean isChecked) {
                                    XScreenFolder group = (XScreenFolder) item;
                                    // Expanding or collapsing changes getCount and the row
                                    // mapping, so the whole list is rebuilt.
                                    group.setExpanded(isChecked);
                                    adapter.notifyDataSetChanged();
                                }

                            });
                    indicatorBox.setOnClickListener(new GLView.OnClickListener() {
                        @Override
                        public void onClick(GLView v) {

                        }
                    });
                    // Hidden folders, or folders inside a hidden folder, get the alternate
                    // indicator drawable.
                    if (item.isVisible() && (item.getGroup() == null || item.getGroup().isVisible())) {
                        indicatorBox
                                .setButtonDrawable(R.drawable.xscreen_checkbox_groupindicator_selector);
                    } else {
                        indicatorBox
                                .setButtonDrawable(R.drawable.xscreen_checkbox_groupindicator2_selector);
                    }

                    GLTextView countView = (GLTextView) convertView
                            .findViewById(R.id.element_count);
                    // Shows the folder's direct child count, for example "<element label> : 3" for
                    // three children.
                    countView.setText(mContext
                            .getString(R.string.xscreen_element)
                            + " : "
                            + ((XScreenFolder) item).getChildCount());
                    if (!item.isVisible()
                            || (item.getGroup() != null && !item.getGroup().isVisible())) {// 自身或组不可见
                        countView
                                .setTextColor(getResources()
                                        .getColor(
                                                R.color.xscreen_layers_text_invisible_gray));
                    } else {
                        countView
                                .setTextColor(getResources()
                                        .getColor(
                                                R.color.xscreen_layers_text_visible_white));
                    }
                }

                final int commonPadding = getResources().getDimensionPixelSize(
                        R.dimen.xscreen_layers_v2_child_padding);
                final int groupchildPadding = getResources()
                        .getDimensionPixelSize(
                                R.dimen.xscreen_layers_v2_groupchild_padding_ex);

                // Folder children (type 2) get extra left padding on top of the common padding so
                // they sit indented under their folder.
                if (2 == getItemViewType(position)) {
                    convertView
                            .findViewById(R.id.content)
                            .setPadding(commonPadding + groupchildPadding, commonPadding,
                                    commonPadding, commonPadding);
                } else {
                    convertView
                            .findViewById(R.id.content)
                            .setPadding(commonPadding, commonPadding,
                                    commonPadding, commonPadding);
                }

                return convertView;
            }

            // A recycled view is kept for the background row only if its preview slot holds an
            // XBackgroundPreview.
            private boolean isBackgroundView(GLView view) {
                if(view != null) {
                    GLView previewView = view.findViewById(R.id.preview);
                    if(previewView instanceof XBackgroundPreview) {
                        return true;
                    }
                }
                return false;
            }

            private GLView getBackgroundView(int position, GLView convertView,
                    GLViewGroup parent) {
                if(!isBackgroundView(convertView)){
                    convertView = null;
                }
                if (convertView == null) {
                    int layoutId = R.layout.xscreen_editpanel_layer_background_itemview_v2;
                    convertView = layoutInflater.inflate(layoutId, null);
                    // Sends event 13 with the settings button's on-screen rectangle, naming the
                    // parent rather than the panel as the event source.
                    convertView.findViewById(R.id.settings)
                            .setOnClickListener(new GLView.OnClickListener() {
                                @Override
                                public void onClick(GLView v) {
                                    Rect r = new Rect();
                                    v.getGlobalVisibleRect(r);

                                    if (getGLParent() instanceof XScreenEditHost) {
                                        ((XScreenEditHost) getGLParent())
                                                .onEditEvent(getGLParent(), 13,
                                                        0, 0, r);
                                    }
                                }
                            });
                }

                convertView
                        .setBackgroundColor(getResources()
                                .getColor(R.color.xscreen_layers_v2_item_bg));
                XBackgroundPreview previewView = (XBackgroundPreview) convertView
                        .findViewById(R.id.preview);
                previewView.setDrawable(backgroundDrawable);

                return convertView;
            }

            @Override
            public GLView getView(int position, GLView convertView,
                    GLViewGroup parent) {
                // The background row and element rows are built separately because they use
                // different layouts and previews.
                if(3 == getItemViewType(position)){
                    return getBackgroundView(position, convertView, parent);
                }
                return getElementView(position, convertView, parent);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            // Returns the background drawable for the last row and an element otherwise. Children
            // of an expanded folder come out in reverse: for a folder at row p with n children,
            // row p + 1 gives child n − 1 and row p + n gives child 0.
            @Override
            public Object getItem(int positon) {
                int currPosition = 0;
                if(positon >= getCount() - 1) {
                    return backgroundDrawable;
                }
                for (int i = elements.size() - 1; i >= 0; i--) {
                    XScreenElement ele = elements.get(i);
                    if (ele.getType() == XElementType.TYPE_GROUP) {
                        XScreenFolder folder = (XScreenFolder) ele;
                        if (currPosition == positon) {
                            return folder;
                        }
                        if (folder.isExpanded()) {
                            currPosition += folder.getChildCount();
                            if (currPosition >= positon) {
                                // currPosition is p + n here, so position p + k maps to child n −
                                // k; with p = 1 and n = 2, row 2 gives child 1 and row 3 gives
                                // child 0.
                                return folder.getChildAt(currPosition
                                        - positon);
                            }
                        }
                    } else {
                        if (currPosition == positon) {
                            return ele;
                        }
                    }
                    currPosition++;

                }

                return null;
            }

            // One row for each top-level element, plus the children of each expanded folder, plus
            // the background row; an empty list still gives 1.
            @Override
            public int getCount() {
                int len = 0;
                for (int i = 0; i < elements.size(); i++) {
                    XScreenElement ele = elements.get(i);
                    if (ele.getType() == XElementType.TYPE_GROUP) {
                        XScreenFolder folder = (XScreenFolder) ele;
                        len++;// 组自身
                        if (folder.isExpanded()) {
                            len += folder.getChildCount();
                        }
                    } else {
                        len++;// 单个元素
                    }

                }
                // The extra row is the background row that getItem and getItemViewType place last.
                return len + 1;
            }

        };
        dragListView.setAdapter(adapter);
        // 滑动列表
        dragListView
                .setOnItemClickListener(new com.go.gl.widget.GLAdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(com.go.gl.widget.GLAdapterView<?> parent,
                            GLView view, int position, long id) {

                        // Background clicks are ignored; element clicks select only elements that
                        // are unlocked and not inside a locked folder.
                        if(3 != adapter.getItemViewType(position)) {
                            XScreenElement item = (XScreenElement) adapter.getItem(position);
                            if (!item.isLocked() && (item.getGroup() == null || !item.getGroup().isLocked())) {// 没有被锁定
                                if (selectedElement != item) {
                                    selectedElement = item;
                                    updateButtonStates();
                                    adapter.notifyDataSetChanged();
                                    // The host is told about the new selection only for editable
                                    // elements; for others it receives null, while the row still
                                    // shows as selected.
                                    notifySelectionChanged(selectedElement.isEditable() ? selectedElement : null);
                                }
                            } else {
                                Toast.makeText(mContext,
                                        R.string.lock_element_cannot_edit_tip,
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
        // Long press selects under the same lock rules as a click and then starts a drag;
        // returning true keeps the press from also counting as a click.
        itemLongClickListener = new GLAdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(com.go.gl.widget.GLAdapterView<?> parent,
                    GLView view, int position, long id) {

                // The background row cannot be dragged, so false lets the press go on to normal
                // handling.
                if(3 == adapter.getItemViewType(position)) {
                    return false;
                }

                XScreenElement item = (XScreenElement) adapter.getItem(position);
                if (!item.isLocked() && (item.getGroup() == null || !item.getGroup().isLocked())) {// 没有被锁定
                    if (selectedElement != item) {
                        selectedElement = item;
                        updateButtonStates();
                        adapter.notifyDataSetChanged();
                        notifySelectionChanged(selectedElement.isEditable() ? selectedElement : null);
                    }

                    createDragView(item);
                } else {
                    Toast.makeText(mContext,
                            R.string.lock_element_cannot_edit_tip,
                            Toast.LENGTH_SHORT).show();
                }

                return true;
            }
        };
        dragListView.setDropViewListener(this);
    }

    /**
     * Builds the floating drag image from plain Android views in the non-GL row layouts and hands
     * it to the drag list, filling in title, visibility, lock and, for folders, child count.
     */
    private void createDragView(XScreenElement item) {
        // 创建dragview
        LayoutInflater inflater = LayoutInflater
                .from(mContext);
        int layoutId = R.layout.xscreen_editpanel_layer_child_itemview_v2_no_gl;

        // A dragged folder is collapsed first and the list refreshed, so its children no longer
        // take rows while it moves.
        if (XElementType.TYPE_GROUP == item.getType()) {
            ((XScreenFolder) item).setExpanded(false);
            adapter.notifyDataSetChanged();

            layoutId = R.layout.xscreen_editpanel_layer_group_itemview_v2_no_gl;
        }
        View dragView = inflater.inflate(layoutId, null);
        dragView.findViewById(R.id.content).setBackgroundColor(
                getResources().getColor(
                        R.color.xscreen_layers_v2_item_drag_bg));

        if (item.getType() == 0) {
            TextView titleView = (TextView) dragView
                    .findViewById(R.id.title);
            titleView.setText(((TextElement) item).text);
        } else {
            ((TextView) dragView.findViewById(R.id.title)).setText(item
                    .toString());
        }

        ((CheckBox) dragView.findViewById(R.id.visible))
                .setChecked(item.isVisible());
        ((CheckBox) dragView.findViewById(R.id.lock)).setChecked(item
                .isLocked());
        if (XElementType.TYPE_GROUP == item.getType()) {
            ((TextView) dragView.findViewById(R.id.element_count))
                    .setText(((XScreenFolder) item).getChildCount()
                            + " "
                            + mContext
                                    .getString(R.string.xscreen_element));
        }

        dragListView.startDrag(dragView);
    }

    /**
     * Toolbar buttons: new folder sends event 7 with a fresh XScreenFolder, copy sends 9 for a
     * folder and 8 for anything else, and delete opens a confirmation; copy and delete show a
     * toast when nothing is selected.
     */
    @Override
    public void onClick(GLView v) {
        switch (v.getId()) {
            case R.id.newgroup:
                if (getGLParent() instanceof XScreenEditHost) {
                    XScreenFolder group = new XScreenFolder();
                    ((XScreenEditHost) getGLParent()).onEditEvent(this,
                            7, 0, 0,
                            group);
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.copy:
                if(null == selectedElement) {
                    Toast.makeText(mContext, R.string.element_not_select, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (getGLParent() instanceof XScreenEditHost) {
                    if(selectedElement.getType() == XElementType.TYPE_GROUP) {
                        ((XScreenEditHost) getGLParent()).onEditEvent(this, 9, 0, 0, selectedElement);
                    } else {
                        ((XScreenEditHost) getGLParent()).onEditEvent(this, 8, 0, 0, selectedElement);
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.delete:
                if(null == selectedElement) {
                    Toast.makeText(mContext, R.string.element_not_select, Toast.LENGTH_SHORT).show();
                    break;
                }
                //  弹出对话框进行选择
                showDeleteDialog();
                break;
        }
    }

    /**
     * Folders get a dialog with a choice of removing the folder with its children or keeping the
     * children; other elements get a plain confirmation. The dialog is stored so hidePanel can
     * dismiss it.
     */
    private void showDeleteDialog() {
        if (selectedElement.getType() == XElementType.TYPE_GROUP) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(mContext);
            confirmDialog.show();
            confirmDialog.setTitle(R.string.tips);
            confirmDialog.showDeleteOptions();
            confirmDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioGroup radioGroup = (RadioGroup) confirmDialog
                            .findViewById(R.id.dialog_msg_rg);
                    int checkedId = radioGroup.getCheckedRadioButtonId();
                    // With neither option checked, OK removes nothing; keep_element passes true so
                    // removeSelected sends its dismantle flag as 1.
                    if(checkedId == R.id.delete_group) {
                        removeSelected(false);
                    } else if(checkedId == R.id.keep_element) {
                        removeSelected(true);
                    }
                }
            });
            confirmDialog.setNegativeButton(R.string.cancel,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // do nothing
                }
            });
            confirmDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // Clears the field only if it still refers to this dialog, so closing
                            // an older dialog cannot drop a newer one.
                            if (dialog == XScreenLayerPanelV2.this.dialog) {
                                XScreenLayerPanelV2.this.dialog = null;
                            }
                        }
                    });
            dialog = confirmDialog;
        } else {
            DeleteElementDialog deleteConfirm = new DeleteElementDialog(mContext);
            deleteConfirm.show();
            deleteConfirm
                    .setTitle(R.string.xscreen_delete_element_message);
            deleteConfirm.setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDeleteConfirmed();
                }
            });
            deleteConfirm.setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // do nothing
                }
            });
            deleteConfirm
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (dialog == XScreenLayerPanelV2.this.dialog) {
                                XScreenLayerPanelV2.this.dialog = null;
                            }
                        }
                    });
            dialog = deleteConfirm;
        }
    }

    private void onDeleteConfirmed() {
        removeSelected(false);
    }

    /**
     * Sends event 3 for the selection with the dismantle flag as 0 or 1, then clears the
     * selection, the buttons and the rows; with no selection or no XScreenEditHost parent it does
     * nothing.
     */
    private void removeSelected(boolean dismantle) {
        if (selectedElement != null && getGLParent() instanceof XScreenEditHost) {
            ((XScreenEditHost) getGLParent()).onEditEvent(this,
                    3,
                    dismantle ? 1 : 0, 0, selectedElement);
            selectedElement = null;
            updateButtonStates();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses event code 0 with the element, or null, as its argument.
     */
    private void notifySelectionChanged(final XScreenElement element) {
        if (getGLParent() instanceof XScreenEditHost) {
            ((XScreenEditHost) getGLParent()).onEditEvent(this,
                    0, 0, 0, element);
        }
    }

    /**
     * Delete is enabled whenever something is selected; copy is enabled as well except for
     * elements of type -1.
     */
    private void updateButtonStates() {

        if (selectedElement == null) {
            ((GLImageView) findViewById(R.id.copy)).setEnabled(false);
            ((GLImageView) findViewById(R.id.delete)).setEnabled(false);
        } else {
            if(selectedElement.getType() == -1) {
                ((GLImageView) findViewById(R.id.copy)).setEnabled(false);
            } else {
                ((GLImageView) findViewById(R.id.copy)).setEnabled(true);
            }
            ((GLImageView) findViewById(R.id.delete)).setEnabled(true);
        }

    }

    /**
     * Moves the dragged row in the model. The element is taken out of its old place and put at the
     * index of the element it was dropped on, and its old and new index and parent are passed to
     * moveElement. Row positions are read before any change, so both lookups use the tree as the
     * user saw it.
     */
    @Override
    public void drop(int fromPosition, int toPosition) {
        // A drop on the background row is treated as a drop on the last element row; if that is
        // the start row, nothing moves.
        if(3 == adapter.getItemViewType(toPosition)){
            toPosition--;
        }

        if(fromPosition != toPosition) {
            XScreenElement relaElement = (XScreenElement) adapter.getItem(fromPosition);

            XScreenFolder oldParent = null;
            int oldIndex = 0;
            XScreenFolder newParent = null;
            int newIndex = 0;

            XScreenElement fromElement = (XScreenElement) adapter.getItem(fromPosition);
            XScreenElement toElement = (XScreenElement) adapter.getItem(toPosition);
            // Refuses drops onto a locked folder or onto any row inside a locked folder.
            if(XElementType.TYPE_GROUP == toElement.getType() && toElement.isLocked()
                    || (toElement.getGroup() != null && toElement.getGroup().isLocked())) {
                Toast.makeText(mContext, R.string.lock_element_cannot_edit_tip, Toast.LENGTH_SHORT).show();
                return;
            }

            int fromType = adapter.getItemViewType(fromPosition);
            int toType = adapter.getItemViewType(toPosition);

            // 组拖到组内元素上时，取该元素所在组的位置
            int targetIndex = toElement.index;
            // Folders are not put inside folders: a folder dropped on a folder child takes the
            // index of that child's folder instead.
            if(1 == fromType && 2 == toType) {
                targetIndex = toElement.getGroup().index;
            }

            // Top-level removal closes the gap so index and list position stay equal. Example with
            // indices a0 b1 c2 d3, moving b: c becomes 1 and d becomes 2, and b is removed,
            // leaving a0 c1 d2. A child is removed from its folder instead.
            if(0 == fromType || 1 == fromType) {// 原先不在组内
                // 改变index
                for(int i = 0; i < elements.size(); i++){
                    XScreenElement tmp = elements.get(i);
                    if(tmp.index > fromElement.index) {
                        tmp.index--;
                    }
                }
                elements.remove(fromElement);
                oldIndex = fromElement.index;
            } else {
                oldParent = fromElement.getGroup();
                oldParent.removeChild(fromElement);
                oldIndex = fromElement.index;
            }

            // The target index was read before the removal, so moving b onto d (index 3) puts b at
            // 3, after d, giving a c d b.
            fromElement.index = targetIndex;

            // A top-level target opens a gap at the new index first: every index at or above it
            // moves up by one, then the element is inserted at that list position.
            if(0 == toType) {// 新位置不在组内
                // 改变index
                for(int i = 0; i < elements.size(); i++){
                    XScreenElement tmp = elements.get(i);
                    if(tmp.index >= fromElement.index) {
                        tmp.index++;
                    }
                }
                elements.add(fromElement.index, fromElement);
                newIndex = fromElement.index;
            } else if(1 == toType || 2 == toType) {// 新位置在组内或者组上
                // A non-folder dropped on a folder row is added to that folder; dropped on a
                // folder child it is inserted into that child's folder at the target index.
                if(0 == fromType || 2 == fromType) {
                    if(1 == toType) {
                        newParent = (XScreenFolder) toElement;
                        newParent.addChild(fromElement);
                        newIndex = fromElement.index;
                    } else {
                        newParent = toElement.getGroup();
                        newParent.insertChild(fromElement, fromElement.index);
                        newIndex = fromElement.index;
                    }
                } else {
                    // A folder dropped on a folder or a folder child stays top-level and goes to
                    // the target index, which for a child was replaced by its folder's index
                    // above.
                    for(int i = 0; i < elements.size(); i++){
                        XScreenElement tmp = elements.get(i);
                        if(tmp.index >= fromElement.index) {
                            tmp.index++;
                        }
                    }
                    elements.add(fromElement.index, fromElement);
                    newIndex = fromElement.index;
                }
            }

            // The move is already applied here; with the undo manager idle, moveElement only
            // records it, and null parents mean the top-level list.
            moveElement(relaElement, oldParent, oldIndex, newParent, newIndex, true);

            // The moved element becomes the reported selection, though selectedElement itself is
            // not changed.
            notifySelectionChanged(fromElement);
            // Debug输出
            Log.i("XScreen", "*********************Index Start*********************");
            // Logs every top-level index and every child index, so the list order and index fields
            // can be compared in the log.
            for(int i = 0; i < elements.size(); i++){
                XScreenElement tmp = elements.get(i);
                if(tmp instanceof XScreenFolder) {
                    Log.i("XScreen", "Group Index: " + tmp.index);
                    XScreenFolder folder = (XScreenFolder)tmp;
                    for(int j = 0; j < folder.getChildCount(); j++) {
                        XScreenElement tt = folder.getChildAt(j);
                        Log.i("XScreen", "Group Element Index: " + tt.index);
                    }
                } else {
                    Log.i("XScreen", "Element Index: " + tmp.index);
                }
            }
            Log.i("XScreen", "*********************Index End*********************");

            // 更新View
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Opens the rename dialog on a quick second press on an unlocked row's title. Always returns
     * false, so the list still gets the touch and its click and long-press handling.
     */
    @Override
    public boolean onTouch(GLView v, MotionEvent event) {
        final GLTextView titleView = (GLTextView) v;

        final XScreenElement item = (XScreenElement) titleView.getTag();
        if (item != null && !item.isLocked()
                && (item.getGroup() == null || !item.getGroup().isLocked())
                && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // tapCount counts each press on the title. It restarts when more than 300 ms have
            // passed since the first one. A second press within 300 ms opens the rename dialog.
            if (firstTapTime != 0l) {
                if ((System.currentTimeMillis() - firstTapTime) > 300l) {
                    tapCount = 0;
                }
            }
            tapCount++;
            if (tapCount == 1) {
                firstTapTime = System.currentTimeMillis();
            } else if (tapCount == 2) {
                secondTapTime = System.currentTimeMillis();
                // Example: presses at 1000 ms and 1250 ms give a gap of 250 < 300 and open the
                // dialog. With a third press at 1400 ms the count reaches 3, and nothing happens
                // until more than 300 ms after the first press resets it.
                if (secondTapTime - firstTapTime < 300l) {
                    titleView
                            .setBackgroundResource(R.color.xscreen_editpanel_title_edit_bg);

                    // The title stays highlighted while editing; each way out of the dialog resets
                    // its background.
                    String oldTitle = (String) titleView.getText();
                    final ConfirmDialog editDialog = new ConfirmDialog(mContext);
                    editDialog.show();
                    editDialog
                            .setTitle(R.string.xscreen_layerpanel_dialog_title);
                    editDialog.setInputText(oldTitle);
                    editDialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String title = editDialog.getInputText().toString();
                            // Empty or whitespace-only input changes nothing, and the title keeps
                            // its highlight until the dialog is dismissed.
                            if (title != null && !title.trim().equals("")) {
                                titleView.setText(title);
                                titleView.setBackgroundResource(R.color.xscreen_editpanel_transparent);
                                XScreenElement element = (XScreenElement) titleView
                                        .getTag();
                                element.title = title;
                                // Text elements (type 0) also get the new title as their text, and
                                // a message is sent with codes 7 and 56.
                                if (element.getType() == 0) {
                                    ((TextElement) element).setText(title);
                                    MessageManager.getInstance()
                                            .sendMessage(
                                                    -1,
                                                    7,
                                                    56,
                                                    null);
                                }
                            }
                        }
                    });
                    editDialog.setNegativeButton(R.string.cancel_upcase,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    editDialog.dismiss();
                                    titleView
                                            .setBackgroundResource(R.color.xscreen_editpanel_transparent);
                                }
                            });
                    editDialog
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    titleView
                                            .setBackgroundResource(R.color.xscreen_editpanel_transparent);
                                    if (dialog == XScreenLayerPanelV2.this.dialog) {
                                        XScreenLayerPanelV2.this.dialog = null;
                                    }
                                }
                            });
                    // Touches outside the dialog do not close it, so only the buttons end the
                    // edit.
                    editDialog.setCanceledOnTouchOutside(false);
                    editDialog.showEditText();
                    dialog = editDialog;
                    // Shows the keyboard after 100 ms on the Timer's own thread; the task cancels
                    // the Timer so that thread ends after the one run.
                    final Timer softInputTimer = new Timer();
                    softInputTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            editDialog.showSoftInput();
                            softInputTimer.cancel();
                        }
                    }, 100);
                }
            }
        }
        return false;
    }

    public boolean isDragInProgress() {
        return dragListView.isDragging();
    }

    /**
     * Consumes every touch unless the panel is fully open, so rows cannot be hit while it slides
     * or is partly swiped.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return slideOffset != getWidth() ? true : super.dispatchTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(GLCanvas canvas) {
        canvas.save();
        // slideOffset 0 shifts the content one full width to the right, off screen; slideOffset
        // equal to the width draws it in place.
        canvas.translate(getWidth() - slideOffset, 0);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    /**
     * Starts a swipe from zero distance and removes the long-press handler so the swipe cannot
     * start a row drag; showPanel reattaches it.
     */
    @Override
    public void onSwipeStart(MotionEvent event, int orientation, int velocity) {
        swipeDistance = 0;
        handleSwipeScroll(orientation, velocity);
        dragListView.setOnItemLongClickListener(null);
    }

    @Override
    public void onSwipeMove(MotionEvent event, int orientation, int velocity) {
        handleSwipeScroll(orientation, velocity);
    }

    /**
     * Adds each move's velocity to swipeDistance, limits it by direction, makes the panel visible
     * and turns the distance into slideOffset.
     */
    private void handleSwipeScroll(int orientation, int velocity) {
        if (Dispatcher.isHorizontal(orientation)) {
            swipeDistance += velocity;
            int width = getWidth();
            // Orientation 4 limits the distance to between −width and 0, orientation 8 to between
            // 0 and width; any other horizontal value is not limited.
            if (orientation == 4) {
                clampSlideOffset(-width, 0);
            } else if (orientation == 8) {
                clampSlideOffset(0, width);
            }
            setVisibility(View.VISIBLE);
            // Example with width 600: under orientation 4 a distance of −150 gives offset 150, so
            // 150 px show; under orientation 8 a distance of 150 gives offset 600 − 150 = 450.
            if (orientation == 4) {
                setSlideOffset(Math.abs(swipeDistance));
            } else {
                setSlideOffset(getWidth() - Math.abs(swipeDistance));
            }
        }
    }

    private void setSlideOffset(int which) {
        slideOffset = which;
        invalidate();
    }

    /**
     * Pulls swipeDistance back into the given range; a single frame's velocity can never push it
     * past the limits.
     */
    private void clampSlideOffset(int leftLimit, int rightLimit) {
        if (swipeDistance > rightLimit) {
            swipeDistance = rightLimit;
        }
        if (swipeDistance < leftLimit) {
            swipeDistance = leftLimit;
        }
    }

    /**
     * On release, either the movement was small and slow enough to snap back or the panel settles
     * the other way; settling to the state the swipe was already heading for takes 450 ms,
     * snapping back 200 ms. The threshold is one third of the width.
     */
    @Override
    public void onSwipeEnd(MotionEvent event, int orientation, int velocity,
            int maxVelocity) {
        if (Dispatcher.isHorizontal(orientation)) {
            final int absXMovement = Math.abs(swipeDistance);
            final int heightThird = getWidth() / 3;
            // Example with width 600, so the threshold is 200: under orientation 8, a release
            // after 150 px with velocity 0 opens the panel again in 200 ms, while 300 px at low
            // velocity hides it in 450 ms.
            if (orientation == 8) {
                if (-velocity > velocityThreshold
                        || (absXMovement <= heightThird && velocity <= velocityThreshold)) {
                    showPanel(200);
                } else {
                    hidePanel(450);
                }
            } else {
                // Under other horizontal orientations the test is mirrored: a large positive
                // velocity, or a short slow move, hides the panel in 200 ms; otherwise it opens in
                // 450 ms.
                if (velocity > velocityThreshold
                        || (absXMovement <= heightThird && -velocity <= velocityThreshold)) {
                    hidePanel(200);
                } else {
                    showPanel(450);
                }
            }
            invalidate();
        }
    }

    /**
     * While UndoManager is running, replays a move. A true flag takes the element out of
     * newParent, or the top-level list when it is null, and puts it back at oldIndex; a false flag
     * moves it from old to new. Otherwise it records the move and changes nothing.
     */
    public void moveElement(XScreenElement relaElement, XScreenFolder oldParent, int oldIndex,
            XScreenFolder newParent, int newIndex, boolean doAndRemHis) {
        if (UndoManager.getInstance().isExecuting()) {
            // Removal uses the element's current index field to close the gap, so that field must
            // still match its position in the list it is taken from.
            if (doAndRemHis) {
                if (newParent == null) {
                    for (int i = 0; i < elements.size(); i++) {
                        XScreenElement tmp = elements.get(i);
                        if (tmp.index > relaElement.index) {
                            tmp.index--;
                        }
                    }
                    elements.remove(relaElement);
                } else {
                    newParent.removeChild(relaElement);
                }

                relaElement.index = oldIndex;

                // A null oldParent returns the element to the top-level list, moving the indices
                // at or above oldIndex up by one before inserting.
                if (oldParent == null) {
                    for (int i = 0; i < elements.size(); i++) {
                        XScreenElement tmp = elements.get(i);
                        if (tmp.index >= relaElement.index) {
                            tmp.index++;
                        }
                    }
                    elements.add(relaElement.index, relaElement);
                } else {
                    oldParent.insertChild(relaElement, relaElement.index);
                }

            } else {
                // Same steps as the branch above with old and new swapped, repeating the move drop
                // applied.
                if (oldParent == null) {
                    for (int i = 0; i < elements.size(); i++) {
                        XScreenElement tmp = elements.get(i);
                        if (tmp.index > relaElement.index) {
                            tmp.index--;
                        }
                    }
                    elements.remove(relaElement);
                } else {
                    oldParent.removeChild(relaElement);
                }
                relaElement.index = newIndex;
                if (newParent == null) {
                    for (int i = 0; i < elements.size(); i++) {
                        XScreenElement tmp = elements.get(i);
                        if (tmp.index >= relaElement.index) {
                            tmp.index++;
                        }
                    }
                    elements.add(relaElement.index, relaElement);
                } else {
                    newParent.insertChild(relaElement, relaElement.index);
                }
            }
        } else {
            // The parameter types and two argument arrays, the same except for the final flag, are
            // passed to UndoManager between beginRecord and endRecord together with this panel.
            Class<?>[] elementType = {XScreenElement.class, XScreenFolder.class, int.class, XScreenFolder.class, int.class,
                    boolean.class };
            Object[] doItem = { relaElement, oldParent, oldIndex, newParent, newIndex, true };
            Object[] redoItem = { relaElement, oldParent, oldIndex, newParent, newIndex, false };
            UndoManager.getInstance().beginRecord();
            UndoManager.getInstance().record(this, elementType, doItem, redoItem);
            UndoManager.getInstance().endRecord();
        }
    }

}
