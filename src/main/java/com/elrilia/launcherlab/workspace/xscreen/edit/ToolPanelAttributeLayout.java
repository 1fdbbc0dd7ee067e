/*
 * Edits which tap action one screen element carries (none, a folder, an app, or a shortcut
 * including fake entries) and keeps a panel of check images and labels in step with that choice.
 * setXScreenElement binds the element, resets any app or intent action whose target is no longer
 * available, and maps the element's action type to a check index. onClick toggles the folder
 * choice, clears an already checked app or shortcut, or opens a searchable list dialog. Picking
 * from that dialog writes the action onto the element, either at once or, for real shortcuts,
 * through the launcher activity with mRunnable handed over. mCheckIndex is the shared state that
 * each path sets before calling updateViewState to repaint the rows.
 */
package com.elrilia.launcherlab.workspace.xscreen.edit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.go.gl.view.GLView;
import com.go.gl.widget.GLImageView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.LauncherActivity;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.SequenceUtil;
import com.elrilia.launcherlab.common.utils.ShortcutUtil;
import com.elrilia.launcherlab.workspace.xscreen.adapter.XElementActionAdapter;
import com.elrilia.launcherlab.workspace.xscreen.data.XElement;
import com.elrilia.launcherlab.workspace.xscreen.edit.decor.XScreenDecor;
import com.elrilia.launcherlab.workspace.xscreen.search.MatchResult;
import com.elrilia.launcherlab.workspace.xscreen.search.SearchManager;
import com.elrilia.launcherlab.workspace.xscreen.widget.GLIndicator;

import java.util.List;

/**
 * Acts as the click listener for its own rows, and as the text watcher and editor-action listener
 * for the search box of each dialog it opens.
 */
public class ToolPanelAttributeLayout extends XScreenDecor implements GLView.OnClickListener, TextWatcher, TextView.OnEditorActionListener {

	/**
	 * Dialog kinds passed to SearchManager and XElementActionAdapter; this class opens dialogs
	 * only with APP_TYPE and SHORTCUT_TYPE.
	 */
	public static final int APP_TYPE = 0;
	public static final int SHORTCUT_TYPE = 1;
	public static final int FAKE_TYPE = 2;

	private GLTextView mShortcutValueView;
	private GLTextView mAppValueView;
	private GLTextView mFolderValueView;
	private GLIndicator mGLIndicator;
	private GLImageView mFolderCheckImage;
	private GLImageView mAppCheckImage;
	private GLImageView mShortcutCheckImage;
	private GLTextView mFolderCheckText;
	private GLTextView mAppTextView;
	private GLTextView mShortcutTextView;
	
	/**
	 * Which row is checked: 0 none, 1 folder, 2 app, 3 shortcut, matching the cases painted by
	 * updateViewState.
	 */
	private int mCheckIndex;
	
	/**
	 * Element being edited; the list dialogs are opened only after checking that it is set.
	 */
	private XElement mXelement;
	
	// Receives the shortcut created by the launcher and applies it to the element
	private Runnable mRunnable = new ShortcutRunnable() {
		// Only the intent is used; the title argument is ignored and the element's own action
		// title is shown instead.
		@Override
		public void run(String title, Intent intent) {
			if (mXelement != null) {
				mXelement.setShortcutAction(ShortcutUtil.createShortcutInfo(mContext, intent));
				mAppValueView.setText(R.string.xscreen_select_app);
				mShortcutValueView.setText(mXelement.getActionTitle());
				mCheckIndex = 3;
				updateViewState(mCheckIndex);
			}
		}
	};
	
	/**
	 * Both are rebuilt for each dialog by showActionSelectDialog and set to null after an item is
	 * chosen.
	 */
	private XElementActionAdapter mActionAdapter;
	private SearchManager mAppSearchControler;
	
	/**
	 * Time of the last accepted click; starting at -1 lets the first click through.
	 */
	private long mStartClick = -1;
	private final long mClickDelay = 500;
	
