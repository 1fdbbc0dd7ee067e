package com.elrilia.launcherlab.folder;

import static org.junit.Assert.assertEquals;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.widget.GLEditText;
import com.elrilia.launcherlab.GLTouch;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherStart;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.adding.AddingViewLayout;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.item.NormalItem;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.workspace.Workspace;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** A folder's name, given in the open folder or the adding panel, is what the desk shows after a restart. */
@RunWith(RobolectricTestRunner.class)
public class FolderNameTest {
	private LauncherActivity mLauncher;

	@Test
	public void renamedFoldersKeepTheirNamesAfterRestart() throws Exception {
		mLauncher = LauncherStart.launch();
		drag(cell(0, 0), cell(1, 0));
		rename(cell(1, 0), "Games");
		drag(cell(3, 0), cell(3, 3)); // into the first run's folder
		rename(cell(3, 3), "Mine");
		drag(cell(2, 0), dock().getChildAt(0));
		rename(folders(dock()).get(0), "Tools");
		MessageManager.getInstance().sendMessage(-1, 8, 0, null); // the desk menu's "Add"
		GLTouch.idle();
		AddingViewLayout panel = GLTouch.find(mLauncher.getGLTopContainer(), AddingViewLayout.class);
		GLTouch.press(mLauncher, panel.findViewById(R.id.add_folder), false);
		((GLEditText) panel.findViewById(R.id.folder_name)).setText("Work");
		GLTouch.press(mLauncher, panel.findViewById(R.id.submit), false);
		GLTouch.press(mLauncher, ((GLViewGroup) layout().getChildAt(1)).getChildAt(0), false);
		GLTouch.press(mLauncher, layout().findViewById(R.id.hide_apps), false);

		mLauncher.getGLTopContainer().findViewById(R.id.workspace).cleanup();
		mLauncher = LauncherStart.launch();
		assertEquals(new HashSet<String>(Arrays.asList("Games", "Mine", "Work")), folderNames(screen()));
		assertEquals(Collections.singleton("Tools"), folderNames(dock()));
	}

	private void drag(GLView from, GLView to) throws Exception {
		GLTouch.down(mLauncher, from, true);
		LauncherStart.frames(mLauncher, 1000);
		GLTouch.moveUp(mLauncher, to);
	}

	private void rename(GLView folderIcon, String name) throws Exception {
		GLTouch.press(mLauncher, folderIcon, false);
		((GLEditText) layout().findViewById(R.id.folder_name)).setText(name);
		mLauncher.onBackPressed();
		GLTouch.idle();
	}

	private static FolderLayout layout() {
		Folder folder = (Folder) ModuleManager.getInstance().getModule(11);
		return (FolderLayout) folder.getChildAt(folder.getChildCount() - 1);
	}

	private static GLViewGroup screen() {
		return (GLViewGroup) ((Workspace) ModuleManager.getInstance().getModule(1)).getCurrentScreenView();
	}

	private static GLViewGroup dock() {
		return (GLViewGroup) ((GLViewGroup) ModuleManager.getInstance().getModule(3)).getChildAt(0);
	}

	private static GLView cell(int x, int y) {
		for (int i = 0; i < screen().getChildCount(); i++) {
			Object item = screen().getChildAt(i).getTag();
			if (item instanceof ScreenItem && ((ScreenItem) item).getCellX() == x && ((ScreenItem) item).getCellY() == y) {
				return screen().getChildAt(i);
			}
		}
		return null;
	}

	/** The group's folder icons. */
	private static List<GLView> folders(GLViewGroup group) {
		List<GLView> folders = new ArrayList<GLView>();
		for (int i = 0; i < group.getChildCount(); i++) {
			if (((NormalItem) group.getChildAt(i).getTag()).getItemInfo() instanceof FolderInfo) {
				folders.add(group.getChildAt(i));
			}
		}
		return folders;
	}

	/** The names shown under the group's folder icons. */
	private static Set<String> folderNames(GLViewGroup group) {
		Set<String> names = new HashSet<String>();
		for (GLView icon : folders(group)) {
			names.add(((IconView) icon.findViewById(R.id.model_icon)).getTitle());
		}
		return names;
	}
}
