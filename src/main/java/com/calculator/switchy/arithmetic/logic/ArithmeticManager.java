/*
 * Lazily created single instance that holds the current calculator expression and forwards input,
 * back and forward navigation, and rendering to it. reinit must run before any other method, since
 * the expression starts out null.
 */
package com.calculator.switchy.arithmetic.logic;

import android.content.Context;
import android.text.Editable;

import com.calculator.switchy.arithmetic.Expression;
import com.calculator.switchy.arithmetic.RootExpression;

public class ArithmeticManager {

    /**
     * Created on the first getInstance call and reused after that.
     */
    protected static ArithmeticManager arithmeticManager = null;
    protected Expression expression;

    private ArithmeticManager() {}

    public static ArithmeticManager getInstance() {
        if (arithmeticManager == null) {
            arithmeticManager = new ArithmeticManager();
        }
        return arithmeticManager;
    }

    /**
     * Discards the whole current expression and starts a new, empty root.
     */
    public void reinit() {
        expression = new RootExpression();
    }

    public String getResult() {
        return expression.toString();
    }

    public void writeExpression(Editable editable, Context context) {
        expression.write(editable, context);
    }

    /**
     * Draws the expression into the editable first, then returns its text form.
     */
    public String composeResult(Editable editable, Context context) {
        writeExpression(editable, context);

        return expression.toString();
    }

    public void processAction(String cat, String value) {
        expression.process(cat, value);
    }

    public void processBack() {
        expression.back();
    }

    public void processForward() {
        expression.forward();
    }
}
