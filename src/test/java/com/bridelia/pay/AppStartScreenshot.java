/*
 * Starts MainActivity and waits for product rows from the server. It then lays the window's decor
 * view out at a fixed 720×1280 and draws it into a PNG file.
 */
package com.bridelia.pay;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Part of the start command (see README): draws the main screen into target/main-screen.png where
 * Robolectric's native graphics load (x86_64). Not part of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartScreenshot extends StandInTestCase {

    @Test
    public void screenshot() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppStartTest.waitForRows(main);
        View root = main.getWindow().getDecorView();
        // Measuring and laying out explicitly fixes the size the drawing uses, independent of the
        // emulated display.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/main-screen.png");
        // Throws FileNotFoundException when the target directory does not exist.
        FileOutputStream out = new FileOutputStream(file);
        // PNG is lossless, so the quality argument of 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
