/*
 * Holds one button's identity and looks, which the views and button lists read to place and show
 * it.
 */
package com.calculator.switchy.model;

import com.calculator.switchy.R;

/**
 * Describes one calculator button: its name, which identifies it in every list, its icon and its
 * background. Only a replaceable button's slot takes a dropped button.
 */
public class ButtonDescriptor {

	protected String buttonName;
	protected String description;
	protected int iconResId;
	/**
	 * The constructor leaves every button on this background and not replaceable; only code that
	 * can reach these protected fields changes them.
	 */
	protected int backgroundResId = R.drawable.button_f1;
	protected boolean replaceble = false;

	public ButtonDescriptor(String buttonName, String description, int iconResId) 
	{
		// buttonName must not be null, because buttons are compared with buttonName.equals.
		this.buttonName = buttonName;
		this.description = description;
		this.iconResId = iconResId;
	}

	public String getButtonName() {
		return buttonName;
	}

	public int getImageResId() {
		return iconResId;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public boolean isReplaceble() {
		return replaceble;
	}
}
