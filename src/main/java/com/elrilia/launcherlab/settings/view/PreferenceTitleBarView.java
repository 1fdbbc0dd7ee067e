/*
 * Builds the settings title bar. It reads an icon, a title, a title color and size, and a
 * back-on-click flag from the PreferenceItemView styled attributes, then inflates the title bar
 * layout into itself and applies them. When no icon is given, the built-in back drawable is used.
 * Taps on the icon reach onClick, which finishes the host Activity only when the flag was set and
 * the view's context is an Activity.
 */
package com.elrilia.launcherlab.settings.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrilia.launcherlab.R;

/**
 * <br>类描述:设置界面标题栏
 */
public class PreferenceTitleBarView extends RelativeLayout implements View.OnClickListener {
	
	private ImageView mImage;
	private TextView mTitle;
	/**
	 * Read once in the constructor; decides whether a tap on the icon closes the screen.
	 */
	private boolean mClickedToBack;

	public PreferenceTitleBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PreferenceTitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItemView);
        Drawable image = a.getDrawable(0);
        CharSequence title = a.getText(3);
        int titleColor = a.getColor(2, 
        		getResources().getColor(R.color.pref_setting_title_bar_name_color));
        float titleSize = a.getDimension(1, 
        		context.getResources().getDimension(R.dimen.pref_setting_title_bar_name_size));
        mClickedToBack = a.getBoolean(9, false);
        a.recycle();
        
        LayoutInflater inflater = (LayoutInflater) 
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View v = inflater.inflate(R.layout.pref_setting_title_bar_view, this);
    	
    	mImage = (ImageView) v.findViewById(R.id.title_icon);
    	if (image != null) {
    		mImage.setImageDrawable(image);
    	} else {
    		mImage.setImageDrawable(context.getResources().
    				getDrawable(R.drawable.custom_setting_back));
    	}
    	// Only the icon is a click target; taps elsewhere on the bar are not handled here.
    	mImage.setOnClickListener(this);
    	
    	mTitle = (TextView) v.findViewById(R.id.title_name);
    	if (title != null) {
    		mTitle.setText(title);
    	}
    	
    	mTitle.setTextSize(PreferenceItemView.px2sp(titleSize));
    	mTitle.setTextColor(titleColor);
	}

	@Override
	public void onClick(View v) {
		if (mClickedToBack) {
			Context c = getContext();
			// A view inflated with a wrapping context such as a ContextThemeWrapper does not have
			// an Activity as its context, so the tap then does nothing.
			if (c instanceof Activity) {
				((Activity) c).finish();
			}
		}
	}

}
