/*
 * Shows a settings panel with close and search buttons, two radio buttons and a list of button
 * descriptors taken from ButtonsManager. The list starts with the available buttons, and the
 * radios swap it between the removed and the available lists. A long press on a row starts a copy
 * drag of that row's inner button through DragController. If the host activity implements
 * IStateChangable, the long press also switches the activity to the calculator state. onCreateView
 * only finds and wires the views; onViewCreated then fills the list view found there.
 */
package com.calculator.switchy.activities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;

import com.calculator.switchy.R;
import com.calculator.switchy.activities.IStateChangable;
import com.calculator.switchy.activities.MainActivity;
import com.calculator.switchy.dragndrop.DragController;
import com.calculator.switchy.dragndrop.IDragSource;
import com.calculator.switchy.model.ButtonDescriptor;
import com.calculator.switchy.model.logic.ButtonsManager;
import com.calculator.switchy.views.adapters.ButtonsAdapter;

import java.util.ArrayList;

public class SettingsFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	protected Button btnClose, btnSearch;
	protected RadioButton radioRemoved, radioFunctions;
	protected ListView listView;
	
	protected DragController dragController;
	/**
	 * Stays null when the host activity does not implement IStateChangable, and the long-press
	 * handler then skips the state change.
	 */
	protected IStateChangable stateChangable;
	
	private ButtonsAdapter adapter;
	/**
	 * The list currently given to the adapter; each radio change replaces it with a fresh list
	 * from ButtonsManager.
	 */
	private ArrayList<ButtonDescriptor> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_settings, container, false);
		
		// Fetch all UI items from settings:
		this.btnClose = (Button) view.findViewById(R.id.button_close);
		this.btnClose.setOnClickListener(this);

		this.btnSearch = (Button) view.findViewById(R.id.button_search);
		this.btnSearch.setOnClickListener(this);

		this.radioRemoved = (RadioButton) view.findViewById(R.id.radio_removed);
		this.radioRemoved.setOnCheckedChangeListener(this);

		this.radioFunctions = (RadioButton) view.findViewById(R.id.radio_functions);
		this.radioFunctions.setOnCheckedChangeListener(this);

		// The layout must declare a ListView with the platform id android.R.id.list, or the later
		// setAdapter call fails on null.
		this.listView = (ListView) view.findViewById(android.R.id.list);
		
		return view;
	}
	
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final FragmentActivity activity = this.getActivity();
        if (activity instanceof IStateChangable)
        	stateChangable = (IStateChangable) activity;

        // Init drag controller:
        this.dragController = DragController.getInstance(activity);
        	
        // Prepare view when opened:
        this.list = ButtonsManager.getInstance().getAvailableButtons();

        // Init list for buttons:
        this.adapter = new ButtonsAdapter(activity.getApplicationContext(), this.list);
        this.listView.setAdapter(adapter);
        this.listView.setItemsCanFocus(true);
        
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row must contain a view with id android.R.id.button1 that also implements
				// IDragSource, or the cast throws; that view's tag becomes the drag payload.
				final View button = view.findViewById(android.R.id.button1);
				IDragSource dragSource = (IDragSource) button;
				dragController.startDrag(button, dragSource, button.getTag(), DragController.DRAG_ACTION_COPY);
				if (stateChangable != null)
					stateChangable.setState(MainActivity.STATE_CALC);
				// Returning true consumes the long press, so no ordinary item click is reported
				// for it.
				return true;
			}
        });
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_close:
			// Removes the top back-stack entry, which closes this panel when it was shown through
			// a back-stack transaction.
			this.getActivity().getSupportFragmentManager().popBackStack();
			break;
		// The search button is wired up but has no action yet.
		case R.id.button_search:
			break;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Calls for a radio that is becoming unchecked are ignored, so only the newly checked
		// radio reloads the list.
		if (!isChecked)
			return;
		switch (buttonView.getId()) {
		case R.id.radio_removed:
			this.list = ButtonsManager.getInstance().getRemovedButtons();
			// The adapter gets the new list first and is then told the data changed, so the
			// ListView redraws its rows.
			adapter.setListData(this.list);
			adapter.notifyDataSetChanged();
			break;
		case R.id.radio_functions:
			this.list = ButtonsManager.getInstance().getAvailableButtons();
			adapter.setListData(this.list);
			adapter.notifyDataSetChanged();
			break;
		}
		
	}

}
