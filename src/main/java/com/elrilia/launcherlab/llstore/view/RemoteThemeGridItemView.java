/*
 * A grid cell that holds a preview image and an apply button inside its own layout. It darkens
 * that layout while the button has focus and tags the button with the cell, so a shared click
 * listener can get the cell back.
 */
package com.elrilia.launcherlab.llstore.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrilia.launcherlab.R;

public class RemoteThemeGridItemView extends RelativeLayout {
    private Button mApplyButton;
    private View mApplyButtonLayout;
    private ImageView mImageView;

    public RemoteThemeGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // image view
        mImageView = (ImageView) findViewById(R.id.image);

        mApplyButtonLayout = findViewById(R.id.apply_button_layout);
        mApplyButton = (Button) findViewById(R.id.apply_button);
        // A click listener can get this cell from the clicked button through getTag.
        mApplyButton.setTag(this);
        mApplyButton.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Half-transparent black behind the button while it has focus; alpha 0x7F is
                    // 127 of 255.
                    mApplyButtonLayout.setBackgroundColor(0x7F000000);
                } else {
                    mApplyButtonLayout.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });
    }

    public ImageView getImageView() {
        return mImageView;
    }
    
    /**
     * 显示应用按钮
     */
    public void showApplyButton(boolean show, OnClickListener onClickListener) {
        // INVISIBLE keeps the layout's space, so the cell's content does not shift. The listener
        // passed in replaces any earlier one on every call.
        mApplyButtonLayout.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mApplyButton.setOnClickListener(onClickListener);
    }
    
    public Button getApplyButton() {
        return mApplyButton;
    }
}
