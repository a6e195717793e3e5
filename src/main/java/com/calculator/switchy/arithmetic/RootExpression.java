/*
 * Top-level expression whose write prints its terms without the bracket icons Expression.write
 * puts around nested expressions; all input handling and evaluation come from Expression.
 */
package com.calculator.switchy.arithmetic;

import android.content.Context;
import android.text.Editable;

import java.util.Iterator;

public class RootExpression extends Expression {
	
	@Override
	public void write(Editable editable, Context context) 
	{
		for (Iterator<Term> i = expression.iterator(); i.hasNext();) 
		{
			Term t = i.next();
			t.write(editable, context);
		}
	}
}
