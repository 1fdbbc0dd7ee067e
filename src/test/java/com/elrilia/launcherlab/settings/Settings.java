package com.elrilia.launcherlab.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.item.ILauncherItem;
import com.elrilia.launcherlab.settings.activity.DeskSettingMainActivity;
import com.elrilia.launcherlab.settings.activity.DeskSettingSecondActivity;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

/** The settings screens as the user reaches them: the desktop's "Desk setting" icon, then items tapped. */
final class Settings {

	static LauncherActivity sLauncher;
	static ActivityController<DeskSettingMainActivity> sMain;

	/** Starts the launcher, taps the desk-setting icon (fake 7) and runs the screen it starts. */
	static Activity openFromDesktop() throws InterruptedException {
		sLauncher = LauncherStart.launch();
		GLView icon = find((GLView) ModuleManager.getInstance().getModule(1)).findViewById(R.id.model);
		Rect r = new Rect();
		icon.getGlobalVisibleRect(r);
		View content = sLauncher.getGlContentView();
		int[] at = new int[2];
		content.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX() - at[0], r.exactCenterY() - at[1], 0));
		content.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.exactCenterX() - at[0], r.exactCenterY() - at[1], 0));
		Canvas canvas = new Canvas(Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 20; i++) { // frames: the icon's click animation opens the item when it ends
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			content.draw(canvas);
		}
		Intent started = shadowOf(sLauncher).getNextStartedActivity();
		while (started != null && started.getComponent().getClassName().endsWith("GuideActivity")) {
			started = shadowOf(sLauncher).getNextStartedActivity(); // the first run's guide
		}
		assertEquals(DeskSettingMainActivity.class.getName(), started.getComponent().getClassName());
		sMain = Robolectric.buildActivity(DeskSettingMainActivity.class, started).setup();
		return sMain.get();
	}

	/** Opens the main screen's item titled title, a settings page. */
	static Activity openPage(int title) throws InterruptedException {
		Activity main = openFromDesktop();
		Intent started = tap(main, title);
		return Robolectric.buildActivity(DeskSettingSecondActivity.class, started).setup().get();
	}

	/** Taps the item titled title; returns the activity that the tap started, if any. */
	static Intent tap(Activity screen, int title) throws InterruptedException {
		PreferenceItemView item = item(screen, title);
		long t = SystemClock.uptimeMillis();
		item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		item.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		return idle(screen);
	}

	/** The main settings screen comes back to the front (it reads a finish request left for it). */
	static boolean backToMain() {
		sMain.pause().resume();
		return sMain.get().isFinishing();
	}

	/** Lets threads and the main looper run until done holds (ten seconds at most). */
	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		}
	}

	/** Runs the main looper's clock two seconds and the work thread; returns what screen started, if anything. */
	static Intent idle(Activity screen) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		LauncherStart.settle();
		return shadowOf(screen).getNextStartedActivity();
	}

	static PreferenceItemView item(Activity screen, int title) {
		ArrayList<View> items = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(items, PreferenceItemView.CONTENT_DESCRIPTION, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		for (View v : items) {
			if (((TextView) v.findViewById(R.id.title)).getText().toString().equals(screen.getString(title))) {
				return (PreferenceItemView) v;
			}
		}
		throw new AssertionError("no item " + screen.getString(title));
	}

	/** The workspace's view for the desk-setting fake item, depth first. */
	private static GLView find(GLView view) {
		Object tag = view.getTag();
		if (tag instanceof ILauncherItem && ((ILauncherItem) tag).getItemInfo() instanceof FakeInfo
				&& ((FakeInfo) ((ILauncherItem) tag).getItemInfo()).getId() == 7) {
			return view;
		}
		for (int i = 0; view instanceof GLViewGroup && i < ((GLViewGroup) view).getChildCount(); i++) {
			GLView found = find(((GLViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
