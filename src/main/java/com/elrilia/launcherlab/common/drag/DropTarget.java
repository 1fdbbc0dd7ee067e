package com.elrilia.launcherlab.common.drag;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * A view that can take a dragged item. The {@link DragController} finds the target under the
 * finger through {@link #getHitRectRelativeToDragLayer(Rect)}, then calls onDragEnter, onDragOver
 * and onDragExit while the finger moves over it. On release it calls onDragExit first, then
 * {@link #acceptDrop(DragObject)} and, when that is true, {@link #onDrop(DragObject)}.
 */
public interface DropTarget {

	/**
	 * The state of one drag, handed to every callback of the drag.
	 */
	public static class DragObject {
		/** Touch position, in the drop target's coordinates while over a target. */
		public int x = -1;
		public int y = -1;
		/** Touch position when the drag started. */
		public int downX = -1;
		public int downY = -1;
		/**
		 * Offset from the touch point to the drag view's top-left corner, so x - xOffset is the
		 * drag view's left edge.
		 */
		public int xOffset = -1;
		public int yOffset = -1;
		/** The view that follows the finger; its originator is the view that was picked up. */
		public DragView dragView = null;
		/** The data of the dragged item. */
		public Object dragInfo = null;
		/** Where the drag started. */
		public DragSource dragSource = null;

		public DragObject() {
		}
	}

	/**
	 * Whether this target takes part in the drag at all. A disabled target is never hit.
	 */
	boolean isDropEnabled();

	/**
	 * Handle an object being dropped on the DropTarget.
	 */
	void onDrop(DragObject dragObject);

	void onDragEnter(DragObject dragObject);

	void onDragOver(DragObject dragObject);

	void onDragExit(DragObject dragObject);

	/**
	 * Handle an object being flung onto this target: x and y are the release point and vec the
	 * fling velocity.
	 */
	void onFlingToDelete(DragObject dragObject, int x, int y, PointF vec);

	/**
	 * Check if a drop action can occur at, or near, the requested location. Called after
	 * onDragExit and before onDrop.
	 */
	boolean acceptDrop(DragObject dragObject);

	/**
	 * The area of the drag layer that this target covers.
	 */
	void getHitRectRelativeToDragLayer(Rect outRect);

	/**
	 * This target's top-left corner in the drag layer. The controller passes {0, 0}, so a target
	 * that leaves the array unchanged gets drag layer coordinates in its DragObject.
	 */
	void getLocationInDragLayer(int[] loc);
}
