/*
 * Edits one XTextElement through three tabs: text, font and shadow. Each tab has a title view and
 * a feature layout, and the two arrays share one index order. After inflation the views are looked
 * up and listeners are wired. setXScreenElement then binds the element and copies its values into
 * the controls. From then on, typing, the sliders, the colour picker, the direction panel and the
 * style dialogs write straight back into that element. The tab state (mCurIndex, mPreIndex,
 * mDecorIndex) and the dialog fields (mDialog, mDialogList) are inherited from XScreenDecor.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.decor;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLEditText;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.ColorUtils;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.workspace.xscreen.data.XTextElement;
import com.elrilia.launcherlab.workspace.xscreen.dialog.XScreenColorPickerDialog;
import com.elrilia.launcherlab.workspace.xscreen.widget.ColorPickerView;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLDirectionPanel;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLIndicator;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLProgressBarView;

/**
 * 编辑文本页面
 */
public class XScreenTextDeCor extends XScreenDecor
	implements GLView.OnClickListener, GLProgressBarView.PositionChangedListener {
	/**
	 * Number of tabs; the loops over mTitleTextView, mFeatureLayout and mDecorIndex run from 0 to
	 * 2, so each array must hold at least three entries.
	 */
	private static final int LENGTH = 3;
	private XTextElement mXelement;
	/*
	 * 文字，字体，阴影
	 */
	private GLTextView[] mTitleTextView = { null, null, null };
	/**
	 * Parallel to mTitleTextView: the layout at index i is shown when the title at index i, whose
	 * tab is mDecorIndex[i], is selected.
	 */
	private GLView[] mFeatureLayout = { null, null, null };
	private GLIndicator mGLIndicator;
	private GLTextView mFontValue;
	// 编辑文本相应控件
	private GLEditText mEditText;
	// 字体透明度
	private GLProgressBarView mFontBar;
	// 阴影半径
	private GLProgressBarView mShadowBar;
	//字体颜色
	private GLImageView mFontColorPannel;
	//阴影颜色
	private GLImageView mShadowColorPannel;
	//阴影颜色值
	private GLTextView mShadowColorValue;
	//字体颜色值
	private GLTextView mFontColorValue;
	//字体样式
	private GLTextView mFontSytleValue;
	//文字样式
	private GLTextView mTextStyleVale;
	
	public XScreenTextDeCor(Context context) {
		super(context);
	}

	public XScreenTextDeCor(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public XScreenTextDeCor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// initView must run first, because initData registers listeners on the views that initView
		// looks up.
		initView();
		initData();
	}

	/**
	 * The views must already be inflated, since setDefaultData writes into them; a null element
	 * leaves the controls untouched.
	 */
	public void setXScreenElement(XTextElement element) {
		mXelement = element;
		setDefaultData();
	}

	private void setDefaultData() {
		if (mXelement != null) {
			mFontColorPannel.setBackgroundColor(mXelement.mTextColor);
			mFontColorValue.setText(ColorUtils
					.convertToRGB(mXelement.mTextColor));
			// The bar range 0..255 matches the alpha channel of mTextColor.
			mFontBar.setProgressBarValue(0, 0xFF);
			mFontBar.setIsPresent(true);
			int alpha = Color.alpha(mXelement.mTextColor);
			mFontBar.setCurrentValue(alpha);
			// Converts alpha to a percentage; for example, alpha 128 gives 128*100/255 = 50.2,
			// which is truncated to "50 %".
			mFontValue.setText((int) (alpha * 100.0f / 0xFF) + " %");
			mFontSytleValue.setText(R.string.xscreen_font_example);
			if (mXelement.mTypeface != null) {
				// mTypeface holds either a numeric style or an asset path; a failed parse leaves
				// position at -1, which then selects the asset path branch.
				int position = -1;
				try {
					position = Integer.valueOf(mXelement.mTypeface);
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				}

				Typeface type = null;
				try {
					if (position == -1) {
						type = Typeface.createFromAsset(LauncherApplication
								.getInstance().getApplicationContext()
								.getAssets(), mXelement.mTypeface);
					} else if (position >= 0 && position <= 3) {
						// Values 0..3 are the Typeface style constants NORMAL, BOLD, ITALIC and
						// BOLD_ITALIC; any other number leaves type null.
						type = Typeface.defaultFromStyle(position);
					}
					mFontSytleValue.getTextView().setTypeface(type);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (mXelement != null) {
				updateTextStyle(mXelement, mTextStyleVale, true,
						mXelement.mType);
			}
			// The editor shows prefix, text and suffix joined, but the cursor is placed at an
			// offset equal to the length of mText alone.
			mEditText.setText(mXelement.mPerfix + mXelement.mText
					+ mXelement.mSuffix);
			mEditText.getEditText().setSelection(mXelement.mText.length());
			// When the content is the hint placeholder, all of it is selected so that the first
			// keystroke replaces it.
			if (mEditText.getText().toString()
					.equals(getResources()
							.getString(R.string.xscreen_text_element_hint))) {
				mEditText.getEditText().setSelectAllOnFocus(true);
				mEditText.getEditText().selectAll();
			}
			
			mShadowColorPannel.setBackgroundColor(mXelement.mShadows.mShadowsColor);
			mShadowColorValue.setText(ColorUtils.convertToRGB(mXelement.mShadows.mShadowsColor));
			// The shadow radius slider ranges from 0 to 50.
			mShadowBar.setProgressBarValue(0, 50);
			mShadowBar.setIsPresent(false);
			mShadowBar.setCurrentValue(mXelement.mShadows.mShadowsRadio);
		}
	}

	private void initView() {
		mTitleTextView[0] = (GLTextView) findViewById(R.id.text);
		mTitleTextView[1] = (GLTextView) findViewById(R.id.font);
		mTitleTextView[2] = (GLTextView) findViewById(R.id.shadow);
		mGLIndicator = (GLIndicator) findViewById(R.id.indicator);
		mGLIndicator.setIndicator(LENGTH);

		mFeatureLayout[0] = findViewById(R.id.text_decor);
		mFeatureLayout[1] = findViewById(R.id.font_decor);
		mFeatureLayout[2] = findViewById(R.id.shadow_decor);

		mFontBar = (GLProgressBarView) findViewById(R.id.progressbar_font);
		mShadowBar = (GLProgressBarView) findViewById(R.id.progressbar_shadow);

		mFontValue = (GLTextView) findViewById(R.id.font_opacity_value);

		mFontColorPannel = (GLImageView) findViewById(R.id.font_color_pannel);
		mShadowColorPannel = (GLImageView) findViewById(R.id.shadow_color_pannel);
		mShadowColorValue = (GLTextView) findViewById(R.id.shadow_color_value);
		mFontColorValue = (GLTextView) findViewById(R.id.font_color_value);
		mFontSytleValue = (GLTextView) findViewById(R.id.font_style_value);
		mTextStyleVale = (GLTextView) findViewById(R.id.text_style_value);

		mFontBar.setRestraint(DrawUtils.dip2px(100), DrawUtils.dip2px(2.5f));
	}

	private void initData() {
		for (int i = 0; i < LENGTH; i++) {
			mTitleTextView[i].setOnClickListener(this);
		}
		mFontColorPannel.setOnClickListener(this);
		mShadowColorPannel.setOnClickListener(this);

		mFontSytleValue.setOnClickListener(this);
		mTextStyleVale.setOnClickListener(this);

		mFontBar.setOnPositionChangedListener(this);
		mShadowBar.setOnPositionChangedListener(this);

		// The order of this array maps tab i to the title and layout at index i.
		DecorIndex[] index = { DecorIndex.text, DecorIndex.font,
				DecorIndex.shadow };

		setDecorIndex(index);
		// Keeps the inherited tab when it is valid and among these three; otherwise it falls back
		// to the first tab, text.
		if (mCurIndex == DecorIndex.invalid || !checkIndex()) {
			mCurIndex = mDecorIndex[0];
		}
		setCurrentTab(mPreIndex, mCurIndex);

		// Looked up only after the first setCurrentTab call, so that call finds mEditText null and
		// skips the focus step; this is why setCurrentTab checks for null.
		mEditText = (GLEditText) findViewById(R.id.text_edit);
		mEditText.setOnFocusChangeListener(new GLView.OnFocusChangeListener() {

			@Override
			public void onFocusChange(GLView v, boolean hasFocus) {
				InputMethodManager imm = (InputMethodManager) GLView
						.getApplicationContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard whenever the editor loses focus, for example when
				// setCurrentTab clears focus on switching away from the text tab.
				if (!hasFocus) {
					imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
				}
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (mXelement != null) {
					String str = s.toString();
					// Empty or whitespace-only input stores the hint string instead, so the
					// element's text is never blank.
					if (str == null || str.trim().equals("")) {
						mXelement.setText(getResources().getString(
								R.string.xscreen_text_element_hint));
					} else {
						mXelement.setText(str);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		GLDirectionPanel panel = (GLDirectionPanel) findViewById(R.id.shadow_direction);
		panel.setOnDirectionChangedListener(new GLDirectionPanel.DirectionChangedListener() {

			@Override
			public void onDirectionChanged(boolean left, boolean top,
					boolean right, boolean bottom) {
				// Only one direction counts per event, in the priority left, top, right, bottom;
				// if left and bottom are both true, the result is deltax -1 and deltay 0.
				int deltax = 0;
				int deltay = 0;

				if (left) {
					--deltax;
				} else if (top) {
					--deltay;
				} else if (right) {
					++deltax;
				} else if (bottom) {
					++deltay;
				}
				if (mXelement != null) {
					// The toast only warns that a zero radius hides the shadow; the offset is
					// still changed below.
					if (mXelement.mShadows != null && mXelement.mShadows.mShadowsRadio == 0) {
						Toast.makeText(mContext, R.string.set_element_shadow_radius, Toast.LENGTH_SHORT).show();
					}
					// A missing shadow is treated as offset 0, so the first move from it becomes
					// plus or minus 1.
					int offsetx = mXelement.mShadows == null ? 0 :
						mXelement.mShadows.mShadowsOffsetX;
					int offsety = mXelement.mShadows == null ? 0 :
						mXelement.mShadows.mShadowsOffsetY;
					mXelement.setShadowOffset(offsetx + deltax, offsety + deltay);
				}
			}
		});
	}

	@SuppressWarnings("unused")
	private void setCurrentTab(DecorIndex pIndex, DecorIndex cIndex) {
		// Both indices default to 0; if pIndex is not one of the three tabs, the animation starts
		// from layout 0.
		int cindex = 0;
		int pindex = 0;

		for (int i = 0; i < LENGTH; i++) {
			if (mDecorIndex[i] == cIndex) {
				mTitleTextView[i].setTextColor(getResources().getColor(
						R.color.xscreen_text_selector_press));
				mFeatureLayout[i].setVisibility(View.VISIBLE);
				cindex = i;
			} else {
				if (pIndex == mDecorIndex[i]) {
					pindex = i;
				}
				mTitleTextView[i]
						.setTextColor(getResources().getColor(
								R.color.xscreen_text_selector_normal));
				mFeatureLayout[i].setVisibility(View.GONE);
			}
		}
		// Animates from the previous tab's layout to the newly selected one.
		startTabAnimation(mFeatureLayout, pindex, cindex);
		mGLIndicator.switchIndicator(-1, cindex);
		// The text tab takes keyboard focus, and any other tab clears it, which triggers the focus
		// listener that hides the keyboard.
		if (cIndex == DecorIndex.text) {
			if (mEditText != null) {
				mEditText.requestFocus();
			}
		} else {
			if (mEditText != null) {
				mEditText.clearFocus();
			}
		}
	}

	@Override
	public void onClick(GLView v) {
		if (v != null) {
			// Set before the switch, so even clicks that are not tab clicks, such as the colour
			// panels, overwrite mPreIndex with the current tab.
			mPreIndex = mCurIndex;
			switch (v.getId()) {
			case R.id.text:
				mCurIndex = DecorIndex.text;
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

			case R.id.prefix_text:
				LauncherApplication.getInstance().getLauncher()
						.getGLTopContainer();
				break;
			case R.id.font_color_pannel:
				//字体颜色
				showColorPickerDialog(mFontColorPannel, mFontColorValue, mXelement.mTextColor);
				break;
			case R.id.shadow_color_pannel:
				//阴影颜色
				showColorPickerDialog(mShadowColorPannel, mShadowColorValue, mXelement.mShadows.mShadowsColor);
				break;
			case R.id.font_style_value:
				showFontStyleDialog(mXelement, mFontSytleValue, mTextStyleVale);
				break;
			case R.id.text_style_value:
				showTextStyleDialog(mXelement, mTextStyleVale);
				break;
			}
		}
	}

	@Override
	public void onPositionChanged(GLView view, float present, int value) {
		if (view != null) {
			switch (view.getId()) {
			//字体透明度
			case R.id.progressbar_font:
				// present is a fraction of the bar; for example, 0.5 is shown as "50 %".
				mFontValue.setText((int) (present * 100) + " %");
				if (mXelement != null) {
					// setTextAlpha changes the alpha of mTextColor, so the panel and the RGB label
					// are refreshed from the updated colour.
					mXelement.setTextAlpha(value);
					mFontColorPannel.setBackgroundColor(mXelement.mTextColor);
					mFontColorValue.setText(ColorUtils.convertToRGB(mXelement.mTextColor));
				}
				break;
			//阴影半径
			case R.id.progressbar_shadow:
				if (mXelement != null) {
					mXelement.setShadowRadio(value);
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
	
	private void showColorPickerDialog(final GLImageView pannel, final GLTextView value, int color) {
		// One dialog is reused for both the font and the shadow colour. The listener is replaced
		// on each open, so callbacks apply to whichever panel opened it last.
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
					//字体颜色
					if (mFontColorPannel == pannel) {
						mXelement.setTextColor(color);
						int alpha = Color.alpha(color);
						mFontBar.setCurrentValue(alpha);
						mFontValue
								.setText((int) (alpha * 100.0f / 0xFF) + " %");
					} else if (mShadowColorPannel == pannel) {//阴影颜色
						mXelement.setShadowColor(color);
					}
				}
			}
		});
		//设置透明度
		mDialog.setAlphaSliderVisible(true);
		mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Only unregisters the dialog; mDialog stays non-null so the next open reuses it.
				mDialogList.remove(mDialog);
			}
		});
		// Each show adds the dialog to the list, and the dismiss listener above removes it again.
		mDialogList.add(mDialog);
		mDialog.show();
	}
}
