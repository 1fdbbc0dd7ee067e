/*
 * Checks that a colour-grow click effect leaves the canvas save stack balanced once its grow time
 * has run out. The effect is started on a bare icon view, the clock is moved past the grow, and
 * two frames are drawn before anything posted to the looper can run.
 */
package com.elrilia.launcherlab.common.effectors.icon;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;

import com.elrilia.launcherlab.common.views.icon.GLModel3DView;
import com.go.gl.graphics.GLCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorGrowClickEffectorTest {

	/** A frame drawn after the grow has finished, before the posted end runs, leaves the canvas as it found it. */
	@Test
	public void frameAfterTheGrowKeepsTheCanvasBalanced() {
		ColorGrowClickEffector effector = new ColorGrowClickEffector(new GLModel3DView(RuntimeEnvironment.getApplication()));
		effector.start(IconClickEffector.ACTION_DOWN);
		// Moves the clock 300 ms on. The looper is never idled, so the end the effector posted has
		// not run when the frames are drawn.
		SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 300);
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		GLCanvas glCanvas = new GLCanvas(canvas);

		effector.draw(glCanvas);
		// A second frame in the same state would show a save that is left over on each pass.
		effector.draw(glCanvas);

		// A new Canvas starts with a save count of 1, so 1 means every save was restored.
		assertEquals(1, canvas.getSaveCount());
	}
}
