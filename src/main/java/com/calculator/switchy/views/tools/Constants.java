/*
 * Holds the layout constants and the process-wide mutable state (orientation, view mode, bracket
 * and memory flags, memory value and context) that the adapters and other screens read and write
 * directly as static fields.
 */
package com.calculator.switchy.views.tools;

import android.content.Context;

public class Constants {

    public static final float CONTROL_GROUP_WEIGHT_FOR_LANDSCAPE = 1f;
    public static final float CONTROL_GROUP_WEIGHT_FOR_PORTRAIT = 2f;

    /**
     * Integer codes compared against g_nDisplayOrientation.
     */
    public static final int DISPLAY_ORIENTATION_PORTRAIT = 0;
    public static final int DISPLAY_ORIENTATION_LANDSCAPE = 1;

    /**
     * Codes for g_nCalcViewMode and g_nOrgCalcViewMode.
     */
    public static final int VIEW_REGULAR_MODE = 0;
    public static final int VIEW_CONTROL_MODE = 1;
    public static final int VIEW_BOTH_MODE = 3;

    /**
     * Buttons per row used by ButtonsWrapAdapter.apply; the landscape count is split into two
     * halves of 4.
     */
    public static final int COL_COUNT_FOR_LANDSCAPE = 8;
    public static final int COL_COUNT_FOR_PORTRAIT = 4;

    /**
     * Static fields with no synchronization, read and written by any class that uses them.
     */
    public static int g_nCalcViewMode = VIEW_REGULAR_MODE;
    public static int g_nOrgCalcViewMode = VIEW_REGULAR_MODE;
    public static int g_nDisplayOrientation = DISPLAY_ORIENTATION_PORTRAIT;
    public static Boolean g_bOpenBracket = false;
    public static Boolean g_bMemory = false;
    public static double g_MemoryValue = 0;
    public static Boolean g_bMemoryFixedNumber = false;

    public static Context g_Context = null;
}
