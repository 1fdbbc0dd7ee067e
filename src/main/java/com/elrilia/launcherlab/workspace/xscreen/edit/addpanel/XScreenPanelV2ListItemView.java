/*
 * One collapsible group in the add panel, made of a tab header and a grid of element cells.
 * bindGroup sets the tab text from the group title, hides the tab for the xscreen_group_normal
 * group and hands the group's items to the grid. Clicking the tab toggles the grid between GONE
 * and VISIBLE and swaps the tab image to the matching closed or open drawable.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit.addpanel;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;

import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;

public class XScreenPanelV2ListItemView extends GLLinearLayout implements GLView.OnClickListener {
    private XScreenAddPanelItemTabView tabView;
    private XScreenPanelV2ElementsContentView contentView;

    public XScreenPanelV2ListItemView(Context context) {
        super(context);
    }

    public XScreenPanelV2ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tabView = (XScreenAddPanelItemTabView) findViewById(R.id.group_tab);
        // Views are found here, so bindGroup and clicks need inflation done first.
        tabView.setOnClickListener(this);
        contentView = (XScreenPanelV2ElementsContentView) findViewById(R.id.grpup_content);
    }

    public void bindGroup(XScreenAddPanelV2ListView.GroupData group) {
        Resources res = getResources();
        GLTextView textView = (GLTextView) tabView.findViewById(R.id.group_tab_text);
        textView.setText(res.getString(group.titleResId));
        // A group without a visible tab cannot be collapsed, since the tab is the only toggle.
        if (R.string.xscreen_group_normal == group.titleResId) {
            tabView.setVisibility(View.GONE);
        }
        contentView.setItems(group.items);
    }

    @Override
    public void onClick(GLView v) {
        // The tab image only changes on clicks, so it assumes the grid starts visible with the
        // open drawable.
        if (contentView.isVisible()) {
            contentView.setVisibility(View.GONE);
            GLView tabImg = findViewById(R.id.group_tab_img);
            tabImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_tools_adding_element_tab_close));
        } else {
            contentView.setVisibility(View.VISIBLE);
            GLView tabImg = findViewById(R.id.group_tab_img);
            tabImg.setBackgroundDrawable(getResources().getDrawable(R.drawable.custom_tools_adding_element_tab_open));
        }
    }

}
