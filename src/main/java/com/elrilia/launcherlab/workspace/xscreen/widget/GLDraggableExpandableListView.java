/*
 * Lets the user reorder groups and children of a GL expandable list by dragging a floating copy of
 * a row. onInterceptTouchEvent records each down point, and startDrag later uses it to pick the
 * row and show the caller's view in its own window. While that view exists, onTouchEvent sends
 * moves to onDrag, which follows the finger and auto-scrolls. The release goes to onDrop, which
 * asks a GLDraggableExpandableListAdapter to move the item, then stopDrag removes the window and
 * restores the group's expansion. transPosition turns flat row numbers into group/child pairs.
 */
package com.elrilia.launcherlab.workspace.xscreen.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.gl.widget.GLExpandableListAdapter;
import com.go.gl.widget.GLExpandableListView;

public class GLDraggableExpandableListView extends GLExpandableListView {

	/**
	 * screen x and y of the view's left corner minus motion x and y 
	 */
	private int mDragScreenOffsetX;
	private int mDragScreenOffsetY;
	/**
	 * motion x and y subtract item view's left corner position to get drag view's left corner position.
	 */
	private int mDragItemOffsetX;
	private int mDragItemOffsetY;
	/**
	 * Where the user has grabbed on the item, in motion
	 */
	private int mDragMotionX;
	private int mDragMotionY;
	private int mDragMotionRawX;
	/**
	 * Raw screen coordinates of the same down event; startDrag subtracts the local ones to get the
	 * list's screen origin.
	 */
	private int mDragMotionRawY;

	/**
	 * The drag item 's position in the view
	 */
	private int mDragOriPosition;
	/**
	 * Current target row, updated on each move over a row and at the drop; mDragOriPosition keeps
	 * the row where the drag began.
	 */
	private int mDragPosition;

	/**
	 * Y limits set in startDrag: a move above mUpScrollBounce or below mDownScrollBounce scrolls
	 * the list by mDragViewDeltaOuter pixels.
	 */
	private int mDownScrollBounce;
	private int mUpScrollBounce;
	private int mScaledTouchSlop;

	/**
	 * drag view, shown in its own window while dragging.
	 */
	private View mDragView;
	private WindowManager mWindowManager;
	private WindowManager.LayoutParams mWindowParams;

	/**
	 * Adapter item, group or child, being dragged; set in startDrag and cleared in stopDrag.
	 */
	private Object mDragObject;

	/**
	 * Pixels used both to shift the floating view left of its row and as the step of each
	 * auto-scroll in onDrag.
	 */
	private final int mDragViewDeltaOuter = 20; 
	
	/**
	 * Whether the dragged group was expanded before startDrag collapsed it, and its group index;
	 * stopDrag reopens the group at mDragGroupPos, which onDrop moves to the group's new index.
	 */
	private boolean mDragGroupExpand = false;
	private int mDragGroupPos = -1;
	public GLDraggableExpandableListView(Context context) {
		super(context);
	}

	public GLDraggableExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GLDraggableExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public Object getDragObject() {
		return mDragObject;
	}

	/**
	 * Must follow a down event seen by onInterceptTouchEvent, whose coordinates choose the row; if
	 * they hit no row nothing happens. The given view stays in the window manager until stopDrag
	 * removes it.
	 */
	public void startDrag(View dragview) {
        int position = pointToPosition(mDragMotionX, mDragMotionY);
        if (position != INVALID_POSITION) {
			mDragOriPosition = position;
			mDragPosition = position;
			
			int[] pos = new int[2];
			transPosition(mDragPosition, pos);
			// A child index of -1 marks a group header; an expanded group is collapsed for the
			// drag and mDragGroupExpand records that it must be reopened.
			if (pos[1] == -1) {
				mDragGroupExpand = isGroupExpanded(pos[0]);
				if (mDragGroupExpand) {
					collapseGroup(pos[0]);
				}
				mDragObject = getExpandableListAdapter().getGroup(pos[0]);
			} else {
				mDragObject = getExpandableListAdapter().getChild(pos[0], pos[1]);
				// A draggable adapter is asked to refresh its rows once the dragged child is known
				// through getDragObject.
				if (getExpandableListAdapter() instanceof GLDraggableExpandableListAdapter) {
					((GLDraggableExpandableListAdapter)getExpandableListAdapter()).notifyDataSetChanged();
				}
			}
			mDragGroupPos = pos[0];

            GLView view = getChildAt(mDragPosition - getFirstVisiblePosition());

            // Example: row top 100, down at local y 130 and raw y 400 gives item offset 30 and
            // screen offset 270, so the window y below is 130 - 30 + 270 = 370, the row's top on
            // screen.
            mDragItemOffsetX = mDragMotionX - view.getLeft();
            mDragItemOffsetY = mDragMotionY - view.getTop();
            
            mDragScreenOffsetX = mDragMotionRawX - mDragMotionX;
            mDragScreenOffsetY = mDragMotionRawY - mDragMotionY;
            
            //switch item while scroll out of 1/3 height of this view
            mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Example: height 900, slop 16, down at y 500 gives limits 300 and 600; down at y 200
            // gives an upper limit of 184, so a drag begun inside the top third does not scroll at
            // once.
            mUpScrollBounce = Math.min(mDragMotionY - mScaledTouchSlop, getHeight() / 3);
            mDownScrollBounce = Math.max(mDragMotionY + mScaledTouchSlop, getHeight() * 2 / 3);

			mDragView = dragview;
            
            mWindowParams = new WindowManager.LayoutParams();
            mWindowParams.gravity = Gravity.TOP;
            mWindowParams.x = mDragMotionX - mDragItemOffsetX + mDragScreenOffsetX;
            mWindowParams.y = mDragMotionY - mDragItemOffsetY + mDragScreenOffsetY;

            mWindowParams.width = view.getWidth();
            mWindowParams.height = view.getHeight();
            // Not touchable means touches pass to the screen beneath, so this list keeps getting
            // the moves and the release.
            mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

            mWindowParams.format = PixelFormat.TRANSLUCENT;
            mWindowParams.windowAnimations = 0;

            mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

            mWindowParams.x -= mDragViewDeltaOuter;
            mWindowManager.addView(mDragView, mWindowParams);
        }
	}

