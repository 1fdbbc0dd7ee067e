/*
 * Lets the user report a theme. onCreate reads the parcelled theme info, loads each preview image
 * through the image loader and, as each load completes, queues a PNG write into the share cache
 * directory while recording that file's Uri in screenshotUris. On send, the spinner reason and the
 * typed text go out two ways: an email intent with the screenshots attached, offered through the
 * mail apps that findEmailApps picks, and a JSON report posted through HttpManager, whose reply is
 * only logged. Cancel, send and back all close the screen with the same fade transition.
 */
package com.elrilia.launcherlab.llstore.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.http.HttpResponseHandler;
import com.elrilia.launcherlab.common.http.HttpManager;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.BitmapUtil;
import com.elrilia.launcherlab.llstore.data.ThemeInformation;
import com.elrilia.launcherlab.llstore.view.ShareThemeLayout;
import com.elrilia.launcherlab.settings.dialog.PreferenceFeedbackSpinner;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThemeReportActivity extends Activity implements View.OnClickListener {
	
	private PreferenceFeedbackSpinner feedbackSpinner;
	private EditText reportEditText;
	private TextView cancelButton;
	private TextView sendButton;
	
	private String selectedReason;
	
	/**
	 * Filled from image-loader callbacks, so its order follows load completion rather than preview
	 * order. At send time it holds only the previews that had finished loading.
	 */
	private ArrayList<Uri> screenshotUris = new ArrayList<Uri>();
	
	/**
	 * Set only when the launching intent carries extras; the send branch reads its themeId.
	 */
	private ThemeInformation themeInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.theme_report);
		initViews();
		
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null) {
			
			themeInfo = intent.getExtras().getParcelable("theme_infomation");

			for (int i = 0; i < themeInfo.previewPathList.size(); i++) {

				String imageUrl = themeInfo.previewPathList.get(i);
				// The name is the URL's last path segment plus the index plus ".png". For example,
				// ".../a/preview.jpg" at index 2 gives "preview.jpg2.png", so two previews with
				// the same last segment still get distinct files.
				final String fileName = imageUrl.substring(imageUrl.lastIndexOf("/") + 1, imageUrl.length()) + i + ".png";
				ImageLoader.getInstance().loadImage(imageUrl,
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}

							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}

							@Override
							public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {

								final String filePath = ShareThemeLayout.shareCacheDir + File.separator + fileName;

								// The PNG write, at quality 100, runs off the UI thread. The Uri
								// below is recorded at once, without waiting for the write.
								TaskManager.execAsynTask(new Runnable() {

									@Override
									public void run() {
										BitmapUtil.saveImageFile(filePath, loadedImage, Bitmap.CompressFormat.PNG, 100);
									}
								});

								Uri uri = Uri.fromFile(new File(filePath));
								if (uri != null) {
									screenshotUris.add(uri);
								}

							}
						});

			}
		}
	}
	
	/**
	 * Binds the spinner, the edit text and both buttons, with this activity as the click listener
	 * for both buttons. It fills the spinner from the theme_report string array and preselects the
	 * first reason.
	 */
	public void initViews() {
		
		feedbackSpinner = (PreferenceFeedbackSpinner) findViewById(R.id.feedback_type);
		reportEditText = (EditText) findViewById(R.id.edit_report_content);
		
		
		cancelButton = (TextView) findViewById(R.id.cancel);
		cancelButton.setOnClickListener(this);
		sendButton = (TextView) findViewById(R.id.send);
		sendButton.setOnClickListener(this);
		
		String[] reportReason = getResources().getStringArray(R.array.theme_report);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.theme_store_report_list_text_item, reportReason);
		feedbackSpinner.setAdapter(adapter);
		feedbackSpinner.setSelection(0);
		
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Passing 0 as the exit animation means only the fade-in plays, on the screen being
		// revealed.
		overridePendingTransition(R.anim.activity_fade_in, 0);
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.cancel:
			finish();
			overridePendingTransition(R.anim.activity_fade_in, 0);
			break;
		case R.id.send:
		{
			// The custom spinner's selection is taken as a String, so the reason text, not a
			// position, goes into both the email subject and the JSON.
			selectedReason = feedbackSpinner.getSelectedItem();
			
			// The email is launched first. The JSON post below goes out whether or not a mail app
			// was found.
			sendReportEmail(this, themeInfo.themeId, selectedReason, reportEditText.getText().toString());
			
			JSONObject json = new JSONObject();
			try {
				/*{
				     "theme_id": 0,          // [int] 主题ID
				     "reason": "",           // [string] 举报原因
				     "description": "",      // [string] 补充描述
				     "user_device_id": ""    // [string] 用户设备号
				}
				*/
				json.put("theme_id", (int)themeInfo.themeId);
				json.put("reason", selectedReason);
				json.put("description", reportEditText.getText().toString());
				HttpManager.getInstance(ThemeReportActivity.this);
				json.put("user_device_id", HttpManager.getDeviceId(ThemeReportActivity.this));
				
				json.toString();
				Log.i("sx", "json : "+ json.toString());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			ReportResponseHandler responseHandler = new ReportResponseHandler();
			// The body is the JSON text built above. If a JSONException stops the building
			// part-way, the body holds only the fields added before it.
			HttpManager.getInstance(this).postThemeReport(responseHandler, json.toString());
			
			// Closes without waiting for the HTTP reply; ReportResponseHandler only logs it.
			finish();
			overridePendingTransition(R.anim.activity_fade_in, 0);
			break;
		}
		
		default:
			break;
		}
	}
	
	/**
	 * Builds the subject as "<app name> Theme Report_Id:<id>_<reason>"; for example, id 42 and
	 * reason "Spam" give "... Theme Report_Id:42_Spam". The body text is added only when info is
	 * non-null.
	 */
	private void sendReportEmail(Context context, long themeId, String theme, String info) {
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		String[] to = { "reports@mail.example" }; // 代表目的地的数组
		
		String subject = context.getString(R.string.app_name) + " Theme Report_Id:" + themeId + "_" + theme;
		
		intent.putExtra(Intent.EXTRA_EMAIL, to);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		if (info != null) {
			intent.putExtra(Intent.EXTRA_TEXT, info);
		}
		
		intent.setType("image/png");
		// With no screenshots the intent stays ACTION_SEND with no stream. With one, it carries a
		// single EXTRA_STREAM. With two or more, it switches to ACTION_SEND_MULTIPLE with the
		// whole list.
		if (screenshotUris.size() != 0) {
			if (screenshotUris.size() == 1) {
				intent.putExtra(Intent.EXTRA_STREAM, screenshotUris.get(0));
			} else {
				intent.setAction(Intent.ACTION_SEND_MULTIPLE);
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, screenshotUris);
			}
		}
		
		// When exactly one matching mail app is found, it is launched directly by package. Several
		// fall back to ACTION_SENDTO with a mailto Uri so the system resolves the target. None
		// shows a toast.
		List<ResolveInfo> applicationInfos = findEmailApps(context, intent);
		if (applicationInfos.size() > 0) {
			if (applicationInfos.size() == 1) {
				final ResolveInfo mailAppInfo = applicationInfos.get(0);
				launchEmailApp(context, intent, mailAppInfo);
			} else {
				try {
					// Changing the action keeps every extra already put, including any streams.
					intent.setAction(Intent.ACTION_SENDTO);
					intent.setData(Uri.parse("mailto:reports@mail.example"));
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			Toast.makeText(context, R.string.mail_not_found, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Pins the intent to the chosen app's package. A failed start shows a toast instead of
	 * propagating the exception.
	 */
	private void launchEmailApp(final Context context, Intent intent, final ResolveInfo appInfo) {
		try {
			intent.setPackage(appInfo.activityInfo.packageName);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returns the activities that handle the share intent and belong to an email app. An email app
	 * is any package that exposes a CATEGORY_APP_EMAIL main activity, or any installed package
	 * listed in email_app_package_names. If nothing handles the intent, the list is empty.
	 */
	private List<ResolveInfo> findEmailApps(final Context context, final Intent intent) {
		List<ResolveInfo> findedApps = new ArrayList<ResolveInfo>();
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		final Intent emailQueryIntent = new Intent(Intent.ACTION_MAIN);
		emailQueryIntent.addCategory(Intent.CATEGORY_APP_EMAIL);
		List<ResolveInfo> emailActivities = packageManager.queryIntentActivities(emailQueryIntent, PackageManager.MATCH_DEFAULT_ONLY);
		if (activities.size() > 0) {
			// Matching is by package name, not by activity, and duplicate packages collapse in the
			// set.
			HashSet<String> emailAppPackages = new HashSet<String>(emailActivities.size());
			
			if (emailActivities.size() > 0) {
				for (ResolveInfo info : emailActivities) {
					String packageName = info.activityInfo.packageName;
					if (packageName != null) {
						emailAppPackages.add(packageName);
					}
				}
			}
			
			final String knownEmailApps[] = context.getResources().getStringArray(R.array.email_app_package_names);
			for (final String packageName : knownEmailApps) {
				if (!emailAppPackages.contains(packageName)) {
					if (AppUtil.isAppExisted(context, packageName)) {
						emailAppPackages.add(packageName);
					}
				}
			}
			
			// The result keeps the package manager's order for the share-intent query.
			for (ResolveInfo info : activities) {
				if (emailAppPackages.contains(info.activityInfo.packageName)) {
					findedApps.add(info);
				}
			}
		}
		
		return findedApps;
	}
	
    
    /**
     * Logs the server's reply or error only; nothing is shown to the user, since the activity has
     * already finished.
     */
    private class ReportResponseHandler extends HttpResponseHandler<String> {

		@Override
		public void onStart() {
			super.onStart();
		}

		@Override
		public void onFinish(String response) {
			Log.i("sx", "onFinish : "+ response);
		}
		
		@Override
		public void onException(Throwable error, int status, String content) {
			Log.i("sx", "onException : "+ status + ", message : " + content);
		}

    }

}
