/*
 * Linear layout used as the root type of each strip that DeleteZone inflates and toggles.
 */
package com.elrilia.launcherlab.deletezone;

import android.content.Context;
import android.util.AttributeSet;

import com.go.gl.view.GLLinearLayout;

public class DeleteZoneLayout extends GLLinearLayout {
    public DeleteZoneLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
