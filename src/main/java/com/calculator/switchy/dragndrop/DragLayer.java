/*
 * Forwards keys and touches to the shared DragController and hands it the window token once
 * attached; setDragController must run before the layer is attached or gets input.
 */
package com.calculator.switchy.dragndrop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Root view that holds the fragments and passes its input events to the DragController. While a
 * drag runs it takes the touch stream from the child where the long press began.
 */
public class DragLayer extends FrameLayout implements IDragSurface {

    private DragController mDragController;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDragController(DragController dragController) {
        mDragController = dragController;
    }

    /**
     * The window token exists only once the layer is attached, after the activity's onCreate.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The token lets ImageDragView open its panel window over this activity.
        mDragController.setWindowToken(getWindowToken());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While a drag runs the key is swallowed and never reaches the children.
        return mDragController.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // false lets the children take the touch; true takes the rest of the gesture for
        // onTouchEvent.
        return mDragController.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mDragController.onTouchEvent(ev);
    }
}
