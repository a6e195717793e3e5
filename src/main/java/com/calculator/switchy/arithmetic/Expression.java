package com.calculator.switchy.arithmetic;

import android.content.Context;
import android.text.Editable;

import com.calculator.switchy.R;
import com.calculator.switchy.views.tools.Utility;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Bracketed group of terms, evaluated strictly left to right with no operator precedence. For
 * example, 2 + 3 * 4 gives 20. Being a Number, it can be the right operand of a Binary.
 */
public class Expression extends Number 
{
	protected LinkedList<Term> expression = new LinkedList<Term>();
	/**
	 * Terms taken off by back() are kept here for forward(). The last one removed is restored
	 * first.
	 */
	protected LinkedList<Term> backed_express = new LinkedList<Term>();
    
	/**
	 * Set when ")" closes this group. While it is set, process returns false, so input goes to the
	 * enclosing expression.
	 */
	private boolean lockExpression = false;
	
	public Expression() {
		super();
	}

	public void addTerm(Term t) {
		expression.add(t);
		// Adding a new term discards everything that forward() could restore.
		if(backed_express.size() > 0){ // Add a Term in the backed express. Remove the past values.
			while (backed_express.size() > 0){
				backed_express.remove();
			}
		}
	}

	@Override
	public double getValue() {

		// Evaluation works on a copy, so getValue can be called repeatedly without consuming the
		// terms.
		LinkedList<Term> tmp = new LinkedList<Term>(expression);

		double val = 0.;
		while (tmp.size() != 0) {
			Term t = tmp.poll();
			if(t instanceof Unary) {
				Unary unObj = (Unary)t;
				if(unObj.tag.equals("percent")) {
					LinkedList<Term> allTerms = new LinkedList<Term>(expression);
					// This is the percent term's position in the full list. With 4 terms, after
					// polling the second, tmp has 2 left and index is 4 - 2 - 1 = 1.
					int index = allTerms.size() - tmp.size() - 1;
					int nRet = unObj.isCalcPercent(allTerms, index);
					if(nRet != Unary.CALC_PERCENT_IMPOSSIBLE) {
						val = unObj.calcPercent(allTerms, index, nRet);
						// The two-value form means the number following the percent was already used by
						// calcPercent, so it is skipped here.
						if(nRet == Unary.CALC_PERCENT_WITH_TWO_VALUE) {
							tmp.poll();
						}
					}
				} else
					val = t.calc(val, tmp);
			} else
				val = t.calc(val, tmp);
		}
		return val;
	}

	@Override
	public boolean process(String category, String action) 
	{
		boolean result = true;

		if (this.lockExpression)
			return false;
		
		if(expression.size() > 0){
			// A new term is added only when the last term declines the event.
			if(!expression.getLast().process(category, action))
			{ // Optimization, send event to most recent member in the expression.
				
				if(category.equals(Term.CATEGORY_EXPRESSION))
				{ // Special case for root expression. 
					if(action.equals(")")) // Only lock when the action is ")" 
						this.lockExpression = true;
					else if(action.equals("(") && expression.getLast() instanceof Binary){ // Don't put parentheses directly
						// after Unary values.
						addTerm(TermFactory.create(category, action));
					}
				}else if(category.equals(Term.CATEGORY_UNARY) && action.equals("percent")) { // Process percent button
					// Percent is added only after a plain FixedNumber. Otherwise the device
					// vibrates and false is returned.
					result = isAddPercentSymbol(expression);
					if(result)
						addTerm(TermFactory.create(category, action));
					else
						Utility.doVibrate(null);
				} else // normal code
					addTerm(TermFactory.create(category, action)); // Create a new object with category and action.
			}
			
		}
		else {
			
			// not starting with an operator or a closing bracket
			if(action.equals(")") || action.equals("+") || action.equals("-") || 
				action.equals("*") || action.equals("/")) 
			{ // Doesn't operate the right term(s) for the operator.
			} else
			addTerm(TermFactory.create(category, action));
		}

		return result;
	}

	@Override
	public boolean back() 
	{ // Return true if the expression is empty, else unlock it or move its last term to backed_express.
		boolean result = false;

		if(expression.size() == 0)
			result =  true;
		else if (this.lockExpression)
		{
			this.lockExpression = false;
			result = false;
		}
		else if(expression.getLast().back())
		{ // If the last term which received and processed this very same event returns true, 
		  // get that term out of this expression and kept it in the backed_express list.
			Term tmp = expression.removeLast();
	        backed_express.add(tmp);
		}
		return result; 
	}
	
	@Override
	public boolean forward() 
	{ // Return true if there is nothing to restore, else unlock the expression or restore the last backed term.
		boolean result = false;

		// Returns true only when there is nothing to restore.
		if(backed_express.size() == 0)
			result = true;
		else if (this.lockExpression)
		{
			this.lockExpression = false;
		}
		else if(backed_express.size() > 0)
		{
			Term tmp = backed_express.removeLast();
	        expression.addLast(tmp);
		}
		return result; 
	}

	@Override
	public void write(Editable editable, Context context) 
	{

		// The left bracket is always drawn. The right one is drawn only once the group is closed.
		writeAsSpan(editable, context, R.drawable.ic_sm_brackets_left, "(");
		for (Iterator<Term> i = expression.iterator(); i.hasNext();) 
		{
			Term t = i.next();
			t.write(editable, context);
		}
		if(this.lockExpression)
			writeAsSpan(editable, context, R.drawable.ic_sm_brackets_right, ")");
		
	}
	
	@Override
	public String toString() 
	{
		double res = getValue();
		return format.format(res);
	}
	
	/**
	 * Rules: one or two terms need a FixedNumber as the last term. Longer lists need "+ - * /"
	 * followed by a FixedNumber.
	 */
	private boolean isAddPercentSymbol(LinkedList<Term> queue) {
		boolean result = false;
		int nSize = this.expression.size();
		switch(nSize) {
		case 0: 
			return result;
		case 1: {
			Term term = this.expression.get(0);
			return term instanceof FixedNumber;
		}
		case 2: {
			Term term = this.expression.get(1);
			return term instanceof FixedNumber;
		}
		default:
			break;
		}
		
		Term term1 = this.expression.get(nSize - 2);
		Term term2 = this.expression.get(nSize - 1);
		if(term1 instanceof Binary && term2 instanceof FixedNumber) {
			Binary bnObj = (Binary)term1;
			if(bnObj.tag.equals("+") || bnObj.tag.equals("-") ||
					bnObj.tag.equals("/") || bnObj.tag.equals("*"))
				return true;
			else
				return false;
		}
		
		return result;
	}
}
