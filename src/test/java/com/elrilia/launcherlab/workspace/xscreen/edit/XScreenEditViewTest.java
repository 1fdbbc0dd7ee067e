/*
 * Runs the X-screen editor end to end under Robolectric. Each test starts from XEdit.enter, which
 * launches the launcher, adds an empty X screen and enters edit mode; then taps, drags and dialog
 * clicks work the editor's panels. Each test checks the live element fields, or the rows and files
 * written once XEdit.save or saveAs has run. XEdit.sScreen is the shared state: enter and restart
 * reset it, so element lookups after a restart read the reloaded screen rather than the objects
 * from before. Stored values are read through the content provider, so each such check follows a
 * save. The private helpers at the end build the picture background and open the filter panel for
 * several tests.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.TestLauncherApplication;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.folder.Folder;
import com.elrilia.launcherlab.folder.FolderLayout;
import com.elrilia.launcherlab.guide.GLXEditModeGuideView;
import com.elrilia.launcherlab.common.bll.XPackageManager;
import com.elrilia.launcherlab.common.constants.CommConstant;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.db.data.TableXScreen;
import com.elrilia.launcherlab.common.db.data.TableXScreenItem;
import com.elrilia.launcherlab.common.cropimage.CropImageActivity;
import com.elrilia.launcherlab.common.utils.ColorUtils;
import com.elrilia.launcherlab.workspace.xscreen.data.XCircleShape;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XGroup;
import com.elrilia.launcherlab.workspace.xscreen.data.XImageElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XPolygonShape;
import com.elrilia.launcherlab.workspace.xscreen.data.XSquareShape;
import com.elrilia.launcherlab.workspace.xscreen.data.XTextElement;
import com.elrilia.launcherlab.workspace.xscreen.edit.transition.ArrowFramView;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLProgressBarView;
import com.elrilia.launcherlab.workspace.xscreen.widget.ShapeImageView;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewWrapper;
import com.go.gl.widget.GLTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/** The X-screen editor's jobs, each run from the launcher's start. */
@RunWith(RobolectricTestRunner.class)
public class XScreenEditViewTest {

	@Test
	public void theDeskMenusEditEntersEditMode() throws Exception {
		// With firstEdit false, enter() stores the edit-mode tip key as false, so no first-edit
		// guide covers the menu panel checked here.
		XScreenEditView ed = XEdit.enter();
		assertEquals(View.VISIBLE, ed.getVisibility());
		assertTrue(XEdit.find(ed, XScreenMenuPanel.class).isShow());
	}

	@Test
	public void saveAsWritesALocalTemplate() throws Exception {
		XScreenEditView ed = XEdit.enter();
		// One element is added so the save has something to write. XEdit.save answers the save
		// dialog with OK, then waits up to 100 rounds of about 50 ms for the loading dialog to
		// close.
		XEdit.add(ed, 2);
		XEdit.save(ed);
		// The template written by this first save is expected as folder 0 under
		// LOCAL_XPACKAGE_DIR, with its xscreen.xml inside.
		assertTrue(new File(CommConstant.LOCAL_XPACKAGE_DIR, "0/xscreen.xml").isFile());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The editor is hidden as soon as the save ends, while the saved-animation overlay is
		// still showing.
		assertEquals(View.GONE, ed.getVisibility());
		GLView overlay = XEdit.find((GLView) ed.getGLParent(), XScreenSavedAnimationPreview.class);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		// The overlay only advances when it is drawn. XEdit.frames draws 30 frames about 100 ms
		// apart, roughly three seconds, which is enough for it to play out and turn INVISIBLE.
		XEdit.frames(ed);
		assertEquals(View.INVISIBLE, overlay.getVisibility());
	}

	@Test
	public void aTapSelectsAnElement() throws Exception {
		XScreenEditView ed = XEdit.enter();
		// Rows 2 and 5 give two elements. Element 1, the circle, is kept so the test can compare
		// it with the selection later.
		XEdit.add(ed, 2, 5);
		XElement circle = XEdit.element(1);
		// Tapping the other element first moves the selection away, so the final tap must move it
		// back; the assert cannot pass just because the circle was already selected after the add.
		XEdit.tap(XEdit.element(0).getELementView());
		XEdit.tap(circle.getELementView());
		assertEquals(circle, XEdit.selected(ed));
	}

