/*
 * Two-operand operator term: calc takes the running value as its left operand and polls the right
 * operand from the queue. A following percent term changes the amount that is applied. write draws
 * the operator as a small icon where one exists and otherwise falls back to the plain tag.
 */
package com.calculator.switchy.arithmetic;

import android.content.Context;
import android.text.Editable;

import com.calculator.switchy.R;
import com.calculator.switchy.views.tools.Utility;

import java.util.LinkedList;

public class Binary extends Arithmetic 
{
	/**
	 * How a percent sign follows the right operand: absent, alone, or followed by another number;
	 * set by checkPercentSymbol.
	 */
	private final int PERCENT_SYMBOL_NO_EXIST = 0;
	private final int PERCENT_SYMBOL_WITHOUT_NUMBER = 1; // Ex: 200 + 10 %
	private final int PERCENT_SYMBOL_WITHT_NUMBER = 2; 	// Ex: 200 + 30 % 20
	
	public Binary(String tag)
	{
		super(tag);
	}

	/**
	 * Consumes one to three terms from the queue: the right operand, then possibly a percent term
	 * and a number after it. An empty queue returns the running value unchanged. A head term that
	 * is not a Number throws IllegalArgumentException before anything is removed. A tag matching
	 * none of the branches still consumes the operand but returns the value unchanged.
	 */
	public double calc(double dPreviousValue, LinkedList<Term> queue) 
	{
		
		if(queue.size() == 0)
			return dPreviousValue;
		
		Term secondArg = queue.peek();
		if(!(secondArg instanceof Number))
			throw new IllegalArgumentException("The object is not a number instance: " + secondArg);
			
		secondArg = queue.poll();
		
		if(tag.equals("+"))
		{
			double dSecondArgVal = ((Number)secondArg).getValue();
			
			// checkPercentSymbol also removes the percent term from the queue, so the next poll
			// reaches the number after it.
			int nPercentKind = checkPercentSymbol(queue);
			switch(nPercentKind)
			{
			case PERCENT_SYMBOL_NO_EXIST:
				// 100 + 10 --> 100 + 10
				dPreviousValue += dSecondArgVal;
				break;
			case PERCENT_SYMBOL_WITHOUT_NUMBER: 	// Ex: 200 + 10 %
				// 200 + 10 % --> 200 + (200 * 10 / 100)
				double dPerCentVal = dPreviousValue * dSecondArgVal / 100;
				// With 200 + 10 %, the percent value is 200 * 10 / 100 = 20, giving 220.
				dPreviousValue += dPerCentVal;
				break;
			case PERCENT_SYMBOL_WITHT_NUMBER:
				// 200 + 30 % 20 --> 200 + (30 * 20 / 100)
				Term thirdArg = queue.poll();
				double dCoefficient = ((Number)thirdArg).getValue();
				// With 200 + 30 % 20, the value added is 30 * 20 / 100 = 6, giving 206;
				// checkPercentSymbol already made sure that this third term is a Number.
				dPerCentVal = dSecondArgVal * dCoefficient / 100;
				dPreviousValue += dPerCentVal;
				break;
			}
		}
		else if(tag.equals("-"))
		{
			double dSecondArgVal = ((Number)secondArg).getValue();
			
			int nPercentKind = checkPercentSymbol(queue);
			switch(nPercentKind)
			{
			case PERCENT_SYMBOL_NO_EXIST:
				dPreviousValue -= dSecondArgVal;
				break;
			case PERCENT_SYMBOL_WITHOUT_NUMBER:
				// 200 - 10 % --> 200 - (200 * 10 / 100)
				double dPerCentVal = dPreviousValue * dSecondArgVal / 100;
				dPreviousValue -= dPerCentVal;
				break;
			case PERCENT_SYMBOL_WITHT_NUMBER:
				// 200 - 30 % 20 --> 200 - (30 * 20 / 100)
				Term thirdArg = queue.poll();
				double dCoefficient = ((Number)thirdArg).getValue();
				dPerCentVal = dSecondArgVal * dCoefficient / 100;
				dPreviousValue -= dPerCentVal;
				break;
			}
		}
		else if(tag.equals("*"))
		{
			double dSecondArgVal = ((Number)secondArg).getValue();
			
			int nPercentKind = checkPercentSymbol(queue);
			switch(nPercentKind)
			{
			case PERCENT_SYMBOL_NO_EXIST:
				dPreviousValue *= dSecondArgVal;
				break;
			case PERCENT_SYMBOL_WITHOUT_NUMBER:
				// 200 * 10 % --> 200 * (200 * 10 / 100)
				double dPerCentVal = dPreviousValue * dSecondArgVal / 100;
				// Traced as coded, 200 * 10 % gives 200 * (200 * 10 / 100) = 200 * 20 = 4000.
				dPreviousValue *= dPerCentVal;
				break;
			case PERCENT_SYMBOL_WITHT_NUMBER:
				// 200 * 30 % 20 --> 200 * (30 * 20 / 100)
				Term thirdArg = queue.poll();
				double dCoefficient = ((Number)thirdArg).getValue();
				dPerCentVal = dSecondArgVal * dCoefficient / 100;
				dPreviousValue *= dPerCentVal;
				break;
			}
		}
		else if(tag.equals("/"))
		{
			double dSecondArgVal = ((Number)secondArg).getValue();
			
			// Error check should be added
			int nPercentKind = checkPercentSymbol(queue);
			switch(nPercentKind)
			{
			case PERCENT_SYMBOL_NO_EXIST:
				// Double division by zero yields Infinity or NaN rather than throwing.
				dPreviousValue /= dSecondArgVal;
				break;
			case PERCENT_SYMBOL_WITHOUT_NUMBER:
				// 200 / 10 % --> 200 / (200 * 10 / 100)
				double dPerCentVal = dPreviousValue * dSecondArgVal / 100;
				// Traced as coded, 200 / 10 % gives 200 / 20 = 10.
				dPreviousValue /= dPerCentVal;
				break;
			case PERCENT_SYMBOL_WITHT_NUMBER:
				// 200 / 30 % 20 --> 200 / (30 * 20 / 100)
				Term thirdArg = queue.poll();
				double dCoefficient = ((Number)thirdArg).getValue();
				dPerCentVal = dSecondArgVal * dCoefficient / 100;
				dPreviousValue /= dPerCentVal;
				break;
			}
		}
		else if(tag.equals("y_sqrt_x"))
		{
			double dSecondArgVal = ((Number)secondArg).getValue();
			// Takes the root of the magnitude and then restores the sign for an odd degree. With -8
			// and 3 this gives about -2 instead of the NaN Math.pow returns for a negative base;
			// any other root of a negative number is NaN.
			double dYSQRTx = Math.pow(Math.abs(dPreviousValue), 1.0 / dSecondArgVal);
			if(dPreviousValue < 0)
				dYSQRTx = Math.abs(dSecondArgVal % 2) == 1 ? - dYSQRTx : Double.NaN;
			dPreviousValue = dYSQRTx;
		}
		else if(tag.equals("x^y"))
		{
			double dSecondArgVal = ((Number)secondArg).getValue();
			// Plain Math.pow, so a negative base with a fractional exponent gives NaN.
			dPreviousValue = Math.pow(dPreviousValue, dSecondArgVal);
		}
		else if(tag.equals("log"))
		{
			double dSecondArgVal = ((Number)secondArg).getValue();
			// Logarithm of the running value in the base given by the right operand: with 8 and 2
			// this is log 8 / log 2 = 3.
			dPreviousValue = Math.log(dPreviousValue) / Math.log(dSecondArgVal);
		}

		return dPreviousValue;
	}
	
