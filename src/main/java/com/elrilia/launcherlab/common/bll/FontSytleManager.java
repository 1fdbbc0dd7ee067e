/*
 * Serves a fixed table of font entries by position; from index 4 on, the entries are asset font
 * paths, and a lookup returns the entry unchanged.
 */
package com.elrilia.launcherlab.common.bll;

public class FontSytleManager {
	
	/**
	 * Each of these paths also appears in the main table below.
	 */
	public final static String[] SPECIAL_FONTS = {"fonts/Bangers.ttf", "fonts/Codystar-Regular.ttf", "fonts/Ewert-Regular.ttf"};

	private static FontSytleManager sInstance;

	private final String mFontResId[] = { "0", "1", "2", "3",

	"fonts/Roboto-Thin.ttf", "fonts/Allan-Bold.ttf",
			"fonts/Audiowide-Regular.ttf", "fonts/Bangers.ttf",
			"fonts/BlackOpsOne-Regular.ttf", "fonts/Chewy.ttf",
			"fonts/CinzelDecorative-Black.ttf", "fonts/Codystar-Regular.ttf",
			"fonts/Damion-Regular.ttf", "fonts/Ewert-Regular.ttf",
			"fonts/Exo-Black.ttf", "fonts/Exo-Thin.ttf",
			"fonts/Fascinate-Regular.ttf", "fonts/FasterOne-Regular.ttf",
			"fonts/FontdinerSwanky.ttf",
			"fonts/FrederickatheGreat-Regular.ttf", "fonts/Griffy-Regular.ttf",
			"fonts/Kranky.ttf", "fonts/Monoton-Regular.ttf",
			"fonts/Orbitron-Bold.ttf", "fonts/PressStart2P-Regular.ttf"

	};

	private FontSytleManager() {

	}

	/**
	 * Created lazily without a lock, unlike the folder managers.
	 */
	public static FontSytleManager getInstance() {
		if (sInstance == null) {
			sInstance = new FontSytleManager();
		}
		return sInstance;
	}

	public String[] getFontResId() {
		return mFontResId;
	}

	/**
	 * id is used directly as the array index; with 25 entries, anything outside 0 to 24 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String getTypeFaceById(int id) {
		return mFontResId[id];
	}

}
