/*
 * Edits one weather element on the screen through a tabbed panel whose views come from an inflated
 * layout. setXScreenElement stores the element and runs setDefaultData, which binds the views,
 * shows the sections the weather type needs, wires the listeners and copies the element's fields
 * into the controls. Tab titles go through onClick to setCurrentTab. The other controls, the list
 * dialogs and the shared color picker write each choice back into the element through its setters
 * as soon as it is made. The panel listens to the weather manager from onFinishInflate until
 * cleanup and refreshes the city label when weather data changes.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.decor;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.XWeatherManager;
import com.elrilia.launcherlab.common.utils.ColorUtils;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.workspace.xscreen.adapter.XClockTimeFormatAdapter;
import com.elrilia.launcherlab.workspace.xscreen.adapter.XWeatherIconAdapter;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XTextElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XWeatherDigitalElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XWeatherImageElement;
import com.elrilia.launcherlab.workspace.xscreen.dialog.XScreenColorPickerDialog;
import com.elrilia.launcherlab.workspace.xscreen.weather.GLGoWeatherControler;
import com.elrilia.launcherlab.workspace.xscreen.weather.GLWeatherDataBean;
import com.elrilia.launcherlab.workspace.xscreen.widget.ColorPickerView;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLDirectionPanel;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLIndicator;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLProgressBarView;

/**
 * Handles clicks, slider moves and weather updates itself. mXelement is the shared state that
 * every handler reads and writes, so setXScreenElement must run after inflation and before any
 * handler fires.
 */
public class XScreenWeatherDecor extends XScreenDecor implements GLView.OnClickListener,  GLProgressBarView.PositionChangedListener, XWeatherManager.WeatherChangedListener {
	
	/**
	 * Number of tabs the indicator shows. It starts at 4, and initLayout lowers it to 3 or 2 for
	 * weather types that hide tabs.
	 */
	private int mLength = 4;
	/**
	 * Offset subtracted from a tab's slot to find its indicator position. initData also uses it as
	 * the slot of the default tab. With type 24 it is 1, so gps in slot 1 maps to indicator 0 and
	 * becomes the default tab.
	 */
	private int mIndexDelta = 0;
	/**
	 * Element being edited. It stays null until setXScreenElement, and the handlers test its
	 * concrete type before writing to it.
	 */
	private XElement mXelement;
	private GLIndicator mGLIndicator;
	/**
	 * Tab titles in slot order type, gps, font, shadow. This order matches mFeatureLayout and the
	 * DecorIndex array built in initData, and setCurrentTab relies on all three lining up.
	 */
	private GLTextView[] mTitleTextView = {null, null, null, null};
	private GLView[] mFeatureLayout = {null, null, null, null};
	private GLView mDateLayout1;
	private GLView mDateLayout2;
	private GLView mShowLayout;
	private GLView mSymbolLayout1;
	private GLView mSymbolLayout2;
	private GLView mIconLayout;
	/**
	 * Three checkbox-style choices; the chosen slot number 0 to 2 goes to setTempSuffix.
	 */
	private GLTextView[] mShowSymbolView1 = {null, null, null};
	/**
	 * Slot 0 is the hide choice and slot 1 the show choice for the symbol state.
	 */
	private GLTextView[] mShowSymbolView2 = {null, null};
	/**
	 * Two checkbox-style choices; the chosen slot goes to setSymbolSuffix.
	 */
	private GLTextView[] mTempSymbolView = {null, null};
	private GLTextView mDateValue1;
	private GLTextView mTempValue;
	private GLTextView mDateValue2;
	private GLTextView mIconType;
	private GLTextView mLocationView;
	private GLTextView mReLocationView;
	private GLProgressBarView mFontBar;
	private GLProgressBarView mShadowBar;
	private GLImageView mFontColorPannel;
	private GLImageView mShadowColorPannel;
	private GLTextView mFontValue;
	private GLTextView mShadowColorValue;
	private GLTextView mFontColorValue;
	private GLTextView mFontSytleValue;
	private GLTextView mTextStyleVale;
	
	public XScreenWeatherDecor(Context context) {
		super(context);
	}

	public XScreenWeatherDecor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XScreenWeatherDecor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Assigning the element triggers the full view setup. A null element is stored, but
	 * setDefaultData then skips all binding.
	 */
	public void setXScreenElement(XElement mObject) {
		this.mXelement = mObject;
		setDefaultData();
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Registration is paired with the removal in cleanup. Without that removal the manager
		// keeps calling onWeatherChanged on a panel that is gone.
		XWeatherManager.getInstance().addWeatherChangedListener(this);
	}

