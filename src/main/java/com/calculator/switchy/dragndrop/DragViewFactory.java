/*
 * Inflates the drag_view layout with no parent and returns it as the IDragView shown while a
 * button is dragged.
 */
package com.calculator.switchy.dragndrop;

import android.content.Context;
import android.view.LayoutInflater;

import com.calculator.switchy.R;
import com.calculator.switchy.views.ImageDragView;

import java.util.Map;

public class DragViewFactory {

    public static IDragView newInstance(Context context, Map<String, Object> extras) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return (ImageDragView) inflater.inflate(R.layout.drag_view, null);
    }
}