	private static final int LENGTH = 1;

	public ToolPanelAttributeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public ToolPanelAttributeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ToolPanelAttributeLayout(Context context) {
		super(context);
	}
	
	/**
	 * Child views exist only after inflation, so lookups happen here, followed by listener wiring
	 * that needs those views.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
		initData();
	}
	
	private void initView() {
		mGLIndicator = (GLIndicator)findViewById(R.id.indicator);
		mGLIndicator.setIndicator(LENGTH);
		
		mFolderCheckImage = (GLImageView)findViewById(R.id.folder_image);
		mFolderCheckText = (GLTextView)findViewById(R.id.folder_text);
		mAppCheckImage = (GLImageView)findViewById(R.id.apps_image);
		mShortcutCheckImage = (GLImageView)findViewById(R.id.shortcut_image);
		mAppTextView = (GLTextView)findViewById(R.id.apps_text);
		mAppValueView = (GLTextView)findViewById(R.id.select_app_value);
		mShortcutTextView = (GLTextView)findViewById(R.id.shortcuts_text);
		mShortcutValueView = (GLTextView)findViewById(R.id.select_shortcut_value);
		mFolderValueView = (GLTextView)findViewById(R.id.select_folder_value);
	}
	
	/**
	 * The image and the label of each row share this listener, so onClick treats both ids as one
	 * target.
	 */
	private void initData() {
		mFolderCheckImage.setOnClickListener(this);
		mFolderCheckText.setOnClickListener(this);
		mAppCheckImage.setOnClickListener(this);
		mAppTextView.setOnClickListener(this);
		mShortcutCheckImage.setOnClickListener(this);
		mShortcutTextView.setOnClickListener(this);
		mAppValueView.setOnClickListener(this);
		mShortcutValueView.setOnClickListener(this);
		mFolderValueView.setOnClickListener(this);
	}
	
	/**
	 * Call only after inflation, because setDefaultData writes to the views found in initView.
	 */
	public void setXScreenElement(XElement iXelement) {
		mXelement = iXelement;
		setDefaultData();
	}
	
	/**
	 * First resets an action whose app is no longer installed or whose intent no longer resolves,
	 * then reads mActionType to pick the row and labels. Type 1 checks the app row, types 2 and 3
	 * the shortcut row, type 4 the folder row, and any other value clears all rows.
	 */
	private void setDefaultData() {
		if (mXelement != null) {
			Object obj = mXelement.getActionObject();
			if (obj != null) {
				if (obj instanceof AppInfo) {
					//检查合理行：1.程序是否存在
					boolean isAppAvailable = AppUtil.isAppExisted(getApplicationContext(), ((AppInfo) obj).getPackageName());
					if (!isAppAvailable) {
						mXelement.setNoneAction();
					}
				} else if (obj instanceof Intent) {
					// Intent actions are checked the same way; a failure in either branch resets
					// the element to no action.
					boolean isIntentAvailable = AppUtil.isIntentAvailable(getApplicationContext(), (Intent) obj);
					if (!isIntentAvailable) {
						mXelement.setNoneAction();
					}
				}
			}
			
			if (mXelement.mActionType == 1) {
				mAppValueView.setText(mXelement.getActionTitle());
				mShortcutValueView.setText(R.string.xscreen_select_shortcut);
				mCheckIndex = 2;
				updateViewState(mCheckIndex);
			} else if (mXelement.mActionType == 3) {
				mAppValueView.setText(R.string.xscreen_select_app);
				mShortcutValueView.setText(mXelement.getActionTitle());
				mCheckIndex = 3;
				updateViewState(mCheckIndex);
			} else if (mXelement.mActionType == 2) {
				mAppValueView.setText(R.string.xscreen_select_app);
				mShortcutValueView.setText(mXelement.getActionTitle());
				mCheckIndex = 3;
				updateViewState(mCheckIndex);
			} else if (mXelement.mActionType == 4) {
				mAppValueView.setText(R.string.xscreen_select_app);
				mShortcutValueView.setText(R.string.xscreen_select_shortcut);
				mCheckIndex = 1;
				updateViewState(mCheckIndex);
			} else {
				mCheckIndex = 0;
				updateViewState(mCheckIndex);
				mAppValueView.setText(R.string.xscreen_select_app);
				mShortcutValueView.setText(R.string.xscreen_select_shortcut);
			}
		}
	}
	
