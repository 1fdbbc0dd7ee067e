/*
 * Runs the app picker end to end. A receiver registered under module 99 asks for the picker with
 * message 19, the first app in the picker is tapped through GLTouch, and what the receiver
 * recorded for event 36 shows whether the tapped AppInfo came back to it.
 */
package com.elrilia.launcherlab.adding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.elrilia.launcherlab.GLTouch;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionSelectedViewTest {

	/** An X-screen element's action picker (19, 0) hands the tapped app back to its sender (event 36) and closes. */
	@Test
	public void pickedAppGoesBackToTheSender() throws Exception {
		// A one-slot array lets the anonymous receiver write a result that the test reads
		// afterwards.
		final Object[] picked = new Object[1];
		LauncherActivity launcher = LauncherStart.launch();
		MessageManager.getInstance().registeMessageReceiver(new IMessageReceiver() {
			public int getModuleID() {
				return 99;
			}

			// Only event 36 overwrites the slot. Any other message keeps what was there, so an
			// unrelated message cannot clear a result already received.
			public boolean handleMessage(int sender, int type, Message msg) {
				picked[0] = type == 36 ? msg.obj : picked[0];
				return true;
			}
		});
		// The sender is 99, the receiver's module ID, so the picker's reply is addressed to that
		// receiver.
		MessageManager.getInstance().sendMessage(99, 19, 0, null);
		GLTouch.idle();
		// Both views are looked up only after the idle, once the picker has been built and laid
		// out.
		ActionSelectedView picker = GLTouch.find(launcher.getGLTopContainer(), ActionSelectedView.class);
		ActionSelectedAppContentView apps = GLTouch.find(picker, ActionSelectedAppContentView.class);
		GLTouch.press(launcher, apps.getChildAt(0), false);
		assertTrue(picked[0] instanceof AppInfo);
		assertFalse(picker.isVisible());
	}
}
