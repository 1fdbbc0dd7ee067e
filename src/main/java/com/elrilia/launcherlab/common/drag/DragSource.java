package com.elrilia.launcherlab.common.drag;

import com.go.gl.view.GLView;

/**
 * An interface that defines an object as an originator of a {@link DropTarget.DragObject}.
 */
public interface DragSource {

    /**
     * A callback that gets executed when the {@link DropTarget.DragObject} was successfully dropped on a {@link DropTarget}.
     * 
     * @param target The target the {@link DropTarget.DragObject} was dropped on.
     * @param dragObject The drag object that was dropped.
     * @param success True if the drop was successful, false otherwise.
     * @param deleteAfterDrop True if the dragged view should be deleted after the drop, false otherwise.
     */
	void onDropCompleted(GLView target, DropTarget.DragObject dragObject, boolean success, boolean deleteAfterDrop);

    /**
     * A callback that gets executed once it was determined that the {@link DropTarget.DragObject} was flung to be deleted.
     */
    void onFlingToDeleteCompleted();

    /**
     * Check whether this source supports to fling an item to delete.
     * @return true if it supports fling to delete, else false.
     */
    boolean supportsFlingToDelete();
}
