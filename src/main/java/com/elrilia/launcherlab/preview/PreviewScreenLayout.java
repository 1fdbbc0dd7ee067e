/*
 * Shows the workspace's screens as a grid of thumbnails that the user can reorder by dragging,
 * remove, add to, or tap to open. It keeps one PreviewScreenItemView per child of the Workspace
 * passed to setViewSources, in the same order, plus one PreviewAddItemView that is kept as the
 * last child. An ILayoutStyle writes each child's position and size into its LayoutParams, and
 * onLayout only places children from those values. Dragging reorders the thumbnails live, and
 * dropping rebuilds the Workspace's children in thumbnail order. Adding an X screen sets a busy
 * flag that stays set until that screen's data has loaded.
 */
package com.elrilia.launcherlab.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Toast;

import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.ScreenManager;
import com.elrilia.launcherlab.common.bll.XPackageManager;
import com.elrilia.launcherlab.common.data.Screen;
import com.elrilia.launcherlab.common.data.XScreen;
import com.elrilia.launcherlab.common.data.XScreenPreInfo;
import com.elrilia.launcherlab.common.dialogs.AbstractPreferenceDialog;
import com.elrilia.launcherlab.common.dialogs.SimpleTextDialog;
import com.elrilia.launcherlab.common.drag.DragController;
import com.elrilia.launcherlab.common.drag.DragSource;
import com.elrilia.launcherlab.common.drag.DragView;
import com.elrilia.launcherlab.common.drag.DropTarget;
import com.elrilia.launcherlab.common.utils.AppUtil;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.common.utils.XmlUtil;
import com.elrilia.launcherlab.preview.itemview.PreviewAddItemView;
import com.elrilia.launcherlab.preview.itemview.PreviewScreenItemView;
import com.elrilia.launcherlab.preview.style.ILayoutStyle;
import com.elrilia.launcherlab.preview.style.MediumStyle;
import com.elrilia.launcherlab.preview.style.SmallStyle;
import com.elrilia.launcherlab.statistics.OtherOperStatisticsItem;
import com.elrilia.launcherlab.workspace.Workspace;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.data.XElementType;

import java.io.File;

import org.xmlpull.v1.XmlPullParser;

/**
 * 屏幕切换混合，子视图为PreviewScreenItemView
 */
