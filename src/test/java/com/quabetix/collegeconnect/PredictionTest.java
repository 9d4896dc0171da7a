/*
 * Checks the two prediction screens, PredictRankActivity for CET and Ai_Activity for All India,
 * from input checks to the finished spreadsheet. Each run should leave a UserData_*.xlsx in the
 * app's external Documents folder, which report opens with POI to check the header, the
 * rank-ordered rows and the abbreviation block. The tests also check how TFWS seats are labelled,
 * that unranked rows come last, and the two-step WhatsApp share that whatsAppFlow walks through.
 */
package com.quabetix.collegeconnect;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import com.quabetix.collegeconnect.activities.Ai_Activity;
import com.quabetix.collegeconnect.activities.PredictRankActivity;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PredictionTest {
    /**
     * The MIME type for .xlsx, which the share intent has to carry.
     */
    static final String XLSX = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    /** FileProvider keeps each authority's roots for the life of the class loader; each test has its own folders. */
    @Before public void setUp() throws Exception {
        forgetFileProviderRoots();
    }

    static void forgetFileProviderRoots() throws Exception {
        // Reflection reaches FileProvider's private static root cache; getDeclaredField throws if
        // the field is absent, which fails setUp.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The newest report in the app's external Documents folder, opened with POI. */
    static XSSFWorkbook report(Activity a) throws Exception {
        // Only files named UserData_*.xlsx count. The newest is chosen by modification time
        // because a test can write more than one report.
        File[] files = a.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).listFiles((d, n) -> n.startsWith("UserData_") && n.endsWith(".xlsx"));
        assertTrue(files.length > 0);
        return new XSSFWorkbook(Arrays.stream(files).max(Comparator.comparingLong(File::lastModified)).get());
    }

    static String cell(Sheet sheet, int row, int col) {
        // Cell.toString renders numeric cells as Java doubles, so serial 1 reads "1.0", which
        // explains the String.valueOf(i + 1.0) checks.
        return sheet.getRow(row).getCell(col).toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void select(Activity a, int id, String item) {
        Spinner spinner = a.findViewById(id);
        // Every matching item is selected in turn; the assertion fails if the item is missing.
        for (int i = 0; i < spinner.getCount(); i++) if (spinner.getItemAtPosition(i).toString().equals(item)) spinner.setSelection(i);
        assertEquals(item, spinner.getSelectedItem().toString());
    }

    private static String submit(Activity a) {
        a.findViewById(R.id.submit_button).performClick();
        shadowOf(getMainLooper()).idle();
        // The click and the idle let the toast be posted, so the latest toast is the answer to
        // this submit.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first report opens WhatsApp's chat, then offers "Send File"; the next one is shared at once. */
    static void whatsAppFlow(Activity a) {
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("com.whatsapp", chat.getPackage());
        assertTrue(chat.getDataString().startsWith("https://wa.me/910000000000?text="));
        assertNull(shadowOf(a).getNextStartedActivity());
        // Three seconds of idle time let the delayed "Send File" dialog appear.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog send = (AlertDialog) ShadowDialog.getLatestDialog();
        send.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertShared(shadowOf(a).getNextStartedActivity());
        // A second submit shares the new file at once, with no chat step.
        submit(a);
        assertShared(shadowOf(a).getNextStartedActivity());
    }

    private static void assertShared(Intent share) {
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(XLSX, share.getType());
        Uri file = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the provider's docs root.
        assertTrue(file.toString().startsWith("content://com.quabetix.collegeconnect.provider/docs/UserData_"));
    }

    @Test public void cetReportIsWrittenAndSharedThroughWhatsApp() throws Exception {
        PredictRankActivity a = Robolectric.buildActivity(PredictRankActivity.class).setup().get();
        // Checks run in order: percentile first, then gender, then district, one toast at a time.
        assertEquals("Please enter a percentile.", submit(a));
        type(a, R.id.percentile_input, "90");
        assertEquals("Please select a gender.", submit(a));
        ((RadioButton) a.findViewById(R.id.radioMale)).setChecked(true);
        assertEquals("Please choose district.", submit(a));
        select(a, R.id.district_codes, "Mumbai");
        select(a, R.id.district, "Mumbai");
        select(a, R.id.course_names, "Computer Science and Engineering");
        type(a, R.id.name_input, "Asha");

        assertEquals("Excel File Created Successfully!", submit(a));   // the app's own folder needs no permission
        // No permission was requested on this path.
        assertNull(shadowOf(a).getLastRequestedPermission());
        try (XSSFWorkbook wb = report(a)) {
            Sheet s = wb.getSheet("College Data");
            assertEquals(1, wb.getAllPictures().size());
            assertEquals("Name: Asha", cell(s, 4, 1));
            // Row 4 holds the name and row 6 the column headers; data starts on row 7.
            assertEquals("Rank", cell(s, 6, 1));
            // the four Mumbai-area colleges by rank, all in the home university
            String[][] expected = {{"Mumbai City Institute of Technology, Matunga", "98.80", "GOPENH"},
                    {"Vivekanand Education Society's Institute of Technology, Chembur, Mumbai", "94.90", "GOPENH"},
                    {"Thane College of Engineering, Thane", "87.40", "GOPENH"}, {"Palghar Institute of Technology, Palghar", "69.40", "GOPENH"}};
            for (int i = 0; i < expected.length; i++) {
                assertEquals(String.valueOf(i + 1.0), cell(s, 7 + i, 0));
                assertEquals(expected[i][0], cell(s, 7 + i, 2));
                assertEquals("Computer Engineering", cell(s, 7 + i, 4));
                assertEquals(expected[i][1], cell(s, 7 + i, 6));
                assertEquals(expected[i][2], cell(s, 7 + i, 7));
            }
            // The first row's rank is below the last row's rank, so rows are sorted by rank,
            // smallest first.
            assertTrue(Integer.parseInt(cell(s, 7, 1)) < Integer.parseInt(cell(s, 10, 1)));
            // Row 11 is empty, so exactly four colleges were listed.
            assertNull(s.getRow(11));
            // After four data rows, the abbreviation heading sits on row 22.
            assertEquals("Abbreviations", cell(s, 13 + 7 + 2, 1));
        }
        whatsAppFlow(a);
    }

    @Test public void tuitionFeeWaiverSeatsShowAsTfwsAndUnrankedRowsComeLast() throws Exception {
        PredictRankActivity a = Robolectric.buildActivity(PredictRankActivity.class).setup().get();
        type(a, R.id.percentile_input, "90");
        ((RadioButton) a.findViewById(R.id.radioFemale)).setChecked(true);
        select(a, R.id.category_codes, "TFWS");
        select(a, R.id.district_codes, "Pune");         // home district
        select(a, R.id.district, "Nagpur");             // colleges to list
        select(a, R.id.course_names, "Computer Science and Engineering");
        // below API 29 the button asks first, and the grant then builds the file
        a.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(ShadowToast.showedToast("Excel File Created Successfully!"));
        try (XSSFWorkbook wb = report(a)) {
            Sheet s = wb.getSheetAt(0);
            String[][] expected = {{"5400", "Computer Science and Design", "95.90", "TFWS"},
                    {"8400", "Computer Engineering", "94.40", "TFWS"}, {"No Rank", "Computer Science and Engineering", "-", "No Matching Category"}};
            for (int i = 0; i < expected.length; i++) {
                assertEquals("Nagpur College of Engineering, Nagpur", cell(s, 7 + i, 2));
                // Joining rank, course, percentile and category lets one assertion check a whole
                // row. The unranked course comes last, with "-" and "No Matching Category".
                assertEquals(String.join("|", expected[i]), cell(s, 7 + i, 1) + "|" + cell(s, 7 + i, 4) + "|" + cell(s, 7 + i, 6) + "|" + cell(s, 7 + i, 7));
            }
        }
    }

    @Test public void allIndiaReportUsesAiCutOffsOnly() throws Exception {
        // Ai_Activity needs no gender or home district, only percentile, district and course.
        Ai_Activity a = Robolectric.buildActivity(Ai_Activity.class).setup().get();
        type(a, R.id.percentile_input, "90");
        select(a, R.id.district, "Pune");
        select(a, R.id.course_names, "Information Technology Engineering");
        type(a, R.id.name_input, "Ravi");
        submit(a);
        assertTrue(ShadowToast.showedToast("Excel File Created Successfully!"));
        try (XSSFWorkbook wb = report(a)) {
            Sheet s = wb.getSheetAt(0);
            assertEquals("Name: Ravi", cell(s, 4, 1));
            assertEquals("Pune Institute of Computer Technology, Dhankavdi, Pune", cell(s, 7, 2));
            assertEquals("98.40", cell(s, 7, 6));
            assertEquals("Pune Engineering College, Hadapsar, Pune", cell(s, 8, 2));
            for (Row row : new Row[]{s.getRow(7), s.getRow(8)}) assertEquals("AI", row.getCell(7).toString());
            // Only two Pune colleges have AI cut-offs for this course, so row 9 stays empty.
            assertNull(s.getRow(9));
        }
        whatsAppFlow(a);
    }

    @Test public void allIndiaRowsWithoutRankComeLast() throws Exception {
        Ai_Activity a = Robolectric.buildActivity(Ai_Activity.class).setup().get();
        type(a, R.id.percentile_input, "90");
        select(a, R.id.district, "Nagpur");
        select(a, R.id.course_names, "Computer Science and Engineering");
        submit(a);
        try (XSSFWorkbook wb = report(a)) {
            Sheet s = wb.getSheetAt(0);
            // The ranked rows 5700 and 8700 come first, and the row with no rank is placed last.
            assertEquals("5700 8700 No Rank", cell(s, 7, 1) + " " + cell(s, 8, 1) + " " + cell(s, 9, 1));
            assertEquals("-", cell(s, 9, 6));
        }
    }
}
