/*
 * Hands out increasing integer ids by keeping the last issued value in the "id_sequence"
 * preference.
 */
package com.elrilia.launcherlab.common.utils;

import android.content.Context;

import com.elrilia.launcherlab.common.bll.PreferencesManager;

public class SequenceUtil {
	
	
	public static final int NONE_ID = -1;

	public static int getNextSequence(Context context){
		PreferencesManager prefMananger = PreferencesManager.getInstance(context);
        // The read and the write share one class lock so that two calls here cannot return the
        // same id. With no stored value, the first id returned is 1.
        synchronized (SequenceUtil.class) {
            final int next_sequence = prefMananger.getInt("id_sequence", 0) + 1;
            prefMananger.putInt("id_sequence", next_sequence);
            return next_sequence;
        }
	}
	
	public static int getSequence(Context context){
		PreferencesManager prefMananger = PreferencesManager.getInstance(context);
        return  prefMananger.getInt("id_sequence", 0);
	}
	
}
