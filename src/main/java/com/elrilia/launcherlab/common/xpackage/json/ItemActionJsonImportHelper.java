/*
 * Parses a screen package's action JSON back into ItemActionInfo objects, reading the keys defined
 * by the export helper. The public string entry point first restores double quotes from the export
 * helper's marker and then parses. The object parser fills each field through its own getter, and
 * each getter swallows its own failure. A missing key therefore yields a default (type 0,
 * fakeItemId -1, everything else null) instead of failing the whole entry. Folder children are
 * parsed by recursing into the same object parser.
 */
package com.elrilia.launcherlab.common.xpackage.json;

import android.content.ComponentName;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemActionJsonImportHelper {
	
	/**
	 * 将指定的Json格式的信息换成ActionInfo
	 * @param jsonString json格式的信息
	 */
	public static ItemActionInfo getItemActionInfo (String jsonString) {
		
		// Returns null when the string is null or is not a valid JSON object.
		JSONObject jsonObject = getJSONObject (jsonString);
		return jsonObject == null ? null : getItemActionInfo (jsonObject);
	}

	/**
	 * 根据文件夹的ActionItem数据，获取ActionInfo的List
	 * @param folderJsonObject json格式的信息
	 */
	private static List<ItemActionInfo> getFolderItemList (JSONObject folderJsonObject) {
		
		List<ItemActionInfo> folderItemList = null;
		if (folderJsonObject == null) {
			folderItemList = null;
		} else {
			try {
				
				// Throws when the key is absent, which is the usual case for non-folder entries
				// and leaves them with a null list.
				JSONArray folderItemListArray = folderJsonObject.getJSONArray(ItemActionJsonExportHelper.ACTION_INFO_FOLDER_ITEM_LIST);
				folderItemList = new ArrayList<ItemActionInfo>();
				for (int i = 0; i < folderItemListArray.length(); i++) {
					JSONObject itemJsonObject = folderItemListArray.getJSONObject(i);
					ItemActionInfo itemCtionInfo = getItemActionInfo(itemJsonObject);
					// An exception on any element, such as one that isn't an object, discards the
					// whole list and not just that element.
					folderItemList.add(itemCtionInfo);
				}
				
			} catch (Exception e) {
				folderItemList = null;
			}
		}
		
		return folderItemList;
	}	
			

	
	/**
	 * 根据JSon对象获取应用的ActionInfo
	 * @param jsonObject json格式的信息
	 */
	private static ItemActionInfo getItemActionInfo (JSONObject jsonObject) {
		ItemActionInfo itemActionInfo = null;
		if (jsonObject == null) {
			itemActionInfo = null;
		} else {
			itemActionInfo = new ItemActionInfo();
			
			itemActionInfo.type = getType(jsonObject);
			itemActionInfo.componentName = getComponentName (jsonObject);
			itemActionInfo.intent = getIntent(jsonObject);
			itemActionInfo.title = getTitle(jsonObject);
			itemActionInfo.img = getImg(jsonObject);
			itemActionInfo.folderItemList = getFolderItemList(jsonObject);
			itemActionInfo.fakeItemId = getFakeItemId(jsonObject);
		}
		
		return itemActionInfo;
	}
	
	
	/**
	 * 根据字符串生成Json对象
	 */
	private static JSONObject getJSONObject (String jsonString) {
		JSONObject jsonObject = null;
		if (jsonString != null) {
			String json = jsonString;
			if (json.contains(ItemActionJsonExportHelper.DOUBLE_QUOTES_REPLACE_SYMBOL)) {
				// replaceAll treats the marker as a regular expression. It contains no special
				// characters, so every literal occurrence becomes a double quote.
				json = json.replaceAll (ItemActionJsonExportHelper.DOUBLE_QUOTES_REPLACE_SYMBOL, "\"");
			}
			try {
				jsonObject = new JSONObject (json);
			} catch (JSONException e) {
				jsonObject = null;
			}
		}
		return jsonObject;
	}

	/**
	 * 根据Json对象获取ActionInfo的类型
	 */
	private static int getType (JSONObject jsonObject) {
		int type = 0;
		if (jsonObject != null) {
			try {
				// A missing or non-numeric type gives 0, which getItemInfo handles in its default
				// branch and returns null for.
				type = jsonObject.getInt(ItemActionJsonExportHelper.ACTION_INFO_TYPE);
			} catch (JSONException e) {
				type = 0;
			}
		}
		return type;
	}
	
	/**
	 * 根据Json对象获取占位符的id
	 */
	private static int getFakeItemId(JSONObject jsonObject) {
		int fakeItemId = -1;
		if(jsonObject != null) {
			try {
				fakeItemId = jsonObject.getInt(ItemActionJsonExportHelper.ACTION_INFO_FAKE_ITEM_ID);
			} catch (JSONException e) {
				fakeItemId = -1;
			}
		}
		return fakeItemId;
	}

	/**
	 * 根据Json对象获取应用动作的组件名(启动应用的类名)
	 */
	private static ComponentName getComponentName (JSONObject jsonObjet) {
		ComponentName componentName = null;
		if (jsonObjet != null) {
			try {
				String componentString = jsonObjet.getString(ItemActionJsonExportHelper.ACTION_INFO_COMPONENT_NAME);
				// unflattenFromString returns null for a string without a slash, which leaves the
				// field null as well.
				componentName = ComponentName.unflattenFromString(componentString);
			} catch (JSONException e) {
				componentName = null;
			}
		}
		
		return componentName;
	}
	
	/**
	 * 根据Json对象获取启动intent
	 */
	private static Intent getIntent (JSONObject jsonObject) {
		Intent intent = null;
		if (jsonObject != null) {
			try {
				// parseUri can throw URISyntaxException as well as the JSONException from a
				// missing key, hence the broad catch below. Either way the intent ends up null.
				String intentString = jsonObject.getString(ItemActionJsonExportHelper.ACTION_INFO_INTENT);
				intent = Intent.parseUri(intentString, 0);
			} catch (Exception e) {
				intent = null;
			}
		}
		return intent;
	}
	
	/**
	 * 根据Json对象获了动作项标题
	 */
	private static String getTitle (JSONObject jsonObject) {
		String title = null;
		if (jsonObject != null) {
			try {
				title = jsonObject.getString(ItemActionJsonExportHelper.ACTION_INFO_TITLE);
			} catch (JSONException e) {
				title = null;
			}
		}
		return title;
	}
		
	/**
	 * 根据Json对象,获取动作项图标
	 */
	private static String getImg (JSONObject jsonObject) {
		String img = null;
		if (jsonObject != null) {
			try {
				img = jsonObject.getString(ItemActionJsonExportHelper.ACTION_INFO_IMG);
			} catch (JSONException e) {
				img = null;
			}
		}
		return img;
	}
	

}
