/*
 * Shows the contents of one launcher folder as a paged grid of icon views, at most four columns by
 * five rows, and lets the user open or drag out its items. setData builds one child view per
 * FolderItem from FolderItemManager and tags each view with its item. The add, remove and update
 * methods then keep the child views, the manager's records and the folder's own icon
 * (mFolderIconView, on the screen or dock) in step. A click or long click may first run an icon
 * animation and is then finished in onClickAnimationEnd. A long click starts a drag and removes
 * the view at once; onDropCompleted later cleans up and, if the folder is left empty, shrinks and
 * deletes the folder icon.
 */
package com.elrilia.launcherlab.folder;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.animation.Animation;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewParent;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.adding.LineContentView;
import com.elrilia.launcherlab.common.bll.DockItemManager;
import com.elrilia.launcherlab.common.bll.FolderItemManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ScreenItemManager;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.item.DockItem;
import com.elrilia.launcherlab.common.data.item.FolderItem;
import com.elrilia.launcherlab.common.data.item.NormalItem;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.drag.DragController;
import com.elrilia.launcherlab.common.drag.DragSource;
import com.elrilia.launcherlab.common.drag.DropTarget;
import com.elrilia.launcherlab.common.effectors.icon.IconClickAnimationListener;
import com.elrilia.launcherlab.common.effectors.icon.IconClickEffectorHelper;
import com.elrilia.launcherlab.common.utils.SequenceUtil;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.statistics.ScreenStatisticsItem;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.data.XRefElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Each child view is tagged with its FolderItem, and most lookups find a child by comparing that
 * tag, or the tag's ItemInfo, by reference.
 */
