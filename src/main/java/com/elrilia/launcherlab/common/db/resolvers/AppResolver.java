/*
 * Reads and writes app rows through a ContentResolver, using the TableApp column names and content
 * URI. queryAppInfoLists turns each row into an AppInfo, looks its component up with
 * AppUtil.getApp and rebuilds its launch Intent. As a side effect, it schedules a state write for
 * any row whose availability differs from what is stored. The insert, update and delete methods
 * take ContentValues or batch operations generated by AppInfo itself and pass them to the same
 * provider. The only state held is the resolver given to the constructor.
 */
package com.elrilia.launcherlab.common.db.resolvers;

import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;

import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.db.data.TableApp;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class AppResolver {
	private ContentResolver mContentResolver = null;
	
	public AppResolver(ContentResolver contResolver) {
		mContentResolver = contResolver;
	}
	
	/**
	 * Walks every row of the app table in cursor order and returns an empty list when the cursor
	 * is null or has no rows. A null projection returns all columns, so each index is looked up
	 * once before the loop and reused for every row.
	 */
	public List<AppInfo> queryAppInfoLists(Context context) {
		List<AppInfo> appInfoLists = new ArrayList<AppInfo>();
		
		final Cursor c = mContentResolver.query(TableApp.CONTENT_URI, null, null, null, null);
		try {
			if (c != null && c.moveToFirst()) {
				final int colId          = c.getColumnIndex(TableApp.ID);
				final int colIntallDateTime = c.getColumnIndex(TableApp.INSTALL_DATE_TIME);
				final int colIntent      = c.getColumnIndex(TableApp.INTENT);
				final int colIsHide      = c.getColumnIndex(TableApp.IS_HIDE);
				final int colIsSystem    = c.getColumnIndex(TableApp.IS_SYSTEM);
				final int colLaunchCount = c.getColumnIndex(TableApp.LAUNCH_COUNT);
				final int colPackageName = c.getColumnIndex(TableApp.PACKAGE_NAME);
				final int colClassName   = c.getColumnIndex(TableApp.CLASS_NAME);				
				final int colState       = c.getColumnIndex(TableApp.STATE);
				final int colTitle       = c.getColumnIndex(TableApp.TITLE);
				final int colImgPath     = c.getColumnIndex(TableApp.IMG_PATH);
				
				do {
					final int id          = c.getInt(colId);
					final long installDateTime = c.getLong(colIntallDateTime);
					final String intentUri = c.getString(colIntent);
					// Only a stored 1 counts as true; any other value gives false.
					final boolean isHide      = c.getInt(colIsHide) == 1 ? true : false;
					final boolean isSystemApp = c.getInt(colIsSystem) == 1 ? true : false;
					final int launchCount = c.getInt(colLaunchCount);
					final String pkgName  = c.getString(colPackageName);
					final String clzName  = c.getString(colClassName);				
					int state             = c.getInt(colState);
					final String title    = c.getString(colTitle);
					final String imgPath  = c.getString(colImgPath);
					
					// The component is built from the stored package and class names. Whether
					// AppUtil.getApp returns null for it decides the state below.
					final ComponentName componet = new ComponentName(pkgName, clzName);
					final ResolveInfo appInfo = AppUtil.getApp(context, componet);
					
					// The recomputed state replaces the stored one in the returned AppInfo. For
					// example, a row stored as 1 whose component no longer resolves comes back as
					// 2, and a write of 2 is scheduled for that row.
					state = checkAndUpdateState(id, state, appInfo);
					
					Intent intent = null;
					// A stored intent string is parsed with Intent.parseUri. A malformed one is
					// logged and handled the same as a missing one.
					if (intentUri != null) {
						try {
							intent = Intent.parseUri(intentUri, 0);
						} catch (URISyntaxException e) {
							LogUtil.e(getClass(), "queryAppInfoLists",
									"Parse app intent Uri error, please check!", e);
						}
					}
					// Rows with no intent text, or text that failed to parse, get an intent from
					// AppUtil.createLaunchIntent for the same component.
					if (intent == null) {
						intent = AppUtil.createLaunchIntent(componet);
					}
					
					AppInfo appInfoObj = new AppInfo(id, componet);
					
					appInfoObj.setContext(context);
					appInfoObj.setResolveInfo(appInfo);
					appInfoObj.setInstallDateTime(installDateTime);
					appInfoObj.setIntent(intent);
					appInfoObj.setSystemApp(isSystemApp);
					appInfoObj.setHide(isHide);
					appInfoObj.setLaunchCount(launchCount);
					appInfoObj.setState(state);
					appInfoObj.setTitle(title);
					appInfoObj.setImgPath(imgPath);

					appInfoLists.add(appInfoObj);
				} while (c.moveToNext());
			}
		} finally {
			// Closing in finally releases the cursor even if building an AppInfo throws partway
			// through.
			if (c != null) {
				c.close();
			}
		}
		
		return appInfoLists;
	}
	
	/**
	 * Compares the stored state with the one implied by resolveInfo. Only when they differ does it
	 * hand TaskManager.execWorkTask a Runnable that calls updateAppState. For example, oldState 1
	 * with a null resolveInfo returns 2 and schedules the write, while oldState 1 with a non-null
	 * one returns 1 and schedules nothing. The caller gets the new state either way, whenever the
	 * write runs.
	 */
	private int checkAndUpdateState(final int id, final int oldState, final ResolveInfo resolveInfo) {
		// 2 when the app can no longer be resolved, 1 when it is available
		final int state = resolveInfo == null ? 2 : 1;
		if (state != oldState) {
			final int finalState = state;
			TaskManager.execWorkTask(new Runnable() {
				
				@Override
				public void run() {
					updateAppState(id, finalState);
				}
			});
		}
		
		return state;
	}
	
	/**
	 * Sets the state column on rows whose id equals appId and returns the provider's count of
	 * updated rows. The id is passed as a selection argument rather than spliced into the where
	 * clause.
	 */
	public int updateAppState(final int appId, final int state) {
		String where = TableApp.ID + " = ?";
		String[] selectionArgs = new String[]{ Integer.toString(appId) };
		
		ContentValues values = new ContentValues();
		values.put(TableApp.STATE, state);
		
		return mContentResolver.update(TableApp.CONTENT_URI, values, where, selectionArgs);
	}
	
	/**
	 * Builds one operation per AppInfo with genUpdateOperation and sends them in a single
	 * applyBatch call to the provider authority. A null or empty list returns false without
	 * contacting the provider. Any exception from the batch is logged and also yields false, so
	 * true means only that applyBatch returned normally.
	 */
	public boolean updateAppList(List<AppInfo> appList) {
		boolean result = false;
		if (appList != null && appList.size() > 0) {
			ArrayList<ContentProviderOperation> operationList =
			                                        new ArrayList<ContentProviderOperation>(appList.size());
			for (AppInfo appInfo : appList) {
				operationList.add(appInfo.genUpdateOperation());
			}
			
			try {
				mContentResolver.applyBatch("com.elrilia.launcherlab.provider.LauncherProvider", operationList);
				result = true;
			} catch (Exception e) {
				LogUtil.e(getClass(), "updateScreenItemListPositions", e.getMessage(), e);
			}
		}
		
		return result;
	}
	
	/**
	 * Converts each AppInfo to ContentValues and inserts them all in one bulkInsert call. Returns
	 * 0 for a null or empty list; otherwise it returns the provider's count, not the list size, so
	 * three apps give 3 only if the provider reports three rows.
	 */
	public int bulkInsertAppList(List<AppInfo> appList) {
		int count = 0;
		if (appList != null && appList.size() > 0) {
			count = appList.size();
			ContentValues[] contVals = new ContentValues[count];
			for (int i = 0; i < count; i++) {
				contVals[i] = appList.get(i).genContentValues();
			}
			count = mContentResolver.bulkInsert(TableApp.CONTENT_URI, contVals);
		}
		
		return count;
	}
	
	/**
	 * Inserts one row from info.genContentValues(). Null input is ignored, and the Uri returned by
	 * insert is discarded.
	 */
	public void insertAppInfo(AppInfo info) {
		if (info != null) {
			ContentValues contVals = info.genContentValues();
			mContentResolver.insert(TableApp.CONTENT_URI, contVals);
		}
	}
	
	/**
	 * Deletes every row whose id column equals appId. The table declares no key, so any rows
	 * sharing that id are all removed.
	 */
	public void deleteAppInfo(int appId) {
		String where = TableApp.ID + " = ?";
		String[] selectionArgs = new String[]{ Integer.toString(appId) };
		
		mContentResolver.delete(TableApp.CONTENT_URI, where, selectionArgs);
	}
	
	/**
	 * Null-safe overload that deletes by info.getId().
	 */
	public void deleteAppInfo(AppInfo info) {
		if (info != null) {
			deleteAppInfo(info.getId());
		}
	}
}
