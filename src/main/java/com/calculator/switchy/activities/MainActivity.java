package com.calculator.switchy.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.calculator.switchy.R;
import com.calculator.switchy.activities.fragments.CalcFragment;
import com.calculator.switchy.activities.fragments.SettingsFragment;
import com.calculator.switchy.dragndrop.DragController;
import com.calculator.switchy.dragndrop.DragLayer;
import com.calculator.switchy.views.tools.Constants;

/**
 * Provide an application entry point
 */
public class MainActivity extends FragmentActivity implements IStateChangable {

    /**
     * Application states
     */
    public static final int STATE_CALC = 0;
    public static final int STATE_SETTINGS = 1;

    /**
     * Current state
     */
    protected int state = STATE_CALC;

    // Dragging fields
    protected DragLayer dragLayer;

    protected DragController dragController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This has to run before setContentView, which Android enforces with an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.root);

        // Init dragging components
        dragLayer = (DragLayer) findViewById(R.id.drag_surface);
        dragController = DragController.getInstance(this);
        dragController.setWindowToken(dragLayer.getWindowToken());
        dragLayer.setDragController(dragController);

        // Calculate current screen orientation
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay();
        // Display rotation steps are 0, 90, 180 and 270 degrees as 0 to 3, so even steps give
        // portrait and odd steps give landscape.
        int nRotation = display.getOrientation();
        if(nRotation % 2 == 0)
            Constants.g_nDisplayOrientation = Constants.DISPLAY_ORIENTATION_PORTRAIT;
        else
            Constants.g_nDisplayOrientation = Constants.DISPLAY_ORIENTATION_LANDSCAPE;

        // Calling to update the fragment from the attached activity
        updateFragmentWithCurrentState();

        // Setup global context
        Constants.g_Context = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Update a fragment view for a current state value
     */
    private void updateFragmentWithCurrentState() {
        switch (state) {
            case STATE_SETTINGS:
                // The settings screen goes on the back stack so that back pops it and shows the
                // calculator again.
                Fragment fragment = new SettingsFragment();
                getSupportFragmentManager().
                        beginTransaction().replace(R.id.drag_surface, fragment).addToBackStack(null).
                        commit();
                break;
            case STATE_CALC:
                // The settings entry, if any, leaves the back stack before the calculator replaces
                // the container without an entry of its own, so back has nothing to pop here.
                getSupportFragmentManager().popBackStack();
                fragment = new CalcFragment();
                getSupportFragmentManager().
                        beginTransaction().replace(R.id.drag_surface, fragment).
                        commit();
                break;
            default:
                // Only STATE_CALC and STATE_SETTINGS are accepted; any other value reaching
                // setState throws here.
                throw new IllegalArgumentException("Illegal state");
        }
    }

    public void showSettings() {
        this.state = STATE_SETTINGS;
        updateFragmentWithCurrentState();
    }

    @Override
    public void setState(int newState) {
        this.state = newState;
        updateFragmentWithCurrentState();
    }

    /**
     * Handle change of orientation
     * @param newConfig new configuration object
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A null fragment or a settings fragment fails the instanceof checks below, so only a
        // calculator fragment is notified.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.drag_surface);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait mode restore the view mode saved when switching to landscape
            Constants.g_nCalcViewMode = Constants.g_nOrgCalcViewMode;
            Constants.g_nDisplayOrientation = Constants.DISPLAY_ORIENTATION_PORTRAIT;
            if(fragment instanceof CalcFragment) {
                // Notify the calc fragment
                ((CalcFragment) fragment).changeOrientation();
            }
        }else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)  {
            // The current view mode must be saved before it is overwritten with VIEW_BOTH_MODE, or
            // portrait could not restore it.
            Constants.g_nOrgCalcViewMode = Constants.g_nCalcViewMode;
            Constants.g_nCalcViewMode = Constants.VIEW_BOTH_MODE;
            Constants.g_nDisplayOrientation = Constants.DISPLAY_ORIENTATION_LANDSCAPE;

            // Check if the fragment is a correct instance and change it's orientation
            if(fragment instanceof CalcFragment) {
                // Notify the calc fragment
                ((CalcFragment) fragment).changeOrientation();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finish the application on back pressed if the state is Calculator
        if(state == STATE_CALC)
            finish();

        // In the settings state this pops the back stack entry added for the settings fragment.
        super.onBackPressed();
    }
}
