/*
 * Main launcher activity. onCreate first checks a stored storage flag. If the check passes, it
 * starts the LauncherModel loader and the app-widget host, then places a GL content view inside a
 * native top container with GL views inflated onto it, wires drag and drop, and registers data and
 * content observers. mState moves from UNINIT to INITED at the end of startup and to LOADED when
 * the model calls onLoadCompleted, which also schedules a data check one minute later. Key presses
 * and home intents are handed to KeyEventManager. Image, widget, shortcut and icon-replace flows
 * store their parameters in fields before startActivityForResult, and onActivityResult reads them
 * back, so a second request started before the first result arrives overwrites them.
 */
package com.elrilia.launcherlab;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.go.gl.GLActivity;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.elrilia.launcherlab.adding.AddingView;
import com.elrilia.launcherlab.appdrawer.AppDrawer;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.AppdrawerItemManager;
import com.elrilia.launcherlab.common.bll.DockItemManager;
import com.elrilia.launcherlab.common.bll.FolderItemManager;
import com.elrilia.launcherlab.common.bll.FolderManager;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.LauncherStatisticsManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.bll.ScreenItemManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.bll.XScreenItemManager;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.drag.DragController;
import com.elrilia.launcherlab.common.enums.LauncherState;
import com.elrilia.launcherlab.common.iconreplace.IconEditMenuActivity;
import com.elrilia.launcherlab.common.iconreplace.IconReplaceActivity;
import com.elrilia.launcherlab.common.observers.DataBaseResetObserver;
import com.elrilia.launcherlab.common.observers.DataBaseUpgradeObserver;
import com.elrilia.launcherlab.common.utils.BitmapUtil;
import com.elrilia.launcherlab.common.utils.CrossProcessMessageUtil;
import com.elrilia.launcherlab.common.utils.CustomIconUtil;
import com.elrilia.launcherlab.common.utils.DeviceUtil;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.views.GLTopContainer;
import com.elrilia.launcherlab.common.views.GLTopCoverView;
import com.elrilia.launcherlab.common.views.LauncherTopContainer;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.common.wallpaper.WallpaperControler;
import com.elrilia.launcherlab.deletezone.DeleteZone;
import com.elrilia.launcherlab.dock.Dock;
import com.elrilia.launcherlab.guide.GuideActivity;
import com.elrilia.launcherlab.preview.DragPreview;
import com.elrilia.launcherlab.preview.Preview;
import com.elrilia.launcherlab.test.ABTest;
import com.elrilia.launcherlab.update.VersionData;
import com.elrilia.launcherlab.workspace.Workspace;
import com.elrilia.launcherlab.workspace.xscreen.edit.XScreenLayerEditTextDialog;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.data.XRefElement;
import com.elrilia.launcherlab.workspace.xscreen.edit.ToolPanelAttributeLayout;

import java.io.File;

/**
 * Launcher的主Activity类，所有的调用从这里开始.
 * 
 */
public class LauncherActivity extends GLActivity implements LauncherModel.Callbacks {

	// Request code
	public static final int REQUEST_PICKIMAGE = 0;
	/**
	 * Request codes passed to startActivityForResult. onActivityResult tells flows apart by these
	 * values alone, so each must stay distinct.
	 */
	public static final int REQUEST_CROPIMAGE = 1;
	public static final int REQUEST_XELEMENTACTION = 2;
	public static final int REQUEST_ALLOW_BIND_WIDGET = 3;
	public static final int REQUEST_CREATE_SHORTCUT = 4;
	public static final int REQUEST_CREATE_APPWIDGET = 5;
	public static final int REQUEST_PICK_APPWIDGET = 6;
	public static final int REQUEST_SET_WALLPAPER = 7;
	public static final int REQUEST_CROP_WALLPAPER_END = 8;
	public static final int REQUEST_ICON_REPLACE = 9;

	/**
	 * Delay in milliseconds between onLoadCompleted and tryDataCheck: 60000 ms is one minute.
	 */
	public static final long DATA_CHECK_DELAY_TIME = 60000l;

	// 当arr[0]为true时, 表明是处于从主界面来的事件，不为false则认为是从其它地方来的事件,
	// arr[1]专门用来保存启动模式为standard时，Home键时的状态
	public static boolean[] sIsFromSelf = { false, true, false };

	/**
	 * Launcher层的一级容器, 所有的launcher子View都应该加在这里.
	 */
	private LauncherTopContainer mLauncherTopContainer = null;
	/**
	 * 这个是Launcher层要盖在OpenGL层的View都应该添加到这里来， 换言之单独与3D渲染无关的View都可以添加到这里来.
	 */
	private FrameLayout mLauncherWrapperView = null;
	/**
	 * GL渲染层
	 */
	private GLContentView mLauncherSurfaceView = null;

	/**
	 * OpenGL UI构建工具类.
	 */
	private GLLayoutInflater mGlInflater = null;

	/**
	 * GL root inflated from R.layout.gl_top_container in setupGLViews. The workspace, dock,
	 * drawer, delete zone and previews are all looked up in it by id, and it also receives the
	 * DragController.
	 */
	private GLTopContainer mGLTopContainer = null;
	/**
	 * Added with addContentGlView after the top container has been set as content.
	 */
	private GLTopCoverView mGLTopCoverView = null;
	/**
	 * Created in initDragController and shared by the workspace, dock, delete zone, app drawer,
	 * preview and GL top container.
	 */
	private DragController mDragController = null;
	private Workspace mWorkspace = null;
	/**
	 * Stays null until setupGLViews runs, and never gets set when the storage check fails;
	 * isAppdrawerVisible checks for this.
	 */
	private AppDrawer mAppdawer = null;
	private Dock mDock = null;
	private DeleteZone mDeleteZone = null;

	/**
	 * Obtained from the application in startLoader. It stays null when checkSDCard fails, which is
	 * why tryDataCheck checks it.
	 */
	private LauncherModel mModel = null;

	AppWidgetManager mAppWidgetManager;
	/**
	 * Created and set listening in initAppWidgetHost. onDestroy stops it and sets it back to null.
	 */
	private LauncherAppWidgetHost mAppWidgetHost = null;

