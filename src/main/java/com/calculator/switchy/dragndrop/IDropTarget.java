/*
 * Callbacks a DragController makes on the target under the finger during one drag. onDragEnter
 * comes on the first move over the target and onDragOver on later moves. onDragExit comes when the
 * finger leaves and once more at the end of the drag. At the release, acceptDrop is asked and then
 * onDrop is called.
 */
package com.calculator.switchy.dragndrop;

import android.graphics.Rect;

/**
 * Interface defining an object that can receive a view dropped by a DragController. x and y are
 * the touch point in the target's own coordinates; xOffset and yOffset are where the dragged
 * view was grabbed.
 */
public interface IDropTarget {

    /**
     * dragAction is the value given to startDrag, DRAG_ACTION_MOVE or DRAG_ACTION_COPY.
     */
    void onDrop(IDragSource source, int x, int y, int xOffset, int yOffset, IDragView dragView, Object dragInfo,
            int dragAction);

    void onDragEnter(IDragSource source, int x, int y, int xOffset, int yOffset, IDragView dragView,
            Object dragInfo);

    void onDragOver(IDragSource source, int x, int y, int xOffset, int yOffset, IDragView dragView,
            Object dragInfo);

    /**
     * Also called after a successful drop, since the end of a drag sends exit to the last target
     * entered.
     */
    void onDragExit(IDragSource source, int x, int y, int xOffset, int yOffset, IDragView dragView,
            Object dragInfo);

    /**
     * Asked on release over this target; onDrop follows only when it returns true.
     */
    boolean acceptDrop(IDragSource source, int x, int y, int xOffset, int yOffset, IDragView dragView,
            Object dragInfo);

    Rect estimateDropLocation(IDragSource dragSource, int x, int y, int xOffset, int yOffset,
            IDragView dragView, Object dragInfo, Rect recycle);

    /**
     * These signatures match View's own methods, so a View subclass meets them as it is. The
     * controller uses them to find the target under the touch.
     */
    boolean isShown();

    boolean isAttachedToWindow();

    void getLocationOnScreen(int[] outLocation);

    int getWidth();

    int getHeight();
}
