/*
 * Backs the icon size preference item. doInit and the OK handler both write the summary as a
 * percentage of GLModel3DView.iconSize over its default. doAction opens a dialog with a seek bar.
 * OK passes IconSizeView.minIconSize plus the bar's progress to the launcher activity, then reads
 * the static size again to refresh the summary.
 */
package com.elrilia.launcherlab.settings.action;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;

import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;
import com.elrilia.launcherlab.common.views.icon.GLModel3DView;
import com.elrilia.launcherlab.settings.view.IconSizeView;
import com.elrilia.launcherlab.settings.view.PreferenceItemView;

public class IconSizeActioner extends AbstractPreferenceAcitoner {

	@Override
	public void doInit(Context context, PreferenceItemView item,
			Intent intent) {
		if (item != null) {
			//update the summary of item
			if (GLModel3DView.iconSize == GLModel3DView.defaultIconSize) {
				item.setSummaryText(String.valueOf(100) + " %");
			} else {
				// The equal case reports exactly 100; otherwise the ratio is truncated after
				// adding 1, so a size of 36 against a default of 48 shows 76 %.
				int value = (int) ((float) GLModel3DView.iconSize / GLModel3DView.defaultIconSize * 100f + 1);
				item.setSummaryText(String.valueOf(value) + " %");
			}
		}
	}

	@Override
	public void doAction(Context context, PreferenceItemView item,
			Intent intent) {
		//show the icon size dialog
		showSizeDialog(context, item);
	}
	
	private void showSizeDialog(Context context, final PreferenceItemView item) {
		// The dialog subclass only supplies the title, the content layout and the visibility of
		// both buttons; the button listeners are attached below.
		final AbstractPreferenceDialog dialog = new AbstractPreferenceDialog(context) {

			@Override
			protected int getTitle() {
				return R.string.pref_icons_size;
			}

			@Override
			protected boolean getCancleButtonVisible() {
				return true;
			}

			@Override
			protected int getContentLayout() {
				return R.layout.pref_icon_size_layout;
			}

			@Override
			protected boolean getOkButtonVisible() {
				return true;
			}
			
		};
		
		//add click listener for ok button
		dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// dialog is a final local assigned before this listener exists, so this check
				// always passes.
				if (dialog != null) {
					if (dialog.isShowing()) {
						// The dialog is dismissed first, but its views are still found and read
						// afterwards.
						dialog.dismiss();
					}
					
					SeekBar sb = (SeekBar) dialog.findViewById(R.id.seekbar);
					if (sb != null) {
						int progress = sb.getProgress();
						
						// When no launcher activity exists, no size is applied, yet the summary is
						// still rebuilt from the current static size.
						LauncherActivity activity = LauncherApplication.getInstance().getLauncher();
						if (activity != null) {
							activity.setIconSize(
									IconSizeView.minIconSize + progress);
						}
						
						// Uses the same formula as doInit and reads the size after setIconSize, so
						// the summary reflects what was applied.
						if (item != null) {
							//update the summary of item
							if (GLModel3DView.iconSize == GLModel3DView.defaultIconSize) {
								item.setSummaryText(String.valueOf(100) + " %");
							} else {
								int value = (int) ((float) GLModel3DView.iconSize / GLModel3DView.defaultIconSize * 100f + 1);
								item.setSummaryText(String.valueOf(value) + " %");
							}
						}
					}
				}
				
			}
		});
		
		//add click listener for cancel button
		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				
			}
		});
		
		// Listeners are attached before show, so they are in place for the first click.
		dialog.show();
	}

}
