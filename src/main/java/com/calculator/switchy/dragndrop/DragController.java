/*
 * Carries one drag from its start to the drop. DragLayer forwards every key and touch here, and
 * onInterceptTouchEvent records where each touch went down. startDrag runs while that touch is
 * still held: it draws the view into a bitmap and shows it in an IDragView. Later moves go through
 * onTouchEvent, which uses findDropTarget to send enter, over and exit calls, and the release ends
 * in acceptDrop, onDrop and endDrag. The instance is static, so registered targets, the token and
 * the handler outlive the activity that set them.
 */
package com.calculator.switchy.dragndrop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.calculator.switchy.activities.fragments.CalcFragment;

import java.util.ArrayList;

/**
 * Runs a drag from its IDragSource to the IDropTarget under the finger. There is one controller
 * per process; getInstance hands it the context of the activity that is current.
 */
public class DragController {

    /**
     * Passed unchanged to IDropTarget.onDrop; SmartImageButton swaps buttons on DRAG_ACTION_MOVE
     * and treats any other value as a copy.
     */
    public static final int DRAG_ACTION_MOVE = 0;
    public static final int DRAG_ACTION_COPY = 1;

    /**
     * Created on the first getInstance and never cleared.
     */
    private static DragController dragController = null;

    /**
     * Replaced on every getInstance call; only startDrag reads it, to build the drag view.
     */
    private Context mContext;
    private Handler mHandler;
    private IBinder mWindowToken;
    private final ArrayList<IDropTarget> mDropTargets = new ArrayList<IDropTarget>();

    /**
     * While false, touches go to the children and keys go on through DragLayer's normal dispatch.
     */
    private boolean mDragging = false;
    private IDragSource mDragSource;
    private Object mDragInfo;
    private int mDragAction;
    private IDragView mDragView;
    /**
     * Target of the previous MOVE, or null; compared by identity to choose between enter, over and
     * exit.
     */
    private IDropTarget mLastDropTarget;

    // Screen coordinates of the last touch down, and where the dragged view was grabbed.
    private int mMotionDownX, mMotionDownY;
    private int mTouchOffsetX, mTouchOffsetY;
    // The touch in the coordinates of the target found last.
    private final int[] mDropCoordinates = new int[2];

    private DragController() {}

    public static DragController getInstance(Context context) {
        if (dragController == null) {
            dragController = new DragController();
        }
        dragController.mContext = context;
        return dragController;
    }