public class FolderContentView extends LineContentView implements GLView.OnClickListener, GLView.OnLongClickListener, DragSource,
		IconClickAnimationListener {
	/**
	 * Grid caps: getContentSize never reports more than SMAXCOLS columns or SMAXROWS rows.
	 */
	static final int 		SMAXCOLS 					= 4;
	static final int 		SMAXROWS 					= 5;

	/**
	 * store folder data list
	 */
	private List<FolderItem> mFolderItemList;

	/**
	 * Set by setData and cleared by cleanup; addAppView reads its id, so setData must run first.
	 */
	private FolderInfo 		mFolderInfo;
	/**
	 * The folder's own icon outside this view; updateIconView refreshes it, and onDropCompleted
	 * may animate and remove it when the folder empties.
	 */
	private GLView 			mFolderIconView;
	/**
	 * Alpha applied in dispatchDraw, where 255 means fully opaque.
	 */
	private int 			mAlpha 						= 255;
	private boolean 		mIsCanAlpha 				= false;
	private DragController 	mDragController;
	/**
	 * True from the start of a drag out of the folder until 700 ms after the drop completes; read
	 * through isDraged.
	 */
	private boolean 		mIsDraged 					= false;

	/**
	 * 构造方法
	 * @param context
	 * @param attrs
	 */
	public FolderContentView(Context context, AttributeSet attrs) {
		// Starts with the full 5 x 4 grid; getContentSize, called from onMeasure, later shrinks
		// mRows and mCols to fit the item count.
		super(context, attrs);
		mRows 				= SMAXROWS;
		mCols 				= SMAXCOLS;
		mScroller.setPadding(0.0f);
		mIsDraged 			= false;
	}

	/**
	 * 初始化内容
	 * @param folderInfo
	 */
	public void setData(FolderInfo folderInfo) {
		// Gets the folder's item list from FolderItemManager by folder id; when there is none, a
		// new empty list is registered under that id. Each item then gets a folder_icon view with
		// both listeners set and the item as its tag. The page count is updated from the new child
		// count.
		GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
		mFolderInfo = folderInfo;
		mFolderItemList = FolderItemManager.getInstance().getFolderItemList(mFolderInfo.getId());
		if (mFolderItemList == null) {
			mFolderItemList = new ArrayList<FolderItem>();
			FolderItemManager.getInstance().addFolderItemList(mFolderItemList, mFolderInfo.getId());
		}
		if (mFolderItemList != null) {
			for (int i = 0; i < mFolderItemList.size(); i++) {
				FolderItem folderItem = mFolderItemList.get(i);
				GLDrawable icon = folderItem.getIconGLDrawable(getContext());
				String title = folderItem.getTitle(getContext());
				GLView iconView = glInflater.inflate(R.layout.folder_icon, null);
				iconView.setOnLongClickListener(this);
				iconView.setOnClickListener(this);
				IconView modeIconView = (IconView) iconView.findViewById(R.id.model_icon);
				modeIconView.hideTextShadow();
				modeIconView.setIcon(icon);
				modeIconView.setTitle(title);
				iconView.setTag(folderItem);
				// Appending at getChildCount keeps the child order equal to the list order.
				addViewForIndex(iconView, getChildCount());
			}
		}
		setScreenCount(getPageCount());
	}

	/**
	 * 得到文件夹的属性
	 * @return
	 */
	public FolderInfo getFolderInfo() {
		return mFolderInfo;
	}

	/**
	 * 添加一个应用程序
	 * @param v
	 */
	public void addAppView(GLView v) {
		// Copies the source view's icon bitmap and title into a new folder_icon view. It then
		// creates a FolderItem with a fresh sequence id, whose index is the current child count,
		// stores it with FolderItemManager and inserts the view. The page count and the folder's
		// own icon are refreshed afterwards so that both include the new child.
		GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
		IconView modelView = (IconView) v.findViewById(R.id.model_icon);
		GLDrawable icon = new BitmapGLDrawable(new BitmapDrawable(modelView.getIcon().getBitmap()));
		String title = modelView.getTitle();
		GLView iconView = glInflater.inflate(R.layout.folder_icon, null);
		iconView.setOnLongClickListener(this);
		iconView.setOnClickListener(this);
		IconView modeIconView = (IconView) iconView.findViewById(R.id.model_icon);
		modeIconView.hideTextShadow();
		modeIconView.setIcon(icon);
		modeIconView.setTitle(title);
		int id = SequenceUtil.getNextSequence(mContext);
		// The new item takes the source view's ItemInfo tag and is placed at the end of the
		// folder.
		FolderItem folderItem = new FolderItem(id, mFolderInfo.getId(), (ItemInfo) v.getTag(), getChildCount());

		iconView.setTag(folderItem);
		List<FolderItem> items = new ArrayList<FolderItem>();
		items.add(folderItem);
		FolderItemManager.getInstance().addFolderItemList(items, mFolderInfo.getId());
		int index = folderItem.getIndex();
		// Clamp so addViewForIndex never gets an index past the end; for example, 6 children and
		// index 8 give 6.
		if (index > getChildCount()) {
			index = getChildCount();
		}
		addViewForIndex(iconView, index);
		mScroller.setScreenCount(getPageCount());
		updateIconView();
	}
	
	

	/**
	 * 移除一个应用程序
	 * @param v
	 */
	public void removeAppView(GLView v) {
		// Only ItemInfo tags are handled; any other tag changes nothing.
		Object itemTag = v.getTag();
		if (itemTag != null && itemTag instanceof ItemInfo) {
			ItemInfo itemInfo = (ItemInfo) itemTag;
			removeItemView(itemInfo);
		}
	}
	
    public void removeItemView(FolderItem folderItem){
        // A null item, or one without ItemInfo, changes nothing, not even the page count.
        if (folderItem == null || folderItem.getItemInfo() == null) {
        	return;
        }
        int count = getChildCount();
        GLView childView;
        for (int i = 0; i < count; i++) {
        	childView = getChildAt(i);
            Object tag = childView.getTag();
            // Matches by reference, so an equal but distinct FolderItem instance is not found.
            if(folderItem == tag){
            	 removeView(childView);
            	 List<FolderItem> items = new ArrayList<FolderItem>();
            	 items.add(folderItem);
            	 FolderItemManager.getInstance().removeFolderItemList(items, folderItem.getFolderId(), false);
            	 // Unlike removeAppViewWithNoCleanUp, this path cleans up the removed view.
            	 childView.cleanup();
            	 break;
            }
        }
        // A removal can lower the page count. If the current page is then past the last one, it
        // moves to the last page, and never below 0. For example, current page 2 with a page count
        // of 2 gives page 1; a page count of 0 gives -1, which is clamped to 0.
        mScroller.setScreenCount(getPageCount());
		int currentScreen = getCurrentScreen();
		if (currentScreen >= getPageCount()) {
			currentScreen = getPageCount() - 1;
			if (currentScreen <= 0) {
				currentScreen = 0;
			}
			setCurrentScreen(currentScreen);
		}
		updateIconView();
    }


	/**
	 * Same steps as removeItemView(FolderItem), but a child is matched by reference on the
	 * ItemInfo held in its FolderItem tag.
	 */
	private void removeItemView(ItemInfo itemInfo) {
		int count = getChildCount();
		GLView childView;
		for (int i = 0; i < count; i++) {
			childView = getChildAt(i);
			Object tag = childView.getTag();
			FolderItem folderItem = (FolderItem) tag;
			if (itemInfo == folderItem.getItemInfo()) {
				removeView(childView);
				List<FolderItem> items = new ArrayList<FolderItem>();
				items.add(folderItem);
				FolderItemManager.getInstance().removeFolderItemList(items, folderItem.getFolderId(), false);
				childView.cleanup();
				break;
			}
		}
		mScroller.setScreenCount(getPageCount());
		int currentScreen = getCurrentScreen();
		if (currentScreen >= getPageCount()) {
			currentScreen = getPageCount() - 1;
			if (currentScreen <= 0) {
				currentScreen = 0;
			}
			setCurrentScreen(currentScreen);
		}
		updateIconView();
	}
	
	/**
	 * Reloads the icon and title of the child whose tag is this exact FolderItem; nothing happens
	 * if no child matches. The page count and the folder icon are left as they are.
	 */
	public void updateFolderItem(FolderItem folderItem){
		  if (folderItem == null || folderItem.getItemInfo() == null) {
	        	return;
	        }
	        int count = getChildCount();
	        GLView childView;
	        for (int i = 0; i < count; i++) {
	        	childView = getChildAt(i);
	            Object tag = childView.getTag();
	            if(folderItem == tag){
	            	GLDrawable icon = folderItem.getIconGLDrawable(getContext());
	            	String title = folderItem.getTitle(getContext());
	    			IconView modeIconView = (IconView) childView.findViewById(R.id.model_icon);
	    			modeIconView.setIcon(icon);
	    			modeIconView.setTitle(title);
	            	 break;
	            }
	        }
	}
	
	/**
	 * Removes the given view, found by reference, and its FolderItem record, but does not clean up
	 * the view; the long click calls this right after startDrag with the dragged view. If v is not
	 * a child, only the page count, current page and folder icon are refreshed.
	 */
	public void removeAppViewWithNoCleanUp(GLView v){
		GLView tempView;
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
            tempView = getChildAt(i);
            if (v == tempView) {
            	removeView(v);
            	Object tag = tempView.getTag();
            	if(tag instanceof FolderItem){
            		FolderItem folderItem = (FolderItem) tag;
            		List<FolderItem> items = new ArrayList<FolderItem>();
                   	items.add(folderItem);
                   	FolderItemManager.getInstance().removeFolderItemList(items, folderItem.getFolderId(), false);
            	}
			   break;
			}
		}
		mScroller.setScreenCount(getPageCount());
		int currentScreen = getCurrentScreen();
		if (currentScreen >= getPageCount()) {
			currentScreen = getPageCount() - 1;
			if (currentScreen <= 0) {
				currentScreen = 0;
			}
			setCurrentScreen(currentScreen);
		}
		updateIconView();
	}

	/**
	 * 更新文件夹的图标
	 */
	public void updateIconView() {
		// With no folder icon view nothing happens. Otherwise the icon is redrawn from its tag's
		// item, either a NormalItem or the mLabItem of an XRefElement; any other tag leaves the
		// icon as it is.
		if (mFolderIconView != null) {
			Object tag = mFolderIconView.getTag();
			IconView modeIconView = (IconView) mFolderIconView.findViewById(R.id.model_icon);
			if (tag != null) {
				if (tag instanceof NormalItem) {
					NormalItem screenItem = (NormalItem) tag;
					GLDrawable iconGLDrawable = screenItem.getIconGLDrawable(getContext());
					modeIconView.setIcon(iconGLDrawable);
				} else if(tag instanceof XRefElement){
					XScreenItem item = ((XRefElement) tag).mLabItem;
					GLDrawable iconGLDrawable = item.getIconGLDrawable(getContext());
					modeIconView.setIcon(iconGLDrawable);
				}
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public void setAlpha(int alpha) {
		// Only stores the value and requests a redraw; dispatchDraw applies it.
		mAlpha = alpha;
		invalidate();
	}

	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Clips to one page-wide window at the current horizontal scroll, so children on
		// neighbouring pages are not drawn.
		canvas.clipRect(getScrollX(), 0.0f, getScrollX() + getWidth(), getHeight());
		// This view's alpha is applied only when the canvas is fully opaque, so an alpha already
		// set by an ancestor is kept, not replaced.
		if (canvas.getAlpha() == 255) {
			canvas.setAlpha(mAlpha);
		}
		super.dispatchDraw(canvas);
	}

	/**
	 * 是否可设置为透明的
	 * @param isCanAlpha
	 */
	public void setIsCanAlpha(boolean isCanAlpha) {
		mIsCanAlpha = isCanAlpha;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Wraps the normal dispatch in the click effector's before and after hooks, so the
		// effector sees every touch that reaches the children.
		IconClickEffectorHelper.getInstance().preDispatchTouchEvent(this, ev);
		boolean ret = super.dispatchTouchEvent(ev);
		IconClickEffectorHelper.getInstance().postDispatchTouchEvent(this, ev);
		return ret;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the incoming specs: this view's size always comes from getContentSize, which
		// also updates mRows and mCols. Each visible child is measured with the fixed cell width
		// and height.
		int cellH = getCellH();
		int cellW = getCellW();
		int[] resultSize = getContentSize();
		setMeasuredDimension(resultSize[0], resultSize[1]);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			if (child.getVisibility() != GLView.GONE) {
				measureChild(child, cellW, cellH);
			}
		}
	}

	private int getCellW() {
		// Cell sizes come from the folder_icon_total_width and folder_icon_total_height
		// dimensions.
		int cellW = getResources().getDimensionPixelSize(R.dimen.folder_icon_total_width);
		return cellW;
	}

	private int getCellH() {
		int cellH = getResources().getDimensionPixelSize(R.dimen.folder_icon_total_height);
		return cellH;
	}

	/**
	 * 更新文件夹的行和列
	 * @return
	 */
	public int[] getContentSize() {
		// Works out the grid from the child count, counting it as at least 2. Rows are count / 4
		// rounded up and capped at 5; columns are the count capped at 4. For example, 0 or 1
		// children give 2 columns x 1 row, 9 give 4 x 3, and 25 give 4 x 5. Returns width and
		// height in pixels and leaves mRows and mCols set for isMaxRows and isMaxCols.
		int cellH = getCellH();
		int cellW = getCellW();
		int count = getChildCount();
		count = count > 2 ? count : 2;
		mRows = count / SMAXCOLS;
		mRows = count % SMAXCOLS != 0 ? mRows + 1 : mRows;
		mRows = mRows <= SMAXROWS ? mRows : SMAXROWS;
		mCols = count;
		mCols = count < SMAXCOLS ? mCols : SMAXCOLS;
		return new int[] { mCols * cellW, mRows * cellH };
	}

	/**
	 * 取得最大的层数
	 * @return
	 */
	public int[] getMaxContentSize() {
		// Same calculation with a fixed count of 20, which yields the full 4 x 5 grid; it also
		// sets mRows and mCols to those maxima until the next getContentSize.
		int cellH = getCellH();
		int cellW = getCellW();
		int count = 20;
		count = count > 2 ? count : 2;
		mRows = count / SMAXCOLS;
		mRows = count % SMAXCOLS != 0 ? mRows + 1 : mRows;
		mRows = mRows <= SMAXROWS ? mRows : SMAXROWS;
		mCols = count;
		mCols = count < SMAXCOLS ? mCols : SMAXCOLS;
		return new int[] { mCols * cellW, mRows * cellH };
	}

	/**
	 * 是否达到最大的层数
	 * @return
	 */
	public boolean isMaxRows() {
		// Reflects whichever of getContentSize or getMaxContentSize ran last.
		if (mRows >= SMAXROWS) {
			return true;
		}
		return false;
	}
	
	/**
	 * 是否达到最大的列数
	 * @return
	 */
	public boolean isMaxCols() {
		if (mCols >= SMAXCOLS) {
			return true;
		}
		return false;
	}

	@Override
	public void cleanup() {
		// The folder info is dropped before the superclass cleanup.
		mFolderInfo = null;
		super.cleanup();
	}

	public List<GLDrawable> getIcons() {
		// Collects the drawables of at most the first 20 children, skipping any child not tagged
		// with a FolderItem.
		List<GLDrawable> icons = new ArrayList<GLDrawable>();
		int childCount = getChildCount();
		for (int i = 0; i < childCount && i < 20; i++) {
			GLView child = getChildAt(i);
			Object tag = child.getTag();
			if(tag == null || !(tag instanceof FolderItem)){
				continue;
			}
			FolderItem folderItem = (FolderItem) tag;
			GLDrawable icon = folderItem.getIconGLDrawable(mContext);
			icons.add(icon);
		}
		return icons;
	}

	public List<GLView> getItemTextView() {
		// Returns the app_name view of each of the first 20 children, in child order.
		List<GLView> textViews = new ArrayList<GLView>();
		int childCount = getChildCount();
		for (int i = 0; i < childCount && i < 20; i++) {
			GLView child = getChildAt(i);
			GLView textView = child.findViewById(R.id.app_name);
			textViews.add(textView);
		}
		return textViews;
	}

	/**
	 * set folder icon view
	 * 
	 * @param v
	 *            the folderIconView will be set
	 */
	public void setFolderIconView(GLView v) {
		// Needed by updateIconView and by the empty-folder removal in onDropCompleted; both do
		// nothing while it is null.
		mFolderIconView = v;
	}

	/**
	 * If the click animation starts, the click is handled later in onClickAnimationEnd; otherwise
	 * it is handled right away.
	 */
	@Override
	public void onClick(GLView v) {
		// 100: click animation type
		if (!IconClickEffectorHelper.tryStartIconClickAnimation(v, 100)) {
			handleClickInternal(v);
		}
	}

	private void handleClickInternal(GLView v) {
		// Only FolderItem tags act. Sends message 11 with a cleanup flag, then hands the item and
		// the child's bounds, in this view's coordinates, to FolderItemManager, then records the
		// click for statistics.
		Object tag = v.getTag();
		if (tag != null && tag instanceof FolderItem) {
			Message message = new Message();
			Bundle data = new Bundle();
			data.putBoolean("cleanup", true);
			message.setData(data);
			MessageManager.getInstance().sendMessage(-1, 11, 1, message);
			Rect bounds = new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			FolderItemManager.getInstance().handleFolderItemClick((FolderItem) tag, bounds);
			ScreenStatisticsItem.statisticsClickFolderItem(mFolderInfo, v);
		}
	}

	/**
	 * get all folder item info list
	 * 
	 * @return
	 */
	public List<ItemInfo> getAppInfos() {
		// Collects, in child order, the ItemInfo of every FolderItem-tagged child, skipping those
		// without one.
		List<ItemInfo> appInfos = new ArrayList<ItemInfo>();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView child = getChildAt(i);
			Object tag = child.getTag();
			if (tag != null && tag instanceof FolderItem) {
				FolderItem folderItem = (FolderItem) tag;
				ItemInfo itemInfo = folderItem.getItemInfo();
				if (itemInfo != null) {
					appInfos.add(itemInfo);
				}
			}
		}
		return appInfos;
	}

	@Override
	public boolean supportsFlingToDelete() {
		// Fling-to-delete is not offered for drags started here, so onFlingToDeleteCompleted stays
		// empty.
		return false;
	}

	@Override
	public void onFlingToDeleteCompleted() {
	}

	@Override
	public void onDropCompleted(GLView target, DropTarget.DragObject d, boolean isFlingToDelete, boolean success) {
		// Delayed steps, all timed from now: originator cleanup at 600 ms, drag flag reset at 700
		// ms and, for an empty folder, the icon shrink at 200 ms. The icon's removal comes 10 ms
		// after that 200 ms animation ends.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				mIsDraged 				= false;
			}
		}, 700);
		// Cleanup of the drag's originator waits 600 ms; the long-click path removes the dragged
		// view from this grid without cleaning it up.
		final GLView originator 		= d.dragView.getOriginator();
		postDelayed(new Runnable() {
			@Override
			public void run() {
				originator.cleanup();
			}
		}, 600);
		// Message 6 with arg 1 and no object pairs with message 6 with arg 0, which carried the
		// item when the drag started. The status bar hidden then is shown again here.
		MessageManager.getInstance().sendMessage(-1, 6, 1, null);
		LauncherApplication.getInstance().getLauncher().showStatusBar();
		// Only an emptied folder is removed, and the empty check is repeated when the delayed task
		// runs.
		if (mFolderItemList.size() == 0) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					// The closing folder may have removed the emptied folder's icon already.
					if (mFolderItemList.size() == 0 && mFolderIconView != null && mFolderIconView.getGLParent() != null) {
						// scale around the icon's own center
						ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 1, 0.5f,
								1, 0.5f);
						// Shrinks to zero over 200 ms; fill-after keeps the icon at size zero
						// until it is removed.
						scaleAnimation.setDuration(200);
						scaleAnimation.setFillAfter(true);
						scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// The removal is posted 10 ms later instead of being done inside
								// the animation callback.
								postDelayed(new Runnable() {
									@Override
									public void run() {
										if (mFolderIconView != null) {
											GLViewParent glParent = mFolderIconView.getGLParent();
											Object item = mFolderIconView.getTag();
											// For screen and dock items, the view is detached if
											// it still has a parent, the item is deleted through
											// its manager, and the view is cleaned up. An
											// XRefElement is instead removed through its parent,
											// cast to XScreenView.
											if (item instanceof ScreenItem) {
												if (glParent != null) {
													((GLViewGroup) glParent).removeView(mFolderIconView);
												}
												ScreenItemManager.getInstance().removeScreenItem((ScreenItem) item);
												mFolderIconView.cleanup();
											} else if (item instanceof DockItem) {
												if (glParent != null) {
													((GLViewGroup) glParent).removeView(mFolderIconView);
												}
												DockItemManager.getInstance().removeDockItem((DockItem) item);
												mFolderIconView.cleanup();
											} else if (item instanceof XRefElement) {
												((XScreenView) glParent).removeXElement((XRefElement) item);
											}
										}
									}
								}, 10);
							}

						});
						mFolderIconView.startAnimation(scaleAnimation);
					}
				}
			}, 200);
		}
	}

	/**
	 * set drag controller for drag operation will call this class to perform it.
	 * 
	 * @param dragController
	 */
	public void setDragController(DragController dragController) {
		// Must be set before any long click, because the drag starts through it.
		mDragController = dragController;
	}

	/**
	 * Works like onClick with animation type 101, and always returns true so the long click is
	 * consumed.
	 */
	@Override
	public boolean onLongClick(GLView v) {
		// 101: long click animation type
		if (!IconClickEffectorHelper.tryStartIconClickAnimation(v, 101)) {
			handleLongClickInternal(v);
		}
		return true;
	}

	private void handleLongClickInternal(GLView v) {
		// Order matters: the drag starts while the view is still in the grid. The view is then
		// taken out without cleanup, message 11 is sent with the cleanup flag, and message 6
		// carries the dragged item. onDropCompleted undoes the status bar hiding.
		mDragController.startDrag(v, this, null, 0, null, 1.2f);
		mIsDraged 					= true;
		GLView originator 			= v;
		removeAppViewWithNoCleanUp(originator);
		Message message 			= new Message();
		Bundle data 				= new Bundle();
		data.putBoolean("cleanup", true);
		message.setData(data);
		MessageManager.getInstance().sendMessage(-1, 11, 1, message);
		Message message1 			= new Message();
		message1.obj 				= v.getTag();
		MessageManager.getInstance().sendMessage(-1, 6, 0, message1);
		LauncherApplication.getInstance().getLauncher().hideStatusBar();
		ScreenStatisticsItem.locFolderDragView(v);
	}

	@Override
	public void onClickAnimationEnd(GLView view, int type) {
		// Runs a handler only when the effector says the click or long click is still to be
		// performed. It then resets that flag, so one animation end cannot trigger it twice.
		if (view != null && type == 100
				&& IconClickEffectorHelper.getInstance().isPerformClick()) {
			handleClickInternal(view);
			IconClickEffectorHelper.getInstance().setPerformClick(false);
		}
		if (view != null && type == 101
				&& IconClickEffectorHelper.getInstance().isPerformLongClick()) {
			handleLongClickInternal(view);
			IconClickEffectorHelper.getInstance().setPerformLongClick(false);
		}

	}

	public void cleanupChilds() {
		// Each child is cleaned up before all of them are removed; removing alone would skip
		// cleanup.
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			GLView childAt = getChildAt(i);
			childAt.cleanup();
		}
		removeAllViews();
	}

	public boolean isDraged() {
		return mIsDraged;
	}

}
