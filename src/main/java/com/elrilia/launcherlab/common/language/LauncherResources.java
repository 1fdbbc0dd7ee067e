package com.elrilia.launcherlab.common.language;

import android.content.res.Resources;
import android.util.SparseIntArray;

/**
 * The launcher's resources in the language chosen by {@link LauncherResourcesConfiguration}.
 * <p>
 * It reads the launcher's own resources under its own configuration, so a locale set through
 * updateConfiguration picks the launcher's built-in translations. When a language pack is set,
 * texts are taken from the pack first: a launcher text resource is looked up in the pack under
 * the same type and name, and the launcher's own text is used where the pack has none.
 */
public class LauncherResources extends Resources {

	/**
	 * Resources of the installed language pack, or null
	 */
	private Resources mLanguageResources;
	private String mLanguagePackage;

	/**
	 * Launcher resource id to pack resource id; 0 when the pack lacks it
	 */
	private final SparseIntArray mLanguageIds = new SparseIntArray();

	/**
	 * @param resources the launcher's resources; their assets, metrics and configuration are used
	 */
	public LauncherResources(Resources resources) {
		super(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration());
	}

	/**
	 * @param packageName package of the language pack
	 * @param resources   resources of that package
	 */
	public void setLanguage(String packageName, Resources resources) {
		mLanguagePackage = packageName;
		mLanguageResources = resources;
		synchronized (mLanguageIds) {
			mLanguageIds.clear();
		}
	}

	/**
	 * @return the pack's id for the launcher resource id, or 0
	 */
	private int getLanguageId(int id) {
		if (mLanguageResources == null) {
			return 0;
		}
		synchronized (mLanguageIds) {
			int index = mLanguageIds.indexOfKey(id);
			if (index >= 0) {
				return mLanguageIds.valueAt(index);
			}
			int languageId = 0;
			try {
				languageId = mLanguageResources.getIdentifier(getResourceEntryName(id),
						getResourceTypeName(id), mLanguagePackage);
			} catch (NotFoundException e) {
				// not a launcher resource: the launcher's own lookup reports it
			}
			mLanguageIds.put(id, languageId);
			return languageId;
		}
	}

	@Override
	public CharSequence getText(int id) throws NotFoundException {
		int languageId = getLanguageId(id);
		if (languageId != 0) {
			try {
				return mLanguageResources.getText(languageId);
			} catch (NotFoundException e) {
				// falls back to the launcher's text
			}
		}
		return super.getText(id);
	}

	@Override
	public CharSequence getText(int id, CharSequence def) {
		int languageId = getLanguageId(id);
		if (languageId != 0) {
			CharSequence text = mLanguageResources.getText(languageId, null);
			if (text != null) {
				return text;
			}
		}
		return super.getText(id, def);
	}

	@Override
	public String[] getStringArray(int id) throws NotFoundException {
		int languageId = getLanguageId(id);
		if (languageId != 0) {
			try {
				return mLanguageResources.getStringArray(languageId);
			} catch (NotFoundException e) {
				// falls back to the launcher's array
			}
		}
		return super.getStringArray(id);
	}

	@Override
	public CharSequence[] getTextArray(int id) throws NotFoundException {
		int languageId = getLanguageId(id);
		if (languageId != 0) {
			try {
				return mLanguageResources.getTextArray(languageId);
			} catch (NotFoundException e) {
				// falls back to the launcher's array
			}
		}
		return super.getTextArray(id);
	}
}
