/*
 * A full-screen layer that hosts the search view. It opens from a drag reported by the gesture
 * dispatcher or from a message, and it closes on a fling, on release or on home or back. Drag
 * progress is kept in alpha, from 0 to 255. ensureSearchView creates the view lazily, makes the
 * layer visible and registers the key handler. The exit animation's callback undoes each of these
 * steps, so the next open builds a fresh view.
 */
package com.elrilia.launcherlab.search.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.elrilia.launcherlab.LauncherApplication;
import com.elrilia.launcherlab.common.bll.KeyEventManager;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.gesture.Dispatcher;
import com.elrilia.launcherlab.common.interfaces.IKeyEventHandler;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.utils.DisplayUtil;
import com.ralsadex.launcherpro.search.SearchManager;
import com.ralsadex.launcherpro.search.view.SearchView;

public class SearchLayer extends FrameLayout implements Dispatcher.Callback, IKeyEventHandler, IMessageReceiver {
	
	/**
	 * Converts dragged pixels to alpha steps, divided by density: at density 2 one pixel counts as
	 * one step, and at density 1 as two steps.
	 */
	private static final float dragScale = 2.0f / DisplayUtil.getDensity();
	
	private int alpha = 255;
	private int dragDistance = 0;
	
	private SearchView searchView;
	
	private boolean animating = false;
	
	public SearchLayer(Context context) {
		super(context);
	}
	
	public SearchLayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor registers with the managers and sets flingVelocity; the others
		// leave flingVelocity at 0, which makes any nonzero release velocity count as a fling.
		MessageManager.getInstance().registeMessageReceiver(this);
		ModuleManager.getInstance().registeModule(this);
		// A release must be four times the platform's minimum fling speed to count as a fling.
		flingVelocity = ViewConfiguration.get(LauncherApplication.getInstance()).getScaledMinimumFlingVelocity() * 4;
	}
	
	public SearchLayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public int getModuleID() {
		return 22;
	}

	@Override
	public boolean handleMessage(int senderID, int type, Message message) {
		// Type 0 opens the layer from alpha 0; type 1 closes it the same way the home key does, so
		// the animating flag applies.
		switch(type) {
		
		case 0:
			ensureSearchView();
			switchState(true, 0);
			break;
			
		case 1:
			onHomePressed();
			break;
		}
		
		return false;
	}
	
	private int flingVelocity;
	
	@Override
	public void onDragStart(MotionEvent e, int sender, int distance) {
		ensureSearchView();
		dragDistance = distance;
		alpha = dragDistance;
		invalidate();
	}

	@Override
	public void onDragMove(MotionEvent e, int sender, int distance) {
		dragDistance += distance;
		// At the upper cap, dragDistance is set 2 below the distance that maps to 255, so
		// overshoot is dropped and dragging back lowers alpha at once; with a scale of 1 that is
		// 253.
		alpha = (int)(dragDistance * dragScale);
		if (alpha > 255) {
			alpha = 255;
			dragDistance = (int) (255 / dragScale) - 2;
		} else if (dragDistance < 0) {
			alpha = 0;
			dragDistance = 0;
		}
		invalidate();
	}
	
	@Override
	public void onDragEnd(MotionEvent e, int direction, int sender, int velocity) {
		// Fast releases follow direction, with 1 closing and 2 opening, and other directions do
		// nothing; slow releases open only past the halfway alpha of 128.
		if (Math.abs(velocity) > flingVelocity) {
			if (direction == 1) {
				switchState(false, alpha);
			} else if (direction == 2) {
				switchState(true, alpha);
			}
		} else {
			if (alpha > 128) {
				switchState(true, alpha);
			} else {
				switchState(false, alpha);
			}
		}
	}

	private void ensureSearchView() {
		// Only the first call after a close does the setup, so repeated drags or open messages
		// reuse the same view.
		if(searchView == null) {
			setVisibility(View.VISIBLE);
			
			KeyEventManager.getInstance().registeKeyEventHandler(this);
			
			SearchManager.getInstance().init();
			searchView = SearchManager.getInstance().getSearchView();
			
			addView(searchView);
		}
	}

	private void switchState(boolean open, int alpha) {
		// With no view there is nothing to animate, so a close before any open does nothing.
		if (searchView == null) {
			return;
		}
		
		if(open) {
			searchView.prepareEnterAnimation();
		} else {
			// Closing broadcasts message types 1 and 3 from sender -1 before the exit animation
			// starts.
			MessageManager.getInstance().sendMessage(-1, 1, 0, null);
			MessageManager.getInstance().sendMessage(-1, 3, 0, null) ;
			
			searchView.startExitAnimation(new Runnable() {

				@Override
				public void run() {
					// Runs after the exit animation and undoes each step of ensureSearchView;
					// clearing searchView lets the next open create the view again.
					KeyEventManager.getInstance().unRegisteKeyEventHandler(SearchLayer.this);
					clearViews();
					setVisibility(View.INVISIBLE);
					
					searchView = null;
				}
				
			});	
		}
		
	}
	
	@Override
	public boolean isHandleHomePressed() {
		return true;
	}
	
	@Override
	public boolean onHomePressed() {
		// While the animating flag set through setAniationFlag is on, the key is consumed without
		// closing.
		if(!animating) {
			switchState(false, 255);
		}
		return true;
	}

	@Override
	public boolean isHandleBackPressed() {
		return true;
	}

	@Override
	public boolean onBackPressed() {
		return this.onHomePressed();
	}
	
	@Override
	public boolean isHandleMenuKeyPressed() {
		// The menu key is taken only while the layer is visible, and then it is swallowed.
		return getVisibility() == View.VISIBLE;
	}
	
	@Override
	public boolean onMenuKeyPressed() {
		return true;
	}
	
	private void clearViews() {
		removeAllViews();
	}

	public void setAniationFlag(boolean animating) {
		this.animating = animating;
	}
}
