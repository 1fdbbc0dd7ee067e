/*
 * A GL linear layout used as a group item that keeps its touch highlight to itself, so its child
 * views draw in their normal state while the item is pressed.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLLinearLayout;

public class XScreenLayerGroupItemview extends GLLinearLayout {

	public XScreenLayerGroupItemview(Context context) {
		super(context);
	}
	
	public XScreenLayerGroupItemview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// pressed state is not passed on to the children
	@Override
	protected void dispatchSetPressed(boolean pressed) {
	}
	
}
