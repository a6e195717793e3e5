/*
 * Keeps one shared set of calculator button layouts. Each layout is an ArrayList of descriptors,
 * built with defaults on first request and then handed out as the same object, so callers edit it
 * in place. Four live layouts (number pad, functions, portrait controls, landscape controls) sit
 * beside a catalogue of every placeable button and a list of removed buttons. The view mode and
 * display orientation globals in Constants decide which layouts are returned and checked.
 * saveButtonState snapshots the live layouts, undoButtonState puts the snapshots back and prunes
 * the removed list, and restoreDefaults drops the live layouts so the next getter rebuilds them.
 */
package com.calculator.switchy.model.logic;

import android.annotation.TargetApi;
import android.os.Build;

import com.calculator.switchy.R;
import com.calculator.switchy.model.ButtonDescriptor;
import com.calculator.switchy.model.ControlButtonDescriptor;
import com.calculator.switchy.model.RegularButtonDescriptor;
import com.calculator.switchy.views.tools.Constants;

import java.util.ArrayList;
import java.util.Date;

public class ButtonsManager {
	/**
	 * The single instance, created by getInstance on its first call.
	 */
	protected static ButtonsManager buttonsManager = null;

	private ArrayList<ButtonDescriptor> listNumberButton;
	private ArrayList<ButtonDescriptor> listFunctionButton;
	/**
	 * Catalogue of every button the user can place. restoreDefaults leaves it as built.
	 */
	private ArrayList<ButtonDescriptor> listAvailableButton;
	private ArrayList<ButtonDescriptor> listPortControlButton;
	/**
	 * Portrait and landscape each keep their own control list, so editing one layout does not
	 * touch the other.
	 */
	private ArrayList<ButtonDescriptor> listLandControlButton;
	
	/**
	 * Snapshot copies taken by saveButtonState and put back by undoButtonState. ArrayList.clone
	 * copies only the list, so these hold the same descriptor objects as the live lists.
	 */
	private ArrayList<ButtonDescriptor> listOrgNumberButton;
	private ArrayList<ButtonDescriptor> listOrgFunctionButton;
	private ArrayList<ButtonDescriptor> listOrgPortControlButton;
	private ArrayList<ButtonDescriptor> listOrgLandControlButton;	
	
	/**
	 * Buttons taken off a layout. Entries are matched to layout buttons by name, not by object.
	 */
	private ArrayList<ButtonDescriptor> listRemovedButton;

	
	
