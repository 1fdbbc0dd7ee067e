package com.elrilia.launcherlab.common.drag;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.go.gl.view.GLView;
import com.go.gl.view.GLViewParent;
import com.elrilia.launcherlab.common.views.GLTopContainer;

import java.util.ArrayList;

/**
 * Moves a picked-up view between drop targets. The top container hands it every touch event
 * (onInterceptTouchEvent, then onTouchEvent once a drag runs); a source starts a drag with
 * {@link #startDrag}. The drag view follows the finger, the drop target under it hears enter,
 * over and exit, and on release the target gets onDragExit, acceptDrop and onDrop, then the source
 * gets onDropCompleted with the outcome as its 4th argument.
 */
public class DragController {

	/** The layer the drag view is added to; touch coordinates are in its space. */
	private GLTopContainer mDragLayer;

	private ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();

	private ArrayList<DragListener> mListeners = new ArrayList<DragListener>();

	/** Whether a drag is in progress. */
	private boolean mDragging;

	/** The state of the running drag. */
	private DropTarget.DragObject mDragObject;

	/** The target the finger was over at the last move, or null. */
	private DropTarget mLastDropTarget;

	/** Touch-down position of the current gesture, in drag layer coordinates. */
	private int mMotionDownX;
	private int mMotionDownY;

	/** Latest touch position of the current gesture. */
	private int mLastTouchX;
	private int mLastTouchY;

	/** The target under the finger when the drag began, before the drag showed targets of its own. */
	private DropTarget mPickUpTarget;

	/**
	 * Whether the finger has gone 30 px or more from where the drag began: within that distance
	 * Workspace.onDropCompleted takes the object as not moved.
	 */
	private boolean mMoved;

	/** Whether a finger is down, so the positions above belong to a live gesture. */
	private boolean mTouchActive;

	private final Rect mRectTemp = new Rect();
	private final int[] mCoordinatesTemp = new int[2];

	/**
	 * Interface to receive notifications when a drag starts or stops
	 */
	public interface DragListener {

		/**
		 * A drag has begun
		 * 
		 * @param source
		 *            An object representing where the drag originated
		 * @param info
		 *            The data associated with the object that is being dragged
		 * @param dragAction
		 *            The drag action given to startDrag
		 */
		void onDragStart(DragSource source, Object info, int dragAction);

		/**
		 * The drag has ended
		 */
		void onDragEnd();
	}

	public DragController(GLTopContainer dragLayer) {
		mDragLayer = dragLayer;
	}

	public void addDropTarget(DropTarget target) {
		if (!mDropTargets.contains(target)) {
			mDropTargets.add(target);
		}
	}

	public void removeDropTarget(DropTarget target) {
		mDropTargets.remove(target);
	}

	public void addDragListener(DragListener l) {
		if (!mListeners.contains(l)) {
			mListeners.add(l);
		}
	}

	public void removeDragListener(DragListener l) {
		mListeners.remove(l);
	}

	public boolean isDraging() {
		return mDragging;
	}