	/**
	 * Fills every control from the element's current values. It calls init first because the view
	 * fields are still null until initView runs.
	 */
	private void setDefaultData() {
		if(mXelement != null) {
			init();
			if(mXelement instanceof XWeatherDigitalElement) {
				XWeatherDigitalElement tempElement = (XWeatherDigitalElement) mXelement;
				// A stored date of 7 is shown as entry 1 of this array. Every other date indexes
				// the array directly.
				String[] dataArray = mContext.getResources().getStringArray(R.array.xscreen_weather_date_entry);
				int resId = R.array.xscreen_weather_type1;
				// Date 7 uses the type1 list; any other date uses type2. Outside date 7, a stored
				// temp type of 2 is lowered to 1 before it indexes type2. showTempTypeDialog
				// repeats this clamp.
				if(tempElement.mWeatherDate != 7) {
					resId = R.array.xscreen_weather_type2;
					if(tempElement.mTempType == 2) {
						tempElement.mTempType = 1;
					}
				}
				String[] tempArray = mContext.getResources().getStringArray(resId);
				
				mDateValue1.setText(dataArray[tempElement.mWeatherDate == 7 ? 1 : tempElement.mWeatherDate]);
				mTempValue.setText(tempArray[tempElement.mTempType]);
				
				// These helpers call the element's setters again with the values it already holds,
				// besides updating the checkboxes.
				updateShowSymbolView(tempElement.mTempSuffix);
				updateSymbolValue(tempElement.mSymbolIndex);
				
				mDateValue2.setText(dataArray[tempElement.mWeatherDate == 7 ? 1 : tempElement.mWeatherDate]);
				updateSuffixShow(tempElement.mSymbolState);
				mFontColorPannel.setBackgroundColor(tempElement.mTextColor);
				mFontColorValue.setText(ColorUtils.convertToRGB(tempElement.mTextColor));
				// The font bar works on the alpha channel, 0 to 255. Alpha 128 gives 128 * 100 /
				// 255 = 50.19, shown as "50 %".
				mFontBar.setProgressBarValue(0, 255);
				mFontBar.setIsPresent(true);
				int alpha = Color.alpha(tempElement.mTextColor);
				mFontBar.setCurrentValue(alpha);
				mFontValue.setText((int)(alpha * 100.0f / 255.0f) + " %");
				mFontSytleValue.setText(R.string.xscreen_font_example);
				
				// A typeface string that parses as 0 to 3 selects a built-in style through
				// Typeface.defaultFromStyle. A string that does not parse keeps position at -1 and
				// is loaded as an asset path. A number outside 0 to 3 leaves the typeface null. An
				// exception from loading is printed and the preview keeps its earlier typeface.
				if(tempElement.mTypeface != null) {
					int position = -1;
					try {
						position = Integer.valueOf(tempElement.mTypeface);
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
					}
					Typeface type = null;
					try {
						if(position == -1) {
							type = Typeface.createFromAsset(LauncherApplication.getInstance().getApplicationContext().getAssets(), tempElement.mTypeface);
						}else if(position >= 0 && position <= 3)
							type = Typeface.defaultFromStyle(position);
                        mFontSytleValue.getTextView().setTypeface(type);
                    }catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				if(mXelement != null) {
					// Passing true only refreshes the label and does not write the style back into
					// the element.
					updateTextStyle((XTextElement)mXelement, mTextStyleVale, true, tempElement.mType);
				}
				
				mShadowColorPannel.setBackgroundColor(tempElement.mShadows.mShadowsColor);
				mShadowColorValue.setText(ColorUtils.convertToRGB(tempElement.mShadows.mShadowsColor));
				// The shadow bar's range of 0 to 50 feeds setShadowRadio in onPositionChanged.
				mShadowBar.setProgressBarValue(0, 50);
				mShadowBar.setIsPresent(false);
				mShadowBar.setCurrentValue(tempElement.mShadows.mShadowsRadio);
			}else if(mXelement instanceof XWeatherImageElement) {
				XWeatherImageElement tempElement = (XWeatherImageElement) mXelement;
				String[] dataArray = mContext.getResources().getStringArray(R.array.xscreen_weather_date_entry);
				String[] iconArray = mContext.getResources().getStringArray(R.array.xscreen_weather_icontitle_entry);
				
				mDateValue2.setText(dataArray[tempElement.mWeatherDate == 7 ? 1 : tempElement.mWeatherDate]);
				mIconType.setText(iconArray[tempElement.mIconType]);
			}
			// Takes the city from entry 7 of the weather data array, the same way onWeatherChanged
			// does.
			if(mLocationView != null) {
				GLWeatherDataBean[] datas = XWeatherManager.getInstance().getWeatherDataBean();
				if (datas != null && datas.length > 0) {
					mLocationView.setText(datas[7].getCity());
				}
			}
		}
	}

	/**
	 * The order matters. initLayout reads the views bound by initView and sets mIndexDelta.
	 * initData then uses mIndexDelta to pick the default tab, so a different order would fail on
	 * null views or select the wrong tab.
	 */
	private void init() {
		initView();
		initLayout();
		initData();
	}

	private void initView() {
		mTitleTextView[0] = (GLTextView) findViewById(R.id.type);
		mTitleTextView[1] = (GLTextView) findViewById(R.id.gps);
		mTitleTextView[2] = (GLTextView) findViewById(R.id.font);
		mTitleTextView[3] = (GLTextView) findViewById(R.id.shadow);
		mGLIndicator = (GLIndicator) findViewById(R.id.indicator);
		// The indicator first gets the default of 4. initLayout calls setIndicator again only for
		// the types that reduce the tab count.
		mGLIndicator.setIndicator(mLength);
		//layout
		mFeatureLayout[0] = findViewById(R.id.type_decor);
		mFeatureLayout[1] = findViewById(R.id.gps_decor);
		mFeatureLayout[2] = findViewById(R.id.font_decor);
		mFeatureLayout[3] = findViewById(R.id.shadow_decor);
		mDateLayout1 = findViewById(R.id.date_layout1);
		mDateLayout2 = findViewById(R.id.date_layout2);
		mShowLayout = findViewById(R.id.show_layout);
		mSymbolLayout1 = findViewById(R.id.symbol_layout1);
		mSymbolLayout2 = findViewById(R.id.symbol_layout2);
		mIconLayout = findViewById(R.id.icon_layout);
		//TextView
		mDateValue1 = (GLTextView) findViewById(R.id.date_value1);
		mTempValue = (GLTextView) findViewById(R.id.temp_value1);
		mDateValue2 = (GLTextView) findViewById(R.id.date_value2);
		mIconType = (GLTextView) findViewById(R.id.icon_value2);
		mShowSymbolView1[0] = (GLTextView) findViewById(R.id.show_value1);
		mShowSymbolView1[1] = (GLTextView) findViewById(R.id.show_value2);
		mShowSymbolView1[2] = (GLTextView) findViewById(R.id.show_value3);
		mShowSymbolView2[0] = (GLTextView) findViewById(R.id.symbol_hide);
		mShowSymbolView2[1] = (GLTextView) findViewById(R.id.symbol_show);
		mTempSymbolView[0] = (GLTextView) findViewById(R.id.symbol_value1);
		mTempSymbolView[1] = (GLTextView) findViewById(R.id.symbol_value2);
		mLocationView = (GLTextView) findViewById(R.id.location);
		mReLocationView = (GLTextView) findViewById(R.id.relocation);
		//Progressbar
		mFontBar = (GLProgressBarView) findViewById(R.id.progressbar_font);
		mShadowBar = (GLProgressBarView) findViewById(R.id.progressbar_shadow);
		//SettingTextview
		mFontValue = (GLTextView) findViewById(R.id.font_opacity_value);
		mFontColorPannel = (GLImageView) findViewById(R.id.font_color_pannel);
		mShadowColorPannel = (GLImageView) findViewById(R.id.shadow_color_pannel);
		mShadowColorValue = (GLTextView) findViewById(R.id.shadow_color_value);
		mFontColorValue = (GLTextView) findViewById(R.id.font_color_value);
		mFontSytleValue = (GLTextView) findViewById(R.id.font_style_value);
		mTextStyleVale = (GLTextView) findViewById(R.id.text_style_value);
		// The two arguments are converted from dp to pixels before they reach the font bar.
		mFontBar.setRestraint(DrawUtils.dip2px(100), DrawUtils.dip2px(2.5f));
	}

	/**
	 * Attaches this panel as the listener for the tabs, choices, sliders and pickers. It then
	 * registers the tab order and shows the starting tab.
	 */
	private void initData() {
		for(int i = 0; i < 4; i++) {
			mTitleTextView[i].setOnClickListener(this);
		}
		mFontColorPannel.setOnClickListener(this);
		mShadowColorPannel.setOnClickListener(this);
		mFontSytleValue.setOnClickListener(this);
		mTextStyleVale.setOnClickListener(this);
		mDateValue1.setOnClickListener(this);
		mDateValue2.setOnClickListener(this);
		mTempValue.setOnClickListener(this);
		mIconType.setOnClickListener(this);
		for(int i = 0; i < mShowSymbolView1.length; i++) {
			mShowSymbolView1[i].setOnClickListener(this);
		}
		for(int i = 0; i < mShowSymbolView2.length; i++) {
			mShowSymbolView2[i].setOnClickListener(this);
		}
		for(int i = 0; i < mTempSymbolView.length; i++) {
			mTempSymbolView[i].setOnClickListener(this);
		}
		mReLocationView.setOnClickListener(this);
		
		mFontBar.setOnPositionChangedListener(this);
		mShadowBar.setOnPositionChangedListener(this);
		DecorIndex[] index = {DecorIndex.type, DecorIndex.gps, DecorIndex.font, DecorIndex.shadow};
		setDecorIndex(index);
		// The current tab is kept only while it is valid for this element. Otherwise the tab at
		// slot mIndexDelta is used: gps for type 24, type for all others.
		if(mCurIndex == DecorIndex.invalid || !checkIndex()) {
			mCurIndex = mDecorIndex[mIndexDelta];
		}
		setCurrentTab(mPreIndex, mCurIndex);
		
		((GLDirectionPanel) findViewById(R.id.shadow_direction)).setOnDirectionChangedListener(new GLDirectionPanel.DirectionChangedListener() {
			@Override
			public void onDirectionChanged(boolean left, boolean top,
					boolean right, boolean bottom) {
                int deltax = 0;
                int deltay = 0;
                if(left) {
                    deltax--;
                }else if(top) {
                    deltay--;
                }else if(right) {
                    deltax++;
                }else if(bottom) {
                    deltay++;
                }
                if(mXelement != null && mXelement instanceof XWeatherDigitalElement) {
                    XWeatherDigitalElement tempXelement = (XWeatherDigitalElement) mXelement;
                    // A zero radius only triggers a hint toast. The offset below is still changed.
                    if(tempXelement.mShadows != null && tempXelement.mShadows.mShadowsRadio == 0) {
                        Toast.makeText(mContext, R.string.set_element_shadow_radius,  Toast.LENGTH_SHORT).show();
                    }
                    // A missing shadow is treated as offset 0 on both axes.
                    int offsetx = tempXelement.mShadows == null ? 0 : tempXelement.mShadows.mShadowsOffsetX;
                    int offsety = tempXelement.mShadows == null ? 0 : tempXelement.mShadows.mShadowsOffsetY;
                    tempXelement.setShadowOffset(offsetx + deltax, offsety + deltay);
                }
			}
		});
	}

	/**
	 * Rejects the tabs that initLayout hides: the type tab for digital type 24, and the font and
	 * shadow tabs for image type 23. Everything else is left to the superclass check.
	 */
	@Override
	public boolean checkIndex() {
		boolean valid = false;
		if(mXelement != null) {
			if(mXelement instanceof XWeatherDigitalElement) {
				XWeatherDigitalElement tempElement = (XWeatherDigitalElement) mXelement;
				if(tempElement.mWeatherType == 24 && mCurIndex == DecorIndex.type) {
					return valid;
				}
			}else if(mXelement instanceof XWeatherImageElement) {
				XWeatherImageElement tempElement = (XWeatherImageElement) mXelement;
				if(tempElement.mWeatherType == 23 && ((mCurIndex == DecorIndex.font || mCurIndex == DecorIndex.shadow))) {
					return valid;
				}
			}
		}
		valid = super.checkIndex();
		return valid;
	}

	/**
	 * Makes visible the sections each weather type needs and sets the tab count and offset. Types
	 * not listed keep the defaults of 4 tabs and offset 0.
	 */
	private void initLayout() {
		if(mXelement instanceof XWeatherDigitalElement) {
			XWeatherDigitalElement tempXelement =  (XWeatherDigitalElement) mXelement;
			switch(tempXelement.mWeatherType) {
			case 21:
				mIndexDelta = 0;
				mLength = 4;
				mDateLayout1.setVisibility(VISIBLE);
				mShowLayout.setVisibility(VISIBLE);
				mSymbolLayout1.setVisibility(VISIBLE);
				break;
			case 22:
				mIndexDelta = 0;
				mLength = 4;
				mDateLayout2.setVisibility(VISIBLE);
				break;
			case 25:
				mIndexDelta = 0;
				mLength = 4;
				mDateLayout2.setVisibility(VISIBLE);
				mSymbolLayout2.setVisibility(VISIBLE);
				break;
			case 26:
				mIndexDelta = 0;
				mLength = 4;
				mDateLayout2.setVisibility(VISIBLE);
				break;
			case 24:
				mIndexDelta = 1;
				mLength = 3;
				mGLIndicator.setIndicator(mLength);
				// Type 24 hides the first tab and its page. This is why mIndexDelta becomes 1.
				mTitleTextView[0].setVisibility(GONE);
				mFeatureLayout[0].setVisibility(GONE);
				break;
			case 27:
				mIndexDelta = 0;
				mLength = 4;
				mSymbolLayout2.setVisibility(VISIBLE);
				break;
			}
		}else if(mXelement instanceof XWeatherImageElement) {
			XWeatherImageElement tempXelement = (XWeatherImageElement) mXelement;
			switch(tempXelement.mWeatherType) {
			case 23:
				mIndexDelta = 0;
				mLength = 2;
				mGLIndicator.setIndicator(mLength);
				// Type 23 keeps only the type and gps tabs, hiding font and shadow along with
				// their pages.
				mTitleTextView[2].setVisibility(GONE);
				mFeatureLayout[2].setVisibility(GONE);
				mTitleTextView[3].setVisibility(GONE);
				mFeatureLayout[3].setVisibility(GONE);
				mDateLayout2.setVisibility(VISIBLE);
				mIconLayout.setVisibility(VISIBLE);
				break;
			}
		}
	}
	
	/**
	 * Walks all four slots of mDecorIndex. It highlights and shows the current tab, dims and hides
	 * the rest, and notes the previous tab's slot. If preIndex matches no other slot, including
	 * when it equals curIndex, pIndex stays 0. If curIndex is absent, index stays 0 and every page
	 * is hidden.
	 */
	private void setCurrentTab(DecorIndex preIndex, DecorIndex curIndex) {
		int cIndex = 0;
		int index = 0;
		int pIndex = 0;
		for(int i = 0; i < 4; i++) {
			if(mDecorIndex[i] == curIndex) {
				mTitleTextView[i].setTextColor(getResources().getColor(R.color.xscreen_text_selector_press));
				mFeatureLayout[i].setVisibility(VISIBLE);
				// Clamping at 0 keeps the indicator position non-negative; with offset 1, slot 1
				// gives indicator position 0.
				cIndex = Math.max(0, i - mIndexDelta);
				index = i;
			}else {
				if(preIndex == mDecorIndex[i]) {
					pIndex = i;
				}
				mTitleTextView[i].setTextColor(getResources().getColor(R.color.xscreen_text_selector_normal));
				mFeatureLayout[i].setVisibility(GONE);
			} 
		}
		startTabAnimation(mFeatureLayout, pIndex, index);
		mGLIndicator.switchIndicator(-1, cIndex);
	}
	

	/**
	 * Font bar: the label uses the fraction present, so 0.5 shows "50 %", while value goes to
	 * setTextAlpha. The color swatch and hex text are then re-read from mTextColor so they include
	 * the new alpha. Shadow bar: value becomes the shadow radius.
	 */
	@Override
	public void onPositionChanged(GLView view, float present,
			int value) {
		if(view != null) {
			switch(view.getId()) {
			case R.id.progressbar_font :
				mFontValue.setText((int)(100 * present) + " %");
				if(mXelement != null && mXelement instanceof XWeatherDigitalElement) {
					XWeatherDigitalElement tempXelement = (XWeatherDigitalElement) mXelement;
					tempXelement.setTextAlpha(value);
					mFontColorPannel.setBackgroundColor(tempXelement.mTextColor);
					mFontColorValue.setText(ColorUtils.convertToRGB(tempXelement.mTextColor));
				}
				break;
			case R.id.progressbar_shadow:
				if(mXelement != null && mXelement instanceof XWeatherDigitalElement) {
					XWeatherDigitalElement tempXelement = (XWeatherDigitalElement) mXelement;
					tempXelement.setShadowRadio(value);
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

	@Override
	public void onClick(GLView v) {
		if(v != null) {
			// Saved on every click, tab or not, so the next tab switch animates from the tab
			// currently shown.
			mPreIndex = mCurIndex;
			switch(v.getId()) {
			case R.id.type:
				mCurIndex = DecorIndex.type;
				setCurrentTab(mPreIndex, mCurIndex);
				break;
			case R.id.gps:
				mCurIndex = DecorIndex.gps;
				setCurrentTab(mPreIndex, mCurIndex);
				break;
			case R.id.font:
				mCurIndex = DecorIndex.font;
				setCurrentTab(mPreIndex, mCurIndex);
				break;
			case R.id.shadow:
				mCurIndex = DecorIndex.shadow;
				setCurrentTab(mPreIndex, mCurIndex);
				break;
			case R.id.date_value1:
				showDateSelecteDialog(true);
				break;
			case R.id.temp_value1:
				showTempTypeDialog();
				break;
			// The three suffix choices map to indices 0, 1 and 2; the two symbol choices map to 0
			// and 1.
			case R.id.show_value1:
				updateShowSymbolView(0);
				break;
			case R.id.show_value2:
				updateShowSymbolView(1);
				break;
			case R.id.show_value3:
				updateShowSymbolView(2);
				break;
			case R.id.symbol_value1:
				updateSymbolValue(0);
				break;
			case R.id.symbol_value2:
				updateSymbolValue(1);
				break;
			case R.id.date_value2:
				showDateSelecteDialog(false);
				break;
			case R.id.icon_value2:
				showIconSelectDialog();
				break;
			case R.id.symbol_hide:
				updateSuffixShow(false);
				break;
			case R.id.symbol_show:
				updateSuffixShow(true);
				break;
			case R.id.font_color_pannel:
				if(mXelement instanceof XWeatherDigitalElement) {
					XWeatherDigitalElement tempXelement = (XWeatherDigitalElement) mXelement;
					showColorPickerDialog(mFontColorPannel, mFontColorValue, tempXelement.mTextColor);
				}
				break;
			case R.id.shadow_color_pannel:
				if(mXelement instanceof XWeatherDigitalElement) {
					XWeatherDigitalElement tempXelement = (XWeatherDigitalElement) mXelement;
					// The picker opens on the shadow's current color, read from mShadows.
					showColorPickerDialog(mShadowColorPannel, mShadowColorValue, tempXelement.mShadows.mShadowsColor);
				}
				break;
			case R.id.font_style_value:
				// Both style dialogs receive the element cast to XTextElement.
				showFontStyleDialog((XTextElement)mXelement, mFontSytleValue, mTextStyleVale);
				break;
			case R.id.text_style_value:
				showTextStyleDialog((XTextElement)mXelement, mTextStyleVale);
				break;
			case R.id.relocation:
				// Shows a toast, then asks the weather controller for fresh data with true. Any
				// city change arrives later through onWeatherChanged.
				Toast.makeText(mContext, R.string.go_weather_relocation, Toast.LENGTH_SHORT).show();
				GLGoWeatherControler.getInstance(mContext).requestWeatherData(true);
				break;
			}
		}
	}

	/**
	 * When isFirst is false, the chosen style is first stored in a digital element through
	 * setType. The label is then set for styles 0 to 2; any other value leaves the label as it
	 * was.
	 */
	@Override
	protected void updateTextStyle(XTextElement element, GLTextView textView, boolean isFirst, int style) {
		if(!isFirst) {
			if(element != null && element instanceof XWeatherDigitalElement) {
				XWeatherDigitalElement tempXelement = (XWeatherDigitalElement) element;
				tempXelement.setType(style);
			}
		}
		switch(style) {
		case 0:
			textView.setText(R.string.xscreen_sentence_case);
			break;
		case 1:
			textView.setText(R.string.xscreen_uppercase);
			break;
		case 2:
			textView.setText(R.string.xscreen_lowercase);
			break;
		}
	}

	/**
	 * Lists the icon titles beside eight thumbnail drawables, with the element's current icon type
	 * marked. The dialog stays in mDialogList until it is dismissed. A tapped position is stored
	 * directly as the icon type.
	 */
	private void showIconSelectDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.xscreen_timeformat_layout, null);
		final ListView list = (ListView) view.findViewById(R.id.time_list);
		final String[] dataArray = mContext.getResources().getStringArray(R.array.xscreen_weather_icontitle_entry);
		final XWeatherIconAdapter adapter = new XWeatherIconAdapter(mContext, dataArray, new int[]{
			R.drawable.weather_icon_thumbnail_a_dark,
			R.drawable.weather_icon_thumbnail_a_light,
			R.drawable.weather_icon_thumbnail_b_dark,
			R.drawable.weather_icon_thumbnail_b_light,
			R.drawable.weather_icon_thumbnail_c_light,
			R.drawable.weather_icon_thumbnail_d_dark,
			R.drawable.weather_icon_thumbnail_d_light,
			R.drawable.weather_icon_thumbnail_e_dark
		});
		// Casts without a type check, unlike most handlers here.
		adapter.setCurrentType(((XWeatherImageElement)mXelement).mIconType);
		list.setAdapter(adapter);
		((TextView) view.findViewById(R.id.title)).setText(R.string.xscreen_weatherformat);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(view);
		final AlertDialog dialog = builder.show();
		mDialogList.add(dialog);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				mDialogList.remove(dialog);
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(dialog != null) {
					dialog.dismiss();
				}
				mIconType.setText(dataArray[position]);
				if(mXelement != null) {
					((XWeatherImageElement)mXelement).setIconType(position);
				}
			}
		});
	}