	/**
	 * Drops taps that come within 500 ms of the last accepted one: with a tap accepted at 1000 ms,
	 * a tap at 1300 ms is ignored (300 < 500) and one at 1600 ms runs. Ignored taps do not move
	 * mStartClick.
	 */
	@Override
	public void onClick(GLView v) {
		if (v == null) {
			return;
		}
		
		if (System.currentTimeMillis() - mStartClick < mClickDelay) {
			return;
		}
		mStartClick = System.currentTimeMillis();
		
		switch (v.getId()) {
		case R.id.folder_image:
		case R.id.folder_text:
			// Tapping the folder row toggles it. A checked folder goes back to none and the
			// element gets a null folder action; otherwise a new FolderInfo with the next sequence
			// id is attached.
			if (mCheckIndex == 1) {
				mCheckIndex = 0;
			} else {
				mCheckIndex = 1;
			}
			
			if (mXelement != null) {
				FolderInfo folderInfo = null;
				if (mCheckIndex == 1) {
					folderInfo = new FolderInfo(SequenceUtil.getNextSequence(mContext), 0);
				}
				mXelement.setFolderAction(folderInfo);
			}
			updateViewState(mCheckIndex);
			break;
		case R.id.apps_image:
		case R.id.apps_text:
			if (mXelement != null) {
				// A tap on an app row that is already checked clears the action instead of
				// reopening the list.
				if (mCheckIndex == 2) {
					mXelement.setNoneAction();
					mCheckIndex = 0;
					updateViewState(mCheckIndex);
				} else {
					showActionSelectDialog(APP_TYPE);
				}
			}
			break;
		case R.id.shortcut_image:
		case R.id.shortcuts_text:
			if (mXelement != null) {
				if (mCheckIndex == 3) {
					mXelement.setNoneAction();
					mCheckIndex = 0;
					updateViewState(mCheckIndex);
				} else {
					showActionSelectDialog(SHORTCUT_TYPE);
				}
			}
			break;
		// Tapping a value label reopens the list without toggling, even when that row is already
		// checked.
		case R.id.select_app_value:
			if (mXelement != null) {
				showActionSelectDialog(APP_TYPE);
			}
			break;
		case R.id.select_shortcut_value:
			if (mXelement != null) {
				showActionSelectDialog(SHORTCUT_TYPE);
			}
			break;
		// Checks the folder row, then reuses the element's FolderInfo or creates and attaches a
		// new one. It posts that folder through MessageManager with the element's centre in a
		// Bundle.
		case R.id.select_folder_value:
			mCheckIndex = 1;
			updateViewState(mCheckIndex);
			
			if (mXelement != null) {
				FolderInfo iFolderInfo = null;
				Object obj = mXelement.getActionObject();
				if (!(obj instanceof FolderInfo)) {
					iFolderInfo = new FolderInfo(SequenceUtil.getNextSequence(mContext), 0);
					mXelement.setFolderAction(iFolderInfo);
				} else {
					iFolderInfo = (FolderInfo)obj;
				}
				Message msg = new Message();
				Bundle b = new Bundle();
				// Integer centre: mX 100 with mW 50 gives x 125. An odd width rounds down, so mW
				// 51 also gives 125.
				b.putInt("x", mXelement.mX + mXelement.mW / 2);
				b.putInt("y", mXelement.mY + mXelement.mH / 2);
				msg.setData(b);
				msg.obj = iFolderInfo;
				MessageManager.getInstance().sendMessage(-1, 11, 9, msg);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a fresh search controller and adapter for the dialog kind and shows the list in an
	 * AlertDialog. This layout is registered as the search box's text listener, so typing filters
	 * the list through onTextChanged.
	 */
	private void showActionSelectDialog(final int type) {
		mAppSearchControler = new SearchManager(getContext(), type);
		View v = LayoutInflater.from(mContext).inflate(R.layout.xscreen_element_action_layout, null);
		TextView title = (TextView)v.findViewById(R.id.title);
		title.setText(type == APP_TYPE ? R.string.xscreen_edit_arttibute_app
				: R.string.xscreen_edit_arttibute_shortcut);
		EditText searchbox = (EditText)v.findViewById(R.id.searchbox);
		searchbox.addTextChangedListener(this);
		searchbox.setOnEditorActionListener(this);
		ListView listView = (ListView)v.findViewById(R.id.list_view);
		mActionAdapter = new XElementActionAdapter(mContext, type);
		listView.setAdapter(mActionAdapter);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setView(v);
		final AlertDialog dialog = builder.show();
		// Each shown dialog is tracked in mDialogList and removed again when it is dismissed.
		mDialogList.add(dialog);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				mDialogList.remove(dialog);
			}
		});
		// The dialog is dismissed before the element changes; then the type of the chosen item
		// decides the action.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (dialog != null) {
					dialog.dismiss();
				}
				
