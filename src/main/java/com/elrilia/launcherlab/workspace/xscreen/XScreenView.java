/*
 * Shows one editable custom workspace screen. The screen is a list of XElement entries: plain
 * elements, groups of elements, and reference elements that wrap existing views. Each entry is
 * backed by a child GLView placed at the element's own coordinates. Loading goes through
 * addXScreenItems, which builds elements from screen items, nests group members into their XGroup
 * and then repairs index order; copy, delete and remove keep later mIndex values in step with list
 * positions. Drawing paints an optional background and filter effect, then draws each element view
 * rotated about its anchor, and hit tests undo that rotation. Clicks and long clicks on element
 * views are resolved here and forwarded to the parent or sent as messages, and a template save
 * first captures a preview image, then writes the template on a worker task.
 */
package com.elrilia.launcherlab.workspace.xscreen;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewParent;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.ShortcutManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.bll.XPackageManager;
import com.elrilia.launcherlab.common.bll.XScreenItemManager;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.data.info.XElementInfo;
import com.elrilia.launcherlab.common.data.item.XGroupItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;
import com.elrilia.launcherlab.common.dialogs.SimpleTextDialog;
import com.elrilia.launcherlab.common.effectors.foldericon.FolderIconCleanAddToExistEffector;
import com.elrilia.launcherlab.common.effectors.foldericon.FolderIconCleanGreateEffector;
import com.elrilia.launcherlab.common.effectors.foldericon.FolderIconEffector;
import com.elrilia.launcherlab.common.effectors.foldericon.FolderIconWillAddToExistEffector;
import com.elrilia.launcherlab.common.effectors.foldericon.FolderIconWillGreateEffector;
import com.elrilia.launcherlab.common.enums.TouchState;
import com.elrilia.launcherlab.common.glext.effect.filter.GLImageFilterLayer;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.utils.SequenceUtil;
import com.elrilia.launcherlab.common.views.GLTopContainer;
import com.elrilia.launcherlab.common.views.celllayout.CellGrid;
import com.elrilia.launcherlab.common.views.icon.GLModel3DView;
import com.elrilia.launcherlab.workspace.Workspace;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XElementCreator;
import com.elrilia.launcherlab.workspace.xscreen.data.XElementType;
import com.elrilia.launcherlab.workspace.xscreen.data.XGroup;
import com.elrilia.launcherlab.workspace.xscreen.data.XImageElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XRefElement;
import com.elrilia.launcherlab.workspace.xscreen.edit.GLImageFilterEffect;
import com.elrilia.launcherlab.workspace.xscreen.edit.XScreenSavedAnimationPreview;
import com.elrilia.launcherlab.workspace.xscreen.widget.OnChildEventListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as the click, long-click, child-event and bitmap-capture listener; every element view this
 * class attaches gets this screen as its click and long-click listener.
 */
