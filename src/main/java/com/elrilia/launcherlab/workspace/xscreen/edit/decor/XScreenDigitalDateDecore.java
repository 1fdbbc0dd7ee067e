/*
 * Editing panel for a digital date element, with five tabs (type, font, prefix, suffix, shadow),
 * each pairing a title view with a feature layout. After inflation, initView caches the child
 * views and initData wires every control to this class and selects a tab. setXScreenElement then
 * copies the element's values into the controls. From then on, the bars, the direction panel and
 * the list, color and text dialogs write each change straight back through the element's setters.
 * Views, tab state (mCurIndex, mPreIndex, mDecorIndex), open dialogs (mDialogList, mDialog) and
 * mContext are shared fields, the unlisted ones inherited. Inflation must finish before
 * setXScreenElement, because setDefaultData reads the cached views.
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

import com.go.gl.view.GLRelativeLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.ColorUtils;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.workspace.xscreen.adapter.XClockTimeFormatAdapter;
import com.elrilia.launcherlab.workspace.xscreen.data.XDigitalDate;
import com.elrilia.launcherlab.workspace.xscreen.data.XElementType;
import com.elrilia.launcherlab.workspace.xscreen.dialog.XScreenColorPickerDialog;
import com.elrilia.launcherlab.workspace.xscreen.edit.XScreenLayerEditTextDialog;
import com.elrilia.launcherlab.workspace.xscreen.widget.ColorPickerView;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLDirectionPanel;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLIndicator;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLProgressBarView;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Both listener roles dispatch on view id: onClick handles tab titles and dialog triggers, and
 * onPositionChanged handles the three sliders.
 */