	/**
	 * Only the window's y follows the finger; x stays where startDrag put it. A move over no row
	 * keeps the last target row.
	 */
	protected void onDrag(int x, int y) {
		if (mDragView != null) {
			mWindowParams.y = y - mDragItemOffsetY + mDragScreenOffsetY;
			mWindowManager.updateViewLayout(mDragView, mWindowParams);
		}

		int itempos = pointToPosition(x, y);
        if (itempos != INVALID_POSITION) {
        	mDragPosition = itempos;
        }

        int outscroll = 0;
        if (y < mUpScrollBounce) {
        	outscroll = mDragViewDeltaOuter;
        } else if (y > mDownScrollBounce) {
        	outscroll = -mDragViewDeltaOuter;
        }

        if (0 != outscroll) {
        	// Keeps the target row but moves its top by 20 pixels: down near the top edge, showing
        	// rows above, and up near the bottom edge.
        	setSelectionFromTop(mDragPosition, getChildAt(mDragPosition - getFirstVisiblePosition()).getTop() + outscroll);
        }
	}
	
	/**
	 * Turns the release point into a target row, converts the target and the start row to
	 * group/child pairs, and asks a GLDraggableExpandableListAdapter to move the item; with any
	 * other adapter nothing moves.
	 */
	protected void onDrop(int x, int y) {
		int droppos = pointToPosition(x, y) ;
        if (droppos != INVALID_POSITION) {
        	mDragPosition = droppos;
        }
        
        // Above the first visible row's bottom snaps to the first visible position, and below the
        // last row's bottom snaps to the last position. Both override the row under the finger.
        if (y < getChildAt(0).getBottom()) {
            mDragPosition = getFirstVisiblePosition();
		} else if (y > getChildAt(getChildCount() - 1).getBottom()) {
			mDragPosition = getAdapter().getCount() - 1;
		}
		
		if (mDragPosition >= 0 && mDragPosition < getAdapter().getCount()) {
			if (getExpandableListAdapter() instanceof GLDraggableExpandableListAdapter) {
				int[] pos = new int[2];
				transPosition(mDragPosition, pos);
				int topos0 = pos[0];
				int topos1 = pos[1];

				transPosition(mDragOriPosition, pos);
				int frompos0 = pos[0];
				int frompos1 = pos[1];

				if (-1 == topos1 && -1 == frompos1) {
					if (topos0 != frompos0) {
						// The expansion state found at topos0 is applied to frompos0 and the other
						// way round, and mDragGroupPos becomes topos0 so stopDrag reopens the
						// dragged group there.
						boolean topexpand = isGroupExpanded(topos0);
						boolean fromexpand = isGroupExpanded(frompos0);
						((GLDraggableExpandableListAdapter)getExpandableListAdapter()).onGroupDrop(topos0, frompos0);
						mDragGroupPos = topos0;
						if (topexpand) {
							expandGroup(frompos0);
						} else {
							collapseGroup(frompos0);
						}
						if (fromexpand) {
							expandGroup(topos0);
						} else {
							collapseGroup(topos0);
						}
					}
				} else if (-1 != topos1 && -1 != frompos1) {
					if (topos0 != frompos0 || topos1 != frompos1) {
						((GLDraggableExpandableListAdapter)getExpandableListAdapter()).onChildDrop(topos0, topos1, frompos0, frompos1);
					}
				} else if (-1 != topos1) {
					// A group dropped on a child row: when it comes from a later group the target
					// moves one group on, so group 3 dropped on a child of group 1 targets group
					// 2.
					if (frompos0 > topos0) {
						topos0++;
					}
					if (topos0 != frompos0) {
						boolean topexpand = isGroupExpanded(topos0);
						boolean fromexpand = isGroupExpanded(frompos0);
						((GLDraggableExpandableListAdapter)getExpandableListAdapter()).onGroupDrop(topos0, frompos0);
						mDragGroupPos = topos0;
						if (topexpand) {
							expandGroup(frompos0);
						} else {
							collapseGroup(frompos0);
						}
						if (fromexpand) {
							expandGroup(topos0);
						} else {
							collapseGroup(topos0);
						}
					}
				} else if (-1 != frompos1) {
					((GLDraggableExpandableListAdapter)getExpandableListAdapter()).onChildDrop(topos0, 0, frompos0, frompos1);
					// A child dropped on a group header is inserted at child index 0; the group is
					// expanded only when the adapter then reports no children for it.
					if (((GLDraggableExpandableListAdapter)getExpandableListAdapter()).getChildrenCount(topos0) > 0) {
						// OK
					} else {
						if (!isGroupExpanded(topos0)) {
							expandGroup(topos0);
						}
					}
				}
			}
        }
	}

