/*
 * Applies a one-operand function, picked by the tag string, to a running double value and draws
 * that tag into an editable expression. The class also decides whether a "percent" term can be
 * computed from its neighbours in a term list, and computes it. Call isCalcPercent first and pass
 * its result to calcPercent, because calcPercent casts the neighbouring terms without checking
 * them. The memory-clear tag changes the shared memory state in Constants instead of the value.
 */
package com.calculator.switchy.arithmetic;

import android.content.Context;
import android.text.Editable;

import com.calculator.switchy.R;
import com.calculator.switchy.views.tools.Constants;
import com.calculator.switchy.views.tools.Utility;

import java.util.LinkedList;

public class Unary extends Arithmetic {

    /**
     * The three results isCalcPercent can return; calcPercent uses them to choose between the
     * one-value and two-value formulas.
     */
    public static final int CALC_PERCENT_IMPOSSIBLE = 0;
    public static final int CALC_PERCENT_WITH_ONE_VALUE = 1;
    public static final int CALC_PERCENT_WITH_TWO_VALUE = 2;

    public Unary(String tag) {
        super(tag);
    }

    /**
     * Returns prev transformed by the tag, for example "sqr" with 3 gives 9 and "1/x" with 0 gives
     * Infinity by double division; tags with no branch here, such as "mr", "m+", "m-" or
     * "percent", return prev unchanged.
     */
    public double calc(double prev, LinkedList<Term> array)
    {
        // Forward trigonometric tags treat prev as degrees and convert to radians before calling
        // Math.
        if (tag.equals("sin")) {
            prev = Math.sin(Math.toRadians(prev));
        } else if (tag.equals("cos")) {
            prev = Math.cos(Math.toRadians(prev));
        } else if (tag.equals("tg")) {
            prev = Math.tan(Math.toRadians(prev));
        } else if (tag.equals("ctg")) {
            // The inverse branches pass prev straight to Math, so their results are in radians,
            // not degrees.
            prev = Math.atan(prev);
        } else if (tag.equals("ccos")) {
            prev = Math.acos(prev);
        } else if (tag.equals("csin")) {
            prev = Math.asin(prev);
        } else if (tag.equals("exp")) {
            prev = Math.exp(prev);
        } else if (tag.equals("abs")) {
            prev = Math.abs(prev);
        } else if (tag.equals("log")) {
            prev = Math.log10(prev);
        } else if (tag.equals("ln")) {
            prev = Math.log(prev);
        } else if (tag.equals("sqr")) {
            prev = Math.pow(prev, 2);
        } else if (tag.equals("x3")) {
            prev = Math.pow(prev, 3);
        } else if (tag.equals("cube")) {
            prev = Math.pow(prev, 3);
        } else if (tag.equals("sqrt")) {
            prev = Math.sqrt(prev);
        } else if (tag.equals("sign")) {
            prev = -prev;
        } else if (tag.equals("1/x")) {
            prev = 1d / prev;
        } else if (tag.equals("mc")) {
            Constants.g_bMemory = false;
            Constants.g_MemoryValue = 0d;
        } else if (tag.equals("mr")) { }
        return prev;
    }

