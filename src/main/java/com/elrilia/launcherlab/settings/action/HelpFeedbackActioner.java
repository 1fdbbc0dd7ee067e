/*
 * Opens a feedback dialog from a settings row and mails what the user enters. doInit only stores
 * the context; doAction builds the PreferenceFeedbackDialog once, fills its type spinner with
 * three localized labels, then on every call resets the form and shows it. The actioner registers
 * itself as the dialog's button listener: cancel just dismisses, and OK dismisses and asks the
 * dialog to send mail to EMAIL_FOR_REPORT. doInit must run before doAction, because the labels and
 * the mail call use the stored context.
 */
package com.elrilia.launcherlab.settings.action;

import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;
import com.elrilia.launcherlab.settings.dialog.PreferenceFeedbackDialog;
import com.elrilia.launcherlab.settings.dialog.PreferenceFeedbackSpinner;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

public class HelpFeedbackActioner extends AbstractPreferenceAcitoner implements AbstractPreferenceDialog.OnButtonsClickListener {
	/**
	 * Recipient passed to tryToSendMail when OK is pressed.
	 */
	public static final String EMAIL_FOR_REPORT = "feedback@app.example";

	private Context mContext;

	private PreferenceFeedbackDialog mDialog;

	@Override
	public void doInit(Context context, PreferenceItemView view, Intent i) {
		mContext = context;
	}

	@Override
	public void doAction(Context context, PreferenceItemView view, Intent i) {
		// The dialog and its adapter are created on the first tap and reused afterwards.
		if (mDialog == null) {
			mDialog = new PreferenceFeedbackDialog(context);
			mDialog.setOnButtonsClickListener(this);
			String[] types = new String[3];
			types[0] = mContext.getString(R.string.pref_help_feedback_select_type_bug);
			types[1] = mContext.getString(R.string.pref_help_feedback_select_type_suggestion);
			types[2] = mContext.getString(R.string.pref_help_feedback_select_type_question);

			ArrayAdapter<String> typesAdapter = new ArrayAdapter<String>(context, R.layout.pref_setting_list_dialog_text_item, types);
			PreferenceFeedbackSpinner spinner = mDialog.getFeedbackTypeSpinner();
			spinner.setAdapter(typesAdapter);
		}
		// Reset on every show, so a reopened dialog starts at the first type with an empty
		// description instead of the last entry.
		mDialog.getFeedbackTypeSpinner().setSelection(0);
		mDialog.getDescription().setText("");
		mDialog.show();
		new OtherOperStatisticsItem("set_feedback", "1").uploadStaticData();

	}

	@Override
	public void onCancleButtonClick() {
		mDialog.dismiss();
	}

	@Override
	public void onOkButtonClick() {
		mDialog.dismiss();
		mDialog.tryToSendMail(mContext, EMAIL_FOR_REPORT, "Feedback");
	}

}
