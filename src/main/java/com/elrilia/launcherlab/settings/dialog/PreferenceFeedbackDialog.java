/*
 * Shows a feedback dialog where the user picks or types a feedback type and writes a description,
 * then hands both to an email app. tryToSendMail reads the type from whichever input setUseSpinner
 * left visible. It then builds an ACTION_SEND intent whose body appends device and build details,
 * and asks getEmailApps for candidate handlers. A single candidate is launched directly, several
 * go through the list dialog from showChooser, and none gives a toast. While the dialog is
 * showing, a touch listener on the window root closes the spinner's popup on each touch-down, and
 * it is removed on dismiss.
 */
package com.elrilia.launcherlab.settings.dialog;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;
import com.elrilia.launcherlab.common.exception.ErrorReporter;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.DeviceUtil;
import com.elrilia.launcherlab.common.utils.LauncherUtil;

import io.evnovik.message.EvnoVikMessage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PreferenceFeedbackDialog extends AbstractPreferenceDialog {

	private PreferenceFeedbackSpinner mFeedbackTypeSpinner;
	private EditText mFeedbackTypeText;
	private EditText mDescription;

	/**
	 * These field initialisers run after the superclass constructor but before initView, so the
	 * chooser adapter can use them.
	 */
	private LayoutInflater mLayoutInflater = getLayoutInflater();
	private PackageManager mPackageManager = getContext().getPackageManager();

	public PreferenceFeedbackDialog(Context context) {
		super(context);
		// Views are looked up right after the superclass constructor returns, so they must be
		// findable by then.
		initView();
	}

	private void initView() {
		mFeedbackTypeSpinner = (PreferenceFeedbackSpinner) findViewById(R.id.feedback_type);
		mFeedbackTypeText = (EditText) findViewById(R.id.feedback_type_text);
		mDescription = (EditText) findViewById(R.id.description);
		getOkButton().setText(R.string.pref_help_feedback_send);
		setCanceledOnTouchOutside(false);
		setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				// Returns false, so the touch still reaches the views underneath; the popup is
				// closed but the event is not consumed.
				getWindow().getDecorView().getRootView().setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							mFeedbackTypeSpinner.hidePopupWindow();
						}
						return false;
					}
				});
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Clears the root listener so the window no longer holds a reference to this
				// dialog after dismissal.
				getWindow().getDecorView().getRootView().setOnTouchListener(null);
			}
		});
	}

	@Override
	protected int getTitle() {
		return R.string.pref_help_feedback_title;
	}

	@Override
	protected int getContentLayout() {
		return R.layout.pref_setting_feedback_dialog_content;
	}

	@Override
	protected boolean getCancleButtonVisible() {
		return true;
	}

	@Override
	protected boolean getOkButtonVisible() {
		return true;
	}

	public PreferenceFeedbackSpinner getFeedbackTypeSpinner() {
		return mFeedbackTypeSpinner;
	}
	
	public EditText getFeedbackTypeText() {
		return mFeedbackTypeText;
	}

	public EditText getDescription() {
		return mDescription;
	}
	
	/**
	 * Exactly one of the two type inputs is visible, and tryToSendMail chooses which one to read
	 * by the spinner's visibility.
	 */
	public void setUseSpinner(boolean use) {
		if (use) {
			mFeedbackTypeSpinner.setVisibility(View.VISIBLE);
			mFeedbackTypeText.setVisibility(View.GONE);
		} else {
			mFeedbackTypeSpinner.setVisibility(View.GONE);
			mFeedbackTypeText.setVisibility(View.VISIBLE);
		}
	}

	public void setFeedbackTypeTips(int tips) {
		TextView typeTips = (TextView) findViewById(R.id.feedback_type_tips);
		typeTips.setText(tips);
	}
	
	public void setDescriptionTips(int tips) {
		TextView typeTips = (TextView) findViewById(R.id.description_tips);
		typeTips.setText(tips);
	}
	
	public void tryToSendMail(Context context, String email, String subject) {
		// Wraps the single address in an array for the main overload.
		tryToSendMail(context, new String[]{email}, subject);
	}
	
	public void tryToSendMail(Context context, String[] emails, String subject) {
		String type = null;
		if (mFeedbackTypeSpinner.getVisibility() == View.VISIBLE) {
			type = mFeedbackTypeSpinner.getSelectedItem();
		} else {
			type = mFeedbackTypeText.getText().toString();
		}
		String description = getDescription().getText().toString();
		ActivityManager mAM = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// NEW_TASK lets the intent be started from a context that is not an activity.
		emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		final String[] add = emails;
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, add);
		// The subject is "Launcher Lab(v", the version name and ")", followed by the caller's
		// subject and the type in parentheses.
		final String version_Subject = "Launcher Lab(v" + DeviceUtil.getVersionName(context)
				+ ") " + subject
				+ "(" + type + ")";
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, version_Subject);
		// The body holds the user's description, a blank gap, then one key=value line per
		// diagnostic field, so each report carries build, app and memory details.
		StringBuilder sb = new StringBuilder();
		sb.append(description);
		sb.append("\n\n");
		sb.append("\nProduct=");
		sb.append(android.os.Build.PRODUCT);
		sb.append("\nPhoneModel=");
		sb.append(android.os.Build.MODEL);
		sb.append("\nROM=");
		sb.append(android.os.Build.DISPLAY);
		sb.append("\nBoard=");
		sb.append(android.os.Build.BOARD);
		sb.append("\nDevice=");
		sb.append(android.os.Build.DEVICE);
		sb.append("\nDensity=");
		sb.append(context.getResources().getDisplayMetrics().density);
		sb.append("\nPackageName=");
		sb.append(context.getPackageName());
		sb.append("\nPackageKey=");
		sb.append(AppUtil.getLauncherMD5(context));
		sb.append("\nVersionName=");
		sb.append(DeviceUtil.getVersionName(context));
		sb.append("\nVersionCode=");
		sb.append(DeviceUtil.getVersionCode(context));
		sb.append("\nToken=");
		// Any Throwable from the token lookup is swallowed, which leaves the Token line empty
		// while the rest of the body is still built.
		try {
			sb.append(EvnoVikMessage.getToken(context));
		} catch (Throwable e) {}
		sb.append("\nChannelId=");
		sb.append(DeviceUtil.getChannelId(context));
		sb.append("\nSvnKey=");
		sb.append(LauncherUtil.getSvnVersion());
		sb.append("\nAndroidVersion=");
		sb.append(android.os.Build.VERSION.RELEASE);
		sb.append("\nTotalMemSize=");
		// Storage figures are divided by 1024 twice before the MB suffix is added; getMemoryClass
		// already reports megabytes.
		sb.append(ErrorReporter.getTotalInternalMemorySize() / 1024 / 1024);
		sb.append("MB");
		sb.append("\nFreeMemSize=");
		sb.append(ErrorReporter.getAvailableInternalMemorySize() / 1024 / 1024);
		sb.append("MB");
		sb.append("\nRom App Heap Size=");
		sb.append(Integer.toString(mAM.getMemoryClass()));
		sb.append("MB");
		
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sb.toString());
		emailIntent.setType("text/plain");
		// Only send handlers that also pass the email filter in getEmailApps are counted here.
		List<ResolveInfo> emailApps = getEmailApps(context, emailIntent);
		if (emailApps.size() > 0) {
			if (emailApps.size() == 1) {
				startActivitySafely(context, emailIntent, emailApps.get(0));
			} else {
				showChooser(context, emailIntent, emailApps);
			}
		} else {
			Toast.makeText(context, R.string.mail_not_found, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * The chooser closes before launching. Each row's holder carries the ResolveInfo it was last
	 * bound to, so a click starts the app shown in that row.
	 */
	private void showChooser(final Context context, final Intent emailIntent,
			final List<ResolveInfo> emailApps) {
		final PreferenceListDialog preferenceListDialog = new PreferenceListDialog(context);
		preferenceListDialog.setTitle(R.string.pref_help_feedback_choose_mail_client);
		preferenceListDialog.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				preferenceListDialog.dismiss();
				ViewHolder holder = (ViewHolder) view.getTag();
				if (holder.resolveInfo != null) {
					startActivitySafely(context, emailIntent, holder.resolveInfo);
				}
			}
		});
		preferenceListDialog.getListView().setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return emailApps.size();
			}

			// Returns the position, not the app; rows read their apps from emailApps directly.
			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = null;
				ViewHolder holder = null;
				// Rows are inflated once and then recycled, and only the data bound to the holder
				// changes.
				if (convertView == null) {
					view = mLayoutInflater.inflate(R.layout.pref_setting_list_dialog_app_item, null);
					holder = new ViewHolder((ImageView) view.findViewById(R.id.icon), (TextView) view.findViewById(R.id.name));
					view.setTag(holder);
				} else {
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}
				ResolveInfo resolveInfo = emailApps.get(position);
				holder.resolveInfo = resolveInfo;
				holder.icon.setImageDrawable(resolveInfo.loadIcon(mPackageManager));
				holder.name.setText(resolveInfo.loadLabel(mPackageManager));
				return view;
			}
		});
		// The OK button does nothing, so only a row click or cancel closes the chooser.
		preferenceListDialog.setOnButtonsClickListener(new OnButtonsClickListener() {
			@Override
			public void onOkButtonClick() {
			}
			
			@Override
			public void onCancleButtonClick() {
				preferenceListDialog.dismiss();
			}
		});
		preferenceListDialog.show();
	}

	/**
	 * Restricts the shared intent to the chosen package before starting it. Any exception while
	 * starting, such as no matching activity, is turned into a toast.
	 */
	private void startActivitySafely(Context context, Intent emailIntent, ResolveInfo resolveInfo) {
		try {
			emailIntent.setPackage(resolveInfo.activityInfo.packageName);
			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(emailIntent);
		} catch (Exception e) {
			Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Keeps the ACTION_SEND text/plain handlers whose package either has a main activity in the
	 * app-email category or is listed in email_app_package_names and passes AppUtil.isAppExisted.
	 * Send handlers from other apps are dropped. Order follows queryIntentActivities, and the
	 * result is empty when nothing handles the send intent.
	 */
	private List<ResolveInfo> getEmailApps(Context context, Intent emailIntent) {
		List<ResolveInfo> emailApps = new ArrayList<ResolveInfo>();
	
		PackageManager pManager = context.getPackageManager();
		List<ResolveInfo> outApps = pManager
				.queryIntentActivities(emailIntent, PackageManager.MATCH_DEFAULT_ONLY);
	
		final Intent intentApp = new Intent(Intent.ACTION_MAIN);
		intentApp.addCategory(Intent.CATEGORY_APP_EMAIL);
		List<ResolveInfo> originApps = pManager.queryIntentActivities(
				intentApp, PackageManager.MATCH_DEFAULT_ONLY);
		if (outApps.size() > 0) {
			HashSet<String> supportedPackages = new HashSet<String>(originApps.size());
			if (originApps.size() > 0) {
				for (ResolveInfo app : originApps) {
					String packageName = app.activityInfo.packageName;
					if (packageName != null) {
						supportedPackages.add(packageName);
					}
				}
			}
			String[] supportPkgs = context.getResources().getStringArray(R.array.email_app_package_names);
			
			// A listed package is checked with isAppExisted only when the category query has not
			// already found it.
			for (String packageName : supportPkgs) {
				if (supportedPackages.contains(packageName)) {
					continue;
				}else {
					if (AppUtil.isAppExisted(context, packageName)) {
						supportedPackages.add(packageName);
					}
				}
			}
			// Matching is by package, so one app can contribute several send activities.
			for (ResolveInfo app : outApps) {
				String packageName = app.activityInfo.packageName;
				if (supportedPackages.contains(packageName)) {
					emailApps.add(app);
				}
			}
		}
		return emailApps;
	}

	/**
	 * icon and name are fixed for each row view, while resolveInfo is rebound on every getView so
	 * clicks see the current row's app.
	 */
	static class ViewHolder {
		public final ImageView icon;
		public final TextView name;
		public ResolveInfo resolveInfo;

		public ViewHolder(ImageView imageView, TextView textView) {
			this.icon = imageView;
			this.name = textView;
		}
	}
}
