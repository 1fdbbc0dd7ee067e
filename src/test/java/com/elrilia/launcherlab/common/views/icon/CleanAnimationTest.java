package com.elrilia.launcherlab.common.views.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Message;

import com.elrilia.launcherlab.GLTouch;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.views.icon.clean.CleanTaskGLModel3DView;
import com.elrilia.launcherlab.common.views.icon.clean.CleanTasksAnimationView;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Module 25: a clean message plays the beaker animation over the icon, which comes back when it ends. */
@RunWith(RobolectricTestRunner.class)
public class CleanAnimationTest {

	@Test
	public void cleanMessagePlaysTheAnimationUntilItEnds() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		GLView host = (GLView) ModuleManager.getInstance().getModule(25);
		GLFrameLayout icon = new GLFrameLayout(launcher);
		CleanTaskGLModel3DView model = new CleanTaskGLModel3DView(launcher, null);
		model.setId(R.id.model);
		icon.addView(model);
		Message msg = Message.obtain();
		msg.obj = new Object[] {icon, 100L << 20};
		MessageManager.getInstance().sendMessage(-1, 25, 256, msg);
		LauncherStart.settle();
		assertNotNull(GLTouch.find(host, CleanTasksAnimationView.class));
		assertEquals(GLView.INVISIBLE, model.getVisibility());
		LauncherStart.frames(launcher, 8000);
		LauncherStart.settle();
		assertNull(GLTouch.find(host, CleanTasksAnimationView.class));
		assertEquals(GLView.VISIBLE, model.getVisibility());
	}
}
