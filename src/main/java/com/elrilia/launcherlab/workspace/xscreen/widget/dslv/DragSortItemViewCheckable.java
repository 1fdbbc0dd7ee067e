/*
 * Item view for the drag-sort list that passes Checkable calls through to its first child, so
 * checked state still works when rows are wrapped by this container.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget.dslv;

import android.content.Context;
import android.widget.Checkable;

import com.go.gl.view.GLView;

public class DragSortItemViewCheckable extends DragSortItemView implements
        Checkable {

    public DragSortItemViewCheckable(Context c) {
        super(c);
    }

    public boolean isChecked() {
        GLView v = getChildAt(0);

        // If the first child is not Checkable, or is null, the item reports unchecked, and
        // setChecked and toggle do nothing.
        if (v instanceof Checkable) {
            return ((Checkable)v).isChecked();
        } else {
            return false;
        }
    }

    public void setChecked(boolean checked) {
        GLView v = getChildAt(0);

        if (v instanceof Checkable) {
            ((Checkable)v).setChecked(checked);
        }
    }

    public void toggle() {
        GLView v = getChildAt(0);

        if (v instanceof Checkable) {
            ((Checkable)v).toggle();
        }
    }

}
