package com.torrazo.illusionface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import emojiserver.EmojiServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, not a test (surefire's default includes skip it): Robolectric boots
 * MyApplication from the manifest, the server stand-in runs on loopback with the setting pointing
 * the app at it, the launcher opens and its screen is written to a PNG whose path is printed.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        // The address is printed first, so it shows even if the launcher fails to open.
        System.out.println("emoji server: " + EmojiServer.shared().url());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // The decor view has its size only after setup. A zero width or height would make
        // createBitmap throw.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The folder is relative to the working directory. The absolute form is what gets printed.
        File png = new File("target/launcher.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("launcher screen: " + png);
    }
}
