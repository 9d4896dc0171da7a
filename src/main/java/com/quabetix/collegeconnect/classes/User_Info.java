/*
 * Builds a shortlist of colleges for the user and saves it as an .xlsx workbook. A click first
 * passes the storage-permission check, then createExcelFile reads the three text fields and the
 * choices passed in the launching Intent, loads the college and cutoff JSON from raw resources,
 * and hands them to filterColleges, which calls getPercentileFromCutoffs for each related course
 * to keep at most 15 entries. Each course of the kept colleges is then scored again by
 * getPercentileAndRankFromCutoffs for its rank and category. The rows are sorted by rank, written
 * with Apache POI to the app's Documents folder, and shown by openExcelFile through a FileProvider
 * URI. The category, course and university tables are built as new maps on each call;
 * DISTRICT_MAPPING is the only shared static state.
 */
package com.quabetix.collegeconnect.classes;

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

public class User_Info extends AppCompatActivity {
    /**
     * Bound in onCreate and read only in createExcelFile, where all three must be non-empty before
     * any JSON is loaded.
     */
    private EditText editTextName;
    private EditText editTextPhone;
    private EditText editTextEmail;
    private Button downloadButton;

    // Permission request code
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Expands a desired-district choice into the District values a college may have. Only "Mumbai"
     * has an entry, so filterColleges treats every other choice as one exact, case-sensitive
     * district name.
     */
    private static final Map<String, List<String>> DISTRICT_MAPPING = new HashMap<>();

