/*
 * Pairs an icon view and a title text view in a linear layout and forwards icon, title and
 * click-animation calls to them. Both children are taken by position from the inflated layout, so
 * the other methods rely on onFinishInflate having run. Static helpers find the point to treat as
 * an icon's centre from a cell's width and height.
 */
package com.elrilia.launcherlab.common.views.icon;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.effectors.icon.IconClickEffectorHelper;

public class IconView extends GLLinearLayout {
	private GLModel3DView mIconView;
	private GLTextView mTitelView;
	
	public IconView(Context context) {
		super(context, null);
	}
	
	public IconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Child order matters: the first child must be the icon view and the second the title, or
		// these casts fail.
		mIconView = (GLModel3DView) getChildAt(0);
		mTitelView = (GLTextView) getChildAt(1);
		mTitelView.showTextShadow();
	}
	
	public void setIcon(GLDrawable icon) {
		GLDrawable oldIcon = mIconView.getIcon();
		// The previous drawable is cleared first, unless it is the icon being set again.
		if (oldIcon != null && oldIcon != icon) {
			oldIcon.clear();
		}
		mIconView.setIcon(icon);
	}
	
	public void setTitle(String title) {
		mTitelView.setText(title);
	}
	
	public GLDrawable getIcon() {
		return mIconView.getIcon();
	}
	
	public String getTitle() {
		return mTitelView.getText().toString();
	}
	
	public Rect getIconBounds() {
        // The bounds arrive as a copy, so shifting them leaves the drawable unchanged; e.g. layout
        // left 10, icon child left 5 and icon left 4 give 19.
        Rect rect = mIconView.getIconBounds();
        if (rect != null) {
            // Both offsets add this layout's position in its parent and the icon child's inside
            // this layout.
            rect.left += getLeft() + mIconView.getLeft();
            rect.right += getLeft() + mIconView.getLeft();
            rect.top += getTop() + mIconView.getTop();
            rect.bottom += getTop() + mIconView.getTop();
        }
        return rect;
    }
	
	@Override
	public void cleanup() {
	    // Drops the tag so this view no longer refers to whatever object was attached.
	    setTag(null);
		super.cleanup();
	}
	
	public boolean startClickAnimation(int action) {
	    // The helper is asked first; false means either the helper or the icon view declined.
	    if (IconClickEffectorHelper.toResponseClickAnimation(this)) {
            return mIconView != null ? (mIconView.startClickAnimation(action)) : (false);
        }
	    return false;
	}
	
	public boolean isDuringAnimation() {
	    return mIconView != null ? (mIconView.isDuringAnimation()) : (false);
	}
	
	public void hideTextShadow () {
		mTitelView.hideTextShadow();
	}
	
	/** Whether the title shows (hideText(true) hides it). */
	public boolean hasTitle() {
		return mTitelView.getVisibility() == View.VISIBLE;
	}

	public void hideText(boolean hide) {
	    if (hide) {
	        // GONE rather than INVISIBLE lets the layout take back the title's space and makes
	        // hasTitle return false.
	        mTitelView.setVisibility(View.GONE);
	    } else {
	        mTitelView.setVisibility(View.VISIBLE);
	    }
	    
	}
	
	public static int[] getIconCenterXY(IconView iconView, int width, int height) {
        int[] result = new int[2];
        GLView titleView = iconView.findViewById(R.id.app_name);
        int left = width / 2;
        int topY = 0;
        
        // With a title, the icon is the top of an icon, padding and text block centred vertically:
        // height 120, icon 72, padding 4 and text 20 give a block of 96, top 12 and y 48, so width
        // 100 yields (50, 48).
        if (titleView.getVisibility() == View.VISIBLE) {
            int iconSize = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.app_icon_size);
            int textMaginT = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.app_icon_text_pad);
            int textHeigt = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.app_icon_font_height);
            
            int iconHeight = iconSize + textMaginT + textHeigt;
            int top = (height - iconHeight) / 2;
            topY = top + iconSize / 2;
            
            result[0] = left;
            result[1] = topY;
        } else {
            left = width / 2;
            topY = height / 2;

            result[0] = left;
            result[1] = topY;
        }
        return result;
    }
	
	/**
	 * Integer division rounds odd sizes down: 101 by 51 gives (50, 25).
	 */
	public static int[] getViewCenterXY(int width, int height) {
        int[] result = new int[2];

        int left = width / 2;
        int topY = height / 2;
        
        result[0] = left;
        result[1] = topY;
        return result;
    }
}
