/*
 * Shows a pop-up list of actions beside a tapped icon, then hides it again. A message with what 0
 * carries the icon view in obj and x and y in its data. handleMessage stores these and calls show,
 * which builds a new IconMenuListView of four items, adds it as a child, fades this layer in and
 * registers it for key events. onLayout places the list next to the stored position. A tap outside
 * the list, the back key, a message with what 1 or a click on an item calls hide, which animates
 * the list out, removes it and makes the layer invisible.
 */
package com.elrilia.launcherlab.iconmenu;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.go.gl.animation.AlphaAnimation;
import com.go.gl.animation.Animation;
import com.go.gl.view.GLFrameLayout;
import com.go.gl.view.GLLayoutInflater;
import com.go.gl.view.GLView;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.utils.LogUtil;
import com.elrilia.launcherlab.iconmenu.item.IconMenuAppInfoItem;
import com.elrilia.launcherlab.iconmenu.item.IconMenuDeleteItem;
import com.elrilia.launcherlab.iconmenu.item.IconMenuEditItem;
import com.elrilia.launcherlab.iconmenu.item.IconMenuItem;
import com.elrilia.launcherlab.iconmenu.item.IconMenuUnInstallItem;

public class IconMenu extends GLFrameLayout implements IMessageReceiver, IKeyEventHandler{
	/**
	 * The list built by the latest show; while it is null, onLayout places nothing.
	 */
	private IconMenuListView mIconMenuListView;
	private GLView mIconView;
	/**
	 * Position and size of the icon taken from the latest open message; onLayout places the list
	 * from these values.
	 */
	private int mOriginatorX;
	private int mOriginatorY;
	private int mOriginatorW;
	private int mOriginatorH;
	
	public IconMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHasPixelOverlayed(false);
		MessageManager.getInstance().registeMessageReceiver(this);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(mIconMenuListView != null) {
			final int count = mIconMenuListView.getChildCount();
			final int itemH = getResources().getDimensionPixelSize(R.dimen.icon_menu_item_height);
			final int itemW = getResources().getDimensionPixelSize(R.dimen.icon_menu_item_width);
			final int itemMarinB = itemH / 2;
			
			int listW = itemW;
			// Counts each item plus a half-height gap between items but not after the last,
			// matching IconMenuListView.onLayout; e.g. itemH 40 and four items give (40 + 20) * 4
			// - 20 = 220.
			int listH = (itemH + itemMarinB) * count - itemMarinB;
			// The list starts right of the icon's centre and is centred vertically on
			// mOriginatorY; if it would cross the right edge r, it flips so it ends left of the
			// icon.
			int listL = mOriginatorX + mOriginatorW / 2;
			int listT = mOriginatorY - listH / 2;
			
			if(listL + listW > r) {
				listL = mOriginatorX - mOriginatorW / 2 - listW;
			}
			// The top clamp runs before the bottom clamp, so a list taller than b ends at b -
			// listH, above 0.
			if(listT < 0) {
				listT = 0;
			}
			if(listT + listH > b) {
				listT = b - listH;
			}
			mIconMenuListView.layout(listL, listT, listL + listW, listT + listH);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed by returning true, so views under the layer get none while it is
		// shown; only a down outside the first child, the list, hides the menu.
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			int y = (int)event.getY();
			int x = (int)event.getX();
			GLView childAt = getChildAt(0);
			if(childAt != null) {
				Rect rect = new Rect(childAt.getLeft(), childAt.getTop(), childAt.getRight(), childAt.getBottom());
				if(!rect.contains(x, y)) {
					hide();
				}
			}
			break;
		}
		return true;
	}

	@Override
	public int getModuleID() {
		return 13;
	}

	@Override
	public boolean isHandleBackPressed() {
		return isVisible();
	}

	@Override
	public boolean onBackPressed() {
		hide();
		return true;
	}

	@Override
	public boolean isHandleHomePressed() {
		return false;
	}

	@Override
	public boolean onHomePressed() {
		return false;
	}

	@Override
	public boolean isHandleMenuKeyPressed() {
		return isVisible();
	}

	/**
	 * Consumes the menu key with no action while the menu is visible.
	 */
	@Override
	public boolean onMenuKeyPressed() {
		return true;
	}

	@Override
	public boolean handleMessage(int receiverID, int what, Message msg) {
		switch (what) {
		case 0:
			if(msg != null) {
				mOriginatorX = msg.getData().getInt("x");
				mOriginatorY = msg.getData().getInt("y");
			    GLView v = (GLView)msg.obj;
			    mIconView = v;
			    mOriginatorW = v.getWidth();
			    mOriginatorH = v.getHeight();
			    show();
			}
			break;
        case 1:
        	hide();
			break;
		}
		return false;
	}
	
	public void show() {
		// Each call inflates a new list and adds it as a child; the end of hide's animation
		// removes it again.
		KeyEventManager.getInstance().registeKeyEventHandler(this);
	    mIconMenuListView = (IconMenuListView)GLLayoutInflater.from(getContext()).inflate(R.layout.icon_menu_list, null);
		IconMenuItem appInfoItem = new IconMenuAppInfoItem(mIconView, "应用信息", 0);
		IconMenuItem deleteItem = new IconMenuDeleteItem(mIconView, "删除", 0);
		IconMenuItem unInstallItem = new IconMenuUnInstallItem(mIconView, "卸载", 0);
		IconMenuItem editItem = new IconMenuEditItem(mIconView, "编辑", 0);
		IconMenuItem[] menuItems = new IconMenuItem[]{appInfoItem, deleteItem, unInstallItem, editItem}; 
		mIconMenuListView.setData(menuItems);
	    addView(mIconMenuListView);
	    mIconMenuListView.show();
	    setVisibility(View.VISIBLE);
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setDuration(350);
		startAnimation(alphaAnimation); 
	}
	
	public void hide() {
		if(LogUtil.isLogOpen()) {
		    LogUtil.i(getClass(), "hide", null);
		}
		// hide relies on an earlier show, because it uses mIconMenuListView directly.
		KeyEventManager.getInstance().unRegisteKeyEventHandler(this);
		mIconMenuListView.hide();
		// With four items, the list's row animations start at 100 to 400 ms and run 350 ms each;
		// this layer fade runs from 350 to 600 ms, and fill-after keeps the layer transparent
		// until onAnimationEnd makes it invisible.
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		alphaAnimation.setDuration(250);
		alphaAnimation.setStartOffset(350);
		alphaAnimation.setFillAfter(true);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// The list is removed and cleaned up before the layer goes invisible, so the next
				// show adds a fresh list.
				removeView(mIconMenuListView);
				mIconMenuListView.cleanup();
			    setVisibility(View.INVISIBLE);	
			}
		});
		startAnimation(alphaAnimation); 
	}
}
