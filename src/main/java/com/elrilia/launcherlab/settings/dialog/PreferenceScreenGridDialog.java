/*
 * A preference dialog with cancel and OK buttons that lets the user pick a grid size through two
 * NumberSelectorView widgets, one for columns and one for rows. Callers set limits and starting
 * values before showing it and read the chosen values afterwards.
 */
package com.elrilia.launcherlab.settings.dialog;

import android.content.Context;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;

public class PreferenceScreenGridDialog extends AbstractPreferenceDialog {

	private NumberSelectorView mColView;
    private NumberSelectorView mRowView;
    
	public PreferenceScreenGridDialog(Context context) {
		super(context);
		mColView = (NumberSelectorView) findViewById(R.id.column);
        mRowView = (NumberSelectorView) findViewById(R.id.row);
	}

	@Override
    protected int getTitle() {
        return R.string.pref_screens_set_grid_summary;
    }
	
	@Override
    protected int getContentLayout() {
        return R.layout.pref_setting_screen_grid_dialog_content;
    }

    @Override
    protected boolean getCancleButtonVisible() {
        return true;
    }

    @Override
    protected boolean getOkButtonVisible() {
        return true;
    }
    
    public int getRow() {
		return mRowView.getCurrentValue();
	}

	public int getColumn() {
		return mColView.getCurrentValue();
	}
	
	public void setColumn(int col) {
		mColView.setCurrentValue(col);
	}

	public void setRow(int col) {
		mRowView.setCurrentValue(col);
	}
	
	public void setMaxRow(int maxRow){
	    // The lower bound is fixed at 2 here and in setMaxColumn, so only the upper limit can be
	    // configured.
	    mRowView.setRange(2, maxRow);
	}
	
	public void setMaxColumn(int maxCol){
	    mColView.setRange(2, maxCol);
	}
}