	@Test
	public void draggingTheFrameMovesResizesAndRotatesTheElement() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 5);
		XElement circle = XEdit.element(0);
		int x = circle.mX, w = circle.mW;
		XScreenQuickEditView frame = XEdit.find(ed, XScreenQuickEditView.class);
		// The drag grabs the frame at 20% across and 30% down and moves 40 px right. mX must grow
		// by exactly 40, for example from 100 to 140.
		XEdit.drag(frame, 0.2f, 0.3f, 40, 0);
		assertEquals(x + 40, circle.mX);
		XEdit.drag(frame.getChildAt(2), 0.5f, 0.5f, 20, 20); // the resize handle
		// Only growth is checked: a 20-px diagonal drag of the handle must widen the circle,
		// whatever the exact new width.
		assertTrue(circle.mW > w);
		XEdit.drag(frame.getChildAt(3), 0.5f, 0.5f, 0, 40); // the rotate handle
		assertNotEquals(0, circle.mDegree);
		// The checks before this save read live fields. From here on the checks read the stored
		// row: X and WIDTH must equal the fields, and attribute 60 must have been written.
		XEdit.saveAs(ed);
		assertEquals("" + circle.mX, XEdit.column(circle, TableXScreenItem.X));
		assertEquals("" + circle.mW, XEdit.column(circle, TableXScreenItem.WIDTH));
		assertNotNull(XEdit.attr(circle, 60));
	}

	@Test
	public void thePositionTabNudgesTheElement() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 5);
		XElement text = XEdit.element(0);
		int x = text.mX;
		// Opening the Position tab shows the direction arrows; one tap on the right arrow must add
		// 10 to mX.
		XEdit.tap(ed.findViewById(R.id.position_layout));
		XEdit.tap(ed.findViewById(R.id.direction_right));
		assertEquals(x + 10, text.mX);
		// The nudged x is checked again after saving, so the stored X column is x + 10 (for
		// example 110 when x was 100).
		XEdit.saveAs(ed);
		assertEquals("" + (x + 10), XEdit.column(text, TableXScreenItem.X));
	}

	/** A drag that leaves the anchor frame far behind still picks the point nearest the finger. */
	@Test
	public void anAnchorDraggedFarOutsideTheFrameTakesTheNearestPoint() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 5);
		// The anchor control sits behind the Position tab's anchor row, so both taps are needed
		// before the anchor view can be dragged.
		XEdit.tap(ed.findViewById(R.id.position_layout));
		XEdit.tap(ed.findViewById(R.id.anchor));
		// The drag starts at the anchor view's centre and ends 400 px to the right, far beyond its
		// right edge.
		XEdit.drag(ed.findViewById(R.id.anchorview), 0.5f, 0.5f, 400, 0);
		assertEquals(3, XEdit.element(0).mAnchor); // the right side's middle
	}

	/** The Position page's zoom and rotate rows lie inside the tool panel; a tap on keep-ratio's row or its box toggles it and selects no element under it. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void thePositionPageLiesInTheToolPanel() throws Exception {
		// Native graphics mode gives real text widths and view rectangles, which the fit and
		// containment checks below rely on.
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 2, 5);
		XElement text = XEdit.element(0), circle = XEdit.element(1);
		// Both rectangles are in global coordinates, so the offset below compares the panel and
		// the circle in the same frame.
		Rect panel = new Rect(), row = new Rect();
		XEdit.find(ed, XScreenToolPanel.class).getGlobalVisibleRect(panel);
		circle.getELementView().getGlobalVisibleRect(row);
		XEdit.tap(circle.getELementView()); // the circle goes below the panel, where keep-ratio lay when the page ran past it
		// The offset carries the circle's centre to the tool panel's horizontal centre and 36 px
		// below the panel's bottom. For example, with the panel centred at x 360 and the circle at
		// 200, dx is 160.
		XEdit.drag(XEdit.find(ed, XScreenQuickEditView.class), 0.2f, 0.3f, panel.centerX() - row.centerX(), panel.bottom + 36 - row.centerY());
		// Selecting the text moves the tool panel's pages onto the text, while the circle now lies
		// under where keep-ratio used to be.
		XEdit.tap(text.getELementView());
		XEdit.tap(ed.findViewById(R.id.position_layout));
		// Each label's view must be at least as wide as its own text measured with its own paint,
		// so neither label is clipped.
		for (int id : new int[] {R.id.position_text, R.id.xscreen_menupanel_background}) {
			TextView label = ((GLTextView) ed.findViewById(id)).getTextView();
			assertTrue(label.getText() + " fits", label.getWidth() >= label.getPaint().measureText(label.getText().toString()));
		}
		XEdit.tap(ed.findViewById(R.id.zoom));
		// getGlobalVisibleRect returns false when no part of the view is visible. The && therefore
		// fails an off-screen slider before the containment check runs.
		assertTrue(ed.findViewById(R.id.progressbar_height).getGlobalVisibleRect(row) && panel.contains(row));
		boolean keep = text.mKeepShape;
		// A tap on the row and then a tap on the box must each flip mKeepShape, so after both it
		// is back to its starting value.
		XEdit.tap(ed.findViewById(R.id.zoom_restrain_layout));
		assertEquals(!keep, text.mKeepShape);
		XEdit.tap(ed.findViewById(R.id.zoom_restrain)); // the box itself
		assertEquals(keep, text.mKeepShape);
		// The text is still selected, so neither keep-ratio tap fell through to the circle lying
		// below.
		assertEquals(text, XEdit.selected(ed));
		XEdit.tap(ed.findViewById(R.id.rotate));
		assertTrue(ed.findViewById(R.id.rotate_clockwise_90).getGlobalVisibleRect(row) && panel.contains(row));
	}

	@Test
	public void aTextsColourAndCaseAreSavedAndShownAfterRestart() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 2);
		XTextElement text = (XTextElement) XEdit.element(0);
		// The Decor tab, then the Font page, then the colour swatch open the colour picker dialog
		// that pickColour answers.
		XEdit.tap(ed.findViewById(R.id.decor_layout));
		XEdit.tap(ed.findViewById(R.id.font));
		XEdit.tap(ed.findViewById(R.id.font_color_pannel));
		// pickColour touches the picker at half its width and a tenth of its height, then presses
		// the dialog's OK button.
		XEdit.pickColour(0.5f, 0.1f);
		int picked = text.mTextColor;
		assertNotEquals(0xFFFFFFFF, picked);
		XEdit.tap(ed.findViewById(R.id.text_style_value));
		// The case dialog opened by the style row takes the upper-case choice directly from its
		// button.
		ShadowDialog.getLatestDialog().findViewById(R.id.upper_case).performClick();
		XEdit.saveAs(ed);
		// restart launches the launcher again and takes its last workspace screen, so element(0)
		// is now loaded from the saved rows, not the edited object.
		XEdit.restart();
		assertEquals(picked, ((XTextElement) XEdit.element(0)).mTextColor);
		assertEquals(XTextElement.TYPE_UPCASE, ((XTextElement) XEdit.element(0)).mType);
	}

	/** The fill colour picked from the swatch is saved; the swatch lies on screen, texts measured as drawn. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aShapesFillColourIsSaved() throws Exception {
		XScreenEditView ed = XEdit.enter();
		// Row 5 adds an XCircleShape, as the cast on the next line needs.
		XEdit.add(ed, 5);
		XCircleShape circle = (XCircleShape) XEdit.element(0);
		XEdit.tap(ed.findViewById(R.id.decor_layout));
		XEdit.tap(ed.findViewById(R.id.filling));
		Rect swatch = new Rect();
		// getGlobalVisibleRect must return true: the swatch has to be at least partly visible
		// before its right edge is compared.
		assertTrue(ed.findViewById(R.id.filling_color_pannel).getGlobalVisibleRect(swatch));
		assertTrue(swatch.right <= ed.getWidth()); // on screen
		XEdit.tap(ed.findViewById(R.id.filling_color_pannel));
		XEdit.pickColour(0.5f, 0.1f);
		XEdit.saveAs(ed);
		// The stored attribute 10 is parsed back with ColorUtils.convertToColorInt and must equal
		// the live fill colour.
		assertEquals(circle.mFillColor, ColorUtils.convertToColorInt(XEdit.attr(circle, 10)));
	}

	@Test
	public void aPickedAndCroppedPictureGoesIntoAnImageElement() throws Exception {
		XScreenEditView ed = XEdit.enter();
		// Row 1 adds an XImageElement, as the cast on the next line needs.
		XEdit.add(ed, 1);
		XImageElement image = (XImageElement) XEdit.element(0);
		XEdit.tap(ed.findViewById(R.id.decor_layout));
		XEdit.tap(ed.findViewById(R.id.texture));
		XEdit.tap(ed.findViewById(R.id.texture_image));
		// pickPicture answers the pick intent with a blank 40x30 PNG from the cache folder, then
		// runs the crop activity and returns its result to the launcher.
		XEdit.pickPicture(ed);
		XEdit.saveAs(ed);
		String stored = XEdit.attr(image, 12);
		assertNotNull(stored);
		// Attribute 12 holds a file path, and that file must exist after the save.
		assertTrue(new File(stored).isFile());
	}

	@Test
	public void anActionFoundBySearchIsSaved() throws Exception {
		ComponentName notes = new ComponentName("org.example.notes", "org.example.notes.Main");
		// The installed entry is the only app whose name matches the search typed below.
		TestLauncherApplication.install(RuntimeEnvironment.getApplication(), notes, "Notes");
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 2);
		XElement text = XEdit.element(0);
		XEdit.tap(ed.findViewById(R.id.attribute_layout));
		XEdit.tap(ed.findViewById(R.id.apps_text));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.searchbox)).setText("note");
		ListView list = (ListView) dialog.findViewById(R.id.list_view);
		// Idling lets the filter run on the main looper before the adapter's count is read.
		XEdit.idle(100);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		XEdit.saveAs(ed);
		// The stored attribute 62 is the app's id as a decimal string, looked up again through its
		// component name.
		assertEquals("" + AppManager.getInstance().getAppInfoByCmpName(notes).getId(), XEdit.attr(text, 62));
	}

	@Test
	public void theLayersPanelCopiesAndHides() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 2);
		XTextElement text = (XTextElement) XEdit.element(0);
		// The type is set before copying, so the copy has to carry it over. The attribute 72
		// comparison checks this for both elements.
		text.setType(XTextElement.TYPE_UPCASE);
		XEdit.tap(ed.findViewById(R.id.xscreen_menupanel_layer));
		XScreenLayerPanel layers = XEdit.find(ed, XScreenLayerPanel.class);
		// The copy is appended, so it becomes element 1.
		XEdit.tap(layers.findViewById(R.id.copy));
		XTextElement copy = (XTextElement) XEdit.element(1);
		GLViewGroup list = (GLViewGroup) layers.findViewById(R.id.xscreen_layerpanel_content);
		// Row 1 is the original text. The asserts show the text stored hidden and the copy
		// visible, so the copy is listed in row 0.
		XEdit.tap(list.getChildAt(1).findViewById(R.id.xscreen_show_hide_layout));
		XEdit.tap(ed.findViewById(R.id.xscreen_menupanel_scroller)); // outside the panel: closes it
		XEdit.saveAs(ed);
		assertEquals("0", XEdit.column(text, TableXScreenItem.VISIBLE));
		assertEquals("1", XEdit.column(copy, TableXScreenItem.VISIBLE));
		// attr returns null for an attribute that has no row, so equal nulls would pass too.
		assertEquals(XEdit.attr(text, 72), XEdit.attr(copy, 72));
	}

	/** The switcher slides the tab strip away on a tap and back on the next, and the tabs open again. */
	@Test
	public void theSwitcherHidesTheToolStripAndBringsItBack() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 2);
		GLView strip = ed.findViewById(R.id.title_layout);
		// The first tap hides the tab strip, and its visibility must be GONE.
		XEdit.tap(ed.findViewById(R.id.switcher));
		assertEquals(View.GONE, strip.getVisibility());
		XEdit.tap(ed.findViewById(R.id.switcher));
		assertEquals(View.VISIBLE, strip.getVisibility());
		// After the strip returns, a tab must still open its page: the Position page's right arrow
		// has to be visible.
		XEdit.tap(ed.findViewById(R.id.position_layout));
		assertTrue(ed.findViewById(R.id.direction_right).getGlobalVisibleRect(new Rect()));
	}

	@Test
	public void theToolPanelDeletesTheSelectedElement() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 2);
		XElement text = XEdit.element(0);
		// Saving first gives the text a stored row. Editing again then shows that the delete
		// removes an existing row, not just an unsaved element.
		XEdit.saveAs(ed);
		ed = XEdit.edit();
		XEdit.tap(text.getELementView());
		XEdit.tap(ed.findViewById(R.id.delete_layout));
		// The delete asks for confirmation; OK removes the element.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		XEdit.saveAs(ed);
		assertTrue(XEdit.sScreen.getElements().isEmpty());
		// column returns null when the query finds no row, so a null ID means the element's row is
		// gone.
		assertEquals(null, XEdit.column(text, TableXScreenItem.ID));
	}

	@Test
	public void aBackgroundColourIsWrittenAndSaved() throws Exception {
		XScreenEditView ed = XEdit.enter();
		// The background menu's colour entry opens the same colour picker dialog that pickColour
		// answers.
		XEdit.tap(ed.findViewById(R.id.xscreen_menupanel_background));
		XEdit.tap(ed.findViewById(R.id.xscreen_wallpapermenu_selectcolor));
		XEdit.pickColour(0.5f, 0.1f);
		XEdit.tap(ed.findViewById(R.id.xscreen_menupanel_save)); // outside the panel: closes it
		XEdit.saveAs(ed);
		// The background is stored as a file path in the screen's BACK_GROUND column, keyed by the
		// XScreen id kept in the view's tag.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(TableXScreen.CONTENT_URI,
				new String[] {TableXScreen.BACK_GROUND}, TableXScreen.SCREEN_ID + "=?",
				new String[] {"" + ((XScreen) XEdit.sScreen.getTag()).getId()}, null);
		assertTrue(c.moveToFirst());
		Bitmap background = BitmapFactory.decodeFile(c.getString(0));
		c.close();
		// A colour background is written as a picture 1 px wide, with a non-zero pixel.
		assertEquals(1, background.getWidth());
		assertNotEquals(0, background.getPixel(0, 0));
	}

	/** The preview hides the panels until Back; its banner is drawn only as the preview starts, fading in and out. */
	@Test
	public void previewHidesThePanelsUntilBack() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XScreenMenuPanel menu = XEdit.find(ed, XScreenMenuPanel.class);
		// mPreviewTips is private, so reflection fetches the banner view for drawn().
		java.lang.reflect.Field field = XScreenEditView.class.getDeclaredField("mPreviewTips");
		field.setAccessible(true);
		GLView banner = (GLView) field.get(ed);
		assertFalse(drawn(banner));
		XEdit.tap(ed.findViewById(R.id.xscreen_menupanel_preview));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		// Confirming the preview dialog hides the menu panel and starts the banner.
		XEdit.idle(600);
		assertFalse(menu.isShow());
		assertTrue(drawn(banner));
		// After four seconds the banner must be neither visible nor animating.
		XEdit.idle(4000);
		assertFalse(drawn(banner));
		((Activity) ed.getContext()).onBackPressed();
		XEdit.idle(600);
		assertTrue(menu.isShow());
		assertEquals(View.VISIBLE, ed.getVisibility());
	}

	/** The first edit's tip shows its text and Next on screen; Next pages through it, closes it, and the editor takes taps again. */
	/** Home in the preview, then Discard, leaves edit mode in full: in the next session a dropped selection dims the tool panel. */
	@Test
	public void leavingFromThePreviewLetsTheNextSessionDropASelection() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 2);
		XEdit.tap(ed.findViewById(R.id.xscreen_menupanel_preview));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		XEdit.idle(600);
		Activity launcher = (Activity) ed.getContext();
		// onNewIntent is not public on the activity, so ReflectionHelpers calls it with a HOME
		// intent, as a press of the Home button would deliver.
		ReflectionHelpers.callInstanceMethod(launcher, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)));
		XEdit.idle(1000);
		// The dialog raised for the unsaved edit is answered with its middle button.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_middle_button).performClick(); // discard
		XEdit.idle(1000);
		assertEquals(View.GONE, ed.getVisibility());
		// A second session on the same screen, which must start from the state the discard left.
		ed = XEdit.edit();
		XEdit.add(ed, 2);
		launcher.onBackPressed(); // drops the selection
		XEdit.idle(600);
		// The tool panel's delete label turns 0xFF666666 once no element is selected.
		assertEquals(0xFF666666, ((GLTextView) ed.findViewById(R.id.delete_text)).getTextView().getCurrentTextColor());
	}

	@Test
	public void theFirstEditsTipPagesThroughToItsEnd() throws Exception {
		XScreenEditView ed = XEdit.enter(true);
		// The guide is a sibling of the editor, so the search starts at the editor's parent.
		GLXEditModeGuideView tip = XEdit.find((GLView) ed.getGLParent(), GLXEditModeGuideView.class);
		Rect screen = new Rect(0, 0, ed.getWidth(), ed.getHeight()), text = new Rect(), next = new Rect();
		// The guide text and its Next button must each lie fully inside the editor's bounds.
		assertTrue(tip.findViewById(R.id.guide_text).getGlobalVisibleRect(text) && screen.contains(text));
		assertTrue(tip.findViewById(R.id.guide_next).getGlobalVisibleRect(next) && screen.contains(next));
		// Six taps on Next page through the whole guide and close it.
		for (int step = 0; step < 6; step++) {
			XEdit.tap(tip.findViewById(R.id.guide_next));
		}
		// Closing the guide removes it from the view tree, so its parent is null.
		assertNull(tip.getGLParent());
		// The add only succeeds when taps reach the editor again.
		XEdit.add(ed, 2);
		assertEquals(1, XEdit.sScreen.getElements().size());
	}

	/** Drawn as a view group draws its children: visible, or while an animation plays. */
	private static boolean drawn(GLView view) {
		// A view that is not visible is still drawn while an animation is attached, so either case
		// counts as drawn.
		return view.getVisibility() == View.VISIBLE || view.getAnimation() != null;
	}

	@Test
	public void backThenDiscardDropsTheEdits() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 2);
		XElement text = XEdit.element(0);
		Activity launcher = (Activity) ed.getContext();
		// Adding an element leaves it selected. That is why the first Back only clears the
		// selection and does not ask anything.
		launcher.onBackPressed(); // drops the selection
		XEdit.idle(600);
		launcher.onBackPressed(); // asks
		// The middle button discards the edits: the editor closes and the added element is
		// dropped.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_middle_button).performClick();
		XEdit.idle(1000);
		assertEquals(View.GONE, ed.getVisibility());
		assertTrue(XEdit.sScreen.getElements().isEmpty());
		// The added element never got a stored row, so after discard the query still finds none.
		assertEquals(null, XEdit.column(text, TableXScreenItem.ID));
	}

	@Test
	public void backAsksToSaveAnEditInsideAGroup() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 2);
		XElement text = XEdit.element(0);
		XEdit.tap(ed.findViewById(R.id.xscreen_menupanel_layer));
		XScreenLayerPanel layers = XEdit.find(ed, XScreenLayerPanel.class);
		// The new group takes layer row 0 and the text moves to row 1.
		XEdit.tap(layers.findViewById(R.id.newgroup));
		// drop is called directly with row indices rather than simulated with a drag.
		layers.drop(1, 0); // the text row dropped onto the new group's row
		assertTrue(text.getGroup() != null);
		XEdit.tap(ed.findViewById(R.id.xscreen_menupanel_scroller)); // outside the panel: closes it
		XEdit.saveAs(ed);
		// After the restart and a second edit session, the text lives inside the reloaded group.
		XEdit.restart();
		ed = XEdit.edit();
		XEdit.tap(ed.findViewById(R.id.xscreen_menupanel_layer));
		layers = XEdit.find(ed, XScreenLayerPanel.class);
		GLViewGroup rows = (GLViewGroup) layers.findViewById(R.id.xscreen_layerpanel_content);
		// The group's indicator expands it, so row 1 becomes the text inside it.
		XEdit.tap(rows.getChildAt(0).findViewById(R.id.xscreen_indicator_layout)); // opens the group
		XEdit.tap(rows.getChildAt(1));
		// The selection must be the group's first child, not the group itself.
		assertEquals(((XGroup) XEdit.element(0)).getElement(0), XEdit.selected(ed));
		XEdit.tap(ed.findViewById(R.id.xscreen_menupanel_scroller));
		XEdit.tap(ed.findViewById(R.id.decor_layout));
		XEdit.tap(ed.findViewById(R.id.font));
		XEdit.tap(ed.findViewById(R.id.font_color_pannel));
		// The colour change is made while a grouped element is selected, and it is the only edit
		// of this session.
		XEdit.pickColour(0.5f, 0.1f);
		Activity launcher = (Activity) ed.getContext();
		launcher.onBackPressed(); // drops the selection
		XEdit.idle(600);
		launcher.onBackPressed(); // asks
		TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title);
		// The title must be the save message, not the exit message asked when nothing changed (see
		// backWithNothingChangedAsksToLeave).
		assertEquals(launcher.getString(R.string.xscreen_edit_save_message), title.getText().toString());
	}

	@Test
	public void dissolvingAHiddenGroupShowsItsElements() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 2);
		XElement text = XEdit.element(0);
		XEdit.tap(ed.findViewById(R.id.xscreen_menupanel_layer));
		XScreenLayerPanel layers = XEdit.find(ed, XScreenLayerPanel.class);
		XEdit.tap(layers.findViewById(R.id.newgroup));
		layers.drop(1, 0);
		GLViewGroup rows = (GLViewGroup) layers.findViewById(R.id.xscreen_layerpanel_content);
		// Hiding the group hides the element view of the text inside it.
		XEdit.tap(rows.getChildAt(0).findViewById(R.id.xscreen_show_hide_layout)); // hides the group
		assertFalse(text.getELementView().isVisible());
		// Selecting the group's row lets the panel's delete act on the group.
		XEdit.tap(rows.getChildAt(0));
		XEdit.tap(layers.findViewById(R.id.delete));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((RadioGroup) dialog.findViewById(R.id.dialog_msg_rg)).check(R.id.keep_element);
		dialog.findViewById(R.id.dialog_ok).performClick();
		XEdit.idle(300);
		assertTrue(text.getGroup() == null);
		// The text must leave the group and become visible again, even though the group was hidden
		// when it was dissolved.
		assertTrue(text.getELementView().isVisible());
	}

	@Test
	public void aPresetFilterOnAPictureBackgroundAndDiscard() throws Exception {
		XScreenEditView ed = XEdit.enter();
		// The background picture is the blank 40x30 picture from pickPicture.
		pickBackground(ed);
		XScreenFilterEffectsPanel filters = filters(ed);
		GLView effect = ((GLViewGroup) filters.findViewById(R.id.effects_list)).getChildAt(1);
		assertTrue(effect.getHeight() > effect.findViewById(R.id.text).getHeight()); // whole, not a strip as tall as its title
		XEdit.tap(effect);
		// Tapping an effect applies it to the screen at once, before anything is saved.
		assertNotNull(XEdit.sScreen.getFilterEffect());
		((Activity) ed.getContext()).onBackPressed();
		// Back asks about the unsaved effect; Cancel drops it and the screen's filter returns to
		// null.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		XEdit.idle(600);
		assertEquals(null, XEdit.sScreen.getFilterEffect());
		XEdit.saveAs(ed);
		// The saved screen's background path must match the one in its stored XScreen.
		assertEquals(XEdit.sScreen.getBackgroundPath(), ((XScreen) XEdit.sScreen.getTag()).getBackGroundImgPath());
		// A width over 1 shows the stored file is the picked picture, not a 1-px colour
		// background.
		assertTrue(BitmapFactory.decodeFile(XEdit.sScreen.getBackgroundPath()).getWidth() > 1);
	}

	@Test
	public void discardDeletesTheNewPictureOfAStoredElement() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 1);
		XImageElement image = (XImageElement) XEdit.element(0);
		// The image is saved before the new picture is picked, so it already has a stored row.
		XEdit.saveAs(ed);
		ed = XEdit.edit();
		XEdit.tap(image.getELementView());
		XEdit.tap(ed.findViewById(R.id.decor_layout));
		XEdit.tap(ed.findViewById(R.id.texture));
		XEdit.tap(ed.findViewById(R.id.texture_image));
		XEdit.pickPicture(ed);
		// The picked and cropped picture is kept at mTempImageUri0 until the edit is saved or
		// dropped.
		File picture = new File(image.mTempImageUri0);
		assertTrue(picture.isFile());
		Activity launcher = (Activity) ed.getContext();
		launcher.onBackPressed(); // drops the selection
		XEdit.idle(600);
		launcher.onBackPressed(); // asks
		// Discarding must delete that new picture from disk.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_middle_button).performClick();
		XEdit.idle(600);
		assertFalse(picture.exists());
	}

	@Test
	public void everyKindFromTheElementsPanelIsAddedAndSaved() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XEdit.tap(ed.findViewById(R.id.xscreen_menupanel_add));
		XScreenElementsPanel panel = XEdit.find(ed, XScreenElementsPanel.class);
		GLViewGroup list = (GLViewGroup) panel.findViewById(R.id.xscreen_addpanel_content);
		Set<String> ticked = new HashSet<String>();
		// Twenty rounds of scrolling must be enough to bring every row of the list into view.
		for (int page = 0; page < 20; page++) {
			for (int i = 0; i < list.getChildCount(); i++) {
				GLView row = list.getChildAt(i);
				GLTextView title = (GLTextView) row.findViewById(R.id.xscreen_title);
				// A row counts only when it has a checkbox, lies fully inside the list, and has a
				// title not seen before. HashSet.add returns false for a repeated title, so each
				// kind is ticked once.
				if (row.findViewById(R.id.xscreen_checkbox) != null && row.getTop() >= 0
						&& row.getBottom() <= list.getHeight() && ticked.add(title.getText().toString())) {
					// The editor measures the panel with a raw (unspecified) width: its rows still take it.
					TextView text = title.getTextView();
					assertTrue(text.getText() + " fits", text.getWidth() >= text.getPaint().measureText(text.getText().toString()));
					XEdit.tap(row);
				}
			}
			// The drag starts at 90% of the list's height and moves up by half the list's height,
			// scrolling new rows into view.
			XEdit.drag(list, 0.5f, 0.9f, 0, -list.getHeight() / 2);
		}
		// The commit button spans the panel's whole width.
		assertEquals(panel.getWidth(), panel.findViewById(R.id.xscreen_addpanel_commit).getWidth());
		XEdit.tap(panel.findViewById(R.id.xscreen_addpanel_commit));
		// Each ticked kind must add exactly one element, so the count of elements equals the count
		// of titles.
		assertEquals(ticked.size(), XEdit.sScreen.getElements().size());
		XEdit.saveAs(ed);
		for (Object element : XEdit.sScreen.getElements()) {
			// After the save, every element has a stored row.
			assertNotNull(XEdit.column((XElement) element, TableXScreenItem.ID));
		}
	}

	@Test
	public void aLongPressOnAnElementEntersEditModeWithIt() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 5);
		XElement circle = XEdit.element(0);
		XEdit.saveAs(ed);
		// saveAs ends edit mode, so the long press below starts from the normal desktop.
		assertEquals(View.GONE, ed.getVisibility());
		// longPress holds for 1000 ms of looper time before lifting, past the long-press delay.
		XEdit.longPress(circle.getELementView());
		assertEquals(View.VISIBLE, ed.getVisibility());
		assertEquals(circle, XEdit.selected(ed));
	}

	@Test
	public void backWithNothingChangedAsksToLeave() throws Exception {
		XScreenEditView ed = XEdit.enter();
		((Activity) ed.getContext()).onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(ed.getContext().getString(R.string.xscreen_exit_message),
				((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		// OK on the exit dialog leaves edit mode.
		dialog.findViewById(R.id.dialog_ok).performClick();
		XEdit.idle(600);
		assertEquals(View.GONE, ed.getVisibility());
	}

	@Test
	public void aTapOnAnElementWhoseActionIsAFolderOpensIt() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 2);
		XElement text = XEdit.element(0);
		XEdit.tap(ed.findViewById(R.id.attribute_layout));
		// The Attribute tab's folder entry sets a folder as the text's action.
		XEdit.tap(ed.findViewById(R.id.folder_text));
		XEdit.saveAs(ed);
		// Outside edit mode, a tap on the element runs its action.
		XEdit.tap(text.getELementView());
		// getModule(11) is cast to Folder here.
		Folder folder = (Folder) ModuleManager.getInstance().getModule(11);
		assertTrue(folder.isVisible());
		// The open folder's layout is the module's last child, and it must show the folder that
		// the element holds as its action.
		FolderLayout layout = (FolderLayout) folder.getChildAt(folder.getChildCount() - 1);
		assertEquals(text.getActionObject(), layout.getContentView().getFolderInfo());
	}

	@Test
	public void aTextsFontOpacityAndShadowAreSavedAndShownAfterRestart() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 2);
		XEdit.tap(ed.findViewById(R.id.decor_layout));
		XEdit.tap(ed.findViewById(R.id.font));
		XEdit.tap(ed.findViewById(R.id.font_style_value));
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.time_list)).performItemClick(null, 5, 5);
		// Tapping the middle of a slider sets it partway. That lowers the text colour's alpha
		// below 0xFF, and later gives the shadow a non-zero radius.
		XEdit.tap(ed.findViewById(R.id.progressbar_font)); // opacity
		XEdit.tap(ed.findViewById(R.id.shadow));
		XEdit.tap(ed.findViewById(R.id.progressbar_shadow));
		// The right arrow of the shadow's direction control moves the shadow 1 px along x, which
		// shows as getShadowDx 1.
		XEdit.tap(ed.findViewById(R.id.shadow_direction).findViewById(R.id.direction_right));
		XEdit.tap(ed.findViewById(R.id.shadow_color_pannel));
		XEdit.pickColour(0.5f, 0.1f);
		XTextElement text = (XTextElement) XEdit.element(0);
		assertTrue(Color.alpha(text.mTextColor) < 0xFF && text.mShadows.mShadowsRadio > 0);
		XEdit.saveAs(ed);
		XEdit.restart();
		assertEquals("fonts/Allan-Bold.ttf", ((XTextElement) XEdit.element(0)).mTypeface);
		TextView shown = ((GLTextView) XEdit.element(0).getELementView()).getTextView();
		// Values read from the restarted element's TextView must match the fields edited before
		// the save.
		assertEquals(text.mTextColor, shown.getCurrentTextColor());
		assertEquals(text.mShadows.mShadowsRadio, shown.getShadowRadius(), 0);
		assertEquals(1, shown.getShadowDx(), 0);
		assertEquals(text.mShadows.mShadowsColor, shown.getShadowColor());
	}

	@Test
	public void aSquaresBorderShadowAndCornersAreSavedAndShownAfterRestart() throws Exception {
		XScreenEditView ed = XEdit.enter();
		// Row 4 adds an XSquareShape, as the cast below needs.
		XEdit.add(ed, 4);
		XEdit.tap(ed.findViewById(R.id.decor_layout));
		XEdit.tap(ed.findViewById(R.id.edging));
		// A tap at the slider's middle sets each of thickness, alpha, shadow and corner radius
		// partway, so each becomes non-zero.
		XEdit.tap(ed.findViewById(R.id.progressbar_edging_thickness));
		XEdit.tap(ed.findViewById(R.id.edging_color_pannel));
		XEdit.pickColour(0.5f, 0.1f);
		XEdit.tap(ed.findViewById(R.id.progressbar_edging_alpha));
		XEdit.tap(ed.findViewById(R.id.shadow));
		XEdit.tap(ed.findViewById(R.id.progressbar_shadow));
		XEdit.tap(ed.findViewById(R.id.shadow_direction).findViewById(R.id.direction_right));
		XEdit.tap(ed.findViewById(R.id.fillet));
		XEdit.tap(ed.findViewById(R.id.progressbar_fillet));
		XSquareShape square = (XSquareShape) XEdit.element(0);
		assertTrue(square.mBorder.mBorderRadio > 0 && square.mShadows.mShadowsRadio > 0 && square.mEdgeRadio > 0);
		XEdit.saveAs(ed);
		XEdit.restart();
		XSquareShape again = (XSquareShape) XEdit.element(0);
		assertEquals(square.mBorder.mBorderRadio, again.mBorder.mBorderRadio);
		assertEquals(square.mBorder.mBorderColor, again.mBorder.mBorderColor);
		assertEquals(square.mEdgeRadio, again.mEdgeRadio);
		// The square's view wraps a ShapeImageView, which draws the shadow being checked.
		ShapeImageView shown = (ShapeImageView) ((GLViewWrapper) again.getELementView()).getView();
		assertEquals(square.mShadows.mShadowsRadio, shown.getShadowRadio());
		assertEquals(1, shown.getShadowX());
	}

	@Test
	public void aPolygonsEdgesAreSavedAndShownAfterRestart() throws Exception {
		XScreenEditView ed = XEdit.enter();
		// Row 6 adds an XPolygonShape.
		XEdit.add(ed, 6);
		XEdit.tap(ed.findViewById(R.id.decor_layout));
		XEdit.tap(ed.findViewById(R.id.edges));
		// A drag of zero distance at 5% across acts as a tap on the slider's left end. One tap
		// there must leave the polygon with 5 edges.
		XEdit.drag(ed.findViewById(R.id.progressbar_edges), 0.05f, 0.5f, 0, 0); // the reduce icon
		assertEquals(5, ((XPolygonShape) XEdit.element(0)).mEdges);
		XEdit.saveAs(ed);
		XEdit.restart();
		ed = XEdit.edit();
		XEdit.tap(ed.findViewById(R.id.xscreen_menupanel_layer));
		// In the new session the element is selected through the layer panel's first row.
		XEdit.tap(((GLViewGroup) ed.findViewById(R.id.xscreen_layerpanel_content)).getChildAt(0));
		XEdit.tap(ed.findViewById(R.id.xscreen_menupanel_scroller)); // outside the panel: closes it
		XEdit.tap(ed.findViewById(R.id.decor_layout));
		// The edges value shown on the Decor page must come back from the stored shape.
		assertEquals("5", ((GLTextView) ed.findViewById(R.id.edges_value)).getText().toString());
	}

	@Test
	public void theLayersPanelRenamesAndReorders() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 2, 5);
		XElement text = XEdit.element(0);
		XEdit.tap(ed.findViewById(R.id.xscreen_menupanel_layer));
		XScreenLayerPanel layers = XEdit.find(ed, XScreenLayerPanel.class);
		GLViewGroup rows = (GLViewGroup) layers.findViewById(R.id.xscreen_layerpanel_content);
		// The rows are listed top layer first, so the text added first sits below the circle, in
		// row 1.
		GLView title = rows.getChildAt(1).findViewById(R.id.xscreen_title); // the text, below the circle
		XEdit.tap(title);
		// Two taps on the same title count as a double tap.
		XEdit.tap(title); // a double tap asks for a name
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_msg)).setText("Motto");
		dialog.findViewById(R.id.dialog_ok).performClick();
		// The row is held for 1000 ms, then moved up by one row height and dropped on the circle's
		// row.
		XEdit.gesture(rows.getChildAt(1), 0.5f, 0.5f, 0, -rows.getChildAt(1).getHeight(), 1000); // held, dropped on the circle
		XEdit.tap(ed.findViewById(R.id.xscreen_menupanel_scroller)); // outside the panel: closes it
		XEdit.saveAs(ed);
		// The new name is stored as attribute 57, and the text's Z_ORDER becomes 1.
		assertEquals("Motto", XEdit.attr(text, 57));
		assertEquals("1", XEdit.column(text, TableXScreenItem.Z_ORDER));
		XEdit.restart();
		// After the restart, element 1 is the renamed text, so getElements follows the new layer
		// order.
		assertEquals("Motto", XEdit.element(1).toString());
	}

	@Test
	public void theBlurSliderBlursAPictureBackground() throws Exception {
		XScreenFilterEffectsPanel filters = blurRow();
		// Opening the Blur row alone applies no filter.
		assertFalse(XEdit.sScreen.getFilterEffect().hasFilterEffect());
		XEdit.tap(filters.findViewById(R.id.progressbar_blur));
		// A tap at the slider's middle sets a blur above zero, and the effect then reports a
		// filter.
		assertTrue(XEdit.sScreen.getFilterEffect().hasFilterEffect());
	}

	/** The transition editor's arrow points straight down for a drag straight down. */
	@Test
	public void theTransitionArrowFollowsAStraightDrag() throws Exception {
		ArrowFramView arrow = new ArrowFramView(RuntimeEnvironment.getApplication(), null);
		// From (10, 10) to (10, 50) the drag has dx 0 and dy 40. With y growing downward, that
		// points straight down at 90 degrees.
		arrow.setAngleByPoints(10, 10, 10, 50);
		assertEquals(90f, arrow.angle, 0f);
	}

	/** A slider given its drawables again once shown, at the same size, still takes a tap. */
	@Test
	public void aSliderGivenItsDrawablesAgainStillTakesATap() throws Exception {
		XScreenFilterEffectsPanel filters = blurRow();
		GLProgressBarView bar = (GLProgressBarView) filters.findViewById(R.id.progressbar_blur);
		// setDrawable is called again on the slider that is already laid out, with the same
		// regulator drawables.
		bar.setDrawable(R.drawable.picture_custom_tuningbar_regulator, R.drawable.picture_custom_tuningbar_regulator_start,
				filters.getResources().getColor(R.color.xscreen_progressbar_gauge), Color.BLACK);
		XEdit.idle(100);
		// Over 50 on a track that reaches 200 at its right end (see
		// aFilterSliderFitsItsRowAndReachesItsEnd) means the tap moved the thumb.
		XEdit.tap(bar); // the middle of the track, the thumb at its start
		assertTrue(bar.getCurrentValue() > 50);
	}

	/** A slider given a gauge colour and no confirm icon draws its track without one. */
	@Test
	public void aGaugeColouredSliderWithoutAConfirmIconDraws() throws Exception {
		GLProgressBarView bar = new GLProgressBarView(RuntimeEnvironment.getApplication());
		// Passing 0 as the second drawable gives the slider no confirm icon.
		bar.setDrawable(R.drawable.picture_custom_tuningbar_regulator, 0, Color.RED, Color.BLACK);
		// With unspecified specs the slider measures itself freely. The test passes if measure,
		// layout and draw throw nothing.
		int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		bar.measure(any, any);
		bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
		bar.draw(new GLCanvas(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888))));
	}

	/** A slider lies in its row between cancel and OK, a drag reaches its right end, and OK still closes it. */
	@Test
	public void aFilterSliderFitsItsRowAndReachesItsEnd() throws Exception {
		XScreenFilterEffectsPanel filters = blurRow();
		GLProgressBarView bar = (GLProgressBarView) filters.findViewById(R.id.progressbar_blur);
		// The slider must fit inside its parent row.
		assertTrue(bar.getWidth() <= ((GLView) bar.getGLParent()).getWidth());
		// The drag starts at 20% of the width and moves 79%, ending at 99%, just short of the
		// right end, which reads 200.
		XEdit.drag(bar, 0.2f, 0.5f, (int) (bar.getWidth() * 0.79f), 0);
		assertEquals(200, bar.getCurrentValue());
		XEdit.tap(filters.findViewById(R.id.blur_ok));
		// OK must close the Blur row.
		assertFalse(filters.findViewById(R.id.blur_layout).isVisible());
	}

	/** A blur dragged and cancelled, then OK with no drag, leaves the bar where the blur is: at none. */
	@Test
	public void blurOkWithoutADragKeepsTheBarAtTheBlur() throws Exception {
		XScreenFilterEffectsPanel filters = blurRow();
		GLProgressBarView bar = (GLProgressBarView) filters.findViewById(R.id.progressbar_blur);
		XEdit.drag(bar, 0.2f, 0.5f, (int) (bar.getWidth() * 0.79f), 0);
		XEdit.tap(filters.findViewById(R.id.blur_cancel));
		// Child 3 of the setting list reopens the Blur row.
		XEdit.tap(((GLViewGroup) filters.findViewById(R.id.setting_list)).getChildAt(3));
		XEdit.tap(filters.findViewById(R.id.blur_ok));
		// The cancelled drag leaves no blur, so OK without a drag must read 0.
		assertEquals(0, bar.getCurrentValue());
	}

	/** An effect slid to no opacity, kept, leaves the background as the preview showed it: unfiltered. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aKeptEffectAtNoOpacityLeavesTheBackgroundUnfiltered() throws Exception {
		// Native graphics mode makes the background's pixel read back real data.
		XScreenEditView ed = XEdit.enter();
		pickBackground(ed);
		XScreenFilterEffectsPanel filters = filters(ed);
		GLView effect = ((GLViewGroup) filters.findViewById(R.id.effects_list)).getChildAt(1);
		XEdit.tap(effect);
		XEdit.tap(effect); // again: its opacity slider
		GLProgressBarView bar = (GLProgressBarView) filters.findViewById(R.id.progressbar_alpha);
		// The drag starts at 80% and moves left by 79% of the width, ending near the left end, at
		// opacity 0.
		XEdit.drag(bar, 0.8f, 0.5f, -(int) (bar.getWidth() * 0.79f), 0);
		assertEquals(0, bar.getCurrentValue());
		XEdit.tap(filters.findViewById(R.id.alpha_ok));
		Activity launcher = (Activity) ed.getContext();
		// Back asks whether to keep the effect, and keepRedEffect answers Keep.
		launcher.onBackPressed();
		keepRedEffect(ed);
		XEdit.idle(600);
		// The picked picture is blank, so its pixels read 0. Reading 0 rather than red means the
		// kept effect at zero opacity left the background as picked.
		assertEquals(0, XEdit.sScreen.getBackground().getBitmap().getPixel(0, 0));
	}

	@Test
	public void aPreviewThatCannotBeWrittenClosesTheLoadingDialog() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 2);
		// A folder created where the preview file goes, so writing the preview there fails.
		assertTrue(new File(XPackageManager.getTempXScreenPreviewFile(), "x").mkdirs()); // a folder where the preview goes
		File templates = new File(CommConstant.LOCAL_XPACKAGE_DIR);
		templates.mkdirs();
		int count = templates.list().length;
		XEdit.save(ed);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The failed save must close the loading dialog and add no template folder.
		assertEquals(count, templates.list().length);
	}

	@Test
	public void aKeptFilterLeavesTheStoredPictureForDiscard() throws Exception {
		XScreenEditView ed = XEdit.enter();
		pickBackground(ed);
		// This first save stores the picked background.
		XEdit.saveAs(ed);
		String stored = XEdit.sScreen.getBackgroundPath();
		ed = XEdit.edit();
		XScreenFilterEffectsPanel filters = filters(ed);
		XEdit.tap(((GLViewGroup) filters.findViewById(R.id.effects_list)).getChildAt(1));
		Activity launcher = (Activity) ed.getContext();
		launcher.onBackPressed();
		keepRedEffect(ed);
		XEdit.idle(600);
		// Keeping the effect in this session writes the filtered picture to a new file.
		assertNotEquals(stored, XEdit.sScreen.getBackgroundPath()); // kept in the session's own file
		launcher.onBackPressed(); // asks
		// Discard must bring back the stored path, and that file must still hold the unfiltered
		// picture.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_middle_button).performClick(); // discard
		XEdit.idle(600);
		assertEquals(stored, XEdit.sScreen.getBackgroundPath());
		assertEquals(0, BitmapFactory.decodeFile(stored).getPixel(0, 0)); // the stored picture, unfiltered
	}

	/** Home with a filter not yet saved, then Keep, leaves edit mode with the filtered picture stored as the screen's background. */
	@Test
	public void homeThenKeepStoresTheFilteredBackground() throws Exception {
		XScreenEditView ed = XEdit.enter();
		pickBackground(ed);
		XEdit.saveAs(ed);
		String stored = XEdit.sScreen.getBackgroundPath();
		ed = XEdit.edit();
		XScreenFilterEffectsPanel filters = filters(ed);
		XEdit.tap(((GLViewGroup) filters.findViewById(R.id.effects_list)).getChildAt(1));
		ReflectionHelpers.callInstanceMethod(ed.getContext(), "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)));
		XEdit.idle(600);
		keepRedEffect(ed);
		// Waits up to 100 rounds of about 50 ms for the panel to leave the view tree.
		for (int i = 0; i < 100 && filters.getGLParent() != null; i++) {
			Thread.sleep(50); // the picture is written on a work thread, which then takes the panel down
			XEdit.idle(100);
		}
		XEdit.idle(600);
		assertEquals(View.GONE, ed.getVisibility());
		// After Keep from Home, the stored path is reused and now holds the red picture.
		assertEquals(stored, ((XScreen) XEdit.sScreen.getTag()).getBackGroundImgPath());
		assertEquals(Color.RED, BitmapFactory.decodeFile(stored).getPixel(0, 0));
	}

	/** Keeps the effect in the save dialog, and hands over a red picture as the GL read-back would. */
	private static void keepRedEffect(XScreenEditView ed) {
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick(); // keep
		// Red differs from the blank picked picture, whose pixels read 0, so later asserts can
		// tell the filtered result from the original.
		Bitmap filtered = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		filtered.eraseColor(Color.RED);
		ed.onFilterEffectToBitmapCompleted(filtered);
	}

	/** Picks a picture for the background through the background menu. */
	private static void pickBackground(XScreenEditView ed) throws Exception {
		XEdit.tap(ed.findViewById(R.id.xscreen_menupanel_background));
		XEdit.tap(ed.findViewById(R.id.xscreen_wallpapermenu_selectimage));
		// The picture comes from pickPicture, which needs the pick intent that the select-image
		// entry starts.
		XEdit.pickPicture(ed);
	}

	/** A picture background's filter panel, its Adjust tab's Blur row open. */
	private static XScreenFilterEffectsPanel blurRow() throws Exception {
		XScreenEditView ed = XEdit.enter();
		pickBackground(ed);
		XScreenFilterEffectsPanel filters = filters(ed);
		XEdit.tap(filters.findViewById(R.id.setting_tab));
		// Child 3 of the Adjust tab's setting list is the Blur row.
		XEdit.tap(((GLViewGroup) filters.findViewById(R.id.setting_list)).getChildAt(3));
		return filters;
	}

	/** Opens the background's filter panel. */
	private static XScreenFilterEffectsPanel filters(XScreenEditView ed) throws Exception {
		// The image filter entry lives in the background menu, which must be opened first.
		XEdit.tap(ed.findViewById(R.id.xscreen_menupanel_background));
		XEdit.tap(ed.findViewById(R.id.xscreen_wallpapermenu_imagefilter));
		return XEdit.find(ed, XScreenFilterEffectsPanel.class);
	}

	/** A new 60-px circle dragged by its middle moves and keeps its size: the frame's handles leave its middle free. */
	@Test
	public void aSmallElementDraggedByItsMiddleMoves() throws Exception {
		XScreenEditView ed = XEdit.enter();
		XEdit.add(ed, 5);
		XElement circle = XEdit.element(0);
		int x = circle.mX, y = circle.mY, w = circle.mW, h = circle.mH;
		// The drag grabs the circle's centre and moves 40 px right and 20 px down. It must move
		// the circle by exactly that much and leave mW and mH as they were.
		XEdit.drag(circle.getELementView(), 0.5f, 0.5f, 40, 20);
		assertEquals(x + 40, circle.mX);
		assertEquals(y + 20, circle.mY);
		assertEquals(w, circle.mW);
		assertEquals(h, circle.mH);
	}

	/** A blur kept at 37, opened again and cancelled, stays at 37: the bar reads back the value it was set to. */
	@Test
	public void aKeptBlurOpenedAgainAndCancelledStaysAsKept() throws Exception {
		XScreenFilterEffectsPanel filters = blurRow();
		GLProgressBarView bar = (GLProgressBarView) filters.findViewById(R.id.progressbar_blur);
		// A 12-px drag from 20% across must read 37.
		XEdit.drag(bar, 0.2f, 0.5f, 12, 0);
		assertEquals(37, bar.getCurrentValue());
		XEdit.tap(filters.findViewById(R.id.blur_ok));
		XEdit.tap(((GLViewGroup) filters.findViewById(R.id.setting_list)).getChildAt(3));
		// Cancel after reopening must restore the kept blur, just as it restores a blur of none in
		// blurOkWithoutADragKeepsTheBarAtTheBlur.
		XEdit.tap(filters.findViewById(R.id.blur_cancel));
		assertEquals(37, bar.getCurrentValue());
	}
}
