/*
 * Builds the calculator keypad by hand instead of through an AdapterView: apply clears the target
 * group and fills it with LinearLayout rows of button views made by getCalcButtonView. The layout
 * depends on the global orientation and, in landscape, on the isControl flag, which picks between
 * a split control panel and side-by-side function and number panels. Each button view is bound to
 * a descriptor, given the shared handler and click listeners, and the views of four named buttons
 * are published as static fields on CalcFragment. apply reads the global orientation and view mode
 * from Constants, so it should run after those are set.
 */
package com.calculator.switchy.views.adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.calculator.switchy.R;
import com.calculator.switchy.activities.fragments.CalcFragment;
import com.calculator.switchy.model.ButtonDescriptor;
import com.calculator.switchy.model.logic.ButtonsManager;
import com.calculator.switchy.views.SmartImageButton;
import com.calculator.switchy.views.tools.Constants;
import com.calculator.switchy.views.tools.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * Arrange grid elements depending on their positions and buttons types
 */
@TargetApi(11)
public class ButtonsWrapAdapter extends ArrayAdapter<ButtonDescriptor> {

    protected View.OnClickListener listener;
    protected View.OnLongClickListener listenerLong;
    protected LayoutInflater inflater;
    protected Handler handler;
    protected Context mContext;
    /**
     * Fixed at construction. In landscape it decides whether apply lays out this adapter's own
     * items as control buttons or pairs the manager's function and number buttons.
     */
    protected boolean isControl = false;

    public ButtonsWrapAdapter(
            final Context context,
            final ArrayList<ButtonDescriptor> list,
            final View.OnClickListener listener,
            final View.OnLongClickListener listenerLong,
            final Handler handler,
            final boolean isControl
    ) {
        super(context, R.layout.i_calc_button, list);
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.listenerLong = listenerLong;
        this.handler = handler;
        mContext = context;
        this.isControl = isControl;
    }

    public ButtonsWrapAdapter(
            final Context context,
            final ArrayList<ButtonDescriptor> list
    ) {
        this(context, list, null, null, null, false);
    }

    @TargetApi(11)
    public View getCalcButtonView(int position, View convertView, ViewGroup parent, List<ButtonDescriptor> _list) {
        // A new view is inflated only when none is passed in, choosing the portrait or landscape
        // button layout from the global orientation; apply always passes null.
        if (convertView == null) {
            if (Constants.g_nDisplayOrientation == Constants.DISPLAY_ORIENTATION_PORTRAIT) {
                convertView = inflater.inflate(R.layout.i_calc_button, parent, false);
            }else {
                convertView = inflater.inflate(R.layout.i_calc_button_land, parent, false);
            }
        }
        ButtonDescriptor item;
        // With a null list the descriptor comes from this adapter, otherwise from the given list
        // at the same index, so that list must have an entry at position.
        if (_list == null) {
            item = getItem(position);
        }else{
            item = _list.get(position);
        }

        SmartImageButton button = (SmartImageButton) convertView.findViewById(R.id.button_calc);

        // ------- keep static references to special buttons
        if(item.getButtonName().equals("(")){
            // Each time one of these four buttons is built, the static field is overwritten with
            // the latest view, so it points at the button from the most recent apply.
            CalcFragment.buttonOpenBracket = button;
        }else if(item.getButtonName().equals("numbers")){
            CalcFragment.buttonNumbers = button;
        }else if(item.getButtonName().equals("functions")){
            CalcFragment.buttonFunction = button;
        }else if(item.getButtonName().equals("*")){
            CalcFragment.buttonMultiply = button;
        }
        // -------

        button.setHandler(handler);
        button.assign(item);
        // Listeners are set only when supplied; with the two-argument constructor, the buttons
        // keep whatever listeners the view already had.
        if (listener != null) {
            button.setOnClickListener(listener);
        }
        if (listenerLong != null) {
            button.setOnLongClickListener(listenerLong);
        }

        // The "numbers" button is marked activated only while the global view mode is control
        // mode, and every other button has its selected state cleared.
        if("numbers".equals(item.getButtonName())){
            if(Constants.g_nCalcViewMode == Constants.VIEW_CONTROL_MODE){
                button.setActivated(true);
            }else{
                button.setActivated(false);
            }
        }else {
            button.setSelected(false);
        }

        return convertView;
    }