public class XScreenDigitalDateDecore extends XScreenDecor implements GLView.OnClickListener,
		GLProgressBarView.PositionChangedListener {

	/**
	 * Number of tabs; it sizes the title and layout arrays, the indicator and every tab loop, and
	 * must match the five DecorIndex entries set in initData.
	 */
	private static final int LENGTH = 5;

	/**
	 * Slot i of this array and of mFeatureLayout belong to the same tab, in the order type, font,
	 * prefix, suffix, shadow used by initView and initData.
	 */
	private GLTextView[] mTitleTextView = { null, null, null, null, null };
	private GLView[] mFeatureLayout = { null, null, null, null, null };

	private GLIndicator mGLIndicator;

	/**
	 * Ranges are set in setDefaultData: gap 0 to 20, font alpha 0 to 255, shadow radius 0 to 50.
	 */
	private GLProgressBarView mGapBar;
	private GLProgressBarView mFontBar;
	private GLProgressBarView mShadowBar;

	private GLTextView mGapValue;

	private GLTextView mTypeValue;

	private GLTextView mFontValue;

	private GLTextView mDayOffset;
	private GLTextView mDayOffsetText;
	private GLTextView mDayOffsetValue;
	private GLTextView mFontStyleValue;
	private GLTextView mTextStyleVale;
	private GLTextView mFontPrefix;
	private GLTextView mFontSuffix;

	private GLImageView mFontColorPannel;
	private GLImageView mShadowColorPannel;

	private GLTextView mShadowColorValue;
	private GLTextView mFontColorValue;

	/**
	 * Element being edited; it stays null until setXScreenElement is called.
	 */
	private XDigitalDate mXelement;

	public XScreenDigitalDateDecore(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public XScreenDigitalDateDecore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XScreenDigitalDateDecore(Context context) {
		super(context);
	}

	/**
	 * initView has to run first, because initData attaches listeners to the views it looks up.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		initView();

		initData();

	}

	/**
	 * Storing the element and refreshing right away makes the controls show its current values
	 * before the user touches anything.
	 */
	public void setXScreenElement(XDigitalDate element) {
		mXelement = element;
		setDefaultData();
	}

	/**
	 * Nothing is shown when no element is set; otherwise each control is filled in from the
	 * element's fields.
	 */
	private void setDefaultData() {
		if (mXelement == null) {
			return;
		}
		 
		// Bundle dates get the standalone day-offset view. Other types hide the gap row with
		// INVISIBLE, which still holds its layout space, and only date and Sunday types show the
		// labelled day-offset pair.
		if (mXelement.mDigitalDateType == XElementType.TYPE_DATE_BUNDLE) {
			mDayOffset.setVisibility(View.VISIBLE);
			mDayOffsetText.setVisibility(View.GONE);
			mDayOffsetValue.setVisibility(View.GONE);
			String[] dataArray = mContext.getResources().getStringArray(
					R.array.xscreen_weather_date_entry);
			// mDayOffset is used directly as an index into the weather date entries, so it must be
			// below that array's length.
			mDayOffset.setText(dataArray[mXelement.mDayOffset]);
		} else {
			findViewById(R.id.gap_text).setVisibility(View.INVISIBLE);
			mGapBar.setVisibility(View.INVISIBLE);
			mGapValue.setVisibility(View.INVISIBLE);
			if (mXelement.mDigitalDateType == XElementType.TYPE_DATE_DATE
					|| mXelement.mDigitalDateType == XElementType.TYPE_DATE_SUNDAY) {
				mDayOffset.setVisibility(View.GONE);
				mDayOffsetText.setVisibility(View.VISIBLE);
				mDayOffsetValue.setVisibility(View.VISIBLE);
				String[] dataArray = mContext.getResources().getStringArray(
						R.array.xscreen_weather_date_entry);
				mDayOffsetValue.setText(dataArray[mXelement.mDayOffset]);
			}

			// With the gap row hidden, the type value is given a fixed width from a dimension
			// resource.
			GLRelativeLayout.LayoutParams lp = (GLRelativeLayout.LayoutParams) (mTypeValue
					.getLayoutParams());
			lp.width = getResources().getDimensionPixelSize(
					R.dimen.xscreen_margin_232);
			mTypeValue.setLayoutParams(lp);

		}

		// The gap shown is the character count of mGap, so a three-character mGap puts the bar and
		// label at 3.
		mGapBar.setProgressBarValue(0, 20); // max 20
		mGapBar.setIsPresent(false);
		int gap = mXelement.mGap.length();
		mGapBar.setCurrentValue(gap);
		mGapValue.setText(gap + "");

		// mDateFormat indexes the entry list for the element's type; showTypeValueDialog uses the
		// same lists, so a chosen position maps back to the same label.
		switch (mXelement.mDigitalDateType) {
		case XElementType.TYPE_DATE_BUNDLE:
			mTypeValue.setText(getDateBundleArray()[mXelement.mDateFormat]);
			break;
		case XElementType.TYPE_DATE_YEAR:
			mTypeValue.setText(mContext.getResources().getStringArray(
					R.array.xscreen_year_entry)[mXelement.mDateFormat]);
			break;
		case XElementType.TYPE_DATE_MONTH:
			mTypeValue.setText(mContext.getResources().getStringArray(
					R.array.xscreen_month_entry)[mXelement.mDateFormat]);
			break;
		case XElementType.TYPE_DATE_DATE:
			mTypeValue.setText(mContext.getResources().getStringArray(
					R.array.xscreen_day_entry)[mXelement.mDateFormat]);
			break;
		case XElementType.TYPE_DATE_SUNDAY:
			mTypeValue.setText(mContext.getResources().getStringArray(
					R.array.xscreen_week_entry)[mXelement.mDateFormat]);
			break;
		case XElementType.TYPE_DATE_WEEK:
			mTypeValue.setText(mContext.getResources().getStringArray(
					R.array.xscreen_weeks_entry)[mXelement.mDateFormat]);
			break;
		}

		mFontColorPannel.setBackgroundColor(mXelement.mTextColor);
		mFontColorValue.setText(ColorUtils.convertToRGB(mXelement.mTextColor));
		// The bar holds the raw alpha of the text color, and the label shows it as a truncated
		// percentage: alpha 128 gives 128 * 100 / 255 = 50.19, shown as "50 %".
		mFontBar.setProgressBarValue(0, 255); // max
		mFontBar.setIsPresent(true);
		int alpha = Color.alpha(mXelement.mTextColor);
		mFontBar.setCurrentValue(alpha);
		mFontValue.setText((int) (alpha * 100.f / 255) + " %");

		mFontStyleValue.setText(R.string.xscreen_font_example);
		// mTypeface is either a numeric Typeface style or an asset path. A failed parse leaves
		// position at -1, which means load from assets. Numbers 0 to 3 (NORMAL to BOLD_ITALIC)
		// pick a default style, so "1" gives bold. Any other number passes null. If asset loading
		// throws, setTypeface is skipped and the sample keeps its current face.
		if (mXelement.mTypeface != null) {
			int position = -1;
			try {
				position = Integer.valueOf(mXelement.mTypeface);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			Typeface type = null;
			try {
				if (position == -1) {
					type = Typeface
							.createFromAsset(LauncherApplication.getInstance()
									.getApplicationContext().getAssets(),
									mXelement.mTypeface);
				} else if (position >= Typeface.NORMAL
						&& position <= Typeface.BOLD_ITALIC) {
					type = Typeface.defaultFromStyle(position);
				}
				mFontStyleValue.getTextView().setTypeface(type);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (mXelement != null) {
			updateTextStyle(mXelement, mTextStyleVale, true, mXelement.mType);
		}

		mShadowColorPannel.setBackgroundColor(mXelement.mShadows.mShadowsColor);
		mShadowColorValue.setText(ColorUtils
				.convertToRGB(mXelement.mShadows.mShadowsColor));
		// The shadow bar shows mShadowsRadio within 0 to 50, and its present flag is off like the
		// gap bar's.
		mShadowBar.setProgressBarValue(0, 50);
		mShadowBar.setIsPresent(false);
		mShadowBar.setCurrentValue(mXelement.mShadows.mShadowsRadio);
	}

	/**
	 * Caches every child view. The five title and layout ids are stored in tab order, so index i
	 * means the same tab in both arrays.
	 */
	private void initView() {
		mTitleTextView[0] = (GLTextView) findViewById(R.id.type);
		mTitleTextView[1] = (GLTextView) findViewById(R.id.font);
		mTitleTextView[2] = (GLTextView) findViewById(R.id.prefix);
		mTitleTextView[3] = (GLTextView) findViewById(R.id.suffix);
		mTitleTextView[4] = (GLTextView) findViewById(R.id.shadow);

		mGLIndicator = (GLIndicator) findViewById(R.id.indicator);
		mGLIndicator.setIndicator(LENGTH);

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
		mDayOffset = (GLTextView) findViewById(R.id.dayoffset);
		mDayOffsetText = (GLTextView) findViewById(R.id.dayoffset_text);
		mDayOffsetValue = (GLTextView) findViewById(R.id.dayoffset_value);

		mFontPrefix = (GLTextView) findViewById(R.id.prefix_text);
		mFontSuffix = (GLTextView) findViewById(R.id.suffix_text);

		mFontColorPannel = (GLImageView) findViewById(R.id.font_color_pannel);
		mShadowColorPannel = (GLImageView) findViewById(R.id.shadow_color_pannel);

		mShadowColorValue = (GLTextView) findViewById(R.id.shadow_color_value);
		mFontColorValue = (GLTextView) findViewById(R.id.font_color_value);

		mFontStyleValue = (GLTextView) findViewById(R.id.font_style_value);
		mTextStyleVale = (GLTextView) findViewById(R.id.text_style_value);

		mFontBar.setRestraint(DrawUtils.dip2px(100), DrawUtils.dip2px(2.5f));
	}

	/**
	 * Registers this object for every click and slider event, then fixes the tab order and shows
	 * the starting tab.
	 */
	private void initData() {
		int i = 0;
		for (i = 0; i < LENGTH; i++) {
			mTitleTextView[i].setOnClickListener(this);
		}

		mTypeValue.setOnClickListener(this);
		mFontColorPannel.setOnClickListener(this);
		mShadowColorPannel.setOnClickListener(this);
		mFontStyleValue.setOnClickListener(this);
		mTextStyleVale.setOnClickListener(this);
		mFontPrefix.setOnClickListener(this);
		mFontSuffix.setOnClickListener(this);
		mDayOffset.setOnClickListener(this);
		mDayOffsetValue.setOnClickListener(this);

		mGapBar.setOnPositionChangedListener(this);
		mFontBar.setOnPositionChangedListener(this);
		mShadowBar.setOnPositionChangedListener(this);

		// set DecorIndex array and current tab
		DecorIndex[] index = { DecorIndex.type, DecorIndex.font,
				DecorIndex.prefix, DecorIndex.suffix, DecorIndex.shadow, };
		setDecorIndex(index);
		// When no tab is selected yet, or the inherited checkIndex rejects the current one, the
		// first tab (type) is used.
		if (mCurIndex == DecorIndex.invalid || !checkIndex()) {
			mCurIndex = mDecorIndex[0];
		}
		setCurrentTab(mPreIndex, mCurIndex);
		
		GLDirectionPanel panel = (GLDirectionPanel) findViewById(R.id.shadow_direction);
		panel.setOnDirectionChangedListener(new GLDirectionPanel.DirectionChangedListener() {
			
			@Override
			public void onDirectionChanged(boolean left, boolean top, boolean right,
					boolean bottom) {
				// Each event moves the shadow by one step on a single axis. When several flags are
				// set, left wins, then top, right and bottom. A missing shadow is treated as
				// offset 0, and a zero radius shows a hint but the offset is still applied.
				int deltax = 0;
				int deltay = 0;
				if (left) {
					deltax -- ;
				} else if (top) {
					deltay -- ;
				} else if (right) {
					deltax ++ ;
				} else if (bottom) {
					deltay ++ ;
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
		});

	}

	/**
	 * Highlights and shows the current tab, greys and hides the others, then animates from the
	 * previous tab's slot to the current one. pIndex stays 0 when preIndex matches no slot, such
	 * as invalid on the first call. Going from font to shadow animates slot 1 to slot 4.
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
		startTabAnimation(mFeatureLayout, pIndex, cIndex);
		mGLIndicator.switchIndicator(-1, cIndex);
	}

	/**
	 * Each slider writes its value into the element. The font label uses the fractional position
	 * instead of the raw value, so 0.5 shows "50 %". The color panel and text are refreshed from
	 * the element's color after setTextAlpha changes it.
	 */
	@Override
	public void onPositionChanged(GLView view, float present, int value) {
		if (view != null) {
			switch (view.getId()) {
			case R.id.progressbar_gap:
				mGapValue.setText(value + "");
				if (mXelement != null) {
					mXelement.setGap(value);
				}
				break;
			case R.id.progressbar_font:
				mFontValue.setText((int) (present * 100) + " %");

				if (mXelement != null) {
					mXelement.setTextAlpha(value);
					mFontColorPannel.setBackgroundColor(mXelement.mTextColor);
					mFontColorValue.setText(ColorUtils
							.convertToRGB(mXelement.mTextColor));
				}

				break;
			case R.id.progressbar_shadow:
				if (mXelement != null) {
					mXelement.setShadowRadio(value);
				}
				break;
			}
		}

	}

	/**
	 * Left empty, so the OK and cancel callbacks from the sliders do nothing in this panel.
	 */
	@Override
	public void onCancelClicked(GLView view) {

	}

	@Override
	public void onOkClicked(GLView view) {

	}

	/**
	 * The current tab is copied to mPreIndex before every click, so a tab switch knows which
	 * layout to animate away from.
	 */
	@Override
	public void onClick(GLView v) {
		if (v != null) {
			mPreIndex = mCurIndex;
			switch (v.getId()) {
			case R.id.type:
				mCurIndex = DecorIndex.type;
				setCurrentTab(mPreIndex, mCurIndex);
				break;
			case R.id.font:
				mCurIndex = DecorIndex.font;
				setCurrentTab(mPreIndex, mCurIndex);
				break;
			case R.id.prefix:
				mCurIndex = DecorIndex.prefix;
				setCurrentTab(mPreIndex, mCurIndex);
				break;
			case R.id.suffix:
				mCurIndex = DecorIndex.suffix;
				setCurrentTab(mPreIndex, mCurIndex);
				break;
			case R.id.shadow:
				mCurIndex = DecorIndex.shadow;
				setCurrentTab(mPreIndex, mCurIndex);
				break;
			case R.id.type_value:
				showTypeValueDialog();
				break;
			case R.id.font_color_pannel:
				showColorPickerDialog(mFontColorPannel, mFontColorValue,
						mXelement.mTextColor);
				break;
			case R.id.shadow_color_pannel:
				showColorPickerDialog(mShadowColorPannel, mShadowColorValue,
						mXelement.mShadows.mShadowsColor);
				break;
			case R.id.font_style_value:
				showFontStyleDialog(mXelement, mFontStyleValue,
						mTextStyleVale);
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
			case R.id.dayoffset:
				showDayOffsetDialog(mDayOffset);
				break;
			case R.id.dayoffset_value:
				showDayOffsetDialog(mDayOffsetValue);
				break;
			}
		}
	}

	/**
	 * Reuses the time-format list layout with a date-select title, and the adapter marks the
	 * element's current offset. The dialog sits in mDialogList until it is dismissed. Picking an
	 * item writes the label into whichever view opened the dialog and stores the position as the
	 * day offset.
	 */
	private void showDayOffsetDialog(final GLTextView textView) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.xscreen_timeformat_layout, null);
		((TextView) view.findViewById(R.id.title))
				.setText(R.string.xscreen_dateselect);

		ListView list = (ListView) view.findViewById(R.id.time_list);

		final String[] dataArray = mContext.getResources().getStringArray(
				R.array.xscreen_weather_date_entry);

		final XClockTimeFormatAdapter adapter = new XClockTimeFormatAdapter(
				mContext, dataArray);
		adapter.setCurrentFormat(mXelement.mDayOffset);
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
				if (dialog != null) {
					dialog.dismiss();
				}
				textView.setText(dataArray[position]);
				mXelement.setDayOffset(position);
				adapter.clearAdapterData();
			}
		});
	}

	/**
	 * Shows the format list for the element's type, with its current format marked; a type that
	 * matches none of the branches leaves the list empty.
	 */
	private void showTypeValueDialog() {

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.xscreen_timeformat_layout, null);
		((TextView) view.findViewById(R.id.title))
				.setText(R.string.xscreen_dateformat);

		ListView list = (ListView) view.findViewById(R.id.time_list);

		String[] tempArray = new String[0];

		if (mXelement.mDigitalDateType == XElementType.TYPE_DATE_BUNDLE) {
			tempArray = getDateBundleArray();
		} else if (mXelement.mDigitalDateType == XElementType.TYPE_DATE_YEAR) {
			tempArray = mContext.getResources().getStringArray(
					R.array.xscreen_year_entry);
		} else if (mXelement.mDigitalDateType == XElementType.TYPE_DATE_MONTH) {
			tempArray = mContext.getResources().getStringArray(
					R.array.xscreen_month_entry);
		} else if (mXelement.mDigitalDateType == XElementType.TYPE_DATE_DATE) {
			tempArray = mContext.getResources().getStringArray(
					R.array.xscreen_day_entry);
		} else if (mXelement.mDigitalDateType == XElementType.TYPE_DATE_SUNDAY) {
			tempArray = mContext.getResources().getStringArray(
					R.array.xscreen_week_entry);
		} else if (mXelement.mDigitalDateType == XElementType.TYPE_DATE_WEEK) {
			tempArray = mContext.getResources().getStringArray(
					R.array.xscreen_weeks_entry);
		}

		// A final copy is needed so the item-click callback can read the chosen array.
		final String[] dataArray = tempArray;

		final XClockTimeFormatAdapter adapter = new XClockTimeFormatAdapter(
				mContext, dataArray);
		adapter.setCurrentFormat(mXelement.mDateFormat);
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
				if (dialog != null) {
					dialog.dismiss();
				}
				// The clicked position is stored as mDateFormat, and setDefaultData later reads
				// the same index from the same array.
				mTypeValue.setText(dataArray[position]);
				mXelement.setDateFormat(position);
				adapter.clearAdapterData();
			}
		});
	}

	/**
	 * Builds twelve sample labels from the current date: three orders with dashes, then with
	 * slashes, and the same six again with the weekday's short name. Their order sets the
	 * mDateFormat index for bundle dates.
	 */
	private String[] getDateBundleArray() {
		String[] weekShortArray = mContext.getResources().getStringArray(
				R.array.xscreen_week_shortname_entry);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, hence the month + 1 below. Parts are plain ints, so month
		// index 2 and day 5 appear as 3-5 in the month-day forms, with no zero padding.
		int month = calendar.get(Calendar.MONTH);// 0 is Jan
		int day = calendar.get(Calendar.DATE);
		// The weekday is used directly as an index into the short-name array; DAY_OF_WEEK runs 1
		// to 7, so index 0 is never read.
		int week = calendar.get(Calendar.DAY_OF_WEEK);// 1 is Sunday

		String[] tempArray = { year + "-" + (month + 1) + "-" + day,
				day + "-" + (month + 1) + "-" + year,
				(month + 1) + "-" + day + "-" + year,
				year + "/" + (month + 1) + "/" + day,
				day + "/" + (month + 1) + "/" + year,
				(month + 1) + "/" + day + "/" + year,
				year + "-" + (month + 1) + "-" + day + " "
						+ weekShortArray[week],
				day + "-" + (month + 1) + "-" + year + " "
						+ weekShortArray[week],
				(month + 1) + "-" + day + "-" + year + " "
						+ weekShortArray[week],
				year + "/" + (month + 1) + "/" + day + " "
						+ weekShortArray[week],
				day + "/" + (month + 1) + "/" + year + " "
						+ weekShortArray[week],
				(month + 1) + "/" + day + "/" + year + " "
						+ weekShortArray[week], };
		return tempArray;
	}

	/**
	 * One picker dialog is created once and reused for font and shadow colors, with its default
	 * color reset each time. The color listener is replaced on every call, so it acts for the
	 * panel that opened it. The panel is matched by reference to decide which element field
	 * changes.
	 */
	private void showColorPickerDialog(final GLImageView pannel,
			final GLTextView value, int color) {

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
					// A chosen font color carries its own alpha, so the opacity bar and percentage
					// are moved to match it.
					if (mFontColorPannel == pannel) {
						mXelement.setTextColor(color);
						int alpha = Color.alpha(color);
						mFontBar.setCurrentValue(alpha);
						mFontValue.setText((int) (alpha * 100.f / 255) + " %");
					} else if (mShadowColorPannel == pannel) {
						mXelement.setShadowColor(color);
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
		// The shared picker is added to the open-dialog list on every show and removed on dismiss.
		mDialogList.add(mDialog);
		mDialog.show();
	}

	/**
	 * Opens a new text dialog for the prefix or suffix and pre-fills it with the stored text when
	 * that text is not empty. OK stores the edited message on the element, and cancel only closes
	 * the dialog.
	 */
	private void showTextFixDialog(final boolean isPrefix) {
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
				if (isPrefix) {
					mXelement.setPerfix(dialog.getMessage().toString());
				} else {
					mXelement.setSuffix(dialog.getMessage().toString());
				}
			}
		});
		dialog.setNegativeButton(R.string.cancel_upcase,
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (dialog != null) {
							dialog.dismiss();
						}
					}
				});

		// After 100 ms the input method is requested on the timer's own thread. The task cancels
		// its timer, so it runs once and the timer thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				timer.cancel();
				dialog.showInputMethod();
			}

		}, 100);

		// Removing the dialog on dismiss keeps mDialogList limited to dialogs that are still open.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				mDialogList.remove(dialog);
			}
		});
	}

}
