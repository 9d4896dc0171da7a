/*
 * Turns the user's contact details and the choices passed in the launching intent into a ranked
 * spreadsheet of colleges, then opens it in a viewer. A tap on the button first checks storage
 * permission, asks for it when needed and resumes from the permission callback. createExcelFile
 * then parses two bundled JSON resources, maps the chosen course to the course names used in the
 * data and hands both to filterColleges. filterColleges keeps colleges in the chosen district, or
 * the districts it maps to, looks up each course's "AI" cutoff through
 * getPercentileAndRankFromCutoffs and picks up to 15 entries around the user's percentage. The
 * rows are sorted by rank, written with Apache POI to a timestamped .xlsx in the app's external
 * Documents folder and opened through a FileProvider URI.
 */
package com.quabetix.collegeconnect.classes;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.util.Pair;

import com.quabetix.collegeconnect.R;
import com.quabetix.collegeconnect.activities.ExcelDataConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ai_Info extends AppCompatActivity {

    /**
     * Read only when the spreadsheet is built, so the text present at that moment is what gets
     * written; all three must be non-empty or nothing is generated.
     */
    private EditText editTextName, editTextPhone, editTextEmail;

    private Button downloadButton;
    /**
     * Sent with the permission request and checked in onRequestPermissionsResult, so only a result
     * carrying 1 resumes spreadsheet creation.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * Expands a selected district into the district names stored in the college data.
     * filterColleges falls back to the selected name alone when there is no entry, so here only
     * "Mumbai" widens, to four districts. Filled once in the static block and only read
     * afterwards.
     */
    private static final Map<String, List<String>> DISTRICT_MAPPING = new HashMap<>();

    static {
        DISTRICT_MAPPING.put("Mumbai", Arrays.asList("Mumbai City", "Mumbai Suburban", "Thane", "Palghar"));
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_details);

        Button flashingButton = findViewById(R.id.button);
        Animation bounceAnim = AnimationUtils.loadAnimation(Ai_Info.this, R.anim.bounce);
        flashingButton.setOnClickListener(v -> {
            v.startAnimation(bounceAnim);
        });

        // Kept in members because createExcelFile reads them, possibly later from the permission
        // callback rather than from the click itself.
        editTextName = findViewById(R.id.editText);
        editTextPhone = findViewById(R.id.editText2);
        editTextEmail = findViewById(R.id.editText3);


            Button btnCreateExcel = findViewById(R.id.button);
            btnCreateExcel.setOnClickListener(v -> {
                // This listener replaces the one above, so it starts the animation too.
                v.startAnimation(bounceAnim);
                // Without the permission the request dialog is shown and nothing is built yet;
                // onRequestPermissionsResult calls createExcelFile after a grant, so the user need
                // not tap again.
                if (checkPermission()) {
                    createExcelFile();
                } else {
                    requestPermission();
                }
            });

    }

    private boolean checkPermission() {
        // From API 29 the app's own folder needs no permission, and later versions never grant
        // this one.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives asynchronously in onRequestPermissionsResult, tagged with
     * PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // grantResults is empty when the request was interrupted, which is treated as a denial
            // here; only the first entry is checked because exactly one permission is requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                createExcelFile();
            } else {
                Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Validates the fields, runs the college filter, builds the workbook, saves it and opens it.
     * Any exception after validation ends in a single error toast with the exception message, and
     * no file is opened. This covers a null or non-numeric percentage extra, a missing JSON key
     * and a write failure.
     */
    public void createExcelFile() {
        String name = editTextName.getText().toString();
        String phone = editTextPhone.getText().toString();
        String email = editTextEmail.getText().toString();
        // These choices come from the intent that started this activity and are null when an extra
        // is absent. A null course reaches the mapping lookup below, where HashMap.get returns
        // null and the "No courses found" toast is shown.
        String desiredDistrict = getIntent().getStringExtra("selectedDesiredDistrict");
        String course = getIntent().getStringExtra("selectedCourse");

        String percentage = getIntent().getStringExtra("percentage");
        // The value of the selectedDistrict extra is what the cutoff lookups receive as their
        // category argument.
        String category = getIntent().getStringExtra("selectedDistrict");


        // An empty field skips all parsing and file work; whitespace-only input counts as filled
        // because nothing trims it.
        if (!name.isEmpty() && !phone.isEmpty() && !email.isEmpty()) {
            try {
                // Parsed before any JSON is loaded, so a bad value stops the work early. For
                // example "87.5" gives 87.5, while "" or null throws and lands in the catch below.
                double percentageValue = Double.parseDouble(percentage);
                // Both resources are read and parsed in full on every tap. cutoffsData is then
                // scanned once for each matching course, both inside filterColleges and again in
                // the row loop below.
                JSONArray collegesData = loadJsonArray(R.raw.college_det);
                JSONArray cutoffsData = loadJsonArray(R.raw.capf_1);

                Map<String, List<String>> courseMapping = initializeCourseMapping();
                // The chosen course is the key. The list holds the exact Course_Name strings
                // accepted from the data, compared with equals, so spelling, spacing and case must
                // match.
                List<String> matchingCourseNames = courseMapping.get(course);
                if (matchingCourseNames == null || matchingCourseNames.isEmpty()) {
                    Toast.makeText(this, "No courses found for the selected course.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Holds one JSON copy per selected college-course pair, ordered by cutoff from
                // highest to lowest, so the same college can appear several times.
                List<JSONObject> finalColleges = filterColleges(collegesData, cutoffsData, desiredDistrict, matchingCourseNames, category, percentageValue);

                // Empty when no college in the chosen districts offers a mapped course with an AI
                // cutoff.
                if (finalColleges.isEmpty()) {
                    Toast.makeText(this, "No matching colleges found!", Toast.LENGTH_LONG).show();
                    return;
                }

                // Create an Excel workbook and sheet
                Workbook workbook = new XSSFWorkbook();
                // Rows 0 to 2 hold the contact lines and row 3 stays empty as a spacer. Row 4 gets
                // the eight headings, and college rows start at row 5.
                Sheet sheet = workbook.createSheet("College Data");

                // Add user details at the top
                Row headerRow0 = sheet.createRow(0);
                headerRow0.createCell(0).setCellValue("Name: " + name);

                Row headerRow1 = sheet.createRow(1);
                headerRow1.createCell(0).setCellValue("Phone: " + phone);

                Row headerRow2 = sheet.createRow(2);
                headerRow2.createCell(0).setCellValue("Email: " + email);

                // Add table headers
                String[] tableHeaders = {"Sr.No", "Rank", "College Name", "Choice Code", "Course Name", "University", "Cutoff (%)", "Category"};
                Row headerRow4 = sheet.createRow(4); // Table headers after details
                for (int i = 0; i < tableHeaders.length; i++) {
                    headerRow4.createCell(i).setCellValue(tableHeaders[i]);
                }

                // Add college data starting from row 5
                int rowNum = 5; // Start college data from row 5
                // Serial numbers are written only after sorting, so they follow rank order rather
                // than the order in which colleges were found.
                int srNo = 1; // Serial number

                // Collect data to sort by rank
                List<List<String>> collegeDataList = new ArrayList<>();
                // finalColleges can hold the same college once per selected course, and each copy
                // carries the college's full course list. Looping over every copy would emit the
                // same course repeatedly, so the Institute_Code-Choice_Code key keeps one row per
                // course. Example: a college picked for two computer courses appears twice, and
                // without the key each of its matching courses would be written twice.
                Set<String> collegeCourseCombinations = new HashSet<>();

                for (JSONObject college : finalColleges) {
                    // Courses is present because filterColleges dropped colleges without it.
                    JSONArray coursesArray = college.getJSONArray("Courses");
                    for (int i = 0; i < coursesArray.length(); i++) {
                        JSONObject course1 = coursesArray.getJSONObject(i);
                        // Every course of the college whose name is in the mapped list gets a row.
                        // This includes a course that filterColleges left out for lacking an AI
                        // cutoff; such a row shows "No Rank" and "-".
                        if (matchingCourseNames.contains(course1.getString("Course_Name"))) {
                            String choiceCode = course1.getString("Choice_Code");
                            String collegeCourseKey = college.getString("Institute_Code") + "-" + choiceCode;

                            if (!collegeCourseCombinations.contains(collegeCourseKey)) {
                                // Looked up again rather than read from the copy, because the
                                // cutoff stored on the copy belongs to whichever course selected
                                // it, not necessarily this one.
                                CutoffData cutoffData = getPercentileAndRankFromCutoffs(
                                        cutoffsData, choiceCode,
                                        college.getString("District"), category
                                );

                                // A rank text is present whenever a cutoff was found, and "No
                                // Rank" otherwise; the "9999999" fallback below applies only to
                                // null.
                                String rank = cutoffData.getRank();

                                double percentile = cutoffData.getCutoff();
                                String cutoffCategory = cutoffData.getCategory();


                                // Modify category output
                                if ("TFWSS".equals(cutoffCategory)) {
                                    cutoffCategory = "TFWS";
                                }

                                // Add row data
                                collegeDataList.add(Arrays.asList(
                                        "", // Placeholder for Serial Number, to be filled later
                                        rank != null ? rank : "9999999",
                                        college.getString("Institute_Name"),
                                        course1.getString("Choice_Code"),
                                        course1.getString("Course_Name"),
                                        college.getString("University"),
                                        percentile != -1 ? String.format("%.2f", percentile) : "-",
                                        cutoffCategory != null ? cutoffCategory : "-"
                                ));

                                collegeCourseCombinations.add(collegeCourseKey);
                            }
                        }
                    }
                }

                // Sort collegeDataList by Rank
                // Ranks are compared as integers. A non-numeric rank, such as "No Rank", sorts
                // last.
                collegeDataList.sort(ExcelDataConstants.BY_RANK);

                // Write sorted data to the Excel sheet
                for (List<String> rowData : collegeDataList) {
                    // Column 0 gets a numeric serial, and the inner loop starts at index 1 so the
                    // empty placeholder in each row list is never written.
                    Row row = sheet.createRow(rowNum++);
                    Cell cell0 = row.createCell(0);
                    cell0.setCellValue(srNo++); // Automatically generate serial numbers based on sorted order
                    for (int i = 1; i < rowData.size(); i++) {
                        row.createCell(i).setCellValue(rowData.get(i));
                    }
                }


                // Set fixed column widths
                for (int i = 0; i <= 7; i++) {
                    // POI widths are in 1/256 of a character, so 6000 is roughly 23 characters;
                    // the eight columns 0 to 7 all get the same width.
                    sheet.setColumnWidth(i, 6000); // Approximate width for each column
                }

                // Save the workbook
                String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                // The name carries the time only to the second, so two saves within the same
                // second share a name and the later write replaces the earlier file.
                String fileName = "UserData_" + timestamp + ".xlsx";
                // getUriForFile in openExcelFile throws for a file outside the provider's
                // configured paths, so moving this location also means changing that
                // configuration.
                File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName);
                // Both are closed even when the write fails.
                try (workbook; FileOutputStream fileOut = new FileOutputStream(file)) {
                    workbook.write(fileOut);
                }

                // Notify user of successful file creation
                Toast.makeText(this, "Excel File Created Successfully!", Toast.LENGTH_SHORT).show();
                // Runs after the success toast, so a failure to open still leaves the saved file
                // in place and only adds a second toast.
                openExcelFile(file);
            } catch (Exception e) {
                Toast.makeText(this, "Error creating Excel file: " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Please fill in all fields!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Hands the saved file to any app that can view .xlsx. The authority string must match the
     * provider declared for this app. getUriForFile throws for a mismatched authority or a path
     * outside the provider's roots, and startActivity throws when no app handles the type; each
     * case ends in the error toast.
     */
    public void openExcelFile(File file) {
        if (file != null && file.exists()) {
            try {
                Uri fileUri = FileProvider.getUriForFile(this, "com.quabetix.collegeconnect.provider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(fileUri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                // This grant lets the receiving app read the content URI without any storage
                // permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "Error opening Excel file", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Excel file not found", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the file to one specific messaging app instead of showing a chooser. setPackage limits
     * the intent to that package, and the jid extra names the chat as the number plus the server
     * suffix. If the package is not installed, startActivity throws and the error toast is shown.
     */
    public void openWhatsAppChat(File file) {
        if (file != null && file.exists()) {
            try {
                Uri fileUri = FileProvider.getUriForFile(this, "com.quabetix.collegeconnect.provider", file);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);

                String phoneNumber = "910000000000";
                intent.putExtra("jid", phoneNumber + "@s.whatsapp.net");
                intent.setPackage("com.whatsapp");

                // Without this flag the receiving app could not open the content URI passed in
                // EXTRA_STREAM.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "Error sending Excel file via WhatsApp", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "Excel file not found", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Reads a raw resource whole and parses it as a top-level JSON array. Lines are joined without
     * their breaks, which is harmless for JSON because breaks only separate tokens. A file whose
     * top level is not an array throws JSONException to the caller, and both streams are closed
     * either way.
     */
    private JSONArray loadJsonArray(int resourceId) throws IOException, JSONException {
        try (InputStream inputStream = getResources().openRawResource(resourceId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            StringBuilder jsonString = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                jsonString.append(line);
            }
            return new JSONArray(jsonString.toString());
        }
    }




        /**
         * Picks up to 15 entries whose district and course match and splits them around the user's
         * percentage: cutoffs above it go to one list, cutoffs at or below it to the other. Each
         * selected entry is a separate copy of the college object carrying that course's cutoff
         * and category. The result is sorted by cutoff, highest first.
         */
        private ArrayList<JSONObject> filterColleges(JSONArray collegesData, JSONArray cutoffsData,
                                                     String desiredDistrict, List<String> matchingCourseNames, String category, double percentageValue) throws JSONException {
            ArrayList<JSONObject> collegesAboveCutoff = new ArrayList<>();
            ArrayList<JSONObject> collegesBelowCutoff = new ArrayList<>();

            Set<String> uniqueCollegeCourseCombinations = new HashSet<>();

            // A district absent from DISTRICT_MAPPING matches only itself. A null desiredDistrict
            // yields a list holding only null, so no college matches and the result is empty.
            List<String> districtsToMatch = DISTRICT_MAPPING.getOrDefault(desiredDistrict, Collections.singletonList(desiredDistrict));

            for (int i = 0; i < collegesData.length(); i++) {
                JSONObject college = collegesData.getJSONObject(i);
                // Colleges without District or Courses are skipped rather than failing.
                // Institute_Code is not checked, so a missing one throws JSONException out of this
                // method.
                if (!college.has("District") || !districtsToMatch.contains(college.getString("District")) || !college.has("Courses")) {
                    continue;
                }

                JSONArray coursesArray = college.getJSONArray("Courses");
                for (int j = 0; j < coursesArray.length(); j++) {
                    JSONObject course = coursesArray.getJSONObject(j);
                    if (!course.has("Course_Name") || !matchingCourseNames.contains(course.getString("Course_Name")) || !course.has("Choice_Code")) {
                        continue;
                    }

                    String choiceCode = course.getString("Choice_Code");

                    CutoffData cutoffData = getPercentileAndRankFromCutoffs(
                            cutoffsData, choiceCode,
                            college.getString("District"),category
                    );

                    double cutoff = cutoffData.getCutoff();
                    String matchingCategory = cutoffData.getCategory();


                    // -1 is the lookup's marker for no usable AI entry, so such courses never
                    // enter either list.
                    if (cutoff == -1) continue;

                    // Check if the college-course combination is unique
                    String collegeCourseKey = college.getString("Institute_Code") + "-" + choiceCode;
                    // A college listing the same Choice_Code twice yields one entry, and the first
                    // occurrence wins.
                    if (uniqueCollegeCourseCombinations.contains(collegeCourseKey)) {
                        continue; // Skip if the combination already exists
                    }

                    // These puts change the shared object inside collegesData, and each later
                    // matching course overwrites them. The toString copy below freezes this
                    // course's values, so earlier entries for the same college keep their own
                    // cutoff.
                    college.put("cutoff", cutoff);
                    college.put("matchingCategory", matchingCategory);

                    // Example: with a user score of 85.0, a cutoff of 90.2 goes above, while 85.0
                    // or 80.1 goes below, since equality counts as below.
                    if (cutoff > percentageValue) {
                        collegesAboveCutoff.add(new JSONObject(college.toString()));
                    } else {
                        collegesBelowCutoff.add(new JSONObject(college.toString()));
                    }

                    // Add to the set of unique combinations
                    uniqueCollegeCourseCombinations.add(collegeCourseKey);
                }
            }


            // Ascending, so the above list starts with the cutoffs closest to the user's score;
            // the Double.MAX_VALUE fallback puts an entry without a readable cutoff last.
            collegesAboveCutoff.sort(Comparator.comparingDouble(c -> {
                try {
                    return c.has("cutoff") ? c.getDouble("cutoff") : Double.MAX_VALUE;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return Double.MAX_VALUE;
                }
            }));

            // Reversed to descending, so the below list also starts nearest the user's score.
            // Double.MIN_VALUE is the smallest positive double, so a fallback entry sorts after
            // every positive cutoff.
            collegesBelowCutoff.sort(Comparator.comparingDouble((JSONObject c) -> {
                try {
                    return c.has("cutoff") ? c.getDouble("cutoff") : Double.MIN_VALUE;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return Double.MIN_VALUE;
                }
            }).reversed());

            ArrayList<JSONObject> finalColleges = new ArrayList<>();
            // Up to 5 above and 10 below are taken first, then the total is topped up to 15 from
            // the leftovers, above before below. Example: 2 above and 20 below give 2 + 10 = 12;
            // no above remain, so 3 more below make 15. With 8 above and 4 below, 5 + 4 = 9, then
            // 3 more above give 12 and none are left below.
            int aboveCutoffLimit = Math.min(5, collegesAboveCutoff.size());
            finalColleges.addAll(collegesAboveCutoff.subList(0, aboveCutoffLimit));

            int belowCutoffLimit = Math.min(10, collegesBelowCutoff.size());
            finalColleges.addAll(collegesBelowCutoff.subList(0, belowCutoffLimit));

            int remaining = 15 - finalColleges.size();
            if (remaining > 0) {
                int aboveIndex = aboveCutoffLimit;
                if (aboveIndex < collegesAboveCutoff.size()) {
                    int additional = Math.min(remaining, collegesAboveCutoff.size() - aboveIndex);
                    finalColleges.addAll(collegesAboveCutoff.subList(aboveIndex, aboveIndex + additional));
                    remaining -= additional;
                }

                if (remaining > 0) {
                    int belowIndex = belowCutoffLimit;
                    if (belowIndex < collegesBelowCutoff.size()) {
                        int additional = Math.min(remaining, collegesBelowCutoff.size() - belowIndex);
                        finalColleges.addAll(collegesBelowCutoff.subList(belowIndex, belowIndex + additional));
                    }
                }
            }

            // Above cutoffs all exceed the score and below ones do not, so this descending order
            // puts every above entry before every below one.
            finalColleges.sort(Comparator.comparingDouble((JSONObject c) -> {
                try {
                    return c.has("cutoff") ? c.getDouble("cutoff") : Double.MIN_VALUE;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return Double.MIN_VALUE;
                }
            }).reversed());

            return finalColleges;
        }

    /**
     * Finds the lowest percentile among this course's cutoff entries coded "AI" in any case,
     * together with the rank written beside it. Every row whose Course_Id equals courseId is
     * scanned, and each entry is a triple of code, rank and percentile; shorter entries or ones
     * with an empty field are ignored. Example: ["AI","1520","(91.4)"] and ["AI","2210","(88.7)"]
     * give cutoff 88.7 with rank "2210". The returned category is "AI" in every case.
     */
    private CutoffData getPercentileAndRankFromCutoffs(JSONArray cutoffsData, String courseId, String district, String category) throws JSONException {
        // A null input and a course with no AI entry both give cutoff -1 and rank "No Rank", which
        // callers treat as not found.
        if (cutoffsData == null || courseId == null) {
            Log.e("ERROR", "Invalid input data. One or more parameters are null.");
            return new CutoffData(-1, "AI", "No Rank");
        }

        double minCutoff = Double.MAX_VALUE;
        String matchedRank = null; // To store the rank associated with the minimum cutoff

        for (int i = 0; i < cutoffsData.length(); i++) {
            JSONObject cutoff = cutoffsData.getJSONObject(i);
            // getString throws JSONException for a row lacking Course_Id, which aborts the whole
            // lookup.
            if (!cutoff.getString("Course_Id").equals(courseId)) continue;

            JSONArray categories = cutoff.getJSONArray("cutoff");
            for (int j = 0; j < categories.length(); j++) {
                JSONArray data = categories.getJSONArray(j);
                if (data.length() >= 3) {
                    String code = data.optString(0, "");
                    // Every character except digits and dots is dropped, so "(91.4)" becomes
                    // "91.4". Text such as "1.2.3" survives stripping, then fails to parse and is
                    // logged and skipped.
                    String percentileStr = data.optString(2, "").replaceAll("[^\\d.]", ""); // Percentile = index 2
                    String rank = data.optString(1, ""); // Rank = index 1

                    if (!code.isEmpty() && !percentileStr.isEmpty() && !rank.isEmpty()) {
                        if ("AI".equalsIgnoreCase(code)) {
                            try {
                                double value = Double.parseDouble(percentileStr);
                                // The strict comparison keeps the first entry on a tie, together
                                // with its rank.
                                if (value < minCutoff) {
                                    minCutoff = value;
                                    matchedRank = rank;
                                }
                            } catch (NumberFormatException e) {
                                Log.e("PARSE_ERROR", "Invalid percentile value: " + percentileStr, e);
                            }
                        }
                    }
                }
            }
        }

        if (minCutoff == Double.MAX_VALUE) {
            Log.e("CUT_OFF_ERROR", "No matching category found for course: " + courseId);
            return new CutoffData(-1, "AI", "No Rank");
        }

        return new CutoffData(minCutoff, "AI", matchedRank);
    }

    // Class to store the results
    public static class CutoffData {
        /**
         * Set only by the constructor and read through the getters. cutoff is -1 when nothing was
         * found; the lookup in this class sets category to "AI" and rank to the text beside the
         * lowest percentile, or to "No Rank".
         */
        private double cutoff;
        private String category;
        private String rank;

        public CutoffData(double cutoff, String category, String rank) {
            this.cutoff = cutoff;
            this.category = category;
            this.rank = rank;
        }

        public double getCutoff() {
            return cutoff;
        }

        public String getCategory() {
            return category;
        }

        public String getRank() {
            return rank;
        }
    }



    /**
     * Returns the lowest percentile among codes listed for category and allowed by gender and home
     * status, with the code that gave it. Male ("M", any case) excludes codes starting with "L".
     * "AI" allows every listed code. When the college and user districts match, codes ending in "H"
     * are allowed, and "S" codes only until an "H" code has been taken; when they differ, "S" and
     * "O" codes are allowed. Because that check reads matchedCategory, row order affects the
     * result. A null category or collegeDistrict throws NullPointerException.
     */
    private Pair<Double, String> getPercentileFromCutoffs(JSONArray cutoffsData, String courseId, String category, String gender, String collegeDistrict, String userDistrict) throws JSONException {
        Map<String, List<String>> categoryMapping = initializeCategoryMapping();
        // Only the lookup key is upper-cased; codes from the data are compared case-sensitively
        // against the list. An unknown category gives an empty list, so no code is accepted and
        // the result is (-1.0, "No Matching Category").
        List<String> matchingCategories = categoryMapping.getOrDefault(category.toUpperCase(), new ArrayList<>());

        double minPercentile = Double.MAX_VALUE;
        String matchedCategory = null;
        // A null userDistrict gives false here, so the different-district rule applies.
        boolean isSameDistrict = collegeDistrict.equalsIgnoreCase(userDistrict); // Check if the college lies in the user's district

        for (int i = 0; i < cutoffsData.length(); i++) {
            JSONObject cutoff = cutoffsData.getJSONObject(i);
            if (!cutoff.getString("Course_Id").equals(courseId)) {
                continue;
            }

            JSONArray categories = cutoff.getJSONArray("cutoff");
            for (int j = 0; j < categories.length(); j++) {
                JSONArray data = categories.getJSONArray(j);

                // optString returns "" for entries shorter than three, so they are skipped just
                // below instead of throwing.
                String code = data.optString(0, "");
                String percentileStr = data.optString(2, "").replaceAll("[^\\d.]", ""); // Extract numeric part only

                // Skip if code or percentile value is empty
                if (code.isEmpty() || percentileStr.isEmpty()) {
                    continue;
                }

                // Skip `L` categories if gender is male
                if ("M".equalsIgnoreCase(gender) && code.startsWith("L")) {
                    continue;
                }

                // Determine if the category should be considered based on the two districts
                boolean isEligibleCategory =
                        "AI".equalsIgnoreCase(category) || // Always include "AI"
                                (isSameDistrict ?
                                        code.endsWith("H") || // Allow "H" for the same district
                                                (code.endsWith("S") && (matchedCategory == null || !matchedCategory.endsWith("H"))) : // Allow "S" only if no "H" was matched
                                        code.endsWith("S") || code.endsWith("O")); // Allow "S" or "O" for a different district

                // If category mapping contains the code and it's eligible, check it for the lowest cutoff
                if (matchingCategories.contains(code) && isEligibleCategory) {
                    // Example for a same-district OBC user with entries in the order GOBCS 88.0,
                    // GOBCH 90.0, GOBCS 85.0. The method takes 88.0, passes over 90.0 as not
                    // lower, then takes 85.0 because the match so far ends in S. If GOBCH 80.0
                    // comes first instead, every later GOBCS entry is refused and 80.0 stands.
                    try {
                        double percentileValue = Double.parseDouble(percentileStr);
                        if (percentileValue < minPercentile) {
                            minPercentile = percentileValue;
                            matchedCategory = code; // Store the matched category
                        }
                    } catch (NumberFormatException e) {
                        Log.e("PARSE_ERROR", "Invalid percentile value: " + percentileStr, e);
                    }
                }
            }
        }

        // If no valid category was found, return a default value
        if (minPercentile == Double.MAX_VALUE) {
            // -1.0 mirrors the not-found marker used by CutoffData.
            return new Pair<>(-1.0, "No Matching Category");
        }

        return new Pair<>(minPercentile, matchedCategory); // Return the lowest percentile and the corresponding category
    }



    /**
     * Maps each district name to its university's display name and builds a new map on every call.
     * Lookups are exact and case-sensitive, and get returns null for an absent district.
     */
    private Map<String, String> initializeDistrictUniversityMapping() {
        Map<String, String> districtUniversityMap = new HashMap<>();
        districtUniversityMap.put("Aurangabad", "Dr. Babasaheb Ambedkar Marathwada University");
        districtUniversityMap.put("Beed", "Dr. Babasaheb Ambedkar Marathwada University");
        districtUniversityMap.put("Jalna", "Dr. Babasaheb Ambedkar Marathwada University");
        districtUniversityMap.put("Dharashiv", "Dr. Babasaheb Ambedkar Marathwada University");
        districtUniversityMap.put("Chandrapur", "Gondwana University");
        districtUniversityMap.put("Dadchiroli", "Gondwana University");
        districtUniversityMap.put("Dhule", "Kavayitri Bahinabai Chaudhari North Maharashtra University, Jalgaon");
        districtUniversityMap.put("Jalgaon", "Kavayitri Bahinabai Chaudhari North Maharashtra University, Jalgaon");
        districtUniversityMap.put("Nandurbar", "Kavayitri Bahinabai Chaudhari North Maharashtra University, Jalgaon");
        districtUniversityMap.put("Mumbai City", "Mumbai University");
        districtUniversityMap.put("Mumbai Suburban", "Mumbai University");
        districtUniversityMap.put("Thane", "Mumbai University");
        districtUniversityMap.put("Raigad", "Mumbai University");
        districtUniversityMap.put("Ratnagiri", "Mumbai University");
        districtUniversityMap.put("Sindhudurg", "Mumbai University");
        districtUniversityMap.put("Palghar", "Mumbai University");
        districtUniversityMap.put("Solapur", "Punyashlok Ahilyadevi Holkar Solapur University");
        districtUniversityMap.put("Bhandara", "Rashtrasant Tukadoji Maharaj Nagpur University");
        districtUniversityMap.put("Gondia", "Rashtrasant Tukadoji Maharaj Nagpur University");
        districtUniversityMap.put("Nagpur", "Rashtrasant Tukadoji Maharaj Nagpur University");
        districtUniversityMap.put("Wardha", "Rashtrasant Tukadoji Maharaj Nagpur University");
        districtUniversityMap.put("Akola", "Sant Gadge Baba Amravati University");
        districtUniversityMap.put("Amravati", "Sant Gadge Baba Amravati University");
        districtUniversityMap.put("Yavatmal", "Sant Gadge Baba Amravati University");
        districtUniversityMap.put("Buldhana", "Sant Gadge Baba Amravati University");
        districtUniversityMap.put("Washim", "Sant Gadge Baba Amravati University");
        districtUniversityMap.put("Pune", "Savitribai Phule Pune University");
        districtUniversityMap.put("Ahmednagar", "Savitribai Phule Pune University");
        districtUniversityMap.put("Nashik", "Savitribai Phule Pune University");
        districtUniversityMap.put("Kolhapur", "Shivaji University");
        districtUniversityMap.put("Sangli", "Shivaji University");
        districtUniversityMap.put("Satara", "Shivaji University");
        districtUniversityMap.put("Hingoli", "Swami Ramanand Teerth Marathwada University, Nanded");
        districtUniversityMap.put("Parbhani", "Swami Ramanand Teerth Marathwada University, Nanded");
        districtUniversityMap.put("Nanded", "Swami Ramanand Teerth Marathwada University, Nanded");
        districtUniversityMap.put("Osmanabad", "Swami Ramanand Teerth Marathwada University, Nanded");
        districtUniversityMap.put("Latur", "Swami Ramanand Teerth Marathwada University, Nanded");

        return districtUniversityMap;
    }

    /**
     * Walks the university lists in HashMap order and returns the first key whose list holds the
     * district, or null. Keys are lower-case, so the result is too. Dhule is listed under two
     * universities, so which one comes back depends on that iteration order.
     */
    private String getUniversityForDistrict(String district) {
        String university = null;
        for (Map.Entry<String, List<String>> entry : getUniversityDistrictMapping().entrySet()) {
            if (entry.getValue().contains(district)) {
                university = entry.getKey();
                break;
            }
        }
        return university;
    }

    /**
     * Upper-cases the first character and lower-cases the rest of the whole string, so "mumbai
     * UNIVERSITY" becomes "Mumbai university". Null and empty input come back unchanged.
     */
    private String capitalizeFirstLetter(String input) {
        if (input == null || input.isEmpty()) {
            return input;
        }
        return input.substring(0, 1).toUpperCase() + input.substring(1).toLowerCase(); // Capitalize only the first letter
    }

    /**
     * The reverse direction of initializeDistrictUniversityMapping, keyed by lower-case university
     * name. The lists are fixed-size Arrays.asList views, and a new map is built per call.
     */
    private Map<String, List<String>> getUniversityDistrictMapping() {
        Map<String, List<String>> universityDistrictMapping = new HashMap<>();
        universityDistrictMapping.put("dr. babasaheb ambedkar marathwada university", Arrays.asList("Aurangabad", "Beed", "Jalna", "Dhule"));
        universityDistrictMapping.put("gondwana university", Arrays.asList("Chandrapur", "Dadchiroli"));
        universityDistrictMapping.put("kavayitri bahinabai chaudhari north maharashtra university, jalgaon", Arrays.asList("Dhule", "Jalgaon", "Nandurbar"));
        universityDistrictMapping.put("mumbai university", Arrays.asList("Mumbai", "Mumbai City", "Mumbai Suburban", "Thane", "Raigarh", "Ratnagiri", "Sindhudurg", "Palghar"));
        universityDistrictMapping.put("punyashlok ahilyadevi holkar solapur university", Arrays.asList("Solapur"));
        universityDistrictMapping.put("rashtrasant tukadoji maharaj nagpur university", Arrays.asList("Bhandara", "Gondia", "Nagpur", "Wardha"));
        universityDistrictMapping.put("sant gadge baba amravati university", Arrays.asList("Akola", "Amravati", "Yavatmal", "Buldhana", "Washim"));
        universityDistrictMapping.put("savitribai phule pune university", Arrays.asList("Pune", "Ahmednagar", "Nashik"));
        universityDistrictMapping.put("shivaji university", Arrays.asList("Kolhapur", "Sangli", "Satara"));
        universityDistrictMapping.put("swami ramanand teerth marathwada university, nanded", Arrays.asList("Hingoli", "Parbhani", "Nanded", "Osmanabad", "Latur"));

        return universityDistrictMapping;
    }

    /**
     * Maps a user category to the cutoff codes that may count for it. Every category except TFWS
     * and AI also lists GOPENH, GOPENS and GOPENO, so open-seat cutoffs compete for the minimum
     * too. getPercentileFromCutoffs matches codes against these lists exactly, including case.
     */
    private Map<String, List<String>> initializeCategoryMapping() {
        Map<String, List<String>> mapping = new HashMap<>();
        mapping.put("OPEN", Arrays.asList("GOPENH", "GOPENO", "GOPENS", "LOPENH", "LOPENO", "LOPENS"));
        mapping.put("OBC", Arrays.asList("GOBCO", "GOBCS", "LOBCH", "LOBCO", "LOBCS","GOBCH","GOPENH", "GOPENS", "GOPENO"));
        mapping.put("SC", Arrays.asList("GSCS", "LSCS", "GSCH", "LSCH", "GSCO", "LSCO","GOPENH", "GOPENS", "GOPENO"));
        mapping.put("ST", Arrays.asList("GSTS", "LSTS", "GSTH", "LSTH", "GSTO", "LSTO","GOPENH", "GOPENS", "GOPENO"));
        mapping.put("VJ", Arrays.asList("GVJH", "GVJO", "LVJH", "LVJO", "GVJS", "LVJS","GOPENH", "GOPENS", "GOPENO"));
        mapping.put("NT", Arrays.asList("GNT1H", "GNT1S", "GNT1O", "LNT1H", "LNT1S", "LNT1O", "GNT2H", "GNT2S", "GNT2O", "LNT2H", "LNT2S", "LNT2O", "GNT3H", "GNT3S", "GNT3O", "LNT3H", "LNT3S", "LNT3O","GOPENH", "GOPENS", "GOPENO"));
        mapping.put("SEBC", Arrays.asList("GSEBCO", "LSEBCO", "GSEBCS", "LSEBCS", "GSEBCH", "LSEBCH","GOPENH", "GOPENS", "GOPENO"));
        mapping.put("TFWS", List.of("TFWSS", "TFWS"));
        mapping.put("EWS", List.of("EWS", "GOPENH", "GOPENS", "GOPENO"));
        mapping.put("DEF", Arrays.asList("DEFOPENS", "DEFOBCS", "DEFSEBCS", "DEFSTS", "DEFSCS","GOPENH", "GOPENS", "GOPENO"));
        mapping.put("DEFRS", Arrays.asList("DEFRSCS", "DEFROBCS", "DEFRSTS", "DEFRSEBC", "DEFRNT1S", "DEFRNT2S", "DEFRNT3S", "DEFRVJS","GOPENH", "GOPENS", "GOPENO"));
        mapping.put("PWD", Arrays.asList("PWDOPENH", "PWDOPENS", "PWDSCS", "PWDRSCS", "PWDRSCH", "PWDROBC", "PWDRNT3S", "PWDRNT2S", "PWDRNT1S", "PWDRVJS", "PWDRSTS", "PWDRSTH","GOPENH", "GOPENS", "GOPENO", "PWDSEBCS", "PWDRSEBC"));
        mapping.put("AI", Arrays.asList("AIS", "AI"));
        return mapping;
    }

    /**
     * Maps each course choice to the exact Course_Name values it covers in the college data.
     * Matching uses equals, so names differing only in spacing are listed separately, such as the
     * two advanced-communication electronics names. A new map is built on every createExcelFile
     * call.
     */
    private Map<String, List<String>> initializeCourseMapping() {
        Map<String, List<String>> courseMapping = new HashMap<>();
        courseMapping.put("Computer Science and Engineering", Arrays.asList("Computer Science and Engineering", "Computer Engineering", "Computer Science and Design", "Computer Science", "Computer Science and Technology", "Computer Science and Information Technology", "Computer Technology", "Computer Science and Business Systems", "Computer Engineering (Software Engineering)"));
        courseMapping.put("Information Technology Engineering", Arrays.asList("Information Technology"));
        courseMapping.put("Electronics Engineering", Arrays.asList("Electronics and Telecommunication Engg", "Electronics and Computer Engineering", "Electronics Engineering ( VLSI Design and Technology)", "Electronics and Computer Science", "Electronics and Communication(Advanced Communication Technology)", "Electronics Engineering", "Electronics and Communication Engineering", "Electronics and Communication (Advanced Communication Technology)", "VLSI","5G","Electronics and Biomedical Engineering"));
        courseMapping.put("Mechanical Engineering", Arrays.asList("Mechanical Engineering", "Production Engineering", "Mechatronics Engineering", "Mechanical & Automation Engineering", "Production Engineering[Sandwich]", "Automobile Engineering", "Mechanical and Mechatronics Engineering (Additive Manufacturing)", "Mechanical Engineering Automobile", "Mechanical Engineering[Sandwich]", "Manufacturing Science and Engineering"));
        courseMapping.put("Electrical Engineering", Arrays.asList("Electrical Engineering", "Electrical Engg[Electronics and Power]", "Electrical and Electronics Engineering", "Electrical and Computer Engineering", "Electrical, Electronics and Power"));
        courseMapping.put("Civil Engineering", Arrays.asList("Civil Engineering", "Civil and Infrastructure Engineering", "Civil Engineering and Planning", "Structural Engineering", "Civil and Environmental Engineering"));
        courseMapping.put("Chemical Engineering", Arrays.asList("Food Technology", "Oil and Paints Technology", "Paper and Pulp Technology", "Petro Chemical Engineering", "Chemical Engineering", "Pharmaceutical and Fine Chemical Technology", "Plastic and Polymer Engineering", "Dyestuff Technology", "Oil,Oleochemicals and Surfactants Technology", "Pharmaceuticals Chemistry and Technology", "Fibres and Textile Processing Technology", "Polymer Engineering and Technology", "Food Engineering and Technology", "Surface Coating Technology", "Food Technology And Management", "Plastic Technology", "Oil Fats and Waxes Technology", "Paints Technology", "Textile Chemistry", "Oil Technology"));
        courseMapping.put("Artificial Intelligence Engineering", Arrays.asList("Artificial Intelligence (AI) and Data Science", "Computer Science and Engineering(Artificial Intelligence and Machine Learning)", "Artificial Intelligence and Data Science", "Computer Science and Engineering(Data Science)", "Artificial Intelligence and Machine Learning", "Artificial Intelligence", "Data Science", "Data Engineering", "Computer Science and Engineering (Artificial Intelligence)", "Computer Science and Engineering (Artificial Intelligence and Data Science)"));
        courseMapping.put("Robotics and Cyber Security", Arrays.asList("Computer Science and Engineering (IoT)", "Automation and Robotics", "Computer Science and Engineering (Internet of Things and Cyber Security Including Block Chain", "Cyber Security", "Internet of Things (IoT)", "Computer Science and Engineering(Cyber Security)", "Computer Science and Engineering (Cyber Security)", "Industrial IoT", "Robotics and Artificial Intelligence", "Robotics and Automation"));
        courseMapping.put("Instrumentation Engineering", Arrays.asList("Instrumentation Engineering", "Instrumentation and Control Engineering"));
        courseMapping.put("Textile Engineering", Arrays.asList("Textile Engineering / Technology", "Textile Technology", "Technical Textiles", "Fashion Technology", "Man Made Textile Technology"));
        courseMapping.put("Others", Arrays.asList("Agricultural Engineering", "Architectural Assistantship", "Safety and Fire Engineering", "Bio Medical Engineering", "Aeronautical Engineering", "Bio Technology", "Mining Engineering", "Fire Engineering", "Printing and Packing Technology", "Metallurgy and Material Technology"));
        return courseMapping;
    }
}
