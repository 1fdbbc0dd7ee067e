/*
 * A preference dialog with cancel and OK buttons that switches between a loading view and a
 * version-text view. Callers use showLoadingContent while waiting, then fill
 * getVersionContentTextView() and call showVersionContent. Neither back presses nor outside
 * touches close it.
 */
package com.elrilia.launcherlab.settings.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;

public class PreferenceUpdateDialog extends AbstractPreferenceDialog {
    
    private View mLoadingContent;
    private View mVersionContent;
    private TextView mVersionContentTextView;

    public PreferenceUpdateDialog(Context context) {
        super(context);
        mLoadingContent = findViewById(R.id.loading_content);
        mVersionContent = findViewById(R.id.version_content);
        mVersionContentTextView = (TextView) findViewById(R.id.version_content_text);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected int getTitle() {
        return R.string.pref_update_loading_title;
    }

    @Override
    protected int getContentLayout() {
        return R.layout.pref_setting_update_dialog_content;
    }

    @Override
    protected boolean getCancleButtonVisible() {
        return true;
    }

    @Override
    protected boolean getOkButtonVisible() {
        return true;
    }
    
    /**
     * Left empty so the default cancel-on-back never runs.
     */
    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
    
    public void showLoadingContent() {
        // INVISIBLE rather than GONE keeps the hidden view's space, so the dialog keeps its size
        // when switching between the two views.
        mVersionContent.setVisibility(View.INVISIBLE);
        mLoadingContent.setVisibility(View.VISIBLE);
    }
    
    public void showVersionContent() {
        mLoadingContent.setVisibility(View.INVISIBLE);
        mVersionContent.setVisibility(View.VISIBLE);
    }
    
    public TextView getVersionContentTextView() {
        return mVersionContentTextView;
    }

}
