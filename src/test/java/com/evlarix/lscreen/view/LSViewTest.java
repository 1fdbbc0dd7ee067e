/*
 * Drives an LSView through inflation by hand under Robolectric: the test fakes the system memory
 * figures, builds the panel's children itself and reads back the text the panel shows. Children go
 * in before the panel's onFinishInflate, and cleanup comes last.
 */
package com.evlarix.lscreen.view;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.evlarix.lscreen.LscreenResources;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LSViewTest {

	/** The memory in use that BoostHelper reports on registering, 600 of 1000, shows as 60 in the panel's text. */
	@Test
	public void reportedMemoryShowsInTheText() {
		Context context = RuntimeEnvironment.getApplication();
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		info.totalMem = 1000;
		info.availMem = 400;
		// Robolectric's shadow makes getMemoryInfo answer this object, so the panel reads 400 free
		// of 1000.
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
		LSView panel = new LSView(context);
		CircleContainer ring = new CircleContainer(context);
		CircleWrapperView wrapper = new CircleWrapperView(context);
		wrapper.setupCircleView();
		ring.addView(wrapper);
		// The ring gets its wrapper and finishes inflating before it joins the panel, as an
		// inflater would have done.
		ring.onFinishInflate();
		add(panel, ring, LscreenResources.IdRes.circle_container);
		GLTextView memory = new GLTextView(context);
		add(panel, memory, LscreenResources.IdRes.free_memory);
		add(panel, new GLTextView(context), LscreenResources.IdRes.battery_c);
		add(panel, new GLTextView(context), LscreenResources.IdRes.battery_life_h);
		add(panel, new GLTextView(context), LscreenResources.IdRes.battery_life_m);
		add(panel, new GLView(context), LscreenResources.IdRes.boost);
		add(panel, new GLView(context), LscreenResources.IdRes.power_saver);

		// Called by hand because no inflater builds the panel; it comes after the children are
		// added, as inflation does.
		panel.onFinishInflate();
		try {
			assertEquals("60", memory.getText().toString());
		} finally {
			// Kept in finally so the panel is cleaned up even when the assertion fails.
			panel.cleanup();
		}
	}

	private static void add(LSView panel, GLView child, int id) {
		child.setId(id);
		panel.addView(child);
	}
}
