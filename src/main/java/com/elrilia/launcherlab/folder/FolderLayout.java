/*
 * Hosts a folder popup drawn on a GL canvas and runs its open, close and app-picker animations.
 * Opening measures the source icon and builds GL copies of the circle background, name box, add
 * button and each item icon. Their bounds move from the icon to the laid-out folder, and while
 * that runs dispatchDraw paints only those copies, clipped to clipRect. The picker
 * (appContentView) grows the folder to the content's maximum size, and its exit paths shrink a
 * transition circle toward a rectangle or icon before detaching the parent Folder from the key and
 * item managers. The flags animating and transitioning gate touches and repeated calls, and
 * layoutBounds drives every onLayout.
 */
package com.elrilia.launcherlab.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.animation.AnimationSet;
import com.go.gl.animation.InterpolatorFactory;
import com.go.gl.animation.ScaleAnimation;
import com.go.gl.animation.TranslateAnimation;
import com.go.gl.graphics.BitmapGLDrawable;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.graphics.NinePatchGLDrawable;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.go.gl.view.GLViewParent;
import com.go.gl.widget.GLEditText;
import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.adding.AddingView;
import com.elrilia.launcherlab.common.bll.AppdrawerItemManager;
import com.elrilia.launcherlab.common.bll.DockItemManager;
import com.elrilia.launcherlab.common.bll.FolderItemManager;
import com.elrilia.launcherlab.common.bll.FolderManager;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.ScreenItemManager;
import com.elrilia.launcherlab.common.bll.TaskManager;
import com.elrilia.launcherlab.common.bll.XScreenItemManager;
import com.elrilia.launcherlab.common.data.info.AppInfo;
import com.elrilia.launcherlab.common.data.info.FakeInfo;
import com.elrilia.launcherlab.common.data.info.FolderInfo;
import com.elrilia.launcherlab.common.data.info.ItemInfo;
import com.elrilia.launcherlab.common.data.item.AppdrawerItem;
import com.elrilia.launcherlab.common.data.item.DockItem;
import com.elrilia.launcherlab.common.data.item.FolderItem;
import com.elrilia.launcherlab.common.data.item.ScreenItem;
import com.elrilia.launcherlab.common.data.item.XScreenItem;
import com.elrilia.launcherlab.common.utils.DrawUtils;
import com.elrilia.launcherlab.common.views.icon.GLModel3DView;
import com.elrilia.launcherlab.common.views.icon.IconView;
import com.elrilia.launcherlab.workspace.Workspace;
import com.elrilia.launcherlab.workspace.xscreen.XScreenView;
import com.elrilia.launcherlab.workspace.xscreen.data.XRefElement;

import java.util.ArrayList;
import java.util.List;

public class FolderLayout extends GLLinearLayout implements GLView.OnClickListener {
	/**
	 * Folder name saved when the name box gains focus; when focus is lost it is compared with the
	 * folder info's title to decide whether the title must be stored.
	 */
	protected String title;
	
	/**
	 * Taken off the folder's half-diagonal so the grown circle ends just inside the folder's
	 * corners; ANIM_INSET does the same for the picker transitions.
	 */
	private static final int BOUNDS_INSET = DrawUtils.dip2px(2.0f);
	
	/**
	 * Circle radii for open and close: start is half the source icon's width, end is the folder
	 * view's half-diagonal less BOUNDS_INSET, and current is the animated value read by
	 * updateBackgroundBounds.
	 */
	private int endRadius;
	private int startRadius;
	private int currentRadius;

	/**
	 * The circle centre moves from the icon centre (start) to the folder view's centre (end).
	 * halfWidth and halfHeight are half the folder view's size and give the clip box its size
	 * around the moving centre.
	 */
	private int startCenterX;
	private int startCenterY;
	private int endCenterX;
	private int endCenterY;
	private int currentCenterX;
	private int currentCenterY;
	private int halfWidth;
	private int halfHeight;
	
	/**
	 * Rectangle that showFromRect grew the picker from; closeToRect shrinks back toward its
	 * centre, so it must be set by an earlier showFromRect.
	 */
	private Rect sourceRect;
	/**
	 * Position and size of the folder view. It is created once in the first onLayout, and after
	 * that only the animations and liftFolder change it, each followed by requestLayout.
	 */
	private FolderBounds layoutBounds = null;
	
	/**
	 * Point the folder is centred on before it is clamped into the layout. It is also the start
	 * point of the open animation when no visible source icon exists.
	 */
	private int anchorX;
	private int anchorY;
	
	/**
	 * Circle drawn behind the icons while opening or closing. transitionDrawable is the same
	 * image, used by the picker transitions when useTransitionDrawable is set.
	 */
	private BitmapGLDrawable backgroundDrawable;
	private BitmapGLDrawable transitionDrawable;
	private GLDrawable inputBoxDrawable;
	private GLDrawable addAppDrawable;
	
    private GLViewGroup folderView;
    private FolderContentView contentView;
    private FolderIndicatorView indicatorView;
    /**
     * App picker laid over the folder's content area. It is built in code rather than inflated,
     * and stays hidden until the add button or showFromRect shows it.
     */
    private FolderAppContentView appContentView;
    private GLEditText nameEdit;
    private GLView addAppsView;
    private GLView hideAppsView;
    private GLView folderTab;
    
    /**
     * Icon view the folder opened from. Its tag holds the item data (ScreenItem, DockItem or
     * XRefElement) that renames and removals go through. When it is null, renames go to folderInfo
     * directly.
     */
    private GLView sourceView;
    private FolderInfo folderInfo;
   
    /**
     * Set by showFromRect when removeOnEnd is true. While this flag or closingToSource is set,
     * addFolderItem and removeFolderItem work on pendingViews instead of contentView.
     */
    private boolean pendingAddApps;
    /**
     * Small box near the top of the source icon, or a point at the anchor, that the name box and
     * add button copies grow from and shrink back into.
     */
    private Rect titleBounds;
    
    private int screenWidth;
    private int screenHeight;
    
    /**
     * When true, the source icon is neither measured nor hidden, and the open animation starts
     * from the anchor point.
     */
    private boolean sourceHidden = false;
    private boolean editIconFlag;
    
    /**
     * Set for the length of an open, close or picker animation. While it is set, touches over the
     * folder are swallowed, openFolder and closeToRect return early, and dispatchDraw switches to
     * its animation branches.
     */
    private boolean animating;
    /**
     * Set while the folder resizes between its content and the picker, or zooms away; close
     * ignores calls while it is set.
     */
    private boolean transitioning;
    /**
     * Clip applied in dispatchDraw while animating. The open and close animators move it between a
     * folder-sized box on the icon and the folder view's own bounds.
     */
    private Rect clipRect = new Rect();
    
    /**
     * Set by showFromRect when removeOnEnd is false. It makes the hide button file the picked
     * views into a workspace folder named by the name box.
     */
    private boolean closingToSource = false;
    
    /**
     * Chooses dispatchDraw's animation branch: the transition circle with the real children on
     * top, or only the GL copies.
     */
    private boolean useTransitionDrawable = false;
    /**
     * Views picked while the picker collects apps; they move into contentView only when the hide
     * button confirms.
     */
    private ArrayList<GLView> pendingViews = new ArrayList<GLView>();
    
	public FolderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHasPixelOverlayed(false);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		folderView = (GLViewGroup)findViewById(R.id.folder_view);
		folderView.setHasPixelOverlayed(false);
        contentView = (FolderContentView)findViewById(R.id.folder_content);
        indicatorView = (FolderIndicatorView)findViewById(R.id.folder_indicator);
        // The page indicator follows the content view's scrolling until the picker takes it over.
        contentView.setScrollerObserver(indicatorView);
        contentView.setDragController(LauncherApplication.getInstance().getLauncher().getDragController());

        folderTab = findViewById(R.id.folder_tab);
        
        nameEdit = (GLEditText)findViewById(R.id.folder_name);
        // On focus, a name box whose top lies below DRAG_THRESHOLD_TOP lifts the folder so that
        // top meets TAB_TOP_EDGE, and the current text is saved in title. On losing focus, the
        // title is stored through FolderManager only if it differs from that saved text.
        nameEdit.setOnFocusChangeListener(new GLView.OnFocusChangeListener() {
			@Override
			public void onFocusChange(GLView view, boolean hasFocus) {
				if(hasFocus) {
					Rect rect = new Rect();
					view.getGlobalVisibleRect(rect);
					if (rect.top > DRAG_THRESHOLD_TOP) {
						liftFolder(rect.top);
						// Setting the same text again keeps the cursor where it was; see
						// refreshNameText.
						refreshNameText();
					}
					title = nameEdit.getText().toString();
				} else if (appContentView != null && contentView.getFolderInfo() != null) {
					FolderInfo info = contentView.getFolderInfo();
					String name = info.getFolderTitle();
					if (!name.equals(title)) {
						FolderManager.getInstance().updateFolderTitle(info);
					}
				}
			}
		});
        
        // Every edit renames and stores the folder at once. A typed newline is treated as a
        // confirm: it is stripped and the text is set again, which fires this listener once more
        // with the clean text, so the rename runs twice. Then the keyboard is hidden.
        nameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String name = s.toString();
				if (s.toString().contains("\n")) {
					String replaceNewLine = name.replace("\n", "");
					nameEdit.setText(replaceNewLine);
					renameFolder(replaceNewLine);
					InputMethodManager imm = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					renameFolder(name);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
        
        addAppsView = findViewById(R.id.add_apps);
        
        hideAppsView = findViewById(R.id.hide_apps);
        // The hide button takes the add button's place (see onLayout) and is visible only while
        // the picker shows.
        hideAppsView.setVisibility(GLView.INVISIBLE);
        hideAppsView.setOnClickListener(this);
        
        nameEdit.setOnClickListener(this);
        addAppsView.setOnClickListener(this);   
        // The picker is a direct child of this layout, not of folderView, so onLayout gives it
        // absolute coordinates.
        appContentView = new FolderAppContentView(mContext, null);   
        appContentView.setFolderLayout(this);
        appContentView.setVisibility(GLView.INVISIBLE);
        addView(appContentView);
        
        titleBounds = new Rect();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int y = (int) ev.getY();
		int x = (int) ev.getX();
		GLView view = getChildAt(0);
        if (view != null) {
            Rect rect = new Rect(view.getLeft() - 20, view.getTop(),
            		view.getRight() + 30, view.getBottom());
            if (rect.contains(x, y) && animating == true) { 
                return true;
            }
        }
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:	
			int y = (int) ev.getY();	
			int x = (int) ev.getX();
			
			GLView view = getChildAt(0);
			if (view != null) {
	            Rect rect = new Rect(view.getLeft() - 20, view.getTop(),
	            		view.getRight() + 30, view.getBottom());
	            if (!rect.contains(x, y)) {    	  					         
	                Message msg = new Message();	                
	                Bundle b = new Bundle();	                
	                b.putBoolean("cleanup", true);
	                msg.setData(b);

	                // The request is sent only while the picker is hidden, so a tap outside during
	                // app picking does nothing.
	                if(appContentView != null && appContentView.getVisibility() != GLView.VISIBLE) {
	                	MessageManager.getInstance().sendMessage(-1, 11, 1, msg);
	                }
	            }
	        }			
			break;		
		}

