/*
 * Predicts suitable engineering colleges from a percentile score and delivers them as a
 * spreadsheet. onCreate wires the form: an input filter on the percentile field, four spinners fed
 * from array resources, and listeners that hide the keyboard. The submit listener validates the
 * input and checks storage permission. createExcelFile then loads college and cutoff JSON from raw
 * resources, and filterColleges picks up to 15 college-course entries near the user's percentile.
 * A second cutoff lookup supplies each row's cutoff, category and rank. The workbook is saved in
 * the app's Documents folder and handed to WhatsApp, first through a chat link and later as a
 * shared file, and a permission grant makes onRequestPermissionsResult click submit again.
 */
package com.quabetix.collegeconnect.activities;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.util.Pair;

import com.quabetix.collegeconnect.R;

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

import org.apache.commons.compress.utils.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFClientAnchor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the form; the prediction logic lives in the anonymous submit listener, so its
 * helpers read the spinners and fields of this activity directly.
 */
public class PredictRankActivity extends AppCompatActivity {
    /**
     * Percentile text field; its input filter allows at most two digits before the decimal point,
     * so values of 100 or more cannot be typed.
     */
    private EditText percentage;
    /**
     * Gender choice; with no button checked it reports -1, which both onClick and createExcelFile
     * reject.
     */
    private RadioGroup radioGroup;

