/*
 * Edit panel for a digital clock element: setXScreenElement stores the element, and setDefaultData
 * picks a tab layout from mDigitalClockType, runs init (initView binds views, initData wires
 * listeners and selects a tab), then fills the controls from the element's gap, time format, text
 * colour, alpha, typeface and shadow. Tab title clicks go through onClick to setCurrentTab, which
 * highlights one title, shows one feature panel, animates the switch and moves the indicator.
 * Sliders, the colour picker, the time-format list, the prefix/suffix dialog and the shadow
 * direction pad each write their result straight back into the element through its setters. Every
 * dialog opened here is added to mDialogList and removed again when it is dismissed.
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
import android.widget.Toast;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.ColorUtils;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.workspace.xscreen.adapter.XClockTimeFormatAdapter;
import com.elrilia.launcherlab.workspace.xscreen.data.XDigitalClock;
import com.elrilia.launcherlab.workspace.xscreen.dialog.XScreenColorPickerDialog;
import com.elrilia.launcherlab.workspace.xscreen.edit.XScreenLayerEditTextDialog;
import com.elrilia.launcherlab.workspace.xscreen.widget.ColorPickerView;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLDirectionPanel;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLIndicator;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLProgressBarView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <br>类描述:时钟和日期装饰界面
 */
public class XScreenDigitalClockDecore extends XScreenDecor implements GLView.OnClickListener,
		GLProgressBarView.PositionChangedListener {
	/**
	 * Tab position marker; setIndicator sets how many positions it has and switchIndicator moves
	 * the selection to a position in tab order, not a view slot.
	 */
	private GLIndicator mGLIndicator;

	/**
	 * Number of visible tabs: 5 by default, 4 for clock type 11 and 2 for type 12, set before init
	 * so initView and setCurrentTab read the final value.
	 */
	private int mLength = 5;
	/**
	 * 图标长度显示的下标增量.类型名称和样式同上面顺序一样
	 */
	private int mIndexDelta = 0;
	/**
	 * Title views by fixed slot: 0 type, 1 font, 2 prefix, 3 suffix, 4 shadow; the slots are
	 * filled by initView whatever the clock type.
	 */
	private GLTextView[] mTitleTextView = new GLTextView[] { null, null, null,
			null, null };
	/**
	 * Feature panels in the same slot order as mTitleTextView; setCurrentTab leaves at most one of
	 * them visible.
	 */
	private GLView[] mFeatureLayout = new GLView[] { null, null, null, null,
			null };
	/**
	 * Gap slider, raw range 0 to 20, whose value is the length of the element's gap string.
	 */
	private GLProgressBarView mGapBar;
	private GLProgressBarView mFontBar;
	/**
	 * Shadow radius slider, raw range 0 to 50.
	 */
	private GLProgressBarView mShadowBar;
	private GLTextView mGapValue;
	private GLTextView mTypeValue;
	private GLTextView mFontValue;
	private GLTextView mFontPrefix;
	private GLTextView mFontSuffix;
	private GLImageView mFontColorPannel;
	private GLImageView mShadowColorPannel;
	private GLTextView mShadowColorValue;
	private GLTextView mFontColorValue;
	private GLTextView mFontSytleValue;
	private GLTextView mTextStyleVale;
	/**
	 * Element being edited; null until setXScreenElement, and the click handlers read it without a
	 * check.
	 */
	private XDigitalClock mXelement;

	public XScreenDigitalClockDecore(Context context) {
		super(context);
	}

	public XScreenDigitalClockDecore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XScreenDigitalClockDecore(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		// Views are not bound here; binding happens in init, which setDefaultData runs only once
		// the clock type is known.
		super.onFinishInflate();
	}
	private void init(){
		initView();
		initData();
	}

	public void setXScreenElement(XDigitalClock element) {
		// Listeners are attached only inside setDefaultData's call to init, so the panel reacts to
		// no input before this is called with a non-null element.
		mXelement = element;
		setDefaultData();
	}
	
	private void setDefaultData(){
		// Types 9 and 10 keep all five tabs but hide the gap row; type 11 drops the type tab and
		// shifts tab positions by one view slot; type 12 keeps only font and shadow. mLength and
		// mIndexDelta must change before init because initView and setCurrentTab read them.
		if(mXelement!=null){
			if(mXelement.mDigitalClockType == 9
					|| mXelement.mDigitalClockType == 10){
				
				init();
				
				findViewById(R.id.gap_text).setVisibility(View.INVISIBLE);
				
				mGapBar.setVisibility(View.INVISIBLE);
				mGapValue.setVisibility(View.INVISIBLE);
				
			}else if(mXelement.mDigitalClockType == 11){
				mLength = 4;
				mIndexDelta=1;
				
				init();
				
				mGLIndicator.setIndicator(mLength);
				mTitleTextView[0].setVisibility(View.GONE);
				mFeatureLayout[0].setVisibility(View.GONE);
				
				
			}else if(mXelement.mDigitalClockType == 12){
				mLength = 2;
				init();
				
				mGLIndicator.setIndicator(mLength);
				mTitleTextView[0].setVisibility(View.GONE);
				mTitleTextView[2].setVisibility(View.GONE);
				mTitleTextView[3].setVisibility(View.GONE);
				mFeatureLayout[0].setVisibility(View.GONE);
				mFeatureLayout[2].setVisibility(View.GONE);
				mFeatureLayout[3].setVisibility(View.GONE);
			}else{
				init();
			}
			// Raw-value mode is used for the gap, so a two-character gap string shows as 2 on the
			// slider and in the label.
			mGapBar.setProgressBarValue(0, 20);
			mGapBar.setIsPresent(false);
			int gap = mXelement.mGap.length();
			mGapBar.setCurrentValue(gap);
			mGapValue.setText(gap+ "");
			// mTimeFormat indexes the same string array that showTypeValueDialog offers, so list
			// position and stored format stay in step; an index outside the array throws.
			mTypeValue.setText(mContext.getResources().getStringArray(
					R.array.xscreen_timeformat_entry)[mXelement.mTimeFormat]);
			
			
			
			mFontColorPannel.setBackgroundColor(mXelement.mTextColor);
			mFontColorValue.setText(ColorUtils
					.convertToRGB(mXelement.mTextColor));
			mFontBar.setProgressBarValue(0, 255);
			mFontBar.setIsPresent(true);
			// Opacity comes from the colour's alpha byte; for alpha 128 the label shows (int)(128
			// * 100 / 255) = 50, giving "50 %".
			int alpha = Color.alpha(mXelement.mTextColor);
			mFontBar.setCurrentValue(alpha);
			mFontValue.setText((int) (alpha * 100f / 255.0f) + " %");
			
			mFontSytleValue.setText(R.string.xscreen_font_example);
			if (mXelement.mTypeface != null) {
				// mTypeface holds either a style number or an asset path: text that fails to parse
				// leaves -1 and loads from assets, 0 to 3 maps to a built-in style, and any other
				// number leaves type null. An asset load failure is only printed and leaves the
				// preview unchanged.
				int position = -1;
				try {
					position = Integer.valueOf(mXelement.mTypeface);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				Typeface type = null;
				try {
					if (position == -1) {
						type = Typeface.createFromAsset(LauncherApplication
								.getInstance().getApplicationContext()
								.getAssets(), mXelement.mTypeface);
					} else if (position >= 0 && position <= 3) {
						type = Typeface.defaultFromStyle(position);
					}
					mFontSytleValue.getTextView().setTypeface(type);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (mXelement != null) {
				updateTextStyle(mXelement, mTextStyleVale, true, mXelement.mType);
			}
			
			
			mShadowColorPannel.setBackgroundColor(mXelement.mShadows.mShadowsColor);
			mShadowColorValue.setText(ColorUtils.convertToRGB(mXelement.mShadows.mShadowsColor));
			mShadowBar.setProgressBarValue(0, 50);
			mShadowBar.setIsPresent(false);
			// Shadow slider shows the raw radius; the colour swatch and its RGB text are filled
			// from the same shadow object just above.
			mShadowBar.setCurrentValue(mXelement.mShadows.mShadowsRadio);
			
			
		}
	}
	private void initView() {
		// Slot order here must match the DecorIndex order built in initData, because setCurrentTab
		// maps tab position i to slot i plus the type 11 shift.
		mTitleTextView[0] = (GLTextView) findViewById(R.id.type);
		mTitleTextView[1] = (GLTextView) findViewById(R.id.font);
		mTitleTextView[2] = (GLTextView) findViewById(R.id.prefix);
		mTitleTextView[3] = (GLTextView) findViewById(R.id.suffix);
		mTitleTextView[4] = (GLTextView) findViewById(R.id.shadow);
		
		mGLIndicator = (GLIndicator) findViewById(R.id.indicator);
		mGLIndicator.setIndicator(mLength);
		
		mFeatureLayout[0] = findViewById(R.id.type_decor);
		mFeatureLayout[1] = findViewById(R.id.font_decor);
		mFeatureLayout[2] = findViewById(R.id.prefix_decor);
		mFeatureLayout[3] = findViewById(R.id.suffix_decor);
		mFeatureLayout[4] = findViewById(R.id.shadow_decor);

		mGapBar = (GLProgressBarView) findViewById(R.id.progressbar_gap);
		mFontBar = (GLProgressBarView) findViewById(R.id.progressbar_font);
		mShadowBar = (GLProgressBarView) findViewById(R.id.progressbar_shadow);

		mGapValue = (GLTextView) findViewById(R.id.gap_value);
		mTypeValue = (GLTextView) findViewById(R.id.type_value);
		mFontValue = (GLTextView) findViewById(R.id.font_opacity_value);
		mFontPrefix = (GLTextView) findViewById(R.id.prefix_text);
		mFontSuffix = (GLTextView) findViewById(R.id.suffix_text);

		mFontColorPannel = (GLImageView) findViewById(R.id.font_color_pannel);
		mShadowColorPannel = (GLImageView) findViewById(R.id.shadow_color_pannel);

		mShadowColorValue = (GLTextView) findViewById(R.id.shadow_color_value);
		mFontColorValue = (GLTextView) findViewById(R.id.font_color_value);
		mFontSytleValue = (GLTextView) findViewById(R.id.font_style_value);
		mTextStyleVale = (GLTextView) findViewById(R.id.text_style_value);

		mFontBar.setRestraint(DrawUtils.dip2px(100.0f), DrawUtils.dip2px(2.5f));
	}

	private void initData() {
		for (int i = 0; i < 5; i++) {
			mTitleTextView[i].setOnClickListener(this);
		}
		mTypeValue.setOnClickListener(this);
		mFontColorPannel.setOnClickListener(this);
		mShadowColorPannel.setOnClickListener(this);
		mFontSytleValue.setOnClickListener(this);
		mTextStyleVale.setOnClickListener(this);
		mFontPrefix.setOnClickListener(this);
		mFontSuffix.setOnClickListener(this);

		mGapBar.setOnPositionChangedListener(this);
		mFontBar.setOnPositionChangedListener(this);
		mShadowBar.setOnPositionChangedListener(this);
		
		// The chosen array is the tab order; for type 11 position 0 is font, which lives in view
		// slot 1, hence the shift of one in setCurrentTab.
		DecorIndex[] temp1 = new DecorIndex[] { DecorIndex.type, DecorIndex.font,
			DecorIndex.prefix,DecorIndex.suffix, DecorIndex.shadow };
		DecorIndex[] temp2 = new DecorIndex[] {DecorIndex.font,
				DecorIndex.prefix,DecorIndex.suffix, DecorIndex.shadow };
		DecorIndex[] temp3 = new DecorIndex[] {DecorIndex.font, DecorIndex.shadow };
		DecorIndex[] index = temp1;
		if(mXelement.mDigitalClockType == 11){
			index = temp2;
		}else if(mXelement.mDigitalClockType == 12){
			index = temp3;
		}
		
		setDecorIndex(index);
		
		// A tab chosen earlier is kept if checkIndex still accepts it for this layout; otherwise
		// the first tab is selected, for example font for type 12.
		if (mCurIndex == DecorIndex.invalid || !checkIndex()) {
			mCurIndex = mDecorIndex[0];
		}
		setCurrentTab(mPreIndex,mCurIndex);
		
		GLDirectionPanel d= (GLDirectionPanel) findViewById(R.id.shadow_direction);
		// Each direction event moves the shadow offset by one unit on one axis; only the first
		// true flag counts, in the order left, top, right, bottom. A zero radius shows a hint but
		// the offset is still applied, and a missing shadow object counts as offset 0.
		d.setOnDirectionChangedListener(new GLDirectionPanel.DirectionChangedListener() {
			
			@Override
			public void onDirectionChanged(boolean left, boolean top, boolean right,
					boolean bottom) {
				int deltax = 0,deltay =0;
				if(left){
					deltax -= 1;
				}else if(top){
					deltay -=1;
				}else if(right){
					deltax +=1;
				}else if(bottom){
					deltay +=1;
				}
				if(mXelement !=null){
					if(mXelement.mShadows!=null && mXelement.mShadows.mShadowsRadio == 0){
						Toast.makeText(mContext, R.string.set_element_shadow_radius, Toast.LENGTH_SHORT).show();
					}
					
					
					int offsetx = (mXelement.mShadows==null)?0:mXelement.mShadows.mShadowsOffsetX;
					int i = (mXelement.mShadows==null)?0:mXelement.mShadows.mShadowsOffsetY;
					
					
					mXelement.setShadowOffset(offsetx+deltax,i+deltay);
					
				}
				
			}
		});
	}
	private void setCurrentTab(DecorIndex preIndex ,DecorIndex curIndex){
		// cIndex is the tab position passed to the indicator, while _CurIndex and _PreIndex are
		// view slots for the animation. For type 11 with suffix selected, position 2 gives slot 3
		// and cIndex 2.
		int cIndex=0;
		int  _CurIndex = 0;
		int _PreIndex = 0;
		// only the type 11 layout hides its first tab, so only it shifts the view index
		int delta = mXelement.mDigitalClockType == 11 ? mIndexDelta : 0;
		
		for (int i = 0; i < mLength; i++) {
			
			// Type 12 has tab positions 0 and 1 but view slots 1 and 4, so it toggles those two
			// slots directly on the first pass and leaves the loop.
			if(mXelement.mDigitalClockType==12){
				if(mDecorIndex[0] == curIndex){
					 mTitleTextView[1].setTextColor(getResources().getColor(
								R.color.xscreen_text_selector_press));
					 mFeatureLayout[1].setVisibility(View.VISIBLE);
					 
					 mTitleTextView[4].setTextColor(getResources().getColor(
								R.color.xscreen_text_selector_normal));
					 mFeatureLayout[4].setVisibility(View.GONE);
					 cIndex=0;
					 _CurIndex = 1;
					 _PreIndex =4;
				}else if(mDecorIndex[1] == curIndex){
					mTitleTextView[4].setTextColor(getResources().getColor(
							R.color.xscreen_text_selector_press));
					mFeatureLayout[4].setVisibility(View.VISIBLE);
					
					 mTitleTextView[1].setTextColor(getResources().getColor(
								R.color.xscreen_text_selector_normal));
					 mFeatureLayout[1].setVisibility(View.GONE);
					 cIndex=1;
					 _CurIndex = 4;
					 _PreIndex =1;
				}
				break;
			}
			
			if (mDecorIndex[i]== curIndex) {
				mTitleTextView[i+delta].setTextColor(getResources().getColor(
						R.color.xscreen_text_selector_press));
				mFeatureLayout[ i + delta].setVisibility(View.VISIBLE);
				cIndex = i;
				_CurIndex = i+ delta;
				
			} else {
				// Records the slot of the tab being left; if preIndex is not in this layout,
				// _PreIndex stays 0.
				if(preIndex == mDecorIndex[i]){
					_PreIndex = i +delta;
				}
				
				mTitleTextView[i+delta].setTextColor(getResources().getColor(
						R.color.xscreen_text_selector_normal));
				mFeatureLayout[i+ delta].setVisibility(View.GONE);
			}
		}
		// Animates from the old panel slot to the new one, then moves the indicator using the tab
		// position rather than the slot.
		startTabAnimation(mFeatureLayout, _PreIndex, _CurIndex);
		mGLIndicator.switchIndicator(-1, cIndex);
	}
	
	@Override
	public void onPositionChanged(GLView view, float present, int value) {
		// Gap writes the raw value as the new gap length. Font treats value as alpha 0 to 255 and
		// present as a 0 to 1 fraction for the label, then redraws the swatch because setTextAlpha
		// changes mTextColor. Shadow sets only the radius.
		if (view != null) {
			switch (view.getId()) {
			case R.id.progressbar_gap:
				mGapValue.setText(value + "");
				if(mXelement!=null){
					mXelement
					.setGap(value);
				}
				break;
			case R.id.progressbar_font:
				mFontValue.setText((int) (present * 100) + " %");
				if(mXelement!=null){
					mXelement.setTextAlpha(value);
					mFontColorPannel.setBackgroundColor(mXelement.mTextColor);
					mFontColorValue.setText(ColorUtils.convertToRGB(mXelement.mTextColor));
				}
				
				break;
			case R.id.progressbar_shadow:
				if(mXelement!=null){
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
	private void showColorPickerDialog(final GLImageView pannel,
			final GLTextView value,int color) {
		// One picker dialog is reused across calls; only its starting colour is reset, and its
		// listener is replaced each time so changes go to the panel that opened it.
		if (mDialog == null) {
			mDialog = new XScreenColorPickerDialog(mContext,color);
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
				if(mXelement!=null){
					// The target is told apart by comparing panel identity; a font colour change
					// also moves the opacity slider and label to the new colour's alpha.
					if(mFontColorPannel ==pannel){
						mXelement.setTextColor(color);
						int alpha = Color.alpha(color);
						mFontBar.setCurrentValue(alpha);
						mFontValue.setText((int) (alpha * 100f / 255.0f) + " %");
					}else if(mShadowColorPannel ==pannel){
						mXelement.setShadowColor(color);
					}
				}
			}
		});
		
		mDialog.setAlphaSliderVisible(true);
		mDialog.setOnDismissListener( new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The dismiss listener removes mDialog, the shared picker instance, from
				// mDialogList.
				mDialogList.remove(mDialog);
			}
		});
		
		mDialogList.add(mDialog);
		mDialog.show();

	}

	@Override
	public void onClick(GLView v) {
		if (v != null) {
			// Runs for every click, so a non-tab click such as a colour panel leaves mPreIndex
			// equal to mCurIndex.
			mPreIndex = mCurIndex;
			switch (v.getId()) {
			case R.id.type:
				mCurIndex = DecorIndex.type;
				setCurrentTab(mPreIndex,mCurIndex);
				break;
			case R.id.font:
				mCurIndex = DecorIndex.font;
				setCurrentTab(mPreIndex,mCurIndex);
				break;
			case R.id.prefix:
				mCurIndex = DecorIndex.prefix;
				setCurrentTab(mPreIndex,mCurIndex);
				break;
			case R.id.suffix:
				mCurIndex = DecorIndex.suffix;
				setCurrentTab(mPreIndex,mCurIndex);
				break;
			case R.id.shadow:
				mCurIndex = DecorIndex.shadow;
				setCurrentTab(mPreIndex,mCurIndex);
				break;
			case R.id.type_value:
				showTypeValueDialog();
				break;
			case R.id.font_color_pannel:
				showColorPickerDialog(mFontColorPannel, mFontColorValue,mXelement.mTextColor);
				break;
			case R.id.shadow_color_pannel:
				showColorPickerDialog(mShadowColorPannel, mShadowColorValue,mXelement.mShadows.mShadowsColor);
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
			default:
				break;
			}
		}
	}

	private void showTypeValueDialog() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.xscreen_timeformat_layout, null);
		ListView list = (ListView) view
				.findViewById(R.id.time_list);
		// The list shows the same string array that setDefaultData uses for the label, so a row
		// position is stored directly as the time format.
		final String[] dataArray = mContext.getResources().getStringArray(R.array.xscreen_timeformat_entry);
		final XClockTimeFormatAdapter adapter = new XClockTimeFormatAdapter(mContext,dataArray);
		adapter.setCurrentFormat(mXelement.mTimeFormat);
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
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking a row closes the dialog first, then updates the label and the element
				// with that row's index.
				if (dialog != null) {
					dialog.dismiss();
				}
				mTypeValue.setText(dataArray[position]);
				mXelement.setTimeFormat(position);
				adapter.clearAdapterData();
			}
		});
	}
	/**
	 * 显示文字前后缀
	 * 
	 * @param isPrefix
	 */
	private void showTextFixDialog(final boolean isPrefix) {

		// The dialog is shown before its title and text are set; existing prefix or suffix text is
		// preloaded only when it is non-empty.
		final XScreenLayerEditTextDialog dialog = new XScreenLayerEditTextDialog(
				mContext);
		dialog.show();
		mDialogList.add(dialog);
		dialog.setTitle(R.string.xscreen_edit_text);
		if (isPrefix) {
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
				// OK stores the edited text as prefix or suffix according to the flag captured
				// when the dialog was opened; Cancel only dismisses.
				if (isPrefix) {
					mXelement
							.setPerfix(dialog.getMessage().toString());
				} else {
					mXelement
							.setSuffix(dialog.getMessage().toString());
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

		// The input method is requested 100 ms after showing, from the Timer's own thread rather
		// than the UI thread; cancelling the timer afterwards lets that thread end.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				dialog.showInputMethod();
				timer.cancel();
			}
		}, 100);
		// Removal from mDialogList happens on any dismissal, whichever button closed the dialog.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				mDialogList.remove(dialog);
			}
		});
	}

}