	/**
	 * Starts a drag of v. The view is hidden and a {@link DragView} showing it follows the finger,
	 * keeping the touch point where it was inside v.
	 * 
	 * @param v
	 *            The view that is picked up
	 * @param source
	 *            Where the drag starts; it gets onDropCompleted at the end
	 * @param dragInfo
	 *            The data of the dragged item; the view's tag when null
	 * @param dragAction
	 *            Handed to the listeners' onDragStart
	 * @param dragRegion
	 *            Part of v that is shown under the finger, in v's coordinates; the whole view when
	 *            null
	 * @param initialDragViewScale
	 *            The scale the drag view grows to when it is shown
	 */
	public void startDrag(GLView v, DragSource source, Object dragInfo, int dragAction, Rect dragRegion,
			float initialDragViewScale) {
		if (mDragging || v == null) {
			return;
		}
		getLocationInDragLayer(v, mCoordinatesTemp);
		int viewX = mCoordinatesTemp[0];
		int viewY = mCoordinatesTemp[1];
		if (!mTouchActive) {
			// No gesture is running (the drag was started from code), so the finger is taken to be
			// on the view's centre.
			mMotionDownX = viewX + v.getWidth() / 2;
			mMotionDownY = viewY + v.getHeight() / 2;
			mLastTouchX = mMotionDownX;
			mLastTouchY = mMotionDownY;
		}
		int registrationX = mMotionDownX - viewX;
		int registrationY = mMotionDownY - viewY;
		if (dragRegion != null) {
			registrationX -= dragRegion.left;
			registrationY -= dragRegion.top;
		}

		mPickUpTarget = findDropTarget(mMotionDownX, mMotionDownY, mCoordinatesTemp);
		mMoved = false;
		mDragging = true;
		// The originator stays in its parent, hidden, until a target places it or the source
		// shows it again.
		v.setVisibility(GLView.INVISIBLE);

		final DropTarget.DragObject dragObject = new DropTarget.DragObject();
		dragObject.dragSource = source;
		dragObject.dragInfo = dragInfo != null ? dragInfo : v.getTag();
		dragObject.downX = mMotionDownX;
		dragObject.downY = mMotionDownY;
		dragObject.x = mMotionDownX;
		dragObject.y = mMotionDownY;
		dragObject.xOffset = registrationX;
		dragObject.yOffset = registrationY;
		mDragObject = dragObject;

		final DragView dragView = new DragView(mDragLayer, v, registrationX, registrationY);
		dragView.setAnimScale(initialDragViewScale);
		dragObject.dragView = dragView;

		for (DragListener listener : new ArrayList<DragListener>(mListeners)) {
			listener.onDragStart(source, dragObject.dragInfo, dragAction);
		}

		dragView.show(mMotionDownX, mMotionDownY);
		handleMoveEvent(mLastTouchX, mLastTouchY);
	}

