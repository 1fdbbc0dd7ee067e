/*
 * Builds an editing panel for a battery element with three tabs: background, gauge and shadow.
 * Each tab shows color swatches and sliders. After inflation the views are looked up and the
 * listeners are wired, and setXScreenElement then loads the element's values into the controls.
 * Slider moves, color picks and direction taps write straight back into the element, and its
 * concrete type decides what a slider means. For a square battery the two sliders of a part are
 * alpha and edge roundness; for a cirque battery they are outside and inside radius. The tab
 * state, the shared color dialog and its list are inherited from XScreenDecor.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.decor;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.ColorUtils;
import com.elrilia.launcherlab.workspace.xscreen.data.XCircleShape;
import com.elrilia.launcherlab.workspace.xscreen.data.XCirqueBattery;
import com.elrilia.launcherlab.workspace.xscreen.data.XSquareBattery;
import com.elrilia.launcherlab.workspace.xscreen.dialog.XScreenColorPickerDialog;
import com.elrilia.launcherlab.workspace.xscreen.widget.ColorPickerView;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLDirectionPanel;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLIndicator;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLProgressBarView;

public class XScreenImageBatteryDecor extends XScreenDecor implements
		GLView.OnClickListener, GLProgressBarView.PositionChangedListener {
	/**
	 * Number of tabs. The title array, the layout array and the decor index list set in initData
	 * each hold one entry per tab, in the order background, gauge, shadow.
	 */
	private static final int LENGTH = 3;
	private GLTextView mBThicknessText;
	private GLTextView mGThicknessText;
	private GLTextView mTitleTextView[] = { null, null, null };
	private GLView mFeatureLayout[] = { null, null, null };
	private GLIndicator mGLIndicator;
	private GLProgressBarView mBOpacityBar;
	private GLProgressBarView mBThicknessBar;
	private GLProgressBarView mGOpacityBar;
	private GLProgressBarView mGThicknessBar;
	private GLProgressBarView mShadowBar;
	private GLTextView mBOpacityValue;
	private GLTextView mBThicknessValue;
	private GLTextView mGOpacityValue;
	private GLTextView mGThicknessValue;
	private GLImageView mBColorPannel;
	private GLTextView mBColorValue;
	private GLTextView mShadowColorValue;
	private GLImageView mGColorPannel;
	private GLImageView mShadowColorPannel;
	private GLTextView mGColorValue;
	private GLDirectionPanel mShadowDirectionPanel;

	/**
	 * Element being edited. The per-part controls act only when it is an XSquareBattery or an
	 * XCirqueBattery, and while it is null the opacity and thickness bars update only their
	 * labels.
	 */
	private XCircleShape mXelement;

	public XScreenImageBatteryDecor(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public XScreenImageBatteryDecor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XScreenImageBatteryDecor(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		// initView must run before initData, because initData registers listeners on the views
		// that initView found.
		super.onFinishInflate();
		initView();
		initData();
	}

	/**
	 * Call only after inflation, since setDefaultData writes into the views looked up in initView.
	 */
	public void setXScreenElement(XCircleShape element) {
		mXelement = element;
		setDefaultData();
	}

	/**
	 * Fills the controls from the element. An element of neither battery type leaves the controls
	 * unchanged.
	 */
	private void setDefaultData() {
		if (mXelement != null) {
			if (mXelement instanceof XSquareBattery) {
				int bColor = ((XSquareBattery)mXelement).mBackgroundFillColor;
				mBColorPannel.setBackgroundColor(bColor);
				mBColorValue.setText(ColorUtils.convertToRGB(bColor));
				// For a square battery the background opacity bar spans the full alpha range
				// 0..255, and the label shows alpha as a percentage: alpha 128 gives (int)(128 *
				// 100 / 255) = 50 %.
				mBOpacityBar.setProgressBarValue(0, 255);
				mBOpacityBar.setIsPresent(true);
				
				int bAlpha = Color.alpha(bColor);
				mBOpacityBar.setCurrentValue(bAlpha);
				mBOpacityValue.setText((int)(bAlpha * 100f / 255f) + " " + "%");
				
				// Roundness is kept as 0..100, so the bar value and the percentage coincide: a
				// radio of 30 shows 30 %.
				mBThicknessBar.setProgressBarValue(0, 100);
				mBThicknessBar.setIsPresent(true);
				int radio = ((XSquareBattery)mXelement).mBackgroundEdgeRadio;
				mBThicknessBar.setCurrentValue(radio);
				mBThicknessValue.setText((int)(radio * 100f / 100f) + " " + "%");
				mBThicknessText.setText(R.string.xscreen_roundness);
				
				int gColor = ((XSquareBattery)mXelement).mGaugeFillColor;
				mGColorPannel.setBackgroundColor(gColor);
				mGColorValue.setText(ColorUtils.convertToRGB(gColor));
				mGOpacityBar.setProgressBarValue(0, 255);
				mGOpacityBar.setIsPresent(true);
				int gAlpha = Color.alpha(gColor);
				mGOpacityBar.setCurrentValue(gAlpha);
				mGOpacityValue.setText((int)(gAlpha * 100f / 255f) + " " + "%");
				
				mGThicknessBar.setProgressBarValue(0, 100);
				mGThicknessBar.setIsPresent(true);
				int gradio = ((XSquareBattery)mXelement).mGaugeEdgeRadio;
				mGThicknessBar.setCurrentValue(gradio);
				mGThicknessValue.setText((int)(gradio * 100f / 100f) + " " + "%");
				mGThicknessText.setText(R.string.xscreen_roundness);
				
				// The shadow controls are filled the same way for both battery types, and the
				// radius bar spans 0..50.
				mShadowColorPannel.setBackgroundColor(mXelement.mShadows.mShadowsColor);
				mShadowColorValue.setText(ColorUtils.convertToRGB(mXelement.mShadows.mShadowsColor));
				mShadowBar.setProgressBarValue(0, 50);
				mShadowBar.setIsPresent(false);
				mShadowBar.setCurrentValue(mXelement.mShadows.mShadowsRadio);
				
			} else if (mXelement instanceof XCirqueBattery) {
				int bColor = ((XCirqueBattery)mXelement).mBackgroundFillColor;
				mBColorPannel.setBackgroundColor(bColor);
				mBColorValue.setText(ColorUtils.convertToRGB(bColor));
				// For a cirque battery the opacity bar instead measures how far the outside radius
				// lies inside half the width. With mW 200 and an outside radius of 80, the bar
				// sits at 100 - 80 = 20 of 100.
				mBOpacityBar.setProgressBarValue(0, mXelement.mW / 2);
				mBOpacityBar.setIsPresent(true);
				int bAlpha = mXelement.mW / 2 - (int)(((XCirqueBattery)mXelement).mBackgroundOutsideRadius);
				mBOpacityBar.setCurrentValue(bAlpha);
				mBOpacityValue.setText((int)(((XCirqueBattery)mXelement).getBOutsideRate() * 100f) + " " + "%");
				// The opacity captions are relabelled here because for this type the bars hold the
				// outside and inside radius. The square branch changes only the thickness
				// captions.
				GLTextView bopacity = (GLTextView) findViewById(R.id.opacity_text_background);
				bopacity.setText(R.string.xscreen_outside);
				mBThicknessBar.setProgressBarValue(0, mXelement.mW / 2);
				mBThicknessBar.setIsPresent(true);
				int bWidth = mXelement.mW / 2 - (int)(((XCirqueBattery)mXelement).mBackgroundInsideRadius);
				mBThicknessBar.setCurrentValue(bWidth);
				// bWidth * 200 / mW expresses bWidth as a share of mW / 2. With mW 200 and an
				// inside radius of 60, the bar is 40 and the label reads 40 %.
				mBThicknessValue.setText((int)(bWidth * 200f / mXelement.mW ) + " " + "%");
				mBThicknessText.setText(R.string.xscreen_inside);

				
				// The gauge bars use the same radius mapping as the background bars above.
				int gColor = ((XCirqueBattery)mXelement).mGaugeFillColor;
				mGColorPannel.setBackgroundColor(gColor);
				mGColorValue.setText(ColorUtils.convertToRGB(gColor));
				mGOpacityBar.setProgressBarValue(0, mXelement.mW / 2);
				mGOpacityBar.setIsPresent(true);
				int gAlpha = mXelement.mW / 2 - (int)(((XCirqueBattery)mXelement).mGaugeOutsideRadius);
				mGOpacityBar.setCurrentValue(gAlpha);
				mGOpacityValue.setText((int)(((XCirqueBattery)mXelement).getGOutsideRate() * 100f) + " " + "%");
				GLTextView gopacity = (GLTextView) findViewById(R.id.opacity_text_gauge);
				gopacity.setText(R.string.xscreen_outside);
				mGThicknessBar.setProgressBarValue(0, mXelement.mW / 2);
				mGThicknessBar.setIsPresent(true);
				int gWidth = mXelement.mW / 2 - (int)(((XCirqueBattery)mXelement).mGaugeInsideRadius);
				mGThicknessBar.setCurrentValue(gWidth);
				mGThicknessValue.setText((int)(gWidth * 200f / mXelement.mW) + " " + "%");
				mGThicknessText.setText(R.string.xscreen_inside);

				mShadowColorPannel.setBackgroundColor(mXelement.mShadows.mShadowsColor);
				mShadowColorValue.setText(ColorUtils.convertToRGB(mXelement.mShadows.mShadowsColor));
				mShadowBar.setProgressBarValue(0, 50);
				mShadowBar.setIsPresent(false);
				mShadowBar.setCurrentValue(mXelement.mShadows.mShadowsRadio);
			}
		}
	}
	
	/**
	 * Looks up every control once. The title and layout entries are stored in tab order, so
	 * setCurrentTab can address them by the same index as mDecorIndex.
	 */
	private void initView() {
		mTitleTextView[0] = (GLTextView) findViewById(R.id.background);
		mTitleTextView[1] = (GLTextView) findViewById(R.id.gauge);
		mTitleTextView[2] = (GLTextView) findViewById(R.id.shadow);
		mGLIndicator = (GLIndicator) findViewById(R.id.indicator);
		// The indicator gets one mark per tab.
		mGLIndicator.setIndicator(LENGTH);
		
		mFeatureLayout[0] = findViewById(R.id.background_decor);
		mFeatureLayout[1] = findViewById(R.id.gauge_decor);
		mFeatureLayout[2] = findViewById(R.id.shadow_decor);
		
		mBOpacityBar = (GLProgressBarView) findViewById(R.id.progressbar_opacity_background);
		mBThicknessBar = (GLProgressBarView) findViewById(R.id.progressbar_thickness_background);
		
		mGOpacityBar = (GLProgressBarView) findViewById(R.id.progressbar_opacity_gauge);
		mGThicknessBar = (GLProgressBarView) findViewById(R.id.progressbar_thickness_gauge);
		
		mShadowBar = (GLProgressBarView) findViewById(R.id.progressbar_shadow);
		
		mBOpacityValue = (GLTextView) findViewById(R.id.opacity_value_background);
		mBThicknessValue = (GLTextView) findViewById(R.id.thickness_value_background);
		
		mGOpacityValue = (GLTextView) findViewById(R.id.opacity_value_gauge);
		mGThicknessValue = (GLTextView) findViewById(R.id.thickness_value_gauge);
		
		mBThicknessText = (GLTextView) findViewById(R.id.thickness_text_background);
		mGThicknessText = (GLTextView) findViewById(R.id.thickness_text_gauge);
		
		mBColorPannel = (GLImageView) findViewById(R.id.color_panel_background);
		mBColorValue = (GLTextView) findViewById(R.id.color_value_background);
		mGColorPannel = (GLImageView) findViewById(R.id.color_panel_gauge);
		mGColorValue = (GLTextView) findViewById(R.id.color_value_gauge);
		mShadowColorValue = (GLTextView) findViewById(R.id.shadow_color_value);
		mShadowColorPannel = (GLImageView) findViewById(R.id.shadow_color_pannel);

		mShadowDirectionPanel = (GLDirectionPanel) findViewById(R.id.shadow_direction);
	}
	
	private void initData() {
		for (int i = 0; i < LENGTH; i++) {
			mTitleTextView[i].setOnClickListener(this);
		}
		mBColorPannel.setOnClickListener(this);
		mGColorPannel.setOnClickListener(this);
		mShadowColorPannel.setOnClickListener(this);
		mShadowBar.setOnPositionChangedListener(this);
		mBOpacityBar.setOnPositionChangedListener(this);
		mBThicknessBar.setOnPositionChangedListener(this);
		mGOpacityBar.setOnPositionChangedListener(this);
		mGThicknessBar.setOnPositionChangedListener(this);
		
		// Tab order registered with the base class. It must match the order of mTitleTextView and
		// mFeatureLayout, because setCurrentTab pairs them by index.
		DecorIndex[] index = { DecorIndex.background, DecorIndex.gauge, DecorIndex.shadow, };
		setDecorIndex(index);

		// An invalid current tab, or one that checkIndex rejects, falls back to the first tab,
		// background.
		if (mCurIndex == DecorIndex.invalid || !checkIndex()) {
			mCurIndex = mDecorIndex[0];
		}

		setCurrentTab(mPreIndex, mCurIndex);
		
		// This is the same view already held in mShadowDirectionPanel.
		GLDirectionPanel directionPanel = (GLDirectionPanel) findViewById(R.id.shadow_direction);
		directionPanel
				.setOnDirectionChangedListener(new GLDirectionPanel.DirectionChangedListener() {
					@Override
					public void onDirectionChanged(boolean left,
							boolean top, boolean right, boolean bottom) {
						// Each event applies only one direction, checked in the order left, top,
						// right, bottom. Each tap therefore shifts the shadow offset by one unit
						// on a single axis.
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
							// A zero shadow radius only triggers a hint toast; the offset below is
							// still changed.
							if (mXelement.mShadows != null
									&& mXelement.mShadows.mShadowsRadio == 0) {
								Toast.makeText(mContext,
										R.string.set_element_shadow_radius,
										Toast.LENGTH_SHORT).show();
							}
							// A missing shadow object counts as offset 0, so the offset passed is
							// just the delta, such as (-1, 0) for a left tap.
							int offsetx = mXelement.mShadows == null ? 0
									: mXelement.mShadows.mShadowsOffsetX;
							int y = mXelement.mShadows == null ? 0
									: mXelement.mShadows.mShadowsOffsetY;
							mXelement.setShadowOffset(offsetx + deltax, y
									+ deltay);
						}
					}
				});
	}
	
	/**
	 * Highlights the title of curIndex and shows its layout, and hides every other layout. It also
	 * notes the positions of both tabs for the switch animation and the indicator.
	 */
	private void setCurrentTab(DecorIndex preIndex, DecorIndex curIndex) {
		int cIndex = 0;
		// pIndex stays 0 when preIndex matches no tab, such as an invalid index, so the animation
		// then starts from the first tab.
		int pIndex = 0;
		for (int i = 0; i < LENGTH; i++) {
			if (mDecorIndex[i] == curIndex) {
				mTitleTextView[i].setTextColor(getResources().getColor(R.color.xscreen_text_selector_press));
				mFeatureLayout[i].setVisibility(View.VISIBLE);
				cIndex = i;
			} else {
				if (preIndex == mDecorIndex[i]) {
					pIndex = i;
				}
				mTitleTextView[i].setTextColor(getResources().getColor(R.color.xscreen_text_selector_normal));
				mFeatureLayout[i].setVisibility(View.GONE);
			}
		}
		startTabAnimation(mFeatureLayout, pIndex, cIndex);
		// The indicator moves to the new tab, with -1 passed as the previous position.
		mGLIndicator.switchIndicator(-1, cIndex);
	}

	@Override
	public void onPositionChanged(GLView v, float present, int currentProgress) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.progressbar_shadow: //阴影半径
				if (mXelement != null) {
					// The raw bar value, 0..50, becomes the shadow radius.
					mXelement.setShadowRadio(currentProgress);
				}
				break;
			case R.id.progressbar_opacity_background: //背景不透明度
				mBOpacityValue.setText((int)(present * 100) + " " + "%");
				if (mXelement != null) {
					if (mXelement instanceof XSquareBattery) {
						// The new color keeps the RGB bits and takes the bar value as alpha.
						// (color << 8) >>> 8 clears the top byte, & color leaves that result
						// unchanged, and | puts the progress in the top byte. Progress 128 on
						// 0xFF336699 gives 0x80336699.
						int color = ((XSquareBattery)mXelement).mBackgroundFillColor;
						((XSquareBattery)mXelement).setBackgroundFillColor(currentProgress << 24 | color << 8 >>> 8 & color);
						mBColorPannel.setBackgroundColor(((XSquareBattery)mXelement).mBackgroundFillColor);
					} else if (mXelement instanceof XCirqueBattery) {
						((XCirqueBattery)mXelement).setBackgroundOutsideRadius(present);
						// Both radii are read after the update. When the outside radius now
						// exceeds the inside one, the inside radius is set from the same fraction,
						// and the thickness bar and label move to match. The inside radius is thus
						// pushed along with the outside one.
						float stroke = ((XCirqueBattery)mXelement).mBackgroundOutsideRadius;
						float arcWidth = ((XCirqueBattery)mXelement).mBackgroundInsideRadius;
						if (stroke > arcWidth) {
							((XCirqueBattery)mXelement).setBackgroundInsideRadius(present);
							mBThicknessBar.setCurrentValue(mXelement.mW / 2 - (int)stroke);
							mBThicknessValue.setText((int)(present * 100) + " " + "%");
						}
					}
				}
				break;
			case R.id.progressbar_thickness_background: //背景粗细
				mBThicknessValue.setText((int)(present * 100) + " " + "%");
				if (mXelement != null) {
					if (mXelement instanceof XSquareBattery) {
						((XSquareBattery)mXelement).setBackgroundEdgeRadio(currentProgress);
					} else if (mXelement instanceof XCirqueBattery) {
						((XCirqueBattery)mXelement).setBackgroundInsideRadius(present);
						// Mirrors the opacity case. When the new inside radius is below the
						// outside one, the outside radius takes the same fraction, and the opacity
						// bar and label are moved to match.
						float stroke = ((XCirqueBattery)mXelement).mBackgroundOutsideRadius;
						float arcWidth = ((XCirqueBattery)mXelement).mBackgroundInsideRadius;
						if (arcWidth < stroke) {
							((XCirqueBattery)mXelement).setBackgroundOutsideRadius(present);
							mBOpacityBar.setCurrentValue(mXelement.mW / 2 - (int)arcWidth);
							mBOpacityValue.setText((int)(present * 100) + " " + "%");
						}
					}
				}
				break;
			case R.id.progressbar_opacity_gauge: //中间不透明度
				mGOpacityValue.setText((int)(present * 100) + " " + "%");
				if (mXelement != null) {
					if (mXelement instanceof XSquareBattery) {
						// Same alpha-only replacement as for the background color, applied to the
						// gauge fill.
						int color = ((XSquareBattery)mXelement).mGaugeFillColor;
						((XSquareBattery)mXelement).setGaugeFillColor(currentProgress << 24 | color << 8 >>> 8 & color);
						mGColorPannel.setBackgroundColor(((XSquareBattery)mXelement).mGaugeFillColor);
					} else if (mXelement instanceof XCirqueBattery) {
						((XCirqueBattery)mXelement).setGaugeOutsideRadius(present);
						float stroke = ((XCirqueBattery)mXelement).mGaugeOutsideRadius;
						float arcWidth = ((XCirqueBattery)mXelement).mGaugeInsideRadius;
						// Same coupling of the outside and inside radius as for the background,
						// applied to the gauge radii.
						if (stroke > arcWidth) {
							((XCirqueBattery)mXelement).setGaugeInsideRadius(present);
							mGThicknessBar.setCurrentValue(mXelement.mW / 2 - (int)stroke);
							mGThicknessValue.setText((int)(present * 100) + " " + "%");
						}
					}
				}
				break;
			case R.id.progressbar_thickness_gauge: //中间粗细
				mGThicknessValue.setText((int)(present * 100) + " " + "%");
				if (mXelement != null) {
					if (mXelement instanceof XSquareBattery) {
						((XSquareBattery)mXelement).setGaugeEdgeRadio(currentProgress);
					} else if (mXelement instanceof XCirqueBattery) {
						((XCirqueBattery)mXelement).setGaugeInsideRadius(present);
						// Same inside-drags-outside coupling as for the background thickness,
						// applied to the gauge radii.
						float stroke = ((XCirqueBattery)mXelement).mGaugeOutsideRadius;
						float arcWidth = ((XCirqueBattery)mXelement).mGaugeInsideRadius;
						if (arcWidth < stroke) {
							((XCirqueBattery)mXelement).setGaugeOutsideRadius(present);
							mGOpacityBar.setCurrentValue(mXelement.mW / 2 - (int)arcWidth);
							mGOpacityValue.setText((int)(present * 100) + " " + "%");
						}
					}
				}
				break;
			default :
				break;
			}
		}
	}

	@Override
	public void onCancelClicked(GLView v) {
	}

	@Override
	public void onOkClicked(GLView v) {
	}
	
	@Override
	public void onClick(GLView v) {
		if (v != null) {
			// The current tab is saved as previous before switching, so setCurrentTab can animate
			// from it. Clicks on the color panels also run this line and leave the previous tab
			// equal to the current one.
			mPreIndex = mCurIndex;
			switch (v.getId()) {
			case R.id.background:
				mCurIndex = DecorIndex.background;
				setCurrentTab(mPreIndex, mCurIndex);
				break;
			case R.id.shadow:
				mCurIndex = DecorIndex.shadow;
				setCurrentTab(mPreIndex, mCurIndex);
				break;
			case R.id.shadow_color_pannel:
				// Opens the picker seeded with the element's current shadow color.
				showColorPickerDialog(mShadowColorPannel, mShadowColorValue, mXelement.mShadows.mShadowsColor);
				break;
			case R.id.gauge:
				mCurIndex = DecorIndex.gauge;
				setCurrentTab(mPreIndex, mCurIndex);
				break;
			case R.id.color_panel_background:
				// Only the two battery types have a background color to edit. For any other
				// element the click does nothing.
				if (mXelement instanceof XSquareBattery) {
					showColorPickerDialog(mBColorPannel, mBColorValue, ((XSquareBattery)mXelement).mBackgroundFillColor);
				} else if (mXelement instanceof XCirqueBattery) {
					showColorPickerDialog(mBColorPannel, mBColorValue, ((XCirqueBattery)mXelement).mBackgroundFillColor);
				}
				break;
			case R.id.color_panel_gauge:
				if (mXelement instanceof XSquareBattery) {
					showColorPickerDialog(mGColorPannel, mGColorValue, ((XSquareBattery)mXelement).mGaugeFillColor);
				} else if (mXelement instanceof XCirqueBattery) {
					showColorPickerDialog(mGColorPannel, mGColorValue, ((XCirqueBattery)mXelement).mGaugeFillColor);
				}
				break;
			default :
				break;
			}
		}
	}
	
	/**
	 * Reuses one dialog for all swatches. The seed color and the change listener are replaced on
	 * every call, and the panel passed in decides which property the picked color updates.
	 */
	private void showColorPickerDialog(final GLImageView pannel, final GLTextView value, int color) {
		if (mDialog == null) {
			mDialog = new XScreenColorPickerDialog(mContext, color);
		} else {
			mDialog.setDefaultColor(color);
		}
		mDialog.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
			@Override
			public void onColorChanged(int color) {
				// The swatch and its text are updated even while no element is set.
				if (pannel != null) {
					pannel.setBackgroundColor(color);
				}
				if (value != null) {
					value.setText(ColorUtils.convertToRGB(color));
				}
				if (mXelement != null) {
					// Panels are compared by identity to tell which part the dialog was opened
					// for.
					if (mBColorPannel == pannel) {
						if (mXelement instanceof XSquareBattery) {
							((XSquareBattery)mXelement).setBackgroundFillColor(color);
							int alpha = Color.alpha(color);
							// For a square battery the opacity bar holds the alpha, so a picked
							// color resyncs it. Alpha 64 shows (int)(64 * 100 / 255) = 25 %.
							mBOpacityBar.setCurrentValue(alpha);
							mBOpacityValue.setText((int)(alpha * 100f / 255f) + " " + "%");
						} else if (mXelement instanceof XCirqueBattery) {
							// the opacity bar of a cirque battery holds the outside radius, not the alpha
							((XCirqueBattery)mXelement).setBackgroundFillColor(color);
						}
					} else if (mGColorPannel == pannel) {
						if (mXelement instanceof XSquareBattery) {
							((XSquareBattery)mXelement).setGaugeFillColor(color);
							int alpha = Color.alpha(color);
							// Same alpha resync as for the background, applied to the gauge bar
							// and label.
							mGOpacityBar.setCurrentValue(alpha);
							mGOpacityValue.setText((int)(alpha * 100f / 255f) + " " + "%");
						} else if (mXelement instanceof XCirqueBattery) {
							((XCirqueBattery)mXelement).setGaugeFillColor(color);
						}
					} else if (mShadowColorPannel == pannel) {
						// The shadow color is set on the element for any element type, since it is
						// not cast to a battery type.
						mXelement.setShadowColor(color);
					}
				}
			}
		});
		// The alpha slider is shown for every swatch, so a picked color can carry its own alpha.
		mDialog.setAlphaSliderVisible(true);

		// The dialog is added to the inherited mDialogList before it shows and is removed again
		// when dismissed.
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// This removes the instance mDialog refers to at dismiss time, which is the one
				// shared dialog.
				mDialogList.remove(mDialog);
			}
		});
		mDialogList.add(mDialog);
		mDialog.show();
	}
}