				if (mActionAdapter != null) {
					// App list items are either search MatchResults wrapping an AppInfo, or plain
					// AppInfo entries.
					if (type == APP_TYPE) {
						Object obj = mActionAdapter.getItem(position);
						if (obj instanceof MatchResult) {
							mXelement.setAppAction(((MatchResult)obj).mAppInfo);
						} else if (obj instanceof AppInfo) {
							mXelement.setAppAction((AppInfo)obj);
						}
						mAppValueView.setText(mXelement.getActionTitle());
						mShortcutValueView.setText(R.string.xscreen_select_shortcut);
						mCheckIndex = 2;
						updateViewState(mCheckIndex);
					} else if (type == SHORTCUT_TYPE) {
						Object obj = mActionAdapter.getItem(position);
						// Real shortcut providers get an ACTION_CREATE_SHORTCUT intent aimed at
						// their activity. Fake entries are applied directly, and the shortcut row
						// is checked at once.
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_CREATE_SHORTCUT);
						if (obj instanceof MatchResult) {
							Object obj0 = ((MatchResult)obj).mResolveInfo;
							if (obj0 instanceof ResolveInfo) {
								intent.setClassName(((ResolveInfo)obj0).activityInfo.packageName, ((ResolveInfo)obj0).activityInfo.name);
								// The cast in the next call needs mContext to be a
								// LauncherActivity. The shortcut row is not checked here but later
								// in mRunnable.
								mXelement.mActionType = 3;
								((LauncherActivity)mContext).setElementShortcut(mXelement, intent, 4, mRunnable);
							} else if (obj0 instanceof FakeInfo) {
								mXelement.setFakeAction((FakeInfo)obj0);
								mXelement.mActionType = 2;
								mAppValueView.setText(R.string.xscreen_select_app);
								mShortcutValueView.setText(mXelement.getActionTitle());
								mCheckIndex = 3;
								updateViewState(mCheckIndex);
							}
						} else if (obj instanceof ResolveInfo) {
							intent.setClassName(((ResolveInfo)obj).activityInfo.packageName, ((ResolveInfo)obj).activityInfo.name);
							mXelement.mActionType = 3;
							((LauncherActivity)mContext).setElementShortcut(mXelement, intent, 4, mRunnable);
						} else if (obj instanceof FakeInfo) {
							mXelement.setFakeAction((FakeInfo)obj);
							mAppValueView.setText(R.string.xscreen_select_app);
							mShortcutValueView.setText(mXelement.getActionTitle());
							mCheckIndex = 3;
							updateViewState(mCheckIndex);
						}
					}
					// Clearing the controller makes onTextChanged stop searching once a choice has
					// been made.
					mAppSearchControler = null;
					mActionAdapter = null;
				}
			}
		});
	}
	
	/**
	 * Base type for mRunnable. The no-argument run does nothing, and callers that hold it as a
	 * ShortcutRunnable can pass the created shortcut's title and intent.
	 */
	public static class ShortcutRunnable implements Runnable {
		@Override
		public void run() {
			
		}
		
		public void run(String title, Intent intent) {
			
		}
	}

	/**
	 * Repaints the rows for a check index. The checked row's image is selected, its label turns
	 * white and its value label takes the press colour; the other rows use the normal colour.
	 * Indices 0 and 1 also reset both value labels to their prompts, while 2 and 3 keep the titles
	 * set by the caller. Any other index changes nothing.
	 */
	private void updateViewState(int index) {
		final int normalTextColor = getResources().getColor(R.color.xscreen_wallpapermenu_text); 
		final int pressTextColor = getResources().getColor(R.color.xscreen_text_selector_press);
		switch (index) {
		case 0:
			mFolderCheckImage.setSelected(false);
			mFolderCheckText.setTextColor(normalTextColor);
			mAppCheckImage.setSelected(false);
			mShortcutCheckImage.setSelected(false);
			mAppTextView.setTextColor(normalTextColor);
			mShortcutTextView.setTextColor(normalTextColor);
			mAppValueView.setTextColor(normalTextColor);
			mShortcutValueView.setTextColor(normalTextColor);
			mFolderValueView.setTextColor(normalTextColor);
			
			mAppValueView.setText(R.string.xscreen_select_app);
			mShortcutValueView.setText(R.string.xscreen_select_shortcut);
			break;
		case 1:
			mFolderCheckImage.setSelected(true);
			mFolderCheckText.setTextColor(0xffffffff);
			mAppCheckImage.setSelected(false);
			mShortcutCheckImage.setSelected(false);
			mAppTextView.setTextColor(normalTextColor);
			mShortcutTextView.setTextColor(normalTextColor);
			mAppValueView.setTextColor(normalTextColor);
			mShortcutValueView.setTextColor(normalTextColor);
			mFolderValueView.setTextColor(pressTextColor);
			
			mAppValueView.setText(R.string.xscreen_select_app);
			mShortcutValueView.setText(R.string.xscreen_select_shortcut);
			break;
		case 2:
			mFolderCheckImage.setSelected(false);
			mFolderCheckText.setTextColor(normalTextColor);
			mAppCheckImage.setSelected(true);
			mShortcutCheckImage.setSelected(false);
			mAppTextView.setTextColor(0xffffffff);
			mShortcutTextView.setTextColor(normalTextColor);
			mAppValueView.setTextColor(pressTextColor);
			mShortcutValueView.setTextColor(normalTextColor);
			mFolderValueView.setTextColor(normalTextColor);
			break;
		case 3:
			mFolderCheckImage.setSelected(false);
			mFolderCheckText.setTextColor(normalTextColor);
			mAppCheckImage.setSelected(false);
			mShortcutCheckImage.setSelected(true);
			mAppTextView.setTextColor(normalTextColor);
			mShortcutTextView.setTextColor(0xffffffff);
			mAppValueView.setTextColor(normalTextColor);
			mShortcutValueView.setTextColor(pressTextColor);
			mFolderValueView.setTextColor(normalTextColor);
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	/**
	 * Searches only while a dialog's controller exists and pushes the matches into its adapter, so
	 * each keystroke refilters the list.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (mAppSearchControler != null) {
			List<MatchResult> list = mAppSearchControler.search(s.toString());
			mActionAdapter.setSearchData(list);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {}

	/**
	 * Returning false leaves the editor action to the default handling.
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}
}
