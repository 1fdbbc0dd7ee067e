package com.elrilia.launcherlab.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherProvider;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.glext.metaballmenu.MetaballMenu;
import com.elrilia.launcherlab.workspace.Workspace;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.math3d.Point;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;

import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** What the job tests do on the desk: find a shown view, touch it, read the stored rows. */
final class Desk {
	private Desk() {
	}

	/** The first view under root, depth first, that is of the type. */
	static <T> T find(GLView root, Class<T> type) {
		return type.cast(find(root, type::isInstance));
	}

	static GLView find(GLView root, Predicate<GLView> wanted) {
		if (wanted.test(root)) {
			return root;
		}
		for (int i = 0; root instanceof GLViewGroup && i < ((GLViewGroup) root).getChildCount(); i++) {
			GLView found = find(((GLViewGroup) root).getChildAt(i), wanted);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The current desk page's view whose screen item is an app of that package. */
	static GLView desktopItem(LauncherActivity launcher, String pkg) {
		GLView page = ((Workspace) launcher.getGLTopContainer().findViewById(R.id.workspace)).getCurrentScreenView();
		return find(page, v -> v.getTag() instanceof ScreenItem && ((ScreenItem) v.getTag()).getItemInfo() instanceof AppInfo
				&& pkg.equals(((AppInfo) ((ScreenItem) v.getTag()).getItemInfo()).getPackageName()));
	}

	/** Installs a user app whose launcher activity is cls (before the launcher starts). */
	static void installApp(Context context, String pkg, String cls) {
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		ComponentName activity = new ComponentName(pkg, cls);
		pm.addActivityIfNotPresent(activity);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(activity, filter);
	}

	/** A finger put at (x, y) of the GL surface, moved by (dx, dy) after holdMillis and lifted; then a second passes. */
	static void touch(LauncherActivity launcher, float x, float y, long holdMillis, float dx, float dy) throws InterruptedException {
		View surface = launcher.getTopContainer().getChildAt(0);
		long down = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(launcher, holdMillis);
		long now = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(down, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		frames(launcher, 1000);
		LauncherStart.settle();
	}

	/** A finger held holdMillis on the view's centre. */
	static void press(LauncherActivity launcher, GLView view, long holdMillis) throws InterruptedException {
		Rect r = new Rect();
		view.getGlobalVisibleRect(r);
		touch(launcher, r.centerX(), r.centerY(), holdMillis, 0, 0);
	}

	static void tap(LauncherActivity launcher, GLView view) throws InterruptedException {
		press(launcher, view, 50);
	}

	static void longPress(LauncherActivity launcher, GLView view) throws InterruptedException {
		press(launcher, view, 1500);
	}

	/** Long-presses the view dy below its centre and taps item index of the bubble menu that opens. */
	static void menuItem(LauncherActivity launcher, GLView view, float dy, int index) throws InterruptedException {
		Rect r = new Rect();
		view.getGlobalVisibleRect(r);
		touch(launcher, r.centerX(), r.centerY() + dy, 1500, 0, 0);
		frames(launcher, 1000);
		MetaballMenu menu = find(launcher.getGLTopContainer(), MetaballMenu.class);
		Point pos = ((Point[]) ReflectionHelpers.getField(menu, "mItemPos"))[index];
		Rect ball = ((GLDrawable) ReflectionHelpers.getField(menu, "mBallDrawable")).getBounds();
		touch(launcher, pos.x + ball.width() / 2, pos.y + ball.height() / 2, 50, 0, 0);
	}

	/** Lets the display run for a while, a frame drawn each 16 ms of the main looper's clock. */
	static void frames(LauncherActivity launcher, long millis) {
		View surface = launcher.getTopContainer().getChildAt(0);
		Canvas canvas = new Canvas(Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888));
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(16, TimeUnit.MILLISECONDS);
			surface.draw(canvas);
		}
	}

	static Uri uri(String table) {
		return Uri.parse("content://" + LauncherProvider.AUTHORITY + "/" + table);
	}

	/** The rows of a launcher table that match the where clause. */
	static Cursor rows(ContentResolver resolver, String table, String where, String... args) {
		return resolver.query(uri(table), null, where, args, null);
	}
}
