package com.elrilia.launcherlab.common.views.icon.clean;

import android.content.Context;

import com.elrilia.launcherlab.common.memory.MemoryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Memory level shown by the memory-clean icons ({@link CleanTaskGLModel3DView}): the fraction of
 * the device's memory that is free, 0 to 1, read from ActivityManager.MemoryInfo (through
 * {@link MemoryUtils}) with the formula of {@link CleanTasksAnimationView}. All icons share one
 * controller: each icon that registers reads the level anew, and a new level is passed to every
 * registered icon, which redraws its liquid and shows the level as its title.
 */
public class CleanTaskController {

	private final List<CleanTaskGLModel3DView> mViews = new ArrayList<CleanTaskGLModel3DView>();

	private float mProgress;

	public CleanTaskController() {
	}

	/**
	 * Adds an icon and shows it the memory level of now.
	 */
	public void register(CleanTaskGLModel3DView view) {
		if (!mViews.contains(view)) {
			mViews.add(view);
		}
		setProgress(readFreeMemoryRatio(view.getContext()));
	}

	/**
	 * @return true when no icon is left
	 */
	public boolean unregister(CleanTaskGLModel3DView view) {
		mViews.remove(view);
		return mViews.isEmpty();
	}

	public float getProgress() {
		return mProgress;
	}

	/**
	 * Sets the level (after a clean, the one the animation ended on) and shows it on every icon.
	 */
	public void setProgress(float progress) {
		mProgress = progress;
		String label = formatProgress(progress);
		for (CleanTaskGLModel3DView view : new ArrayList<CleanTaskGLModel3DView>(mViews)) {
			view.showMessage(label);
			view.invalidate();
		}
	}

	/**
	 * @return the level as a whole percentage, such as "45%"; values outside 0..1 are clamped
	 */
	public static String formatProgress(float progress) {
		float p = progress < 0 ? 0 : progress > 1.0f ? 1.0f : progress;
		return Math.round(p * 100) + "%";
	}

	/**
	 * Free fraction of the memory: 1 less used over total, both in units of 1024 bytes.
	 */
	private static float readFreeMemoryRatio(Context context) {
		long total = MemoryUtils.getTotalMemory(context) >> 10;
		if (total <= 0) {
			return 0;
		}
		long used = MemoryUtils.getUsedMemory(context) >> 10;
		return 1.0f - (float) used / total;
	}
}
