/*
 * Starts the splash screen and checks two things. Its setup stores three college ids in shared
 * preferences. After a delay of more than 1400 and at most 1500 ms of main-looper time, it starts
 * the home screen and finishes itself.
 */
package com.quabetix.collegeconnect;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import com.quabetix.collegeconnect.activities.MainActivity;
import com.quabetix.collegeconnect.activities.Splash_screen;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test public void firstRunSeedsThreeCollegesAndOpensHome() {
        Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).setup().get();
        String ids = splash.getSharedPreferences("com.quabetix.collegeconnect.activities", Context.MODE_PRIVATE)
                .getString("College_ids", "");
        // A substring check, so it only proves each id appears somewhere in the stored text.
        assertTrue(ids.contains("1002") && ids.contains("6271") && ids.contains("3185"));

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
