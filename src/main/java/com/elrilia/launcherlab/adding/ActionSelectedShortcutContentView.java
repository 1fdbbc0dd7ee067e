/*
 * Shows shortcut-creating activities as icon views and keeps them in step with app add and delete
 * events. On ADD it asks AppUtil for the activities that create shortcuts and keeps those whose
 * package matches an added app with state 1. On DELETE it removes every shortcut view from a
 * removed app's package, and UPDATE is ignored. Each child is tagged with its ResolveInfo, the
 * views are kept in SortUtil.compareResolveInfo order, and the screen count is recomputed after
 * each change.
 */
package com.elrilia.launcherlab.adding;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.enums.DataChangeEvent;
import com.elrilia.launcherlab.common.interfaces.IDataObserver;
import com.elrilia.launcherlab.common.interfaces.IDataSubject;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.IconUtil;
import com.elrilia.launcherlab.common.utils.SortUtil;
import com.elrilia.launcherlab.common.views.icon.IconView;

import java.util.ArrayList;
import java.util.List;

public class ActionSelectedShortcutContentView extends ActionSelectedContentView implements IDataObserver {
	
	private OnClickListener mOnClickListener;
	
	
	public ActionSelectedShortcutContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Only views created after this call receive the listener.
	 */
	public void setClickListener(OnClickListener listener) {
		this.mOnClickListener = listener;
	}
	
	@Override
	public void onDataChanged(IDataSubject dataSubject, DataChangeEvent event, List chgDataList) {
		if (event == DataChangeEvent.UPDATE) {
			// UPDATE is ignored
		} else if (event == DataChangeEvent.DELETE) {
			deleteView(chgDataList);
		} else if (event == DataChangeEvent.ADD) {
			addView(chgDataList);
		}
	}

	/**
	 * Loops over every shortcut activity for every added app, so an activity is added once per
	 * matching app entry; an app listed twice gives two views of the same shortcut.
	 */
	private void addView(List dataList) {
		ArrayList<ResolveInfo> news = new ArrayList<ResolveInfo>();
		List<ResolveInfo> shortcuts = AppUtil.getCreateShortcutList(mContext);
		int sCount = shortcuts.size();
		int aCount = dataList.size();
		for(int i=0; i < sCount; i++) {
			ResolveInfo resolveInfo = shortcuts.get(i);
			for (int j = 0; j < aCount; j++) {
				Object object = dataList.get(j);
				if (object instanceof AppInfo) {
					AppInfo appInfo = ((AppInfo) object);
					int state = appInfo.getState();
					if (state == 1 
							&& resolveInfo.activityInfo.packageName != null 
							&& resolveInfo.activityInfo.packageName.equals(appInfo.getComponentName().getPackageName())) {
						news.add(resolveInfo);
					}
				}
			}
		}
		for (int i = 0; i < news.size(); i++) {
			ResolveInfo resolveInfo = news.get(i);
			insertView(resolveInfo);
		}
		setScreenCount(getPageCount());
	}

	/**
	 * Uses the same ordered insertion as the app view: it inserts before the first tagged child
	 * that compareResolveInfo ranks after the new shortcut, and appends otherwise.
	 */
	private void insertView(ResolveInfo shortcut) {
		int insertIndex = getChildCount();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView childView = getChildAt(i);
			Object tag = childView.getTag();
			if (tag != null && tag instanceof ResolveInfo) {
				ResolveInfo currentInfo = (ResolveInfo) tag;
				if (SortUtil.compareResolveInfo(shortcut, currentInfo, 0, 0) < 0) {
					insertIndex = i;
					break;
				}
			}
		}	        		
		
		GLView appView = createItemView(shortcut);
		if (insertIndex > getChildCount()) {
			insertIndex = getChildCount();
		}
		final int index = insertIndex;
		addViewForIndex(appView, index);
	}

	/**
	 * Views are matched by package name rather than by object, so every shortcut of each deleted
	 * app's package goes.
	 */
	private void deleteView(List dataList) {
		List<GLView> views = new ArrayList<GLView>();
		if (dataList != null) {
			for (int j = 0; j < dataList.size(); j++) {
				Object object = dataList.get(j);
				if (object instanceof AppInfo) {
					AppInfo appInfo = ((AppInfo) object);

					views.addAll(getItemView(appInfo));
				}
			}
		}
		
		for (GLView view : views) {
			removeView(view);
			Object tag = view.getTag();
			// A shortcut icon is a bitmap drawable built for this view alone in createItemView, so
			// it is cleared before the view is cleaned up.
			if (tag instanceof ResolveInfo) {
				IconView icon = (IconView)view.findViewById(R.id.model_icon);
				GLDrawable drawable = icon.getIcon();
				if(drawable != null) {
					drawable.clear();
				}
			} 
			view.cleanup(); 
		}
		setScreenCount(getPageCount());
	}
	
	/**
	 * May return several children, since one package can offer several shortcut activities;
	 * children with no ResolveInfo tag are skipped.
	 */
	private ArrayList<GLView> getItemView(AppInfo appInfo) {
		ArrayList<GLView> ret = new ArrayList<GLView>();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			GLView childView = getChildAt(i);
			Object tag =  childView.getTag();
			if (tag != null && tag instanceof ResolveInfo) {
				ResolveInfo resolveInfo = (ResolveInfo) tag;
				if (resolveInfo.activityInfo.packageName != null 
						&& resolveInfo.activityInfo.packageName.equals(appInfo.getComponentName().getPackageName())) {
					ret.add(childView);
				}
			}
		}
		return ret;
	}
	
	/**
	 * Loads the label and icon through the package manager, passes the icon through
	 * IconUtil.createIconBitmap, and wraps it as a BitmapGLDrawable. The view is tagged with the
	 * ResolveInfo that later sorting and package lookups read.
	 */
	private GLView createItemView(ResolveInfo shortcut) {
		GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
		PackageManager pm = mContext.getPackageManager();
		String title = String.valueOf(shortcut.activityInfo.loadLabel(pm));
		Drawable drawable = shortcut.activityInfo.loadIcon(pm);
		Bitmap bmp = IconUtil.createIconBitmap(drawable, mContext);
		BitmapDrawable bmpDrawable = new BitmapDrawable(getResources(), bmp);
		GLView view = glInflater.inflate(R.layout.folder_icon, null);
		IconView icon = (IconView)view.findViewById(R.id.model_icon);
		icon.setIcon(new BitmapGLDrawable(bmpDrawable));
		icon.setTitle(title);
		view.setTag(shortcut);
		view.setOnClickListener(mOnClickListener);
		
		return view;
	}
}