	/**
	 * Called by the top container for every event before its children see it. Returns true while
	 * a drag runs, so the rest of the gesture comes to {@link #onTouchEvent(MotionEvent)}.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getActionMasked();
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mMotionDownX = x;
			mMotionDownY = y;
			mLastTouchX = x;
			mLastTouchY = y;
			mTouchActive = true;
			mLastDropTarget = null;
			break;
		case MotionEvent.ACTION_MOVE:
			mLastTouchX = x;
			mLastTouchY = y;
			// The event that is intercepted does not reach onTouchEvent, so the drag view moves
			// here.
			handleMoveEvent(x, y);
			break;
		case MotionEvent.ACTION_UP:
			// A drag started by a long press and released without a move ends here.
			boolean wasDragging = mDragging;
			if (wasDragging) {
				handleMoveEvent(x, y);
				drop(x, y);
			}
			mTouchActive = false;
			endDrag();
			return wasDragging;
		case MotionEvent.ACTION_CANCEL:
			mTouchActive = false;
			cancelDrag();
			break;
		default:
			break;
		}
		return mDragging;
	}

	/**
	 * Moves the drag view and drops it on release. Returns false when no drag runs.
	 */
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mDragging) {
			return false;
		}
		final int action = ev.getActionMasked();
		final int x = (int) ev.getX();
		final int y = (int) ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mMotionDownX = x;
			mMotionDownY = y;
			mLastTouchX = x;
			mLastTouchY = y;
			mTouchActive = true;
			handleMoveEvent(x, y);
			break;
		case MotionEvent.ACTION_MOVE:
			mLastTouchX = x;
			mLastTouchY = y;
			handleMoveEvent(x, y);
			break;
		case MotionEvent.ACTION_UP:
			mLastTouchX = x;
			mLastTouchY = y;
			handleMoveEvent(x, y);
			drop(x, y);
			mTouchActive = false;
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			mTouchActive = false;
			cancelDrag();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * Moves the drag view to (x, y) and tells the targets: the one left gets onDragExit, a new
	 * one onDragEnter, and the one under the finger onDragOver.
	 */
	private void handleMoveEvent(int x, int y) {
		if (!mDragging) {
			return;
		}
		mDragObject.dragView.move(x, y);
		mMoved |= (int) Math.hypot(x - mDragObject.downX, y - mDragObject.downY) >= 30;
		final DropTarget dropTarget = findDropTarget(x, y, mCoordinatesTemp);
		mDragObject.x = mCoordinatesTemp[0];
		mDragObject.y = mCoordinatesTemp[1];
		if (dropTarget != mLastDropTarget) {
			if (mLastDropTarget != null) {
				mLastDropTarget.onDragExit(mDragObject);
			}
			if (dropTarget != null) {
				dropTarget.onDragEnter(mDragObject);
			}
		}
		if (dropTarget != null) {
			dropTarget.onDragOver(mDragObject);
		}
		mLastDropTarget = dropTarget;
	}

	/**
	 * Drops on the target under (x, y). The target hears onDragExit before acceptDrop and onDrop,
	 * and the source hears whether a target took the drop.
	 */
	private void drop(int x, int y) {
		final DropTarget dropTarget = findDropTarget(x, y, mCoordinatesTemp);
		mDragObject.x = mCoordinatesTemp[0];
		mDragObject.y = mCoordinatesTemp[1];
		// The last target was left at this point; the one dropped on hears its exit just below.
		if (mLastDropTarget != null && mLastDropTarget != dropTarget) {
			mLastDropTarget.onDragExit(mDragObject);
		}
		mLastDropTarget = null;
		boolean accepted = false;
		if (dropTarget != null) {
			dropTarget.onDragExit(mDragObject);
			if (dropTarget.acceptDrop(mDragObject)) {
				dropTarget.onDrop(mDragObject);
				accepted = true;
			}
		}
		GLView target = dropTarget instanceof GLView ? (GLView) dropTarget : null;
		if (mDragObject.dragSource != null) {
			mDragObject.dragSource.onDropCompleted(target, mDragObject, false, accepted);
		}
	}

	/**
	 * Ends a drag that was not dropped: the target under the finger is left and the source hears
	 * an unsuccessful drop.
	 */
	private void cancelDrag() {
		if (mDragging) {
			if (mLastDropTarget != null) {
				mLastDropTarget.onDragExit(mDragObject);
				mLastDropTarget = null;
			}
			if (mDragObject.dragSource != null) {
				mDragObject.dragSource.onDropCompleted(null, mDragObject, false, false);
			}
		}
		endDrag();
	}

	/**
	 * Stops the drag and tells the listeners. The drag view is left to the target or source,
	 * which either animates it into place or ends it.
	 */
	private void endDrag() {
		if (mDragging) {
			mDragging = false;
			mLastDropTarget = null;
			for (DragListener listener : new ArrayList<DragListener>(mListeners)) {
				listener.onDragEnd();
			}
		}
	}

	/**
	 * The enabled target whose hit rect holds (x, y), looking at the last registered first so that
	 * targets laid over others (dock, delete zone, previews) win over the workspace below them.
	 * Until the finger moves, a running drag has only its {@link #liftTarget()}: the delete zone
	 * shows up under a finger that has not moved, and a long press lifted in place is no drop on
	 * it. dropCoordinates gets the point in that target's coordinates, or (x, y) when none is hit.
	 */
	private DropTarget findDropTarget(int x, int y, int[] dropCoordinates) {
		final Rect r = mRectTemp;
		final ArrayList<DropTarget> dropTargets = mDropTargets;
		for (int i = dropTargets.size() - 1; i >= 0; i--) {
			DropTarget target = dropTargets.get(i);
			if (!target.isDropEnabled() || (mDragging && !mMoved && target != liftTarget())) {
				continue;
			}
			target.getHitRectRelativeToDragLayer(r);
			if (r.contains(x, y)) {
				dropCoordinates[0] = 0;
				dropCoordinates[1] = 0;
				target.getLocationInDragLayer(dropCoordinates);
				dropCoordinates[0] = x - dropCoordinates[0];
				dropCoordinates[1] = y - dropCoordinates[1];
				return target;
			}
		}
		dropCoordinates[0] = x;
		dropCoordinates[1] = y;
		return null;
	}

	/**
	 * The one target a drag may drop on before its finger moves: the target it was picked up over,
	 * or none while the originator still lies in a source that takes no drops (the drawer), which
	 * then shows it again.
	 */
	private DropTarget liftTarget() {
		if (!(mDragObject.dragSource instanceof DropTarget)
				&& mDragObject.dragView.getOriginator().getGLParent() != null) {
			return null;
		}
		return mPickUpTarget;
	}

	/**
	 * The top-left corner of v in the drag layer, adding each parent's offset and removing its
	 * scroll up to the drag layer.
	 */
	private void getLocationInDragLayer(GLView v, int[] loc) {
		int x = 0;
		int y = 0;
		GLView view = v;
		while (view != null && view != mDragLayer) {
			x += view.getLeft();
			y += view.getTop();
			GLViewParent parent = view.getGLParent();
			if (!(parent instanceof GLView)) {
				break;
			}
			view = (GLView) parent;
			x -= view.getScrollX();
			y -= view.getScrollY();
		}
		loc[0] = x;
		loc[1] = y;
	}
}