    static {
        DISTRICT_MAPPING.put("Mumbai", Arrays.asList("Mumbai City", "Mumbai Suburban", "Thane", "Palghar"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_details);

        Button download = findViewById(R.id.button);
        Animation bounceAnimation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        download.setOnClickListener(v -> {
            v.startAnimation(bounceAnimation);
        });

        editTextName = findViewById(R.id.editText);
        editTextPhone = findViewById(R.id.editText2);
        editTextEmail = findViewById(R.id.editText3);
        Button button = findViewById(R.id.button);

        // Replaces the listener above, so the animation is started here as well
        button.setOnClickListener(v -> {
            v.startAnimation(bounceAnimation);
            // Below API 29 without the grant, the click asks for permission instead, and the file
            // is built later from onRequestPermissionsResult once the user agrees.
            if (checkPermission()) {
                createExcelFile();
            } else {
                requestPermission();
            }
        });
    }

    private boolean checkPermission() {
        // Check if the permission is already granted
        // From API 29 the app's own folder needs no permission, and later versions never grant
        // this one.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer arrives later in onRequestPermissionsResult, matched by PERMISSION_REQUEST_CODE;
     * nothing is built until then.
     */
    private void requestPermission() {
        // Request permission if it's not granted
        ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only index 0 is checked because requestPermission asks for a single permission. An
            // empty result array, which the platform sends when the request is interrupted, counts
            // as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted, proceed to create the Excel file
                createExcelFile();
            } else {
                // Permission denied, show a message
                Toast.makeText(this, "Permission Denied!", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Runs on the main thread, because both callers are UI callbacks. Any failure inside the try
     * ends in one error toast instead of a crash. This covers a missing or non-numeric percentage
     * extra, since Double.parseDouble throws on null or bad text, and a key absent from either
     * JSON resource.
     */
    public void createExcelFile() {
        String name = editTextName.getText().toString();
        String phone = editTextPhone.getText().toString();
        String email = editTextEmail.getText().toString();

        // A missing extra yields null. A null course makes the courseMapping lookup return null
        // and ends at the "No courses found" toast. A null category throws once a college reaches
        // the cutoff lookup, and that is caught below.
        String category = getIntent().getStringExtra("selectedCategory");
        String desiredDistrict = getIntent().getStringExtra("selectedDesiredDistrict");
        String course = getIntent().getStringExtra("selectedCourse");
        String district = getIntent().getStringExtra("selectedDistrict");
        String percentageStr = getIntent().getStringExtra("percentage");
        String gender = getIntent().getStringExtra("gender");

        // Checked before the try, so empty fields never trigger resource loading; text made only
        // of spaces counts as filled.
        if (name.isEmpty() || phone.isEmpty() || email.isEmpty()) {
            Toast.makeText(this, "Please fill in all fields!", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            double percentage = Double.parseDouble(percentageStr);
            // Both resources are parsed again on every call. capf_1 supplies the cutoff rows for
            // each choice code that both lookup methods scan.
            JSONArray collegeDetails = loadJsonArray(R.raw.college_det);
            JSONArray cutoffs = loadJsonArray(R.raw.capf_1);
            Map<String, List<String>> courseMapping = initializeCourseMapping();

            // The selected course names a group, and relatedCourses holds the exact Course_Name
            // strings from college_det that belong to that group.
            List<String> relatedCourses = courseMapping.get(course);
            if (relatedCourses == null || relatedCourses.isEmpty()) {
                Toast.makeText(this, "No courses found for the selected course.", Toast.LENGTH_SHORT).show();
                return;
            }

            // A college can appear here more than once, once per matching choice code, because
            // filterColleges adds a copy for each.
            List<JSONObject> matchedColleges = filterColleges(collegeDetails, cutoffs, category, desiredDistrict,
                    relatedCourses, district, percentage, gender);

            if (matchedColleges.isEmpty()) {
                Toast.makeText(this, "No matching colleges found!", Toast.LENGTH_LONG).show();
                return;
            }

            // Create Excel Workbook
            Workbook workbook = new XSSFWorkbook();
            // Sheet layout: user details in rows 0 to 2, row 3 left empty, headers in row 4 and
            // data from row 5 down.
            Sheet sheet = workbook.createSheet("College Data");

            // Write user details
            sheet.createRow(0).createCell(0).setCellValue("Name: " + name);
            sheet.createRow(1).createCell(0).setCellValue("Phone: " + phone);
            sheet.createRow(2).createCell(0).setCellValue("Email: " + email);

            // Header row
            Row headerRow = sheet.createRow(4);
            // Eight headers, matching the eight values each row list holds and the eight columns
            // sized below.
            String[] headers = {"Sr.No", "Rank", "College Name", "Choice Code", "Course Name", "University", "Cutoff (%)", "Category"};
            for (int i = 0; i < headers.length; i++) {
                headerRow.createCell(i).setCellValue(headers[i]);
            }
            List<List<String>> rows = new ArrayList<>();
            Set<String> uniqueCombinations = new HashSet<>();
            // Each matched copy still carries the college's full Courses array. So this loop emits
            // a row for every related course of the college, including choice codes that
            // filterColleges did not keep. The key set keeps one row for each institute and choice
            // code pair.
            for (JSONObject college : matchedColleges) {
                JSONArray courses = college.getJSONArray("Courses");
                for (int i = 0; i < courses.length(); i++) {
                    JSONObject courseInfo = courses.getJSONObject(i);
                    String courseName = courseInfo.getString("Course_Name");
                    if (relatedCourses.contains(courseName)) {
                        String choiceCode = courseInfo.getString("Choice_Code");
                        String uniqueKey = college.getString("Institute_Code") + "-" + choiceCode;

                        if (uniqueCombinations.contains(uniqueKey)) {
                            continue;
                        }

                        // Computed again here with the university-based rule. The cutoff and
                        // category shown can therefore differ from the values filterColleges
                        // stored on the copy, which came from the district-based rule.
                        CutoffData cutoffData = getPercentileAndRankFromCutoffs(
                                cutoffs, choiceCode, category, gender,
                                college.getString("District"), district
                        );

                        String rank = cutoffData.getRank();
                        double cutoff = cutoffData.getCutoff();
                        String categorycutoff = cutoffData.getCategory();
                        // Shows the TFWSS code under the plain TFWS label, which the category
                        // mapping also lists.
                        if ("TFWSS".equals(categorycutoff)) {
                            categorycutoff = "TFWS";
                        }

                        // Element 0 is a placeholder that the write loop replaces with the serial
                        // number. When no cutoff row matches, the rank is "No Rank", cutoff -1
                        // prints as "-" and the category reads "No Matching Category". A cutoff of
                        // 92.456 prints as "92.46", formatted with the default locale.
                        List<String> row = Arrays.asList(
                                "",
                                rank != null ? rank : "9999999",
                                college.getString("Institute_Name"),
                                courseInfo.getString("Choice_Code"),
                                courseInfo.getString("Course_Name"),
                                college.getString("University"),
                                cutoff != -1 ? String.format("%.2f", cutoff) : "-",
                                categorycutoff != null ? categorycutoff : "-"
                        );
                        rows.add(row);
                        uniqueCombinations.add(uniqueKey);
                    }
                }
            }

            // Orders rows by integer rank, ascending. A rank that is not an integer, such as
            // "No Rank", sorts last, and List.sort, being stable, keeps such rows in scan order.
            rows.sort(ExcelDataConstants.BY_RANK);

            // Write the sorted rows to Excel
            int rowIndex = 5;
            // Serial numbers are assigned after sorting, so they follow rank order and are stored
            // as numeric cells. The inner loop starts at 1, which skips the placeholder.
            int serialNumber = 1;
            for (List<String> sortedRow : rows) {
                Row excelRow = sheet.createRow(rowIndex++);
                Cell cell = excelRow.createCell(0);
                cell.setCellValue(serialNumber++);
                for (int i = 1; i < sortedRow.size(); i++) {
                    excelRow.createCell(i).setCellValue(sortedRow.get(i));
                }
            }
            // Sets all eight columns to 6000 units of 1/256 of a character width, which is about
            // 23 characters each.
            for (int i = 0; i <= 7; i++) {
                sheet.setColumnWidth(i, 6000);
            }

            // The name has a resolution of one second. Two files made in the same second share a
            // name, and FileOutputStream overwrites the earlier one.
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String fileName = "UserData_" + timestamp + ".xlsx";
            // getExternalFilesDir returns the app-specific folder, which is why checkPermission
            // needs no grant from API 29 on.
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), fileName);

            // Both are closed even when the write fails.
            try (workbook; FileOutputStream outputStream = new FileOutputStream(file)) {
                workbook.write(outputStream);
            }

            Toast.makeText(this, "Excel File Created Successfully!", Toast.LENGTH_SHORT).show();
            // Reached only after the stream is closed, so the viewer gets a complete file.
            openExcelFile(file);

        } catch (Exception e) {
            // Any exception from parsing, filtering or writing ends here as a short toast, and no
            // file is opened.
            Toast.makeText(this, "Error creating Excel file: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * The authority string must match the FileProvider declared for the app, or getUriForFile
     * throws and the catch shows an error. The read-grant flag lets the receiving viewer open the
     * content URI. If no app handles the spreadsheet type, startActivity throws
     * ActivityNotFoundException, which is also caught.
     */
    public void openExcelFile(File file) {
        if (file != null && file.exists()) {
            try {
                Uri fileUri = FileProvider.getUriForFile(this, "com.quabetix.collegeconnect.provider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(fileUri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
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
     * Sends the file to the single app named by setPackage, with an extra keyed "jid" alongside
     * the stream. If that app is not installed, startActivity throws and the catch shows a toast.
     * Unlike openExcelFile, this method adds no new-task flag.
     */
    public void openWhatsAppChat(File file) {
        if (file != null && file.exists()) {
            try {
                Uri fileUri = FileProvider.getUriForFile(this, "com.quabetix.collegeconnect.provider", file);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                intent.putExtra("jid", "910000000000@s.whatsapp.net");
                intent.setPackage("com.whatsapp");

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
     * Reads a raw resource line by line and joins the lines without separators. JSON allows this
     * because newlines between tokens are only whitespace. The whole file is held in memory. Both
     * readers close even when parsing fails, and the IOException or JSONException propagates to
     * createExcelFile's catch.
     */
    private JSONArray loadJsonArray(int resourceId) throws IOException, JSONException {
        try (InputStream is = getResources().openRawResource(resourceId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            return new JSONArray(stringBuilder.toString());
        }
    }

    /**
     * Returns at most 15 college objects whose district is allowed and which offer a related
     * course with a known cutoff. Each object gets "cutoff" and "matchingCategory" written into
     * it. A college with several matching choice codes is added once per code, each time as a
     * copy that carries that code's values.
     */
    private ArrayList<JSONObject> filterColleges(JSONArray collegeDetails, JSONArray cutoffs, String category,
                                                 String desiredDistrict, List<String> relatedCourses, String district,
                                                 double userPercentile, String gender) throws JSONException {
        ArrayList<JSONObject> aboveCutoffList = new ArrayList<>();
        ArrayList<JSONObject> belowCutoffList = new ArrayList<>();
        Set<String> addedCollegeCodes = new HashSet<>();

        // Example: "Mumbai" allows Mumbai City, Mumbai Suburban, Thane and Palghar, while "Pune"
        // allows only colleges whose District is exactly "Pune". A null choice gives a list
        // holding only null, so no college passes.
        List<String> allowedDistricts = DISTRICT_MAPPING.getOrDefault(desiredDistrict, Collections.singletonList(desiredDistrict));

        for (int i = 0; i < collegeDetails.length(); i++) {
            JSONObject college = collegeDetails.getJSONObject(i);

            if (!allowedDistricts.contains(college.getString("District"))) continue;

            JSONArray courses = college.getJSONArray("Courses");
            for (int j = 0; j < courses.length(); j++) {
                JSONObject course = courses.getJSONObject(j);
                String courseName = course.getString("Course_Name");

                if (!relatedCourses.contains(courseName)) continue;

                String choiceCode = course.getString("Choice_Code");

                // This uses the district comparison, not the university comparison that
                // createExcelFile later applies.
                Pair<Double, String> percentileData = getPercentileFromCutoffs(
                        cutoffs, choiceCode, category, gender,
                        college.getString("District"), district
                );

                double percentile = percentileData.first;
                String matchingCategory = percentileData.second;

                // -1 is the no-match value from getPercentileFromCutoffs, so such choice codes are
                // never shortlisted.
                if (percentile == -1) continue;

                String uniqueCode = college.getString("Institute_Code") + "-" + choiceCode;
                // Stops the same institute and choice code from being added twice if the resource
                // repeats them.
                if (addedCollegeCodes.contains(uniqueCode)) continue;

                // put writes into the source object, and the next line snapshots it through a
                // string round trip. Without that copy, a later choice code of the same college
                // would overwrite cutoff and matchingCategory in entries already added. The object
                // in collegeDetails keeps the last values written.
                college.put("cutoff", percentile);
                college.put("matchingCategory", matchingCategory);
                JSONObject entry = new JSONObject(college.toString());

                // A cutoff equal to the user's percentage goes to the below list.
                if (percentile > userPercentile) {
                    aboveCutoffList.add(entry);  // Higher cutoff colleges
                } else {
                    belowCutoffList.add(entry);  // Lower cutoff colleges
                }

                addedCollegeCodes.add(uniqueCode);
            }
        }

        // Sort: Ascending order (Lowest to Highest)
        Comparator<Object> ascendingOrder = Comparator.comparingDouble((Object college) -> {
            // Entries with no numeric "cutoff" score Double.MAX_VALUE and so sort last. put stores
            // the double as a Number, so the String branch only handles cutoffs that arrive as
            // text.
            try {
                if (college instanceof JSONObject && ((JSONObject) college).has("cutoff")) {
                    Object cutoffValue = ((JSONObject) college).get("cutoff");
                    if (cutoffValue instanceof Number) {
                        return ((Number) cutoffValue).doubleValue();
                    } else if (cutoffValue instanceof String) {
                        return Double.parseDouble((String) cutoffValue);
                    }
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
            return Double.MAX_VALUE;
        });

        // Sort: Descending order (Highest to Lowest)
        Comparator<Object> descendingOrder = Comparator.comparingDouble((Object college) -> {
            // The fallback here is Double.MIN_VALUE, the smallest positive double. After reversal,
            // such entries come after every entry with a positive cutoff.
            try {
                if (college instanceof JSONObject && ((JSONObject) college).has("cutoff")) {
                    Object cutoffValue = ((JSONObject) college).get("cutoff");
                    if (cutoffValue instanceof Number) {
                        return ((Number) cutoffValue).doubleValue();
                    } else if (cutoffValue instanceof String) {
                        return Double.parseDouble((String) cutoffValue);
                    }
                }
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }
            return Double.MIN_VALUE;
        }).reversed();

        // Sort above cutoff in ascending order
        aboveCutoffList.sort(ascendingOrder);

        // Sort below cutoff in descending order (Highest below threshold first)
        belowCutoffList.sort(descendingOrder);

        // Priority selection:
        ArrayList<JSONObject> finalList = new ArrayList<>();

        // 5 from above the user's percentile (lowest first)
        int aboveCount = Math.min(5, aboveCutoffList.size());
        // Example: with 3 entries above and 20 below, 3 and 10 are taken and 2 slots remain. The
        // above list has no more entries, so below entries 10 and 11 fill the list to 15. With 12
        // above and 4 below, 5 and 4 are taken and 6 more above entries follow. If there are fewer
        // than 15 candidates in total, all of them are returned.
        finalList.addAll(aboveCutoffList.subList(0, aboveCount));

        // 10 from at or below the user's percentile (highest first)
        int belowCount = Math.min(10, belowCutoffList.size());
        finalList.addAll(belowCutoffList.subList(0, belowCount));

        // Fill the remaining slots up to 15
        int remainingSlots = 15 - finalList.size();
        if (remainingSlots > 0) {
            // First, fill from the rest of the above list if available
            if (aboveCount < aboveCutoffList.size()) {
                int additionalAbove = Math.min(remainingSlots, aboveCutoffList.size() - aboveCount);
                finalList.addAll(aboveCutoffList.subList(aboveCount, aboveCount + additionalAbove));
                remainingSlots -= additionalAbove;
            }

            // Then fill from the rest of the below list if available
            if (remainingSlots > 0 && belowCount < belowCutoffList.size()) {
                int additionalBelow = Math.min(remainingSlots, belowCutoffList.size() - belowCount);
                finalList.addAll(belowCutoffList.subList(belowCount, belowCount + additionalBelow));
            }
        }

        // The returned list is ordered highest cutoff first; createExcelFile sorts its rows by
        // rank again anyway.
        Collections.sort(finalList, descendingOrder);
        return finalList;
    }





    /**
     * Returns the lowest cutoff among the user's allowed categories for one choice code, together
     * with the rank and category from that same cutoff row; all three are set together. Each
     * cutoff row is an array holding category, rank and percentage at indexes 0, 1 and 2. On a
     * null argument or when no row is usable, it returns cutoff -1 with "No Matching Category" and
     * "No Rank".
     */
    private CutoffData getPercentileAndRankFromCutoffs(JSONArray cutoffs, String courseId, String category, String gender,
                                                       String collegeDistrict, String userDistrict) throws JSONException {
        if (cutoffs == null || courseId == null || category == null || gender == null) {
            Log.e("ERROR", "Invalid input data. One or more parameters are null.");
            return new CutoffData(-1, "No Matching Category", "No Rank");
        }

        Map<String, List<String>> categoryMapping = initializeCategoryMapping();
        // Keys are uppercase, so "obc" and "OBC" both work. An unknown category gives an empty
        // list, which rejects every row and leads to the -1 result.
        List<String> preferredCategories = categoryMapping.getOrDefault(category.toUpperCase(), new ArrayList<>());

        // Normalize district names for university comparison
        userDistrict = capitalizeFirstLetter(userDistrict);
        // Example: "PUNE" and "pune" both become "Pune", and "mumbai city" becomes "Mumbai City",
        // which are the forms used in the university lists.
        collegeDistrict = capitalizeFirstLetter(collegeDistrict);

        String userUniversity = getUniversityForDistrict(userDistrict);
        String collegeUniversity = getUniversityForDistrict(collegeDistrict);
        // A district found in no university list gives null, which makes sameUniversity false and
        // applies the other-university suffix rule. Example: Thane and Palghar both map to mumbai
        // university, so they count as the same university.
        boolean sameUniversity = (userUniversity != null && userUniversity.equals(collegeUniversity));

        double lowestPercentile = Double.MAX_VALUE;
        String bestCategory = null;
        String bestRank = null;

        for (int i = 0; i < cutoffs.length(); i++) {
            JSONObject capf = cutoffs.getJSONObject(i);
            if (!capf.getString("Course_Id").equals(courseId)) continue;

            JSONArray cutoffArray = capf.getJSONArray("cutoff");

            for (int j = 0; j < cutoffArray.length(); j++) {
                JSONArray cutoff = cutoffArray.getJSONArray(j);
                // Rows shorter than three elements have no percentage and are skipped before any
                // field is read.
                if (cutoff.length() < 3) {
                    continue;
                }

                String capfCategory = cutoff.optString(0, "");
                String percentileStr = cutoff.optString(2, "");
                String rank = cutoff.optString(1, "");

                // Remove any non-numeric characters from percentile
                percentileStr = percentileStr.replaceAll("[^\\d.]", "");

                // After stripping, "(92.45)" reads "92.45". Text with two dots survives the
                // stripping but fails to parse, and is then logged and skipped.
                if (capfCategory.isEmpty() || percentileStr.isEmpty() || rank.isEmpty()) {
                    continue;
                }

                // Ensure male candidates don't use category with 'L'
                if ("M".equalsIgnoreCase(gender) && capfCategory.startsWith("L")) {
                    continue;
                }

                // AI category allows all cutoffs
                boolean allowed = "AI".equalsIgnoreCase(category) ||
                        (sameUniversity
                                ? (capfCategory.endsWith("H") || capfCategory.endsWith("S"))
                                : (capfCategory.endsWith("S") || capfCategory.endsWith("O")));

                // Example for OBC at a college in the user's own university: with rows GOBCH 85.2,
                // GOBCO 80.0 and GOPENS 90.1, the result is GOBCH 85.2. O codes are not allowed
                // for the same university, and 85.2 is below 90.1.
                if (preferredCategories.contains(capfCategory) && allowed) {
                    try {
                        double percentile = Double.parseDouble(percentileStr);

                        // Ensure the selected rank matches the lowest percentile
                        if (percentile < lowestPercentile) {
                            // The strict comparison keeps the first row seen when two rows share
                            // the lowest value.
                            lowestPercentile = percentile;
                            bestRank = rank;
                            bestCategory = capfCategory;
                        }
                    } catch (NumberFormatException e) {
                        Log.e("PARSE_ERROR", "Invalid percentile value: " + percentileStr, e);
                    }
                }
            }
        }

        if (lowestPercentile == Double.MAX_VALUE) {
            Log.e("CUT_OFF_ERROR", "No matching category found for course: " + courseId);
            return new CutoffData(-1, "No Matching Category", "No Rank");
        }

        return new CutoffData(lowestPercentile, bestCategory, bestRank);
    }


    /**
     * Holder for one lookup result, where cutoff -1 marks no match. Because it is a non-static
     * inner class, each instance holds a reference to the activity.
     */
    public class CutoffData {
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
     * District-based variant used by filterColleges. For a same-district college, H codes are
     * allowed, and S codes only while no H code is the current best; other districts allow S and O
     * codes. As a result, row order can change the answer: GOBCH 85 then GOBCS 80 yields 85 GOBCH,
     * while the reverse order yields 80 GOBCS. It does not check arguments for null, so a null
     * category throws.
     */
    private Pair<Double, String> getPercentileFromCutoffs(JSONArray cutoffs, String courseId, String category, String gender,
                                                          String collegeDistrict, String userDistrict) throws JSONException {
        Map<String, List<String>> categoryMapping = initializeCategoryMapping();
        List<String> allowedCategories = categoryMapping.getOrDefault(category.toUpperCase(), new ArrayList<>());

        // A plain case-insensitive name match, so "Thane" and "Mumbai City" count as different
        // districts even though they share a university. A null userDistrict makes this false.
        boolean isSameDistrict = collegeDistrict.equalsIgnoreCase(userDistrict);
        double lowestPercentile = Double.MAX_VALUE;
        String bestCategory = null;

        for (int i = 0; i < cutoffs.length(); i++) {
            JSONObject capf = cutoffs.getJSONObject(i);
            if (!capf.getString("Course_Id").equals(courseId)) continue;

            JSONArray cutoffArray = capf.getJSONArray("cutoff");

            for (int j = 0; j < cutoffArray.length(); j++) {
                JSONArray cutoff = cutoffArray.getJSONArray(j);
                String capfCategory = cutoff.optString(0, "");
                String percentileStr = cutoff.optString(2, "");

                // Remove any non-numeric characters from percentile
                percentileStr = percentileStr.replaceAll("[^\\d.]", "");

                // Rows shorter than three elements get the empty default from optString and are
                // skipped here; the rank field is not read at all.
                if (capfCategory.isEmpty() || percentileStr.isEmpty()) {
                    continue;
                }

                // Ensure male candidates don't use 'L' category
                if ("M".equalsIgnoreCase(gender) && capfCategory.startsWith("L")) {
                    continue;
                }

                // AI category allows all suffixes (H, S, O)
                boolean allowed = "AI".equalsIgnoreCase(category) ||
                        (isSameDistrict ?
                                (capfCategory.endsWith("H") || (capfCategory.endsWith("S") && (bestCategory == null || !bestCategory.endsWith("H")))) :
                                (capfCategory.endsWith("S") || capfCategory.endsWith("O")));

                if (allowedCategories.contains(capfCategory) && allowed) {
                    try {
                        double percentile = Double.parseDouble(percentileStr);

                        if (percentile < lowestPercentile) {
                            lowestPercentile = percentile;
                            bestCategory = capfCategory;
                        }
                    } catch (NumberFormatException e) {
                        Log.e("PARSE_ERROR", "Invalid percentile value: " + percentileStr, e);
                    }
                }
            }
        }

        if (lowestPercentile == Double.MAX_VALUE) {
            // filterColleges unboxes this -1.0 and compares it with == -1 to drop the choice code.
            return new Pair<>(-1.0, "No Matching Category");
        }

        return new Pair<>(lowestPercentile, bestCategory);
    }


    /**
     * District-to-university table with one entry per district. getUniversityForDistrict reads the
     * reverse table in getUniversityDistrictMapping, not this map.
     */
    private Map<String, String> initializeDistrictUniversityMapping() {
        Map<String, String> districtUniversityMap = new HashMap<>();

        // Dr. Babasaheb Ambedkar Marathwada University
        districtUniversityMap.put("Aurangabad", "Dr. Babasaheb Ambedkar Marathwada University");
        districtUniversityMap.put("Beed", "Dr. Babasaheb Ambedkar Marathwada University");
        districtUniversityMap.put("Jalna", "Dr. Babasaheb Ambedkar Marathwada University");
        districtUniversityMap.put("Dharashiv", "Dr. Babasaheb Ambedkar Marathwada University");

        // Gondwana University
        districtUniversityMap.put("Chandrapur", "Gondwana University");
        districtUniversityMap.put("Dadchiroli", "Gondwana University");

        // Kavayitri Bahinabai Chaudhari North Maharashtra University
        districtUniversityMap.put("Dhule", "Kavayitri Bahinabai Chaudhari North Maharashtra University, Jalgaon");
        districtUniversityMap.put("Jalgaon", "Kavayitri Bahinabai Chaudhari North Maharashtra University, Jalgaon");
        districtUniversityMap.put("Nandurbar", "Kavayitri Bahinabai Chaudhari North Maharashtra University, Jalgaon");

        // Mumbai University
        districtUniversityMap.put("Mumbai City", "Mumbai University");
        districtUniversityMap.put("Mumbai Suburban", "Mumbai University");
        districtUniversityMap.put("Thane", "Mumbai University");
        districtUniversityMap.put("Raigad", "Mumbai University");
        districtUniversityMap.put("Ratnagiri", "Mumbai University");
        districtUniversityMap.put("Sindhudurg", "Mumbai University");
        districtUniversityMap.put("Palghar", "Mumbai University");

        // Punyashlok Ahilyadevi Holkar Solapur University
        districtUniversityMap.put("Solapur", "Punyashlok Ahilyadevi Holkar Solapur University");

        // Rashtrasant Tukadoji Maharaj Nagpur University
        districtUniversityMap.put("Bhandara", "Rashtrasant Tukadoji Maharaj Nagpur University");
        districtUniversityMap.put("Gondia", "Rashtrasant Tukadoji Maharaj Nagpur University");
        districtUniversityMap.put("Nagpur", "Rashtrasant Tukadoji Maharaj Nagpur University");
        districtUniversityMap.put("Wardha", "Rashtrasant Tukadoji Maharaj Nagpur University");

        // Sant Gadge Baba Amravati University
        districtUniversityMap.put("Akola", "Sant Gadge Baba Amravati University");
        districtUniversityMap.put("Amravati", "Sant Gadge Baba Amravati University");
        districtUniversityMap.put("Yavatmal", "Sant Gadge Baba Amravati University");
        districtUniversityMap.put("Buldhana", "Sant Gadge Baba Amravati University");
        districtUniversityMap.put("Washim", "Sant Gadge Baba Amravati University");

        // Savitribai Phule Pune University
        districtUniversityMap.put("Pune", "Savitribai Phule Pune University");
        districtUniversityMap.put("Ahmednagar", "Savitribai Phule Pune University");
        districtUniversityMap.put("Nashik", "Savitribai Phule Pune University");

        // Shivaji University
        districtUniversityMap.put("Kolhapur", "Shivaji University");
        districtUniversityMap.put("Sangli", "Shivaji University");
        districtUniversityMap.put("Satara", "Shivaji University");

        // Swami Ramanand Teerth Marathwada University, Nanded
        districtUniversityMap.put("Hingoli", "Swami Ramanand Teerth Marathwada University, Nanded");
        districtUniversityMap.put("Parbhani", "Swami Ramanand Teerth Marathwada University, Nanded");
        districtUniversityMap.put("Nanded", "Swami Ramanand Teerth Marathwada University, Nanded");
        districtUniversityMap.put("Osmanabad", "Swami Ramanand Teerth Marathwada University, Nanded");
        districtUniversityMap.put("Latur", "Swami Ramanand Teerth Marathwada University, Nanded");

        return districtUniversityMap;
    }

    /**
     * Scans the reverse table for an exact, case-sensitive district name, so callers pass names
     * already run through capitalizeFirstLetter. Each district appears in only one list, so
     * HashMap iteration order cannot change the answer. The returned key is the lowercase
     * university name, and the table is rebuilt on every call.
     */
    private String getUniversityForDistrict(String district) {
        Map<String, List<String>> universityMapping = getUniversityDistrictMapping();

        for (Map.Entry<String, List<String>> entry : universityMapping.entrySet()) {
            if (entry.getValue().contains(district)) {
                return entry.getKey(); // Return the university name
            }
        }
        return null; // If no match is found
    }

    /**
     * Lowercases the whole string, then uppercases the first character and every character after a
     * space. A word after a hyphen or bracket stays lowercase, so "nashik-road" becomes
     * "Nashik-road". Null and empty input come back unchanged.
     */
    private String capitalizeFirstLetter(String str) {
        if (str == null || str.isEmpty()) return str;
        StringBuilder result = new StringBuilder(str.toLowerCase());
        for (int i = 0; i < result.length(); i++) {
            if (i == 0 || result.charAt(i - 1) == ' ') result.setCharAt(i, Character.toUpperCase(result.charAt(i)));
        }
        return result.toString();
    }

    /**
     * University names are lowercase keys, and the district lists use the capitalised form that
     * capitalizeFirstLetter produces. Plain "Mumbai" is listed too, so a district given that way
     * still resolves to mumbai university.
     */
    private Map<String, List<String>> getUniversityDistrictMapping() {
        Map<String, List<String>> universityMapping = new HashMap<>();

        universityMapping.put("dr. babasaheb ambedkar marathwada university",
                Arrays.asList("Aurangabad", "Beed", "Jalna", "Dharashiv"));

        universityMapping.put("gondwana university",
                Arrays.asList("Chandrapur", "Gadchiroli"));

        universityMapping.put("kavayitri bahinabai chaudhari north maharashtra university, jalgaon",
                Arrays.asList("Dhule", "Jalgaon", "Nandurbar"));

        universityMapping.put("mumbai university",
                Arrays.asList("Mumbai", "Mumbai City", "Mumbai Suburban", "Thane", "Raigad", "Ratnagiri", "Sindhudurg", "Palghar"));

        universityMapping.put("punyashlok ahilyadevi holkar solapur university",
                Arrays.asList("Solapur"));

        universityMapping.put("rashtrasant tukadoji maharaj nagpur university",
                Arrays.asList("Bhandara", "Gondia", "Nagpur", "Wardha"));

        universityMapping.put("sant gadge baba amravati university",
                Arrays.asList("Akola", "Amravati", "Yavatmal", "Buldhana", "Washim"));

        universityMapping.put("savitribai phule pune university",
                Arrays.asList("Pune", "Ahmednagar", "Nashik"));

        universityMapping.put("shivaji university",
                Arrays.asList("Kolhapur", "Sangli", "Satara"));

        universityMapping.put("swami ramanand teerth marathwada university, nanded",
                Arrays.asList("Hingoli", "Parbhani", "Nanded", "Osmanabad", "Latur"));

        return universityMapping;
    }

    /**
     * Maps the user's category to the cutoff codes they may compete on. Both lookups drop codes
     * starting with L for male gender and test the last letter (H, S or O) against the university
     * or district rule. Most lists also include the GOPEN codes, so an open-seat cutoff can win
     * the search for the lowest value. The map is rebuilt on every lookup call.
     */
    private Map<String, List<String>> initializeCategoryMapping() {
        Map<String, List<String>> categoryMapping = new HashMap<>();

        categoryMapping.put("OPEN", Arrays.asList("GOPENH", "GOPENO", "GOPENS", "LOPENH", "LOPENO", "LOPENS"));
        categoryMapping.put("OBC", Arrays.asList("GOBCO", "GOBCS", "LOBCH", "LOBCO", "LOBCS", "GOBCH", "GOPENH", "GOPENS", "GOPENO"));
        categoryMapping.put("SC", Arrays.asList("GSCS", "LSCS", "GSCH", "LSCH", "GSCO", "LSCO", "GOPENH", "GOPENS", "GOPENO"));
        categoryMapping.put("ST", Arrays.asList("GSTS", "LSTS", "GSTH", "LSTH", "GSTO", "LSTO", "GOPENH", "GOPENS", "GOPENO"));
        categoryMapping.put("VJ", Arrays.asList("GVJH", "GVJO", "LVJH", "LVJO", "GVJS", "LVJS", "GOPENH", "GOPENS", "GOPENO"));
        categoryMapping.put("NT", Arrays.asList("GNT1H", "GNT1S", "GNT1O", "LNT1H", "LNT1S", "LNT1O",
                "GNT2H", "GNT2S", "GNT2O", "LNT2H", "LNT2S", "LNT2O",
                "GNT3H", "GNT3S", "GNT3O", "LNT3H", "LNT3S", "LNT3O", "GOPENH", "GOPENS", "GOPENO"));
        categoryMapping.put("SEBC", Arrays.asList("GSEBCO", "LSEBCO", "GSEBCS", "LSEBCS", "GSEBCH", "LSEBCH", "GOPENH", "GOPENS", "GOPENO"));
        // TFWS and AI codes have no G or L prefix, so the male filter never drops them; under the
        // AI category every suffix is allowed.
        categoryMapping.put("TFWS", List.of("TFWSS", "TFWS"));
        categoryMapping.put("EWS", List.of("EWS", "GOPENH", "GOPENS", "GOPENO")); // Takes cutoff of EWS and open category
        categoryMapping.put("DEF", Arrays.asList("DEFOPENS", "DEFOBCS", "DEFSEBCS", "DEFSTS", "DEFSCS", "GOPENH", "GOPENS", "GOPENO")); // Takes cutoff of DEF open, obc, sc, st, sebc category
        categoryMapping.put("DEFRS", Arrays.asList("DEFRSCS", "DEFROBCS", "DEFRSTS", "DEFRSEBC", "DEFRNT1S", "DEFRNT2S", "DEFRNT3S", "DEFRVJS", "GOPENH", "GOPENS", "GOPENO")); // Takes cutoff of DEFRS sc, obc, st, sebc, nt, vj category
        categoryMapping.put("PWD", Arrays.asList("PWDOPENH", "PWDOPENS" ,"PWDSCS", "PWDRSCS","PWDRSCH", "PWDROBC", "PWDRNT3S", "PWDRNT2S", "PWDRNT1S", "PWDRVJS", "PWDRSTS" , "PWDRSTH","GOPENH", "GOPENS","GOPENO","PWDSEBCS","PWDRSEBC")); //Takes respective OPEN, OBC, SC, ST category Cutoff
        categoryMapping.put("AI", Arrays.asList("AIS", "AI"));

        return categoryMapping;
    }

    /**
     * Keys are the course groups passed in the Intent extra. Values must equal Course_Name in
     * college_det exactly, because List.contains compares case and spacing. That is why both
     * "Electronics and Communication(Advanced Communication Technology)" and the form with a space
     * are listed, each matching only its own spelling.
     */
    private Map<String, List<String>> initializeCourseMapping() {
        Map<String, List<String>> courseMapping = new HashMap<>();

        courseMapping.put("Computer Science and Engineering", Arrays.asList(
                "Computer Science and Engineering", "Computer Engineering", "Computer Science and Design",
                "Computer Science", "Computer Science and Technology", "Computer Science and Information Technology",
                "Computer Technology", "Computer Science and Business Systems", "Computer Engineering (Software Engineering)"
        ));

        courseMapping.put("Information Technology Engineering", Arrays.asList(
                "Information Technology"
        ));

        courseMapping.put("Electronics Engineering", Arrays.asList(
                "Electronics and Telecommunication Engg", "Electronics and Computer Engineering",
                "Electronics Engineering ( VLSI Design and Technology)", "Electronics and Computer Science",
                "Electronics and Communication(Advanced Communication Technology)",
                "Electronics Engineering", "Electronics and Communication Engineering",
                "Electronics and Communication (Advanced Communication Technology)", "VLSI",
                "5G", "Electronics and Biomedical Engineering"
        ));

        courseMapping.put("Mechanical Engineering", Arrays.asList(
                "Mechanical Engineering", "Production Engineering", "Mechatronics Engineering",
                "Mechanical & Automation Engineering", "Production Engineering[Sandwich]",
                "Automobile Engineering", "Mechanical and Mechatronics Engineering (Additive Manufacturing)",
                "Mechanical Engineering Automobile", "Mechanical Engineering[Sandwich]",
                "Manufacturing Science and Engineering"
        ));

        courseMapping.put("Electrical Engineering", Arrays.asList(
                "Electrical Engineering", "Electrical Engg[Electronics and Power]",
                "Electrical and Electronics Engineering", "Electrical and Computer Engineering",
                "Electrical, Electronics and Power"
        ));

        courseMapping.put("Civil Engineering", Arrays.asList(
                "Civil Engineering", "Civil and Infrastructure Engineering", "Civil Engineering and Planning",
                "Structural Engineering", "Civil and Environmental Engineering"
        ));

        courseMapping.put("Chemical Engineering", Arrays.asList(
                "Food Technology", "Oil and Paints Technology", "Paper and Pulp Technology",
                "Petro Chemical Engineering", "Chemical Engineering",
                "Pharmaceutical and Fine Chemical Technology", "Plastic and Polymer Engineering",
                "Dyestuff Technology", "Oil,Oleochemicals and Surfactants Technology",
                "Pharmaceuticals Chemistry and Technology", "Fibres and Textile Processing Technology",
                "Polymer Engineering and Technology", "Food Engineering and Technology",
                "Surface Coating Technology", "Food Technology And Management",
                "Plastic Technology", "Oil Fats and Waxes Technology", "Paints Technology",
                "Textile Chemistry", "Oil Technology"
        ));

        courseMapping.put("Artificial Intelligence Engineering", Arrays.asList(
                "Artificial Intelligence (AI) and Data Science",
                "Computer Science and Engineering(Artificial Intelligence and Machine Learning)",
                "Artificial Intelligence and Data Science",
                "Computer Science and Engineering(Data Science)",
                "Artificial Intelligence and Machine Learning", "Artificial Intelligence",
                "Data Science", "Data Engineering",
                "Computer Science and Engineering (Artificial Intelligence)",
                "Computer Science and Engineering (Artificial Intelligence and Data Science)"
        ));

        courseMapping.put("Robotics and Cyber Security", Arrays.asList(
                "Computer Science and Engineering (IoT)", "Automation and Robotics",
                "Computer Science and Engineering (Internet of Things and Cyber Security Including Block Chain",
                "Cyber Security", "Internet of Things (IoT)",
                "Computer Science and Engineering(Cyber Security)",
                "Computer Science and Engineering (Cyber Security)", "Industrial IoT",
                "Robotics and Artificial Intelligence", "Robotics and Automation"
        ));

        courseMapping.put("Instrumentation Engineering", Arrays.asList(
                "Instrumentation Engineering", "Instrumentation and Control Engineering"
        ));

        courseMapping.put("Textile Engineering", Arrays.asList(
                "Textile Engineering / Technology", "Textile Technology",
                "Technical Textiles", "Fashion Technology", "Man Made Textile Technology"
        ));

        courseMapping.put("Others", Arrays.asList(
                "Agricultural Engineering", "Architectural Assistantship",
                "Safety and Fire Engineering", "Bio Medical Engineering",
                "Aeronautical Engineering", "Bio Technology", "Mining Engineering",
                "Fire Engineering", "Printing and Packing Technology",
                "Metallurgy and Material Technology"
        ));

        return courseMapping;
    }
}
