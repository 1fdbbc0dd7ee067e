/*
 * Provides an edit panel for a circular clock element with three tabs (bezel, hour and minute),
 * each holding a color swatch, two sliders and their value labels. Inflation wires the panel:
 * initView looks up the widgets, then initData attaches this object as click and slider listener
 * and selects a starting tab. setXScreenElement later loads the element's colors and radii into
 * the widgets. From then on, slider moves and color-picker choices are written straight back to
 * that element. Tab clicks run setCurrentTab, which shows one tab's layout, hides the others and
 * animates between them.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.decor;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.ColorUtils;
import com.elrilia.launcherlab.workspace.xscreen.data.XCircularClock;
import com.elrilia.launcherlab.workspace.xscreen.dialog.XScreenColorPickerDialog;
import com.elrilia.launcherlab.workspace.xscreen.widget.ColorPickerView;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLIndicator;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLProgressBarView;

/**
 * Serves as its own click listener for the tab titles and color swatches and as position listener
 * for all six sliders, dispatching on the view id in each callback.
 */
public class XScreenCircularClockDecore extends XScreenDecor implements GLView.OnClickListener,GLProgressBarView.PositionChangedListener{
	
	/**
	 * Number of tabs. The loops over mTitleTextView, mFeatureLayout and mDecorIndex use it, so all
	 * three must hold this many entries in the same bezel, hour, minute order.
	 */
	private static final int LENGTH = 3;
	private GLTextView[]mTitleTextView = {null,null,null};
	private GLView[] mFeatureLayout = {null,null,null};
	
	private GLIndicator mGLIndicator;
	
	/**
	 * Bezel tab widgets: the color swatch, the opacity and thickness sliders, and the labels
	 * showing the color and each slider's percentage. The hour and minute groups below follow the
	 * same layout.
	 */
	private GLImageView mBColorPannel;
	private GLProgressBarView mBOpacityBar;
	private GLProgressBarView mBThicknessBar;
	private GLTextView mBColorValue;
	private GLTextView mBOpacityValue;
	private GLTextView mBThicknessValue;
	
	private GLImageView mHColorPannel;
	private GLProgressBarView mHOpacityBar;
	private GLProgressBarView mHThicknessBar;
	private GLTextView mHColorValue;
	private GLTextView mHOpacityValue;
	private GLTextView mHThicknessValue;
	
	private GLImageView mMColorPannel;
	private GLProgressBarView mMOpacityBar;
	private GLProgressBarView mMThicknessBar;
	private GLTextView mMColorValue;
	private GLTextView mMOpacityValue;
	private GLTextView mMThicknessValue;
	
	public XScreenCircularClockDecore(Context context) {
	    super(context);
	}

