/*
 * Covers MainActivity's home screen after Splash_screen has seeded three saved colleges. The tests
 * check the banners and their links, then copying, opening and deleting saved colleges, with
 * deletions surviving a restart. They also show that a favourite added in College_details appears
 * when home resumes, and that the browse button and both prediction pop-ups start the right
 * activity.
 */
package com.quabetix.collegeconnect;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.quabetix.collegeconnect.activities.Ai_Activity;
import com.quabetix.collegeconnect.activities.College_details;
import com.quabetix.collegeconnect.activities.Colleges;
import com.quabetix.collegeconnect.activities.MainActivity;
import com.quabetix.collegeconnect.activities.Pop_Up;
import com.quabetix.collegeconnect.activities.PredictRankActivity;
import com.quabetix.collegeconnect.activities.Splash_screen;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A 1000dp-tall screen lets the banner rows and the three saved rows all be laid out, so
 * getChildAt can reach them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class HomeTest {
    @Before public void firstRun() {
        Robolectric.buildActivity(Splash_screen.class).setup();   // seeds the saved colleges
    }

    private static String link(MainActivity a) {
        // Returns the data URI of the next activity the home screen started.
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    @Test public void bannersShowTheirImagesAndOpenTheirLinks() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = a.findViewById(R.id.home_pager);
        ImageView first = pager.getChildAt(0).findViewById(R.id.banner);
        assertEquals(R.drawable.a1, shadowOf(first.getDrawable()).getCreatedFromResId());
        first.performClick();
        assertEquals("https://banner-site.example/testimonial/", link(a));
        // Jumping to page 1 without smooth scrolling, then idling, lets the pager settle before
        // its second child is read.
        pager.setCurrentItem(1, false);
        shadowOf(getMainLooper()).idle();
        pager.getChildAt(1).findViewById(R.id.play_on_yt).performClick();
        assertEquals("https://www.banner-portal.example/webinar", link(a));

        RecyclerView list = a.findViewById(R.id.banner_list);
        ImageView banner = list.getChildAt(0).findViewById(R.id.banner);
        assertEquals(R.drawable.p_7, shadowOf(banner.getDrawable()).getCreatedFromResId());
        list.getChildAt(1).findViewById(R.id.play_on_yt).performClick();
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.portal-alt.example/webinar", view.getDataString());
        banner.performClick();
        // Tapping the banner image opens a testimonial page, while the play button opens a webinar
        // page.
        assertEquals("https://portal.example/testimonial/", link(a));
    }

    @Test public void savedCollegesCopyOpenAndDeleteForGood() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = home.get();
        RecyclerView saved = a.findViewById(R.id.saved_colleges);
        // The seeded order is Amravati first, then 6271, then 3185.
        assertEquals(3, saved.getAdapter().getItemCount());
        assertEquals("Government College of Engineering, Amravati",
                ((TextView) saved.getChildAt(0).findViewById(R.id.college_name)).getText().toString());
        assertEquals("Amravati", ((TextView) saved.getChildAt(0).findViewById(R.id.District)).getText().toString());
        TextView code = saved.getChildAt(1).findViewById(R.id.Institute_Code);
        // The list shows the zero-padded code, but the copy below puts "6271" on the clipboard.
        assertEquals("06271", code.getText().toString());

        code.performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("6271", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Institute Code Copied!!", ShadowToast.getTextOfLatestToast());

        saved.getChildAt(2).findViewById(R.id.college_cart).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(College_details.class.getName(), details.getComponent().getClassName());
        assertEquals(3185, details.getIntExtra("Institute_Code", 0));

        saved.getChildAt(0).findViewById(R.id.delete).performClick();
        // After the 200 ms idle only one row is gone, so a double tap deletes once.
        saved.getChildAt(0).findViewById(R.id.delete).performClick();   // a quick second tap removes nothing more
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2, saved.getAdapter().getItemCount());
        // pause() writes the shortened list; destroy ends this instance before a new one reads it
        // back.
        home.pause().stop().destroy();

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.saved_colleges);
        assertEquals(2, list.getAdapter().getItemCount());
        // With Amravati deleted, 06271 has moved up to the first row.
        assertEquals("06271", ((TextView) list.getChildAt(0).findViewById(R.id.Institute_Code)).getText().toString());
    }

    @Test public void favouriteMadeInDetailsShowsOnReturn() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Home has to pause before the details screen saves. A later home pause would write its
        // stale three-item list over the favourite just added.
        home.pause();
        ActivityController<College_details> details = Robolectric.buildActivity(College_details.class,
                new Intent().putExtra("Institute_Code", 4004)).setup();
        details.get().findViewById(R.id.favorite).performClick();
        details.pause().stop();
        home.resume();
        RecyclerView saved = home.get().findViewById(R.id.saved_colleges);
        shadowOf(getMainLooper()).idle();
        // Resuming rereads College_ids, so the Nagpur favourite now sits first among four rows.
        assertEquals(4, saved.getAdapter().getItemCount());
        assertEquals("Nagpur College of Engineering, Nagpur",
                ((TextView) saved.getChildAt(0).findViewById(R.id.college_name)).getText().toString());
    }

    @Test public void browseOpensCollegeList() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.browse_colleges).performClick();
        assertEquals(Colleges.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void posterPopUpStartsTheChosenPrediction() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        a.findViewById(R.id.poster_button).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((RadioButton) popup.findViewById(R.id.radioAI)).setChecked(true);
        popup.findViewById(R.id.btnSubmitPopup).performClick();
        assertEquals(Ai_Activity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Submitting with AI chosen starts Ai_Activity and closes the pop-up.
        assertFalse(popup.isShowing());

        a.findViewById(R.id.poster_button).performClick();
        Dialog empty = ShadowDialog.getLatestDialog();
        // Each tap builds a new pop-up, so nothing stays selected from the first one.
        assertNotSame(popup, empty);
        empty.findViewById(R.id.btnSubmitPopup).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        // With nothing chosen, submit starts no activity but still closes the pop-up.
        assertFalse(empty.isShowing());
    }

    @Test public void popUpActivityStartsTheChosenPrediction() {
        Pop_Up p = Robolectric.buildActivity(Pop_Up.class).setup().get();
        Button submit = p.findViewById(R.id.btnSubmitPopup);
        submit.performClick();
        // With no radio button checked, submit starts nothing.
        assertNull(shadowOf(p).getNextStartedActivity());
        ((RadioButton) p.findViewById(R.id.radioCET)).setChecked(true);
        submit.performClick();
        assertEquals(PredictRankActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
    }
}
