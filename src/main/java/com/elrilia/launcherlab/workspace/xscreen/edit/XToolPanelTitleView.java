package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLFrameLayout;

/**
 * Root of the tool panel's title strip (R.layout.xtool_panel_title_layout): the tab buttons
 * (position, attribute, decor, delete) and the switcher. XScreenToolPanel adds it over the
 * setting view, finds the tabs by id and places it with layout(); it has no behaviour of its own,
 * so touches outside its clickable tabs fall through to the setting view below.
 */
public class XToolPanelTitleView extends GLFrameLayout {

    public XToolPanelTitleView(Context context) {
        super(context);
    }

    public XToolPanelTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XToolPanelTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