public class XScreenView extends GLViewGroup implements GLView.OnClickListener,
		GLView.OnLongClickListener, OnChildEventListener, GLView.OnBitmapCapturedListener {

	/**
	 * Path of the loaded background; asynLoadBackgroup compares against it to skip decoding the
	 * same file twice, and setBackground records it even when decoding fails.
	 */
	private String mBGPath;

	/**
	 * Top-level elements in drawing order, first drawn first; group members live inside their
	 * XGroup, not here. Each top-level element's mIndex is expected to equal its position, which
	 * the index shifting in copy, delete and remove relies on.
	 */
	private ArrayList<XElement> mChilds = new ArrayList<XElement>();

	/**
	 * Insets of the cell grid inside this view, read from dimension resources; they shape cell
	 * geometry only, not where element views are laid out.
	 */
	private int mPaddingLeft = 0;
	private int mPaddingTop = 0;
	private int mPaddingRight = 0;
	private int mPaddingBottom = 0;

	/**
	 * Cell grid, 4 columns by 5 rows until initCellGridRowsAndColumns changes it; used to place
	 * new reference items and to track which cells they cover.
	 */
	private CellGrid mCellGrid;

	/**
	 * Background drawn under all elements while mSelfBackground is true; every replacement clears
	 * the old drawable first.
	 */
	private GLDrawable mBackground;
	private GLDrawable mEffectResult;

	private GLImageFilterEffect mFilterEffect; // 滤镜渲染
	/**
	 * Callback for the next filter-to-bitmap save, consumed together with
	 * mNeedSaveFilterEffectToBitmap in dispatchDraw.
	 */
	private GLImageFilterLayer.onFilterEffectToBitmapCallBack mFilterEffectToBitmapCallBack;
	

	/**
	 * When set, clicks and long clicks on elements only send a message instead of acting on the
	 * element.
	 */
	private boolean mXScreenPreviewFlag = false;

	/**
	 * mSDCradTip makes onEnter show the SD card toast only once per view.
	 */
	private boolean mSDCradTip = false;
	/**
	 * Raised during loading when external storage is not mounted and an image attribute or a
	 * missing background file is met.
	 */
	private boolean mNeedSDcardTip = false;

	/**
	 * Scratch rectangle reused for every cell in intCellGridOccupied.
	 */
	private Rect mTempRect = new Rect();

	/**
	 * Element currently highlighted as a drop target for making or extending a folder;
	 * tryMakeFolder and tryCleanFolder play a clean-up effect on its icon before letting go of it.
	 */
	private XElement mFolderElement = null;

	/**
	 * Prompt asking the user to choose an action, kept so dismissDialog can close it; its dismiss
	 * listener resets this field.
	 */
	private Dialog mSetActionDialog;
	/**
	 * Element waiting for an action chosen elsewhere; setXElementAction applies the choice and
	 * then sets this back to null.
	 */
	private XElement mSetActionElement;

	/**
	 * Last touch-up position, stored before the event reaches children, so onClick can look for an
	 * element with an action under the finger.
	 */
	private float mMotionEventUpX = 0.f;
	private float mMotionEventUpY = 0.f;
	
	/**
	 * One-shot request: the next dispatchDraw that has a filter effect saves it to a bitmap and
	 * clears this flag.
	 */
	private boolean mNeedSaveFilterEffectToBitmap = false;

	/**
	 * Canvas alpha, 0 to 255, applied only while drawing the filter effect.
	 */
	private int mEffectAlpha = 255;

	/**
	 * Pending template export, created by requestSaveTemplate and run once the preview capture is
	 * saved; set back to null when the export ends or fails.
	 */
	private ExportTemplateRunnable mExportTemplateRunnable;

	/**
	 * Becomes true once a background bitmap is set and stays true afterwards.
	 */
	private boolean mUseBackground = false;

	/**
	 * One-shot listener, dropped after onDataLoadFinish calls it.
	 */
	private OnDataLoadFinishListener mOnDataLoadFinishListener;

	/**
	 * When false, dispatchDraw skips both background and filter effect and draws only the
	 * elements.
	 */
	private boolean mSelfBackground = true;

	/**
	 * Each constructor builds the default grid and paddings; cell sizes are computed on layout,
	 * once the view has a size.
	 */
	public XScreenView(Context context) {
		super(context);
		initCellGrid();
	}

	public XScreenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCellGrid();
	}

	public XScreenView(Context context, AttributeSet attrs, int defstyle) {
		super(context, attrs, defstyle);
		initCellGrid();
	}

	/**
	 * Builds the default 4 by 5 grid and reads the four paddings; getDimension yields float
	 * pixels, which the casts truncate.
	 */
	private void initCellGrid() {
		mCellGrid = new CellGrid(this, 4, 5);

		mPaddingLeft = (int) getResources().getDimension(R.dimen.workspace_page_left_padding);
		mPaddingTop = (int) getResources().getDimension(R.dimen.workspace_page_top_padding);
		mPaddingRight = (int) getResources().getDimension(R.dimen.workspace_page_right_padding);
		mPaddingBottom = (int) getResources().getDimension(R.dimen.workspace_page_bottom_padding);
	}

	/**
	 * Splits the padded area evenly by the cell counts with integer division, ignoring gaps.
	 * Example: width 720 with 20 px left and right padding and 4 columns gives (720-40)/4 = 170 px
	 * cells, with any remainder dropped.
	 */
	private void initCellGrid(int w, int h) {
		mCellGrid.setmCellWidth((w - mPaddingLeft - mPaddingRight) / mCellGrid.getmCountX());
		mCellGrid.setmCellHeight((h - mPaddingTop - mPaddingBottom) / mCellGrid.getmCountY());
	}

	/**
	 * Changes the grid dimensions and recomputes cell sizes from the current view size, so the
	 * result depends on the view having been laid out; onLayout recomputes them again.
	 */
	public void initCellGridRowsAndColumns(int x, int y) {
		mCellGrid.setGridSize(x, y);
		initCellGrid(getWidth(), getHeight());
	}

	/**
	 * Rebuilds the occupancy of every cell from the reference elements on screen. Each cell's box,
	 * inset by 5 px at the top-left and 10 px at the bottom-right, is marked occupied if any
	 * reference element overlaps it, and free otherwise.
	 */
	public void intCellGridOccupied() {
		int delta = 5;
		int w = getCellItemWidth(1);
		int h = getCellItemHeight(1);
		int xCount = mCellGrid.getmCountX();
		int yCount = mCellGrid.getmCountY();
		for (int i = 0; i < xCount; i++) {
			for (int j = 0; j < yCount; j++) {
				int x = getCellItemX(i);
				int y = getCellItemY(j);
				// Example with 170 by 200 cells, no gaps and 20/30 px left/top padding: cell (1,0)
				// starts at (190,30) and tests the rect (195,35)-(350,220).
				mTempRect.set(x + delta, y + delta, x + w - 10, y + h - 10);
				if (rectHasRefElements(mTempRect)) {
					mCellGrid.markCellsAsOccupiedForView(i, j, 1, 1);
				} else {
					mCellGrid.markCellsAsUnoccupiedForView(i, j, 1, 1);
				}
			}
		}
	}

	/**
	 * Overlap test of two axis-aligned boxes by centre distance: they intersect when the gap
	 * between centres on each axis is below the sum of the half sizes. Only children tagged with
	 * an XRefElement count, so ordinary elements never block a cell.
	 */
	private boolean rectHasRefElements(Rect rc) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView v = getChildAt(i);
			Object tag = v.getTag();
			if (tag != null && tag instanceof XRefElement) {
				XRefElement element = (XRefElement) tag;
				// Example: rect centre x 272, width 155 (half 77) and an element at mX 300, mW 100
				// (centre 350): |272-350| = 78 < 77+50 = 127, so the x axis overlaps.
				if (Math.abs(rc.centerX() - (element.mX + element.mW / 2)) < rc.width() / 2
						+ element.mW / 2
						&& Math.abs(rc.centerY() - (element.mY + element.mH / 2)) < rc.height()
								/ 2 + element.mH / 2) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Left edge of column cellx: each step advances one cell plus one gap, starting after the left
	 * padding.
	 */
	public int getCellItemX(int cellx) {
		return (mCellGrid.getmCellWidth() + mCellGrid.getmWidthGap()) * cellx + mPaddingLeft;
	}

	public int getCellItemY(int celly) {
		return (mCellGrid.getmCellHeight() + mCellGrid.getmHeightGap()) * celly + mPaddingTop;
	}

	/**
	 * A span of spanx cells includes the gaps between them but no trailing gap; e.g. 2 cells of
	 * 170 with a 10 px gap give 350.
	 */
	public int getCellItemWidth(int spanx) {
		return (mCellGrid.getmCellWidth() + mCellGrid.getmWidthGap()) * spanx
				- mCellGrid.getmWidthGap();
	}

	public int getCellItemHeight(int spany) {
		return (mCellGrid.getmCellHeight() + mCellGrid.getmHeightGap()) * spany
				- mCellGrid.getmHeightGap();
	}

	/**
	 * Requires the view's tag to be an XScreen; a missing tag fails with a NullPointerException
	 * and a different type with a ClassCastException.
	 */
	public int getScreenId() {
		XScreen screen = (XScreen) getTag();
		return screen.getId();
	}

	/**
	 * Returns the live list itself, so callers see, and can alter, the screen's element order.
	 */
	public ArrayList<XElement> getElements() {
		return mChilds;
	}

	/**
	 * Recomputes cell sizes for the new size, then places each child at its element's own
	 * coordinates rather than by any flow. Image elements are grown on each side by the larger of
	 * their shadow extent and half their border width, so shadow and border fit inside the view.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		initCellGrid(getWidth(), getHeight());

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			XElement element = (XElement) child.getTag();
			if (element instanceof XImageElement) {
				XImageElement imageelement = (XImageElement) element;
				int shadowl = 0;
				int shadowt = 0;
				int shadowr = 0;
				int shadowb = 0;
				// Shadow margins are radius minus offset on the leading side and radius plus
				// offset on the trailing side; radius 8 with x offset 3 gives 5 px left and 11 px
				// right.
				if (imageelement.mShadows != null && imageelement.mShadows.mShadowsRadio > 0) {
					shadowl = imageelement.mShadows.mShadowsRadio
							- imageelement.mShadows.mShadowsOffsetX;
					shadowt = imageelement.mShadows.mShadowsRadio
							- imageelement.mShadows.mShadowsOffsetY;
					shadowr = imageelement.mShadows.mShadowsRadio
							+ imageelement.mShadows.mShadowsOffsetX;
					shadowb = imageelement.mShadows.mShadowsRadio
							+ imageelement.mShadows.mShadowsOffsetY;
				}
				int boderl = 0;
				int bodert = 0;
				int boderr = 0;
				int boderb = 0;
				// Half the border width is added per side; a 6 px border adds 3 px on each edge.
				if (imageelement.mBorder != null && imageelement.mBorder.mBorderRadio > 0) {
					boderl = imageelement.mBorder.mBorderRadio / 2;
					bodert = imageelement.mBorder.mBorderRadio / 2;
					boderr = imageelement.mBorder.mBorderRadio / 2;
					boderb = imageelement.mBorder.mBorderRadio / 2;
				}
				int dx = Math.max(shadowl, boderl);
				int dy = Math.max(shadowt, bodert);
				int dw = Math.max(shadowr, boderr);
				int dh = Math.max(shadowb, boderb);
				// An odd leading margin adds one more pixel on the far edge. Example: mX 100, mW
				// 80, dx 5, dw 11 gives left 95 and right 100+80+11+1 = 192.
				child.layout(element.mX - dx, element.mY - dy, element.mX + element.mW + dw
						+ (dx % 2), element.mY + element.mH + dh + (dy % 2));
			} else {
				child.layout(element.mX, element.mY, element.mX + element.mW, element.mY
						+ element.mH);
			}
		}
	}

	/**
	 * Takes the size the parent offers whatever its mode, and measures each child exactly to its
	 * element size plus the same shadow and border margins used in onLayout.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(widthSize, heightSize);

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			XElement element = (XElement) child.getTag();
			if (element instanceof XImageElement) {
				XImageElement imageelement = (XImageElement) element;
				int shadowl = 0;
				int shadowt = 0;
				int shadowr = 0;
				int shadowb = 0;
				if (imageelement.mShadows != null && imageelement.mShadows.mShadowsRadio > 0) {
					shadowl = imageelement.mShadows.mShadowsRadio
							- imageelement.mShadows.mShadowsOffsetX;
					shadowt = imageelement.mShadows.mShadowsRadio
							- imageelement.mShadows.mShadowsOffsetY;
					shadowr = imageelement.mShadows.mShadowsRadio
							+ imageelement.mShadows.mShadowsOffsetX;
					shadowb = imageelement.mShadows.mShadowsRadio
							+ imageelement.mShadows.mShadowsOffsetY;
				}
				int boderl = 0;
				int bodert = 0;
				int boderr = 0;
				int boderb = 0;
				if (imageelement.mBorder != null && imageelement.mBorder.mBorderRadio > 0) {
					boderl = imageelement.mBorder.mBorderRadio / 2;
					bodert = imageelement.mBorder.mBorderRadio / 2;
					boderr = imageelement.mBorder.mBorderRadio / 2;
					boderb = imageelement.mBorder.mBorderRadio / 2;
				}
				int dx = Math.max(shadowl, boderl);
				int dy = Math.max(shadowt, bodert);
				int dw = Math.max(shadowr, boderr);
				int dh = Math.max(shadowb, boderb);
				// Exact width is the element width plus both margins; with mW 80, dx 5 and dw 11
				// this is 96.
				int exactlyw = View.MeasureSpec.makeMeasureSpec(element.mW + dx + dw,
						View.MeasureSpec.EXACTLY);
				int exactlyh = View.MeasureSpec.makeMeasureSpec(element.mH + dy + dh,
						View.MeasureSpec.EXACTLY);
				child.measure(exactlyw, exactlyh);
			} else {
				int exactlyw = View.MeasureSpec.makeMeasureSpec(element.mW, View.MeasureSpec.EXACTLY);
				int exactlyh = View.MeasureSpec.makeMeasureSpec(element.mH, View.MeasureSpec.EXACTLY);
				child.measure(exactlyw, exactlyh);
			}
		}
	}

	/**
	 * Finds the element whose centre is nearest the view centre by squared distance, looking
	 * inside groups, so a group itself is never returned. The scan runs from the top of the
	 * z-order down and only a strictly smaller distance replaces the best, so on ties the topmost
	 * element wins. Returns null when there are no elements or every squared distance is at least
	 * 100000000.
	 */
	public XElement getCenterElement() {
		XElement ret = null;
		int centerx = getWidth() / 2;
		int centery = getHeight() / 2;
		int mindis = 100000000;
		int count = mChilds.size();
		for (int i = count - 1; i >= 0; i--) {
			XElement element = mChilds.get(i);
			if (element instanceof XGroup) {
				XGroup group = (XGroup) element;
				for (int j = group.getCount() - 1; j >= 0; j--) {
					element = group.getElement(j);
					int centerex = element.mX + element.mW / 2;
					int centerey = element.mY + element.mH / 2;
					int dis = (centerx - centerex) * (centerx - centerex) + (centery - centerey)
							* (centery - centerey);
					if (dis < mindis) {
						mindis = dis;
						ret = element;
					}
				}
			} else {
				int centerex = element.mX + element.mW / 2;
				int centerey = element.mY + element.mH / 2;
				int dis = (centerx - centerex) * (centerx - centerex) + (centery - centerey)
						* (centery - centerey);
				if (dis < mindis) {
					mindis = dis;
					ret = element;
				}
			}
		}
		return ret;
	}

	/**
	 * Called with the dragged item's centre. When the drop target changes, the old target's icon
	 * gets a clean-up effect matching its pending one: a will-create effect is undone with the
	 * create clean-up, and a will-add effect with the add clean-up when the target holds a
	 * FolderInfo, else with the create clean-up.
	 */
	public void tryMakeFolder(int centerx, int centery, XElement except) {
		XElement element = tryGetMakeFolderElement(centerx, centery, except);
		if (mFolderElement != null && mFolderElement != element) {
			GLView view = mFolderElement.getELementView();
			if (view != null) {
				GLView iconView = view.findViewById(R.id.model);
				if (iconView != null) {
					GLModel3DView glModel3DView = (GLModel3DView) iconView;
					FolderIconEffector folerIconEffector = glModel3DView.getFolerIconEffector();
					if (folerIconEffector != null
							&& (folerIconEffector instanceof FolderIconWillGreateEffector)) {
						glModel3DView.setFolderIconEffector(new FolderIconCleanGreateEffector(
								glModel3DView));
						glModel3DView.startFolderIconEffector();
					} else if (folerIconEffector != null
							&& (folerIconEffector instanceof FolderIconWillAddToExistEffector)) {
						if (mFolderElement.mLabItem.getItemInfo() instanceof FolderInfo) {
							glModel3DView
									.setFolderIconEffector(new FolderIconCleanAddToExistEffector(
											glModel3DView, (FolderInfo) mFolderElement.mLabItem
													.getItemInfo()));
							glModel3DView.startFolderIconEffector();
						} else {
							glModel3DView.setFolderIconEffector(new FolderIconCleanGreateEffector(
									glModel3DView));
							glModel3DView.startFolderIconEffector();
						}
					}
				}
			}
			mFolderElement = null;
		}
		// While the same target stays under the finger nothing happens, so the effect is not
		// restarted on every move.
		if (element != null && mFolderElement != element) {
			mFolderElement = element;
			GLView view = mFolderElement.getELementView();
			if (view != null) {
				// A folder target gets the add-to-existing effect; any other foldable item gets
				// the create-folder effect.
				if (element.mLabItem.getItemInfo() instanceof FolderInfo) {
					GLView iconView = view.findViewById(R.id.model);
					if (iconView != null) {
						GLModel3DView glModel3DView = (GLModel3DView) iconView;
						glModel3DView
								.setFolderIconEffector(new FolderIconWillAddToExistEffector(
										glModel3DView, (FolderInfo) element.mLabItem.getItemInfo()));
						glModel3DView.startFolderIconEffector();
					}
				} else {
					GLView iconView = view.findViewById(R.id.model);
					if (iconView != null) {
						GLModel3DView glModel3DView = (GLModel3DView) iconView;
						glModel3DView.setFolderIconEffector(new FolderIconWillGreateEffector(
								glModel3DView));
						glModel3DView.startFolderIconEffector();
					}
				}
			}
		}
	}

	/**
	 * Drops the current target; only a pending create-folder effect is reversed here, and an
	 * add-to-existing effect is not.
	 */
	public void tryCleanFolder() {
		if (mFolderElement != null) {
			GLView view = mFolderElement.getELementView();
			if (view != null) {
				GLView iconView = view.findViewById(R.id.model);
				if (iconView != null) {
					GLModel3DView glModel3DView = (GLModel3DView) iconView;
					FolderIconEffector folerIconEffector = glModel3DView.getFolerIconEffector();
					if (folerIconEffector != null
							&& (folerIconEffector instanceof FolderIconWillGreateEffector)) {
						glModel3DView.setFolderIconEffector(new FolderIconCleanGreateEffector(
								glModel3DView));
						glModel3DView.startFolderIconEffector();
					}
				}
			}
			mFolderElement = null;
		}
	}

	public XElement getMakeFolderElement() {
		return mFolderElement;
	}

	/**
	 * Forgets the target without playing any clean-up effect on its icon.
	 */
	public void clearMakeFolderElement() {
		mFolderElement = null;
	}

	/**
	 * Returns the first element, scanning from the top of the z-order, whose centre lies within
	 * 40% of the smaller cell side of the point; the first hit wins, not the nearest. Cells of 170
	 * by 200 give a radius of 68 and a squared limit of 4624. Both groups and their members are
	 * searched member by member, and except is skipped.
	 */
	private XElement tryGetMakeFolderElement(int centerx, int centery, XElement except) {
		int mindis = (int) Math.pow(
				Math.min(getCellItemWidth(1), getCellItemHeight(1)) * 0.4, 2);
		int count = mChilds.size();
		for (int i = count - 1; i >= 0; i--) {
			XElement element = mChilds.get(i);
			if (element instanceof XGroup) {
				XGroup group = (XGroup) element;
				for (int j = group.getCount() - 1; j >= 0; j--) {
					element = group.getElement(j);
					if (element != except && canFolder(element)) {
						int centerex = element.mX + element.mW / 2;
						int centerey = element.mY + element.mH / 2;
						int dis = (centerx - centerex) * (centerx - centerex) + (centery - centerey)
								* (centery - centerey);
						if (dis <= mindis) {
							return element;
						}
					}
				}
			} else {
				if (element != except && canFolder(element)) {
					int centerex = element.mX + element.mW / 2;
					int centerey = element.mY + element.mH / 2;
					int dis = (centerx - centerex) * (centerx - centerex) + (centery - centerey)
							* (centery - centerey);
					if (dis <= mindis) {
						return element;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Only items holding AppInfo, ShortcutInfo, FakeInfo or FolderInfo can take part in a folder;
	 * each element passed in must have an mLabItem.
	 */
	private boolean canFolder(XElement element) {
		return (element.mLabItem.getItemInfo() instanceof AppInfo
				|| element.mLabItem.getItemInfo() instanceof ShortcutInfo
				|| element.mLabItem.getItemInfo() instanceof FakeInfo 
				|| element.mLabItem.getItemInfo() instanceof FolderInfo);
	}

	/**
	 * Builds elements from loaded items. From items, only those of item type 5 become plain
	 * elements; from refitems, only those of other types become reference elements paired with the
	 * view at the same index. After adding, index order is repaired, and when storage is not
	 * mounted the SD card tip is armed if any item has an image attribute.
	 */
	public void addXScreenItems(ArrayList<XScreenItem> items, ArrayList<XScreenItem> refitems,
			ArrayList<GLView> views) {

		ArrayList<XElement> elements = new ArrayList<XElement>();
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				XScreenItem item = items.get(i);
				if (item.getItemInfo().getItemType() == 5) {
					XElement element = XElementCreator.createXElement(items.get(i));
					if (element != null) {
						elements.add(element);
					}
				}
			}
		}
		// Pairing is by position, so refitems.get(i) must belong with views.get(i); the lists are
		// ignored unless their sizes match.
		if (refitems != null && views != null && refitems.size() > 0
				&& refitems.size() == views.size()) {
			for (int i = 0; i < refitems.size(); i++) {
				XScreenItem item = refitems.get(i);
				if (item.getItemInfo().getItemType() != 5) {
					XElement element = XElementCreator.createXRefElement(item, views.get(i));
					if (element != null) {
						elements.add(element);
					}
				}
			}
		}
		addXElements(elements);
		checkElementsZOrder(mChilds);

		// The scan stops at the first image attribute; the tip itself is shown later by onEnter.
		if (items != null
				&& !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				&& mNeedSDcardTip == false) {
			for (int i = 0; i < items.size(); i++) {
				ItemInfo info = items.get(i).getItemInfo();
				if (info instanceof XElementInfo) {
					List<XAttribute> attributes = ((XElementInfo) info).getXAttributeList();
					for (int j = 0; j < attributes.size(); j++) {
						XAttribute attribute = attributes.get(j);
						if (attribute.isImgUrlXAttribute()) {
							mNeedSDcardTip = true;
							break;
						}
					}

				}

				if (mNeedSDcardTip == true) {
					break;
				}
			}
		}
	}

	/**
	 * Makes each element's mIndex equal its position, at the top level and inside each group, and
	 * writes any corrected z-order to storage. Loaded indexes 0, 2, 5 become 0, 1, 2, and the last
	 * two items are updated. A fix is only logged, not reported to the caller.
	 */
	private void checkElementsZOrder(ArrayList<XElement> elements) {
		boolean error = false;
		int count = elements.size();
		XElement e;
		for (int i = 0; i < count; i++) {
			e = elements.get(i);
			if (e.mIndex != i) {
				e.mIndex = i;
				e.mLabItem.setZOrder(i);
				XScreenItemManager.getInstance().updateXScreenItem(e.mLabItem);
				error = true;
			}
			if (e instanceof XGroup) {
				XGroup g = (XGroup) e;
				int ccount = g.getCount();
				for (int j = 0; j < ccount; j++) {
					e = g.getElement(j);
					if (e.mIndex != j) {
						e.mIndex = j;
						e.mLabItem.setZOrder(j);
						XScreenItemManager.getInstance().updateXScreenItem(e.mLabItem);
						error = true;
					}
				}
			}
		}
		if (error) {
			Log.i("XScreen", "XElement index have error!");
		}
	}

	/**
	 * Places a new reference item in the grid. It takes the first free cell and searches from that
	 * cell's pixel position for the nearest vacant area of the requested span. If there is no free
	 * cell or no vacant area, it clears all occupancy and falls back to the first free cell. The
	 * chosen cell's rectangle is stored on the item and its cells are marked occupied before the
	 * element is created.
	 */
	public void addNewXScreenRefItem(XScreenItem item, int spanx, int spany, GLView view) {
		int[] cellxy = mCellGrid.getUnoccupideCell();
		if (cellxy == null) {
			mCellGrid.clearOccupiedCells();
			cellxy = mCellGrid.getUnoccupideCell();
		} else {
			// The search origin is cell index times cell size, without padding or gaps; cell (2,1)
			// with 170 by 200 cells starts at (340,200).
			int unoccupideX = cellxy[0] * getCellItemWidth(1);
			int unoccupideY = cellxy[1] * getCellItemHeight(1);
			mCellGrid.findNearestVacantArea(unoccupideX, unoccupideY, spanx, spany, cellxy);
			if (-1 == cellxy[0] || -1 == cellxy[1]) {
				mCellGrid.clearOccupiedCells();
				cellxy = mCellGrid.getUnoccupideCell();
			}
		}

		int x = getCellItemX(cellxy[0]);
		// Only the y coordinate is divided by DrawUtils.sDisplayRate; x is stored unchanged.
		int y = (int) (getCellItemY(cellxy[1]) / DrawUtils.sDisplayRate);
		int w = getCellItemWidth(spanx);
		int h = getCellItemHeight(spany);

		item.setXY(x, y);
		item.setWidth(w);
		item.setHeight(h);
		mCellGrid.markCellsAsOccupiedForView(cellxy[0], cellxy[1], spanx, spany);

		addNewXScreenRefItem(item, view);
	}

	/**
	 * Wraps item and view in a reference element; the cast expects createXRefElement to return an
	 * XRefElement.
	 */
	public void addNewXScreenRefItem(XScreenItem item, GLView view) {
		XElement element = XElementCreator.createXRefElement(item, view);
		addNewXScreenRefItem((XRefElement) element);
	}

	/**
	 * Appends at the top of the z-order, with mIndex and the item's z-order set to the old list
	 * size, so the fifth element gets 4. A view already attached to the element is reused;
	 * otherwise one is created.
	 */
	public void addNewXScreenRefItem(XRefElement item) {
		item.mIndex = mChilds.size();
		if (item.mLabItem != null) {
			item.mLabItem.setZOrder(mChilds.size());
		}
		mChilds.add(item);
		GLView view = item.getELementView();
		if (view == null) {
			view = item.createElementView(mContext);
		}
		if (view != null) {
			addView(view);
			view.setOnClickListener(this);
			view.setOnLongClickListener(this);
		}
	}

	/**
	 * Rebuilds the element's view from the given one and attaches it; the element list and indexes
	 * are left as they are.
	 */
	public void updateXScreenRefItemView(XRefElement item, GLView view) {
		GLView refview = item.updateElementView(mContext, view);
		addView(refview);
		refview.setOnClickListener(this);
		refview.setOnLongClickListener(this);
	}

	/**
	 * Sorts by mIndex, pulls out every non-group element with a positive mGroupId, and gives each
	 * group its own members sorted by index. The remaining top-level entries are appended to
	 * mChilds, and a view is created for each plain element and each group member; groups get no
	 * view of their own.
	 */
	public void addXElements(ArrayList<XElement> elements) {
		int count = elements.size();

		//先排序
		if (count > 0) {
			Collections.sort(elements, new Comparator<XElement>() {
				@Override
				public int compare(XElement lhs, XElement rhs) {
					return Integer.valueOf(lhs.mIndex).compareTo(Integer.valueOf(rhs.mIndex));
				}
			});

			//找出元素组
			ArrayList<XElement> groupitems = new ArrayList<XElement>();
			int i;
			for (i = 0; i < count; i++) {
				XElement element = elements.get(i);
				if (element.getElementType() != XElementType.TYPE_GROUP && element.mGroupId > 0)
					groupitems.add(element);
			}

			//匹配元素组到组中
			if (groupitems.size() > 0) {
				// Members whose group is not in this batch stay in groupitems and are dropped, so
				// they get neither a place nor a view.
				elements.removeAll(groupitems);
				XGroup group;
				XElement element;
				for (i = 0; i < elements.size(); i++) {
					if (elements.get(i).getElementType() == XElementType.TYPE_GROUP) {
						group = (XGroup) elements.get(i);
						ArrayList<XElement> tempitems = new ArrayList<XElement>();
						for (int j = 0; j < groupitems.size(); j++) {
							element = groupitems.get(j);
							if (element.mGroupId == group.mId) {
								tempitems.add(element);
							}
						}
						if (tempitems.size() > 0) {
							Collections.sort(tempitems, new Comparator<XElement>() {
								@Override
								public int compare(XElement lhs, XElement rhs) {
									return Integer.valueOf(lhs.mIndex)
											.compareTo(Integer.valueOf(rhs.mIndex));
								}
							});
							group.initElements(tempitems);
							// Claimed members leave the pool, so later groups search a shorter
							// list.
							groupitems.removeAll(tempitems);
						}
					}
				}
			}
			// Appends after existing elements without renumbering, so the new mIndex values should
			// continue from the current ones; addXScreenItems runs checkElementsZOrder afterwards.
			mChilds.addAll(elements);
			count = elements.size();
			XGroup group;
			XElement element;
			for (i = 0; i < count; i++) {
				element = elements.get(i);
				if (element instanceof XGroup) {
					group = (XGroup) element;
					for (int j = 0; j < group.getCount(); j++) {
						element = group.getElement(j);
						GLView view = element.createElementView(getContext());
						if (view != null) {
							addView(view);
							view.setOnClickListener(this);
							view.setOnLongClickListener(this);
						}
					}
				} else {
					GLView view = element.createElementView(getContext());
					if (view != null) {
						addView(view);
						view.setOnClickListener(this);
						view.setOnLongClickListener(this);
					}
				}
			}
		}
	}

	/**
	 * Adds freshly created elements around the view centre, one per slot from initPos, the first
	 * at the centre. Each gets a new stored item with a fresh sequence id (a group item for a
	 * group), an index at the end of the list and a unique name. Its attributes are written back
	 * before it is appended.
	 */
	public void addNewXElements(ArrayList<XElement> elements) {
		int count = elements.size();
		if (count > 0) {
			int[] pos = initPos(count);
			for (int i = 0; i < count; i++) {
				XElement element = elements.get(i);
				GLView view = element.createElementView(getContext());
				if (view != null) {
					addView(view);
					view.setOnClickListener(this);
					view.setOnLongClickListener(this);
				}
				XScreenItem item;
				if (element.getElementType() == XElementType.TYPE_GROUP) {
					item = new XGroupItem(SequenceUtil.getNextSequence(mContext),
							getScreenId(), new XElementInfo(element.getElementType()));
				} else {
					item = new XScreenItem(SequenceUtil.getNextSequence(mContext),
							getScreenId(), new XElementInfo(element.getElementType()));
				}
				element.mLabItem = item;
				// Group id 0 and the list size before appending, so each new element lands on top.
				element.setId(element.mLabItem.getId(), element.mLabItem.getScreenId(), 0,
						mChilds.size());
				// Slot i starts at pos[i*3]; its next two values are the slot centre, from which
				// half the element size is taken to get the top-left corner.
				int x = pos[i * 3 + 1];
				int y = pos[i * 3 + 2];
				element.setPosition(x - element.mW / 2, y - element.mH / 2);
				element.mName = getNewElementName(element);
				element.writeUIAttributes();
				mChilds.add(element);
			}
		}
	}

	/**
	 * Counts elements of the same type (members inside groups too, unless the new one is a group)
	 * and tries the name toString()_(count+1). A taken name bumps the number; the first free name
	 * is kept, but ten more numbers are checked and a later clash restarts the choice. With Text_1
	 * and Text_5 present, Text_3 is chosen first, then Text_5 clashes and Text_6 is returned.
	 */
	private String getNewElementName(XElement newelement) {
		int num = 0;
		int count = mChilds.size();
		XElement element;
		for (int i = 0; i < count; i++) {
			element = mChilds.get(i);
			if (element instanceof XGroup && !(newelement instanceof XGroup)) {
				XGroup group = (XGroup) element;
				for (int j = 0; j < group.getCount(); j++) {
					if (group.getElement(j).getElementType() == newelement.getElementType()) {
						num++;
					}
				}
			} else if (element.getElementType() == newelement.getElementType()) {
				num++;
			}
		}

		String name;
		boolean samename;
		String retname = null;
		int nocount = 0;
		while (true) {
			name = newelement.toString() + "_" + (num + 1);
			samename = false;
			for (int i = 0; i < count; i++) {
				element = mChilds.get(i);
				if (element instanceof XGroup && !(newelement instanceof XGroup)) {
					XGroup group = (XGroup) element;
					for (int j = 0; j < group.getCount(); j++) {
						element = group.getElement(j);
						if (element.getElementType() == newelement.getElementType()
								&& element.toString().equals(name)) {
							samename = true;
							break;
						}
					}
				} else if (element.getElementType() == newelement.getElementType()
						&& element.toString().equals(name)) {
					samename = true;
				}
				if (samename) {
					break;
				}
			}
			if (samename) {
				num++;
				nocount = 0;
				continue;
			}
			if (nocount == 0) {
				retname = name;
			}
			nocount++;
			if (nocount > 10) {
				break;
			}
			num++;
		}
		return retname;
	}

	/**
	 * Clones an element and puts the copy right above the original; element type -1 yields null. A
	 * group member's copy joins its group at the next index, a group's copy gets views for all its
	 * members, and a plain copy gets its own view.
	 */
	public XElement copyXElement(XElement orielement) {
		XElement element = null;
		if (orielement.getElementType() == -1) {
			return element;
		}
		if (orielement.getGroup() != null) {
			element = orielement.clone();
			element.mIndex = orielement.mIndex + 1;
			XGroup group = orielement.getGroup();
			if (element.mIndex == group.getCount()) {
				group.addElement(element);
			} else {
				group.addElement(element, element.mIndex);
			}
			GLView view = element.createElementView(getContext());
			if (view != null) {
				addView(view);
				view.setOnClickListener(this);
				view.setOnLongClickListener(this);
			}
		} else if (orielement instanceof XGroup) {
			XGroup origroup = (XGroup) orielement;
			XGroup newgroup = (XGroup) origroup.clone();
			newgroup.mIndex = origroup.mIndex + 1;
			element = newgroup;
			XElement newelement;
			int i;
			for (i = 0; i < newgroup.getCount(); i++) {
				newelement = newgroup.getElement(i);
				GLView view = newelement.createElementView(getContext());
				if (view != null) {
					addView(view);
					view.setOnClickListener(this);
					view.setOnLongClickListener(this);
				}
			}
			// An index equal to the list size means the original was on top, so the copy is
			// appended.
			if (element.mIndex == mChilds.size()) {
				mChilds.add(element);
			} else {
				// Later elements move up first; copying index 2 of 5 renumbers 3 and 4 to 4 and 5
				// and inserts the copy at 3.
				for (i = element.mIndex; i < mChilds.size(); i++) {
					XElement e = mChilds.get(i);
					e.mIndex++;
				}
				mChilds.add(element.mIndex, element);
			}
		} else {
			element = orielement.clone();
			element.mIndex = orielement.mIndex + 1;
			GLView view = element.createElementView(getContext());
			if (view != null) {
				addView(view);
				view.setOnClickListener(this);
				view.setOnLongClickListener(this);
			}
			if (element.mIndex == mChilds.size()) {
				mChilds.add(element);
			} else {
				for (int i = element.mIndex; i < mChilds.size(); i++) {
					XElement e = mChilds.get(i);
					e.mIndex++;
				}
				mChilds.add(element.mIndex, element);
			}
		}
		return element;
	}

	/**
	 * Removes the element's view and drops the element from its group or from the top level,
	 * shifting later top-level indexes down by one; nothing is written to storage here, unlike
	 * removeXElement.
	 */
	public void deleteXElement(XElement element) {
		if (element.getGroup() != null) {
			element.deleteElementView(mContext);
			XGroup group = element.getGroup();
			group.removeElement(element);
		} else {
			element.deleteElementView(mContext);
			// Starting at mIndex+1 assumes the element's index matches its list position.
			for (int i = element.mIndex + 1; i < mChilds.size(); i++) {
				XElement e = mChilds.get(i);
				e.mIndex--;
				if (e.mIndex < 0) {
					e.mIndex = 0;
				}
			}
			mChilds.remove(element);
		}

	}

	/**
	 * Removes the element together with its related items.
	 */
	public void removeXElement(XElement element) {
		removeXElement(element, true);
	}

	/**
	 * Like deleteXElement, but each shifted element rewrites its attributes and updates storage,
	 * and the element's stored item is removed, with removeRelativeitemFlag passed on.
	 */
	public void removeXElement(XElement element, boolean removeRelativeitemFlag) {
		if (element.getGroup() != null) {
			element.deleteElementView(mContext);
			XGroup group = element.getGroup();
			group.removeElement(element);
		} else {
			element.deleteElementView(mContext);
			for (int i = element.mIndex + 1; i < mChilds.size(); i++) {
				XElement e = mChilds.get(i);
				e.mIndex--;
				if (e.mIndex < 0) {
					e.mIndex = 0;
				}
				e.writeUIAttributes();
				XScreenItemManager.getInstance().updateXScreenItem(e.mLabItem);
			}
			mChilds.remove(element);
		}
		XScreenItemManager.getInstance().removeXScreenItem(element.mLabItem, removeRelativeitemFlag);
	}

	/**
	 * Detaches the element from the model and renumbers later elements in storage, but leaves its
	 * view attached and its stored item in place.
	 */
	public void removeXElementButKeepView(XElement element) {
		if (element.getGroup() != null) {
			XGroup group = element.getGroup();
			group.removeElement(element);
		} else {
			for (int i = element.mIndex + 1; i < mChilds.size(); i++) {
				XElement e = mChilds.get(i);
				e.mIndex--;
				if (e.mIndex < 0) {
					e.mIndex = 0;
				}
				e.writeUIAttributes();
				XScreenItemManager.getInstance().updateXScreenItem(e.mLabItem);
			}
			mChilds.remove(element);
		}
	}

	/**
	 * Ungroups: members take the group's slot in the top-level list in member order, and elements
	 * above move up by count-1. A group at index 2 with 3 members among 6 elements gives members
	 * 2, 3, 4 and moves 3, 4, 5 to 5, 6, 7. An empty group just disappears and later indexes drop
	 * by one. Nothing is persisted here.
	 */
	public void deleteXGroupButKeepGroupItems(XGroup group) {
		int count = group.getCount();
		int i;
		XElement e;
		for (i = 0; i < count; i++) {
			e = group.getElement(i);
			e.mIndex += group.mIndex;
			e.mGroupId = 0;
			e.setGroup(null);
			// Shown again by its own flag, no longer hidden with the group.
			e.setVisible(e.getVisable());
		}

		for (i = group.mIndex + 1; i < mChilds.size(); i++) {
			e = mChilds.get(i);
			e.mIndex += (count - 1);
			if (e.mIndex < 0) {
				e.mIndex = 0;
			}
		}

		mChilds.remove(group);

		// When the group was last, its index now equals the list size, so members are appended.
		if (count > 0) {
			if (group.mIndex >= mChilds.size()) {
				mChilds.addAll(group.getElements());
			} else {
				mChilds.addAll(group.mIndex, group.getElements());
			}

		}

	}

	/**
	 * Builds placement slots spreading out from the view centre in rings, three ints per slot. The
	 * view is split into 3 columns and at least 5 rows; above 23 elements, rows grow by 2 for
	 * every further 10 or part of 10. For 30 elements this gives 5 + (7+9)/10*2 = 7 rows and room
	 * for 23 + 2*10 = 43 slots.
	 */
	private int[] initPos(int element_count) {
		int count = element_count;
		int rows = 5;
		if (count > 23) {
			rows += ((count - 23) + 9) / 10 * 2;
		}
		int columns = 3;
		int cellw = getWidth() / columns;
		int cellh = getHeight() / rows;
		int poscount = 23 + (rows - 5) * 10;
		// 每个位置占三个值: 序号, x, y; 由中心向外逐层排列
		int[] pos = new int[poscount * 3];
		int posindex = 0;
		pos[posindex + 0] = 0;
		pos[posindex + 1] = getWidth() / 2;
		pos[posindex + 2] = getHeight() / 2;
		posindex += 3;
		// row is rows rounded down to an even number: 5 rows give 4 rings, 7 give 6.
		int j, x, y, row = rows / 2 * 2;
		int lx, rx, ly, ry;
		boolean outer;
		for (int i = 1; i <= row; i++) {
			outer = false;
			lx = 0;
			rx = 0;
			// 确定x坐标范围
			for (j = i; j > 0; j -= 2) {
				// Tries half-widths of i, i-2, ... half-cells and keeps the first whose left edge
				// stays at least a quarter cell inside; outer marks a narrowed ring, which then
				// loses its left and right sides. With width 720 (cell 240, centre 360), ring 3
				// gives x 0, too close, so it narrows to 1 half-cell: lx 240, rx 480.
				x = pos[1] - j * cellw / 2;
				if (x < cellw / 4) {
					outer = true;
					continue;
				}
				lx = x;
				rx = pos[1] + j * cellw / 2;
				break;
			}
			// 确定y坐标范围
			ly = pos[2] - i * cellh / 2;
			ry = pos[2] + i * cellh / 2;
			// 顶层
			for (j = 0; j <= i; j++) {
				x = lx + j * cellw;
				// Points whose x is within a quarter cell of the right edge, or beyond it, are
				// skipped.
				if (x + cellw / 4 > getWidth()) {
					continue;
				}
				// The first value is the slot number, since posindex advances three per slot.
				pos[posindex + 0] = posindex / 3;
				pos[posindex + 1] = x;
				pos[posindex + 2] = ly;
				posindex += 3;
			}
			// 右层
			if (!outer) {
				for (j = 1; j < i; j++) {
					pos[posindex + 0] = posindex / 3;
					pos[posindex + 1] = rx;
					pos[posindex + 2] = ly + j * cellh;
					posindex += 3;
				}
			}
			// 底层
			for (j = i; j >= 0; j--) {
				x = lx + j * cellw;
				if (x + cellw / 4 > getWidth()) {
					continue;
				}
				pos[posindex + 0] = posindex / 3;
				pos[posindex + 1] = x;
				pos[posindex + 2] = ry;
				posindex += 3;
			}
			// 左层
			if (!outer) {
				for (j = i - 1; j >= 1; j--) {
					pos[posindex + 0] = posindex / 3;
					pos[posindex + 1] = lx;
					pos[posindex + 2] = ly + j * cellh;
					posindex += 3;
				}
			}
		}
		return pos;
	}

	/**
	 * A null path does nothing. A missing file only arms the SD card tip, and only while external
	 * storage is not mounted.
	 */
	public void asynLoadBackgroup(final String bg) {
		if (bg != null) {
			File file = new File(bg);
			if (file.exists()) {
				// Decoding is skipped when the same path is already loaded. The file is decoded on
				// a worker thread, and the background is swapped and the parent invalidated back on
				// the UI thread.
				if (mBGPath == null || !bg.equals(mBGPath)) {
					TaskManager.execAsynTask(new Runnable() {
						@Override
						public void run() {
							// decodeFile returns null for an unreadable file;
							// setBackgroundByBitmap then only clears the current background, while
							// mBGPath still takes the new path.
							final Bitmap bmp = BitmapFactory.decodeFile(bg);
							TaskManager.execTaskOnUIThread(new Runnable() {
								@Override
								public void run() {
									mBGPath = bg;
									setBackgroundByBitmap(bmp);
									GLViewParent parent = getGLParent();
									if (parent != null) {
										((GLViewGroup) getGLParent()).postInvalidate();
									}
								}
							});
						}
					});
				}
			} else if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
					&& mNeedSDcardTip == false) {
				mNeedSDcardTip = true;
			}
		}

	}

	/**
	 * Decodes on the calling thread, drops any filter effect and the old drawable, and records the
	 * path even when decoding fails, which leaves no background.
	 */
	public void setBackground(String bg) {
		mBGPath = bg;
		setFilterEffect(null);
		if (mBackground != null) {
			mBackground.clear();
			mBackground = null;
		}
		if (bg != null) {
			Bitmap bmp = BitmapFactory.decodeFile(bg);
			if (bmp != null) {
				mBackground = new BitmapGLDrawable(getResources(), bmp);
				mUseBackground = true;
			}
		}
		
		
		postInvalidate();
	}

	/**
	 * Same as setBackground for an already decoded bitmap; the path stays as it was, and a null
	 * bitmap only clears the old background.
	 */
	public void setBackgroundByBitmap(Bitmap bitmap) {
		setFilterEffect(null);
		if (mBackground != null) {
			mBackground.clear();
			mBackground = null;
		}
		if (bitmap != null) {
			mBackground = new BitmapGLDrawable(getResources(), bitmap);
			mUseBackground = true;
		}
		postInvalidate();
	}

	public String getBackgroundPath() {
		return mBGPath;
	}

	/**
	 * Passing null removes the effect, as every background change does.
	 */
	public void setFilterEffect(GLImageFilterEffect effect) {
		mFilterEffect = effect;
		invalidate();
	}
	
	public GLImageFilterEffect getFilterEffect() {
		return mFilterEffect; 
	}

	/**
	 * Arms a one-shot save: the callback is used in the next dispatchDraw that has a filter
	 * effect; with no effect set the request stays pending.
	 */
	public void setFilterEffectSaveToImage(GLImageFilterLayer.onFilterEffectToBitmapCallBack callBack) {
		mFilterEffectToBitmapCallBack = callBack;
		mNeedSaveFilterEffectToBitmap = true;
		invalidate();
	}

	public boolean isUseBackground() {
		return mUseBackground;
	}

	/**
	 * Applied to the filter effect only; dispatchDraw draws the background at alpha 255.
	 */
	public void setEffectAlpha(int alpha) {
		mEffectAlpha = alpha;

		postInvalidate();
	}

	public int getEffectAlpha() {
		return mEffectAlpha;
	}

	@Override
	public GLDrawable getBackground() {
		return mBackground;
	}

	public GLDrawable getEffectResult() {
		return mEffectResult;
	}

	/**
	 * Returns the pixel colour only when the background bitmap is 1x1; any other size, or no
	 * background, returns 0xffff0000.
	 */
	public int getBackgroundMainColor() {
		int color = 0xffff0000;
		if (mBackground != null) {
			Bitmap bmp = mBackground.getBitmap();
			if (bmp.getWidth() == 1 && bmp.getHeight() == 1) {
				color = bmp.getPixel(0, 0);
			}
		}
		return color;
	}

	/**
	 * Alpha of the top-left pixel; 0 with no background or an empty bitmap.
	 */
	public int getBackgroundAlpha() {
		int alpha = 0;
		if (mBackground != null) {
			Bitmap bmp = mBackground.getBitmap();
			if (bmp.getWidth() <= 0 || bmp.getHeight() <= 0) {
				return alpha;
			}
			int pixel = bmp.getPixel(0, 0);
			alpha = Color.alpha(pixel);
		}
		return alpha;
	}

	/**
	 * Only controls whether dispatchDraw paints the background and filter; no redraw is requested
	 * here.
	 */
	public void setDrawBackground(boolean isCan) {
		mSelfBackground = isCan;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 记录抬起位置, 供点击时查找带动作的元素
		if ((ev.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			// Stored before super dispatches the event to children.
			mMotionEventUpX = ev.getX();
			mMotionEventUpY = ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Clips to the view, draws the background and optional filter effect, then draws element views
	 * in mChilds order rather than child-view order, so the element list decides stacking. Each
	 * view is drawn inside save/restore, rotated by mDegree about the element's anchor; only
	 * positive angles rotate. Hidden views are still drawn while they have an animation.
	 */
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// All zero, so the clip covers the whole view; the cell-grid paddings play no part in
		// drawing.
		final int paddingLeft = 0;
		final int paddingTop = 0;
		final int paddingRight = 0;
		final int paddingBottom = 0;

		canvas.clipRect(paddingLeft, paddingTop, getWidth() - paddingRight,
				getHeight() - paddingBottom);
		if (mSelfBackground == true) {
			if (mBackground != null) {
				int scrollX = mScrollX;
				int scrollY = mScrollY;
				// The background is stretched to the full view size each frame.
				mBackground.setBounds(0, 0, mRight - mLeft, mBottom - mTop);
				mBackground.setAlpha(255);
				// When scrolled, the canvas is shifted by the scroll before drawing and shifted
				// back after, so only the background moves by the scroll amount.
				if ((scrollX | scrollY) == 0) {
					mBackground.draw(canvas);
				} else {
					canvas.translate(scrollX, scrollY);
					mBackground.draw(canvas);
					canvas.translate(-scrollX, -scrollY);
				}
			}

			if (mFilterEffect != null) {
				int oldAlpha = canvas.getAlpha();
				canvas.setAlpha(mEffectAlpha);
				mFilterEffect.drawEffect(canvas, mBackground);
				// The save request is consumed right after drawing the effect at mEffectAlpha.
				if (mNeedSaveFilterEffectToBitmap && mFilterEffectToBitmapCallBack != null) {
					mNeedSaveFilterEffectToBitmap = false;
					mFilterEffect.saveEffectToBitmap(canvas, mBackground, mFilterEffectToBitmapCallBack);
				}
				canvas.setAlpha(oldAlpha);
			}
		}
		boolean more = false;
		final long drawingTime = getDrawingTime();
		int count = mChilds.size();
		for (int i = 0; i < count; i++) {
			XElement element = mChilds.get(i);
			if (element instanceof XGroup) {
				XGroup group = (XGroup) element;
				for (int j = 0; j < group.getCount(); j++) {
					element = group.getElement(j);
					GLView view = element.getELementView();
					if (view != null && (view.getVisibility() == View.VISIBLE || view.getAnimation() != null)) {
						canvas.save();
						if (element.mDegree > 0) {
							canvas.rotate(element.mDegree, element.mAnchorX, element.mAnchorY);
						}
						more |= drawChild(canvas, view, drawingTime);
						canvas.restore();
					}
				}
			} else {
				GLView view = element.getELementView();
				if (view != null && (view.getVisibility() == View.VISIBLE || view.getAnimation() != null)) {
					canvas.save();
					if (element.mDegree > 0) {
						canvas.rotate(element.mDegree, element.mAnchorX, element.mAnchorY);
					}
					more |= drawChild(canvas, view, drawingTime);
					canvas.restore();
				}
			}
		}
	}

	/**
	 * Maps the point into the child's unrotated frame with its element's getDegreeTransXY. If the
	 * child is hit, the topmost hit element view decides: the child only gets the touch when no
	 * element above it also contains the point. The other views are tested with the point
	 * transformed for the child's element, and hidden views with a motion filter still count.
	 */
	@Override
	public boolean isTransformedTouchPointInView(float x, float y, final GLView child,
			PointF outLocalPoint) {
		XElement tag = (XElement) child.getTag();
		float[] xy = tag.getDegreeTransXY(x, y);
		boolean ret = super.isTransformedTouchPointInView(xy[0], xy[1], child, outLocalPoint);
		if (ret) {
			XGroup group;
			XElement element;
			GLView view;
			int count = mChilds.size();
			for (int i = count - 1; i >= 0; i--) {
				element = mChilds.get(i);
				if (element instanceof XGroup) {
					group = (XGroup) element;
					for (int j = group.getCount() - 1; j >= 0; j--) {
						element = group.getElement(j);
						view = element.getELementView();
						if (view != null
								&& (view.getVisibility() == View.VISIBLE || view.getMotionFilter() != null)) {
							if (super.isTransformedTouchPointInView(xy[0], xy[1], view,
									outLocalPoint)) {
								ret = (child == view);
								return ret;
							}
						}
					}
				} else {
					view = element.getELementView();
					if (view != null
							&& (view.getVisibility() == View.VISIBLE || view.getMotionFilter() != null)) {
						if (super.isTransformedTouchPointInView(xy[0], xy[1], view, outLocalPoint)) {
							ret = (child == view);
							return ret;
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * Single-view test that ignores stacking, unlike isTransformedTouchPointInView.
	 */
	public boolean isTransformedTouchPointInThisView(float x, float y, final GLView view) {
		XElement tag = (XElement) view.getTag();
		float[] xy = tag.getDegreeTransXY(x, y);
		return super.isTransformedTouchPointInView(xy[0], xy[1], view, null);
	}

	/**
	 * Returns the topmost element view containing the point, each element undoing its own
	 * rotation; hidden views with a motion filter still count. Null when nothing is hit.
	 */
	public GLView getTransformedTouchPointView(float x, float y, PointF outLocalPoint) {
		XGroup group;
		XElement element;
		int count = mChilds.size();
		for (int i = count - 1; i >= 0; i--) {
			element = mChilds.get(i);
			GLView eLementView;
			if (element instanceof XGroup) {
				group = (XGroup) element;
				for (int j = group.getCount() - 1; j >= 0; j--) {
					element = group.getElement(j);
					eLementView = element.getELementView();
					if (eLementView != null
							&& (eLementView.getVisibility() == View.VISIBLE || eLementView
									.getMotionFilter() != null)) {
						float[] xy = element.getDegreeTransXY(x, y);
						if (super.isTransformedTouchPointInView(xy[0], xy[1], eLementView,
								outLocalPoint)) {
							return eLementView;
						}
					}
				}
			} else {
				eLementView = element.getELementView();
				if (eLementView != null
						&& (eLementView.getVisibility() == View.VISIBLE || eLementView
								.getMotionFilter() != null)) {
					float[] xy = element.getDegreeTransXY(x, y);
					if (super.isTransformedTouchPointInView(xy[0], xy[1], eLementView,
							outLocalPoint)) {
						return eLementView;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Same scan, but hits without an action are passed over. Only reference elements, elements
	 * with a non-zero mActionType, or ones whose item asks for an action are returned, so the top
	 * element with an action wins even below a plain one.
	 */
	private GLView getTransformedTouchPointViewWithAction(float x, float y, PointF outLocalPoint) {
		XGroup group;
		XElement element;
		int count = mChilds.size();
		for (int i = count - 1; i >= 0; i--) {
			element = mChilds.get(i);
			GLView eLementView;
			if (element instanceof XGroup) {
				group = (XGroup) element;
				for (int j = group.getCount() - 1; j >= 0; j--) {
					element = group.getElement(j);
					eLementView = element.getELementView();
					if (eLementView != null
							&& (eLementView.getVisibility() == View.VISIBLE || eLementView
									.getMotionFilter() != null)) {
						float[] xy = element.getDegreeTransXY(x, y);
						if (super.isTransformedTouchPointInView(xy[0], xy[1], eLementView,
								outLocalPoint)) {
							if (element instanceof XRefElement
									|| element.mActionType != 0 
									|| element.mLabItem.getNeedGuideSelectAction()) {
								return eLementView;
							}
						}
					}
				}
			} else {
				eLementView = element.getELementView();
				if (eLementView != null
						&& (eLementView.getVisibility() == View.VISIBLE || eLementView
								.getMotionFilter() != null)) {
					float[] xy = element.getDegreeTransXY(x, y);
					if (super.isTransformedTouchPointInView(xy[0], xy[1], eLementView,
							outLocalPoint)) {
						if (element instanceof XRefElement
								|| element.mActionType != 0
								|| element.mLabItem.getNeedGuideSelectAction()) {
							return eLementView;
						}
					}
				}
			}
		}
		return null;
	}

	public void setPreviewFlag(boolean flag) {
		mXScreenPreviewFlag = flag;
	}

	/**
	 * Applies the action picked for mSetActionElement: an AppInfo or FakeInfo is set directly, and
	 * a shortcut is set as well. Attribute changes are then stored, adds with updates together and
	 * deletions separately, the guide flag is cleared and the item updated. A null object or no
	 * pending element only clears the pending element.
	 */
	public void setXElementAction(Object obj) {
		if (obj != null && mSetActionElement != null) {
			if (obj instanceof AppInfo) {
				mSetActionElement.setAppAction((AppInfo) obj);
			} else if (obj instanceof FakeInfo) {
				mSetActionElement.setFakeAction((FakeInfo) obj);
			} else if (obj instanceof ShortcutInfo) {
				final ShortcutInfo shortcut = (ShortcutInfo) obj;
				// The lookup and insert run on a work task while the action is set at once on this
				// thread; a shortcut already known by id is not added again.
				TaskManager.execWorkTask(new Runnable() {
					@Override
					public void run() {
						ShortcutInfo item = ShortcutManager.getInstance().getShortcutById(
								shortcut.getId());
						if (item == null) {
							ShortcutManager.getInstance().addShortcutInfo(shortcut);
						}
					}
				});
				mSetActionElement.setShortcutAction(shortcut);
			}
			ArrayList<XAttribute> adds = new ArrayList<XAttribute>();
			ArrayList<XAttribute> deletes = new ArrayList<XAttribute>();
			ArrayList<XAttribute> updates = new ArrayList<XAttribute>();
			mSetActionElement.getAttributesChanged(adds, deletes, updates);
			if (adds.size() > 0 || updates.size() > 0) {
				adds.addAll(updates);
				XScreenItemManager.getInstance().setXAttributes(mSetActionElement.mLabItem, adds);
			}
			if (deletes.size() > 0) {
				XScreenItemManager.getInstance()
						.removeXAttributes(mSetActionElement.mLabItem, deletes);
			}
			mSetActionElement.mLabItem.setNeedGuideSelectAction(false);
			XScreenItemManager.getInstance().updateXScreenItem(mSetActionElement.mLabItem);
		}
		mSetActionElement = null;
	}

	/**
	 * In preview mode a click only sends a message. Otherwise, when no double-tap guide view is
	 * shown, it decides which element acts. Reference elements, elements with an action, ones
	 * asking for an action, or ones with their own action act themselves. A plain element hands
	 * the click to the topmost element with an action under the last touch-up point.
	 */
	@Override
	public void onClick(GLView v) {
		if (mXScreenPreviewFlag) {
			MessageManager.getInstance().sendMessage(-1, 7, 29, null);
		} else {
			Workspace workspace = (Workspace) ModuleManager.getInstance().getModule(1);
			if (workspace == null || workspace.getDoubleTapGuideView() == null) {
				XElement element = (XElement) v.getTag();
				if (element != null) {
					boolean invoke = false;
					if (element instanceof XRefElement) {
						invoke = true;
					} else if (element.mActionType != 0) {
						invoke = true;
					} else if (element.mActionType == 0
							&& element.mLabItem.getNeedGuideSelectAction()) {
						invoke = true;
					} else if (element.mActionType == 0
							&& element.hasSelfAction()) {
						invoke = true;
					} else {
						GLView tempv = getTransformedTouchPointViewWithAction(mMotionEventUpX,
								mMotionEventUpY, new PointF());
						if (tempv != null) {
							v = tempv;
							invoke = true;
						}
					}

					element = (XElement) v.getTag();
					final XElement e = element;
					boolean forceSetAction = false;
					if (invoke) {
						if (element instanceof XRefElement) {

						} else {
							// Action type 1 carries an AppInfo. If its package is gone a matching
							// app is looked up; if none exists, the temporary action is cleared
							// and the user is asked to set a new action.
							if (element.mActionType == 1) {
								AppInfo appInfo = (AppInfo) element.getActionObject();
								AppManager appManager = AppManager.getInstance();
								if (appInfo != null
										&& !AppUtil.isAppExisted(getContext(),
												appInfo.getPackageName())) {
									appInfo = appManager.getMatchedAppInfoByAppInfo(appInfo);
								}
								if (appInfo != null
										&& AppUtil.isAppExisted(getContext(),
												appInfo.getPackageName())) {
									element.setTempActionObject(appInfo);
								} else {
									element.setTempActionObject(null);
									forceSetAction = true;
								}
							}
						}
						// The prompt appears for a missing app, or for a plain element without an
						// action whose item asks for one; OK stores the element for
						// setXElementAction and sends the request message.
						if (forceSetAction || !(element instanceof XRefElement)
								&& element.mActionType == 0) {
							if (forceSetAction || element.mLabItem.getNeedGuideSelectAction()) {
								final SimpleTextDialog dialog = new SimpleTextDialog(mContext,
										R.string.tips, R.string.xscreen_edit_arttibute_action_tip);
								dialog.show();
								dialog.setOkText(R.string.edit_upcase);
								dialog.setOnButtonsClickListener(new AbstractPreferenceDialog.OnButtonsClickListener() {
									@Override
									public void onOkButtonClick() {
										dialog.dismiss();
										mSetActionElement = e;
										MessageManager.getInstance().sendMessage(1, 19, 0, null);
									}

									@Override
									public void onCancleButtonClick() {
										dialog.dismiss();
									}
								});
								dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
									@Override
									public void onDismiss(DialogInterface dialog) {
										// The identity check stops an older dialog's dismissal
										// from clearing a newer one's reference.
										if (mSetActionDialog == dialog) {
											mSetActionDialog = null;
										}
									}
								});
								mSetActionDialog = dialog;
							}
						}
					}

					if (v.getGLParent() != null) {
						// The clicked view's grandparent is expected to be the workspace; during a
						// double tap the click is not forwarded.
						GLViewGroup group = (GLViewGroup) v.getGLParent().getGLParent();// workspace
						if (group != null && group instanceof Workspace
								&& (((Workspace) group).getTouchState() == TouchState.DOUBLE_TAP)) {
							return;
						}
					}
					// A click that raised the missing-app prompt is not forwarded to the parent.
					if (!forceSetAction) {
						if (getGLParent() instanceof GLView.OnClickListener) {
							((GLView.OnClickListener) getGLParent()).onClick(v);
						}
					}
				}
			}
		}
	}

	/**
	 * Sets Workspace.sNoShowTips first, then consumes the long click without action while the
	 * workspace shows its double-tap guide. Returns false only for views not tagged with an
	 * XElement outside preview mode.
	 */
	@Override
	public boolean onLongClick(GLView v) {
		Workspace.sNoShowTips = true;
		if (v.getGLParent() != null) {
			GLViewGroup group = (GLViewGroup) v.getGLParent().getGLParent();// workspace
			if (group != null && group instanceof Workspace
					&& ((Workspace) group).getDoubleTapGuideView() != null) {
				//结束
				return true;
			}
		}

		boolean result = false;
		if (mXScreenPreviewFlag) {
			MessageManager.getInstance().sendMessage(-1, 7, 29, null);
			result = true;
		} else {
			Object tag = v.getTag();
			if (tag instanceof XElement) {
				if (getGLParent() instanceof GLView.OnLongClickListener) {
					((GLView.OnLongClickListener) getGLParent()).onLongClick(v);
				}
				// Non-reference elements also send two messages, first with this screen and then
				// with the element.
				if (!(tag instanceof XRefElement)) {
					Message msg = Message.obtain();
					msg.obj = this; // XScreenView
					MessageManager.getInstance().sendMessage(-1, 7, 18, msg);
					msg = Message.obtain();
					msg.obj = v.getTag(); // XElement
					MessageManager.getInstance().sendMessage(-1, 7, 5, msg);
				}
				result = true;
			}
		}
		return result;
	}

	/**
	 * Its dismiss listener then clears mSetActionDialog.
	 */
	public void dismissDialog() {
		if (mSetActionDialog != null) {
			mSetActionDialog.dismiss();
		}
	}

	/**
	 * Deletes the view of each top-level element, then empties the list and removes every child
	 * view still attached.
	 */
	public void reset() {
		for (XElement element : mChilds) {
			element.deleteElementView(mContext);
		}
		mChilds.clear();
		removeAllViews();
	}

	/**
	 * Empties and frees a screen taken off the workspace, as the screen manager does with a
	 * deleted one.
	 */
	public void release() {
		// Elements and views go first; cleanup then frees the background drawables.
		reset();
		cleanup();
	}

	@Override
	public boolean onChildEvent(Object child, int eventid, int param1, int param2, Object object) {
		boolean ret = false;
		Message msg = null;
		switch (eventid) {
			case 1: {
				msg = Message.obtain();
				msg.obj = (XElement) object;
				MessageManager.getInstance().sendMessage(-1, 7, 6, msg);
				break;
			}
		}
		return ret;
	}

	/**
	 * Frees both drawables after the superclass cleanup; once nulled, a repeat call skips them.
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		if (mBackground != null) {
			mBackground.clear();
			mBackground = null;
		}
		if (mEffectResult != null) {
			mEffectResult.clear();
			mEffectResult = null;
		}
	}

	/**
	 * Saves in two steps: the export task is prepared from the XScreen tag, then a capture of the
	 * workspace is requested with this view as listener, and onBitmapCaptured runs the export. If
	 * the parent is not a Workspace inside a GLTopContainer, no capture is requested and the
	 * listener is not called.
	 */
	public void requestSaveTemplate(boolean replace,
			OnTemplateSavedListener onTemplateSaveListener) {
		mExportTemplateRunnable = new ExportTemplateRunnable((XScreen) getTag(), replace,
				onTemplateSaveListener);
		requestPreviewImg(this);
	}

	private void requestPreviewImg(GLView.OnBitmapCapturedListener onBitmapCapturedListener) {
		GLViewParent glViewParent = getGLParent();
		if (glViewParent instanceof Workspace) {
			GLViewParent workspaceParent = glViewParent.getGLParent();
			if (workspaceParent instanceof GLTopContainer) {
				((GLTopContainer) workspaceParent).requestCaptureChild(
						(Workspace) glViewParent, onBitmapCapturedListener);
			}
		}
	}

	@Override
	public void onBitmapCaptured(Bitmap bitmap) {
		// A null capture is reported as a failed save, so the listener's loading dialog closes.
		if (bitmap == null) {
			LogUtil.e(XScreenView.class, "onBitmapCaptured",
					"Can not capture a bitmap");
			mExportTemplateRunnable.notifyTemplateSaved(false);
			mExportTemplateRunnable = null;
		} else {
			// The old temporary preview is deleted before the new one is written.
			File previewImg = XPackageManager.getTempXScreenPreviewFile();
			FileUtil.deleteFile(previewImg);

			Resources resources = getResources();
			int maxHeight = resources.getDimensionPixelSize(R.dimen.xscreen_preview_max_height);
			// Target height is the preview dimension capped by the max one; scaling is uniform, so
			// a 720 by 1280 capture with a 320 px target gives scale 0.25 and a 180 by 320 image.
			int caculatedHeight = resources.getDimensionPixelSize(R.dimen.xscreen_preview_height);
			if (caculatedHeight > maxHeight) {
				caculatedHeight = maxHeight;
			}

			float scale = (float) caculatedHeight / bitmap.getHeight();

			Matrix matrix = new Matrix();
			matrix.postScale(scale, scale);

			boolean saved = false;
			try {
				// If scaling or writing throws, saved stays false and the failure is reported to
				// the listener.
				Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				saved = FileUtil.copyToFile(newBitmap, previewImg, Bitmap.CompressFormat.JPEG, 100);
				newBitmap.recycle();
				bitmap.recycle();
			} catch (Exception e) {
				LogUtil.e(XScreenView.class, "onBitmapCaptured",
						"Can not scale the bitmap", e);
			}

			if (saved) {
				mExportTemplateRunnable.setPreviewImgPath(previewImg.getAbsolutePath());
				// On success the export runs on a worker task and reports its own result.
				TaskManager.execAsynTask(mExportTemplateRunnable);
			} else {
				mExportTemplateRunnable.notifyTemplateSaved(false);
				mExportTemplateRunnable = null;
			}
		}
	}

	/**
	 * Gets the save result on the UI thread; true only when the template was written.
	 */
	public static interface OnTemplateSavedListener {

		public void onTemplateSaved(boolean saved);
	}

	/**
	 * One save request: with replace, the saved-animation preview module, if present, prepares its
	 * last preview before the template is overwritten; otherwise a new template is created. It
	 * clears the outer mExportTemplateRunnable when done.
	 */
	private class ExportTemplateRunnable implements Runnable {

		private XScreen mXScreen;
		private boolean mReplace;
		private OnTemplateSavedListener mOnTemplateSaveListener;

		public ExportTemplateRunnable(XScreen xScreen, boolean replace, OnTemplateSavedListener onTemplateSaveListener) {
			mXScreen = xScreen;
			mReplace = replace;
			mOnTemplateSaveListener = onTemplateSaveListener;
		}

		@Override
		public void run() {
			boolean saved;
			if (mReplace) {
				XScreenSavedAnimationPreview xScreenSavedAnimationPreview = (XScreenSavedAnimationPreview) ModuleManager.getInstance().getModule(16);
				if (xScreenSavedAnimationPreview != null) {
					xScreenSavedAnimationPreview.prepareTargetLastPreview();
				}
				saved = new XPackageManager(mContext).saveTemplate(mXScreen);
			} else {
				saved = new XPackageManager(mContext).newTemplate(mXScreen);
			}

			notifyTemplateSaved(saved);

			mExportTemplateRunnable = null;
		}

		/**
		 * Posts the result to the UI thread; with no listener nothing is reported.
		 */
		public void notifyTemplateSaved(final boolean saved) {
			if (mOnTemplateSaveListener != null) {
				TaskManager.execTaskOnUIThread(new Runnable() {

					@Override
					public void run() {
						mOnTemplateSaveListener.onTemplateSaved(saved);
					}
				});
			}
		}

		/**
		 * Sets the preview path on the XScreen that this task saves.
		 */
		public void setPreviewImgPath(String previewImgPath) {
			mXScreen.setPreviewImgPath(previewImgPath);
		}
	}

	/**
	 * For each changed object, clears the action of every top-level element whose action object is
	 * that same instance, compared by reference. It stores the attribute changes and flags the
	 * item to ask for a new action. Reference elements are skipped only when the changed object is
	 * an XScreenItem, and group members are not scanned.
	 */
	public void uninstallApplication(List chgDataList) {
		int count = chgDataList.size();
		for (int i = 0; i < count; i++) {
			for (int j = 0; j < mChilds.size(); j++) {
				XElement element = mChilds.get(j);
				Object object = chgDataList.get(i);
				if (element instanceof XRefElement && object instanceof XScreenItem) {
					
				} else if (element.getActionObject() == chgDataList.get(i)) {
					element.setNoneAction();
					ArrayList<XAttribute> adds = new ArrayList<XAttribute>();
					ArrayList<XAttribute> deletes = new ArrayList<XAttribute>();
					ArrayList<XAttribute> updates = new ArrayList<XAttribute>();
					element.getAttributesChanged(adds, deletes, updates);
					if (adds.size() > 0 || updates.size() > 0) {
						adds.addAll(updates);
						XScreenItemManager.getInstance().setXAttributes(element.mLabItem, adds);
					}
					if (deletes.size() > 0) {
						XScreenItemManager.getInstance()
								.removeXAttributes(element.mLabItem, deletes);
					}
					element.mLabItem.setNeedGuideSelectAction(true);
					XScreenItemManager.getInstance().updateXScreenItem(element.mLabItem);
				}
			}
		}
	}

	/**
	 * Shows the SD card toast at most once per view, and only when loading armed the tip.
	 */
	public void onEnter() {
		if (mSDCradTip == false && mNeedSDcardTip == true) {
			mSDCradTip = true;
			Toast.makeText(mContext, R.string.xscreen_loading_sdcard_no_mounted_tip,
					Toast.LENGTH_SHORT).show();
		}

	}

	public void setOnDataLoadFinishListener(OnDataLoadFinishListener onDataLoadFinishListener) {
		mOnDataLoadFinishListener = onDataLoadFinishListener;
	}

	/**
	 * Calls the listener once and drops it, so later calls do nothing until a new listener is set.
	 */
	public void onDataLoadFinish() {
		if (mOnDataLoadFinishListener != null) {
			mOnDataLoadFinishListener.onDataLoadFinish();
			mOnDataLoadFinishListener = null;
		}
	}

	public static interface OnDataLoadFinishListener {

		public void onDataLoadFinish();
	}

	/**
	 * Told when the screen view shown changes.
	 */
	public static interface ScreenViewListener {

		public void onScreenViewChanged(GLView v);
	}
}
