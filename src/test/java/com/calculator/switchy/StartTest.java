/*
 * Launches the main activity through CalcScreen with the flag true, unlike the other tests, and
 * checks the first screen. That screen has a DragLayer as the drag surface, CalcFragment inside
 * it, the default control and grid orders, and the help view shown. It then draws the whole window
 * into a bitmap and writes it as a PNG. Native graphics mode makes that drawing render real
 * pixels.
 */
package com.calculator.switchy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calculator.switchy.activities.fragments.CalcFragment;
import com.calculator.switchy.dragndrop.DragLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * The start: MainActivity as Android launches it, its screen written to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void firstStartShowsCalculatorWithHelp() throws Exception {
        CalcScreen screen = new CalcScreen(true);

        assertTrue(screen.view(R.id.drag_surface) instanceof DragLayer);
        assertTrue(screen.activity.getSupportFragmentManager().findFragmentById(R.id.drag_surface)
                instanceof CalcFragment);
        assertEquals(Arrays.asList("back", "sign", "sqrt", "ac", "numbers", "(", "percent", "functions"),
                screen.names(R.id.controlLayout));
        assertEquals(Arrays.asList("7", "8", "9", "+", "4", "5", "6", "-", "1", "2", "3", "*", "0", ".", "/",
                "Equals"), screen.names(R.id.gridLayout));
        assertEquals(View.VISIBLE, screen.view(R.id.expression).getVisibility());
        assertEquals(View.VISIBLE, screen.view(R.id.display).getVisibility());
        assertEquals(View.VISIBLE, screen.view(R.id.view_help).getVisibility());

        View decor = screen.activity.getWindow().getDecorView();
        // The bitmap takes the window's laid-out size. Android's createBitmap throws if either
        // side is zero, so this also requires a completed layout.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screen.png");
        // Try-with-resources closes the stream before the file length is read. PNG is lossless, so
        // the quality value 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(file.length() > 0);
    }
}
