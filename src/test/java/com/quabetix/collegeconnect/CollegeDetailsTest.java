/*
 * Drives College_details under Robolectric by starting it with an int Institute_Code extra and
 * reading back views, dialogs, toasts, the clipboard and the College_ids preference. The cap
 * helper expands a course row, taps a CAP chip and reports whether a new dialog appeared, so one
 * helper covers both the sheet path and the "Will be added soon!!" toast path. The tests cover the
 * details and notice, the unknown-code dialog, the favourite heart, the web link, the cut-off
 * sheets and their seat chips, the cut-off row adapter, and courses with no cut-offs.
 */
package com.quabetix.collegeconnect;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.quabetix.collegeconnect.activities.College_details;
import com.quabetix.collegeconnect.activities.Splash_screen;
import com.quabetix.collegeconnect.adapters.Preference_data_RecyclerAdapter;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The tall screen set on the next line gives the course RecyclerView room to lay out every row
 * that getChildAt reaches, up to index 4, since only laid-out rows exist as children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CollegeDetailsTest {
    private static ActivityController<College_details> open(int code) {
        // setup() carries the activity through create, start and resume, so the notice dialog and
        // course list already exist when a test looks.
        return Robolectric.buildActivity(College_details.class, new Intent().putExtra("Institute_Code", code)).setup();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(College_details a, int id) {
        // Reads through the decor view so the same lookup also works for views that belong to the
        // window rather than the content layout.
        return text(a.getWindow().getDecorView(), id);
    }

    private static int image(College_details a, int id) {
        // getCreatedFromResId gives the drawable resource the image was inflated from, which lets
        // a test compare it with R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static RecyclerView courses(College_details a) {
        return a.findViewById(R.id.courses_rec_view);
    }

    /** Expands a course row and taps one of its CAP chips; returns the sheet that opened, if any. */
    private static Dialog cap(College_details a, int row, int chip) {
        courses(a).getChildAt(row).findViewById(R.id.cutoff_cart).performClick();
        // Idling runs the work the expand click posted. The row is then fetched again, because
        // after the rebind it may be a different view.
        shadowOf(getMainLooper()).idle();
        View item = courses(a).getChildAt(row);
        assertEquals(View.VISIBLE, item.findViewById(R.id.hr_view).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        item.findViewById(chip).performClick();
        Dialog after = ShadowDialog.getLatestDialog();
        // If no new dialog appeared, the chip took the toast path instead, and the helper returns
        // null.
        return after == before ? null : after;
    }

    private static int rows(Dialog sheet) {
        // Counts the cut-off rows in the sheet's adapter; the seat chips change this number.
        return ((RecyclerView) sheet.findViewById(R.id.cutoff_recycler_view)).getAdapter().getItemCount();
    }

    @Test public void showsDetailsAndTheNoticeUntilAgreed() {
        College_details a = open(1002).get();
        assertEquals("Government College of Engineering, Amravati", text(a, R.id.Institute_Name));
        // The code is shown zero-padded to five digits: 1002 becomes "01002".
        assertEquals("01002", text(a, R.id.Institute_Code));
        assertEquals("Sant Gadge Baba Amravati University", text(a, R.id.University));
        assertEquals("Amravati", text(a, R.id.District));
        assertEquals(R.drawable.u_logo_2, image(a, R.id.University_img));
        assertEquals(6, courses(a).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.parent_view).getVisibility());

        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.warning), shadowOf(notice).getMessage().toString());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // Tapping the positive button closes the notice.
        assertFalse(notice.isShowing());

        College_details b = open(3012).get();
        assertEquals("Mumbai University", text(b, R.id.University));
        assertEquals(R.drawable.u_logo_4, image(b, R.id.University_img));
        // getShownDialogs keeps every dialog shown during the test. The count stays at 1 after
        // opening 3012, which shows that the agreement given above stops the notice from appearing
        // again.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test public void unknownCodeShowsTheErrorDialog() {
        College_details a = open(9999).get();
        assertEquals(View.GONE, a.findViewById(R.id.parent_view).getVisibility());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // For code 9999 the layout is hidden and the dialog's first content child carries the
        // message.
        assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("no details"));
    }

    @Test public void heartTogglesAndIsSavedOnLeaving() {
        // Splash_screen seeds College_ids; the assertions below show it holds 6271, 1002 and 3185.
        Robolectric.buildActivity(Splash_screen.class).setup();
        ActivityController<College_details> pict = open(6271);
        assertEquals(R.drawable.ic_favorite_filled, image(pict.get(), R.id.favorite));
        pict.get().findViewById(R.id.favorite).performClick();
        assertEquals(R.drawable.ic_favorite, image(pict.get(), R.id.favorite));
        // Pausing is what writes the toggled list to College_ids.
        pict.pause();
        String ids = pict.get().getSharedPreferences("com.quabetix.collegeconnect.activities", Context.MODE_PRIVATE)
                .getString("College_ids", "");
        assertFalse(ids.contains("6271"));             // removed by its own index, the others stay
        assertTrue(ids.contains("1002") && ids.contains("3185"));

        ActivityController<College_details> nagpur = open(4004);
        assertEquals(R.drawable.ic_favorite, image(nagpur.get(), R.id.favorite));
        nagpur.get().findViewById(R.id.favorite).performClick();
        assertEquals(R.drawable.ic_favorite_filled, image(nagpur.get(), R.id.favorite));
        nagpur.pause();
        // A newly favourited college goes to the front of the list, at index 0.
        assertEquals(4004, nagpur.get().getArrayList("College_ids").get(0).getInstitute_Code());
    }

    @Test public void webButtonOpensTheCollegeAddress() {
        College_details a = open(1002).get();
        a.findViewById(R.id.go_to_web).performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The button starts ACTION_VIEW on the college's own address; the second college checks an
        // https address the same way.
        assertEquals("http://www.gcoea.example", web.getDataString());
        College_details b = open(3012).get();
        b.findViewById(R.id.go_to_web).performClick();
        assertEquals("https://www.mcit.example", shadowOf(b).getNextStartedActivity().getDataString());
    }

    @Test public void capChipsOpenTheRoundsCutOffs() {
        College_details a = open(1002).get();
        Dialog sheet = cap(a, 0, R.id.cap1);
        assertEquals("Cut off is based on CAP Round I (2024-25)", text(sheet.getWindow().getDecorView(), R.id.capDate));
        assertEquals("Computer Engineering", text(sheet.getWindow().getDecorView(), R.id.course_Name));
        assertEquals(15, rows(sheet));

        sheet.findViewById(R.id.Choice_Code).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // Tapping the choice code copies it to the clipboard and confirms with a toast.
        assertEquals("100224610", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Choice Code Copied!!", ShadowToast.getTextOfLatestToast());

        sheet.dismiss();
        Dialog second = cap(a, 1, R.id.cap2);
        assertEquals("Cut off is based on CAP Round II (2024-25)", text(second.getWindow().getDecorView(), R.id.capDate));
        assertEquals("Information Technology", text(second.getWindow().getDecorView(), R.id.course_Name));
        second.dismiss();
        Dialog third = cap(a, 0, R.id.cap3);
        assertEquals("Cut off is based on CAP Round III (2024-25)", text(third.getWindow().getDecorView(), R.id.capDate));
    }

    @Test public void seatChipsFilterTheRowsInThreeGroups() {
        Dialog sheet = cap(open(1002).get(), 0, R.id.cap1);
        // The three chips split the 15 rows into groups of 10 (S), 3 (H) and 2 (O). Unchecking S
        // leaves 5, unchecking H then leaves 2, and unchecking O leaves none.
        assertEquals(15, rows(sheet));                 // all three chips start checked
        sheet.findViewById(R.id.chips).performClick();
        assertEquals(5, rows(sheet));                  // less the codes ending in S (EWS too), and AI and MI
        sheet.findViewById(R.id.chiph).performClick();
        assertEquals(2, rows(sheet));                  // less the three ending in H: GOPENO and LOPENO
        sheet.findViewById(R.id.chipo).performClick();
        assertEquals(0, rows(sheet));
        sheet.findViewById(R.id.chips).performClick();
        // Checking S again alone brings back only its 10 rows, which shows each chip adds or
        // removes exactly its own group.
        assertEquals(10, rows(sheet));
    }

    @Test public void unnamedCutOffRowsShowBlankInARecycledView() {
        College_details a = open(1002).get();
        Preference_data_RecyclerAdapter adapter = new Preference_data_RecyclerAdapter(a, new String[][]{{"TFWSS", "5400", "96.4"}, {"Unnamed: 3", "", ""}});
        // The courses list serves only as a parent ViewGroup for inflating the holder.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(courses(a), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("TFWS", text(holder.itemView, R.id.cast));
        // Binding the same holder again proves that an "Unnamed" row clears the text left by the
        // TFWS row, rather than keeping it.
        adapter.onBindViewHolder(holder, 1);
        for (int id : new int[]{R.id.cast, R.id.rank, R.id.percentile}) assertEquals("", text(holder.itemView, id));
    }

    @Test public void courseWithoutCutOffWillBeAddedSoon() {
        // College 5160 has no cut-off for its first course, so no sheet opens and only a toast
        // shows.
        assertNull(cap(open(5160).get(), 0, R.id.cap1));
        assertTrue(ShadowToast.showedToast("Will be added soon!!"));
        // The toast history is reset so that the second showedToast check cannot pass on the first
        // toast.
        ShadowToast.reset();
        College_details a = open(1002).get();
        assertNull(cap(a, 4, R.id.cap3));              // civil engineering has no CAP III cut-off
        assertTrue(ShadowToast.showedToast("Will be added soon!!"));
    }
}
