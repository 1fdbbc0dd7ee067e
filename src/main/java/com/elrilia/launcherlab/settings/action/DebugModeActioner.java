/*
 * Turns debug logging on or off from a switch item in settings, and sends the log when logging is
 * turned off. The logging state is kept by `LogUtil`. `doInit` syncs the switch's checked state
 * and summary with that state. Each tap picks an open or a close dialog based on the current
 * state, and builds a new one. Only the OK handlers change logging, and each then refreshes the
 * switch from `LogUtil`, so cancelling leaves both unchanged.
 */
package com.elrilia.launcherlab.settings.action;

import android.content.Context;
import android.content.Intent;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;
import com.elrilia.launcherlab.common.dialogs.SimpleTextDialog;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;
import com.elrilia.launcherlab.settings.view.PreferenceSwitchItemView;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

public class DebugModeActioner extends AbstractPreferenceAcitoner {

	@Override
	public void doInit(Context context, PreferenceItemView entityView, Intent intent) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "doInit", null);
		}
		// Only a switch view is synced; with any other view type, both doInit and doAction do
		// nothing beyond logging.
		if (entityView instanceof PreferenceSwitchItemView) {
			PreferenceSwitchItemView preferenceSwitchItemView = (PreferenceSwitchItemView)entityView;
			preferenceSwitchItemView.setChecked(LogUtil.isLogOpen());
			preferenceSwitchItemView.setSummaryText(LogUtil.isLogOpen() ? R.string.debug_mode_summary_on : R.string.debug_mode_summary_off);
		}
	}

	@Override
	public void doAction(Context context, PreferenceItemView entityView, Intent intent) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(getClass(), "doAction", null);
		}
		if (entityView instanceof PreferenceSwitchItemView) {
			PreferenceSwitchItemView preferenceSwitchItemView = (PreferenceSwitchItemView)entityView;
			// The current state picks the dialog: if logging is on, the close dialog is shown; if
			// it is off, the open dialog is shown. The switch itself is not flipped here.
			boolean isTurnOn = LogUtil.isLogOpen();
			
			if (isTurnOn) {
				showCloseDebugModeDialog(context, preferenceSwitchItemView);
			} else {
				showOpenDebugModeDialog(context, preferenceSwitchItemView);
			}
			
			// 系统调试模式
			new OtherOperStatisticsItem("set_deb_on", "1").uploadStaticData();
		}
	}
	
	/**
	 * OK opens logging and then re-reads LogUtil.isLogOpen for the switch and summary, so they
	 * show the state LogUtil actually reports. Cancel only dismisses.
	 */
	private void showOpenDebugModeDialog(final Context context, final PreferenceSwitchItemView preferenceSwitchItemView) {
		final SimpleTextDialog openDebugModeDialog = new SimpleTextDialog(context, R.string.debug_mode, R.string.debug_mode_open_dialog_content);
		openDebugModeDialog.getOkButton().setText(R.string.debug_mode_open_dialog_ok);
		openDebugModeDialog.getCancleButton().setText(R.string.debug_mode_open_dialog_cancel);
		openDebugModeDialog.setOnButtonsClickListener(new AbstractPreferenceDialog.OnButtonsClickListener() {
			@Override
			public void onOkButtonClick() {
				LogUtil.openLog(context);
				preferenceSwitchItemView.setChecked(LogUtil.isLogOpen());
				preferenceSwitchItemView.setSummaryText(LogUtil.isLogOpen() ? R.string.debug_mode_summary_on : R.string.debug_mode_summary_off);
				openDebugModeDialog.dismiss();
			}
			@Override
			public void onCancleButtonClick() {
				openDebugModeDialog.dismiss();
			}
		});
		openDebugModeDialog.show();
	}

	/**
	 * Relabels the buttons as send and send later. Cancel leaves logging on and the switch
	 * unchanged.
	 */
	private void showCloseDebugModeDialog(final Context context, final PreferenceSwitchItemView preferenceSwitchItemView) {
		final SimpleTextDialog openDebugModeDialog = new SimpleTextDialog(context, R.string.debug_mode, R.string.debug_mode_close_dialog_content);
		openDebugModeDialog.getOkButton().setText(R.string.send);
		openDebugModeDialog.getCancleButton().setText(R.string.send_later);
		openDebugModeDialog.setOnButtonsClickListener(new AbstractPreferenceDialog.OnButtonsClickListener() {
			@Override
			public void onOkButtonClick() {
				LogUtil.closeLog(context);
				preferenceSwitchItemView.setChecked(LogUtil.isLogOpen());
				preferenceSwitchItemView.setSummaryText(LogUtil.isLogOpen() ? R.string.debug_mode_summary_on : R.string.debug_mode_summary_off);
				// The log is sent only after logging is closed and the switch refreshed.
				LogUtil.sendLog(context);
				openDebugModeDialog.dismiss();
			}
			@Override
			public void onCancleButtonClick() {
				openDebugModeDialog.dismiss();
			}
		});
		openDebugModeDialog.show();
	}
}
