/*
 * Every button can be dragged and every button is a drop target, and the work is done on the
 * target's side. onDrop saves ButtonsManager's lists for undo, rewrites the control, number and
 * function lists by button name, reassigns the views and messages the CalcFragment handler.
 * onDragEnter over the numbers button asks that handler to switch pads. The descriptor lives in
 * the view's tag, so assign must run before any drag or drop reaches the button.
 */
package com.calculator.switchy.views;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.calculator.switchy.activities.fragments.CalcFragment;
import com.calculator.switchy.dragndrop.DragController;
import com.calculator.switchy.dragndrop.IDragSource;
import com.calculator.switchy.dragndrop.IDragView;
import com.calculator.switchy.dragndrop.IDropTarget;
import com.calculator.switchy.model.ButtonDescriptor;
import com.calculator.switchy.model.logic.ButtonsManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Image button of a calculator slot or a settings row, showing the ButtonDescriptor in its tag.
 * A slot whose descriptor is replaceable takes a dropped button: a move swaps the two buttons'
 * places, a copy from the settings list puts the new button in the slot.
 */
public class SmartImageButton extends ImageButton implements IDragSource, IDropTarget {

    /**
     * Must be set before a drop, or a hover over the numbers button, reaches this view.
     */
    private Handler handler;

    public SmartImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void assign(ButtonDescriptor buttonDescriptor) {
        setImageResource(buttonDescriptor.getImageResId());
        setBackgroundResource(buttonDescriptor.getBackgroundResId());
        setTag(buttonDescriptor);
    }

    public ButtonDescriptor getButtonDescriptor() {
        // null until assign has run.
        return (ButtonDescriptor) getTag();
    }

    /**
     * The CalcFragment handler that drops and hovers report to.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    // ------- IDragSource: the drop target does the work of a drop

    @Override
    public void onDropCompleted(View target, boolean success) {
    }

    @Override
    public boolean allowDrag() {
        // Whether a drag ends in a change is left to the target's acceptDrop.
        return true;
    }

    @Override
    public void setDragController(DragController dragController) {
    }

    // ------- IDropTarget

    @Override
    public void onDrop(IDragSource source, int x, int y, int xOffset, int yOffset, IDragView dragView,
            Object dragInfo, int dragAction) {
        ButtonsManager buttonsManager = ButtonsManager.getInstance();
        // The state is saved before any button list changes, so Undo brings it back.
        buttonsManager.saveButtonState();
        ButtonDescriptor dropped = (ButtonDescriptor) dragInfo;
        ButtonDescriptor replaced = getButtonDescriptor();
        // Any action other than DRAG_ACTION_MOVE is handled as a copy.
        boolean isMove = dragAction == DragController.DRAG_ACTION_MOVE;

        // Entries are matched by name wherever they sit. Moving sin onto the sqrt slot sets the
        // entry named sqrt to sin and the entry named sin to sqrt. A copy only sets the entries
        // named after the slot's button.
        for (ArrayList<ButtonDescriptor> list : Arrays.asList(buttonsManager.getControlButtons(),
                buttonsManager.getNumberButtons(), buttonsManager.getFunctionButtons())) {
            for (int i = 0; i < list.size(); i++) {
                String name = list.get(i).getButtonName();
                if (name.equals(replaced.getButtonName())) {
                    list.set(i, dropped);
                } else if (isMove && name.equals(dropped.getButtonName())) {
                    list.set(i, replaced);
                }
            }
        }
        // On a move the source must be a SmartImageButton; it now shows the slot's old button.
        if (isMove) {
            ((SmartImageButton) source).assign(replaced);
        }
        assign(dropped);
        // A button brought back from the removed list leaves it.
        buttonsManager.updateRemovedData();
        // Sent after every drop this target accepts.
        handler.sendEmptyMessage(CalcFragment.MESSAGE_TYPE_SHOW_UNDOBAR);
    }

    /**
     * Hovering over "numbers" swaps the grid between the number and the function pad.
     */
    @Override
    public void onDragEnter(IDragSource source, int x, int y, int xOffset, int yOffset, IDragView dragView,
            Object dragInfo) {
        // The message carries this button; hovering over the button the drag began on sends
        // nothing.
        if (source != this && "numbers".equals(getButtonDescriptor().getButtonName())) {
            handler.obtainMessage(CalcFragment.MESSAGE_TYPE_CHANGE_VIEW_MODE, this).sendToTarget();
        }
    }

    @Override
    public void onDragOver(IDragSource source, int x, int y, int xOffset, int yOffset, IDragView dragView,
            Object dragInfo) {
    }

    @Override
    public void onDragExit(IDragSource source, int x, int y, int xOffset, int yOffset, IDragView dragView,
            Object dragInfo) {
    }

    @Override
    public boolean acceptDrop(IDragSource source, int x, int y, int xOffset, int yOffset, IDragView dragView,
            Object dragInfo) {
        // Dropping a button back on itself is refused, and so is a drop on a slot whose descriptor
        // is not replaceable.
        return source != this && getButtonDescriptor().isReplaceble();
    }

    @Override
    public Rect estimateDropLocation(IDragSource dragSource, int x, int y, int xOffset, int yOffset,
            IDragView dragView, Object dragInfo, Rect recycle) {
        return null;
    }
}
