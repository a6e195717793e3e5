/*
 * Base for operator terms, which keep their symbol in a public tag that subclasses may read or
 * replace. back and forward always return true, and write appends the tag as plain text unless a
 * subclass draws it as an image.
 */
package com.calculator.switchy.arithmetic;

import android.content.Context;
import android.text.Editable;

public abstract class Arithmetic extends Term 
{
	public String tag;
	
	public Arithmetic(String tag) {
		this.tag = tag;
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
		editable.append(tag); 
	}

	protected void writeAsSpan(Editable editable, Context context, int nResId) 
	{ // Write arithmatic directly using tag. 
		writeAsSpan(editable, context, nResId, tag);
	}

}
