/*
 * Walks a view tree and registers every view that implements IDropTarget with the given
 * DragController. Plain groups are searched recursively through ViewGroupIterator.
 */
package com.calculator.switchy.views.tools;

import android.view.View;
import android.view.ViewGroup;

import com.calculator.switchy.dragndrop.DragController;
import com.calculator.switchy.dragndrop.IDropTarget;

public class DeepDropTargetVisitor implements ViewGroupIterator.Visitor {

    public DeepDropTargetVisitor(final DragController dragController) {
        this.dragController = dragController;
    }

    @Override
    public void visit(final View view) {
        // A view that is a drop target is registered and its children are not searched, even if it
        // is also a ViewGroup.
        if (view instanceof IDropTarget) {
            dragController.addDropTarget((IDropTarget) view);
        } else if (view instanceof ViewGroup) {
            ViewGroupIterator.iterate((ViewGroup)view, this);
        }
    }

    DragController dragController;
}
