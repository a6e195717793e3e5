/*
 * Number term that keeps its typed text in a StringBuilder. process appends digits and at most one
 * point. getValue parses the text, with special cases for an infinity sign and "pi".
 */
package com.calculator.switchy.arithmetic;

import android.content.Context;
import android.text.Editable;

import com.calculator.switchy.R;
import com.calculator.switchy.views.tools.Constants;

public class FixedNumber extends Number
{
	private StringBuilder builder = new StringBuilder();
	
	public FixedNumber(double val) {
		builder.append(format.format(val));
	}

	public FixedNumber(int val){
		builder.append(val);
	}

	public FixedNumber(String val){
		// A bare "." is stored as "0." so that the text still parses as a double.
		if(val.equals("."))
			builder.append("0.");
		else
			builder.append(val);
	}

	@Override
	public double getValue() {
		String val = builder.toString();
		// Text holding the infinity sign maps to an infinity, negative when the text starts with
		// "-", because parseDouble cannot read that sign.
		if(val.contains("\u221e")) // \u221e: infinity
			return val.startsWith("-") ? Double.NEGATIVE_INFINITY : Double.POSITIVE_INFINITY;
		// Any text containing "pi" yields Math.PI, regardless of other characters.
		if(val.contains("pi"))
			return Math.PI;
		return Double.parseDouble(val);
	}

	@Override
	public boolean process(String category, String action) 
	{ // Append digits or a point to the number.
		boolean result = true;

		// Any other category returns false, so the enclosing Expression appends a new term
		// instead.
		if(category.equals(CATEGORY_FIXED_NUMBER))
		{
			if (action.equals(".")) // You should watch for multiple invocations on "."
			{
				if (!this.hasPoint())
					builder.append(".");
			}
			else
			{
				// While Constants.g_bMemoryFixedNumber is set, a digit replaces the whole stored
				// text instead of extending it.
				if (Constants.g_bMemoryFixedNumber)
					builder.delete(0, builder.length());
				builder.append(action);
			}
		}
		else
			result = false;
		
		return result;
	}
	
	@Override
	public boolean back() {
		return true;
	}
	
	@Override
	public boolean forward() {
		return true;
	}
	
	@Override
	public void write(Editable editable, Context context) 
	{
		if(builder.toString().equals("pi"))
			writeAsSpan(editable, context, R.drawable.ic_sm_pi, builder.toString());
		else
			editable.append(builder.toString()); 
	}

	private boolean hasPoint() {
		return builder.toString().contains(".");
	}
}
