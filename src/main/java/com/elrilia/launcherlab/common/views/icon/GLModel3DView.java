/*
 * Shows one launcher icon drawable as a square GL view sized from the icon-size setting, and runs
 * a scale click animation on it. A touch-down starts the animation when no other icon is
 * animating. While it runs, onDraw lets the effector draw the icon; otherwise it draws the
 * drawable directly. A folder icon effector, when set, replaces both paths. The view expects its
 * GL parent to be an IconView, which forwards icon, bounds and animation calls here.
 */
package com.elrilia.launcherlab.common.views.icon;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.graphics.GLDrawable;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.PreferencesManager;
import com.elrilia.launcherlab.common.effectors.foldericon.FolderIconEffector;
import com.elrilia.launcherlab.common.effectors.icon.IconClickEffector;
import com.elrilia.launcherlab.common.effectors.icon.IconClickEffectorHelper;
import com.elrilia.launcherlab.common.effectors.icon.ScaleClickEffector;
import com.elrilia.launcherlab.common.interfaces.IModule;

public class GLModel3DView extends GLView {
	/** The theme's icon size (app_icon_size) and the size chosen in the settings ("icon_size"), in px */
	public static int defaultIconSize;
	public static int iconSize;

	private GLDrawable mIconDrawable;
	/**
	 * Per-instance snapshot of iconSize taken at construction; it drives measuring and drawable
	 * bounds, so a later settings change only affects views created afterwards.
	 */
	private int mIconSize; 
	private IconClickEffector mIconClickEffector;
	private FolderIconEffector mFolderIconEffector;
	
	public GLModel3DView(Context context) {
		super(context, null);
		init();
	}
	
	public GLModel3DView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		defaultIconSize = getContext().getResources().getDimensionPixelSize(R.dimen.app_icon_size);
		iconSize = PreferencesManager.getInstance(getContext()).getInt("icon_size", defaultIconSize);
		mIconSize = iconSize;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN does work here, and every event still goes on to the superclass so
		// normal press and click handling run; the GL parent is cast to IconView, so this view
		// must sit inside one.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!IconClickEffectorHelper.getInstance().isDuringClickAnimation()) {
				//只有当前没有IconClickEffector的效果的时候才允许 给当前的IconView设置动画效果
			    if (IconClickEffectorHelper.toResponseClickAnimation((IconView) getGLParent())) {
			        startClickAnimation(MotionEvent.ACTION_DOWN);
			        IconClickEffectorHelper.getInstance().setAnimationIconView((IconView) getGLParent());
			        IconClickEffectorHelper.getInstance().setAnimationIconLongClickable(true);//表明此时允许LongPress
			    }
			}
			break;
		case MotionEvent.ACTION_UP:
		    break;
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void onDraw(GLCanvas canvas) {
		if (mFolderIconEffector != null) {
			mFolderIconEffector.draw(canvas);
		} else {
			// Saving the state and alpha keeps any transform or alpha change a click effector
			// makes from leaking into later drawing.
			int saveCount = canvas.save();
			//保存当前画板的透明度
			int oldAlpha = canvas.getAlpha();
			// When the running effector has drawn the icon itself, the plain draw is skipped so
			// the icon is not drawn twice.
			if (!drawIconClickEffector(canvas)) {
				if (mIconDrawable != null) {
					mIconDrawable.draw(canvas);
				}
			}
			//恢复当前画板的透明度和save 状态
			canvas.setAlpha(oldAlpha);
			canvas.restoreToCount(saveCount);
		}
	}
	
	/**
	 * 方法说明:为当前的IconView绘制点击动画
	 */
	private final boolean drawIconClickEffector(GLCanvas canvas) {
	    if (mIconDrawable == null) {
	        return false;
	    }
	    // A false result (no drawable, no effector or a finished animation) tells onDraw to draw
	    // the drawable plainly.
	    return (mIconClickEffector != null && mIconClickEffector.isDuringAnimation()) ?
	            (mIconClickEffector.draw(canvas)) : (false);
	}
	
	public void setIcon(GLDrawable drawable) {
		this.mIconDrawable = drawable;
		if (mIconDrawable != null) {
			// Bounds are the icon square inset by padding. For example, size 72 and padding 4 give
			// (4, 4, 68, 68). A null drawable skips this.
			mIconDrawable.setBounds(mPaddingLeft, mPaddingTop,
			        mIconSize - mPaddingRight, mIconSize - mPaddingBottom);
		}
		invalidate();
	}
	
	public GLDrawable getIcon () {
		return mIconDrawable;
	}

	/**
	 * 当前显示的模型，即图标；没有图标时为null
	 */
	public GLDrawable getModel() {
		return mIconDrawable;
	}

	/**
	 * 图标所在的View被按下或松开时同步按下状态
	 */
	public void setTouched(boolean touched) {
		setPressed(touched);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// resolveSize keeps the icon size unless the parent limits it: with size 72, an exact spec
		// of 80 gives 80, an at-most spec of 60 gives 60, and an unspecified spec gives 72.
		setMeasuredDimension(resolveSize(mIconSize, widthMeasureSpec), 
		        resolveSize(mIconSize, heightMeasureSpec));
	}

	@Override
	public void cleanup() {
	    if (mIconClickEffector != null) {
	        mIconClickEffector.clear();
	        mIconClickEffector = null;
	    }
	    
	    if (mIconDrawable != null) {
            mIconDrawable.clear();
            mIconDrawable = null;
        }
	    
		super.cleanup();
	}
	
	public Rect getIconBounds() {
	    // A new Rect is returned so callers such as IconView can shift it into their own
	    // coordinates without moving the drawable.
	    return mIconDrawable != null ? new Rect(mIconDrawable.getBounds()) : null;
	}
	
	/**
	 * 方法说明:点击动画是否要响应,如果已经打开metaballMenu后，所有IconView的点击动画都不响应
	 */
	public boolean startClickAnimation(int action) {
	    // 模块14为metaballMenu
	    IModule metaballmenu = ModuleManager.getInstance().getModule(14);
	    if (metaballmenu != null && ((GLView) metaballmenu).getVisibility() == View.VISIBLE) {
	        return false;
	    }
	    
	    // The effector is created on the first click and reused for later ones.
	    if (mIconClickEffector == null) {
	        mIconClickEffector = new ScaleClickEffector(this);
	    }
	    return mIconClickEffector != null ? (mIconClickEffector.start(action)) : (false);
	}
	
	public boolean isDuringAnimation() {
	    return mIconClickEffector != null ? (mIconClickEffector.isDuringAnimation()) : (false);
	}
	
	public void setFolderIconEffector(FolderIconEffector effect) {
		// Any previous effector is cleared before being replaced; passing null brings onDraw back
		// to the icon path.
		if (mFolderIconEffector != null) {
			mFolderIconEffector.clear();
		}
		this.mFolderIconEffector = effect;
	}
	
	public FolderIconEffector getFolerIconEffector() {
		return mFolderIconEffector;
	}
	
	public void startFolderIconEffector() {
		if (mFolderIconEffector != null) {
			mFolderIconEffector.start();
		}
	}
}