public class PreviewScreenLayout extends GLViewGroup implements DropTarget, DragController.DragListener,
        GLView.OnLongClickListener, GLView.OnClickListener, DragSource, PreviewScreenItemView.OnAnimationClearListener,
        XScreenView.OnDataLoadFinishListener{

    /**
     * Upper bound on the Workspace's screen count, so it counts screens only, not the add item.
     */
    private final static int MAXCOUNT = 9;
    /**
     * Compared with this layout's child count, which includes the add item, so a screen can be
     * removed only while at least two thumbnails exist.
     */
    private final static int MINCOUNT = 2;
    /**
     * Fills in the position and size of each child's LayoutParams. It must be set before any add,
     * drag-over or refresh, because those call it without a null check.
     */
    private ILayoutStyle mLayoutStyle;

    /**
     * Drag point at which onDragOver last acted. Zero means none yet, and both values persist
     * between drags.
     */
    private int mLastDragX = 0;
    private int mLastDragY = 0;
    private GLViewGroup mViewSources;

    private DragController mDragController;

    private PreviewAddItemView mAddItemView;

    /**
     * Slot under the drag point. It is kept from the previous drag-over when the point falls
     * between children.
     */
    private int mDragViewIndex;
    
    //标识新添加的XScreenView是否已经初始化完成，设为true后，就不再允许添加新的XScreenView
    private boolean mIsAddingXScreen;

    public PreviewScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The group must be a Workspace, because most methods cast it. A layout style still has to be
     * applied afterwards, because initViews leaves every child at position 0,0.
     */
    public void setViewSources(GLViewGroup viewSources) {
        mViewSources = viewSources;
        initViews(mViewSources);
    }

    /**
     * Re-lays every child for the Workspace's current screen in one step, with no animation. It
     * reads the current screen inside the loop, so mViewSources must already be set.
     */
    public void setLayoutStyle(ILayoutStyle layoutStyle) {
        mLayoutStyle = layoutStyle;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            int currentIndex = ((Workspace) mViewSources).getCurrentScreen();
            mLayoutStyle.setScreenLayout(i, currentIndex, (LayoutParams) layoutParams);
        }
    }

    /**
     * Animates every child from its present frame to the frame the new style gives it over 600 ms,
     * fading thumbnails between startAlpha and endAlpha and the add item between addStartAlpha and
     * addEndAlpha. comRunnable runs once, after the last child's animation ends, and only if that
     * animation was not cancelled.
     */
    public void animationToLayoutStyle(final ILayoutStyle layoutStyle,final int startAlpha,final int endAlpha, 
            final int addStartAlpha, final int addEndAlpha, Runnable comRunnable) {
        mLayoutStyle = layoutStyle;
        final int currentIndex = ((Workspace) mViewSources).getCurrentScreen();
        final int count = getChildCount();
        int startDelay = 0;
        for (int i = 0; i < count; i++) {
        	final GLView child = getChildAt(i);
        	final LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
        	// A scratch LayoutParams receives the target frame, so the child's own params still
        	// hold the start frame to interpolate from.
        	LayoutParams lp = new LayoutParams(i);
    		mLayoutStyle.setScreenLayout(i, currentIndex, lp);
    		ValueAnimator va = new ValueAnimator();
				Interpolator interpolator = InterpolatorFactory.getInterpolator(7, 0, new float[]{0.999999f, 0.0000001f});
    		va.setInterpolator(interpolator);
    		va.setFloatValues(0f, 1f);
    		va.setDuration(600);
    		startDelay += 0;
    		va.setStartDelay(startDelay);
    		// The start and end frames are captured once here, because the update listener
    		// overwrites the child's params on every frame.
    		final float oldX = layoutParams.mX;
    		final float oldY = layoutParams.mY;
    		final float oldW = layoutParams.width;
    		final float oldH = layoutParams.height;
    		final float newX = lp.mX;
    		final float newY = lp.mY;
    		final float newW = lp.width;
    		final float newH = lp.height;
    		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
    			@Override
    			public void onAnimationUpdate(ValueAnimator animation) {
    				float r = (Float) animation.getAnimatedValue();
    				// Linear blend of the two frames: with oldX 100, newX 300 and r 0.5, mX
    				// becomes 200. requestLayout below makes onLayout apply it.
    				layoutParams.mX = (int) (oldX + (newX - oldX) * r);
    				layoutParams.mY = (int) (oldY + (newY - oldY) * r);
    				layoutParams.width = (int) (oldW + (newW - oldW) * r);
    				layoutParams.height = (int) (oldH + (newH - oldH) * r);
    				int alpha = (int) (startAlpha + (endAlpha - startAlpha) * r);
    				//添加按钮处理
    				if (child instanceof PreviewAddItemView) {
    					// The add item fades separately, with its background alpha set as well,
    					// and it is hidden completely once its alpha reaches 0.
    					alpha = (int) (addStartAlpha + (addEndAlpha - addStartAlpha) * r);
    					((PreviewAddItemView) child).setAlpha(alpha);
    					child.getBackground().setAlpha(alpha);
    					if (alpha == 0) {
    						child.setVisibility(INVISIBLE);
    					} else {
    						child.setVisibility(VISIBLE);
    					}
    				} else {
    					child.setAlpha(alpha);
    				}
    				child.requestLayout();
    			}
    		});
    		// Only the last child's animator gets the completion listener. Every animator has the
    		// same duration and no delay, so this one finishes with the rest.
    		if (i == count - 1) {
    			va.addListener(new AnimatorListenerAdapter() {
    				boolean mCancelled = false;

    				@Override
    				public void onAnimationEnd(Animator animation) {
    					// onAnimationEnd still fires after a cancel, so the mCancelled flag is
    					// what keeps comRunnable from running in that case.
    					if (!mCancelled && comRunnable != null) {
    						comRunnable.run();
    					}
    				};
    				@Override
    				public void onAnimationCancel(Animator animation) {
    					mCancelled = true;
    				}
    			});
    		}
    		va.start();
        }
    }

    /**
     * 初始化子视图的布局
     */
    public void initViews(GLViewGroup viewSources) {
        // Builds one thumbnail per source child at the same index, then appends the add item. A
        // null source leaves the layout empty.
        if (viewSources != null) {
            int childCount = viewSources.getChildCount();
            for (int i = 0; i < childCount; i++) {
                GLView screenView = viewSources.getChildAt(i);
                PreviewScreenItemView screenPreview = new PreviewScreenItemView(getContext(), null);
                // A fresh LayoutParams is MATCH_PARENT with mX and mY at 0, so real positions only
                // appear after a layout style is applied.
                screenPreview.setLayoutParams(new LayoutParams(i));
                screenPreview.setDataView(screenView);
                screenPreview.setOnLongClickListener(this);
                screenPreview.setOnClickListener(this);
                screenPreview.setOnAnimationClearListener(this);
                Object obj = screenView.getTag();
                // Only Screen tags carry the home flag. Other tags, such as XScreen, leave the
                // thumbnail unmarked.
                if (obj != null && obj instanceof Screen) {
                	Screen screen = (Screen) obj;
                	boolean isHome = screen.getHome();
                	screenPreview.setHome(isHome);
				}
                addView(screenPreview);
            }
            // Appended after every thumbnail, so the add item is always the last child.
            addAddView();
        }
    }

    public void addScreenView() {
        // Adds a blank Workspace screen and its thumbnail when the Workspace holds fewer than
        // MAXCOUNT screens. At the limit it does nothing and shows no message. The new screen view
        // is hidden while the preview is open.
        if(mViewSources != null && mViewSources.getChildCount() < MAXCOUNT){
        	GLView screenView =  ((Workspace)mViewSources).addScreenView();
        	screenView.setVisibility(GLView.INVISIBLE);
        	PreviewScreenItemView screenPreview = new PreviewScreenItemView(getContext(), null);
        	// The add item currently sits at the last index, and the new thumbnail takes over that
        	// slot.
        	int index = getChildCount()-1;
        	LayoutParams lp = new LayoutParams(index);
        	screenPreview.setLayoutParams(lp);
        	mLayoutStyle.setScreenLayout(index, lp);
             screenPreview.setDataView(screenView);
            screenPreview.setAlpha(255);
            screenPreview.setOnLongClickListener(this);
            screenPreview.setOnClickListener(this);
            screenPreview.setOnAnimationClearListener(this);
            // The add item is removed and re-added so that the new thumbnail comes before it and
            // the add item stays last.
            removeView(mAddItemView);
            addView(screenPreview);
            addView(mAddItemView);
 
            // Chooses the statistic key from the screen mode of the module cast to Preview: mode 0
            // and mode 1 each log a different key, and any other mode logs nothing.
            if (((Preview)ModuleManager.getInstance().getModule(12)).getScreenModle() == 0) {
					new OtherOperStatisticsItem("sp_add_scr_suku", "1", mViewSources.getChildCount()).uploadStaticData();
				} else if (((Preview)ModuleManager.getInstance().getModule(12)).getScreenModle() == 1) {
					new OtherOperStatisticsItem("sp_add_scr_pre", "1", mViewSources.getChildCount()).uploadStaticData();
				}
        }
    }

    public void removeScreeView(PreviewScreenItemView view) {
        // Removes the thumbnail first, passes the home flag to the first child if needed, and
        // re-lays the rest with a slide. It then takes the data view out of the Workspace and
        // deletes its stored Screen or XScreen record. At or below MINCOUNT it shows a toast
        // instead.
        if(getChildCount() > MINCOUNT){
            // 1.remove previewScreenItemView
            this.removeView(view);
            // 2. layout home icon pos
            if (view.isHome()) {
                ((PreviewScreenItemView)getChildAt(0)).setHome(true);
            }
            // 3. refresh
            refresh();
            //4.remove WorkSpace in mViewSources and delete it in database.
            GLView dataView = view.getDataView();
            // The data view is removed from the Workspace directly, so both lists lose the entry
            // at the same index and stay in the same order.
            mViewSources.removeView(dataView);
            Object tag = dataView.getTag();
            // An XScreen tag means the data view is an XScreenView, which is reset after its
            // record is removed. A Screen tag only removes the record.
            if (tag != null) {
                if (tag instanceof XScreen) {
                    ScreenManager.getInstance().removeXScreen((XScreen)tag);                    
                    ((XScreenView)dataView).reset();
                } else if (tag instanceof Screen) {
                    ScreenManager.getInstance().removeScreen((Screen)tag);
                }
            }
            dataView.cleanup();
            view.cleanup();
        } else {
            Toast.makeText(getContext(), R.string.min_screen_count, Toast.LENGTH_SHORT).show();
        }
    }

    private void addAddView() {
        //add addView
        mAddItemView = new PreviewAddItemView(getContext(),null);
        // The index given here is the child count before adding, which is the position this view
        // takes.
        mAddItemView.setLayoutParams(new LayoutParams(getChildCount()));
        addView(mAddItemView);


    }
    
    /**
     * Refuses while an earlier X screen is still loading its data. Otherwise it adds the screen at
     * once, unless the package needs a newer launcher, in which case the dialog decides.
     */
    public void addXScreenWidthAnim(final int fromX, final int fromY, final int fromW, 
            final int fromH, final XScreenPreInfo xScreenPreInfo) {
        // 如果新添加的XScreenView没有初始化完成，则不允许添加
        if (mIsAddingXScreen) {
            Toast.makeText(getContext(), R.string.x_screen_data_loading, Toast.LENGTH_SHORT).show();
        } else {
            // A true result means the upgrade dialog is now showing, and its buttons take over
            // whether the screen gets added.
            if (!checkNeedUpgratePackage(fromX, fromY, fromW, fromH, xScreenPreInfo)) {
                addXScreenWidthAnimInternal(fromX, fromY, fromW, fromH, xScreenPreInfo);
            }
        }
    }

    /**
     * Adds an X screen to the Workspace and slides the add item one slot on. The new thumbnail
     * then flies in from the given source rectangle. At MAXCOUNT it only shows a toast.
     */
    private void addXScreenWidthAnimInternal(int fromX, int fromY, int fromW, int fromH, XScreenPreInfo xScreenPreInfo) {
        if(mViewSources != null) {
            if (mViewSources.getChildCount() >= MAXCOUNT) {
                Toast.makeText(getContext(), R.string.max_screen_count, Toast.LENGTH_SHORT)
                        .show();
            } else {
                // Set before the screen is created. onDataLoadFinish clears it once the
                // XScreenView reports that its data has loaded.
                mIsAddingXScreen = true;
                GLView screenView = ((Workspace) mViewSources).addXScreenView(xScreenPreInfo);
                Object tag = screenView.getTag();
                if (tag instanceof XScreen) {
                    XScreen xScreen = (XScreen) tag;
                    Long xPackageId = xScreen.getXPackageId();
                    new OtherOperStatisticsItem(xPackageId.toString(),
                            "sp_add_x_scr",
                            "1", String.valueOf(mViewSources.getChildCount())).uploadStaticData();
                }
                // When no view comes back, the busy flag is cleared at the bottom of this method,
                // because no load callback will arrive to clear it.
                if (screenView != null) {
                    if (screenView instanceof XScreenView) {
                        ((XScreenView)screenView).setOnDataLoadFinishListener(this);
                    }
                    screenView.setVisibility(GLView.INVISIBLE);
                    final PreviewScreenItemView screenPreview = new PreviewScreenItemView(
                            getContext(), null);
                    screenPreview.setOnLongClickListener(this);
                    screenPreview.setOnClickListener(this);
                    screenPreview.setOnAnimationClearListener(this);
                    // Alpha changes on this thumbnail stay disabled until the fly-in animation
                    // ends.
                    screenPreview.setIsCanAlpha(false);
                    screenPreview.setAlpha(255);
                    // As in addScreenView, the thumbnail takes the add item's old slot and the add
                    // item is appended after it again.
                    int index = getChildCount() - 1;
                    LayoutParams screenPreviewLp = new LayoutParams(index);
                    screenPreview.setLayoutParams(screenPreviewLp);
                    mLayoutStyle.setScreenLayout(index, screenPreviewLp);
                    screenPreview.setDataView(screenView);
                    removeView(mAddItemView);
                    addView(screenPreview);
                    addView(mAddItemView);
                    // The add item's target frame is computed into a new LayoutParams, so that its
                    // current params can be animated toward it.
                    int indexOfAddView = indexOfChild(mAddItemView);
                    LayoutParams layoutParams = (LayoutParams) mAddItemView.getLayoutParams();
                    LayoutParams lp = new LayoutParams(indexOfAddView);
                    mLayoutStyle.setScreenLayout(indexOfAddView, indexOfAddView, lp);
                    ValueAnimator va = new ValueAnimator();
                    va.setFloatValues(0f, 1f);
                    va.setDuration(200);
                    float oldX = layoutParams.mX;
                    float oldY = layoutParams.mY;
                    float oldW = layoutParams.width;
                    float oldH = layoutParams.height;
                    float newX = lp.mX;
                    float newY = lp.mY;
                    float newW = lp.width;
                    float newH = lp.height;
                    // Moves the add item to its new slot over 200 ms by blending the frames, as in
                    // animationToLayoutStyle.
                    va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float r = (Float) animation.getAnimatedValue();
                            layoutParams.mX = (int) (oldX + (newX - oldX) * r);
                            layoutParams.mY = (int) (oldY + (newY - oldY) * r);
                            layoutParams.width = (int) (oldW + (newW - oldW) * r);
                            layoutParams.height = (int) (oldH + (newH - oldH) * r);
                            mAddItemView.requestLayout();
                        }
                    });
                    va.start();

                    // Start scale is the ratio of the source size to the add item's target slot
                    // size: a source 80 wide against a slot 200 wide starts at 0.4 and grows to 1.
                    // The pivot is the slot's centre.
                    float fromWScale = (float) fromW / lp.width;
                    float fromHScale = (float) fromH / lp.height;
                    float pivotX = lp.width / 2;
                    float pivotY = lp.height / 2;
                    ScaleAnimation scaleAnimation = new ScaleAnimation(fromWScale, 1f, fromHScale, 1f, pivotX,
                            pivotY);
                    // fromX and fromY are used as a centre point. Each start offset is that point
                    // minus the slot's centre: a source at x 500 against a slot at mX 100 and
                    // width 200 starts 300 px to the right.
                    int moveToPosX = lp.mX + lp.width / 2;
                    int moveToPosY = lp.mY + lp.height / 2;
                    int fromXDelta = fromX - moveToPosX;
                    int fromYDelta = fromY - moveToPosY;
                    int toXDelta = 0;
                    int toYDelta = 0;
                    TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta);

                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(scaleAnimation);
                    animationSet.addAnimation(translateAnimation);
                    // Both animations share this 600 ms duration and overshoot interpolator,
                    // because the set was built to share its interpolator.
                    animationSet.setDuration(600);
                    animationSet.setInterpolator(mContext, android.R.anim.overshoot_interpolator);
                    animationSet.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Restores alpha handling on the thumbnail once it has landed.
                            screenPreview.setIsCanAlpha(true);
                        }
                    });
                    screenPreview.startAnimation(animationSet);
                } else {
                    // Clears the flag set above, because a null view means no data load will ever
                    // report back.
                    mIsAddingXScreen = false;
                }
            }
        }
    }

    /**
     * Reads the package's screen setting file. An upgrade is needed when the root tag is xscreen
     * and its max_xelement_version, 0 if absent, is higher than the version this launcher
     * supports. A missing file or a parse error counts as no upgrade.
     */
    private boolean checkNeedUpgratePackage(final int fromX, final int fromY, final int fromW, final int fromH,
            final XScreenPreInfo xScreenPreInfo) {
        boolean needUpgratePackage = false;
        File xScreenSettingFile = new XPackageManager(getContext()).getXPkgScreenSettingFile(
                xScreenPreInfo.getXPkgId(), xScreenPreInfo.getXPkgScreenIdx());
        if (xScreenSettingFile != null) {
            try {
                XmlPullParser xScreenParser = XmlUtil.createXmlParser(xScreenSettingFile);
                XmlUtil.beginDocument(xScreenParser);
                String tagName = xScreenParser.getName();
                // Only a root tag named xscreen is checked. Any other root leaves the result
                // false.
                if ("xscreen".equals(tagName)) {
                    int xElementVersion = XmlUtil.getIntAttr(xScreenParser,
                            "max_xelement_version", 0);
                    int currentElementVersion = XElementType.getCurrentXElementVersion();
                    if (xElementVersion > currentElementVersion) {
                        needUpgratePackage = true;
                    } else {
                        needUpgratePackage = false;
                    }
                }
            } catch (Exception e) {
                // The error is only logged, so the screen is then added as if no upgrade were
                // needed.
                LogUtil.e(PreviewScreenLayout.this.getClass(), "addXScreenView", "", e);
            }
        }
        // When the dialog is shown, the caller must not add the screen, because the dialog's
        // buttons do that.
        boolean handled = needUpgratePackage;
        if (needUpgratePackage) {
            final SimpleTextDialog dialog = new SimpleTextDialog(mContext,
                    R.string.xscreen_xelement_upgrate_launcher_title,
                    R.string.xscreen_xelement_upgrate_launcher_tips,
                    R.style.LLDialogTheme_Light);
            // The cancel button is labelled update and the ok button is labelled ignore. The click
            // handlers below follow this swap.
            dialog.setCancleText(R.string.xscreen_xelement_upgrate_launcher_update);
            dialog.setOkText(R.string.xscreen_xelement_upgrate_launcher_ignore);
            dialog.setOnButtonsClickListener(new AbstractPreferenceDialog.OnButtonsClickListener() {
                @Override
                public void onOkButtonClick() {
                    // The ignore button adds the screen anyway, going through the internal method
                    // so the version check is not repeated.
                    addXScreenWidthAnimInternal(fromX, fromY, fromW, fromH, xScreenPreInfo);
                    dialog.dismiss();
                }

                @Override
                public void onCancleButtonClick() {
                    // The update button opens the store page for this app's own package and adds
                    // nothing.
                    AppUtil.gotoMarketForDetail(getContext(), getContext().getPackageName());
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        return handled;
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each child is placed only from its LayoutParams frame. Measuring does not affect where
        // it goes.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            GLView child = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            child.layout(layoutParams.mX,
                    layoutParams.mY,
                    layoutParams.mX+layoutParams.width,
                    layoutParams.mY+layoutParams.height
            );
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setDragController(DragController dragController) {
        mDragController = dragController;
    }

    @Override
    public boolean supportsFlingToDelete() {
        return false;
    }

    @Override
    public void onFlingToDeleteCompleted() {

    }

    @Override
    public void onDropCompleted(GLView target, DragObject d, boolean isFlingToDelete, boolean success) {

    }

    @Override
    public boolean onLongClick(GLView v) {
        if (mDragController != null) {
            // Starts dragging the long-pressed child, which can also be the add item, with this
            // layout as the drag source. A statistic is logged by screen mode, as in
            // addScreenView.
            mDragController.startDrag(v, this, null, 0, null, 1.2f);
            if (((Preview)ModuleManager.getInstance().getModule(12)).getScreenModle() == 0) {
				new OtherOperStatisticsItem("sp_mov_scr_suku", "1").uploadStaticData();
			} else if (((Preview)ModuleManager.getInstance().getModule(12)).getScreenModle() == 1) {
				new OtherOperStatisticsItem("sp_rmo_scr", "1").uploadStaticData();
			}
        }
        // The long click is consumed even when no drag controller has been set.
        return true;
    }

    @Override
    public void onDragStart(DragSource source, Object info, int dragAction) {

    }

    @Override
    public void onDragEnd() {

    }

    @Override
    public boolean isDropEnabled() {
        return true;
    }

    @Override
    public void onDrop(DragObject dragObject) {
        // Animates the drag view into the originator's current slot. Its top is shifted by this
        // layout's top padding.
        final GLView originator = dragObject.dragView.getOriginator();
        Runnable onCompleteRunnable = new Runnable() {
            public void run() {
                originator.setVisibility(VISIBLE);
                saveScreen();
            }
        };
        int viewLeft = originator.getLeft();
        int viewTop = originator.getTop();
        // The Workspace is reordered by saveScreen only after the drop animation finishes and the
        // originator is shown again.
        dragObject.dragView.animateViewIntoPosition(originator, 300, viewLeft, viewTop - getPaddingTop(), onCompleteRunnable);
    }

    public void saveScreen() {
        int count = getChildCount();
        // Empties the Workspace and re-adds each thumbnail's data view in thumbnail order,
        // skipping the add item. This makes the Workspace order match the order left by dragging.
        mViewSources.removeAllViews();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof PreviewScreenItemView) {
                PreviewScreenItemView child = (PreviewScreenItemView) getChildAt(i);
                GLView dataView = child.getDataView();
                mViewSources.addView(dataView);
                ((Workspace) mViewSources).updateScreen();
            }
        }
    }

    @Override
    public void onDragEnter(DragObject dragObject) {

    }

    @Override
    public void onDragOver(DragObject dragObject) {
        // A drag-over is acted on only after the point moves more than an eighth of the drag
        // view's size from where the layout last acted. This keeps the layout from reshuffling on
        // small jitters.
        DragView dragview = dragObject.dragView;
        final GLView originator = dragview.getOriginator();
        int deltax = dragview.getWidth()/8;
        int deltay = dragview.getHeight()/8;
        boolean done = isMove(dragObject.x,dragObject.y,deltax,deltay);
        if(done){
            int x = dragObject.x;
            int y = dragObject.y;
            int count = getChildCount();
            // Finds the child whose bounds strictly contain the point. If none does, the slot from
            // the previous pass is kept.
            for (int i = 0; i < count; i++) {
                GLView child = getChildAt(i);
                if (x > child.getLeft() && x < (child.getRight())
                        && y > child.getTop() && y < child.getBottom()) {
                    mDragViewIndex = i;
                }
            }
            // The last index belongs to the add item, so a thumbnail is never moved into or past
            // its slot.
            if (mDragViewIndex < count - 1) {
                int currentIndex = indexOfChild(originator);
                if (currentIndex == mDragViewIndex) {
                    return ;
                }
                // The originator is removed and inserted at the target index, so the children
                // between the old and new slots shift by one.
                removeView(originator);
                addView(originator, mDragViewIndex);
                int newCount = getChildCount();
                for (int i = 0; i < newCount; i++) {
                    GLView child = getChildAt(i);
                    ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                    int oldX = ((LayoutParams) layoutParams).mX;
                    int oldY = ((LayoutParams) layoutParams).mY;
                    // Each child's frame is recomputed for its new index. A child whose frame
                    // moved slides from its old spot: old x 300 and new x 100 start it 200 px to
                    // the right of the new spot.
                    mLayoutStyle.setScreenLayout(i, (LayoutParams) layoutParams);
                    int newX = ((LayoutParams) layoutParams).mX;
                    int newY = ((LayoutParams) layoutParams).mY;
                    int fromXDelta = oldX - newX;
                    int fromYDelta = oldY - newY;
                    // The dragged originator is not animated, because it follows the drag view
                    // instead.
                    if (((fromXDelta != 0) || (fromYDelta != 0)) && (child != originator)) {
                        TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, 0f, fromYDelta, 0f);
                        translateAnimation.setDuration(250);
                        child.startAnimation(translateAnimation);
                    }
                }
            }
        }
    }

    public boolean isMove(int x,int y,int deltax,int deltay ){
        // Reports a move and records the point on the first call, or once either axis moves past
        // its threshold. With deltax 20 and last x 100, a move to 115 returns false and a move to
        // 125 returns true.
        if((mLastDragX == 0) || (mLastDragY == 0)
                || (!(Math.abs(x - mLastDragX) <= deltax) || !(Math.abs(y - mLastDragY) <= deltay))){
            mLastDragX = x;
            mLastDragY = y;
            return true;
        }
        return false;
    }

    @Override
    public void onDragExit(DragObject dragObject) {

    }

    @Override
    public void onFlingToDelete(DragObject dragObject, int x, int y, PointF vec) {

    }

    @Override
    public boolean acceptDrop(DragObject dragObject) {
        return true;
    }

    @Override
    public void getHitRectRelativeToDragLayer(Rect outRect) {
        // Reports this view's own bounds in its parent's coordinates.
        outRect.left = getLeft();
        outRect.top = getTop();
        outRect.right = getRight();
        outRect.bottom = getBottom();
    }

    @Override
    public void getLocationInDragLayer(int[] loc) {

    }

    public void refresh() {
        // Re-lays every child for its current index and slides each child that moved from its old
        // spot, the same way onDragOver does.
        int newCount = getChildCount();
        for (int i = 0; i < newCount; i++) {
            GLView child = getChildAt(i);
            LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
            int oldX = layoutParams.mX;
            int oldY = layoutParams.mY;
            mLayoutStyle.setScreenLayout(i,layoutParams);
            int newX = layoutParams.mX;
            int newY = layoutParams.mY;
            int fromXDelta = oldX - newX;
            int fromYDelta = oldY - newY;
            if (((fromXDelta != 0) || (fromYDelta != 0))) {
                TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta, 0f, fromYDelta, 0f);
                translateAnimation.setDuration(250);
                child.startAnimation(translateAnimation);
            }
        }
    }

    public void cleanAllHomeState(){
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            if (getChildAt(i) instanceof PreviewScreenItemView)  {
                ((PreviewScreenItemView) getChildAt(i)).setHome(false);
            }
        }
    }

    @Override
    public void onClick(GLView view) {
        // A tap on a thumbnail makes its screen current in the Workspace and closes the preview,
        // through hide for the medium style or hideFromHome for the small style. The thumbnail
        // index equals the Workspace index because saveScreen keeps both in the same order. Taps
        // on the add item, or with any other style, do nothing here.
        if ((mLayoutStyle != null) && (mLayoutStyle instanceof MediumStyle)) {
            if (view != mAddItemView) {
                ((Workspace) mViewSources).setScreenCount(mViewSources.getChildCount());
                ((Workspace) mViewSources).setCurrentScreen(indexOfChild(view));
                Preview preview = (Preview) getGLParent();
                preview.hide();
				new OtherOperStatisticsItem("sp_scr_quit_suku", "1").uploadStaticData();
            }
        } else if ((mLayoutStyle != null) && (mLayoutStyle instanceof SmallStyle)) {
            if (view != mAddItemView) {
                ((Workspace) mViewSources).setScreenCount(mViewSources.getChildCount());
                ((Workspace) mViewSources).setCurrentScreen(indexOfChild(view));
                Preview preview = (Preview) getGLParent();
                preview.hideFromHome();
				new OtherOperStatisticsItem("sp_scr_quit_pre", "1").uploadStaticData();
            }
        }
    }

    public void setIsAddingXScreen(boolean isAdding) {
        // Lets outside code set or clear the same busy flag that blocks adding another X screen.
        mIsAddingXScreen = isAdding;
    }

    @Override
    public void onAnimationClear() {
    }

    public boolean isLoadXscreen() {
        return mIsAddingXScreen;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDataLoadFinish() {
        // Called by an XScreenView after its data has loaded. It clears the flag, so another X
        // screen can be added.
        mIsAddingXScreen = false;
    }

    /**
     * Carries the absolute frame, mX, mY, width and height, that the layout style writes and
     * onLayout reads, together with the child's slot index.
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        private int mIndex;
        public int mX;
        public int mY;

        public LayoutParams(int index) {
            // Starts as MATCH_PARENT with mX and mY at 0 until a layout style calls setup or
            // writes the fields directly.
            super(MATCH_PARENT, MATCH_PARENT);
            mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }

        public void setIndex(int index) {
            mIndex = index;
        }

        /**
         * Sets the index and the whole frame together, so a style can assign a slot in one call.
         */
        public void setup(int w, int h,int x, int y,int index) {
            mIndex = index;
            width = w;
            height = h;
            mX = x;
            mY = y;
        }
    }
}