    /**
     * categorySpinner and courseSpinner feed the category and course mapping lookups;
     * DistrictSpinner is the user's home district, which decides seat type, while
     * DesiredDistrictSpinner chooses where colleges are searched.
     */
    private Spinner categorySpinner, DistrictSpinner, courseSpinner, DesiredDistrictSpinner;
    /**
     * Request code for the storage permission; onRequestPermissionsResult acts only on this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    private static final Logger log = LogManager.getLogger(PredictRankActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.predict_rank);
        TextView percentile = findViewById(R.id.percentile_text);
        TextView enterCategory = findViewById(R.id.enter_category);
        TextView gender = findViewById(R.id.Gender);
        TextView district = findViewById(R.id.district_text);
        TextView course = findViewById(R.id.course_text);

        percentile.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in));
        enterCategory.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in));
        gender.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in));
        district.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in));
        course.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_in));

        radioGroup = findViewById(R.id.radioGroup);
        percentage = findViewById(R.id.percentile_input);
        categorySpinner = findViewById(R.id.category_codes);
        DistrictSpinner = findViewById(R.id.district_codes);
        courseSpinner = findViewById(R.id.course_names);
        DesiredDistrictSpinner = findViewById(R.id.district);

        /* ##################### Validation of input with at most 2 digits before the decimal start here ######################### */
        percentage.setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> {
                    // Combine existing text with new input
                    StringBuilder builder = new StringBuilder(dest);
                    // dest is the text already in the field and dstart to dend is the span being
                    // replaced, so the builder holds exactly what the field would contain after
                    // this edit, including pastes and deletions.
                    builder.replace(dstart, dend, source.subSequence(start, end).toString());
                    String input = builder.toString();

                    // Validate with regex: up to 2 digits before and any digits after the decimal
                    if (!input.matches("^(\\d{0,2}(\\.\\d*)?)?$")) {
                        // Returning an empty string drops the whole edit and leaves the field
                        // unchanged. Example: with 85 present, typing 3 would give 853, which
                        // breaks the two-digit limit and is discarded. A lone dot passes here and
                        // is caught later by the number parse.
                        return "";
                    }
                    // Null tells the framework to accept the source text as typed.
                    return null;
                }
        });
        /* ##################### Validation of input with at most 2 digits before the decimal end here ######################### */

        /* ##################### for creating spinner start here ##################### */
        // Set up the category spinner
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.category_codes, android.R.layout.simple_spinner_item);
        // The dropdown layout is set apart from the closed-spinner layout given to
        // createFromResource.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(adapter);

        // Set up the district spinner
        ArrayAdapter<CharSequence> desiredDistrictAdapter = ArrayAdapter.createFromResource(this,
                R.array.district_codes, android.R.layout.simple_spinner_item);
        desiredDistrictAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The desired and home district spinners use the same district_codes array, but each
        // spinner gets its own adapter instance.
        DesiredDistrictSpinner.setAdapter(desiredDistrictAdapter);

        // Set up the course spinner
        ArrayAdapter<CharSequence> courseAdapter = ArrayAdapter.createFromResource(this,
                R.array.course_names, android.R.layout.simple_spinner_item);
        courseAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The selected course string must be a key of initializeCourseMapping, or createExcelFile
        // stops with the no courses toast.
        courseSpinner.setAdapter(courseAdapter);

        // Set up the user district spinner
        ArrayAdapter<CharSequence> districtAdapter = ArrayAdapter.createFromResource(this,
                R.array.district_codes, android.R.layout.simple_spinner_item);
        districtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        DistrictSpinner.setAdapter(districtAdapter);
        /* ##################### for creating spinner end here ##################### */

        /* ##################### for hiding keyboard when spinner clicked start here ##################### */
        categorySpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                // Returning false leaves the touch unconsumed, so the spinner still opens its
                // dropdown after the keyboard is hidden.
                return false;
            }
        });
        DesiredDistrictSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });
        courseSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });
        DistrictSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard(v);
                return false;
            }
        });
        /* ##################### for hiding keyboard when spinner clicked end here ##################### */

        percentage.setOnFocusChangeListener((v, hasFocus) -> {
            // Hides the keyboard once focus moves away from the percentile field.
            if (!hasFocus) {
                hideKeyboard(v);
            }
        });

        Button submitButton = findViewById(R.id.submit_button);
        // The anonymous listener holds the whole prediction pipeline; its helper methods and
        // DISTRICT_MAPPING belong to this one listener instance, which is created once in
        // onCreate.
        submitButton.setOnClickListener(new View.OnClickListener() {
            /* ## Districts that are grouped together when filtering colleges ## */
            private final Map<String, List<String>> DISTRICT_MAPPING = new HashMap<>();
            {
                // Only Mumbai is grouped: choosing it as the desired district searches colleges in
                // these four districts. Any other choice matches only colleges whose District
                // equals it exactly.
                DISTRICT_MAPPING.put("Mumbai", Arrays.asList("Mumbai City", "Mumbai Suburban", "Thane", "Palghar"));
            }
            @Override
            public void onClick(View v) {
                // Shown before validation, so it appears even when a later check rejects the
                // input.
                Toast.makeText(PredictRankActivity.this, "Kindly Wait For Few Seconds", Toast.LENGTH_SHORT).show();
                // createExcelFile reads the widgets again itself, so these checks only decide
                // whether the report is attempted.
                String selectedCategory = categorySpinner.getSelectedItem().toString();
                String selectedDistrict = DistrictSpinner.getSelectedItem().toString();
                String selectedCourse = courseSpinner.getSelectedItem().toString();
                String selectedDesiredDistrict = DesiredDistrictSpinner.getSelectedItem().toString();
                String percentileInput = percentage.getText().toString();

                if (percentileInput.isEmpty()) {
                    Toast.makeText(PredictRankActivity.this, "Please enter a percentile.", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // Parsed only to validate; partial input the filter allows, such as a lone
                    // dot, throws here and reaches the catch below.
                    float percentile = Float.parseFloat(percentileInput);

                    if (percentile < 0 || percentile > 100) {
                        Toast.makeText(PredictRankActivity.this, "Percentage should be between 0 and 100.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (NumberFormatException e) {
                    Toast.makeText(PredictRankActivity.this, "Please enter a valid number for percentile.", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Retrieve selected gender
                int selectedId = radioGroup.getCheckedRadioButtonId();
                // -1 means no radio button is checked.
                if (selectedId == -1) {
                    Toast.makeText(PredictRankActivity.this, "Please select a gender.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The home district must be chosen because it decides the seat type in both cutoff
                // lookups; a selection equal to Select District counts as none.
                if(DistrictSpinner.getSelectedItem().equals("Select District")) {
                    Toast.makeText(PredictRankActivity.this, "Please choose district.", Toast.LENGTH_SHORT).show();
                    return;
                }
                RadioButton selectedRadioButton = findViewById(selectedId);
                // Any button text other than Male maps to F; the letter is later used to drop
                // cutoff categories that start with L when it is M.
                String gender = selectedRadioButton.getText().toString().equals("Male") ? "M" : "F";

                //here checkPermission and requestPermission check for permission to read/write the file
                if (checkPermission()) {
                    // The file is built only when the check passes. When permission is requested
                    // instead, onRequestPermissionsResult clicks again once it is granted.
                    createExcelFile();
                } else {
                    requestPermission();
                }
            }

            private boolean checkPermission() {
                // From API 29 it always passes, as the file goes to the app's own folder, and below
                // 29 it needs WRITE_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    return true;
                } else {
                    // Below API 29 the answer comes from the current grant state, so a revoked
                    // permission is noticed on the next tap.
                    return ContextCompat.checkSelfPermission(PredictRankActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                }
            }

            private void requestPermission() {
                // checkPermission returns true from API 29, so this method is reached only below
                // 29.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // The answer arrives asynchronously in the activity's
                    // onRequestPermissionsResult under PERMISSION_REQUEST_CODE, not in this
                    // listener.
                    ActivityCompat.requestPermissions(PredictRankActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                }
            }

            // Builds and sends the report. It rereads every input rather than taking them from
            // onClick and repeats the gender and percentile checks, so it holds up on its own. Any
            // failure from the JSON files, the lookups or the file write lands in the final catch,
            // which shows the message and logs it.
            public void createExcelFile() {
                String selectedCategory = categorySpinner.getSelectedItem().toString();
                String selectedDistrict = DistrictSpinner.getSelectedItem().toString();
                String selectedCourse = courseSpinner.getSelectedItem().toString();
                String selectedDesiredDistrict = DesiredDistrictSpinner.getSelectedItem().toString();
                String percentileInput = percentage.getText().toString();
                EditText nameField = findViewById(R.id.name_input);
                // The name field is not validated; an empty name yields a name row reading Name:
                // with nothing after it.
                String studentName = nameField.getText().toString();
                // Retrieve selected gender
                int selectedId = radioGroup.getCheckedRadioButtonId();
                if (selectedId == -1) {
                    Toast.makeText(PredictRankActivity.this, "Please select a gender.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same mapping as in onClick: only the text Male gives M.
                String gender = ((RadioButton) findViewById(selectedId)).getText().toString().equals("Male") ? "M" : "F";

                // Perform validation for percentile input (0 to 100)
                if (percentileInput.isEmpty()) {
                    Toast.makeText(PredictRankActivity.this, "Please enter a percentile.", Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // Parsed as a double here, matching the double comparisons in filterColleges.
                    double percentile = Double.parseDouble(percentileInput);
                    if (percentile < 0 || percentile > 100) {
                        Toast.makeText(PredictRankActivity.this, "Percentage should be between 0 and 100.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Both raw files are read and parsed again on every call; loadJsonArray throws
                    // if either is not a single JSON array, which ends in the outer catch.
                    JSONArray collegeData = loadJsonArray(R.raw.college_det);
                    JSONArray cutOffData = loadJsonArray(R.raw.capf_1);
                    // The chosen course is a group name; its list holds the exact Course_Name
                    // values accepted from the college data.
                    Map<String, List<String>> courseMapping = initializeCourseMapping();
                    List<String> courses = courseMapping.get(selectedCourse);

                    // Null when the spinner text is not a key of the mapping.
                    if (courses == null || courses.isEmpty()) {
                        Toast.makeText(PredictRankActivity.this, "No courses found for the selected course.", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // The result holds at most 15 entries, and one college can occur more than
                    // once, as a copy per qualifying course.
                    ArrayList<JSONObject> filteredColleges = filterColleges(
                            collegeData, cutOffData, selectedCategory, selectedDistrict, courses,
                            selectedDesiredDistrict, percentile, gender // Pass gender here
                    );

                    // Reached when no course of the group in the desired district has a cutoff
                    // passing the category, gender and seat type checks.
                    if (filteredColleges.isEmpty()) {
                        Toast.makeText(PredictRankActivity.this, "No matching colleges found!", Toast.LENGTH_LONG).show();
                        return;
                    }

                    /* ########### below code is for creating excel sheet with data start here, Excel creation start here ############### */
                    Workbook workbook = new XSSFWorkbook();
                    Sheet sheet = workbook.createSheet("College Data");

                    // Create bold font for headers
                    Font headerFont = workbook.createFont();
                    headerFont.setBold(true);
                    headerFont.setFontHeightInPoints((short) 16);

                    // Create cell style for headers
                    CellStyle headerCellStyle = workbook.createCellStyle();
                    // The same style serves the header cell and the name row.
                    headerCellStyle.setFont(headerFont);
                    headerCellStyle.setAlignment(HorizontalAlignment.CENTER);
                    headerCellStyle.setVerticalAlignment(VerticalAlignment.CENTER);

                    // Create header row and cells
                    Row headerRow = sheet.createRow(0);
                    // This cell gets a style but no value; rows 0 to 2 form the logo area.
                    Cell headerCell1 = headerRow.createCell(1);
                    headerCell1.setCellStyle(headerCellStyle);


                    // Merge cells for header
                    sheet.addMergedRegion(new CellRangeAddress(0, 2, 1, 6));  // Merge cells for header B1:G3

                    // Add logo image
                    try {
                        InputStream inputStream = getResources().openRawResource(R.raw.excel_img);
                        // The whole PNG is read into memory because addPicture takes a byte array.
                        byte[] imageBytes = IOUtils.toByteArray(inputStream);

                        // addPicture returns the index used below to place the picture on the
                        // sheet.
                        int pictureIdx = workbook.addPicture(imageBytes, Workbook.PICTURE_TYPE_PNG);
                        inputStream.close();

                        // Anchor the image from column 0, row 1 to column 6, row 3
                        sheet.createDrawingPatriarch()
                                .createPicture(new XSSFClientAnchor(0, 0, 0, 0, 0, 1, 6, 3), pictureIdx);
                    } catch (IOException e) {
                        // A missing or unreadable logo only warns; the report is still built
                        // without it.
                        e.printStackTrace();
                        Toast.makeText(PredictRankActivity.this, "Failed to add logo.", Toast.LENGTH_SHORT).show();
                    }

                    // Add student name with centered alignment
                    Row nameRow = sheet.createRow(4);
                    // Row 4 is spreadsheet row 5, directly below the three-row header block.
                    Cell nameCell = nameRow.createCell(1);
                    nameCell.setCellValue("Name: " + studentName);
                    nameCell.setCellStyle(headerCellStyle);
                    sheet.addMergedRegion(new CellRangeAddress(4, 4, 1, 6));  // Merge cells for name

                    // Add gap before the table
                    sheet.createRow(5);

                    // Create table header row and cells
                    Row tableHeaderRow = sheet.createRow(6);
                    // The eight titles are in the same order as the strings of each list in
                    // excelDataRows; this row gets no style.
                    String[] headers = {"Sr.No", "Rank", "College Name", "Choice Code", "Course Name", "University", "Cutoff (%)", "Category"};
                    for (int i = 0; i < headers.length; i++) {
                        Cell cell = tableHeaderRow.createCell(i);
                        cell.setCellValue(headers[i]);
                    }

                    // Each inner list has eight strings; index 0 is a blank placeholder that the
                    // serial number replaces when the row is written.
                    List<List<String>> excelDataRows = new ArrayList<>();

                    // filteredColleges can hold several copies of one college, one per course, and
                    // each copy carries the full Courses array, so this set keyed by
                    // Institute_Code and Choice_Code stops a course from being written twice.
                    Set<String> addedColleges = new HashSet<>();  // Track added rows
                    for (JSONObject college : filteredColleges) {
                        JSONArray coursesArray = college.getJSONArray("Courses");

                        // Every course of the college within the chosen group is considered here,
                        // not only the one that placed this copy in filteredColleges; the first
                        // copy of a college writes all of them, and later copies find their keys
                        // already present.
                        for (int i = 0; i < coursesArray.length(); i++) {
                            JSONObject course = coursesArray.getJSONObject(i);
                            if (courses.contains(course.getString("Course_Name"))) {
                                String choiceCode = course.getString("Choice_Code");
                                String uniqueKey = college.getString("Institute_Code") + "-" + choiceCode;  // Unique key for college-course

                                if (!addedColleges.contains(uniqueKey)) {  // Check for duplicate
                                    // This lookup gets the college's district and the user's home
                                    // district and decides seat type by whether both fall under
                                    // the same university, so it can pick a different entry than
                                    // filterColleges, whose rule compares the districts directly.
                                    // The comparison is symmetric, so swapping the two districts
                                    // gives the same result.
                                    CutoffData cutoffData = getPercentileAndRankFromCutoffs(
                                            cutOffData, choiceCode, selectedCategory, gender, college.getString("District"), selectedDistrict
                                    );
                                    String rank = cutoffData.getRank();
                                    double cutoff = cutoffData.getCutoff();
                                    String category = cutoffData.getCategory();

                                    // TFWSS from the cutoff data is shown as TFWS in the sheet.
                                    if ("TFWSS".equals(category)) {
                                        category = "TFWS";
                                    }

                                    // Add the row to the excelDataRows list
                                    excelDataRows.add(Arrays.asList(
                                            "",
                                            rank != null ? rank : "9999999",  // Default to 9999999 if rank is null
                                            college.getString("Institute_Name"),
                                            course.getString("Choice_Code"),
                                            course.getString("Course_Name"),
                                            college.getString("University"),
                                            cutoff != -1.0 ? String.format("%.2f", cutoff) : "-",
                                            category != null ? category : "-"
                                    ));

                                    addedColleges.add(uniqueKey); // Mark this college-course as added
                                }
                            }
                        }
                    }
                    // Sorts by rank as an integer, lowest first. A rank that is not an integer,
                    // such as No Rank, sorts last.
                    excelDataRows.sort(ExcelDataConstants.BY_RANK);
                    // Add college information below the table header
                    int rowNumber = 7;
                    int srNo = 1;  // Initialize serial number

                    for (List<String> rowData : excelDataRows) {

                        Row row = sheet.createRow(rowNumber++);
                        Cell srCell = row.createCell(0);
                        // Serial numbers follow the sorted order, starting at 1, and are stored as
                        // numbers rather than text.
                        srCell.setCellValue(srNo++);

                        // Starts at 1 to skip the placeholder at index 0, so columns B to H
                        // receive rank through category as text.
                        for (int i = 1; i < rowData.size(); i++) {
                            row.createCell(i).setCellValue(rowData.get(i));
                        }
                    }
                    // rowNumber is the first empty row after the data, so this leaves two blank
                    // rows. Example: 15 data rows fill rows 7 to 21, rowNumber ends at 22 and the
                    // abbreviations start at 24.
                    int rowIdx = rowNumber + 2;
                    ExcelDataConstants.writeAbbreviations(sheet,rowIdx);

                    /* ########### Above code is for creating excel sheet with data end here, Excel creation end here ############### */

                    // Save the Excel file
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
                    // The app-specific Documents folder needs no storage permission from API 29.
                    // The timestamp changes each second; two reports made within the same second
                    // share a name, and the later write replaces the earlier file.
                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "UserData_" + timeStamp + ".xlsx");
                    // Both are closed even when the write fails.
                    try (workbook; FileOutputStream fileOut = new FileOutputStream(file)) {
                        // Resources close in reverse order of declaration, so the stream closes
                        // before the workbook.
                        workbook.write(fileOut);
                    }

                    // Shown only after write returns without an exception.
                    Toast.makeText(PredictRankActivity.this, "Excel File Created Successfully!", Toast.LENGTH_SHORT).show();

                    /* ## following code is to open whatsapp chat and send the excel file ## */
                    String phoneNumber = "910000000000";// with country code, without +
                    // The same number builds the chat link, the jid extra and the chat_opened_
                    // preference key.
                    openWhatsAppChatAndSendFile(file, phoneNumber);
                } catch (Exception e) {
                    // Catches JSON, parse, IO and runtime failures alike; when getMessage returns
                    // null, the toast ends in null.
                    Toast.makeText(PredictRankActivity.this, "Error creating Excel file: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                    Log.e("ExcelError", "Error creating Excel file", e);
                }
            }
            /* ################### Below is for opening existing excel file, currently not in use ################ */
            public void openExcelFile(File file) {
                if (file != null && file.exists()) {
                    try {
                        Uri fileUri = FileProvider.getUriForFile(PredictRankActivity.this, "com.quabetix.collegeconnect.provider", file); // Access the context correctly

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setDataAndType(fileUri, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"); // Correct MIME type for .xlsx files
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(PredictRankActivity.this, "Error opening Excel file", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(PredictRankActivity.this, "Excel file not found", Toast.LENGTH_SHORT).show();
                }
            }
            /* ################### Above is for opening existing excel file, currently not in use ################ */
            public void openWhatsAppChatAndSendFile(File file, String phoneNumber) {
                if (file != null && file.exists()) {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(PredictRankActivity.this);
                    boolean chatOpened = preferences.getBoolean("chat_opened_" + phoneNumber, false);

                    try {
                        if (chatOpened) {
                            sendExcelFileToWhatsApp(file, phoneNumber);
                        } else {
                            String message = "Hello! To receive your document, please go back to the app and click on the 'Send File'." +
                                    "Make sure not delete this chat";
                            // Uri.encode escapes the spaces, quotes and punctuation in the message
                            // so it survives as the text query parameter.
                            String url = "https://wa.me/" + phoneNumber + "?text=" + Uri.encode(message);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            // Limiting the intent to the WhatsApp package makes startActivity
                            // throw when that app is not installed, which lands in the catch
                            // below.
                            intent.setPackage("com.whatsapp");
                            startActivity(intent);

                            // Written only after startActivity returns, so a failed launch leaves
                            // the flag unset and the next report tries the chat again. apply saves
                            // asynchronously.
                            preferences.edit().putBoolean("chat_opened_" + phoneNumber, true).apply();

                            // Show a prompt to send the file after opening the chat
                            new Handler().postDelayed(() -> showSendFileButton(file, phoneNumber), 3000);
                        }
                    } catch (Exception e) {
                        Toast.makeText(PredictRankActivity.this, "Failed to open WhatsApp chat", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(PredictRankActivity.this, "Excel file not found", Toast.LENGTH_SHORT).show();
                }
            }

            // Sending waits for a tap on Send File; Cancel closes the dialog and nothing is sent.
            private void showSendFileButton(File file, String phoneNumber) {
                new androidx.appcompat.app.AlertDialog.Builder(PredictRankActivity.this)
                        .setTitle("Send File")
                        .setMessage("Click below to send the file.")
                        .setPositiveButton("Send File", (dialog, which) -> sendExcelFileToWhatsApp(file, phoneNumber))
                        .setNegativeButton("Cancel", null)
                        .show();
            }

            // Shares the file with WhatsApp through ACTION_SEND. The content URI comes from the
            // app's FileProvider, and the read grant lets WhatsApp open it. The jid extra carries
            // the number with the s.whatsapp.net suffix. A missing app, or a file outside the
            // provider paths, ends in the error toast.
            private void sendExcelFileToWhatsApp(File file, String phoneNumber) {
                if (file != null && file.exists()) {
                    try {
                        Uri fileUri = FileProvider.getUriForFile(PredictRankActivity.this, "com.quabetix.collegeconnect.provider", file);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        shareIntent.putExtra("jid", phoneNumber + "@s.whatsapp.net");
                        shareIntent.setPackage("com.whatsapp");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        startActivity(shareIntent);
                    } catch (Exception e) {
                        Toast.makeText(PredictRankActivity.this, "Error sending Excel file via WhatsApp", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(PredictRankActivity.this, "Excel file not found", Toast.LENGTH_SHORT).show();
                }
            }

            // Reports whether a package is installed; getPackageInfo throws NameNotFoundException
            // for an unknown package, which becomes false.
            private boolean isAppInstalled(String packageName) {
                try {
                    getPackageManager().getPackageInfo(packageName, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            // Reads a raw resource as text and parses it as one JSON array. Lines are joined
            // without separators, which JSON allows because line breaks are only whitespace
            // between tokens. The reader uses the platform default charset, and both streams close
            // through try-with-resources even when parsing fails.
            private JSONArray loadJsonArray(int resourceId) throws IOException, JSONException {
                try (InputStream inputStream = getResources().openRawResource(resourceId);
                     BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
                    StringBuilder jsonContent = new StringBuilder();
                    String line;

                    while ((line = reader.readLine()) != null) {
                        jsonContent.append(line);
                    }
                    return new JSONArray(jsonContent.toString());
                }
            }

            // For each college in the desired district or its DISTRICT_MAPPING group, collects every
            // course from the chosen group that has a usable cutoff. Courses with a cutoff above
            // the user's percentile go to one list, and the rest go to the other. Up to 5 of the
            // nearest above and 10 of the nearest below are taken. The total is then topped up to
            // 15, first from the remaining above entries and then from the remaining below ones.
            // Example: 3 above and 20 below give 3 plus 10, no more above, then 2 more below, 15
            // in all. The caller passes the user's own district as district, which decides the
            // seat type in the cutoff lookup; colleges are filtered by desiredDistrict.
            private ArrayList<JSONObject> filterColleges(JSONArray collegeData, JSONArray cutOffData, String category,
                                                         String district, List<String> courses, String desiredDistrict, double percentile, String gender)
                    throws JSONException {
                // matchingColleges receives the selection; greaterColleges and lesserColleges hold
                // entries above, and at or below, the user's percentile.
                ArrayList<JSONObject> matchingColleges = new ArrayList<>();
                ArrayList<JSONObject> greaterColleges = new ArrayList<>();
                ArrayList<JSONObject> lesserColleges = new ArrayList<>();
                // Keyed by Institute_Code and Choice_Code, so a course listed twice in one
                // college's data is counted once.
                Set<String> addedColleges = new HashSet<>();

                // Use the DISTRICT_MAPPING to map the district
                List<String> districts = DISTRICT_MAPPING.getOrDefault(desiredDistrict, Collections.singletonList(desiredDistrict));

                for (int i = 0; i < collegeData.length(); i++) {
                    JSONObject college = collegeData.getJSONObject(i);

                    // Check if college district matches any district in the mapping
                    if (!districts.contains(college.getString("District"))) continue;

                    JSONArray coursesArray = college.getJSONArray("Courses");

                    for (int k = 0; k < coursesArray.length(); k++) {
                        JSONObject course = coursesArray.getJSONObject(k);

                        // Check if course name is in the list of valid courses
                        if (!courses.contains(course.getString("Course_Name"))) continue;

                        String choiceCode = course.getString("Choice_Code");

                        // Get the cutoff percentile and matching category from cutoffs
                        Pair<Double, String> resultPair = getPercentileFromCutoffs(cutOffData, choiceCode, category, gender, college.getString("District"), district);

                        double cutoffPercentile = resultPair.first;
                        String matchingCategory = resultPair.second;

                        // -1 means no cutoff entry passed the category, gender and seat type
                        // checks, so the course is left out.
                        if (cutoffPercentile == -1) continue;

                        String uniqueKey = college.getString("Institute_Code") + "-" + choiceCode;
                        if (addedColleges.contains(uniqueKey)) continue;

                        // Each qualifying course stores its own copy of the college, so the
                        // sorts below use that course's cutoff and matchingCategory.
                        college.put("cutoff", cutoffPercentile);
                        college.put("matchingCategory", matchingCategory);
                        // Copying through toString freezes this course's cutoff in the entry. The
                        // put calls also write into the shared object in collegeData, but later
                        // courses overwrite those keys, and the array is reloaded for every
                        // report.
                        JSONObject entry = new JSONObject(college.toString());

                        // A cutoff equal to the user's percentile counts as lesser. Example:
                        // percentile 85 with cutoffs 90, 87, 85 and 80 gives greater [90, 87] and
                        // lesser [85, 80].
                        if (cutoffPercentile > percentile) {
                            greaterColleges.add(entry);
                        } else {
                            lesserColleges.add(entry);
                        }

                        addedColleges.add(uniqueKey);
                    }
                }

                // Sort colleges with percentile greater than the user's input in ascending order
                greaterColleges.sort(Comparator.comparingDouble(c -> {
                    try {
                        return c.getDouble("cutoff");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return Double.MAX_VALUE;
                }));

                // Sort colleges with percentile less than the user's input in descending order
                lesserColleges.sort(Comparator.comparingDouble((JSONObject c) -> {
                    try {
                        return c.getDouble("cutoff");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return Double.MIN_VALUE;
                }).reversed());

                // Select up to 5 colleges from the greaterColleges list (ascending order)
                int greaterCollegesCount = Math.min(5, greaterColleges.size());
                // addAll copies the subList elements into matchingColleges, so sorting it later
                // leaves the source lists untouched.
                matchingColleges.addAll(greaterColleges.subList(0, greaterCollegesCount));

                // Select up to 10 colleges from the lesserColleges list (descending order)
                int lesserCollegesCount = Math.min(10, lesserColleges.size());
                matchingColleges.addAll(lesserColleges.subList(0, lesserCollegesCount));

                // Check if we need to fill more spots to reach a total of 15 colleges
                int remainingSpots = 15 - matchingColleges.size();
                if (remainingSpots > 0) {
                    // If spots remain, first consider the greaterColleges after the first 5
                    if (greaterCollegesCount < greaterColleges.size()) {
                        int additionalGreater = Math.min(remainingSpots, greaterColleges.size() - greaterCollegesCount);
                        matchingColleges.addAll(greaterColleges.subList(greaterCollegesCount, greaterCollegesCount + additionalGreater));
                        remainingSpots -= additionalGreater;
                    }

                    // If still spots remain, consider the lesserColleges after the first 10
                    if (remainingSpots > 0 && lesserCollegesCount < lesserColleges.size()) {
                        int additionalLesser = Math.min(remainingSpots, lesserColleges.size() - lesserCollegesCount);
                        matchingColleges.addAll(lesserColleges.subList(lesserCollegesCount, lesserCollegesCount + additionalLesser));
                    }
                }

                // Maintain the descending order for the final list of colleges
                matchingColleges.sort(Comparator.comparingDouble((JSONObject c) -> {
                    try {
                        return c.getDouble("cutoff");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return Double.MIN_VALUE;
                }).reversed());

                return matchingColleges;
            }

            // Result holder for getPercentileAndRankFromCutoffs. A cutoff of -1 with No Matching
            // Category and No Rank marks that no entry matched; rank stays a string because it is
            // copied from the data as text.
            class CutoffData {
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

            // Finds, for one choice code, the lowest closing percentile among the cutoff entries
            // the user qualifies for, together with its category and rank. Each entry is an array
            // read as category at index 0, rank at 1 and percentile at 2. Every cutoff object
            // whose Course_Id equals choiceCode is scanned, not only the first.
            private CutoffData getPercentileAndRankFromCutoffs(JSONArray cutOffData, String choiceCode, String category,
                                                               String gender, String district, String desiredDistrict) throws JSONException {
                // Handle potential null input values early
                if (cutOffData == null || choiceCode == null || category == null || gender == null) {
                    Log.e("ERROR", "Invalid input data. One or more parameters are null.");
                    return new CutoffData(-1, "No Matching Category", "No Rank");
                }

                Map<String, List<String>> categoryMapping = initializeCategoryMapping();
                // An unknown category yields an empty list, so every entry is rejected and the
                // no-match result is returned.
                List<String> validCategories = new ArrayList<>(categoryMapping.getOrDefault(category.toUpperCase(), new ArrayList<>()));

                // Both districts are title-cased because the university lists hold names such as
                // Mumbai City.
                String normalizedDesiredDistrict = capitalizeFirstLetter(desiredDistrict);
                String normalizedUserDistrict = capitalizeFirstLetter(district);
                String universityOfDesiredDistrict = getUniversityForDistrict(normalizedDesiredDistrict);
                String universityOfUserDistrict = getUniversityForDistrict(normalizedUserDistrict);

                // False when the desired district has no university in the map, which applies the
                // other-university seat rule.
                boolean isSameUniversity = universityOfDesiredDistrict != null && universityOfDesiredDistrict.equals(universityOfUserDistrict);

                String bestCategory = null;
                String bestRank = null;
                double lowestPercentile = Double.MAX_VALUE;

                for (int i = 0; i < cutOffData.length(); i++) {
                    JSONObject cutOff = cutOffData.getJSONObject(i);

                    if (cutOff.getString("Course_Id").equals(choiceCode)) {
                        JSONArray cutOffsArray = cutOff.getJSONArray("cutoff");

                        for (int j = 0; j < cutOffsArray.length(); j++) {
                            JSONArray cutOffEntry = cutOffsArray.getJSONArray(j);

                            // Skip entries without category, rank and percentile
                            if (cutOffEntry.length() < 3) continue;

                            String availableCategory = cutOffEntry.optString(0, "");
                            // Everything but digits and dots is removed before parsing, so 95.5%
                            // becomes 95.5; a value left with two dots still fails the parse and
                            // is logged and skipped.
                            String percentileStr = cutOffEntry.optString(2, "").replaceAll("[^\\d.]", "");
                            String rank = cutOffEntry.optString(1, "");

                            // Skip invalid or incomplete entries early
                            if (availableCategory.isEmpty() || percentileStr.isEmpty() || rank.isEmpty()) continue;
                            // For gender M, categories starting with L are skipped; for F, both G
                            // and L entries are eligible.
                            if ("M".equalsIgnoreCase(gender) && availableCategory.startsWith("L")) continue;

                            // Seat type matching
                            boolean isValidSeatType = "AI".equalsIgnoreCase(category) ||
                                    (isSameUniversity ? (availableCategory.endsWith("H") || availableCategory.endsWith("S")) :
                                            (availableCategory.endsWith("O") || availableCategory.endsWith("S")));

                            if (!validCategories.contains(availableCategory) || !isValidSeatType) continue;

                            try {
                                double percentile = Double.parseDouble(percentileStr);

                                // Keep the entry with the lowest percentile
                                if (percentile < lowestPercentile) {
                                    lowestPercentile = percentile;
                                    bestCategory = availableCategory;
                                    bestRank = rank;
                                }
                            } catch (NumberFormatException e) {
                                Log.e("PARSE_ERROR", "Invalid percentile value: " + percentileStr, e);
                            }
                        }
                    }
                }

                // Still at MAX_VALUE means no entry passed every filter.
                if (lowestPercentile == Double.MAX_VALUE) {
                    Log.e("CUT_OFF_ERROR", "No matching category found for course: " + choiceCode);
                    return new CutoffData(-1, "No Matching Category", "No Rank");  // Return default if no match found
                }

                return new CutoffData(lowestPercentile, bestCategory, bestRank);
            }
            // Ensure the first letter of each word is capitalized and the rest are lowercase
            private String capitalizeFirstLetter(String str) {
                // Null and empty pass through unchanged, and getUniversityForDistrict then finds
                // no university for them.
                if (str == null || str.isEmpty()) {
                    return str;
                }
                // Each word starts upper-case, so MUMBAI CITY becomes Mumbai City and pune becomes
                // Pune, the forms used in the university lists.
                StringBuilder result = new StringBuilder(str.toLowerCase());
                for (int i = 0; i < result.length(); i++) {
                    // Only spaces split words, so a letter after a hyphen or a dot stays
                    // lower-case.
                    if (i == 0 || result.charAt(i - 1) == ' ') result.setCharAt(i, Character.toUpperCase(result.charAt(i)));
                }
                return result.toString();
            }

            // The same scan as getPercentileAndRankFromCutoffs, but without rank. Seat type
            // depends on whether the college's district equals the user's home district, passed
            // as desiredDistrict, ignoring case, with no university lookup. Returns -1.0 with No
            // Matching Category when nothing passes.
            private Pair<Double, String> getPercentileFromCutoffs(JSONArray cutOffData, String choiceCode,
                                                                  String category, String gender, String collegeDistrict, String desiredDistrict) throws JSONException {
                Map<String, List<String>> categoryMapping = initializeCategoryMapping();
                // Upper-casing matches spinner values such as obc to the OBC key; an unknown
                // category yields an empty list, and the result is then -1.
                List<String> validCategories = categoryMapping.getOrDefault(category.toUpperCase(), new ArrayList<>());
                boolean isDistrictMatch = collegeDistrict.equalsIgnoreCase(desiredDistrict);

                String bestMatchingCategory = null;
                double lowestClosingPercentile = Double.MAX_VALUE;

                for (int i = 0; i < cutOffData.length(); i++) {
                    JSONObject cutOff = cutOffData.getJSONObject(i);
                    if (!cutOff.getString("Course_Id").equals(choiceCode)) continue;

                    JSONArray cutOffsArray = cutOff.getJSONArray("cutoff");

                    for (int j = 0; j < cutOffsArray.length(); j++) {
                        JSONArray cutOffEntry = cutOffsArray.getJSONArray(j);
                        // A missing index gives an empty string through optString, so short
                        // entries fall out at the next check without a length test.
                        String availableCategory = cutOffEntry.optString(0, "");
                        String closingPercentileStr = cutOffEntry.optString(2, "").replaceAll("[^\\d.]", "");

                        if (availableCategory.isEmpty() || closingPercentileStr.isEmpty()) continue;
                        if ("M".equalsIgnoreCase(gender) && availableCategory.startsWith("L")) continue;

                        // Seat type validation
                        boolean isValidSeatType = "AI".equalsIgnoreCase(category) ||
                                (isDistrictMatch ?
                                        (availableCategory.endsWith("H") || (availableCategory.endsWith("S") && (bestMatchingCategory == null || !bestMatchingCategory.endsWith("H")))) :
                                        (availableCategory.endsWith("S") || availableCategory.endsWith("O")));

                        if (!validCategories.contains(availableCategory) || !isValidSeatType) continue;

                        try {
                            double closingPercentile = Double.parseDouble(closingPercentileStr);
                            if (closingPercentile < lowestClosingPercentile) {
                                lowestClosingPercentile = closingPercentile;
                                bestMatchingCategory = availableCategory;
                            }
                        } catch (NumberFormatException e) {
                            Log.e("PARSE_ERROR", "Invalid percentile value: " + closingPercentileStr, e);
                        }
                    }
                }

                // filterColleges reads first as the cutoff and second as the category.
                return lowestClosingPercentile == Double.MAX_VALUE
                        ? new Pair<>(-1.0, "No Matching Category")
                        : new Pair<>(lowestClosingPercentile, bestMatchingCategory);
            }
            // Builds a fresh map on each call, with title-case district names as keys and
            // university names as values, the reverse layout of getUniversityDistrictMapping.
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

            // Linear search over the university lists that returns the lower-case university key,
            // or null. Matching is exact and case-sensitive, so the district must already be
            // title-cased. Each district appears in one list only, so the HashMap iteration order
            // cannot change the answer.
            private String getUniversityForDistrict(String district) {
                Map<String, List<String>> universityToDistricts = getUniversityDistrictMapping();

                for (Map.Entry<String, List<String>> entry : universityToDistricts.entrySet()) {
                    if (entry.getValue().contains(district)) {
                        return entry.getKey();
                    }
                }
                return null;
            }

            // Rebuilt on every call, and getUniversityForDistrict calls it twice per rank lookup.
            // Mumbai is listed besides Mumbai City and Mumbai Suburban, so the grouped
            // desired-district choice still resolves to a university.
            private Map<String, List<String>> getUniversityDistrictMapping() {
                Map<String, List<String>> universityToDistricts = new HashMap<>();

                universityToDistricts.put("dr. babasaheb ambedkar marathwada university", Arrays.asList("Aurangabad", "Beed", "Jalna", "Dharashiv"));
                universityToDistricts.put("gondwana university", Arrays.asList("Chandrapur", "Gadchiroli"));
                universityToDistricts.put("kavayitri bahinabai chaudhari north maharashtra university, jalgaon", Arrays.asList("Dhule", "Jalgaon", "Nandurbar"));
                universityToDistricts.put("mumbai university", Arrays.asList("Mumbai", "Mumbai City", "Mumbai Suburban", "Thane", "Raigad", "Ratnagiri", "Sindhudurg", "Palghar"));
                universityToDistricts.put("punyashlok ahilyadevi holkar solapur university", Arrays.asList("Solapur"));
                universityToDistricts.put("rashtrasant tukadoji maharaj nagpur university", Arrays.asList("Bhandara", "Gondia", "Nagpur", "Wardha"));
                universityToDistricts.put("sant gadge baba amravati university", Arrays.asList("Akola", "Amravati", "Yavatmal", "Buldhana", "Washim"));
                universityToDistricts.put("savitribai phule pune university", Arrays.asList("Pune", "Ahmednagar", "Nashik"));
                universityToDistricts.put("shivaji university", Arrays.asList("Kolhapur", "Sangli", "Satara"));
                universityToDistricts.put("swami ramanand teerth marathwada university, nanded", Arrays.asList("Hingoli", "Parbhani", "Nanded", "Osmanabad", "Latur"));

                return universityToDistricts;
            }

            // Maps each upper-cased category choice to the cutoff category codes it may claim.
            // Most groups also list GOPENH, GOPENS and GOPENO, so open entries are scanned too;
            // OPEN includes L codes, which the gender check removes for M.
            private Map<String, List<String>> initializeCategoryMapping() {
                Map<String, List<String>> mapping = new HashMap<>();

                mapping.put("OPEN", Arrays.asList("GOPENH", "GOPENO", "GOPENS", "LOPENH", "LOPENO", "LOPENS"));
                mapping.put("OBC", Arrays.asList("GOBCO", "GOBCS", "LOBCH", "LOBCO", "LOBCS", "GOBCH", "GOPENH", "GOPENS", "GOPENO"));
                mapping.put("SC", Arrays.asList("GSCS", "LSCS", "GSCH", "LSCH", "GSCO", "LSCO", "GOPENH", "GOPENS", "GOPENO"));
                mapping.put("ST", Arrays.asList("GSTS", "LSTS", "GSTH", "LSTH", "GSTO", "LSTO", "GOPENH", "GOPENS", "GOPENO"));
                mapping.put("VJ", Arrays.asList("GVJH", "GVJO", "LVJH", "LVJO", "GVJS", "LVJS", "GOPENH", "GOPENS", "GOPENO"));
                mapping.put("NT", Arrays.asList("GNT1H", "GNT1S", "GNT1O", "LNT1H", "LNT1S", "LNT1O", "GNT2H", "GNT2S", "GNT2O", "LNT2H", "LNT2S", "LNT2O", "GNT3H", "GNT3S", "GNT3O", "LNT3H", "LNT3S", "LNT3O", "GOPENH", "GOPENS", "GOPENO"));
                mapping.put("SEBC", Arrays.asList("GSEBCO", "LSEBCO", "GSEBCS", "LSEBCS", "GSEBCH", "LSEBCH", "GOPENH", "GOPENS", "GOPENO"));
                // TFWSS is kept alongside TFWS; the sheet shows TFWSS as TFWS.
                mapping.put("TFWS", List.of("TFWSS", "TFWS"));
                mapping.put("EWS", List.of("EWS", "GOPENH", "GOPENS", "GOPENO"));
                mapping.put("DEF", Arrays.asList("DEFOPENS", "DEFOBCS", "DEFSEBCS", "DEFSTS", "DEFSCS", "GOPENH", "GOPENS", "GOPENO"));
                mapping.put("DEFRS", Arrays.asList("DEFRSCS", "DEFROBCS", "DEFRSTS", "DEFRSEBC", "DEFRNT1S", "DEFRNT2S", "DEFRNT3S", "DEFRVJS", "GOPENH", "GOPENS", "GOPENO"));
                mapping.put("PWD", Arrays.asList("PWDOPENH", "PWDOPENS", "PWDSCS", "PWDRSCS", "PWDRSCH", "PWDROBC", "PWDRNT3S", "PWDRNT2S", "PWDRNT1S", "PWDRVJS", "PWDRSTS", "PWDRSTH", "GOPENH", "GOPENS", "GOPENO", "PWDSEBCS", "PWDRSEBC"));
                // AI is also the choice that bypasses the seat type check in both lookups.
                mapping.put("AI", Arrays.asList("AIS", "AI"));

                return mapping;
            }

            // Maps each course spinner entry to the Course_Name strings that count as that course
            // in the college data. Matching is whole-string and case-sensitive, so a name that
            // differs by a space or a letter's case is not matched.
            private Map<String, List<String>> initializeCourseMapping() {
                Map<String, List<String>> courseMapping = new HashMap<>();

                courseMapping.put("Computer Science and Engineering", Arrays.asList(
                        "Computer Science and Engineering", "Computer Engineering", "Computer Science and Design",
                        "Computer Science", "Computer Science and Technology", "Computer Science and Information Technology",
                        "Computer Technology", "Computer Science and Business Systems",
                        "Computer Engineering (Software Engineering)"
                ));

                courseMapping.put("Information Technology Engineering", Arrays.asList(
                        "Information Technology"
                ));

                courseMapping.put("Electronics Engineering", Arrays.asList(
                        "Electronics and Telecommunication Engg", "Electronics and Computer Engineering",
                        "Electronics Engineering ( VLSI Design and Technology)", "Electronics and Computer Science",
                        "Electronics and Communication(Advanced Communication Technology)", "Electronics Engineering",
                        "Electronics and Communication Engineering", "Electronics and Communication (Advanced Communication Technology)",
                        "VLSI", "5G", "Electronics and Biomedical Engineering"
                ));

                courseMapping.put("Mechanical Engineering", Arrays.asList(
                        "Mechanical Engineering", "Production Engineering", "Mechatronics Engineering",
                        "Mechanical & Automation Engineering", "Production Engineering[Sandwich]", "Automobile Engineering",
                        "Mechanical and Mechatronics Engineering (Additive Manufacturing)", "Mechanical Engineering Automobile",
                        "Mechanical Engineering[Sandwich]", "Manufacturing Science and Engineering"
                ));

                courseMapping.put("Electrical Engineering", Arrays.asList(
                        "Electrical Engineering", "Electrical Engg[Electronics and Power]",
                        "Electrical and Electronics Engineering", "Electrical and Computer Engineering",
                        "Electrical, Electronics and Power"
                ));

                courseMapping.put("Civil Engineering", Arrays.asList(
                        "Civil Engineering", "Civil and Infrastructure Engineering",
                        "Civil Engineering and Planning", "Structural Engineering",
                        "Civil and Environmental Engineering"
                ));

                courseMapping.put("Chemical Engineering", Arrays.asList(
                        "Food Technology", "Oil and Paints Technology", "Paper and Pulp Technology",
                        "Petro Chemical Engineering", "Chemical Engineering", "Pharmaceutical and Fine Chemical Technology",
                        "Plastic and Polymer Engineering", "Dyestuff Technology", "Oil,Oleochemicals and Surfactants Technology",
                        "Pharmaceuticals Chemistry and Technology", "Fibres and Textile Processing Technology",
                        "Polymer Engineering and Technology", "Food Engineering and Technology", "Surface Coating Technology",
                        "Food Technology And Management", "Plastic Technology", "Oil Fats and Waxes Technology",
                        "Paints Technology", "Textile Chemistry", "Oil Technology"
                ));

                courseMapping.put("Artificial Intelligence Engineering", Arrays.asList(
                        "Artificial Intelligence (AI) and Data Science", "Computer Science and Engineering(Artificial Intelligence and Machine Learning)",
                        "Artificial Intelligence and Data Science", "Computer Science and Engineering(Data Science)",
                        "Artificial Intelligence and Machine Learning", "Artificial Intelligence", "Data Science",
                        "Data Engineering", "Computer Science and Engineering (Artificial Intelligence)",
                        "Computer Science and Engineering (Artificial Intelligence and Data Science)"
                ));

                courseMapping.put("Robotics and Cyber Security", Arrays.asList(
                        "Computer Science and Engineering (IoT)", "Automation and Robotics",
                        "Computer Science and Engineering (Internet of Things and Cyber Security Including Block Chain",
                        "Cyber Security", "Internet of Things (IoT)", "Computer Science and Engineering(Cyber Security)",
                        "Computer Science and Engineering (Cyber Security)", "Industrial IoT",
                        "Robotics and Artificial Intelligence", "Robotics and Automation"
                ));

                courseMapping.put("Instrumentation Engineering", Arrays.asList(
                        "Instrumentation Engineering", "Instrumentation and Control Engineering"
                ));

                courseMapping.put("Textile Engineering", Arrays.asList(
                        "Textile Engineering / Technology", "Textile Technology", "Technical Textiles",
                        "Fashion Technology", "Man Made Textile Technology"
                ));

                courseMapping.put("Others", Arrays.asList(
                        "Agricultural Engineering", "Architectural Assistantship", "Safety and Fire Engineering",
                        "Bio Medical Engineering", "Aeronautical Engineering", "Bio Technology",
                        "Mining Engineering", "Fire Engineering", "Printing and Packing Technology",
                        "Metallurgy and Material Technology"
                ));

                return courseMapping;
            }
        });
    }

    // The prediction flow lives in the submit button's listener, so a grant clicks it again.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because exactly one permission is requested; a denial
        // does nothing and leaves the user on the form.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // performClick runs onClick from the start, including all validation, with the form
            // values as they are now.
            findViewById(R.id.submit_button).performClick();
        }
    }
    /**
     * Uses the given view's window token, so any view attached to this activity's window works.
     */
    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
