/*
 * Opens settings through the "functions" control and checks which fragment fills the drag_surface
 * container. It also checks that the settings list reflects ButtonsManager's available and removed
 * buttons, and that close and the back key both return to a working calculator.
 */
package com.calculator.switchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calculator.switchy.activities.fragments.CalcFragment;
import com.calculator.switchy.activities.fragments.SettingsFragment;
import com.calculator.switchy.model.logic.ButtonsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The settings screen that the functions control opens, and the ways back from it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private CalcScreen screen;

    @After
    public void close() {
        screen.close();
    }

    private Object shownFragment() {
        // Returns whichever fragment currently fills the drag_surface container, so tests can tell
        // the calculator and settings apart.
        return screen.activity.getSupportFragmentManager().findFragmentById(R.id.drag_surface);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settingsListsButtonsAndReturnsToTheCalculator() {
        screen = new CalcScreen(false);

        screen.press("functions");
        assertTrue(shownFragment() instanceof SettingsFragment);
        ListView list = (ListView) screen.view(android.R.id.list);
        // On the functions tab, the adapter holds one row per available button.
        assertEquals(ButtonsManager.getInstance().getAvailableButtons().size(), list.getAdapter().getCount());
        // "functions" and "back" are on the calculator and take empty rows; "forward" is offered.
        assertNull(list.getChildAt(0).findViewById(android.R.id.button1));
        assertNull(list.getChildAt(1).findViewById(android.R.id.button1));
        View forwardRow = list.getChildAt(2);
        assertEquals("forward", ((TextView) forwardRow.findViewById(android.R.id.text1)).getText().toString());
        // A positive height shows the row was actually laid out, not merely created.
        assertTrue(forwardRow.getHeight() > 0);

        // The header's words show whole on the default screen, as native graphics measure them.
        assertEquals(1, ((TextView) screen.view(R.id.radio_removed)).getLineCount());
        // Switching tabs swaps the adapter's contents. The removed tab shows no rows here, and the
        // functions tab brings back the full count.
        screen.tap(screen.view(R.id.radio_removed));
        assertEquals(0, list.getAdapter().getCount());
        screen.tap(screen.view(R.id.radio_functions));
        assertEquals(ButtonsManager.getInstance().getAvailableButtons().size(), list.getAdapter().getCount());

        // Search keeps settings in place, while close swaps the calculator back in. The calculator
        // must then accept input again.
        screen.tap(screen.view(R.id.button_search));
        assertTrue(shownFragment() instanceof SettingsFragment);
        screen.tap(screen.view(R.id.button_close));
        assertTrue(shownFragment() instanceof CalcFragment);
        screen.press("7");
        assertEquals("7", screen.text(R.id.expression));
    }

    @Test
    public void backKeyOnSettingsReturnsToTheCalculator() {
        screen = new CalcScreen(false);
        screen.press("functions");

        // Back must pop settings and leave the activity running, rather than close the app.
        screen.pressBack();

        assertTrue(shownFragment() instanceof CalcFragment);
        assertFalse(screen.activity.isFinishing());
    }
}
