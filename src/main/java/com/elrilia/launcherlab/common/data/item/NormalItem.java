/*
 * Base for entries that render themselves, adding icon, title and image-path accessors to the item
 * contract.
 */
package com.elrilia.launcherlab.common.data.item;

import android.content.Context;

import com.go.gl.graphics.GLDrawable;

public abstract class NormalItem implements ILauncherItem {

	public abstract GLDrawable getIconGLDrawable(Context context);

	public abstract String getTitle();

	public abstract String getImgPath();
}
