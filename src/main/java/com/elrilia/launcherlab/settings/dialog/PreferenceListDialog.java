/*
 * A preference dialog with no title and no buttons whose content is a single ListView that callers
 * fill through getListView(). The constructor removes the content container's margins so the list
 * spans the dialog.
 */
package com.elrilia.launcherlab.settings.dialog;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;

/**
 * 滚动的dialog
 * */
public class PreferenceListDialog extends AbstractPreferenceDialog {

    private ListView mListView;

    public PreferenceListDialog(Context context) {
        super(context);
        mListView = (ListView) findViewById(R.id.list_view);
        FrameLayout contentView = getContentView();
        // The cast requires the base dialog to place the content container inside a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        lp.setMargins(0, 0, 0, 0);
        contentView.setLayoutParams(lp);
    }

    @Override
    protected int getTitle() {
        return 0;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.pref_setting_list_dialog_content;
    }

    @Override
    protected boolean getCancleButtonVisible() {
        return false;
    }

    @Override
    protected boolean getOkButtonVisible() {
        return false;
    }

    public ListView getListView() {
        return mListView;
    }

}
