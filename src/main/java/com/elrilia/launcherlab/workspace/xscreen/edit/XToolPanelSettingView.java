/*
 * Frame layout that adds no behavior; its constructors forward to GLFrameLayout so it can be built
 * in code or inflated from XML.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLFrameLayout;

public class XToolPanelSettingView extends GLFrameLayout {

    public XToolPanelSettingView(Context context) {
        super(context);
    }

    public XToolPanelSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XToolPanelSettingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
