/*
 * Four-tab editor for a circle shape's fill, texture, shadow and border, shown as title views over
 * switchable layouts. After inflation, initView looks up the views. initData then wires this class
 * as listener for titles, color swatches, progress bars and the shadow direction panel, and opens
 * the first valid tab. setXScreenElement binds the XCircleShape and loads its colors, alphas,
 * radius and border width into the controls. From then on, bar moves, direction presses and picked
 * colors are written straight to the shape through its setters. Tab state lives in mCurIndex and
 * mPreIndex; the color dialog and mDialogList are inherited.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.decor;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Toast;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.ColorUtils;
import com.elrilia.launcherlab.workspace.xscreen.data.XCircleShape;
import com.elrilia.launcherlab.workspace.xscreen.dialog.XScreenColorPickerDialog;
import com.elrilia.launcherlab.workspace.xscreen.widget.ColorPickerView;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLDirectionPanel;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLIndicator;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLProgressBarView;
import com.elrilia.launcherlab.workspace.xscreen.widget.OnChildEventListener;

public class XScreenCircleDecor extends XScreenDecor implements GLView.OnClickListener,
        GLProgressBarView.PositionChangedListener, GLDirectionPanel.DirectionChangedListener {

    /**
     * Page indicator sized to LENGTH dots; setCurrentTab moves it to the selected tab.
     */
    private GLIndicator mGLIndicator;

    /**
     * Shape being edited; null until setXScreenElement, and while null the bars and color dialog
     * only update labels and swatches.
     */
    private XCircleShape mXelement;
    /**
     * Tab shown before the last click; starts invalid so the first setCurrentTab finds no previous
     * tab and falls back to index 0.
     */
    private DecorIndex mPreIndex = DecorIndex.invalid;

    /**
     * Tab count; the title and layout arrays, the DecorIndex array built in initData and the
     * indicator all assume four entries.
     */
    private static final int LENGTH = 4;

    private GLTextView[] mTitleTextView = new GLTextView[]{null, null, null, null};
    private GLView[] mFeatureLayout = new GLView[]{null, null, null, null};

    private GLProgressBarView mFillingBar;
    private GLProgressBarView mShadowBar;
    private GLProgressBarView mEdgingAlphaBar;
    private GLProgressBarView mEdgingThicknessBar;

    private GLTextView mFillingValue;
    private GLTextView mEdgingAlpha;
    private GLTextView mEdgingThickness;

    private GLImageView mFillingColorPannel;
    private GLImageView mShadowColorPannel;
    private GLImageView mEdgingColorPannel;

    private GLTextView mFillingColorValue;
    private GLTextView mShadowColorValue;
    private GLTextView mEdgingColorValue;

    public XScreenCircleDecor(Context context) {
        super(context);
    }

    public XScreenCircleDecor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XScreenCircleDecor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        // initView must run first, because initData attaches listeners to the views it looks up.
        super.onFinishInflate();
        initView();
        initData();
    }

    public void setXScreenElement(XCircleShape element) {
        mXelement = element;
        setDefaultData();
    }

    /**
     * Loads the bound shape's values into swatches, labels and bars; does nothing when no shape is
     * bound, leaving the controls as inflated.
     */
    private void setDefaultData() {
        if (mXelement != null) {
            mFillingColorPannel.setBackgroundColor(mXelement.mFillColor);
            mFillingColorValue.setText(ColorUtils.convertToRGB(mXelement.mFillColor));
            mFillingBar.setProgressBarValue(0, 255);
            mFillingBar.setIsPresent(true);
            int fillAlpha = Color.alpha(mXelement.mFillColor);
            mFillingBar.setCurrentValue(fillAlpha);
            // Float math, e.g. alpha 128 gives 128 * 100 / 255 = 50.19, shown as 50 %.
            mFillingValue.setText((int) (fillAlpha * 100.0f / 255) + " %");

            mShadowColorPannel.setBackgroundColor(mXelement.mShadows.mShadowsColor);
            mShadowColorValue.setText(ColorUtils.convertToRGB(mXelement.mShadows.mShadowsColor));
            // The shadow radius bar covers 0 to 50 and the border thickness bar 0 to 100; the
            // alpha bars cover 0 to 255, so their value is the alpha itself.
            mShadowBar.setProgressBarValue(0, 50);
            mShadowBar.setIsPresent(false);
            mShadowBar.setCurrentValue(mXelement.mShadows.mShadowsRadio);

            int alpha = Color.alpha(mXelement.mBorder.mBorderColor);
            // Integer math here; alpha 128 gives 12800 / 255 = 50 %, matching the float form used
            // for filling.
            mEdgingAlpha.setText(alpha * 100 / 255 + " %");
            mEdgingThickness.setText(mXelement.mBorder.mBorderRadio + " px");
            mEdgingColorPannel.setBackgroundColor(mXelement.mBorder.mBorderColor);
            mEdgingColorValue.setText(ColorUtils.convertToRGB(mXelement.mBorder.mBorderColor));
            mEdgingAlphaBar.setProgressBarValue(0, 255);
            mEdgingAlphaBar.setIsPresent(true);
            mEdgingThicknessBar.setProgressBarValue(0, 100);
            mEdgingThicknessBar.setIsPresent(false);
            mEdgingAlphaBar.setCurrentValue(alpha);
            mEdgingThicknessBar.setCurrentValue(mXelement.mBorder.mBorderRadio);

        }
    }

    private void initView() {
        // Slot order filling, texture, shadow, edging must match the DecorIndex array built in
        // initData, because setCurrentTab pairs entries by position.
        mTitleTextView[0] = (GLTextView) findViewById(R.id.filling);
        mTitleTextView[1] = (GLTextView) findViewById(R.id.texture);
        mTitleTextView[2] = (GLTextView) findViewById(R.id.shadow);
        mTitleTextView[3] = (GLTextView) findViewById(R.id.edging);
        mGLIndicator = (GLIndicator) findViewById(R.id.indicator);
        mGLIndicator.setIndicator(LENGTH);

        mFeatureLayout[0] = findViewById(R.id.filling_decor);
        mFeatureLayout[1] = findViewById(R.id.texture_decor);
        mFeatureLayout[2] = findViewById(R.id.shadow_decor);
        mFeatureLayout[3] = findViewById(R.id.edging_decor);

        mFillingBar = (GLProgressBarView) findViewById(R.id.progressbar_filling);
        mShadowBar = (GLProgressBarView) findViewById(R.id.progressbar_shadow);
        mEdgingAlphaBar = (GLProgressBarView) findViewById(R.id.progressbar_edging_alpha);
        mEdgingThicknessBar = (GLProgressBarView) findViewById(R.id.progressbar_edging_thickness);

        mFillingValue = (GLTextView) findViewById(R.id.filling_value);
        mEdgingAlpha = (GLTextView) findViewById(R.id.edging_alpha_value);
        mEdgingThickness = (GLTextView) findViewById(R.id.edging_thickness_value);

        mFillingColorPannel = (GLImageView) findViewById(R.id.filling_color_pannel);
        mShadowColorPannel = (GLImageView) findViewById(R.id.shadow_color_pannel);
        mEdgingColorPannel = (GLImageView) findViewById(R.id.edging_color_pannel);

        mFillingColorValue = (GLTextView) findViewById(R.id.filling_color_value);
        mShadowColorValue = (GLTextView) findViewById(R.id.shadow_color_value);
        mEdgingColorValue = (GLTextView) findViewById(R.id.edging_color_value);
    }

    private void initData() {
        for (int i = 0; i < LENGTH; i++) {
            mTitleTextView[i].setOnClickListener(this);
            // Feature layouts send their touch events to this view, which therefore acts as a
            // touch listener through its superclass.
            mFeatureLayout[i].setOnTouchListener(this);
        }
        mFillingColorPannel.setOnClickListener(this);
        mShadowColorPannel.setOnClickListener(this);
        mEdgingColorPannel.setOnClickListener(this);

        mFillingBar.setOnPositionChangedListener(this);
        mShadowBar.setOnPositionChangedListener(this);
        mEdgingAlphaBar.setOnPositionChangedListener(this);
        mEdgingThicknessBar.setOnPositionChangedListener(this);

        GLDirectionPanel shadowDirection = (GLDirectionPanel) findViewById(R.id.shadow_direction);
        shadowDirection.setOnDirectionChangedListener(this);
        findViewById(R.id.texture_image).setOnClickListener(this);

        DecorIndex[] index = new DecorIndex[]{DecorIndex.filling,
                DecorIndex.texture, DecorIndex.shadow, DecorIndex.edging};
        setDecorIndex(index);
        // Falls back to the first tab, filling, when no tab is chosen or checkIndex rejects the
        // current one.
        if (mCurIndex == DecorIndex.invalid || !checkIndex()) {
            mCurIndex = mDecorIndex[0];
        }
        setCurrentTab(mPreIndex, mCurIndex);
    }

    /**
     * Highlights the title and shows the layout of curIndex, hides the other three, then animates
     * from the previous slot to the current one and moves the indicator.
     */
    private void setCurrentTab(DecorIndex preIndex, DecorIndex curIndex) {
        int cIndex = 0;
        int pIndex = 0;
        for (int i = 0; i < LENGTH; i++) {
            if (mDecorIndex[i] == curIndex) {
                mTitleTextView[i].setTextColor(getResources().getColor(
                        R.color.xscreen_text_selector_press));

                mFeatureLayout[i].setVisibility(GLView.VISIBLE);
                cIndex = i;
            } else  {
                // pIndex stays 0 when preIndex is invalid or equals curIndex, since the current
                // tab never reaches this branch; e.g. shadow to edging gives pIndex 2 and cIndex
                // 3, while clicking edging again gives 0 and 3.
                if (preIndex == mDecorIndex[i]) {
                    pIndex = i;
                }
                mTitleTextView[i].setTextColor(getResources().getColor(
                        R.color.xscreen_text_selector_normal));
                mFeatureLayout[i].setVisibility(GLView.GONE);
            }
        }
        // Runs even when the tab has not changed.
        startTabAnimation(mFeatureLayout, pIndex, cIndex);
        mGLIndicator.switchIndicator(-1, cIndex);
    }

    @Override
    public void onDirectionChanged(boolean left, boolean top, boolean right, boolean bottom) {
        // Moves the shadow one pixel step along a single axis per call; if several flags are set,
        // left wins, then top, right and bottom.
        int deltax = 0;
        int deltay = 0;
        if (left) {
            deltax = -1;
        } else if (top) {
            deltay = -1;
        } else if (right) {
            deltax = 1;
        } else if (bottom) {
            deltay = 1;
        }
        if (mXelement != null) {
            // Warns when the shadow radius is 0, but still applies the offset below.
            if (mXelement.mShadows != null && mXelement.mShadows.mShadowsRadio == 0) {
                Toast.makeText(mContext, R.string.set_element_shadow_radius, Toast.LENGTH_SHORT).show();
            }
            int offsetx = mXelement.mShadows == null ? 0 : mXelement.mShadows.mShadowsOffsetX;
            int offsety = mXelement.mShadows == null ? 0 : mXelement.mShadows.mShadowsOffsetY;
            // e.g. an offset of (2, 3) with right pressed becomes (3, 3); a missing shadow is
            // treated as offset (0, 0).
            mXelement.setShadowOffset(offsetx + deltax, offsety + deltay);
        }
    }

    @Override
    public void onPositionChanged(GLView view, float present, int value) {
        // present is the bar's fraction, used for the percent labels, and value is the raw
        // position within the bar's range; e.g. present 0.5 on the filling bar shows 50 % and sets
        // fill alpha (int) 127.5 = 127.
        if (view != null) {
            int id = view.getId();
            switch (id) {
                case R.id.progressbar_filling:
                    mFillingValue.setText((int) (present * 100) + " %");
                    if (mXelement != null) {
                        mXelement.setFillColorAlpha((int) (present * 255));
                    }
                    break;
                case R.id.progressbar_shadow:
                    if (mXelement != null) {
                        // The shadow radius has no label, so only the shape changes.
                        mXelement.setShadowRadio(value);
                    }
                    break;
                case R.id.progressbar_edging_alpha:
                    mEdgingAlpha.setText((int) (present * 100) + " %");
                    if (mXelement != null) {
                        mXelement.setBorderAlpha(value);
                        // setBorderAlpha changes the border color's alpha, so the swatch and color
                        // label are refreshed from the shape.
                        mEdgingColorPannel.setBackgroundColor(mXelement.mBorder.mBorderColor);
                        mEdgingColorValue.setText(ColorUtils.convertToRGB(mXelement.mBorder.mBorderColor));
                    }
                    break;
                case R.id.progressbar_edging_thickness:
                    mEdgingThickness.setText(value + " px");
                    if (mXelement != null) {
                        mXelement.setBorderWidth(value);
                    }
                    break;
            }
        }
    }

    /**
     * No action on cancel or ok; edits are already written to the shape as they happen.
     */
    @Override
    public void onCancelClicked(GLView view) {
    }

    @Override
    public void onOkClicked(GLView view) {
    }

    @Override
    public void onClick(GLView v) {
        if (v != null) {
            // Recorded on every click, including color and texture clicks that do not change the
            // tab.
            mPreIndex = mCurIndex;
            switch (v.getId()) {
                case R.id.filling:
                    mCurIndex = DecorIndex.filling;
                    setCurrentTab(mPreIndex, mCurIndex);
                    break;
                case R.id.texture:
                    mCurIndex = DecorIndex.texture;
                    setCurrentTab(mPreIndex, mCurIndex);
                    break;
                case R.id.shadow:
                    mCurIndex = DecorIndex.shadow;
                    setCurrentTab(mPreIndex, mCurIndex);
                    break;
                case R.id.edging:
                    mCurIndex = DecorIndex.edging;
                    setCurrentTab(mPreIndex, mCurIndex);
                    break;
                case R.id.filling_color_pannel:

                    // The shape's current color seeds the picker.
                    showColorPickerDialog(mFillingColorPannel, mFillingColorValue, mXelement.mFillColor);
                    break;
                case R.id.texture_image:
                    // Texture picking is handled three levels up the view tree as event 12;
                    // nothing happens if that ancestor is not an OnChildEventListener.
                    if (getGLParent().getGLParent().getGLParent() instanceof OnChildEventListener) {
                        ((OnChildEventListener)getGLParent().getGLParent().getGLParent()).onChildEvent(this, 12, 0, 0, null);
                    }
                    break;
                case R.id.shadow_color_pannel:
                    showColorPickerDialog(mShadowColorPannel, mShadowColorValue, mXelement.mShadows.mShadowsColor);
                    break;
                case R.id.edging_color_pannel:
                    showColorPickerDialog(mEdgingColorPannel, mEdgingColorValue, mXelement.mBorder.mBorderColor);
                    break;
            }
        }
    }

    /**
     * Opens the inherited dialog, creating it once and reusing it later; the listener is replaced
     * on each call so that picks go to the swatch and label of the panel that was clicked.
     */
    private void showColorPickerDialog(final GLImageView pannel, final GLTextView value,
                                       int color) {
        if (mDialog == null) {
            mDialog = new XScreenColorPickerDialog(mContext, color);
        } else {
            mDialog.setDefaultColor(color);
        }
        mDialog.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
            public void onColorChanged(int color) {
                if (pannel != null) {
                    pannel.setBackgroundColor(color);
                }

                if (value != null) {
                    value.setText(ColorUtils.convertToRGB(color));
                }
                if (mXelement != null) {
                    // The property to change is chosen by comparing the captured swatch with the
                    // three swatch fields by reference.
                    if (mFillingColorPannel == pannel) {
                        mXelement.setFillColor(color);
                    } else if (mShadowColorPannel == pannel) {
                        mXelement.setShadowColor(color);
                    } else if (mEdgingColorPannel == pannel) {
                        mXelement.setBorderColor(color);
                        // The picker has an alpha slider, so a border pick also moves the border
                        // alpha bar and label to match, e.g. alpha 255 sets the bar to 255 and
                        // shows 100 %.
                        int alpha = Color.alpha(color);
                        mEdgingAlphaBar.setCurrentValue(alpha);
                        mEdgingAlpha.setText((int) (alpha * 100.0f / 255) + " %");
                    }
                }
            }
        });
        mDialog.setAlphaSliderVisible(true);
        // The dialog is tracked in mDialogList while shown and removed from it once dismissed.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mDialogList.remove(mDialog);
            }
        });
        mDialogList.add(mDialog);
        mDialog.show();
    }

}
