/*
 * Builds a thanks list from the asset thanks_list.xml. getThanksInfomations reads each item
 * element's version, language and user attributes into a flat list. getThanksInfomationsMap groups
 * that list by version, and onCreate inflates one row per version with one text view per user. A
 * parse or I/O failure is logged and keeps whatever was read before it, so the list may be partial
 * or empty.
 */
package com.elrilia.launcherlab.settings.activity;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.utils.CustomIconUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DeskSettingThanksActivity extends PreferenceActivity {

	private LinearLayout mThanksList;
	/**
	 * Keyed by versionName, which is never null because items without one are dropped; each list
	 * keeps file order.
	 */
	private HashMap<String, List<ThanksInfomation>> mThanksInfomationsMap;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pref_setting_thanks_layout);
		mThanksList = (LinearLayout) findViewById(R.id.thanks_list);
		mThanksInfomationsMap = getThanksInfomationsMap(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		// HashMap iteration sets the version row order, not the file order.
		for (String versionName : mThanksInfomationsMap.keySet()) {
			// Inflated with a null parent, so the item root's layout params are not resolved
			// against mThanksList.
			View item = inflater.inflate(R.layout.pref_setting_thanks_list_item_layout, null);
			TextView versionNameView = (TextView) item.findViewById(R.id.version_name);
			versionNameView.setText(versionName);
			ViewGroup userNames = (ViewGroup) item.findViewById(R.id.user_names);
			List<ThanksInfomation> ones = mThanksInfomationsMap.get(versionName);
			for (ThanksInfomation one : ones) {
				TextView textView = (TextView) inflater.inflate(R.layout.pref_setting_thanks_list_item_text, null);
				textView.setText(one.userName);
				userNames.addView(textView);
			}
			mThanksList.addView(item);
		}
	}
	
	/**
	 * Record of one item element; userName is the text shown in the list.
	 */
	private static class ThanksInfomation {
		public final String userName;
		public final String versionName;
		public final String languageName;
		public ThanksInfomation(String versionName, String languageName, String userName) {
			this.versionName = versionName;
			this.languageName = languageName;
			this.userName = userName;
		}
	}
	
	
	private final HashMap<String, List<ThanksInfomation>> getThanksInfomationsMap(Context context) {
		List<ThanksInfomation> tis = getThanksInfomations(context);
		HashMap<String, List<ThanksInfomation>> result = new HashMap<String, List<ThanksInfomation>>();
		// Example: items (v2,a), (v1,b), (v2,c) give {v2:[a,c], v1:[b]}.
		for (ThanksInfomation i : tis) {
			String versionName = i.versionName;
			List<ThanksInfomation> list = result.get(versionName);
			if (list == null) {
				list = new ArrayList<ThanksInfomation>();
				result.put(versionName, list);
			}
			list.add(i);
		}
		return result;
	}
	
	private final List<ThanksInfomation> getThanksInfomations(Context context) {
		List<ThanksInfomation> result = new ArrayList<ThanksInfomation>();
		Resources resources = context.getResources();
		// Declared outside try so finally can close the stream even when parsing fails after
		// opening.
		InputStream inputStream = null;
		try {
			XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
			inputStream = resources.getAssets().open("thanks_list.xml");
			// A null encoding lets the parser detect it from the document.
			parser.setInput(inputStream, null);
			// 起始标签
			int event = XmlPullParser.START_DOCUMENT;
			// 不需要关心document的开始和结束
			String tagName;
			// Each pass inspects the parser's current position, then advances with next, so the
			// loop stops once next reports END_DOCUMENT.
			while (event != XmlPullParser.END_DOCUMENT) {
				tagName = parser.getName();
				if (tagName != null) {
					if (tagName.equals("item")) {
						String versionName = parser.getAttributeValue("", "versionName");
						String languageName = parser.getAttributeValue("", "languageName");
						String userName = parser.getAttributeValue("", "userName");
						// Items lacking versionName are skipped; a missing language or user is
						// kept as null.
						if (versionName != null){
							result.add(new ThanksInfomation(versionName, languageName, userName));
						}
						// After an item tag the parser advances here and again at the loop bottom,
						// so the event right after the tag is never inspected.
						event = parser.next();
					}
				}
				event = parser.next();
			}
		} catch (Exception e) {
            // Any exception ends parsing; items read before it are still returned.
            LogUtil.e(DeskSettingThanksActivity.class, "getVersionInformations", "", e);
		} finally {
			CustomIconUtil.closeSilently(inputStream);
		}
		return result;
	}

}