    /**
     * Maps the tag to a small drawable and inserts it as an image span; a tag with no mapping
     * falls back to the superclass text output.
     */
    public void write(Editable editable, Context context)
    {
        // Zero serves as "no drawable found", because generated Android resource ids are never
        // zero.
        int drawableId = 0;
        if (tag.equals("sin")) {
            drawableId = R.drawable.ic_sm_sin;
        } else if (tag.equals("cos")) {
            drawableId = R.drawable.ic_sm_cos;
        } else if (tag.equals("tg")) {
            drawableId = R.drawable.ic_sm_tg;
        } else if (tag.equals("ctg")) {
            drawableId = R.drawable.ic_sm_ctg;
        } else if (tag.equals("csin")) {
            drawableId = R.drawable.ic_sm_csin;
        } else if (tag.equals("ccos")) {
            drawableId = R.drawable.ic_sm_ccos;
        } else if (tag.equals("exp")) {
            drawableId = R.drawable.ic_sm_ex;
        } else if (tag.equals("log")) {
            drawableId = R.drawable.ic_sm_log;
        } else if (tag.equals("ln")) {
            drawableId = R.drawable.ic_sm_ln;
        } else if (tag.equals("sqr")) {
            drawableId = R.drawable.ic_sm_x2;
        } else if (tag.equals("x3")) {
            drawableId = R.drawable.ic_sm_x3;
        } else if (tag.equals("cube")) {
            drawableId = R.drawable.ic_sm_x3;
        } else if (tag.equals("sqrt")) {
            drawableId = R.drawable.ic_sm_sqrt_x;
        } else if (tag.equals("sign")) {
            drawableId = R.drawable.ic_sm_plusminus;
        } else if (tag.equals("1/x")) {
            drawableId = R.drawable.ic_sm_1_divide_x;
        } else if (tag.equals("mr")) {
            drawableId = R.drawable.ic_sm_mr;
        } else if (tag.equals("mc")) {
            drawableId = R.drawable.ic_sm_mc;
        } else if (tag.equals("m+")) {
            drawableId = R.drawable.ic_sm_m_plus;
        } else if (tag.equals("m-")) {
            drawableId = R.drawable.ic_sm_m_minus;
        } else if (tag.equals("percent")) {
            drawableId = R.drawable.ic_sm_percent;
        }

        if (drawableId != 0) {
            writeAsSpan(editable, context, drawableId);
        } else {
            super.write (editable, context);
        }
    }

	public boolean process(String cat, String value)
    {
        return false;
    }

    /**
     * Returns a CALC_PERCENT_* code rather than an index, reusing the index parameter as the
     * result. For example, [5, percent, 20] at index 1 gives WITH_TWO_VALUE, [5, percent] at index
     * 1 gives WITH_ONE_VALUE, and index 0 gives IMPOSSIBLE.
     */
    public int isCalcPercent(LinkedList<Term> array, int index)
    {
        int size =  array.size();
        // Needs a term before index, so index 0 or a list shorter than two always fails and
        // triggers a vibration.
        if ((index >= 1) && (size >= 2)) {
            if ((array.get(index - 1) instanceof FixedNumber) && (array.get(index) instanceof Unary)) {
                Unary tmpUnary = (Unary) array.get(index);
                if (tmpUnary.tag.equals("percent")) {
                    // The second operand is used only when a FixedNumber follows the percent sign;
                    // otherwise the single-value form applies.
                    if ((size >= 3) && (index + 1 < size) && (array.get(index + 1) instanceof FixedNumber)) {
                        index = CALC_PERCENT_WITH_TWO_VALUE;
                    } else {
                        index = CALC_PERCENT_WITH_ONE_VALUE;
                    }
                } else {
                    index = CALC_PERCENT_IMPOSSIBLE;
                    Utility.doVibrate(null);
                }
            } else {
                index = CALC_PERCENT_IMPOSSIBLE;
                Utility.doVibrate(null);
            }
        }  else {
            index = CALC_PERCENT_IMPOSSIBLE;
            Utility.doVibrate(null);
        }

        return index;
    }

    /**
     * Assumes the term before index, and for the two-value case the term after it, are
     * FixedNumber, as isCalcPercent checked. Any flag other than WITH_TWO_VALUE takes the
     * single-value path.
     */
    public double calcPercent(LinkedList<Term> array, int index, int nFlag)
    {
        FixedNumber tmpFixedNum = (FixedNumber) array.get(index - 1);
        double value = tmpFixedNum.getValue();
        if (nFlag == CALC_PERCENT_WITH_TWO_VALUE)
        {
             tmpFixedNum = (FixedNumber) array.get(index + 1);
             // Two values give the second number as a percent of the first: 5 and 20 give 5 * 20 /
             // 100 = 1.
             value = value * tmpFixedNum.getValue() / 100d;
             return value;
        }

        // One value is just divided by 100, so 50 becomes 0.5.
        value /= 100d;
        return value;
    }
}
