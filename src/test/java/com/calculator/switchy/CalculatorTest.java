/*
 * Each test builds a CalcScreen, presses buttons by name through real touch events and checks the
 * display, the expression line, the shared Constants and what the device does. close runs after
 * every test, so each test must leave its current screen in the screen field. Results are read as
 * text, so the expected values are written exactly as the display shows them.
 */
package com.calculator.switchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.calculator.switchy.views.SmartImageButton;
import com.calculator.switchy.views.tools.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The calculator's jobs, each worked as a user works it through MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    private CalcScreen screen;

    @After
    public void close() {
        screen.close();
    }

    private String result() {
        return screen.text(R.id.display);
    }

    private String expression() {
        return screen.text(R.id.expression);
    }

    @Test
    public void firstTapHidesHelpForGoodAndBlinksFunctions() throws Exception {
        screen = new CalcScreen(true);
        SmartImageButton functions = screen.button("functions");

        // With help showing, the first tap only hides it: 7 is not entered, and the functions
        // button then blinks on and off.
        screen.tap(screen.button("7"));

        assertEquals(View.GONE, screen.view(R.id.view_help).getVisibility());
        assertEquals("", expression());
        assertTrue(screen.waitFor(functions::isActivated));
        assertTrue(screen.waitFor(() -> !functions.isActivated()));
        screen.press("7");
        assertEquals("7", expression());

        // This second screen is closed below, since the After method only closes the one in the
        // field.
        CalcScreen again = new CalcScreen(false);
        assertEquals(View.GONE, again.view(R.id.view_help).getVisibility());
        again.close();
    }

    @Test
    public void arithmeticRunsLeftToRight() {
        screen = new CalcScreen(false);

        // The leading * is left out, 7+8 gives 15 on both lines, and later input builds on that
        // result: 15+1.5 = 16.5.
        screen.press("*", "7", "+", "8", "Equals");
        assertEquals("15", result());
        assertEquals("15", expression());
        screen.press("+", "1", ".", "5", "Equals");
        assertEquals("16.5", result());

        // Evaluation runs left to right: 2+3*4 is (2+3)*4 = 20, not 14.
        screen.press("ac", "2", "+", "3", "*", "4");
        assertEquals("20", result());
        // A second operator replaces the first, so 9+-4 reads 9-4 and gives 5.
        screen.press("ac", "9", "+", "-", "4");
        assertEquals("9-4", expression());
        assertEquals("5", result());
    }

    @Test
    public void acClearsAndBackTakesTheLastTermOff() {
        screen = new CalcScreen(false);

        // back removes the last term, 3, and then the +, leaving 12.
        screen.press("1", "2", "+", "3", "back");
        assertEquals("12+", expression());
        screen.press("back");
        assertEquals("12", result());

        // ac clears the open-bracket flag too, so the next ( opens a new bracket.
        screen.press("+", "(", "ac");
        assertEquals("", expression());
        assertFalse(Constants.g_bOpenBracket);
        screen.press("(");
        assertEquals("(", expression());
    }

    @Test
    public void smartBracketOpensClosesOrBlinksMultiply() throws Exception {
        screen = new CalcScreen(false);

        // The second ( comes after a number inside an open bracket, so it closes it: 2*(3+4) = 14.
        screen.press("2", "*", "(", "3", "+", "4", "(");
        assertEquals("2*(3+4)", expression());
        assertEquals("14", result());

        screen.press("ac", "5");
        SmartImageButton multiply = screen.button("*");
        // After a plain number, ( neither opens a bracket nor adds anything; it vibrates and the
        // multiply button blinks.
        assertTrue(screen.vibrates(() -> screen.press("(")));
        assertEquals("5", expression());
        assertTrue(screen.waitFor(multiply::isActivated));

        // Equals and a new calculator view start again with no bracket open.
        screen.press("ac", "2", "*", "(", "3", "Equals", "+", "(");
        // 2*(3 evaluates to 6, and the bracket opened after + stays open.
        assertEquals("6+(", expression());
        screen.press("functions");
        screen.pressBack();
        screen.press("(");
        assertEquals("(", expression());
    }

    @Test
    public void sqrtPercentAndSign() {
        screen = new CalcScreen(false);

        screen.press("9", "sqrt");
        assertEquals("3", result());
        // 10 percent after 200+ is 20, so the result is 200+20 = 220.
        screen.press("ac", "2", "0", "0", "+", "1", "0", "percent");
        assertEquals("220", result());
        screen.press("ac", "5", "sign");
        assertEquals("-5", result());

        screen.press("ac");
        // On an empty expression, sqrt and percent are refused with a vibration.
        assertTrue(screen.vibrates(() -> screen.press("sqrt")));
        assertTrue(screen.vibrates(() -> screen.press("percent")));
        assertEquals("", expression());
    }

    @Test
    public void percentTakesTheFormOfWhatFollowsIt() {
        screen = new CalcScreen(false);

        screen.press("2", "0", "0", "+", "3", "0", "percent", "2", "0");
        assertEquals("206", result());
        // With no digits after it, percent is taken of the number before the operator: 200-10% is
        // 200-20 = 180, and a lone 50% is 0.5.
        screen.press("ac", "2", "0", "0", "-", "1", "0", "percent");
        assertEquals("180", result());
        screen.press("ac", "5", "0", "percent");
        assertEquals("0.5", result());
    }

    @Test
    public void whatCannotFollowVibratesAndIsLeftOut() {
        screen = new CalcScreen(false);

        screen.press("2", "+");
        // A function cannot follow an operator, and percent cannot follow a function result; both
        // vibrate and leave the display as it was.
        assertTrue(screen.vibrates(() -> screen.press("sqrt")));
        assertEquals("2+", expression());
        screen.press("ac", "9", "sqrt");
        assertTrue(screen.vibrates(() -> screen.press("percent")));
        assertEquals("3", result());
    }

    @Test
    public void functionPadSwapsInAndBackAfterAPress() {
        screen = new CalcScreen(false);

        screen.press("3", "0", "numbers");
        // 30 followed by numbers swaps the grid to the function pad, in this layout order, and
        // marks numbers as activated.
        assertEquals(Arrays.asList("mc", "mr", "sin", "log", "m+", "m-", "cos", "ln", "1/x", "y_sqrt_x", "tg",
                "exp", "sqr", "x^y", "ctg", "pi"), screen.names(R.id.gridLayout));
        assertTrue(screen.button("numbers").isActivated());
        // sin of 30 gives 0.5, and a single function press brings the number pad back and clears
        // the mark.
        screen.press("sin");
        assertEquals("0.5", result());
        assertEquals("7", screen.names(R.id.gridLayout).get(0));
        assertFalse(screen.button("numbers").isActivated());

        // x^y takes the next number as the power: 2^10 = 1024.
        screen.press("ac", "2", "numbers", "x^y", "1", "0");
        assertEquals("1024", result());
        screen.press("ac", "numbers", "pi");
        assertTrue(result().startsWith("3.14159"));

        // y_sqrt_x gives the 3rd root of -8, which is -2; the 2nd root of -16 has no real value
        // and shows NaN.
        screen.press("ac", "8", "sign", "numbers", "y_sqrt_x", "3");
        assertEquals("-2", result());
        screen.press("ac", "1", "6", "sign", "numbers", "y_sqrt_x", "2");
        assertEquals("NaN", result());
    }

    @Test
    public void memoryAddsSubtractsRecallsAndClears() {
        screen = new CalcScreen(false);
        View memorySymbol = screen.view(R.id.text_memory_symbol);

        // After 1/x of 0, m+ is refused with a vibration.
        screen.press("0", "numbers", "1/x", "numbers");
        assertTrue(screen.vibrates(() -> screen.press("m+")));
        // m+ of 5 stores 5 and shows the memory symbol; 2+ followed by mr then recalls it, 2+5 =
        // 7.
        screen.press("ac", "5", "numbers", "m+");
        assertEquals(View.VISIBLE, memorySymbol.getVisibility());
        screen.press("ac", "2", "+", "numbers", "mr");
        assertEquals("7", result());
        // Each m- subtracts the shown 7, so the memory ends at 5-7-7 = -9.
        screen.press("numbers", "m-", "numbers", "m-");
        assertEquals(5 - 7 - 7, Constants.g_MemoryValue, 0);

        screen.press("ac", "4", "sqrt", "numbers");
        // mr is refused after a function result, and the display keeps 2.
        assertTrue(screen.vibrates(() -> screen.press("mr")));
        assertEquals("2", result());

        screen.press("numbers", "mc");
        assertEquals(View.GONE, memorySymbol.getVisibility());
        // After mc the memory is empty, so mr vibrates.
        assertTrue(screen.vibrates(() -> screen.press("ac", "numbers", "mr")));
    }

    @Test
    public void tapOnResultCopiesIt() {
        screen = new CalcScreen(false);
        screen.press("7", "+", "8");

        // Tapping the result shows a copy button; tapping that copies 15, shows a toast and hides
        // the button again.
        screen.tap(screen.view(R.id.display));
        View copy = screen.view(R.id.copy_result);
        assertEquals(View.VISIBLE, copy.getVisibility());
        screen.tap(copy);

        ClipboardManager clipboard = (ClipboardManager) screen.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("15", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.activity.getString(R.string.copied_result), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, copy.getVisibility());
    }

    @Test
    public void rotationShowsBothPadsThenThePortraitPad() {
        screen = new CalcScreen(false);

        // Landscape shows all 8 control buttons and both pads, 16 + 16 = 32 grid buttons, with
        // numbers activated and disabled.
        RuntimeEnvironment.setQualifiers("+land");
        screen.controller.configurationChange(new Configuration(screen.activity.getResources().getConfiguration()));
        screen.idle();
        assertEquals(Arrays.asList("back", "sign", "(", "numbers", "functions", "sqrt", "percent", "ac"),
                screen.names(R.id.controlLayout));
        assertEquals(32, screen.names(R.id.gridLayout).size());
        assertTrue(screen.button("numbers").isActivated());
        assertFalse(screen.button("numbers").isEnabled());
        // Function buttons work at once in landscape: sin of 30 gives 0.5.
        screen.press("3", "0", "sin");
        assertEquals("0.5", result());

        // Back in portrait, the number pad of 16 buttons is shown again and numbers can be
        // pressed.
        RuntimeEnvironment.setQualifiers("+port");
        screen.controller.configurationChange(new Configuration(screen.activity.getResources().getConfiguration()));
        screen.idle();
        assertEquals("back", screen.names(R.id.controlLayout).get(0));
        assertEquals("7", screen.names(R.id.gridLayout).get(0));
        assertEquals(16, screen.names(R.id.gridLayout).size());
        assertTrue(screen.button("numbers").isEnabled());
    }

    @Test
    public void backKeyFinishesTheCalculator() {
        screen = new CalcScreen(false);

        // With only the calculator shown, back finishes the activity.
        screen.pressBack();
        assertTrue(screen.activity.isFinishing());
        // Closed here because the field now gets a second screen, which the After method closes.
        screen.close();

        // A button added from the settings list leaves no settings entry for back to pop.
        screen = new CalcScreen(false);
        screen.addFromSettings("forward", "sqrt");
        screen.pressBack();
        // After the drop, back still finishes the activity, and the drag_surface layer is left
        // with a single child.
        assertTrue(screen.activity.isFinishing());
        assertEquals(1, ((ViewGroup) screen.view(R.id.drag_surface)).getChildCount());
    }
}
