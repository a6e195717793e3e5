package com.calculator.switchy.dragndrop;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Interface defining the surface on which dragging takes place; it passes input events on to a
 * DragController.
 */
public interface IDragSurface {

    /**
     * These signatures match View's own methods, so a View subclass meets them by overriding those
     * methods.
     */
    boolean dispatchKeyEvent(KeyEvent event);

    boolean dispatchUnhandledMove(View focused, int direction);

    public boolean onInterceptTouchEvent(MotionEvent ev);

    public boolean onTouchEvent(MotionEvent ev);

    /**
     * The controller that this surface forwards its events to.
     */
    void setDragController(DragController dragController);
}
