/*
 * An AlertDialog that cannot be dismissed by cancelling, replaces its alert content with the
 * loading layout once shown, and stores a message text and a caller-chosen integer id that callers
 * can set and read back.
 */
package com.elrilia.launcherlab.workspace.xscreen.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.elrilia.launcherlab.R;

/**
 * 加载对话框
 * 
 */
public class LoadingDialog extends AlertDialog {

	private String mMessage;
	private int mId = 0;
	private int mResStringId = -1;

	public LoadingDialog(Context context) {
		super(context);
		setCancelable(false);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void show() {
		super.show();
		setContentView(R.layout.loading);
		if (mMessage != null) {
		}

	}

	public void setMessage(CharSequence message) {
		super.setMessage(message);
		mMessage = message != null ? message.toString() : null;
	}

	public void setLoadingText(int resId) {
		mResStringId = resId;
		// The resource is resolved at once, so mMessage holds the text even though the dialog's
		// own message is not set here.
		mMessage = getContext().getString(mResStringId);
	}

	public void setLoadingId(int id) {
		mId = id;
	}

	public int getLoadingId() {
		return mId;
	}
}
