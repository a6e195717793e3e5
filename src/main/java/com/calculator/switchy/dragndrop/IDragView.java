package com.calculator.switchy.dragndrop;

import android.os.IBinder;

/**
 * Interface defining the view that is shown, moved and removed while an object is being dragged.
 */
public interface IDragView {

    /**
     * Shows the drag view at the touch position; token identifies the window to attach to.
     */
    void show(IBinder token, int touchX, int touchY);

    /**
     * Moves the drag view to follow the touch.
     */
    void move(int touchX, int touchY);

    void remove();
}