	protected ButtonsManager() 
	{		
	}
	
	
	public static ButtonsManager getInstance() 
	{		
        // The first call creates the manager and every later call returns that same one, so all
        // callers share the same lists.
        if (buttonsManager == null) {        
        	buttonsManager = new ButtonsManager();
        }				
		return buttonsManager;
	}	
	
	
	public ButtonDescriptor newEmptyControlButtonDescriptor()
	{
		// Placeholder with a transparent icon and background, marked replaceable. Its name is
		// "empty" plus the current time in milliseconds, so placeholders made in different
		// milliseconds get different names for the name-based lookups, while two made in the same
		// millisecond share a name.
		return new ControlButtonDescriptor("empty" + new Date().getTime(), "", ControlButtonDescriptor.CONTROL_ACTION_EMPTY, android.R.color.transparent, android.R.color.transparent, true);
	}	
	
	
	public ArrayList<ButtonDescriptor> getMainButtons() 
	{
		// The control mode shows functions. The regular mode and any other value fall back to the
		// number pad.
		if (Constants.g_nCalcViewMode == Constants.VIEW_CONTROL_MODE) {
			// This returns the shared list itself, so callers editing it change the live layout.
			return getFunctionButtons();
		} else if (Constants.g_nCalcViewMode == Constants.VIEW_REGULAR_MODE) {
			return getNumberButtons();
		} else {
			return getNumberButtons();
		}		
	}
	
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public ArrayList<ButtonDescriptor> getNumberButtons() 
	{
		// Built once. Later calls return the same list, with any edits made to it, until
		// restoreDefaults or undoButtonState replaces it.
		if (listNumberButton == null) {			
			listNumberButton = new ArrayList<ButtonDescriptor>();
		
			// Entries are listed in fours: 7 8 9 +, 4 5 6 -, 1 2 3 *, then 0 . / and equals, 16 in
			// all. Digits and the decimal point have type "num". The operators are "binary" with
			// the button_f4 background. Every action equals the button's name.
			listNumberButton.add(new RegularButtonDescriptor("7", "", R.drawable.ic_7, "num"));
			listNumberButton.add(new RegularButtonDescriptor("8", "", R.drawable.ic_8, "num"));
			listNumberButton.add(new RegularButtonDescriptor("9", "", R.drawable.ic_9, "num"));
			listNumberButton.add(new RegularButtonDescriptor("+", "", R.drawable.ic_plus, R.drawable.button_f4, "binary"));
			listNumberButton.add(new RegularButtonDescriptor("4", "", R.drawable.ic_4, "num"));
			listNumberButton.add(new RegularButtonDescriptor("5", "", R.drawable.ic_5, "num"));
			listNumberButton.add(new RegularButtonDescriptor("6", "", R.drawable.ic_6, "num"));
			listNumberButton.add(new RegularButtonDescriptor("-", "", R.drawable.ic_minus, R.drawable.button_f4, "binary"));
			listNumberButton.add(new RegularButtonDescriptor("1", "", R.drawable.ic_1, "num"));
			listNumberButton.add(new RegularButtonDescriptor("2", "", R.drawable.ic_2, "num"));
			listNumberButton.add(new RegularButtonDescriptor("3", "", R.drawable.ic_3, "num"));
			listNumberButton.add(new RegularButtonDescriptor("*", "", R.drawable.ic_multiply, R.drawable.button_f4, "binary"));
			listNumberButton.add(new RegularButtonDescriptor("0", "", R.drawable.ic_0, "num"));
			listNumberButton.add(new RegularButtonDescriptor(".", "", R.drawable.ic_comma, "num"));
			listNumberButton.add(new RegularButtonDescriptor("/", "", R.drawable.ic_divide, R.drawable.button_f4, "binary"));
			
			// The only control descriptor in this list. Its equals code makes the first
			// ControlButtonDescriptor constructor give it the button_f4 background.
			listNumberButton.add(new ControlButtonDescriptor("Equals", "", ControlButtonDescriptor.CONTROL_ACTION_EQUALS, R.drawable.ic_equal));
		}
		return listNumberButton;
	}
	
	
	public ArrayList<ButtonDescriptor> getFunctionButtons() 
	{
		// Sixteen buttons in groups of four: the first two of each group use button_f3 and the
		// last two button_f4. pi has type "num", so it is entered like a number rather than
		// applied as a function.
		if (listFunctionButton == null) {			
			listFunctionButton = new ArrayList<ButtonDescriptor>();
			
			listFunctionButton.add(new RegularButtonDescriptor("mc", "", R.drawable.ic_mc, R.drawable.button_f3, "unary"));
			listFunctionButton.add(new RegularButtonDescriptor("mr", "", R.drawable.ic_mr, R.drawable.button_f3, "unary"));		
			listFunctionButton.add(new RegularButtonDescriptor("sin", "", R.drawable.ic_sin, R.drawable.button_f4, "unary"));
			listFunctionButton.add(new RegularButtonDescriptor("log", "", R.drawable.ic_log, R.drawable.button_f4, "unary"));

			listFunctionButton.add(new RegularButtonDescriptor("m+", "", R.drawable.ic_m_plus, R.drawable.button_f3, "binary"));
			listFunctionButton.add(new RegularButtonDescriptor("m-", "", R.drawable.ic_m_minus, R.drawable.button_f3, "binary"));		
			listFunctionButton.add(new RegularButtonDescriptor("cos", "", R.drawable.ic_cos, R.drawable.button_f4, "unary"));
			listFunctionButton.add(new RegularButtonDescriptor("ln", "", R.drawable.ic_ln, R.drawable.button_f4, "unary"));
			
			listFunctionButton.add(new RegularButtonDescriptor("1/x", "", R.drawable.ic_1_divide_x, R.drawable.button_f3, "unary"));
			listFunctionButton.add(new RegularButtonDescriptor("y_sqrt_x", "", R.drawable.ic_y_sqrt_x, R.drawable.button_f3, "binary"));	
			listFunctionButton.add(new RegularButtonDescriptor("tg", "", R.drawable.ic_tg, R.drawable.button_f4, "unary"));
			listFunctionButton.add(new RegularButtonDescriptor("exp", "", R.drawable.ic_ex, R.drawable.button_f4, "unary"));
			
			listFunctionButton.add(new RegularButtonDescriptor("sqr", "", R.drawable.ic_x2, R.drawable.button_f3, "unary"));
			listFunctionButton.add(new RegularButtonDescriptor("x^y", "", R.drawable.ic_xy, R.drawable.button_f3, "binary"));
			listFunctionButton.add(new RegularButtonDescriptor("ctg", "", R.drawable.ic_ctg, R.drawable.button_f4, "unary"));
			listFunctionButton.add(new RegularButtonDescriptor("pi", "", R.drawable.ic_pi, R.drawable.button_f4, "num"));			
		}
		
		return listFunctionButton;
	}
	
	
	public ArrayList<ButtonDescriptor> getAvailableButtons() 
	{
		// Forty-four descriptors: nine control buttons, the sixteen function buttons, three extra
		// functions, the ten digits, the four operators and the decimal point, and equals. They
		// are separate objects from those in the layout lists, so the name is the only link
		// between them.
		if (listAvailableButton == null) {			
			listAvailableButton = new ArrayList<ButtonDescriptor>();
			
			listAvailableButton.add(new ControlButtonDescriptor("functions", "", ControlButtonDescriptor.CONTROL_ACTION_MATH_SETTINGS, R.drawable.ic_group_function, true));
			listAvailableButton.add(new ControlButtonDescriptor("back", "", ControlButtonDescriptor.CONTROL_ACTION_BACK, R.drawable.ic_back, true));
			// forward appears only in this catalogue, not in either default control layout.
			listAvailableButton.add(new ControlButtonDescriptor("forward", "", ControlButtonDescriptor.CONTROL_ACTION_FORWARD, R.drawable.ic_forth, true));
			listAvailableButton.add(new ControlButtonDescriptor("sqrt", "", ControlButtonDescriptor.CONTROL_ACTION_SQRT, R.drawable.ic_sqrt_x, true));
			listAvailableButton.add(new ControlButtonDescriptor("ac", "", ControlButtonDescriptor.CONTROL_ACTION_AC, R.drawable.ic_ac, R.drawable.button_f1, true));

			listAvailableButton.add(new ControlButtonDescriptor("numbers", "", ControlButtonDescriptor.CONTROL_ACTION_MATH_NUMBERS_FUNCTIONS, R.drawable.ic_group_1, true));
			listAvailableButton.add(new ControlButtonDescriptor("(", "", ControlButtonDescriptor.CONTROL_ACTION_BRACKETS_OPEN, R.drawable.ic_brackets_left_smart, true));
			listAvailableButton.add(new ControlButtonDescriptor("percent", "", ControlButtonDescriptor.CONTROL_ACTION_PERCENT, R.drawable.ic_percent, true));
			listAvailableButton.add(new ControlButtonDescriptor("sign", "", ControlButtonDescriptor.CONTROL_ACTION_PLUSMINUS, R.drawable.ic_plusminus, true));
						
			listAvailableButton.add(new RegularButtonDescriptor("mc", "", R.drawable.ic_mc, R.drawable.button_f3, "unary"));
			listAvailableButton.add(new RegularButtonDescriptor("mr", "", R.drawable.ic_mr, R.drawable.button_f3, "unary"));		
			listAvailableButton.add(new RegularButtonDescriptor("sin", "", R.drawable.ic_sin, R.drawable.button_f4, "unary"));
			listAvailableButton.add(new RegularButtonDescriptor("log", "", R.drawable.ic_log, R.drawable.button_f4, "unary"));

			listAvailableButton.add(new RegularButtonDescriptor("m+", "", R.drawable.ic_m_plus, R.drawable.button_f3, "binary"));
			listAvailableButton.add(new RegularButtonDescriptor("m-", "", R.drawable.ic_m_minus, R.drawable.button_f3, "binary"));
			listAvailableButton.add(new RegularButtonDescriptor("cos", "", R.drawable.ic_cos, R.drawable.button_f4, "unary"));
			listAvailableButton.add(new RegularButtonDescriptor("ln", "", R.drawable.ic_ln, R.drawable.button_f4, "unary"));
			
			listAvailableButton.add(new RegularButtonDescriptor("1/x", "", R.drawable.ic_1_divide_x, R.drawable.button_f3, "unary"));
			listAvailableButton.add(new RegularButtonDescriptor("y_sqrt_x", "", R.drawable.ic_y_sqrt_x, R.drawable.button_f3, "binary"));	
			listAvailableButton.add(new RegularButtonDescriptor("tg", "", R.drawable.ic_tg, R.drawable.button_f4, "unary"));
			listAvailableButton.add(new RegularButtonDescriptor("exp", "", R.drawable.ic_ex, R.drawable.button_f4, "unary"));
			
			listAvailableButton.add(new RegularButtonDescriptor("sqr", "", R.drawable.ic_x2, R.drawable.button_f3, "unary"));
			listAvailableButton.add(new RegularButtonDescriptor("x^y", "", R.drawable.ic_xy, R.drawable.button_f3, "binary"));		
			listAvailableButton.add(new RegularButtonDescriptor("ctg", "", R.drawable.ic_ctg, R.drawable.button_f4, "unary"));			
			listAvailableButton.add(new RegularButtonDescriptor("pi", "", R.drawable.ic_pi, R.drawable.button_f4, "num"));
			
			// x3, csin and ccos appear only here, not in the default function layout.
			listAvailableButton.add(new RegularButtonDescriptor("x3", "", R.drawable.ic_x3, R.drawable.button_f3, "unary"));
			listAvailableButton.add(new RegularButtonDescriptor("csin", "", R.drawable.ic_csin, R.drawable.button_f4, "unary"));
			listAvailableButton.add(new RegularButtonDescriptor("ccos", "", R.drawable.ic_ccos, R.drawable.button_f4, "unary"));
			
			listAvailableButton.add(new RegularButtonDescriptor("1", "", R.drawable.ic_1, "num"));
			listAvailableButton.add(new RegularButtonDescriptor("2", "", R.drawable.ic_2, "num"));
			listAvailableButton.add(new RegularButtonDescriptor("3", "", R.drawable.ic_3, "num"));
			listAvailableButton.add(new RegularButtonDescriptor("4", "", R.drawable.ic_4, "num"));
			listAvailableButton.add(new RegularButtonDescriptor("5", "", R.drawable.ic_5, "num"));
			listAvailableButton.add(new RegularButtonDescriptor("6", "", R.drawable.ic_6, "num"));
			listAvailableButton.add(new RegularButtonDescriptor("7", "", R.drawable.ic_7, "num"));
			listAvailableButton.add(new RegularButtonDescriptor("8", "", R.drawable.ic_8, "num"));
			listAvailableButton.add(new RegularButtonDescriptor("9", "", R.drawable.ic_9, "num"));
			listAvailableButton.add(new RegularButtonDescriptor("0", "", R.drawable.ic_0, "num"));
			
			listAvailableButton.add(new RegularButtonDescriptor("+", "", R.drawable.ic_plus, R.drawable.button_f4, "binary"));
			listAvailableButton.add(new RegularButtonDescriptor("-", "", R.drawable.ic_minus, R.drawable.button_f4, "binary"));
			listAvailableButton.add(new RegularButtonDescriptor("*", "", R.drawable.ic_multiply, R.drawable.button_f4, "binary"));
			listAvailableButton.add(new RegularButtonDescriptor(".", "", R.drawable.ic_comma, "num"));

			listAvailableButton.add(new RegularButtonDescriptor("/", "", R.drawable.ic_divide, R.drawable.button_f4, "binary"));

			listAvailableButton.add(new ControlButtonDescriptor("Equals", "", ControlButtonDescriptor.CONTROL_ACTION_EQUALS, R.drawable.ic_equal));
		}
		
		return listAvailableButton;
	}
	
	
	public ArrayList<ButtonDescriptor> getRemovedButtons() 
	{
		// Created empty on first use and never replaced, so a caller holding it sees every later
		// change.
		if (listRemovedButton == null) {			
			listRemovedButton = new ArrayList<ButtonDescriptor>();
		}
		return listRemovedButton;
	}
	
	
	public ArrayList<ButtonDescriptor> getControlButtons() 
	{		
		// Portrait uses the portrait list. Any other value uses the landscape list.
		if (Constants.g_nDisplayOrientation == Constants.DISPLAY_ORIENTATION_PORTRAIT) {
			// Like getMainButtons, this returns the live list itself rather than a copy.
			return getPortControlButtons();
		} else {
			return getLandControlButtons();
		}		
	}	
	
	
	public ArrayList<ButtonDescriptor> getPortControlButtons() 
	{					
		// Eight control buttons. The landscape list holds the same eight names in another order,
		// as new objects.
		if (listPortControlButton == null) {			
			listPortControlButton = new ArrayList<ButtonDescriptor>();
			
			listPortControlButton.add(new ControlButtonDescriptor("back", "", ControlButtonDescriptor.CONTROL_ACTION_BACK, R.drawable.ic_back, true));		
			listPortControlButton.add(new ControlButtonDescriptor("sign", "", ControlButtonDescriptor.CONTROL_ACTION_PLUSMINUS, R.drawable.ic_plusminus, true));	
			listPortControlButton.add(new ControlButtonDescriptor("sqrt", "", ControlButtonDescriptor.CONTROL_ACTION_SQRT, R.drawable.ic_sqrt_x, true));		
			// ac takes the button_f1 background through the six-argument constructor, while the
			// others here get button_f2.
			listPortControlButton.add(new ControlButtonDescriptor("ac", "", ControlButtonDescriptor.CONTROL_ACTION_AC, R.drawable.ic_ac, R.drawable.button_f1, true));
			
			listPortControlButton.add(new ControlButtonDescriptor("numbers", "", ControlButtonDescriptor.CONTROL_ACTION_MATH_NUMBERS_FUNCTIONS, R.drawable.ic_group_1, true));
			listPortControlButton.add(new ControlButtonDescriptor("(", "", ControlButtonDescriptor.CONTROL_ACTION_BRACKETS_OPEN, R.drawable.ic_brackets_left_smart, true));
			listPortControlButton.add(new ControlButtonDescriptor("percent", "", ControlButtonDescriptor.CONTROL_ACTION_PERCENT, R.drawable.ic_percent, true));
			listPortControlButton.add(new ControlButtonDescriptor("functions", "", ControlButtonDescriptor.CONTROL_ACTION_MATH_SETTINGS, R.drawable.ic_group_function, true));
		}
		
		return listPortControlButton;
	}
	
	
	public ArrayList<ButtonDescriptor> getLandControlButtons() 
	{					
		if (listLandControlButton == null) {			
			listLandControlButton = new ArrayList<ButtonDescriptor>();

			listLandControlButton.add(new ControlButtonDescriptor("back", "", ControlButtonDescriptor.CONTROL_ACTION_BACK, R.drawable.ic_back, true));		
			listLandControlButton.add(new ControlButtonDescriptor("sign", "", ControlButtonDescriptor.CONTROL_ACTION_PLUSMINUS, R.drawable.ic_plusminus, true));	
			listLandControlButton.add(new ControlButtonDescriptor("(", "", ControlButtonDescriptor.CONTROL_ACTION_BRACKETS_OPEN, R.drawable.ic_brackets_left_smart, true));
			
			listLandControlButton.add(new ControlButtonDescriptor("numbers", "", ControlButtonDescriptor.CONTROL_ACTION_MATH_NUMBERS_FUNCTIONS, R.drawable.ic_group_1, true));
			listLandControlButton.add(new ControlButtonDescriptor("functions", "", ControlButtonDescriptor.CONTROL_ACTION_MATH_SETTINGS, R.drawable.ic_group_function, true));

			listLandControlButton.add(new ControlButtonDescriptor("sqrt", "", ControlButtonDescriptor.CONTROL_ACTION_SQRT, R.drawable.ic_sqrt_x, true));		
			listLandControlButton.add(new ControlButtonDescriptor("percent", "", ControlButtonDescriptor.CONTROL_ACTION_PERCENT, R.drawable.ic_percent, true));
			listLandControlButton.add(new ControlButtonDescriptor("ac", "", ControlButtonDescriptor.CONTROL_ACTION_AC, R.drawable.ic_ac, R.drawable.button_f1, true));
		}
		
		return listLandControlButton;
	}	
	
	
	/**
	 * Searches only the portrait control list and then the number list, and only those already
	 * built, returning the first descriptor whose name equals buttonName. Example: "+" finds the
	 * number-pad descriptor, "sin" returns null even when the function list exists, and any name
	 * returns null while both lists are still null.
	 */
	public ButtonDescriptor getButtonDescriptor(String buttonName) 
	{					
		if (listPortControlButton != null) {					
			for(ButtonDescriptor buttonDescriptor : listPortControlButton) {
				if (buttonDescriptor.getButtonName().equals(buttonName)) {
					return buttonDescriptor;
				}
			}
		}

		if (listNumberButton != null) {					
			for(ButtonDescriptor buttonDescriptor : listNumberButton) {
				if (buttonDescriptor.getButtonName().equals(buttonName)) {
					return buttonDescriptor;
				}
			}
		}
		
		return null;
	}
	
	
	public void restoreDefaults() 
	{
		if (listNumberButton != null) {
			// Clearing first empties the list for anyone still holding it. Setting null makes the
			// next getter build fresh defaults.
			listNumberButton.clear();
			listNumberButton = null;
		}
		
		if (listFunctionButton != null) {
			listFunctionButton.clear();
			listFunctionButton = null;
		}
		
		if (listPortControlButton != null) {
			listPortControlButton.clear();
			listPortControlButton = null;
		}

		if (listLandControlButton != null) {
			listLandControlButton.clear();
			listLandControlButton = null;
		}		
		
		// The removed list is emptied but kept as the same object. The catalogue and the snapshot
		// lists are left untouched, so calling undoButtonState afterwards brings back the last
		// saved layout.
		getRemovedButtons().clear();
	}
	
	
	public void saveButtonState() 
	{
		// Only lists already built are copied, and a null list leaves its previous snapshot in
		// place.
		if (listNumberButton != null) {
        	// clone copies the list but not the descriptors. Adding, removing or reordering on the
        	// live list leaves the snapshot alone, but changes to a descriptor's own fields show
        	// in both.
        	listOrgNumberButton = (ArrayList<ButtonDescriptor>)listNumberButton.clone();
        }
        
        if (listFunctionButton != null) {        	
	        listOrgFunctionButton = (ArrayList<ButtonDescriptor>)listFunctionButton.clone();
        }
        
        if (listPortControlButton != null) {        	
	        listOrgPortControlButton = (ArrayList<ButtonDescriptor>)listPortControlButton.clone();
	    }
	     
	    if (listLandControlButton != null) {	    	
	    	listOrgLandControlButton = (ArrayList<ButtonDescriptor>)listLandControlButton.clone();        	
	    }		
	}
	
	
	public void undoButtonState() 
	{		        		
		// The snapshot lists become the live lists, and saveButtonState() then takes fresh copies,
		// so edits after the undo and restoreDefaults() leave the snapshot intact. A list that was
		// never saved becomes null and is rebuilt from defaults on next access.
		listNumberButton = listOrgNumberButton;        
        listFunctionButton = listOrgFunctionButton;
        listPortControlButton = listOrgPortControlButton;
        listLandControlButton = listOrgLandControlButton;
        saveButtonState();
        
        // Pruning runs after the swap, so it compares against the restored layouts.
        updateRemovedData();
	}
	
	
	// Drops from the removed list every button that is back on the current layout.
	public void updateRemovedData() 
	{    			
		// Portrait checks controls, numbers and functions. Landscape checks only the landscape
		// controls. Any other value removes nothing.
		if (Constants.g_nDisplayOrientation == Constants.DISPLAY_ORIENTATION_PORTRAIT) {
			
	        // Example: with removed [sqrt, sin], sqrt in the portrait controls and sin in the
	        // function list, this loop leaves [sin] and the function loop below leaves [].
	        if (listPortControlButton != null) {
		    	for(ButtonDescriptor control : listPortControlButton) {			    		
		    		// The removed list is re-read on every step, and the break stops after one
		    		// removal, so the index never runs past the shortened list. Only one entry is
		    		// removed per layout button: removed [sqrt, sqrt] with one sqrt on the layout
		    		// keeps one sqrt.
		    		for(int i = 0; i < getRemovedButtons().size(); i++) {		    			
		    			if (getRemovedButtons().get(i).getButtonName().equals(control.getButtonName())) {
		    				getRemovedButtons().remove(i);
		    				break;
		    			}
		       		}
		    	}
	        }
	                	
	        if (listNumberButton != null) {
		    	for(ButtonDescriptor num : listNumberButton) {			    		
		    		for(int i = 0; i < getRemovedButtons().size(); i++) {		    			
		    			if (getRemovedButtons().get(i).getButtonName().equals(num.getButtonName())) {
		    				getRemovedButtons().remove(i);
		    				break;
		    			}	    			
		       		}
		    	}
	        }
	    	        	
	        if (listFunctionButton != null) {
		    	for(ButtonDescriptor func : listFunctionButton) {			    		
		    		for(int i = 0; i < getRemovedButtons().size(); i++) {			    			
		    			if (getRemovedButtons().get(i).getButtonName().equals(func.getButtonName())) {
		    				getRemovedButtons().remove(i);
		    				break;
		    			}			    			
		       		}
		    	}    	
	        }
        	
		} else if (Constants.g_nDisplayOrientation == Constants.DISPLAY_ORIENTATION_LANDSCAPE) {
			
	        // Landscape never checks the number or function lists, so a removed function button
	        // such as sin stays in the removed list here.
	        if (listLandControlButton != null) {	        	
		    	for(ButtonDescriptor control : listLandControlButton) {			    		
		    		for(int i = 0; i < getRemovedButtons().size(); i++) {
		    			
		    			if (getRemovedButtons().get(i).getButtonName().equals(control.getButtonName())) {
		    				getRemovedButtons().remove(i);
		    				break;
		    			}	    			
		       		}
		    	}
	        }
		}	
	}		
}
