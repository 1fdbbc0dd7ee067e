/*
 * A linear layout used for child rows of a layer list that does not pass its pressed state to its
 * children.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLLinearLayout;

public class XScreenLayerChildItemview extends GLLinearLayout {

    public XScreenLayerChildItemview(Context context) {
        super(context);
    }

    public XScreenLayerChildItemview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Left empty on purpose, so children do not show a pressed look when this row is pressed.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
    }

}
