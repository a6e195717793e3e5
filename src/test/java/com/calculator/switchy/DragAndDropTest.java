/*
 * Drives a CalcScreen through long-press, move and release gestures on calculator buttons, then
 * checks the result in two places: the button names shown in the control row and grid, and the
 * lists held by the ButtonsManager singleton. Each test builds its own screen with the flag false
 * and stores it in the shared field, which the helpers and the @After close all use. A drag is
 * always the same sequence of long press, move and release. The checks cover removing a button,
 * undoing, restoring defaults, swapping, moving a button between pads and adding one from
 * settings.
 */
package com.calculator.switchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calculator.switchy.model.ButtonDescriptor;
import com.calculator.switchy.model.logic.ButtonsManager;
import com.calculator.switchy.views.SmartImageButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Buttons removed, moved and added by long presses and drags on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DragAndDropTest {

    /**
     * The default control-row order, by position. Index 2 is "sqrt" and index 3 is "ac", which the
     * removal test relies on.
     */
    private static final List<String> DEFAULT_CONTROLS =
            Arrays.asList("back", "sign", "sqrt", "ac", "numbers", "(", "percent", "functions");

    /**
     * Every test assigns this before calling any helper, and close ends it after each test.
     */
    private CalcScreen screen;

    @After
    public void close() {
        screen.close();
    }

    private List<String> removedNames() {
        // Reads the removed list from the singleton rather than from the screen, so it checks the
        // model behind the layout.
        return names(ButtonsManager.getInstance().getRemovedButtons());
    }

    private static List<String> names(List<ButtonDescriptor> list) {
        // Mapping to names lets the assertions compare plain string lists. Stream.toList returns
        // an unmodifiable list.
        return list.stream().map(ButtonDescriptor::getButtonName).toList();
    }

    /**
     * Moving over the zone before releasing mirrors the real gesture. The first test shows that
     * the hover selects the zone.
     */
    private void removeToDeleteZone(String name) {
        screen.longPress(screen.button(name));
        View deleteZone = screen.view(R.id.delete_zone_view);
        screen.move(deleteZone);
        screen.release(deleteZone);
    }

    private SmartImageButton emptySlot() {
        // Scans the grid in order and returns the first placeholder. The AssertionError fails the
        // test with a clear message when no slot is free.
        for (SmartImageButton button : screen.buttons(R.id.gridLayout)) {
            if (button.getButtonDescriptor().getButtonName().startsWith("empty"))
                return button;
        }
        throw new AssertionError("no empty slot");
    }

    @Test
    public void buttonDroppedOnDeleteZoneLeavesAnEmptySlot() {
        screen = new CalcScreen(false);

        screen.longPress(screen.button("sqrt"));
        assertEquals(View.VISIBLE, screen.view(R.id.view_delete).getVisibility());
        View deleteZone = screen.view(R.id.delete_zone_view);
        screen.move(deleteZone);
        assertTrue(screen.showsDragView());
        assertTrue(deleteZone.isSelected());
        screen.release(deleteZone);
        assertFalse(screen.showsDragView());

        // Position 2 held "sqrt", so the placeholder sits exactly where the removed button was.
        assertTrue(screen.names(R.id.controlLayout).get(2).startsWith("empty"));
        assertEquals(Arrays.asList("sqrt"), removedNames());
        assertEquals(View.VISIBLE, screen.view(R.id.view_undo_bar).getVisibility());
        assertEquals(View.INVISIBLE, screen.view(R.id.expression).getVisibility());
        assertEquals(View.GONE, screen.view(R.id.view_delete).getVisibility());

        // A second delete-zone drop, made while the undo bar is up, is expected to leave "ac" in
        // place and the removed list unchanged.
        removeToDeleteZone("ac");
        assertEquals("ac", screen.names(R.id.controlLayout).get(3));
        assertEquals(Arrays.asList("sqrt"), removedNames());

        screen.press("functions");
        // The removed tab of settings must now offer a row for the button that was dropped.
        screen.tap(screen.view(R.id.radio_removed));
        assertNotNull(screen.settingsRow("sqrt"));
    }

    @Test
    public void undoBringsTheButtonBackAndDefaultsRestoreTheLayout() {
        screen = new CalcScreen(false);

        removeToDeleteZone("sqrt");
        // Undo reverses the removal completely: order, removed list and the expression view all
        // return.
        screen.tap(screen.view(R.id.button_undo));
        assertEquals(DEFAULT_CONTROLS, screen.names(R.id.controlLayout));
        assertEquals(Arrays.asList(), removedNames());
        assertEquals(View.VISIBLE, screen.view(R.id.expression).getVisibility());

        // Both a removal and a swap happen before the defaults button is tapped, so the restore
        // must reverse both kinds of change.
        removeToDeleteZone("sign");
        screen.drag(screen.button("back"), screen.button("percent"));
        screen.tap(screen.view(R.id.button_defaults));
        assertEquals(DEFAULT_CONTROLS, screen.names(R.id.controlLayout));
        assertEquals(Arrays.asList(), removedNames());
    }

    @Test
    public void buttonDroppedOnAControlSwapsPlacesWithIt() {
        screen = new CalcScreen(false);

        // "sign" sits at index 1 and "percent" at index 6, so the drop exchanges those two
        // positions.
        screen.drag(screen.button("sign"), screen.button("percent"));

        assertEquals(Arrays.asList("back", "percent", "sqrt", "ac", "numbers", "(", "sign", "functions"),
                screen.names(R.id.controlLayout));
        assertEquals(View.VISIBLE, screen.view(R.id.view_undo_bar).getVisibility());
        // The moved buttons keep their behaviour: 5 followed by sign gives -5.
        screen.press("5", "sign");
        assertEquals("-5", screen.text(R.id.display));
        // 10 percent of 200 is 20, and 200 plus 20 gives 220.
        screen.press("ac", "2", "0", "0", "+", "1", "0", "percent");
        assertEquals("220", screen.text(R.id.display));
    }

    @Test
    public void dropWhereNoSlotTakesItChangesNothing() {
        screen = new CalcScreen(false);

        // A digit in the grid and the dragged button itself are both drops that must not change
        // anything. The undo bar stays gone because no change was recorded.
        screen.drag(screen.button("sign"), screen.button("7"));
        screen.drag(screen.button("sign"), screen.button("sign"));

        assertEquals(DEFAULT_CONTROLS, screen.names(R.id.controlLayout));
        assertEquals("7", screen.names(R.id.gridLayout).get(0));
        assertEquals(View.GONE, screen.view(R.id.view_undo_bar).getVisibility());
        assertEquals(View.GONE, screen.view(R.id.view_delete).getVisibility());
    }

    @Test
    public void dragOverNumbersTakesAButtonToTheOtherPad() {
        screen = new CalcScreen(false);
        // Switches the grid to the function pad and frees a slot there by removing "log", then
        // switches back.
        screen.press("numbers");
        removeToDeleteZone("log");
        screen.press("numbers");

        screen.longPress(screen.button("7"));
        // Hovering over "numbers" mid-drag flips the grid to the other pad, shown by "mc" at index
        // 0, so the drop lands on that pad.
        screen.move(screen.button("numbers"));
        assertEquals("mc", screen.names(R.id.gridLayout).get(0));
        SmartImageButton slot = emptySlot();
        screen.move(slot);
        screen.release(slot);

        // The first empty slot on the function pad is index 3, where "7" now lives, and its old
        // place on the number pad becomes a placeholder.
        assertEquals("7", names(ButtonsManager.getInstance().getFunctionButtons()).get(3));
        assertTrue(names(ButtonsManager.getInstance().getNumberButtons()).get(0).startsWith("empty"));
        screen.press("7");
        assertEquals("7", screen.text(R.id.expression));
    }

    @Test
    public void buttonDraggedFromSettingsTakesTheSlot() {
        screen = new CalcScreen(false);

        // Drops "forward" from settings onto the slot held by "sqrt" (index 2).
        screen.addFromSettings("forward", "sqrt");

        assertEquals(Arrays.asList("back", "sign", "forward", "ac", "numbers", "(", "percent", "functions"),
                screen.names(R.id.controlLayout));
        // 7+8 gives 15, and back removes the 8. Forward restores it. After back, typing 9 and then
        // forward keeps the new 9, so "7+9" shows.
        screen.press("7", "+", "8", "back");
        assertEquals("7+", screen.text(R.id.expression));
        screen.press("forward");
        assertEquals("7+8", screen.text(R.id.expression));
        assertEquals("15", screen.text(R.id.display));
        screen.press("back", "9", "forward");
        assertEquals("7+9", screen.text(R.id.expression));

        screen.press("functions");
        // With "sqrt" off the calculator, its settings row offers the add button again.
        assertNotNull(screen.settingsRow("sqrt").findViewById(android.R.id.button1));
        assertFalse(names(ButtonsManager.getInstance().getRemovedButtons()).contains("forward"));
    }
}
