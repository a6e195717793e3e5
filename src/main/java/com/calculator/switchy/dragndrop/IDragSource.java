package com.calculator.switchy.dragndrop;

import android.view.View;

/**
 * Interface defining an object that can be dragged around the view hierarchy. Its methods are
 * called by a DragController.
 */
public interface IDragSource {

    /**
     * This method is called when we drop it, informing the source that the drag has ended.
     */
    void onDropCompleted(View target, boolean success);

    /**
     * Whether a drag may start from this source.
     */
    boolean allowDrag();

    /**
     * Gives the source the controller that will run its drags.
     */
    void setDragController(DragController dragController);
}
