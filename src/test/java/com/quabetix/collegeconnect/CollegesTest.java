/*
 * Exercises the Colleges list activity, which starts with 10 colleges. Typing in the search box
 * narrows the list, tapping a code copies it, and tapping a card opens College_details. The filter
 * sheet combines region checkboxes, an autonomy choice and branch chips; it keeps its choices
 * between openings and clears back to all 10. The search then works inside whatever the filter
 * left.
 */
package com.quabetix.collegeconnect;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.chip.Chip;
import com.quabetix.collegeconnect.activities.College_details;
import com.quabetix.collegeconnect.activities.Colleges;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CollegesTest {
    private Colleges a;
    private RecyclerView list;

    /**
     * A new activity for each test, so filter state never carries over from one test to another.
     */
    @Before public void open() {
        a = Robolectric.buildActivity(Colleges.class).setup().get();
        list = a.findViewById(R.id.my_recycler_view);
    }

    private int shown() {
        // Idling lets work posted to the main looper, such as published filter results, finish
        // before the adapter is counted.
        shadowOf(getMainLooper()).idle();
        return list.getAdapter().getItemCount();
    }

    private void search(String text) {
        ((EditText) a.findViewById(R.id.et_search)).setText(text);
    }

    private Dialog sheet() {
        a.findViewById(R.id.bt_filter).performClick();
        // bt_filter opens the sheet, which is returned as the latest dialog.
        return ShadowDialog.getLatestDialog();
    }

    private static void uncheck(Dialog d, int... ids) {
        for (int id : ids) ((CompoundButton) d.findViewById(id)).setChecked(false);
    }

    @Test public void listsSearchesAndOpensColleges() {
        assertEquals(10, shown());
        search("pUNe");
        // The mixed-case "pUNe" still matches 2 colleges, so the search ignores case.
        assertEquals(2, shown());
        TextView name = list.getChildAt(0).findViewById(R.id.Institute_Name);
        assertTrue(name.getText().toString().contains("Pune"));

        list.getChildAt(0).findViewById(R.id.Institute_Code).performClick();
        ClipboardManager clipboard = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied code is unpadded, "6006", not the zero-padded form.
        assertEquals("6006", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Institute Code Copied!!", ShadowToast.getTextOfLatestToast());

        list.getChildAt(1).findViewById(R.id.list_item_card).performClick();
        Intent details = shadowOf(a).getNextStartedActivity();
        assertEquals(College_details.class.getName(), details.getComponent().getClassName());
        // The card passes the college's code as the int extra Institute_Code, which here is 6271.
        assertEquals(6271, details.getIntExtra("Institute_Code", 0));
    }

    @Test public void filterSheetNarrowsKeepsItsChoicesAndClears() {
        Dialog d = sheet();
        uncheck(d, R.id.chk_pune);
        ((AutoCompleteTextView) d.findViewById(R.id.autonomy_state)).setText("Autonomous");
        d.findViewById(R.id.apply_filter).performClick();
        assertFalse(d.isShowing());
        // Unchecking Pune and choosing Autonomous leaves 3 of the 10 colleges.
        assertEquals(3, shown());                      // Amravati, Mumbai City and Nagpur are autonomous

        Dialog again = sheet();
        assertFalse(((CheckBox) again.findViewById(R.id.chk_pune)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.chk_mum)).isChecked());
        assertEquals("Autonomous", ((AutoCompleteTextView) again.findViewById(R.id.autonomy_state)).getText().toString());
        // Reopening the sheet shows the earlier choices intact, including the untouched branch
        // chip8.
        assertTrue(((Chip) again.findViewById(R.id.chip8)).isChecked());
        again.findViewById(R.id.bt_clear).performClick();
        // Clear brings back all 10 colleges and checks every region again.
        assertEquals(10, shown());
        assertTrue(((CheckBox) sheet().findViewById(R.id.chk_pune)).isChecked());
    }

    @Test public void filterRules() {
        // all regions and branches: only the college that has no branch drops out
        sheet().findViewById(R.id.apply_filter).performClick();
        // Applying with everything checked gives 9, not 10, because the branch filter drops the
        // college that has no branch.
        assertEquals(9, shown());

        // an unchecked region drops its colleges
        Dialog d = sheet();
        uncheck(d, R.id.chk_pune, R.id.chk_mum);
        d.findViewById(R.id.apply_filter).performClick();
        // With Pune and Mumbai unchecked, the 3 colleges outside those regions remain.
        assertEquals(3, shown());                      // Amravati, Aurangabad and Nagpur

        // branch codes: chip7 alone is code 8, which only the Chembur college offers
        d = sheet();
        ((CheckBox) d.findViewById(R.id.chk_mum)).setChecked(true);
        uncheck(d, R.id.chip1, R.id.chip2, R.id.chip3, R.id.chip4, R.id.chip5, R.id.chip6, R.id.chip8);
        d.findViewById(R.id.apply_filter).performClick();
        assertEquals(1, shown());
        // The remaining Chembur college shows its code padded as "03185".
        assertEquals("03185", ((TextView) list.getChildAt(0).findViewById(R.id.Institute_Code)).getText().toString());
    }

    @Test public void searchNarrowsTheFilteredList() {
        Dialog d = sheet();
        ((AutoCompleteTextView) d.findViewById(R.id.autonomy_state)).setText("Autonomous");
        d.findViewById(R.id.apply_filter).performClick();
        // Autonomous alone leaves 4: the 3 named above plus one Pune college.
        assertEquals(4, shown());
        search("pune");
        assertEquals(1, shown());                      // the non-autonomous Pune college stays out
        search("");
        // Clearing the search returns to the 4 filtered colleges, not all 10.
        assertEquals(4, shown());
    }
}
