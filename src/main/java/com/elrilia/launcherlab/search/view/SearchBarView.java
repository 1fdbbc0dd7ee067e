/*
 * Drives a GL search bar that slides up and fades out as the desktop scrolls, and that can also be
 * shown or hidden on request. Construction registers it with the message and module managers, and
 * cleanup unregisters it. updateOffsetFor turns the container's scroll position into a vertical
 * offset, and dispatchDraw applies that offset as a translation and an alpha. The offset runs from
 * 0, where the bar sits in place, down to getMaxOffset(), which is negative.
 */
package com.elrilia.launcherlab.search.view;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLLinearLayout;
import com.go.gl.view.GLView;
import com.go.gl.view.GLViewGroup;
import com.elrilia.launcherlab.R;
import com.elrilia.launcherlab.animation.SearchBarAnimator;
import com.elrilia.launcherlab.common.bll.ModuleManager;
import com.elrilia.launcherlab.common.bll.MessageManager;
import com.elrilia.launcherlab.common.interfaces.IMessageReceiver;
import com.elrilia.launcherlab.common.views.celllayout.CellLayout;

public class SearchBarView extends GLLinearLayout implements IMessageReceiver{
	
	/**
	 * enabled decides whether show and hide requests animate and whether the bar is visible at
	 * all; shown records the last requested state even while the bar is disabled.
	 */
	private boolean enabled = true;
	private boolean shown = true;
	private int offset = 0;
	/**
	 * Holds the offset that last caused a redraw, so updateOffsetFor invalidates only when the
	 * value changes.
	 */
	private int lastOffset = -1000;
	
	public SearchBarView(Context context) {
		super(context);
		registerListeners();
	}

	public SearchBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		registerListeners();
	}
	
	@Override
	protected void onFinishInflate() {
		 super.onFinishInflate();
	}
	
	private void registerListeners() {
		MessageManager.getInstance().registeMessageReceiver(this);
		ModuleManager.getInstance().registeModule(this);
	}

	@Override
	public boolean handleMessage(int senderID, int type, Message message) {
		// Message type 0 shows the bar and type 1 hides it; other types are ignored, and false is
		// returned in every case.
		switch(type) {
		
		case 0:
			showBar();
			break;
			
		case 1:
			hideBar();
			break;
			
		}
		
		return false;
	}
	
	public void hideBar() {
		// The shown guard starts an animation only on a real state change; when disabled, the flag
		// still flips so a later setBarEnabled(true) knows whether to show.
		if(shown) {
			shown = false;
			if(enabled) {
				new SearchBarAnimator().hide(this, null);
			}
		}
	}
	
	public void showBar() {
		if(!shown) {
			shown = true;
			if(enabled) {
				new SearchBarAnimator().show(this, null);
			}
		}
	}

	@Override
	public int getModuleID() {
		return 27;
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ignore touches while the bar is more than half hidden
		if(offset < getMaxOffset() / 2) {
			// Both values are zero or negative: with a max of -100, an offset of -60 is below -50,
			// so the event is dropped before any child sees it.
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		 canvas.save();
		 int oldAlpha = canvas.getAlpha();
		 // offset 0 gives alpha 255, offset equal to the max gives 0, and with a max of -100 an
		 // offset of -50 gives 127.
		 canvas.setAlpha((int)Math.abs(255.0f - (float)(offset * 255) / getMaxOffset()));
		 // A negative offset moves the children up, out of their normal place.
		 canvas.translate(0, offset);
		 super.dispatchDraw(canvas);
		 // The alpha set above is put back before restoring, so drawing that follows on the same
		 // canvas is not faded.
		 canvas.setAlpha(oldAlpha);
		 canvas.restore();
	}
	
	@Override
	public void cleanup() {
		MessageManager.getInstance().unRegisteMessageReceiver(this);
		ModuleManager.getInstance().unRegisteModule(this);
		super.cleanup();
	}
	
	/**
	 * Disabling hides the view at once; enabling makes it visible again only if the bar was last
	 * asked to be shown.
	 */
	public void setBarEnabled(boolean enabled) {
		if(this.enabled != enabled) {
			this.enabled = enabled;
			if(!this.enabled) {
				this.setVisible(false);
				
			} else {
				if(shown) {
					this.setVisible(true);
				}
			}
		}
	}
	
	/**
	 * Nothing happens until this view has a size. A negative offset is wrapped by the container's
	 * total width: 3 pages of width 1000 turn -200 into 2800.
	 */
	public void updateOffsetFor(GLViewGroup container, int offset) {
		if(getHeight() > 0 && getWidth() > 0) {
			 if(offset < 0) {
                 offset += container.getChildCount() * container.getWidth();
			 }
			 final int maxOffset = getMaxOffset();
			 final int childCount = container.getChildCount();
			 // 2: stay shown, 0: stay hidden, 1: slide in, -1: slide out
	         final int[] conditions = new int[childCount];
	         // Each page is compared with the page after it, and the last page wraps to the first,
	         // so the value describes the scroll from page i toward page i+1.
	         for(int i = 0; i < childCount; i ++) {
	        	 GLView curView = container.getChildAt(i);
	        	 int nextIndex = (i + 1 >= childCount ? 0 : i + 1);
	             GLView nextView = container.getChildAt(nextIndex);
	            
	             if(curView instanceof CellLayout) {
	            	 if(nextView != null) {
	            		 if(nextView instanceof CellLayout) {
	            			 conditions[i] = 2;
	            		 } else {
	            			 conditions[i] = -1;
	            		 }
					 } else {
						// A null next child is treated like a cell layout, so the bar stays shown.
						conditions[i] = 2;
					 }
	             } else {
	            	 if(nextView != null) {
	            		 if(nextView instanceof CellLayout) {
	            			 conditions[i] = 1;
	            		 } else {
	            			 conditions[i] = 0;
	            		 }
					 } else {
						conditions[i] = 0;
					 }
	             }
	          }
			  final int width = container.getWidth();
	          // position is the page index and the remainder is the scroll into that page: width
	          // 1000 and offset 1250 give page 1 and 250.
	          int position = offset / width;
	          offset = offset % width;
	          // A position past the last page leaves the current offset unchanged.
	          if(position < conditions.length && offset >= 0){
	          if(conditions[position] == 0) {
	        	  this.offset = maxOffset;
	          } else if(conditions[position] == 2) {
	        	  this.offset = 0;
	          } else if(conditions[position] == 1) {
	        	  // Slide in moves from the max toward 0: max -100 and 250 of 1000 give -100 -
	        	  // (-25) = -75.
	        	  this.offset = (int) (maxOffset -  (maxOffset * offset / (float)width));
	          } else if(conditions[position] == -1) {
	        	  // Slide out moves from 0 toward the max: the same numbers give -25.
	        	  this.offset = (int) ((maxOffset * offset / (float)width));
	          }
	          if(lastOffset != this.offset) {
	        	  invalidate();
	        	  lastOffset = this.offset;
	          }
	          }
		}
	}
	
	public int getMaxOffset() {
		// Negated so that the bar moves up by its full layout height when hidden.
		return -getResources().getDimensionPixelSize(R.dimen.search_layout_height);
	}
	
}
