/*
 * Shows the battery level as zero-padded text and keeps it current by listening to XBatteryManager
 * from view creation until deleteElementView.
 */
package com.elrilia.launcherlab.workspace.xscreen.data;

import android.content.Context;
import android.view.Gravity;

import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.common.bll.XBatteryManager;
import com.elrilia.launcherlab.common.data.XAttribute;
import com.elrilia.launcherlab.common.data.item.XScreenItem;

import java.util.ArrayList;
import java.util.List;

public class XDigitBattery extends XTextElement implements XBatteryManager.BatteryChangedListener {

    {
        setGravity(Gravity.CENTER);
    }

    public XDigitBattery() {
        super();
    }

    public XDigitBattery(XScreenItem screenItem) {
        super(screenItem);
    }

	@Override
	protected void doCreateElementViewComplete(Context context) {
		super.doCreateElementViewComplete(context);
		
		GLTextView v = (GLTextView) getELementView();
		if (v != null) {
			v.getTextView().setSingleLine();
		}

		int battery = XBatteryManager.getInstance().getBatteryLevel();
		// Passing the current level as both the old and the new value fills in the text right
		// away, before the listener is registered and any change can arrive.
		onBatteryChanged(battery, battery, 0);
		XBatteryManager.getInstance().addBatteryChangedListener(this);
	}

	@Override
	public int getElementType() {
		return XElementType.TYPE_BATTERY_DIGIT;
	}
	
	@Override
	public void onBatteryChanged(int oldLevel, int newLevel, int status) {
		if (mLabItem == null) {
			setText(levelFormat(newLevel));
		} else {
			// The flag records whether the x position or width already differed from mLabItem
			// before the new text was set. Only a difference that first appears after setText is
			// copied back to mLabItem.
			boolean araecahnged = false;	
			if (mX != mLabItem.getX()) {
				araecahnged = true;
			}
			if (mW != mLabItem.getWidth()) {
				araecahnged = true;
			}
			setText(levelFormat(newLevel));
			if (araecahnged == false) {
				if (mX != mLabItem.getX()) {
					araecahnged = true;
				}
				if (mW != mLabItem.getWidth()) {
					araecahnged = true;
				}
				if (araecahnged == true) {
					mLabItem.setXY(mX, mLabItem.getY());
					mLabItem.setWidth(mW);
				}
			}
		}
	}

	@Override
	public void getAttributesChanged(List<XAttribute> adds,
			List<XAttribute> deletes, List<XAttribute> updates) {
		super.getAttributesChanged(adds, deletes, updates);
		
		removeNOMindAttributes(adds, deletes, updates);
	}

	/**
	 * Only the updates list is filtered. Entries with attribute id 0 are gathered first and
	 * removed afterward, so the list is not changed while the loop walks it.
	 */
	private void removeNOMindAttributes(List<XAttribute> adds,
			List<XAttribute> deletes, List<XAttribute> updates) {
		List<XAttribute> temp = new ArrayList<XAttribute>();
		int sz = updates.size();
		for (int i = 0; i < sz; i++) {
			XAttribute attr = updates.get(i);
			if (attr.getAttributeId() == 0) {
				temp.add(attr);
			}
		}
		updates.removeAll(temp);
	}

	/**
	 * Single digits are padded, so 5 becomes "05"; values from 10 up, such as 10 and 100, are left
	 * as they are.
	 */
	private String levelFormat(int level) {
		if (level > 9) {
			return "" + level;
		} else {
			return "0" + level;
		}
	}

	@Override
	public void deleteElementView(Context context) {
		XBatteryManager.getInstance().removeBatteryChangedListener(this);
		super.deleteElementView(context);
	}

}
