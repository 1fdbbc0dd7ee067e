/*
 * Shows a full-screen version introduction on demand and takes it down again, driven by messages.
 * The constructor registers the view with the message and module managers. Message 0 inflates the
 * introduction layout and fills it with the app name, the version name and the tip string ids from
 * the first item of the asset update_tips.xml, then starts taking key events. Message 1 removes
 * and cleans up that layout, hides the container and stops taking keys. While the introduction is
 * up, Back and Home scroll it up and Menu is swallowed.
 */
package com.elrilia.launcherlab.update;

import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 桌面版本升级提示的容器类
 * 
 * 
 */
public class UpdateVersionIntroductionView extends GLFrameLayout implements IKeyEventHandler, IMessageReceiver {

	/**
	 * Non-null only between show() and hide(), which is why the key handlers null-check it.
	 */
	private UpdateVersionIntroductionLayout mUpdateVersionIntroductionLayout = null;

	public UpdateVersionIntroductionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Message and module registration happen at construction, so show/hide messages reach the
		// view as soon as it is inflated; key handling is registered separately in show().
		MessageManager.getInstance().registeMessageReceiver(this);
		ModuleManager.getInstance().registeModule(this);
	}

	@Override
	public int getModuleID() {
		return 18;
	}

	@Override
	public boolean handleMessage(int moduleId, int msgId, Message msg) {
		// Ids other than 0 and 1 fall through and do nothing.
		switch (msgId) {
		case 0:
			show();
			break;
		case 1:
			hide();
			break;
		}
		return false;
	}

	private void hide() {
		// The layout is detached before cleanup() tears it down. A hide before any show, or a
		// second hide, skips this block and only hides the container and unregisters keys.
		if (null != mUpdateVersionIntroductionLayout) {
			removeView(mUpdateVersionIntroductionLayout);
			mUpdateVersionIntroductionLayout.cleanup();
			mUpdateVersionIntroductionLayout = null;
		}
		setVisibility(GONE);
		KeyEventManager.getInstance().unRegisteKeyEventHandler(this);
	}

	private void show() {
		GLLayoutInflater inflater = GLLayoutInflater.from(getContext());
		// The layout is inflated without a parent, so its root's XML layout params are not
		// applied; the MATCH_PARENT params added below make it fill this container.
		mUpdateVersionIntroductionLayout = (UpdateVersionIntroductionLayout) inflater.inflate(R.layout.update_version_introduction_layout, null);
		VersionInformation vi = VersionInformation.getVersionInformation(getContext());
		// If update_tips.xml has no item or cannot be read, the layout is still shown but
		// setVersion is never called.
		if (null != vi) {
			mUpdateVersionIntroductionLayout.setVersion(getResources().getString(R.string.app_name) + " " + vi.versionName, vi.shortTips, vi.updateTipsId);
		}
		FrameLayout.LayoutParams layoutParames =  new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		addView(mUpdateVersionIntroductionLayout, layoutParames);
		setVisibility(VISIBLE);
		// Keys are taken only while the introduction is up.
		KeyEventManager.getInstance().registeKeyEventHandler(this);
	}

	@Override
	public boolean isHandleBackPressed() {
		return true;
	}

	@Override
	public boolean onBackPressed() {
		// Back does not close the introduction; it only scrolls the layout up and is always
		// consumed.
		if(mUpdateVersionIntroductionLayout != null){
			mUpdateVersionIntroductionLayout.forceScrollUp();
		}
		return true;
	}

	@Override
	public boolean isHandleHomePressed() {
		return true;
	}

	@Override
	public boolean onHomePressed() {
		if(mUpdateVersionIntroductionLayout != null){
			mUpdateVersionIntroductionLayout.forceScrollUp();
		}
		return true;
	}

	@Override
	public boolean isHandleMenuKeyPressed() {
		return true;
	}

	@Override
	public boolean onMenuKeyPressed() {
		return true;
	}

	static class VersionInformation {

		public final String versionName;
		/**
		 * Despite its name, this holds a string resource id resolved from the shortTips attribute,
		 * or 0 when no string of that name exists.
		 */
		public final int shortTips;
		public final int updateTipsId;

		VersionInformation(String vn, int st, int utId) {
			versionName = vn;
			shortTips = st;
			updateTipsId = utId;
		}

		/**
		 * Builds one entry per item element from its versionName, shortTips and updateTips
		 * attributes. The list is created before the try block, so the result is never null. On
		 * any exception it holds whatever items were read before the failure, possibly none. With
		 * justReadFirst the loop stops right after the first item.
		 */
		private final static List<VersionInformation> getVersionInformations(Context context, boolean justReadFirst) {
			List<VersionInformation> versionInformations = null;
			if (justReadFirst) {
				versionInformations = new ArrayList<VersionInformation>(1);
			} else {
				versionInformations = new ArrayList<VersionInformation>(3);
			}
			Resources res = context.getResources();
			InputStream is = null;
			try {
				XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
				is = res.getAssets().open("update_tips.xml");
				// A null encoding lets the parser detect the encoding from the document itself.
				xmlPullParser.setInput(is, null);
				int eventType = xmlPullParser.next();
				String name = null;
				while (eventType != XmlPullParser.END_DOCUMENT) {
					name = xmlPullParser.getName();// 获得当前节点的名字
					// Text events have no name, hence the null check before comparing.
					if (null != name) {
						if (name.equals("item")) {
							String versionName = xmlPullParser.getAttributeValue("", "versionName");
							String shortTips = xmlPullParser.getAttributeValue("", "shortTips");
							String updateTips = xmlPullParser.getAttributeValue("", "updateTips");

							// getIdentifier returns 0 when no string of that name exists, and that
							// 0 is stored as is.
							int shortTipsId = res.getIdentifier(shortTips, "string", context.getPackageName());
							int updateTipsId = res.getIdentifier(updateTips, "string", context.getPackageName());

							versionInformations.add(new VersionInformation(versionName, shortTipsId, updateTipsId));
							if (justReadFirst) {
								break;
							}
							// After an item, one extra next() skips its matching end tag, which is
							// also named item and would otherwise be read as a second entry; this
							// holds for empty item elements.
							eventType = xmlPullParser.next();
						}
					}
					eventType = xmlPullParser.next();
				}
			} catch (Exception e) {
				LogUtil.e(VersionInformation.class, "getVersionInformations", "", e);
			} finally {
				// Closing runs on success and on failure alike; a close error is only logged.
				if (null != is) {
					try {
						is.close();
					} catch (IOException e) {
						LogUtil.e(VersionInformation.class, "getVersionInformations", "", e);
					}
				}
			}
			return versionInformations;
		}

		/**
		 * 获取update_tips.xml中的第一个VersionInformation
		 */
		final static VersionInformation getVersionInformation(Context context) {
			VersionInformation VersionInformation = null;
			List<VersionInformation> versionInformations = getVersionInformations(context, true);
			// Returns null when the file had no item or could not be read.
			if (versionInformations.size() > 0) {
				VersionInformation = versionInformations.get(0);
			}
			return VersionInformation;
		}
	}
}
