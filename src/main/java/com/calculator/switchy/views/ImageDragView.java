/*
 * Shows the dragged picture in a window of its own. show adds the window with new layout params,
 * move rewrites their position and updates the window, and remove takes it away. show must
 * therefore come first and remove last.
 */
package com.calculator.switchy.views;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calculator.switchy.dragndrop.IDragView;

/**
 * The picture that follows the finger during a drag, shown in a panel window of its own above the
 * activity. With a null token the activity's window manager takes the activity window's.
 */
public class ImageDragView extends ImageView implements IDragView {

    private final WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayoutParams;

    public ImageDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    @Override
    public void show(IBinder token, int touchX, int touchY) {
        // FLAG_NOT_TOUCHABLE lets touches fall through to the activity window, where the DragLayer
        // keeps getting them. FLAG_NOT_FOCUSABLE leaves keys there too, and FLAG_LAYOUT_NO_LIMITS
        // lets the picture pass the screen edge.
        mLayoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // Top-left gravity makes x and y the window's left and top edges.
        mLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        mLayoutParams.token = token;
        place(touchX, touchY);
        mWindowManager.addView(this, mLayoutParams);
    }

    @Override
    public void move(int touchX, int touchY) {
        place(touchX, touchY);
        mWindowManager.updateViewLayout(this, mLayoutParams);
    }

    @Override
    public void remove() {
        mWindowManager.removeView(this);
    }

    /**
     * Centres the picture on the touch.
     */
    private void place(int touchX, int touchY) {
        // Needs a drawable: a 120 by 80 picture at touch (300, 500) is placed at x 240, y 460.
        mLayoutParams.x = touchX - getDrawable().getIntrinsicWidth() / 2;
        mLayoutParams.y = touchY - getDrawable().getIntrinsicHeight() / 2;
    }
}