		// Returning true keeps the rest of the gesture here, so taps around the folder never reach
		// the views behind it.
		return true;
	}
	
	/**
	 * Animation state filled by prepareLayout: one icon copy per folder item, and for each item
	 * its start rect in the source icon's preview, its end rect in the grid, and the rect drawn
	 * now. The three rect lists always have the same length.
	 */
	List<GLDrawable> iconDrawables;
	Rect iconRect;
	Rect folderRect;
	List<Rect> startRects;
	List<Rect> endRects;
	List<Rect> currentRects;
	
	/**
	 * Opens the folder from its source icon, or from the anchor, with three animators. One moves
	 * the circle's centre and the clip box (400 ms). One grows the radius (350 ms after a 50 ms
	 * delay). One moves the name box, add button and item icons (400 ms, overshooting). w and h
	 * are the screen size used for the grid targets.
	 */
	public void openFolder(int w, int h) {
		if (animating) return;
		screenWidth = w;
		screenHeight = h;
		animating = true;
		
		// An empty folder with a source icon is not opened: its layout is dismissed at once.
		if (contentView != null && sourceView != null) {
			int childCount = contentView.getChildCount();
			// An empty folder has nothing to show, so it is torn down without animating.
			if (childCount == 0) {
				dismissAtOnce();
				return;
			}
		}
		
		iconRect = new Rect();
		if (sourceView != null && sourceHidden == false) {
			// Icon bounds are relative to the icon view. x is shifted by the view's left in its
			// parent and y by its on-screen top: bounds (10,5,58,53) in a view at left 120 with
			// on-screen top 300 give (130,305,178,353).
			iconRect = ((IconView)sourceView.findViewById(R.id.model_icon)).getIconBounds();
			Rect rect = new Rect();
			sourceView.getGlobalVisibleRect(rect);
			iconRect.left += sourceView.getLeft();
			iconRect.right += sourceView.getLeft();
			iconRect.top += rect.top;
			iconRect.bottom += rect.top;
			if (sourceHidden == false) {
				// The real icon is hidden so that only the animated copy is seen while the folder
				// opens.
				sourceView.findViewById(R.id.model).setVisibility(GLView.INVISIBLE);
			}
		} else {
			// With no visible source the icon rect is a zero-size point at the anchor, so every
			// start rect, the title box and the circle (radius 0) start from that point.
			iconRect.left = anchorX;
			iconRect.top = anchorY;
			iconRect.right = anchorX;
			iconRect.bottom = anchorY;
		}
		
		// The drawables and rect lists must exist before the animators start, because their
		// listeners read them on the first frame.
		prepareLayout();
		((GLViewGroup) getGLParent()).setVisibility(GLView.VISIBLE);
		setVisibility(GLView.VISIBLE);
		final IntEvaluator intEval = new IntEvaluator();
		
		// Uses the iconRect set above and folderView's current layout to fix the circle's start
		// and end values.
		computeAnimationParams();     
		
		ValueAnimator valueAnimator = new ValueAnimator();
		valueAnimator.setFloatValues(0.0f, 1.0f);
		valueAnimator.setDuration(400);
		valueAnimator.setInterpolator(new DecelerateInterpolator(5f));
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
            	float fraction = (Float) animator.getAnimatedValue();
            	currentCenterX = intEval.evaluate(fraction, startCenterX, endCenterX);
            	currentCenterY = intEval.evaluate(fraction, startCenterY, endCenterY);
            	// The clip moves from a folder-sized box centred on the icon to folderView's
            	// bounds, so nothing outside the opening area is painted.
            	clipRect.left = intEval.evaluate(fraction, startCenterX - halfWidth, folderView.getLeft());
           		clipRect.top = intEval.evaluate(fraction, startCenterY - halfHeight, folderView.getTop());
           		clipRect.right = intEval.evaluate(fraction, startCenterX + halfWidth, folderView.getRight());
           		clipRect.bottom = intEval.evaluate(fraction, startCenterY + halfHeight, folderView.getBottom());
            	updateBackgroundBounds();
            }
        });
        valueAnimator.start();
        
        ValueAnimator valueAnimatorRadius = new ValueAnimator();
        valueAnimatorRadius.setFloatValues(0.0f, 1.0f);    
        valueAnimatorRadius.setDuration(350);
        valueAnimatorRadius.setStartDelay(50);
        valueAnimatorRadius.setInterpolator(new DecelerateInterpolator(7));
        valueAnimatorRadius.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
            	float fraction = (Float) animator.getAnimatedValue();
            	// For an icon 96 px wide the radius starts at 48; for a 600 by 800 folder it ends
            	// at sqrt(300²+400²) = 500 less BOUNDS_INSET.
            	currentRadius = intEval.evaluate(fraction, startRadius, endRadius);
            	updateBackgroundBounds();
            }
        });
        valueAnimatorRadius.start();
        
		ValueAnimator valueAnimatorChildren = new ValueAnimator();
		valueAnimatorChildren.setFloatValues(0.0f, 1.0f);
		valueAnimatorChildren.setDuration(400);
		valueAnimatorChildren.setInterpolator(new OvershootInterpolator(1.1f));
		valueAnimatorChildren.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
            	float fraction = (Float) animator.getAnimatedValue();
            	
            	// The name box and add button copies both grow out of the small titleBounds to
            	// their laid-out places, which are offset by folderView's position.
            	int left = intEval.evaluate(fraction, titleBounds.left,
            			folderView.getLeft() + nameEdit.getLeft());
            	int top = intEval.evaluate(fraction, titleBounds.top,
            			folderView.getTop() + nameEdit.getTop());
            	int right = intEval.evaluate(fraction, titleBounds.right,
            			folderView.getLeft() + nameEdit.getRight());
            	int bottom = intEval.evaluate(fraction, titleBounds.bottom,
            			folderView.getTop() + nameEdit.getBottom());
            	inputBoxDrawable.setBounds(left, top, right, bottom);      	
            	
            	left = intEval.evaluate(fraction, titleBounds.left,
            			folderView.getLeft() + addAppsView.getLeft());
            	top = intEval.evaluate(fraction, titleBounds.top,
            			folderView.getTop() + addAppsView.getTop());
            	right = intEval.evaluate(fraction, titleBounds.right,
            			folderView.getLeft() + addAppsView.getRight());
            	bottom = intEval.evaluate(fraction, titleBounds.bottom,
            			folderView.getTop() + addAppsView.getBottom());
            	addAppDrawable.setBounds(left, top, right, bottom);
            	            	            	            	
           		// Each item moves from its preview slot to its grid cell. A rect with no drawable
           		// still moves but draws nothing.
           		for (int i = 0; i < endRects.size(); i++) {
           			Rect rect = currentRects.get(i);
           			Rect start = startRects.get(i);
           			Rect end = endRects.get(i);
   	        		rect.left = intEval.evaluate(fraction, start.left, end.left);
   	        		rect.top = intEval.evaluate(fraction, start.top, end.top);
   	        		rect.right = intEval.evaluate(fraction, start.right, end.right);
   	        		rect.bottom = intEval.evaluate(fraction, start.bottom, end.bottom);
           			if (iconDrawables.size() > i && iconDrawables.get(i) != null) {
           				iconDrawables.get(i).setBounds(rect);
           			}
           			invalidate();
           		}
            }
        });
		valueAnimatorChildren.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// animating is cleared first so dispatchDraw falls back to the real children. The
				// copies are then freed, and each item view fades in over 200 ms.
				animating = false;
				releaseDrawables();
				invalidate();
				AlphaAnimation animation1 = new AlphaAnimation(0, 1);
				animation1.setDuration(200);
				for (int i = 0; i < contentView.getChildCount(); i++) {
					contentView.getChildAt(i).startAnimation(animation1);
				}
			}
		});
		valueAnimatorChildren.start();
	}
	
	/**
	 * Derives the circle and centre endpoints from iconRect and folderView's current bounds.
	 * onLayout calls it on every pass, so the endpoints follow later layout changes. It does
	 * nothing while iconRect is null, before the first open.
	 */
	private void computeAnimationParams() {
		if (iconRect != null) {			
			int width = iconRect.right - iconRect.left;
			startRadius = width / 2;
			currentRadius = startRadius;
			halfWidth = (folderView.getRight() - folderView.getLeft()) / 2;
			halfHeight = (folderView.getBottom() - folderView.getTop()) / 2;
			// Half-diagonal of the folder: for halfWidth 300 and halfHeight 400 it is 500, less
			// the inset.
			endRadius = (int)(Math.sqrt(halfWidth * halfWidth + halfHeight * halfHeight)) - BOUNDS_INSET;	
			startCenterX = iconRect.left + (iconRect.right - iconRect.left) / 2;
			endCenterX = folderView.getLeft() + (folderView.getRight() - folderView.getLeft()) / 2;
			startCenterY = iconRect.top + (iconRect.bottom - iconRect.top) / 2;
			endCenterY = folderView.getTop() + (folderView.getBottom() - folderView.getTop()) / 2;
		}
	}

	/**
	 * Places the circle image in the square of side 2 × currentRadius around the current centre.
	 * Both open animators call it because each changes one of its inputs.
	 */
	private void updateBackgroundBounds() {
		if (backgroundDrawable != null) {
	        int left = currentCenterX - currentRadius;
	        int top = currentCenterY - currentRadius;
	        int right = currentCenterX + currentRadius;	        
	        int bottom = currentCenterY + currentRadius;
	        backgroundDrawable.setBounds(left, top, right, bottom);
			invalidate();
		}
	}
	
	/**
	 * Loads fresh GL copies of the circle, add button and name box, takes the item icons from the
	 * content view, and builds the start, end and current rects. openFolder and close both call
	 * it, and close may call it a second time after moving iconRect to the anchor.
	 */
	private void prepareLayout() {
        Drawable d = getResources().getDrawable(R.drawable.screen_preview_add_folder_white_circle);
        backgroundDrawable = new BitmapGLDrawable((BitmapDrawable) d);
        
        d = getResources().getDrawable(R.drawable.screen_folder_add_app_addbtn);
        addAppDrawable = new BitmapGLDrawable((BitmapDrawable) d);
        
        NinePatchDrawable npd = (NinePatchDrawable) getResources().getDrawable(R.drawable.screen_folder_inputbox);
        inputBoxDrawable = new NinePatchGLDrawable(npd);
                
        iconDrawables = contentView.getIcons();
        // Start rects are the icon's preview slots inside iconRect, as returned by
        // FolderInfo.getIconsRects.
        startRects = FolderInfo.getIconsRects(iconRect);
        if (sourceView != null && sourceHidden == false) {
        	// A 6 dp square centred on the icon, 6 dp below its top. With 1 dp = 2 px, an icon
        	// spanning x 100 to 196 with top 300 gives (142,312)-(154,324).
        	titleBounds.left = (iconRect.left + (iconRect.right - iconRect.left) / 2) - DrawUtils.dip2px(3.0f);
        	titleBounds.right = (iconRect.left + (iconRect.right - iconRect.left) / 2) + DrawUtils.dip2px(3.0f);
        	titleBounds.top = iconRect.top + DrawUtils.dip2px(6.0f);
        	titleBounds.bottom = iconRect.top + DrawUtils.dip2px(12.0f);
        } else {
        	titleBounds.left = anchorX;
        	titleBounds.right = anchorX;
        	titleBounds.top = anchorY;
        	titleBounds.bottom = anchorY;
        }
        
        // Grid targets are computed against the whole screen, not this view's own bounds.
        endRects = computeItemRects(0, 0, screenWidth, screenHeight, iconDrawables);
        
        folderRect = computeFolderRect(0, 0, screenWidth, screenHeight);
                        
        // Extra items start from the centre of the last preview slot
        if (endRects.size() > startRects.size()) {
        	// Each extra start rect is a zero-size copy at that centre, so those icons seem to
        	// grow out of one point. This needs startRects to be non-empty whenever there are more
        	// end rects.
        	Rect last = startRects.get(startRects.size() - 1);
			int centerX = last.left + (last.right - last.left) / 2;
			int centerY = last.top + (last.bottom - last.top) / 2;			
	        Rect rect = new Rect(centerX, centerY, centerX, centerY);
	        for (int i = startRects.size(); i < endRects.size(); i++) {
	        	Rect r = new Rect(rect);
				startRects.add(r);
	        }
        }
        // currentRects start as empty rects and are filled only by the animators.
        currentRects = new ArrayList<Rect>();
        for (int i = 0; i < endRects.size(); i++) {
        	Rect r = new Rect();
        	currentRects.add(r);
        }
	}
	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		if (animating == false) {
        	super.dispatchDraw(canvas);
		} else {
    		if (useTransitionDrawable) {
	    		canvas.clipRect(clipRect);
                transitionDrawable.draw(canvas);                
            	super.dispatchDraw(canvas);	
    		} else {
    			canvas.clipRect(clipRect);
                backgroundDrawable.draw(canvas);
                addAppDrawable.draw(canvas);
                inputBoxDrawable.draw(canvas); 
                // Icons are drawn last to first, so item 0 is painted over later items where they
                // overlap.
                for (int i = iconDrawables.size() - 1; i >= 0; i--) {
                	GLDrawable drawable = iconDrawables.get(i);
                	if (drawable != null)
                		drawable.draw(canvas);
                }
    		}
		}
	}
			
	/**
	 * Closes the folder. If the picker is showing, it instead zooms into the source icon
	 * (toSource) or switches back to the folder content. Otherwise it reverses the open animation,
	 * shows the source icon again, and after a short delay frees the copies and picks how the
	 * folder goes away.
	 */
	public void close(boolean toSource, final boolean removeOnEnd) {
		if (appContentView.getVisibility() == GLView.VISIBLE) {
			if (toSource) {
				zoomInFrom(iconRect);
			} else {
				showFolderContent(toSource);
			}	
			return;
		}
		
		// A close that arrives while any animation or resize runs is ignored.
		if (animating || transitioning) return;		
		animating = true;

		final Folder folder = (Folder) getGLParent();	
		// Unregistered before the animations start, so keys and item changes no longer reach this
		// folder while it is closing.
		KeyEventManager.getInstance().unRegisteKeyEventHandler(folder);
		FolderItemManager.getInstance().detach(folder);
		AppdrawerItemManager.getInstance().detach(folder);
		// The copies are rebuilt from the current content, because the open animation's end freed
		// them.
		prepareLayout();
		
		boolean fake = false;
		// For a dock item whose FakeInfo action is the fake app-drawer action, the close aims at
		// the anchor point instead of the icon: iconRect and titleBounds collapse to that point,
		// and the rects and endpoints are derived again from it.
		if (sourceView != null && sourceView.getTag() instanceof DockItem) {
			DockItem data = (DockItem) sourceView.getTag();
			if (data.getItemType() == 2) {
				FakeInfo item = (FakeInfo) data.getItemInfo();
				if ("com.elrilia.launcherlab.action.fake.appdrawer".equals(item.getAction())) {
					if (iconRect != null && titleBounds != null) {
						iconRect.left = anchorX;
						iconRect.top = anchorY;
						iconRect.right = anchorX;
						iconRect.bottom = anchorY;
						// prepareLayout runs again so that startRects follow the moved iconRect.
						// titleBounds is set after it because prepareLayout would otherwise place
						// it from the source icon.
						prepareLayout();
						
						titleBounds.left = anchorX;
			        	titleBounds.right = anchorX;
			        	titleBounds.top = anchorY;
			        	titleBounds.bottom = anchorY;
			        	computeAnimationParams();
			        	fake = true;
					}
				}
			}
		}
		
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
        final IntEvaluator intEval = new IntEvaluator();	
        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setFloatValues(0.0f, 1.0f);
        valueAnimator.setDuration(400);
        Interpolator interpolator = InterpolatorFactory.getInterpolator(1);
        valueAnimator.setInterpolator(interpolator);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
           @Override
           public void onAnimationUpdate(ValueAnimator animator) {
        	   	float fraction = (Float) animator.getAnimatedValue();
        	   	// The circle shrinks from endRadius to startRadius while its centre returns to the
        	   	// icon. The clip box moves back from the folder bounds to a folder-sized box on
        	   	// the icon.
        	   	int radius = intEval.evaluate(fraction, endRadius, startRadius);  		
        	   	currentCenterX = intEval.evaluate(fraction, endCenterX, startCenterX);
        	   	currentCenterY = intEval.evaluate(fraction, endCenterY, startCenterY);   		   		
        	   	int left = currentCenterX - radius;
        	   	int top = currentCenterY - radius;
        	   	int right = currentCenterX + radius;	        
        	   	int bottom = currentCenterY + radius;
        	   	clipRect.left = intEval.evaluate(fraction, folderView.getLeft(), startCenterX - halfWidth);
        	   	clipRect.top = intEval.evaluate(fraction, folderView.getTop(), startCenterY - halfHeight);
        	   	clipRect.right = intEval.evaluate(fraction, folderView.getRight(), startCenterX + halfWidth);
        	   	clipRect.bottom = intEval.evaluate(fraction, folderView.getBottom(), startCenterY + halfHeight);
        	   	
        	   	if (backgroundDrawable != null)
        	   		backgroundDrawable.setBounds(left, top, right, bottom);
        	   	invalidate();
           }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				invalidate();
			}
		});
        valueAnimator.start();
		
        ValueAnimator valueAnimatorChildren = new ValueAnimator();
        valueAnimatorChildren.setFloatValues(0.0f, 1.0f);
        valueAnimatorChildren.setDuration(400);
        valueAnimatorChildren.setInterpolator(interpolator);
		valueAnimatorChildren.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
            	float fraction = (Float) animator.getAnimatedValue();
            	
            	// The name box and add button copies shrink back from their laid-out places into
            	// titleBounds.
            	int left = intEval.evaluate(fraction, folderView.getLeft() + nameEdit.getLeft(),
            			titleBounds.left);
            	int top = intEval.evaluate(fraction, folderView.getTop() + nameEdit.getTop(),
            			titleBounds.top);
            	int right = intEval.evaluate(fraction, folderView.getLeft() + nameEdit.getRight(),
            			titleBounds.right);
            	int bottom = intEval.evaluate(fraction, folderView.getTop() + nameEdit.getBottom(),
            			titleBounds.bottom);
            	inputBoxDrawable.setBounds(left, top, right, bottom);      	
            	
            	left = intEval.evaluate(fraction, folderView.getLeft() + addAppsView.getLeft(),
            			titleBounds.left);
            	top = intEval.evaluate(fraction, folderView.getTop() + addAppsView.getTop(),
            			titleBounds.top);
            	right = intEval.evaluate(fraction, folderView.getLeft() + addAppsView.getRight(),
            			titleBounds.right);
            	bottom = intEval.evaluate(fraction, folderView.getTop() + addAppsView.getBottom(),
            			titleBounds.bottom);
            	addAppDrawable.setBounds(left, top, right, bottom); 
            }
        });
		valueAnimatorChildren.start();
		
		ValueAnimator valueAnimatorItems = new ValueAnimator();
		valueAnimatorItems.setFloatValues(0.0f, 1.0f);
		// Items flying back into a visible source icon use a 600 ms curve; otherwise they share
		// the 400 ms curve of the other animators.
		Interpolator interp = InterpolatorFactory.getInterpolator(8, 0, new float[]{0.90f, 0.01f});
		if (sourceView != null && sourceHidden == false && fake == false) {
			valueAnimatorItems.setDuration(600);
			valueAnimatorItems.setInterpolator(interp);
		} else {
			valueAnimatorItems.setDuration(400);
			valueAnimatorItems.setInterpolator(interpolator);
		}
		valueAnimatorItems.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			   @Override
			   public void onAnimationUpdate(ValueAnimator animator) {
				   float fraction = (Float) animator.getAnimatedValue();
				   Rect rect;
				   Rect end;
				   Rect start;
		   			// Items are updated last to first, the same order in which dispatchDraw paints
		   			// them.
		   			for (int i = endRects.size() - 1; i >= 0; i--) {
		   				rect = currentRects.get(i);	   				
		   				end = endRects.get(i);
		   				start = startRects.get(i);
				        rect.left = intEval.evaluate(fraction, end.left, start.left);
				        rect.top = intEval.evaluate(fraction, end.top, start.top);
				        rect.right = intEval.evaluate(fraction, end.right, start.right);
				        rect.bottom = intEval.evaluate(fraction, end.bottom, start.bottom);
				        if (iconDrawables != null && iconDrawables.size() > i && iconDrawables.get(i) != null) {
				        	// Once the fraction passes 0.95, items from index 4 onward are cleared
				        	// instead of placed, so only the first four are still drawn as the
				        	// close finishes.
				        	if (fraction > 0.95 && i > 3) {
				        		iconDrawables.get(i).clear();
				        	} else {
				        		iconDrawables.get(i).setBounds(rect);
				        	}
				        }
			           invalidate();
		   			}			
			    }
	        });	
		valueAnimatorItems.addListener(new AnimatorListenerAdapter() {
    		@Override
    		public void onAnimationEnd(Animator animation) {
    			// The real icon is shown again before the folder view hides, so no frame shows
    			// neither of them.
    			if (sourceView != null) {
    				GLView model = sourceView.findViewById(R.id.model);
    				if (model != null) {
						model.setVisibility(GLView.VISIBLE);
					}
    				sourceView.setVisibility(GLView.VISIBLE);
    			}
    			folderView.setVisibility(GLView.INVISIBLE);
    			
    			// Teardown runs 15 ms later on the UI thread. It clears animating, frees the item,
    			// name box and add button copies, hides this layout and its parent Folder, then
    			// chooses how to finish.
    			TaskManager.execTaskOnUIThreadDelay(new Runnable() {				
    				@Override
    				public void run() {
						animating = false;
						for (int i = 0; i < endRects.size(); i++) {
		   					if (iconDrawables != null && i < iconDrawables.size()
		   							&& iconDrawables.get(i) != null) {
								iconDrawables.get(i).clear();
							}
						}
						if (inputBoxDrawable != null) {
							inputBoxDrawable.clear();
						}
						if (addAppDrawable != null) {
							addAppDrawable.clear();
						}
						if (getGLParent() != null) {
							final Folder folder = (Folder) getGLParent();
							setVisibility(GLView.INVISIBLE);
							folder.setVisibility(GLView.INVISIBLE);
							animating = false;
							// An empty folder with no pending views makes the source icon vanish
							// and its item be removed. Otherwise the layout is cleaned up only if
							// removeOnEnd asks for it.
							if (contentView.getChildCount() == 0 && pendingViews.isEmpty()) {
								dismissSource();
							} else  if (removeOnEnd) {
								folder.cleanupFolderLayout();
							}
						}
					}
				}, 15);
    		}
    	});
		valueAnimatorItems.start();
	}

	/** Removes this layout and lets the folder's key and item handlers go, with no animation. */
	private void dismissAtOnce() {
		// Used where there is nothing to animate: an empty folder in openFolder, or zoomInFrom
		// before any rect lists were built. The source icon is left as it is.
		if (getGLParent() != null) {
			Folder folder = (Folder) getGLParent();
			setVisibility(GLView.INVISIBLE);
			folder.setVisibility(GLView.INVISIBLE);
			folder.cleanupFolderLayout();
			KeyEventManager.getInstance().unRegisteKeyEventHandler(folder);
			FolderItemManager.getInstance().detach(folder);
			AppdrawerItemManager.getInstance().detach(folder);
		}
	}

	/**
	 * Zooms the picker and folder view into nRect with 300 ms scale-and-translate animations,
	 * while the transition circle shrinks from the folder's half-diagonal to half of nRect's
	 * width. It returns at once if the picker is hidden. It ends like close: the source icon is
	 * shown, the folder hides, then dismissSource runs for an empty folder and finishClose for any
	 * other.
	 */
	private void zoomInFrom(Rect nRect) {
		if (appContentView.getVisibility() != GLView.VISIBLE) {
			return;
		}
		animating = true;		
		useTransitionDrawable  = true;
		transitioning = true;
		// endRects is set only by prepareLayout, so null means the open animation never built its
		// rects and there is nothing to zoom toward.
		if (endRects == null) {
			dismissAtOnce();
			return;
		}
		
		animating = true;
		transitioning = true;
        Drawable d = getResources().getDrawable(R.drawable.screen_preview_add_folder_white_circle);
        transitionDrawable = new BitmapGLDrawable((BitmapDrawable) d); 
		
		final IntEvaluator intEval = new IntEvaluator();
		
        final int endCenterX = nRect.left + (nRect.right - nRect.left) / 2;
        final int endCenterY = nRect.top + (nRect.bottom - nRect.top) / 2;
        final int startCenterX = layoutBounds.offsetX + layoutBounds.width / 2;
        // Radius runs from the folder's half-diagonal down to half of nRect's width, for example
        // from 500 less ANIM_INSET to 48 for a 96 px icon.
        final int startRadius = (nRect.right - nRect.left) / 2;
        final int endRadius = (int)(Math.sqrt(layoutBounds.width / 2 * (layoutBounds.width / 2) +
    			layoutBounds.height / 2 * (layoutBounds.height / 2))) - ANIM_INSET;
        clipRect = new Rect(layoutBounds.offsetX, layoutBounds.offsetY,
  			  layoutBounds.offsetX + layoutBounds.width, layoutBounds.offsetY + layoutBounds.height);
        final int startCenterY = layoutBounds.offsetY + layoutBounds.height / 2;
        Rect rect = new Rect();
        folderView.getGlobalVisibleRect(rect);
        // The scale pivots on the view's centre (relative 0.5, 0.5), so translating by the
        // centre-to-target offset lands the shrunk view on the icon centre. A folder centred at
        // (360,640) and an icon centred at (100,1100) give a translation of (-260,460).
        final int halfFolderWidth = (rect.right - rect.left) / 2;
        int folderCenterX = rect.left + halfFolderWidth;
        int folderCenterY = rect.top + (rect.bottom - rect.top) / 2;
        
        AnimationSet set = new AnimationSet(true);
        TranslateAnimation tran = new TranslateAnimation(0, endCenterX - folderCenterX,
        		0, endCenterY - folderCenterY);
        ScaleAnimation scale = new ScaleAnimation(1f, 0.07f, 1f, 0.07f, 1, .5f,
        		1, .5f);
        set.addAnimation(scale);
        set.addAnimation(tran);
        set.setFillAfter(true);
        set.setDuration(300);
        folderView.startAnimation(set);
        
        // The picker is a separate child, so it gets its own animation, translated from its own
        // on-screen centre.
        appContentView.getGlobalVisibleRect(rect);
        folderCenterX = rect.left + (rect.right - rect.left) / 2;
        folderCenterY = rect.top + (rect.bottom - rect.top) / 2;
        set = new AnimationSet(true);
        tran = new TranslateAnimation(0, endCenterX - folderCenterX,
        		0, endCenterY - folderCenterY);
        scale = new ScaleAnimation(1f, 0.07f, 1f, 0.07f, 1, .5f,
        		1, .5f);
        set.addAnimation(scale);
        set.addAnimation(tran);  
        set.setDuration(300);
        set.setFillAfter(true);
        appContentView.startAnimation(set);

		ValueAnimator valueAnimatorRadius = new ValueAnimator();
        valueAnimatorRadius.setFloatValues(0.0f, 1.0f);    
        valueAnimatorRadius.setDuration(300);
        valueAnimatorRadius.setStartDelay(50);
        valueAnimatorRadius.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
            	float fraction = (Float) animator.getAnimatedValue();
            	int radius = intEval.evaluate(fraction, endRadius, startRadius);
            	int cx = intEval.evaluate(fraction, startCenterX, endCenterX);
            	int cy = intEval.evaluate(fraction, startCenterY, endCenterY);
            	int left = cx - radius;
            	int top = cy - radius;
            	int right = cx + radius;	        
            	int bottom = cy + radius;
            	transitionDrawable.setBounds(left, top, right, bottom);
            	// Once the circle is no wider than the folder, the clip opens to the whole screen
            	// so the circle stays whole as it leaves the folder's area.
            	if (radius <= layoutBounds.width / 2) {
            		clipRect.set(0, 0, screenWidth, screenHeight);
            	}
            	invalidate();
            }
        });
        valueAnimatorRadius.addListener(new AnimatorListenerAdapter() {
        	@Override
        	public void onAnimationEnd(Animator animation) {
        		super.onAnimationEnd(animation);
        		if (sourceView != null) {
    				sourceView.findViewById(R.id.model).setVisibility(GLView.VISIBLE);
    				sourceView.setVisibility(GLView.VISIBLE);
    			}
    			folderView.setVisibility(GLView.INVISIBLE);
    			closingToSource = false;
    			animating = false;
    			transitioning = false;
    			if (getGLParent() != null) {
    				Folder folder = (Folder) getGLParent();
    				setVisibility(GLView.INVISIBLE);
    				folder.setVisibility(GLView.INVISIBLE);
    				if (contentView.getChildCount() == 0) {
    					dismissSource();
    				} else {
    					finishClose();
    				}
    			}
        	}
        });
        valueAnimatorRadius.start();
	}
	
	/**
	 * Removes the folder's icon after the folder has been emptied. Without a source icon it only
	 * finishes closing. Otherwise the icon scales to nothing in 200 ms, and 10 ms later its item
	 * is removed through the manager that matches its tag type. The view is then taken off its
	 * parent and cleaned up, and finishClose runs.
	 */
	private void dismissSource() {
		if (sourceView == null) {
			finishClose();
		} else {
			ScaleAnimation sa = new ScaleAnimation(1f, 0f, 1f, 0f, 1, .5f,
					1, .5f);
			sa.setDuration(200);
			sa.setFillAfter(true);
			sa.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {	
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					postDelayed(new Runnable() {
						@Override
						public void run() {
							if (sourceView != null) {
								GLViewParent parent = sourceView.getGLParent();
								// An icon already taken off (its emptied folder removed by the drop) has no data left to remove.
								Object data = parent != null ? sourceView.getTag() : null;
								if (data instanceof ScreenItem) {
						 			ScreenItemManager.getInstance().removeScreenItem((ScreenItem) data);
						 		} else if (data instanceof DockItem) {
						 			DockItemManager.getInstance().removeDockItem((DockItem) data);
						 		} else if (data instanceof XRefElement)  {
						 			((XScreenView)parent).removeXElement((XRefElement) data);
						 		}
								if (parent != null) {
						 			((GLViewGroup)parent).removeView(sourceView);
						 		}
						 		// The view is cleaned up even when it had no parent, so
						 		// finishClose always follows.
						 		sourceView.cleanup();
								finishClose();
							}
						}
					}, 10);
				}
			});
			sourceView.startAnimation(sa);
		}
	}
	
	/**
	 * Dismisses the parent Folder and unregisters it from key events and the folder and app
	 * drawer item managers. It does nothing when no parent is attached.
	 */
	private void finishClose() {
		Folder folder = (Folder) getGLParent();				
		if (folder != null) {
			folder.cleanupFolderLayout();
	   		KeyEventManager.getInstance().unRegisteKeyEventHandler(folder);
	   		FolderItemManager.getInstance().detach(folder);
	   		AppdrawerItemManager.getInstance().detach(folder);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (layoutBounds == null) {
			layoutBounds = new FolderBounds();
			int[] size = contentView.getContentSize();
			int[] res = computeLayoutBounds(l, t, r, b, size[0], size[1]);
			layoutBounds.offsetX = res[0];
			layoutBounds.offsetY = res[1];
			layoutBounds.width = res[2];
			layoutBounds.height = res[3];
		}
		folderView.layout(layoutBounds.offsetX, layoutBounds.offsetY,
				layoutBounds.offsetX + layoutBounds.width, layoutBounds.offsetY + layoutBounds.height);
		// Runs on every pass so that the open and close animations aim at folderView's latest
		// bounds.
		computeAnimationParams();
		
		Resources resources = getResources();
		int paddingLeft = resources.getDimensionPixelSize(R.dimen.folder_edit_margin_left);
		int paddingTop = resources.getDimensionPixelSize(R.dimen.folder_edit_margin_top);
		int paddingRight = resources.getDimensionPixelSize(R.dimen.folder_edit_margin_right);
		int labHeight = resources.getDimensionPixelSize(R.dimen.folder_edit_title_height);

		// The tab spans the folder's full width at its current height; the name box below it is
		// inset by the edit margins and sized to the title height.
		folderTab.layout(0, 0, layoutBounds.width, folderTab.getHeight());
		
		nameEdit.layout(paddingLeft, paddingTop,
				layoutBounds.width - paddingRight,
				paddingTop + labHeight);
		
		int pageIndiHeight = resources.getDimensionPixelSize(R.dimen.indicator_height);

		indicatorView.layout(0, layoutBounds.height - pageIndiHeight,
				layoutBounds.width, layoutBounds.height);
		
		// The hide button takes the add button's exact place, so only one of them is seen at a
		// time.
		hideAppsView.layout(addAppsView.getLeft(), addAppsView.getTop(),
				addAppsView.getRight(), addAppsView.getBottom()); 
		
		// Place the app content view over the folder's content area
		GLView contentRoot = folderView.findViewById(R.id.folder_content);
		int[] p = contentView.getMaxContentSize();
		GLView parent = (GLView) contentRoot.getGLParent();
		// x and y add the content's position in its parent, that parent's position, and the
		// folder's offset. For example 16 + 0 + 60 gives x = 76. The picker is sized to the
		// content's maximum size, not its current size.
		int x = contentRoot.getLeft() + parent.getLeft() + layoutBounds.offsetX;
		int y = contentRoot.getTop() + parent.getTop() + layoutBounds.offsetY;
		appContentView.layout(x, y, x + p[0], y + p[1]);		
	}
	
	public void setSourceView(GLView view) {
		sourceView = view;
		contentView.setFolderIconView(sourceView);
	}
	
	public void setFolderInfo(FolderInfo folderInfo) {
		this.folderInfo = folderInfo;
	}
	
	/**
	 * The grid targets and computeLayoutBounds read the anchor on every call. The folder's own
	 * position follows it only on the first layout, because onLayout sizes layoutBounds just once.
	 */
	public void setAnchor(int x, int y) {
		anchorX = x;
		anchorY = y;
		requestLayout();
	}
	
	/**
	 * Used only as a holder of the folder view's offset and size; width and height are the fields
	 * it inherits from the layout params.
	 */
	public static class FolderBounds extends LinearLayout.LayoutParams {
		public int offsetX;
		public int offsetY;
		
		public FolderBounds() {
			super(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		}
		
	}
	
	/**
	 * Returns {x, y, width, height} for a folder whose content is contentWidth by contentHeight.
	 * The folder is centred on the anchor, then clamped into the area a maximum-size folder would
	 * take if centred in l..r and t..b. The extra around the content is folderView's measured size
	 * less the content's current size, so a measure pass must have run first.
	 */
	public int[] computeLayoutBounds(int l, int t, int r, int b, int contentWidth, int contentHeight) {
		int[] minSize = contentView.getContentSize();
		int[] maxSize = contentView.getMaxContentSize();
		
		int pElWidth = r - l - getPaddingLeft() - getPaddingRight();
		int pElHeight = b - t - getPaddingTop() - getPaddingBottom();
		
		int cfWidth = folderView.getMeasuredWidth();
		int cfHeight = folderView.getMeasuredHeight();

		int cpWidth = cfWidth - minSize[0];
		int cpHeight = cfHeight - minSize[1];
		
		int pfWidth = maxSize[0] + cpWidth;
		int pfHeight = maxSize[1] + cpHeight;
		
		// With r = 720, no padding, a maximum content width of 600 and 40 px extra, the maximum
		// folder is 640 wide and offsetX is 40. Content 400 wide gives 440, and an anchor at 100
		// starts it at -120, which is clamped up to 40.
		int offsetX = getPaddingLeft() + (pElWidth - pfWidth) / 2;
		
		// Vertical limits mirror the horizontal ones: top padding sets the upper limit and bottom
		// padding the lower one.
		int minOffsetY = (pElHeight - pfHeight) / 2 + getPaddingTop();
		int maxOffsetY = (pElHeight - pfHeight) / 2 + getPaddingBottom();
	
		int tfWidth = contentWidth + cpWidth;
		int tfHeight = contentHeight + cpHeight;
	
		int tfOffsetX = anchorX - (tfWidth / 2);
		if (tfOffsetX < offsetX) {
			tfOffsetX = offsetX;
		}
		if (tfOffsetX + tfWidth > r - offsetX) {
			tfOffsetX = r - offsetX - tfWidth;
		}
		
		int tfOffsetY = anchorY - (tfHeight / 2);
		if (tfOffsetY < minOffsetY) {
			tfOffsetY = minOffsetY;
		}
		if (tfOffsetY + tfHeight > b - maxOffsetY) {
			tfOffsetY = b- maxOffsetY - tfHeight;
		}
		
		int vr = tfOffsetX + tfWidth;
		int vb = tfOffsetY + tfHeight;
		
		int[] bounds = new int[] { tfOffsetX, tfOffsetY, tfWidth, tfHeight };
		
		return bounds;
	}

	/**
	 * Setting the name box text fires the text watcher, which also renames and stores the folder.
	 * The source icon's label is then set directly.
	 */
	public void setTitle(String newTitle) {
		nameEdit.setText(newTitle);
		if (sourceView != null) {
			IconView iv = (IconView) sourceView.findViewById(R.id.model_icon);
			iv.setTitle(newTitle);
		}
	}

	@Override
	public void onClick(GLView v) {
		if (v != nameEdit) {
			InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} else {
			Rect rect = new Rect();
			v.getGlobalVisibleRect(rect);
			if (rect.top > DRAG_THRESHOLD_TOP) {
				liftFolder(rect.top);
				refreshNameText();
			} else if (rect.top == TAB_TOP_EDGE) {
				refreshNameText();
			}
		}
		
		if (v == addAppsView) {		
			FolderManager.getInstance().updateFolderTitle(contentView.getFolderInfo());
			showAppContent();
		} else if (v == hideAppsView) {
			// Picker opened by showFromRect with removeOnEnd false: the picked apps are filed into
			// a workspace folder named by the name box. With nothing picked, the picker shrinks
			// back to sourceRect.
			if (closingToSource) {
				if (pendingViews.size() > 0) {
					if (appContentView.getVisibility() == GLView.VISIBLE) {
						final Workspace workspace = (Workspace) ModuleManager.getInstance().getModule(1);
						CharSequence targetTitle = nameEdit.getText();
						GLView found = workspace.findFolderView(targetTitle.toString());
						// Without a folder of that title on the current screen, a new one is
						// made there; with no room for it, the picker shrinks back to sourceRect.
						final GLView destView = found != null ? found : workspace.addFolderView(targetTitle.toString());
						if (destView == null) {			
							closeToRect(false);
						} else {
							Object data = destView.getTag();
							// Rebinds this layout to the found folder. Its data is reached through
							// the view's tag, either directly or through an XRefElement's item.
							if (data != null) {
								if (data instanceof ScreenItem) {
									FolderInfo info = (FolderInfo) ((ScreenItem) data).getItemInfo();
									bindFolder(info);	
									setSourceView(destView);
									setAnchor(destView.getLeft() + destView.getWidth() / 2, destView.getTop() + destView.getHeight() / 2);
									setTitle(info.getFolderTitle());
								} else if (data instanceof XRefElement) {
									FolderInfo info = (FolderInfo) ((XRefElement) data).mLabItem.getItemInfo();
									bindFolder(info);
									setSourceView(destView);
									setAnchor(destView.getLeft() + destView.getWidth() / 2, destView.getTop() + destView.getHeight() / 2);
									setTitle(info.getFolderTitle());
								}
							}
	
							// The pending views are added after the rebind, so they go into the
							// content bound to the destination folder's info.
							for (int i = 0; i < pendingViews.size(); i++) {
								contentView.addAppView(pendingViews.get(i));
							}
							AlphaAnimation alpha = new AlphaAnimation(0, 1);
							alpha.setDuration(500);
							// The destination icon fades in over 500 ms, and animating is set so
							// further touches on the folder are swallowed until closeToIcon runs.
							destView.setHasPixelOverlayed(false);
							destView.startAnimation(alpha);
							animating = true;
							// After 10 ms the target icon's rect is mapped into the adding panel's
							// scaled-down screen. ratio is that screen's height over the
							// workspace's, for example 400/1600 = 0.25, so an icon at (200,800) of
							// size 96 maps to destRect's origin plus (50,200), with size 24.
							getHandler().postDelayed(new Runnable() {
								@Override
								public void run() {
									GLView addingView = ((AddingView) ModuleManager.getInstance().getModule(8)).getCurrentScreen();
									Rect destRect = new Rect();
									addingView.getGlobalVisibleRect(destRect);
									float ratio = (float) destRect.height() / (workspace).getHeight();
									
									IconView iv = (IconView) destView.findViewById(R.id.model_icon);
									Rect rect = new Rect();
									rect = iv.getIconBounds();
									rect.left += sourceView.getLeft();
									rect.right += sourceView.getLeft();
									rect.top += sourceView.getTop();
									rect.bottom += sourceView.getTop();
									
									Rect srcRect = new Rect();
									srcRect.left = (int) (destRect.left + rect.left * ratio);
									srcRect.top = (int) (destRect.top + rect.top * ratio);
									srcRect.right = (int) (srcRect.left + (rect.right - rect.left) * ratio); 
									srcRect.bottom = (int) (srcRect.top + (rect.bottom - rect.top) * ratio);
										
									closeToIcon(srcRect);
								}
							}, 10);
							
						}
					}
				} else {
					closeToRect(false);
				}
			} else if (pendingAddApps) {
				pendingAddApps = false;
				for (int i = 0; i < pendingViews.size(); i++) {
					contentView.addAppView(pendingViews.get(i));
				}
				renameFolder(nameEdit.getText().toString());
				closeToRect(true);
			} else {
				// Picker opened from the add button: the folder content comes back, the keyboard
				// hides, and the content returns to its first page.
				pendingAddApps = false;
				showFolderContent(false);
	            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				contentView.setCurrentScreen(0);
			}
		}
	}

	/**
	 * Moves the folder up over 150 ms so that point y ends at TAB_TOP_EDGE. On a 1600 px screen
	 * TAB_TOP_EDGE is 600, so y = 800 raises offsetY by 200. It does nothing while the picker
	 * shows, and it hides the source icon when that icon is not already hidden.
	 */
	private void liftFolder(int y) {
		if (appContentView.getVisibility() != GLView.VISIBLE) {
			if (sourceHidden == false && sourceView != null)
				sourceView.setVisibility(GLView.INVISIBLE);
			final IntEvaluator evaluator = new IntEvaluator();
			final int from = layoutBounds.offsetY;
			final int to = layoutBounds.offsetY - (y - TAB_TOP_EDGE);
			ValueAnimator va = new ValueAnimator();
			va.setDuration(150);
			va.setFloatValues(0.0f, 1.0f);
			va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					float fraction = animator.getAnimatedFraction();
					layoutBounds.offsetY = evaluator.evaluate(fraction, from, to);
					requestLayout();
				}
			});
			va.start();
		}
	}
	
	/**
	 * Both limits are fractions of the screen height, fixed when the class loads: 3/8 and 2/5, or
	 * 600 and 640 px on a 1600 px screen. A name box whose top lies past 640 is lifted to 600.
	 */
	private static final int TAB_TOP_EDGE = ((int) (DrawUtils.sHeightPixels * 3 / 8.0f));
	private static final int DRAG_THRESHOLD_TOP = (int) (DrawUtils.sHeightPixels * 2 / 5f);
	private static final int ANIM_INSET = DrawUtils.dip2px(2.0f);
	
	/**
	 * Sets the same text again and restores the cursor start, which is read first because setting
	 * text moves the selection. The text watcher fires again, so the rename is repeated.
	 */
	private void refreshNameText() {
		 int startSelect = Selection.getSelectionStart(nameEdit.getText());	 
		 String text = nameEdit.getText().toString();
		 nameEdit.setText(text);
		 Selection.setSelection(nameEdit.getText(), startSelect);
	}
		
	/**
	 * Switches to the picker. The folder bounds animate over 600 ms from their current values to a
	 * layout sized for the content's maximum size, while the picker fades in over 300 ms. At the
	 * end the folder content and add button hide, and 20 ms later the picker builds its views.
	 */
	public void showAppContent() {
		if (appContentView.getVisibility() != GLView.VISIBLE) {	
			transitioning = true;
			appContentView.setVisibility(GLView.VISIBLE);
			appContentView.setScrollerObserver(indicatorView);	
			hideAppsView.setVisibility(GLView.VISIBLE);
			final ValueAnimator valueAnimatorChildren1 = new ValueAnimator();
			valueAnimatorChildren1.setFloatValues(0f, 1f);
			valueAnimatorChildren1.setDuration(600);
			
			// The start values are copied before the first frame, so every frame blends from fixed
			// values even though layoutBounds itself changes.
			final int[] bounds = new int[] { layoutBounds.offsetX, layoutBounds.offsetY, layoutBounds.width, layoutBounds.height };
			int[] size = contentView.getMaxContentSize();
			// The target is computed in this view's own coordinates, from the content's maximum
			// size.
			final int[] newBounds = computeLayoutBounds(0, 0, getWidth(), getHeight(), size[0], size[1]);
			
			Interpolator dce = InterpolatorFactory.getInterpolator(8, 0, new float[]{0.85f, 0.00001f});
			valueAnimatorChildren1.setInterpolator(dce);

			valueAnimatorChildren1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	            @Override
	            public void onAnimationUpdate(ValueAnimator animator) {
	            	float fraction = (Float) animator.getAnimatedValue();
	            	// Each field is blended linearly: offsetY going from 300 to 100 is 250 at
	            	// fraction 0.25. Every frame lays the children out again through onLayout.
	            	layoutBounds.offsetX = (int) (bounds[0] + (newBounds[0] - bounds[0]) * fraction);
	            	layoutBounds.offsetY = (int) (bounds[1] + (newBounds[1] - bounds[1]) * fraction);
	            	layoutBounds.width = (int) (bounds[2] + (newBounds[2] - bounds[2]) * fraction);
	            	layoutBounds.height = (int) (bounds[3] + (newBounds[3] - bounds[3]) * fraction);
	            	requestLayout();           	
	            }
	        });               
			valueAnimatorChildren1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					contentView.setVisibility(GLView.INVISIBLE);
					addAppsView.setVisibility(GLView.INVISIBLE);
					transitioning = false;
					postDelayed(new Runnable() {
						@Override
						public void run() {
							appContentView.initViews();
							appContentView.loadOtherView();							
						}
					}, 20);

				}
			});
		
			valueAnimatorChildren1.start();     
	        
			ValueAnimator valueAnimatorAlpha = new ValueAnimator();
			valueAnimatorAlpha.setFloatValues(0.0f, 1.0f);
			valueAnimatorAlpha.setDuration(300);
			valueAnimatorAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	            @Override
	            public void onAnimationUpdate(ValueAnimator animator) {
					float fraction = (Float) animator.getAnimatedValue();
					int alpha = (int) (0 + 255 * fraction);
					appContentView.setAlpha(alpha);
					// The folder content is kept fully transparent while the picker fades in over
					// it.
					contentView.setAlpha(0);
					invalidate();
	            }
	        });
			valueAnimatorAlpha.start();
	        
		}
	}

	/**
	 * The reverse of showAppContent: the bounds animate over 600 ms, overshooting, back to the
	 * content's current size, and the content fades in. At the end the picker hides; removeOnEnd
	 * also sends a close request through MessageManager, and the temporary circle is freed.
	 */
	public void showFolderContent(final boolean removeOnEnd) {
		if (contentView.getVisibility() != GLView.VISIBLE) {
	        Drawable d = getResources().getDrawable(R.drawable.screen_preview_add_folder_white_circle);
	        backgroundDrawable = new BitmapGLDrawable((BitmapDrawable) d); 
			transitioning = true;
			contentView.setVisibility(GLView.VISIBLE);
			contentView.setScrollerObserver(indicatorView);
			addAppsView.setVisibility(GLView.VISIBLE);
			hideAppsView.setVisibility(GLView.INVISIBLE);
			final ValueAnimator valueAnimatorChildren1 = new ValueAnimator();
			valueAnimatorChildren1.setFloatValues(0f, 1f);
			valueAnimatorChildren1.setDuration(600);
			
			final int[] bounds = new int[] { layoutBounds.offsetX, layoutBounds.offsetY, layoutBounds.width, layoutBounds.height };
			int[] size = contentView.getContentSize();
			final int[] newBounds = computeLayoutBounds(0, 0, getWidth(), getHeight(), size[0], size[1]);
			
			Interpolator dce = new OvershootInterpolator(1.1f);
			valueAnimatorChildren1.setInterpolator(dce);

			valueAnimatorChildren1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	            @Override
	            public void onAnimationUpdate(ValueAnimator animator) {
	            	float fraction = (Float) animator.getAnimatedValue();
	            	layoutBounds.offsetX = (int) (bounds[0] + (newBounds[0] - bounds[0]) * fraction);
	            	layoutBounds.offsetY = (int) (bounds[1] + (newBounds[1] - bounds[1]) * fraction);
	            	layoutBounds.width = (int) (bounds[2] + (newBounds[2] - bounds[2]) * fraction);
	            	layoutBounds.height = (int) (bounds[3] + (newBounds[3] - bounds[3]) * fraction);
	            	// The circle's bounds follow the resizing folder, from its new top-left to
	            	// folderView's bottom-right.
	            	backgroundDrawable.setBounds(layoutBounds.offsetX, layoutBounds.offsetY, folderView.getRight(), folderView.getBottom());
	            	requestLayout();           	
	            }
	        });    
			valueAnimatorChildren1.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					appContentView.setVisibility(GLView.INVISIBLE);
					appContentView.setScrollerObserver(null);
					transitioning = false;
					if (removeOnEnd) {
						MessageManager.getInstance().sendMessage(-1, 11, 1, null);
					}
					if (backgroundDrawable != null) {
						backgroundDrawable.clear();
						backgroundDrawable = null;
					}
				}
			});		
			valueAnimatorChildren1.start();     
	        
			ValueAnimator valueAnimatorAlpha = new ValueAnimator();
			valueAnimatorAlpha.setFloatValues(0.0f, 1.0f);
			valueAnimatorAlpha.setDuration(300);
			valueAnimatorAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	            @Override
	            public void onAnimationUpdate(ValueAnimator animator) {
					float fraction = (Float) animator.getAnimatedValue();
					int alpha = (int) (0 + 255 * fraction);
					appContentView.setAlpha(0);
					contentView.setAlpha(alpha);
	            }
	        });
			valueAnimatorAlpha.start();
	        
		}
	}
	
	/**
	 * Goes straight into the content view in normal use. While the picker collects apps
	 * (closingToSource or pendingAddApps), the view is held in pendingViews until the hide button
	 * commits it.
	 */
	public void addFolderItem(GLView view) {
		if (closingToSource == false && pendingAddApps == false) 
			contentView.addAppView(view);
		else {
			pendingViews.add(view);
		}
	}
	
	public void removeFolderItem(GLView view) {
		if (closingToSource == false && pendingAddApps == false)
			contentView.removeAppView(view);
		else {
			// Removes only the first matching entry; a view added twice stays pending once.
			pendingViews.remove(view);
		}
	}
	
	public FolderContentView getContentView() {
		return contentView;
	}
	
	public void bindFolder(FolderInfo fi) {
		contentView.setData(fi);
	}

	/**
	 * Writes the title into the source icon's item and label, and stores it through the manager
	 * that matches the tag type, but only when the item's info is a FolderInfo. A tag that is null
	 * or of another type leaves everything unchanged. Without a source icon, the bare folderInfo
	 * is renamed and stored.
	 */
	private void renameFolder(String s) {
		if (sourceView != null) {
			Object data = sourceView.getTag();
			if (data != null) {
				if (data instanceof ScreenItem) {
					ScreenItem shortcutData = ((ScreenItem) data);
					ItemInfo info = shortcutData.getItemInfo();
					if (info != null && info instanceof FolderInfo) {
						shortcutData.setTitle(s);
						IconView iv = (IconView) sourceView.findViewById(R.id.model_icon);
						iv.setTitle(s);
						ScreenItemManager.getInstance().upateScreenItemTitle(shortcutData);
					}
				} else if (data instanceof DockItem) {
					DockItem itemData = (DockItem) data;
					ItemInfo info = itemData.getItemInfo();
					if (info != null && info instanceof FolderInfo) {
						itemData.setTitle(s);
						IconView iv = (IconView) sourceView.findViewById(R.id.model_icon);
						iv.setTitle(s);
						DockItemManager.getInstance().upateDockItemTitle(itemData);
					}
				} else if (data instanceof XRefElement) {
					XScreenItem item = ((XRefElement) data).mLabItem;
					ItemInfo info = item.getItemInfo();
					if (info != null && info instanceof FolderInfo) {
						item.setTitle(s);
						IconView iv = (IconView) sourceView.findViewById(R.id.model_icon);
						iv.setTitle(s);
						XScreenItemManager.getInstance().updateXScreenItem(item);
					}
				}
			} 
		} else {
			if (folderInfo != null) {
				folderInfo.setFolderTitle(s);
				FolderManager.getInstance().updateFolderTitle(folderInfo);
			}
		}
	}
	
	/**
	 * Places the folder as computeLayoutBounds does, but takes the extra size from resource
	 * dimensions (padding on both sides plus the title height) instead of measured sizes, and
	 * returns a Rect.
	 */
	private Rect computeFolderRect(int l, int t, int r, int b) {
		Resources res = getResources();
		int cp = res.getDimensionPixelSize(R.dimen.folder_content_padding);
		int tempH = res.getDimensionPixelSize(R.dimen.folder_lab_height);
		
		int cpWidth = cp * 2;
		int cpHeight = cp * 2 + tempH;
		
		// 获取ContentPane的最小宽高
		int[] minSize = contentView.getContentSize();
		
		// 获取ContentPane的最大宽高
		int[] maxSize = contentView.getMaxContentSize();
		
		// 获取文件夹容器可用的宽高
		int pElWidth = r - l - getPaddingLeft() - getPaddingRight();
		int pElHeight = b - t - getPaddingTop() - getPaddingBottom();
		
		// 获取文件夹的最大宽高
		int pfWidth = maxSize[0] + cpWidth;
		int pfHeight = maxSize[1] + cpHeight;
		
		// 获取文件夹可移动的区域大小
		int offsetX = getPaddingLeft() + (pElWidth - pfWidth) / 2;
		
		int minOffsetY = (pElHeight - pfHeight) / 2 + getPaddingTop();
		int maxOffsetY = (pElHeight - pfHeight) / 2 + getPaddingBottom();
	
		// 获取文件夹实际的宽高 
		int tfWidth = minSize[0] + cpWidth;
		int tfHeight = minSize[1] + cpHeight;
	
		// 以anchorX和anchorY为中心显示
		int tfOffsetX = anchorX - (tfWidth / 2);
		if (tfOffsetX < offsetX) {
			tfOffsetX = offsetX;
		}
		if (tfOffsetX + tfWidth > r - offsetX) {
			tfOffsetX = r - offsetX - tfWidth;
		}
		
		int tfOffsetY = anchorY - (tfHeight / 2);
		if (tfOffsetY < minOffsetY) {
			tfOffsetY = minOffsetY;
		}
		if (tfOffsetY + tfHeight > b - maxOffsetY) {
			tfOffsetY = b- maxOffsetY - tfHeight;
		}
	
		return new Rect(tfOffsetX, tfOffsetY, tfOffsetX + tfWidth, tfOffsetY + tfHeight);
	}
	
	/**
	 * Gives each drawable the rect its icon takes in the open folder's grid. The folder is first
	 * placed as in computeFolderRect, with the page indicator counted in its height. Cells of
	 * iconW by iconH then follow in rows of FolderContentView.SMAXCOLS, each with a square icon of
	 * GLModel3DView.iconSize centred over its label.
	 */
	private List<Rect> computeItemRects(int l, int t, int r, int b, List<GLDrawable> drawables) {
		Resources res = getResources();
		int cp = res.getDimensionPixelSize(R.dimen.folder_content_padding);
		int tempH = res.getDimensionPixelSize(R.dimen.folder_lab_height);
		int ph = res.getDimensionPixelSize(R.dimen.indicator_height);
		
		int cpWidth = cp * 2;
		int cpHeight = ph + cp + tempH;
		
		// 获取ContentPane的最小宽高
		int[] minSize = contentView.getContentSize();
		
		// 获取ContentPane的最大宽高
		int[] maxSize = contentView.getMaxContentSize();
		
		// 获取文件夹容器可用的宽高
		int pElWidth = r - l - getPaddingLeft() - getPaddingRight();
		int pElHeight = b - t - getPaddingTop() - getPaddingBottom();
		
		// 获取文件夹的最大宽高
		int pfWidth = maxSize[0] + cpWidth;
		int pfHeight = maxSize[1] + cpHeight;
		
		// 获取文件夹可移动的区域大小
		int offsetX = getPaddingLeft() + (pElWidth - pfWidth) / 2;
		
		int minOffsetY = (pElHeight - pfHeight) / 2 + getPaddingTop();
		int maxOffsetY = (pElHeight - pfHeight) / 2 + getPaddingBottom();
	
		// 获取文件夹实际的宽高 
		int tfWidth = minSize[0] + cpWidth;
		int tfHeight = minSize[1] + cpHeight;
	
		// 以anchorX和anchorY为中心显示
		int tfOffsetX = anchorX - (tfWidth / 2);
		if (tfOffsetX < offsetX) {
			tfOffsetX = offsetX;
		}
		if (tfOffsetX + tfWidth > r - offsetX) {
			tfOffsetX = r - offsetX - tfWidth;
		}
		
		int tfOffsetY = anchorY - (tfHeight / 2);
		if (tfOffsetY < minOffsetY) {
			tfOffsetY = minOffsetY;
		}
		if (tfOffsetY + tfHeight > b - maxOffsetY) {
			tfOffsetY = b- maxOffsetY - tfHeight;
		}
		
		int vr = tfOffsetX + tfWidth;
		int vb = tfOffsetY + tfHeight;
		
		// Cells grow by 1.3 when the icon size is at least 1.15 times the default: iconSize 110
		// over a default of 90 is 1.22, so a 100 px cell becomes 130.
		int iconW = (int) (((float) GLModel3DView.iconSize / GLModel3DView.defaultIconSize < 1.15f) ? res.getDimensionPixelSize(R.dimen.folder_icon_total_width) * 1 : res
				.getDimensionPixelSize(R.dimen.folder_icon_total_width) * 1.3f);
		int iconH = (int) (((float) GLModel3DView.iconSize / GLModel3DView.defaultIconSize < 1.15f) ? res.getDimensionPixelSize(R.dimen.folder_icon_total_height) * 1 : res
				.getDimensionPixelSize(R.dimen.folder_icon_total_height) * 1.3f);

		// 计算初始位置
		int ix = tfOffsetX + (iconW - GLModel3DView.iconSize) / 2 + cp;
		// The icon is centred vertically in the cell together with the label's font height and the
		// padding between them, below the title height and padding.
		int iy = tfOffsetY + tempH + (iconH - (GLModel3DView.iconSize + getContext().getResources().getDimensionPixelSize(R.dimen.app_icon_font_height)
				+ getContext().getResources().getDimensionPixelSize(R.dimen.app_icon_text_pad))) / 2 + cp;
		Rect rect = new Rect(ix, iy, ix + GLModel3DView.iconSize, iy + GLModel3DView.iconSize);
		
		int count = drawables.size();
		List<Rect> rects = new ArrayList<Rect>();
		for (int i = 0; i < count; i++) {
			// With 4 columns, item 5 falls in column 1, row 1, so its rect is the first one
			// shifted one iconW right and one iconH down.
			int column = i % FolderContentView.SMAXCOLS;
			int row = i / FolderContentView.SMAXCOLS;
			
			int currentRectX0 = rect.left + column * iconW;
			int currentRectY0 = rect.top + row * iconH;
			int currentRectX1 = currentRectX0 + rect.width();
			int currentRectY1 = currentRectY0 + rect.height();
			
			Rect curRect = new Rect(currentRectX0, currentRectY0, currentRectX1, currentRectY1);
			rects.add(curRect);
		}
		
		return rects;
	}

	@Override
	public void cleanup() {
		sourceView = null;
		folderInfo = null;
		releaseDrawables();
		super.cleanup();
	}

	/**
	 * Non-FolderItem entries are skipped. Updates go to the picker when it is showing, otherwise to
	 * the folder content if that is showing.
	 */
	public void onItemsUpdated(List items) {
		if (items != null) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				Object item = items.get(i);
				if (item == null || !(item instanceof FolderItem)) {
					continue;
				} else {
					final FolderItem iconData = (FolderItem) item;
					if (appContentView.getVisibility() == GLView.VISIBLE) {
						appContentView.updateFolderItem(iconData);
					} else if (contentView.getVisibility() == GLView.VISIBLE) {
						contentView.updateFolderItem(iconData);
					}
				}
			}
		}
	}

	/**
	 * Removes matching item views from the folder content, whichever view is showing; entries that
	 * are null or not FolderItems are skipped.
	 */
	public void onItemsRemoved(List items) {
		if (items != null) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				Object item = items.get(i);
				if (item == null || !(item instanceof FolderItem)) {
					continue;
				} else {
					final FolderItem iconData = (FolderItem) item;
					contentView.removeItemView(iconData);
				}
			}
		}
	}

	/**
	 * New apps go into the picker even while it is hidden; other entries are skipped.
	 */
	public void onAppsAdded(List apps) {
		if (apps != null) {
			int size = apps.size();
			for (int i = 0; i < size; i++) {
				Object app = apps.get(i);
				if(app == null || !(app instanceof AppdrawerItem)) {
					continue;
				} else {
					final AppdrawerItem appData = (AppdrawerItem) app;	
					appContentView.insertView((AppInfo) appData.getItemInfo());
				}
			}
		}
	}
	
	/**
	 * Every app drawer item is updated in the picker whether it shows or not; the instanceof test
	 * skips null and other entries.
	 */
	public void onAppsUpdated(List items) {
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				Object obj = items.get(i);
				if (obj instanceof AppdrawerItem) {
					AppdrawerItem info = (AppdrawerItem) obj;
					appContentView.updateAppItem(info);
				}
			}
		}
	}

	/**
	 * Removals reach the picker only while it is showing.
	 */
	public void onAppsRemoved(List apps) {
		if (apps != null) {
			int size = apps.size();
			for (int i = 0; i < size; i++) {
				Object app = apps.get(i);
				if (app == null || !(app instanceof AppdrawerItem)) {
					continue;
				} else {
					final AppdrawerItem appData = (AppdrawerItem) app;
					if (appContentView.getVisibility() == GLView.VISIBLE) {
						appContentView.removeItemView(appData.getItemInfo());
					}
				}
			}
		}
	}
	
	/**
	 * Opens the picker directly, grown out of r. Before the first layout (layoutBounds null) the
	 * folder is torn down at once instead. Otherwise removeOnEnd picks the hide button's mode,
	 * pendingAddApps or closingToSource. The transition circle grows from half of r's width to the
	 * folder's half-diagonal, and folder view and picker scale from 1% to full size.
	 */
	public void showFromRect(Rect r, final boolean removeOnEnd) {
		if (layoutBounds == null) {
			closingToSource = false;
			Folder folder = (Folder) getGLParent();	
			if (folder != null) {
				setVisibility(GLView.INVISIBLE);
				folder.setVisibility(GLView.INVISIBLE);
				animating = false;
				KeyEventManager.getInstance().unRegisteKeyEventHandler(folder);
				FolderItemManager.getInstance().detach(folder);
				AppdrawerItemManager.getInstance().detach(folder);
				folder.cleanupFolderLayout();
			}
			return;
		} else {
			((GLViewGroup) getGLParent()).setVisibility(GLView.VISIBLE);
			setVisibility(GLView.VISIBLE);
			// With the picker already showing there is nothing to animate, but the layout and its
			// parent are made visible all the same.
			if (appContentView.getVisibility() == GLView.VISIBLE) {
				return;
			}
			if (removeOnEnd) {
				pendingAddApps = true;
			} else {
				closingToSource = true;
			}
			animating = true;
			useTransitionDrawable = true;
			transitioning = true;
			sourceRect = r;
			contentView.setVisibility(GLView.GONE);
			appContentView.setVisibility(GLView.VISIBLE);
			appContentView.setScrollerObserver(indicatorView);
			hideAppsView.setVisibility(GLView.VISIBLE);
			
			int[] pMaxSize = contentView.getMaxContentSize(); 
			int[] newBounds = computeLayoutBounds(0, 0, getWidth(), getHeight(), pMaxSize[0], pMaxSize[1]);
			layoutBounds.offsetX = newBounds[0];
			layoutBounds.offsetY = newBounds[1];
			layoutBounds.width = newBounds[2];
			layoutBounds.height = newBounds[3];
			// The picker-size layout is applied at once, not animated, so the scale animations
			// start from the final bounds.
			requestLayout();
			
			final IntEvaluator intEval = new IntEvaluator();   	
	        Drawable d = getResources().getDrawable(R.drawable.screen_preview_add_folder_white_circle);
	        transitionDrawable = new BitmapGLDrawable((BitmapDrawable) d); 
	        // The circle's x stays at r's centre the whole time; only its y moves, from r's centre
	        // to the folder's.
	        final int endCenterX = sourceRect.left + (sourceRect.right - sourceRect.left) / 2;
	        final int endRadius = (int)(Math.sqrt(layoutBounds.width / 2 * (layoutBounds.width / 2) +
	    			layoutBounds.height / 2 * (layoutBounds.height / 2))) - ANIM_INSET;

	        final int endCenterY = sourceRect.top + (sourceRect.bottom - sourceRect.top) / 2;
	        final int startCenterY = layoutBounds.offsetY + layoutBounds.height / 2;
	        final int startRadius = (sourceRect.right - sourceRect.left) / 2;
	        clipRect = new Rect(layoutBounds.offsetX, layoutBounds.offsetY,
	  			  layoutBounds.offsetX + layoutBounds.width, layoutBounds.offsetY + layoutBounds.height);
			ValueAnimator valueAnimator = new ValueAnimator();
			valueAnimator.setFloatValues(0.0f, 1.0f);
			valueAnimator.setDuration(300);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					float fraction = (Float) animator.getAnimatedValue();					
					int cy = intEval.evaluate(fraction, endCenterY, startCenterY);
					int radius = intEval.evaluate(fraction, startRadius, endRadius);
					int left = endCenterX - radius;
					int top = cy - radius;
	            	int right = endCenterX + radius;	        
	            	int bottom = cy + radius;
	            	transitionDrawable.setBounds(left, top, right, bottom);
	            	invalidate();
				}
			});
			valueAnimator.start();
			ValueAnimator valueAnimatorAlpha = new ValueAnimator();
			valueAnimatorAlpha.setFloatValues(0.0f, 1.0f);
			valueAnimatorAlpha.setDuration(300);
			valueAnimatorAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	            @Override
	            public void onAnimationUpdate(ValueAnimator animator) {
					float fraction = (Float) animator.getAnimatedValue();
					int alpha = (int) (0 + 255 * fraction);
					appContentView.setAlpha(alpha);
	            }
	        });
			valueAnimatorAlpha.start();		
			AnimationSet set = new AnimationSet(true);
			set.setAnimationListener(new Animation.AnimationListener() {			
				@Override
				public void onAnimationStart(Animation animation) {
				}
			
				@Override
				public void onAnimationRepeat(Animation animation) {	
				}
			
				@Override
				public void onAnimationEnd(Animation animation) {					
					// Clearing animating lets touches through again; 25 ms later the picker builds
					// its views, as in showAppContent.
					animating = false;
					postDelayed(new Runnable() {
						@Override
						public void run() {
							appContentView.initViews();
							appContentView.loadOtherView();						
						}
					}, 25);
				}
			});
			AlphaAnimation alpha = new AlphaAnimation(0, 1);
			// The translation is on y only and starts at the offset between r's centre and the
			// folder's, so the folder rises out of r as it scales.
			TranslateAnimation tran = new TranslateAnimation(0, 0, endCenterY - startCenterY, 0);
			ScaleAnimation scaleAnimation = new ScaleAnimation(.01f, 1f, .01f, 1f, 1,
					.5f, 1, .5f);
			set.addAnimation(alpha);
			set.addAnimation(scaleAnimation);
			set.addAnimation(tran);
			set.setFillAfter(true);
			set.setDuration(400);
			folderView.setHasPixelOverlayed(false);
			folderView.startAnimation(set);
			
			Rect rect = new Rect();
	        appContentView.getGlobalVisibleRect(rect);
	        int cy = rect.top + (rect.bottom - rect.top) / 2;
	        set = new AnimationSet(true);
	        // The picker gets its own offset, measured from its own on-screen centre.
	        tran = new TranslateAnimation(0, 0, endCenterY - cy, 0);
	        scaleAnimation = new ScaleAnimation(.01f, 1f, .01f, 1f, 1,
					.5f, 1, .5f);
	        set.addAnimation(scaleAnimation);
	        set.addAnimation(tran);  
	        set.setDuration(400);
	        set.setFillAfter(true);
	        appContentView.startAnimation(set);		
		}
	}

	/**
	 * Shrinks the picker back toward sourceRect, the reverse of showFromRect. It then hides and
	 * detaches the parent Folder and clears both picker modes. Calls are ignored while another
	 * animation runs or when the picker is hidden, and sourceRect must come from an earlier
	 * showFromRect.
	 */
	public void closeToRect(boolean removeOnEnd) {
		if (animating || appContentView.getVisibility() != GLView.VISIBLE) 
			return;
		animating = true;
		useTransitionDrawable = true;
		transitioning = true;
		final IntEvaluator intEval = new IntEvaluator();  
		final int endCenterX = sourceRect.left + (sourceRect.right - sourceRect.left) / 2;
        final int startCenterY = layoutBounds.offsetY + layoutBounds.height / 2;
        final int endCenterY = sourceRect.top + (sourceRect.bottom - sourceRect.top) / 2;
        final int startRadius = (sourceRect.right - sourceRect.left) / 2;
        final int endRadius = (int)(Math.sqrt(layoutBounds.width / 2 * (layoutBounds.width / 2) +
    			layoutBounds.height / 2 * (layoutBounds.height / 2))) - ANIM_INSET;
        clipRect = new Rect(layoutBounds.offsetX, layoutBounds.offsetY,
  			  layoutBounds.offsetX + layoutBounds.width, layoutBounds.offsetY + layoutBounds.height);
		ValueAnimator valueAnimator = new ValueAnimator();
		valueAnimator.setFloatValues(0.0f, 1.0f);
		valueAnimator.setDuration(300);
		valueAnimator.setStartDelay(15);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				float fraction = (Float) animator.getAnimatedValue();					
				// The circle's x stays at sourceRect's centre while y and radius return to it.
				int cy = intEval.evaluate(fraction, startCenterY, endCenterY);
				int radius = intEval.evaluate(fraction, endRadius, startRadius);
				int left = endCenterX - radius;
				int top = cy - radius;
            	int right = endCenterX + radius;	        
            	int bottom = cy + radius;
            	transitionDrawable.setBounds(left, top, right, bottom);
            	invalidate();
			}
		});
		valueAnimator.start();
		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				closingToSource = false;
				pendingAddApps = false;
				Folder folder = (Folder) getGLParent();
				setVisibility(GLView.INVISIBLE);
				folder.setVisibility(GLView.INVISIBLE);
				animating = false;
				KeyEventManager.getInstance().unRegisteKeyEventHandler(folder);
				FolderItemManager.getInstance().detach(folder);
				AppdrawerItemManager.getInstance().detach(folder);
				folder.cleanupFolderLayout();
			}
		});
		ValueAnimator valueAnimatorAlpha = new ValueAnimator();
		valueAnimatorAlpha.setFloatValues(0.0f, 1.0f);
		valueAnimatorAlpha.setDuration(300);
		valueAnimatorAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
				float fraction = (Float) animator.getAnimatedValue();
				// Alpha falls from 255 to 0: at fraction 0.5 it is 127, as 127.5 is cut to an int.
				int alpha = (int) (255 + -255 * fraction);
				appContentView.setAlpha(alpha);
            }
        });
		valueAnimatorAlpha.start();		
		Rect rect = new Rect();
		folderView.getGlobalVisibleRect(rect);
		int cy = rect.top + (rect.bottom - rect.top) / 2;
		AnimationSet set = new AnimationSet(true);
		AlphaAnimation alpha = new AlphaAnimation(1, 0);
		// Both views slide on y only, toward sourceRect's centre, while they shrink to 0.2% and
		// fade out.
		TranslateAnimation tran = new TranslateAnimation(0, 0, 0, endCenterY - cy);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, .002f, 1f, .002f, 1,
				.5f, 1, .5f);
		set.addAnimation(alpha);
		set.addAnimation(scaleAnimation);
		set.addAnimation(tran);
		set.setFillAfter(true);
		set.setDuration(300);
		folderView.setHasPixelOverlayed(false);
		folderView.startAnimation(set);
		
        appContentView.getGlobalVisibleRect(rect);
        cy = rect.top + (rect.bottom - rect.top) / 2;
        set = new AnimationSet(true);
        tran = new TranslateAnimation(0, 0, 0, endCenterY - cy);
        scaleAnimation = new ScaleAnimation(1f, .002f, 1f, .002f, 1,
				.5f, 1, .5f);
        set.addAnimation(scaleAnimation);
        set.addAnimation(tran);  
        set.setDuration(300);
        set.setFillAfter(true);
        appContentView.startAnimation(set);		
	}
	
	/**
	 * Like zoomInFrom, but r is already in screen coordinates and the views shrink to 2%. At the
	 * end only the closing mode is cleared before the Folder is hidden and detached. It does
	 * nothing while the picker is hidden.
	 */
	private void closeToIcon(Rect r) {
		if (appContentView.getVisibility() == GLView.VISIBLE) {
			animating = true;		
			useTransitionDrawable  = true;
			transitioning = true;
			final IntEvaluator intEval = new IntEvaluator();   	
			final int startCenterX = layoutBounds.offsetX + layoutBounds.width / 2;
            final int endCenterX = r.left + (r.right - r.left) / 2;
            final int startCenterY = layoutBounds.offsetY + layoutBounds.height / 2;
            final int endCenterY = r.top + (r.bottom - r.top) / 2;
            final int endRadius = (int)(Math.sqrt(layoutBounds.width / 2 * (layoutBounds.width / 2) +
        			layoutBounds.height / 2 * (layoutBounds.height / 2))) - ANIM_INSET;
            final int startRadius = (r.right - r.left) / 2;      
            clipRect = new Rect(layoutBounds.offsetX, layoutBounds.offsetY,
      			  layoutBounds.offsetX + layoutBounds.width, layoutBounds.offsetY + layoutBounds.height);
            Rect rect = new Rect();
            folderView.getGlobalVisibleRect(rect);
            int folderCx = rect.left + (rect.right - rect.left) / 2;
            int folderCy = rect.top + (rect.bottom - rect.top) / 2;
            
            AnimationSet set = new AnimationSet(true);
            TranslateAnimation tran = new TranslateAnimation(0, endCenterX - folderCx,
            		0, endCenterY - folderCy);
            ScaleAnimation scale = new ScaleAnimation(1f, .02f, 1f, .02f, 1, .5f,
            		1, .5f);
            set.addAnimation(scale);
            set.addAnimation(tran);
            set.setFillAfter(true);
            set.setDuration(300);
            folderView.startAnimation(set);
            
            appContentView.getGlobalVisibleRect(rect);
            folderCx = rect.left + (rect.right - rect.left) / 2;
            folderCy = rect.top + (rect.bottom - rect.top) / 2;
            set = new AnimationSet(true);
            tran = new TranslateAnimation(0, endCenterX - folderCx,
            		0, endCenterY - folderCy);
            scale = new ScaleAnimation(1f, .02f, 1f, .02f, 1, .5f,
            		1, .5f);
            set.addAnimation(scale);
            set.addAnimation(tran);  
            set.setDuration(300);
            set.setFillAfter(true);
            appContentView.startAnimation(set);

			ValueAnimator valueAnimator = new ValueAnimator();
			valueAnimator.setFloatValues(0.0f, 1.0f);
			valueAnimator.setDuration(300);
			valueAnimator.setStartDelay(50);
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					float fraction = (Float) animator.getAnimatedValue();					
					int cr = intEval.evaluate(fraction, startCenterX, endCenterX);
					int cc = intEval.evaluate(fraction, startCenterY, endCenterY);
					int cb = intEval.evaluate(fraction, endRadius, startRadius);
					int left = cr - cb;
					int top = cc - cb;
	            	int right = cr + cb;	        
	            	int bottom = cc + cb;
	            	transitionDrawable.setBounds(left, top, right, bottom);
	        		// Once the circle is no wider than the folder, the clip opens to the whole
	        		// display so the circle stays whole as it leaves the folder's area.
	        		if (cb <= layoutBounds.width / 2) {
	        			clipRect.set(0, 0, DrawUtils.sWidthPixels, DrawUtils.sHeightPixels);
	        		}
	            	invalidate();
				}
			});
			valueAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					closingToSource = false;
					Folder folder = (Folder) getGLParent();
					if (folder != null) {
						setVisibility(GLView.INVISIBLE);
						folder.setVisibility(GLView.INVISIBLE);
						animating = false;
						KeyEventManager.getInstance().unRegisteKeyEventHandler(folder);
						FolderItemManager.getInstance().detach(folder);
						AppdrawerItemManager.getInstance().detach(folder);
						folder.cleanupFolderLayout();
					}
				}
			});
			valueAnimator.start();
		}
	}
	
	/**
	 * Clears each GL copy and nulls its field, so dispatchDraw and the null checks in the
	 * animators skip it. Icon entries are cleared, and the list reference is dropped.
	 */
	private void releaseDrawables() {
		if (backgroundDrawable != null) {
			backgroundDrawable.clear();
			backgroundDrawable = null;
		}
		
		if (transitionDrawable != null) {
			transitionDrawable.clear();
			transitionDrawable = null;
		}
		
		if (addAppDrawable != null) {
			addAppDrawable.clear();
			addAppDrawable = null;
		}
		
		if (inputBoxDrawable != null) {
			inputBoxDrawable.clear();
			inputBoxDrawable = null;
		}
		
		if (iconDrawables != null) {
			for (GLDrawable drawable : iconDrawables) {
				if (drawable != null) {
					drawable.clear();
				}
			}
			iconDrawables = null;
		}
	}

	/**
	 * Takes effect on the next openFolder and close, which read it to choose between the icon and
	 * the anchor.
	 */
	public void setSourceHidden(boolean hidden) {
		sourceHidden = hidden;
	}

	/**
	 * Set when the folder's icon shows a user-chosen image (the item has an image path).
	 */
	public void setEditIconFlag(boolean flag) {
		editIconFlag = flag;
	}

	/**
	 * The adding panel's new folder: the app picker grows from the panel's folder image at r under
	 * the typed name (the default folder name when none is typed), and the hide button files the
	 * picked apps into a folder of that name.
	 */
	public void showFromAddFolder(Rect r, String name) {
		// Setting the name fires the text watcher, which renames the current source icon or folder
		// info.
		nameEdit.setText(name == null || name.length() == 0 ? getResources().getString(R.string.folder) : name);
		showFromRect(r, false);
	}

	/**
	 * Leaves the adding panel's picker (Back or Home) without making a folder.
	 */
	public void hideFromAddFolder(boolean fromHome) {
		// fromHome is passed on as removeOnEnd. Nothing happens unless the picker is showing and
		// no animation runs, as closeToRect checks.
		closeToRect(fromHome);
	}
}
