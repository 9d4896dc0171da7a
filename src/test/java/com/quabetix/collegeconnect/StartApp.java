/*
 * Runs the launch path under Robolectric with native graphics and writes a PNG of the splash
 * screen and of the screen it opens next. The splash is drawn right after setup. The main looper
 * is then advanced 1500 ms so the delayed start fires. The started intent is passed back to build
 * the next activity, so it gets the same extras.
 */
package com.quabetix.collegeconnect;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.quabetix.collegeconnect.activities.Splash_screen;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app as the launcher would and saves what each screen shows (README: start command). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        save(splash, "splash");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The intent is null if nothing was started within the 1500 ms.
        save(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get(), "home");
    }

    private static void save(Activity activity, String name) throws Exception {
        // Pending main-looper work runs first, so layout has happened and the decor view has a
        // size; a zero width or height would make createBitmap throw.
        shadowOf(getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or the stream cannot be opened. PNG is lossless, so the quality of 100 has no effect.
        File file = new File("target/" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(file.getAbsolutePath());
    }
}
