/*
 * Queries installed app widget providers and works out a provider's preview image id, read by
 * reflection, and how many workspace cells a widget needs. The span is the widget size divided by
 * the smaller default cell side, rounded up and capped at the screen_col and screen_row settings.
 */
package com.elrilia.launcherlab.common.utils;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.util.TypedValue;

import com.elrilia.launcherlab.LauncherSetting;
import com.elrilia.launcherlab.R;

import java.lang.reflect.Field;
import java.util.List;

public final class WidgetUtil {
	
	
		public static List<AppWidgetProviderInfo>  getAppWidgetProviderList(Context context) {
	    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	    	List<AppWidgetProviderInfo> appWidgetProviderList = appWidgetManager
	    			.getInstalledProviders();
	    	return appWidgetProviderList;
	    }
	    
	    /**
	     * Scans every installed provider and returns true on the first whose component equals the
	     * given name.
	     */
	    public static boolean isExistWidgetProvider(Context context, ComponentName componentName) {
	    	List<AppWidgetProviderInfo> appWidgetProviderList = getAppWidgetProviderList(context);
	    	for (AppWidgetProviderInfo info : appWidgetProviderList) {
				if (info.provider.equals(componentName)) {
					return true;
				}
			}
			return false;
	    }
	    
		private static final String PRIVIEW_IMAGE_PARAME_NAME = "previewImage";
		private static final int VERSION_BESE_OF_PRIVIEW_IMAGE = 11; // 11版本时才有previewImage这个字段
		/**
		 * 从provider信息获取预览图片的Id。
		 */
		public static int getPreviewId(AppWidgetProviderInfo info) {
			// Zero means no preview. It is returned when the SDK level is below 11 or when the
			// reflective read fails.
			int previewId = 0;
			if (Build.VERSION.SDK_INT >= VERSION_BESE_OF_PRIVIEW_IMAGE) {
				try {
					// The previewImage field is read by name, so no direct reference to it is
					// compiled in. Each failure is logged and leaves 0.
					Field field = AppWidgetProviderInfo.class.getField(PRIVIEW_IMAGE_PARAME_NAME);
					previewId = (Integer) field.get(info);
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return previewId;
		}
		
		
		public static int[] getWidgetSpan(Context context , AppWidgetProviderInfo info){
			int w = info.minWidth;
			int h = info.minHeight;
			return getWidgetSpan(context,info, w, h);
		}
		
		
		  private static int[] getWidgetSpan(Context context,AppWidgetProviderInfo info, int w, int h) {
			  	// Below SDK 11 the min sizes are treated as complex dimension values and converted
			  	// to pixels. From 11 on they are used as given.
			  	if (Build.VERSION.SDK_INT < VERSION_BESE_OF_PRIVIEW_IMAGE) {
			  		 w = TypedValue.complexToDimensionPixelSize(info.minWidth, context.getResources().getDisplayMetrics());
			  		 h = TypedValue.complexToDimensionPixelSize(info.minHeight, context.getResources().getDisplayMetrics());
			  	}
			  	// If either converted size is under 10, both revert to the raw min sizes.
			  	if (w < 10 ||h < 10) {
			  		w = info.minWidth;
			  		h = info.minHeight;
			  	}
			  	final int actualWidth = context.getResources()
	    				.getDimensionPixelSize(R.dimen.default_workspace_cell_width);
	    		final int actualHeight = context.getResources()
	    				.getDimensionPixelSize(R.dimen.default_workspace_cell_height);
	    		// Uses the smaller cell side for both axes. For example, a 250 by 110 widget with
	    		// 80 by 100 cells divides by 80, giving ceil(3.125)=4 by ceil(1.375)=2.
	    		final int smallerSize = Math.min(actualWidth, actualHeight);
	    		int spanX = (int) Math.ceil((float)w / smallerSize);
	    		int spanY = (int) Math.ceil((float)h / smallerSize);
	    		final int screenCol = LauncherSetting.getInstance().getIntParam("screen_col", 4); 
	    		final int screenRow = LauncherSetting.getInstance().getIntParam("screen_row", 5); 
	    		
	    		// Caps the span at the grid size from settings, 4 columns by 5 rows when unset, so
	    		// a span of 6 by 2 becomes 4 by 2.
	    		if (spanX > screenCol) {
	    			spanX = screenCol;
				}
	    		if (spanY > screenRow) {
	    			spanY = screenRow;
				}
	    		
	    		
	    		int span[] = {spanX,spanY};
	    		
				return span;
		  }
		  
		  
		  
		  /**
		   * Uses the same cell arithmetic, but on pixel sizes passed in directly, with no SDK
		   * conversion or small-size fallback.
		   */
		  public static int[] getWidgetSpan(Context context, int w, int h){
			  
			  	final int actualWidth = context.getResources()
	    				.getDimensionPixelSize(R.dimen.default_workspace_cell_width);
	    		final int actualHeight = context.getResources()
	    				.getDimensionPixelSize(R.dimen.default_workspace_cell_height);
	    		final int smallerSize = Math.min(actualWidth, actualHeight);
	    		int spanX = (int) Math.ceil((float)w / smallerSize);
	    		int spanY = (int) Math.ceil((float)h / smallerSize);
	    		final int screenCol = LauncherSetting.getInstance().getIntParam("screen_col", 4); 
	    		final int screenRow = LauncherSetting.getInstance().getIntParam("screen_row", 5); 
	    		
	    		if (spanX > screenCol) {
	    			spanX = screenCol;
				}
	    		if (spanY > screenRow) {
	    			spanY = screenRow;
				}
	    		int span[] = {spanX,spanY};
			return span;
	    }
		  
		  
}
