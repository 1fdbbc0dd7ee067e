/*
 * Runs the position tool panel of the screen editor. It has four tabs (move, anchor, zoom,
 * rotate), each showing one sub-layout that edits the current XElement in place. After inflation
 * the child views are looked up and wired to this object as their listener. setXScreenElement then
 * loads the element's values into the labels, bars and anchor picker. User input arrives through
 * onClick, onDirectionChanged, onAnchorChanged and onPositionChanged, which write changes to the
 * element and refresh the matching labels, while the public update*View methods pull values back
 * from the element. Groups get restricted editing, with the anchor tab title and the keep-shape
 * toggle disabled for them.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XGroup;
import com.elrilia.launcherlab.workspace.xscreen.edit.decor.XScreenDecor;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLAnchorView;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLDirectionPanel;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLIndicator;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLProgressBarView;

/**
 * The tab state fields mCurIndex, mPreIndex and mDecorIndex, and setDecorIndex, checkIndex and
 * startTabAnimation, come from XScreenDecor. This class fills them with its own four tabs.
 */
public class ToolPanelPositionLayout extends XScreenDecor implements GLView.OnClickListener,
        GLProgressBarView.PositionChangedListener, GLDirectionPanel.DirectionChangedListener,
        GLAnchorView.OnAnchorChangedListener {

    /**
     * Number of tabs. It sizes the loops over mTitleTextView, mPositionLayout and mDecorIndex, and
     * the indicator dots.
     */
    private static final int LENGTH = 4;

    private XElement mXelement;

    private GLIndicator mGLIndicator;

    /**
     * Tab titles in the order move, anchor, zoom, rotate. Index 1 is the anchor title, which is
     * greyed and disabled for groups.
     */
    private GLTextView[] mTitleTextView = {
            null, null, null, null
    };

    /**
     * Sub-layouts in the same order as the titles. setCurrentTab shows the one whose index matches
     * the selected tab and hides the rest.
     */
    private GLView[] mPositionLayout = {
            null, null, null, null
    };

    private GLImageView mMoveCheckImage;
    private GLImageView mZoomCheckImage;
    private GLImageView mRotateCheckImage;

    private GLTextView mRotateBarValue;
    private GLTextView mHeightBarValue;
    private GLTextView mWidthBarValue;
    private GLTextView mPositionValue;
    private GLTextView mAnchorValue;

    private GLImageView mRotateImage1;
    private GLImageView mRotateImage2;
    private GLImageView mRotateImage3;
    private GLImageView mRotateImage4;

    /**
     * When true, each direction-pad press moves the element by 1 px instead of 10 px.
     */
    private boolean mMoveCheckState = false;
    /**
     * Keep-shape flag. While true, editing one size bar sets the other through mZoomRate. The
     * default is replaced by the element's mKeepShape in setDefaultData.
     */
    private boolean mZoomCheckState = true;
    /**
     * When true, the rotate bar and its step use 1 degree instead of 10.
     */
    private boolean mRotateCheckState = false;
    /**
     * Width divided by height, captured in updateZoomState. It links the two size bars while
     * keep-shape is on.
     */
    private float mZoomRate = 1;

    private GLAnchorView mAnchorView;

    private GLProgressBarView mHeightBar;
    private GLProgressBarView mWidthBar;
    private GLProgressBarView mRotateBar;

    /**
     * Element size at the moment mZoomRate was last computed.
     */
    private int mDefaultW;
    private int mDefaultH;

    public ToolPanelPositionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ToolPanelPositionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolPanelPositionLayout(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initView must run first, because initData attaches listeners to the views it finds.
        initView();
        initData();
    }

    /**
     * Entry point for the edited element. It must be called after inflation, since setDefaultData
     * writes into the views found in initView.
     */
    public void setXScreenElement(XElement element) {
        mXelement = element;
        setDefaultData();
    }

    /**
     * Pushes every value of the element into the panel: position and anchor labels, anchor picker,
     * size bars limited to 1..SIZE_MAX, keep-shape state and rotate bar 0..360. A null element
     * leaves the panel unchanged.
     */
    private void setDefaultData() {
        if (mXelement != null) {
            mPositionValue.setText("X:" + mXelement.mX + "   Y:" + mXelement.mY);
            Point point = getAnchorPoint(mXelement.mAnchor);
            mAnchorValue.setText("X:" + point.x + "   Y:" + point.y);

            mAnchorView.setAnchorIndex(mXelement.mAnchor);
            mAnchorView.setIsXGroup(mXelement instanceof XGroup);

            mWidthBar.setProgressBarValue(1, XScreenToolPanel.SIZE_MAX);
            mWidthBar.setIsPresent(false);
            mWidthBar.setCurrentValue(mXelement.mW);

            mHeightBar.setProgressBarValue(1, XScreenToolPanel.SIZE_MAX);
            mHeightBar.setIsPresent(false);
            mHeightBar.setCurrentValue(mXelement.mH);

            mWidthBarValue.setText(mXelement.mW + " px");
            mHeightBarValue.setText(mXelement.mH + " px");
            // updateZoomState has to follow this assignment, so that the bar limits match the
            // element's own keep-shape setting.
            mZoomCheckState = mXelement.mKeepShape;
            updateZoomState();

            mRotateBar.setProgressBarValue(0, 360);
            // This sets the rotate step to match the fine-rotate toggle on every new element.
            mRotateBar.setAdjustDeltaTime(false, mRotateCheckState ? 1 : 10);
            mRotateBar.setCurrentValue(mXelement.mDegree);
            mRotateBarValue.setText(mXelement.mDegree + "°");

            // Groups cannot use the anchor tab. If it was showing, the panel switches to move and
            // passes invalid as the previous tab, so setCurrentTab falls back to index 0 when it
            // animates.
            if (mXelement instanceof XGroup) {
                // 记录当前值，后续需要在编辑过程中根据需求处理
                mXelement.setSizeBegin();
                mXelement.setDegreeBegin();

                if (mCurIndex == DecorIndex.anchor)
                {
                    mCurIndex = DecorIndex.move;
                    setCurrentTab(DecorIndex.invalid, DecorIndex.move);
                }

                // The lock image is dimmed for groups because the keep-shape toggle in onClick
                // ignores them.
                mZoomCheckImage.setBackgroundResource(R.drawable.custom_setting_zoom_locked_dim);
                mTitleTextView[1].setTextColor(Color.GRAY);
                mTitleTextView[1].setEnabled(false);
            }
        }
    }

    /**
     * Maps anchor index 0–8 to a point on the element's box. The indices run clockwise from the
     * top-left corner (0 top-left, 1 top-middle, 2 top-right, 3 right-middle, 4 bottom-right, 5
     * bottom-middle, 6 bottom-left, 7 left-middle), and 8 is the centre. Halves use integer
     * division: for x=10, w=101, anchor 1 gives x = 10 + 50 = 60.
     */
    private Point getAnchorPoint(int anchor) {
        Point point = new Point();
        switch (anchor) {
            case 0:
                point.x = mXelement.mX;
                point.y = mXelement.mY;
                break;
            case 1:
                point.x = mXelement.mX + mXelement.mW / 2;
                point.y = mXelement.mY;
                break;
            case 2:
                point.x = mXelement.mX + mXelement.mW;
                point.y = mXelement.mY;
                break;
            case 3:
                point.x = mXelement.mX + mXelement.mW;
                point.y = mXelement.mY + mXelement.mH / 2;
                break;
            case 4:
                point.x = mXelement.mX + mXelement.mW;
                point.y = mXelement.mY + mXelement.mH;
                break;
            case 5:
                point.x = mXelement.mX + mXelement.mW / 2;
                point.y = mXelement.mY + mXelement.mH;
                break;
            case 6:
                point.x = mXelement.mX;
                point.y = mXelement.mY + mXelement.mH;
                break;
            case 7:
                point.x = mXelement.mX;
                point.y = mXelement.mY + mXelement.mH / 2;
                break;
            case 8:
                point.x = mXelement.mX + mXelement.mW / 2;
                point.y = mXelement.mY + mXelement.mH / 2;
                break;
        }
        // An anchor outside 0–8 matches no case and returns (0, 0).
        return point;
    }

    private void initView() {
        mTitleTextView[0] = (GLTextView) findViewById(R.id.move);
        mTitleTextView[1] = (GLTextView) findViewById(R.id.anchor);
        mTitleTextView[2] = (GLTextView) findViewById(R.id.zoom);
        mTitleTextView[3] = (GLTextView) findViewById(R.id.rotate);

        mPositionLayout[0] = findViewById(R.id.position_move_layout);
        mPositionLayout[1] = findViewById(R.id.position_anchor_layout);
        mPositionLayout[2] = findViewById(R.id.position_zoom_layout);
        mPositionLayout[3] = findViewById(R.id.position_rotate_layout);

        mGLIndicator = (GLIndicator) findViewById(R.id.indicator);
        mGLIndicator.setIndicator(LENGTH);

        mMoveCheckImage = (GLImageView) findViewById(R.id.move_fs_image);
        mZoomCheckImage = (GLImageView) findViewById(R.id.zoom_restrain);
        mRotateCheckImage = (GLImageView) findViewById(R.id.rotate_fs_image);

        mRotateImage1 = (GLImageView) findViewById(R.id.rotate_anti_clockwise_90);
        mRotateImage2 = (GLImageView) findViewById(R.id.rotate_clockwise_90);
        mRotateImage3 = (GLImageView) findViewById(R.id.rotate_flip_horizontal_180);
        mRotateImage4 = (GLImageView) findViewById(R.id.rotate_flip_vertical_180);

        // The two 180-degree buttons are hidden, although initData still gives them click
        // listeners.
        mRotateImage3.setVisibility(View.GONE);
        mRotateImage4.setVisibility(View.GONE);

        mPositionValue = (GLTextView) findViewById(R.id.position_value);
        mAnchorValue = (GLTextView) findViewById(R.id.anchor_value);
        mWidthBarValue = (GLTextView) findViewById(R.id.width_value);
        mHeightBarValue = (GLTextView) findViewById(R.id.height_value);
        mRotateBarValue = (GLTextView) findViewById(R.id.rotate_value);

        mWidthBar = (GLProgressBarView) findViewById(R.id.progressbar_width);
        mHeightBar = (GLProgressBarView) findViewById(R.id.progressbar_height);
        mRotateBar = (GLProgressBarView) findViewById(R.id.progressbar_rotate);

        mAnchorView = (GLAnchorView) findViewById(R.id.anchorview);
    }

    /**
     * Sends every title click, toggle, rotate button, direction press, anchor change and bar drag
     * to this object.
     */
    private void initData() {
        for (int i = 0; i < LENGTH; i++) {
            mTitleTextView[i].setOnClickListener(this);
        }

        mMoveCheckImage.setOnClickListener(this);
        mRotateCheckImage.setOnClickListener(this);

        mRotateImage1.setOnClickListener(this);
        mRotateImage2.setOnClickListener(this);
        mRotateImage3.setOnClickListener(this);
        mRotateImage4.setOnClickListener(this);

        findViewById(R.id.move_fs_text).setOnClickListener(this);
        findViewById(R.id.zoom_restrain_layout).setOnClickListener(this);
        findViewById(R.id.rotate_fs_text).setOnClickListener(this);
        
        ((GLDirectionPanel) findViewById(R.id.position_controler)).setOnDirectionChangedListener(this);
        mAnchorView.setOnAnchorChangedListener(this);

        mWidthBar.setOnPositionChangedListener(this);
        mHeightBar.setOnPositionChangedListener(this);
        mRotateBar.setOnPositionChangedListener(this);

        DecorIndex[] index = {
                DecorIndex.move,
                DecorIndex.anchor,
                DecorIndex.zoom,
                DecorIndex.rotate
        };

        setDecorIndex(index);
        // Keeps an inherited current tab only if it is set and checkIndex accepts it. Otherwise
        // move, the first entry, becomes current.
        if (mCurIndex == DecorIndex.invalid || !checkIndex()) {
            mCurIndex = mDecorIndex[0];
        }
        setCurrentTab(mPreIndex, mCurIndex);
    }

    /**
     * Colours the selected title, shows only its layout and hides the others, then animates from
     * the previous tab to the selected one. If preIndex is not among the four tabs (for example
     * invalid, or equal to curIndex), pIndex stays 0.
     */
    private void setCurrentTab(DecorIndex preIndex, DecorIndex curIndex) {
        int cIndex = 0;
        int pIndex = 0;
        for (int i = 0; i < LENGTH; i++) {
            if (mDecorIndex[i] == curIndex) {
                mTitleTextView[i].setTextColor(getResources().getColor(R.color.xscreen_text_selector_press));
                mPositionLayout[i].setVisibility(View.VISIBLE);
                cIndex = i;
            } else {
                if (preIndex == mDecorIndex[i])
                    pIndex = i;
                mTitleTextView[i].setTextColor(getResources().getColor(R.color.xscreen_text_selector_normal));
                mPositionLayout[i].setVisibility(View.GONE);
            }
        }
        // The animation and the indicator use array positions (0–3), not DecorIndex values.
        startTabAnimation(mPositionLayout, pIndex, cIndex);
        mGLIndicator.switchIndicator(-1, cIndex);
    }

    /**
     * For a group, the new anchor is set on each non-null child rather than on the group itself.
     * The label point is then computed from the group's own box with newanchor.
     */
    @Override
    public void onAnchorChanged(int newanchor, int oldanchor) {
        if (mXelement != null) {
            if(mXelement instanceof XGroup){
                int count = ((XGroup)mXelement).getCount();
                for(int i = 0; i < count; i++){
                    // 针对XGroup，修改anchor时，需要修改分组内每一个元素的anchor
                    XElement element = ((XGroup)mXelement).getElement(i);
                    if(element != null){
                        element.setAnchor(newanchor);
                    }
                }
            }
            else{
                mXelement.setAnchor(newanchor);
            }

            Point point = getAnchorPoint(newanchor);
            mAnchorValue.setText("X:" + point.x + "   Y:" + point.y);
        }
    }

    /**
     * Only one direction is applied per call, checked in the order left, top, right, bottom. For
     * example, left with fine-move off gives deltax = -10 and deltay = 0. All flags false leaves
     * the position unchanged.
     */
    @Override
    public void onDirectionChanged(boolean left, boolean top, boolean right, boolean bottom) {
        int deltax = 0;
        int deltay = 0;
        if (left) {
            deltax = mMoveCheckState ? -1 : -10;
        } else if (top) {
            deltay = mMoveCheckState ? -1 : -10;
        } else if (right) {
            deltax = mMoveCheckState ? 1 : 10;
        } else if (bottom) {
            deltay = mMoveCheckState ? 1 : 10;
        }
        if (mXelement != null) {
            mXelement.setPosition(mXelement.mX + deltax, mXelement.mY + deltay);
            mPositionValue.setText("X:" + mXelement.mX + "   Y:" + mXelement.mY);
        }
    }

    /**
     * The view id picks which bar moved. Labels update even when no element is set, but setSize
     * and setDegree are only called on a non-null element.
     */
    @Override
    public void onPositionChanged(GLView view, float present, int value) {
        if (view != null) {
            switch (view.getId()) {
                case R.id.progressbar_width:
                    mWidthBarValue.setText(value + " px");
                    // With keep-shape off, the other dimension stays at the element's current
                    // size. For example, a 200x100 element with the width bar at 300 gets
                    // setSize(300, 100).
                    int height = mXelement != null ? mXelement.mH : 0;
                    if(mZoomCheckState){
                        // Keep-shape example: with mZoomRate 2 (200x100), width 300 gives height
                        // 150, and a width of 1 gives height 0, clamped to 1.
                        height = Math.max((int)(value / mZoomRate), 1);
                        mHeightBar.setCurrentValue(height);
                        mHeightBarValue.setText(height + " px");
                    }
                    if (mXelement != null) {
                        mXelement.setSize(value, height);
                    }
                    break;
                case R.id.progressbar_height:
                    mHeightBarValue.setText(value + " px");
                    int width = mXelement != null ? mXelement.mW : 0;
                    if(mZoomCheckState){
                        // Inverse of the width case: with rate 2, height 50 gives width 100, and
                        // the result is never below 1.
                        width = Math.max((int)(value * mZoomRate), 1);
                        mWidthBar.setCurrentValue(width);
                        mWidthBarValue.setText(width + " px");
                    }
                    if (mXelement != null) {
                        mXelement.setSize(width, value);
                    }
                    break;
                case R.id.progressbar_rotate:
                    mRotateBarValue.setText(value + "°");
                    if (mXelement != null) {
                        mXelement.setDegree(value);
                    }
                    break;
            }
        }
    }

    @Override
    public void onCancelClicked(GLView view) {

    }

    @Override
    public void onOkClicked(GLView view) {

    }

    /**
     * mPreIndex is saved before any case runs, so tab cases can animate from the old tab. Toggle
     * and rotate clicks also overwrite it with the unchanged current tab.
     */
    @Override
    public void onClick(GLView v) {
        if (v != null) {
            mPreIndex = mCurIndex;
            switch (v.getId()) {
                case R.id.move:
                    mCurIndex = DecorIndex.move;
                    setCurrentTab(mPreIndex, mCurIndex);
                    if(mXelement instanceof XGroup){
                        // 针对XGroup，不允许修改anchor
                        mTitleTextView[1].setTextColor(Color.GRAY);
                        mTitleTextView[1].setEnabled(false);
                    }
                    break;
                case R.id.anchor:
                    mCurIndex = DecorIndex.anchor;
                    setCurrentTab(mPreIndex, mCurIndex);
                    break;
                case R.id.zoom:
                    mCurIndex = DecorIndex.zoom;
                    setCurrentTab(mPreIndex, mCurIndex);
                    if(mXelement instanceof XGroup){
                        // 针对XGroup，不允许修改anchor
                        mTitleTextView[1].setTextColor(Color.GRAY);
                        mTitleTextView[1].setEnabled(false);
                    }
                    // 记录当前值，后续需要在编辑过程中根据需求处理
                    if (mXelement != null) {
                        mXelement.setSizeBegin();
                    }
                    break;
                case R.id.rotate:
                    mCurIndex = DecorIndex.rotate;
                    setCurrentTab(mPreIndex, mCurIndex);
                    if(mXelement instanceof XGroup){
                        // 针对XGroup，不允许修改anchor
                        mTitleTextView[1].setTextColor(Color.GRAY);
                        mTitleTextView[1].setEnabled(false);
                    }
                    // 记录当前值，后续需要在编辑过程中根据需求处理
                    if (mXelement != null) {
                        mXelement.setDegreeBegin();
                    }
                    break;
                case R.id.move_fs_image:
                case R.id.move_fs_text:
                    mMoveCheckState = mMoveCheckState ? false : true;
                    mMoveCheckImage.setSelected(mMoveCheckState);
                    break;
                case R.id.zoom_restrain_layout:
                    // Toggling keep-shape also stores it on the element and recomputes mZoomRate
                    // and the bar limits from the current size.
                    if(!(mXelement instanceof XGroup)){
                        // 针对XGroup，不允许修改
                        mZoomCheckState = mZoomCheckState ? false : true;
                        if (mXelement != null) {
                            mXelement.setKeepShape(mZoomCheckState);
                        }
                        updateZoomState();
                    }
                    break;
                case R.id.rotate_fs_image:
                case R.id.rotate_fs_text:
                    // 转换
                    mRotateCheckState = !mRotateCheckState;
                    mRotateCheckImage.setSelected(mRotateCheckState);
                    if(mRotateBar != null){
                        mRotateBar.setAdjustDeltaTime(false, mRotateCheckState ? 1 : 10);
                    }
                    break;
                // Rotate cases shift the degree, then wrap it. For example, 30 - 90 = -60 becomes
                // 300, and 300 + 90 = 390 becomes 30. Element, bar and label are updated together.
                case R.id.rotate_anti_clockwise_90:
                    if (mXelement != null) {
                        int degree = mXelement.mDegree - 90;
                        if (degree < 0)
                            degree += 360;
                        else if (degree > 360)
                            degree %= 360;
                        mXelement.setDegree(degree);
                        if (mRotateBar != null) {
                            mRotateBar.setCurrentValue(degree);
                        }
                        if (mRotateBarValue != null) {
                            mRotateBarValue.setText(degree + "°");
                        }
                    }
                    break;
                case R.id.rotate_clockwise_90:
                    if (mXelement != null) {
                        int degree = mXelement.mDegree + 90;
                        if (degree < 0)
                            degree += 360;
                        else if (degree > 360)
                            degree %= 360;
                        mXelement.setDegree(degree);
                        if (mRotateBar != null) {
                            mRotateBar.setCurrentValue(degree);
                        }
                        if (mRotateBarValue != null) {
                            mRotateBarValue.setText(degree + "°");
                        }
                    }
                    break;
                // Same wrapping with a 180-degree step: 270 + 180 = 450 becomes 90.
                case R.id.rotate_flip_vertical_180:
                    if (mXelement != null) {
                        int degree = mXelement.mDegree + 180;
                        if (degree < 0)
                            degree += 360;
                        else if (degree > 360)
                            degree %= 360;
                        mXelement.setDegree(degree);
                        if (mRotateBar != null) {
                            mRotateBar.setCurrentValue(degree);
                        }
                        if (mRotateBarValue != null) {
                            mRotateBarValue.setText(degree + "°");
                        }
                    }
                    break;
                case R.id.rotate_flip_horizontal_180:
                    if (mXelement != null) {
                        int degree = mXelement.mDegree - 180;
                        if (degree < 0)
                            degree += 360;
                        else if (degree > 360)
                            degree %= 360;
                        mXelement.setDegree(degree);
                        if (mRotateBar != null) {
                            mRotateBar.setCurrentValue(degree);
                        }
                        if (mRotateBarValue != null) {
                            mRotateBarValue.setText(degree + "°");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads mXelement directly, so it expects an element to be set. A 0x0 element resets the ratio
     * to 1 and both bars to 1..SIZE_MAX.
     */
    private void updateZoomState(){
        mZoomCheckImage.setSelected(mZoomCheckState);
        if(mXelement.mW == 0 && mXelement.mH == 0){
            mZoomRate = 1;
            mWidthBar.setInterruptValue(1, XScreenToolPanel.SIZE_MAX);
            mHeightBar.setInterruptValue(1, XScreenToolPanel.SIZE_MAX);
        }
        else{
            mDefaultW = mXelement.mW;
            mDefaultH = mXelement.mH;
            // The ratio comes from the size at this moment, so it changes only when the keep-shape
            // state is set again, not while the bars are dragged.
            mZoomRate = (float)mDefaultW / (float)mDefaultH;

            if(mZoomCheckState){
                // With keep-shape on, each bar's limits correspond to each other through the
                // ratio, so neither linked dimension leaves 1..SIZE_MAX. For 200x100 (rate 2),
                // width goes from 2 to SIZE_MAX and height from 1 to SIZE_MAX/2.
                if(mDefaultW > mDefaultH){
                    mWidthBar.setInterruptValue(1 * mZoomRate, XScreenToolPanel.SIZE_MAX);
                    mHeightBar.setInterruptValue(1, XScreenToolPanel.SIZE_MAX / mZoomRate);
                }else{
                    // For a taller element, such as 100x200 (rate 0.5), width goes from 1 to
                    // SIZE_MAX*0.5 and height from 2 to SIZE_MAX.
                    mWidthBar.setInterruptValue(1, XScreenToolPanel.SIZE_MAX * mZoomRate);
                    mHeightBar.setInterruptValue(1 / mZoomRate, XScreenToolPanel.SIZE_MAX);
                }
            }else{
                mWidthBar.setInterruptValue(1, XScreenToolPanel.SIZE_MAX);
                mHeightBar.setInterruptValue(1, XScreenToolPanel.SIZE_MAX);
            }
        }
    }

    /**
     * Refreshes the position or anchor label from the element, but only for whichever of those two
     * tabs is showing.
     */
    public void updateMoveView(){
        if(mXelement != null){
            if (mCurIndex == DecorIndex.move){
                mPositionValue.setText("X:" + mXelement.mX + "   Y:" + mXelement.mY);
            }
            else if(mCurIndex == DecorIndex.anchor){
                Point point = getAnchorPoint(mXelement.mAnchor);
                mAnchorValue.setText("X:" + point.x + "   Y:" + point.y);
            }
        }
    }

    /**
     * Copies the element's current size into both bars and labels while the zoom tab is showing.
     * It does not recompute mZoomRate.
     */
    public void updateZoomView(){
        if(mXelement != null && mCurIndex == DecorIndex.zoom){
            mWidthBar.setCurrentValue(mXelement.mW);
            mHeightBar.setCurrentValue(mXelement.mH);
            mWidthBarValue.setText(mXelement.mW + " px");
            mHeightBarValue.setText(mXelement.mH + " px");
        }
    }

    /**
     * Copies the element's degree into the rotate bar and label while the rotate tab is showing.
     */
    public void updateRotateView(){
        if(mXelement != null && mCurIndex == DecorIndex.rotate){
            mRotateBar.setCurrentValue(mXelement.mDegree);
            mRotateBarValue.setText(mXelement.mDegree + "°");
        }
    }
}