	/**
	 * Widget id being bound. bindWidgetId stores it so that the REQUEST_ALLOW_BIND_WIDGET result
	 * can configure, add or delete it. It is set to -1 when the user refuses the bind.
	 */
	private int mAppWidgetId;

	/**
	 * UNINIT until onCreate completes startup (INITED), then LOADED after onLoadCompleted. It
	 * stays UNINIT when the storage check fails.
	 */
	private LauncherState mState = LauncherState.UNINIT;
	/**
	 * These fields, down to mMessageId, are written by pickImage and read later by cropImage and
	 * by the REQUEST_PICKIMAGE result.
	 */
	private boolean mIsImageElement;
	private String mSaveFile;
	private int mAspectX;
	private int mAspectY;
	private int mOutputX;
	private int mOutputY;
	private int mMessageId;
	/**
	 * Callback for the pending external request. The REQUEST_XELEMENTACTION result runs it
	 * plainly. For REQUEST_CREATE_SHORTCUT it is only used when it is a ShortcutRunnable, which
	 * receives the shortcut name and the result Intent.
	 */
	private Runnable mResultRunnable;

	/**
	 * Tag and view captured by iconReplace. handleIconReplace applies the editor's result to them
	 * and then clears both.
	 */
	private Object mIconReplaceItem;
	private GLView mIconReplaceView;