	@Override
	public boolean process(String category, String action) 
	{ // Change the existing Binary expression.
		// A binary action replaces this operator in place, so pressing "-" right after "+" turns
		// it into a minus. A unary action is swallowed with a vibration. Any other category
		// returns false, and Expression.process then appends a new term.
		boolean result = true;

		if(category.equals(CATEGORY_BINARY))
			tag = action;
		else if(category.equals(CATEGORY_UNARY))
		{ // TO-DO if ever necessary
			Utility.doVibrate(null);
		}
		else
			result = false;
		
		return result;
	}

	@Override
	public void write(Editable editable, Context context) 
	{ // Write arithmatic using drawable.
		// 0 means the tag has no icon, and write then falls back to plain text through
		// super.write.
		int nResId = 0;
		if(tag.equals("+"))
				nResId = R.drawable.ic_sm_plus;
		else if(tag.equals("-"))
			nResId = R.drawable.ic_sm_minus;
		else if(tag.equals("*"))
			nResId = R.drawable.ic_sm_multiply;
		else if(tag.equals("/"))
			nResId = R.drawable.ic_sm_divide;
		else if(tag.equals("y_sqrt_x"))
			nResId = R.drawable.ic_sm_y_sqrt_x;
		else if(tag.equals("x^y"))
			nResId = R.drawable.ic_sm_xy;
		else if(tag.equals("log"))
			nResId = R.drawable.ic_sm_log;
		else if(tag.equals("pi"))
			nResId = R.drawable.ic_sm_pi;
		else if(tag.equals("mr"))
			nResId = R.drawable.ic_sm_mr;
		else if(tag.equals("mc"))
			nResId = R.drawable.ic_sm_mc;
		else if(tag.equals("m+"))
			nResId = R.drawable.ic_sm_m_plus;
		else if(tag.equals("m-"))
			nResId = R.drawable.ic_sm_m_minus;
		
		if(nResId != 0)
			writeAsSpan(editable, context, nResId);
		else
			super.write(editable, context);
	}
	
	/**
	 * If the queue head is a Unary tagged "percent", removes it and reports whether a Number
	 * follows. Otherwise it leaves the queue untouched and returns PERCENT_SYMBOL_NO_EXIST.
	 */
	private int checkPercentSymbol(LinkedList<Term> queue)
	{
		int nPercentKind = PERCENT_SYMBOL_NO_EXIST;
		if(queue.size() > 0)
		{
			Term firstArg = queue.getFirst();
			if(firstArg instanceof Unary)
			{
				Unary unObj = (Unary) firstArg;
				if(unObj.tag.equals("percent"))
				{
					// The percent term is polled before peeking, so peek sees the term after it; a
					// null peek on an empty queue counts as no number.
					queue.poll();
					if(queue.peek() instanceof Number)
					{ // Ex: 200 + 30 % 20
						nPercentKind = PERCENT_SYMBOL_WITHT_NUMBER;
					}
					else
					{
						nPercentKind = PERCENT_SYMBOL_WITHOUT_NUMBER;
					}
					return nPercentKind;
				}
			}
		}
		return nPercentKind;
	}

}
