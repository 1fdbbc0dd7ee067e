/*
 * Runs a panel that previews preset filters on a screen's background and lets the user tune them
 * with sliders. After inflation, the child views are looked up and the eight sub-panels that can
 * be swapped in are tagged with a TabState. Each click, list tap and slider move this object
 * registers for comes back to it, and updateView then shows only the sub-panel whose tag matches
 * mCurrentState. show() slides the panel in or out, resets every slider, and sets up or tears down
 * GLImageFilterEffectManager; presets and all sliders except alpha go through that manager.
 * Picking a preset or moving a bar marks the work as unsaved, and saveEffectBackground writes the
 * result back to the screen, stores it as a PNG off the UI thread, and detaches the panel.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;

import com.go.gl.animation.Animation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLAdapterView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLListAdapter;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.utils.BitmapUtil;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.common.views.GLHorizontalListView;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.adapter.XFilterEffectAdapter;
import com.elrilia.launcherlab.workspace.xscreen.dialog.LoadingDialog;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLProgressBarView;

/**
 * One object listens to the tab views, the OK and cancel buttons, both horizontal lists and the
 * six progress bars, so every handler below tells its sources apart by view id or by reference.
 */
public class XScreenFilterEffectsPanel extends GLRelativeLayout implements GLView.OnClickListener,
        GLAdapterView.OnItemClickListener, GLProgressBarView.PositionChangedListener,
        GLProgressBarView.onProgressTouchListener {

    /**
     * none is never stored as a shown state; updateView takes it only to mean "close the open
     * slider and go back to its parent tab".
     */
    public static enum TabState {
        none, effect, setting, alpha, brightness, saturation, contrast, blur, sharpen
    };

    /**
     * Selects which entry of mLayout is visible; effect and setting are the two list tabs, and the
     * other values are single-slider sub-panels.
     */
    private TabState mCurrentState = TabState.effect;

    private GLView mFilterEffects;
    private GLView mSetting;

    private GLAdapterView<GLListAdapter> mEffectsView;
    private GLAdapterView<GLListAdapter> mSettingView;
    private XFilterEffectAdapter mEffectAdapter;
    private XFilterEffectAdapter mSettingAdapter;
    /**
     * Eight sub-panels, each tagged with its TabState in initData; updateView walks all of them,
     * so no slot may still be null when it runs.
     */
    private GLView[] mLayout;
    /**
     * Index into mEffectsIcon and mDefaultAlphas of the preset being previewed; 0 is the first
     * entry, which show() applies on open.
     */
    private int mCurrentEffect = 0;

    public XScreenFilterEffectsPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The slots stay null until onFinishInflate runs initData; all three constructors do the
        // same thing.
        mLayout = new GLView[8];
        mLayout[0] = null;
        mLayout[1] = null;
        mLayout[2] = null;
        mLayout[3] = null;
        mLayout[4] = null;
        mLayout[5] = null;
        mLayout[6] = null;
        mLayout[7] = null;

    }

    public XScreenFilterEffectsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLayout = new GLView[8];
        mLayout[0] = null;
        mLayout[1] = null;
        mLayout[2] = null;
        mLayout[3] = null;
        mLayout[4] = null;
        mLayout[5] = null;
        mLayout[6] = null;
        mLayout[7] = null;
    }

    public XScreenFilterEffectsPanel(Context context) {
        super(context);
        mLayout = new GLView[8];
        mLayout[0] = null;
        mLayout[1] = null;
        mLayout[2] = null;
        mLayout[3] = null;
        mLayout[4] = null;
        mLayout[5] = null;
        mLayout[6] = null;
        mLayout[7] = null;
    }

    @Override
    protected void onFinishInflate() {
        // initView must run before initData, because initData tags and wires the views that
        // initView looked up.
        super.onFinishInflate();
        initView();
        initilizeEngine();
        initData();
    }

    private boolean mIsToastTimeout = false;

    /**
     * Only drops the references to the bitmaps; nothing is recycled here, so the screen's own
     * background bitmap stays usable.
     */
    private void cleanUp() {
        if (mOrinBitmap != null) {
            mOrinBitmap = null;
        }
        
        if (mCurrBitmap != null) {
            mCurrBitmap = null;
        }
        
        if (mPreBitmap != null) {
            mPreBitmap = null;
        }
    }
    
    /**
     * The screen being edited; show() replaces it on each call, and it may be null after the panel
     * is hidden.
     */
    private XScreenView mXScreen;
    /**
     * True from startAnimation until onAnimationEnd; show() uses it to ignore a repeated call for
     * the same screen while the slide is still running.
     */
    private boolean mIsAnimate = false;

    /**
     * Slides the panel up from its own height to 0 when show is true, or down by its height
     * otherwise. When show is true, xscreen must be non-null because its background is read at
     * once. A hide call with null still animates, and setDefaultData then returns early because
     * mXScreen is null.
     */
    public void show(final boolean show, XScreenView xscreen) {
        if (mXScreen == xscreen && mIsAnimate) {
            return;
        }
        mXScreen = xscreen;
        setDefaultData();
        int fromY, toY;
        if (show) {
            fromY = getHeight();
            toY = 0;
            GLDrawable bgDrawable = mXScreen.getBackground();
            if (bgDrawable != null) {
                // The effect manager is sized to the background drawable's bounds and then given
                // preset 0, so every open starts on the first entry of the effects list.
                GLImageFilterEffectManager.init(bgDrawable.getBounds().width(), bgDrawable.getBounds().height());
                GLImageFilterEffect effect = GLImageFilterEffectManager.getPresetFliterEffect(0);
                 
                mXScreen.setFilterEffect(effect);
            }
            
        } else {   
            fromY = 0;
            toY = getHeight();
            // The preview bitmaps are released and the manager is destroyed before the slide-out
            // starts, so no filter change should reach the manager after this point.
            cleanUp();
            GLImageFilterEffectManager.destroy();
        }
        Animation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setDuration(250);
        // setFillAfter keeps the panel at toY after the 250 ms slide; the listener then sets
        // VISIBLE or GONE to match.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mIsAnimate = false;
                if (show) {
                    setVisibility(GLView.VISIBLE);
                } else {
                    setVisibility(GLView.GONE);
                }
                
            }
        });
        startAnimation(animation);
        // The flag is set after startAnimation, and only onAnimationEnd clears it.
        mIsAnimate = true;
    }
    
    private AlertDialog mDialog;
    /**
     * mDialog is created in initView, so this does nothing if called before inflation has
     * finished.
     */
    public void showProgressDilog(){
        if(mDialog != null){
            mDialog.show();
        }
    }
    
    /**
     * Dismisses only a dialog that is actually showing, so an extra call is harmless.
     */
    public void closeProgressDilog(){
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }
    
    /**
     * Puts every slider back to its neutral value and its range, and resets the per-preset alphas.
     * For example, brightness runs from -255 to 255 and starts at 0, while saturation and contrast
     * run from 0 to 200 and start at 100. It needs mXScreen, and the bars found by initView.
     */
    private void setDefaultData(){
        if(mXScreen == null){
            return;
        }
        mCurrentEffect = 0;
        if(mEffectAdapter != null){
            mEffectAdapter.setCurrentIndex(mCurrentEffect);
        }
        
        GLDrawable drawable = mXScreen.getBackground();
        if (drawable != null) {
            // The unfiltered background is kept so that saveEffectBackground can use it as the
            // base layer, and so that a recycled copy can be detected in onItemClick.
            mOrinBitmap = drawable.getBitmap();
        }
        
        mAlphaBar.setProgressBarValue(0, 255);
        mAlphaBar.setIsPresent(true);
        mAlphaBar.setCurrentValue(255);
        // One alpha per preset, sized from mEffectsIcon; with ten presets that is ten entries,
        // each starting fully opaque at 255.
        mDefaultAlphas = new Integer[mEffectsIcon.length];
        for(int i= 0; i < mDefaultAlphas.length;i ++){
            mDefaultAlphas[i] = new Integer(255);
        }
        mDefaultSaturation = 100;
        mSaturationBar.setProgressBarValue(0, 200);
        mSaturationBar.setIsPresent(false);
        mSaturationBar.setCurrentValue(mDefaultSaturation);
        
        mDefaultBrightness = 0;
        mBrightnessBar.setProgressBarValue(-255, 255);
        mBrightnessBar.setIsPresent(false);
        mBrightnessBar.setCurrentValue(mDefaultBrightness);
        
        mDefaultContrast = 100;
        mContrastBar.setProgressBarValue(0, 200);
        mContrastBar.setIsPresent(false);
        mContrastBar.setCurrentValue(mDefaultContrast);
        
        mDefaultSharpen = 0;
        mSharpenBar.setProgressBarValue(-200, 200);
        mSharpenBar.setIsPresent(false);
        mSharpenBar.setCurrentValue(mDefaultSharpen);
        
        mDefaultBlur = 0;
        mBlurBar.setProgressBarValue(0, 200);
        mBlurBar.setIsPresent(false);
        mBlurBar.setCurrentValue(mDefaultBlur);
        
    }

    /**
     * Only moves the five setting sliders back to neutral; the mDefault* fields and the alpha bar
     * are left as they are.
     */
    private void resetSettingValues() {
        mBrightnessBar.setCurrentValue(0);
        mSaturationBar.setCurrentValue(100);
        mContrastBar.setCurrentValue(100);
        mBlurBar.setCurrentValue(0);
        mSharpenBar.setCurrentValue(0);
    }

    /**
     * Looks up every child by id and styles the six bars the same way. The two lists must really
     * be GLHorizontalListView instances, or the casts used to remove their dividers throw.
     */
    private void initView() {
        
        if(mDialog == null){
            mDialog = new LoadingDialog(mContext);
        }
        
        mTabLayout = findViewById(R.id.tab_layout);
        mFilterEffects = findViewById(R.id.filter_tab);
        mSetting = findViewById(R.id.setting_tab);
        mEffectsView = (GLAdapterView<GLListAdapter>) findViewById(R.id.effects_list);
        mSettingView = (GLAdapterView<GLListAdapter>) findViewById(R.id.setting_list);
        ((GLHorizontalListView) mEffectsView).setDivider(0, 0);
        ((GLHorizontalListView) mSettingView).setDivider(0, 0);
        ((GLHorizontalListView) mEffectsView).setDividerWidth(0);
        ((GLHorizontalListView) mSettingView).setDividerWidth(0);

        mAlphaLayout = findViewById(R.id.alpha_layout);
        mSaturationLayout = findViewById(R.id.saturation_layout);
        mBrightnessLayout = findViewById(R.id.brightness_layout);
        mContrastLayout = findViewById(R.id.contrast_layout);
        mSharpenLayout = findViewById(R.id.sharpen_layout);
        mBlurLayout = findViewById(R.id.blur_layout);

        mAlphaBarLayout = findViewById(R.id.alphabar_layout);
        mSaturationBarLayout = findViewById(R.id.saturationbar_layout);
        mBrightnessBarLayout = findViewById(R.id.brightnessbar_layout);
        mContrastBarLayout = findViewById(R.id.contrastbar_layout);
        mSharpenBarLayout = findViewById(R.id.sharpenbar_layout);
        mBlurBarLayout = findViewById(R.id.blurbar_layout);

        mAlphaBar = (GLProgressBarView) findViewById(R.id.progressbar_alpha);
        mSaturationBar = (GLProgressBarView) findViewById(R.id.progressbar_saturation);
        mBrightnessBar = (GLProgressBarView) findViewById(R.id.progressbar_brightness);
        mContrastBar = (GLProgressBarView) findViewById(R.id.progressbar_contrast);
        mSharpenBar = (GLProgressBarView) findViewById(R.id.progressbar_sharpen);
        mBlurBar = (GLProgressBarView) findViewById(R.id.progressbar_blur);

        mAlphaCancel = (GLImageView) findViewById(R.id.alpha_cancel);
        mAlphaOk = (GLImageView) findViewById(R.id.alpha_ok);
        mSaturationCancel = (GLImageView) findViewById(R.id.saturation_cancel);
        mSaturationOk = (GLImageView) findViewById(R.id.saturation_ok);
        mBrightnessCancel = (GLImageView) findViewById(R.id.brightness_cancel);
        mBrightnessOk = (GLImageView) findViewById(R.id.brightness_ok);
        mContrastCancel = (GLImageView) findViewById(R.id.contrast_cancel);
        mContrastOk = (GLImageView) findViewById(R.id.contrast_ok);
        mBlurCancel = (GLImageView) findViewById(R.id.blur_cancel);
        mBlurOk = (GLImageView) findViewById(R.id.blur_ok);
        mSharpenCancel = (GLImageView) findViewById(R.id.sharpen_cancel);
        mSharpenOk = (GLImageView) findViewById(R.id.sharpen_ok);

        // Each bar is limited to 260 dp by 5 dp, converted to pixels for the current screen
        // density.
        final int w = DrawUtils.dip2px(260);
        final int h = DrawUtils.dip2px(5);
        final int gaugeColor = getResources().getColor(R.color.xscreen_progressbar_gauge);
        final int backgroundColor = getResources().getColor(R.color.xscreen_tab_selector_normal);
        mAlphaBar.setDrawable(R.drawable.picture_custom_tuningbar_regulator,
                R.drawable.picture_custom_tuningbar_regulator_start, gaugeColor, backgroundColor);
        mAlphaBar.setRestraint(w, h);
        mSaturationBar.setDrawable(R.drawable.picture_custom_tuningbar_regulator,
                R.drawable.picture_custom_tuningbar_regulator_start, gaugeColor, backgroundColor);
        mSaturationBar.setRestraint(w, h);
        mBrightnessBar.setDrawable(R.drawable.picture_custom_tuningbar_regulator,
                R.drawable.picture_custom_tuningbar_regulator_start, gaugeColor, backgroundColor);
        mBrightnessBar.setRestraint(w, h);
        mContrastBar.setDrawable(R.drawable.picture_custom_tuningbar_regulator,
                R.drawable.picture_custom_tuningbar_regulator_start, gaugeColor, backgroundColor);
        mContrastBar.setRestraint(w, h);
        mSharpenBar.setDrawable(R.drawable.picture_custom_tuningbar_regulator,
                R.drawable.picture_custom_tuningbar_regulator_start, gaugeColor, backgroundColor);
        mSharpenBar.setRestraint(w, h);
        mBlurBar.setDrawable(R.drawable.picture_custom_tuningbar_regulator,
                R.drawable.picture_custom_tuningbar_regulator_start, gaugeColor, backgroundColor);
        mBlurBar.setRestraint(w, h);

    }

    /**
     * Five settings in this order: brightness, saturation, contrast, blur, sharpen. List position
     * 0 to 4 is used directly by progressEffect, mResetState and updateIndicator, so the order has
     * to stay in step with those switches.
     */
    private int[] mSettingIcon = new int[] { R.drawable.picture_custom_regulate_brightness,
            R.drawable.picture_custom_regulate_saturtion, R.drawable.picture_custom_regulate_contrast,
            R.drawable.picture_custom_regulate_blur, R.drawable.picture_custom_regulate_sharpen };

    private int[] mSettingTitle = new int[] { R.string.xscreen_effect_bri,
            R.string.xscreen_effect_sat, 
            R.string.xscreen_effect_con,
            R.string.xscreen_effect_blur, R.string.xscreen_effect_sharpen };
    
    /**
     * The list position of a preset is passed unchanged to
     * GLImageFilterEffectManager.getPresetFliterEffect, and it also indexes mDefaultAlphas. The
     * icon and title arrays must stay the same length and order.
     */
    private int[] mEffectsIcon = new int[] { R.drawable.filter_name_origin,
            R.drawable.filter_name_lomo_classic,
            R.drawable.filter_name_old_photo,
            R.drawable.filter_name_fashion_soft_foucs,
            R.drawable.filter_name_polaroid,
            R.drawable.filter_name_elegance,
            R.drawable.filter_name_decolor,
            R.drawable.filter_name_contrast_more,
            R.drawable.filter_name_oilpaint,
            R.drawable.filter_name_mosaic };
    
    private int[] mEffectsTitle = new int[] { R.string.filter_name_origin,
            R.string.filter_name_lomo_classic,
            R.string.filter_name_old_photo,
            R.string.filter_name_fashion_soft_foucs,
            R.string.filter_name_polaroid,
            R.string.filter_name_elegance,
            R.string.filter_name_decolor,
            R.string.filter_name_contrast_more,
            R.string.filter_name_oilpaint,
            R.string.filter_name_mosaic };
    
    /**
     * Fills mLayout, tags each slot with its state, and registers this object as the listener for
     * every tab, button, bar row, list and bar.
     */
    private void initData() {
        mLayout[0] = mEffectsView;
        mLayout[1] = mSettingView;
        mLayout[2] = mAlphaLayout;
        mLayout[3] = mBrightnessLayout;
        mLayout[4] = mSaturationLayout;
        mLayout[5] = mContrastLayout;
        mLayout[6] = mBlurLayout;
        mLayout[7] = mSharpenLayout;

        // The tags are what updateView compares with mCurrentState; the array order itself does
        // not matter.
        mLayout[0].setTag(TabState.effect);
        mLayout[1].setTag(TabState.setting);
        mLayout[2].setTag(TabState.alpha);
        mLayout[3].setTag(TabState.brightness);
        mLayout[4].setTag(TabState.saturation);
        mLayout[5].setTag(TabState.contrast);
        mLayout[6].setTag(TabState.blur);
        mLayout[7].setTag(TabState.sharpen);

        mFilterEffects.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mAlphaCancel.setOnClickListener(this);
        mAlphaOk.setOnClickListener(this);
        mSaturationCancel.setOnClickListener(this);
        mSaturationOk.setOnClickListener(this);
        mBrightnessCancel.setOnClickListener(this);
        mBrightnessOk.setOnClickListener(this);
        mContrastCancel.setOnClickListener(this);
        mContrastOk.setOnClickListener(this);
        mBlurCancel.setOnClickListener(this);
        mBlurOk.setOnClickListener(this);
        mSharpenCancel.setOnClickListener(this);
        mSharpenOk.setOnClickListener(this);
        mAlphaBarLayout.setOnClickListener(this);
        mSaturationBarLayout.setOnClickListener(this);
        mBrightnessBarLayout.setOnClickListener(this);
        mContrastBarLayout.setOnClickListener(this);
        mSharpenBarLayout.setOnClickListener(this);
        mBlurBarLayout.setOnClickListener(this);

        mEffectAdapter = new XFilterEffectAdapter(mContext, mEffectsIcon, mEffectsTitle);
        mEffectAdapter.setItemBackgroundColor(getResources().getColor(R.color.xscreen_tab_selector_normal),
                getResources().getColor(R.color.xscreen_item_selected));
        mEffectsView.setAdapter(mEffectAdapter);
        mEffectsView.setOnItemClickListener(this);

        mSettingAdapter = new XFilterEffectAdapter(mContext, mSettingIcon, mSettingTitle);
        // Index -1 leaves no setting item highlighted, because settings are marked with a per-item
        // indicator instead.
        mSettingAdapter.setCurrentIndex(-1);
        mSettingAdapter.setItemBackgroundColor(getResources().getColor(R.color.xscreen_item_normal),
                getResources().getColor(R.color.xscreen_item_normal));
        // Every setting indicator starts hidden; onItemClick shows one when its slider is opened.
        mSettingAdapter.setIndicatorVisibility(GLView.INVISIBLE);
        mSettingView.setAdapter(mSettingAdapter);
        mSettingView.setOnItemClickListener(this);

        mAlphaBar.setOnPositionChangedListener(this);
        mSaturationBar.setOnPositionChangedListener(this);
        mBrightnessBar.setOnPositionChangedListener(this);
        mContrastBar.setOnPositionChangedListener(this);
        mSharpenBar.setOnPositionChangedListener(this);
        mBlurBar.setOnPositionChangedListener(this);
        // Blur is the only bar with a touch listener. Its filter value is applied in
        // onProgressTouchUp, and onPositionChanged does nothing for it while the bar is dragged.
        mBlurBar.setProgressTouchListener(this);

        // Matches the initial mCurrentState of effect.
        mFilterEffects.setSelected(true);
    }

    private void initilizeEngine() {

    }

    @Override
    public void onClick(GLView v) {
        if (v != null) {
            int id = v.getId();
            switch (v.getId()) {
            case R.id.filter_tab:
                // Re-selecting the tab that is already open does nothing.
                if (mCurrentState != TabState.effect) {
                    mFilterEffects.setSelected(true);
                    mSetting.setSelected(false);
                    updateView(TabState.effect, false);
                }
                break;
            case R.id.setting_tab:
                if (mCurrentState != TabState.setting) {
                    mFilterEffects.setSelected(false);
                    mSetting.setSelected(true);
                    updateView(TabState.setting, false);
                }
                break;
            case R.id.alpha_cancel:
            case R.id.alpha_ok:
            case R.id.saturation_cancel:
            case R.id.saturation_ok:
            case R.id.brightness_cancel:
            case R.id.brightness_ok:
            case R.id.contrast_cancel:
            case R.id.contrast_ok:
            case R.id.sharpen_cancel:
            case R.id.sharpen_ok:
            case R.id.blur_cancel:
            
            // Each cancel puts its bar back to the value captured when the slider was opened and
            // re-applies it. For example, saturation opened at 100 and dragged to 150 gives a
            // filter value of 1.5; cancel moves the bar to 100 and applies 1.0.
            if (id == R.id.alpha_cancel) {
                if(mXScreen != null){
                    mXScreen.setEffectAlpha(mDefaultAlpha);
                }
                // Alpha cancel restores mDefaultAlpha, which updateView stored when this state was
                // entered, and writes it back into the slot for the current preset.
                mDefaultAlphas[mCurrentEffect] = mDefaultAlpha;
                mAlphaBar.setCurrentValue(mDefaultAlpha);
            } else if (id == R.id.saturation_cancel) {
                mSaturationBar.setCurrentValue(mDefaultSaturation);
                progressSatEffect(mDefaultSaturation);
            } else if (id == R.id.brightness_cancel) {
                mBrightnessBar.setCurrentValue(mDefaultBrightness);
                progressHueEffect(mDefaultBrightness);
            } else if (id == R.id.contrast_cancel) {
                mContrastBar.setCurrentValue(mDefaultContrast);
                progressContrastEffect(mDefaultContrast);
            } else if (id == R.id.sharpen_cancel) {
                mSharpenBar.setCurrentValue(mDefaultSharpen);
                progressSharpenEffect(mDefaultSharpen, true);
            } else if (id == R.id.blur_cancel) {
                mBlurBar.setCurrentValue(mDefaultBlur);
                progressBlurEffect(mDefaultBlur);
            }
            // Every button in this group, OK or cancel, ends by closing the slider and returning
            // to its parent tab.
            updateView(TabState.none, true);
            break;
            case R.id.blur_ok:
                // Blur OK has its own case because it must commit the bar's value, which is the
                // released one after a drag. The other OK buttons just close the slider with the
                // live value kept.
                mDefaultBlur = mBlurBar.getCurrentValue();
                mRecordBlur = 0;
                updateView(TabState.none, true);
            break;
            default:
                break;
            }
        }

    }
    /**
     * Position of the setting item whose indicator was last turned on; updateIndicator decides on
     * close whether to hide that item's indicator again.
     */
    private int mRecordPosition;
    /**
     * Indicator view inside the most recently tapped setting item.
     */
    private GLView mRecordView;
    /**
     * A tap in the settings list marks that item's indicator and opens its slider. A tap in the
     * effects list either applies a new preset or, when the current non-zero preset is tapped
     * again, opens the alpha slider for it.
     */
    @Override
    public void onItemClick(GLAdapterView<?> parent, GLView view, int position, long id) {
        if (view != null) {
            if (parent == mSettingView) {
                mRecordView = view.findViewById(R.id.indicator);
                // A hidden indicator means this setting has no pending change yet. A tap on an
                // item whose indicator is already showing does not update mRecordPosition.
                if (!mRecordView.isVisible()) {
                    mRecordPosition = position;
                    mRecordView.setVisibility(GLView.VISIBLE);
                } else {
                    // Once its indicator is showing, tapping the item again clears its mResetState
                    // flag, so updateIndicator will no longer hide it. Blur, at position 3, is
                    // left out of this.
                    if(position != 3){  
                        mResetState[position] = false;
                    }
                }
                // progressEffect runs on every tap, so the slider opens whether or not the
                // indicator changed.
                progressEffect(position);
                
            } else if (parent == mEffectsView) {
                // Presets are only applied when setDefaultData found an original bitmap.
                if (mOrinBitmap != null) {
                    // A recycled original is decoded again from the screen's background path and
                    // set back on the screen. If that fails, the tap is dropped.
                    if (mOrinBitmap.isRecycled()) {
                        try {
                            String oldBackground = mXScreen.getBackgroundPath();
                            mOrinBitmap = BitmapFactory.decodeFile(oldBackground);
                            mXScreen.setBackgroundByBitmap(mOrinBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(mOrinBitmap == null || mOrinBitmap.isRecycled()){
                            return;
                        }
                    }

                
                    // Tapping the preset that is already selected opens its alpha slider, except
                    // for preset 0, which has no alpha slider.
                    if (mCurrentEffect == position) {
                        if (position != 0) {
                            updateView(TabState.alpha, false);
                        }
                    } else {
                        mCurrentEffect = position;
                        mEffectAdapter.setCurrentIndex(position);
                        // The new preset replaces the previous one on the screen, rather than
                        // being stacked on top of it.
                        GLImageFilterEffect effect = GLImageFilterEffectManager.getPresetFliterEffect(position);
                        
                        mXScreen.setFilterEffect(effect);
                        // Choosing a preset without a filter effect clears the unsaved flag, even
                        // if earlier changes had set it.
                        mNeedSave = effect.hasFilterEffect();
                        
                        mIsToastTimeout = false;
                        // The five setting sliders go back to neutral for the new preset, but the
                        // manager is not called here.
                        resetSettingValues();
                    }
                }
            }
        }
    }

    /**
     * Saves the bar's value when its slider opens, so that its cancel button and updateIndicator
     * have a value to compare against and return to, then shows that slider. The index follows the
     * order of mSettingIcon.
     */
    private void progressEffect(int index) {
        switch (index) {
        case 0:
         // 亮度
            mDefaultBrightness = mBrightnessBar.getCurrentValue();
            updateView(TabState.brightness, false);
            break;
        case 1:
         // 饱和度
            mDefaultSaturation = mSaturationBar.getCurrentValue();
            updateView(TabState.saturation, false);
            break;
        case 2:
         // 对比
            mDefaultContrast = mContrastBar.getCurrentValue();
            updateView(TabState.contrast, false);
            break;
        case 3:
         // 模糊度
            mDefaultBlur = mBlurBar.getCurrentValue();
            updateView(TabState.blur, false);
            break;
        case 4:
         // 清晰度
            mDefaultSharpen = mSharpenBar.getCurrentValue();
            updateView(TabState.sharpen, false);
            break;

        default:
            break;
        }
    }
    

    @Override
    public void onPositionChanged(GLView view, float present, int value) {
        // Any bar movement counts as an unsaved change, even if the bar ends up back where it
        // started.
        mNeedSave = true;
        if (view == mAlphaBar) {
            if(mXScreen != null){
                mXScreen.setEffectAlpha(value);
            } 
            // Alpha is stored per preset, so switching presets and coming back restores it through
            // updateView.
            mDefaultAlphas[mCurrentEffect] = value;
        } else if(view == mSaturationBar){
            progressSatEffect(value);
        } else if(view == mBrightnessBar){
            progressHueEffect(value);
        } else if(view == mContrastBar){
            progressContrastEffect(value);
        } else if(view == mSharpenBar){
            progressSharpenEffect(value,false);
        } else if(view == mBlurBar){
        }

    }

    /**
     * Scaled by 100, so the bar's 0 to 200 range becomes 0.0 to 2.0.
     */
    private void progressBlurEffect(int value) {
        GLImageFilterEffectManager.changeFilterValue(108,
                value / 100.0f);
    }


    /**
     * 100, the neutral position, becomes 1.0; 200 becomes 2.0.
     */
    private void progressSatEffect(int value) {
        GLImageFilterEffectManager.changeFilterValue(117,
                value / 100.0f);
    }

    /**
     * Divided by 255, so the -255 to 255 range becomes -1.0 to 1.0, with 0 unchanged.
     */
    private void progressHueEffect(int value) {
        GLImageFilterEffectManager.changeFilterValue(101, 
                value / 255.0f);
    }

    /**
     * Same scaling as saturation: 100 becomes 1.0.
     */
    private void progressContrastEffect(int value) {
        GLImageFilterEffectManager.changeFilterValue(104,
                value / 100.0f);
    }

    /**
     * The -200 to 200 range becomes -2.0 to 2.0.
     */
    private void progressSharpenEffect(int value, boolean isDefault) {
        GLImageFilterEffectManager.changeFilterValue(119,
                 value / 100.0f);

    }

    /**
     * Values captured when a slider opens (progressEffect) or is confirmed (blur OK), and returned
     * to by cancel.
     */
    private Integer[] mDefaultAlphas;
    private int mDefaultSaturation;
    private int mDefaultBrightness;
    private int mDefaultContrast;
    private int mDefaultSharpen;
    private int mDefaultBlur;
    private Bitmap mCurrBitmap;
    private Bitmap mOrinBitmap;
    private Bitmap mPreBitmap;


    /**
     * Progress-bar cancel callback: returns to the parent tab without resetting the bar.
     */
    @Override
    public void onCancelClicked(GLView view) {
        updateView(TabState.none, true);
    }

    /**
     * Whichever bar sent it, the callback ends by closing the slider the same way.
     */
    @Override
    public void onOkClicked(GLView view) {
        if (view == mAlphaBar) {

        } else if (view == mSaturationBar) {

        } else if (view == mBrightnessBar) {

        } else if (view == mContrastBar) {

        } else if (view == mSharpenBar) {

        } else if (view == mBlurBar) {

        }
        updateView(TabState.none, true);
    }

    private GLView mAlphaLayout;
    private GLView mSaturationLayout;
    private GLView mBrightnessLayout;
    private GLView mContrastLayout;
    private GLView mSharpenLayout;
    private GLView mBlurLayout;

    private GLImageView mAlphaCancel;
    private GLImageView mAlphaOk;
    private GLImageView mSaturationCancel;
    private GLImageView mSaturationOk;
    private GLImageView mBrightnessCancel;
    private GLImageView mBrightnessOk;
    private GLImageView mContrastCancel;
    private GLImageView mContrastOk;
    private GLImageView mSharpenCancel;
    private GLImageView mSharpenOk;
    private GLImageView mBlurCancel;
    private GLImageView mBlurOk;
    private GLView mAlphaBarLayout;
    private GLProgressBarView mAlphaBar;
    private GLView mSaturationBarLayout;
    private GLProgressBarView mSaturationBar;
    private GLView mBrightnessBarLayout;
    private GLProgressBarView mBrightnessBar;
    private GLView mContrastBarLayout;
    private GLProgressBarView mContrastBar;
    private GLView mSharpenBarLayout;
    private GLProgressBarView mSharpenBar;
    private GLView mBlurBarLayout;
    private GLProgressBarView mBlurBar;
    
    private GLView mTabLayout;

    /**
     * Alpha of the current preset at the moment the last non-none state was entered; alpha cancel
     * returns to it.
     */
    private int mDefaultAlpha;

    @Override
    public void onProgressTouchDown(GLView view, int value) {
    }

    /**
     * Holds the blur value from the last touch-up. Blur OK zeroes it.
     */
    private int mRecordBlur = 1;
    /**
     * Blur is applied once, when the finger lifts, and the released value is stored for blur OK
     * and updateIndicator.
     */
    @Override
    public void onProgressTouchUp(GLView view, int value) {
        if (view == mBlurBar) {
            progressBlurEffect(value);
            mRecordBlur = value;
        }

    }

    /**
     * True while one of the two list tabs shows and no slider is open.
     */
    public boolean isNormalState() {
        return mCurrentState == TabState.effect || mCurrentState == TabState.setting;
    }

    /**
     * Set by preset changes and bar moves, and cleared by saveEffectBackground.
     */
    private boolean mNeedSave = false;
    /**
     * Set to true when saveEffectBackground gets a bitmap; setSaved lets callers change it.
     */
    private boolean mSaved = false;

    public boolean needSave(){
        return mNeedSave;
    }
    
    public boolean shouldSaved(){
        return mSaved;
    }
    
    public void setSaved(boolean saved){
        mSaved = saved;
    }

    /**
     * One flag per setting, in mSettingIcon order. While a flag is true, closing the slider with
     * the value unchanged hides the indicator. This class only ever sets a flag to false, in
     * onItemClick.
     */
    private boolean[] mResetState = {true,true,true,true,true};
    /**
     * Runs when a slider is closed, and checks only the setting at mRecordPosition. For example,
     * brightness opened at 0 (mDefaultBrightness = 0) and left at 0 hides the indicator; left at
     * 40, the indicator stays.
     */
    private void updateIndicator() {
        switch (mRecordPosition) {
        case 0:
            if(mResetState[0] && mDefaultBrightness == mBrightnessBar.getCurrentValue()){
                if(mRecordView != null){
                    mRecordView.setVisibility(GLView.INVISIBLE);
                }
            }
            break;
        case 1:
            if(mResetState[1]&&mDefaultSaturation == mSaturationBar.getCurrentValue()){
                if(mRecordView != null){
                    mRecordView.setVisibility(GLView.INVISIBLE);
                }
            }
            break;
        case 2:
            if(mResetState[2]&&mDefaultContrast == mContrastBar.getCurrentValue()){
                if(mRecordView != null){
                    mRecordView.setVisibility(GLView.INVISIBLE);
                }
            }
            break;
        case 3:
            // Blur compares the bar with mRecordBlur, not mDefaultBlur. After blur OK zeroes
            // mRecordBlur, the indicator hides only if the bar reads 0.
            if(mResetState[3]&&mRecordBlur == mBlurBar.getCurrentValue()){
                if(mRecordView != null){
                    mRecordView.setVisibility(GLView.INVISIBLE);
                }
            }
            // Puts the bar back at the committed blur value. For example, opened at 0 and released
            // at 80 (mRecordBlur = 80): on cancel the bar is already 0, the indicator stays, and
            // the bar is set to 0 again. On OK, mDefaultBlur = 80 and mRecordBlur = 0, so the bar
            // is set to 80.
            if(mDefaultBlur != mRecordBlur){
                mBlurBar.setCurrentValue(mDefaultBlur);
            }
            break;
        case 4:
            if(mResetState[4]&&mDefaultSharpen == mSharpenBar.getCurrentValue()){
                if(mRecordView != null){
                    mRecordView.setVisibility(GLView.INVISIBLE);
                }
            }
            
            break;

        default:
            break;
        }
    }
    /**
     * Shows exactly one sub-panel. newState selects it directly, while none with reversal moves
     * from a slider back to its tab. For example, from brightness, updateView(none, true) runs
     * updateIndicator, changes the state to setting, and leaves only mSettingView visible.
     */
    public void updateView(final TabState newState, boolean reversal) {
        // Entering any real state first re-applies the current preset's saved alpha and records it
        // as mDefaultAlpha for alpha cancel.
        if(newState != TabState.none){
            if(mXScreen != null){
                mXScreen.setEffectAlpha(mDefaultAlphas[mCurrentEffect]);
            }
            mDefaultAlpha = mDefaultAlphas[mCurrentEffect];
            mAlphaBar.setCurrentValue(mDefaultAlphas[mCurrentEffect]);
            mCurrentState = newState;
        } else {
            updateIndicator();
        }
        // Alpha returns to the effects tab and the five settings return to the settings tab. The
        // two list states are left as they are, so calling this from a tab just redraws that tab.
        if (reversal) {
            if (mCurrentState == TabState.alpha) {
                mCurrentState = TabState.effect;
            } else if (mCurrentState == TabState.saturation 
                    || mCurrentState == TabState.brightness 
                    || mCurrentState == TabState.contrast 
                    || mCurrentState == TabState.sharpen
                    || mCurrentState == TabState.blur) {
                mCurrentState = TabState.setting;
            }
        }
        // Each slot is shown or hidden by its tag, so all eight entries must have been set by
        // initData.
        for (int i = 0; i < mLayout.length; i++) {
            TabState temp = (TabState) mLayout[i].getTag();
            if (temp == mCurrentState) {
                mLayout[i].setVisibility(GLView.VISIBLE);
            } else {
                mLayout[i].setVisibility(GLView.GONE);
            }
        }
    }
    
    /**
     * Commits the preview. State and flags are reset first. A null bitmap just detaches the panel.
     * Otherwise the filtered bitmap, blended with the original when alpha is below 255, becomes
     * the screen's background and is written to its background path.
     */
    public void saveEffectBackground(final Bitmap bitmap) {
        
        mCurrentEffect = 0;
        if(mEffectAdapter != null){
            mEffectAdapter.setCurrentIndex(mCurrentEffect);
        }
        if(mSettingAdapter != null){
            mSettingAdapter.setIndicatorVisibility(GLView.INVISIBLE);
        }
        // Closes any open slider so that its indicator and state are settled before the panel goes
        // away.
        if(mCurrentState != TabState.none){
            updateView(TabState.none,true);
        }
        mNeedSave = false;
        if (bitmap == null) {
            if(getGLParent() != null){
                ((GLViewGroup) getGLParent()).removeView(this);
            }
        } else {
            mSaved = true;
            
            if (mXScreen != null && bitmap != null && !bitmap.isRecycled()) {
                int alpha = mXScreen.getEffectAlpha();
                // Below full opacity, the filtered image is drawn over a mutable ARGB_8888 copy of
                // the unfiltered original captured in setDefaultData, so the saved background
                // matches the blended preview.
                if(alpha != 255){
                    
                    Bitmap temp = mOrinBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    Canvas canvas = new Canvas(temp);
                    mergeLayer(canvas, bitmap, alpha);
                    mXScreen.setBackgroundByBitmap(temp);
                } else {
                    mXScreen.setBackgroundByBitmap(bitmap);
                }
            }
            final XScreenFilterEffectsPanel panel = this;
            // The screen is taken now: the caller goes on to show(false, null), which clears
            // mXScreen, possibly before the task runs.
            final XScreenView xscreen = mXScreen;
            // The PNG write runs off the UI thread. Detaching the panel is posted back to the
            // view's thread afterwards, and only happens when there is a screen.
            TaskManager.execAsynTask(new Runnable() {
                
                @Override
                public void run() {
                    if(xscreen != null){
                        String backgroundPath = xscreen.getBackgroundPath();
                        if(!TextUtils.isEmpty(backgroundPath)){
                            GLDrawable drawable = xscreen.getBackground();
                            if(drawable != null){
                                Bitmap bm = drawable.getBitmap();
                                if (bm != null && !bm.isRecycled()) {
                                    // Saved as PNG at quality 100 to the screen's existing
                                    // background path. An empty path skips the write, but the
                                    // panel is still detached.
                                    BitmapUtil.saveImageFile(backgroundPath, bm, Bitmap.CompressFormat.PNG, 100);
                                }
                            }
                        }
                        panel.post(new Runnable() {
                            @Override
                            public void run() {
                                if(panel.getGLParent() != null){
                                    ((GLViewGroup) panel.getGLParent()).removeView(panel);
                                }
                            
                            }
                        });
                    }
                }
            });
  
        }
       
       
    }

    /**
     * Draws secondBitmap onto the canvas at its top-left corner. Both bitmaps are assumed to share
     * an origin and size, since no scaling is done.
     */
    private void mergeLayer(Canvas canvas, Bitmap secondBitmap, int alpha) {
        if (secondBitmap != null && !secondBitmap.isRecycled()) {
            Paint paint = new Paint();
            // Below 255 the bitmap's alpha is scaled, so alpha 0 leaves it invisible as in the
            // preview; at 255 it is drawn as it is.
            if (alpha < 255) {
                ColorMatrix cm = new ColorMatrix();
                // In the 4x5 ColorMatrix layout, index 18 is the alpha row's alpha coefficient.
                // Setting it to alpha / 255 scales each pixel's alpha; for example, 128 gives
                // about 0.502, so the layer is drawn at roughly half opacity.
                cm.getArray()[18] = alpha / 255.0f;
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(filter);
            }
            // A paint without a filter draws the bitmap with its own alpha unchanged.
            canvas.drawBitmap(secondBitmap, 0f, 0f, paint);
        } else {
            Log.w("FilterEffects", "Target bitmap to be merged is null or empty!");
        }
    }
    
}
