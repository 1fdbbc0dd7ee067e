/*
 * Serializes launcher items into JSON action objects for a screen package and copies their icons
 * into the package's drawable folder. The ItemInfo overload dispatches by runtime class to the
 * app, shortcut, folder or placeholder overload. A folder recurses back through that dispatcher
 * for each child and nests the results in an array. The key constants are the ones the import
 * helper reads, so renaming one breaks the round trip.
 */
package com.elrilia.launcherlab.common.xpackage.json;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;

import com.go.gl.graphics.BitmapTexture;
import com.elrilia.launcherlab.common.bll.FolderItemManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.info.ShortcutInfo;
import com.elrilia.launcherlab.common.data.item.FolderItem;
import com.elrilia.launcherlab.common.utils.FileUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.xpackage.exporter.AbstractXScreenItemExporter;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemActionJsonExportHelper {
	
	//类型
	public static final String ACTION_INFO_TYPE = "type";
	
	//对应应用的类名
	public static final String ACTION_INFO_COMPONENT_NAME = "component_name";
	
	//intent，用于启动Shortcut的时候的意图
	public static final String ACTION_INFO_INTENT = "intent";
	
	//应用的标题
	public static final String ACTION_INFO_TITLE = "title";
	
	//动作实体的图标资源名
	public static final String ACTION_INFO_IMG = "img";

	//文件夹里面的应用列表
	public static final String ACTION_INFO_FOLDER_ITEM_LIST = "folder_item_list";
	
	//占位id
	public static final String ACTION_INFO_FAKE_ITEM_ID = "fake_item_id";
	/**
	 * Not used by the export methods here. Before parsing, the import helper replaces every
	 * occurrence of this marker with a double quote.
	 */
	public static final String DOUBLE_QUOTES_REPLACE_SYMBOL = "#%22;";
	
	/**
	 * 把一个Icon，换成对应的动作的json格式
	 */
	public JSONObject getItemActionJson (File templateDir, AbstractXScreenItemExporter exporter, ItemInfo item) {
		JSONObject jsonObject = null;
		if (item == null) {
			jsonObject = null;
		} else if (item instanceof AppInfo) {
			jsonObject = getItemActionJson(templateDir, exporter, (AppInfo)item);
		} else if (item instanceof ShortcutInfo) {
			jsonObject = getItemActionJson(templateDir, exporter, (ShortcutInfo)item);
		} else if (item instanceof FolderInfo) {
			jsonObject = getItemActionJson(templateDir, exporter, (FolderInfo)item);
		} else if (item instanceof FakeInfo) {
			jsonObject = getItemActionJson(templateDir, exporter, (FakeInfo) item);
		}
		return jsonObject;
	}
	
	/**
	 * 把应用中的IconInfo,换成Json对象
	 */
	public JSONObject getItemActionJson (File templateDir, AbstractXScreenItemExporter exporter, AppInfo appInfo) {
		// Type is always written, but intent, component and title only when non-null. For example,
		// an app with no title produces an object without a title key, and the importer reads that
		// back as a null title.
		JSONObject jsonObject = null;
		if (appInfo == null) {
			jsonObject = null;
		} else {
			jsonObject = new JSONObject();
	
			try {
				//添加Icon类型
				jsonObject.put(ACTION_INFO_TYPE, appInfo.getItemType());
				
				//添加Intent
				Intent intent = appInfo.getIntent();
				if (intent != null) {
					// toUri(0) gives the string form that Intent.parseUri(s, 0) in the importer
					// turns back into an intent.
					jsonObject.put(ACTION_INFO_INTENT, intent.toUri(0));
				}
				
				//组件名(启动应用的类名)
				ComponentName componentName = appInfo.getComponentName();
				if (componentName != null) {
					// flattenToString is the inverse of the ComponentName.unflattenFromString call
					// used on import.
					jsonObject.put(ACTION_INFO_COMPONENT_NAME, componentName.flattenToString());
				}
				
				//标题
				String title = appInfo.getTitle();
				if (title != null) {
					jsonObject.put(ACTION_INFO_TITLE, title);
				}
				
				//导出图片资源
				String imageResourceId = exportResources(templateDir, exporter, appInfo);
				// A null id means neither an icon file nor a bitmap was found, so the img key is
				// left out. A failed copy instead throws an IOException and discards the whole
				// object.
				if (imageResourceId != null) {
					jsonObject.put(ACTION_INFO_IMG, imageResourceId);
				}
				
				if (LogUtil.isLogOpen()) {
					LogUtil.i(ItemActionJsonExportHelper.class, "getItemActionJson", "appinfo : " + jsonObject.toString());
				}
				
			} catch (JSONException e) {
				LogUtil.e(ItemActionJsonExportHelper.class, "getItemActionJson", "", e);
				// Either failure returns null rather than a partly filled object, and a folder
				// caller then leaves this entry out of its list.
				jsonObject = null;
			} catch (IOException e) {
				LogUtil.e(ItemActionJsonExportHelper.class, "getItemActionJson", "", e);
				jsonObject = null;
			}
		}
		return jsonObject;
	}

	/**
	 * 把快捷方式中的IconInfo,换成Json对象
	 */
	public JSONObject getItemActionJson (File templateDir, AbstractXScreenItemExporter exporter, ShortcutInfo shutcutInfo) {
		// Same keys and null rules as the app overload, with the icon exported through the
		// shortcut variant of exportResources.
		JSONObject jsonObject = null;
		if (shutcutInfo == null) {
			jsonObject = null;
		} else {
			jsonObject = new JSONObject();
	
			try {
				//添加Icon类型
				jsonObject.put(ACTION_INFO_TYPE, shutcutInfo.getItemType());
				
				//添加Intent
				Intent intent = shutcutInfo.getIntent();
				if (intent != null) {
					jsonObject.put(ACTION_INFO_INTENT, intent.toUri(0));
				}
				
				//组件名(启动应用的类名)
				ComponentName componentName = shutcutInfo.getComponentName();
				if (componentName != null) {
					jsonObject.put(ACTION_INFO_COMPONENT_NAME, componentName.flattenToString());
				}
				
				//标题
				String title = shutcutInfo.getTitle();
				if (title != null) {
					jsonObject.put(ACTION_INFO_TITLE, title);
				}
				
				//导出图片资源
				String imageResourceId = exportResources(templateDir, exporter, shutcutInfo);
				if (imageResourceId != null) {
					jsonObject.put(ACTION_INFO_IMG, imageResourceId);
				}
				
			
				if (LogUtil.isLogOpen()) {
					LogUtil.i(ItemActionJsonExportHelper.class, "getItemActionJson", "shutcutInfo : " + jsonObject.toString());
				}
				
			} catch (JSONException e) {
				LogUtil.e(ItemActionJsonExportHelper.class, "getItemActionJson", "", e);
				jsonObject = null;
			} catch (IOException e) {
				LogUtil.e(ItemActionJsonExportHelper.class, "getItemActionJson", "", e);
				jsonObject = null;
			}
		}
		return jsonObject;
	}
	
	/**
	 * 把占位中的IconInfo,换成Json对象
	 */
	public JSONObject getItemActionJson(File templateDir, AbstractXScreenItemExporter exporter, FakeInfo fakeInfo) {
		// Writes only type and the placeholder's id. No icon is exported, so templateDir and
		// exporter go unused and no IOException can arise.
		JSONObject jsonObject = null;
		if (fakeInfo == null) {
			jsonObject = null;
		} else {
			jsonObject = new JSONObject();
			try {
				//添加Icon类型
				jsonObject.put(ACTION_INFO_TYPE, fakeInfo.getItemType());
				jsonObject.put(ACTION_INFO_FAKE_ITEM_ID, fakeInfo.getId());
				
				if (LogUtil.isLogOpen()) {
					LogUtil.i(ItemActionJsonExportHelper.class, "getItemActionJson", "fakeInfo : " + jsonObject.toString());
				}
				
			} catch (JSONException e) {
				LogUtil.e(ItemActionJsonExportHelper.class, "getItemActionJson", "", e);
				jsonObject = null;
			}
		}
		return jsonObject;
	}
	
	/**
	 * 文件夹信息,换成Json对象
	 */
	public JSONObject getItemActionJson (File templateDir, AbstractXScreenItemExporter exporter, FolderInfo folderInfo) {
		// Only JSONException needs catching here, because each child's overload already turns its
		// own IOException into a null result.
		JSONObject jsonObject = null;
		if (folderInfo == null) {
			jsonObject = null;
		} else {
			jsonObject = new JSONObject();
	
			try {
				//添加Icon类型
				jsonObject.put(ACTION_INFO_TYPE, folderInfo.getItemType());
				
				//标题
				String title = folderInfo.getFolderTitle();
				if (title != null) {
					jsonObject.put(ACTION_INFO_TITLE, title);
				}
				
				//获取文件夹里面的应用列表数据
				List<FolderItem> folderItemList = FolderItemManager.getInstance().getFolderItemList(folderInfo.getId());
				// A folder with no children gets no folder_item_list key at all. The importer's
				// getJSONArray then fails, so it reads a null list rather than an empty one.
				if (folderItemList != null && folderItemList.size() > 0) {
					JSONArray folderItemJSONArray = new JSONArray();
					for (FolderItem folderItem : folderItemList) {
						
						ItemInfo itemInfo = folderItem.getItemInfo();
						if (itemInfo != null) {
							// Recursing through the dispatcher lets a child of any handled type be
							// nested. Children that come back null are dropped, so the array can
							// be shorter than the folder.
							JSONObject itemJSONObject = getItemActionJson(templateDir, exporter, itemInfo);
							if (itemJSONObject != null) {
								folderItemJSONArray.put(itemJSONObject);
							}
							
						}
					}
				
					//输入文件夹应用列表
					jsonObject.put(ACTION_INFO_FOLDER_ITEM_LIST, folderItemJSONArray);
				}
				
				if (LogUtil.isLogOpen()) {
					LogUtil.i(ItemActionJsonExportHelper.class, "getItemActionJson", "folderInfo : " + jsonObject.toString());
				}
				
			} catch (JSONException e) {
				LogUtil.e(ItemActionJsonExportHelper.class, "getItemActionJson", "", e);
				jsonObject = null;
			}
		}
		return jsonObject;
	}

	/**
	 * 把Icon的Info的icon图片资源导出到模板文件中
	 * @throws IOException
	 */
	private String exportResources (File templateDir, AbstractXScreenItemExporter exporter, AppInfo appInfo) throws IOException{
		// The target is templateDir/res/drawable/ plus a name the exporter generates from the
		// prefix exported_. The returned value is @drawable/ followed by that same name, or null
		// if nothing was written.
		String resourceName = null;
		
		String drawablePath = "res" + File.separator + "drawable" + File.separator;
		File drawableDir = new File (templateDir, drawablePath);
		
		String filename = exporter.generateResourcesName("exported_");
		File outputFile = new File (drawableDir, filename);
		String imgPath = appInfo.getImgPath();
		
		// A stored image file is preferred; the in-memory bitmap is written only when the path is
		// null or the file does not exist.
		File imgFile = imgPath == null ? null : new File(imgPath);
		boolean isCopySuccess = false;
		
		//如果获取到它的文件路径，先从文件路径中取出文件
		if (imgFile != null && imgFile.exists()) {
			isCopySuccess = FileUtil.copyFile(imgFile, outputFile);
			if (!isCopySuccess) {
				// Throwing here, rather than returning null, makes the caller discard the entire
				// action object.
				throw new IOException();
			}
		} else {
			//如果没有就在内存中找Icon的图片，然后把它存放在指定的路径
			Bitmap icon = appInfo.getIconBitmap();
			// A recycled bitmap can't be drawn from, so it is first restored from native memory.
			if (icon != null && icon.isRecycled()) {
				icon = BitmapTexture.restoreBitmapFromNativeMemory(icon);
			}
			if (icon != null) {
				isCopySuccess = FileUtil.copyToFile(icon, outputFile);
				if (!isCopySuccess) {
					throw new IOException();
				}
			}
		}
		
		// isCopySuccess stays false only when there was neither a file nor a bitmap, and that case
		// yields null without an exception.
		if (isCopySuccess) {
			resourceName = "@drawable/" + filename;
		}
		return resourceName;
	}
	
	
	/**
	 * 把快捷方式的信息的icon图片资源导出到模板文件中
	 * @throws IOException
	 */
	private String exportResources (File templateDir, AbstractXScreenItemExporter exporter, ShortcutInfo shutcutInfo) throws IOException{
		// Same steps as the app variant, but the path and bitmap come from the shortcut.
		String resourceName = null;
		
		String drawablePath = "res" + File.separator + "drawable" + File.separator;
		File drawableDir = new File (templateDir, drawablePath);
		
		String filename = exporter.generateResourcesName("exported_");
		File outputFile = new File (drawableDir, filename);
		String imgPath = shutcutInfo.getImgPath();
		
		File imgFile = imgPath == null ? null : new File(imgPath);
		boolean isCopySuccess = false;
		
		//如果获取到它的文件路径，先从文件路径中取出文件
		if (imgFile != null && imgFile.exists()) {
			isCopySuccess = FileUtil.copyFile(imgFile, outputFile);
			if (!isCopySuccess) {
				throw new IOException();
			}
		} else {
			//如果没有就在内存中找Icon的图片，然后把它存放在指定的路径
			Bitmap icon = shutcutInfo.getIconBitmap();
			if (icon != null && icon.isRecycled()) {
				icon = BitmapTexture.restoreBitmapFromNativeMemory(icon);
			}
			if (icon != null) {
				isCopySuccess = FileUtil.copyToFile(icon, outputFile);
				if (!isCopySuccess) {
					throw new IOException();
				}
			}
		}
		
		if (isCopySuccess) {
			resourceName = "@drawable/" + filename;
		}
		return resourceName;
		
		
	}
}
