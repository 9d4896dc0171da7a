/*
 * Drives the details forms of the CET and all-India screens through their download button. It
 * checks the toast each case shows, the viewer intent that follows a saved report and the cells of
 * the written workbook. Each test builds the screen from an intent carrying the choices it reads,
 * fills the three form fields, then reads messages and cells back through helpers shared with
 * PredictionTest.
 */
package com.quabetix.collegeconnect;

import static android.os.Looper.getMainLooper;
import static com.quabetix.collegeconnect.PredictionTest.cell;
import static com.quabetix.collegeconnect.PredictionTest.report;
import static com.quabetix.collegeconnect.PredictionTest.type;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import com.quabetix.collegeconnect.activities.PredictCollege;
import com.quabetix.collegeconnect.classes.Ai_Info;
import com.quabetix.collegeconnect.classes.User_Info;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserDetailsTest {
    /**
     * Passed with a simulated denial to reach the screen's permission-result path.
     */
    private static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before public void setUp() throws Exception {
        PredictionTest.forgetFileProviderRoots();
    }

    private static Intent cet(String district, String course) {
        // Course district and home district are the same, the percentage travels as the string 90,
        // and gender is F.
        return new Intent().putExtra("selectedCategory", "OPEN").putExtra("selectedDesiredDistrict", district)
                .putExtra("selectedCourse", course).putExtra("selectedDistrict", district)
                .putExtra("percentage", "90").putExtra("gender", "F");
    }

    private static String download(Activity a) {
        // Idling the main looper lets posted work finish before the latest toast is read; that
        // toast is null if none was shown.
        a.findViewById(R.id.button).performClick();
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void fill(Activity a) {
        // Name, phone and email, which the report writes to rows 0, 1 and 2.
        type(a, R.id.editText, "Meera");
        type(a, R.id.editText2, "9800000000");
        type(a, R.id.editText3, "meera@mail.example");
    }

    private static void assertViewerGets(Activity a) {
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(PredictionTest.XLSX, view.getType());
        assertTrue(view.getDataString().startsWith("content://com.quabetix.collegeconnect.provider/docs/UserData_"));
        // The read grant flag is what lets the receiving app open the provider's content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test public void cetDetailsOpenTheReport() throws Exception {
        User_Info a = Robolectric.buildActivity(User_Info.class, cet("Pune", "Computer Science and Engineering")).setup().get();
        assertEquals("Please fill in all fields!", download(a));
        assertNull(shadowOf(a).getLastRequestedPermission());   // the app's own folder needs none from API 29
        // Delivers a denied result for request code 1 directly and expects the denial toast
        // without any prior request.
        a.onRequestPermissionsResult(1, WRITE, new int[]{PackageManager.PERMISSION_DENIED});   // below API 29
        assertEquals("Permission Denied!", ShadowToast.getTextOfLatestToast());

        fill(a);
        assertEquals("Excel File Created Successfully!", download(a));
        assertViewerGets(a);
        try (XSSFWorkbook wb = report(a)) {
            Sheet s = wb.getSheetAt(0);
            assertEquals("Name: Meera", cell(s, 0, 0));
            assertEquals("Email: meera@mail.example", cell(s, 2, 0));
            // College rows start at row 5, with the college text in column 2.
            assertEquals("Pune Institute of Computer Technology, Dhankavdi, Pune", cell(s, 5, 2));
            assertEquals("Pune Engineering College, Hadapsar, Pune", cell(s, 6, 2));
        }
    }

    @Test public void unknownCourseGroupAndNoMatchingCollegeSaySo() {
        User_Info a = Robolectric.buildActivity(User_Info.class, cet("Pune", "Marine Engineering")).setup().get();
        fill(a);
        // The two failures are told apart by their toasts: a course outside every group, and a
        // known course with no college in the chosen district.
        assertEquals("No courses found for the selected course.", download(a));
        User_Info b = Robolectric.buildActivity(User_Info.class, cet("Nashik", "Civil Engineering")).setup().get();
        fill(b);
        assertEquals("No matching colleges found!", download(b));
    }

    @Test public void allIndiaDetailsOpenTheReport() throws Exception {
        // This screen gets no category or gender extras.
        Ai_Info a = Robolectric.buildActivity(Ai_Info.class, new Intent().putExtra("selectedDesiredDistrict", "Mumbai")
                .putExtra("selectedCourse", "Computer Science and Engineering").putExtra("percentage", "90")
                .putExtra("selectedDistrict", "Mumbai")).setup().get();
        assertEquals("Please fill in all fields!", download(a));
        fill(a);
        assertEquals("Excel File Created Successfully!", download(a));
        assertViewerGets(a);
        try (XSSFWorkbook wb = report(a)) {
            Sheet s = wb.getSheetAt(0);
            assertEquals("Phone: 9800000000", cell(s, 1, 0));
            // Rows 5 to 8 are the four college rows, each with seat code AI in column 7. The
            // cut-off in column 6 is written with two decimals, and row 9 must not exist.
            for (int row = 5; row < 9; row++) assertEquals("AI", cell(s, row, 7));
            assertEquals("99.60", cell(s, 5, 6));
            assertNull(s.getRow(9));
        }
    }

    @Test public void rowsWithoutARankComeLast() throws Exception {
        // Both screens get the same TFWS intent for Nagpur; row 7 must hold No Rank in rank column
        // 1, after the ranked rows 5 and 6.
        Intent tfws = cet("Nagpur", "Computer Science and Engineering").putExtra("selectedCategory", "TFWS");
        for (Activity a : new Activity[]{Robolectric.buildActivity(User_Info.class, tfws).setup().get(),
                Robolectric.buildActivity(Ai_Info.class, tfws).setup().get()}) {
            fill(a);
            assertEquals("Excel File Created Successfully!", download(a));
            try (XSSFWorkbook wb = report(a)) {
                Sheet s = wb.getSheetAt(0);
                assertEquals("Computer Science and Design", cell(s, 5, 4));
                assertEquals("Computer Engineering", cell(s, 6, 4));
                assertEquals("No Rank", cell(s, 7, 1));
            }
        }
    }

    @Test public void predictCollegeShowsTheDetailsForm() {
        // The college prediction screen has the same email field and download button ids.
        PredictCollege a = Robolectric.buildActivity(PredictCollege.class).setup().get();
        assertNotNull(a.findViewById(R.id.editText3));
        assertNotNull(a.findViewById(R.id.button));
    }
}
