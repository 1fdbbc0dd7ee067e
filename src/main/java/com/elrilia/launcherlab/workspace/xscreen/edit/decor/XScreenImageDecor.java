/*
 * Drives the image element's secondary edit panel, which has three tabs: texture, shadow and
 * edging. After inflation the views are looked up and this class is attached as their click,
 * slider and direction listener, then a valid tab is shown. setXScreenElement must come after
 * inflation so setDefaultData can copy the element's shadow color and radius and its border color,
 * alpha and width into the panels, labels and sliders. Later slider moves, direction presses and
 * color picks write straight back into the shared XImageElement through its setters, while tab
 * clicks only swap which feature layout is visible. A click on the texture image is handed to an
 * ancestor listener instead of being handled here.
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
import com.elrilia.launcherlab.workspace.xscreen.data.XImageElement;
import com.elrilia.launcherlab.workspace.xscreen.dialog.XScreenColorPickerDialog;
import com.elrilia.launcherlab.workspace.xscreen.widget.ColorPickerView;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLDirectionPanel;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLIndicator;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLProgressBarView;
import com.elrilia.launcherlab.workspace.xscreen.widget.OnChildEventListener;

/**
 * 图片组件二级菜单
 *
 */
public class XScreenImageDecor extends XScreenDecor implements GLView.OnClickListener,
		GLProgressBarView.PositionChangedListener, GLDirectionPanel.DirectionChangedListener{
	
	/**
	 * Number of tabs; it sizes the title and layout arrays and the indicator, and bounds every tab
	 * loop.
	 */
	private final static int LENGTH = 3;
	private GLTextView[] mTitleTextView = { null, null, null };
	private GLView[] mFeatureLayout = { null, null, null };
	private GLImageView mShadowColorPannel;
	private GLImageView mEdgingColorPannel;
	private GLTextView mShadowColorValue;
	private GLTextView mEdgingColorValue;
	private GLProgressBarView mShadowBar;
	private GLProgressBarView mEdgingAlphaBar;
	private GLProgressBarView mEdgingThicknessBar;
	private GLIndicator mGLIndicator;
	private GLDirectionPanel mShadowDirectionPanel;

	private GLTextView mTextureView;
	private GLTextView mEdgingAlpha;
	private GLTextView mEdgingThickness;

	/**
	 * Element being edited; it stays null until setXScreenElement is called, and edits are then
	 * applied to it directly through its setters.
	 */
	private XImageElement mXelement;
	
	
	public XScreenImageDecor(Context context) {
		super(context);
	}

	public XScreenImageDecor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XScreenImageDecor(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * initView must run before initData, because initData attaches listeners to the views that
	 * initView finds.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
		initData();
	}
	
	/**
	 * Call only after inflation, since setDefaultData fills views that initView has looked up.
	 */
	public void setXScreenElement(XImageElement element) {
		mXelement = element;
		setDefaultData();
	}
	
	private void setDefaultData() {
		if (mXelement != null) {
			mShadowColorPannel.setBackgroundColor(mXelement.mShadows.mShadowsColor);
			mShadowColorValue.setText(ColorUtils.convertToRGB(mXelement.mShadows.mShadowsColor));
			// The shadow slider spans 0 to 50 and starts at the element's shadow radius.
			mShadowBar.setProgressBarValue(0, 50);
			mShadowBar.setIsPresent(false);
			mShadowBar.setCurrentValue(mXelement.mShadows.mShadowsRadio);
			
			// Border alpha is shown as a whole percent using integer division, e.g. alpha 128
			// gives 128*100/255 = 50, while the alpha slider below takes the raw 0 to 255 value.
			int alpha = Color.alpha(mXelement.mBorder.mBorderColor);
			int percent = alpha * 100 / 255;
			mEdgingAlpha.setText(percent + " %");
			mEdgingThickness.setText(mXelement.mBorder.mBorderRadio + " px");
			
			mEdgingColorPannel.setBackgroundColor(mXelement.mBorder.mBorderColor);
			mEdgingColorValue.setText(ColorUtils.convertToRGB(mXelement.mBorder.mBorderColor));
			
			mEdgingAlphaBar.setProgressBarValue(0, 255);
			mEdgingAlphaBar.setIsPresent(true);
			
			// The thickness slider spans 0 to 100 px and the alpha slider 0 to 255, the same
			// values onPositionChanged passes to setBorderWidth and setBorderAlpha.
			mEdgingThicknessBar.setProgressBarValue(0, 100);
			mEdgingThicknessBar.setIsPresent(false);
			mEdgingAlphaBar.setCurrentValue(alpha);
			mEdgingThicknessBar.setCurrentValue(mXelement.mBorder.mBorderRadio);
		}
	}
	
	private void initView() {
		mTitleTextView[0] = (GLTextView)findViewById(R.id.texture);
		mTitleTextView[1] = (GLTextView)findViewById(R.id.shadow);
		mTitleTextView[2] = (GLTextView)findViewById(R.id.edging);
		mGLIndicator = (GLIndicator) findViewById(R.id.indicator);
		mGLIndicator.setIndicator(LENGTH);
		mFeatureLayout[0] = findViewById(R.id.texture_decor);
		mFeatureLayout[1] = findViewById(R.id.shadow_decor);
		mFeatureLayout[2] = findViewById(R.id.edging_decor);
		mShadowBar = (GLProgressBarView)findViewById(R.id.progressbar_shadow);
		mEdgingAlphaBar = (GLProgressBarView)findViewById(R.id.progressbar_edging_alpha);
		mEdgingThicknessBar = (GLProgressBarView)findViewById(R.id.progressbar_edging_thickness);
		mTextureView = (GLTextView)findViewById(R.id.texture_image);
		mEdgingAlpha = (GLTextView)findViewById(R.id.edging_alpha_value);
		mEdgingThickness = (GLTextView)findViewById(R.id.edging_thickness_value);
		mShadowColorPannel = (GLImageView)findViewById(R.id.shadow_color_pannel);
		mEdgingColorPannel = (GLImageView)findViewById(R.id.edging_color_pannel);
		mShadowColorValue = (GLTextView)findViewById(R.id.shadow_color_value);
		mEdgingColorValue = (GLTextView)findViewById(R.id.edging_color_value);
		mShadowDirectionPanel = (GLDirectionPanel)findViewById(R.id.shadow_direction);
	}

	private void initData() {
		for (int i = 0; i < LENGTH; i++) {
			mTitleTextView[i].setOnClickListener(this);
		}
		mTextureView.setOnClickListener(this);
		mShadowColorPannel.setOnClickListener(this);
		mEdgingColorPannel.setOnClickListener(this);
		mShadowDirectionPanel.setOnDirectionChangedListener(this);
		findViewById(R.id.texture_image).setOnClickListener(this);
		
		mShadowBar.setOnPositionChangedListener(this);
		mEdgingAlphaBar.setOnPositionChangedListener(this);
		mEdgingThicknessBar.setOnPositionChangedListener(this);
		
		DecorIndex[] index = {DecorIndex.texture, DecorIndex.shadow, DecorIndex.edging};
		setDecorIndex(index);
		// Keeps an earlier chosen tab if checkIndex still accepts it, otherwise falls back to the
		// first entry, texture.
		if (mCurIndex == DecorIndex.invalid || !checkIndex()) {
			mCurIndex = mDecorIndex[0];
		}
		setCurrentTab(mPreIndex, mCurIndex);
	}
	
	/**
	 * Highlights the title and shows the layout of the tab equal to curIndex, and greys and hides
	 * the others; pIndex stays 0 when preIndex is not found or equals curIndex, so 0 is then
	 * passed to startTabAnimation as the previous tab.
	 */
	private void setCurrentTab(DecorIndex preIndex, DecorIndex curIndex) {
		int cIndex = 0;
		int pIndex = 0;
		for (int i = 0;i < LENGTH;i++) {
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
		mGLIndicator.switchIndicator(-1, cIndex);
	}
	
	@Override
	public void onCancelClicked(GLView v) {
		
	}

	@Override
	public void onOkClicked(GLView v) {
		
	}

	/**
	 * Only the first true flag, in left, top, right, bottom order, moves the offset, and only by
	 * one unit; e.g. left and bottom both true with offset (3, -2) gives (2, -2). With a zero
	 * shadow radius a hint toast is shown, but the offset is still applied.
	 */
	@Override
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
			// A missing shadow object counts as offset zero.
			int offsetx = mXelement.mShadows == null ? 0 : mXelement.mShadows.mShadowsOffsetX;
			int offsety = mXelement.mShadows == null ? 0 : mXelement.mShadows.mShadowsOffsetY;
			mXelement.setShadowOffset(offsetx + deltax, offsety + deltay);
		}
	}

	@Override
	public void onPositionChanged(GLView view, float present, int value) {
		if (view != null) {
			switch (view.getId()) {
			case R.id.progressbar_shadow:
				if (mXelement != null) {
					mXelement.setShadowRadio(value);
				}
				break;
				
			case R.id.progressbar_edging_alpha:
				// present is the slider's fraction, truncated to a percent, e.g. 0.507 shows 50 %;
				// value is the raw 0 to 255 alpha.
				int percent = (int)(present * 100);
				mEdgingAlpha.setText(percent + " %");
				if (mXelement != null) {
					mXelement.setBorderAlpha(value);
					// The border color is re-read after setBorderAlpha so the panel and the RGB
					// text show the new alpha.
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
				
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(GLView v) {
		if (v != null) {
			// Remember the tab shown before this click so setCurrentTab can pass it to the
			// animation.
			mPreIndex = mCurIndex;
			switch (v.getId()) {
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
				
			case R.id.texture_image:
				// The texture choice goes to the third ancestor, with event code 12, when that
				// ancestor is an OnChildEventListener; nothing happens otherwise.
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
				
			default:
				break;
			}
		}
	}

	/**
	 * A single dialog instance is reused: it is created on first use and later only given the new
	 * start color. Its color listener is replaced on every call, so pannel decides which element
	 * property the picks change.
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
					if (mShadowColorPannel == pannel) {
						mXelement.setShadowColor(color);
					} else if (mEdgingColorPannel == pannel){
						// A border pick also carries alpha, so the alpha slider and percent text
						// are synced to it; e.g. alpha 128 shows (int)(128*100/255f) = (int)50.19
						// = 50 %.
						mXelement.setBorderColor(color);
						int alpha = Color.alpha(color);
						mEdgingAlphaBar.setCurrentValue(alpha);
						mEdgingAlpha.setText((int)(alpha * 100 / 255f) + " %");
					}
				}
			}
		});
		mDialog.setAlphaSliderVisible(true);
		
		// The dialog is added to mDialogList while it shows and is taken out again when dismissed.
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
