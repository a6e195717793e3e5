/*
 * Static helpers for the views: dp to pixel conversion, a short vibration, checks on numeric
 * strings and a name-based membership test for button lists.
 */
package com.calculator.switchy.views.tools;

import android.content.Context;
import android.os.Vibrator;

import com.calculator.switchy.model.ButtonDescriptor;

import java.util.List;

public class Utility {

    private static final long VIBRATE_MILLISECONDS = 100;

    public static int convertDpToPixel(float dp, Context context) {
        // Rounded to the nearest pixel: 10 dp at density 1.5 is 15 px, and 3 dp at 1.5 is 4.5,
        // which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Vibrates with the given context, or with the one MainActivity keeps in Constants when null.
     */
    public static void doVibrate(Context context) {
        // Constants.g_Context must be set before a call with null.
        if (context == null)
            context = Constants.g_Context;
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(VIBRATE_MILLISECONDS);
    }

    public static boolean isNumeric(String str) {
        // The whole string must match: "12" and "3.5" pass, while "-5", ".5" and "5." fail.
        return str.matches("\\d+(\\.\\d+)?");
    }

    public static int countOccurrences(String str, char ch) {
        int count = 0;
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) == ch)
                count++;
        }
        return count;
    }

    /**
     * Buttons are identified by name, so a list holds a button when one of its entries has that
     * name.
     */
    public static boolean containsOnMainPanel(List<ButtonDescriptor> list, ButtonDescriptor buttonDescriptor) {
        for (ButtonDescriptor item : list) {
            // Each entry's name must be non-null, since equals is called on it.
            if (item.getButtonName().equals(buttonDescriptor.getButtonName()))
                return true;
        }
        return false;
    }
}