    /**
     * Receives MESSAGE_TYPE_HIDE_DELETE whenever a drag ends.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setWindowToken(IBinder token) {
        mWindowToken = token;
    }

    public void addDropTarget(IDropTarget target) {
        mDropTargets.add(target);
    }

    /**
     * Starts dragging a picture of v; dragInfo goes to the drop target, which moves or copies it
     * as dragAction says.
     */
    public void startDrag(View v, IDragSource source, Object dragInfo, int dragAction) {
        if (!source.allowDrag())
            return;
        // Targets of views that left the window (an earlier fragment's) are not kept.
        mDropTargets.removeIf(target -> !target.isAttachedToWindow());

        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Offset of the grab inside v: a down at (300, 500) on a view at (260, 470) gives (40,
        // 30). It relies on the same gesture's ACTION_DOWN having passed through
        // onInterceptTouchEvent.
        mTouchOffsetX = mMotionDownX - location[0];
        mTouchOffsetY = mMotionDownY - location[1];

        // v must already be laid out, since Bitmap.createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        // The cast below needs the factory's view to be an ImageView; the picture is set before
        // show because ImageDragView centres itself from its drawable's size.
        mDragView = DragViewFactory.newInstance(mContext, null);
        ((ImageView) mDragView).setImageBitmap(bitmap);
        // Shown at the down point rather than the current touch; the first MOVE brings it under
        // the finger.
        mDragView.show(mWindowToken, mMotionDownX, mMotionDownY);

        mDragSource = source;
        mDragInfo = dragInfo;
        mDragAction = dragAction;
        // Cleared so the first MOVE over any target produces onDragEnter, not onDragOver.
        mLastDropTarget = null;
        mDragging = true;
    }

    /**
     * Keys are taken while a drag runs.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The event is not examined: every key, back included, is consumed during a drag, and
        // DragLayer then skips its normal dispatch.
        return mDragging;
    }

    /**
     * Takes the touch stream while a drag runs; the event that is taken is handled too.
     */
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recorded on every down, even with no drag running, because startDrag comes later in the
        // gesture and needs this point.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mMotionDownX = (int) ev.getRawX();
            mMotionDownY = (int) ev.getRawY();
        }
        // Short-circuits to false when idle so the children get the gesture; once dragging, the
        // true from onTouchEvent makes the framework cancel the child and send later events to
        // DragLayer.onTouchEvent.
        return mDragging && onTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging)
            return false;

        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        // Looked up for every action, so mDropCoordinates already hold the new target's local
        // point when the old target gets onDragExit below.
        IDropTarget target = findDropTarget(x, y);
        switch (ev.getAction()) {
        case MotionEvent.ACTION_MOVE:
            mDragView.move(x, y);
            // Also fires when the finger leaves every target and target is null.
            if (target != mLastDropTarget && mLastDropTarget != null) {
                mLastDropTarget.onDragExit(mDragSource, mDropCoordinates[0], mDropCoordinates[1],
                        mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
            }
            if (target != null) {
                if (target != mLastDropTarget) {
                    target.onDragEnter(mDragSource, mDropCoordinates[0], mDropCoordinates[1],
                            mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
                } else {
                    target.onDragOver(mDragSource, mDropCoordinates[0], mDropCoordinates[1],
                            mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
                }
            }
            mLastDropTarget = target;
            break;
        case MotionEvent.ACTION_UP:
            // A release over no target, or over a target that refuses, counts as a failure and
            // skips onDrop.
            boolean success = target != null && target.acceptDrop(mDragSource, mDropCoordinates[0],
                    mDropCoordinates[1], mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
            if (success) {
                target.onDrop(mDragSource, mDropCoordinates[0], mDropCoordinates[1],
                        mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo, mDragAction);
            }
            // target is null after a release over no target; the cast passes the null on.
            mDragSource.onDropCompleted((View) target, success);
            // endDrag then sends onDragExit to the last MOVE's target, so a target also sees exit
            // after its own drop.
            endDrag();
            break;
        case MotionEvent.ACTION_CANCEL:
            endDrag();
            break;
        }
        // Every event is consumed while dragging, including ACTION_DOWN and other actions, which
        // change nothing here.
        return true;
    }

    private void endDrag() {
        mDragging = false;
        if (mLastDropTarget != null) {
            mLastDropTarget.onDragExit(mDragSource, mDropCoordinates[0], mDropCoordinates[1],
                    mTouchOffsetX, mTouchOffsetY, mDragView, mDragInfo);
        }
        mDragView.remove();
        // setHandler must have been called before any drag ends.
        mHandler.sendEmptyMessage(CalcFragment.MESSAGE_TYPE_HIDE_DELETE);
    }

    /**
     * The last added target that is shown under the screen point x, y; mDropCoordinates gets the
     * point in its coordinates.
     */
    private IDropTarget findDropTarget(int x, int y) {
        int[] location = new int[2];
        // Searched from the last added target, so a later target wins where two overlap.
        for (int i = mDropTargets.size() - 1; i >= 0; i--) {
            IDropTarget target = mDropTargets.get(i);
            if (!target.isShown())
                continue;
            target.getLocationOnScreen(location);
            int localX = x - location[0];
            int localY = y - location[1];
            // Half-open bounds: a target at (100, 200) sized 80 by 60 takes x from 100 to 179, and
            // x = 180 gives localX 80 and misses.
            if (localX >= 0 && localY >= 0 && localX < target.getWidth() && localY < target.getHeight()) {
                mDropCoordinates[0] = localX;
                mDropCoordinates[1] = localY;
                return target;
            }
        }
        // When nothing is hit, mDropCoordinates keep their previous values.
        return null;
    }
}
