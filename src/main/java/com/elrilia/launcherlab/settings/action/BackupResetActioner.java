/*
 * Wipes the launcher's data after the user confirms in a dialog. The dialog is built the first
 * time `doAction` runs and is dropped when either button is pressed. Pressing OK checks for
 * external storage, swaps the confirm dialog for a loading dialog and runs `doReset` on a
 * background task. When the reset is done, control returns to the UI thread, which closes the
 * loading dialog and posts a `parent_activity_finish` message. `doInit` must run first because it
 * stores the context that the OK path uses.
 */
package com.elrilia.launcherlab.settings.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;
import com.elrilia.launcherlab.common.dialogs.SimpleTextDialog;
import com.elrilia.launcherlab.common.utils.CurrentProcessMessageUtil;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;
import com.elrilia.launcherlab.workspace.xscreen.dialog.LoadingDialog;

@SuppressWarnings("deprecation")
public class BackupResetActioner extends AbstractPreferenceAcitoner implements AbstractPreferenceDialog.OnButtonsClickListener {

	/**
	 * Built lazily by doAction and set to null by either button handler, so the next tap builds a
	 * fresh dialog.
	 */
	private SimpleTextDialog mPreferenceSimpleTextDialog;
	/**
	 * Set by onOkButtonClick and cleared by the UI-thread callback that doReset posts once
	 * clearing ends.
	 */
	private volatile AlertDialog mProgressDialog;
	/**
	 * Stored only by doInit and used by the OK path and doReset, so doInit must run before OK can
	 * be pressed.
	 */
	private Context mContext;
	
	@Override
	public void doInit(Context context, PreferenceItemView entityView, Intent intent) {
		mContext = context;
	}

	@Override
	public void doAction(Context context, PreferenceItemView entityView, Intent intent) {
		if (mPreferenceSimpleTextDialog == null) {
			mPreferenceSimpleTextDialog = new SimpleTextDialog(context, R.string.pref_backup_reboot_dialog_title, R.string.pref_backup_reboot_dialog_content);
			mPreferenceSimpleTextDialog.getOkButton().setText(R.string.xscreen_reboot);
			mPreferenceSimpleTextDialog.setOnButtonsClickListener(BackupResetActioner.this);
		}
		mPreferenceSimpleTextDialog.show();

		// 重置备份和恢复
		new OtherOperStatisticsItem("set_res_def_backup", "1").uploadStaticData();
	}

	@Override
	public void onCancleButtonClick() {
		mPreferenceSimpleTextDialog.dismiss();
		mPreferenceSimpleTextDialog = null;
	}

	@Override
	public void onOkButtonClick() {

		// When no storage is usable, only a toast is shown and the confirm dialog stays open for a
		// retry or cancel.
		if (!FileUtil.isExtStorageEnable()) {
			Toast.makeText(mContext, R.string.tips_no_usable_sdcard, Toast.LENGTH_SHORT).show();
		} else {
			mPreferenceSimpleTextDialog.dismiss();
			mPreferenceSimpleTextDialog = null;
			mProgressDialog = new LoadingDialog(mContext);
			mProgressDialog.show();
			// The reset sleeps and clears data, so it runs off the UI thread; doReset posts back
			// to the UI thread when it is done.
			TaskManager.execAsynTask(new Runnable() {
				
				@Override
				public void run() {
					doReset();
				}
			});
		}
	}
	
	private void doReset() {
		
		LauncherApplication.stopEvnoVikMessage();
		
		// A one-second pause after stopping messages; if interrupted, the exception is swallowed
		// and clearing goes ahead early.
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}
		LauncherApplication.getInstance().clearLauncherData();
		
		// Dialog and activity calls must run on the UI thread, so the finishing steps are posted
		// there.
		TaskManager.execTaskOnUIThread(new Runnable() {
			
			@Override
			public void run() {
				mProgressDialog.dismiss();
				mProgressDialog = null;
				CurrentProcessMessageUtil.putMessage(
						"parent_activity_finish", true, 1L, 0);
				// A non-Activity context cannot be finished, so in that case only the message is
				// posted.
				if (mContext instanceof Activity) {
					((Activity) mContext).finish();
				}
			}
		});
	}
}
