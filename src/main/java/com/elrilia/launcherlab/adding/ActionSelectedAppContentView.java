/*
 * Shows selected apps as icon views in a line container and keeps them in step with data-change
 * events. Each child view is tagged with its AppInfo. ADD inserts views in sorted position, DELETE
 * removes the matching views, and UPDATE refreshes, inserts or removes a view depending on the
 * app's state; each change with a non-null list then recomputes the screen count. Lookups compare
 * tags by reference, so an event must carry the same AppInfo objects that the views were built
 * from.
 */
package com.elrilia.launcherlab.adding;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.enums.DataChangeEvent;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IDataSubject;
import com.elrilia.launcherlab.common.utils.SortUtil;
import com.elrilia.launcherlab.common.views.icon.IconView;

import java.util.ArrayList;
import java.util.List;

public class ActionSelectedAppContentView extends ActionSelectedContentView implements IDataObserver {

	private OnClickListener mOnClickListener;
	
	
	public ActionSelectedAppContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * createItemView copies the current listener into each new view, so views created before this
	 * call keep the old listener.
	 */
	public void setClickListener(OnClickListener listener) {
		this.mOnClickListener = listener;
	}

	@Override
	public void onDataChanged(IDataSubject dataSubject, DataChangeEvent event,
			List chgDataList) {
		if (event == DataChangeEvent.UPDATE) {
			updateView(chgDataList);
		} else if (event == DataChangeEvent.DELETE) {
			deleteView(chgDataList);
		} else if (event == DataChangeEvent.ADD) {
			addView(chgDataList);
		}
	}
	
	/**
	 * Only AppInfo entries with state 1 get a view; a null list leaves both the views and the page
	 * count untouched.
	 */
	private void addView(List dataList) {
		if (dataList != null) {
			for (int j = 0; j < dataList.size(); j++) {
				Object object = dataList.get(j);
				if (object instanceof AppInfo) {
					AppInfo appInfo = ((AppInfo) object);
					
					int state = appInfo.getState();
					if (state == 1) {
						insertView(appInfo);
					}
				}
			}
			setScreenCount(getPageCount());
		}
	}
	
	/**
	 * Inserts before the first tagged child that SortUtil.compareAppInfo ranks after the new app,
	 * and appends when there is none. For example, if the new app compares non-negative against
	 * child 0 and negative against child 1, it goes in at index 1.
	 */
	private void insertView(AppInfo appInfo) {
		int insertIndex = getChildCount();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView childView = getChildAt(i);
			Object tag = childView.getTag();
			if (tag != null && tag instanceof AppInfo) {
				AppInfo currentInfo = (AppInfo) tag;
				if (SortUtil.compareAppInfo(appInfo, currentInfo, 0, 0) < 0) {
					insertIndex = i;
					break;
				}
			}
		}	        		
		
		GLView appView = createItemView(appInfo);
		if (insertIndex > getChildCount()) {
			insertIndex = getChildCount();
		}
		final int index = insertIndex;
		addViewForIndex(appView, index);
	}
	
	/**
	 * Matching views are collected first and removed afterwards, so removals do not shift child
	 * indices during the search; each removed view is then cleaned up.
	 */
	private void deleteView(List dataList) {
		List<GLView> views = new ArrayList<GLView>();
		if (dataList != null) {
			for (int j = 0; j < dataList.size(); j++) {
				Object object = dataList.get(j);
				if (object instanceof AppInfo) {
					AppInfo appInfo = ((AppInfo) object);

					GLView view = getItemView(appInfo);
					if (view != null) {
						views.add(view);
					}
				}
			}
		}
		
		for (GLView view : views) {
			removeView(view);
			view.cleanup();
		}
		
		
		setScreenCount(getPageCount());
	}
	
	/**
	 * An app with state 1 stays shown: an existing view gets the new icon and title, and a missing
	 * view is inserted in order. Any other state removes the app's view.
	 */
	private void updateView(List dataList) {
		if (dataList != null) {
			for (int j = 0; j < dataList.size(); j++) {
				Object object = dataList.get(j);
				if (object instanceof AppInfo) {
					AppInfo appInfo = ((AppInfo) object);
					
					GLView view = getItemView(appInfo);
					
					int state = appInfo.getState();
					if (state == 1) {
						if (view != null) {
							IconView modeIconView = (IconView) view.findViewById(R.id.model_icon);
							GLDrawable icon = appInfo.getIconGLDrawable();
							modeIconView.setIcon(icon);
							modeIconView.setTitle(appInfo.getTitle());
							
						} else {
							//insert item if no view
							insertView(appInfo);
						}
					} else {
						if (view != null) {
							removeView(view);
							view.cleanup(); 
						}
					}
				}
			}
			
			setScreenCount(getPageCount());
		}
	}
	
	private GLView createItemView(AppInfo app) {
		GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
		GLView view = glInflater.inflate(R.layout.folder_icon, null);
		IconView icon = (IconView)view.findViewById(R.id.model_icon);
		icon.setIcon(app.getIconGLDrawable());
		icon.setTitle(app.getTitle());
		view.setTag(app);
		view.setOnClickListener(mOnClickListener);
		
		return view;
	}
	
	/**
	 * Matches by tag identity, not equals, and returns the first such child, or null.
	 */
	private GLView getItemView(AppInfo appInfo) {
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView childView = getChildAt(i);
			Object tag = childView.getTag();
			if (tag != null && tag == appInfo) {
				return childView;
			}
		}
		return null;
	}

}
