package com.elrilia.launcherlab.workspace.xscreen.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.workspace.xscreen.widget.ColorPickerView;

/**
 * Colour dialog of the X-screen editor: a ColorPickerView above two swatches, the colour the
 * dialog opened with (tap it to go back to it) and the one picked now, and Cancel / OK buttons.
 * OK tells the listener the picked colour and closes; Cancel, Back or a touch outside close
 * without telling it. One dialog may be reused: setDefaultColor starts it again from a colour.
 */
public class XScreenColorPickerDialog extends Dialog implements
		ColorPickerView.OnColorChangedListener {

	private static final float PADDING_DP = 12f;
	private static final float SWATCH_HEIGHT_DP = 36f;

	private ColorPickerView mColorPicker;
	private View mOldColorPanel;
	private View mNewColorPanel;
	private int mDefaultColor;
	private ColorPickerView.OnColorChangedListener mListener;

	public XScreenColorPickerDialog(Context context, int initialColor) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(true);
		setContentView(createContent(context));
		setDefaultColor(initialColor);
	}

	private View createContent(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (PADDING_DP * density);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);

		mColorPicker = new ColorPickerView(context);
		mColorPicker.setOnColorChangedListener(this);
		root.addView(mColorPicker, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout swatches = new LinearLayout(context);
		swatches.setOrientation(LinearLayout.HORIZONTAL);
		mOldColorPanel = new View(context);
		mOldColorPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mColorPicker.setColor(mDefaultColor);
				onColorChanged(mColorPicker.getColor());
			}
		});
		mNewColorPanel = new View(context);
		int swatchHeight = (int) (SWATCH_HEIGHT_DP * density);
		LinearLayout.LayoutParams oldParams = new LinearLayout.LayoutParams(0, swatchHeight, 1f);
		LinearLayout.LayoutParams newParams = new LinearLayout.LayoutParams(0, swatchHeight, 1f);
		newParams.leftMargin = padding;
		swatches.addView(mOldColorPanel, oldParams);
		swatches.addView(mNewColorPanel, newParams);
		LinearLayout.LayoutParams swatchesParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		swatchesParams.topMargin = padding;
		root.addView(swatches, swatchesParams);

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		buttons.setGravity(Gravity.END);
		Button cancel = new Button(context);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		Button ok = new Button(context);
		ok.setText(R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onColorChanged(mColorPicker.getColor());
				}
				dismiss();
			}
		});
		buttons.addView(cancel);
		buttons.addView(ok);
		LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		buttonsParams.topMargin = padding;
		root.addView(buttons, buttonsParams);
		return root;
	}

	/**
	 * Starts the dialog from this colour: the picker and both swatches show it.
	 */
	public void setDefaultColor(int color) {
		mDefaultColor = color;
		mColorPicker.setColor(color);
		mOldColorPanel.setBackground(swatch(mColorPicker.getColor()));
		mNewColorPanel.setBackground(swatch(mColorPicker.getColor()));
	}

	/**
	 * The listener hears the colour when OK is pressed.
	 */
	public void setOnColorChangedListener(ColorPickerView.OnColorChangedListener listener) {
		mListener = listener;
	}

	/**
	 * Shows or hides the alpha bar; the starting colour's alpha counts only while it is shown.
	 */
	public void setAlphaSliderVisible(boolean visible) {
		mColorPicker.setAlphaSliderVisible(visible);
		mColorPicker.setColor(mDefaultColor);
		mOldColorPanel.setBackground(swatch(mColorPicker.getColor()));
		mNewColorPanel.setBackground(swatch(mColorPicker.getColor()));
	}

	/** The picker moved: the new swatch follows. */
	@Override
	public void onColorChanged(int color) {
		mNewColorPanel.setBackground(swatch(color));
	}

	/** A swatch: the colour over white, framed in grey, so a translucent colour still shows. */
	private static Drawable swatch(int color) {
		LayerDrawable drawable = new LayerDrawable(new Drawable[] {
				new ColorDrawable(Color.GRAY), new ColorDrawable(Color.WHITE),
				new ColorDrawable(color) });
		drawable.setLayerInset(1, 1, 1, 1, 1);
		drawable.setLayerInset(2, 1, 1, 1, 1);
		return drawable;
	}
}
