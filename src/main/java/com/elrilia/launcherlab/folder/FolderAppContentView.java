/*
 * Shows a paged grid of checkable app icons for choosing a folder's contents, 4 columns by 5 rows
 * per page. initViews puts the folder's current items first, pre-checked, then installed apps not
 * already in the folder in sorted order. It builds only the first page of views and defers the
 * rest to a runnable that loadOtherView runs. Checking or unchecking an icon adds it to or removes
 * it from the FolderLayout given by setFolderLayout, which must be set before initViews. Drawing
 * and touch are gated by an alpha value: until setAlpha(255) touches are swallowed.
 */
package com.elrilia.launcherlab.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.adding.LineContentView;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.data.item.AppdrawerItem;
import com.elrilia.launcherlab.common.data.item.FolderItem;
import com.elrilia.launcherlab.common.utils.SortUtil;
import com.elrilia.launcherlab.common.views.icon.IconView;

import java.util.ArrayList;
import java.util.List;

public class FolderAppContentView extends LineContentView implements
        GLView.OnClickListener, FolderAppIconView.OnCheckedChangeListener {
	/**
	 * With SMAXROWS this gives 20 cells per page, the figure behind the page counts and the
	 * first-page build.
	 */
	static final int SMAXCOLS = 4;
	static final int SMAXROWS = 5;
	/**
	 * Starts at 0, so the grid draws fully transparent and ignores touches until setAlpha raises
	 * it to 255.
	 */
	private int mAlpha = 0;
	private FolderLayout mFolderLayout;
	/**
	 * Builds the views beyond the first page; set by initViews, cleared after one run, so
	 * loadOtherView does the work at most once.
	 */
	private Runnable mComRunnable;

	public FolderAppContentView(Context context, AttributeSet attr) {
		super(context, attr);
		mRows = SMAXROWS;
		mCols = SMAXCOLS;
	}

	/**
	 * Clears previous children first; mFolderLayout must already be set, since it is dereferenced
	 * immediately.
	 */
	public void initViews() {
		cleanupChilds();

		List<ItemInfo> oldInfos = mFolderLayout
		        .getContentView().getAppInfos();
		List<AppInfo> newApps = AppManager.getInstance().getInstalledAppList();
		SortUtil.sortAppInfoList(newApps, 0, 0);
		int size = newApps.size();
		for (int i = 0; i < size; i++) {
			AppInfo newAppInfo = newApps.get(i);
			boolean isConstain = false;
			for (int j = 0, len = oldInfos.size(); j < len; j++) {
				ItemInfo oldAppInfo = oldInfos.get(j);
				// Containment is by reference, so an equal but distinct AppInfo object is kept as
				// a new app.
				if (newAppInfo == oldAppInfo) {
					isConstain = true;
					break;
				}
			}
			if (isConstain) {
				// After a removal the next element shifts into slot i, so i and size drop by one
				// to revisit that slot instead of skipping it.
				newApps.remove(newAppInfo);
				size--;
				i--;
			}
		}
		List<ItemInfo> oldInfos1 = new ArrayList<ItemInfo>();
		List<AppInfo> newInfos1 = new ArrayList<AppInfo>();

		// Fills one page of 20 slots: old items take the first slots, then new apps by offset.
		// Example: with 3 folder items, slots 0 to 2 are old and slots 3 to 19 take newApps[0] to
		// newApps[16].
		int max = mRows * mCols;
		for (int i = 0; i < max; i++) {
			if (oldInfos.size() > i) {
				ItemInfo itemInfo = oldInfos.get(i);
				// Null entries are skipped, so the first page may hold fewer than 20 views.
				if (itemInfo != null) {
					oldInfos1.add(itemInfo);
				}
			} else {
				int location = i - oldInfos.size();
				if (location < newApps.size() && location >= 0) {
					AppInfo appInfo = newApps.get(location);
					if (appInfo != null) {
						newInfos1.add(appInfo);
					}
				}
			}
		}
		List<GLView> appViews = appInfosAdatper(oldInfos1, newInfos1);
		for (int i = 0, j = appViews.size(); i < j; i++) {
			GLView view = appViews.get(i);
			addViewForIndex(view, getChildCount());
		}
		this.setCurrentScreen(0);
		// Ceiling division by 20 over all items. Example: 3 folder items and 40 apps give 43, and
		// (43 - 1) / 20 + 1 = 3 pages; exactly 20 gives 1 page; 0 stays 0.
		int pageCount = oldInfos.size() + newApps.size();
		if (pageCount == 0) {
			pageCount = 0;
		} else {
			pageCount = (pageCount - 1) / (mRows * mCols) + 1;
		}
		setScreenCount(pageCount);
		// Drops the entries already shown so the deferred runnable builds only the rest.
		oldInfos.removeAll(oldInfos1);
		newApps.removeAll(newInfos1);
		// the remaining views are added later by loadOtherView()
		mComRunnable = new Runnable() {

			public void run() {
				// The rest is appended after the first page, remaining folder items (checked)
				// before remaining apps, and the page count is then recomputed from the children.
				List<GLView> appViews = appInfosAdatper(oldInfos, newApps);
				for (int i = 0, j = appViews.size(); i < j; i++) {
					GLView view = appViews.get(i);
					addViewForIndex(view, getChildCount());
				}
				setScreenCount(getPageCount());
				mComRunnable = null;
			}

		};
	}

	/**
	 * Inflates one icon per AppInfo, ShortcutInfo or FakeInfo, tagged with that info and wired to
	 * this view's listeners. Other element types and a null list produce no views.
	 */
	private List<GLView> appInfosAdatper(List dataList) {
		GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
		List<GLView> appViews = new ArrayList<GLView>();
		if (dataList != null) {
			for (int i = 0, j = dataList.size(); i < j; i++) {
				Object object = dataList.get(i);
				if (object instanceof AppInfo) {
					AppInfo appInfo = (AppInfo) object;
					FolderAppIconView iconView = (FolderAppIconView) glInflater
					        .inflate(R.layout.folder_app_icon, null);
	
					IconView modeIconView = (IconView) iconView
					        .findViewById(R.id.model_icon);
					modeIconView.hideTextShadow();
					GLDrawable icon = appInfo.getIconGLDrawable();
					modeIconView.setIcon(icon);
					modeIconView.setTitle(appInfo.getTitle());
	
					iconView.setTag(appInfo);
					iconView.setOnCheckedChangeListener(this);
					iconView.setOnClickListener(this);
	
					appViews.add(iconView);
				} else if (object instanceof ShortcutInfo) {
					ShortcutInfo appInfo = (ShortcutInfo) object;
		
					FolderAppIconView iconView = (FolderAppIconView) glInflater
					        .inflate(R.layout.folder_app_icon, null);
					IconView modeIconView = (IconView) iconView
					        .findViewById(R.id.model_icon);
					modeIconView.hideTextShadow();
					GLDrawable icon = appInfo.getIconGLDrawable();
					modeIconView.setIcon(icon);
					modeIconView.setTitle(appInfo.getTitle());
	
					iconView.setTag(appInfo);
					iconView.setOnCheckedChangeListener(this);
					iconView.setOnClickListener(this);
		
					appViews.add(iconView);
				} else if (object instanceof FakeInfo) {
					FakeInfo appInfo = (FakeInfo) object;
		
					FolderAppIconView iconView = (FolderAppIconView) glInflater
					        .inflate(R.layout.folder_app_icon, null);
					
					
					IconView modeIconView = (IconView) iconView
					        .findViewById(R.id.model_icon);
					modeIconView.hideTextShadow();
					GLDrawable icon = appInfo.getIconGLDrawable();
					modeIconView.setIcon(icon);
					modeIconView.setTitle(appInfo.getTitle());
	
					iconView.setTag(appInfo);
					iconView.setOnCheckedChangeListener(this);
					iconView.setOnClickListener(this);
	
					appViews.add(iconView);
				}
			}
		}
		return appViews;
	}

	/**
	 * Folder items are placed first and checked without the listener, so building the grid does
	 * not call FolderLayout.addFolderItem.
	 */
	private List<GLView> appInfosAdatper(List oldDataList, List newDataList) {

		// The returned list keeps every old view ahead of every new one, which sets their order in
		// the grid.
		List<GLView> appViews = new ArrayList<GLView>();
		List<GLView> oldViews = appInfosAdatper(oldDataList);
		for (GLView view : oldViews) {
			((FolderAppIconView) view).setCheckedWithNoListener(true);
		}
		appViews.addAll(oldViews);

		List<GLView> newViews = appInfosAdatper(newDataList);
		appViews.addAll(newViews);
		return appViews;
	}

	/**
	 * Must be called before initViews, the checkData methods or any check change can reach the
	 * folder.
	 */
	public void setFolderLayout(FolderLayout folderLayout) {
		mFolderLayout = folderLayout;
	}

	/**
	 * Marks the first view in appViews whose title matches each folder child's title. Matching is
	 * by text, so two apps with the same title mark only the first.
	 */
	private void checkData(List<GLView> appViews) {
		@SuppressWarnings("unused")
		List<GLView> newViews = new ArrayList<GLView>();
		FolderContentView folderContent = mFolderLayout.getContentView();
		for (int i = 0, j = folderContent.getChildCount(); i < j; i++) {
			GLView fChildView = folderContent.getChildAt(i);
			IconView fChildIcon = (IconView) fChildView
			        .findViewById(R.id.model_icon);
			for (int p = 0, q = appViews.size(); p < q; p++) {
				FolderAppIconView childView = (FolderAppIconView) appViews
				        .get(p);
				IconView childIcon = (IconView) childView
				        .findViewById(R.id.model_icon);
				String title1 = fChildIcon.getTitle();
				String title2 = childIcon.getTitle();
				if (title1.contentEquals(title2)) {
					childView.setCheckedWithNoListener(true);
					break;
				}
			}
		}
	}

	/**
	 * Does nothing before initViews or once the deferred build has run.
	 */
	public void loadOtherView() {
		if (mComRunnable != null) {
			mComRunnable.run();
		}
	}

	/**
	 * Same title matching as the list variant, but over this view's own children.
	 */
	private void checkData() {

		FolderContentView folderContent = mFolderLayout.getContentView();
		for (int i = 0, j = folderContent.getChildCount(); i < j; i++) {
			GLView fChildView = folderContent.getChildAt(i);
			IconView fChildIcon = (IconView) fChildView
			        .findViewById(R.id.model_icon);
			for (int p = 0, q = getChildCount(); p < q; p++) {
				FolderAppIconView childView = (FolderAppIconView) getChildAt(p);
				IconView childIcon = (IconView) childView
				        .findViewById(R.id.model_icon);
				String title1 = fChildIcon.getTitle();
				String title2 = childIcon.getTitle();
				if (title1.contentEquals(title2)) {
					childView.setCheckedWithNoListener(true);
					break;
				}
			}
		}

	}

	@Override
	public void onClick(GLView v) {
		Object tag = v.getTag();
		if (tag != null) {
			if (tag instanceof AppInfo) {
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While alpha is below 255, for example during a fade, every touch is consumed and nothing
		// reaches the children.
		if (mAlpha != 255) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onCheckedChanged(FolderAppIconView view, boolean ischeck) {
		// Only user-driven check changes reach the folder; views checked through
		// setCheckedWithNoListener never call here.
		if (mFolderLayout != null) {
			if (ischeck) {
				mFolderLayout.addFolderItem(view);
			} else {
				mFolderLayout.removeFolderItem(view);
			}
		}
	}

	@Override
	public void setAlpha(int alpha) {
		// The value takes effect in dispatchDraw, so invalidate is needed for the change to show.
		mAlpha = alpha;
		invalidate();
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// The clip spans one view width starting at the current scroll position, so only the page
		// in view is drawn.
		canvas.clipRect(getScrollX(), 0, getScrollX() + getWidth(), getHeight());
		canvas.setAlpha(mAlpha);
		super.dispatchDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Every visible child is measured at the fixed cell size from the folder_icon dimensions.
		int cellH = getCellH();
		int cellW = getCellW();
		final int[] contentSize = getMaxContentSize();
		// The measure specs are ignored; the size is always the full grid from getMaxContentSize.
		this.setMeasuredDimension(contentSize[0], contentSize[1]);

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final GLView child = getChildAt(i);
			// skip children that are GONE
			if (child.getVisibility() != GLView.GONE) {
				measureChild(child, cellW, cellH);
			}
		}
	}

	private int getCellW() {
		int cellW = getResources().getDimensionPixelSize(
		        R.dimen.folder_icon_total_width);
		return cellW;
	}

	private int getCellH() {
		int cellH = getResources().getDimensionPixelSize(
		        R.dimen.folder_icon_total_height);
		return cellH;
	}

	public int[] getMaxContentSize() {
		int cellH = getCellH();
		int cellW = getCellW();

		// count is always 20, so col is 20, rows are 20 / 4 = 5 with no remainder and stay within
		// the cap of 5, and cols clamp to 4. The result is 4 cell widths by 5 cell heights, and
		// mRows and mCols are reset along the way.
		int count = SMAXROWS * SMAXCOLS;
		int col = count <= 2 ? 2 : count;

		mRows = col / SMAXCOLS;
		mRows = (col % SMAXCOLS == 0 ? mRows : mRows + 1);
		mRows = mRows <= SMAXROWS ? mRows : SMAXROWS;
		mCols = col;
		mCols = col >= SMAXCOLS ? SMAXCOLS : col;

		return new int[] { cellW * mCols, cellH * mRows };
	}

	/**
	 * Finds the first child whose tag is the same object, unchecks it, then removes and cleans up
	 * that view. A null argument does nothing, and a child whose tag is not an ItemInfo makes the
	 * cast throw.
	 */
	public void removeItemView(ItemInfo itemInfo) {
		if (itemInfo != null) {
			int childNum = getChildCount();
			for (int i = 0; i < childNum; i++) {
				GLView childAt = getChildAt(i);
				Object tag = childAt.getTag();
				ItemInfo info = (ItemInfo) tag;
				if (itemInfo == info) {
					((FolderAppIconView) childAt).setChecked(false);
					removeView(childAt);
					childAt.cleanup();
					return;
				}
			}
		}
	}
	
	/**
	 * Same reference match as removeItemView, but the view stays and is only unchecked.
	 */
	public void cleanItemViewChecked(ItemInfo itemInfo){
		if(itemInfo != null){
			int childNum = getChildCount();
			for (int i = 0; i < childNum; i++) {
				GLView childAt = getChildAt(i);
				Object tag = childAt.getTag();
				ItemInfo info = (ItemInfo) tag;
				if(itemInfo == info){
					((FolderAppIconView) childAt).setChecked(false);
					return;
				}
			}
		}
	}

	/**
	 * Refreshes the icon and title of the first child tagged with the item's info, using the
	 * values the AppdrawerItem supplies.
	 */
	public void updateAppItem(AppdrawerItem appItem) {
		if (appItem != null && appItem.getItemInfo() != null) {
			int childNum = getChildCount();
			for (int i = 0; i < childNum; i++) {
				GLView childAt = getChildAt(i);
				Object tag = childAt.getTag();
				if (appItem.getItemInfo() == tag) {
					GLDrawable icon = appItem.getIcon(getContext());
					String title = appItem.getTitle(getContext());
					IconView modeIconView = (IconView) childAt
					        .findViewById(R.id.model_icon);
					modeIconView.setIcon(icon);
					modeIconView.setTitle(title);
					break;
				}
			}
		}

	}

	public void updateFolderItem(FolderItem folderItem) {
		if (folderItem != null && folderItem.getItemInfo() != null) {
			int childNum = getChildCount();
			for (int i = 0; i < childNum; i++) {
				GLView childAt = getChildAt(i);
				Object tag = childAt.getTag();
				// Matches the tag against the item's info, not the FolderItem itself.
				if (folderItem.getItemInfo() == tag) {
					GLDrawable icon = folderItem.getIconGLDrawable(getContext());
					String title = folderItem.getTitle(getContext());
					IconView modeIconView = (IconView) childAt
					        .findViewById(R.id.model_icon);
					modeIconView.setIcon(icon);
					modeIconView.setTitle(title);
					break;
				}
			}
		}
	}

	public void cleanupChilds() {
		// Each child is cleaned up before removeAllViews detaches them all.
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			GLView childAt = getChildAt(i);
			childAt.cleanup();
		}
		removeAllViews();

	}

	public void insertView(final AppInfo appInfo) {

		// The sorted position is found and the view is added on the UI thread.
		TaskManager.execTaskOnUIThread(new Runnable() {

			@Override
			public void run() {
				int index = getChildCount();
				int max = getChildCount();
				Object tag;
				AppInfo currentInfo;
				for (int i = 0; i < max; i++) {
					GLView view = getChildAt(i);
					if ((tag = view.getTag()) != null
					        && tag instanceof AppInfo) {
						currentInfo = (AppInfo) tag;

						if (SortUtil.compareAppInfo(appInfo, currentInfo,
						        0, 0) < 0) {
							index = i;
							break;
						}
					}
				}
				final GLView appView = createItemView(appInfo);
				if (index > getChildCount()) {
					index = getChildCount();
				}
				final int finalI = index;
				// The add is posted as a second UI-thread task, and the page count is recomputed
				// after the insert.
				TaskManager.execTaskOnUIThread(new Runnable() {

					@Override
					public void run() {
						addViewForIndex(appView, finalI);
						setScreenCount(getPageCount());
					}
				});
			}
		});
	}

	/**
	 * Builds a single view the same way the adapter builds an AppInfo icon.
	 */
	private GLView createItemView(AppInfo appInfo) {
		GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
		FolderAppIconView iconView = (FolderAppIconView) glInflater.inflate(
		        R.layout.folder_app_icon, null);
		IconView modeIconView = (IconView) iconView
		        .findViewById(R.id.model_icon);
		modeIconView.hideTextShadow();
		GLDrawable icon = appInfo.getIconGLDrawable();
		modeIconView.setIcon(icon);
		modeIconView.setTitle(appInfo.getTitle());

		iconView.setTag(appInfo);
		iconView.setOnCheckedChangeListener(this);
		iconView.setOnClickListener(this);
		return iconView;
	}
}
