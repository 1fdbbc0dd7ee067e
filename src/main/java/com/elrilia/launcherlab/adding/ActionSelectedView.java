/*
 * A pop-up picker lets the user choose an installed app or a shortcut-type item and hands the
 * choice back to whoever opened it. Message 0 from a sender records that sender, animates the view
 * in and fills the app grid. Message 1, the back key or the home key closes it. Two tabs switch
 * which grid is visible and which grid drives the shared page indicator. Each grid is filled only
 * the first time its tab is chosen after a show. Clicking an item sends its tag to the recorded
 * sender as message 36 and closes the picker, and every item view is released once the closing
 * animation ends.
 */
package com.elrilia.launcherlab.adding;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLTextView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.AppManager;
import com.elrilia.launcherlab.common.bll.FakeInfoManager;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.IconUtil;
import com.elrilia.launcherlab.common.utils.SortUtil;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.common.views.indicator.IndicatorView;

import java.util.List;

public class ActionSelectedView extends GLLinearLayout implements GLView.OnClickListener,
        IMessageReceiver, IKeyEventHandler {
    /**
     * Id of the module whose message 0 opened the picker; the chosen item is sent back to it, and
     * it is reset to -1 when a message 1 closes the view.
     */
    private int mSenderId = -1;

    /**
     * Last x offset the tab indicator was translated to; it becomes the start point of the next
     * translation, so it must be kept in step with every move.
     */
    private GLView mTabIndicatorView;
    private int mTabIndicatorViewX;

    /**
     * Grid is 5 rows by 4 columns, 20 items per screen; the same product is used to derive each
     * frame's screen count.
     */
    private int mContentRows = 5;
    private int mContentColumns = 4;

    /**
     * Whether each grid has been filled since the last show; hide clears both so the next open
     * reloads fresh lists.
     */
    private boolean mAppLoaderFlag = false;
    private boolean mShortcutLoaderFlag = false;

    /**
     * Registers with the module and message managers so that handleMessage receives the open and
     * close requests.
     */
    public ActionSelectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ModuleManager.getInstance().registeModule(this);
        MessageManager.getInstance().registeMessageReceiver(this);
    }

    @Override
    public int getModuleID() {
        return 19;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findViewById(R.id.action_select_app).setOnClickListener(this);
        findViewById(R.id.action_select_shortcut).setOnClickListener(this);
        mTabIndicatorView = findViewById(R.id.action_select_tab_indicator);

        ((ActionSelectedAppContentView) findViewById(R.id.action_select_app_frame)).setClickListener(this);
        ((ActionSelectedShortcutContentView) findViewById(R.id.action_select_shortcut_frame)).setClickListener(this);
    }

    @Override
    public void onClick(GLView v) {
        // Tab ids switch tabs; any other view reaching here is an item, handled by the default
        // branch.
        switch (v.getId()) {
            case R.id.action_select_app:
                // Acts only when the tab is not already selected, so tapping the current tab does
                // not reset its page or reload it.
                if (!((GLTextView) findViewById(R.id.action_select_app)).getView().isSelected()) {
                    ((GLTextView) findViewById(R.id.action_select_app)).getView().setSelected(true);
                    ((GLTextView) findViewById(R.id.action_select_shortcut)).getView()
                            .setSelected(false);
                    findViewById(R.id.action_select_app_frame).setVisibility(View.VISIBLE);
                    findViewById(R.id.action_select_shortcut_frame).setVisibility(View.INVISIBLE);
                    // Fills the app grid only on its first selection since the last show.
                    if (!mAppLoaderFlag) {
                        initApps();
                        mAppLoaderFlag = true;
                    }

                    ((LineContentView) findViewById(R.id.action_select_shortcut_frame))
                            .setScrollerObserver(null);

                    // The shortcut frame's observer is cleared first so that only the visible
                    // frame drives the page indicator.
                    LineContentView contentFrame = (LineContentView) findViewById(R.id.action_select_app_frame);
                    contentFrame.setScrollerObserver((IndicatorView) (findViewById(R.id.action_select_indicator)));

                    contentFrame.setCurrentScreen(0);
                    int count = contentFrame.getChildCount();
                    // Ceiling division by 20 items per screen: 41 children give 40/20+1 = 3
                    // screens, 40 give 39/20+1 = 2, and 0 stays 0.
                    count = count == 0 ? 0 : (count - 1)
                            / (mContentRows * mContentColumns) + 1;

                    contentFrame.setScreenCount(count);

                    // Centres the indicator under the tab: with tab left 100, tab width 200 and
                    // indicator width 60, the target is 100 + 140/2 = 170.
                    int newplace = findViewById(R.id.action_select_app).getLeft()
                            + (findViewById(R.id.action_select_app).getWidth() - mTabIndicatorView.getWidth()) / 2;
                    updateTabIndivator(true, newplace);
                }
                break;
            case R.id.action_select_shortcut:
                // Mirror of the app branch for the shortcut tab, with the roles of the two frames
                // swapped.
                if (!((GLTextView) findViewById(R.id.action_select_shortcut)).getView().isSelected()) {
                    ((GLTextView) findViewById(R.id.action_select_app)).getView()
                            .setSelected(false);
                    ((GLTextView) findViewById(R.id.action_select_shortcut)).getView().setSelected(
                            true);
                    findViewById(R.id.action_select_app_frame).setVisibility(View.INVISIBLE);
                    findViewById(R.id.action_select_shortcut_frame).setVisibility(View.VISIBLE);
                    if (!mShortcutLoaderFlag) {
                        initShortcuts();
                        mShortcutLoaderFlag = true;
                    }

                    ((LineContentView) findViewById(R.id.action_select_app_frame))
                            .setScrollerObserver(null);

                    LineContentView contentFrame = (LineContentView) findViewById(R.id.action_select_shortcut_frame);
                    contentFrame.setScrollerObserver((IndicatorView) (findViewById(R.id.action_select_indicator)));

                    contentFrame.setCurrentScreen(0);
                    int count = contentFrame.getChildCount();
                    count = count == 0 ? 0 : (count - 1)
                            / (mContentRows * mContentColumns) + 1;

                    contentFrame.setScreenCount(count);

                    int newplace = findViewById(R.id.action_select_shortcut).getLeft()
                            + (findViewById(R.id.action_select_shortcut).getWidth() - mTabIndicatorView.getWidth()) / 2;
                    updateTabIndivator(true, newplace);
                }
                break;
            default:
                // An item icon was clicked: pass its tag back to the sender
                Message msg = Message.obtain();
                msg.obj = v.getTag();
                // The tag is the AppInfo, FakeInfo or ResolveInfo set by createItemView, so the
                // receiver gets the info object behind the clicked icon.
                MessageManager.getInstance().sendMessage(-1,
                        mSenderId, 36, msg);
                hide();
                break;
        }
    }

    /**
     * Clears the frame and adds one item per installed app in sorted order, using the list
     * position as the item index.
     */
    private void initApps() {
        LineContentView appFrame = (LineContentView) findViewById(R.id.action_select_app_frame);
        appFrame.setRowsAndColumns(mContentRows, mContentColumns);
        appFrame.removeAllViews();
        List<AppInfo> appList = AppManager.getInstance().getInstalledAppList();
        SortUtil.sortAppInfoList(appList, 0, 0);
        for (int i = 0; i < appList.size(); i++) {
            AppInfo appInfo = appList.get(i);
            appFrame.addViewForIndex(createItemView(appInfo), i);
        }
    }

    private void initShortcuts() {
        LineContentView appFrame = (LineContentView) findViewById(R.id.action_select_shortcut_frame);
        appFrame.setRowsAndColumns(mContentRows, mContentColumns);
        appFrame.removeAllViews();

        // FakeInfo items take indices 0 to n-1, and the shortcut activities are offset by n so
        // both lists form one sequence; with 3 fake items the first shortcut lands at index 3.
        List<FakeInfo> arrowInfoList = FakeInfoManager.getFakeInfoList();
        SortUtil.sortFakeInfoList(arrowInfoList, 0, 0);
        for (int i = 0; i < arrowInfoList.size(); i++) {
            FakeInfo appInfo = arrowInfoList.get(i);
            appFrame.addViewForIndex(createItemView(appInfo), i);
        }

        List<ResolveInfo> shortcutInfoList = AppUtil.getCreateShortcutList(mContext);
        SortUtil.sortResolveInfoList(shortcutInfoList, 0, 0);
        for (int i = 0; i < shortcutInfoList.size(); i++) {
            ResolveInfo appInfo = shortcutInfoList.get(i);
            appFrame.addViewForIndex(createItemView(appInfo), i + arrowInfoList.size());
        }

    }

    /**
     * Translates from the last recorded x to newplace; a zero duration makes the indicator jump at
     * once, and fillAfter keeps it at the end position, since the view itself is not moved.
     */
    private void updateTabIndivator(boolean anim, int newplace) {
        TranslateAnimation trans = new TranslateAnimation(mTabIndicatorViewX, newplace, 0, 0);
        if (anim) {
            trans.setDuration(200);
        } else {
            trans.setDuration(0);
        }
        trans.setFillAfter(true);
        mTabIndicatorView.setAnimation(trans);

        mTabIndicatorViewX = newplace;
    }

    /**
     * Inflates one icon cell and tags it with its info object so the click handler can send that
     * object back.
     */
    private GLView createItemView(AppInfo app) {
        GLView view = GLLayoutInflater.from(getContext()).inflate(R.layout.folder_icon, null);
        IconView iconView = (IconView) view.findViewById(R.id.model_icon);
        iconView.setIcon(app.getIconGLDrawable());
        iconView.setTitle(app.getTitle());
        view.setTag(app);
        view.setOnClickListener(this);
        return view;
    }

    private GLView createItemView(FakeInfo app) {
        GLView view = GLLayoutInflater.from(getContext()).inflate(R.layout.folder_icon, null);
        IconView iconView = (IconView) view.findViewById(R.id.model_icon);
        iconView.setIcon(app.getIconGLDrawable());
        iconView.setTitle(app.getTitle());
        view.setTag(app);
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Loads the label and icon through the package manager and renders the icon to a bitmap with
     * IconUtil; this GL drawable is built here, which is why onAnimationEnd clears it explicitly.
     */
    private GLView createItemView(ResolveInfo app) {
        GLLayoutInflater glInflater = GLLayoutInflater.from(getContext());
        PackageManager mPackageManager = mContext.getPackageManager();
        String title = String.valueOf(app.activityInfo.loadLabel(mPackageManager));
        Drawable icon = app.activityInfo.loadIcon(mPackageManager);
        Bitmap bmp = IconUtil.createIconBitmap(icon, mContext);

        BitmapDrawable bd = new BitmapDrawable(getResources(), bmp);

        GLView view = glInflater.inflate(R.layout.folder_icon, null);
        IconView iconView = (IconView) view.findViewById(R.id.model_icon);
        iconView.setIcon(new BitmapGLDrawable(bd));
        iconView.setTitle(title);
        view.setTag(app);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public boolean handleMessage(int senderId, int msgId, Message msg) {
        switch (msgId) {
            case 0:
                mSenderId = senderId;
                show();
                break;
            case 1:
                mSenderId = -1;
                hide();
                break;
        }
        return false;
    }

    /**
     * Each show resets to the app tab and refills the app grid unconditionally, and the indicator
     * jumps without animation. It also registers for key events and attaches both frames to
     * AppManager; hide undoes each of these.
     */
    private void show() {
        setVisibility(View.VISIBLE);
        setHasPixelOverlayed(false);
        // Grows from 60% to full size while fading in, over 250 ms.
        ScaleAnimation sa = new ScaleAnimation(0.6F, 1, 0.6F, 1,
                1,
                0.5F, 1, 0.5F);
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        AnimationSet animset = new AnimationSet(false);
        animset.addAnimation(sa);
        animset.addAnimation(aa);
        animset.setDuration(250);
        startAnimation(animset);
        ((GLTextView) findViewById(R.id.action_select_app)).getView().setSelected(true);
        ((GLTextView) findViewById(R.id.action_select_shortcut)).getView().setSelected(false);
        findViewById(R.id.action_select_app_frame).setVisibility(View.VISIBLE);
        findViewById(R.id.action_select_shortcut_frame).setVisibility(View.INVISIBLE);
        initApps();
        mAppLoaderFlag = true;

        int newplace = findViewById(R.id.action_select_app).getLeft()
                + (findViewById(R.id.action_select_app).getWidth() - mTabIndicatorView.getWidth()) / 2;
        updateTabIndivator(false, newplace);

        ((LineContentView) findViewById(R.id.action_select_shortcut_frame)).setScrollerObserver(null);

        LineContentView contentFrame = (LineContentView) findViewById(R.id.action_select_app_frame);
        contentFrame.setScrollerObserver((IndicatorView) (findViewById(R.id.action_select_indicator)));

        
        contentFrame.setCurrentScreen(0);
        int count = contentFrame.getChildCount();
        count = count == 0 ? 0 : (count - 1)
                / (mContentRows * mContentColumns) + 1;

        contentFrame.setScreenCount(count);

        KeyEventManager.getInstance().registeKeyEventHandler(this);
        AppManager.getInstance()
                .attach((ActionSelectedAppContentView) findViewById(R.id.action_select_app_frame));
        AppManager.getInstance()
                .attach(
                        (ActionSelectedShortcutContentView) findViewById(R.id.action_select_shortcut_frame));

    }

    private void hide() {
        // Visibility switches at once while the shrink-and-fade animation plays; the item views
        // are released only in onAnimationEnd.
        setVisibility(View.INVISIBLE);
        setHasPixelOverlayed(false);
        ScaleAnimation sa = new ScaleAnimation(1, 0.6F, 1, 0.6F,
                1,
                0.5F, 1, 0.5F);
        AlphaAnimation aa = new AlphaAnimation(1, 0);
        AnimationSet animset = new AnimationSet(false);
        animset.addAnimation(sa);
        animset.addAnimation(aa);
        animset.setDuration(250);
        startAnimation(animset);

        mAppLoaderFlag = false;
        mShortcutLoaderFlag = false;
        KeyEventManager.getInstance().unRegisteKeyEventHandler(this);
        AppManager.getInstance().detach(
                (ActionSelectedAppContentView) findViewById(R.id.action_select_app_frame));
        AppManager.getInstance().detach(
                (ActionSelectedShortcutContentView) findViewById(R.id.action_select_shortcut_frame));
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (View.VISIBLE == getVisibility()) {
        } else if (View.INVISIBLE == getVisibility()) {
            LineContentView appContentView = (LineContentView) findViewById(R.id.action_select_app_frame);

            for (int i = 0; i < appContentView.getChildCount(); i++) {
                GLView childGLView = appContentView.getChildAt(i);
                childGLView.cleanup();
            }
            appContentView.removeAllViews();

            LineContentView shortcutContentView = (LineContentView) findViewById(R.id.action_select_shortcut_frame);

            for (int i = 0; i < shortcutContentView.getChildCount(); i++) {
                GLView gLview = shortcutContentView.getChildAt(i);
                if (gLview.getTag() instanceof ResolveInfo) {
                    IconView iconView = (IconView) gLview.findViewById(R.id.model_icon);
                    GLDrawable icon = iconView.getIcon();
                    if (null != icon) {
                        icon.clear();
                    }
                }
                gLview.cleanup();
            }
            shortcutContentView.removeAllViews();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    @Override
    public boolean isHandleHomePressed() {
        return true;
    }

    @Override
    public boolean onHomePressed() {
        hide();
        return true;
    }

    @Override
    public boolean isHandleMenuKeyPressed() {
        return true;
    }

    @Override
    public boolean onMenuKeyPressed() {
        return true;
    }

    @Override
    public boolean isHandleBackPressed() {
        return true;
    }

    @Override
    public boolean onBackPressed() {
        hide();
        return true;
    }
}
