/*
 * Adapter for a list of button descriptors in which buttons already placed on the main calculator
 * panel appear only as an empty row. For each position getView checks the descriptor against the
 * manager's control buttons for the current orientation, then its number buttons and its function
 * buttons. It builds a fresh view on every call, without reusing convertView. All reads go through
 * listData, which setListData can swap.
 */
package com.calculator.switchy.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calculator.switchy.R;
import com.calculator.switchy.model.ButtonDescriptor;
import com.calculator.switchy.model.logic.ButtonsManager;
import com.calculator.switchy.views.tools.Constants;
import com.calculator.switchy.views.tools.Utility;

import java.util.ArrayList;

public class ButtonsAdapter extends ArrayAdapter<ButtonDescriptor> {

    /**
     * Backing list for getItem and getCount, starting as the list passed to the constructor.
     */
    protected ArrayList<ButtonDescriptor> listData;
    protected LayoutInflater inflater;

    public ButtonsAdapter(final Context context, final ArrayList<ButtonDescriptor> objects)
    {
        super(context, R.layout.dialog__buttons_list_item, objects);
        inflater=LayoutInflater.from(context);
        listData = objects;
    }

    @Override
    public View getView(int position,View convertView,ViewGroup parent) {

        final ButtonDescriptor item = getItem(position);

        // The row is hidden if the item is on any checked panel. In landscape only the landscape
        // control set is consulted, and in portrait only the portrait one; the number and function
        // sets are checked in every orientation.
        boolean isShow = false;
        if (Constants.g_nDisplayOrientation == Constants.DISPLAY_ORIENTATION_LANDSCAPE) {
            if (Utility.containsOnMainPanel(ButtonsManager.getInstance().getLandControlButtons(), item)) {
                isShow = true;
            }
        } else if (Constants.g_nDisplayOrientation == Constants.DISPLAY_ORIENTATION_PORTRAIT) {
            if (Utility.containsOnMainPanel(ButtonsManager.getInstance().getPortControlButtons(), item)) {
                isShow = true;
            }
        }
        if(Utility.containsOnMainPanel(ButtonsManager.getInstance().getNumberButtons(), item)){
            isShow = true;
        }
        if(Utility.containsOnMainPanel(ButtonsManager.getInstance().getFunctionButtons(), item)){
            isShow = true;
        }


        View view;
        if (isShow) {
            // An already placed button still takes up its position but shows the empty layout, so
            // positions keep matching listData indexes.
            view=inflater.inflate(R.layout.empty, parent,false);
        } else {
            view=inflater.inflate(R.layout.dialog__buttons_list_item, parent,false);

            TextView name=(TextView)view.findViewById(android.R.id.text1);
            ImageButton button=(ImageButton)view.findViewById(android.R.id.button1);

            name.setText(item.getButtonName());
            button.setImageResource(item.getImageResId());
            button.setBackgroundResource(item.getBackgroundResId());

            // The image button is made non-focusable and non-clickable so that touches on the row
            // reach the list item rather than the button.
            button.setFocusable(false);
            button.setClickable(false);
            button.setFocusableInTouchMode(false);
            // The descriptor is stored as the tag so code handling the row can get back to the
            // button it shows.
            button.setTag(item);
        }

        return(view);
    }

    @Override
    public ButtonDescriptor getItem(int position)
    {
        return listData.get(position);
    }

    @Override
    public int getCount()
    {
        return listData.size();
    }

    /**
     * This replaces only the reference read by getItem, getCount and getView; the list given to
     * the superclass constructor stays as it was.
     */
    public void setListData(ArrayList<ButtonDescriptor> data)
    {
        listData = data;
    }

}
