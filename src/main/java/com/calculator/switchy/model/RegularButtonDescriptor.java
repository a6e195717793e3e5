/*
 * Describes a button whose press is given by two strings: an action type such as "num", "unary" or
 * "binary", and an action. When no action is supplied, the button's own name is used.
 */
package com.calculator.switchy.model;

public class RegularButtonDescriptor extends ButtonDescriptor {
	
	protected String actionType;
	protected String action;
	
	/**
	 * action and actionType stay null until a chained constructor or a setter assigns them.
	 */
	protected RegularButtonDescriptor(String buttonName, String decription, int iconResId) 
	{
		super (buttonName, decription, iconResId);
	}	

	public RegularButtonDescriptor(String buttonName, String decription, int iconResId, String actionType) 
	{
		// Example: name "7" with type "num" gives action "7".
		this (buttonName, decription, iconResId, actionType, buttonName);
	}	
		
	public RegularButtonDescriptor(String buttonName, String decription, int iconResId, String actionType, String action) 
	{
		this (buttonName, decription, iconResId);
		
		this.action = action;
		this.actionType = actionType;
	}	

	
	public RegularButtonDescriptor(String buttonName, String decription, int iconResId, int backgroungResId, String actionType) 
	{
		this (buttonName, decription, iconResId, backgroungResId, actionType, buttonName);
	}	
	
	
	public RegularButtonDescriptor(String buttonName, String decription, int iconResId, int backgroundResId, String actionType, String action) 
	{
		this (buttonName, decription, iconResId, actionType, action);
		// It is assigned after the chain, so it overrides any background the superclass set.
		this.backgroundResId = backgroundResId;
	}	
	
	
	public String getAction() {
		return action;
	}
	
	public void setAction(String actionTag) {
		this.action = actionTag;
	}
	
	
	public String getActionType() {
		return actionType;
	}
	
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

}
