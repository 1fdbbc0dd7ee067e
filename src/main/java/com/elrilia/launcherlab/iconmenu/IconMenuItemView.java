/*
 * A row of the icon menu; setTitle writes its text into the child GLTextView with id
 * menu_item_title, which the inflated layout must contain.
 */
package com.elrilia.launcherlab.iconmenu;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLLinearLayout;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;

public class IconMenuItemView extends GLLinearLayout{

	public IconMenuItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHasPixelOverlayed(false);
	}
	
	public void setTitle(String title) {
		GLTextView textView = (GLTextView)findViewById(R.id.menu_item_title);
		textView.setText(title);
	}
}
