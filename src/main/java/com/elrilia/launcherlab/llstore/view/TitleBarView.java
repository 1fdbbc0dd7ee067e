/*
 * Shows an icon and a title from styled XML attributes, inflating its child views into itself,
 * with a default drawable and text color when those attributes are absent. Tapping the icon
 * finishes the hosting Activity only if the back attribute is true.
 */
package com.elrilia.launcherlab.llstore.view;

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

public class TitleBarView extends RelativeLayout implements View.OnClickListener {
    
    private ImageView mImage;
    private TextView mTitle;
    /**
     * Read once in the constructor from attribute index 3; defaults to false, so tapping does
     * nothing.
     */
    private boolean mClickedToBack;
    
    public TitleBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LLStoreTitleBarView);
        // Attributes are read by raw index, so 0 to 3 must match the declared order of
        // LLStoreTitleBarView.
        Drawable image = ta.getDrawable(0);
        CharSequence title = ta.getText(2);
        int color = ta.getColor(1, getResources().getColor(R.color.llstore_title_bar_text_color));
        mClickedToBack = ta.getBoolean(3, false);
        
        // Recycled only after all four reads.
        ta.recycle();
        
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated children here and returns this view.
        View v = inflater.inflate(R.layout.llstore_title_bar_view, this);
        
        mImage = (ImageView) v.findViewById(R.id.title_icon);
        if (image != null) {
            mImage.setImageDrawable(image);
        } else {
            mImage.setImageDrawable(context.getResources().getDrawable(R.drawable.custom_setting_back));
        }
        mImage.setOnClickListener(this);
        
        mTitle = (TextView) v.findViewById(R.id.title_name);
        // With no title attribute, the layout's own text stays.
        if (title != null) {
            mTitle.setText(title);
        }
        mTitle.setTextColor(color);
    }
    
    
    @Override
    public void onClick(View v) {
        if (mClickedToBack) {
            Context context = getContext();
            // A wrapped context is not an Activity, so the tap is ignored.
            if (context instanceof Activity) {
                final Activity activity = (Activity) context;
                activity.finish();
            }
        }
    }

}
