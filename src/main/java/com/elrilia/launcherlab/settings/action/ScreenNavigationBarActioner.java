/*
 * Backs the transparent navigation bar switch, stored as an integer in LauncherSetting group 1
 * that defaults to 1. A tap only computes the opposite value and asks for confirmation. OK stores
 * it, updates the switch, posts a parent-finish message and finishes the hosting activity, while
 * cancel changes nothing.
 */
package com.elrilia.launcherlab.settings.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elrilia.launcherlab.LauncherSetting;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;
import com.elrilia.launcherlab.common.dialogs.SimpleTextDialog;
import com.elrilia.launcherlab.common.utils.CurrentProcessMessageUtil;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;
import com.elrilia.launcherlab.settings.view.PreferenceSwitchItemView;

/**
 * 透明导航栏
 *
 */
public class ScreenNavigationBarActioner extends AbstractPreferenceAcitoner {

	private PreferenceSwitchItemView switchItem;

	@Override
	public void doInit(Context context, PreferenceItemView item,
			Intent intent) {
		// The item is cast without a check and kept for updateState, which the OK callback also
		// uses.
		switchItem = (PreferenceSwitchItemView) item;
		updateState(LauncherSetting.getInstance().getIntParam(1, 
				"screen_navigation_bar", 1), context);
	}

	@Override
	public void doAction(Context context, PreferenceItemView item, Intent intent) {
		LauncherSetting settings = LauncherSetting.getInstance();
		int state = settings.getIntParam(1, "screen_navigation_bar", 1);
        // The flipped value is only proposed here; it is stored only if the dialog is confirmed.
        int newSetting = (state != 0) ? 0 : 1;
        showSimpleTextDialog(context, newSetting);
	}
	
	private final void updateState(int settingValue, Context context) {
        switchItem.setChecked(settingValue != 0);
        if (settingValue != 0) {
        	switchItem.setSummaryText(R.string.pref_screens_transparent_navigation_bar_on_summary);
        } else {
        	switchItem.setSummaryText(R.string.pref_screens_transparent_navigation_bar_off_summary);
        }
    }
	
	private void showSimpleTextDialog(final Context context, final int value) {
		// Turning the bar on (1) shows one message and turning it off shows the other.
		final int messageRes = value == 1 ? R.string.pref_screens_transparent_navigation_bar_summary_message :
			R.string.pref_screens_transparent_navigation_bar_summary_close_message;
		
		final SimpleTextDialog dialog = new SimpleTextDialog(context, 
				R.string.pref_screens_transparent_navigation_bar,
				messageRes);
		// Tapping outside does not close the dialog, so only the buttons decide.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		dialog.setOnButtonsClickListener(new AbstractPreferenceDialog.OnButtonsClickListener() {
			
			@Override
			public void onOkButtonClick() {
				dialog.dismiss();
				// The setting is written before the switch is updated, so both agree with value.
				LauncherSetting settings = LauncherSetting.getInstance();
		        settings.setIntParam(1, "screen_navigation_bar", value);
		        updateState(value, context);
		        //finish the dialog activity
		        CurrentProcessMessageUtil.putMessage("parent_activity_finish", true, 
		        		1L, 0);
				// Only an Activity context can be finished; other contexts leave the screen open
				// after the message is posted.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
			
			@Override
			public void onCancleButtonClick() {
				dialog.dismiss();
			}
		});
	}

}
