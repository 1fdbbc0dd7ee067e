/*
 * Shows a help-translating page whose one button opens a feedback dialog without a type spinner.
 * Confirming the dialog dismisses it and asks it to mail EMAILS_FOR_REPORT with the tag
 * "Translation"; cancelling only dismisses it.
 */
package com.elrilia.launcherlab.settings.activity;

import android.os.Bundle;
import android.view.View;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;
import com.elrilia.launcherlab.settings.dialog.PreferenceFeedbackDialog;

public class DeskSettingHelpTranslatingActivity extends PreferenceActivity implements View.OnClickListener {

	/**
	 * Whole recipient list passed to tryToSendMail when the dialog is confirmed.
	 */
	public static final String[] EMAILS_FOR_REPORT = {
		"feedback@launcher.example",
		"translator@launcher.example"
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pref_setting_help_translating_layout);
        // This setContentView goes through PreferenceActivity, which also collects this layout's
        // PreferenceItemView children.
        findViewById(R.id.pref_helpus_help_translating_tips_1_ok).setOnClickListener(this);
    }
    
    @Override
    public void onClick(View view) {
    	switch (view.getId()) {
    		case R.id.pref_helpus_help_translating_tips_1_ok:{
    			// A new dialog is built on each click, and the listener below captures this local
    			// instance, so its buttons act on their own dialog.
    			PreferenceFeedbackDialog dialog = new PreferenceFeedbackDialog(this);
    			dialog.setUseSpinner(false);
    			dialog.setFeedbackTypeTips(R.string.pref_helpus_feedback_type_tips);
    			dialog.setOnButtonsClickListener(new AbstractPreferenceDialog.OnButtonsClickListener() {
					@Override
					public void onOkButtonClick() {
						// Dismissing first closes the dialog whatever tryToSendMail then does.
						dialog.dismiss();
						dialog.tryToSendMail(DeskSettingHelpTranslatingActivity.this, EMAILS_FOR_REPORT, "Translation");
					}
					@Override
					public void onCancleButtonClick() {
						dialog.dismiss();
					}
				});
    			dialog.show();
    			break;
    		}
    	}
    }

}
