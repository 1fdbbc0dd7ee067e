/*
 * Wraps an already built GLView as a workspace element instead of creating its own. Id, position,
 * size and visibility come from the stored item; Y is scaled by DrawUtils.sDisplayRate and X is
 * left as stored. doCreateElementView hands the supplied view out once. updateElementView replaces
 * it by deleting the current view and creating again from a new one. clone returns null, and the
 * clear, restore, read, write and attribute-diff hooks do nothing.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.Context;

import com.go.gl.view.GLView;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.utils.DrawUtils;

import java.util.List;

public class XRefElement extends XElement {

	/**
	 * Held only until the next view creation, which takes the view and clears this field.
	 */
	private GLView mRefElemenetView = null;

	public XRefElement(XScreenItem labItem, GLView refView) {
		super();

		mLabItem = labItem;
		setId(mLabItem.getId(), mLabItem.getScreenId(), mLabItem.getGroup(), mLabItem.getZIndex());
		mX = labItem.getX();
		mY = (int)((float)labItem.getY() * DrawUtils.sDisplayRate);
		mW = labItem.getWidth();
		mH = labItem.getHeight();
		mVisible = labItem.getVisible();

		mRefElemenetView = refView;
	}

	@Override
	public int getElementType() {
		return XElementType.TYPE_REF;
	}

	@Override
	public XElement clone() {
		return null;
	}

	@Override
	protected GLView doCreateElementView(Context context) {
		GLView view = mRefElemenetView;
		// Because the reference is cleared, a second creation without updateElementView returns
		// null.
		mRefElemenetView = null;
		return view;
	}

	public GLView updateElementView(Context context, GLView refView) {
		// The old view is deleted first, and then the new reference is set so that
		// createElementView picks it up.
		deleteElementView(context);
		mRefElemenetView = refView;
		return createElementView(context);
	}
	
	@Override
	public String toString() {
        if (mName != null) {
            return mName;
        } else {
            // The item title is used only when the element view exists and has a context.
            // Otherwise the class's simple name is returned.
            Context context = null;
            if (getELementView() != null) {
                context = getELementView().getContext();
            }
            if (context != null) {
                String title = mLabItem.getTitle();
                if (title != null) {
                    return title;
                }
            }
            return getClass().getSimpleName();
        }
    }
	
	@Override
	public void clear() {
	}

	@Override
	public void restore() {
	}

	@Override
	public void read() {
	}

	@Override
	public void write() {
	}

	@Override
	public void getAttributesChanged(List<XAttribute> adds, List<XAttribute> deletes, List<XAttribute> updates) {
	}
	
}