    /**
     * Builds the calculator button views and
     * applies the layout for the current orientation
     * @param viewGroup container that receives the button rows
     */
    public void apply(ViewGroup viewGroup) {

        // Old rows are removed first, so calling apply again rebuilds the keypad instead of adding
        // to it.
        viewGroup.removeAllViews();
        int itemsCount = getCount();

        // Values of the orientation other than the two checked here leave the group empty after
        // the clear.
        if (Constants.g_nDisplayOrientation == Constants.DISPLAY_ORIENTATION_LANDSCAPE) {
            int nColCount ;
            // Control buttons use 8 columns split into two halves of 4. The non-control landscape
            // layout uses 4 columns per side.
            if (isControl) {
                nColCount = Constants.COL_COUNT_FOR_LANDSCAPE;
            } else {
                nColCount = Constants.COL_COUNT_FOR_PORTRAIT;
            }

            LinearLayout subLayout1 = new LinearLayout(getContext());
            LinearLayout subLayout2 = new LinearLayout(getContext());
            subLayout1.setOrientation(LinearLayout.VERTICAL);
            subLayout2.setOrientation(LinearLayout.VERTICAL);

            // ------ create fake transparent view for dinamic increasing size of buttons
            LinearLayout spLayout = new LinearLayout(getContext());
            spLayout.setBackgroundResource(android.R.color.transparent);
            // ------

            View viewNum;
            View viewFunc;
            View view;
            // Each run of nColCount items is split across the two columns. With 8 columns, i = 0
            // opens a row in subLayout1, i = 4 opens a row in subLayout2, i = 8 opens the next row
            // in subLayout1, and so on. Index 0 always opens a row, so llRow is set before the
            // first addView.
            if(isControl) {
                LinearLayout llRow = null;
                for (int i = 0; i < itemsCount; i++) {
                    view = getCalcButtonView(i, null, viewGroup, null);
                    if (i % nColCount == 0) {
                        llRow = new LinearLayout(getContext());
                        // Each row gets weight 0.25 and zero height, so four rows share the column
                        // height equally.
                        subLayout1.addView(llRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.25f));
                    } else if (i % nColCount == nColCount / 2) {
                        llRow = new LinearLayout(getContext());
                        subLayout2.addView(llRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.25f));
                    }
                    llRow.addView(view);
                }
            }else{
                LinearLayout llNumRow = null;
                LinearLayout llFuncRow = null;
                // The loop runs to this adapter's count but indexes the manager's number and
                // function lists, so both must hold at least that many buttons. Function button i
                // goes into the left column and number button i into the right one, with a new
                // pair of rows every 4 items.
                for (int i = 0; i < itemsCount; i++) {
                    viewNum = getCalcButtonView(i, null, viewGroup, ButtonsManager.getInstance().getNumberButtons());
                    viewFunc = getCalcButtonView(i, null, viewGroup, ButtonsManager.getInstance().getFunctionButtons());
                    if (i % nColCount == 0) {
                        llFuncRow = new LinearLayout(getContext());
                        subLayout1.addView(llFuncRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.25f));

                        llNumRow = new LinearLayout(getContext());
                        subLayout2.addView(llNumRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.25f));
                    }
                    llFuncRow.addView(viewFunc);
                    llNumRow.addView(viewNum);
                }
            }

            // ------ add first sublayout into main layout
            viewGroup.addView(subLayout1, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));
            // ------ add fake sublayout to main layout for dynamic increasing width
            LinearLayout.LayoutParams spParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            // The transparent spacer takes 3 dp margins on each side between the two half-width
            // columns.
            spParams.setMargins(Utility.convertDpToPixel(3, mContext), 0, Utility.convertDpToPixel(3, mContext), 0);
            viewGroup.addView(spLayout, spParams);
            // ------ add second sublayout into main layout
            viewGroup.addView(subLayout2, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.5f));

        } else if (Constants.g_nDisplayOrientation == Constants.DISPLAY_ORIENTATION_PORTRAIT) {

            int nColCount = Constants.COL_COUNT_FOR_PORTRAIT;

            LinearLayout subLayout = new LinearLayout(getContext());
            subLayout.setOrientation(LinearLayout.VERTICAL);

            LinearLayout llRow = null;
            // In portrait all items fill a single column, starting a new row at every multiple of
            // 4 (i = 0, 4, 8 and so on).
            for (int i = 0; i < itemsCount; i++) {
                View view = getCalcButtonView(i, null, viewGroup, null);
                if (i % nColCount == 0) {
                    llRow = new LinearLayout(getContext());
                    subLayout.addView(llRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 0.25f));
                }
                llRow.addView(view);
            }
            viewGroup.addView(subLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        }
    }
}
