/*
 * Describes a button whose press is identified by an integer action code instead of a string, and
 * chooses its background drawable from that code. The equals code gets button_f4 and any other
 * code gets button_f2, unless the widest constructor passes a background of its own. The
 * constructors chain from narrow to wide, so this rule runs first and any later assignment
 * overrides it.
 */
package com.calculator.switchy.model;

import com.calculator.switchy.R;

public class ControlButtonDescriptor extends ButtonDescriptor {
	/**
	 * Placeholder-slot code. All codes in this class are distinct ints, so a descriptor's action
	 * can be tested with ==.
	 */
	public static final int CONTROL_ACTION_EMPTY = -999; 
	
	public static final int CONTROL_ACTION_AC = 0;
	public static final int CONTROL_ACTION_BACK = 1;
	public static final int CONTROL_ACTION_FORWARD = 2;
	public static final int CONTROL_ACTION_BRACKETS_OPEN = 3;
	public static final int CONTROL_ACTION_BRACKETS_CLOSE = 4;
	public static final int CONTROL_ACTION_BRACKETS_SMART = 5;
	public static final int CONTROL_ACTION_SQRT = 6;
	public static final int CONTROL_ACTION_TG = 7;
	public static final int CONTROL_ACTION_PERCENT = 8;
	public static final int CONTROL_ACTION_PLUSMINUS = 9;
	
	public static final int CONTROL_ACTION_MATH_SETTINGS = 1000;
	public static final int CONTROL_ACTION_MATH_NUMBERS_FUNCTIONS = 1001;
	public static final int CONTROL_ACTION_EQUALS = -1000;
	
	public static final int CONTROL_ACTION_MEMORY_SAVE = -1;
	public static final int CONTROL_ACTION_MEMORY_RECALL = -2;
	public static final int CONTROL_ACTION_MEMORY_CLEAN = -3;
	public static final int CONTROL_ACTION_MEMORY_PLUS = -4;
	public static final int CONTROL_ACTION_MEMORY_MINUS = -5;
	
	protected int action;
	
	
	public ControlButtonDescriptor(String buttonName, String decription, int action, int iconResId) 
	{
		super (buttonName, decription, iconResId);
		this.action = action;	
		// This runs after super, so the choice replaces any background the superclass set.
		if (action == CONTROL_ACTION_EQUALS) {
			this.backgroundResId = R.drawable.button_f4;
		} else {
			this.backgroundResId = R.drawable.button_f2;			
		}
		
	}
	
	public ControlButtonDescriptor(String buttonName, String decription, int action, int iconResId, boolean isReplaceble) 
	{
		this (buttonName, decription, action, iconResId);
		this.replaceble = isReplaceble;
	}	
	
	public ControlButtonDescriptor(String buttonName, String decription, int action, int iconResId, int backgroungResId, boolean isReplaceble) 
	{
		this (buttonName, decription, action, iconResId, isReplaceble);
		// It is assigned last, so an explicit background overrides the equals/other choice made by
		// the first constructor.
		this.backgroundResId = backgroungResId;
		
	}	
	
	public int getAction() {
		return action;
	}
	
	public void setAction(int action) {
		this.action = action;
	}
}
