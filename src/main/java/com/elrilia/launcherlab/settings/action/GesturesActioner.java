/*
 * Both callbacks only show a short toast with the class name, so the row gets no state at init and
 * triggers no other action when tapped.
 */
package com.elrilia.launcherlab.settings.action;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elrilia.launcherlab.settings.view.PreferenceItemView;

public class GesturesActioner extends AbstractPreferenceAcitoner {

	@Override
	public void doInit(Context context, PreferenceItemView view, Intent i) {
		Toast.makeText(context, "GesturesActioner", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void doAction(Context context, PreferenceItemView view, Intent i) {
		Toast.makeText(context, "GesturesActioner", Toast.LENGTH_SHORT).show();
	}
}
