/*
 * Edit panel for the font, prefix, suffix and shadow of a digit battery text element, drawn with
 * GL views and split into four tabs. Inflation calls initView and then initData, which find the
 * child views, attach listeners and show the starting tab. setXScreenElement binds an XTextElement
 * and fills the controls from it. Later, the progress bars, direction panel, color picker and text
 * dialogs write changes straight back into that object. Tab state (mCurIndex, mPreIndex,
 * mDecorIndex) and the dialog fields (mDialog, mDialogList) come from XScreenDecor. The color,
 * style, prefix and suffix clicks read mXelement without checking it, so an element must be bound
 * before the user reaches them.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.decor;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.ColorUtils;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.workspace.xscreen.data.XTextElement;
import com.elrilia.launcherlab.workspace.xscreen.dialog.XScreenColorPickerDialog;
import com.elrilia.launcherlab.workspace.xscreen.edit.XScreenLayerEditTextDialog;
import com.elrilia.launcherlab.workspace.xscreen.widget.ColorPickerView;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLDirectionPanel;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLIndicator;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLProgressBarView;

import java.util.Timer;
import java.util.TimerTask;

public class XScreenDigitBatteryDecore extends XScreenDecor implements GLView.OnClickListener,
        GLProgressBarView.PositionChangedListener {
    /**
     * Number of tabs. mTitleTextView, mFeatureLayout and the DecorIndex array built in initData
     * are all indexed 0 to 3 in the same order: font, prefix, suffix, shadow.
     */
    private static final int LENGTH = 4;
    /**
     * 标题:字体、前缀、后缀、阴影 字体透明度 阴影大小
     */
    private GLTextView[] mTitleTextView = { null, null, null, null };
    /**
     * Content panel for each tab, in the same order as mTitleTextView. setCurrentTab shows only
     * the current tab's panel and sets the rest to GONE.
     */
    private GLView[] mFeatureLayout = { null, null, null, null };
    /**
     * Text alpha slider. setDefaultData gives it the range 0 to 255, the range of Color.alpha.
     */
    private GLProgressBarView mFontBar;
    /**
     * Shadow radius slider. setDefaultData gives it the range 0 to 50.
     */
    private GLProgressBarView mShadowBar;
    private GLIndicator mGLIndicator;
    /**
     * 字体、前缀、后缀
     */
    private GLTextView mFontValue;
    private GLTextView mFontPrefix;
    private GLTextView mFontSuffix;
    private GLTextView mTextStyleVale;
    private GLTextView mFontSytleValue;
    private GLImageView mFontColorPannel;
    private GLImageView mShadowColorPannel;
    private GLTextView mShadowColorValue;
    private GLTextView mFontColorValue;

    /**
     * Element being edited. It is null until setXScreenElement is called. The slider, direction
     * and color callbacks check it for null and do nothing when it is missing.
     */
    private XTextElement mXelement;

    public XScreenDigitBatteryDecore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XScreenDigitBatteryDecore(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XScreenDigitBatteryDecore(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        // initView must run before initData, because initData attaches listeners to the fields
        // that initView fills.
        super.onFinishInflate();
        initView();
        initData();
    }

    /**
     * Keeps a reference to the caller's element, not a copy, so every later edit changes that
     * object directly.
     */
    public void setXScreenElement(XTextElement element) {
        mXelement = element;
        setDefaultData();
    }

    private void setDefaultData() {
        if (mXelement != null) {
            /* 字体颜色 */
            mFontColorPannel.setBackgroundColor(mXelement.mTextColor);
            mFontColorValue.setText(ColorUtils.convertToRGB(mXelement.mTextColor));
            /* 字体透明度 */
            mFontBar.setProgressBarValue(0, 255);
            mFontBar.setIsPresent(true);
            // Alpha is taken from the text color itself, so the slider matches the stored color.
            // For example, alpha 128 gives 128 * 100 / 255 = 50.19, which is truncated to "50 %".
            int alpha = Color.alpha(mXelement.mTextColor);
            mFontBar.setCurrentValue(alpha);
            mFontValue.setText((int) (alpha * 100f / 255) + " %");
            /* 字体样式 */
            mFontSytleValue.setText(R.string.xscreen_font_example);
            /* 设置字体相关样式 */
            if (mXelement.mTypeface != null) {
                // mTypeface holds either a number or an asset path. A value that is not a number
                // fails to parse, so position stays -1 and the font is loaded from assets.
                int position = -1;
                try {
                    position = Integer.valueOf(mXelement.mTypeface);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                Typeface type = null;
                try {
                    // Numbers 0 to 3 go to Typeface.defaultFromStyle (NORMAL, BOLD, ITALIC,
                    // BOLD_ITALIC). Any other number leaves type null, and null is passed to
                    // setTypeface.
                    if (position == -1) {
                        type = Typeface.createFromAsset(LauncherApplication.getInstance()
                                .getApplicationContext().getAssets(), mXelement.mTypeface);
                    } else if (position >= 0 && position <= 3) {
                        type = Typeface.defaultFromStyle(position);
                    }
                    mFontSytleValue.getTextView().setTypeface(type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            /* 字体样式 */
            if (mXelement != null) {
                updateTextStyle(mXelement, mTextStyleVale, true, mXelement.mType);
            }
            /* 阴影颜色 */
            mShadowColorPannel.setBackgroundColor(mXelement.mShadows.mShadowsColor);
            mShadowColorValue.setText(ColorUtils.convertToRGB(mXelement.mShadows.mShadowsColor));
            /* 阴影大小 */
            mShadowBar.setProgressBarValue(0, 50);
            // Unlike the font bar, this bar is not put in percent mode. onPositionChanged passes
            // its raw value to setShadowRadio.
            mShadowBar.setIsPresent(false);
            mShadowBar.setCurrentValue(mXelement.mShadows.mShadowsRadio);
        }
    }

    /**
     * 功能简述:初始化View 对象
     */
    private void initView() {
        /* 数字电池块参数界面 */
        mTitleTextView[0] = (GLTextView) findViewById(R.id.font);
        mTitleTextView[1] = (GLTextView) findViewById(R.id.prefix);
        mTitleTextView[2] = (GLTextView) findViewById(R.id.suffix);
        mTitleTextView[3] = (GLTextView) findViewById(R.id.shadow);
        mGLIndicator = (GLIndicator) findViewById(R.id.indicator);
        mGLIndicator.setIndicator(LENGTH);
        mFeatureLayout[0] = findViewById(R.id.font_decor);
        mFeatureLayout[1] = findViewById(R.id.prefix_decor);
        mFeatureLayout[2] = findViewById(R.id.suffix_decor);
        mFeatureLayout[3] = findViewById(R.id.shadow_decor);
        mFontBar = (GLProgressBarView) findViewById(R.id.progressbar_font);
        mShadowBar = (GLProgressBarView) findViewById(R.id.progressbar_shadow);
        /* 字体、前缀、后缀 */
        mFontValue = (GLTextView) findViewById(R.id.font_opacity_value);
        mFontPrefix = (GLTextView) findViewById(R.id.prefix_text);
        mFontSuffix = (GLTextView) findViewById(R.id.suffix_text);
        /* 颜色 */
        mFontColorPannel = (GLImageView) findViewById(R.id.font_color_pannel);
        mShadowColorPannel = (GLImageView) findViewById(R.id.shadow_color_pannel);
        mShadowColorValue = (GLTextView) findViewById(R.id.shadow_color_value);
        mFontColorValue = (GLTextView) findViewById(R.id.font_color_value);
        /* 字体 */
        mFontSytleValue = (GLTextView) findViewById(R.id.font_style_value);
        /* 字体样式 */
        mTextStyleVale = (GLTextView) findViewById(R.id.text_style_value);
        // Width and height are given in dp and converted to pixels, so the font bar is the same
        // size on any screen density.
        mFontBar.setRestraint(DrawUtils.dip2px(100), DrawUtils.dip2px(2.5f));
    }

    /**
     * 功能简述:初始化界面 数据
     */
    private void initData() {
        // All four tab titles share this object as their click listener, and onClick tells them
        // apart by view id.
        for (int i = 0; i < LENGTH; i++) {
            mTitleTextView[i].setOnClickListener(this);
        }
        mFontColorPannel.setOnClickListener(this);
        mShadowColorPannel.setOnClickListener(this);
        mFontSytleValue.setOnClickListener(this);
        mTextStyleVale.setOnClickListener(this);
        mFontPrefix.setOnClickListener(this);
        mFontSuffix.setOnClickListener(this);
        mFontBar.setOnPositionChangedListener(this);
        mShadowBar.setOnPositionChangedListener(this);
        // This order must match mTitleTextView and mFeatureLayout, because setCurrentTab pairs
        // mDecorIndex[i] with slot i.
        DecorIndex[] index = { DecorIndex.font, DecorIndex.prefix, DecorIndex.suffix,
                DecorIndex.shadow };
        setDecorIndex(index);
        // mCurIndex is inherited and may already hold a tab. If it is invalid or fails checkIndex,
        // the first tab (font) is used.
        if (mCurIndex == DecorIndex.invalid || !checkIndex()) {
            mCurIndex = mDecorIndex[0];
        }
        setCurrentTab(mPreIndex, mCurIndex);
        GLDirectionPanel shadowDirection = (GLDirectionPanel) findViewById(R.id.shadow_direction);
        shadowDirection.setOnDirectionChangedListener(new GLDirectionPanel.DirectionChangedListener() {

            @Override
            public void onDirectionChanged(boolean left, boolean top, boolean right, boolean bottom) {
                int deltax = 0;
                int deltay = 0;
                // Only one direction is applied per event, checked in the order left, top, right,
                // bottom. If both left and bottom are reported, the step is (-1, 0).
                if (left) {
                    deltax--;
                } else if (top) {
                    deltay--;
                } else if (right) {
                    deltax++;
                } else if (bottom) {
                    deltay++;
                }
                if (mXelement != null) {
                    // A zero radius only shows a warning. The offset is still changed, even though
                    // the shadow cannot be seen.
                    if (mXelement.mShadows != null && mXelement.mShadows.mShadowsRadio == 0) {
                        Toast.makeText(mContext, R.string.set_element_shadow_radius,
                                Toast.LENGTH_SHORT).show();
                    }
                    int offsetx = 0;
                    if (mXelement.mShadows != null) {
                        offsetx = mXelement.mShadows.mShadowsOffsetX;
                    }
                    // When the element has no shadow object, both current offsets count as 0, so
                    // the first step sets the offset to exactly the delta.
                    int i = mXelement.mShadows == null ? 0 : mXelement.mShadows.mShadowsOffsetY;
                    mXelement.setShadowOffset(offsetx + deltax, i + deltay);
                }
            }
        });
    }

    /**
     * 功能简述:设置选项卡
     */
    private void setCurrentTab(DecorIndex preindex, DecorIndex curindex) {
        // cIndex and pIndex start at 0. If preindex matches no other tab, or equals curindex, the
        // animation starts from slot 0.
        int cIndex = 0;
        int pIndex = 0;
        for (int i = 0; i < LENGTH; i++) {
            if (mDecorIndex[i] == curindex) {
                mTitleTextView[i].setTextColor(getResources().getColor(
                        R.color.xscreen_text_selector_press));
                mFeatureLayout[i].setVisibility(View.VISIBLE);
                cIndex = i;
            } else {
                if (preindex == mDecorIndex[i]) {
                    pIndex = i;
                }
                mTitleTextView[i].setTextColor(getResources().getColor(
                        R.color.xscreen_text_selector_normal));
                mFeatureLayout[i].setVisibility(View.GONE);
            }
        }
        // Visibility is set before the animation starts, so the animation runs on panels whose
        // show and hide state is already final.
        startTabAnimation(mFeatureLayout, pIndex, cIndex);
        mGLIndicator.switchIndicator(-1, cIndex);
    }

    @Override
    public void onPositionChanged(GLView glview, float present, int value) {
        if (glview != null) {
            switch (glview.getId()) {
                case R.id.progressbar_font:
                    // present is the slider position as a fraction. For example, 0.5 is shown as
                    // "50 %".
                    mFontValue.setText((int) (present * 100) + " %");
                    if (mXelement != null) {
                        // Changing the alpha changes mTextColor, so the color swatch and its RGB
                        // text are refreshed from the element afterwards.
                        mXelement.setTextAlpha(value);
                        mFontColorPannel.setBackgroundColor(mXelement.mTextColor);
                        mFontColorValue.setText(ColorUtils.convertToRGB(mXelement.mTextColor));
                    }
                    break;
                case R.id.progressbar_shadow:
                    if (mXelement != null) {
                        mXelement.setShadowRadio(value);
                    }
                    break;
                default:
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
     * 数字电池事件监听
     */
    @Override
    public void onClick(GLView glview) {
        if (glview != null) {
            // Every click records the previous tab, including clicks that do not switch tabs.
            // setCurrentTab then animates from the tab that was last shown.
            mPreIndex = mCurIndex;
            switch (glview.getId()) {
                case R.id.font:
                    mCurIndex = DecorIndex.font;
                    setCurrentTab(mPreIndex, mCurIndex);
                    break;
                case R.id.prefix:
                    mCurIndex = DecorIndex.prefix;
                    setCurrentTab(mPreIndex, mCurIndex);
                    break;
                case R.id.suffix:
                    mCurIndex = DecorIndex.suffix;
                    setCurrentTab(mPreIndex, mCurIndex);
                    break;
                case R.id.shadow:
                    mCurIndex = DecorIndex.shadow;
                    setCurrentTab(mPreIndex, mCurIndex);
                    break;
                case R.id.font_color_pannel:
                    // The picker opens with the element's current color, including its alpha.
                    showColorPickerDialog(mFontColorPannel, mFontColorValue, mXelement.mTextColor);
                    break;
                case R.id.shadow_color_pannel:
                    showColorPickerDialog(mShadowColorPannel, mShadowColorValue,
                            mXelement.mShadows.mShadowsColor);
                    break;
                case R.id.font_style_value:
                    showFontStyleDialog(mXelement, mFontSytleValue, mTextStyleVale);
                    break;
                case R.id.text_style_value:
                    showTextStyleDialog(mXelement, mTextStyleVale);
                    break;
                case R.id.prefix_text:
                    showTextFixDialog(true);
                    break;
                case R.id.suffix_text:
                    showTextFixDialog(false);
                    break;
            }
        }
    }

    private void showColorPickerDialog(final GLImageView pannel, final GLTextView value, int color) {
        // One picker is shared by both color swatches and only created on first use. Later calls
        // reset its default color and replace its listener, so it always writes to the swatch that
        // was last clicked.
        if (mDialog == null) {
            mDialog = new XScreenColorPickerDialog(mContext, color);
        } else {
            mDialog.setDefaultColor(color);
        }
        mDialog.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {

            @Override
            public void onColorChanged(int color) {
                if (pannel != null)
                    pannel.setBackgroundColor(color);
                if (value != null)
                    value.setText(ColorUtils.convertToRGB(color));
                if (mXelement != null) {
                    // The swatch is compared by identity to decide which property to set. A font
                    // color change also moves the alpha slider and percent label, because the
                    // picker's alpha slider is visible.
                    if (mFontColorPannel == pannel) {
                        mXelement.setTextColor(color);
                        int alpha = Color.alpha(color);
                        mFontBar.setCurrentValue(alpha);
                        mFontValue.setText((int) (alpha * 100f / 255) + " %");
                    } else if (mShadowColorPannel == pannel) {
                        mXelement.setShadowColor(color);
                    }
                }
            }
        });
        mDialog.setAlphaSliderVisible(true);
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // The dialog is removed from mDialogList when it is dismissed, which pairs with
                // the add below. mDialogList therefore holds only dialogs that are still showing.
                mDialogList.remove(mDialog);
            }
        });
        mDialogList.add(mDialog);
        mDialog.show();

    }

    /**
     * 功能简述:显示替换文字
     */
    private void showTextFixDialog(final boolean isPrefix) {
        // Each call builds a new dialog, so the prefix and suffix edits never share state.
        final XScreenLayerEditTextDialog dialog = new XScreenLayerEditTextDialog(mContext);
        dialog.show();
        mDialogList.add(dialog);
        dialog.setTitle(R.string.xscreen_edit_text);
        if (isPrefix) {
            // An empty prefix or suffix is not copied in, so the edit box keeps its own default
            // text.
            if (!mXelement.mPerfix.equals("")) {
                dialog.setEditTextMessage(mXelement.mPerfix);
            }
        } else {
            if (!mXelement.mSuffix.equals("")) {
                dialog.setEditTextMessage(mXelement.mSuffix);
            }
        }
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                // The text is read after dismiss and stored as the prefix or the suffix, depending
                // on the isPrefix value captured when the dialog was opened.
                if (isPrefix) {
                    mXelement.setPerfix(dialog.getMessage().toString());
                } else {
                    mXelement.setSuffix(dialog.getMessage().toString());
                }
            }
        });
        dialog.setNegativeButton(R.string.cancel_upcase, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // The input method is requested 100 ms after show. The task runs on the Timer's own
        // thread, not the UI thread, and cancel ends that thread after the single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                dialog.showInputMethod();
                timer.cancel();
            }
        }, 100);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mDialogList.remove(dialog);
            }
        });
    }
}
