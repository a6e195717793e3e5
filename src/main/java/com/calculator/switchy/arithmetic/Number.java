/*
 * Value-carrying term whose calc ignores the running value and the queue and simply returns
 * getValue.
 */
package com.calculator.switchy.arithmetic;

import java.util.LinkedList;

public abstract class Number extends Term
{
	public Number() {}

	public abstract double getValue();

	@Override
	public double calc(double d, LinkedList<Term> queue) {
		return getValue();
	}

}