	/**
	 * These are non-null exactly while registered with the ContentResolver;
	 * isContentObserversRegisted relies on that.
	 */
	private DataBaseResetObserver mDBResetObserver = null;
	private DataBaseUpgradeObserver mDBUpgradeObserver = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "onCreate", null);
		}

		super.onCreate(savedInstanceState);

		// 屏幕适配相关
		DrawUtils.resetDensity(this);
		// Display metrics are reset before setContentView, so no layout has been inflated yet when
		// these values are recomputed.
		DrawUtils.initDisplayRate(this);
		Window win = getWindow();

		// 布局占满整个屏幕
		win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

		// These window flags let the layout extend under the system bars. Together with
		// FLAG_TRANSLUCENT_STATUS, content shows through the status bar.
		win.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		// 透明状态栏
		win.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		// 设置界面
		setContentView(R.layout.activity_launcher);

		// 拿到全局的Launcher
		LauncherApplication application = (LauncherApplication) getApplication();
		// Registers this instance with the application; onNewIntent reads it back through
		// LauncherApplication.getInstance().getLauncher().
		application.setLauncher(this);
		// If checkSDCard returns false, the whole block is skipped: mModel and every view field
		// stay null, no observers are registered, and mState stays UNINIT while the exit dialog is
		// shown.
		if (checkSDCard()) {
			// 启动数据加载
			startLoader();

			// 启动AppWidgetHost
			initAppWidgetHost();

			// 初始化各View
			setupViews();

			// Register observers
			registeDataObserver();
			// Paired with unRegisterContentObservers in onDestroy.
			registerContentObservers();

			// Called only for its side effect; the returned tracker is not kept.
			application.getAppTracker();

			// check if new version was installed
			checkNewVersionFirstRun(this);

			// Paired with reportActivityStop in onDestroy.
			GoogleAnalytics.getInstance(this).reportActivityStart(this);

			// INITED is only reached on this successful path.
			mState = LauncherState.INITED;

			// 去掉默认smartbar
			DeviceUtil.hideSmartbar(getWindow());

			LauncherApplication.startEvnoVikMessage();
		}

	}

	@Override
	protected void onResume() {
		WallpaperControler.getInstance(this).updateWallpaper(false);
		super.onResume();
		// Runs on every resume, so a message left by another process is picked up the next time
		// the launcher comes to the front.
		handleCrossProcessMessages();

	}

	/**
	 * Reads the "show_xscreen_preview" entry from CrossProcessMessageUtil. When it is set and not
	 * timed out, a task posted 300 ms later sends three MessageManager messages. The first carries
	 * "with_animation" true, and the last carries the stored arg1 and arg2 cast to int.
	 */
	private void handleCrossProcessMessages() {
		final CrossProcessMessageUtil.Message showXscreenPreviewMessage = CrossProcessMessageUtil
				.getMessage(this, "show_xscreen_preview");
		if (showXscreenPreviewMessage.isSet()) {
			if (!showXscreenPreviewMessage.isTimeout()) {
				mHandler.postDelayed(
						new Runnable() {
							public void run() {
								Message message = new Message();
								Bundle bundle = new Bundle();
								bundle.putBoolean("with_animation", true);
								message.setData(bundle);
								MessageManager.getInstance().sendMessage(-1, 1,
										1, message);

								MessageManager.getInstance().sendMessage(-1, 3,
										1, null);

								Message previewMessage = new Message();
								previewMessage.arg1 = (int) showXscreenPreviewMessage
										.getArg1();
								previewMessage.arg2 = (int) showXscreenPreviewMessage
										.getArg2();
								MessageManager.getInstance().sendMessage(-1,
										12, 34, previewMessage);
							}
						}, 300);

			}
			// Removed whether or not it had timed out, so one stored message triggers at most
			// once, and a stale one is dropped without effect.
			showXscreenPreviewMessage.remove(this);
		}
	}

	@Override
	protected void onDestroy() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "onDestroy", null);
		}
		// super.onDestroy runs first; the cleanup after it releases what onCreate acquired.
		super.onDestroy();
		if (mAppWidgetHost != null) {
			mAppWidgetHost.stopListening();
			mAppWidgetHost = null;
		}

		// Undoes the registWallpaperReceiver call made in setupViews.
		WallpaperControler.getInstance(this).unRegistWallpaperReceiver(this);

		// Does nothing for an observer that is still null, for example after a failed storage
		// check.
		unRegisterContentObservers();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "onSaveInstanceState", null);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The menu key is consumed here (returns true) and routed through KeyEventManager. Every
		// other key gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			onMenuKeyPressed();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 当点击菜单按键的时候调用.
	 * */
	public void onMenuKeyPressed() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "onMenuKeyPressed", null);
		}
		KeyEventManager.getInstance().dispatchMenuKeyPressed();
	}

	@Override
	public void onBackPressed() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "onBackPressed", null);
		}
		// super.onBackPressed is never called, so back never finishes this activity by default;
		// all back handling happens in KeyEventManager's dispatch.
		KeyEventManager.getInstance().dispatchBackPressed();
	}

	/**
	 * 当主页被点击的时候.
	 * */
	protected void onHomePressed() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "onHomePressed", null);
		}
		// Reached from onNewIntent through a UI-thread task, while sIsFromSelf still holds the
		// state recorded for this home press.
		KeyEventManager.getInstance().dispatchHomePressed();
	}

	/**
	 * When notification bar clicked.
	 * 
	 * @param notificationId
	 */
	protected void onNotificationClick(final int notificationId) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "onNotificationClick", "notificationId="
					+ notificationId);
		}

		// Only id 2 (debug-mode notification) has handling. Id 1, sent for the running
		// notification, falls to default and does nothing.
		switch (notificationId) {
			case 2 : {
				final XScreenLayerEditTextDialog closeDebugModeDialog = new XScreenLayerEditTextDialog(
						this);
				// The dialog is shown before its text and buttons are set;
				// XScreenLayerEditTextDialog is filled in after show.
				closeDebugModeDialog.show();
				closeDebugModeDialog.setTextViewShow();
				closeDebugModeDialog.setTitle(R.string.debug_mode);
				closeDebugModeDialog
						.setMessage(R.string.debug_mode_close_dialog_content);
				closeDebugModeDialog.setPositiveButton(R.string.send,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Close the log and send the log file.
								LogUtil.closeLog(LauncherActivity.this);

								// The log is closed before it is sent, so nothing more is written
								// to it during the send.
								LogUtil.sendLog(LauncherActivity.this);
							}
						});
				// A null listener is passed for the "send later" button.
				closeDebugModeDialog.setNegativeButton(R.string.send_later,
						null);
				break;
			}
			default :
				break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "onNewIntent", null);
		}

		// 当发起新Intent时关闭引导
		GuideActivity guideActivity = LauncherApplication.getInstance()
				.getGuideActivity();
		// Any new intent closes an open guide screen, not only a home press.
		if (guideActivity != null) {
			guideActivity.finish();
		}

		LauncherActivity launcher = LauncherApplication.getInstance()
				.getLauncher();
		// False when the top container is not attached and visible, for example when the launcher
		// sits behind another app.
		boolean isFromSlef = launcher.isWindowVisibility();

		// 如果系统下发的Intent里面包含着ACTION-&gt;MAIN CATEGORY-&gt;HOME，则表示是按下HOME键
		if (isHomePressed(intent) == true) {
			// sIsFromSelf[0] acts as a latch: only the first home intent since the last handled
			// one records visibility into [1]. Example: launcher hidden, home pressed, so [0]
			// false becomes true and [1] becomes false. During onHomePressed the array reads
			// {true, false, ...}. The task then resets it to {false, true, ...}.
			if (!sIsFromSelf[0]) {
				// 表示是从Standard模式下的一系列Activity则保存一下状态
				sIsFromSelf[0] = true;
				sIsFromSelf[1] = isFromSlef;
			}

			TaskManager.execTaskOnUIThread(new Runnable() {

				@Override
				public void run() {
					LauncherActivity.this.onHomePressed();
					sIsFromSelf[0] = false;
					sIsFromSelf[1] = true;
				}
			});

		} else if (true == intent.getBooleanExtra(
				"com.elrilia.launcherlab.notification.running.click",
				false)) {
			// The running notification(fist level) has been clicked and the
			// launcher is running.
			onNotificationClick(1);
		} else if (true == intent.getBooleanExtra(
				"com.elrilia.launcherlab.notification.debugmodel.click",
				false)) {
			// The debug model notification(fist level) has been clicked and the
			// modvel is on debug.
			onNotificationClick(2);
		}
	}

	/**
	 * False before setupViews has run, since mLauncherTopContainer is still null.
	 */
	public boolean isWindowVisibility() {
		return mLauncherTopContainer != null
				&& mLauncherTopContainer.getWindowVisibility() == View.VISIBLE;
	}

	@Override
	public boolean isAppdrawerVisible() {
		return mAppdawer == null ? false : mAppdawer.isVisible();
	}

	@Override
	public void onLoadCompleted() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "onLoadCompleted", null);
		}
		// LOADED is only set by this model callback.
		mState = LauncherState.LOADED;

		// 开启统计管理器
		LauncherStatisticsManager.getInstance().startStaticsUploadTask(
				getApplicationContext());
		// 初始化统计管理类
		LauncherStatisticsManager
				.initStatisticsManageer(getApplicationContext());

		// 加载完成时启动数据校验
		TaskManager.execTaskOnUIThreadDelay(new Runnable() {

			@Override
			public void run() {
				// Runs once, one minute after loading. tryDataCheck itself skips the check when
				// the model reports it has already been done.
				tryDataCheck();

			}
		}, DATA_CHECK_DELAY_TIME);

	}

	/**
	 * 判断是否时Home事件
	 * 
	 * @param intent
	 * @return
	 */
	private boolean isHomePressed(Intent intent) {
		// A home press arrives as ACTION_MAIN with CATEGORY_HOME. getCategories returns null when
		// no category is set, hence the null test.
		return Intent.ACTION_MAIN.equals(intent.getAction())
				&& intent.getCategories() != null
				&& intent.getCategories().contains(Intent.CATEGORY_HOME);
	}

	/**
	 * Check the existence of SDCard.
	 */
	protected boolean checkSDCard() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "checkSDCard", null);
		}
		// The "flag_storage_enable" flag defaults to true, so on a first run the check passes.
		PreferencesManager preferencesManager = PreferencesManager
				.getInstance(getApplicationContext());
		// 测试SDCard是否可用
		boolean isExtStorageEnable = preferencesManager.getBoolean(
				"flag_storage_enable", true);

		if (!isExtStorageEnable) {
			// The flag is reset to true before the dialog is shown, so the next launch starts
			// normally unless something stores false again.
			preferencesManager.putBoolean("flag_storage_enable", true);

			final XScreenLayerEditTextDialog exitConfirmdialog = new XScreenLayerEditTextDialog(this);
			// show is called before the title, message and buttons are set.
			exitConfirmdialog.show();
			exitConfirmdialog.setTextViewShow();
			exitConfirmdialog.setTitle(R.string.tips);
			exitConfirmdialog
					.setMessage(R.string.tips_no_usable_sdcard_and_exit);
			exitConfirmdialog
					.setPositiveButton(R.string.ok, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (LogUtil.isLogOpen()) {
								LogUtil.i(LauncherActivity.this.getClass(),
										"checkSDCard", "Ok onclick");
							}
							// Confirming and cancelling end the same way: dismiss, clear launcher
							// data, then LauncherApplication.exit(false).
							exitConfirmdialog.dismiss();
							LauncherApplication.getInstance()
									.clearLauncherData();
							LauncherApplication.exit(false);
						}
					});
			exitConfirmdialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							if (LogUtil.isLogOpen()) {
								LogUtil.i(LauncherActivity.this.getClass(),
										"checkSDCard", "Cancel onclick");
							}
							exitConfirmdialog.dismiss();
							LauncherApplication.getInstance()
									.clearLauncherData();
							LauncherApplication.exit(false);
						}

					});
			// Tells onCreate to skip loading and view setup entirely.
			return false;
		}

		return true;
	}

	/**
	 * 启动LauncherModel进行数据加载.
	 * */
	private void startLoader() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "startLoader", null);
		}
		LauncherApplication application = (LauncherApplication) getApplication();
		mModel = application.getModel();
		// Callbacks are registered before startLoader, so onLoadCompleted can reach this activity
		// once loading finishes.
		mModel.setCallbacks(this);
		mModel.startLoader(application, true);
	}

	/**
	 * 启动LauncherModel进行数据校验.
	 * */
	public void tryDataCheck() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "startDataCheck", null);
		}
		// Does nothing when the loader never started (mModel null) or when the model says the
		// check already ran, so repeated calls are harmless.
		if (mModel != null && !mModel.isChecked()) {
			mModel.startCheck(getApplicationContext());
		}
	}

	/**
	 * 初始化AppWidgetHost.
	 * */
	private void initAppWidgetHost() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "initAppWidgetHost", null);
		}
		mAppWidgetHost = new LauncherAppWidgetHost(this);
		// Updates for hosted widgets only arrive while the host listens; onDestroy calls
		// stopListening.
		mAppWidgetHost.startListening();
	}

	/**
	 * 注册各个数据观察者.
	 * */
	private void registeDataObserver() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "registeDataObserver", null);
		}
		// AppManager notifies five item managers. FolderItemManager is also attached to
		// FolderManager, so it hears both app and folder changes.
		AppManager appmanager = AppManager.getInstance();
		FolderManager foldermanager = FolderManager.getInstance();

		appmanager.attach(ScreenItemManager.getInstance());
		appmanager.attach(XScreenItemManager.getInstance());
		appmanager.attach(DockItemManager.getInstance());

		appmanager.attach(AppdrawerItemManager.getInstance());
		appmanager.attach(FolderItemManager.getInstance());
		foldermanager.attach(FolderItemManager.getInstance());
	}

	private void registerContentObservers() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "registerContentObservers", null);
		}

		ContentResolver resolver = this.getContentResolver();

		mDBResetObserver = new DataBaseResetObserver(this);
		// notifyForDescendants is true, so changes on URIs below these two also reach the
		// observers.
		resolver.registerContentObserver(
				LauncherProvider.DATABASE_RESET_URI, true, mDBResetObserver);

		mDBUpgradeObserver = new DataBaseUpgradeObserver(this);
		resolver.registerContentObserver(
				LauncherProvider.DATABASE_UPGRADE_URI, true,
				mDBUpgradeObserver);
	}

	private void unRegisterContentObservers() {
		LogUtil.i(this.getClass(), "unRegisterContentObservers", null);
		ContentResolver resolver = this.getContentResolver();

		if (mDBResetObserver != null) {
			resolver.unregisterContentObserver(mDBResetObserver);
			mDBResetObserver = null;
		}

		if (mDBUpgradeObserver != null) {
			resolver.unregisterContentObserver(mDBUpgradeObserver);
			mDBUpgradeObserver = null;
		}
	}

	/**
	 * True only between registerContentObservers and unRegisterContentObservers.
	 */
	public boolean isContentObserversRegisted() {
		return mDBResetObserver != null && mDBUpgradeObserver != null;
	}

	/**
	 * 初始化各种控件.
	 * */
	private void setupViews() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "setupViews", null);
		}
		// 最外层容器
		mLauncherTopContainer = (LauncherTopContainer) this
				.findViewById(R.id.container_launcher_top);
		// GLSurfaceView
		mLauncherSurfaceView = new GLContentView(this.getApplicationContext(),
				true);

		// 添加surfaceview
		mLauncherTopContainer.addView(mLauncherSurfaceView, 0,
				new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));

		setSurfaceView(mLauncherSurfaceView, false);

		// 盖在OpenGL上面的View容器
		mLauncherWrapperView = (FrameLayout) this
				.findViewById(R.id.launcher_wrapper_view);
		// Native views inside mLauncherWrapperView are attached to the GL view as its overlay
		// group.
		mLauncherSurfaceView.setOverlayedViewGroup(mLauncherWrapperView);

		WallpaperControler wc = WallpaperControler.getInstance(this);
		// Registered here and unregistered in onDestroy.
		wc.registWallpaperReceiver(this);
		
		// GL views are built only after setSurfaceView has attached the GL content view.
		setupGLViews();
	}

	/**
	 * 构造OpenGL的控件.
	 * */
	private void setupGLViews() {
		if (LogUtil.isLogOpen()) {
			LogUtil.i(this.getClass(), "setupGLViews", null);
		}

		// OpenGL中的布局构建类
		mGlInflater = GLLayoutInflater.from(this);
		mGLTopContainer = (GLTopContainer) mGlInflater.inflate(
				R.layout.gl_top_container, null);
		// The top container becomes the GL content first; the cover view is added after it.
		setContentGlView(mGLTopContainer);

		mGLTopCoverView = (GLTopCoverView) mGlInflater.inflate(
				R.layout.gl_top_cover, null);
		addContentGlView(mGLTopCoverView);

		mWorkspace = (Workspace) mGLTopContainer.findViewById(R.id.workspace);
		mDock = (Dock) mGLTopContainer.findViewById(R.id.dock);
		// Workspace scrolling drives the dock's indicator.
		mWorkspace.setScrollerObserver(mDock.getIndicator());

		mAppdawer = (AppDrawer) mGLTopContainer.findViewById(R.id.appdrawer);
		mDeleteZone = (DeleteZone) mGLTopContainer
				.findViewById(R.id.delete_zone);

		AddingView addingView = (AddingView) mGLTopContainer
				.findViewById(R.id.adding_view);
		// The adding view, screen preview and preview all take mWorkspace as their source.
		addingView.setViewSorces(mWorkspace);

		// XScreenEdit相关的View
		DragPreview screenPreview = (DragPreview) mGLTopContainer
				.findViewById(R.id.screen_preview);
		screenPreview.setViewSorces(mWorkspace);

		Preview preview = (Preview) mGLTopContainer.findViewById(R.id.preview);
		preview.setViewSorces(mWorkspace);

		// Must run last: it needs the workspace, dock, delete zone, drawer and preview to be set
		// up already.
		initDragController();
	}

	public LauncherState getLauncherState() {
		return mState;
	}

	private void initDragController() {
		mDragController = new DragController(mGLTopContainer);
		// Workspace, dock and delete zone are both drop targets and drag listeners. The drawer and
		// preview only receive the controller, so nothing can be dropped on them through it.
		mDragController.addDropTarget(mWorkspace);
		mDragController.addDropTarget(mDock);
		mDragController.addDropTarget(mDeleteZone);

		mDragController.addDragListener(mWorkspace);
		mDragController.addDragListener(mDock);
		mDragController.addDragListener(mDeleteZone);

		mWorkspace.setDragController(mDragController);
		mDock.setDragController(mDragController);
		mAppdawer.setDragController(mDragController);
		// The preview is looked up again by id, as in setupGLViews.
		Preview preview = (Preview) mGLTopContainer.findViewById(R.id.preview);
        preview.setDragController(mDragController);
		mGLTopContainer.setDragController(mDragController);
		
	}

	public DragController getDragController() {
		return mDragController;
	}

	public GLTopContainer getGLTopContainer() {
		return mGLTopContainer;
	}

	public GLTopCoverView getGLTopCoverView() {
		return mGLTopCoverView;
	}

	public ViewGroup getTopContainer() {
		return mLauncherTopContainer;
	}

	public LauncherAppWidgetHost getAppWidgetHost() {
		return mAppWidgetHost;
	}

	public LauncherState getState() {
		return mState;
	}

	public void pickImage(int aspectX, int aspectY, int outputX, int outputY,
			int messageId, String savefile, Runnable runnable,
			boolean isImageElement) {

		// The parameters are kept in fields because the crop step runs in onActivityResult. They
		// stay set even when the picker fails to launch.
		this.mAspectX = aspectX;
		this.mAspectY = aspectY;
		this.mOutputX = outputX;
		this.mOutputY = outputY;
		this.mMessageId = messageId;
		this.mSaveFile = savefile;
		this.mResultRunnable = runnable;
		this.mIsImageElement = isImageElement;

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");

		try {
			// A missing picker shows a toast. Any other exception is printed and swallowed.
			startActivityForResult(intent, REQUEST_PICKIMAGE);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", mAspectX);
		intent.putExtra("aspectY", mAspectY);
		intent.putExtra("outputX", mOutputX);
		intent.putExtra("outputY", mOutputY);
		// The crop result goes to the file named by mSaveFile through EXTRA_OUTPUT, not back in
		// the Intent.
		intent.putExtra("return-data", false);

		File f = new File(mSaveFile);
		File fdir = f.getParentFile();

		// mSaveFile must contain a parent directory; for a bare file name getParentFile returns
		// null. Missing directories are created first.
		if (!fdir.exists()) {
			fdir.mkdirs();
		}

		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		intent.putExtra("outputFormat", CompressFormat.PNG.toString());

		try {
			startActivityForResult(intent, REQUEST_CROPIMAGE);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The bind-permission result is handled before the null-data return below, since its
		// outcome depends only on resultCode. When granted, a provider with a configure activity
		// is configured first; otherwise the widget is added directly. When refused, the id is
		// deleted and the pending add cancelled.
		if (REQUEST_ALLOW_BIND_WIDGET == requestCode) {
			if (resultCode == RESULT_OK) {
				AppWidgetManager widgetManager = AppWidgetManager
						.getInstance(this);
				AppWidgetProviderInfo info = widgetManager
						.getAppWidgetInfo(mAppWidgetId);
				if (null != info && null != info.configure) {
					confingWidget(info, mAppWidgetId);
				} else {
					mWorkspace.addWidgetView(mAppWidgetId);
				}
			} else {
				mAppWidgetHost.deleteAppWidgetId(mAppWidgetId);
				mAppWidgetId = -1;
				cancelAddAppWidget();
			}
		}

		// Every request other than the bind permission one needs a result Intent; without one,
		// nothing below runs. A cancelled widget pick or configure only cancels the pending add.
		if (data == null || "".equals(data)) {
			if (resultCode != RESULT_OK
					&& (REQUEST_PICK_APPWIDGET == requestCode || REQUEST_CREATE_APPWIDGET == requestCode)) {
				cancelAddAppWidget();
			}
			return;
		}

		// From here on data is non-null. Each request code is dispatched to its own handler.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_PICKIMAGE) {
				if (data != null) {
					// Message id handed to getCropImageIntent. Example: mMessageId 32 passes 5,
					// any other value passes 6.
					int messageId = 6;
					if (mMessageId == 32) {
						messageId = 5;
					}
					Intent cropImageIntent = CustomIconUtil.getCropImageIntent(
							this, data, messageId, true, mSaveFile, mOutputX,
							mOutputY, mIsImageElement);
					if (cropImageIntent != null) {
						// The crop returns as REQUEST_CROPIMAGE, which then sends message 7 with
						// mMessageId.
						startActivityForResult(cropImageIntent,
								REQUEST_CROPIMAGE);
					}
				}
			} else if (requestCode == REQUEST_CROPIMAGE) {
				MessageManager.getInstance().sendMessage(-1, 7, mMessageId,
						null);
			} else if (requestCode == REQUEST_XELEMENTACTION) {
				// Runs the callback stored by the most recent writer of mResultRunnable.
				mResultRunnable.run();
			} else if (REQUEST_CREATE_APPWIDGET == requestCode) {
				completeAddAppWidget(data);
			} else if (REQUEST_CREATE_SHORTCUT == requestCode) {
				completeAddShortcut(data);
			} else if (REQUEST_PICK_APPWIDGET == requestCode) {
				// addAppWidget either starts the widget's configure activity or re-enters this
				// method as REQUEST_CREATE_APPWIDGET with the same data.
				addAppWidget(data);
			} else if (REQUEST_SET_WALLPAPER == requestCode) {
				if (data != null) {

					// The wallpaper image goes through a second crop activity, whose result
					// returns as REQUEST_CROP_WALLPAPER_END.
					Intent cropWallpaperIntent = CustomIconUtil
							.getCropImageIntent(this, data, 4, false,
									null, 0, 0, false);
					startActivityForResult(cropWallpaperIntent,
							REQUEST_CROP_WALLPAPER_END);

				}
			} else if (REQUEST_CROP_WALLPAPER_END == requestCode) {
			} else if (REQUEST_ICON_REPLACE == requestCode) {
				handleIconReplace(data);
			}
		} else {
			// A non-OK pick or configure result cancels the pending widget add; other requests
			// simply drop a cancelled result.
			if (REQUEST_PICK_APPWIDGET == requestCode) {
				cancelAddAppWidget();
			} else if (REQUEST_CREATE_APPWIDGET == requestCode) {
				cancelAddAppWidget();
			}
		}
	}

	private void addAppWidget(Intent data) {
		if (data != null) {
			// The widget id defaults to -1 when the chooser did not return one.
			int widgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					-1);
			AppWidgetProviderInfo appWidget = AppWidgetManager
					.getInstance(getApplication()).getAppWidgetInfo(widgetId);

			if (appWidget.configure != null) {
				Intent intent = new Intent(
						AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
				intent.setComponent(appWidget.configure);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				startActivityForResultSafelyReally(intent,
						REQUEST_CREATE_APPWIDGET);
			} else {
				// Without a configure activity, the flow re-enters as a successful
				// REQUEST_CREATE_APPWIDGET, so completeAddAppWidget reads the id from this same
				// Intent.
				onActivityResult(REQUEST_CREATE_APPWIDGET, RESULT_OK, data);
			}
		}
	}

	private void completeAddShortcut(Intent data) {
		if (data != null) {
			Intent intent = (Intent) data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
			String name = data.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
			// Only a ShortcutRunnable callback receives the result. It gets the shortcut name and
			// the whole data Intent, not the extracted shortcut Intent. Other callback kinds are
			// ignored.
			if (mResultRunnable instanceof ToolPanelAttributeLayout.ShortcutRunnable) {
				((ToolPanelAttributeLayout.ShortcutRunnable) mResultRunnable).run(name, data);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public boolean bindWidgetId(int appWidgetId, final ComponentName ctm,
			long delayMillis) {
		boolean result = false;
		// Return value: true only when the id is bound directly. It is false when binding throws,
		// when the user is asked for permission (the outcome then arrives as
		// REQUEST_ALLOW_BIND_WIDGET) and on versions before 16.
		if (Build.VERSION.SDK_INT >= 16) {
			mAppWidgetId = appWidgetId;
			AppWidgetManager manager = AppWidgetManager
					.getInstance(getApplication());
			try {
				// bindAppWidgetIdIfAllowed returns false when the launcher lacks bind permission.
				// The user is then asked through ACTION_APPWIDGET_BIND after delayMillis.
				result = manager.bindAppWidgetIdIfAllowed(mAppWidgetId, ctm);
				if (!result) {
					// 没有绑定权限时请求用户授权
					TaskManager.execTaskOnUIThreadDelay(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent(
									AppWidgetManager.ACTION_APPWIDGET_BIND);
							intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
									mAppWidgetId);
							intent.putExtra(
									AppWidgetManager.EXTRA_APPWIDGET_PROVIDER,
									ctm);
							startActivityForResultSafelyReally(intent,
									REQUEST_ALLOW_BIND_WIDGET);
						}
					}, delayMillis);
				} else {
					result = true;
				}
			} catch (Exception e) {
				result = false;
			}

		} else {
			// Below API 16 the system widget picker is opened only when delayMillis is 0; with any
			// other delay nothing is started.
			if (delayMillis == 0) {
				pickAppWidet(appWidgetId);
			}
			result = false;
		}
		return result;

	}

	/**
	 * The choice comes back as REQUEST_PICK_APPWIDGET and is handled by addAppWidget.
	 */
	private void pickAppWidet(int appWidgetId) {
		Intent pickAppWidget = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
		pickAppWidget.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				appWidgetId);
		startActivityForResultSafelyReally(pickAppWidget,
				REQUEST_PICK_APPWIDGET);
	}

	/**
	 * The configure result returns as REQUEST_CREATE_APPWIDGET and reaches completeAddAppWidget.
	 */
	public void confingWidget(AppWidgetProviderInfo info, int appWidgetId) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
		intent.setComponent(info.configure);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		startActivityForResultSafelyReally(intent, REQUEST_CREATE_APPWIDGET);
	}

	private void completeAddAppWidget(Intent data) {
		if (data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The id becomes -1 when the extra is missing, and that value is passed on to the
				// workspace unchanged.
				int appWidgetId = extras.getInt(
						AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
				mWorkspace.addWidgetView(appWidgetId);
			}
		}
	}

	private void cancelAddAppWidget() {
		mWorkspace.cancelAddAppWidget();
	}

	public void addWidget(AppWidgetProviderInfo appWidgetProviderInfo) {
		mWorkspace.addWidgetView(appWidgetProviderInfo);
	}

	public void addShortcut(ResolveInfo info) {
		// The callback is stored before the shortcut activity starts. completeAddShortcut later
		// passes it the result data Intent, which the workspace adds as a view; the name argument
		// is not used.
		this.mResultRunnable = new ToolPanelAttributeLayout.ShortcutRunnable() {

			@Override
			public void run(String shortcutName, Intent intent) {
				mWorkspace.addShortcutView(intent);

			}
		};

		Intent shortcutIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT, null);
		shortcutIntent.setClassName(info.activityInfo.packageName,
				info.activityInfo.name);
		startActivityForResult(shortcutIntent, REQUEST_CREATE_SHORTCUT);
	}

	public void addShortcutAction(ResolveInfo info) {
		this.mResultRunnable = new ToolPanelAttributeLayout.ShortcutRunnable() {

			@Override
			public void run(String shortcutName, Intent intent) {
				mWorkspace.addShortcutAction(intent);

			}
		};
		try {
			Intent shortcutIntent = new Intent(Intent.ACTION_CREATE_SHORTCUT,
					null);
			shortcutIntent.setClassName(info.activityInfo.packageName,
					info.activityInfo.name);
			startActivityForResult(shortcutIntent, REQUEST_CREATE_SHORTCUT);
		} catch (Exception e) {
			// If launching fails, the callback is cleared so a later REQUEST_CREATE_SHORTCUT
			// result is not routed to it.
			this.mResultRunnable = null;
		}
	}// end addShortcutAction

	public void addShortcutOnReceiver(Intent intent) {
		// Shortcuts received before setupViews, or after a failed storage check, are dropped.
		if (mWorkspace != null) {
			mWorkspace.addShortcutViewOnReceiver(intent);
		}
	}

	public void addFake(FakeInfo fakeInfo) {
		mWorkspace.addFakeView(fakeInfo);
	}

	public void startActivityForResultSafelyReally(Intent intent,
			int requestCode) {
		try {
			// On ActivityNotFoundException or SecurityException a toast is shown and no result for
			// requestCode will ever arrive.
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException | SecurityException e) {
			Toast.makeText(this, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 全屏设置
	 */
	public void hideStatusBar() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Only FLAG_FULLSCREEN is set here, and showStatusBar clears only that bit, leaving every
		// other window flag as it was.
		lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(lp);
	}

	/**
	 * 去掉全屏
	 */
	public void showStatusBar() {
		WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setAttributes(attr);
	}

	public void setElementShortcut(XElement xElement, Intent intent,
			int requestCode, Runnable runnable) {
		// The caller chooses the request code. The callback runs only when a RESULT_OK result with
		// non-null data comes back under REQUEST_XELEMENTACTION.
		mResultRunnable = runnable;
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, R.string.activity_not_found,
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * check if new version(s) installed and not first time installed, and do
	 * corresponding refresh.
	 * 
	 * @param context
	 */
	private void checkNewVersionFirstRun(Context context) {
		// VersionData.getVersionCode returns -1 when no version was ever stored.
		int lastVersionCode = VersionData.getVersionCode();

		PackageManager packageManager = getPackageManager();
		boolean isFirstRun = false;
		try {
			PackageInfo info = packageManager
					.getPackageInfo(context.getPackageName(), 0);
			// The installed version is saved before the comparison, while sLastVersionCode keeps
			// the previous value for later readers.
			VersionData.setVersionCode(info.versionCode);
			// -1 表示之前没有记录过版本号
			isFirstRun = lastVersionCode != -1
					&& info.versionCode != lastVersionCode;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(LauncherActivity.class, "checkNewVersionFirstRun", "", e);
		}
		VersionData.sLastVersionCode = lastVersionCode;
		if (isFirstRun) {
			// On upgrade, message 18 is sent and ABTest marks this user as upgraded.
			MessageManager.getInstance().sendMessage(-1, 18, 0, null);
			// update ABTest info
			ABTest abTest = ABTest.getInstance(this);
			abTest.setUpgradeUser();

		}

	}

	/**
	 * The default and current icons are written as PNG at quality 100 to the two fixed
	 * IconReplaceActivity paths, which are passed in the Intent with the item's names, the file
	 * name "icon_replace_" plus the item id, and its current custom image path.
	 */
	public void iconReplace(GLView glView) {
		Intent intent = new Intent(this, IconEditMenuActivity.class);
		intent.putExtra("key_width_value", DrawUtils.sWidthPixels);
		intent.putExtra("key_height_value", DrawUtils.sHeightPixels);
		mIconReplaceView = glView;
		mIconReplaceItem = glView.getTag();
		// A tag that is neither ScreenItem nor XElement still launches the editor, carrying only
		// the screen size.
		if (mIconReplaceItem instanceof ScreenItem) {
			ScreenItem screenItem = (ScreenItem) mIconReplaceItem;
			BitmapUtil.saveImageFile(IconReplaceActivity.PATH_DEFAULT_BITMAP,
					screenItem.getIconInfoBitmap(this),
					CompressFormat.PNG, 100);
			intent.putExtra("key_defaultimage_value",
					IconReplaceActivity.PATH_DEFAULT_BITMAP);
			int type = screenItem.getItemType();
			// Item type 3 takes the localized R.string.folder as its default name instead of the
			// item's own title.
			if (type == 3) {
				intent.putExtra("key_defaultname_value",
						getString(R.string.folder));
			} else {
				intent.putExtra("key_defaultname_value",
						screenItem.getTitle(this));
			}

			BitmapUtil.saveImageFile(IconReplaceActivity.PATH_SOURCE_BITMAP,
					screenItem.getIconBitmap(this),
					CompressFormat.PNG, 100);
			intent.putExtra("key_image_value",
					IconReplaceActivity.PATH_SOURCE_BITMAP);
			intent.putExtra("key_name_value", screenItem.getTitle());
			intent.putExtra("key_file_name",
					"icon_replace_" + screenItem.getId());
			intent.putExtra("key_image_path_value", screenItem.getImgPath());
		} else if (mIconReplaceItem instanceof XElement) {
			// For an XElement tag, the data comes from its mLabItem.
			XScreenItem screenItem = ((XElement) mIconReplaceItem).mLabItem;

			BitmapUtil.saveImageFile(IconReplaceActivity.PATH_DEFAULT_BITMAP,
					screenItem.getIconInfoBitmap(this), CompressFormat.PNG,
					100);
			intent.putExtra("key_defaultimage_value",
					IconReplaceActivity.PATH_DEFAULT_BITMAP);
			int type = screenItem.getItemType();
			if (type == 3) {
				intent.putExtra("key_defaultname_value",
						getString(R.string.folder));
			} else {
				intent.putExtra("key_defaultname_value",
						screenItem.getTitle(this));
			}
			BitmapUtil
					.saveImageFile(IconReplaceActivity.PATH_SOURCE_BITMAP,
							screenItem.getIconBitmap(this),
							CompressFormat.PNG, 100);
			intent.putExtra("key_image_value",
					IconReplaceActivity.PATH_SOURCE_BITMAP);
			intent.putExtra("key_name_value", screenItem.getTitle());
			intent.putExtra("key_file_name",
					"icon_replace_" + screenItem.getId());
			intent.putExtra("key_image_path_value", screenItem.getImgPath());
		}
		startActivityForResult(intent, REQUEST_ICON_REPLACE);

	}

	private void handleIconReplace(Intent data) {
		if (mIconReplaceItem != null) {
			String path = data.getStringExtra("key_drawable_value");
			// decodeFile returns null when no path was returned or the file cannot be decoded; the
			// current icon is then kept.
			Bitmap bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				IconView iconView = (IconView) mIconReplaceView
						.findViewById(R.id.model_icon);
				iconView.setIcon(GLDrawable.getDrawable(new BitmapDrawable(
						bitmap)));
			}
			
			GLTextView appNameView = (GLTextView) mIconReplaceView
					.findViewById(R.id.app_name);
			// The title is set from the result, even when the extra is missing.
			String name = data.getStringExtra("key_name_value");
			appNameView.setText(name);

			if (mIconReplaceItem instanceof ScreenItem) {
				ScreenItem screenItem = (ScreenItem) mIconReplaceItem;
				// 图片路径
				String imgPath = data.getStringExtra("key_image_path_value");

				// A returned image path marks the icon as user-defined. Without one the item
				// reverts, and its previous custom file is deleted if it exists as a regular file.
				if (imgPath != null) {
					screenItem.setUserDef(true);
				} else {
					screenItem.setUserDef(false);

					if (screenItem.getImgPath() != null) {
						File f = new File(screenItem.getImgPath());
						if (f != null) {
							if (f.exists()) {
								if (f.isFile()) {
									f.delete();
								}
							}
						}
					}
				}

				// The path is stored even when it is null; image and title are then persisted
				// through two separate updates.
				screenItem.updateImgPath(imgPath);
				screenItem.setTitle(name);
				ScreenItemManager.getInstance().updateScreenItemImg(screenItem);
				ScreenItemManager.getInstance().upateScreenItemTitle(
						screenItem);
			} else if (mIconReplaceItem instanceof XRefElement) {
				XScreenItem screenItem = ((XRefElement) mIconReplaceItem).mLabItem;
				// 图片路径
				String imgPath = data.getStringExtra("key_image_path_value");

				// As above, a missing path removes the previous custom image file before the null
				// path is stored.
				if (imgPath == null) {
					if (screenItem.getImgPath() != null) {
						File f = new File(screenItem.getImgPath());
						if (f != null) {
							if (f.exists()) {
								if (f.isFile()) {
									f.delete();
								}
							}
						}
					}
				}

				screenItem.updateImgPath(imgPath);
				screenItem.setTitle(name);
				
				XScreenItemManager.getInstance().updateXScreenItem(
						screenItem);
			}
			// Clearing both means a later REQUEST_ICON_REPLACE result without a fresh iconReplace
			// call changes nothing.
			mIconReplaceItem = null;
			mIconReplaceView = null;
		}
	}
	

	/**
	 * Settings: the icon size in px; icons made from now on take it (GLModel3DView reads "icon_size")
	 */
	public void setIconSize(int size) {
		// The static field is updated and the value is also stored under "icon_size" in
		// preferences.
		com.elrilia.launcherlab.common.views.icon.GLModel3DView.iconSize = size;
		PreferencesManager.getInstance(this).putInt("icon_size", size);
	}

	/**
	 * Settings, Screens: shows or hides the left screen, the workspace page that is no cell screen
	 */
	public void setLeftScreenEnabled(boolean enabled) {
		// Module 1 is cast to Workspace; when it is null the loop never runs. Only ScreenContainer
		// children are switched between VISIBLE and GONE; other pages are left as they are.
		Workspace workspace = (Workspace) com.elrilia.launcherlab.common.bll.ModuleManager.getInstance().getModule(1);
		for (int i = 0; workspace != null && i < workspace.getChildCount(); i++) {
			if (workspace.getChildAt(i) instanceof com.elrilia.launcherlab.workspace.ScreenContainer) {
				workspace.getChildAt(i).setVisibility(enabled ? GLView.VISIBLE : GLView.GONE);
			}
		}
	}

	/**
	 * Settings, Screens: shows or hides the search bar (module 27)
	 */
	public void setSearchBarEnabled(boolean enabled) {
		Object bar = com.elrilia.launcherlab.common.bll.ModuleManager.getInstance().getModule(27);
		// The instanceof test also covers a missing module, since null is never an instance.
		if (bar instanceof com.elrilia.launcherlab.search.view.SearchBarView) {
			((com.elrilia.launcherlab.search.view.SearchBarView) bar).setBarEnabled(enabled);
		}
	}

	/**
	 * Settings, Language: the launcher's resources in the language chosen (LauncherResourcesConfiguration)
	 */
	@Override
	public android.content.res.Resources getResources() {
		// Falls back to the platform resources when there is no configuration instance or it has
		// no resources.
		com.elrilia.launcherlab.common.language.LauncherResourcesConfiguration language = com.elrilia.launcherlab.common.language.LauncherResourcesConfiguration.getInstance();
		return language != null && language.getLauncherResources() != null ? language.getLauncherResources() : super.getResources();
	}
}
