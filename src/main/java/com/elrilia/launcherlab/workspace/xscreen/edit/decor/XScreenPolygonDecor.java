/*
 * Edits a polygon shape element through five tabs: edges, filling, texture, shadow and edging.
 * Inflation wires title texts, three color panels, five progress bars, the shadow direction panel
 * and the texture image to this class. setXScreenElement then loads the element's edges, colors,
 * alphas, shadow radius and border width into the bars and labels. Bar moves and direction presses
 * write straight back to the element and update the labels. Color panels open a shared
 * XScreenColorPickerDialog, whose listener routes the picked color by which panel opened it, and
 * tapping the texture image sends event 12 to the third GL ancestor.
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
import com.elrilia.launcherlab.workspace.xscreen.data.XPolygonShape;
import com.elrilia.launcherlab.workspace.xscreen.dialog.XScreenColorPickerDialog;
import com.elrilia.launcherlab.workspace.xscreen.widget.ColorPickerView;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLDirectionPanel;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLIndicator;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLProgressBarView;
import com.elrilia.launcherlab.workspace.xscreen.widget.OnChildEventListener;

public class XScreenPolygonDecor extends XScreenDecor implements GLView.OnClickListener,
		GLProgressBarView.PositionChangedListener, GLDirectionPanel.DirectionChangedListener {

	/**
	 * Tab count. Slots in both arrays run in the order edges, filling, texture, shadow, edging.
	 */
	private static final int LENGTH = 5;

	private GLIndicator mGLIndicator;

	private GLTextView[] mTitleTextView = { null, null, null, null, null };
	private GLView[] mFeatureLayout = { null, null, null, null, null };

	/**
	 * Number of edges
	 */
	private GLProgressBarView mEdgesBar;
	/**
	 * Filling alpha
	 */
	private GLProgressBarView mFillingBar;
	/**
	 * Shadow radio
	 */
	private GLProgressBarView mShadowBar;
	/**
	 * Edging Alpha
	 */
	private GLProgressBarView mEdgingAlphaBar;
	/**
	 * Edging thickness
	 */
	private GLProgressBarView mEdgingThicknessBar;

	private GLTextView mEdgesValue;
	private GLTextView mFillingValue;
	private GLTextView mEdgingAlpha;
	private GLTextView mEdgingThickness;

	private GLImageView mFillingColorPannel;
	private GLImageView mShadowColorPannel;
	private GLImageView mEdgingColorPannel;

	private GLTextView mFillingColorValue;
	private GLTextView mShadowColorValue;
	private GLTextView mEdgingColorValue;

	/**
	 * Element being edited. It is null until setXScreenElement is called.
	 */
	private XPolygonShape mXelement;

	public XScreenPolygonDecor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public XScreenPolygonDecor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XScreenPolygonDecor(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
		initData();
	}

	public void setXScreenElement(XPolygonShape element) {
		mXelement = element;
		setDefaultData();
	}

	/**
	 * Each bar's range is set before its value, so every current value falls within its range. The
	 * filling and edging alpha bars use setIsPresent(true) and show alpha as a percent of 255; the
	 * edges, shadow and thickness bars use false.
	 */
	private void setDefaultData() {
		if (mXelement != null) {
			// edge
			mEdgesBar.setProgressBarValue(3, 8);
			mEdgesBar.setIsPresent(false);
			// The edges bar shows the element's edges within its 3 to 8 range.
			mEdgesBar.setCurrentValue(mXelement.mEdges);
			mEdgesValue.setText("" + mXelement.mEdges);

			// filling color
			mFillingColorPannel.setBackgroundColor(mXelement.mFillColor);
			mFillingColorValue.setText(ColorUtils.convertToRGB(mXelement.mFillColor));
			mFillingBar.setProgressBarValue(0, 255);
			mFillingBar.setIsPresent(true);
			int fillAlpha = Color.alpha(mXelement.mFillColor);
			mFillingBar.setCurrentValue(fillAlpha);
			// The float division is truncated by the int cast: alpha 128 gives 12800 / 255 =
			// 50.19, shown as 50 %.
			mFillingValue.setText((int) ((float) (fillAlpha * 100) / 255) + " %");

			// shadow color
			mShadowColorPannel.setBackgroundColor(mXelement.mShadows.mShadowsColor);
			mShadowColorValue.setText(ColorUtils.convertToRGB(mXelement.mShadows.mShadowsColor));
			// The shadow radius bar spans 0 to 50, and unlike the other bars it has no value label
			// to fill.
			mShadowBar.setProgressBarValue(0, 50);
			mShadowBar.setIsPresent(false);
			mShadowBar.setCurrentValue(mXelement.mShadows.mShadowsRadio);

			// edge color
			int alpha = Color.alpha(mXelement.mBorder.mBorderColor);
			// Integer division here, so alpha 200 gives 20000 / 255 = 78 %.
			mEdgingAlpha.setText(alpha * 100 / 255 + " %");
			mEdgingThickness.setText(mXelement.mBorder.mBorderRadio + " px");
			mEdgingColorPannel.setBackgroundColor(mXelement.mBorder.mBorderColor);
			mEdgingColorValue.setText(ColorUtils.convertToRGB(mXelement.mBorder.mBorderColor));
			mEdgingAlphaBar.setProgressBarValue(0, 255);
			mEdgingAlphaBar.setIsPresent(true);
			// Border thickness spans 0 to 100 and is shown in px.
			mEdgingThicknessBar.setProgressBarValue(0, 100);
			mEdgingThicknessBar.setIsPresent(false);
			mEdgingAlphaBar.setCurrentValue(alpha);
			mEdgingThicknessBar.setCurrentValue(mXelement.mBorder.mBorderRadio);
		}
	}

	private void initView() {
		mTitleTextView[0] = (GLTextView) findViewById(R.id.edges);
		mTitleTextView[1] = (GLTextView) findViewById(R.id.filling);
		mTitleTextView[2] = (GLTextView) findViewById(R.id.texture);
		mTitleTextView[3] = (GLTextView) findViewById(R.id.shadow);
		mTitleTextView[4] = (GLTextView) findViewById(R.id.edging);
		mGLIndicator = (GLIndicator) findViewById(R.id.indicator);
		mGLIndicator.setIndicator(LENGTH);

		mFeatureLayout[0] = findViewById(R.id.edges_decor);
		mFeatureLayout[1] = findViewById(R.id.filling_decor);
		mFeatureLayout[2] = findViewById(R.id.texture_decor);
		mFeatureLayout[3] = findViewById(R.id.shadow_decor);
		mFeatureLayout[4] = findViewById(R.id.edging_decor);

		mEdgesBar = (GLProgressBarView) findViewById(R.id.progressbar_edges);
		mFillingBar = (GLProgressBarView) findViewById(R.id.progressbar_filling);
		mShadowBar = (GLProgressBarView) findViewById(R.id.progressbar_shadow);
		mEdgingAlphaBar = (GLProgressBarView) findViewById(R.id.progressbar_edging_alpha);
		mEdgingThicknessBar = (GLProgressBarView) findViewById(R.id.progressbar_edging_thickness);
		mEdgesValue = (GLTextView) findViewById(R.id.edges_value);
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
		}

		mFillingColorPannel.setOnClickListener(this);
		mShadowColorPannel.setOnClickListener(this);
		mEdgingColorPannel.setOnClickListener(this);

		mEdgesBar.setOnPositionChangedListener(this);
		mFillingBar.setOnPositionChangedListener(this);
		mShadowBar.setOnPositionChangedListener(this);
		mEdgingAlphaBar.setOnPositionChangedListener(this);
		mEdgingThicknessBar.setOnPositionChangedListener(this);

		((GLDirectionPanel) findViewById(R.id.shadow_direction)).setOnDirectionChangedListener(this);

		findViewById(R.id.texture_image).setOnClickListener(this);

		DecorIndex[] index = { DecorIndex.edges, DecorIndex.filling, DecorIndex.texture, DecorIndex.shadow,
				DecorIndex.edging, };
		setDecorIndex(index);

		// Falls back to the first tab, edges, when no tab was chosen yet or checkIndex rejects the
		// current one.
		if (mCurIndex == DecorIndex.invalid || !checkIndex()) {
			mCurIndex = mDecorIndex[0];
		}
		setCurrentTab(mPreIndex, mCurIndex);
	}

	/**
	 * Shows only the layout of the slot holding curIndex, colors its title as pressed, then
	 * animates from the slot of preIndex. That slot defaults to 0 when preIndex matches no other
	 * tab.
	 */
	private void setCurrentTab(DecorIndex preIndex, DecorIndex curIndex) {
		int cIndex = 0;
		int pIndex = 0;
		for (int i = 0; i < LENGTH; i++) {
			if (mDecorIndex[i] == curIndex) {
				mTitleTextView[i].setTextColor(getResources().getColor(R.color.xscreen_text_selector_press));
				mFeatureLayout[i].setVisibility(GLView.VISIBLE);
				cIndex = i;
			} else {
				if (preIndex == mDecorIndex[i]) {
					pIndex = i;
				}
				mTitleTextView[i].setTextColor(getResources().getColor(R.color.xscreen_text_selector_normal));
				mFeatureLayout[i].setVisibility(GLView.GONE);
			}
		}
		startTabAnimation(mFeatureLayout, pIndex, cIndex);
		mGLIndicator.switchIndicator(-1, cIndex);
	}

	/**
	 * Only the first true flag counts, checked in the order left, top, right, bottom, so each
	 * press moves the shadow one step along one axis. For example, left and bottom together give
	 * deltax -1 and deltay 0. A zero shadow radius shows a toast, but the offset is still changed.
	 * A null shadows object starts from offset 0, 0.
	 */
	public void onDirectionChanged(boolean left, boolean top, boolean right, boolean bottom) {
		int deltax = 0;
		int deltay = 0;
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
			if (mXelement.mShadows != null && mXelement.mShadows.mShadowsRadio == 0) {
				Toast.makeText(mContext, R.string.set_element_shadow_radius, Toast.LENGTH_SHORT).show();
			}
			int offsetx = mXelement.mShadows == null ? 0 : mXelement.mShadows.mShadowsOffsetX;
			int offsety = mXelement.mShadows == null ? 0 : mXelement.mShadows.mShadowsOffsetY;
			mXelement.setShadowOffset(offsetx + deltax, offsety + deltay);
		}

	}

	/**
	 * value is the bar's integer position and present is its fraction of the range. Filling alpha
	 * is rebuilt from present times 255, while edging alpha passes value through unchanged.
	 */
	@Override
	public void onPositionChanged(GLView view, float present, int value) {
		if (view != null) {
			switch (view.getId()) {
				case R.id.progressbar_edges:
					// 7 edges is skipped: jump past it in the direction of movement
					if (value == 7) {
						// Coming from 6 edges, a value of 7 becomes 8; coming from 8, it becomes
						// 6. The bar is then moved to match the corrected value.
						if (mXelement.mEdges < value) {
							value = value + 1;
						} else {
							value = value - 1;
						}
						mEdgesBar.setCurrentValue(value);
					}
					mEdgesValue.setText(value + "");
					if (mXelement != null) {
						mXelement.setEdges(value);
					}
					break;
				case R.id.progressbar_filling:
					// Both casts truncate, so present 0.5 shows 50 % and sets a fill alpha of 127.
					mFillingValue.setText((int) (present * 100) + " %");
					if (mXelement != null) {
						mXelement.setFillColorAlpha((int) (present * 255));
					}
					break;
				case R.id.progressbar_shadow:
					if (mXelement != null) {
						mXelement.setShadowRadio(value);
					}
					break;
				case R.id.progressbar_edging_alpha:
					mEdgingAlpha.setText((int) (present * 100) + " %");
					if (mXelement != null) {
						mXelement.setBorderAlpha(value);
						// The panel and color text are re-read from the element's border color
						// after the alpha is set.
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

	@Override
	public void onCancelClicked(GLView view) {

	}

	@Override
	public void onOkClicked(GLView view) {

	}

	/**
	 * Title ids switch tabs, and panel ids open the color picker seeded with the element's current
	 * color for that panel. texture_image notifies the third GL ancestor when that ancestor
	 * implements OnChildEventListener. mPreIndex is overwritten on every click; for non-tab ids it
	 * simply equals mCurIndex.
	 */
	public void onClick(GLView v) {

		if (v != null) {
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
				case R.id.edges:
					mCurIndex = DecorIndex.edges;
					setCurrentTab(mPreIndex, mCurIndex);
					break;
				case R.id.filling_color_pannel:
					showColorPickerDialog(mFillingColorPannel, mFillingColorValue, mXelement.mFillColor);
					break;
				case R.id.texture_image:
					// ask the parent to pick a texture image (event 12)
					if (getGLParent().getGLParent().getGLParent() instanceof OnChildEventListener) {
						((OnChildEventListener) getGLParent().getGLParent().getGLParent()).onChildEvent(this,
								12, 0, 0, null);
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
	 * One dialog is reused across panels: it is created on first use, and later calls only reseed
	 * its color. The listener is replaced on each call and captures this panel and label, so a
	 * change updates only the panel that opened the dialog and its matching element field. The
	 * dialog stays in mDialogList while shown and is removed from it on dismiss.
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
				if (pannel != null) {
					pannel.setBackgroundColor(color);
				}
				if (value != null) {
					value.setText(ColorUtils.convertToRGB(color));
				}
				if (mXelement != null) {
					// Panels are compared by identity to choose the element setter. An edging
					// color also moves the edging alpha bar and label to the new color's alpha;
					// for example, alpha 51 shows 20 %.
					if (mFillingColorPannel == pannel) {
						mXelement.setFillColor(color);
					} else if (mShadowColorPannel == pannel) {
						mXelement.setShadowColor(color);
					} else if (mEdgingColorPannel == pannel) {
						mXelement.setBorderColor(color);
						int alpha = Color.alpha(color);
						mEdgingAlphaBar.setCurrentValue(alpha);
						mEdgingAlpha.setText((int) ((float) (alpha * 100) / 255) + " %");
					}
				}
			}
		});
		mDialog.setAlphaSliderVisible(true);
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
