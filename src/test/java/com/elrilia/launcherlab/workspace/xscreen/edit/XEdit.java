package com.elrilia.launcherlab.workspace.xscreen.edit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elrilia.launcherlab.workspace.xscreen.widget.ColorPickerView;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.db.data.TableXAttribute;
import com.elrilia.launcherlab.common.db.data.TableXScreenItem;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.cropimage.CropImageActivity;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.data.XPackageInfo;
import com.elrilia.launcherlab.common.data.XScreenPreInfo;
import com.elrilia.launcherlab.workspace.Workspace;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewParent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The editor's start for the tests: a launched desktop with an empty X screen in edit mode. */
final class XEdit {
	static XScreenView sScreen;

	/** Launches, adds an empty X screen and enters edit mode through the desk menu's messages. */
	static XScreenEditView enter() throws Exception {
		return enter(false);
	}

	/** As enter(), the edit-mode tip shown as on the first edit when firstEdit is set. */
	static XScreenEditView enter(boolean firstEdit) throws Exception {
		LauncherActivity launcher = LauncherStart.launch();
		for (String tips : new String[] {"key_xedit_mode", "key_xtool_panel", "key_add_panel", "key_layer_panel", "key_double_tap"}) {
			PreferencesManager.getInstance(launcher).putBoolean(tips, false);
		}
		PreferencesManager.getInstance(launcher).putBoolean("key_xedit_mode", firstEdit);
		Workspace ws = (Workspace) ModuleManager.getInstance().getModule(1);
		sScreen = (XScreenView) ws.addXScreenView(new XScreenPreInfo(XPackageInfo.NONE_XPACKAGE_ID, -1, null, null));
		idle(700);
		ws.gotoScreen(ws.getChildCount() - 1);
		idle(1000);
		return edit();
	}

	/** Enters edit mode on the X screen as the desk menu's Edit does: messages 18 and 5 to module 7. */
	static XScreenEditView edit() throws Exception {
		Message enter = Message.obtain();
		enter.obj = sScreen;
		MessageManager.getInstance().sendMessage(-1, 7, 18, enter);
		Message select = Message.obtain();
		select.arg1 = 1;
		MessageManager.getInstance().sendMessage(-1, 7, 5, select);
		idle(1000);
		return find((GLViewGroup) sScreen.getGLParent().getGLParent(), XScreenEditView.class);
	}

	/** Ticks the given rows of the elements panel (the Add menu) and commits them. */
	static void add(XScreenEditView ed, int... rows) throws Exception {
		tap(ed.findViewById(R.id.xscreen_menupanel_add));
		XScreenElementsPanel panel = find(ed, XScreenElementsPanel.class);
		GLViewGroup list = (GLViewGroup) panel.findViewById(R.id.xscreen_addpanel_content);
		for (int row : rows) {
			tap(list.getChildAt(row));
		}
		tap(panel.findViewById(R.id.xscreen_addpanel_commit));
	}

	/** Save, then "save as" in the dialog that asks; waits for the template to be written. */
	static void save(XScreenEditView ed) throws Exception {
		tap(ed.findViewById(R.id.xscreen_menupanel_save));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		idle(100);
		Dialog loading = ShadowDialog.getLatestDialog();
		for (int i = 0; i < 100 && loading.isShowing(); i++) {
			Thread.sleep(50);
			idle(100);
		}
		idle(600);
	}

	/** Save as, then the frames that play the saved-animation overlay out. */
	static void saveAs(XScreenEditView ed) throws Exception {
		save(ed);
		frames(ed);
	}

