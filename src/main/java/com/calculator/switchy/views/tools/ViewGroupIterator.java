/*
 * Passes each direct child of a ViewGroup to a Visitor, which may recurse to reach deeper levels.
 */
package com.calculator.switchy.views.tools;

import android.view.View;
import android.view.ViewGroup;

public class ViewGroupIterator {

    public static void iterate(final ViewGroup viewGroup, final Visitor visitor) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            visitor.visit(viewGroup.getChildAt(i));
        }
    }

    public static interface Visitor {
        void visit(View view);
    }
}
