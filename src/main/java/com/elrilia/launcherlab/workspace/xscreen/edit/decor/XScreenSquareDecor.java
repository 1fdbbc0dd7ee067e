/*
 * Edits how a square shape element looks, through a five-tab panel: filling, corner radius,
 * texture, shadow and edging. After inflation, initView finds the views and initData wires click,
 * slider and direction listeners, then selects a tab. setXScreenElement must then be called to
 * load the shape's values into the sliders and labels. Slider moves, color picks and direction
 * presses write straight back through the shape's setters and refresh the matching labels. Tab and
 * dialog state live in fields inherited from XScreenDecor.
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
import com.elrilia.launcherlab.workspace.xscreen.data.XSquareShape;
import com.elrilia.launcherlab.workspace.xscreen.dialog.XScreenColorPickerDialog;
import com.elrilia.launcherlab.workspace.xscreen.widget.ColorPickerView;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLDirectionPanel;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLIndicator;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLProgressBarView;
import com.elrilia.launcherlab.workspace.xscreen.widget.OnChildEventListener;

public class XScreenSquareDecor extends XScreenDecor implements
		GLView.OnClickListener, GLProgressBarView.PositionChangedListener,
		GLDirectionPanel.DirectionChangedListener {
	/**
	 * Tab count. The two view arrays, the indicator and the setCurrentTab loop all assume exactly
	 * this many slots.
	 */
	private static final int LENGTH = 5;
	/**
	 * Index-aligned with mFeatureLayout and with the DecorIndex order set in initData: 0 filling,
	 * 1 fillet, 2 texture, 3 shadow, 4 edging.
	 */
	private GLTextView[] mTitleTextView = { null, null, null, null, null };
	private GLView[] mFeatureLayout = { null, null, null, null, null };
	private GLIndicator mGLIndicator;
	private GLProgressBarView mFillingBar, mFilletBar, mShadowBar,
			mEdgingAlphaBar, mEdgingThicknessBar;
	private GLTextView mFillingValue, mFilletValue, mEdgingAlpha,
			mEdgingThickness;
	private GLImageView mFillingColorPannel, mShadowColorPannel,
			mEdgingColorPannel;
	private GLTextView mFillingColorValue, mShadowColorValue,
			mEdgingColorValue;
	/**
	 * Shape being edited. It stays null until setXScreenElement, and the slider and direction
	 * handlers skip writes while it is null.
	 */
	private XSquareShape mXelement;

	public XScreenSquareDecor(Context context) {
		super(context);
	}

	public XScreenSquareDecor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XScreenSquareDecor(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		// initView must fill the view fields before initData attaches listeners and setCurrentTab
		// reads them.
		super.onFinishInflate();
		initView();
		initData();
	}

	/**
	 * Call only after inflation, because setDefaultData writes into views found by initView.
	 * Passing null leaves every view unchanged.
	 */
	public void setXScreenElement(XSquareShape element) {
		mXelement = element;
		setDefaultData();
	}

	private void setDefaultData() {
		if (mXelement != null) {
			// 填充
			mFillingColorPannel.setBackgroundColor(mXelement.mFillColor);
			mFillingColorValue.setText(ColorUtils
					.convertToRGB(mXelement.mFillColor));
			// The range 0..255 matches the alpha channel. For example, alpha 128 gives
			// 128*100f/255f = 50.19, shown as "50 %".
			mFillingBar.setProgressBarValue(0, 0xff);
			mFillingBar.setIsPresent(true);
			int fillAlpha = Color.alpha(mXelement.mFillColor);
			mFillingBar.setCurrentValue(fillAlpha);
			mFillingValue.setText((int) (fillAlpha * 100f / 255f) + " %");
			// 圆角
			mFilletBar.setProgressBarValue(0, Math.min(mXelement.mW,
					mXelement.mH));
			// The radius range is capped by the shorter side. A 120x80 shape with radius 20 gets a
			// maximum of 80 and the label "25 %".
			mFilletBar.setIsPresent(true);
			mFilletBar.setCurrentValue(mXelement.mEdgeRadio);
			mFilletValue.setText((int) (mXelement.mEdgeRadio * 100f / Math
					.min(mXelement.mW, mXelement.mH)) + " %");
			// 阴影
			mShadowColorPannel.setBackgroundColor(mXelement.mShadows.mShadowsColor);
			mShadowColorValue.setText(ColorUtils
					.convertToRGB(mXelement.mShadows.mShadowsColor));
			mShadowBar.setProgressBarValue(0, 50);
			mShadowBar.setIsPresent(false);
			mShadowBar.setCurrentValue(mXelement.mShadows.mShadowsRadio);
			// 边缘
			int alpha = Color.alpha(mXelement.mBorder.mBorderColor);
			// Integer arithmetic here: alpha 128 gives 12800/255 = 50, so "50 %".
			mEdgingAlpha.setText((alpha * 100) / 255 + " %");
			mEdgingThickness.setText(mXelement.mBorder.mBorderRadio + " px");
			mEdgingColorPannel.setBackgroundColor(mXelement.mBorder.mBorderColor);
			mEdgingColorValue.setText(ColorUtils
					.convertToRGB(mXelement.mBorder.mBorderColor));
			// The alpha slider spans the full channel. The thickness slider spans 0..100 and is
			// shown as raw pixels.
			mEdgingAlphaBar.setProgressBarValue(0, 255);
			mEdgingAlphaBar.setIsPresent(true);
			mEdgingThicknessBar.setProgressBarValue(0, 100);
			mEdgingThicknessBar.setIsPresent(false);
			mEdgingAlphaBar.setCurrentValue(alpha);
			mEdgingThicknessBar.setCurrentValue(mXelement.mBorder.mBorderRadio);
		}
	}

	private void initView() {
		// 分别是 填充，圆角，质感，阴影，边缘。
		mTitleTextView[0] = (GLTextView) findViewById(R.id.filling);
		mTitleTextView[1] = (GLTextView) findViewById(R.id.fillet);
		mTitleTextView[2] = (GLTextView) findViewById(R.id.texture);
		mTitleTextView[3] = (GLTextView) findViewById(R.id.shadow);
		mTitleTextView[4] = (GLTextView) findViewById(R.id.edging);

		mGLIndicator = (GLIndicator) findViewById(R.id.indicator);
		// Sizes the indicator to the five tabs.
		mGLIndicator.setIndicator(LENGTH);

		mFeatureLayout[0] = findViewById(R.id.filling_decor);
		mFeatureLayout[1] = findViewById(R.id.fillet_decor);
		mFeatureLayout[2] = findViewById(R.id.texture_decor);
		mFeatureLayout[3] = findViewById(R.id.shadow_decor);
		mFeatureLayout[4] = findViewById(R.id.edging_decor);

		mFillingBar = (GLProgressBarView) findViewById(R.id.progressbar_filling);
		mFilletBar = (GLProgressBarView) findViewById(R.id.progressbar_fillet);
		mShadowBar = (GLProgressBarView) findViewById(R.id.progressbar_shadow);
		mEdgingAlphaBar = (GLProgressBarView) findViewById(R.id.progressbar_edging_alpha);
		mEdgingThicknessBar = (GLProgressBarView) findViewById(R.id.progressbar_edging_thickness);

		mFillingValue = (GLTextView) findViewById(R.id.filling_value);
		mFilletValue = (GLTextView) findViewById(R.id.fillet_value);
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
		}

		mFillingColorPannel.setOnClickListener(this);
		mShadowColorPannel.setOnClickListener(this);
		mEdgingColorPannel.setOnClickListener(this);

		mFillingBar.setOnPositionChangedListener(this);
		mFilletBar.setOnPositionChangedListener(this);
		mShadowBar.setOnPositionChangedListener(this);
		mEdgingAlphaBar.setOnPositionChangedListener(this);
		mEdgingThicknessBar.setOnPositionChangedListener(this);

		GLDirectionPanel directionPannel = (GLDirectionPanel) findViewById(R.id.shadow_direction);
		directionPannel.setOnDirectionChangedListener(this);

		findViewById(R.id.texture_image).setOnClickListener(this);

		// This order decides which DecorIndex each slot maps to, and it must match the id order
		// used in initView.
		DecorIndex[] index = { DecorIndex.filling, DecorIndex.filleter,
				DecorIndex.texture,DecorIndex.shadow, DecorIndex.edging, };
		setDecorIndex(index);

		// 首次进入或当前项无效时, 就选择预设置的第一项
		if (mCurIndex == DecorIndex.invalid || !checkIndex()) {
			mCurIndex = mDecorIndex[0];
		}

		// mPreIndex is whatever the inherited state holds at this point.
		setCurrentTab(mPreIndex, mCurIndex);

	}

	/**
	 * Highlights and shows the slot matching curIndex, and dims and hides the others. The slot
	 * matching preIndex is recorded for the animation. If curIndex is absent, cIndex stays 0. If
	 * preIndex equals curIndex or is absent, pIndex stays 0. Going from shadow to fillet gives
	 * pIndex 3 and cIndex 1.
	 */
	private void setCurrentTab(DecorIndex preIndex, DecorIndex curIndex) {
		int cIndex = 0;
		int pIndex = 0;

		for (int i = 0; i < LENGTH; i++) {
			if (mDecorIndex[i] == curIndex) {
				cIndex = i;
				mTitleTextView[i].setTextColor(getResources().getColor(
						R.color.xscreen_text_selector_press));
				mFeatureLayout[i].setVisibility(View.VISIBLE);
			} else {
				if (preIndex == mDecorIndex[i]) {
					pIndex = i;
				}
				mTitleTextView[i].setTextColor(getResources().getColor(
						R.color.xscreen_text_selector_normal));
				mFeatureLayout[i].setVisibility(View.GONE);
			}

		}

		startTabAnimation(mFeatureLayout, pIndex, cIndex);
		mGLIndicator.switchIndicator(-1, cIndex);
	}

	@Override
	public void onOkClicked(GLView v) {

	}

	@Override
	public void onCancelClicked(GLView v) {

	}

	@Override
	public void onDirectionChanged(boolean left, boolean top, boolean right,
			boolean bottom) {
		// Only the first true flag counts, checked as left, top, right, bottom, so left plus top
		// moves by (-1, 0). Each call shifts the offset by one unit.
		int deltax = 0, deltay = 0;
		if (left) {
			deltax -= 1;
		} else if (top) {
			deltay -= 1;
		} else if (right) {
			deltax += 1;
		} else if (bottom) {
			deltay += 1;
		}
		
		if (mXelement != null) {
			// The toast is only a hint. The offset is still applied below.
			if (mXelement.mShadows != null && mXelement.mShadows.mShadowsRadio == 0) {
				Toast.makeText(mContext, R.string.set_element_shadow_radius,
						Toast.LENGTH_SHORT).show();
			}
			
			// Missing shadows are treated as offset 0 before the delta is added.
			int offsetx = mXelement.mShadows == null ? 0 : mXelement.mShadows.mShadowsOffsetX;
			int offsety = mXelement.mShadows == null ? 0 : mXelement.mShadows.mShadowsOffsetY;
			mXelement.setShadowOffset(offsetx + deltax,offsety + deltay);
		}
	}

	@Override
	public void onClick(GLView v) {
		if (v != null) {
			// Saved before any switch so the tab animation knows the origin. It is also updated by
			// clicks that do not change tabs.
			mPreIndex = mCurIndex;

			switch (v.getId()) {
			case R.id.filling:
				mCurIndex = DecorIndex.filling;
				setCurrentTab(mPreIndex, mCurIndex);
				break;

			case R.id.fillet:
				mCurIndex = DecorIndex.filleter;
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
				// Seeds the picker with the shape's current fill color. The listener in
				// showColorPickerDialog routes the result by panel identity.
				showColorPickerDialog(mFillingColorPannel, mFillingColorValue, mXelement.mFillColor);
				break;
				
			// Looks three GL parents up. If that ancestor listens for child events, it receives
			// event 12 with zero arguments; otherwise the click does nothing.
			case R.id.texture_image:
				// 通知上层切换背景图片
				if (getGLParent().getGLParent().getGLParent() instanceof OnChildEventListener) {
					((OnChildEventListener) getGLParent().getGLParent().getGLParent()).onChildEvent(this, 12, 0, 0,null);
				}
				break;
			case R.id.shadow_color_pannel:
				showColorPickerDialog(mShadowColorPannel, mShadowColorValue, mXelement.mShadows.mShadowsColor);
				break;
			case R.id.edging_color_pannel:
				showColorPickerDialog(mEdgingColorPannel, mEdgingColorValue, mXelement.mBorder.mBorderColor);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * One dialog instance is shared by all three panels. It is created on first use and later
	 * reseeded through setDefaultColor. Its color listener is replaced on each call, so only the
	 * most recent panel receives picks.
	 */
	private void showColorPickerDialog(final GLImageView pannel, final GLTextView value,int color) {
		if (mDialog == null) {
			mDialog = new XScreenColorPickerDialog(mContext, color);
		} else {
			mDialog.setDefaultColor(color);
		}

		mDialog.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {

			@Override
			public void onColorChanged(int color) {
				// Each pick updates the swatch and its RGB text at once, not only on close.
				if(pannel != null){
					pannel.setBackgroundColor(color);
				}
				
				if (value != null) {
					value.setText(ColorUtils.convertToRGB(color));
				}

				if (mXelement != null) {
					// Compares object identity with the panel fields to pick which shape property
					// to set.
					if (mFillingColorPannel == pannel ) {
						mXelement.setFillColor(color);
					}else if(mShadowColorPannel == pannel){
						mXelement.setShadowColor(color);
					} else if (mEdgingColorPannel == pannel) {
						mXelement.setBorderColor(color);
						// The picker shows an alpha slider, so an edge color pick also syncs the
						// edging alpha slider and label. Alpha 64 gives (int)(6400/255f) = 25, so
						// "25 %".
						int alpha = Color.alpha(color);
						mEdgingAlphaBar.setCurrentValue(alpha);
						mEdgingAlpha.setText((int)(alpha * 100f / 255f) + " %");
					}
				}
			}
		});

		mDialog.setAlphaSliderVisible(true);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Drops the dialog from the inherited tracking list once it closes. It is added
				// back before each show.
				mDialogList.remove(mDialog);
			}

		});
		mDialogList.add(mDialog);
		mDialog.show();

	}

	/**
	 * 更新圆角界面
	 */
	public void updateFilletBar() {

		// Rescales the range to the new shorter side and keeps the slider's current fraction, so
		// the radius scales with the shape. A fraction of 0.5 on a new 200x60 shape gives
		// (int)(0.5*60) = 30.
		if (mXelement != null) {
			mFilletBar.setProgressBarValue(0, Math.min(mXelement.mW,
					mXelement.mH));
			mFilletBar.setIsPresent(true);
			mXelement
					.setEdgeRadio((int) (mFilletBar.getCurrentPercent() * Math
							.min(mXelement.mW, mXelement.mH)));
		}
	}

	@Override
	public void onPositionChanged(GLView v, float pres, int value) {
		if (v != null) {
			switch (v.getId()) {
			case R.id.progressbar_filling:
				mFillingValue.setText((int)(100 * pres) + " %");
				if (mXelement != null) {
					// The fill alpha comes from the fraction, not from value. For example, pres
					// 0.5 gives the label "50 %" and alpha (int)127.5 = 127.
					mXelement.setFillColorAlpha((int)(255 * pres));
				}
				break;
			case R.id.progressbar_fillet:
				mFilletValue.setText((int)(100 * pres) + " %");
				if (mXelement != null) {
					// Uses the raw value, which is already in pixels because the range was set to
					// the shorter side.
					mXelement.setEdgeRadio(value);
				}
				break;
			case R.id.progressbar_shadow:
				if (mXelement != null) {
					mXelement.setShadowRadio(value);
				}
				break;
			case R.id.progressbar_edging_alpha:
				mEdgingAlpha.setText((int)(100  * pres) + " %");
				if (mXelement != null) {
					mXelement.setBorderAlpha(value);
					// The panel and RGB text are re-read from the shape's border color, so they
					// reflect the alpha just set.
					mEdgingColorPannel.setBackgroundColor(mXelement.mBorder.mBorderColor);
					mEdgingColorValue.setText(ColorUtils
							.convertToRGB(mXelement.mBorder.mBorderColor));
				}
				break;
			case R.id.progressbar_edging_thickness:
				// Thickness is shown as the raw slider value in px, matching the 0..100 range.
				mEdgingThickness.setText(value + " px");
				if (mXelement != null) {
					mXelement.setBorderWidth(value);
				}
				break;
			default:
				break;
			}

		}

	}

}