	/** Draws frames for three seconds: draw-driven animations (the saved-animation overlay) run. */
	static void frames(XScreenEditView ed) throws Exception {
		View host = ed.getGLRootView();
		Canvas frame = new Canvas(Bitmap.createBitmap(host.getWidth(), host.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 30; i++) {
			host.draw(frame);
			idle(100);
		}
	}

	/** The stored value of an element's attribute, or null. */
	static String attr(XElement e, int attrId) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(TableXAttribute.CONTENT_URI,
				new String[] {TableXAttribute.ATTR_VALUE}, TableXAttribute.X_SCREEN_ITEM_ID + "=? and "
						+ TableXAttribute.ATTR_ID + "=?", new String[] {"" + e.mId, "" + attrId}, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** A column of an element's stored row, or null when it has none. */
	static String column(XElement e, String column) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(TableXScreenItem.CONTENT_URI,
				new String[] {column}, TableXScreenItem.ID + "=?", new String[] {"" + e.mId}, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	/** Touches the shown colour picker at a fraction of its size and presses OK. */
	static void pickColour(float fx, float fy) throws Exception {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup root = (ViewGroup) dialog.findViewById(android.R.id.content);
		ColorPickerView picker = (ColorPickerView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
		float x = picker.getWidth() * fx, y = picker.getHeight() * fy;
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		picker.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		ViewGroup buttons = (ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(2);
		buttons.getChildAt(1).performClick();
		idle(100);
	}

	/** Answers the picture pick the editor started with a 40x30 picture, and crops it in full. */
	static void pickPicture(XScreenEditView ed) throws Exception {
		ShadowActivity launcher = shadowOf((Activity) ed.getContext());
		Intent pick = launcher.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		launcher.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = launcher.getNextStartedActivity();
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		ViewGroup root = (ViewGroup) cropper.findViewById(android.R.id.content);
		((ViewGroup) ((ViewGroup) root.getChildAt(0)).getChildAt(1)).getChildAt(1).performClick();
		for (int i = 0; i < 100 && !cropper.isFinishing(); i++) {
			Thread.sleep(50); // the crop is written on its own thread
			idle(100);
		}
		launcher.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		idle(500);
	}

	/** Starts the launcher again, as after a restart, and takes the X screen it loads. */
	static void restart() throws Exception {
		LauncherStart.launch();
		Workspace ws = (Workspace) ModuleManager.getInstance().getModule(1);
		sScreen = (XScreenView) ws.getChildAt(ws.getChildCount() - 1);
		idle(1000);
	}

	/** The element the editor has selected. */
	static XElement selected(XScreenEditView ed) throws Exception {
		java.lang.reflect.Field f = XScreenEditView.class.getDeclaredField("mEditElement");
		f.setAccessible(true);
		return (XElement) f.get(ed);
	}

	static XElement element(int index) {
		return sScreen.getElements().get(index);
	}

	static void idle(long ms) throws Exception {
		LauncherStart.settle();
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		LauncherStart.settle();
	}

	static <T> T find(GLView v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		if (v instanceof GLViewGroup) {
			GLViewGroup g = (GLViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T t = find(g.getChildAt(i), type);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Touches down at the view's centre, moves by (dx, dy) and lifts, through the GLContentView. */
	static void drag(GLView v, float fx, float fy, int dx, int dy) throws Exception {
		gesture(v, fx, fy, dx, dy, 0);
	}

	/** Holds a finger on the view's centre past the long-press time, then lifts it. */
	static void longPress(GLView v) throws Exception {
		gesture(v, 0.5f, 0.5f, 0, 0, 1000);
	}

	static void gesture(GLView v, float fx, float fy, int dx, int dy, long hold) throws Exception {
		float x = v.getWidth() * fx, y = v.getHeight() * fy;
		for (GLView p = v; p != null; p = p.getGLParent() instanceof GLView ? (GLView) p.getGLParent() : null) {
			x += p.getLeft() - (p == v ? 0 : p.getScrollX());
			y += p.getTop() - (p == v ? 0 : p.getScrollY());
		}
		View host = v.getGLRootView();
		long t = SystemClock.uptimeMillis();
		host.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		if (hold > 0) {
			idle(hold);
		}
		for (int i = 1; i <= 4 && (dx != 0 || dy != 0); i++) {
			host.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4f, y + dy * i / 4f, 0));
		}
		host.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 + hold, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		idle(600);
	}

	static void tap(GLView v) throws Exception {
		drag(v, 0.5f, 0.5f, 0, 0);
	}
}
