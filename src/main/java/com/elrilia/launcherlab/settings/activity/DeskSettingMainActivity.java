/*
 * Main settings screen that, on each resume, checks the process-wide "parent_activity_finish"
 * message. A set, unexpired message closes this screen and may exit the application, with restart
 * taking precedence over plain exit.
 */
package com.elrilia.launcherlab.settings.activity;

import android.os.Bundle;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.CurrentProcessMessageUtil;
import com.elrilia.launcherlab.common.utils.CurrentProcessMessageUtil.Message;

public class DeskSettingMainActivity extends PreferenceActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pref_setting_layout);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Message message = CurrentProcessMessageUtil.getMessage("parent_activity_finish");
		handleFinishMessage(message);
	}
	
    /**
     * The message is removed before the timeout check, so a stale one is discarded and cannot fire
     * on a later resume. Example: arg1=1 gives exit(true), arg1=0 with arg2=2 gives exit(false),
     * and both 0 only finishes.
     */
    private void handleFinishMessage(Message message) {
    	if (message != null && message.isSet()) {
    		message.remove();
    		if (!message.isTimeout()) {
    			long restart = message.getArg1();
    			long exit = message.getArg2();
    			finish();
    			if (restart > 0) {
    				LauncherApplication.exit(true);
    			} else if (exit > 0) {
    				LauncherApplication.exit(false);
    			}
    		}
    	}
    }

}