    public XScreenCircularClockDecore(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public XScreenCircularClockDecore(Context context, AttributeSet attrs,int defStyle) {
    	super(context,attrs,defStyle);
    }
	
    @Override
    protected void onFinishInflate() {
    	// initView must come before initData, because initData attaches listeners to the views
    	// initView found.
    	super.onFinishInflate();
    	initView();
    	initData();
    }
    
    /**
     * Element being edited. It is null until setXScreenElement is called, and the slider and
     * color-change callbacks skip their write-back while it is null.
     */
    private XCircularClock mXelement;
    
    /**
     * Call only after inflation, because setDefaultData writes into the widget fields that
     * initView fills.
     */
    public void setXScreenElement(XCircularClock element){
    	mXelement = element;
    	setDefaultData();
    }
    
    /**
     * Each slider spans 0 to half the element width mW, and its position is that half-width minus
     * the matching radius cast to int, so a larger radius gives a lower position. For example, mW
     * 200 and a bezel outside radius of 80 give a range of 0 to 100 and a position of 20. Labels
     * instead show the matching rate times 100, truncated by the int cast, so a rate of 0.456
     * reads as 45 %.
     */
    private void setDefaultData(){
    	if(mXelement!=null){
    		//bezel 
    		int bColor =mXelement.getBezelColor();
    		mBColorPannel.setBackgroundColor(bColor);
    		mBColorValue.setText(ColorUtils.convertToRGB(bColor));
    		mBOpacityBar.setProgressBarValue(0, mXelement.mW/2);
    		mBOpacityBar.setIsPresent(true);
    		int bAlpha = mXelement.mW/2-(int)mXelement.getBezelOutsideRadius();
    		mBOpacityBar.setCurrentValue(bAlpha);
    		mBOpacityValue.setText(((int)(mXelement.getBezelOutsideRate()*100))+" %");
    		
    		mBThicknessBar.setProgressBarValue(0, mXelement.mW/2);
    		mBThicknessBar.setIsPresent(true);
    		int bThickness = mXelement.mW/2-(int)mXelement.getBezelInsideRadius();
    		mBThicknessBar.setCurrentValue(bThickness);
    		mBThicknessValue.setText(((int)(mXelement.getBezelInsideRate()*100))+" %");
    		//hour
    		int hColor =mXelement.getHourColor();
    		mHColorPannel.setBackgroundColor(hColor);
    		mHColorValue.setText(ColorUtils.convertToRGB(hColor));
    		mHOpacityBar.setProgressBarValue(0, mXelement.mW/2);
    		mHOpacityBar.setIsPresent(true);
    		int hAlpha = mXelement.mW/2-(int)mXelement.getHourOutsideRadius();
    		mHOpacityBar.setCurrentValue(hAlpha);
    		mHOpacityValue.setText(((int)(mXelement.getHourOutsideRate()*100))+" %");
    		
    		mHThicknessBar.setProgressBarValue(0, mXelement.mW/2);
    		mHThicknessBar.setIsPresent(true);
    		int hThickness = mXelement.mW/2-(int)mXelement.getHourInsideRadius();
    		mHThicknessBar.setCurrentValue(hThickness);
    		mHThicknessValue.setText(((int)(mXelement.getHourInsideRate()*100))+" %");
    		//minute
    		int mColor =mXelement.getMinuteColor();
    		mMColorPannel.setBackgroundColor(mColor);
    		mMColorValue.setText(ColorUtils.convertToRGB(mColor));
    		mMOpacityBar.setProgressBarValue(0, mXelement.mW/2);
    		mMOpacityBar.setIsPresent(true);
    		int mAlpha = mXelement.mW/2-(int)mXelement.getMinuteOutsideRadius();
    		mMOpacityBar.setCurrentValue(mAlpha);
    		mMOpacityValue.setText(((int)(mXelement.getMinuteOutsideRate()*100))+" %");
    		
    		mMThicknessBar.setProgressBarValue(0, mXelement.mW/2);
    		mMThicknessBar.setIsPresent(true);
    		int mThickness = mXelement.mW/2-(int)mXelement.getMinuteInsideRadius();
    		mMThicknessBar.setCurrentValue(mThickness);
    		mMThicknessValue.setText(((int)(mXelement.getMinuteInsideRate()*100))+" %");
    	}
    }
    /**
     * Tab arrays are filled in bezel, hour, minute order, which must match the DecorIndex array
     * built in initData, since setCurrentTab and onClick pair them by position.
     */
    private void initView(){
    	mTitleTextView[0] = (GLTextView)findViewById(R.id.bezel);
    	mTitleTextView[1] = (GLTextView)findViewById(R.id.hour);
    	mTitleTextView[2] = (GLTextView)findViewById(R.id.minute);
    	
    	mGLIndicator = (GLIndicator)findViewById(R.id.indicator);
    	// One indicator mark per tab title.
    	mGLIndicator.setIndicator(mTitleTextView.length);
    	
    	mFeatureLayout[0] = findViewById(R.id.bezel_decor);
    	mFeatureLayout[1] = findViewById(R.id.hour_decor);
    	mFeatureLayout[2] = findViewById(R.id.minute_decor);
    	
    	
    	mBColorPannel = (GLImageView)findViewById(R.id.color_panel_bezel);
    	mBOpacityBar = (GLProgressBarView)findViewById(R.id.progressbar_opacity_bezel);
    	mBThicknessBar = (GLProgressBarView)findViewById(R.id.progressbar_thickness_bezel);
    	mBColorValue = (GLTextView)findViewById(R.id.color_value_bezel);
    	mBOpacityValue = (GLTextView)findViewById(R.id.opacity_value_bezel);
    	mBThicknessValue = (GLTextView)findViewById(R.id.thickness_value_bezel);
    	
    	
    	mHColorPannel = (GLImageView)findViewById(R.id.color_panel_hour);
    	mHOpacityBar = (GLProgressBarView)findViewById(R.id.progressbar_opacity_hour);
    	mHThicknessBar = (GLProgressBarView)findViewById(R.id.progressbar_thickness_hour);
    	mHColorValue = (GLTextView)findViewById(R.id.color_value_hour);
    	mHOpacityValue = (GLTextView)findViewById(R.id.opacity_value_hour);
    	mHThicknessValue = (GLTextView)findViewById(R.id.thickness_value_hour);
    	
    	
    	mMColorPannel = (GLImageView)findViewById(R.id.color_panel_minute);
    	mMOpacityBar = (GLProgressBarView)findViewById(R.id.progressbar_opacity_minute);
    	mMThicknessBar = (GLProgressBarView)findViewById(R.id.progressbar_thickness_minute);
    	mMColorValue = (GLTextView)findViewById(R.id.color_value_minute);
    	mMOpacityValue = (GLTextView)findViewById(R.id.opacity_value_minute);
    	mMThicknessValue = (GLTextView)findViewById(R.id.thickness_value_minute);
    }
    
    private void initData(){
        for(int i=0;i<LENGTH;i++){
        	mTitleTextView[i].setOnClickListener(this);
        }
        mBColorPannel.setOnClickListener(this);
        mBOpacityBar.setOnPositionChangedListener(this);
        mBThicknessBar.setOnPositionChangedListener(this);
        
        mHColorPannel.setOnClickListener(this);
        mHOpacityBar.setOnPositionChangedListener(this);
        mHThicknessBar.setOnPositionChangedListener(this);
        
        mMColorPannel.setOnClickListener(this);
        mMOpacityBar.setOnPositionChangedListener(this);
        mMThicknessBar.setOnPositionChangedListener(this);	
        
        // Registers the tab order with the base class. If the inherited current index is invalid
        // or fails checkIndex, the first tab, bezel, is selected.
        DecorIndex[] index = {DecorIndex.bezel,
                DecorIndex.hour, DecorIndex.minute };
        setDecorIndex(index);
        if (mCurIndex == DecorIndex.invalid || !checkIndex()) {
            mCurIndex = mDecorIndex[0];
        }
        // mPreIndex is passed as it stands, so the first tab animation starts from whatever
        // previous index the base class holds.
        setCurrentTab(mPreIndex, mCurIndex);

    }
    /**
     * Walks the tabs once: the tab equal to curIndex gets the pressed text color and is shown, and
     * every other tab gets the normal color and is hidden. pIndex is set only for a non-current
     * tab equal to preIndex, so it stays 0 when preIndex equals curIndex or is absent. For
     * example, moving from hour to minute gives pIndex 1 and cIndex 2, which go to
     * startTabAnimation and the indicator.
     */
    private void setCurrentTab(DecorIndex preIndex, DecorIndex curIndex) {
        int cIndex = 0;
        int pIndex = 0;
        for (int i = 0; i < LENGTH; i++) {
            if (mDecorIndex[i] == curIndex) {
                mTitleTextView[i].setTextColor(getResources().getColor(
                        R.color.xscreen_text_selector_press));
                mFeatureLayout[i].setVisibility(View.VISIBLE);
                cIndex = i;
            } else {
                if (preIndex == mDecorIndex[i]) {
                    pIndex = i;
                }
                mTitleTextView[i].setTextColor(getResources().getColor(
                        R.color.xscreen_text_selector_normal));
                mFeatureLayout[i].setVisibility(View.GONE);
            }
        }
        startTabAnimation(mFeatureLayout,pIndex,cIndex);
        mGLIndicator.switchIndicator(-1, cIndex);
    }
	/**
	 * present is the slider's fraction; it is used both for the percent label and as the value
	 * handed to the element's radius setters. After one radius of a pair is set, if the outside
	 * radius is larger than the inside radius, the other radius is set from the same fraction, and
	 * its slider and label are moved to match.
	 */
	@Override
	public void onPositionChanged(GLView view, float present, int value) {
		
		if(view!=null){
			switch (view.getId()) {
			case R.id.progressbar_opacity_bezel:
				mBOpacityValue.setText(((int)(present*100))+" %");
                if (mXelement != null) {
                    mXelement.setBezelOutsideRadius(present);
                    float inside = mXelement.getBezelInsideRadius();
                    float outside = mXelement.getBezelOutsideRadius();
                    if(outside>inside){
                    	 mXelement.setBezelInsideRadius(present);
                    	 // Position comes from the outside radius read above, converted the same
                    	 // way as in setDefaultData.
                    	 mBThicknessBar.setCurrentValue(mXelement.mW/2-(int)outside);
                    	 mBThicknessValue.setText(((int)(present*100))+" %");
                    }
                }
				break;
			case R.id.progressbar_thickness_bezel:
				mBThicknessValue.setText(((int)(present*100))+" %");
                if (mXelement != null) {
                    mXelement.setBezelInsideRadius(present);
                    float inside = mXelement.getBezelInsideRadius();
                    float outside = mXelement.getBezelOutsideRadius();
                    if(outside>inside){
                      	 mXelement.setBezelOutsideRadius(present);
	                   	 // Here the outside radius is read again after being set, then converted
	                   	 // to a slider position as in setDefaultData.
	                   	 mBOpacityBar.setCurrentValue(mXelement.mW/2-(int)mXelement.getBezelOutsideRadius());
	                   	 mBOpacityValue.setText(((int)(present*100))+" %");
                    }
                }
				break;
			// The hour and minute cases repeat the bezel logic with their own setters, sliders and
			// labels.
			case R.id.progressbar_opacity_hour:
				mHOpacityValue.setText(((int)(present*100))+" %");
                if (mXelement != null) {
                    mXelement.setHourOutsideRadius(present);
                    float inside = mXelement.getHourInsideRadius();
                    float outside = mXelement.getHourOutsideRadius();
                    if(outside>inside){
                    	 mXelement.setHourInsideRadius(present);
                    	 mHThicknessBar.setCurrentValue(mXelement.mW/2-(int)outside);
                    	 mHThicknessValue.setText(((int)(present*100))+" %");
                    }
                }
				break;

				
			case R.id.progressbar_thickness_hour:
				mHThicknessValue.setText(((int)(present*100))+" %");
                if (mXelement != null) {
                    mXelement.setHourInsideRadius(present);
                    float inside = mXelement.getHourInsideRadius();
                    float outside = mXelement.getHourOutsideRadius();
                    if(outside>inside){
                      	 mXelement.setHourOutsideRadius(present);
	                   	 mHOpacityBar.setCurrentValue(mXelement.mW / 2
								- (int) mXelement.getHourOutsideRadius());
	                   	 mHOpacityValue.setText(((int)(present*100))+" %");
                    }
                }
				break;
			case R.id.progressbar_opacity_minute:
				mMOpacityValue.setText(((int)(present*100))+" %");
                if (mXelement != null) {
                    mXelement.setMinuteOutsideRadius(present);
                    float inside = mXelement.getMinuteInsideRadius();
                    float outside = mXelement.getMinuteOutsideRadius();
                    if(outside>inside){
                    	 mXelement.setMinuteInsideRadius(present);
                    	 mMThicknessBar.setCurrentValue(mXelement.mW / 2
								- (int) outside);
                    	 mMThicknessValue.setText(((int)(present*100))+" %");
                    }
                }
				break;	
			case R.id.progressbar_thickness_minute:
				mMThicknessValue.setText(((int)(present*100))+" %");
                if (mXelement != null) {
                    mXelement.setMinuteInsideRadius(present);
                    float inside = mXelement.getMinuteInsideRadius();
                    float outside = mXelement.getMinuteOutsideRadius();
                    if(outside>inside){
                      	 mXelement.setMinuteOutsideRadius(present);
	                   	 mMOpacityBar.setCurrentValue(mXelement.mW/2-(int)mXelement.getMinuteOutsideRadius());
	                   	 mMOpacityValue.setText(((int)(present*100))+" %");
                    }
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
	@Override
	public void onClick(GLView v) {
		if(v!=null){
			// Recorded before the switch, so a click on a color swatch also sets mPreIndex, to the
			// tab already showing.
			mPreIndex = mCurIndex;
			switch (v.getId()) {
	        case R.id.bezel:
	        	// Tab titles map to mDecorIndex by position, in the same order initView and
	        	// initData used.
	        	mCurIndex = mDecorIndex[0];
	        	setCurrentTab(mPreIndex, mCurIndex);
	            break;
	        case R.id.hour:
	        	mCurIndex = mDecorIndex[1];
	        	setCurrentTab(mPreIndex, mCurIndex);
	            break;
	        case R.id.minute:
	        	mCurIndex = mDecorIndex[2];
	        	setCurrentTab(mPreIndex, mCurIndex);
	            break;
				
			case R.id.color_panel_bezel:
				// The picker opens on the element's current color for this part, and the swatch
				// and label passed in are the ones it will update.
				showColorPickerDialog(mBColorPannel, mBColorValue,mXelement.getBezelColor());
				break;
			case R.id.color_panel_hour:
				showColorPickerDialog(mHColorPannel, mHColorValue,mXelement.getHourColor());
				break;
			case R.id.color_panel_minute:
				showColorPickerDialog(mMColorPannel, mMColorValue,mXelement.getMinuteColor());
				break;	
			default:
				break;
			}
		}
		
	}
	/**
	 * A single dialog held in mDialog is reused across all swatches: it is created on first use
	 * and otherwise reset to the new default color. The color listener is replaced on every call,
	 * so only the swatch opened last receives color updates.
	 */
	private void showColorPickerDialog(final GLImageView pannel,final GLTextView value,int color){
		
		if(mDialog == null){
			mDialog = new XScreenColorPickerDialog(mContext, color);
		}else{
			mDialog.setDefaultColor(color);
		}
		mDialog.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {

			@Override
			public void onColorChanged(int color) {
				if (pannel != null) {
					pannel.setBackgroundColor(color);
				}
				if (value != null) {
					value.setText(ColorUtils.convertToRGB(color));
				}
				if (mXelement != null) {
					// The swatch is matched by identity to pick which element color to set. The
					// swatch and label themselves update even when no element is set.
					if(pannel == mBColorPannel){
						mXelement.setBezelColor(color);
					}else if(pannel == mHColorPannel){
						mXelement.setHourColor(color);
					}else if(pannel == mMColorPannel){
						mXelement.setMinuteColor(color);
					}
				}	
			}
		});
		mDialog.setAlphaSliderVisible(true);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Together with the add below, this keeps the dialog in mDialogList from show
				// until dismiss.
				mDialogList.remove(mDialog);
			}
		});
		// Added before show, so the list already holds the dialog while it is visible.
		mDialogList.add(mDialog);
		mDialog.show();
	}

}
