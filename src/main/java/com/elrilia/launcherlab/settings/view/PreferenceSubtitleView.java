/*
 * Builds a settings-group heading: it reads a title, a text size and a divider flag from the
 * PreferenceItemView styled attributes, inflates the subtitle layout into itself, and applies
 * those values to the title text and the divider line.
 */
package com.elrilia.launcherlab.settings.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrilia.launcherlab.R;

/**
 * <br>类描述:设置界面分组标题
 */
public class PreferenceSubtitleView extends RelativeLayout {
	
	private TextView mTitle;
	private View mDivider;
	
	public PreferenceSubtitleView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PreferenceSubtitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PreferenceItemView);
		boolean showLongLineAnchor = a.getBoolean(7, false);
        CharSequence title = a.getText(3);
        float titleSize = a.getDimension(1, context.getResources().
        		getDimension(R.dimen.pref_setting_subtitle_name_size));
        a.recycle();
        
        LayoutInflater inflater = (LayoutInflater) 
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View v = inflater.inflate(R.layout.pref_setting_subtitle_view, this);
    	
    	mDivider = findViewById(R.id.title_divider);
    	if (showLongLineAnchor) {
    		mDivider.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the divider's space in the layout, so views placed
			// relative to it keep their position.
			mDivider.setVisibility(View.INVISIBLE);
		}
    	
    	mTitle = (TextView) v.findViewById(R.id.title_name);
    	if (title != null) {
    		mTitle.setText(title);
    	}
    	
    	// getDimension returns pixels while setTextSize(float) reads its argument as sp, so the
    	// size is converted back with px2sp rather than scaled twice.
    	mTitle.setTextSize(PreferenceItemView.px2sp(titleSize));
	}

}
