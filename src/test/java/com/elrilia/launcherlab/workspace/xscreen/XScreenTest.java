package com.elrilia.launcherlab.workspace.xscreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.common.db.data.TableXScreen;
import com.elrilia.launcherlab.common.db.data.TableXScreenItem;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.preview.XScreenContentView;
import com.elrilia.launcherlab.preview.XScreenGroupContentView;
import com.elrilia.launcherlab.preview.itemview.PreviewXScreenitemView;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewParent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** X screens: a template added through the screen preview, and its live elements. */
@RunWith(RobolectricTestRunner.class)
public class XScreenTest {

	/** Opens the preview on the default package's screen idx and taps that template. */
	static XScreenView addTemplate(LauncherActivity launcher, int idx) throws Exception {
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = idx;
		MessageManager.getInstance().sendMessage(-1, 12, 34, msg);
		LauncherStart.settle();
		GLViewGroup preview = (GLViewGroup) ModuleManager.getInstance().getModule(12);
		GLViewGroup groups = (GLViewGroup) find(preview, XScreenGroupContentView.class);
		for (int i = 0; i < 50 && groups.getChildCount() == 0; i++) {
			Thread.sleep(20);
			LauncherStart.settle();
		}
		tap(groups.getChildAt(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		GLViewGroup screens = (GLViewGroup) find(preview, XScreenContentView.class);
		for (int i = 0; i < screens.getChildCount(); i++) {
			PreviewXScreenitemView item = (PreviewXScreenitemView) screens.getChildAt(i);
			if (item.getXScreenPreInfo().getXPkgScreenIdx() == idx) {
				item.performClick();
			}
		}
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			LauncherStart.settle();
		}
		GLViewGroup ws = (GLViewGroup) ModuleManager.getInstance().getModule(1);
		return (XScreenView) ws.getChildAt(ws.getChildCount() - 1);
	}

	/** The first view of the given class in the tree under group. */
	static GLView find(GLViewGroup group, Class<?> cls) {
		for (int i = 0; i < group.getChildCount(); i++) {
			GLView child = group.getChildAt(i);
			GLView found = cls.isInstance(child) ? child
					: child instanceof GLViewGroup ? find((GLViewGroup) child, cls) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the middle of the view, sent to its GLContentView. */
	static void tap(GLView view) {
		int x = view.getWidth() / 2;
		int y = view.getHeight() / 2;
		for (GLView v = view; v != null; ) {
			x += v.getLeft();
			y += v.getTop();
			GLViewParent p = v.getGLParent();
			v = p instanceof GLView ? (GLView) p : null;
			if (v != null) {
				x -= v.getScrollX();
				y -= v.getScrollY();
			}
		}
		View root = view.getGLRootView();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int count(LauncherActivity launcher, android.net.Uri uri) {
		Cursor c = launcher.getContentResolver().query(uri, null, null, null, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void addsATemplateScreenWithItsElements() throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		int screens = count(launcher, TableXScreen.CONTENT_URI);
		XScreenView screen = addTemplate(launcher, 0);
		assertEquals(screens + 1, count(launcher, TableXScreen.CONTENT_URI));
		assertEquals(4, count(launcher, TableXScreenItem.CONTENT_URI));
		assertEquals(4, screen.getElements().size());
	}
}
