/*
 * Builds a new MainActivity for each test and drives it the way the app is used. touch builds a
 * MotionEvent at the centre of a view and dispatches it to the drag_surface layer, so
 * DragController sees every gesture. tap sends down and up, longPress sends down and runs the
 * looper past the long-press timeout, and move and release carry the held gesture on. Most steps
 * end with idle so posted work has run before a test asserts, and close must be called for every
 * screen.
 */
package com.calculator.switchy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calculator.switchy.activities.MainActivity;
import com.calculator.switchy.model.logic.ButtonsManager;
import com.calculator.switchy.views.ImageDragView;
import com.calculator.switchy.views.SmartImageButton;
import com.calculator.switchy.views.tools.Constants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * MainActivity started as Android starts it, worked by touches dispatched to its DragLayer at the
 * places of the views on the screen.
 */
class CalcScreen {

    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    /**
     * Set on each ACTION_DOWN and reused by the MOVE and UP events that follow, so they belong to
     * the same gesture.
     */
    private long downTime;

    /**
     * Robolectric keeps the app's static state from one test to the next: each start begins
     * from the default layout with nothing in memory.
     */
    CalcScreen(boolean showHelp) {
        // Statics are reset before the activity is built, so it reads the defaults when it is
        // created.
        ButtonsManager.getInstance().restoreDefaults();
        Constants.g_nCalcViewMode = Constants.g_nOrgCalcViewMode = 0;
        Constants.g_nDisplayOrientation = 0;
        Constants.g_bOpenBracket = Constants.g_bMemory = Constants.g_bMemoryFixedNumber = false;
        Constants.g_MemoryValue = 0;
        Context context = RuntimeEnvironment.getApplication();
        // commit writes at once, so the activity sees IS_SHOW_HELP during its setup.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("IS_SHOW_HELP", showHelp).commit();
        // setup runs create, start, postCreate, resume and visible, in that order.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper, where the blink timers post, until the condition holds.
     */
    boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs at most 400 rounds of 10 ms real sleep, about 4 s in all, and each round then runs
        // what has been posted; the final check decides the result.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        return condition.getAsBoolean();
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /**
     * The shown calculator buttons, in layout order.
     */
    List<SmartImageButton> buttons(int containerId) {
        List<SmartImageButton> found = new ArrayList<SmartImageButton>();
        collect(view(containerId), found);
        return found;
    }

    List<String> names(int containerId) {
        List<String> names = new ArrayList<String>();
        for (SmartImageButton button : buttons(containerId))
            names.add(button.getButtonDescriptor().getButtonName());
        return names;
    }

    SmartImageButton button(String name) {
        // Control buttons are searched before the grid, and only shown ones, so a button on the
        // pad that is not shown is not found.
        List<SmartImageButton> all = buttons(R.id.controlLayout);
        all.addAll(buttons(R.id.gridLayout));
        for (SmartImageButton button : all) {
            if (button.getButtonDescriptor().getButtonName().equals(name))
                return button;
        }
        // The failure names the missing button in the test report.
        throw new AssertionError("no button " + name);
    }

    /**
     * The row of the settings list that offers the named button.
     */
    View settingsRow(String name) {
        ListView list = (ListView) view(android.R.id.list);
        // Only the rows the ListView has created as children are searched, by an exact match on
        // text1; otherwise the result is null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(android.R.id.text1);
            if (text != null && text.getText().toString().equals(name))
                return list.getChildAt(i);
        }
        return null;
    }

    /**
     * Opens the settings list and drags the named row's button onto the named calculator slot.
     */
    void addFromSettings(String name, String slotName) {
        press("functions");
        // The long press on the row starts the drag, and the move and release then carry it onto
        // the slot.
        longPress(settingsRow(name));
        View slot = button(slotName);
        // The move brings the dragged button over the slot before the release drops it there.
        move(slot);
        release(slot);
    }

    private static void collect(View view, List<SmartImageButton> found) {
        // A hidden button is skipped, and so is everything inside a hidden pad, since isShown
        // checks every ancestor.
        if (view instanceof SmartImageButton && view.isShown()) {
            found.add((SmartImageButton) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    void press(String... names) {
        for (String name : names)
            tap(button(name));
    }

    void tap(View view) {
        // A down and an up at the same point give the child a click; idle then runs what the click
        // posted.
        touch(MotionEvent.ACTION_DOWN, view);
        touch(MotionEvent.ACTION_UP, view);
        idle();
    }

    void longPress(View view) {
        touch(MotionEvent.ACTION_DOWN, view);
        // The looper clock is advanced 200 ms past the long-press timeout so the long-press
        // callback runs. No up is sent, so the gesture stays held for a move or a release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
    }

    void move(View view) {
        touch(MotionEvent.ACTION_MOVE, view);
        idle();
    }

    void release(View view) {
        touch(MotionEvent.ACTION_UP, view);
        idle();
    }

    void drag(View from, View to) {
        longPress(from);
        move(to);
        release(to);
    }

    /**
     * The DragLayer fills the screen from its top left corner, so its coordinates are the
     * screen's.
     */
    private void touch(int action, View view) {
        // The event goes to the view's centre: a view at (40, 600) sized 100 by 80 is touched at
        // (90, 640).
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN)
            downTime = now;
        MotionEvent event = MotionEvent.obtain(downTime, now, action,
                location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f, 0);
        // Dispatched to the root layer rather than to the view, so DragLayer's intercept sees
        // every event first.
        view(R.id.drag_surface).dispatchTouchEvent(event);
        event.recycle();
    }

    void pressBack() {
        // Sent through the activity so the back key passes through the DragLayer and the
        // activity's own handling.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    /**
     * Whether the device vibrates for what the action does.
     */
    boolean vibrates(Runnable action) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Cancelled first so a vibration from an earlier step is not counted.
        vibrator.cancel();
        action.run();
        return shadowOf(vibrator).isVibrating();
    }

    /**
     * Whether the picture of a dragged button shows in a window of the activity.
     */
    boolean showsDragView() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        // ImageDragView adds itself to this window manager in show and leaves it in remove.
        return windowManager.getViews().stream().anyMatch(view -> view instanceof ImageDragView);
    }

    void close() {
        controller.pause().stop().destroy();
    }
}
