/*
 * Handles the update-check row. With GO_TO_MARKET fixed at true, doAction logs an event and opens
 * the market page for the running package. The other path shows a PreferenceUpdateDialog in a
 * loading state and starts a thread that waits three seconds. It then posts one of two runnables
 * to the UI thread: a latest-version message with a clickable link to the Google+ communities, or
 * a fixed new-version text. The actioner is the dialog's button listener: cancel interrupts the
 * thread and dismisses, and OK only dismisses. doInit stores the context used for strings and for
 * the link.
 */
package com.elrilia.launcherlab.settings.action;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.settings.dialog.PreferenceUpdateDialog;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;

import java.util.Random;

/** 检查更新的入口Action类  </br>
 *   
 */
public class UpdateCheckActioner extends AbstractPreferenceAcitoner implements AbstractPreferenceDialog.OnButtonsClickListener {

	private Context mContext;

	/** 表示是否唤起电子市场进行升级，true表示唤起电子市场进行升级，而不是进行应用内升级，设置为false表示进行应用内升级  */
	public static final boolean GO_TO_MARKET = true;

	private PreferenceUpdateDialog mPreferenceUpdateDialog;

	/**
	 * Thread of the most recent check; showUpdateDialog replaces it on each call, so cancel
	 * interrupts only the newest one.
	 */
	private InterruptableLoadingThread mInterruptableLoadingThread;

	@Override
	public void doInit(Context context, PreferenceItemView view, Intent i) {
		mContext = context;
	}

	@Override
	public void doAction(Context context, PreferenceItemView view, Intent i) {
		new OtherOperStatisticsItem("set_update", "1").uploadStaticData();
		if (!GO_TO_MARKET) {
			showUpdateDialog(context);
		} else {
			gotoMarket(context);
		}
	}

	private class InterruptableLoadingThread extends Thread {
		@Override
		public void run() {
			boolean interrupt = false;
			try {
				Thread.sleep(3 * 1000);
			} catch (InterruptedException e) {
				interrupt = true;
			}
			// A result is posted only if the sleep was not interrupted and no interrupt arrived
			// after it, so cancelling during the wait drops the result. nextInt(100) gives 0 to
			// 99, and "> 50" holds for 51 to 99, 49 of 100 values, so the latest-version branch is
			// taken slightly less than half the time.
			if (!interrupt && !Thread.interrupted()) {
				//随机模拟返回“已是最新版本”或“有新版本”的结果
				if (new Random().nextInt(100) > 50) {
					TaskManager.execTaskOnUIThread(mNoNewVersionRunnable);
				} else {
					TaskManager.execTaskOnUIThread(mNewVersionRunnable);
				}
			}
		}
	}

	private void gotoMarket(Context context) {
		// Uses the running package name, unlike the rating actioner's literal.
		AppUtil.gotoMarketForDetail(context, context.getPackageName());
	}

	private void showUpdateDialog(Context context) {
		// The dialog is created once and reused; every call resets it to the loading title and
		// content and hides OK until a result arrives.
		if (mPreferenceUpdateDialog == null) {
			mPreferenceUpdateDialog = new PreferenceUpdateDialog(context);
			mPreferenceUpdateDialog.setOnButtonsClickListener(this);
		}
		if (!mPreferenceUpdateDialog.isShowing()) {
			mPreferenceUpdateDialog.show();
		}

		mPreferenceUpdateDialog.setTitle(R.string.pref_update_loading_title);
		mPreferenceUpdateDialog.showLoadingContent();
		mPreferenceUpdateDialog.setOkVisible(false);

		// A new thread starts on every call, even when the dialog was already showing.
		mInterruptableLoadingThread = new InterruptableLoadingThread();
		mInterruptableLoadingThread.start();
	}

	private Runnable mNoNewVersionRunnable = new Runnable() {
		@Override
		public void run() {
			mPreferenceUpdateDialog.showVersionContent();
			mPreferenceUpdateDialog.setTitle(R.string.pref_update_lasted_version_title);
			mPreferenceUpdateDialog.setOkVisible(true);
			TextView versionContentTextView = mPreferenceUpdateDialog.getVersionContentTextView();
			String targetStr = mContext.getString(R.string.pref_update_lasted_version_content_target);
			String content = mContext.getString(R.string.pref_update_lasted_version_content_template, targetStr);
			// The target phrase is found inside the formatted template, and only that range
			// becomes clickable; e.g. content "Follow us on Google+" with target "Google+" gives
			// start 13 and end 20. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge
			// outside the span.
			int targetStartPositionInt = content.indexOf(targetStr);
			SpannableStringBuilder builder = new SpannableStringBuilder(content);
			ClickableSpan googlePlusClickableSpan = new GooglePlusClickableSpan();
			builder.setSpan(googlePlusClickableSpan, targetStartPositionInt, targetStartPositionInt + targetStr.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			versionContentTextView.setText(builder);
		}
	};

	private class GooglePlusClickableSpan extends ClickableSpan {
		@Override
		public void onClick(View widget) {
			// A fresh actioner is created only to reuse its community-opening method with the
			// stored context.
			LikeusGooglePlusActioner actioner = new LikeusGooglePlusActioner();
			actioner.startGooglePlusCommunities(mContext);
		}
	}

	private Runnable mNewVersionRunnable = new Runnable() {
		@Override
		public void run() {
			mPreferenceUpdateDialog.showVersionContent();
			mPreferenceUpdateDialog.setTitle(R.string.pref_update_new_version_title);
			mPreferenceUpdateDialog.setOkVisible(true);
			// Relabels OK as the update action, but onOkButtonClick still only dismisses the
			// dialog.
			mPreferenceUpdateDialog.getOkButton().setText(R.string.xscreen_update);
			//版本信息以硬编码方式填写
			String content = "    Launcher Lab V2.1 is available now\n\n" + "●  Move fantastic screen packs available;\n●  Screen packs market appears;\n●  Love you all;";
			TextView versionContentTextView = mPreferenceUpdateDialog.getVersionContentTextView();
			versionContentTextView.setText(content);
		}
	};

	@Override
	public void onCancleButtonClick() {
		// Interrupting a thread that is still sleeping stops it from posting a result onto the
		// dismissed dialog.
		mInterruptableLoadingThread.interrupt();
		if (mPreferenceUpdateDialog.isShowing()) {
			mPreferenceUpdateDialog.dismiss();
		}
	}

	@Override
	public void onOkButtonClick() {
		if (mPreferenceUpdateDialog.isShowing()) {
			mPreferenceUpdateDialog.dismiss();
		}
	}

}