	/**
	 * One picker dialog is created on first use and reused after that, with only its default color
	 * reset. Its color listener is replaced on each call, and comparing pannel with the two
	 * swatches decides whether the text color or the shadow color is written.
	 */
	private void showColorPickerDialog(final GLImageView pannel, final GLTextView value, int color) {
		if(mDialog == null) {
			mDialog = new XScreenColorPickerDialog(mContext, color);
		}else {
			mDialog.setDefaultColor(color);
		}

		mDialog.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
			@Override
			public void onColorChanged(int color) { 
				if(pannel != null) {
					pannel.setBackgroundColor(color);
				}
				if(value != null) {
					value.setText(ColorUtils.convertToRGB(color));
				}

				if(mXelement != null && mXelement instanceof XWeatherDigitalElement) {
					XWeatherDigitalElement tempXelement = (XWeatherDigitalElement) mXelement;
					// Picking a text color also moves the font bar to the color's alpha. For
					// 0x80FF0000, alpha is 128 and the label shows "50 %".
					if(mFontColorPannel == pannel) {
						tempXelement.setTextColor(color);
						int alpha = Color.alpha(color);
						mFontBar.setCurrentValue(alpha);
						mFontValue.setText((int)(alpha * 100.0f / 255.f) + " %");
					}else if(mShadowColorPannel == pannel) {
						tempXelement.setShadowColor(color);
					}
				}
			}
		});
		mDialog.setAlphaSliderVisible(true);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Removes the shared mDialog, so the list entry added below is dropped once the
				// picker closes.
				mDialogList.remove(mDialog);
			}
		});
		mDialogList.add(mDialog);
		mDialog.show();
	}
	
	/**
	 * Stores the suffix, then checks only the box whose slot equals index. An index outside 0 to 2
	 * leaves all three unchecked.
	 */
	private void updateShowSymbolView(int index) {
		if(mXelement != null && mXelement instanceof XWeatherDigitalElement) {
			XWeatherDigitalElement tempXelement = (XWeatherDigitalElement) mXelement;
			tempXelement.setTempSuffix(index);
		}
		for(int i = 0; i < mShowSymbolView1.length; i++) {
			if(index == i) {
				mShowSymbolView1[i].getTextView().setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.xscreen_checkbox_checked), null, null, null);
			}else {
				mShowSymbolView1[i].getTextView().setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.xscreen_checkbox_normal), null, null, null);
			}
		}
	}
	
	/**
	 * Same pattern as updateShowSymbolView, over two slots: the element's symbol suffix is stored,
	 * then only the matching box is checked.
	 */
	private void updateSymbolValue(int index) {
		if(mXelement != null && mXelement instanceof XWeatherDigitalElement) {
			XWeatherDigitalElement tempXelement = (XWeatherDigitalElement) mXelement;
			tempXelement.setSymbolSuffix(index);
		}
		
		for(int i = 0; i < mTempSymbolView.length; i++) {
			if(index == i) {
				mTempSymbolView[i].getTextView().setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.xscreen_checkbox_checked), null, null, null);
			}else {
				mTempSymbolView[i].getTextView().setCompoundDrawablesWithIntrinsicBounds(
						getResources().getDrawable(R.drawable.xscreen_checkbox_normal), null, null, null);
			}
		}
	}
	
	/**
	 * Stores the state, then checks exactly one box of the pair: slot 0 for hide, slot 1 for show.
	 */
	private void updateSuffixShow(boolean show) {
		if(mXelement != null && mXelement instanceof XWeatherDigitalElement) {
			XWeatherDigitalElement tempXelement = (XWeatherDigitalElement) mXelement;
			tempXelement.setSymbolState(show);
		}
		
		if(!show) {
			mShowSymbolView2[0].getTextView().setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.xscreen_checkbox_checked), null, null, null);
			mShowSymbolView2[1].getTextView().setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.xscreen_checkbox_normal), null, null, null);
		}else {
			mShowSymbolView2[1].getTextView().setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.xscreen_checkbox_checked), null, null, null);
			mShowSymbolView2[0].getTextView().setCompoundDrawablesWithIntrinsicBounds(
					getResources().getDrawable(R.drawable.xscreen_checkbox_normal), null, null, null);
		}
	}
	
	/**
	 * isTemp picks which date label gets updated, date_value1 or date_value2. A stored date of 7
	 * is preselected as entry 1, matching setDefaultData.
	 */
	private void showDateSelecteDialog(final boolean isTemp) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.xscreen_timeformat_layout, null);
		((TextView) view.findViewById(R.id.title)).setText(R.string.xscreen_select_date);
		final ListView list = (ListView) view.findViewById(R.id.time_list);
		final String[] dataArray = mContext.getResources().getStringArray(R.array.xscreen_weather_date_entry);
		final XClockTimeFormatAdapter adapter = new XClockTimeFormatAdapter(mContext, dataArray);
		if(mXelement instanceof XWeatherDigitalElement){
			XWeatherDigitalElement tempXelement = (XWeatherDigitalElement) mXelement;
			if(tempXelement.mWeatherDate == 7) {
				adapter.setCurrentFormat(1);
			}else {
				adapter.setCurrentFormat(tempXelement.mWeatherDate);
			}
		}else if(mXelement instanceof XWeatherImageElement){
			XWeatherImageElement tempXelement = (XWeatherImageElement) mXelement;
			if(tempXelement.mWeatherDate == 7) {
				adapter.setCurrentFormat(1);
			}else {
				adapter.setCurrentFormat(tempXelement.mWeatherDate);
			}
		}
		list.setAdapter(adapter);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(view);
		final AlertDialog dialog = builder.show();
		mDialogList.add(dialog);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				mDialogList.remove(dialog);
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(dialog != null) {
					dialog.dismiss();
				}
				if(isTemp) {
					mDateValue1.setText(dataArray[position]);
				}else {
					mDateValue2.setText(dataArray[position]);
				}
				
				// After storing the date, the temp type is recomputed by matching the current temp
				// label, case-insensitively, against the type1 entries. If the label matches none
				// of them, the temp type is not changed.
				if(mXelement instanceof XWeatherDigitalElement) {
					XWeatherDigitalElement tempXelement = (XWeatherDigitalElement) mXelement;
					tempXelement.setWeatherDate(position);

					String type =  mTempValue.getText().toString();
					String[] typeArray = mContext.getResources().getStringArray(R.array.xscreen_weather_type1);
					// Date 1 keeps the matched index. Any other date shifts it: 0 stays 0 and the
					// label is rewritten to type1 entry 1, 1 becomes 0, and 2 becomes 1. For
					// example, a label equal to type1[2] with date 3 gives temp type 1.
					if(position == 1) {
						if(type.equalsIgnoreCase(typeArray[0])) {
							tempXelement.setTempType(0);
						}else if(type.equalsIgnoreCase(typeArray[1])) {
							tempXelement.setTempType(1);
						}else if(type.equalsIgnoreCase(typeArray[2])){
							tempXelement.setTempType(2);
						}
					}else {
						if(type.equalsIgnoreCase(typeArray[0])) {
							tempXelement.setTempType(0);
							mTempValue.setText(typeArray[1]);
						}else if(type.equalsIgnoreCase(typeArray[1])) {
							tempXelement.setTempType(0);
						}else if(type.equalsIgnoreCase(typeArray[2])){
							tempXelement.setTempType(1);
						}
					}
				}else if(mXelement instanceof XWeatherImageElement) {
					XWeatherImageElement tempXelement = (XWeatherImageElement) mXelement;
					tempXelement.setWeatherDate(position);
				}
				
				// Clears the adapter's data once a choice has been handled.
				adapter.clearAdapterData();
			}
		});
	}

	/**
	 * Uses the same list choice and clamp as setDefaultData. Here the clamp writes mTempType
	 * directly instead of going through setTempType. The tapped position is then stored as the new
	 * temp type.
	 */
	private void showTempTypeDialog() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.xscreen_timeformat_layout, null);
		((TextView) view.findViewById(R.id.title)).setText(R.string.xscreen_select_temp);
		final ListView list = (ListView) view.findViewById(R.id.time_list);
		XWeatherDigitalElement tempXelement = null;
		int resId = R.array.xscreen_weather_type1;
		if(mXelement instanceof XWeatherDigitalElement) {
			tempXelement = (XWeatherDigitalElement) mXelement;
			if(tempXelement.mWeatherDate != 7) {
				resId = R.array.xscreen_weather_type2;
				if(tempXelement.mTempType == 2) {
					tempXelement.mTempType = 1;
				}
			}
		}
		final String[] dataArray = mContext.getResources().getStringArray(resId);
		final XClockTimeFormatAdapter adapter = new XClockTimeFormatAdapter(mContext, dataArray);
		if(tempXelement != null) {
			adapter.setCurrentFormat(tempXelement.mTempType);
		}
		list.setAdapter(adapter);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(view);
		final AlertDialog dialog = builder.show();
		mDialogList.add(dialog);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				mDialogList.remove(dialog);
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(dialog != null) {
					dialog.dismiss();
				}
				mTempValue.setText(dataArray[position]);
				if(mXelement instanceof XWeatherDigitalElement) {
					XWeatherDigitalElement tempXelement = (XWeatherDigitalElement) mXelement;
					tempXelement.setTempType(position);
				}
				adapter.clearAdapterData();
			}
		});
	}

	/**
	 * Undoes the registration made in onFinishInflate after the superclass cleanup.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		XWeatherManager.getInstance().removeWeatherChangedListener(this);
	}

	/**
	 * Refreshes only the city label, from entry 7 of the manager's data, as setDefaultData does.
	 */
	@Override
	public void onWeatherChanged() {
		if(mLocationView != null) {
			GLWeatherDataBean[] datas = XWeatherManager.getInstance().getWeatherDataBean();
			if (datas != null && datas.length > 0) {
				mLocationView.setText(datas[7].getCity());
			}
		}
	}
}
