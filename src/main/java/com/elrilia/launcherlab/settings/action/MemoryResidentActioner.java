/*
 * Backs the memory resident switch. Each tap shows a confirmation dialog whose text depends on
 * whether the switch is on. The switch flips only when the user presses OK, in
 * applyMemoryResident, which stores the value and starts or stops the residency through the
 * application.
 */
package com.elrilia.launcherlab.settings.action;

import android.content.Context;
import android.content.Intent;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;
import com.elrilia.launcherlab.common.dialogs.SimpleTextDialog;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;
import com.elrilia.launcherlab.settings.view.PreferenceSwitchItemView;
import com.evlarix.config.ConfigManager;

public class MemoryResidentActioner extends AbstractPreferenceAcitoner {
	
	/**
	 * Holds the open confirmation dialog so the button callbacks can dismiss it and clear the
	 * reference.
	 */
	private SimpleTextDialog dialog;

	@Override
	public void doInit(Context context, PreferenceItemView item,
			Intent intent) {
		if (item instanceof PreferenceSwitchItemView) {
			//update the state
			((PreferenceSwitchItemView) item).setChecked(isMemoryResident(context));
		}
	}
	
	/**
	 * get the memory resident value from the user preference or settings
	 * @param context context
	 * @return true for checked false for uncheck
	 */
	public boolean isMemoryResident(Context context) {
		//get memory resident from settings or user preference
		boolean isResident = ConfigManager.getInstance().getBoolean("is_open_memory_resident");
		// A stored user preference overrides the ConfigManager value, which is only the default.
		return PreferencesManager.getInstance(context).getBoolean(
				"is_open_memory_resident", isResident);
	}

	@Override
	public void doAction(final Context context, final PreferenceItemView item,
			Intent intent) {
		// item is cast without a type check. A checked switch gets the close text and an unchecked
		// one gets the open text; both OK paths call the same method, which flips the state.
		if (((PreferenceSwitchItemView) item).getCheck()) {
			//show the confirm dialog
			dialog = new SimpleTextDialog(context,
					R.string.pref_memory_resident, R.string.pref_memory_resident_close_content);
			
			//add dialog listener
			dialog.setOnButtonsClickListener(new AbstractPreferenceDialog.OnButtonsClickListener() {
				
				@Override
				public void onOkButtonClick() {
					applyMemoryResident(context, item);
					dialog.dismiss();
					dialog = null;
				}
				
				@Override
				public void onCancleButtonClick() {
					dialog.dismiss();
					dialog = null;
				}
			});
			// Cancel only dismisses, so the switch and the preference stay as they were.
			dialog.show();
			
		} else {
			dialog = new SimpleTextDialog(context,
					R.string.pref_memory_resident, R.string.pref_memory_resident_open_content);
			
			//add a dialog listener
			dialog.setOnButtonsClickListener(new AbstractPreferenceDialog.OnButtonsClickListener() {
				
				@Override
				public void onOkButtonClick() {
					applyMemoryResident(context, item);
					dialog.dismiss();
					dialog = null;
				}
				
				@Override
				public void onCancleButtonClick() {
					dialog.dismiss();
					dialog = null;
				}
			});
			dialog.show();
			
		}
	}
	
	private void applyMemoryResident(Context context, PreferenceItemView item) {
		if (item instanceof PreferenceSwitchItemView) {
			// Flips based on the switch's current state, which the dialog has not touched, so
			// confirming turns the setting to the opposite of what was shown.
			final boolean open = !((PreferenceSwitchItemView) item).getCheck();
			((PreferenceSwitchItemView) item).setChecked(open);
			
			//set memory resident
			PreferencesManager.getInstance(
					context).putBoolean("is_open_memory_resident", open);

			// The preference is saved even when the application instance is null; only the start
			// or stop call is skipped.
			if (LauncherApplication.getInstance() != null) {
				//if choose open the memory resident
				if (open) {
					LauncherApplication.getInstance().startMemoryResident();
				} else { //close the memory resident
					LauncherApplication.getInstance().stopMemoryResident();
				}
			}
		}
	}
	
	

}
