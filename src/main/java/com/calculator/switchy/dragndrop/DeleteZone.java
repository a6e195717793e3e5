/*
 * Acts as a button that is a drop target for dragged calculator buttons. A drop that passes its
 * checks first saves the button state. It then replaces every matching descriptor in the control,
 * number and function lists with a new empty one and puts that empty one into the source view.
 * Last, it records the removed descriptor and asks the handler to show an undo bar. setup must
 * supply the handler before such a drop, since onDrop uses it without checking.
 */
package com.calculator.switchy.dragndrop;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.Toast;

import com.calculator.switchy.activities.fragments.CalcFragment;
import com.calculator.switchy.model.ButtonDescriptor;
import com.calculator.switchy.model.logic.ButtonsManager;
import com.calculator.switchy.views.SmartImageButton;

/**
 * Special button that can accept dropped views and send them to the trash. See onDrop() for the
 * actual behavior.
 */
public class DeleteZone extends Button implements IDropTarget {

    private DragController mDragController;
    /**
     * Starts true and is combined with visibility in isEnabled, so a hidden zone takes no drops.
     */
    private boolean mEnabled = true;
    /**
     * Receives the message that shows the undo bar after a removal; set only by setup.
     */
    private Handler handler;

    public DeleteZone(Context context) {
        super(context);
    }

    public DeleteZone(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeleteZone(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DragController getDragController() {
        return mDragController;
    }

    public void setDragController(DragController value) {
        mDragController = value;
    }

    public void onDrop(IDragSource source, int x, int y, int xOffset, int yOffset, IDragView dragView, Object dragInfo,
            int dragAction) {
        if (isEnabled() == false) {
            return;
        }

        // Accept drops from anything but DragController.DRAG_ACTION_COPY
        if (dragAction == DragController.DRAG_ACTION_COPY) {
            return;
        }

        //дополнительная мера предосторожности
        if (((ButtonDescriptor)dragInfo).getButtonName().equals("ac") ||
            ((ButtonDescriptor)dragInfo).getButtonName().equals("numbers")) {
            return;
        }

        // Taken before any list changes, so the saved state holds the layout from before the
        // removal.
        ButtonsManager.getInstance().saveButtonState();
        ButtonDescriptor buttonDescriptor = (ButtonDescriptor) dragInfo;

        // The loop does not stop at the first match, so every descriptor with the same name is
        // replaced, each by its own new empty descriptor.
        for (int i=0; i<ButtonsManager.getInstance().getControlButtons().size(); i++) {
            if (ButtonsManager.getInstance().getControlButtons().get(i).getButtonName().equals(
                    buttonDescriptor.getButtonName())) {

                final ButtonDescriptor emptyButtonDescriptor = ButtonsManager.getInstance().newEmptyControlButtonDescriptor();
                ButtonsManager.getInstance().getControlButtons().set(i, emptyButtonDescriptor);
                ((SmartImageButton)source).assign(emptyButtonDescriptor);
            }
        }

        // Number slots are also filled with an empty control-button descriptor.
        for (int i=0; i<ButtonsManager.getInstance().getNumberButtons().size(); i++) {
            if (ButtonsManager.getInstance().getNumberButtons().get(i).getButtonName().equals(
                    buttonDescriptor.getButtonName())) {

                final ButtonDescriptor emptyButtonDescriptor = ButtonsManager.getInstance().newEmptyControlButtonDescriptor();
                ButtonsManager.getInstance().getNumberButtons().set(i, emptyButtonDescriptor);
                ((SmartImageButton)source).assign(emptyButtonDescriptor);
            }
        }

        for (int i=0; i<ButtonsManager.getInstance().getFunctionButtons().size(); i++) {
            if (ButtonsManager.getInstance().getFunctionButtons().get(i).getButtonName().equals(
                    buttonDescriptor.getButtonName())) {

                final ButtonDescriptor emptyButtonDescriptor = ButtonsManager.getInstance().newEmptyControlButtonDescriptor();
                ButtonsManager.getInstance().getFunctionButtons().set(i, emptyButtonDescriptor);
                ((SmartImageButton)source).assign(emptyButtonDescriptor);
            }
        }

        // Added even when no list held a match.
        ButtonsManager.getInstance().getRemovedButtons().add(buttonDescriptor);
        // tell the handler that a button was moved to the removed list
        handler.sendEmptyMessage(CalcFragment.MESSAGE_TYPE_SHOW_UNDOBAR);
    }

    public void onDragEnter(IDragSource source, int x, int y, int xOffset, int yOffset, IDragView dragView,
            Object dragInfo) {
        // The selected state highlights the zone only while a drag is over it and it is enabled;
        // onDragExit clears it.
        if (isEnabled()) {
            setSelected(true);
        }
    }

    public void onDragOver(IDragSource source, int x, int y, int xOffset, int yOffset, IDragView dragView,
            Object dragInfo) {
    }

    public void onDragExit(IDragSource source, int x, int y, int xOffset, int yOffset, IDragView dragView,
            Object dragInfo) {
        if (isEnabled()) {
            setSelected(false);
        }
    }

    /**
     * Accepts whenever enabled; the copy and protected-button checks happen later, in onDrop.
     */
    public boolean acceptDrop(IDragSource source, int x, int y, int xOffset, int yOffset, IDragView dragView,
            Object dragInfo) {
        return isEnabled();
    }

    public Rect estimateDropLocation(IDragSource dragSource, int x, int y, int xOffset, int yOffset,
            IDragView dragView, Object dragInfo, Rect recycle) {
        // Returning null gives no estimated drop position.
        return null;
    }

    @Override
    public boolean isEnabled() {
        return mEnabled && getVisibility() == VISIBLE;
    }

    /**
     * Registers this zone with the controller only when one is given; the handler is stored for
     * onDrop.
     */
    public void setup(DragController dragController, Handler handler) {
        mDragController = dragController;
        this.handler = handler;

        if (mDragController != null) {
            mDragController.addDropTarget(this);
        }
    }

    public void toast(String msg) {
        Toast.makeText(this.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