	/**
	 * Does nothing unless a drag is active, so a second call has no effect.
	 */
	public void stopDrag() {
        if (mDragView != null) {
	        mWindowManager.removeView(mDragView);
	        mDragView = null;
	        
	        if (mDragGroupExpand) {
	        	expandGroup(mDragGroupPos);
	        	mDragGroupExpand = false;
	        }
	        mDragObject = null;
	        if (getExpandableListAdapter() instanceof GLDraggableExpandableListAdapter) {
				((GLDraggableExpandableListAdapter)getExpandableListAdapter()).notifyDataSetChanged();
			}
        }
	}

	/**
	 * Each group takes one header row plus its children when expanded. Example: group 0 expanded
	 * with 3 children takes rows 0 to 3, and row 2 gives childPos 3 - (4 - 2) = 1. A row past all
	 * groups leaves (0, 0). A null outpos gets a local array, so the result is lost.
	 */
	public void transPosition(int tarposition, int[] outpos) {
		if (outpos == null) {
			outpos = new int[2];
		}
		int groupPos = 0, childPos = 0;
		int i = 0;
		int pos = 0;
		GLExpandableListAdapter adpter = getExpandableListAdapter();
		for (; i < adpter.getGroupCount(); i++) {
			int childCount = 0;
			if (isGroupExpanded(i)) {
				childCount = adpter.getChildrenCount(i);
			}
			childCount += 1;
			pos += childCount;
			
			if (tarposition < pos) {
				groupPos = i;
				if (isGroupExpanded(i)) {
					// For the header row this is count - (count + 1) = -1, so headers read as -1
					// even when expanded.
					childPos = adpter.getChildrenCount(i) - (pos - tarposition);
				} else {
					childPos = -1;
				}
				break;
			}
		}

		outpos[0] = groupPos;
		outpos[1] = childPos;
	}

	//invoking when intercept the touch event dispatch to child
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
        // Masking drops the pointer index bits so the action can be compared with ACTION_DOWN.
        final int actionCode = action & MotionEvent.ACTION_MASK;

        if (actionCode == MotionEvent.ACTION_DOWN) {
        	mDragMotionX = (int) ev.getX();
        	mDragMotionY = (int) ev.getY();
        	
        	mDragMotionRawX = (int) ev.getRawX();
        	mDragMotionRawY = (int) ev.getRawY();
        }
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
        // Drag mode lasts exactly while mDragView is set, from startDrag to stopDrag.
        if (mDragView != null) {
			final int action = ev.getAction();
	        final int actionCode = action & MotionEvent.ACTION_MASK;
			switch (actionCode) {
			case MotionEvent.ACTION_UP:
	        	int upX = (int) ev.getX();
	        	int upY = (int) ev.getY();

				onDrop(upX, upY);

				stopDrag();
				break;
			case MotionEvent.ACTION_MOVE:
	        	int moveX = (int) ev.getX();
	        	int moveY = (int) ev.getY();

				onDrag(moveX, moveY);
				break;
			case MotionEvent.ACTION_CANCEL:
				
				stopDrag();
				
				break;
			}
			// all events are consumed while dragging
			return true;
        }
		return super.onTouchEvent(ev);
	}
	
	@Override
	protected void dispatchDraw(GLCanvas canvas) {
		// Children are drawn only inside this view's own rectangle.
		canvas.clipRect(0, 0, getWidth(), getHeight());
		super.dispatchDraw(canvas);
	}
}
