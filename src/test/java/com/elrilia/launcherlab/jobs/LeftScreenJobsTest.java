package com.elrilia.launcherlab.jobs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.workspace.lscreen.LScreenView;
import com.evlarix.cleanplugln.boost.CleanDetailsActivity;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.widget.GLTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The left screen: its memory ring shows the share of memory in use, and boost opens the clean screen. */
@RunWith(RobolectricTestRunner.class)
public class LeftScreenJobsTest {

	@Test
	public void memoryFigureComesFromActivityManager() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 4000;
		memory.availMem = 1000;
		shadowOf((ActivityManager) launcher.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		LScreenView screen = (LScreenView) GLLayoutInflater.from(launcher).inflate(R.layout.lscreen_view, null);
		screen.resumeView();
		assertEquals("75", ((GLTextView) screen.findViewById(R.id.free_memory)).getText().toString());
		screen.findViewById(R.id.boost).performClick();
		assertEquals(CleanDetailsActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
		screen.cleanup();
	}
}
