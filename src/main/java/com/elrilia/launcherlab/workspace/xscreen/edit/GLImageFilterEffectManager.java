/*
 * Builds and tunes the filter pipeline for the edit screen, all through static state. init creates
 * one GLImageFilterEffect, two GLImageFilterLayers and an id-to-filter map at one size. Each
 * preset method clears them, then either registers single filters directly on the effect under
 * numeric ids or fills one or both layers and attaches them. changeFilterValue looks a filter up
 * by its id, creating and attaching a new one when it is absent, sets the value and asks the
 * effect to re-render. Calls must come after init and before destroy.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import com.elrilia.launcherlab.common.glext.effect.filter.GLImageBrightnessFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageColorInvertFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageContrastFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageEmbossFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageExposureFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageFilterLayer;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageGammaFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageGaussBlurFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageGrayscaleFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageHueFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageMonochromeFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageOilPaintFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageOpacityFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImagePixelationFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImagePosterizeFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageRGBFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageSaturationFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageSepiaFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageSharpenFilter;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageWhiteBalanceFilter;
import com.elrilia.launcherlab.common.utils.DrawUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class GLImageFilterEffectManager {

    /**
     * Guards init so the objects are built once; destroy resets it, so a later init rebuilds them,
     * possibly at a new size.
     */
    private static boolean mIsInit = false;
    /**特效控制器**/
    private static GLImageFilterEffect mEffect;
    /**特效层**/
    private static GLImageFilterLayer mPresetLayer1, mPresetLayer2;
    /**滤镜集合**/
    private static Map<String, GLImageFilter> mFilterMap;

    /**
     * getPresetFilterEffectCount counts the ten preset ids, 0x00 to 0x09. PRESET_NONE has no case
     * in getPresetFliterEffect, so it yields an effect with every filter removed.
     */
    public static final int PRESET_NONE = 0x00;
    /** 黑看
     * 
     */
    public static final int PRESET_LOMO = 0x01;
    /** 旧照
     * 
     */
    public static final int PRESET_OLDPHOTO = 0x02;
    /** 柔光
     * 
     */
    public static final int PRESET_SOFTFOCUS = 0x03;
    /** 拍立得
     * 
     */
    public static final int PRESET_POLAROID = 0x04;
    /** 上流
     * 
     */
    public static final int PRESET_ELEGANCE = 0x05;
    /** 黑白色
     * 
     */
    public static final int PRESET_HUESAT = 0x06;
    /** 浮雕
     * 
     */
    public static final int PRESET_EMBOSS = 0x07;
    /** 油画
     * 
     */
    public static final int PRESET_OILPAINT = 0x08;
    /** 马赛克
     * 
     */
    public static final int PRESET_MOSACIS = 0x09;


    /**
     * Runs once until destroy: a second call returns at once, even with a different w and h, and
     * the first size stays in use.
     */
    public static void init(int w, int h) {
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        mEffect = new GLImageFilterEffect(w, h);
        mPresetLayer1 = new GLImageFilterLayer(w, h);
        mPresetLayer2 = new GLImageFilterLayer(w, h);
        mFilterMap = new HashMap<String, GLImageFilter>();
    }

    /**
     * Each release is guarded by a null check, so a second call, or a call before init, only
     * resets the flag.
     */
    public static void destroy() {
        if (mEffect != null) {
            mEffect.destroy();
            mEffect = null;
        }
        if (mPresetLayer1 != null) {
            mPresetLayer1.destroy();
            mPresetLayer1 = null;
        }
        if (mPresetLayer2 != null) {
            mPresetLayer2.destroy();
            mPresetLayer2 = null;
        }

        if (mFilterMap != null) {
            mFilterMap.clear();
            mFilterMap = null;
        }
        mIsInit = false;
    }

    /**
     * Returns null before init or after destroy; otherwise it returns the instance that every
     * preset method and changeFilterValue modify.
     */
    public static GLImageFilterEffect getCurrentFilterEffect() {
        return mEffect;
    }

    /**
     * Rebuilds the shared effect for one preset and returns it, so every call returns the same
     * object rather than a new effect per preset.
     */
    public static GLImageFilterEffect getPresetFliterEffect(int filterId) {
        if (!mIsInit) {
            throw new RuntimeException("need call init() befor");
        }
        // Each preset method also calls clear itself, so calling one directly starts from the same
        // empty state.
        clear();
        switch (filterId) {
            case PRESET_LOMO:
                lomoEffect();
                break;
            case PRESET_OLDPHOTO:
                oldPhotoEffect();
                break;
            case PRESET_SOFTFOCUS:
                fashionSoftFocusEffect();
                break;
            case PRESET_POLAROID:
                polaroidEffect();
                break;
            case PRESET_ELEGANCE:
                eleganceEffect();
                break;
            case PRESET_HUESAT:
                hueSatEffect();
                break;
            case PRESET_EMBOSS:
                embossEffect(1.2f);
                break;
            case PRESET_OILPAINT:
                oilPaintEffect(5);
                break;
                
            case PRESET_MOSACIS:
                // The mosaic block size is 10 dp converted to pixels for the current display
                // density.
                mosaicsEffect(DrawUtils.dip2px(10.0f));
                break;
            // PRESET_NONE and any unknown id add nothing, which leaves the effect with no filters
            // or layers.
            default:
                break;
        }

        // Requested after the rebuild, so the next draw reflects the new filter set.
        mEffect.requestRender();

        return mEffect;
    }

    /**
     * Fixed at 10 to match the constants PRESET_NONE through PRESET_MOSACIS; a new preset needs
     * this count raised too.
     */
    public static int getPresetFilterEffectCount() {
        return 10;
    }

    /**
     * Has no init check: if the objects are null, the first call throws NullPointerException.
     */
    private static void clear() {
        mEffect.removeAll();
        mPresetLayer1.removeAll();
        mPresetLayer2.removeAll();
        mFilterMap.clear();
    }

    /**
     * Maps the numeric ids to filters built with their no-argument constructors. Ids without a
     * case, such as 103, 110, 120 and the 124 used by oilPaintEffect, get a base GLImageFilter.
     */
    private static GLImageFilter createFilter(int filterId) {
        GLImageFilter glImageFilter;
        switch (filterId) {
            case 101:
                glImageFilter = new GLImageBrightnessFilter();
                break;

            case 102:
                glImageFilter = new GLImageColorInvertFilter();
                break;

            case 104:
                glImageFilter = new GLImageContrastFilter();
                break;

            case 105:
                glImageFilter = new GLImageEmbossFilter();
                break;

            case 106:
                glImageFilter = new GLImageExposureFilter();
                break;

            case 107:
                glImageFilter = new GLImageGammaFilter();
                break;

            case 108:
                glImageFilter = new GLImageGaussBlurFilter();
                break;

            case 109:
                glImageFilter = new GLImageGrayscaleFilter();
                break;
            case 111:
                glImageFilter = new GLImageHueFilter();
                break;
            case 112:
                glImageFilter = new GLImageMonochromeFilter();
                break;
            case 113:
                glImageFilter = new GLImageOpacityFilter();
                break;
            case 114:
                glImageFilter = new GLImagePixelationFilter();
                break;
            case 115:
                glImageFilter = new GLImagePosterizeFilter();
                break;
            case 116:
                glImageFilter = new GLImageRGBFilter();
                break;
            case 117:
                glImageFilter = new GLImageSaturationFilter();
                break;
            case 118:
                glImageFilter = new GLImageSepiaFilter();
                break;
            case 119:
                glImageFilter = new GLImageSharpenFilter();
                break;
            case 121:
                glImageFilter = new GLImageWhiteBalanceFilter();
                break;
            default:
                glImageFilter = new GLImageFilter();
                break;
        }

        return glImageFilter;
    }

    /**
     * Sets one adjustable value on the filter registered under filterId. For example,
     * changeFilterValue(101, 0.2f) after lomoEffect calls setBrightness(0.2f) on that preset's
     * brightness filter. The map and effect are used without an init check.
     */
    public static void changeFilterValue(int filterId, float value) {
        // If no filter is registered under this id, a default one is created and attached to the
        // effect, so the value goes to a new filter stacked on top of the current preset.
        GLImageFilter glImageFilter = getFilterWithId(filterId);

        // Each cast relies on the map holding, for that id, the class that createFilter or the
        // presets pair with it; every registration in this class keeps that pairing.
        switch (filterId) {
            case 101:
                GLImageBrightnessFilter brightness = (GLImageBrightnessFilter) glImageFilter;
                brightness.setBrightness(value);
                break;

            case 104:
                GLImageContrastFilter contrast = (GLImageContrastFilter) glImageFilter;
                contrast.setContrast(value);
                break;

            case 105:
                GLImageEmbossFilter emboss = (GLImageEmbossFilter) glImageFilter;
                emboss.setIntensity(value);
                break;

            case 106:
                GLImageExposureFilter exposure = (GLImageExposureFilter) glImageFilter;
                exposure.setExposure(value);
                break;

            case 107:
                GLImageGammaFilter gamma = (GLImageGammaFilter) glImageFilter;
                gamma.setGamma(value);
                break;

            case 108:
                GLImageGaussBlurFilter gaussBlur = (GLImageGaussBlurFilter) glImageFilter;
                gaussBlur.setSpacing(value);
                break;

            case 111:
                GLImageHueFilter hue = (GLImageHueFilter) glImageFilter;
                hue.setHue(value);
                break;

            case 112:
                GLImageMonochromeFilter mo = (GLImageMonochromeFilter) glImageFilter;
                mo.setIntensity(value);
                break;
            case 113:
                GLImageOpacityFilter op = (GLImageOpacityFilter) glImageFilter;
                op.setOpacity(value);
                break;
            case 114:
                GLImagePixelationFilter pi = (GLImagePixelationFilter) glImageFilter;
                pi.setPixel(value);
                break;
            case 115:
                GLImagePosterizeFilter po = (GLImagePosterizeFilter) glImageFilter;
                // The value is truncated to an int, so 4.9 becomes 4 colour levels.
                po.setColorLevels((int) value);
                break;
            case 117:
                GLImageSaturationFilter sa = (GLImageSaturationFilter) glImageFilter;
                sa.setSaturation(value);
                break;
            case 118:
                GLImageSepiaFilter se = (GLImageSepiaFilter) glImageFilter;
                se.setIntensity(value);
                break;
            case 119:
                GLImageSharpenFilter sh = (GLImageSharpenFilter) glImageFilter;
                sh.setSharpness(value);
                break;
            case 121:
                GLImageWhiteBalanceFilter white = (GLImageWhiteBalanceFilter) glImageFilter;
                white.setTemperature(value);
                break;
            // Ids 102, 109, 116 and all others land here: the filter is still created and
            // attached, but the value is not applied.
            default:
                break;
        }

        if (mEffect != null) {
            // Blur spacing changes also call requestGaussBlurRender, before the general render
            // request.
            if (filterId == 108) {
                mEffect.requestGaussBlurRender();
            }
            mEffect.requestRender();
        }
    }

    /**
     * Keys are the ids as decimal strings, for example "108". Only a miss creates and attaches a
     * filter, so repeated calls with one id reuse the same instance.
     */
    private static GLImageFilter getFilterWithId(int filterId) {
        GLImageFilter glImageFilter;
        String key = String.valueOf(filterId);
        glImageFilter = mFilterMap.get(key);
        if (glImageFilter == null) {
            glImageFilter = createFilter(filterId);
            mFilterMap.put(key, glImageFilter);
            mEffect.addFilter(glImageFilter);
        }
        return glImageFilter;
    }

    /**
     * Registers a preset's filter under its id and attaches it to the effect. The presets call
     * clear first and use distinct ids, so each id maps to one filter.
     */
    private static void addFilter(int filterId, GLImageFilter filter) {
        String key = String.valueOf(filterId);
        mFilterMap.put(key, filter);
        mEffect.addFilter(filter);
    }

    /**
     * Uses layer 1 rather than the map, so a later changeFilterValue(114, v) creates a separate
     * pixelation filter instead of adjusting this one.
     */
    public static void mosaicsEffect(float mosics) {
        clear();

        mPresetLayer1.addFilter(new GLImagePixelationFilter(mosics));
        mEffect.addFilterLayer(mPresetLayer1);
    }
    
    /**
     * 黑白
     * 
     */
    public static void hueSatEffect() {
        clear();

        // Registered under 109 and 117, so changeFilterValue(117, v) later retunes this saturation
        // filter; 109 has no setter case.
        addFilter(109, new GLImageGrayscaleFilter());//灰化
        addFilter(117, new GLImageSaturationFilter(0.6f));//饱和度
    }

    /**
     * 黑看
     * 
     */
    public static void lomoEffect() {
        clear();

        // Registered under 116, 101 and 104. changeFilterValue adjusts 101 and 104 in place, but
        // 116 has no setter case.
        addFilter(116, new GLImageRGBFilter(1.15f, 1.05f, 1.15f)); //RGB
        addFilter(101, new GLImageBrightnessFilter(0.05f)); //亮度
        addFilter(104, new GLImageContrastFilter(1.05f)); //对比度
    }

    /**
     * 旧照
     * 
     */
    public static void oldPhotoEffect() {
        clear();

        // Has the same brightness and contrast pair as lomoEffect, plus a saturation filter under
        // 117 that changeFilterValue can retune.
        addFilter(117, new GLImageSaturationFilter(0.84f));// 饱和度
        addFilter(116, new GLImageRGBFilter(1.16f, 1f, 0.84f)); //RGB

        addFilter(101, new GLImageBrightnessFilter(0.05f)); //亮度
        addFilter(104, new GLImageContrastFilter(1.05f)); //对比度    
    }

    /**
     * 柔光
     * 
     */
    public static void fashionSoftFocusEffect() {
        clear();

        // Built on the two layers rather than the map, so changeFilterValue cannot reach any of
        // these filters.
        LinkedList<GLImageFilter> filterList = new LinkedList<GLImageFilter>();
        filterList.add(new GLImageSaturationFilter(1.14f));
        filterList.add(new GLImageSharpenFilter(1.5f));
        mPresetLayer1.addFilters(filterList);
        mEffect.addFilterLayer(mPresetLayer1);

        // The list is not emptied, so layer 2 receives all five filters: the saturation and
        // sharpen objects already passed to layer 1, plus the three added here.
        filterList.add(new GLImageBrightnessFilter(0.06f));
        filterList.add(new GLImageContrastFilter(1.5f));
        filterList.add(new GLImageGaussBlurFilter(5.0f, 1.5f, 1f));
        mPresetLayer2.addFilters(filterList);
        // Layer 2 gets alpha 140 and is attached after layer 1, so the effect holds the layers in
        // that order.
        mPresetLayer2.alpha(140);
        mEffect.addFilterLayer(mPresetLayer2);
    }

    /**
     * 拍立得
     * 
     */
    public static void polaroidEffect() {
        clear();

        // Only 101 and 104 can be retuned through changeFilterValue; the RGB filter under 116 has
        // no setter case.
        addFilter(116, new GLImageRGBFilter(1.08f, 1f, 0.92f)); //RGB

        addFilter(101, new GLImageBrightnessFilter(0.06f)); //亮度
        addFilter(104, new GLImageContrastFilter(1.14f)); //对比度    
    }

    /**
     * 上流
     * 
     */
    public static void eleganceEffect() {
        clear();

        // Uses the same two-layer layout as fashionSoftFocusEffect. Layer 1 holds one saturation
        // filter; because the list is reused, layer 2 gets that filter plus the four added below,
        // at alpha 128.
        LinkedList<GLImageFilter> filterList = new LinkedList<GLImageFilter>();
        filterList.add(new GLImageSaturationFilter(1.04f));
        mPresetLayer1.addFilters(filterList);
        mEffect.addFilterLayer(mPresetLayer1);

        filterList.add(new GLImageBrightnessFilter(0.2f));
        filterList.add(new GLImageHueFilter(-30f));
        filterList.add(new GLImageContrastFilter(1.24f));
        filterList.add(new GLImageSaturationFilter(0.73f));
        mPresetLayer2.addFilters(filterList);
        mPresetLayer2.alpha(128);
        mEffect.addFilterLayer(mPresetLayer2);
    }

    /**
     * 浮雕
     * 
     */
    public static void embossEffect(float intensity) {
        clear();

        // Registered under 105, so changeFilterValue(105, v) calls setIntensity on this instance;
        // getPresetFliterEffect passes 1.2.
        addFilter(105, new GLImageEmbossFilter(intensity));
    }

    /**
     * 油画
     * 
     */
    public static void oilPaintEffect(int model) {
        clear();

        // changeFilterValue has no case for id 124, so the model value set here (5 from
        // getPresetFliterEffect) changes only if this method is called again.
        addFilter(124, new GLImageOilPaintFilter(model));
    }

}
